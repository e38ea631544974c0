package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.DenyResult;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.TextWebDAVAccess;
import com.synenia.jaxr.common.TimeMeasurement;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.permission.ACLUpdate;
import com.synenia.permission.ObjectFullPermissionCheck;
import com.synenia.permission.ObjectHolder;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.cst.util.base.StringUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.apache.log4j.Logger;

/**
 * This class contains the API functions to remove
 * WSDL services from the SyneNia registry
 * It uses the JAXR accessor to access the SyneNia registry
 */
public class WebServiceAdministrator {

    private static final Logger logger = Logger.getLogger(WebServiceAdministrator.class);
    /**
     * Evaluated once when the class loads. Changing the log level at runtime does not turn debug
     * output in this class on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();	
	private static final String SYSTEM_ORG = "Default Organization";
	
	private static final String MSG_NO_PARA = "INMJU_WSDL_NOPARA";
	
	// id of the Service Collection Policy
	private static final String SERVICE_COLLECTOR_EXTRINSIC = "uddi:b64042b6-2b7b-11df-b868-c75226acf4e9";
				  
	private JAXRAccessor jaxr;
	private MessageUtil messageUtil;
	private boolean deleteTargetAssocs;
	private boolean removeReferencedImports;
	private boolean forceRemoveReferenced;
	
	private Collection<Key> removedObjectKeys;
	private Collection<String> removedWebDAVResources;
	private boolean selectUsesObjects;
	private Collection<Key> relatedServiceKeys;
	private Result removeResult; 
	
	private WsdlImportFileTable wsdlImportFileTable;
	private String wsdlAccessUser;
	private String wsdlAccessPassword;
	
	/**
	 * Creates an instance of this class and set the JAXR access
	 * to the SyneNia registry
	 *
	 * @param jaxr - access to the JAXR interface to the SyneNia registry
	 */
	public WebServiceAdministrator (JAXRAccessor jaxr) {
		if ( jaxr == null )
			throw new UnsupportedOperationException ( getMessageUtil().getLocalizedMsg("INMJU_NO_JAXR") );
		this.jaxr = jaxr;
		this.messageUtil = null;
		
		// set some defaults
		this.selectUsesObjects = false;
		this.wsdlAccessUser = null;
		this.wsdlAccessPassword = null;
		// Starts with an empty result so getRemoveResult() is non-null before any removal.
		this.removeResult = new Result();
		// Defaults: target associations are deleted, referenced imports are kept and force is off.
		// With these defaults removal via policy stays possible.
		setDeleteTargetAssocs( true );
		setRemoveReferencedImports( false );
		setForceRemoveReferenced( false );
		setRelatedServiceKeys( null );
		// This has to run after jaxr is assigned, because null makes the setter build a default
		// table from the accessor.
		setWsdlImportFileTable( null );		
		// Starts the removed-key and removed-WebDAV lists empty, so the getters never return null
		// before the first removal.
		initRemoveLists();
	}
	
	/**
	 * Constructor without JAXR access; it fails because
	 * a JAXR accessor is required
	 */
	public WebServiceAdministrator ( ) {
		// Always fails, because the delegated constructor rejects a null accessor.
		this(null);
	}

	/**
	 * Allow removal of objects of different owner and different
	 * classification. Default is true
	 * 
	 * @param deleteTargetAssocs - boolean
	 */
	public final void setDeleteTargetAssocs( boolean deleteTargetAssocs ) {
		// Also decides, for assets only, whether removeByID deletes the referencing associations,
		// and it is passed to the collector parameters in removeServiceCollection.
		this.deleteTargetAssocs = deleteTargetAssocs;
	}	
	
	/**
	 * Dummy setter. Only setting this function to true is allowed.
	 * 
     * @deprecated this function no longer has any effect, because 
     * removing a WSDL always removes everything in the hierarchy as well 
	 * @param removeWsdl must be true
	 */
	public void setRemoveWsdl( boolean removeWsdl ) {
		if ( ! removeWsdl )
			throw new UnsupportedOperationException ( "setRemoveWsdl(false) no longer supported" );
	}
	
	/**
	 * Set to true if you want to delete all imported objects, also
	 * if they are explicitely referenced by WSDL or schemas outside
	 * of the service hierarchy. Such objects were regarded as 
	 * shared objects (referenced by another service) and kept alive.
	 *	
	 * @param removeReferencedImports - boolean
	 */
	public final void setRemoveReferencedImports( boolean removeReferencedImports ) {
		// True also turns off removal via policy and makes service removal use collector level 3.
		this.removeReferencedImports = removeReferencedImports;
	}
	
	/**
	 * True makes removeExtlink use the schema force collector and turns off removal via policy.
	 */
	public final void setForceRemoveReferenced( boolean forceRemoveReferenced ) {
		this.forceRemoveReferenced = forceRemoveReferenced;
	}	
	
	/**
	 * Set to true if you want the find results to contain also the names of the objects
	 * referenced by the service with Uses relationship.
	 * Default is false
	 * The function is only effective if used before a getResult() call
	 * 
	 * @param selectUsesObjects - boolean
	 */
	public void setSelectUsesObjects( boolean selectUsesObjects ) {
		this.selectUsesObjects = selectUsesObjects;
	}
	
	/**
	 * Simply forwards the cache file to the WSDL analyzer.
	 * You can take null for the cache file, then a default table is used
	 */
	public final void setWsdlImportFileTable( WsdlImportFileTable wsdlImportFileTable ) {
		// Null is replaced by a new table for the current accessor, so the field is never null.
		this.wsdlImportFileTable = wsdlImportFileTable != null ? wsdlImportFileTable : new WsdlImportFileTable( jaxr );
	}	
	
	/**
	 * Take the authentication for the WSDL access
	 * Default is the JAXR user and password
	 *
	 * @param wsdlAccessUser - user name
	 * @param wsdlAccessPassword - password
	 */
	public void setWsdlAuthentication(String wsdlAccessUser, String wsdlAccessPassword) {
		this.wsdlAccessUser = wsdlAccessUser;
		this.wsdlAccessPassword = wsdlAccessPassword;
		if (logDebug)
			logger.debug("setWsdlAuthentication: user [" + this.wsdlAccessUser + "]");
	}
	
	/**
	 * Return all keys of the removed objects
	 * @return Collection of objects (Key)
	 */
	public Collection<Key> getRemovedObjectKeys() {
		return removedObjectKeys;
	}
	
	/**
	 * Return all WebDAV resources of the removed objects
	 * @return Collection of objects (String)
	 */
	public Collection<String> getRemovedWebDAVResources() {
		return removedWebDAVResources;
	}

	/**
	 * Inject the keys of related services into the administrator
	 * The services are externally found, it is a context-dependent set of services
	 * It can be the set of Services using a Schema
	 * 
	 * @param relatedServiceKeys - collection of service keys (Key)
	 */
	public final void setRelatedServiceKeys( Collection<Key> relatedServiceKeys ) {
		// The keys are added to every later non-empty delete batch until this is reset to null.
		this.relatedServiceKeys = relatedServiceKeys;
	}
	
	/**
	 * Return result of removal
	 * @return Result
	 */
	public Result getRemoveResult() {
		return removeResult;
	}
	
	/**
	 * returns the messageUtil, it is maintained lazy
	 * @return MessageUtil
	 */
	private MessageUtil getMessageUtil () {
		if ( messageUtil == null )	{
			messageUtil = new MessageUtil( jaxr );
		}
		return messageUtil;
	}

	/**
	 * Return the registry service from the JAXR accessor
	 * @return RegistryService
	 * @throws JAXRException
	 */
	private RegistryService getRegistryService() throws JAXRException {
		return jaxr.getRegSrv();
	}	
	
	/**
	 * Returns the user from the JAXR accessor
	 * @return String
	 */
	private String getUser() {
		return jaxr.getUser();
	}
	
	/**
	 * Returns the password from the JAXR accessor
	 * @return String
	 */
	private String getPassword() {
		return jaxr.getPassword();
	}	
	
	/**
	 * Remove an organization. All services and WSDL files of the
	 * organization are removed as well
	 * All arguments refer to WSDL files registered with the SyneNia registry
	 * 
	 * @param oranizationName - name pattern of the organization or null for all organizations
	 * @throws JAXRException - when the function fails
	 */
	public void removeOrganization(String oranizationName) throws JAXRException {
		removeServices(oranizationName, null, true, false);
	}
	
	/**
	 * Remove the schema with the specified WebDAV location.
	 * If the level of the provided URL is not maximun,
	 * then the maximun version is deleted
	 * <p>
	 * If collectAll is set to true, then all objects
	 * are collected (including objects of other owners and 
	 * classifications.
	 *
	 * @param schemaWebdavURI - schema URI in the WebDAV
	 * @param collectAll - boolean, see function description
	 * @return boolean that is set to true if the schema was removed
	 */
	public boolean removeSchema(String schemaWebdavURI, boolean collectAll) throws JAXRException {
		boolean removed = false;
		
		if (logDebug)
			logger.debug("removeSchema: " + schemaWebdavURI);
		
		if ( schemaWebdavURI == null ) {	
			String msg = getMessageUtil().getLocalizedMsg("INMJU_INV_SCHEMA", "null");
			throw new IllegalArgumentException ( msg );
		}

		RegistryService rs = getRegistryService();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();

		// check the existance of the WebDAV file
		ExternalLink extLink = WebServiceRegistrator.getExternalLink(qMgr, schemaWebdavURI);
		// Nothing is removed if no link has this URI or if the link is not classified as a schema;
		// false is returned in both cases.
		if (extLink != null && SchemaClassification.isSchema(extLink)) {
			// remove it
			// get the max version object
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(qMgr, extLink);
            RegistryObject holder = wfo.getTopObject();
            // The newest version of the top object is removed, whichever version the URI names.
            holder = getMaxVersion(holder);
            if (holder != null)
            	removed = removeSchema(holder, collectAll);
		}
		
		if (logDebug)
			logger.debug("removeSchema: " + removed);
	
		return removed;
	}
	
	/**
	 * Remove a schema via the external link
	 * 
	 * @param schemaExtLink external link of the schema
	 * @return true, if the schema was removed, otherwise false
     * @throws JAXRException
	 */
	public boolean removeSchema(ExternalLink schemaExtLink, boolean collectAll) throws JAXRException {
		boolean removed = false;

		String schemaWebdavURI = schemaExtLink.getExternalURI();
		// Unlike the URI overload, no newest-version lookup is done here. The link itself is
		// removed, and only when its URI contains the WebDAV path marker.
		if (SchemaClassification.isSchema(schemaExtLink) && isInWebDAV(schemaWebdavURI))
			removed = removeExtlink(schemaExtLink, collectAll);

		logger.info("removeSchema: " + removed);
		return removed;
	}	
	
	/**
	 * Remove a schema or messages object and the associated WebDAV file
	 * The associated WebDAV file is found and removed from the SyneNia registry
	 * <p>
	 * Define the parameter collectAll to remove also the imports of the 
	 * given object without limitation by owner and classification
	 * 
	 * @param schemaHolderObj - schema
	 * @param collectAll - collect also objects of other owner and classifications
	 * @return true successfully removed
	 * @throws JAXRException
	 */
	public boolean removeSchema(RegistryObject schemaHolderObj, boolean collectAll) throws JAXRException {
		boolean removed = false;
		
		if (logDebug)
			logger.debug ("removeSchema() with object: " + schemaHolderObj + ", collectAll: " + collectAll);
			
		try {
			// check whether it is a schema in the specification part of an XSDAsset
			if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), schemaHolderObj) && isDeletePolicy(jaxr.getQMgr())) {
				Collection<RegistryEntry> schemas = new ArrayList<RegistryEntry>();
				schemas.add((RegistryEntry)schemaHolderObj);
				removeViaPolicy(jaxr.getLCMgr(), schemas);
				removed = true;
			}
			else {
				// get the external link of the object
				WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(jaxr.getQMgr(), schemaHolderObj);
				ExternalLink schemaElink = wfo.getExternalLink();
				if (schemaElink != null) {
					// remove based on external link
					String schemaWebdavURI = schemaElink.getExternalURI();
					if (SchemaClassification.isSchema(schemaElink) && isInWebDAV(schemaWebdavURI))
						removed = removeExtlink(schemaHolderObj, collectAll);
				}
				else {
					// Without an external link, only objects that are XML schema objects are
					// removed; anything else returns false.
					if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), schemaHolderObj)) {
						// it is a nativ schema type
						removed = removeExtlink(schemaHolderObj, collectAll);
					}
				}
			}
		}
		catch (JAXRException e) {
			// Logged and passed on unchanged, so callers still see the original JAXRException.
			logger.warn("Exception during removeSchema: " + e);
			throw e;
		}
	
		if (logDebug)
			logger.debug("removeSchema: " + removed);
	
		return removed;
	}
		
	/**
	 * Remove a WSDL documents and all related children
	 * The WSDL document can be a top most object or only
	 * and imported one. Forwards to removeExtlink()
	 * 
	 * @param wsdlExtLink WSDL external link
	 * @return true successfully removed
	 * @throws JAXRException
	 */	
	public boolean removeWSDL(ExternalLink wsdlExtLink, boolean collectAll) throws JAXRException {
		if (logDebug)
			logger.debug("removeWSDL: " + wsdlExtLink);

		boolean removed = false;
		
		String wsdlWebdavURI = wsdlExtLink.getExternalURI();
		// The URI has to end with the WSDL file extension and contain the WebDAV path marker;
		// otherwise false is returned without any query.
		if (wsdlWebdavURI.endsWith(WebServiceWebDAVWSDLFile.getExtension()) && isInWebDAV(wsdlWebdavURI)) {
			// The newest version of the link is removed, not necessarily the one passed in.
			removed = removeExtlink(getMaxVersion(wsdlExtLink), collectAll);
		}

		if (logDebug)
			logger.debug("removeWSDL: " + removed);
		
		return removed;
	}

	/**
	 * Remove a WSDL (top level) by the WebDAV URI of the WSDL
	 * file. If the level of the provided URL is not maximun,
	 * then the maximun version is deleted
	 * Remove WSDL via external link, that is stored under a WebDAV URL
	 * The operation tries to delete the complete hierarchy of
	 * objects that are related to the WSDL
	 * 
	 * @param webdavURI could be the file or folder URI
	 * @throws JAXRException if the remove fails on internal error (access error)
	 */ 
	public boolean removeWsdlExtLink(String webdavURI, boolean collectAll) throws JAXRException {
		boolean removed = false;

		RegistryService rs = getRegistryService();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();

		// check the existance of the WebDAV file
		ExternalLink elink = WebServiceRegistrator.getExternalLink( qMgr, webdavURI );
		// A URI with no matching external link returns false and leaves the removed lists
		// untouched.
		if ( elink != null ) {
			// direct removal via external link
			removed = removeWSDL(elink, collectAll);
		}
	
		return removed;		
	}
	
	/**
	 * Resets the removed lists and then only retries the given denials. A JAXRException is logged
	 * and not passed on.
	 */
	public void removeExtlinkPostProcessing(WebServiceDeniedElinks deniedElinks) {
		try {
			initRemoveLists();
			checkAndRemoveDenials(deniedElinks);
		}
		catch (JAXRException e) {
			logger.warn("removeExtlinkPostProcessing: ignore exception: " + e);
		}		
	}

	/**
	 * Return all service objects that are marked for remove
	 * and optional the related objects (e.g. schema etc.)
	 * @param jaxrService - service
	 * @param includingSchemas - include all imported WSDL and schemas
	 * @param includingNative - include all native objects
	 * @return Collection of objects
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getServiceObjectsForRemove(Service jaxrService, boolean includingSchemas, boolean includingNative) throws JAXRException {
		if (logDebug)
			logger.debug("getServiceObjectsForRemove: service: " + JAXRBasics.getJAXRObjectName(jaxrService) + ", include schema: " + includingSchemas + ", include native: " + includingNative);	
		
		// Level 3 also pulls in imported WSDL and schemas, level 2 does not.
		int elinkInfo = includingSchemas ? 3 : 2;
		WebServiceCollectorParameters params = new WebServiceCollectorParameters( elinkInfo );
		// Objects are returned instead of keys, so the list can be shown to a user before anything
		// is deleted.
		params.setObjectsInsteadKeys(true);
		params.setIncludeNativeOfVirtual(includingNative);		
		
		WebServiceRemoveCollector collector = new WebServiceRemoveCollector(jaxr.getQMgr(), jaxrService, params);
		Collection<RegistryObject> objectList = collector.getObjectList();
		// Associations come after the objects in the returned list.
		objectList.addAll( collector.getAssocList() );
		
		if (logDebug)
			logger.debug("getServiceObjectsForRemove: number of objects: " + objectList.size());	
		
		return objectList;
	}

	/**
	 * Return all service objects that are marked for remove
	 * with option to include schemas without including
	 * native objects. Forwards to 
	 * getServiceObjectsForRemove(jaxrService, includingSchemas, false)
	 * 
	 * @param jaxrService JAXR service, Level is ignored
	 * @param includingSchemas include also imported WSDL and schema objects
	 * @return collection of objects (RegistryObject)
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getServiceObjectsForRemove(Service jaxrService, boolean includingSchemas) throws JAXRException {
		return getServiceObjectsForRemove( jaxrService, includingSchemas, false );
	}
	
	/**
	 * Return all service objects that are marked for remove
	 * (with schemas). Forwards to 
	 * getServiceObjectsForRemove(jaxrService, true)
	 * 
	 * @param jaxrService JAXR service, Level is ignored
	 * @return collection of objects (RegistryObject)
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getServiceObjectsForRemove(Service jaxrService) throws JAXRException {
		return getServiceObjectsForRemove( jaxrService, true );
	}

	public boolean removeInterface(String interfaceName, String namespace) throws JAXRException {
		WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
		Collection interfaceList = wi.getUnboundInterfaces(interfaceName, namespace);
		if ( ! interfaceList.isEmpty() ) {
			RemoveInterfaceCollector collector = new RemoveInterfaceCollector(interfaceList);
			return remove(collector);
		}
		return false;
	}
	
	public boolean removeInterface(RegistryObject interfaceObject) throws JAXRException {
		// Only interface objects that are not specification objects are removed; all others return
		// false.
		if (WebServiceRegistrator.isInterfaceObject(interfaceObject) && ! WebServiceRegistrator.isSpecificationObject(jaxr.getQMgr(), interfaceObject)) {
 		  Collection interfaceList = new ArrayList();
		  interfaceList.add(interfaceObject);
		  RemoveInterfaceCollector collector = new RemoveInterfaceCollector(interfaceList);
		  return remove(collector);
 		}
		return false;
	}
	
	/**
	 * Collects keys rather than objects and refuses shared objects, so an interface still used
	 * elsewhere is not deleted.
	 */
	class RemoveInterfaceCollector extends WebServiceAbstractCollector {
		public RemoveInterfaceCollector(Collection interfaceList) throws JAXRException { 
			super(jaxr.getQMgr(), interfaceList, 2);
		}
		public Object getObject(RegistryObject regObj) throws JAXRException {
			return regObj.getKey();
		}
		public Object getAssocObject(Association assoc) throws JAXRException {
			return assoc.getKey();
		}
		public boolean permitSharedObjects() {
			return false;
		}		
	}
	
	/**
	 * Remove all services with the given name and all their
	 * WSDL files  
	 * The given name pattern works like a 'like' SQL
	 * expression. For example "CO%" finds all services with name
	 * 'CO...'. The search is case insensitive
	 * 
	 * @param oranizationName - all services of this organization
	 * @param serviceNamePatterns - e.g. "CO%"
	 */	
	public void removeServiceNamesFromOrganization(String oranizationName, String serviceNamePatterns) throws JAXRException {
		removeServices(oranizationName, serviceNamePatterns, false, false);
	}
	
	/**
	 * Remove all services with the given name and all their
	 * WSDL files
	 * The given name has to match (case insensitive) exactly with one
	 * service name
	 * 
	 * @param oranizationName - all services of this organization
	 * @param serviceName - exact service name
	 */	
	public void removeServicesFromOrganization(String oranizationName, String serviceName) throws JAXRException {
		removeServices(oranizationName, serviceName, false, true);
	}	
	
	public int removeServices(String wsdlFilename) throws Exception {
		int removeCount = 0;
		
		if (logDebug)
			logger.debug("removeServices (WSDL): " + wsdlFilename);	
		
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();

		String organizationName = null;
		ArrayList unboundPortTypes = new ArrayList();
		// A null organization means services of all organizations are searched. Unique matching is
		// required, so a WSDL service name with two registered matches throws before anything is
		// deleted.
		Collection<Service> services = findFromWsdl(organizationName, wsdlFilename, unboundPortTypes, true);
		
		removeServiceCollection(lcMgr, qMgr, services);
		// The count is the number of services found, not the number the registry confirmed as
		// deleted.
		removeCount = services.size();
		
		// Port types bound to no service are removed in a second step. Because remove() resets the
		// removed lists, afterwards they hold only the results of this second step.
		if ( ! unboundPortTypes.isEmpty() ) {
			RemoveInterfaceCollector collector = new RemoveInterfaceCollector(unboundPortTypes);
			remove(collector);
		}
		
		if (logDebug)
			logger.debug("removeServices(WSDL): removed services: " + removeCount);
		
		return removeCount;
	}
	
	/**
	 * Remove all services of the given product type
	 * All services should have been classified with this classification
	 * 
	 * @param productKey - product key, see class WebServiceProductSetter
	 */	
	public int removeServices(WebServiceProductSetter productKey) throws JAXRException {
		int removeCount = 0;
		
		if ( productKey == null )
			throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "productKey") );
		
		if (logDebug)
			logger.debug("removeServices (Product): " + productKey.toString());	
		
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();
		
		Concept productConcept = WebServiceProductSetter.getProductConcept(qMgr, productKey);
		if ( productConcept != null ) {
			ArrayList classifications = new ArrayList();
			Classification cl = lcMgr.createClassification(productConcept);
			classifications.add(cl);
			
			// find services with the product classification
			BulkResponse br = qMgr.findServices(null, null, null, classifications, null);
			// Every service carrying the product classification is removed. If the product concept
			// is not found, nothing is removed and 0 is returned.
			Collection services = JAXRBasics.analyseBulkResponse(br);
			removeServiceCollection(lcMgr, qMgr, services);
			removeCount = services.size();
		}
		if (logDebug)
			logger.debug("removeServices: removed services: " + removeCount);
		
		return removeCount;
	}
	
	/**
	 * Remove a service by its name and namespace
	 * @param serviceName
	 * @param namespace
	 * @return true successfully removed, false otherwise
	 * @throws Exception exception from the called method
	 */
	public boolean removeService(String serviceName, String namespace) throws Exception {
		boolean removed = false;
		
		if (logDebug)
			logger.debug("removeService: name:" + serviceName + ", namespace: " + namespace);	
		
        RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();
		
		WebServiceFinder serviceFinder = new WebServiceFinder(qMgr);
		Collection<Service> services = serviceFinder.findServicesByNamespace(serviceName, namespace);
		// More than one match throws before anything is deleted. No match returns false.
		if ( services.size() > 1 )
			throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg("INMJU_NOT_UNIQUE", serviceName) );
		if ( ! services.isEmpty() ) {
  		  removeServiceCollection(lcMgr, qMgr, services);
  		  removed = true;
		}
		
		if (logDebug)
			logger.debug("removeService: " + removed);
		
		return removed;
	}
	
	/**
	 * Remove a service by its ID
	 * @param serviceID - service id
	 */
	public boolean removeServiceByID(String serviceID) throws JAXRException {
		boolean removed = false;
		
		if (logDebug)
			logger.debug("removeServiceByID: " + serviceID);	
		
        RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();
		
		String sid = "Service";
		Service jaxrService = (Service) qMgr.getRegistryObject(serviceID, sid);
		if ( jaxrService != null ) {
		  Collection<Service> services = new ArrayList<Service>();
		  services.add(jaxrService);
		  removeServiceCollection(lcMgr, qMgr, services);
		  removed = true;
		}
		
		if (logDebug)
			logger.debug("removeServiceByID: " + removed);
		
		return removed;
	}
	
	/**
	 * Remove a registry object by its ID or, if not found by ID, by its asset name.
	 * With force delete the associations referring to an asset are removed as well.
	 * @param id id or name
	 */
	public boolean removeByID(String id) throws JAXRException {
		boolean removed = false;	
		if (logDebug)
			logger.debug("removeByID: " + id);	
		
		// distinct between a name and an ID
        RegistryObject regObj = jaxr.getQMgr().getRegistryObject(id);
        // A missing object whose id does not start with "uddi:" is retried as an asset name. It is
        // removed only when exactly one asset has that name.
        if (regObj == null && ! id.startsWith("uddi:")) {
        	// try as name in the group of assets
        	Collection<RegistryObject> assets = findAssetsByName(id);
			if (assets.size() == 1) {
				regObj = assets.iterator().next();
			}
			else
				System.out.println("Name not found or ambiguous");
        }
        
        if ( regObj != null ) {
			Collection objs = new ArrayList();
			objs.add(regObj.getKey());
			
			// with force delete also remove the referencing associations
			if (isForceDelete(regObj)) {
				Collection<Association> assocs = JAXRBasics.findSourceAssociations(jaxr.getQMgr(), regObj, null);
				for (Association assoc : assocs) {
					objs.add(assoc.getKey());
				}
			}
			
			jaxr.getLCMgr().deleteObjects(objs);
			removed = true;
		}
		
		if (logDebug)
			logger.debug("removeByID: " + removed);
		return removed;
	}
	
	private boolean isForceDelete(RegistryObject regObj) throws JAXRException {
		// allow only Assets to be referred
		return deleteTargetAssocs && JAXRBasics.isAsset(regObj);
	}
	
	/**
	 * Find all assets matching the given name
	 * @param objectName name of assets to find
	 * @return collection of matching assets, empty if none was found
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> findAssetsByName(String objectName) throws JAXRException {
		Collection<RegistryObject> assets = new ArrayList<RegistryObject>();
		
		SyneNiaQueryManager cq = (SyneNiaQueryManager)jaxr.getQMgr();
		List findQualifierList = JAXRBasics.getDefaultFindQualifier();
		// "andAllKeys" is added to the default qualifiers. Matches that are not assets are left
		// out, so the result can be empty even when the name exists.
		findQualifierList.add("andAllKeys");
		List namePatterns = new ArrayList();
		namePatterns.add(objectName);			
		BulkResponse br = cq.findObjects(findQualifierList, namePatterns, null);
		Collection<RegistryObject > result = br.getCollection();
		for (RegistryObject regObj : result) {
			if (logDebug)
				logger.debug("findAssetsByName: found: " + JAXRBasics.getObjectInfo(regObj)); 
			if (JAXRBasics.isAsset(regObj)) {
				assets.add(regObj);
			}	
		}		
		return assets;
	}	
	
	private int removeDeploy(String id) throws JAXRException {
		Collection<Association> deleteAssocs = new ArrayList<Association>();
        RegistryObject regObj = jaxr.getQMgr().getRegistryObject(id);
        if (regObj != null) {
        	// delete DeployedOn associations
        	Collection<Association> assocs = regObj.getAssociations();
        	for (Association assoc : assocs) {
        		Concept assocType = assoc.getAssociationType();
        		// Only associations whose type has exactly this key are removed; other
        		// associations of the object are kept.
        		if (assocType != null && assocType.getKey().getId().equals("uddi:7dc955c0-0f80-11dd-9334-d5944079e387")) {
        			deleteAssocs.add(assoc);
        		}
        	}
        	// The object is saved only if at least one association was taken off.
        	if ( ! deleteAssocs.isEmpty() ) {
        		regObj.removeAssociations(deleteAssocs);
        	    ArrayList<RegistryObject> save = new ArrayList<RegistryObject>();
        	    save.add(regObj);
        	    jaxr.getLCMgr().saveObjects(save);
        	}
        }
        System.out.println(deleteAssocs.size() + " removed DeployedOn associations for object " + JAXRBasics.getJAXRObjectName(regObj));
        return deleteAssocs.size();
	}

	/**
	 * Remove all services of an organization, specified by the
	 * name parameter
	 * 
	 * @param organizationName - full organization name, also with wildcard
	 * @param serviceName - service name pattern, with % wildcard
	 * @throws JAXRException 
	 */
	private void removeServices(String organizationName, String serviceName, boolean removeOrg, boolean nameMatch) throws JAXRException {
		ArrayList removeOrgList = new ArrayList();
		ArrayList namePatterns = new ArrayList();
		Collection ret;
		
		if (logDebug)
			logger.info("removeServices (internal): organization: " + organizationName + ", service: " + serviceName + ", nameMatch: " + nameMatch);	
		
		// A null organization becomes "%", so the search covers every organization.
		if ( organizationName == null )
			organizationName = "%";
		
		try {
			RegistryService rs = getRegistryService();
			BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
			BusinessQueryManager qMgr = rs.getBusinessQueryManager();
			
			namePatterns.add(organizationName);
			BulkResponse br = qMgr.findOrganizations(null, namePatterns, null, null, null, null);
			ret = JAXRBasics.analyseBulkResponse(br);
			
			if (logDebug)
				logger.debug("Number of organizations: " + ret.size());
			
		    Iterator iterOrg  = ret.iterator();
		    while ( iterOrg.hasNext() ) {
		    	Organization org1  = (Organization) iterOrg.next();
		    	ArrayList findQualifiers = null;
		    	
				if (logDebug)
					logger.debug("Next Organization: " + JAXRBasics.getJAXRObjectName(org1));
		    	
				// namePatterns first held the organization pattern and is now reused for the
				// service search. Null matches all services of the organization.
				if ( serviceName == null )
					namePatterns = null;
				else {
					namePatterns = new ArrayList();
					namePatterns.add(serviceName);
				
					// exactNameMatch is set only for a non-null service name. The qualifier list
					// is rebuilt for each organization.
					if ( nameMatch ) {		
						findQualifiers = new ArrayList();
						findQualifiers.add("exactNameMatch");
					}
				}
				
				if ( removeOrg ) {
					SyneNiaRegistryObject orgImp = (SyneNiaRegistryObject) org1;
					// Only organizations that are not predefined and have no users are queued for
					// deletion.
					if ( ! orgImp.isPredefined() && org1.getUsers().isEmpty() )
				  		removeOrgList.add(org1.getKey());
				}
				
				br = qMgr.findServices(org1.getKey(), findQualifiers, namePatterns, null, null);
				ret = JAXRBasics.analyseBulkResponse(br);
				
				if (logDebug)
				  logger.debug("Number of services found: " + ret.size());
				removeServiceCollection(lcMgr, qMgr, ret);
		    }

			// Organizations are deleted after all their services have been removed.
			if (! removeOrgList.isEmpty()) {
				br = lcMgr.deleteOrganizations(removeOrgList);
				ret = JAXRBasics.analyseBulkResponse(br);
				if (logDebug)
				  logger.debug("----- Organization objects removed: " + ret.size() + " -----");
			}
	
		} catch (Exception e) {
			// Any exception, checked or not, is logged and wrapped in a JAXRException.
			handleError(e);
		}
	}
	
	/**
	 * Remove services via keys, meaning that a complete
	 * service hierarchy is removed.
	 * 
	 * @param serviceKeys Collection of services Keys
	 * @return true successfully removed
	 * @throws JAXRException if the remove failed with a server error
	 */
	public boolean removeServices(Collection<String> serviceKeys) throws JAXRException {
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		BusinessQueryManager qMgr = rs.getBusinessQueryManager();
		
		// The set drops duplicate services. Keys that do not resolve to a Service are skipped
		// without an error.
		Collection<Service> services = new HashSet<Service> ();
		for (String key : serviceKeys) {
			RegistryObject ro = qMgr.getRegistryObject(key);
			if ( ro instanceof Service )
				services.add((Service) ro);
		}
		
		// Returns false without deleting anything if none of the keys resolve to a service.
		if ( services.isEmpty() )
			return false;
		
		removeServiceCollection(lcMgr, qMgr, services);
		return true;
	}	
	
	private void removeServiceCollection( BusinessLifeCycleManager lcMgr, 
			                              BusinessQueryManager qMgr, 
			                              Collection<Service> services) throws JAXRException {
		
		// With the Service Collection policy present, only the service keys are deleted and the
		// whole collector run below is skipped. In that case the removed-key and removed-WebDAV
		// lists are not reset or filled.
		if ( isDeletePolicy(qMgr) ) {
			TimeMeasurement tm = new TimeMeasurement("remove via policy");
			removeViaPolicy(lcMgr, services);
			tm.log("elapsed time");
			return;
		}		
		
		ArrayList removeObjList = new ArrayList();
		ArrayList removeAssocList = new ArrayList();
		ArrayList webdavURIs = new ArrayList();
		Collection<ExternalLink> subWsdlElinks = new HashSet<ExternalLink>();
		
		WebServiceDeniedElinks deniedElinks = new WebServiceDeniedElinks(qMgr);
		
		int includeExternalLinks = removeReferencedImports ? 3 : 2;
		// One parameter set is shared by every service in the batch. Level 3 is chosen when
		// referenced imports are to be removed too, otherwise level 2. The permission check makes
		// the collectors report objects without full permission as denied instead of deleting
		// them.
		WebServiceCollectorParameters params = new WebServiceCollectorParameters(includeExternalLinks, deleteTargetAssocs, false);
		params.add(new ObjectFullPermissionCheck());
		
		if (logDebug)
			logger.debug("removeServiceCollection: service count: " + services.size());
		
	    // process the collected
		TimeMeasurement tm = new TimeMeasurement("remove");
	    for (Service jaxrService : services) {  
	    	

			if (logDebug)
				logger.debug("  next service [" + JAXRBasics.getJAXRObjectName(jaxrService) + "]");
			
		    // collect all objects
	        String org1 = JAXRBasics.getJAXRObjectName(jaxrService.getProvidingOrganization());
			// Services of the system organization whose names start with "UDDI " are always
			// skipped and never collected.
			if ( org1.equals(SYSTEM_ORG) )
				if ( JAXRBasics.getJAXRObjectName(jaxrService).startsWith("UDDI ") )
		            continue;
			
			WebServiceRemoveCollector serviceCollector = new WebServiceRemoveCollector(qMgr, jaxrService, params);
			
			Collection objectList = serviceCollector.getObjectList();
			Collection assocList = serviceCollector.getAssocList();
			Collection webdavList = serviceCollector.getWebdavURIs();
			Collection deniedEL = serviceCollector.getDeniedElinks();
			
			removeObjList.addAll(objectList);
			removeAssocList.addAll(assocList);
			webdavURIs.addAll(webdavList);
			deniedElinks.addAll(deniedEL);
			subWsdlElinks.addAll(serviceCollector.getSubWsdlElinks());
	    }
	    
	    // Associations are added after the objects, so the single delete batch lists every
	    // collected object before any collected association.
	    removeObjList.addAll(removeAssocList);
		tm.log("collect objects");
	    
		// The result lists are reset here, after collecting and before deleting, so
		// getRemovedObjectKeys() and getRemovedWebDAVResources() describe only this call.
		initRemoveLists();
	    if ( ! removeObjList.isEmpty() ) {
	    	// add parameter services that are marked as referenced
	    	// a single service or such one selected by a schema search
			if ( relatedServiceKeys != null ) {
				// Related service keys go into the batch only when the collectors found something
				// to delete. They are added again on every later removal until
				// setRelatedServiceKeys(null) is called.
				removeObjList.addAll(relatedServiceKeys);
				if (logDebug) {
 				  for (Key k : relatedServiceKeys)
					logger.debug("  relatedServiceKey: " + k.getId());
				}
			}
	    	
	    	// Registry objects are deleted first, then the WebDAV files, then ownership is moved
	    	// on the sub-WSDL links. The ownership step looks up the remaining referencers, so it
	    	// has to see the state after the delete.
	    	delete(removeObjList);
	    	removeFromWebDAV(webdavURIs);
	    	checkOrgChange(subWsdlElinks);
	    }
	    
	    // now check the denied removals and see wether they are only denied
	    // because they are referenced by an already removed service
	    checkAndRemoveDenials(deniedElinks);
	    
		tm.log("elapsed time");
	    
	}
	
	private void removeViaPolicy(BusinessLifeCycleManager lcMgr, Collection<? extends RegistryEntry> assets) throws JAXRException {
		if (logDebug)
			logger.debug("removeViaPolicy() number of assets: " + assets.size());
		// Only the given entries' keys are deleted. No collector runs here and the removed-key
		// lists are not updated.
		Collection delKeys = new ArrayList();
		for (RegistryEntry asset : assets) {
    		delKeys.add(asset.getKey());
    	}
		lcMgr.deleteObjects(delKeys);
	}
	
	/**
	 * Check whether remove via policy is possible and allowed
	 * It is used when neither referenced imports nor forced removal
	 * is requested and the Service Collection policy exists
	 * @param qMgr
	 * @return true if remove via policy
	 * @throws JAXRException
	 */
	private boolean isDeletePolicy(BusinessQueryManager qMgr) throws JAXRException {
		
		boolean isDeletePolicy = false;
		
		// Either flag turns off removal via policy, so forced or referenced-import removal always
		// goes through the collectors. Without either flag, policy removal is used only when the
		// policy object can be fetched by its key.
		if ( ! removeReferencedImports && ! forceRemoveReferenced ) {
		  RegistryObject serviceCollPolicy = qMgr.getRegistryObject(SERVICE_COLLECTOR_EXTRINSIC);
		  isDeletePolicy = serviceCollPolicy != null; 
		}
		
		return isDeletePolicy;
	}
		
	/**
	 * Delete the collected objects from the registry
	 */
	private boolean removeExtlink(RegistryObject holderObj, boolean collectAll) throws JAXRException {

      RegistryService rs = getRegistryService();
    
	  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
	
      WebServiceAbstractCollector removeCollector;

      // Level 3 when collectAll is set, level 2 otherwise; the same mapping as in
      // removeServiceCollection and getServiceObjectsForRemove.
      int includeExternalLinks = collectAll ? 3 : 2;
      
      WebServiceCollectorParameters params = new WebServiceCollectorParameters( includeExternalLinks );
      params.add(new ObjectFullPermissionCheck());
      
      // Without force the link collector is used, so objects still referenced elsewhere are kept.
      // With force the schema force collector is used instead.
      if ( ! forceRemoveReferenced )
	      removeCollector = new WebServiceElinkRemoveCollector(qMgr, holderObj, params);
      else
    	  removeCollector = new WebServiceSchemaForceRemoveCollector(qMgr, holderObj, params);
      
      return remove (removeCollector);
    } 
	
	private boolean remove( WebServiceAbstractCollector collector ) throws JAXRException { 
		
	      RegistryService rs = getRegistryService();
	    
		  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
	    
		  Collection removeObjList = collector.getObjectList();
		  Collection removeAssocList = collector.getAssocList();
		  Collection webdavURIs = collector.getWebdavURIs();
		  Collection deniedExternalLinks = collector.getDeniedElinks();

		  // removeResult is replaced on every call. It holds the denied objects and the
		  // unprivileged-access count of this collector only, with an empty external link list.
		  removeResult = new Result(new ArrayList(), collector.getDeniedObjects(), collector.getUnprivilegedAccesses());
		  boolean removed = false;
		  
		  if (logDebug) 
			logger.debug("remove: objects: " + removeObjList.size() + ", assocs: " + removeAssocList.size() + ", webdavURIs: " + webdavURIs.size() + ", denied: " + deniedExternalLinks.size());
		  
	      // now check the denied removals and see wether they are only denied
	      // because they are referenced by an already removed service
		  WebServiceDeniedElinks deniedElinks = new WebServiceDeniedElinks(qMgr);
	      deniedElinks.addAll(deniedExternalLinks);
		
		  removeObjList.addAll(removeAssocList);

	      // The removed-key and removed-WebDAV lists are reset on every call. After a sequence of
	      // removals, the getters show only the last one.
	      initRemoveLists();
		  // Related service keys are appended only when the collector found something. If it found
		  // nothing, the return value stays false and nothing is deleted apart from any removable
		  // denials.
		  if ( ! removeObjList.isEmpty() ) {
				if ( relatedServiceKeys != null )
					removeObjList.addAll(relatedServiceKeys);
		      delete(removeObjList);
		      removeFromWebDAV(webdavURIs);
		      checkOrgChange(collector.getSubWsdlElinks());
		      removed = true;
		  }
		    
		  // check denied to remove
		  // all denied links must have been removed in the delete above
		  // let's check it here
		  checkAndRemoveDenials(deniedElinks);
		  return removed;
	}
	
    /**
     * init the collections to collect the result of the delete
     */
    private void initRemoveLists() {
    	removedObjectKeys = new ArrayList<Key> ();
    	removedWebDAVResources = new ArrayList<String> ();
    }
	
	/**
	 * Delete a collection of objects by their keys.
	 * Collects the removed object keys
	 */
	private void delete ( Collection<Key> keys ) throws JAXRException {
		TimeMeasurement tmd = new TimeMeasurement("delete objects");
		
		BulkResponse br = jaxr.getLCMgr().deleteObjects(keys);
		Collection<Key> delKeys = JAXRBasics.analyseBulkResponse(br);
		logger.info("----- Objects removed: " + delKeys.size() + " -----");	
		
		// Only the keys the bulk response reports as deleted are recorded. This can be fewer than
		// the keys requested.
		removedObjectKeys.addAll(delKeys);
		tmd.log();
	}
	
	/**
	 * Remove a collection of WebDAV files from the WebDAV workbench
	 * @param webdavURIs - collection of WebDAV URIs as string pointing to files
	 */
	public void removeFromWebDAV(Collection<String> webdavURIs) {
		if (logDebug)
			logger.debug("removeFromWebDAV: " + webdavURIs.size());
		
		for (String webdavURI : webdavURIs) {
			TextWebDAVAccess twa = new TextWebDAVAccess(jaxr);
			// A URI is recorded only when removeAndCleanup reports success. This method appends
			// without resetting the list, so direct calls add to the current contents.
			if (twa.removeAndCleanup(webdavURI)) 	
				removedWebDAVResources.add(webdavURI);
		}
		
	}
	
	/**
	 * Look for affected ELink objects after the remove and switch the owner
	 * and its classification.
	 * Errors are logged and ignored
	 * 
	 */
	void checkOrgChange(Collection<ExternalLink> subWsdlElinks) {
		for (ExternalLink subWsdlElink : subWsdlElinks) {
			try {
				
				if (logDebug)
					logger.debug("checkOrgSwitch(): elink: " + subWsdlElink.getExternalURI());
				
				ObjectHolder switchHolder = null;
				// create holder with the elink itself
				ObjectHolder wsdlHolder = new ObjectHolder(subWsdlElink);
				String objectType = subWsdlElink.getObjectType().getValue();
				// Only referencers of the link's own object type that point to it with a "Uses"
				// association are considered.
				Collection<SyneNiaRegistryObject> wsdlReferencers = JAXRBasics.findSourceObjects(jaxr.getQMgr(), subWsdlElink, objectType, "Uses");
				for (SyneNiaRegistryObject wsdlReferencer : wsdlReferencers) {
			    		 // as soon as wsdlHolder.equals(referencerHolder) -> no switch
					// set switchHolder to null 
					ObjectHolder referencerHolder = new ObjectHolder(wsdlReferencer);
					// If any referencer has the same owner holder as the link itself, no switch is
					// done, whatever the other referencers are.
					if ( wsdlHolder.equals(referencerHolder) ) {
						switchHolder = null;
						break;
					}
					// set the switch aside until we know all referencers
					switchHolder = referencerHolder;
				}
				
				// switch to the referencer
				if ( switchHolder != null ) {
					ACLUpdate aclUpd = new ACLUpdate(jaxr, (SyneNiaRegistryObject)subWsdlElink);
					aclUpd.changeOrgAndUser(switchHolder);
				}
			}
			catch (Exception e) {
				logger.warn("checkOrgSwitch(): ignore error: " + e);
			}
		}
	}
	    
    private void checkAndRemoveDenials( WebServiceDeniedElinks denials ) throws JAXRException {
		if (logDebug)
			logger.debug("checkAndRemoveDenials: " + denials);
		
		Collection removeObjectList = denials.getRemovableObjects();
		// Removing one denied link can make other denied links removable, so this repeats until
		// nothing is removable or a round stops shrinking the set. For example, a set of 5
		// dropping to 3 runs again, while 3 staying at 3 stops.
		while ( ! removeObjectList.isEmpty() ) {
			
			Collection<String> webdavURIs = denials.getRemovableWebdavURIs();
			Collection<Key> removeKeyList = denials.getRemovableKeys();
			// The size is taken before this round's removals so the check below can tell whether
			// the round shrank the set. Without it, a round that frees nothing new would repeat
			// forever with the same removable objects.
			int checkSize = denials.size();
			
			delete(removeKeyList);
			removeFromWebDAV(webdavURIs);
			denials.removeAll(removeObjectList);
			
			// re-check denials
			removeObjectList = denials.getRemovableObjects();
			if (logDebug)
				logger.debug("checkAndRemoveDenials: recalculted objects: " + removeObjectList.size() + ", check sizes: " + checkSize + " - " + denials.size());

			// stop when the denials did not shrink
			if ( checkSize <= denials.size() )
				break;
		}
    }
	
	private boolean isInWebDAV(String uri) {
		// The check is a plain substring test for "/ino:dav/ino:dav" anywhere in the URI.
		return uri.indexOf("/ino:dav/ino:dav") >= 0;
	}

	  /**
	   * Returns all organization names
	   * The find qualifier for sort ascending by name is used
	   * @return a collection (String) organization names
	   * @throws JAXRException
	   */	
	  public Collection<String> findOrganizations() throws JAXRException {
		  Collection<String> result = new ArrayList<String> ();
		  
		  logger.info("findOrganizations: start");		 
		  
		  try {
			  RegistryService rs = getRegistryService();
			  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
			  ArrayList findQualifiers = new ArrayList();
			  // The names come back sorted ascending. Null organizations and empty names are left
			  // out.
			  findQualifiers.add("sortByNameAsc");
			  ArrayList namePatterns = new ArrayList();
			  namePatterns.add("%");
			  BulkResponse br = qMgr.findOrganizations(findQualifiers, namePatterns, null, null, null, null);
			  Collection<Organization> retOrgs = JAXRBasics.analyseBulkResponse(br);
			  for (Organization org : retOrgs) {
				if(org != null) {
				  String orgName = JAXRBasics.getJAXRObjectName(org);
				  if (logDebug)
					logger.debug("  findOrganizations: next: " + orgName);
				  if ( StringUtil.isNonEmpty(orgName) )
				  	result.add(orgName);
				}
			  }
		  } catch (Exception e) {
			  handleError(e);
		  }
		  
		  logger.info("findOrganizations: number of organizations: " + result.size());  
		  return result;
	  }

	  /**
	   * Returns all services of the specified organization
	   *
	   * @return a collection (String) of services
	   * @throws JAXRException
	   */	
	  public Collection findServicesOfOrganization(String organizationName) throws JAXRException {
		  ArrayList serviceList = new ArrayList();
	      ArrayList namePatterns = new ArrayList();
		  Collection ret;


		  try {
			  RegistryService rs = getRegistryService();
			  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
			  
			  namePatterns.add(organizationName);
			  BulkResponse br = qMgr.findOrganizations(null, namePatterns, null, null, null, null);
			  ret = JAXRBasics.analyseBulkResponse(br);
			  
			  if (logDebug)
			      logger.debug("Number of organizations: " + ret.size());
				  
				Iterator iterOrg  = ret.iterator();
			    // Only the first organization matching the name is used; any further matches are
			    // ignored.
			    if ( iterOrg.hasNext() ) {
			    	Organization org1  = (Organization) iterOrg.next();

					br = qMgr.findServices(org1.getKey(), null, null, null, null);
					
					Collection<Service> retSrv = JAXRBasics.analyseBulkResponse(br);
					
					if (logDebug)
					  logger.debug("Number of services found: " + retSrv.size());
					
					for (Service srv : retSrv) {
						if(srv != null) {
						  String serviceName = JAXRBasics.getJAXRObjectName(srv);
						  if ( StringUtil.isNonEmpty(serviceName) )
							serviceList.add(serviceName);
						}
					}
			    }
		  } catch (Exception e) {
			  handleError(e);
		  }
		  return serviceList;
	  }
	  
	  /**
	   * Find and return services of the organizations
	   * whose name starts with organizationPrefix.
	   * 
	   * @param organizationPrefix organization name prefix or null
	   * @param productKey key of the product to match
	   * @param fullResult provide URL and other full info to return
	   * @return collection of WebServiceFindResult
	   * @throws JAXRException when the access to the registry failed
	   */
	  public Collection findServicesOfOrganization(String organizationPrefix, WebServiceProductSetter productKey, boolean fullResult) throws JAXRException {
		  ArrayList findResultList = new ArrayList();
	      ArrayList namePatterns = new ArrayList();
		  Collection ret;
		  
		  String productName = null;
		  
		  if (logDebug)
			logger.debug("findServicesOfOrganization: organization: " + organizationPrefix + ", productClassif: " + productKey);
		  
		  // Null becomes "", and because every name starts with "", all organizations with a
		  // non-empty name are included.
		  if ( organizationPrefix == null )
			organizationPrefix = "";

		  try {
			  RegistryService rs = getRegistryService();
			  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
			  
			  if ( productKey != null ) {
			  	productName = WebServiceProductSetter.getProductName(qMgr, productKey);
		        if (logDebug)
		          logger.debug("  got productName: " + productName);
			  }
			  
			  namePatterns.add("%");
			  BulkResponse br = qMgr.findOrganizations(null, namePatterns, null, null, null, null);
			  ret = JAXRBasics.analyseBulkResponse(br);
			  
			  if (logDebug)
			      logger.debug("Number of organizations: " + ret.size());
			  
			    Iterator iterOrg  = ret.iterator();
			    while ( iterOrg.hasNext() ) {
			    	Organization org1  = (Organization) iterOrg.next();
			    	if(org1 != null) {
			    	  String orgName = JAXRBasics.getJAXRObjectName(org1);
			    	  if ( StringUtil.isNonEmpty(orgName) ) {
					        if (logDebug)
					          logger.debug("Next organization: " + orgName);
			    		  
			    		  // The prefix is applied here in the client, after all organizations have
			    		  // been fetched with "%".
			    		  if ( orgName.startsWith(organizationPrefix) ) {

			    			  // find all services of the organization
			    			  br = qMgr.findServices(org1.getKey(), null, null, null, null);
			    			  Collection<Service> retSrv = JAXRBasics.analyseBulkResponse(br);

			    			  if (logDebug)
			    				  logger.debug("Number of services found: " + retSrv.size());
				  
			    			  Collection result = putWebServiceResult(retSrv, productName, fullResult);
			    			  findResultList.addAll(result);
			    		  }
			    	  }
			    	}  
			    }
		  } catch (Exception e) {
			  handleError(e);
		  }
		  return findResultList;
	  }

	  public Collection<RegistryObject> findOperationsOfService(Service jaxrService) throws JAXRException {
		  WebServiceOperationCollector operColl = new WebServiceOperationCollector(jaxr.getQMgr(), jaxrService);
		  // Returns the collector's object list directly.
		  return operColl.getObjectList();
	  }	  
		  	  
	  private Collection putWebServiceResult(Collection<Service> jaxrServices, String productName, boolean fullResult) throws JAXRException {
		  	Collection<WebServiceFindResult> findResultList = new ArrayList<WebServiceFindResult>();
			Iterator iterSrv = jaxrServices.iterator();

			while ( iterSrv.hasNext() ) {
			    Service jaxrService = (Service) iterSrv.next();
			    
			    boolean selectService = false;

			    Concept productConcept = WebServiceRegistrator.getProductClassification(jaxrService);
			    
			    // product name may be null when we only look for any services
			    if ( productName != null ) {
			    	if ( productConcept != null ) {
				        String serviceProductName = JAXRBasics.getJAXRObjectName(productConcept);
     				    if ( serviceProductName.equals(productName) )
						  selectService = true;
				    }
			      }
			      else
					selectService = true;
		    
			      if ( selectService ) {
			      	// The product concept may be null here when no product filter was given.
			      	WebServiceFindResult findResult = getResult(jaxrService, productConcept, fullResult);
			      	findResultList.add(findResult);
			        if (logDebug)
			          logger.debug("New result: " + findResult.toString());
			      }
			}
		    return findResultList;  
	  }
		  
	  /**
	   * Fill the result set with the provided information
	   * @param jaxrService - JAXR service
	   * @param fullResult - fill other members of the result, like ServiceURI, Description, ...
	   * @throws JAXRException
	   */
	  private WebServiceFindResult getResult(Service jaxrService, Concept productConcept, boolean fullResult) throws JAXRException {
	      String serviceName = JAXRBasics.getJAXRObjectName(jaxrService);
	      String accessURI = WebServiceRegistrator.getAccessURI(jaxrService);
	      WebServiceFindResult findResult;

	      if (logDebug)
			logger.debug("getResult: for service [" + JAXRBasics.getJAXRObjectName(jaxrService) + "] fullResult: " + fullResult);		      
	      
	      String orgName = null;
	      Organization org = jaxrService.getProvidingOrganization();
	      if ( org != null ) {
	          String tmpName = JAXRBasics.getJAXRObjectName(org);
	          if ( StringUtil.isNonEmpty(tmpName) )
	        	  orgName = tmpName;
	      }
	      
	      if (fullResult) {
		      String wsdlURI = WebServiceRegistrator.getServiceURI(jaxrService);
		      String description = WebServiceRegistrator.getDescription(jaxrService);
		      
	          findResult = new WebServiceFindResult(orgName, serviceName, accessURI, description, wsdlURI);
		      
	          //
	          // add the names of all objects used by this service
	          //
	          if ( selectUsesObjects ) {
	        	  Collection<String> usesNames = getUsesObjectNames(jaxrService);
	        	  findResult.setUsesObject(usesNames);
	          }
	          
	          // add productKey to result
	          int productID = WebServiceProductSetter.getProductID(productConcept);
		      if (logDebug)
		        logger.debug("full result with product ID: " + productID);
	          findResult.setProductID(productID);
	      }
	      else {
		      findResult = new WebServiceFindResult( orgName, serviceName, accessURI );
	      }
	      
	      return findResult;
	  }
	  
	  //
	  // The following three methods find a service by using
	  // different parameter types 
	  //
	  
	  /**
	   * Find a REST or other service with different specifications: organization name, 
	   * service name and WSDL or WebDAV uri as well
	   *
	   * @param organizationName - name of the organization
	   * @param serviceName - service name
	   * @param wsdlURI - URI of the WSDL file
	   * @return found service - either null or the service if it was found
	   * @throws JAXRException
	   */
	  public Service findWebService(String organizationName, 
			  			            String serviceName,
			  			            String wsdlURI) throws JAXRException {
		  Service jaxrService = null;
		  
	      logger.debug("findWebService-deprecated");		  

		  // At least one criterion is required. With several matches, the first one the finder
		  // returns is used.
		  if ( organizationName == null && serviceName == null && wsdlURI == null )
			  throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "service") );
		    
	      Collection<Service> jaxrServices = findRegisteredWebServices(organizationName, serviceName, wsdlURI, null );
	      if ( ! jaxrServices.isEmpty() )
	    	  jaxrService = jaxrServices.iterator().next();
	        
	    return jaxrService;
	  }

	  /**
	   * Find the service for a WSDL file. The WSDL is analysed to get
	   * the namespace and service name.
	   * 
	   * @param organizationName - optional organization name
	   * @param wsdlFilename wsdl URI
	   * @return Service or null if no service was found
	   * @throws Exception if the WSDL could not be accessed or analysed
	   */
	  public Service findWebService(String organizationName, String wsdlFilename) throws Exception {
		  Service jaxrService = null;
		  Collection services = findWebServices(organizationName, wsdlFilename);
		  if ( ! services.isEmpty() ) 
			jaxrService = (Service) services.iterator().next();
		  return jaxrService;
	  }

	  /**
	   * Find the services described by the analyzed WSDL
	   * @param wsdlFilename to analyse
	   * @param organizationName organization name
	   * @return collection of Services
	   * @throws Exception if the analysis fails
	   */
	  public Collection findWebServices(String organizationName, String wsdlFilename) throws Exception {
		  return findFromWsdl(organizationName, wsdlFilename, null, false);
	  }
	  
	  /**
	   * Find all services of the given name
	   * 
	   * @param serviceName - name
	   * @param productKey - if non null then only result for this product type
	   * @return collection of WebServiceFindResult
	   * @throws JAXRException
	   */
	  public Collection findWebServices(String serviceName, WebServiceProductSetter productKey) throws JAXRException {
		  Collection findResultList = null;

		  if (logDebug)
			  logger.debug("findWebServices: service: " + serviceName);
		  
		  // With neither a name nor a product, no query runs and an empty list is returned.
		  if ( serviceName != null || productKey != null ) {

			  try {
				  RegistryService rs = getRegistryService();
				  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
				  BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
				  
				  ArrayList classifications = null;
				  ArrayList findQualifiers = null;
				  ArrayList namePatterns = null;
				  
				  // take the name as pattern
				  if ( serviceName != null ) {
					namePatterns = new ArrayList();
					namePatterns.add(serviceName);
					findQualifiers = new ArrayList();
				    findQualifiers.add("exactNameMatch");				  
				  }
				  
				  // Is the product classification valid? 
				  if ( productKey != null ) {
					  Concept productConcept = WebServiceProductSetter.getProductConcept(qMgr, productKey);
					  // If the product concept is not found, classifications stays null, so the
					  // search is not limited by product.
					  if (productConcept != null) {
						  Classification cl = lcMgr.createClassification(productConcept);
						  classifications = new ArrayList();
						  classifications.add(cl);
					  }
				  }
				  
				  BulkResponse br = qMgr.findServices(null, findQualifiers, namePatterns, classifications, null);
				  Collection<Service> services = JAXRBasics.analyseBulkResponse(br);
				  
				  if (logDebug)
					  logger.debug("Number of services found: " + services.size());
				  
				  // The product filter has already been applied by the query, so no product name
				  // is passed for filtering here.
				  findResultList = putWebServiceResult(services, null, true);
			  } catch (Exception e) {
				  handleError(e);
			  }
		  }
		  else {
			  // provide at least an empty list
		      findResultList = new ArrayList();
		  }
		  
		  if (findResultList == null)
		    return new ArrayList();
		  else 
		    return findResultList;
	  }

	  /**
	   * Find an object by its name and namespace
       *
	   * @param serviceName - name of service
	   * @param namespace - target namespace
	   * @return found service - either null or the service if it was found
	   * @throws JAXRException
	   */
	  public Service findWebServiceByNamespace(String serviceName, String namespace) throws JAXRException {
		  Service jaxrService = null;
		  
		  if (logDebug)
			  logger.debug("findRegisteredService: service [" + serviceName + "] namespace [" + namespace + "]");
		  
		  if ( serviceName == null )
			  throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "service name") );
		    
		  RegistryService rs = getRegistryService();
		  WebServiceFinder serviceFinder = new WebServiceFinder(rs.getBusinessQueryManager());
		  jaxrService = serviceFinder.findServiceByNamespace(serviceName, namespace);
	      
		  if (logDebug)
			  logger.debug("findRegisteredService: service: " + jaxrService);
		  
	      return jaxrService;
	  }
	  
	  /**
	   * Find all Web services in the given project
       *
	   * @param projectName - name of package
	   * @return collection of WebServiceFindResult
	   * @throws JAXRException
	   */
	  public Collection<WebServiceFindResult> findWebServicesInProject(String projectName) throws JAXRException {
		  ArrayList<WebServiceFindResult> findResultList = new ArrayList<WebServiceFindResult>();
		  
		  if ( projectName == null )
			  throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "projectName") );
		    
		  // find all packages by the name
		  ArrayList findQualifiers = new ArrayList();
		  findQualifiers.add("exactNameMatch");
		  ArrayList namePatterns = new ArrayList();
		  namePatterns.add(projectName);
				  
		  RegistryService rs = getRegistryService();
		  BusinessQueryManager qMgr = rs.getBusinessQueryManager();
		  BulkResponse br = qMgr.findRegistryPackages(findQualifiers, namePatterns, null, null );
		  
		  Collection<RegistryPackage> packageList = JAXRBasics.analyseBulkResponse(br);
		  // each package has to be found - even if it is another one with the same name
		  for (RegistryPackage pkg : packageList) {
			  if (logDebug)
			    logger.debug("findWebServicesInProject: next pkg: " + JAXRBasics.getJAXRObjectName(pkg));
			  Collection<RegistryObject> objs = pkg.getRegistryObjects();
			  for (RegistryObject regObj : objs) {
				  if ( regObj instanceof Service ) {
					  Service jaxrService = (Service) regObj;
					  if (logDebug)
					    logger.debug("findWebServicesInProject: next service: " + JAXRBasics.getJAXRObjectName(jaxrService));
					  
				      Concept productConcept = WebServiceRegistrator.getProductClassification(jaxrService);
					  WebServiceFindResult findResult = getResult(jaxrService, productConcept, true);
					  findResultList.add(findResult);
				  }
			  }
		  }

		  if (logDebug)
			  logger.debug("findWebServicesInProject: services: " + findResultList.size());
		  return findResultList;
	  }
      
	  /**
	   * Finds a service for a given operation using associations
	   * @param operation Operation
	   * @return Service, if found, otherwise null
	   * @throws JAXRException
	   */
	  public Service findServiceOfOperation(RegistryEntry operation) throws JAXRException {
		  if (WebServiceRegistrator.isOperationObject(operation)) {
			  
			  // follow all associations and look for specification link or services
			  OperationRelatedCollector orc = new OperationRelatedCollector(operation);
			  Collection<RegistryObject> related = orc.getRelatedObject();
		      for (RegistryObject relatedObj : related) {
		    	  Collection<RegistryObject> bindings = WebServiceRegistrator.getSpecificationObjects(jaxr.getQMgr(), relatedObj);
		    	  for (RegistryObject binding : bindings) {
		    		  // The first service that encloses a specification object of any related
		    		  // object is returned.
		    		  RegistryObject topObj = ((SyneNiaRegistryObject)binding).getEnclosingObject();
		    		  if ( topObj instanceof Service )
		    			  return (Service)topObj;
		    	  }
		    	  // Reaching an interface ends the search and returns its abstract service, even
		    	  // if later related objects could still lead to a concrete service.
		    	  if (WebServiceRegistrator.isInterfaceObject(relatedObj)) {
		    		  Service abstractService = WebServiceRegistrator.getAbstractServiceOfInterface(relatedObj);
		    		  return abstractService;
		    	  }
		      }
	      }
          return null;		
	  }

	  /**
	   * Find WebServices by the given parameters combined with AND
	   * 
	   * @param organizationName - name of the organization
	   * @param serviceName - service name
	   * @param wsdlURI - URI of the WSDL file
	   * @param namespace - target namespace
	   * @return Collection of matched services
	   * @throws JAXRException
	   */
	  private Collection<Service> findRegisteredWebServices(String organizationName, 
			  			            						String serviceName,
			  			            						String wsdlURI, 
			  			            						String namespace) throws JAXRException {

		  Key orgKey = null;
		  
		  if (logDebug)
			  logger.debug("findRegisteredWebServices: org [" + organizationName + "] service name [" + serviceName + "] wsdlURI [" + wsdlURI + "] namespace [" + namespace + "]");
		  
		  RegistryService rs = getRegistryService();
		  BusinessQueryManager qMgr = rs.getBusinessQueryManager();	
		  
		  // ------------------ get the organization key --------------------
  		  if ( organizationName != null ) {
		      ArrayList findQualifiers = new ArrayList();
		      findQualifiers.add("exactNameMatch");
		      ArrayList namePatterns = new ArrayList();
		      namePatterns.add(organizationName);
		      BulkResponse br = qMgr.findOrganizations(findQualifiers, namePatterns, null, null, null, null);
		      Collection orgs = JAXRBasics.analyseBulkResponse(br);
			  if (logDebug)
			      logger.debug("Number of organizations: " + orgs.size());
			  // If several organizations have the exact name, the first one is used. If none has
			  // it, orgKey stays null and the search is not limited to an organization.
			  if ( ! orgs.isEmpty() ) {
				  Organization org = (Organization) orgs.iterator().next();
				  orgKey = org.getKey();
			  }
  		  }

  		  // find the Service
  		  WebServiceFinder serviceFinder = new WebServiceFinder(qMgr);
  		  Collection<Service> services = serviceFinder.findServices(orgKey, serviceName, wsdlURI, null, namespace);
  		  
  		  if (logDebug)
  			logger.debug("findWebServices: services returned: " + services.size());
  		  
		  return services;
	  }
	  
	  /**
	   * Find all services defined by the WSDL given with path and name
	   * @param organizationName to scope the search on one organization
	   * @param wsdlFilename WSDL location/file name
	   * @return Collection of found Services
	   * @throws Exception
	   */
	  private Collection<Service> findFromWsdl(String organizationName, 
			                                   String wsdlFilename, 
			                                   List unboundPortTypes,
			                                   boolean uniqueRequired) throws Exception {
		  // find the interface and service
		  ArrayList<Service> jaxrServices = new ArrayList<Service>();
		  
		  if (logDebug)
			  logger.debug("findFromWsdl: org [" + organizationName + "] wsdlURI [" + wsdlFilename + "] unboundPortTypes: " + unboundPortTypes);
		  
		  if (wsdlFilename == null)
			  throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "wsdlFilename") );
		    
		  WebServiceAnalyzer regWsdl = new WebServiceAnalyzer(
		  		                           wsdlFilename, null, getWsdlAccessUser(), getWsdlAccessPassword(), wsdlImportFileTable);
		  if (logDebug)
		      logger.debug("findFromWsdl: number of Services: " + regWsdl.getServiceInfos().size());

		  Collection<WebServiceWSDLServiceInfo> wsdlInfos = regWsdl.getServiceInfos();
		  for (WebServiceWSDLServiceInfo wsdlInfo : wsdlInfos) {
			  
		      Collection<Service> services = findRegisteredWebServices(organizationName, 
		    		                                                   wsdlInfo.getServiceName(),
		    		                                                   null, wsdlInfo.getServiceNamespace());

		      // With uniqueRequired, the first WSDL service that has several registered matches
		      // throws, and services already gathered are dropped.
		      if ( uniqueRequired && services.size() > 1 )
				  throw new IllegalArgumentException ( getMessageUtil().getLocalizedMsg("INMJU_NOT_UNIQUE", wsdlInfo.getServiceName()) );
		      
		      jaxrServices.addAll(services);
		  }
		  
		  // Unbound port types are looked up only when the caller passes a list to fill.
		  if (unboundPortTypes != null)
			  getUnboundPortTypes(unboundPortTypes, regWsdl);
		  
		  if (logDebug)
			  logger.debug("findWebServices: number of matched services: " + jaxrServices.size());
		  
		  return jaxrServices;
	  }
	  
	  private String getWsdlAccessUser() {
		  // User and password fall back to the JAXR values each on its own. Setting only the user
		  // therefore pairs it with the JAXR password.
		  return wsdlAccessUser != null ? wsdlAccessUser : getUser();
	  }
	  
	  private String getWsdlAccessPassword() {
		  return wsdlAccessPassword != null ? wsdlAccessPassword : getPassword();
	  }
	  
	  private void getUnboundPortTypes(List unboundPortTypes, WebServiceAnalyzer regWsdl) throws JAXRException {
		  Collection<WebServicePortTypeInfo> portTypeInfos = regWsdl.getPortTypeInfos();
		  WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
		  for (WebServicePortTypeInfo portTypeInfo : portTypeInfos) {
			  Collection portTypeObjects = wi.getUnboundInterfaces(portTypeInfo.getPortTypeName(), portTypeInfo.getPortTypeNamespace());
			  if (logDebug)
			    logger.debug("getUnboundPortTypes: number of unbound port types: " + portTypeObjects.size());
			  unboundPortTypes.addAll(portTypeObjects);
		  }
	  }	
	  
	  /**
	   * Find WSDL external links that are no service external links
	   * 
	   * @param name wsdl name or null for all
	   * @return collection of non-service elinks
	   */
	  public Collection<ExternalLink> findNonServiceWsdlExternalLinks(String name) throws JAXRException {
		if (logDebug)
		  logger.debug("findNonServiceWsdlExternalLinks: name: " + name);
		
		Collection<ExternalLink> nonSrvElinks = new ArrayList<ExternalLink>();
        Concept wsdlConcept = (Concept) jaxr.getQMgr().getRegistryObject("uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2");
        Classification cl = jaxr.getLCMgr().createClassification(wsdlConcept);
        List classificationList = new ArrayList();
        classificationList.add(cl);
        
        // A null name means no name filter, so all WSDL-classified links are examined.
        String extLinkName = name == null ? null : WebServiceRegistrator.getWsdlExternalLinkName(name);
        Collection<ExternalLink> wsdlElinks = JAXRBasics.findClassifiedObjectsAllMatched(jaxr.getQMgr(), "ExternalLink", extLinkName, classificationList);
        for (ExternalLink wsdlElink : wsdlElinks) {
        	boolean isSrv = false;
        	Collection<RegistryObject> linkedObjects = wsdlElink.getLinkedObjects();
        	for (RegistryObject linkedObj : linkedObjects) {
        		// A link with at least one linked Service is treated as a service link and left
        		// out.
        		if (linkedObj instanceof Service) {
        		  isSrv = true;
        		}
        	}
        	if ( ! isSrv )
        	  nonSrvElinks.add(wsdlElink);
        }
        
		if (logDebug)
		  logger.debug("findNonServiceWsdlExternalLinks: number of elinks: " + nonSrvElinks.size());
		
        return nonSrvElinks;
	  }	  
		 
	  /**
	   * Figure out the names of all objects that the given service uses
	   * The objects are all targets of "Uses" associations of the service
	   * 
	   * @param jaxrService - service that is examined 
	   * @return all object names in a collection as string
	   * @throws JAXRException
	   */
	  public Collection<String> getUsesObjectNames(Service jaxrService) throws JAXRException {
		  String assocName;

		  Collection<String> usesObjectNames = new ArrayList<String> ();
		  
		  // Only associations of the service itself are examined. Targets that are null or have an
		  // empty name are skipped.
		  Collection<Association> assocs = jaxrService.getAssociations();
		  
		  if (logDebug)
		      logger.debug("getUsesObjectNames: number of assocs: " + assocs.size());
		  
		  for (Association assoc : assocs) {
			    Concept assocConcept = assoc.getAssociationType();
			    if (assocConcept != null) {
			            assocName = assocConcept.getValue();
			            if ( assocName.equals("Uses")) {
				            RegistryObject regObj = assoc.getTargetObject();
				            if (regObj != null) {
				            	String objName = JAXRBasics.getJAXRObjectName(regObj);
				            	if (logDebug)
				            		logger.debug("  next object: " + objName);
			            	    if ( StringUtil.isNonEmpty(objName) )
				            	  usesObjectNames.add(objName);
				            }
			            }
			    }
		  }
		  
		  return usesObjectNames;
	  }

	  /**
	   * Provide all external links of the given service (incl. WebDAV)
	   * @param jaxrService JAXR service
	   * @return collection of objects (ExternalLink)
	   * @throws JAXRException server access error
	   */
	  public Collection<ExternalLink> getAllExternalLinks(Service jaxrService) throws JAXRException {
		  Collection<ExternalLink> externalLinks = new ArrayList<ExternalLink>();
		  
		  if (logDebug)
			  logger.debug("getAllExternalLinks: service: " + JAXRBasics.getJAXRObjectName(jaxrService));
		  
		  ExternalLink wsdlExtLink = WebServiceRegistrator.getServiceEL(jaxrService);
		  // A service without a service external link yields an empty collection.
		  if ( wsdlExtLink != null)
			  externalLinks = getAllExternalLinks(wsdlExtLink);
		  
		  if (logDebug)
			  logger.debug("getAllExternalLinks: number of elinks: " + externalLinks.size());
		  
		  return externalLinks;
	  }

	  /**
	   * Provide all external links of the given root link (WebDAV)
	   * 
	   * @param elink root external link
	   * @return collection of objects (ExternalLink)
	   * @throws JAXRException server access error
	   */
	  public Collection<ExternalLink> getAllExternalLinks(ExternalLink elink) throws JAXRException {
		  WebServiceAllElinkCollector elinkCollector = new WebServiceAllElinkCollector(jaxr.getQMgr(), elink);
		  Collection<ExternalLink> externalLinks = elinkCollector.getAllExternalLinks();
		  return externalLinks;
	  }
	  
	  /**
	   * Provide all external links of the given service (incl. WebDAV)
	   * @param jaxrService JAXR service
	   * @return result with objects (ExternalLink)
	   * @throws JAXRException server access error
	   */
	  public Result getAllExternalLinkResult(Service jaxrService) throws JAXRException {
		  if (logDebug)
			  logger.debug("getAllExternalLinks: service: " + JAXRBasics.getJAXRObjectName(jaxrService));
		  
		  ExternalLink wsdlExtLink = WebServiceRegistrator.getServiceEL(jaxrService);    
		  // A service without a service external link yields an empty result, not null.
		  if ( wsdlExtLink == null ) {
			  return new Result();
		  }
		  
		  return getAllExternalLinkResult(wsdlExtLink);
	  }

	  /**
	   * Provide all external links of the given root link (WebDAV)
	   * 
	   * @param elink root external link
	   * @return result with objects (ExternalLink)
	   * @throws JAXRException server access error
	   */
	  public Result getAllExternalLinkResult(ExternalLink elink) throws JAXRException {
		  WebServiceAllElinkCollector coll = new WebServiceAllElinkCollector(jaxr.getQMgr(), elink);
		  Result result = new Result(coll.getAllExternalLinks(), coll.getDeniedObjects(), coll.getUnprivilegedAccesses());
		  return result;
	  }
	  
	  public Collection<RegistryObject> getUnboundInterfaces(String interfaceName, String namespace) throws JAXRException {
		  WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
		  return wi.getUnboundInterfaces(interfaceName, namespace);
	  }
	  
	  /**
	   * Return all the access path names of the specified service
	   * 
	   * @param jaxrService service for which the accessURIs to be fetched
	   * @return the collection of accessURIs of the service
	   * @throws JAXRException
	   */
	  public Collection<String> getAccessURIs( Service jaxrService ) throws JAXRException {
		  Collection<String> accessURIs = new ArrayList<String> ();
		  
		  Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();	
		  for (ServiceBinding binding : bindings) {
			  accessURIs.add(binding.getAccessURI());
		  }
		  
		  return accessURIs;
	  }    
	  
	  /**
	   * Return the maximum version of the given object.
	   * If the provided parameter is of type for example 1.2 then
	   * 1.3 or 2.0 ... will be returned.
	   * @param regObj - object of some version
	   * @return the maximum version object, can also be the object itself
	   * @throws JAXRException
	   */
	  RegistryObject getMaxVersion(RegistryObject regObj) throws JAXRException {
		    VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr()); 
		    // Can return the object itself when no newer version exists.
		    return va.getMaxVersionObject(regObj);
	  }
	  
	  // moved to WebServiceVerifier 
	  public void verifyService(String keyOrName) throws Exception {
		  // Always throws; callers have to use WebServiceVerifier.
		  throw new IllegalArgumentException ("Function moved to WebServiceVerifier");
	  }
	  
	  // moved to WebServiceVerifier 
	  public void verifyService(Service jaxrService) throws Exception {
		  throw new IllegalArgumentException ("Function moved to WebServiceVerifier");
	  }
	  
	  private void handleError(Exception e) throws JAXRException {
			logger.error("failed with exception: " + e.toString());
			// The original exception is kept as the cause of the JAXRException.
			throw new JAXRException(e);
	  }
	  
	  /**
	   * Result with external links and denied objects
	   */
	  public static class Result extends DenyResult {
		  private Collection<ExternalLink> externalLinks;
		  
		  /**
		   * Stored as given; getExternalLinks() returns this same collection.
		   */
		  Result(Collection<ExternalLink> externalLinks, Collection<RegistryObject> deniedObjects, int unprivilegedObjects) {
			  super(deniedObjects, unprivilegedObjects);
			  this.externalLinks = externalLinks;
		  }
		  
		  Result() {
			  // Empty links and denials, with 0 unprivileged accesses.
			  this (new ArrayList<ExternalLink>(), new ArrayList<RegistryObject>(), 0);
		  }		  
		  
		 public Collection<ExternalLink> getExternalLinks() {
			 return externalLinks;
		 }
	  }
	  
	  public class OperationRelatedCollector extends WebServiceAbstractCollector {
		private RegistryObject operation;
		  
	    public OperationRelatedCollector ( RegistryObject operation ) throws JAXRException {
			// The collector starts from the operation alone and permits shared objects, so
			// associations to objects that other services also use are still collected.
			super(jaxr.getQMgr(), RegistryUtil.getAsCollection(operation));
			this.operation = operation;
		}
	    public boolean permitSharedObjects() {
	    	return true;
	    }
	    public Collection<RegistryObject> getRelatedObject() throws JAXRException {
	    	Collection<RegistryObject> relatedObjects = new ArrayList<RegistryObject>();
	        Collection<Association> assocs = getAssocList();
	        for (Association assoc : assocs) {
	        	RegistryObject target = assoc.getTargetObject();
	        	// Each association adds whichever ends are not the operation itself. The list can
	        	// hold the same object more than once.
	        	if ( ! assoc.getSourceObject().equals(operation) )
	        		relatedObjects.add(assoc.getSourceObject());
	        	if ( target != null && ! target.equals(operation) )
	        	  relatedObjects.add(target);
	        }
	        return relatedObjects;	    	
	    }
	  }
	  
	  /**
	   * Perform the WSDL delete action when the main is used as stand-alone
	   * It contains a special CS adapted main to allow to remove services
	   * 
	   * @param args - arguments
	   */
	  @SuppressWarnings("unchecked")
	  public static void main(String[] args) throws Exception {
		  Collection serviceKeys = new ArrayList();
		  String serviceName = null;
		  String serviceNamespace = null;
	      String elinkName = null;
	      String wsdlURI = null;
	      String id = null;
	      boolean force = false;
	      
	      final int NONE = 0;
		  final int REMOVE_WSDL = 1;
		  final int REMOVE_SRV = 2;
		  final int REMOVE_ELINK = 3;
		  final int REMOVE_ID = 4;
		  final int REMOVE_SRV_KEYS = 5;
		  final int LOG_PURGE = 6;
		  final int VERIFY = 7;
		  final int REMOVE_DEPLOYED_ON = 8;
		  
		  int action = NONE;
		  String actionId = "";
		  
      	  CommandLineParameters cmdLine = new CommandLineParameters(args);
      	  args = cmdLine.getRemainArgs();

      	  if (args == null) {
      		  invalidUsage();
      		  return;
      	  }
      	  
    	  int paramCnt = args.length;
    	  int paramIdx = 0;
    	  // paramCnt counts the arguments still to read. A flag with a value consumes two, a bare
    	  // flag one.
    	  while ( paramCnt > 0) {
 			  if ( args[paramIdx].equals("-removewsdl") ) {
    				// invalidUsage() always throws, so a flag given without its value never reads
    				// beyond the array.
    				if ( --paramCnt <= 0 )
    					invalidUsage();
    				wsdlURI = args[++paramIdx];
    				paramCnt--;
    				paramIdx++;
    				action = REMOVE_WSDL;
    				actionId = "Remove wsdl";
    				continue;
    		  }
 			  if ( args[paramIdx].equals("-removesrv") ) {
				if ( --paramCnt <= 0 )
					invalidUsage();
				String p = args[++paramIdx];
				// A value starting with "uddi:" is taken as a service key and anything else as a
				// name. Repeating the flag adds more keys, but the last flag given decides the
				// action.
				if (p.startsWith("uddi:")) { 
  				  // take as key
				  serviceKeys.add(p);
  				  action = REMOVE_SRV_KEYS;
				}
				else {
  				  // take as name
  				  serviceName = p;
  				  action = REMOVE_SRV;
				}
				paramCnt--;
				paramIdx++;
				actionId = "Remove service";
				continue;
 			  }
 			  if ( args[paramIdx].equals("-removeelink") ) {
    				if ( --paramCnt <= 0 )
    					invalidUsage();
    				elinkName = args[++paramIdx];
    				paramCnt--;
    				paramIdx++;
    				action = REMOVE_ELINK;
    				actionId = "Remove elink";
    				continue;
      		  }
 			  if ( args[paramIdx].equals("-removeid") ) {
    				if ( --paramCnt <= 0 )
    					invalidUsage();
    				id = args[++paramIdx];
    				paramCnt--;
    				paramIdx++;
    				action = REMOVE_ID;
    				actionId = "Remove by ID";
    				continue;
      		  }
 			  if ( args[paramIdx].equals("-removedeploy") ) {
				if ( --paramCnt <= 0 )
					invalidUsage();
				id = args[++paramIdx];
				paramCnt--;
				paramIdx++;
				action = REMOVE_DEPLOYED_ON;
				actionId = "Remove Deploy";
				continue;
  			  }
    		  if ( args[paramIdx].equals("-logpurge") ) {
      				paramCnt--;
      				paramIdx++;
      				action = LOG_PURGE;
      				actionId = "Purge Audit Log";
      				continue;
        	  }
			  if ( args[paramIdx].equals("-namespace") ) {
				  if ( --paramCnt <= 0 )
					  invalidUsage();
				  serviceNamespace = args[++paramIdx];
				  paramCnt--;
				  paramIdx++;				
				  continue;
			  }
			  if ( args[paramIdx].equals("-verify") ) {
  				  if ( --paramCnt <= 0 )
  					  invalidUsage();
  				  serviceName = args[++paramIdx];
  				  paramCnt--;
  				  paramIdx++;
				  action = VERIFY;
  				  continue;
			  }
    		  if ( args[paramIdx].equals("-force") ) {
    				  force = true;
    				--paramCnt;
    				++paramIdx;
    				continue;
    		  }
    		  else {
    			  invalidUsage();
    		  }
    	  }
    	  
    	  // Only -namespace or -force, with no action flag, is rejected.
    	  if ( action == NONE )
    		  invalidUsage();
    	  
		  String dbURL = cmdLine.getDbURL();
		  String user = cmdLine.getUser();
		  String password = cmdLine.getPassword();
		  
		  System.out.println("\n-------------------------------------------------------------------------------");
		  System.out.println(actionId + ", SyneNia: " + dbURL);
		  System.out.println("-------------------------------------------------------------------------------\n");
		  
		  JAXRAccessor jaxr = new JAXRAccessor(dbURL, user, password);
		  boolean removed = false;
		  
		    try {
		        WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
		        
		        // -force sets both referenced-import removal and deletion of target associations.
		        // Either one also turns off removal via policy.
		        admin.setRemoveReferencedImports( force );
		        admin.setDeleteTargetAssocs( force );
		        
			    switch (action) {
			    case REMOVE_DEPLOYED_ON:
				      // Always reported as removed, even when no association was found.
				      admin.removeDeploy(id);
				      removed = true;
			          break;
			    case REMOVE_ID:
				      removed = admin.removeByID(id);
			          break;
			    case REMOVE_SRV:
			    	  removed = admin.removeService(serviceName, serviceNamespace);
			          break;
			    case REMOVE_SRV_KEYS:
				      removed = admin.removeServices(serviceKeys);
				      break;
			    case REMOVE_ELINK:
				      removed = admin.removeWsdlExtLink(elinkName, false);
			          break;
			    case REMOVE_WSDL:
			          if ( admin.removeServices(wsdlURI) > 0 )
			        	  removed = true;
			          break;
			    case LOG_PURGE:
			    	  logPurge(jaxr);
			    	  removed = true;
			          break;
			    case VERIFY:
			    	  // Always throws, because verification is no longer done here.
			    	  admin.verifyService(serviceName);
			    	  break;
			    default:
			    	System.out.println("Error: action not supported");
			          break;
			    }
			    
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	System.out.println("Error: Exception during WebServiceAdministrator: " + e);
		    	// The error is printed and then passed on; the finally block still closes the
		    	// accessor.
		    	throw e;
		    } finally {
				jaxr.close();
			}
			
			if (removed)
				System.out.println("Successful completion");
			else
			    System.out.println("Object not removed");	  
	  }
	  
	  private static void logPurge(JAXRAccessor jaxr) throws JAXRException {
		  System.out.println("Start purging Auditable Events ...");
		  // The current time is used as the purge cutoff.
		  Timestamp ts = new Timestamp(System.currentTimeMillis());
		  SyneNiaLifeCycleManager cslcm = (SyneNiaLifeCycleManager) jaxr.getLCMgr();
		  cslcm.purgeAuditableEvents(ts, false);
		  System.out.println("Purging has been completed");
	  }
		 
	  /**
	   * Always throws an IllegalArgumentException carrying the usage text, so callers never
	   * continue after it.
	   */
	  private static void invalidUsage() {
		  throw new IllegalArgumentException (
				  "\nUsage: WebServiceAdministrator action [options]\n" +
				  "action:\n" +
				  "-removewsdl <filename>                    :  remove service registered with the full qualified wsdl filename\n" +
  				  "-removesrv <name> [-namespace <namespace>]:  remove service given by name and namespace\n" +
    			  "-removesrv <id>                           :  remove service given by id\n" +
				  "-removeelink <webdavuri>                  :  remove external link of a WSDL given by name\n" +
  				  "-removeid <id>                            :  remove object by its id or by its name\n" +
  				  "-removedeploy <id>                        :  remove the deployment state of the service given by id\n" +
  				  "-logpurge\n" +
				  "options:\n" +
				  "-force:              force remove all imported objects, also if referenced\n" + 			  			  
				  CommandLineParameters.getUsage() 
				  );
	  }
}
