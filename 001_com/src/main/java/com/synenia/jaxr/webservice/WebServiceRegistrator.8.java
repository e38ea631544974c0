package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.zallador.synenia.commons.util.RegistryUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

public class WebServiceRegistrator	{

	private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
	
	/**
	 * Read once when the class loads, so changing the log level at runtime does not switch debug
	 * output here on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	private JAXRAccessor jaxr;
	private WebServiceWebDAVStore webdavStore;
	private WebServiceOperation operationHandler;
	/**
	 * Gates verifyNewVersionBindings; when false, no binding is repointed to a newer version.
	 */
	private boolean createVersion;
	
	/**
	 * Keys of registry objects to delete, gathered while links and bindings are rewritten.
	 */
	private Collection<Key> removeObjectList;
	/**
	 * A set, so a WSDL URI queued twice is removed once.
	 */
	private HashSet<String> removeWsdl;
			
	/**
	 * Update strategy for objects that are not services. The copy link is attached directly to the
	 * root object.
	 */
	public class SpecObjExternalLinkUpdate extends AbstractExternalLinkUpdate {
		public SpecObjExternalLinkUpdate(RegistryObject rootObject) {
			super(rootObject);
		}
		public String getWsdlURI(String extlinkType) throws JAXRException {
			return getSpecObjectURI(getRootObject(), extlinkType);
		}
		public void setWsdlURI(String extlinkType, String newURI) throws JAXRException {
			setSpecObjectURI(getRootObject(), extlinkType, newURI);
		}
		public void createNewCopyElink(String copyURI) throws JAXRException {
			ExternalLink elink = createOrigExternalLink(copyURI);
			getRootObject().addExternalLink(elink);
		}
	}
	/**
	 * Chooses the link-update strategy by the root's type. A file path returned by
	 * performURLChange is queued for WebDAV removal. The method returns true only when such a path
	 * was returned.
	 */
	private boolean checkWsdlURLChanged(RegistryObject rootObject, WsdlPathes wp) throws JAXRException {
		String newWsdlURL = wp.getPath();
		String newWsdlCopyURL = wp.getCopyPath();
		
		AbstractExternalLinkUpdate elinkUpdate;
		if (rootObject instanceof Service)
			elinkUpdate = new ServiceExternalLinkUpdate(rootObject);
		else
			elinkUpdate = new SpecObjExternalLinkUpdate(rootObject);
		String removeFile = elinkUpdate.performURLChange(newWsdlURL, newWsdlCopyURL); 
		if (removeFile != null)
			removeWsdl.add(removeFile);
	
		if (logDebug) logger.debug("checkWsdlURLChanged(): removeOrigAddessElink: " + elinkUpdate.isRemoveOrigAddressElink());
		if (elinkUpdate.isRemoveOrigAddressElink()) {
			ExternalLink origAddressEl = getSpecObjectEL(rootObject, "original wsdlInterface");
			// There is no original-address link to detach, so the result still reflects only
			// whether a file was queued.
			if (origAddressEl == null)
				return (removeFile != null);

			Collection<RegistryObject> specObjects = new ArrayList<RegistryObject>();
			specObjects.add(rootObject);
			if (rootObject instanceof Service)
				specObjects.addAll(getSpecificationObjects((Service)rootObject));
			// keep turns true as soon as one linked object lies outside the root and its
			// specification objects. The shared link then stays in the registry; only the detached
			// objects are saved.
			boolean keep = false;
			Collection<RegistryObject> linkedObjs = origAddressEl.getLinkedObjects();
			for (RegistryObject linkedObj: linkedObjs) {
				if (specObjects.contains(linkedObj)) {
					linkedObj.removeExternalLink(origAddressEl);
					addSaveObject(linkedObj);
				} else
					keep = true;
			}
			if (!keep)
				removeObjectList.add(origAddressEl.getKey());
		}
		return (removeFile != null);
	}
	/**
	 * A missing new link leaves the service untouched. Otherwise the old link is swapped out, and
	 * its key and URI are queued for deletion. The old link is looked up on the service first,
	 * then on its bindings' specification objects.
	 */
	private void changeAbstractServiceElink(Service presentService, WebServiceExternalLinkInfo.WsdlElinkInfo wsdlElinkInfo) throws JAXRException {
		if (wsdlElinkInfo.getElink() == null)
			return;
		ExternalLink oldElink = getServiceEL(presentService);
		presentService.removeExternalLink(oldElink);
		presentService.addExternalLink(wsdlElinkInfo.getElink());

		this.removeObjectList.add(oldElink.getKey());
		this.removeWsdl.add(oldElink.getExternalURI());
	}
	/**
	 * The operation handler's reused operations go to the collector with the bindings. Only the
	 * keys the collector returns are queued for deletion.
	 */
	private void removeBindingObjects(Collection<ServiceBinding> bindings) throws JAXRException {
		Collection<RegistryObject> reusedObjects = new ArrayList<RegistryObject>();
		reusedObjects.addAll(this.operationHandler.getReusedOperations());
		WebServiceRemoveBindingsCollector removeBindingsCollector = new WebServiceRemoveBindingsCollector(jaxr.getQMgr(), bindings, reusedObjects);
		removeObjectList.addAll(removeBindingsCollector.getRemoveObjects());
	}
	/**
	 * WebDAV removal runs only when something was queued. Store cleanup runs whenever a store is
	 * present, even with nothing queued.
	 */
	private void removeUnusedWebDAV() {
		if (!removeWsdl.isEmpty()) {
			if (logDebug) logger.debug("removeUnusedWebDAV: elements: " + removeWsdl.size());
			WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
			admin.removeFromWebDAV(removeWsdl);
		}
		
		if (webdavStore!= null)
			webdavStore.cleanup();
	}

	/**
	 * Collects the source objects of the given associations.
	 * @param associations	List of association
	 * @return					List with the source objects of all associations
	 * @throws JAXRException
	 */
	private Collection<RegistryObject> getObjectsFromAssociation(Collection<Association> associations) throws JAXRException {
		ArrayList<RegistryObject> sourceObjects = new ArrayList<RegistryObject>();
		for (Association assoc : associations) {
			sourceObjects.add(assoc.getSourceObject());
		}
		return sourceObjects;
	}
	private String getOriginValue() throws JAXRException
	{
		// Combines the fixed product prefix with the version the query manager reports.
		return("SyneNia " + JAXRBasics.getVersion(this.jaxr.getQMgr()));
	}

	
	static boolean isObjectClassified(RegistryObject regObj, String clName, String clValue) throws JAXRException	{
		return JAXRBasics.isClassified(regObj, clName, clValue);
	}
	static boolean isObjectClassified(RegistryObject regObj, String clName) throws JAXRException	{
		return JAXRBasics.isClassified(regObj, clName, null);
	}
	static boolean isObjectExternalClassified(RegistryObject regObj, String value) throws JAXRException	{
		return JAXRBasics.isClassified(regObj, null, value);
	}

	static boolean isInterfaceClassified(RegistryObject interfaceObj, String namespace) throws JAXRException	{
		return JAXRBasics.isClassified(interfaceObj, "portType namespace", namespace);
	}
	/**
	 * Objects that are not a RegistryEntry are rejected before their classifications are checked.
	 */
	public static boolean isInterfaceObject(RegistryObject regObj) throws JAXRException	{
		return(regObj instanceof RegistryEntry && JAXRBasics.isClassified(regObj, "Interface", "{http://namespaces.SyneNia.com/Schema}Interface"));
	}
	public static boolean isOperationObject(RegistryObject regObj) throws JAXRException	{
		return(regObj instanceof RegistryEntry && JAXRBasics.isClassified(regObj, "Operation", "{http://namespaces.SyneNia.com/Schema}Operation"));
	}
	public static boolean isWsdlExternalLink(ExternalLink elink) throws JAXRException
	{
		// Only relative links qualify, so an absolute link never counts as a WSDL link whatever
		// its classification. A null link gives false. The casts need the SyneNia
		// implementations; any other ExternalLink throws ClassCastException.
		if (elink != null && ((SyneNiaExternalLink)elink).isRelative()) 
			return(((SyneNiaRegistryObject)elink).isClassifiedWith("uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2"));
		return false;
	}
	public static boolean isSubWsdlExternalLink(ExternalLink elink) throws JAXRException
	{
		return isWsdlExternalLink(elink);
	}
	public static boolean isOasisExternalLink(ExternalLink elink) throws JAXRException
	{
		// Both the "text" classification and an exact URI match are required.
		return(JAXRBasics.isClassified(elink, "text", "text") && elink.getExternalURI().equals("http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm"));
	}
	public static boolean isPrivateOasisExternalLink(ExternalLink elink) throws JAXRException
	{
		// An OASIS note link that is not predefined.
		return isOasisExternalLink(elink) && !JAXRBasics.isPredefined(elink);
	}

	
	/**
	 * True when at least one binding refers to regObj.
	 */
	public static boolean isSpecificationObject(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException	{
		Collection<RegistryObject> specifications = getSpecificationObjects(qMgr, regObj);
		return !specifications.isEmpty();
	}
	/**
	 * Despite the name, this returns the service bindings that name regObj as a specification.
	 * Null entries are dropped and duplicates collapse in the HashSet.
	 */
	static Collection<RegistryObject> getSpecificationObjects(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException	{
		if (logDebug) logger.debug("getSpecificationObjects() regObj: " + regObj);
		Collection specifications = new ArrayList<RegistryObject>();
		specifications.add(regObj);
		BulkResponse b = qMgr.findServiceBindings(null, null, null, specifications);
		Collection<RegistryObject> res = analyseBulkResponse(b);
		Collection<RegistryObject> bindings = new HashSet<RegistryObject>();
		for (RegistryObject ro: res) {
			if (ro != null) {
				bindings.add(ro);
			}
		}
		if (logDebug) logger.debug("getSpecificationObjects() bindings: " + bindings);
		return bindings;
	}
	/**
	 * Any binding makes the service concrete. Without bindings, the WSDL behind the service link
	 * is parsed with the accessor's user and password, and any service element found there also
	 * makes it concrete. No WSDL link means abstract.
	 */
	public static boolean isAbstractService(JAXRAccessor jaxr, Service jaxrService) throws JAXRException
	{
		if (jaxrService.getServiceBindings().size() > 0) 
			return false;
		
		ExternalLink wsdlElink = getServiceEL(jaxrService);
		if (wsdlElink != null) {
			WebServiceWSDLParser prs = new WebServiceWSDLParser(jaxr, wsdlElink.getExternalURI(), jaxr.getUser(), jaxr.getPassword());
			int cnt = prs.getServiceNames().size();
			if (cnt > 0) 
				return false;
		}
		return true;
	}
	/**
	 * Returns the target of the first association of the fixed type that is a Service, or null.
	 */
	public static Service getAbstractServiceOfInterface(RegistryObject interfaceObj) throws JAXRException
	{
		if (logDebug) logger.debug("getAbstractServiceOfInterface() interfaceObj: " + interfaceObj);
		
		Collection<Association> assocs = interfaceObj.getAssociations();
		for (Association assoc: assocs) {
			if  (assoc.getAssociationType().getKey().getId().equals("uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816") &&
			     (assoc.getTargetObject() instanceof Service)) {
				Service srv = (Service)assoc.getTargetObject();
				return srv;
			}
		}
		return null;
	}
	/**
	 * The binding lookup comes first. The association lookup covers services that have no binding
	 * for the interface.
	 */
	public static Service getServiceOfInterface(BusinessQueryManager qMgr, RegistryObject interfaceObj) throws JAXRException 
	{
		if (logDebug) logger.debug("getServiceOfInterface() interfaceObj: " + interfaceObj);
		Service jaxrService = getServiceOfPortType(qMgr, interfaceObj);
		if (jaxrService == null)
			jaxrService = getAbstractServiceOfInterface(interfaceObj);
		if (logDebug) logger.debug("getServiceOfInterface() service: " + jaxrService);
		return jaxrService;
	}
	private Collection<SpecificationLink> getSpecificationLinks(Service service) throws JAXRException {
		Collection<SpecificationLink> specLinks = new ArrayList<SpecificationLink>();
		Collection<ServiceBinding> bindings = service.getServiceBindings();
		for (ServiceBinding binding: bindings) {
			Collection<SpecificationLink> bindingLinks = binding.getSpecificationLinks();
			for (SpecificationLink specLink: bindingLinks) {
				RegistryObject specObject = specLink.getSpecificationObject();
				if (specObject != null) {
					specLinks.add(specLink);
				}
			}
		}
		return specLinks;
	}

	private Collection<RegistryObject> getSpecificationObjects(Service service) throws JAXRException {
		Collection<RegistryObject> specObjs = new ArrayList<RegistryObject>();
		Collection<SpecificationLink> specLinks = getSpecificationLinks(service);
		for (SpecificationLink specLink: specLinks) {
			specObjs.add(specLink.getSpecificationObject());
		}
		return specObjs;
	}
	/**
	 * Runs only when a new version is created. For UDDI concepts, each association target is moved
	 * to its highest version. For interface objects, the specification link itself is repointed.
	 * Only changed objects are queued for saving, and getMaxVersionObject must return non-null, as
	 * equals is called on its result.
	 */
	private void verifyNewVersionBindings(Service service) throws JAXRException	{
		if (!createVersion) 
			return;
		
		VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
		Collection<SpecificationLink> specLinks = getSpecificationLinks(service);
		if (logDebug) logger.debug("verifyNewVersionBindings() specLinks: " + specLinks.size());
		for (SpecificationLink specLink: specLinks) {
			RegistryObject specObject = specLink.getSpecificationObject();
			if (specObject instanceof Concept) {  // UDDI
				Collection<Association> assocs = specObject.getAssociations();
				for (Association assoc: assocs) {
					RegistryObject target = assoc.getTargetObject();
					if (target != null) {
						RegistryObject highVersionTarget = va.getMaxVersionObject(target);
						if (!highVersionTarget.equals(target)) {
							if (logDebug) logger.debug("verifyNewVersionBindings() set assoc to: " + highVersionTarget);
							assoc.setTargetObject(highVersionTarget);
							addSaveObject(assoc);
						}
					}
				}
			} else if (isInterfaceObject(specObject)) {
				RegistryObject highVersionSpecObj = va.getMaxVersionObject(specObject);
				if (!highVersionSpecObj.equals(specObject)) {
					if (logDebug) logger.debug("verifyNewVersionBindings() set interface to: " + highVersionSpecObj);
					specLink.setSpecificationObject(highVersionSpecObj);
					addSaveObject(specLink);
				}	
			}
		}
		if (logDebug) logger.debug("verifyNewVersionBindings() end");
	}
	/**
	 * Virtual means at least one classification's concept belongs to the scheme with the fixed
	 * key. Classifications without concept or scheme are ignored.
	 */
	public static boolean isVirtualService(Service service) throws JAXRException {
		Collection<Classification> classifications = service.getClassifications();
		
		if (RegistryUtil.isNotEmpty(classifications)) {
			for (Classification classification : classifications) {
				Concept concept = classification.getConcept();
				if (concept != null) {
					ClassificationScheme cs = concept.getClassificationScheme();										
					if (cs != null) {										
						if (cs.getKey().getId().equals("uddi:9de0173b-5117-11de-8cf9-da0192ff3739"))
							return true;
					}	
				}
			}
		}
		return false;
	}
	/**
	 * Returns null for a service that is not virtual. When several associations of the fixed type
	 * point to services, the last one iterated wins, because the loop does not stop.
	 */
	public static Service getNativeOfVirtual(Service virtualService) throws JAXRException {
		if (logDebug) logger.debug("getNativeOfVirtual() service: " + virtualService);
		Service nativeService = null;

		if (isVirtualService(virtualService)) {
			Collection<Association> assocs = virtualService.getAssociations();
			for (Association assoc: assocs) {
				if("uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb".equals(assoc.getAssociationType().getKey().getId())) {
					RegistryObject target = assoc.getTargetObject();
					if (target instanceof Service) {
						nativeService = (Service)target;
					}
				}
			}
		}
		if (logDebug) logger.debug("getNativeOfVirtual(): return: " + nativeService);
		return nativeService;
	}
	public static String getServiceURI(Service jaxrService) throws JAXRException
	{
		return getServiceURI(jaxrService, null);
	}
	public static String getServiceURI(Service jaxrService, String extLinkType) throws JAXRException
	{
		ExternalLink elink = getServiceEL(jaxrService, extLinkType);
		String wsdlURI = null;
		if (elink != null)
			wsdlURI = elink.getExternalURI();
		if (logDebug) logger.debug("getServiceURI: wsdlURI [" + wsdlURI + "]");
		return wsdlURI;
	}
	public static ExternalLink getServiceEL(Service jaxrService) throws JAXRException {
		return getServiceEL(jaxrService, null);
	}
	/**
	 * A link on the service itself takes precedence over one on a binding's specification object.
	 */
	public static ExternalLink getServiceEL(Service jaxrService, String extLinkType) throws JAXRException {
		ExternalLink wsdlEL = getSpecObjectEL(jaxrService, extLinkType);
		if (wsdlEL == null)
			wsdlEL = getWsdlELFromSpecObject(jaxrService, extLinkType);
		if (logDebug) logger.debug("getServiceEL: return wsdl ExtLink [" + wsdlEL + "]");
		return wsdlEL;
	}
	public static ExternalLink getWsdlELFromSpecObject(Service jaxrService, String extLinkType) throws JAXRException {
		if (logDebug) logger.debug("getWsdlELFromSpecObject: service: " + jaxrService);
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		ExternalLink wsdlEL = null;
		if (logDebug) logger.debug("getWsdlELFromSpecObject: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		// Both loops stop at the first link found. Specification links without an object are
		// skipped.
		for(Iterator iterBind = bindings.iterator(); wsdlEL == null && iterBind.hasNext(); ) {
			ServiceBinding sBinding = (ServiceBinding)iterBind.next();
			if (logDebug) logger.debug("getWsdlELFromSpecObject: ServiceBinding " + sBinding);
			for (Iterator iterSpec = sBinding.getSpecificationLinks().iterator(); wsdlEL == null && iterSpec.hasNext(); ) {
				SpecificationLink specLink = (SpecificationLink)iterSpec.next();
				RegistryObject specObject = specLink.getSpecificationObject();
				if (specObject == null)
					continue;
				wsdlEL = getSpecObjectEL(specObject, extLinkType);
			}
		}
		if (logDebug) logger.debug("getWsdlELFromSpecObject: return wsdl ExtLink [" + wsdlEL + "]");
		return wsdlEL;
	}
	
	/**
	 * Returns the service of the first binding in the response, so the response order decides when
	 * several bindings use the port type.
	 */
	public static Service getServiceOfPortType(BusinessQueryManager qMgr, RegistryObject portTypeObj) throws JAXRException
	{
		if (logDebug) logger.debug("getServiceOfPortType: portType: " + getObjectName(portTypeObj));
		ArrayList specifications = new ArrayList();
		specifications.add(portTypeObj);
		BulkResponse br = qMgr.findServiceBindings(null, null, null, specifications);
		Collection serviceBindings = analyseBulkResponse(br);
		for (Iterator iter = serviceBindings.iterator(); iter.hasNext(); ) {
			ServiceBinding binding = (ServiceBinding)iter.next();
			Service jaxrService = binding.getService();
			if (logDebug) logger.debug("getServiceOfPortType: found service: " + getObjectName(jaxrService));
			return jaxrService;
		}
		if (logDebug) logger.debug("getServiceOfPortType: not found");
		return null;
	}
	/**
	 * With a type, the first matching link is returned at once. Without one, the last
	 * WSDL-classified link wins. If nothing matched and the object has exactly one link, that link
	 * is used when the object is classified "wsdlSpec" and the link is not the OASIS note link.
	 * This fallback applies even when a type was given.
	 */
	public static ExternalLink getSpecObjectEL(RegistryObject specObject, String extLinkType) throws JAXRException
	{
		if (logDebug) logger.debug("getSpecObjectEL: specObject: " + specObject + ", type: " + extLinkType);
		ExternalLink wsdlEL = null;
		Collection<ExternalLink> extLinks = specObject.getExternalLinks();
		if (logDebug) logger.debug("getSpecObjectEL: specLink, ext links: " + extLinks.size());
		for(ExternalLink elink: extLinks) {
			if (elink == null) 
				continue;
			if (extLinkType != null) {  // Required type
				if (isMatchElinkType(elink, extLinkType)) {
					return elink;
				}
			} else if (isWsdlExternalLink(elink)) {
				wsdlEL = elink;
			}
		}
		if (wsdlEL == null && extLinks.size() == 1) {
			wsdlEL = getSpecialUDDIElink(specObject, (ExternalLink)extLinks.iterator().next());
		}		
		if (logDebug) logger.debug("getSpecObjectEL: return: " + wsdlEL);
		return wsdlEL;
	}
	/**
	 * "original wsdlInterface" and "copy of wsdlInterface" match a link carrying that same
	 * external classification value. "wsdlInterface" instead requires the relative, classified
	 * WSDL link test.
	 */
	private static boolean isMatchElinkType(ExternalLink elink, String extLinkType) throws JAXRException
	{
		boolean isWsdl = isWsdlExternalLink(elink);
		boolean isCopyWsdl = isObjectExternalClassified(elink, "original wsdlInterface"); 
		boolean isOld = isObjectExternalClassified(elink, "copy of wsdlInterface"); 
		if ((isWsdl && extLinkType.equals("wsdlInterface")) ||
			 (isCopyWsdl && extLinkType.equals("original wsdlInterface")) ||
			 (isOld && extLinkType.equals("copy of wsdlInterface")))
			return true;
			
		return false;
	}
	private static ExternalLink getSpecialUDDIElink(RegistryObject specObject, ExternalLink singleEL) throws JAXRException
	{
		if (logDebug) logger.debug("getSpecialUDDIElink: only one EL: " + singleEL);
		if (!isObjectExternalClassified(specObject, "wsdlSpec") || isOasisExternalLink(singleEL))
			return null;
		return singleEL;
	}
	public static String getSpecObjectURI(RegistryObject specObject, String extLinkType) throws JAXRException {
		ExternalLink el = getSpecObjectEL(specObject, extLinkType);
		if (el != null)
			return el.getExternalURI();
		return null;
	}
	/**
	 * Throws ClassCastException when the port type object is not a Concept; null passes through.
	 */
	public static Concept getPortTypeConcept(Service jaxrService) throws JAXRException {
		return (Concept)getPortTypeObject(jaxrService);
	}
	/**
	 * Returns the first specification object classified with a "portType namespace", or null.
	 */
	public static RegistryObject getPortTypeObject(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getPortTypeObject: service: " + jaxrService);
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		if (logDebug) logger.debug("getPortTypeObject: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		for(ServiceBinding sBinding : bindings) {
			if (logDebug) logger.debug("getPortTypeObject: specLinks " + sBinding);
			for (Iterator iterSpec = sBinding.getSpecificationLinks().iterator(); iterSpec.hasNext(); ) {
				SpecificationLink specLink = (SpecificationLink)iterSpec.next();
				RegistryObject specObject = specLink.getSpecificationObject();
				if (specObject == null)
					continue;
				if (JAXRBasics.isClassified(specObject, "portType namespace", null)) {
					if (logDebug) logger.debug("getPortTypeObject: object: " + specObject);
					return specObject;
				}
			}
		}
		if (logDebug) logger.debug("getPortTypeObject: not found");
		return null;
	}
	/**
	 * Unlike getPortTypeObject this collects all matches, and only RegistryEntry objects. An entry
	 * shared by several bindings appears once per binding.
	 */
	public static Collection<RegistryEntry> getPortTypeObjects(Service jaxrService) throws JAXRException {
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		Collection<RegistryEntry> portTypes = new ArrayList<RegistryEntry>();
		if (logDebug) logger.debug("getPortTypeObjects: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		for (ServiceBinding binding : bindings) {
			if (logDebug) logger.debug("getPortTypeObjects: specLinks " + binding + " for binding " + binding);
			Collection<SpecificationLink> specLinks = binding.getSpecificationLinks();
			for (SpecificationLink specLink : specLinks) {
				RegistryObject specObject = specLink.getSpecificationObject();
				if (specObject instanceof RegistryEntry) {
					if (JAXRBasics.isClassified(specObject, "portType namespace", null)) {
						portTypes.add((RegistryEntry)specObject);
					}
				}
			}
		}
		return portTypes;
	}
	
}
