/*
 * Builds and looks up the registry entries that stand for WSDL port types, which this code calls
 * interfaces. create turns a port type's local name and namespace into an in-memory RegistryEntry
 * with a name and a namespace classification; nothing here saves it. The lookups start from
 * objects classified under the Interface concept, which getConcept fetches once and caches. They
 * then narrow the results by namespace, and after that either by lower-version filtering and
 * external-link equality or by excluding specification objects and comparing WebDAV paths.
 * getAbstractService walks the other way, from an interface to its parent service.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.NameAndNamespaceClassification;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.wsdl.PortType;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceInterfaceObject extends NameAndNamespaceClassification
{
	private static final Logger logger = Logger
			.getLogger(WebServiceInterfaceObject.class);
	private static final boolean logDebug = logger.isDebugEnabled();

	/**
	 * Interface concept cache: null until the first getConcept call finds it, then reused for the
	 * lifetime of this instance.
	 */
	private Concept interfaceConcept;

	public WebServiceInterfaceObject(JAXRAccessor jaxr)
	{
		super(jaxr);
	}

	public RegistryObject create(PortType portType) throws JAXRException
	{
		if (logDebug) {
			logger.debug("create(): " + portType);
		}

		// For a QName such as {urn:x}Orders, the entry gets the name "Orders" and is classified by
		// the namespace "urn:x".
		String portTypeName = portType.getQName().getLocalPart();
		String portTypeNamespace = portType.getQName().getNamespaceURI();

		return create(
			portTypeName,
			portTypeNamespace);
	}

	public RegistryObject create(String portTypeName,
								 String portTypeNamespace) throws JAXRException
	{
		if (logDebug) {
			logger.debug("create(): " + portTypeName);
		}

		// The life-cycle manager only builds the object; it stays unsaved until a caller saves it.
		RegistryObject portTypeObject = (RegistryObject) getJAXR()
				.getLCMgr()
				.createObject("RegistryEntry");

		InternationalString readableName = getJAXR()
				.getLCMgr()
				.createInternationalString(portTypeName);
		portTypeObject.setName(readableName);

		// The name argument is passed as null, so only the namespace is handed to the inherited
		// getClassificationList here.
		List<Classification> classifications = getClassificationList(
			null,
			portTypeNamespace);

		portTypeObject.addClassifications(classifications);

		if (logDebug) {
			logger.debug("create(): return: " + portTypeObject);
		}

		return portTypeObject;
	}

	public Collection<RegistryEntry> getInterfaces(Service service)
			throws JAXRException
	{
		return getInterfaces(getJAXR().getQMgr(), service);
	}

	public static Collection<RegistryEntry> getInterfaces(BusinessQueryManager qMgr,
														  Service service) throws JAXRException
	{
		if (logDebug) {
			logger.debug("getInterfaces(): service [" + service + "]");
		}

		// Sources of HasParent associations of the Interface object type that point at the service
		// are taken as that service's interfaces; being static, this works with just a query
		// manager.
		Collection<Association> serviceAssocs = JAXRBasics.findSourceAssociations(
			qMgr,
			service,
			"{http://namespaces.SyneNia.com/Schema}Interface",
			"HasParent");

		Collection<RegistryEntry> interfaces = new ArrayList<RegistryEntry>();

		for (Association serviceAssoc : serviceAssocs) {
			// The cast assumes every matching source is a RegistryEntry.
			interfaces.add((RegistryEntry) serviceAssoc.getSourceObject());
		}

		return interfaces;
	}

	public Collection<RegistryEntry> getInterfaces(String interfaceName,
												   String namespace) throws JAXRException
	{
		if (logDebug) {
			logger.debug("getInterfaces(): name [" + interfaceName +
				"] namespace [" + namespace + "]");
		}

		Collection<RegistryEntry> interfaceList = new ArrayList<RegistryEntry>();
		// If the Interface concept cannot be found, the list stays empty and an empty collection
		// goes through the version filter.
		Concept interfaceConcept = getConcept();
		if (interfaceConcept != null) {
			Collection<RegistryEntry> interfaces = JAXRBasics.findClassifiedObjects(
				getJAXR().getQMgr(),
				interfaceName,
				interfaceConcept);
			for (RegistryEntry interfaceObject : interfaces) {
				// A null namespace turns the namespace filter off, so every classified object with
				// the name is kept.
				if (namespace != null &&
					!WebServiceRegistrator.isInterfaceClassified(interfaceObject,
																 namespace)) {
					continue;
				}

				interfaceList.add(interfaceObject);
			}
		}

		WebServiceFinder wf = new WebServiceFinder(getJAXR().getQMgr());
		// Only entries that survive WebServiceFinder.filterLowerVersions are returned, cast back
		// to RegistryEntry.
		return (Collection<RegistryEntry>) wf.filterLowerVersions(interfaceList);
	}

	public RegistryEntry getInterface(String interfaceName,
									  String namespace,
									  Collection<ExternalLink> matchingElinks) throws JAXRException
	{
		Collection<RegistryEntry> interfaceList = getInterfaces(
			interfaceName,
			namespace);

		// Interfaces are tried in the order getInterfaces returns them, and the first whose
		// specification link equals any of the given links wins; an empty link collection or no
		// match gives null.
		for (RegistryEntry interfaceObj : interfaceList) {
			ExternalLink interfaceElink = WebServiceRegistrator.getSpecObjectEL(
				interfaceObj,
				null);

			for (ExternalLink matchingElink : matchingElinks) {
				if (matchingElink == null) {
					continue;
				}

				// equals is called on the caller's link, so a null interfaceElink simply fails to
				// match.
				if (matchingElink.equals(interfaceElink)) {
					if (logDebug) {
						logger.debug("getInterface(): found: " + interfaceObj);
					}

					return interfaceObj;
				}
			}
		}

		if (logDebug) {
			logger.debug("getInterface(): not found");
		}

		return null;
	}

	public RegistryEntry getInterface(PortType portType,
									  Collection<ExternalLink> matchingElinks) throws JAXRException
	{
		// WebServicePortTypeInfo supplies the name and namespace used for the lookup.
		WebServicePortTypeInfo portTypeInfo = new WebServicePortTypeInfo(portType);

		return getInterface(
			portTypeInfo.getPortTypeName(),
			portTypeInfo.getPortTypeNamespace(),
			matchingElinks);
	}

	public Collection<RegistryObject> getUnboundInterfaces(String interfaceName,
														   String namespace) throws JAXRException
	{
		BusinessQueryManager qMgr = getJAXR().getQMgr();
		Collection<RegistryObject> interfaceList = new ArrayList<RegistryObject>();
		Concept interfaceConcept = getConcept();
		if (interfaceConcept != null) {
			Collection<RegistryObject> interfaces = JAXRBasics.findClassifiedObjects(
				qMgr,
				interfaceName,
				interfaceConcept);
			for (RegistryObject interfaceObject : interfaces) {
				if (namespace != null &&
					!WebServiceRegistrator.isInterfaceClassified(interfaceObject,
																 namespace)) {
					continue;
				}
				// Objects that isSpecificationObject accepts are skipped; unlike getInterfaces, no
				// lower-version filtering is applied.
				if (WebServiceRegistrator.isSpecificationObject(
					qMgr,
					interfaceObject)) {
					continue;
				}

				interfaceList.add(interfaceObject);
			}
		}

		return interfaceList;
	}

	public RegistryObject getUnboundInterface(PortType portType,
											  String wsdlWebdavPath) throws JAXRException
	{
		String portTypeName = portType.getQName().getLocalPart();
		String namespace = portType.getQName().getNamespaceURI();

		if (logDebug) {
			logger.debug(
				"getUnboundInterface: portType: " + portTypeName + ", " +
					"namespace: " + namespace + ", wsdlWebdavPath [" +
					wsdlWebdavPath + "]");
		}

		Collection<RegistryObject> unboundPortTypes = getUnboundInterfaces(
			portTypeName,
			namespace);
		for (RegistryObject unboundPortType : unboundPortTypes) {
			String unboundWsdl = WebServiceRegistrator.getSpecObjectURI(
				unboundPortType,
				null);

			// Both paths go through getRelativeWebDAVName before comparison, so they match when
			// their relative forms are equal even if the given forms differ.
			String relWsdlWebdavPath =
				WebDAVFolderBasics.getRelativeWebDAVName(wsdlWebdavPath);
			String relUnboundWsdlPath =
				WebDAVFolderBasics.getRelativeWebDAVName(unboundWsdl);
			if (relWsdlWebdavPath.equals(relUnboundWsdlPath)) {
				if (logDebug) {
					logger.debug(
						"getUnboundInterface: found: " +
							JAXRBasics.getJAXRObjectName(unboundPortType));
				}

				return unboundPortType;
			}
		}

		// Null when no unbound interface has a matching WSDL path.
		return null;
	}

	public Service getAbstractService(RegistryEntry interfaceObj)
			throws JAXRException
	{
		AssociationSetter as = new AssociationSetter(getJAXR());
		// Returns the first associated Service joined by a HasParent association, as judged by
		// AssociationSetter; otherwise null.
		Collection<RegistryObject> targets = interfaceObj.getAssociatedObjects();
		for (RegistryObject target : targets) {
			if (target instanceof Service) {
				if (as.isHasParentAssociation(interfaceObj, target)) {
					return (Service) target;
				}
			}
		}

		return null;
	}

	@Override
	public String getClassificationNameForName()
	{
		// Empty classification name for the name part.
		return "";
	}

	@Override
	public String getClassificationNameForNamespace()
	{
		// Classification name under which the port type namespace is recorded.
		return "portType namespace";
	}

	@Override
	public Concept getConcept() throws JAXRException
	{
		// A failed lookup leaves the field null, so the next call queries again.
		if (interfaceConcept == null) {
			interfaceConcept = JAXRBasics.getConceptOfObjectType(
				getJAXR().getQMgr(),
				"{http://namespaces.SyneNia.com/Schema}Interface");
		}

		return interfaceConcept;
	}
}
