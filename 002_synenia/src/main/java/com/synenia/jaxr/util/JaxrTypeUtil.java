package com.synenia.jaxr.util;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;

import org.apache.log4j.Logger;

/**
 * Static helpers that classify JAXR types by type name or by the key of their type concept, and
 * build module namespace strings; all name and id checks are exact, case-sensitive matches.
 */
public class JaxrTypeUtil
{
	/**
	 * Determines whether the given JAXR type is an "embedded"type; Embedded
	 * types are:
	 * <ol>
	 * <li>Association
	 * <li>Classification
	 * <li>ServiceBinding
	 * <li>SpecificationLink
	 * <li>ExternalIdentifier
	 * </ol>
	 * An embedded type's only value is identified mostly by its association
	 * to a RegistryObject; it's simply a "connector" to another object.
	 * @param objectTypeName name of the JAXR type name to test
	 * @return true if embedded; false otherwise
	 */
	public static boolean isEmbedded(String objectTypeName)
	{
		// A null name raises NullPointerException.
		return 
			objectTypeName.equals("Association") ||
			objectTypeName.equals("Classification") ||
			objectTypeName.equals("ServiceBinding") ||
			objectTypeName.equals("SpecificationLink") ||
			objectTypeName.equals("ExternalIdentifier");
	}
	
	/**
	 * helpers to determine if a type is an embedded type, by the key of its type concept
	 * @param key
	 * @return true if embedded; false otherwise
	 * @throws JAXRException
	 */
	public static boolean isEmbedded(Key key) throws JAXRException
	{
		// A null key or a null id raises NullPointerException rather than returning false.
		String id = key.getId();
		return
			id.equals("uddi:e5d461e2-12a1-5a0c-3cf5-4cc0a4017b07") ||
			id.equals("uddi:8e49ad55-a0f0-31b2-1d79-9f38fc888ba8") ||
			id.equals("uddi:04b3ad2d-9b10-9942-f6f9-960a764b2f22") ||
			id.equals("uddi:005ea180-93f9-26f6-dd82-48d275d7c362") ||
			id.equals("uddi:babeae56-51ce-23e0-3147-14da7c9d4c81");
	}
	
	/**
	 * Determines whether the given JAXR Concept is a predefined type without namespace.
	 * @param concept
	 * @return true if known; false otherwise
	 * @throws JAXRException if error
	 */
	public static boolean isPredefinedJaxrType(Concept concept) throws JAXRException
	{
		// A null concept yields false instead of an exception.
		if (concept != null)
		{
			// QName.valueOf parses "{namespace}local"; a value without braces gets an empty
			// namespace URI, and a null value raises IllegalArgumentException.
			QName typeQName = QName.valueOf(concept.getValue());
			// Both conditions must hold: a predefined concept whose value is "{urn:a}Service"
			// still yields false. A concept that is not a SyneNiaRegistryObject raises
			// ClassCastException.
			if (((SyneNiaRegistryObject)concept).isPredefined() &&
				typeQName.getNamespaceURI().equals(""))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Determines whether the typename is *likely* a predefined JAXR name;
	 * note this method is pure local operation and does not require interaction
	 * with the registry.<p>
	 * @param typename
	 * @return true if predefined; false otherwise
	 */
	public static boolean isPredefinedJaxrType(String typename)
	{
		// Null or empty names return false before any comparison.
		if (StringUtil.isNullOrEmpty(typename))
			return false;
		
		boolean result =
			typename.equals("AuditableEvent") ||
			typename.equals("ClassificationScheme") || 
			typename.equals("Concept") ||
			typename.equals("ExternalLink") ||
			typename.equals("ExtrinsicObject") || 
			typename.equals("Organization") ||
			typename.equals("RegistryEntry") ||
			typename.equals("RegistryPackage") || 
			typename.equals("Package") ||
			typename.equals("Service") ||
			typename.equals("User") ||
			typename.equals("SyneNiaFilter") ||
			typename.equals("SyneNiaOperation");
		
		return result;
	}
	
	/**
	 * helpers to determine if a type is a Predefined Jaxr type
	 */
	public static boolean isPredefinedJaxrType(Key key) throws JAXRException
	{
		// A null key or a null id raises NullPointerException rather than returning false.
		String id = key.getId();
		
		return
			id.equals("uddi:0b60c0a4-270b-c9ba-4e00-1383860204f4") ||
			id.equals("uddi:77fd3433-431e-7d6a-57a8-5eef113699f1") ||
			id.equals("uddi:6a7adb08-8e3f-94f3-5053-3fc4ace48823") ||
			id.equals("uddi:3d04a810-866d-9b48-0307-6b60d89fb0e1") ||
			id.equals("uddi:660c624b-d550-72b0-1534-747663517a6e") ||
			id.equals("uddi:b0b195f4-cad3-8936-53ca-480ebee74c03") ||
			id.equals("uddi:016785e1-fb0d-322c-8e04-4c6129cd62af") ||
			id.equals("uddi:8b1305ba-28b5-3373-92a2-0cc6d44a2736") ||
			id.equals("uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c") ||
			id.equals("uddi:6758ba09-aa38-f064-86bf-aa78e040f316") ||
			id.equals("uddi:a1362980-22e8-11db-bd57-98be930f19e6") ||
			id.equals("uddi:56a43aa4-c603-9054-33b3-39e93f64813d");
	}
	
	/**
	 * determines the module namespace for a trigger.
	 * Module namespace is in the form:
	 * "<namespace>/<typename>/<element-name>/<event-type>"
	 * where <namespace> and <typename> are taken from the qualified name of the JAXR type,
	 * <element-name> is the local-name of element being triggered (or root if it's the root object)
	 * <event-type> is one of TI, TU or TD denoting the type of event that caused the
	 * trigger; other event types append nothing.
	 * @param typeQName qualified name of JAXR type being triggered
	 * @param triggerEventType 1 (TI), 2 (TU) or 3 (TD)
	 * @param elementName local-name of the object being triggered; specify NULL to indicate
	 * the root object type
	 * @return triggered module namespace
	 */
	public static String getTriggerModuleNamespace(QName typeQName, int triggerEventType, String elementName)
	{
		// The debug text names getModuleNamespace, shared with getOperationModuleNamespace.
		if (logger_.isDebugEnabled())
			logger_.debug("getModuleNamespace()");

		// Example: "{urn:a}Svc", event 2, null element gives "urn:a/Svc/root/TU"; a type with no
		// namespace gives "/Svc/root/TU", which starts with a slash.
		StringBuffer moduleNamespace = new StringBuffer();
		moduleNamespace.append(typeQName.getNamespaceURI());
		moduleNamespace.append('/').append(typeQName.getLocalPart());
		moduleNamespace.append('/').append(elementName == null ? "root" : elementName);
		
		// Any other event value appends nothing, so 0 gives "urn:a/Svc/root".
		switch(triggerEventType)
		{
			case 1:moduleNamespace.append('/').append("TI");break;
			case 2:moduleNamespace.append('/').append("TU");break;
			case 3:moduleNamespace.append('/').append("TD");break;
		}
		
		return moduleNamespace.toString();
	}
	
	/**
	 * Determines the namespace for a given operation, in the form
	 * "<namespace>/<typename>/<operation-name>".
	 * @param typeQName qualified name of JAXR type owning the operation
	 * @param opName name of the operation
	 * @return operation module namespace
	 */
	public static String getOperationModuleNamespace(QName typeQName, String opName)
	{
		if (logger_.isDebugEnabled())
			logger_.debug("getModuleNamespace()");

		StringBuffer moduleNamespace = new StringBuffer();
		moduleNamespace.append(typeQName.getNamespaceURI());
		moduleNamespace.append('/').append(typeQName.getLocalPart());
		// Example: "{urn:a}Svc" with "run" gives "urn:a/Svc/run"; a null opName appends the text
		// "null".
		moduleNamespace.append('/').append(opName);
			
		return moduleNamespace.toString();
	}

    private static Logger logger_ = Logger.getLogger(JaxrTypeUtil.class);
}
