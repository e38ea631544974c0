package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.message.MessageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Collect present services: with same name and namespace.
 * There can be several inherited or especially several virtual services.
 */
public class WebServicePresentServices {

    private static final Logger logger = Logger.getLogger(WebServicePresentServices.class);
    /**
     * Evaluated once when the class loads, so later log level changes are not seen here.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    private JAXRAccessor jaxr;
    private MessageUtil messageUtil;
    // analyzed WSDLs
    private WebServiceAbstractAnalyzer wsdlAnalyzer;
    // present services: with same business and service type
    // mapping - service name - present service
    private Map<String, Service> presentServices;
    // true => ignore present service (if exists)
    private boolean forceNew;
    // name of attached service (if exists)
    private String attachName;
    
    /**
     * Constructor.
     *
     * @param jaxr        JAXR accessor
     * @param wsdlAnalyzer  analyzed WSDLs
     * @param forceNew    true => ignore present service (if exists)
     */
    public WebServicePresentServices(JAXRAccessor jaxr,
                                     WebServiceAbstractAnalyzer wsdlAnalyzer, 
                                     boolean forceNew) {
        this.jaxr = jaxr;
        this.messageUtil = null;
        this.wsdlAnalyzer = wsdlAnalyzer;
        this.forceNew = forceNew;
        // Keyed by service name, so a later put for the same name replaces the earlier service. As
        // a HashMap, its iteration order is not the order of adding.
        presentServices = new HashMap<String, Service>();
        // attachName not set: new service shall be created!
        attachName = null;
    }

    /**
     * Lazy initialization of message util.
     *
     * @return message util
     */
    private MessageUtil getMessageUtil() {
        // Created on first use, so code paths that raise no message never build one.
        if (messageUtil == null) {
            messageUtil = new MessageUtil(jaxr);
        }
        return messageUtil;
    }
    
    /**
     * Return WSDL analyzer.
     *
     * @return WSDL analyzer for single or multi service import
     */
    public WebServiceAbstractAnalyzer getAnalyzer() {
        return wsdlAnalyzer;
    }
    
    /**
     * Add present service.
     * 
     * @param serviceName the service name
     * @param service     present service
     */
    public void add(String serviceName, Service service) {
        presentServices.put(serviceName, service);
    }

    /**
     * Remove present service.
     *
     * @param service     present service
     */
    public void remove(Service service) {
        // Stops after the first matching entry, which also keeps the removal from disturbing the
        // running iteration. Only one mapping is removed, even if the service is stored under
        // several names.
        for (Map.Entry entry : presentServices.entrySet()) {
            if (entry.getValue().equals(service)) {
                presentServices.remove(entry.getKey());
                return;
            }
        }
    }

    /**
     * Add attached service.
     * 
     * @param serviceName the service name
     * @param service     present service
     */
    public void addAttach(String serviceName, Service service) {
        // The attached name governs later lookups: checkAndSetPresentService skips the search for
        // it, and addService accepts only versions of its service.
        this.attachName = serviceName;
        presentServices.put(serviceName, service);
    }

    /**
     * Return present services map.
     * 
     * @return  map
     */
    public Map<String, Service> getPresentServices() {
        return presentServices;
    }
        
    /**
     * Get service external links.
     * 
     * @return     service elinks
     * @throws JAXRException
     */
    public Collection<ExternalLink> getServiceExternalLinks() throws JAXRException {
        // A set, so services sharing one WSDL elink yield it once. Services without an elink
        // contribute nothing.
        Collection<ExternalLink> elinks = new HashSet<ExternalLink>();
        for (Service presentService : presentServices.values()) {
            // service without elink is possible
            ExternalLink elink = WebServiceRegistrator.getServiceEL(presentService);
            if (elink != null) {
                elinks.add(elink);
            }
        }
        return elinks;
    }

    /**
     * Return present service from the table.
     * 
     * @param serviceName the service name
     * @return    present service for given <code>serviceName</code>
     */
    public Service getPresentService(String serviceName) {
        return presentServices.get(serviceName);
    }

    /**
     * Return present service from the table with given WSDL (service) elink.
     * 
     * @param elink      elink wanted
     * @return     present service with given elink
     * @throws JAXRException
     */
    public Service getPresentService(ExternalLink elink) throws JAXRException {
        // check all present services for given elink
        for (Service presentService : presentServices.values()) {
            ExternalLink serviceElink = WebServiceRegistrator.getServiceEL(presentService);
            // Returns the first match in map order. Null if no present service has the given
            // elink.
            if (serviceElink != null && serviceElink.equals(elink)) {
                return presentService;
            }
        }
        return null;
    }

    /**
     * Return first present service from the list.
     * 
     * @return    present service (from list) or <code>null</code>
     */
    public Service getFirstPresentService() {
        // "First" is whatever the HashMap yields first. With forceNew set, the present services
        // are ignored and null is returned even when the map is filled.
        if (! presentServices.isEmpty() && ! forceNew) {
            return presentServices.values().iterator().next();
        }
        return null;
    }

    /**
     * Return name of attached service.
     *
     * @return  attach service name (or <code>null</code> if not set)
     */
    public String getAttachName() {
        return attachName;
    }

    public Service getAttachedService() {
        String name = getAttachName();
        return name == null ? null : presentServices.get(name);
    }

    /**
     * Check and (try to) set present services.
     * 
     * @param organization    organization
     * @param isVirt          is virtual service flag
     * @param wsdlInfos       WSDL infos: several virtual or local WSDL file infos are possible
     * @throws JAXRException  exception
     */
    public void checkAndSetPresentServices(Organization organization,
                                           boolean isVirt,
                                           Collection<? extends WebServiceWSDLAbstractInfo> wsdlInfos) 
                                           throws JAXRException {
        if (logDebug) {
            logger.debug("checkAndSetPresentServices: org: "
                    + JAXRBasics.getJAXRObjectName(organization)
                    + " virt: " + isVirt);
        }
        // collect WSDL service names for later matching
        Collection<String> wsdlServiceNames = new ArrayList<String>();
        // Names are collected for every info, including an attached one that is not searched
        // again.
        for (WebServiceWSDLAbstractInfo wsdlInfo : wsdlInfos) {
            wsdlServiceNames.add(wsdlInfo.getServiceNameForClassification());
            checkAndSetPresentService(wsdlInfo, organization, isVirt);
        }
        if (logDebug) {
            logger.debug("checkAndSetPresentServices: number of present services: "
                    + presentServices.size());
        }
        // check whether all services in the wsdl should be there!
        checkMatchingServices(wsdlServiceNames);
    }

    /**
     * Check and (try to) set present service.
     * 
     * @param wsdlInfo        WSDL info
     * @param organization    publisher organization
     * @param isVirt          is virtual service?
     * @throws JAXRException  exception
     */
    public void checkAndSetPresentService(WebServiceWSDLAbstractInfo wsdlInfo, 
                                          Organization organization, 
                                          boolean isVirt)
                                          throws JAXRException {
        String serviceName = wsdlInfo.getServiceNameForClassification();
        String namespace  = wsdlInfo.getServiceNamespace();
        if (logDebug) {
            logger.debug("checkAndSetPresentServices: next service name: "
                    + serviceName + ", namespace: " + namespace + ", virt: " + isVirt);
        }
        // if service was attached then nothing can be done!
        if (! isAttached(serviceName)) {
            // find service with same local name and namespace
            WebServiceFindByClassification serviceFinder =
                    new WebServiceFindByClassification(jaxr);
            Collection<Service> jaxrServices =
                    serviceFinder.findServicesByNamespace(serviceName, namespace);
            for (Service jaxrService : jaxrServices) {
                Organization providingOrg = jaxrService.getProvidingOrganization();
                if (logDebug) {
                    logger.debug("checkAndSetPresentServices: next service: " + jaxrService
                            + ", org: " + JAXRBasics.getJAXRObjectName(providingOrg));
                }
                // Services without a providing organization are skipped.
                if (providingOrg != null) {
                    String providingOrgKey = providingOrg.getKey().getId();
                    // A virtual import accepts only virtual services, and a local import accepts
                    // only non-virtual ones.
                    boolean isVirtualService = WebServiceRegistrator.isVirtualService(jaxrService);
                    // check service type + organization
                    boolean serviceTypeMatch = (isVirt && isVirtualService)
                            || (! isVirt && ! isVirtualService);
                    // add only service with same organization
                    if (serviceTypeMatch && providingOrgKey.equals(organization.getKey().getId())) {
                        addService(jaxrService, serviceName);
                    }
                }
            }
            // Called once per searched name even when nothing matched, so subclasses can choose
            // among the candidates they remembered.
            addFinal(serviceName);
        }
    }

    /**
     * Check whether service already attached.
     *
     * @param serviceName service to be checked for attach
     * @return True if given service already attached
     */
    private boolean isAttached(String serviceName) {
        // False when no service is attached, since equals(null) is false.
        return serviceName.equals(getAttachName());
    }

    /**
     * Check and (try to) set present service.
     * 
     * @param wsdlInfo      WSDL info
     * @param organization  publisher organization
     * @throws JAXRException exception
     */
    public void checkAndSetPresentService(WebServiceWSDLFileInfo wsdlInfo, 
                                          Organization organization)
                                          throws JAXRException {
        // Delegates as a non-virtual import.
        checkAndSetPresentService(wsdlInfo, organization, false);
    }

    /**
     * Check that all services of the registered WSDL of the first
     * present service are contained in the given WSDL service names.
     * Errors while parsing the registered WSDL are only logged.
     *
     * @param wsdlServiceNames service names of the current WSDL
     * @throws JAXRException  exception if a registered service
     *    is not contained in the given service names
     */
    private void checkMatchingServices(Collection<String> wsdlServiceNames)
                         throws JAXRException {
        // only first present service is checked
        if (! presentServices.isEmpty() && ! forceNew) {
            // Only one registered WSDL is parsed. With several present services, which one is
            // checked depends on map order.
            Iterator iterJAXRService = presentServices.values().iterator();
            Service firstJaxrService = 
                    (Service) iterJAXRService.next();
            // present WSDL file
            String wsdlURI = WebServiceRegistrator.getServiceURI(firstJaxrService);
            // A present service without a WSDL URI skips the check.
            if (wsdlURI != null) {
                try {
                    // parse present WSDL
                    WebServiceWSDLParser wsdlParser = new WebServiceWSDLParser(
                            jaxr, wsdlURI, jaxr.getUser(), jaxr.getPassword());
                    wsdlParser.parse();
                    Collection<String> registeredServiceNames = wsdlParser.getServiceNames();
                    for (String registeredServiceName : registeredServiceNames) {
                        // Only registered names missing from the new WSDL fail. Extra services in
                        // the new WSDL are allowed.
                        if (! wsdlServiceNames.contains(registeredServiceName)) {
                            // different service not found => Error!
                            String message = getMessageUtil()
                                    .getLocalizedMsg("INMJU_SERVICE_NOTPRES", registeredServiceName);
                            throw new WebServiceMismatchException(message, 3);
                        }
                    }
                } catch (WebServiceMismatchException e) {
                    // Rethrown before the general catch, so a mismatch is not logged and skipped
                    // like a parse failure.
                    throw e;
                } catch (Exception e) {
                    // present WSDL could not be parsed (=> skip)
                    logger.warn("Exception during WebServiceWSDLParser: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Add given present service to present services map.
     * A different service for the attached service name is only
     * accepted if it is a version of the present service.
     *
     * @param jaxrService  next possible service
     * @param serviceName  matching service name (from given jaxr-service)
     * @throws JAXRException  exception
     */
    protected void addService(Service jaxrService, String serviceName) throws JAXRException {
        Service presentService = presentServices.get(serviceName);
        // Replacement by a different service is restricted only for the attached name. For other
        // names, the last service found replaces the earlier one.
        if (presentService != null
                && ! presentService.equals(jaxrService)
                && serviceName.equals(getAttachName())) {
            // only versions of same present service are OK
            VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
            Collection allVersions = va.getAllVersions(jaxrService);
            // service not contained in all versions => mismatch
            if (! allVersions.contains(presentService)) {
                // The message depends on whether both services have the same providing
                // organization.
                String msg = (presentService.getProvidingOrganization())
                        .equals(jaxrService.getProvidingOrganization())
                        ? getMessageUtil().getLocalizedMsg("INMJU_WSDL_SERVICE_ALRPRES", serviceName)
                        : getMessageUtil().getLocalizedMsg("INMJU_SERVICE_ORG_MISMATCH", serviceName,
                                JAXRBasics.getJAXRObjectName (presentService.getProvidingOrganization()));
                throw new WebServiceMismatchException(msg, 1);
            }
        } else {
            add(serviceName, jaxrService);
        }
    }

    /**
     * Called after all found services for the given name were checked.
     *
     * @param serviceName name of latest present service
     */
    protected void addFinal(String serviceName) {
    }

    /**
     * Check product classification.
     * 
     * @param productConcept    checked product concept
     * @throws JAXRException    exception
     */
    public void checkProductClassification(Concept productConcept)
            throws JAXRException {
        if (logDebug) {
            logger.debug("checkProductClassification: concept: " + productConcept);
        }
        // Every analyzed service is checked against all registered services with the same name and
        // namespace, regardless of organization or service type.
        Collection<WebServiceWSDLServiceInfo> wsdlInfos = getAnalyzer().getServiceInfos();
        for (WebServiceWSDLServiceInfo wsdlInfo : wsdlInfos) {
            String serviceName = wsdlInfo.getServiceNameForClassification();
            String nameSpace  = wsdlInfo.getServiceNamespace();
            if (logDebug) {
                logger.debug("checkProductClassification: next service name: "
                        + serviceName + ", namespace: " + nameSpace);
            }

            // find service with same local name and namespace
            WebServiceFindByClassification serviceFinder =
                    new WebServiceFindByClassification(jaxr);
            Collection<Service> jaxrServices =
                    serviceFinder.findServicesByNamespace(serviceName, nameSpace);
            for (Service jaxrService : jaxrServices) {
                // check product classification
                Concept productClassifPresent =
                        WebServiceRegistrator.getProductClassification(jaxrService);
                // Both unclassified, or both with the same concept, passes. An expected product
                // that is absent, or a different product that is present, throws on the first such
                // service.
                if (productConcept != null && productClassifPresent == null) {
                    // present service without product classification
                    String message = getMessageUtil()
                            .getLocalizedMsg("INMJU_PRODUCT_MISMATCH",
                                             serviceName);
                    throw new WebServiceMismatchException(message, 2);
                } else if (productClassifPresent != null
                        && (productConcept == null
                                || ! productClassifPresent.equals(productConcept))) {
                    // present service with different product classification
                    String message = getMessageUtil()
                            .getLocalizedMsg("INMJU_PRODUCT_CL_MISMATCH",
                                             serviceName,
                                             JAXRBasics.getJAXRObjectName(productClassifPresent),
                                             JAXRBasics.getJAXRObjectName(productConcept));
                    throw new WebServiceMismatchException(message, 2);
                }
            }
        }
    }

    /**
     * Collect the file nodes of the first present service,
     * from the analyzer if initialized, otherwise loaded from the registry.
     *
     * @return all nodes of the present service
     * @throws Exception exception
      */
    public Collection<WebServiceRefNode> collectPresentNodes()
           throws Exception {
        Collection<WebServiceRefNode> presentNodes = new ArrayList<WebServiceRefNode> ();
        Collection<Service> services = presentServices.values();
        // An empty map yields an empty collection.
        if (! services.isEmpty()) {
            Service presentService = services.iterator().next();
            if (logDebug) {
                logger.debug("collectPresentElinks(): for service: "
                        + JAXRBasics.getJAXRVersionedObjectName(presentService));
            }
            // get or create the WSDL node tree
            Collection<WebServiceRefNode> allNodes = getNodesFromAnalyzer();
            // When the analyzer has no initialized tree, the tree is loaded from the registry
            // rooted at the service key.
            if (allNodes == null) {
                // create new node tree with loading all files
                WebServiceElinkReferences elinkRef =
                        new WebServiceElinkReferences(jaxr, null);
                elinkRef.setRootNode(presentService.getKey().getId());
                allNodes = elinkRef.getAllNodes();
            }
            // forceNew: remove root node from collection
            if (forceNew) {
                ExternalLink topWsdl = WebServiceRegistrator.getServiceEL(presentService);
                // Removing inside the loop works only because the loop breaks right after. Only
                // the first node with the service's WSDL elink is dropped.
                for (WebServiceRefNode node : allNodes) {
                    ExternalLink nodeElink = node.getNode().getExternalLink();
                    if (topWsdl != null && nodeElink != null && topWsdl.equals(nodeElink)) {                    
                        // delete this node
                        allNodes.remove(node);
                        break;
                    }
                }
            }
            presentNodes = allNodes;
        }
        return presentNodes;
    }

    /**
     * Returns null, not an empty collection, to tell the caller to load the tree itself.
     */
    private Collection<WebServiceRefNode> getNodesFromAnalyzer() {
        if (getAnalyzer().getWsdlImportFileTable() != null) {
            WebServiceElinkReferences elinkRefs = getAnalyzer().getWsdlImportFileTable().getElinkReferences();
            if (elinkRefs.isInitialized()) {
                return elinkRefs.getAllNodes();
            }
        }
        return null;
    }
}
