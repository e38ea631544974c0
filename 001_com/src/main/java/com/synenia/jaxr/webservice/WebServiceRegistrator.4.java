package com.synenia.jaxr.webservice;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.webservice.WebServiceExternalLinkInfo.WsdlElinkInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Transforms WSDL data into JAXR data and persists data into the registry
 */
public class WebServiceRegistrator {

    private static final Logger logger = Logger
            .getLogger(WebServiceRegistrator.class);
    /**
     * Evaluated once when the class loads, so a log level changed at runtime does not switch the
     * debug output on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    private WebServiceAbstractAnalyzer regWsdl;

    private JAXRAccessor jaxr;

    private String description;

    private WebServiceWebDAVStore webdavStore;

    private AssociationSetter assocSetter;

    private boolean forceNew;
    private boolean updateMode;
    private String userServiceName;

    private IEventCallback eventCallback;

    private String originalFilename;

    //services in the order as to be saved at the end
    private ArrayList<Service> registeredServiceObjects;

    //present services
    private ArrayList<Service> presentServiceObjects;

    //objects to be removed
    private Collection<Key> removeObjectList;

    // table for port types and interfaces
    private WebServicePortTypes processedPortTypes;

    // create new services and retrieve present services
    private WebServiceCreator serviceCreator;

    // external link of the service(s)
    private ExternalLink extLinkWsdl;

    // analyzes Wsdl external links
    private WebServiceExternalLinkInfo importExternalLinkInfo;

    private WebServicePresentServices presentJAXRServices;

    /**
     * Records the name the locator callback returns against the callback parameters, so
     * checkUserNameFromCallback can find it later; returns null when this callback has no import
     * parameters.
     */
    static class MissingCallbackHandler extends WSDLCallbackHandlerBase {
        MissingCallbackHandler(WsdlImportFileTable importFileTable) {
            super(importFileTable);
        }

        @Override
        public String handleName(WSDLCallbackParameters callbackParameters,
                String location) {
            WsdlImportParameters wparams = getParamsForCallback();
            if (wparams != null) {
                String wsdlName = wparams.getLocatorCallback().handleName(
                        location);
                wparams.addMissingWsdlName(callbackParameters, wsdlName);
                return wsdlName;
            } else {
                return null;
            }
        }
    }

    /**
     * register ports and port types
     * @param  lcMgr               lifecycle manager
     * @param  wsdlInfo            service definition parsed from wsdl file
     * @throws JAXRException
     */
    private void prepareService(BusinessLifeCycleManager lcMgr,
            WebServiceWSDLServiceInfo wsdlInfo) throws JAXRException {

        String serviceName = wsdlInfo.getServiceNameForClassification();
        String displayServiceName = wsdlInfo.getServiceNameForObject();
        if (logDebug)
            logger.debug("prepareService: Service: " + serviceName);
        Service jaxrService = serviceCreator
                .getCreateService(displayServiceName);
        String wsdlDesc = WebServiceAnalyzer
                .getElementDocumentation(wsdlInfo.getWsdlService()
                        .getDocumentationElement());
        setDescription(description, wsdlDesc, jaxrService);
        // With forceNew the lookup is skipped, so a new service is always built even if one with
        // this name exists.
        Service jaxrPresentService = forceNew ? null : presentJAXRServices
                .getPresentService(serviceName);
        if (logDebug)
            logger.debug("present JAXR Service: " + jaxrPresentService);

        // When a present service exists, the newly created jaxrService is only passed in as the
        // holder of the new description and is never queued for saving; ports are not prepared
        // again.
        if (jaxrPresentService != null) {
            //update new WSDL version
            updateService(jaxrPresentService, jaxrService, wsdlInfo,
                    new WsdlPathes(), true);
        } else {
            classifyService(jaxrService, wsdlInfo);
            // mapping for creating the WSDL ElementNumber link
            setCurrentServiceName(serviceName);

            setCommonExternalLinks(jaxrService, false);
            setWsdlExternalLink(jaxrService);

            Collection<Port> ports = wsdlInfo.getPorts();
            if (logDebug)
                logger.debug("prepareService: number of ports: "
                        + ports.size());
            for (Port port : ports) {
                preparePort(lcMgr, port, jaxrService);
            }

            jaxrService.setProvidingOrganization(getOrganization());

            linkUsesObject(jaxrService);
            linkPackageObject(jaxrService);

            // jaxrService need to be saved last since RegistryObject associations are created
            addSaveObject(jaxrService);
            // Order matters: handleAbstractServices reads this list to exclude elinks that
            // concrete services already use.
            registeredServiceObjects.add(jaxrService);
            eventCallback(jaxrService);
        }
    }

    private Service updateService(Service jaxrPresentService,
            Service dummyService, WebServiceWSDLServiceInfo wsdlInfo,
            WsdlPathes wp, boolean rootWsdl) throws JAXRException {
        if (logDebug)
            logger.debug("updateService(): " + jaxrPresentService);
        checkIntermediate(jaxrPresentService);
        // updateMode is set only for the steps up to eventCallback and reset before the import
        // links are set.
        updateMode = true;
        // Later link creation reuses the present WSDL link instead of creating a new one.
        extLinkWsdl = getServiceEL(jaxrPresentService);
        handlePresentService(jaxrPresentService, wsdlInfo, true);
        checkDescriptionChange(jaxrPresentService, dummyService);
        verifyNewVersionBindings(jaxrPresentService);

        // URL and link changes are checked only for the root WSDL and only when the store reports
        // that the URL is to change.
        if (webdavStore.isWsdlURLToChange() && rootWsdl) {
            checkWsdlURLChanged(jaxrPresentService, wp);
            checkLinkChange(jaxrPresentService);
        }

        updateDescription(jaxrPresentService, dummyService);

        addSaveObject(jaxrPresentService);
        eventCallback(
                jaxrPresentService,
                getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_MODIFIED"));
        updateMode = false;
        setImportExternalLinks();

        registeredServiceObjects.add(jaxrPresentService);
        presentServiceObjects.add(jaxrPresentService);
        return jaxrPresentService;
    }

    private void checkIntermediate(RegistryObject regObj) throws JAXRException {
        VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
        // A higher version means the object being updated is not the latest one; this only raises
        // a warning and the update goes on.
        if (va.getHigherVersion(regObj) != null) {
            String message = getMessageUtil().getLocalizedMsg(
                    "INMJU_INTERMEDIATE_VERSION");
            eventWarning(regObj, message);
        }
    }

    // for abstract services in import mode, not yet assigned to services of port types that are not bound in all wsdl files
    private void handleUnboundPortTypes() throws JAXRException {
        BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
        Collection<WebServicePortTypeInfo> portTypeInfos = regWsdl
                .getPortTypeInfos();
        if (logDebug)
            logger.debug("handleAbstractPortTypes: number of port types: "
                    + portTypeInfos.size());
        for (WebServicePortTypeInfo portTypeInfo : portTypeInfos) {
            PortType portType = portTypeInfo.getPortType();
            if (logDebug)
                logger.debug("handleAbstractPortTypes: next PortType: "
                        + portTypeInfo.getPortTypeName());
            // Port types already bound through concrete services were handled in prepareService;
            // only unbound ones are processed here.
            if (processedPortTypes.contains(portType)) {
                continue;
            }
            WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
            RegistryObject presentPortTypeObject = wi.getInterface(portType,
                    importExternalLinkInfo.getWsdlExternalLinks());
            // A matching interface already in the registry is reused and recorded, but it is not
            // queued for saving or reported as new.
            if (presentPortTypeObject != null) {
                handlePresentPortType(portType, presentPortTypeObject);
                processedPortTypes.add(portType, presentPortTypeObject, false);
                continue;
            }

            RegistryObject portTypeObject = preparePortType(lcMgr, portType);
            processedPortTypes.add(portType, portTypeObject, false);
            eventCallback(portTypeObject);
            // store portType as almost last
            addSaveObject(portTypeObject);

        }
    }

    private void prepareAbstractPresentService() throws JAXRException {
        WebServiceWebDAVFileSet fileSet = regWsdl.getWebdavFileSet();
        WebServiceWebDAVWSDLFile rootWsdl = fileSet.getRootWsdl();
        WebServiceWSDLFileInfo rootInfo = rootWsdl.getWsdlFileinfo();
        if (logDebug)
            logger.debug("prepareAbstractPresentService(): root wsdl "
                    + rootWsdl + "\ninfo: " + rootInfo);
        // userServiceName must not be null; an empty string keeps the name taken from the WSDL.
        if (userServiceName.length() > 0) {
            rootInfo.setUserDefinedName(userServiceName);
        }
        Service presentService = presentJAXRServices.getAttachedService();
        if (presentService == null) {
            // no present services attached yet check whether version exists
            presentJAXRServices.checkAndSetPresentService(rootInfo,
                    getOrganization());
        } else {
            // An attached service means a new version may be needed; its classification name marks
            // the root info as present.
            checkCreateVersion(rootInfo, presentService);
            rootInfo
                    .setPresent(WebServiceRegistrator
                            .getServiceNameClassification(presentService));
        }
    }

    // for abstract services in import mode
    private void prepareAbstractService() throws JAXRException {
        WebServiceWebDAVFileSet fileSet = regWsdl.getWebdavFileSet();
        WebServiceWebDAVWSDLFile rootWsdl = fileSet.getRootWsdl();
        Service presentService = presentJAXRServices
                .getFirstPresentService();
        if (logDebug)
            logger.debug("prepareAbstractService(): present service: "
                    + presentService);
        if (presentService != null) {
            extLinkWsdl = getServiceEL(presentService);
            // A present service without a WSDL link gets the common and WSDL links added;
            // otherwise its link is kept and only the URL may change.
            if (extLinkWsdl == null) {
                setCommonExternalLinks(presentService, false);
                setWsdlExternalLink(presentService);
            } else {
                if (webdavStore.isWsdlURLToChange()) {
                    //reverse engineering , import location not known
                    checkWsdlURLChanged(presentService, new WsdlPathes());
                }
                setImportExternalLinks();
            }
        } else {
            // No present service: reuse an existing elink for the root file, then set the common
            // links without a service.
            checkOldAbstractElink(rootWsdl);
            setCommonExternalLinks(null, false);
        }
    }

    /*
     * try to find a present external link for the root wsdl file
     * set this link if it is not refererenced by a Service instance
     */
    private void checkOldAbstractElink(WebServiceWebDAVWSDLFile rootWsdl)
            throws JAXRException {
        if (logDebug)
            logger.debug("checkOldAbstractElink(): name ["
                    + rootWsdl.getLocalName() + "] namespace ["
                    + rootWsdl.getNamespace() + "]");
        WebServiceElinkLocator wsdlElinkLocator = new WebServiceOldElinkLocator(
                jaxr, rootWsdl);
        ExternalLink wsdlElink = wsdlElinkLocator.getPresentElink(rootWsdl
                .getNamespace(), rootWsdl.getLocalName());
        if (wsdlElink != null) {
            ExternalLinkReferences elinkRefs = new ExternalLinkReferences();
            // An elink that any service already references is not reused, and extLinkWsdl then
            // stays null.
            if (!elinkRefs.getServiceReferencers(wsdlElink).isEmpty()) {
                wsdlElink = null;
            }
        }
        if (logDebug)
            logger.debug("checkOldAbstractElink(): found elink: " + wsdlElink);

        //for the basic ELink creation
        extLinkWsdl = wsdlElink;
    }

    private void verifyAbstractServiceNames()
            throws WSDLMissingDataCallbackException {
        if (logDebug)
            logger.debug("verifyAbstractServiceNames()");

        Set<WebServiceWebDAVFile> fileSet = regWsdl.getWebdavFileSet();
        Collection<WebServiceWSDLFileInfo> abstractInfos = new ArrayList<WebServiceWSDLFileInfo>();
        // simple check whether names of different services are identical
        for (WebServiceWebDAVFile file : fileSet) {
            if (file instanceof WebServiceWebDAVWSDLFile) {
                WebServiceWebDAVWSDLFile wsdlFile = (WebServiceWebDAVWSDLFile) file;
                WebServiceWSDLFileInfo wsdlInfo = wsdlFile.getWsdlFileinfo();
                if (logDebug)
                    logger
                            .debug("verifyAbstractServiceNames() for "
                                    + wsdlInfo + ", new object name: |"
                                    + wsdlFile.getNewObjectName()
                                    + "| exists: "
                                    + wsdlFile.isToKeepInWebdav());

                // An empty new object name keeps the name from the WSDL.
                if (wsdlFile.getNewObjectName().length() > 0) {
                    wsdlInfo.setUserDefinedName(wsdlFile.getNewObjectName());
                }

                if (!wsdlInfo.isConcreteService()) {
                    // A duplicate is found through equals of the file info, and it only fails when
                    // it has a non-empty name. This throws an unchecked IllegalArgumentException,
                    // not the declared callback exception.
                    if (abstractInfos.contains(wsdlInfo)
                            && wsdlInfo.getServiceNameForClassification()
                                    .length() > 0) {
                        String message = getMessageUtil().getLocalizedMsg(
                                "INMJU_WSDL_AMBIGUOUS_NAME",
                                wsdlInfo.getServiceNameForClassification());
                        throw new IllegalArgumentException(message);
                    }
                    abstractInfos.add(wsdlInfo);
                    // Files already present or kept in WebDAV keep their names; only the other
                    // files need a name.
                    if (!wsdlInfo.isPresent() && !wsdlFile.isToKeepInWebdav()) {
                        // check for user defined name from callback
                        String origWsdlUri = wsdlFile.getAbsoluteFileURI();
                        checkUserNameFromCallback(wsdlInfo, origWsdlUri);

                        // Still unnamed after the callback lookup: a file to be created new takes
                        // its name from a service that references it, and any other file asks the
                        // callback.
                        if (wsdlInfo.getServiceNameForObject().length() == 0) {
                            if (wsdlFile.isToCreateNew()) {
                                setOrigServiceName(wsdlFile);
                            } else {
                                handleWsdlNameMissing(wsdlFile, origWsdlUri);
                            }
                        }
                    }
                }
            }
        }
        if (logDebug)
            logger.debug("verifyAbstractServiceNames() end");
    }

    // try to get to a service name for an abstract service with missing documentation
    private void handleWsdlNameMissing(WebServiceWebDAVWSDLFile wsdlFile,
            String origWsdlUri) throws WSDLMissingDataCallbackException {
        String location;
        // For the root file the local part of the original file name is preferred when it is
        // known.
        if (wsdlFile.isRoot() && originalFilename != null) {
            location = WebServiceFileUtils.getLocalFilename(originalFilename);
        } else {
            location = wsdlFile.getLocalName();
        }
        if (logDebug)
            logger.debug("handleWsdlNameMissing() location: " + location);
        String message = getMessageUtil().getLocalizedMsg(
                "INMJU_WSDL_FILENAME_MISSING", location);
        WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(
                1, location, wsdlFile
                        .getNamespace());
        callbackParameters.setImportPath(origWsdlUri);
        if (logDebug)
            logger
                    .debug("handleWsdlNameMissing(): create WSDLCallbackException(MISSNAME) with:\n"
                            + callbackParameters);

        MissingCallbackHandler callback = new MissingCallbackHandler(regWsdl
                .getWsdlImportFileTable());
        String userName = callback.handleName(callbackParameters, location);
        // A null name means no callback answered, and the exception hands the callback parameters
        // to the caller.
        if (userName == null) {
            throw new WSDLMissingDataCallbackException(callbackParameters,
                    message);
        }
        // Re-reads the stored name by origWsdlUri. It takes effect only if the handler stored it
        // under that URI, which the import path set above provides.
        checkUserNameFromCallback(wsdlFile.getWsdlFileinfo(), origWsdlUri);
    }

    private void setOrigServiceName(WebServiceWebDAVWSDLFile wsdlFile) {
        // Falls back to "unknown" when there is no elink, no referencing service, or the query
        // fails. When several services reference the link, the first one the collection returns
        // wins.
        String name = "unknown";
        ExternalLink elink;
        try {
            elink = getExternalLink(jaxr.getQMgr(), wsdlFile.getOrigURI());
            if (elink != null) {
                ExternalLinkReferences elref = new ExternalLinkReferences();
                Collection<Service> refServices = elref
                        .getServiceReferencers(elink);
                if (!refServices.isEmpty()) {
                    Service refService = refServices.iterator().next();
                    name = JAXRBasics.getJAXRObjectName(refService);
                }
            }
        } catch (JAXRException e) {
            // The failure is only logged, so name resolution never stops on a query error.
            logger.warn("handleWsdlNameMissing: unexpected exception " + e);
        }
        wsdlFile.getWsdlFileinfo().setUserDefinedName(name);
    }

    private void checkUserNameFromCallback(WebServiceWSDLFileInfo wsdlInfo,
            String origWsdlUri) {
        // Only WsdlImportParameters tables hold names supplied by callbacks; any other table
        // leaves the info unchanged.
        if (regWsdl.getWsdlImportFileTable() instanceof WsdlImportParameters) {
            WsdlImportParameters wip = (WsdlImportParameters) regWsdl
                    .getWsdlImportFileTable();
            String userWsdlName = wip.getMissingWsdlName(origWsdlUri);
            if (userWsdlName != null) {
                wsdlInfo.setUserDefinedName(userWsdlName);
            }
        }
    }

    // process WSDL services within a set of WSDL files
    private void handleAbstractServices() throws JAXRException {
        // Runs first so processedPortTypes holds every interface before abstract services are
        // linked to them.
        handleUnboundPortTypes();

        Collection<WsdlElinkInfo> wsdlElinkInfos = importExternalLinkInfo
                .getWsdlElinkInfo();
        Collection<ExternalLink> serviceElinks = presentJAXRServices
                .getServiceExternalLinks(); // concrete services from webdav
        if (logDebug)
            logger.debug("handleAbstractServices: number of wsdl elinks: "
                    + wsdlElinkInfos.size());
        if (logDebug)
            logger.debug("handleAbstractServices: number of service elinks: "
                    + serviceElinks.size());
        //registered services contain the services of wsdl files with service description
        for (Service concreteService : registeredServiceObjects) {
            ExternalLink serviceEL = getServiceEL(concreteService);
            Iterator<WsdlElinkInfo> wsdliter = wsdlElinkInfos.iterator();
            while (wsdliter.hasNext()) {
                WsdlElinkInfo wsdlElinkInfo = wsdliter.next();
                if (wsdlElinkInfo.getElink().equals(serviceEL)) {
                    // The break must follow remove at once, because advancing this iterator after
                    // Collection.remove can throw ConcurrentModificationException; at most one
                    // entry is dropped per service.
                    wsdlElinkInfos.remove(wsdlElinkInfo);
                    break;
                }
            }
        }

        for (WsdlElinkInfo wsdlElinkInfo : wsdlElinkInfos) {
            if (!wsdlElinkInfo.getFile().isToBeIgnored()) {
                // forceNew creates a new abstract service even when present services exist.
                if (wsdlElinkInfo.getPresentServices().isEmpty() || forceNew) {
                    createAbstractService(wsdlElinkInfo);
                } else {
                    updateAbstractService(wsdlElinkInfo);
                }
            }
        }
    }

    private void updateAbstractPortTypes(Service abstractService)
            throws JAXRException {
        WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
        Collection<RegistryEntry> presentInterfaces = wi
                .getInterfaces(abstractService);
        Collection<RegistryObject> processedInterfaces = processedPortTypes
                .getInterfaces(); //all interfaces contained in the set of abstract files
        if (logDebug)
            logger.debug("updateAbstractPortTypes() number of present interfaces: "
                    + presentInterfaces.size()
                    + ", processed: "
                    + processedInterfaces.size());
        // Present interfaces that are no longer in the processed file set are queued for removal
        // together with their operations.
        presentInterfaces.removeAll(processedInterfaces);
        for (RegistryEntry pi : presentInterfaces) {
            if (logDebug)
                logger.debug("updateAbstractPortTypes() remove Interface: "
                        + pi);
            removeObjectList.add(pi.getKey());
            Collection<RegistryObject> operations = WebServiceOperation
                    .getOperations(jaxr.getQMgr(), pi);
            for (RegistryObject operation : operations) {
                removeObjectList.add(operation.getKey());
            }
        }
    }

    private void createAbstractService(WsdlElinkInfo wsdlElinkInfo)
            throws JAXRException {
        WebServiceWebDAVWSDLFile webdavFile = wsdlElinkInfo.getFile();
        String serviceName = webdavFile.getWsdlFileinfo()
                .getServiceNameForObject();
        Service abstractService = webdavFile.getAndCreateResourceObject(
                jaxr.getLCMgr(), serviceName);
        ExternalLink abstractElink = wsdlElinkInfo.getElink();
        if (logDebug)
            logger.debug("createAbstractService(): name [" + serviceName
                    + "], abstractElink: "
                    + JAXRBasics.getJAXRObjectName(abstractElink));
        setDescription(description, null, abstractService);
        classifyService(abstractService, webdavFile.getWsdlFileinfo());
        setCommonExternalLinks(abstractService, false);
        // The abstract service gets its own WSDL elink in addition to the common links.
        abstractService.addExternalLink(abstractElink);
        abstractService.setProvidingOrganization(getOrganization());
        // The modified interfaces are queued here, before the service itself, which keeps the
        // service after its associations (see prepareService).
        linkAbstractService(abstractService, abstractElink);
        addSaveObject(abstractService);
        registeredServiceObjects.add(abstractService);
        eventCallback(abstractService);
    }

    private void linkAbstractService(Service abstractService,
            ExternalLink abstractElink) throws JAXRException {
        if (logDebug)
            logger.debug("linkAbstractService() :" + abstractService);
        Collection<RegistryObject> modifiedInterfaces = WebServiceAbstractServiceUtil
                .linkInterfaces(abstractService, abstractElink,
                        processedPortTypes.getInterfaces(), assocSetter);
        for (RegistryObject regObj : modifiedInterfaces) {
            addSaveObject(regObj);
        }
    }

    // update present service in abstract interface mode
    private void updateAbstractService(WsdlElinkInfo wsdlElinkInfo)
            throws JAXRException {
        WebServiceWebDAVWSDLFile webdavFile = wsdlElinkInfo.getFile();
        if (logDebug)
            logger.debug("updateAbstractService(): " + wsdlElinkInfo);

        // Reused files are skipped completely, so they are neither saved nor added to the service
        // lists.
        if (!webdavFile.isReused()) {
            Service presentService = wsdlElinkInfo.getPresentService();
            WebServiceWSDLServiceInfo dummyWsdlInfo = new WebServiceWSDLServiceInfo(
                    webdavFile.getWsdlFileinfo());
            checkIntermediate(presentService);
            handlePresentService(presentService, dummyWsdlInfo, false);
            verifyNewVersionBindings(presentService);

            // Unlike updateService, the root file here checks URL and link changes without asking
            // isWsdlURLToChange.
            if (wsdlElinkInfo.isRoot()) {
                WsdlPathes w = new WsdlPathes();
                checkWsdlURLChanged(presentService, w);
                checkLinkChange(presentService);
            } else {
                // else problem: here we should use the WSDL file info not from ElinkInfo but from presentService
                ExternalLink presentElink = getServiceEL(presentService);
                if (presentElink != null
                        && !presentElink.equals(wsdlElinkInfo.getElink())) {
                    if (logDebug)
                        logger
                                .debug("updateAbstractService(): exchange elinks present: "
                                        + presentElink);
                    changeAbstractServiceElink(presentService, wsdlElinkInfo);
                }
            }
            // A throwaway service with an empty name only carries the new description into
            // updateDescription and is never saved.
            Service dummyService = jaxr.getLCMgr().createService("");
            setDescription(description, null, dummyService);
            updateDescription(presentService, dummyService);

            addSaveObject(presentService);
            eventCallback(presentService, getMessageUtil().getLocalizedMsg(
                    "INMJU_WSDL_LOG_MODIFIED"));
            registeredServiceObjects.add(presentService);
            presentServiceObjects.add(presentService);
            // Reads the elink again, because it may have been exchanged above.
            linkAbstractService(presentService,
                    getServiceEL(presentService)); // only present ELink
        }
        if (logDebug)
            logger.debug("updateAbstractService(): end");
    }

}
