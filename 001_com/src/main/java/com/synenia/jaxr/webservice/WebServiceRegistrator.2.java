package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.TimeMeasurement;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.schema.EventTypeSchemaClassification;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.permission.ObjectPermissionUpdate;
import com.zallador.xqj.exception.NotSupportedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceRegistrator 
{
	private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
	/**
	 * This is evaluated once at class load, so a log level changed later does not switch the debug
	 * output on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	private WebServiceAbstractAnalyzer regWsdl;
	private JAXRAccessor jaxr;
	private String providingOrganizationName;
	private Organization providingOrganization;
	private String submittingOrganizationName;
	private Organization submittingOrganization;
	private String userVersion;
	private String productConceptName;
	private Concept productConcept;
	private WebServiceConceptSetter conceptSetter;
	private WebServiceWebDAVStore webdavStore;
	private AssociationSetter assocSetter;
	private WebServiceOperation operationHandler;
	private ClassificationCache classificationCache;
	private SchemaClassification schemaClassification;
	private EventTypeSchemaClassification eventTypeSchemaClassification;
	
	private boolean usesObjectNotRegistered;
	private boolean useModifiedClassLoader;
	private boolean virtualService;
	private boolean forceNew;
	private boolean onlyStoreXSD;
	private boolean multiFileImport;
	private boolean updateMode;
	private boolean overwriteAbstractName;
	private String userServiceName;
	private RegistryObject usesObject;
	private RegistryObject usedObject;
	private RegistryPackage packageObject;
	private String packageName;
	private String webDAVBase;
	private String webDAVFolder;
	private String webDAVRootXSDFilename;
	private String originalFilename;
	private String attachServiceID;
	private boolean keepAllBindings;
	private boolean createVersion;
	private ArrayList<Service> registeredServiceObjects;
	private ArrayList<Service> presentServiceObjects;
	private Collection<RegistryObject> reusedRootSchemaObjects;
	private String currentServiceName;
	private ArrayList<RegistryObject> saveObjectList;
	private Collection<Key> removeObjectList;
	private Collection<RegistryObject> newVersionObjects;
	private Collection<Key> removeAssocList;
	private WebServicePortTypes processedPortTypes;
	private ObjectPermissionUpdate permissionUpdate;
	private WebServiceCreator serviceCreator;
	private ExternalLink extLinkWsdl;
	private ExternalLink extLinkWsdlCopy;
	private ExternalLink extLinkOasis;
	private ExternalLink extLinkWsdl1;
	private Concept interfaceConcept;
	private HashSet<String> removeWsdl;
	private WebServiceExternalLinkInfo importExternalLinkInfo;
	private String wsdlAccessUser = null;
	private WebServicePresentServices presentJAXRServices;
	private boolean generateNamespaceInPath;
	
	// reference to message utility
	private MessageUtil messageUtil = null;
	/**
	 * Initialize all members to process a new input xml/wsdl based on the same object instance.
	 */
	private void init (JAXRAccessor jaxr, WsdlImportFileTable importFileTable)
	{
		this.jaxr = jaxr;
		
		useModifiedClassLoader = false;
		setDescription("");
		setUserVersion(null);
		
		setProductConceptName(WebServiceProductSetter.PRODUCT_UNDEFINED);
		// regWsdl must be set before init() is called, because it is read here.
		setImportedWebService(regWsdl.isLocalAccess());
		setVirtualService (false);
		setImportFilesInOneFolder (false);
		setCheckProductClassification (false);
		setEventCallback (null);
		setOnlyStoreXSD (false);
		setOriginalFilename (importFileTable == null ? null : importFileTable.getOriginalWsdlFilename ());
		setAttachServiceID (null);
		setKeepAllBindings (false);
		setCreateVersion (false);
		setForceNew (false);
		setWebDAVBase ("");
		setServiceName ("");
		setSchemaName ("");	
		setOverwriteAbstractName (false);
		setTestUseFromHttp (null);

		providingOrganizationName = null;
		providingOrganization = null;
		conceptSetter = null;
		productConcept = null;
		productConceptName = null;
		usesObject = null;
		usedObject = null;
		packageObject = null;
		packageName = null;
		webDAVFolder = null;
		webDAVRootXSDFilename = null;
		webdavStore = null;
		operationHandler = null;
		classificationCache = null;
		schemaClassification = null;
		assocSetter = null;
		
		usesObjectNotRegistered = false;
		registeredServiceObjects = new ArrayList<Service>();
		presentServiceObjects = new ArrayList<Service>();
		reusedRootSchemaObjects = new ArrayList<RegistryObject> ();
		permissionUpdate = null;
		presentJAXRServices = null;
		multiFileImport = false;
		updateMode = false;

		setGenerateNamespaceInPath (false);

		initInternals();
	}

	protected final void setGenerateNamespaceInPath (boolean generateNamespaceInPath) {
		this.generateNamespaceInPath = generateNamespaceInPath;
	}

	private MessageUtil getMessageUtil() {
		// lazy initialisation of messageUtil
		if (this.messageUtil == null) {
			this.messageUtil = new MessageUtil(jaxr);
		}
		return this.messageUtil;
	}
	
	/**
	 * Initialize internal members
	 */
	private void initInternals()
	{
		extLinkWsdl = null;
		extLinkWsdlCopy = null;
		extLinkOasis = null;
		
		saveObjectList = new ArrayList<RegistryObject>();
		// A HashSet collapses the same key collected for several services, for example when port
		// types share operation names, so each object is deleted once.
		removeObjectList = new HashSet<Key>();
		newVersionObjects = new ArrayList<RegistryObject>();
		removeAssocList = new ArrayList<Key>();
		processedPortTypes = new WebServicePortTypes ();
		removeWsdl = new HashSet<String>();
		importExternalLinkInfo = new WebServiceExternalLinkInfo ();
		currentServiceName = "";
		interfaceConcept = null;
		extLinkWsdl1 = null;
	}

	/**
	 * Write input parameters to log file.
	 */
	private void logParas()
	{
		logger.debug ("Parameters:");
		logger.debug ("  - wsdl: " + regWsdl.getURI ());
		logger.debug ("  - user: [" + jaxr.getUser() + "]");
		logger.debug ("  - organization: providing: " + providingOrganization + '/' + providingOrganizationName);
		logger.debug ("  - organization: submitting: " + submittingOrganization + '/' + submittingOrganizationName);	
		logger.debug ("  - forceNew: " + forceNew);
		logger.debug ("  - keepBindings: " + keepAllBindings);
		logger.debug ("  - createVersion: " + createVersion);
		logger.debug ("  - virtualService: " + virtualService);
		logger.debug ("  - onlyStoreXSD: " + onlyStoreXSD);
		logger.debug ("  - attachServiceID: [ " + attachServiceID + "]");
		logger.debug ("  - wsdlAccessUser: [" + wsdlAccessUser + "]");
		logger.debug ("  - userVersion: [" + userVersion + "]");		
		logger.debug ("  - originalFilename: [" + originalFilename + "]");		
		logger.debug ("  - serviceName: [" + userServiceName + "]");
		logger.debug ("  - overwriteAbstractName: "+ overwriteAbstractName);
	}

	/**
	 * Perform the registration of the specified WSDL file.
	 * Store the WSDL interpretation in SyneNia JAXR Registry
	 */
	public void register () throws JAXRException
	{
		// A failure reported inside the save response is only recorded here, so cleanup() still
		// runs. It is rethrown after the finally block, while failures from collect, save or
		// cleanup go through handleException() and trigger a backout instead.
		JAXRException innerSaveException = null;  // save objects won't be skipped
		
		try
		{
			// collect all objects to save
			collect ();

			if (logDebug)
			{
				logSaveObjects ();
			}
		
			BusinessLifeCycleManager lcMgr = getRegistryService().getBusinessLifeCycleManager();
			
			TimeMeasurement tm = new TimeMeasurement ("register", logger);
			
			BulkResponse br = lcMgr.saveObjects(saveObjectList);
			
			tm.log("save objects");
			
			// remove all previous objects in case of success
			// difference: continue removal (cleanup) only on exceptions which does not 
			//             indicate a failed import. 
			
			try
			{
				// Only a JAXRException raised while analysing the response is held back. Anything
				// else thrown here reaches the outer catch and the backout.
				Collection ret = analyseBulkResponse (br);
				if (logDebug) {
					logger.debug ("register: end of save: number of elements saved: " + ret.size ());
				}
			}
			catch (JAXRException e) {
				innerSaveException = e;
				logger.warn ("register: save inner exception: " + e);
			}
			
			cleanup();
		}
		catch (Exception e)
		{
			throw handleException (e);
		}
		finally
		{
			if (logDebug) {
				logger.debug ("register: end");
			}
		}
		
		if (innerSaveException != null) { // rethrow exception from save
			throw innerSaveException;
		}
	}

	/**
	 * remove objects which are superseded by the last import
	 * @throws JAXRException
	 */
	private void cleanup() throws JAXRException
	{
		BusinessLifeCycleManager lcMgr = getRegistryService().getBusinessLifeCycleManager();
		if (logDebug)
		{
			logger.debug ("cleanup: remove previous elements: " + removeObjectList.size() + ", remove objects:");
			
			for (Key k: removeObjectList) {
				logger.debug ("remove obj: " + k);
			}
			for (Key k: removeAssocList) {
				logger.debug ("remove asn: " + k);
			}
		}
		
		// exceptions from deleteAssociations() are ignored, the objects are removed afterwards
		try
		{
			// Associations are removed before the objects, and a failure here does not stop the
			// object deletion.
			if (!removeAssocList.isEmpty())
			{
				// delete associations like AssociatedWith for WSDL external link to containing service object.
				// clean first asn and then objects.
				lcMgr.deleteAssociations(removeAssocList);
			}
		}
		catch (Exception e) {
			logger.warn ("cleanup: Ignore exception from deleteAssociations(): " + e);
		}
				
		if (!removeObjectList.isEmpty())
		{
			try
			{
				BulkResponse br = lcMgr.deleteObjects(removeObjectList);
				Collection ret = analyseBulkResponse (br);
				// The list is cleared only after a complete bulk delete, so nothing is left to
				// warn about.
				removeObjectList.clear ();
				if (logDebug) {
					logger.debug ("cleanup: number of elements removed: " + ret.size ());
				}
			}
			catch (Exception e)
			{
				logger.warn ("cleanup: Exception from deleteObjects(): " + e);
				// this isn't the most elegant but prevent of additional interface/normal objects
				// in the registry when deleteObjects fail due to reference problems.
				ArrayList<Key> removedKeys = new ArrayList<Key>();
				// Retrying key by key in the order root objects, operations, interfaces removes
				// objects that reference others before the objects they reference. A single bulk
				// call can fail on exactly those references.
				List<List<Key>> deleteKeyList = getDeleteLists (removeObjectList); // delete normal objects, operations and interfaces separately
				for (List<Key> keylist : deleteKeyList) {
					for (Key failedRemoveKey : keylist) {
						ArrayList del = new ArrayList<Key>(); // delete single key
						del.add(failedRemoveKey);
						try {
							if (logDebug) {
								logger.debug ("cleanup: try single delete: " + jaxr.getQMgr().getRegistryObject(failedRemoveKey.getId()));
							}
							lcMgr.deleteObjects (del);
							removedKeys.add (failedRemoveKey);
						}
						catch (Exception e2) {
							logger.warn ("cleanup: Exception from single delete: " + e2);
						}
					}
				}
				if (logDebug) {
					logger.debug ("cleanup: successful removed keys: " + removedKeys);
				}
				// Keys left in removeObjectList are the ones whose single delete failed or that
				// getDeleteLists() skipped. Only these get a warning below.
				removeObjectList.removeAll (removedKeys);
				// create version can create problems on removing old version objects which are still
				// referenced by the same bindings as the new objects
				handleDeleteWarnings(e);
				// Clearing removeWsdl keeps the WSDL files in WebDAV while registry objects that
				// may still point to them remain.
				removeWsdl.clear(); // do not remove wsdl if objects can't be removed.
			}
		}

		// This runs whether or not any deletion failed.
		performACLPostProcessing();
		removeUnusedWebDAV();

		if (logDebug) {
			logger.debug ("cleanup: end");
		}			
	}

	/**
	 * separate objects to remove into rootObjects which include the biz service, runtime jobs etc.
	 * In case of importing wsdls with more than one porttype with the same operation names,
	 * it is possible to have removeObjects list with duplicate objects for different services. 
	 * The deletion must be done in a 3 step way, first domain objects (bizservice, conversation, choreo etc), then all operation  objects
	 * and all interface objects. Reason: a single delete call for all objects can fail if:
	 * - an operation object and its interface object are references by the same schema objects. The deletion will be failed due to this 
	 * - domain objects with associations can also get failed due to dependent interface object
	 * 
	 * Remark: abstract only import will try to delete both the interface and corresponding operation objects. If the interfaceobject does not exist anymore -> jaxr exception 
	 * for such type of import
	 * 
	 * @param removeObjects
	 * @return list1 rootObjects: all root objects e.g. for 1 porttype  with 3 operations (interface/operation links) is 1 biz service
	 * list2: operationObjects
	 * list3: interfaceObjects
	 */
	private List<List<Key>> getDeleteLists (Collection<Key> removeObjects) {
		List<List<Key>> deleteList = new ArrayList<List<Key>> ();
		List<Key> list1 = new ArrayList<Key> ();
		deleteList.add (list1);
		List<Key> list2 = new ArrayList<Key> ();
		deleteList.add (list2);
		List<Key> list3 = new ArrayList<Key> ();
		deleteList.add (list3);
		// Null keys, and keys whose lookup throws, go into none of the three lists. They are never
		// retried one by one, so they stay in removeObjectList.
		for (Key k : removeObjects) {
			if (k != null) {
				RegistryObject regObj;
				try {
					regObj = jaxr.getQMgr().getRegistryObject(k.getId());
					if (isOperationObject(regObj)) list2.add (k);
					else if (isInterfaceObject(regObj)) list3.add(k);
					else list1.add(k);
				}
				catch (JAXRException e) {}
			}
		} 
		return deleteList;
	}
	
	/**
	 * handle warning for all objects of removeObjectList
	 * @param e
	 */
	private void handleDeleteWarnings (Exception e) {
		StringBuffer msgBuf = new StringBuffer (getMessageUtil().getLocalizedMsg ("INMJU_WSDL_REMOVE_FAILED"));
		msgBuf.append (" (").append (e.getMessage ()).append (") ");

		// The message is built once and shared by all warnings. Objects that can no longer be
		// looked up, and external links, get no warning.
		for (Key failedRemoveKey : removeObjectList) {
			try {
				RegistryObject failedRemoveObj = jaxr.getQMgr().getRegistryObject(failedRemoveKey.getId());
				if (failedRemoveObj != null && !(failedRemoveObj instanceof ExternalLink)) { // no warning for ELINK of wsdl
					eventWarning (failedRemoveObj, msgBuf.toString());
				}
			}
			catch (JAXRException innerException) {
				logger.error ("unexpected exception: " + innerException);
			}
		}
	}
	
	/**
	 * Perform acl post processing on all affected objects.
	 */
	public void performACLPostProcessing ()
	{
			// Requires collect() to have run on this instance, because init() sets
			// permissionUpdate to null and only collect() creates it.
			permissionUpdate.update ();
	}
	
	/**
	 * see comments to saveAndCleanup()
	 * Perform collecting of JAXR objects without calling saveObjects(). Without saveObjects()
	 * no RegistryObject can be used for cleanup.
	 * Store the WSDL interpretation in WebDAV Repository
	 */
	public WebServiceObjects getObjects () throws JAXRException
	{
		try {
			if (logDebug) {
				logger.debug ("getObjects(): start");
			}
			collect();
			WebServiceObjects objects = new WebServiceObjects ();
			objects.addImportObjects (saveObjectList);
			if (webdavStore != null) { // may be null in case of error during collect
				objects.addImportWebdav(webdavStore.getCreatedFiles ());
			}
			objects.addRemoveObjects (removeAssocList);
			objects.addRemoveObjects (removeObjectList);
			objects.addReusedObjects (reusedRootSchemaObjects);
			objects.addRemoveWebdav (removeWsdl);
			objects.addRootSchemaObjects (getRootSchemaObjects());
			objects.addRootServiceObjects (getServicesOfWsdl (extLinkWsdl));
			if (logDebug) {
				logger.debug ("getObjects(): " + objects);
			}
			return objects;
		}
		catch (Exception e) {
			throw handleException (e);
		}
	}
	
	/**
	 * save WebServiceObjects in jaxr repository and remove old objects.
	 * get bulk save exceptions for saveObjects() but do not skip cleanup
	 * Open questions: 
	 * - rollback should skip cleanup or cleanup should remove available objects together with the ones from 
	 *   bulk exception
	 * @param webServiceObjects
	 * @throws JAXRException
	 */
	public void saveAndCleanup (WebServiceObjects webServiceObjects) throws JAXRException
	{
		if (logDebug) {
			logger.debug ("saveAndCleanup() " + webServiceObjects);
		}
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		// cleanup() works from removeObjectList, removeAssocList and removeWsdl as left by the
		// preceding collect() on this instance, not from the content of webServiceObjects.
		lcMgr.saveObjects (webServiceObjects.getImportObjects ());
		
		// remove all previous objects in case of success
		
		cleanup();
		
		if (logDebug) {
			logger.debug ("saveAndCleanup() end");
		}
	}
	
	/////////////////////////////////////////// collect jaxr objects ////////////////////////////////////////////
	
	private void collect () throws JAXRException
	{
		// Resetting the per-run lists first keeps a second collect() on the same instance from
		// adding to the results of the previous one.
		initInternals ();
		
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		
		// Caches and helpers are rebuilt on every run, so no classification or association state
		// carries over between imports.
		classificationCache = new ClassificationCache (jaxr.getQMgr());
		schemaClassification = new SchemaClassification (jaxr, classificationCache);
		eventTypeSchemaClassification = new EventTypeSchemaClassification (jaxr, classificationCache);
		assocSetter = new AssociationSetter (jaxr);
		operationHandler = new WebServiceOperation (jaxr, assocSetter, getNamedScheme("uddi-org:xml:namespace"));
		permissionUpdate = new ObjectPermissionUpdate (jaxr);
		serviceCreator = new WebServiceCreator (jaxr);
		
		// An organization set directly is kept; otherwise it is looked up by name once and reused
		// by later runs.
		if (submittingOrganization == null)
		{
			submittingOrganization = getOrganizationObject(getRegistryService (), submittingOrganizationName);
		}

		if (logDebug) {
			logParas();
		}

		// An empty base means "not set" and is replaced by the WebDAV root of the connection. A
		// null base stays null.
		if (webDAVBase != null && webDAVBase.length() == 0) //don't set webdavbase if not explicitly set by parameter
		{
			setWebDAVBase (jaxr.getWebdavRoot());
		}
		
		presentJAXRServices = 
			regWsdl.isWebDAVURL(webDAVBase) ?
			new WebServicePresentServicesWebdav (jaxr, regWsdl, forceNew)
			:	new WebServicePresentServices (jaxr, regWsdl, forceNew);
			
		TimeMeasurement tm = new TimeMeasurement ("register", logger);
		
		// Schema-only import stores the files and external links but skips organization, attach
		// and service handling.
		if (onlyStoreXSD)
		{
			regWsdl.getImportRefList().indicateSchemaImport();
			checkOverwites ();
			setDisplayName();
			storeWSDLtoWebDAV();
			setImportExternalLinks ();
		}
		else
		{
			if (multiFileImport) {
				throw new NotSupportedException ("currently not supported");
			}
			else {	// need for backout/backoutProcessing()
				// The original filename is put on the root WSDL here so that backoutProcessing()
				// can find the stored file again.
				regWsdl.getWebdavFileSet().getRootWsdl().setOriginalFilename(originalFilename);
			}
			setOrganization ();
			checkAttachedService ();
			checkOverwites ();

			// create a service here which survives any backout/transactions.

			serviceCreator.initRootService (regWsdl.getWebdavFileSet ());							
			initWsdlExtlink1 ();
						
			handleCirularWsdlReference ();
			
			if (logDebug) {
				logger.debug ("isOnlyAbstractService: " + regWsdl.isOnlyAbstractService ());
			}
			
			if (regWsdl.isOnlyAbstractService ())
			{
				prepareAbstractPresentService ();
				verifyAbstractServiceNames ();
				storeWSDLtoWebDAV ();
				prepareAbstractService ();
			}
			else
			{
				Collection<WebServiceWSDLServiceInfo> wsdlServices = regWsdl.getUpdateServiceInfos ();
				checkServiceRegistered (wsdlServices);
				checkServiceName (wsdlServices);
				// Only the first service info is used for the version check. An empty collection
				// here would make next() throw NoSuchElementException.
				checkCreateVersion (wsdlServices.iterator().next(), presentJAXRServices.getAttachedService());
				verifyAbstractServiceNames ();
				storeWSDLtoWebDAV();
			
				handleConceptSetter (rs);	
			
				if (logDebug) {
					logger.debug ("register: number of Services: " + wsdlServices.size ());
				}
				
				for (WebServiceWSDLServiceInfo wsdlInfo : wsdlServices)
				{
					prepareService (lcMgr, wsdlInfo);
				}
			}
			 		
			ExternalLink saveWsdlElink = extLinkWsdl;
			
			// extlinkWsdl contains usedlinks for non-soap Bindings of Services.
			//    Abstract WSDLs have just a single Binding.
			//    handleAbstractServices created at a new extLinkWsdl to bind abstract services.	
			//    need to be restored, otherwise new service objects will get connected with wrong abstract services
			handleAbstractServices ();
			extLinkWsdl = saveWsdlElink;
			
			addWsdlInfoToListener ();
			
			getObjectsFromListener();
		}
		
		// version etc at the end
		
		setUserVersion ();		
		checkDeniedObjects ();		
		handleUnreferencedObjects ();
		tm.log("collect objects");
	}
	
	
	/**
	 * handle exceptions from objects() and register()
	 * try to rollback modified/saved objects
	 * @param e
	 * @return JAXRException to rethrow from objects() or register()
	 */
	private JAXRException handleException (Exception e) 
	{
		logger.error ("handleException(): failed with: " + e.toString ());
		// Backout always runs before the exception is mapped, so callers see the error only after
		// the rollback has been attempted.
		backoutProcessing();
				
		if (e instanceof JAXRException) {
			return (JAXRException) e;
		}
		
		if (e instanceof WebServiceConceptObjectNotFoundException) { // add additional error message
			// This exception is thrown as is rather than wrapped so that its extra error message
			// reaches the caller. Because handleException() declares no checked exceptions, it
			// must be unchecked.
			throw (WebServiceConceptObjectNotFoundException) e;
		}
		else {
			JAXRException jaxrException = new JAXRException (e);
			return jaxrException;
		}
	}
	
	private void backoutNewVersions () {
		if (logDebug) {
			logger.debug ("backoutNewVersions: " + newVersionObjects.size ()); 
		}
		try {
			Collection<Key> removeObjects = new ArrayList<Key> ();
			// Services are expanded by the remove collector into all their dependent keys. XML
			// schema objects are removed together with their WebDAV external link. Other new
			// version objects are left in place.
			for (RegistryObject newVersion : newVersionObjects) {
				if (newVersion instanceof Service) {
					WebServiceRemoveCollector rColl = 
						new WebServiceRemoveCollector (jaxr.getQMgr(), (Service) newVersion, new WebServiceCollectorParameters (2));
					Collection<Key> remObjects = rColl.getObjectList ();
					removeObjects.addAll (remObjects);
				}
				else if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), newVersion)) {
					removeObjects.add(newVersion.getKey ());
					WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (jaxr.getQMgr(), newVersion);
					ExternalLink el = wfo.getExternalLink ();
					if (el != null) {
						removeObjects.add (el.getKey ());
					}
				}
			}

			jaxr.getLCMgr().deleteObjects(removeObjects);
		}
		catch (Exception e) {
			// Errors are only logged so that backoutProcessing() still continues with the WebDAV
			// files and the connection rollback.
			logger.error ("backoutNewVersions(): unexpected exception", e);
		}
	}

	private void addSaveObject (RegistryObject regObj) throws JAXRException
	{
		// In case the WsdlProcessing wants to access the objects instead of the WebService(Abstract)Analyzer.
		// ignore this until the appropriate permissions are checked by checkDeniedObjects at the end of processing.
		// objects which must be referenced must be already registered 
		
		// submittingOrganization may be null
		
		if (submittingOrganization != null)
		{	
			((SyneNiaRegistryObject) regObj).setSubmittingOrganization(submittingOrganization);
		}
		
		// contains() relies on equals() and scans the whole list, so each object is saved once.
		// The list keeps the order in which objects were added, and saveObjects() receives them in
		// that order.
		if (!saveObjectList.contains(regObj))
		{
			saveObjectList.add (regObj);
		}
	}

	private void logSaveObjects ()
	{
		logger.debug ("register: objects to save: " + saveObjectList.size ());
		int i = 0;
		for (RegistryObject ro : saveObjectList)
		{
			logger.debug ("   " + ++i + ". obj: " + ro + " (" + getObjectName(ro) + ")");
		}
	}		
	
	// rollback all objects which were modified/added during current import.
	// For cases like an internal error an error message will be logged but no exception thrown
	
	private void backoutProcessing ()
	{
		if (logDebug) {
			logger.debug ("backoutProcessing()");
		}
		
		backoutNewVersions ();
		
		if (webdavStore != null) {
			webdavStore.backoutFiles ();
		}
		
		// The connection is rolled back only when a present service was registered during this
		// import.
		if (!registeredServiceObjects.isEmpty()) // rollback present service -> log exception
		{
			try
			{
				SyneNiaConnection csConn = (SyneNiaConnection) jaxr.getConnection();
				csConn.rollback ();
			}
			catch (JAXRException e)
			{
				logger.warn ("Unexpected exception during backoutProcessing: " + e);
			}
		}
		if (logDebug) {
			logger.debug ("backoutProcessing() end");
		}
	}

	/**
	 * check attached service id and abstract service name.
	 * - abstract service in registry must be connected with wsdl
	 * @throws JAXRException
	 */
	private void checkAttachedService () throws JAXRException {
		String attachId = null;
		
		// An attach id from the import file table takes precedence over attachServiceID.
		if (regWsdl.getWsdlImportFileTable() != null) attachId = regWsdl.getWsdlImportFileTable().getAttachServiceId();
		if (attachId == null) attachId = attachServiceID; // use attachServiceID if filetable is not set

		if (attachId != null)
		{
			RegistryObject attachedServiceObj = jaxr.getQMgr().getRegistryObject (attachId);
			if (logDebug) {
				logger.debug ("checkAttachedService: found obj [" + attachedServiceObj + "] of id [" + attachId + "]");
			}
			if (!(attachedServiceObj instanceof Service)) {
				String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_INV_ATTACH_SRV", attachId);
				throw new WebServiceMismatchException (message, 5);
			}

			Service attachedService = (Service) attachedServiceObj;
			String attachServiceName = getServiceName(attachedService);

			if (logDebug)
				logger.debug ("checkAttachedService: name: " + attachServiceName);

			Collection <WebServiceWSDLServiceInfo> wsdlInfos = regWsdl.getUpdateServiceInfos ();
			ExternalLink attachElink = getServiceEL(attachedService);
			// isNewAbstract means the WSDL defines no services. isOldAbstract means the attached
			// service has no access URI.
			boolean isNewAbstract = wsdlInfos.isEmpty();
			boolean isOldAbstract = getAccessURI(attachedService) == null;
			
			// An abstract WSDL may not be attached to a concrete service that already has a WSDL
			// link unless the file table allows the mismatch.
			if ((regWsdl.getWsdlImportFileTable () == null || !regWsdl.getWsdlImportFileTable ().isAllowWSDLMisMatch ()) &&
				attachElink != null && isNewAbstract && !isOldAbstract) {
				String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_ATTACH_MISMATCH");
				throw new WebServiceMismatchException (message, 5);
			}

			// check servicename match in wsdl service with main service name in attached service

			if (!containsServiceName (wsdlInfos, attachServiceName) && !isNewAbstract) {
				if (wsdlInfos.isEmpty()) {
					String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_ATTACH_NF", attachServiceName);
					throw new WebServiceMismatchException (message, 5);					
				}
				else {
					WebServiceWSDLServiceInfo firstEntry = wsdlInfos.iterator().next();
					attachServiceName = firstEntry.getServiceNameForClassification ();
				}

			}

			presentJAXRServices.addAttach ( attachServiceName, attachedService);
			
			setAttachInFilelist(attachElink, getServiceNamespace(attachedService));
		}
	}
}
