package com.synenia.jaxr.webservice;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.TimeMeasurement;
import com.synenia.jaxr.common.VersioningContext;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.importexport.ExportException;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.schema.SchemaClassification;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceRegistrator {
	private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
	private static final boolean logDebug = logger.isDebugEnabled();
	private WebServiceAbstractAnalyzer regWsdl;
	private JAXRAccessor jaxr;
	private Organization submittingOrganization;
	private String userVersion;
	private WebServiceConceptSetter conceptSetter;
	private WebServiceWebDAVStore webdavStore;
	private AssociationSetter assocSetter;
	private boolean usesObjectNotRegistered;
	private boolean checkProductClassification;
	private boolean virtualService;
	private boolean importFilesInOneFolder;
	private boolean onlyStoreXSD;
	private String userServiceName;
	private String userSchemaName;
	private javax.xml.registry.infomodel.RegistryObject usesObject;
	private RegistryObject usedObject;
	private RegistryPackage packageObject;
	private String packageName;
	private String webDAVBase;
	private String webDAVFolder;
	private String webDAVRootXSDFilename;
	private IEventCallback eventCallback;
	private String originalFilename;
	private boolean createVersion;
	private ArrayList<Service> presentServiceObjects;
	private ArrayList<RegistryObject> saveObjectList;
	private Collection<Key> removeObjectList;
	private Collection<RegistryObject> newVersionObjects;
	private WebServiceCreator serviceCreator;
	private ExternalLink extLinkWsdl1;
	private HashSet<String> removeWsdl;
	private String wsdlAccessUser = null;
	private String wsdlAccessPassword = null;
	private WebServicePresentServices presentJAXRServices;
	private boolean generateNamespaceInPath;

	private void setAttachInFilelist(ExternalLink wsdlElink, String namespace) throws JAXRException{
		// Only for a root WSDL that refers to an abstract service only. A temporary attach map
		// builds the entry linked to the root file.
		if (regWsdl.isOnlyAbstractService() && wsdlElink != null){
			// root wsdl references an abstract service
			WebServiceSchemaAttachMap dummyMap = new WebServiceSchemaAttachMap(regWsdl.getWsdlImportFileTable());
			dummyMap.addAbstractService(wsdlElink,wsdlElink.getExternalURI(),namespace);
			WebServiceWebDAVWSDLFile rootWsdl = regWsdl.getWebdavFileSet().getRootWsdl();
			WebServiceSchemaAttachMap.AttachEntry attachEntry = dummyMap.getEntry(wsdlElink);
			attachEntry.setCreateVersion(createVersion);
			rootWsdl.linkAttach(regWsdl.getWsdlImportFileTable(),attachEntry);
			rootWsdl.getAttach().setAttachLocalName(attachEntry.getLocalName());
			rootWsdl.getAttach().setAttachNamespace(namespace);
			
		}
			
	}
	
	
	private void checkOverwites() throws JAXRException {
		WebServiceOverwriteCheck chk = new WebServiceOverwriteCheck(regWsdl.getWsdlImportFileTable());
		// The first conflicting attached file aborts the registration with mismatch code 5.
		WebServiceWebDAVFile conflictingAttachFile = chk.check(regWsdl.getWebdavFileSet(),createVersion);
		if (conflictingAttachFile != null){
			String type = getMessageUtil().getLocalizedMsg(conflictingAttachFile.getTypeMessageId());
			String name = conflictingAttachFile.getAttach().getAttachLocalName();
			String id = conflictingAttachFile.getAttach().getAttachId();
			String message = getMessageUtil().getLocalizedMsg("INMJU_ATTACHED_REFERENCED",type,name,id);
			throw new WebServiceMismatchException(message,5);
		}
	}


	private boolean containsServiceName(Collection<WebServiceWSDLServiceInfo> wsdlInfos, String attachServiceName) {
		/**
		 * Check, whether there is a WSDL service info out of the collection wsdlInfos, which matches the  attachServiceName.
		 * return true, if yes.
		 */
		StringTokenizer st = new StringTokenizer(attachServiceName, " ", false);
		StringBuilder attachServiceNameNoSpaces = new StringBuilder();
		while (st.hasMoreElements()) {
			attachServiceNameNoSpaces.append(st.nextElement());
		}
		Iterator<WebServiceWSDLServiceInfo> iter = wsdlInfos.iterator();
		while (iter.hasNext()){
			WebServiceWSDLServiceInfo wsdlInfo = iter.next();
			String wsdlServiceName = wsdlInfo.getServiceNameForClassification();
			// A match on either the raw name or the name with spaces removed counts, so "My
			// Service" matches a WSDL service named "MyService". Only the space character is
			// stripped; tabs and other whitespace stay.
			if (wsdlServiceName.equals(attachServiceName) || wsdlServiceName.equals(attachServiceNameNoSpaces.toString())) {
				return true;
			}
		}
		return false;
	}


	private void checkServiceRegistered(Collection<WebServiceWSDLServiceInfo> wsdlServices) throws JAXRException {
		// Local WSDL access has nowhere to store files without a WebDAV base.
		if (regWsdl.isLocalAccess() && webDAVBase == null) {
			throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_NO_WEBDAVBASE"));
		}
		// The product classification check runs before present services are collected, so a
		// failure stops the run before any service state is set.
		if (checkProductClassification) {
			presentJAXRServices.checkProductClassification(getProductConcept());
		}
		presentJAXRServices.checkAndSetPresentServices(getOrganization(), virtualService, wsdlServices);
	}


	private void checkServiceName(Collection<WebServiceWSDLServiceInfo> wsdlServices) throws JAXRException {
		// A user service name applies only to a single WSDL service. With several, the name is
		// cleared with a warning; with none, nothing happens. userServiceName must not be null.
		if (userServiceName.length() > 0) {
			if (wsdlServices.size() > 1) {
				String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NAME_AMBIGUITY");
				eventWarning("", message);
				setServiceName("");
			} else if (!wsdlServices.isEmpty()) {
				WebServiceWSDLServiceInfo firstServiceInfo = wsdlServices.iterator().next();
				firstServiceInfo.setUserDefinedName(userServiceName);
			}
		}
	}
	
	
	
	private void handleCirularWsdlReference() {
		if (virtualService && regWsdl.isRootWsdlReferenced()){
			if (logDebug) logger.debug("handleCirularWsdlReference() start");
			WebServiceWebDAVWSDLFile originalRoot = regWsdl.getOriginalRootWsdl();
			WebServiceWebDAVWSDLFile currentRoot = regWsdl.getWebdavFileSet().getRootWsdl();
			// The WSDL roots differ only when the root is referenced circularly. Every other WSDL
			// file is then forced to a new create, and import references are moved from the
			// original root to the current root so nothing still points at the old one.
			if (originalRoot != null && !originalRoot.equals(currentRoot)){
				WebServiceWebDAVFileSet webdavFileSet = regWsdl.getWebdavFileSet();
				Iterator<WebServiceWebDAVFile> iter = webdavFileSet.iterator();
				while (iter.hasNext()){
					WebServiceWebDAVFile file = iter.next();
					if (file instanceof WebServiceWebDAVWSDLFile && !file.equals(originalRoot) && !file.equals(currentRoot)){
						file.forceNewCreate();
						if (logDebug) logger.debug("handleCirularWsdlReference: forceNewCreate:\n"+file);
					}
				}
				// change ImportRef List
				regWsdl.getImportRefList().replace(originalRoot,currentRoot);
				if (logDebug) logger.debug("handleCirularWsdlReference: Updated ImportRefList\n "+regWsdl.getImportRefList());
			}
			if (logDebug) logger.debug("handleCirularWsdlReference() end");
		}
	}


	private void storeWSDLtoWebDAV() throws JAXRException {
		if (logDebug) logger.debug("storeWSDLtoWebDAV() start");
		// Without a WebDAV base nothing is stored and no new versions are logged.
		if (webDAVBase != null) {
			logNamespaceMismatches();
			try {
				webdavStore = getWebDAVStore();
				Service presentService = presentJAXRServices.getFirstPresentService();
				// Master key order: the first present service, then the root service just created,
				// then the external link of an abstract service. If all are null, no master key is
				// set.
				String rootServiceKey = (presentService != null) ? 
											presentService.getKey().getId(): serviceCreator.getRootServiceKey();
				if (rootServiceKey != null){
					webdavStore.setMasterUddiKey(rootServiceKey);
				} else if (extLinkWsdl1 != null){
					// root wsdl references an abstract service
					webdavStore.setMasterUddiKey(extLinkWsdl1.getKey().getId());
				}
				String folderStructure = regWsdl.getNamespaceForFolders();
				webdavStore.setGenerateNamespaceInPath(generateNamespaceInPath);
				webdavStore.setFolderStructure(folderStructure);
				webdavStore.setImportFilesInOneFolder(importFilesInOneFolder);
				webdavStore.setReadAccessAuthentication(wsdlAccessUser,wsdlAccessPassword);
				WebServiceWebDAVFileSet webdavFileSet = regWsdl.getWebdavFileSet();
				webdavStore.setPresentNodes(getPresentNodes());
				webdavStore.setWebdavFileSet(webdavFileSet);
				webdavStore.setImportRefList(regWsdl.getImportRefList());
				webdavStore.setVersionContext(new VersioningContext(userVersion, submittingOrganization));
				webdavStore.setRemoveAllPorts(regWsdl.getWsdlImportFileTable().isRemoveAllPorts());
				
				TimeMeasurement tm = new TimeMeasurement("register",logger);
				// A WebDAV URL base stores only the imports. Any other base stores the whole WSDL
				// under its basic file name, and reports it as saved unless only the XSD is
				// stored.
				if (regWsdl.isWebDAVURL(webDAVBase)){
					webdavStore.storeImports();
				} else {
					String wsdlFileName = getWsdlFilename();
					webdavStore.store(wsdlFileName);
					if (!onlyStoreXSD){
						WsdlPathes wp = new WsdlPathes();
						String repositoryName = wp.getPath();
						eventCallback(repositoryName,getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_SAVED"));
					}
				}
				logNewVersions();
				tm.log("webdav");
			} catch (Exception e) {
				logger.error("storeWSDLtoWebDAV: failed with exception: "+e.toString());
				throw new JAXRException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_WEBDAV",e.toString()), e);
			}
	
		}
		if (logDebug) logger.debug("storeWSDLtoWebDAV() end");
	}

	private void logNamespaceMismatches() {
		for (String namespaceMessage: regWsdl.getImportNamespaceMessages()){
			eventWarning("", namespaceMessage);
		}
	}


	private void logNewVersions() {
		// Each new version created by the store is reported and also recorded in
		// newVersionObjects.
		for (RegistryObject newVersion: webdavStore.getCreatedNewVersionss()){
			String newVersionTxt = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NEW_VERSION");
			eventCallback(newVersion, newVersionTxt);
			newVersionObjects.add(newVersion);
		}
	}


	/**
	 * The first matching store wins. An existing service with an attached link and a namespace in
	 * its path keeps the old pathname layout; otherwise XSD-only mode with a root file name gets
	 * the root schema store; otherwise the default store is used.
	 */
	private WebServiceWebDAVStore getWebDAVStore() throws Exception {
		FileAccess wsdlFileAccess = new FileAccess(regWsdl.getURI(), jaxr.getUser(), jaxr.getPassword());
		Service presentService = presentJAXRServices.getFirstPresentService();
		if (presentService != null){
			ExternalLink attachEL = getServiceEL(presentService);
			if (attachEL != null && isNamespaceInPath(presentService)) {
				return new WebServiceWebDAVStoreOldPathname(jaxr, webDAVBase, wsdlFileAccess, webDAVFolder, attachEL);
			}
		}
		if (onlyStoreXSD && webDAVRootXSDFilename != null){
			return new WebServiceWebDAVStoreRootSchema(jaxr, webDAVBase, wsdlFileAccess, webDAVFolder, webDAVRootXSDFilename);
		}
		return new WebServiceWebDAVStore(jaxr, webDAVBase, wsdlFileAccess, webDAVFolder);
	}
	
	private boolean isNamespaceInPath(Service jaxrService) throws Exception {
		boolean namespaceInside = WebServiceNameClassification.isNamespaceInside(jaxrService);
		if (logDebug) logger.debug("isNamespaceInPath() service "+jaxrService+": "+namespaceInside);
		return namespaceInside;
	}

	private Collection<WebServiceRefNode> getPresentNodes() throws Exception {
		if (onlyStoreXSD){
			// Returns null in XSD-only mode when there is no import file table.
			if (regWsdl.getWsdlImportFileTable() == null){
				return null;
			}
			WebServiceElinkReferences elinkRefs = regWsdl.getWsdlImportFileTable().getElinkReferences();
			return elinkRefs.getAllNodes();
		} else {
			return presentJAXRServices.collectPresentNodes();
		}
	}


	private Collection<RegistryObject> getRootSchemaObjects() {
		WebServiceWebDAVFileSet webdavFileSet = regWsdl.getWebdavFileSet();
		Collection<WebServiceWebDAVXSDFile> rootSchemas = webdavFileSet.getRootSchemas();
		Collection<RegistryObject> rootSchemaObjects = new ArrayList<RegistryObject>();
		Iterator<WebServiceWebDAVXSDFile> iter = rootSchemas.iterator();
		while (iter.hasNext()){
			WebServiceWebDAVXSDFile xsdFile = iter.next();
			RegistryObject topObject = xsdFile.getTopObject();
			// Root schemas without a top object are left out of the result.
			if (topObject != null){
				rootSchemaObjects.add(topObject);
			}
		}
		return rootSchemaObjects;
	}


	private Collection<Service> getServicesOfWsdl(ExternalLink elink) throws JAXRException {
		Collection<Service> wsdlServices = new ArrayList<Service>();
		Iterator<Service> iter = getRegisteredServiceObjects().iterator();
		while (iter.hasNext()){
			Service s = iter.next();
			ExternalLink serviceElink = getServiceEL(s);
			// Services without an external link never match.
			if (serviceElink != null && serviceElink.equals(elink)){
				wsdlServices.add(s);
			}
		}
		return wsdlServices;
	}


	private String getWsdlFilename() {
		StringBuffer fileName = new StringBuffer(100);
		fileName.append(regWsdl.getBasicFilename(originalFilename));
		if (logDebug) logger.debug("getWsdlFilename(): "+fileName);
		return fileName.toString();
	}
	
	private void setDisplayName() {
		if (logDebug) logger.debug("setDisplayName() apply display name: "+userSchemaName);
		if (userSchemaName.length() > 0){
			// The display name is applied only when there is a root schema.
			WebServiceWebDAVXSDFile xsdRoot = regWsdl.getWebdavFileSet().getRootSchema();
			if (xsdRoot != null){
				xsdRoot.getSchemaModifiers().setDisplayName(userSchemaName);
			}
		}
	}


	private void handleConceptSetter(RegistryService rs)
		throws JAXRException {
		if (logDebug) logger.debug("handleConceptSetter: "+conceptSetter);
		if (conceptSetter != null) {
			// A package from the concept setter never replaces one already set.
			if (packageObject == null) {
				RegistryPackage pkg = conceptSetter.getMasterPackageObject(rs);
				if (null != pkg)
					setPackageObject(pkg);
			}
			javax.xml.registry.infomodel.RegistryObject usesObject = conceptSetter.getUsesRegistryObject(rs);
			if (null != usesObject)
				setUsesObject(usesObject);
			else {
				// A missing uses object aborts the run unless the concept setter permits it
				// undeployed. In that case the flag records that it is not registered.
				if (!conceptSetter.getPermitUsesObjectUndeployed()) {
					String masterName = conceptSetter.getMasterObject().getName();
					boolean masterPresent = null != conceptSetter.getMasterRegistryObject(rs);
					throw new WebServiceConceptObjectNotFoundException(masterName, masterPresent);
				}
				usesObjectNotRegistered = true;
			}
		}
	}

	/**
	 * Without a user version nothing is changed. Only RegistryEntry objects carry a user version;
	 * other queued objects are left as they are.
	 */
	private void setUserVersion() throws JAXRException{
		if (userVersion != null){
			Iterator<RegistryObject> iter = saveObjectList.iterator();
			while (iter.hasNext()){
				RegistryObject regObj = iter.next();
				if (regObj instanceof RegistryEntry){
					RegistryEntry re = (RegistryEntry)regObj;
					re.setUserVersion(userVersion);
				}
			}
			if (logDebug) logger.debug("setUserVersion: |"+userVersion+"|");
			// When a new version is created, present services keep their existing user versions.
			if (!createVersion){
				setUserVersionForPresentService();
			}
			if (logDebug) logger.debug("setUserVersion: end");
		}
	}

	private void setUserVersionForPresentService() throws JAXRException {
		if (logDebug) logger.debug("setUserVersionForPresentService: start");
		Iterator<Service> iter = presentServiceObjects.iterator();
		while (iter.hasNext()){
			Service presentService = iter.next();
			WebServiceAbstractCollector coll;
			if (regWsdl.isFullOverwriteMode()){
				coll = new WebServiceAllObjectsCollector(jaxr.getQMgr(),presentService);
			} else {
				coll = new WebServiceObjectCollector(jaxr.getQMgr(),presentService,false);
			}
			Collection<RegistryObject> serviceObjects = coll.getObjectList();
			Iterator<RegistryObject> iter2 = serviceObjects.iterator();
			while (iter2.hasNext()){
				RegistryObject regObj = iter2.next();
				if (regObj instanceof RegistryEntry){
					RegistryEntry re = (RegistryEntry)regObj;
					boolean isSchema = SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(),re);
					String currentUserVersion = re.getUserVersion();
					// A present object is updated and queued for saving only if its user version
					// differs. A schema is also skipped when its WebDAV file is to be ignored.
					if (!userVersion.equals(currentUserVersion) && (!isSchema || isSchemaUpdated(re))){
						re.setUserVersion(userVersion);
						addSaveObject(re);
					}
				}
			}
		}
		if (logDebug) logger.debug("setUserVersionForPresentService: end");
	}


	private void checkDeniedObjects() {
		Collection<RegistryObject> deniedObjects = regWsdl.getDeniedObjects();
		Iterator<RegistryObject> iter = deniedObjects.iterator();
		while (iter.hasNext()){
			RegistryObject deniedObject = iter.next();
			String msg = getMessageUtil().getLocalizedMsg("INMJU_WSDL_REFERENCE_PRIV");
			eventWarning(deniedObject, msg);
		}
		
	}


	private void handleUnreferencedObjects() {
		// When a version is created, unreferenced objects and WebDAV files are kept, not queued
		// for removal.
		if (!createVersion){
			removeObjectList.addAll(regWsdl.getUnreferenced().getKeys());
			removeWsdl.addAll(regWsdl.getUnreferenced().getWebdav());
		}
	}


	/**
	 * Returns false only when some file in the set has this schema as top object and is marked to
	 * be ignored. No matching file counts as updated.
	 */
	private boolean isSchemaUpdated(RegistryEntry schema) {
		if (logDebug) logger.debug("isSchemaUpdated(0 for: "+JAXRBasics.getObjectInfoWithVersion(schema,true));
		WebServiceWebDAVFileSet s = regWsdl.getWebdavFileSet();
		Iterator iter = s.iterator();
		while (iter.hasNext()){
			WebServiceWebDAVFile file = (WebServiceWebDAVFile)iter.next();
			if (schema.equals(file.getTopObject()) && file.isToBeIgnored()){
				return false;
			}
		}
		return true;
	}


	private boolean linkUsesObject(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("linkUsesObject: uses object ["+usesObject+"], used object ["+usedObject+"]");
		boolean serviceModified = false;
		// When usesObject is set, the service gets the association and is reported as modified.
		// When usedObject is set, usedObject gets the association and is saved itself, so the
		// service is not flagged.
		if (usesObject != null || usedObject != null){
			if (usesObject != null){
				assocSetter.setUsesAssociation(jaxrService,usesObject);
				serviceModified = true;
			}
			
			if (usedObject != null){
				assocSetter.setUsesAssociation(usedObject,jaxrService);
				addSaveObject(usedObject);
			}
		}
		return serviceModified;
	}


	private void linkPackageObject(Service jaxrService) throws JAXRException {
		determinePackageObject();
		RegistryPackage pkg = (RegistryPackage)packageObject;
		if (logDebug) logger.debug("linkPackageObject: object ["+pkg+"]");
		if (pkg != null){
			if (logDebug) logger.debug("link service [" + getObjectName(jaxrService) + "] to Package: [" + getObjectName(pkg) + "]");
			pkg.addRegistryObject(jaxrService);
			addSaveObject(pkg);
		}
	}
	
	private void determinePackageObject() throws JAXRException{
		if (logDebug) logger.debug("determinePackageObject: name ["+packageName+"] object ["+packageObject+"]");
		// The lookup runs only while no package object is set and a name is given, and the first
		// match is taken. With no match the name is cleared, so later calls skip the query.
		if (packageObject == null && packageName != null){
			// try to find Package
			BusinessQueryManager qMgr = jaxr.getQMgr();
			java.util.ArrayList namePatterns = new java.util.ArrayList();
			namePatterns.add(packageName);
			BulkResponse br = qMgr.findRegistryPackages(null, namePatterns, null, null);
			java.util.Collection packageList = analyseBulkResponse(br);
			if (!packageList.isEmpty()){
				Iterator iter = packageList.iterator();
				packageObject = (RegistryPackage)iter.next();
				if (logDebug) logger.debug("determinePackageObject: package found: "+packageObject);
			} else {
				packageName = null;
			}
		}
	}


	private void eventCallback(RegistryObject regObj){
		if (eventCallback != null){
			eventCallback.accept(regObj);
		}
	}
	
	private void eventCallback(RegistryObject regObj, String message){
		if (eventCallback != null){
			eventCallback.accept(regObj, new ExportException(message));
		}
	}

	private void eventCallback(String repositoryName, String message){
		if (eventCallback != null){
			// Listeners receive the repository name in relative WebDAV form.
			repositoryName = WebDAVFolderBasics.getRelativeWebDAVName(repositoryName);
			eventCallback.accept(repositoryName, new ExportException(message));
		}
	}

	private void eventCallback(String repositoryName, WebServiceWebDAVFile webdavFile){
		boolean reused = webdavFile.isReused();
		// A reused file is reported as reused rather than saved.
		String repositoryAction = getMessageUtil().getLocalizedMsg(reused ? "INMJU_WSDL_LOG_REUSED" : "INMJU_WSDL_LOG_SAVED");
		eventCallback(repositoryName, repositoryAction);
	}

	private void eventWarning(String description, String message){
		if (eventCallback != null){
			eventCallback.warning(description, new ExportException(message));
		}
	}


	private void eventWarning(RegistryObject regObj, String message){
		if (eventCallback != null){
			eventCallback.warning(regObj, new ExportException(message));
		}
	}

}
