package com.synenia.jaxr.webservice;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.permission.ObjectPermissionUpdate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

public class WebServiceRegistrator {

	static private final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
	/**
	 * Read once at class load, so a log level changed later does not switch debug output on or off
	 * for this class.
	 */
	static private final boolean logDebug = logger.isDebugEnabled();
	private WebServiceAbstractAnalyzer regWsdl;
	private JAXRAccessor jaxr;
	private WebServiceWebDAVStore webdavStore;
	private AssociationSetter assocSetter;
	private WebServiceOperation operationHandler;
	private boolean importedWebService;
	private boolean virtualService;
	private List wsdlElementListeners;
	private IEventCallback eventCallback;
	private boolean keepAllBindings;
	private String currentServiceName;
	private Collection<Key> removeObjectList; 
	private Collection<Key> removeAssocList; 
	private WebServicePortTypes processedPortTypes;
	private ObjectPermissionUpdate permissionUpdate;
	private ExternalLink extLinkWsdl;
	private ExternalLink extLinkWsdlCopy;
	private ExternalLink extLinkOasis;
	private WebServiceExternalLinkInfo importExternalLinkInfo;
	/**
	 * Holds port types created in this run, keyed by QName.toString() such as "{urn:a}Quote", so
	 * several ports sharing one port type reuse a single registry object.
	 */
	private Map<String, RegistryObject> allPortTypesMap = new HashMap<String, RegistryObject>();

	private void preparePort(BusinessLifeCycleManager lcMgr, Port port, Service jaxrService) throws JAXRException {
		String portName = port.getName();
		// A missing port name becomes "", which is then used as the service binding name and as
		// the usage parameter.
		if (portName == null)
			portName = "";
		String accessURI = getAccessURIfromWSDL(port);
		if (logDebug)
			logger.debug("preparePort: Port: " + portName + ", URI: " + accessURI);

		// The port type object must exist and carry a key before prepareBinding, which stores that
		// key in a classification; both are queued for saving only after the binding concept is
		// built.
		Binding binding = getBindingFromPort(port);
		PortType portType = getPortTypeFromBinding(binding, portName);
		RegistryObject portTypeObject = getPortTypeObject(portType);
		processedPortTypes.add(portType, portTypeObject, true);
		Concept bindingConcept = prepareBinding(lcMgr, binding, portTypeObject);
		eventCallback(bindingConcept);
		addSaveObject(portTypeObject);
		addSaveObject(bindingConcept);

		ServiceBinding serviceBinding = lcMgr.createServiceBinding();
		eventCallback(serviceBinding);
		InternationalString interString = lcMgr.createInternationalString(portName);
		serviceBinding.setName(interString);
		String wsdlDesc = WebServiceAnalyzer.getElementDocumentation(port.getDocumentationElement());
		setDescription(wsdlDesc, serviceBinding);
		serviceBinding.setAccessURI(accessURI);

		if (logDebug)
			logger.debug("Set the specification links: portTypeConcept: " + getObjectName(portTypeObject) + ", bindingConcept: " + getObjectName(bindingConcept));

		// specification link to the binding
		SpecificationLink specificationLink = lcMgr.createSpecificationLink();
		specificationLink.setSpecificationObject(bindingConcept);
		// The usage parameter carries the port's local name, as the fixed description below
		// states.
		ArrayList parameters = new ArrayList();
		parameters.add(portName);
		specificationLink.setUsageParameters(parameters);
		String specLinkBindingName = getObjectName(bindingConcept);
		specificationLink.setName(lcMgr.createInternationalString(specLinkBindingName));
		interString = lcMgr.createInternationalString("The wsdl:binding that this wsdl:port implements.");
		specificationLink.setUsageDescription(interString);
		String bindingDocu = WebServiceAnalyzer.getElementDocumentation(binding.getDocumentationElement());
		setDescription(bindingDocu, specificationLink);
		setDescription("The wsdl:binding that this wsdl:port implements. The instanceParms specifies the port local name.", specificationLink);
		serviceBinding.addSpecificationLink(specificationLink);
		eventCallback(specificationLink);

		// specification link to the port type
		specificationLink = lcMgr.createSpecificationLink();
		specificationLink.setSpecificationObject(portTypeObject);
		setDescription("The wsdl:portType that this wsdl:port implements.", specificationLink);
		interString = lcMgr.createInternationalString("The wsdl:portType that this wsdl:port implements.");
		specificationLink.setUsageDescription(interString);
		String specLinkPorttypeName = getObjectName(portTypeObject);
		specificationLink.setName(lcMgr.createInternationalString(specLinkPorttypeName));
		String portTypeDocu = WebServiceAnalyzer.getElementDocumentation(portType.getDocumentationElement());
		setDescription(portTypeDocu, specificationLink);
		serviceBinding.addSpecificationLink(specificationLink);
		eventCallback(specificationLink);

		jaxrService.addServiceBinding(serviceBinding);
	}

	private RegistryObject preparePortType(BusinessLifeCycleManager lcMgr, PortType portType) throws JAXRException {
		String qName = portType.getQName().toString();
		// A cache hit returns early because that object was already described, linked, given to
		// the listeners and passed to the callback once.
		RegistryObject portTypeObject = (RegistryObject)allPortTypesMap.get(qName);
		if (portTypeObject != null)
			return portTypeObject;
		
		String portTypeName = portType.getQName().getLocalPart();
		String portTypeNamespace = portType.getQName().getNamespaceURI();
		if (logDebug)
			logger.debug("Port type: " + portType.getQName().toString() + ", name: " + portTypeName + ", undefined: " + portType.isUndefined());
		
		WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
		portTypeObject = wi.create(portType);
		// The key id is needed later as the portTypeReference classification value on each binding
		// concept.
		if (portTypeObject.getKey() == null)
			throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_PORTTYPE_NULLKEY"));
		
		if (logDebug)
			logger.debug("PortType's key ID: " + portTypeObject.getKey().getId());
		
		String portTypeDesc = WebServiceAnalyzer.getElementDocumentation(portType.getDocumentationElement());
		
		String description = getSpecObjDescription(portTypeObject);
		setDescription(portTypeDesc, description, portTypeObject);
		
		setCommonExternalLinks(portTypeObject, true);		
		setWsdlExternalLink(portTypeObject, portTypeName, portTypeNamespace);
		
		Classification cl = getWsdlTypeClassification("portType");
		if (cl != null)
			portTypeObject.addClassification(cl);
		
		// Operations are linked only when the interface object yields a concept and the port type
		// is defined in the WSDL.
		boolean linkOperations = wi.getConcept() != null;		
		if (portType.isUndefined()) {
			String ptTxt = getMessageUtil().getLocalizedMsg("INMJU_PT_NOTFOUND", portTypeName);
			String notFound = getMessageUtil().getLocalizedMsg("INMJU_OBJ_NOTFOUND");
			eventWarning(ptTxt, notFound);
			linkOperations = false;				
		}
		
		if (linkOperations)
			prepareOperation(portType, portTypeObject, portTypeNamespace, false);
		
		addObjectToListener(portTypeObject);

		// Cached only after full preparation and only on this path, so objects that
		// getPortTypeObject finds in the registry are not stored here.
		allPortTypesMap.put(qName, portTypeObject);
		eventCallback(portTypeObject);
		return portTypeObject;
	}

	private boolean prepareOperation(PortType portType, RegistryObject parent, String namespaceValue, boolean collectAllOperations) throws JAXRException {
		// The handler's removal and save lists are merged into this registrator's lists, and every
		// operation it returns is passed to the event callback.
		boolean updated = operationHandler.create(portType, parent, namespaceValue, collectAllOperations, keepAllBindings);
		removeAssocList.addAll(operationHandler.getRemoveAssocList());
		removeObjectList.addAll(operationHandler.getRemoveObjectList());

		Iterator iter = operationHandler.getSaveObjectList().iterator();
		while (iter.hasNext())
			addSaveObject((RegistryObject)iter.next());

		Iterator operationIter = operationHandler.getOperationList().iterator();
		while (operationIter.hasNext())
			eventCallback((RegistryObject)operationIter.next());

		return updated;
	}

	private RegistryObject getPortTypeObject(PortType portType) throws JAXRException {

		if (logDebug)
			logger.debug("getPortTypeObject: " + portType);

		Collection<ExternalLink> presentWsdlElinks = importExternalLinkInfo.getWsdlExternalLinks();
		// With no import links known, the search covers the main WSDL link plus the sub-WSDL links
		// collected under it; when extLinkWsdl is also null the empty collection is passed on.
		if (presentWsdlElinks.isEmpty()  && extLinkWsdl != null) {
			WebServiceAllElinkCollector elinkColl = new WebServiceAllElinkCollector(jaxr.getQMgr(), extLinkWsdl);
			presentWsdlElinks = new ArrayList<ExternalLink>();
			presentWsdlElinks.add(extLinkWsdl);
			presentWsdlElinks.addAll(elinkColl.getSubWsdlElinks());
		}

		WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);				
		RegistryObject portTypeObject = wi.getInterface(portType, presentWsdlElinks);

		if (logDebug)
			logger.debug("getPortTypeObject: located object: " + portTypeObject);
		
		if (portTypeObject == null) {
			portTypeObject = preparePortType(jaxr.getLCMgr(), portType);
		} else {
			// For an existing port type, its HasParent relationship is reset when it points at
			// this WSDL, then all its operations are collected again (collectAllOperations true).
			checkAndRemoveServiceAssociaton(portTypeObject);
			prepareOperation(portType, portTypeObject, portType.getQName().getNamespaceURI(), true);
		}
		return portTypeObject;
	}	

	private void checkAndRemoveServiceAssociaton(RegistryObject portTypeObject) throws JAXRException {
		if (logDebug)
			logger.debug("checkAndremoveServiceAssociaton(): " + JAXRBasics.getObjectInfo(portTypeObject));
		
		ExternalLink portTypeElink = getSpecObjectEL(portTypeObject, null);
		// Dereferences extLinkWsdl, so that link has to be set before an existing port type is
		// processed.
		if (extLinkWsdl.equals(portTypeElink))
			assocSetter.resetRelationshipAttribute(portTypeObject, "HasParent");
	}	

	@SuppressWarnings("unchecked")
	private Concept prepareBinding(BusinessLifeCycleManager lcMgr, Binding binding, RegistryObject portTypeObject) throws JAXRException {
		String conceptName = binding.getQName().getLocalPart();

		ClassificationScheme parentScheme = null;
		Key portTypeKey = portTypeObject.getKey();
		if (portTypeKey == null)
			throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_PORTTYPE_NULLKEY"));

		if (logDebug)
			logger.debug("prepareBinding: Binding: " + binding.getQName().toString() + ", name: " + conceptName + ", portTypeKey: " + portTypeKey.getId());

		// A null parent scheme creates a top-level concept; name and value are both the binding's
		// local name.
		Concept concept = lcMgr.createConcept(parentScheme, conceptName, conceptName);

		String desc = getSpecObjDescription(concept);
		setDescription(desc, concept);
		
		setCommonExternalLinks(concept, true);
		setWsdlExternalLink(concept);
		
		Classification cl = lcMgr.createClassification(getNamedScheme("uddi-org:xml:namespace"), "binding namespace", binding.getQName().getNamespaceURI());
		concept.addClassification(cl);
		cl = lcMgr.createClassification(getNamedScheme("uddi-org:wsdl:portTypeReference"), "portType reference", portTypeKey.getId());
		concept.addClassification(cl);
		WebServiceBindingProtocol bindingProtocol = new WebServiceBindingProtocol(binding);
		cl = lcMgr.createClassification(getNamedScheme("uddi-org:wsdl:categorization:protocol"), bindingProtocol.getName() + " protocol", bindingProtocol.getValue());
		concept.addClassification(cl);
		if (logDebug)
			logger.debug(bindingProtocol);
		// Transport is always classified as HTTP, whatever protocol the binding uses.
		cl = lcMgr.createClassification(getNamedScheme("uddi-org:wsdl:categorization:transport"), "HTTP transport", "uddi:uddi.org:transport:http");
		concept.addClassification(cl);
		// WSDL types
		cl = getWsdlTypeClassification("binding");
		if (cl != null) {
			concept.addClassification(cl);
		}

		cl = getInternalClassification("uddi-org:types", "tModel/specification/wsdlSpec");
		if (cl != null) {
			concept.addClassification(cl);
		}

		// Done last so the binding's operations are linked to the finished concept.
		operationHandler.linkBindings(binding, concept);
		return concept;
	}	
	
	private Binding getBindingFromPort(Port port) {
		Binding binding = port.getBinding();
		if (binding == null) {
			String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NO_BINDING_PORT", port.getName(), currentServiceName);
			// Uses the same mismatch code as the port type checks in getPortTypeFromBinding.
			throw new WebServiceMismatchException(message, 4);
		}
		return binding;
	}

	private PortType getPortTypeFromBinding(Binding binding, String portName) {
		PortType portType = binding.getPortType();
		if (logDebug)
			logger.debug("getPortTypeFromBinding: Binding [" + binding + "]\nportType: " + portType + ", undef: " + binding.isUndefined());
	
		if (portType == null) {
			// The message tells whether the binding itself is undefined or only lacks a port type.
			String message = binding.isUndefined()? 
					getMessageUtil().getLocalizedMsg("INMJU_WSDL_BINDING_UNDEF", portName, currentServiceName):
					getMessageUtil().getLocalizedMsg("INMJU_WSDL_PORTTYPE_REQU", binding.getQName().getLocalPart(), currentServiceName);
			throw new WebServiceMismatchException(message, 4);
		}
		
		// an undefined portType is looked up among the known port type infos
		if (portType.isUndefined()) {
			// An undefined port type is replaced by the equal defined one from the analyzer's port
			// type infos; if none is equal, the undefined one is returned and preparePortType
			// later warns about it.
			WebServicePortTypeInfo chkInfo = new WebServicePortTypeInfo(portType, "");
			Collection<WebServicePortTypeInfo> currPortTypeInfo = regWsdl.getPortTypeInfos();
			for (WebServicePortTypeInfo portTypeInfo : currPortTypeInfo) {
				if (portTypeInfo.equals(chkInfo)) {
					return portTypeInfo.getPortType();
				}
			}
		}	
			
		return portType;
	}

	private void addObjectToListener(RegistryObject regObj) {
		Iterator iter = wsdlElementListeners.iterator();
		while (iter.hasNext()) {
			IWSDLElementListener listener = (IWSDLElementListener)iter.next();
			// Only listeners that consider port types receive the object.
			if (listener.isPortTypeConsidered())
				listener.addReferenceObject(regObj);
		}
	}

	private void addWsdlInfoToListener() {
		// Without a WebDAV store the listeners get an empty URI.
		String wsdlURI = webdavStore == null? "": webdavStore.getCopyWSDLPath();
		String wsdlNamespace = regWsdl.getTargetNamespace();
		if (logDebug)
			logger.debug("addWsdlInfoToListener: " + wsdlURI + " - " + wsdlNamespace);

		Iterator iter = wsdlElementListeners.iterator();
		while (iter.hasNext()) {
			IWSDLElementListener listener = (IWSDLElementListener)iter.next();
			listener.addWsdlInfo(wsdlURI, wsdlNamespace, extLinkWsdl);
		}
	}
	
	private void classifyService(Service jaxrService, WebServiceWSDLAbstractInfo wsdlInfo) throws JAXRException {
		if (logDebug)
			logger.debug("classifyService(): " + jaxrService + ", wsdlInfo: " + wsdlInfo);

		WebServiceObjectClassifier classifier = new WebServiceObjectClassifier(jaxr, jaxrService);

		classifier.classifyNamespace(wsdlInfo.getServiceNamespace());
		classifier.classifyName(wsdlInfo.getServiceNameForClassification());
		classifyImportedWebservice(classifier);

		// WSDL type classification
		Classification cl = getWsdlTypeClassification("service");
		if (cl != null) {
			classifier.classifyInternal(cl);
		}

		Concept productConcept = getProductConcept();
		if (productConcept != null) {
			assocSetter.setClassificationAttribute(jaxrService, productConcept, "Product");
		}

		// The virtual-service classification is applied to the root WSDL only.
		if (wsdlInfo.isRoot())
			classifyVirtualService(classifier);
	}

	private boolean classifyVirtualService(WebServiceObjectClassifier classifier) throws JAXRException {
		if (virtualService) {
			// Returns false when the service is not virtual or no concept with this key is in the
			// registry.
			Concept concept = (Concept)jaxr.getQMgr().getRegistryObject("uddi:f903f1d2-378b-11dd-8c54-edf116ef8252", "Concept");
			if (concept != null) {
				Classification cl = jaxr.getLCMgr().createClassification(concept);
				return classifier.classifyInternal(cl);
			}
		}
		return false;
	}

	private boolean classifyImportedWebservice(WebServiceObjectClassifier classifier) throws JAXRException {
		if (importedWebService) {
			ClassificationScheme scheme = getNamedClassificationScheme("Origin");
			if (scheme != null)
				return classifier.classifyExternal(scheme, "Origin", getOriginValue());
		}
		return false;
	}

	private void setDescription(String descriptionText1, String descriptionText2, RegistryObject regObj) throws JAXRException {
		WebServiceObjectDescription objectDesc = new WebServiceObjectDescription(jaxr.getLCMgr());
		objectDesc.setDescription(descriptionText1, descriptionText2, regObj);
	}

	
	private void setDescription(String descriptionText, RegistryObject regObj) throws JAXRException {
		setDescription(descriptionText, null, regObj);
	}


	// setting external links for the given classification object
	// wsdlCopyPath is used only if not null
	private void setCommonExternalLinks(RegistryObject regObj, boolean oasisEL) throws JAXRException {		
		BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

		WsdlPathes wp = new WsdlPathes();
		String wsdlPath = wp.getPath();
		String wsdlCopyPath = wp.getCopyPath();
		
		if (logDebug) {
			logger.debug("setCommonExternalLinks: wsdl [" + wsdlPath + "] wsdlCopy [" + wsdlCopyPath + "]");
		}

		String extlinkName = getWSDLExternalLinkName(wsdlPath);
		String extlinkDesc = getElinkDescription();
		String extlinkWsdlSubType = "WSDL";
	
		// set WSDL external link
		ExternalLink el;
		// Lookup order is the link cached from an earlier call, then an existing link for this
		// path, and only then a new link with repository type WSDL that is queued for saving and
		// reported.
		if (((el = extLinkWsdl) != null) ||
		   ((el = getCommonExternalLink(wsdlPath)) != null) ) {
		}
		else {
			Collection cClassification = new ArrayList();
			Classification cl = getRepositoryTypeClassification(extlinkWsdlSubType);
			if (cl != null) {
				cClassification.add(cl);
			}
			el = getWsdlExternalLinkObject(wsdlPath, extlinkDesc, extlinkName);
			el.setClassifications(cClassification);
			addSaveObject(el);
			eventCallback(el);
		}
		
		// Runs on every call, but classifiyWsdlElink adds the wsdlInterface classification only
		// once. The WSDL link is not attached to regObj here; setWsdlExternalLink does that.
		classifiyWsdlElink(el);
		extLinkWsdl = el;
		
		// set copied WSDL external link 
		if (wsdlCopyPath != null) {
			if (((el = extLinkWsdlCopy) != null)) {
			} else {
				// Created on the first call with a copy path and reused for every later object.
				el = createOrigExternalLink(wsdlCopyPath);
			}
			extLinkWsdlCopy = el;
			if (regObj != null) {			
				regObj.addExternalLink(el);
			}
		}
		
		// set standard OASIS external link
		if (oasisEL) {
			// Lookup order is the cached link, the system OASIS link, an existing link with this
			// URI, and only then a new one.
			if (((el = extLinkOasis) != null) ||
				((el = getSystemOasisEL()) != null) ||
				((el = getCommonExternalLink("http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm")) != null) ) {
			}
			else {
				Classification cl = lcMgr.createClassification(getUseTypeScheme(), "text", "text");
				Collection cClassification = new ArrayList();
				cClassification.add(cl);
				cl = getRepositoryTypeClassification("HTML");
				if (cl != null) {
					cClassification.add(cl);
				}
				el = getExternalLinkObject("http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm", "Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"", "text");
				// The new OASIS link gets a permission update but is not added to the save list
				// here.
				permissionUpdate.add(el, 1);
				el.setClassifications(cClassification);
			}
			extLinkOasis = el;
			if (regObj != null) {			
				regObj.addExternalLink(el);
			}
		}
		
		setImportExternalLinks();
	}
	
	private void classifiyWsdlElink(ExternalLink elink) throws JAXRException {
		// Links already classified as wsdlInterface are skipped, so repeated calls neither add a
		// duplicate classification nor queue the link again.
		if (elink != null && !isObjectExternalClassified(elink, "wsdlInterface")) {
			Classification cl = jaxr.getLCMgr().createClassification(getUseTypeScheme(), "wsdlInterface", "wsdlInterface");
			elink.addClassification(cl);
			addSaveObject(elink);
		}
	}
	
	// if object corresponding to one of imported port types set the corresponding link otherwise use default
	private void setWsdlExternalLink(RegistryObject regObj, String name, String namespace) throws JAXRException {
		// A port type from an imported WSDL gets the import link whose local file name equals the
		// port type's WSDL local name; any other object, or one without such a link, gets the main
		// WSDL link.
		if (isInterfaceObject(regObj)) {		
			String wsdlLocalName = null;
			Collection<WebServicePortTypeInfo> portTypeInfos = regWsdl.getPortTypeInfos();
			for (WebServicePortTypeInfo portTypeInfo : portTypeInfos) {
				if (portTypeInfo.getPortTypeName().equals(name) &&
					portTypeInfo.getPortTypeNamespace().equals(namespace)) {
						wsdlLocalName = portTypeInfo.getWsdlLocalName();
						Collection<ExternalLink> importElinks = importExternalLinkInfo.getWsdlExternalLinks();
	
						for (ExternalLink importElink : importElinks) {
							String elinkName = WebServiceFileUtils.getLocalFilename(importElink.getExternalURI());
							if (elinkName.equals(wsdlLocalName)) {
								regObj.addExternalLink(importElink);
								return;
							}
						}
				}
			}
		}
		regObj.addExternalLink(extLinkWsdl);										
	}
	
	private void setWsdlExternalLink(RegistryObject regObj) throws JAXRException {
		// Empty name and namespace match only a port type info with empty name and namespace;
		// otherwise extLinkWsdl is attached.
		setWsdlExternalLink(regObj, "", "");
	}	
	
	public ExternalLink getSystemOasisEL() throws JAXRException {
		RegistryObject regObj = jaxr.getQMgr().getRegistryObject("uddi:7d7340ea-22e3-11df-ab4b-cd4f07edc740");
		// Null when the key is unknown or names something other than an external link.
		return regObj instanceof ExternalLink? (ExternalLink)regObj: null;
	}	
	

}
