package com.synenia.jaxr.bpel;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.assettype.AssetTypeManager;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.TimeMeasurement;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.URLAccessStreamHandler;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.importexport.ExportException;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.webservice.IWebServiceStreamHandler;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceImportingDate;
import com.synenia.jaxr.webservice.WebServiceObjectDescription;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.util.adapters.IEventCallbackAdapter;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.wvcm.WvcmException;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
 * This class provides the functionality which allows to register BPEL objects for a BPEL
 * file in the SyneNia.
 * <p>
 * A given BPELfile is parsed/analyzed and will result in a list of BPEL objects, and those
 * objects will be stored and separately associated in the Registry.
 * <p>
 * The given BPEL file will be also stored in a WebDAV folder.
 */
public class BPELRegistrator {

    /**
     * Logger to use.
     */
    private final static Logger logger = Logger
            .getLogger(BPELRegistrator.class);
    
    /**
     * Is logger debug mode enabled?
     */
    private final static boolean logDebug = logger.isDebugEnabled();
    
    public final static String BPEL_CONCEPT_PROCESS = AbstractBPELObject.getFinalConceptName("BPELProcess");

    public final static String BPEL_CONCEPT_PARTNER = AbstractBPELObject.getFinalConceptName("BPELPartner");

    public final static String BPEL_CONCEPT_PLINK = AbstractBPELObject.getFinalConceptName("BPELPartnerLink");

    public final static String BPEL_CONCEPT_PLINKTYPE = AbstractBPELObject.getFinalConceptName("BPELPartnerLinkType");

    public final static String BPEL_CONCEPT_ROLE = AbstractBPELObject.getFinalConceptName("BPELRole");
    
    public final static String BPEL_MYROLE = "myRole";

    public final static String BPEL_PARTNERROLE = "partnerRole";
    
	public final static String BPEL_REPOSITORY_TYPE = "BPEL"; 

	public final static String NAMESPACE_CLASSIFICATION = "uddi-org:xml:namespace";
    
    /**
     * Externalink description when a BPEL URL is linked.
     */
    private final static String BPEL_EXTLINK_DESC = "a BPEL Document";
    
    /**
     * Externalink name prefix when a BPEL URL is linked.
     * <p>
     * The external link name will have additionally the local filename respectively, see {@link WebServiceFileUtils#getLocalFilename(String)}.  
     */
    private final static String BPEL_EXTLINK_NAME_PREFIX = "bpel file: ";

    /**
     * Whether a warning is issued when a service for a port type/role can not be found in the Registry; currently unused.
     */
    private static final boolean WARNING_IF_SERVICE_NOT_FOUND = false;

    private String bpelURI;

    /**
     * The jaxr accessor instance to be used.
     */
    private JAXRAccessor jaxr;
    
    /**
     * Created anew in each collect.
     */
    private BPELAssociationSetter assocSetter;

    private BPELWebDAV bpelWebdav;
    
    private IEventCallback eventCallback;
    
    private MessageUtil messageUtil;
    
    private String description;

    private String projectName;
    
    private RegistryPackage bpelPackage;
    
    /**
     * If <code>true</code>, an Warning is issued if a BPELPartnerLinkType not found in the Registry.
     * <p>
     * If <code>false</code>, an exception is thrown .
     */
    private boolean warningIfPLTNotFound;

    /**
     * Counts the number of warnings.
     */
    private int warningCount;
    
    private String webdavBase;
    
    /**
     * Original file name, used as local file name for the WebDAV file.
     */
    private String originalFilename;
    
    /**
     * Target folder for BPEL file.
     */
    private String webDAVFolder;

    /**
     * Product to be set.
     */
    private Concept productConcept;
    
    /**
     * List of BPEL Objects.
     */
    private List<AbstractBPELObject> bpelObjects;
    
    private String submittingOrganizationName;
    
    private Organization submittingOrganization;
    
    /**
     * Versioning: number/version for the BPEL process.
     */
    private String userVersion;
    
	/**
	 * Registry objects queued for the single bulk save in register.
	 */
	private ArrayList saveObjectList;

	/**
	 * Stale registry objects and their associations, removed in cleanup.
	 */
	private ArrayList removeObjectList;

    /**
     * List of WebDAV URL's (strings) to be removed (=old versions), to be used for cleanup purpose.
     */
    private ArrayList<String> removeWebdavList;
    
    /**
     * The BPEL file successfully stored in the WebDAV.
     */
    private String bpelWebdavFile;

    /**
     * Partner link objects found for this registrator operation, keyed by partner link name.
     */
	private HashMap<String, RegistryObject> presentPartnerLinks;

    /**
     * The key is the concept name (as full URN), the value is the Concept(Object).
     */
	private HashMap<String, Concept> conceptCache;

    /**
     * Initialize this instance for the given BPEL file and JAXR accessor instance.
     * <p>
     * Call {@link #register()} to do all required actions.<BR>
     * For error situations, this instance handles a cleanup of partial work (eg. WebDAV files are removed).
     * 
     * @param bpelURI the BPEL file to be registered, can be null
     * @param jaxr the jaxr accessor instance to be used
     */
    public BPELRegistrator(String bpelURI, JAXRAccessor jaxr) {
        
        super();

        if (jaxr == null)
            throw new IllegalArgumentException("Parameter jaxr=null not expected");
            
        this.bpelURI = bpelURI;
        this.jaxr = jaxr;
		bpelWebdav = null;
		bpelObjects = new ArrayList<AbstractBPELObject>();
		saveObjectList = new ArrayList();       
        removeObjectList = new ArrayList();       
        removeWebdavList = new ArrayList<String>();
        // WebDAV root under the database URL, e.g. "<dbURL>" becomes "<dbURL>/ino:dav/ino:dav".
        webdavBase = jaxr.getDbURL() + "/ino:dav/ino:dav";
		presentPartnerLinks = new HashMap<String, RegistryObject>();      
		conceptCache = new HashMap<String, Concept>();      
        
        assocSetter = null;
        bpelPackage = null;
        warningCount = 0;
        messageUtil = null;
        bpelWebdavFile = null;
        
        setProjectName(null);
        setProductConcept(null);
        eventCallback = null;
        setOriginalFilename(null);
        // Defaults: a missing partner link type gives a warning, the description is empty, never
        // null.
        setWarningIfPLTNotFound(true);
        setUserVersion(null);
        setWebDAVFolder(null);
        setDescription("");
    }

    /**
     * Initialize this instance for the given JAXR accessor instance.
     * 
     * @param jaxr the jaxr accessor instance to be used
     */
    public BPELRegistrator(JAXRAccessor jaxr) {
        this(null, jaxr);
    }
    
    private MessageUtil getMessageUtil() {
        if (messageUtil == null)
            messageUtil = new MessageUtil(jaxr);
        return messageUtil;
    }

    /**
     * Set the project name of an project for the BPEL process.
     * @param projectName
     */
    public final void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Set the product as classification which must be an concept of the concept Registry.
     * 
     * @param productConcept the concept which has to be already stored in the Registry
     */
    public final void setProductConcept(Concept productConcept) {
        this.productConcept = productConcept;
    }

    /**
     * Set the organization name as submitting organization for all elements to be registered.
     * 
     * @param organizationName the name of the organization to be set for the objects
     */
    public void setSubmittingOrganization(String organizationName) {
        this.submittingOrganizationName = organizationName;
        // The name and the organization setters replace each other; only the last call counts.
        submittingOrganization = null;
    }

    /**
     * Set the organization as the submitting organization for all elements to be registered.
     * 
     * @param organization the organization instance to be set for the objects
     */
    public void setSubmittingOrganization(Organization organization) {
        this.submittingOrganization = organization;
        submittingOrganizationName = null;
    }

    /**
     * Versioning: Set the number/version for the BPEL process to be registered.
     * 
     * @param userVersion  a version number or custom text
     */
    public final void setUserVersion(String userVersion) {
        this.userVersion = userVersion;
    }

    /**
     * Set the event callback which is informed about register events.
     * 
     * @param eventCallback the event callback
     */
    public final void setEventCallback(IEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Reset the event callback which is informed about register events to an old one.
     * 
     * @param oldEventCallback the event callback as old interface
     */
    public final void setEventCallback(Object oldEventCallback) {
        this.eventCallback = IEventCallbackAdapter.getOldEventCallback(oldEventCallback);
    }

    /**
     * Set the original filename of the BPEL file within the registrator.
     * <p>
     * For example for "C:\Downloads\abc.bpel", the filename is "abc.bpel".
     * <p>
     * If missed, the BPEL URI is used.
     * 
     * @param originalFilename the original file name or any internal or manual assigned string which is informative
     */
    public final void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    /**
     * If set, an warning is issued if a BPELPartnerLinkType is not found in the Registry.
     * <p>
     * If <code>false</code>, an exception is thrown.
     * 
     * @param warningIfPLTNotFound do warn if PLT not found
     */
    public final void setWarningIfPLTNotFound(boolean warningIfPLTNotFound) {
        this.warningIfPLTNotFound = warningIfPLTNotFound;
    }

    /**
     * Set the folder name within the WebDAV container where the BPEL file is stored; with complete
     * folder path.
     * 
     * @param webDAVFolder the target folder where the BPEL file must be stored, eg. "/Departments/Marketing"
     */
    public final void setWebDAVFolder(String webDAVFolder) {
        this.webDAVFolder = webDAVFolder;
    }

    /**
     * Set the description (optionally) to be set to the main objects of the BPEL process.
     * @param description Description for the BPEL process
     */
    public final void setDescription(String description) {
        this.description = (description == null) ? "" : description;
    }

    /**
     * Returns the number of warnings occurred for the last {@link #register()} operation; 
     * for example for missed partner link types (PLT) in the Registry.
     * 
     * @return number of warnings
     */
    public int getWarningCount() {
        return warningCount;
    }

    /**
     * Add a given BPEL Object.
     * @param bpelObject
     */
    public void add(AbstractBPELObject bpelObject) {
        bpelObjects.add(bpelObject);
    }

    private void addSaveObject(RegistryObject regObj) throws JAXRException {
        // The organization name is resolved lazily. While it resolves to null, the lookup repeats
        // for every queued object and none gets a submitting organization.
        if (submittingOrganization == null)
            submittingOrganization = WebServiceRegistrator.getOrganizationObject(jaxr.getRegSrv(), submittingOrganizationName);
        // Every queued object must be a SyneNiaRegistryObject, or the cast fails.
        if (submittingOrganization != null)
            ((SyneNiaRegistryObject) regObj).setSubmittingOrganization(submittingOrganization);
		saveObjectList.add(regObj);
    }

    private void addRemoveObject(RegistryObject regObj) throws JAXRException {
		removeObjectList.add(regObj);
    }
    
    /**
     * Do the BPEL registry operation based on the initialized parameters.
     * <p>
     * This function is the main operation which actually does all register work.
     * <p>
     * See also {@link #collect()} as standalone function.
     * 
     * @throws JAXRException the jaxr exception
     */
    public void register() throws JAXRException, BPELException {
        
        TimeMeasurement tm = new TimeMeasurement("BPEL register");

		try {			
			collect();					
	        if (logDebug) logger.debug("Number of objects to save: " + saveObjectList.size());
	       	// Everything queued during collect goes out in one bulk save. Old objects and WebDAV
	       	// files are only removed after this save succeeds.
	       	BulkResponse br = jaxr.getLCMgr().saveObjects(saveObjectList);
			Collection ret = com.synenia.jaxr.common.JAXRBasics.analyseBulkResponse(br);
			if (logDebug) logger.debug("---------- Number of elements saved: " + ret.size() + " ----------");
			
			// cleanup swallows its own errors, so a failing removal never triggers backout of the
			// saved data.
			cleanup();
			
		} catch (JAXRException e) { // always do backout on error situation
			logger.error("Error during BPEL register: ", e);
			// If collect fails it has already backed out and rethrown, so backoutFiles runs a
			// second time here.
			backoutProcessing();
			throw e;
		} catch (BPELException e) {
			logger.error("Error during BPEL register: ", e);
			backoutProcessing();
			throw e;
		} catch (Exception e) {
			logger.error("Error during BPEL register: ", e);
			backoutProcessing();
			// Other exceptions are wrapped so callers only see JAXRException or BPELException.
			throw new BPELException(e);
		}
			
        tm.log("elapsed time");
    }
    
    /**
     * Cleanup actions after usage of this registrator.
     * <p>
     * Old BPEL objects and old (=updated) WebDAV files are removed.
     */
    public void cleanup() throws JAXRException {
		// don't fail because of any errors when trying to remove something
        try {
            // remove BPEL old elements and WebDAV files
            removeUnusedObjects();
            removeUnusedWebDAV();
        } catch (Exception e) {
            logger.warn("ignore exceptions during remove: ", e);
        }
	}
    
    /**
     * Get all objects as {@link BPELObjects}, eg. for later import or removal.
     * Does first <code>collect</code>.
     * <p>
     * Several BPELRegistrator instances can collect several BPEL objects and after that be
     * save/removed all together with this general object.
     * <p>
     * The object contains only informative attributes which can be set/get:
     * <li>List of to be stored JAXR objects, incl. WebDAV files
     * <li>List of to be removed objects and associations
     * 
     * @return the objects
     * @throws BPELException  Error occurred on registry processing.
     * @throws JAXRException  Error occurred on registry processing.
     */
    public BPELObjects getObjects() throws JAXRException, BPELException {
        // The BPEL file is already stored in WebDAV by collect, but nothing is saved to the
        // registry here. saveAndCleanup or another save must follow.
        collect();
        
        BPELObjects objects = new BPELObjects();
        objects.addImportObjects(saveObjectList);
        objects.addRemoveObjects(removeObjectList);
        if (bpelWebdavFile != null)
            objects.addImportWebdav(RegistryUtil.getAsCollection(bpelWebdavFile));
        objects.addRemoveWebdav(removeWebdavList);

        if (logDebug)
            logger.debug("getObjects(): " + objects);
        
        return objects;
    }
    
    /**
     * Save the import objects of the given instance and cleanup.
     * The objects can result from a former {@link #getObjects()} call.
     * 
     * @param bpelObjects  BPEL object instance with added objects to be saved
     * @throws JAXRException
     */
    public void saveAndCleanup(BPELObjects bpelObjects) throws JAXRException {
        // The bulk response is analysed before cleanup. cleanup uses this instance's own remove lists, not
        // the remove lists held by bpelObjects.
        BulkResponse br = jaxr.getLCMgr().saveObjects(bpelObjects.getImportObjects());
        JAXRBasics.analyseBulkResponse(br);
        cleanup();
    }

    /**
     * Collect all objects.
     * <p>
     * The BPEL file is stored in WebDAV within this function; the JAXR objects are
     * collected and later stored in the Registry, see {@link #register()}.
     * 
     * @throws JAXRException   Error occurred on registry processing.
     * @throws BPELException  Error occurred on BPEL or WebDAV processing.
     */
    public void collect() throws JAXRException, BPELException {

        // A fresh association setter is created per collect. The save and remove lists, however,
        // are filled here and never cleared.
        assocSetter = new BPELAssociationSetter(jaxr);

        BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
        BusinessQueryManager qMgr = jaxr.getQMgr();

        if (logDebug) logger.debug("----------- BPELRegistrator register [" + bpelURI + "] ------------");
        
		try {
            
            // Without a URI the objects passed to add() are used, and no WebDAV file or external
            // link is created.
            if (bpelURI !=null) {
                // analyse the given XML file to extract the BPEL Objects
    			BPELAnalyzer bpelAnalyzer = new BPELAnalyzer(bpelURI, jaxr);
    			if (!bpelAnalyzer.parse())
    			    throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_NOT_VALID_FILE"));
	            // Parsing replaces any objects given earlier through add().
	            bpelObjects = bpelAnalyzer.getObjectList();
				String processNamespace = bpelAnalyzer.getProcessNamespace();
				// The file goes to WebDAV only when the process has a namespace. Otherwise
				// bpelWebdavFile stays null and no external link is set or updated.
				if (processNamespace != null) {
					// The original filename, when set, names the WebDAV file instead of the URI.
					String localFile = originalFilename != null ? originalFilename : bpelURI;
					localFile = WebServiceFileUtils.getLocalFilename(localFile);
					if (logDebug) logger.debug("webdav with local file: " + localFile);
					bpelWebdav = new BPELWebDAV(webdavBase, webDAVFolder, jaxr);
					URLAccess ua = new URLAccess(bpelAnalyzer.getBpelURL(), this.jaxr);
					IWebServiceStreamHandler streamHandler = new URLAccessStreamHandler(ua);
					bpelWebdavFile = bpelWebdav.store(streamHandler, localFile, processNamespace);
					if (logDebug) logger.debug("bpelWebdavFile: " + bpelWebdavFile);
					eventCallback(bpelWebdavFile, getMessageUtil().getLocalizedMsg("INMJU_REPOSITORY_SAVED"));
				}
            }
            
           
			if (logDebug) logger.debug("register: elements: " + bpelObjects.size());

			TimeMeasurement tm2 = new TimeMeasurement("BPEL register");
			
			// Without a project name there is no package. checkPackageMember then only looks
			// objects up, and package membership steps do nothing.
			if (projectName != null) {
				BPELPackage bpelPackage = new BPELPackage(this.jaxr,projectName);
				this.bpelPackage = bpelPackage.findPackage();
				if(this.bpelPackage == null){
					// A package that does not exist yet is created and queued. An existing one is
					// only updated through its members.
					this.bpelPackage = bpelPackage.createPackage();					
					addSaveObject(this.bpelPackage);
				}
			}
			
			for (Iterator<BPELProcess> itbpelProcesslist = getBPELProcesses().iterator(); itbpelProcesslist.hasNext();) {
				BPELProcess bpelProcess = itbpelProcesslist.next();
				
				String bpelProcessName = bpelProcess.getName();
				String bpelNamespace = bpelProcess.getNamespace();
				
				if (logDebug) logger.debug("register: BPELProcess: " + bpelProcessName);
				
				PresentProcessRelatives presentProcess = new PresentProcessRelatives(jaxr);
				// An existing process is moved into the project package before its children are
				// handled.
				RegistryObject bpelProcObj = checkPackageMember(bpelProcessName, bpelNamespace, getFullConceptName(bpelProcess));
				
				// Only new processes get type, namespace and "process" classifications, the user
				// version and the description. Existing ones only get product, external link and
				// import date updates.
				if (bpelProcObj == null) {
					bpelProcObj = bpelProcess.createObject(lcMgr);
					bpelProcess.classifyObject(lcMgr, bpelProcObj);
					bpelProcess.classifyNamespace(lcMgr, bpelProcObj);
					// cl is reused below for the product classification.
					Classification cl = lcMgr
								.createClassification(JAXRBasics.getNamedScheme(
										jaxr.getQMgr(), "uddi.org:bpel:types"),
										"process", "process");
					bpelProcObj.addClassification(cl);
					if (userVersion != null) {
						RegistryEntry bpelProcEnt = (RegistryEntry) bpelProcObj;
						bpelProcEnt.setUserVersion(userVersion);
					}

					WebServiceObjectDescription objectDesc = new WebServiceObjectDescription(lcMgr);
					objectDesc.setDescription(description, null, bpelProcObj);
			
				if (productConcept != null) {
					if (logDebug) logger.debug("register: productConcept present: " + productConcept);
					ClassificationScheme scheme = productConcept.getClassificationScheme();
					// The product concept is added to a new process only when its scheme has this
					// fixed key; otherwise it is skipped without a warning. updateProduct, used
					// for existing processes, checks the scheme name instead.
					if (scheme != null && scheme.getKey().getId().equals("uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0")) {
						cl = lcMgr.createClassification(productConcept);
						bpelProcObj.addClassification(cl);
					}
				}
				
				if (bpelWebdavFile != null) { // create external link
					if (logDebug) logger.debug("register: create bpel process external link:\t" + bpelWebdavFile); 
					ExternalLink el = getExternalLink(bpelWebdavFile);
					bpelProcObj.addExternalLink(el);
				}
				
				addSaveObject(bpelProcObj);
				setPackageMember(bpelProcObj);
				eventCallback(bpelProcObj);
				} else {
					// The current HasParent children are collected, so the loops below can strike
					// off the ones still present in the file.
					presentProcess.find(bpelProcObj);							
					updateProduct(bpelProcObj);
					updateExternalLink(bpelProcObj, bpelWebdavFile /* can be null */);
                }
                
                // set/update current date as last-imported date
                updateImportDate(bpelProcObj);

        		// Partner links must be processed before partners, because partners read
        		// presentPartnerLinks.
        		List<BPELPartnerLink> partnerLinks = getBPELPartnerLinks(bpelProcessName, bpelNamespace);
				// Loop for partnerlinks in current process model.
				for (Iterator<BPELPartnerLink> itbpelPartnerLinklist = partnerLinks.iterator(); itbpelPartnerLinklist.hasNext();) {
					BPELPartnerLink bpelPartnerLink = itbpelPartnerLinklist.next();					
					String bpelPartnerLinkName = bpelPartnerLink.getName();
					String plConceptName = getFullConceptName(bpelPartnerLink);

					if (logDebug) logger.debug("register: at partner link: " + bpelPartnerLinkName);

					// Lookup order: first a child already associated with this process, then any
					// registry object of the same type, name and namespace (highest version), and
					// only then a new object. A partner link of another process with the same name
					// and namespace is therefore reused.
					RegistryObject bpelPLObj = checkExisting(bpelProcObj, bpelPartnerLinkName, plConceptName);
					if (bpelPLObj == null) { // object is not associated with the process
						bpelPLObj = findExistingObject(plConceptName, bpelPartnerLinkName, bpelNamespace);
						if (bpelPLObj == null) {
							bpelPLObj = bpelPartnerLink.createObject(lcMgr);
							bpelPartnerLink.classifyObject(lcMgr, bpelPLObj);
							bpelPartnerLink.classifyNamespace(lcMgr, bpelPLObj);
							if (logDebug) logger.debug("create bpel partner link:\t" + bpelPartnerLinkName);
							addSaveObject(bpelPLObj);
							eventCallback(bpelPLObj);								
						}
					} // ENDIF bpelPLObj
					
					// A matched object is struck off the stale list.
					presentProcess.remove(bpelPartnerLink, bpelPLObj);
					
					// An HasParentAssociation with attribute from partner link to process
					if (!assocSetter.isHasParentAssociation(bpelPLObj, bpelProcObj)) {
						Association assoc = assocSetter.setHasParentAssociationWithAtt(bpelPLObj, bpelProcObj);
						addSaveObject(assoc);
					}
					// Keyed by name only and never cleared, so a later process with a partner link
					// of the same name replaces the entry. It must be filled before the partner
					// loop below reads it.
					presentPartnerLinks.put(bpelPartnerLinkName, bpelPLObj);
					
					// set PartnerLinkTypes connections from Model object (=discovered objects) to Registry objects
					setPartnerLinkTypeConnection(bpelPartnerLink, /* partnerlink */ bpelPLObj /* discovered object */);
        		}
        				
                		
        		List<BPELPartner> partners = getBPELPartners(bpelProcessName, bpelNamespace);
				for (Iterator<BPELPartner> itPartnerlist = partners.iterator(); itPartnerlist.hasNext();) {
					BPELPartner bpelPartner = itPartnerlist.next();
				
					String bpelPartnerName = bpelPartner.getName();
					String pConceptName = getFullConceptName(bpelPartner);
					
					if (logDebug) logger.debug("register: at partner: " + bpelPartnerName);
					
					RegistryObject bpelPObj = checkExisting(bpelProcObj, bpelPartnerName, pConceptName);
					if (bpelPObj == null) {
						bpelPObj = findExistingObject(pConceptName, bpelPartnerName, bpelNamespace);
						if (bpelPObj == null) {
							bpelPObj = bpelPartner.createObject(lcMgr);
							bpelPartner.classifyObject(lcMgr, bpelPObj);
							bpelPartner.classifyNamespace(lcMgr, bpelPObj);
							addSaveObject(bpelPObj);
							eventCallback(bpelPObj);
						}
					} // ENDIF bpelPObj

					presentProcess.remove(bpelPartner, bpelPObj);
					
					// An HasParentAssociation with attribute from partner to process
					if (!assocSetter.isHasParentAssociation(bpelPObj, bpelProcObj)) {
						Association assoc = assocSetter.setHasParentAssociationWithAtt(bpelPObj, bpelProcObj);
						addSaveObject(assoc);
					}								
					// If the partner's partner link name was not seen in the link loop, no
					// association from link to partner is made.
					RegistryObject partnerLinkObject = presentPartnerLinks.get(bpelPartner.getBpelPartnerLink());
					if (logDebug) logger.debug("register Partner: partner link object ["+ bpelPartner.getBpelPartnerLink() + "] gets object: " + partnerLinkObject);
					if (partnerLinkObject != null) {
						if (!assocSetter.isHasParentAssociation(partnerLinkObject, bpelPObj)) {
							Association assoc = assocSetter.setHasParentAssociationWithAtt(partnerLinkObject, bpelPObj);
							addSaveObject(assoc);
						}
					}
        		}
        		
				// Children attached to the process by HasParent but no longer in the file are
				// queued for removal. Their source associations are queued too. For a newly
				// created process, find() was never called, so this list is empty.
				addAllRemoveObjects(presentProcess.getRelatives());
			}
            tm2.log("collect objects");
            tm2.reset();

			
		} catch (JAXRException e) { // always do backout on error situation
			logger.error("Error during BPEL register: ", e);
			backoutProcessing();
			throw e;
		} catch (BPELException e) {
			logger.error("Error during BPEL register: ", e);
			backoutProcessing();
			throw e;
		} catch (WvcmException e) {
			logger.error("WvcmError during BPEL register: ", e);
			backoutProcessing();
			throw new BPELException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_WEBDAV", e.toString()));
        } catch (Exception e) {
			logger.error("Error during BPEL register: ", e);
			backoutProcessing();
			throw new BPELException(e);
		}
    }


    /**
     * Is this ExternalLink a BPEL link?
     * 
     * @param elink JAXR ExternalLink object.
     * @return true if the external link is a BPEL link
     * @throws JAXRException the jaxr exception
     */
    public static boolean isBPEL(ExternalLink elink) throws JAXRException {
    	// Both the name prefix and the BPEL repository classification must be present.
    	String extlinkName = com.synenia.jaxr.common.JAXRBasics.getJAXRObjectName(elink);
        return extlinkName != null && extlinkName.startsWith(BPEL_EXTLINK_NAME_PREFIX)
            && JAXRBasics.isInternalClassified(elink, "RepositoryObjectType", BPEL_REPOSITORY_TYPE);
    }
    
    private void addAllRemoveObjects(Collection<RegistryObject> removeObjects) throws JAXRException {
        // iterate through all Elements which have to be removed 
        for (RegistryObject regObj : removeObjects) {
        	// Each stale object's source associations are queued ahead of the object itself.
        	Collection /*<Association*> */sourceAssocs = JAXRBasics.findSourceAssociations(jaxr.getQMgr(), regObj);
            
            if (logDebug) logger.debug("addAllRemoveObjects: next object: " + JAXRBasics.getJAXRObjectName(regObj) + ", number of source assocs: " + sourceAssocs.size());
            
            // remove associations at first
            for (Iterator iterAssoc = sourceAssocs.iterator(); iterAssoc.hasNext(); ) {
                addRemoveObject((Association) iterAssoc.next());
			}
        }
        
        // add all remove objects so they will be deleted too.
        removeObjectList.addAll(removeObjects);
	}

	private void removeUnusedObjects() {        
		// remove old elements
        if (!removeObjectList.isEmpty()) {
            if (logDebug) logger.debug("removeUnusedObjects: objects to be removed: " + removeObjectList.size());
            try {    			
				BPELAdministrator admin = new BPELAdministrator(jaxr);
				admin.remove(removeObjectList);
    		} catch (Exception e) {
    			logger.error("removeUnusedObjects: excepotion occurred: ", e);
    		}
    	}
	}

	private void removeUnusedWebDAV() {
		// bpelWebdav is set only when a file was stored in this run. removeWebdavList is filled
		// only in that case too, so nothing is lost when it is null.
		if (bpelWebdav != null) {
		    // clean up the current WebDAV folder
			bpelWebdav.cleanup();
			
			if (logDebug) logger.debug("removeUnusedWebDAV: remove old webdav files: " + removeWebdavList.size());
			
			// the old WebDAV files
	        Iterator<String> iter = removeWebdavList.iterator();			
	        while (iter.hasNext()) {
				bpelWebdav.remove(iter.next());
			}
		}
	}

	private void backoutProcessing() {
		// Only files stored by this instance can be backed out; registry objects are never saved
		// before collect has finished.
		if (bpelWebdav != null) {
			bpelWebdav.backoutFiles();
		}
	}

	private void eventCallback(RegistryObject regObj) {
		if (eventCallback != null)
			eventCallback.accept(regObj);
	}

	private void eventCallback(String repositoryName, String message) {
	    if (eventCallback != null) {
            // The callback receives the WebDAV name relative to the root. Even a success message
            // is wrapped in an ExportException.
            repositoryName = WebDAVFolderBasics.getRelativeWebDAVName(repositoryName);
	        eventCallback.accept(repositoryName, new ExportException(message));
        }
	}

	private void eventWarning(String description, String message) {
        // Warnings are counted even when no callback is set. The count is never reset.
        warningCount++;
	    if (eventCallback != null) {
	        eventCallback.warning(description, new ExportException(message));
        }
	}

	private void setPartnerLinkTypeConnection(BPELPartnerLink bpelPartnerLink,  RegistryObject bpelPLObj)
            throws JAXRException, BPELException {
		
		if (logDebug) logger.debug("setPartnerLinkTypeConnection: " + bpelPartnerLink);

		String pltName =  bpelPartnerLink.getPltName();
		String pltNamspace =  bpelPartnerLink.getPltNamespace();
		
		BPELPartnerLinkType bpelPartnerLinkType = new BPELPartnerLinkType(pltName, pltNamspace);
        String conceptName = getFullConceptName(bpelPartnerLinkType);
		
		if (logDebug) logger.debug(bpelPartnerLinkType);
		
		// The partner link type is looked up in its own namespace, not in the process namespace.
		RegistryObject bpelPLTObj = findExistingObject(conceptName, pltName, pltNamspace);														
		if (bpelPLTObj != null) {
			if (!assocSetter.isUsesAssociation(bpelPLObj, bpelPLTObj)) {
				Association assoc = assocSetter.setUsesAssociationWithAtt(bpelPLObj, bpelPLTObj);
				addSaveObject(assoc);
			}
		} else {
		    String msgDescription = getMessageUtil().getLocalizedMsg("INMJU_BPEL_PLT_NOTFOUND", pltName);
            String msgNotFOund = getMessageUtil().getLocalizedMsg("INMJU_OBJ_NOTFOUND");

			// With warnings disabled a missing partner link type aborts the whole collect, and
			// WebDAV files are backed out. With warnings enabled the role handling below still
			// runs.
			if (!warningIfPLTNotFound)
			    throw new BPELException(msgDescription + " " + msgNotFOund);
			eventWarning(msgDescription, msgNotFOund);
		}				
		
		ArrayList roles = new ArrayList();				
		String roleName =  bpelPartnerLink.getMyRole(); 	
		if (roleName != null) {
			// Roles use the partner link type namespace.
			BPELRole bpelRole = new BPELRole(roleName, pltNamspace);
			bpelRole.setRoleType(BPELRoleType.TYPE_MY_ROLE);
			roles.add(bpelRole);
		}
		roleName =  bpelPartnerLink.getPartnerRole();
		if (roleName != null) {
			BPELRole bpelRole = new BPELRole(roleName, pltNamspace);
			bpelRole.setRoleType(BPELRoleType.TYPE_PARTNER_ROLE);
			roles.add(bpelRole);
		}

		for (Iterator iterRoles = roles.iterator(); iterRoles.hasNext(); ) {
			BPELRole bpelRole = (BPELRole) iterRoles.next();
				        	
			conceptName = getFullConceptName(bpelRole);
			if (logDebug) logger.debug("check role: " + bpelRole);

			RegistryObject bpelRoleObj = findExistingObject(conceptName, bpelRole.getName(), bpelRole.getNamespace());
			if (bpelRoleObj != null) { /* === Role ==== */
			    if (!assocSetter.isUsesAssociation(bpelPLObj, bpelRoleObj)) {
			    	Association assoc = assocSetter.setUsesAssociationWithAtt(bpelPLObj, bpelRoleObj);
			    	// The "usage" slot records which side the role is (myRole or partnerRole). It
			    	// is added only when the association is newly created.
			    	Slot slot = jaxr.getLCMgr().createSlot("usage", bpelRole.getRoleType(), null);
			    	assoc.addSlot(slot);
			    	addSaveObject(assoc);
			    }
			    
                // set PortType connections from Model object (=discovered objects) to Registry objects
			    String portTypeCategory = WebServiceRegistrator.getPortTypeClassificationName();
			    boolean serviceFound = false;
				// for all associated objects: find service 
		        Collection<RegistryObject> targetObjects = bpelRoleObj.getAssociatedObjects();
		        for (RegistryObject regObj : targetObjects) {
					if (logDebug) logger.debug("next role target object: " + JAXRBasics.getJAXRObjectName(regObj));
					if ( /* is port type */ JAXRBasics.isClassified(regObj, WebServiceRegistrator.WSDL_CLASS_CLNAME, portTypeCategory)) {
					    Service jaxrService = WebServiceRegistrator.getServiceOfPortType(jaxr.getQMgr(), regObj);
				        if (jaxrService != null) {
				        	// The direction depends on the role. For myRole the service uses the
				        	// partner link; for partnerRole the partner link uses the service.
				        	if (bpelRole.getRoleType().equals(BPEL_MYROLE) && !assocSetter.isUsesAssociation(jaxrService, bpelPLObj)) {
				        		Association assoc = assocSetter.setUsesAssociationWithAtt(jaxrService, bpelPLObj);
				        		addSaveObject(assoc);
				        	}
				        	if (bpelRole.getRoleType().equals(BPEL_PARTNERROLE) && !assocSetter.isUsesAssociation(bpelPLObj, jaxrService)) {
				        		Association assoc = assocSetter.setUsesAssociationWithAtt(bpelPLObj, jaxrService);
				        		addSaveObject(assoc);
				        	}
				        	// Services reached through a role's port type are pulled into the BPEL
				        	// package as well.
				        	if (!isPackageMember(jaxrService)) {
				        		setPackageMember(jaxrService);
				        	}
				            serviceFound = true;
			            }
					}
				}
				logWarning(bpelRoleObj, serviceFound);
			    
			}
		}
	}

    private void logWarning(RegistryObject bpelObj, boolean serviceFound) {
    }

    private Concept getTypeConcept(String fullConceptName) throws JAXRException {
    	// A null concept is never cached, because getTypeConcept(qMgr, name) throws instead of
    	// returning null.
    	Concept concept = conceptCache.get(fullConceptName);
    	if (concept == null) {
    		concept = getTypeConcept(jaxr.getQMgr(), fullConceptName);
    		conceptCache.put(fullConceptName, concept);
    	}
        return concept;
    }    

	/**
	 * Find an existing object and make it a member of the BPEL package, removing it from other packages.
	 * 
	 * @param childObjectName the object name
	 * @param namespaceURI the namespace of the object
	 * @param finalConceptName the concept name of the object type
	 * @return the found object, null if not found
	 * @throws JAXRException
	 */
    private RegistryObject checkPackageMember(String childObjectName, String namespaceURI, String finalConceptName) throws JAXRException {
		RegistryObject ro = findExistingObject(finalConceptName, childObjectName, namespaceURI);
		
		if(ro!=null && this.bpelPackage!=null) {
			if (isPackageMember(ro)) {
				return ro;
			}
			// The object is taken out of every other package it belongs to, and each of those
			// packages is queued for saving. This makes the BPEL package its only package.
			for (Iterator iter = ro.getRegistryPackages().iterator(); iter.hasNext(); ) {
				RegistryPackage linkedPkg = (RegistryPackage) iter.next();
				linkedPkg.removeRegistryObject(ro);
				addSaveObject(linkedPkg);
			}
			setPackageMember(ro);
		}
		if (logDebug) logger.debug("checkPackageMember: return object: " + ro);
		return ro;
	}

	private boolean isPackageMember(RegistryObject regObj) throws JAXRException {
		if (this.bpelPackage != null) {
			for (Iterator iterChild = bpelPackage.getRegistryObjects().iterator(); iterChild.hasNext(); ) {
				RegistryObject child = (RegistryObject) iterChild.next();
				// Membership is decided by key id, not by object identity.
				if (regObj.getKey().getId().equals(child.getKey().getId()))
					return true;
			}
		}
		return false;
	}

	private void setPackageMember(RegistryObject targetObj) throws JAXRException { // add the object to the package
		if (this.bpelPackage != null) {
		    // Member counts before and after the add are compared. The object is queued for saving
		    // only when the package really grew, so re-adding an existing member queues nothing.
		    int membersCount = this.bpelPackage.getRegistryObjects().size();
			this.bpelPackage.addRegistryObject(targetObj);
			if (this.bpelPackage.getRegistryObjects().size() > membersCount) {
	            addSaveObject(targetObj);
		        if (logDebug) logger.debug("setPackageMember: adding new member to package: " + JAXRBasics.getJAXRObjectName(this.bpelPackage) + " : " + JAXRBasics.getJAXRObjectName(targetObj));
		    }
		}
	}

    private ExternalLink getExternalLink(String bpelWebdavFile) throws JAXRException {
        BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
        BusinessQueryManager qMgr = jaxr.getQMgr();
        
		// An external link already pointing at this WebDAV URL is reused instead of creating a
		// second one.
		ExternalLink el = JAXRBasics.findExternalLink(qMgr, bpelWebdavFile);
		if (el == null) {
			el = lcMgr.createExternalLink(bpelWebdavFile, BPEL_EXTLINK_DESC);
			setExternalLinkName(el, bpelWebdavFile);
			    
			Concept extLinkConcept = JAXRBasics.getConceptOfType(qMgr, "RepositoryObjectType", BPEL_REPOSITORY_TYPE);
			if (extLinkConcept != null) {
				Classification cl = lcMgr.createClassification(extLinkConcept);
				el.addClassification(cl);
			}
			
			AssetTypeManager atm = new AssetTypeManager(jaxr.getConnection());
			// The throwaway BPELProcess only supplies the process type concept.
			Concept bpelConcept= getTypeConcept(qMgr, new BPELProcess());
			atm.setFileAttribute(el, bpelConcept, "BPEL-File");
			
			addSaveObject(el);
		}
		return el;			    
    }


	private void setExternalLinkName(ExternalLink el, String bpelWebdavFile) throws JAXRException {
		String extLinkName = BPEL_EXTLINK_NAME_PREFIX + WebServiceFileUtils.getLocalFilename(bpelWebdavFile);
		el.setName(jaxr.getLCMgr().createInternationalString(extLinkName));
	}


	/**
     * Update external link in case the remote WebDAV file has changed.
     * 
     * @param bpelProcObj the bpel process instance
     * @param newBpelWebdavFile the webdav file
     * @throws JAXRException the exception which must be logged eventually
     */
    private void updateExternalLink(RegistryObject bpelProcObj, String newBpelWebdavFile) throws JAXRException {
        if (logDebug) logger.debug("updateExtlink: new webdav: " + newBpelWebdavFile);
        
        if (newBpelWebdavFile != null) {
            Collection<ExternalLink> elinks = bpelProcObj.getExternalLinks();
            for (ExternalLink elink : elinks) {
                // Only links classified as BPEL repository objects are touched; other external
                // links stay as they are.
                if (JAXRBasics.isInternalClassified(elink, "RepositoryObjectType", BPEL_REPOSITORY_TYPE)) {
					String oldURI = elink.getExternalURI();
					
					// When the WebDAV URL changed, the link is repointed and renamed. The old file
					// is queued for removal once the save succeeds.
					if (!newBpelWebdavFile.equals(oldURI)) {
						elink.setExternalURI(newBpelWebdavFile);
						setExternalLinkName(elink, newBpelWebdavFile);
                        addSaveObject(elink);
                        removeWebdavList.add(oldURI); /* remember the WebDAV file for later removing */
                    }
                }
            }
        }
    }

	/**
     * Set the product to this existing object.
     * <p>
     * If this instance has defined the product, this product is used to reject already designated products and to
     * set this new instance product.
     * 
     * @param bpelProcObj the jaxr object to set the product
     * @throws JAXRException the jaxr exception
     */
    private void updateProduct(RegistryObject bpelProcObj) throws JAXRException {
        
        if (productConcept != null) {
            // check if already the correct product
            
            String newProductID = productConcept.getKey().getId();
            boolean classifyWithProduct = true;

            // get current products
            Collection<Classification> classifications = bpelProcObj.getClassifications();
            for (Classification cl : classifications) {
                String schemeName = JAXRBasics.getJAXRObjectName(cl.getClassificationScheme());
                if (!schemeName.equals("Products"))
                    continue;
                    
                Concept concept = cl.getConcept();
                if (concept == null) {
                    // A product classification without a concept is dropped. classifyWithProduct
                    // stays true, so the current product is added below.
                    bpelProcObj.removeClassification(cl); // remove old 'null' product concept
                    
                } else {
	                String productID = concept.getKey().getId();
	                if (logDebug) logger.debug("current product ID [" +  productID + "] newProductId [" + newProductID + "]");
	                if (newProductID.equals(productID)) { // the same product; check only once
	                    classifyWithProduct = false;
                    } else { // remove the wrong designated product
	                    bpelProcObj.removeClassification(cl);
	                }
                }
                
                // Only the first classification whose scheme is named "Products" is looked at. The
                // loop stops there, whether that product was kept or removed.
                break;
            }
            
            if (classifyWithProduct) {
            	BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
                Classification cl = lcMgr.createClassification(productConcept);
                bpelProcObj.addClassification(cl);
                addSaveObject(bpelProcObj);
            }
        }
    }

    private void updateImportDate(RegistryObject bpelProcObj) throws JAXRException {
        WebServiceImportingDate impDate = new WebServiceImportingDate(jaxr, bpelProcObj); 
        impDate.setImportedDate();
        // The process is queued even when nothing else changed, so the new import date gets saved.
        addSaveObject(bpelProcObj); 
	}

    private RegistryObject findExistingObject(String conceptName, String name, String namespace) throws JAXRException {
		Concept concept = getTypeConcept(conceptName);
		return findExistingObject(jaxr.getQMgr(), concept, name, namespace);
	}


    /**
     * Check if a child with the given name and concept is already associated with the given parent.
     * 
     * @param parent the parent object
     * @param childObjectName the child name
     * @param finalConceptName the concept name of the child type
     * @return the found child, null if not found
     * @throws JAXRException the jax r exception
     */
	private RegistryObject checkExisting(RegistryObject parent, String childObjectName, String finalConceptName) throws JAXRException {
		Collection<RegistryObject> sourceObjects = parent.getAssociatedObjects();
		
		for (RegistryObject child : sourceObjects) {
			// check name concept
			String childName = com.synenia.jaxr.common.JAXRBasics.getJAXRObjectName(child);
			if (logDebug) logger.debug("checkExisting: NAME [" + childObjectName + "] [" + childName + "]");

			// childObjectName must not be null. A child without a name simply does not match.
			if (childObjectName.equals(childName)) {
				Collection<Classification> classifications = child.getClassifications();
				for (Classification cl : classifications) {
					String clValue = cl.getValue();

					if (logDebug) logger.debug("checkExisting CONCEPT [" + clValue + "] [" + finalConceptName + "]");

					// The classification value is compared to the full concept name of the child
					// type.
					if (finalConceptName.equals(clValue))
						return child;						
				}
			}
		} 
		if (logDebug) logger.debug("checkExisting: not found in memory");
		return null;
	}

    /**
     * Find an existing JAXR object of the given type, name and namespace, with the highest version.
     * 
     * @param qMgr the query manager to be used
     * @param concept the concept of the very related object type to be found
     * @param name the name of the object
     * @param namespace the namespace the object is classified with
     * @return the found object, null if not found
     * @throws JAXRException the jaxr exception
     */
    static RegistryObject findExistingObject(BusinessQueryManager qMgr, Concept concept, String name, String namespace) throws JAXRException {
        // -1 asks for the highest major version.
        return findExistingObject(qMgr, concept, name, namespace, -1);
    }

    /**
     * Find an existing JAXR object of the given type, name and namespace.
     * 
     * @param qMgr the query manager to be used
     * @param concept the concept of the very related object type to be found
     * @param name the name of the object
     * @param namespace the namespace the object is classified with
     * @param version the major version to be found; if negative, the highest version is returned
     * @return the found object, null if not found
     * @throws JAXRException the jaxr exception
     */
    static RegistryObject findExistingObject(BusinessQueryManager qMgr, Concept concept, String name, String namespace, int version) throws JAXRException {
        // The query filters by name and type only; the namespace is checked per entry below.
        Collection/* <RegistryObject> */conceptElements = JAXRBasics.findClassifiedObjects(qMgr, name, concept);
        // find the right one: the given version or the highest version
        
        RegistryEntry mo = null;
        
        if (logDebug) logger.debug("findExistingObject: Nr of registry entries found:\t" + conceptElements.size() + " for name [" + name + "] namespace [" + namespace + "] version [" + version + "]");
        for ( Iterator it = conceptElements.iterator(); it.hasNext(); ) {
            RegistryEntry ro = (RegistryEntry)it.next();
			
            // Objects with the right name and type but another namespace are skipped. The query
            // above filters only by name and concept.
            if (JAXRBasics.getTypedClassification(ro, NAMESPACE_CLASSIFICATION, namespace) == null)
                continue;
            
            if (logDebug) logger.debug("findExistingObject: object found, version: " + ro.getMajorVersion());
            // With version >= 0 only an exact major version matches, and the first match wins.
            // With a negative version the highest one wins; for entries with versions 1, 3 and 2,
            // the entry with 3 is returned. If a non-negative version has no match, null is
            // returned, because mo is only set in the else branch when version < 0.
            if (ro.getMajorVersion() == version) { // find: exact this version 
                mo = ro;
                break;

            } else if (version < 0 && (mo == null || mo.getMajorVersion() < ro.getMajorVersion())) {
                mo = ro;
            }
        }

        if (logDebug) logger.debug("findExistingObject: return object: " + mo);
        return mo;
    }

	/**
	 * Return the URN string name of the BPEL object concept.
	 * @param obj BPEL object 
	 * @return the concept name
	 */
	static String getFullConceptName(AbstractBPELObject obj) {
		final String fullConceptName = obj.getFinalConceptName(); 
		if (logDebug) logger.debug("getFinalConceptName: " + fullConceptName);
		return fullConceptName;
	}

	
	/**
	 * Return the type concept of the BPEL object.
	 * @param obj BPEL object 
	 * @return the concept
	 * @throws JAXRException 
	 */
	public static Concept getTypeConcept(BusinessQueryManager qMgr, AbstractBPELObject obj) throws JAXRException {  
        return getTypeConcept(qMgr, getFullConceptName(obj));
    }    

    static Concept getTypeConcept(BusinessQueryManager qMgr, String fullConceptName) throws JAXRException  {  
    	final Concept concept = JAXRBasics.getConceptOfObjectType(qMgr, fullConceptName); 
    	if (concept == null) {
    		// The cast requires the query manager's registry service to be a
    		// SyneNiaRegistryService.
    		MessageUtil mu = new MessageUtil(((SyneNiaRegistryService) qMgr.getRegistryService()).getConnection()); 
    		// This IllegalArgumentException is caught by collect's general catch and rethrown as a
    		// BPELException after backout.
    		throw new IllegalArgumentException(mu.getLocalizedMsg("INMJU_CONCEPT_NOT_FOUND", fullConceptName));
        }
    	return concept;
    }    
    
    private List<BPELProcess> getBPELProcesses(){
    	List<BPELProcess> bpelProcessList = new ArrayList<BPELProcess>();
    	for (AbstractBPELObject bpelObject : bpelObjects) {
			if (bpelObject instanceof BPELProcess) {
				bpelProcessList.add((BPELProcess)bpelObject);
			}
		}
    	return bpelProcessList;
    }

    private List<BPELPartnerLink> getBPELPartnerLinks(String bpelProcess, String bpelProcessNamespace){
    	List<BPELPartnerLink> bpelPartnerLinkList = new ArrayList<BPELPartnerLink>();
    	for (AbstractBPELObject bpelObject : bpelObjects) {
			if (bpelObject instanceof BPELPartnerLink) {
				BPELPartnerLink partnerLink = (BPELPartnerLink)bpelObject;
				// Links are matched on both process name and namespace; bpelProcess and its
				// namespace must not be null.
				if (bpelProcess.equals(partnerLink.getBpelProcess()) && bpelProcessNamespace.equals(partnerLink.getNamespace())) {
					bpelPartnerLinkList.add(partnerLink);
				}
			}
		}
    	return bpelPartnerLinkList;
    }

    private List<BPELPartner> getBPELPartners(String bpelProcess, String bpelProcessNamespace){
    	List<BPELPartner> bpelPartnerLinkList = new ArrayList<BPELPartner>();
    	for (AbstractBPELObject bpelObject : bpelObjects) {
			if (bpelObject instanceof BPELPartner) {
				BPELPartner partner = (BPELPartner)bpelObject;
				if (bpelProcess.equals(partner.getBpelProcess()) && bpelProcessNamespace.equals(partner.getNamespace())) {
					bpelPartnerLinkList.add(partner);
				}
			}
		}
    	return bpelPartnerLinkList;
    }

    private class PresentProcessRelatives {
        private List<RegistryObject> relatives;
    	private JAXRAccessor jaxr;

		public PresentProcessRelatives(JAXRAccessor jaxr) {
			this.jaxr = jaxr;
			relatives = new ArrayList<RegistryObject>();
		}
		
		public List<RegistryObject> getRelatives() {
			return relatives;
		}
		
		public void find(RegistryObject bpelProcObj) throws JAXRException {			
			if (logDebug) {
				logger.debug("find: BPELProcess: " + JAXRBasics.getJAXRObjectName(bpelProcObj));
			}
			Concept hasParentAssoc = assocSetter.getAssocConcept("HasParent");
			ArrayList concepts = new ArrayList();
			concepts.add(hasParentAssoc);
			Collection<Association>  sourceAssociations = JAXRBasics.findSourceAssociations(jaxr.getQMgr(), bpelProcObj, concepts);

			for (Association assoc : sourceAssociations) {
			    relatives.add(assoc.getSourceObject());
			}
			if (logDebug) logger.debug("find: object count: " + relatives.size());
		}
		
		/**
		 * Drops the registry object that still matches a BPEL object in the current file. Whatever
		 * stays in the list afterwards is a stale child of the process and gets queued for
		 * removal.
		 */
		public void remove(AbstractBPELProcessObject bpelObj, RegistryObject bpelRegObj) throws JAXRException {
		
			if (!relatives.isEmpty()) {
				String objectName = JAXRBasics.getJAXRObjectName(bpelRegObj);
				if (logDebug) logger.debug("removeObject: count: " + relatives.size());

				for (RegistryObject regObj : relatives) {
					String currentObjectName = JAXRBasics.getJAXRObjectName(regObj);					
					if (logDebug) logger.debug("removeObject: at object: " + currentObjectName );
					if (objectName.equals(currentObjectName) &&  bpelObj.isClassified(regObj)) {
						if (logDebug) logger.debug("  found: so remove it from list");
						// Removing from the list inside the for-each is only safe because the
						// method returns right after, before the iterator advances again. Only the
						// first matching relative is removed.
						relatives.remove(regObj);
						return;
					}
				}
			}
		}
    }
    
    public static void main(String[] args) throws Exception {
        
        
        String projectName = "BPELProject";
        String bpelURI = null;
        boolean doWarn = true;
        
        CommandLineParameters cmdLine = new CommandLineParameters(args);
        
        args = cmdLine.getRemainArgs();
        // invalidUsage always throws, so it ends main.
        if (args == null) invalidUsage();
        
        int paramCnt = args.length;
        int paramIdx = 0;
        
        while (paramCnt > 0) {
			// paramCnt counts the arguments left and paramIdx points at the current one. For
			// {"-file","a.bpel"}: paramCnt 2 drops to 1, "a.bpel" is read at index 1, then
			// paramCnt is 0 and paramIdx 2.
			if (args[paramIdx].equalsIgnoreCase("-project")) {
				if (--paramCnt <= 0) invalidUsage();
				projectName = args[++paramIdx];
				paramCnt--; paramIdx++;
				
			} else if (args[paramIdx].equalsIgnoreCase("-file")) {
				if (--paramCnt <= 0) invalidUsage();
				bpelURI = args[++paramIdx];
				paramCnt--; paramIdx++;
				
			} else if (args[paramIdx].equalsIgnoreCase("-nowarning")) {
			    doWarn = false;
				paramCnt--; paramIdx++;
				
			} else if (args[paramIdx].equalsIgnoreCase("-help") || args[paramIdx].equalsIgnoreCase("-usage")) {
				printExtendedUsage();
				return;
				
			} else {
				invalidUsage();
			}
		}
        
        if (bpelURI == null) {
            invalidUsage();
        }

        String dbURL = cmdLine.getDbURL();
        
        JAXRAccessor jaxr = null;
        
        try {
            jaxr = new JAXRAccessor(dbURL, cmdLine.getUser(), cmdLine.getPassword());
            BPELRegistrator br = new BPELRegistrator(bpelURI, jaxr); 
            br.setProjectName(projectName);
            br.setWarningIfPLTNotFound(doWarn);
            
            br.register();
            System.out.println("BPEL objects registered successfully for BPEL file: " + bpelURI);
            
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error: Exception during BPELRegistrator: " + e);
        	// The exception is rethrown after printing, so callers see a failure. finally still
        	// closes the connection.
        	throw e;

        } finally {
        	if (jaxr != null) {
        		jaxr.close();
        	}
        }
    } // end of main

    /**
     * Show usage of this command line tool and exit with exception.
     */
    private static void invalidUsage() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("usage:\n");
        sb.append("BPELRegistrator -file bpelFile [-help] [-project <project>] [-nowarning]\n");
        sb.append("                ").append(CommandLineParameters.getShortUsage());
        
        // Throws instead of exiting, so an embedding caller can catch the usage error.
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Show usage.
     */
    private static void printExtendedUsage() {
        PrintStream s = System.out;
        s.println("usage:");
        s.println("BPELRegistrator -file bpelFile [options]");
        s.println("options:");
        s.println("-file bpelFile       the BPEL file to be imported");
        s.println("-help                print this screen");
        s.println("-project <project>   project name of an project for the BPEL process");
        s.println("-nowarning           no warning if PLT not found");
        s.println(CommandLineParameters.getUsage());
    }
}
