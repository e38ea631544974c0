package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.WSDLElementListeners;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.schema.EventTypeSchemaClassification;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.schema.SchemaFileAccess;
import com.synenia.permission.ObjectPermissionUpdate;
import com.synenia.util.adapters.IEventCallbackAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.wsdl.WSDLException;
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

public class WebServiceRegistrator {

  public final static String rcs_id="@(#)$Id: WebServiceRegistrator.java,v 1.1.1.19 2009/08/10 10:01:46 dev Exp $";
  
  private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
  /**
   * The debug level is read once when the class loads. Later changes to the logger level do not
   * affect the logDebug guards.
   */
  private static final boolean logDebug = logger.isDebugEnabled();

  /**
   * description text added to objects created from a WSDL
   */
  private final static String DESCRIPTION_TEXT = " object created according to WSDL handling defined in Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"";

  private final static String OASIS_URI = "http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm";
  private final static String TECHNICAL_TEXT = "Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"";
  /**
   * This is package-visible, so other classes of this package can use the same link name.
   */
  final static String OASIS_EXTLINK_NAME = "text";

  /**
   * UDDI ID for WSDL type tModel as described in UDDI Best Practive 2.0
   */
  private static final String UDDI_ORG_WSDL_TYPES = "uddi-org:wsdl:types";

  /**
   * UDDI ID for WSDL Binding and Port Types tModel as described in UDDI Best Practive 2.0
   */
  private static final String UDDI_ORG_TYPES = "uddi-org:types";

  /**
   * UDDI ID for WSDL Binding Protocol tModel as described in UDDI Best Practive 2.0
   */
  private static final String UDDI_ORG_WSDL_CAT_PROT = "uddi-org:wsdl:categorization:protocol";

  /**
   * UDDI ID for WSDL Service Transport tModel as described in UDDI Best Practive 2.0
   */
  private static final String UDDI_ORG_WSDL_CAT_TRAN = "uddi-org:wsdl:categorization:transport";

  /**
   * UDDI ID for WSDL PortType tModel as described in UDDI Best Practive 2.0
   */
  private static final String UDDI_ORG_WSDL_PORTTYPE = "uddi-org:wsdl:portTypeReference";

  /**
   * UDDI ID for WSDL Namespace tModel as described in UDDI Best Practive 2.0
   */
  private static final String UDDI_ORG_XML_NAMESPACE = "uddi-org:xml:namespace";

  /**
   * class-scheme of registered WSDL object, class-name
   */
  private static final String ORIGIN_CLASS_SCHEME = "Origin";
  /**
   * The scheme and the class name of the origin classification are the same string.
   */
  private static final String ORIGIN_CLASS_NAME = "Origin";

  /**
   * class-name to configure WSDL class derived from WSDL binding element
   */
  private static final String BINDING_CLASS_NAMESPACE = "binding namespace";

  /**
   * class-name to configure WSDL class derived from WSDL portType element
   */
  public static final String PORTTYPE_CLASS_NAMESPACE = "portType namespace";
  /**
   * This package-visible accessor returns the same value as the public constant.
   */
  static final String getPorttypClassNamespace() {return PORTTYPE_CLASS_NAMESPACE;}

  /**
   * class-name to configure WSDL class derived from WSDL binding element
   */
  private static final String WSDL_CLASS_BINDING = "binding";

  /**
   * class-name to configure WSDL class derived from WSDL portType element
   */
  private static final String WSDL_CLASS_PORTTYPE = "portType";

  /**
   * class-name to configure WSDL class derived from WSDL service element
   */
  private static final String WSDL_CLASS_SERVICE = "service";

  /**
   * class-scheme and class-name to configure WSDL class for WSDL element
   */
  public static final String WSDL_CLASS_WSDLSPEC = "tModel/specification/wsdlSpec";
  /**
   * This is used together with WSDL_CLASS_WSDLSPEC as the class-name of the WSDL classification.
   */
  public static final String WSDL_CLASS_CLNAME = "WSDL type";

  /**
   * extlinkRepository-name to configure for URL to access WSDL Files
   */
  private static final String EXTLINK_REPOSITORY_HTML = "HTML";

  /**
   * name representing object-type OPERATION 
   */
  private static final String OBJECT_TYPE_OPERATION = "Operation";

  /**
   * name representing object-type INTERFACE 
   */
  private static final String OBJECT_TYPE_INTERFACE = "Interface";

  /**
   * taxonomy name of the object types
   */
  private static final String TAXONOMY_INTERFACE = "ObjectType";

  /**
   * namespace used as prefix of the scheme-names of object types
   */
  public static final String NAMESPACE_OBJECTTYPE = "{http://namespaces.SyneNia.com/Schema}";

  /**
   * scheme-name of Association to Operation object 
   */
  public static final String SCHEME_OPERATION = NAMESPACE_OBJECTTYPE + OBJECT_TYPE_OPERATION;

  /**
   * scheme-name of Association to Interface object 
   */
  public static final String SCHEME_INTERFACE = NAMESPACE_OBJECTTYPE + OBJECT_TYPE_INTERFACE;


  /**
   * relation-attribute used to establish relation to an abstract service
   */
  public final static String ABSTRACT_SERVICE_RELATTR = "HasParent";

  /**
   * This is the key string of the HTTP transport tModel.
   */
  public final static String TMODEL_HTTP_KEY = "uddi:uddi.org:transport:http"; 

  /**
   * Both link class names below derive from this one. For example, the copy name is "copy of
   * wsdlInterface" and the original name is "original wsdlInterface".
   */
  public final static String WSDL_EXTLINK_CLASS_NAME = "wsdlInterface";
  /**
   * ExtLink displayed in UI
   */
  public final static String WSDL_EXTLINK_CLASS_OLDCPNAME = "copy of " + WSDL_EXTLINK_CLASS_NAME;
  /**
   * ExtLink retained during SyncRegistry or during node-classification
   */
  public final static String WSDL_EXTLINK_CLASS_CPNAME = "original " + WSDL_EXTLINK_CLASS_NAME;



  /**
   * description added to extLink created to WSDL binding element resp. port-usage
   */
  private static final String SPECLINK_BINDING_DESC = "The wsdl:binding that this wsdl:port implements.";
  /**
   * This is the second description for the binding link, naming the port local name in
   * instanceParms.
   */
  private static final String SPECLINK_BINDING_DESC2 = "The instanceParms specifies the port local name.";
  
  /**
   * description used for extLink created to WSDL port-type element 
   */
  static final String SPECLINK_PORTTYPE_DESC = "The wsdl:portType that this wsdl:port implements.";

  //**** messages ****
  /** the mandatory parameter [*1*] is missing */
  private static final String MSG_NO_PARA = "INMJU_WSDL_NOPARA";

  /**
   * This header string is named TM_HEADER.
   */
  private static final String TM_HEADER = "register";

  /**
   * analyzer of the WSDL to be registered
   */
  private WebServiceAbstractAnalyzer regWsdl;

  private JAXRAccessor jaxr;

  /**
   * name of organization providing service
   * either "providingOrganizationName" or "providingOrganization" are filled
   */
  private String providingOrganizationName;
  /**
   * Only one of providingOrganizationName and providingOrganization is non-null after a
   * setOrganization call.
   */
  private Organization providingOrganization;

  /**
   * name of organization submitting service
   * either "submittingOrganizationName" or "submittingOrganization" are filled
   */
  private String submittingOrganizationName;
  /**
   * Only one of submittingOrganizationName and submittingOrganization is non-null after a
   * submitting-organization setter call.
   */
  private Organization submittingOrganization;

  /**
   * Description-string to be used for wsdl-object
   */
  private String description;

  /**
   * User-version to be used for webservice, stored as userVersion
   */
  private String userVersion;

  /**
   * customized product-concept setter
   */
  private WebServiceProductSetter productConceptSetter;


  /**
   * name of product-concept
   */
  private String productConceptName;


  /**
   * reference to already known (looked up) jaxr-ontology concept
   */
  private Concept productConcept;


  /**
   * description of concept as used for query
   */
  private WebServiceConceptSetter conceptSetter;

  /**
   * if not null WebDAV access will be performed
   */
  private WebServiceWebDAVStore webdavStore;

  /**
   * handler for server-side storage of associations to registry objects
   */
  private AssociationSetter assocSetter;

  /**
   * handler for operation-lookup outside of webservice-content
   */
  private WebServiceOperation operationHandler;

  private ClassificationCache classificationCache;

  private SchemaClassification schemaClassification;

  private EventTypeSchemaClassification eventTypeSchemaClassification;

  private MessageUtil messageUtil = null;

  /**
   * indicate if registration at least depends on one not registered ontology
   */
  private boolean usesObjectNotRegistered;


  /**
   * indication to check for a server-side classification tree matching
   * the service classification
   */
  private boolean checkProductClassification;


  /**
   * indication that the classLoader handling is performed in a temporary way
   */
  private boolean useModifiedClassLoader;


  /**
   * indication of imported WebService
   */
  private boolean importedWebService;


  /**
   * indication of a virtual service
   */
  private boolean virtualService;


  /**
   * indication if in case of import of package all files shout get stored in same webdav-folder
   */
  private boolean importFilesInOneFolder;


  /**
   * indication that a new service should be modeled (no matter if a matching one would be supervised)
   */
  private boolean forceNew;


  /**
   * indication that on filesystem only xsd-files should be stored - no wsdl
   */
  private boolean onlyStoreXSD;


  /**
   * indication if we have an import of multiple files
   */
  private boolean multiFileImport;


  /**
   * Indication that we are in update mode and maybe do not set the modified date
   */
  private boolean updateMode;

  
  /**
   * name to be used for WSDL_SERVICE
   */
  private String userServiceName;
  
  /**
   * name to be used for SCHEMA
   */
  private String userSchemaName;

  /**
   * indication that we overwrite abstract service name
   */
  private boolean overwriteAbstractName;
  
  /**
   * listeners notified on WSDL elements
   */
  private List wsdlElementListeners;

  /**
   * Object in SyneNia the WSDL-registration is used-by (angehaengt an)
   * this one is optional
   */
  private RegistryObject usesObject;

  /**
   * Object in SyneNia the WSDL-registration is used by (angehaengt von)
   * this one is optional
   */
  private RegistryObject usedObject;

  /**
   * if not null this package object will be used
   * if null the package with name "packageName" will be searched
   */
  private RegistryPackage packageObject;

  /**
   * if not null package with this name will be searched
   */
  private String packageName;

  /**
   * WebDAV base where files get stored
   */
  private String webDAVBase;

  /**
   * webDAV-filefolder used to store file
   */
  private String webDAVFolder;

  /**
   * webDAV address of the root file of the xsd-imports
   */
  private String webDAVRootXSDFilename;

  /**
   * callback receiving events during registration
   */
  private IEventCallback eventCallback;

  /**
   * Filename used only to generate error-message
   * should be originalFilename in general - also null is possible
   */
  private String originalFilename;

  /**
   * Id of concrete service this abstract service should get attached to
   */
  private String attachServiceID;

  /**
   * indication to return all bindings in case a transport-binding exists
   * to be included in pregenrated classifications
   */
  private boolean keepAllBindings;

    
  /**
   * when objects had been updated, we will create a versioned copy
   */
  private boolean createVersion;

  /**
   * for testing: /wsdl/xxx.xml - wsdl not from http
   */
  private String useFromHttp;


  /**
   * service objects used or modified by WSDL registration
   */
  private ArrayList<Service> registeredServiceObjects;

  /**
   * service found as present owner of service content
   */
  private ArrayList<Service> presentServiceObjects;

  /**
   * this property includes all "root-schema-objects" of multiple schema files
   * reused during this deployment
   */
  private Collection<RegistryObject> reusedRootSchemaObjects;

  /**
   * name of the service currently processed
   */
  private String currentServiceName;

  /**
   * Objects collected during registration, and modifications thereon
   * objects get collected here so while the registry does not get changed in case an error is found
   */
  private ArrayList<RegistryObject> saveObjectList;

  /**
   * Keys of outdated objects no more needed thus to be removed
   * objects get collected here so while the registry does not get changed in case an error is found
   */
  private Collection<Key> removeObjectList;

  /**
   * new objects re-collected during registration, and modifications thereon
   */
  private Collection<RegistryObject> newVersionObjects;

  /**
   * Keys of associations collected during registration to be removed
   */
  private Collection<Key> removeAssocList;

  /**
   * Names (URI) of portTypes processed within 
   */
  private WebServicePortTypes processedPortTypes;

  /**
   * this ObjectPermissionUpdate is not null if the object-permissions should get recreated
   */
  private ObjectPermissionUpdate permissionUpdate;

  /***** the following properties are used during single registration session
   * to provide fast access to registered objects
   *
   */
  private WebServiceCreator serviceCreator;
  /**
   * Together with the fields below it, this holds objects reused within one registration session.
   */
  private ExternalLink extLinkWsdl;
  private ExternalLink extLinkWsdlCopy;
  private ExternalLink extLinkOasis;
  private ExternalLink extLinkWsdl1;
  private Concept interfaceConcept;
  private HashSet<String> removeWsdl;

  /**
   * External wsdl-link of importet wsdl file
   */
  private WebServiceExternalLinkInfo importExternalLinkInfo;

  /**
   * user used to load the wsdl
   */
  private String wsdlAccessUser = null;

  /**
   * password used to load the wsdl
   */
  private String wsdlAccessPassword = null;

  /**
   * reference to services present in repository
   */
  private WebServicePresentServices presentJAXRServices;

  /**
   * Map of portType name and registries' objects that bind herewith.
   */
  private Map<String, RegistryObject> allPortTypesMap = new HashMap<>();

  private boolean generateNamespaceInPath;

  /**
   * Construct a new Registrator with a WSDL given as URI, with explicit access credentials
   *
   * @param wsdlURI URL or filename to access the WSDL to be registered
   */
  public WebServiceRegistrator (String wsdlURI, JAXRAccessor jaxr,
                                WsdlImportFileTable wsdlImportFileTable,
                                String wsdlAccessUser, String wsdlAccessPassword)
  throws WSDLException, IOException {
    if (wsdlURI == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "wsdlURI"));
    }
  
    // jaxr is null here, so the locale cannot come from it. The cast selects the Locale overload
    // of getLocalizedMsg.
    if (jaxr == null)
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg((Locale)null, MSG_NO_PARA, "jaxr"));
      
    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    this.wsdlAccessUser = wsdlAccessUser;
    this.wsdlAccessPassword = wsdlAccessPassword;
    logger.info("---------- WebServiceRegistrator ["+wsdlURI
          + "] [JAXR: " + jaxr
          +", wsdlAccess: " + wsdlAccessUser + "] ----------");
    logger.info("--- wsdlImportFileTable: " + wsdlImportFileTable + " ---");
    // When no import table is passed, the analyzer gets a new one built from jaxr. init receives
    // the parameter exactly as passed.
    regWsdl = new WebServiceAnalyzer(wsdlURI, wsdlElementListeners, wsdlAccessUser, wsdlAccessPassword, (wsdlImportFileTable!=null ? wsdlImportFileTable : new WsdlImportFileTable(jaxr)));
    init (jaxr, wsdlImportFileTable);
  }

  /**
   * this constructor takes a collection of schema file objects and 
   * enables a multiple registration.
   *
   * @param wsdlForSchemas List containing the WSDL files for registration
   */
  public WebServiceRegistrator (Collection<SchemaFileAccess> wsdlForSchemas, JAXRAccessor jaxr, WsdlImportFileTable wsdlImportFileTable)
    throws WSDLException, IOException {
    // All four arguments are required, and an empty collection is rejected like a null one. The
    // message names "WebServiceFileAccess" whichever argument was missing.
    if (jaxr == null || wsdlForSchemas == null || wsdlForSchemas.isEmpty() || wsdlImportFileTable == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "WebServiceFileAccess"));
    }

    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    logger.info("---------- WebServiceRegistrator [SchemaFileAccess] ----------");
    //shared file-cache for all imported and modified files, to avoid producing multiple parsers for same file
    WebServiceWebDAVFileSet fileSet = new WebServiceWebDAVFileSet();

    //shared list of global import-references, compare with import-tree in each file to write WSDLs without alterations
    WebServiceImportRefList refList = new WebServiceImportRefList();

    Iterator<SchemaFileAccess> it = wsdlForSchemas.iterator();
    // The connection must be a SyneNiaConnection, or this cast throws ClassCastException. Its
    // locale is used for the error messages of every analyzer created below.
    SyneNiaConnection csCon = (SyneNiaConnection) jaxr.getConnection();
    Locale errorMessageLocale = csCon.getErrorMessageLocale();
    while (it.hasNext()) {
      SchemaFileAccess sfa = (SchemaFileAccess) it.next();
      // Every file is announced to the shared import table before its overwrite or reuse mode is
      // set.
      wsdlImportFileTable.indicateSchemaImport(false, sfa.getSchemaModifiers().getOriginalFilename(), null);

      // mode 0 overwrites, mode 1 reuses the root schema
      if (sfa.isOverwrite()) {
        // The table is shared by all files and its mode is set again for every file. Mode 0
        // overwrites the root schema and mode 1 reuses it, matching the reuse flag below. After
        // the loop the table keeps the settings of the last file.
        wsdlImportFileTable.setMode(0);
        wsdlImportFileTable.setReuseRootSchema(false);
      } else {
        wsdlImportFileTable.setMode(1);
        wsdlImportFileTable.setReuseRootSchema(true);
      }

      // Each pass replaces regWsdl, so after the loop it holds the analyzer of the last file only.
      // Every analyzer receives the same fileSet and refList instances, so the files of one import
      // share one parse cache and one list of import references.
      regWsdl = new WebServiceAnalyzer(sfa, wsdlElementListeners, wsdlImportFileTable, fileSet, refList, errorMessageLocale);
    }

    // init runs only after every file has been analysed. It therefore gets the table in the state
    // left by the last iteration.
    init (jaxr, wsdlImportFileTable);
    // This flag is set after init, so during init it still holds its default of false. It is true
    // only for two or more files; a single-element collection counts as a single import.
    multiFileImport  = (wsdlForSchemas.size() > 1);

    //have to reset schema-modifiers of the root schemas found in the ImportRefList
    Iterator<SchemaFileAccess> it2 = wsdlForSchemas.iterator();
    while (it2.hasNext()) {
      SchemaFileAccess sfa = (SchemaFileAccess) it2.next();
      if (logDebug) logger.debug("next SchemaFileAccess: " + sfa);
      Iterator<WebServiceImportRef> it3 = refList.iterator();
      while (it3.hasNext()) {
        WebServiceImportRef ref = it3.next();
        if (ref.isParentWSDL() && ref.getChild() instanceof WebServiceWebDAVXSDFile) {
          if (ref.getParent().isFile(sfa)) {
            WebServiceWebDAVXSDFile xsdRoot = (WebServiceWebDAVXSDFile) ref.getChild(); 
            xsdRoot.setSchemaModifiers(sfa.getSchemaModifiers());
            break;
          }
        }
      }
    }
  }

  /**
   * Construct a new Registrator with a WSDL given as StringBuffer
   *
   * @param wsdlBuffer StringBuffer containing the WSDL stored
   */
  public WebServiceRegistrator (StringBuffer wsdlBuffer, JAXRAccessor jaxr, String origBaseWebdavPath) 
    throws WSDLException, IOException {
    // Without a caller-supplied table, a new one is created with mode 2.
    this(wsdlBuffer, jaxr, origBaseWebdavPath, new WsdlImportFileTable(jaxr, 2));
  }

  /**
   * Construct a new Registrator with a WSDL given as StringBuffer
   *
   * @param wsdlBuffer StringBuffer containing the WSDL stored
   */
  public WebServiceRegistrator (StringBuffer wsdlBuffer, JAXRAccessor jaxr, String origBaseWebdavPath, WsdlImportFileTable importTable)
    throws WSDLException, IOException {
    if (wsdlBuffer == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "wsdlBuffer"));
    }

    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    logger.info("---------- WebServiceRegistrator(Buffer) ----------");
    logger.info(" with original webdav-path: " + origBaseWebdavPath);
    // jaxr is dereferenced here without a check, so it must not be null for this constructor. The
    // WSDL is loaded with the registry user's credentials.
    String user = jaxr.getUser();
    String password = jaxr.getPassword();
    
    // importTable must not be null. The original WebDAV path is stored on it before the analyzer
    // reads it.
    importTable.setOrigBaseWebdavPath(origBaseWebdavPath);
    regWsdl = new WebServiceBufferAnalyzer(wsdlBuffer, wsdlElementListeners, user, password, importTable);
    init (jaxr, importTable);
  }

  /**
   * Construct a new Registrator with a WSDL given as StringBuffer
   *
   * @param wsdlBuffer StringBuffer containing the WSDL to be registered
   * @see wsdlAccessUser wsdlAccessPassword parameters are taken out of JAXRAccessor
   */
  public WebServiceRegistrator (StringBuffer wsdlBuffer, JAXRAccessor jaxr) 
    throws WSDLException, IOException {
    // The original WebDAV base path is passed as null.
    this(wsdlBuffer, jaxr, null);
  }

  /**
   * special constructor for WebServiceImportRef.execute

   * @param wsdlImportEntry WebServiceImportEntry with (modified) import-file-entries
   * @param importEntryList List containing entire import-tree
   * @param jaxr is needed because WebService gets stored into SyneNia
   */
  public WebServiceRegistrator (WebServiceImportEntry wsdlImportEntry, List<WebServiceImportEntry> importEntryList, JAXRAccessor jaxr) 
    throws WSDLException, IOException {
    // The entry, its content and the import list are required, and the message always names
    // "wsdlImportEntry". jaxr itself is not checked here.
    if (wsdlImportEntry == null || importEntryList == null || wsdlImportEntry.getContent() == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "wsdlImportEntry"));
    }

    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    logger.info("---------- WebServiceRegistrator(Buffer+Importlist) ----------");
    // Each instance created this way gets its own mode-2 table, so nothing is shared with other
    // registrations.
    WsdlImportFileTable importTable = new WsdlImportFileTable(jaxr, 2);
    regWsdl = new WebServiceBufferAnalyzer(wsdlImportEntry, wsdlElementListeners, importTable, importEntryList);
    init (jaxr, importTable);
  }

  /**
   * Construct a new Registrator with a WSDL given as inputStream
   *
   * @param wsdlStream InputStream containing the WSDL to be registered
   */
  public WebServiceRegistrator (InputStream wsdlStream, JAXRAccessor jaxr) 
    throws WSDLException, IOException {
    // The whole stream is read into a buffer before any parsing starts.
    this(WebServiceFileUtils.getContentFromStream(wsdlStream), jaxr);
  }

  /**
   * Construct a new Registrator with a WSDL given as inputStream
   *
   * @param wsdlStream InputStream containing the WSDL to be registered
   */
  public WebServiceRegistrator (InputStream wsdlStream, JAXRAccessor jaxr, String origBaseWebdavPath) 
    throws WSDLException, IOException {
    this(WebServiceFileUtils.getContentFromStream(wsdlStream), jaxr, origBaseWebdavPath);
  }

  /**
   * Construct a new Registrator with a WSDL given as inputStream
   *
   * @param wsdlStream InputStream containing the WSDL to be registered
   */
  public WebServiceRegistrator (InputStream wsdlStream, JAXRAccessor jaxr, String origBaseWebdavPath,
                                WsdlImportFileTable importTable) 
    throws WSDLException, IOException {
    this(WebServiceFileUtils.getContentFromStream(wsdlStream), jaxr, origBaseWebdavPath, importTable);
  }

  /**
   * Construct a new Registrator with a WSDL given as file-descriptor
   *
   * @param wsdlURI URL or filename to access the WSDL to be registered
   * @see jaxr.getUser() resp jaxr.getPassword()
   */
  public WebServiceRegistrator (String wsdlURI, JAXRAccessor jaxr, WsdlImportFileTable wsdlImportFileTable)
    throws WSDLException, IOException {
    // The ternaries keep a null jaxr from causing a NullPointerException here. The target
    // constructor then rejects it with an IllegalArgumentException.
    this (wsdlURI, jaxr, wsdlImportFileTable, jaxr == null ? null : jaxr.getUser(), jaxr == null ? null : jaxr.getPassword());
  }

  /**
   * Construct a new Registrator with a WSDL given as file-descriptor
   * @see jaxr.getUser() resp jaxr.getPassword() are taken
   *
   * @param wsdlURI URL or filename to access the WSDL to be registered
   */
  public WebServiceRegistrator (String wsdlURI, JAXRAccessor jaxr) throws WSDLException, IOException {
    this (wsdlURI, jaxr, null);
  }

  /**
   * Construct a new Registrator with a WSDL given as file-descriptor
   * 
   * @param useModifiedClassLoader if true the classLoader handling is performed in a temporary way.
   *                               does not work when WSDL is covered by SOAP-handler.
   *                               Just can get used when having no other wrapper in place.
   */
  public WebServiceRegistrator (String wsdlURI, boolean useModifiedClassLoader) throws WSDLException, IOException {
    // The cast selects the (String, JAXRAccessor) constructor.
    this (wsdlURI, (JAXRAccessor) null);
    // This is assigned after delegation because a call to this(...) must be the first statement.
    this.useModifiedClassLoader = useModifiedClassLoader;
  }

  /**
   * Construct a new Registrator with a WSDL given as file-descriptor
   *
   * @param wsdlURI URL or filename to access the WSDL to be registered
   */
  public WebServiceRegistrator (String wsdlURI) throws WSDLException, IOException {
    this (wsdlURI, (JAXRAccessor) null);
  }

  /**
   * setOntologySetter
   *
   * describes a set of Ontology attachments using an ontology-setter
   */
  public void setOntologySetter (WebServiceOntologySetter ontologySetter) {
    // ontologySetter must not be null. Its ontology triple and query triple become the two concept
    // descriptions, and false is passed as the third argument.
    this.setConceptSetter(new WebServiceConceptSetter(new WebServiceConceptDescription(ontologySetter.getOntologyName(), ontologySetter.getOntologyConceptName(), ontologySetter.getOntologyKeyName()),
                                    new WebServiceConceptDescription(ontologySetter.getQueryName(), ontologySetter.getQueryConceptName(), ontologySetter.getQueryKeyName()),
                                    false));
  }

  /**
   * setConceptSetter
   *
   * describes a set of Ontology attachments using an concept-setter
   */
  public void setConceptSetter (WebServiceConceptSetter conceptSetter) {
    // This replaces any setter stored earlier, including one built by setOntologySetter.
    this.conceptSetter = conceptSetter;
  }

  /**
   * setUsesObject
   *
   * describes an option of an WebService
   */
  public void setUsesObject (RegistryObject usesObject) {
    // The object is optional, and null is stored as given.
    this.usesObject = usesObject;
  }

  /**
   * setUsedObject
   *
   * describes an object this WebService is used-by (have to get called by registered object)
   */
  public void setUsedObject (RegistryObject usedObject) {
    // The object is optional, and null is stored as given.
    this.usedObject = usedObject;
  }

  /**
   * setOrganization
   *
   * @param organizationName - name used to find the organization from registry
   */
  public void setOrganization (String organizationName) {
    // Setting the providing organization also sets the submitting one to the same name. A
    // different submitting organization must therefore be set after this call. Each name or object
    // setter clears its counterpart, so only one of each pair is filled.
    this.providingOrganizationName = organizationName;
    this.providingOrganization = null;
    this.setSubmittingOrganization (organizationName);
  }

  /**
   * setOrganization
   *
   * @param organization - an organization looked up from registry
   */
  public void setOrganization (Organization organization) {
    // This works like the name variant: it clears the name and copies the object to the submitting
    // side as well.
    this.providingOrganization = organization;
    this.providingOrganizationName = null;
    this.setSubmittingOrganization (organization);
  }

  /**
   * setSubmittingOrganization
   *
   * @param organizationName - name used to find the submiting organization from registry
   */
  public void setSubmittingOrganization (String organizationName) {
    // Setting a name drops any organization object set before; the last call wins.
    this.submittingOrganizationName = organizationName;
    this.submittingOrganization = null;
  }

  /**
   * setSubmittingOrganization
   *
   * @param organization - an submiting organization looked up from registry
   */
  public void setSubmittingOrganization (Organization organization) {
    // Setting an object drops any name set before; the last call wins.
    this.submittingOrganization = organization;
    this.submittingOrganizationName = null;
  }

  /**
   * setDescription
   *
   * @param description - description to be used for object registered
   */
  public final void setDescription (String description) {
    // Unlike most setters here, null is rejected rather than stored.
    if (description == null) {
      throw new IllegalArgumentException(this.getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "description"));
    } else {
      this.description = description;
    }
  }

  /**
   * setting user-defined version
   */
  public final void setUserVersion (String userVersion) {
    // Null is stored as given, unlike the name setters.
    this.userVersion = userVersion;
  }
  
  /**
   * setting service name to be used for service
   */
  public final void setServiceName(String serviceName) {
    // A null name is stored as an empty string. A null field thus means the setter was never
    // called, while an empty string means it was called with null.
    this.userServiceName = (serviceName != null) ? serviceName : "" ;
  }

  /**
   * setting service name to be used for abstract service
   */
  public final void setAbstractServiceName(String serviceName) {
    // Abstract and concrete service names share the same field, so whichever setter runs last
    // wins.
    this.setServiceName(serviceName);
  }

  /**
   * setting schema name to be used for service
   */
  public final void setSchemaName(String schemaName) {
    // Null is stored as an empty string, as for the service name.
    this.userSchemaName = (schemaName != null) ? schemaName : "" ;
  }

  /**
   * setting indication how to handle abstract service: overwrite name?
   */
  public final void setOverwriteAbstractName(boolean overwriteAbstractName) {
    // The flag is stored as given.
    this.overwriteAbstractName = overwriteAbstractName;
  }

  /**
   * setProductConceptName
   *
   * setting an productConceptName using an productSetter
   */
  public final void setProductConceptName (WebServiceProductSetter productConceptSetter) {
    // A null setter is rejected; an earlier one stays in place.
    if (productConceptSetter == null)
      throw new IllegalArgumentException(this.getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "productConcept null"));
    else
      this.productConceptSetter = productConceptSetter;
  }

  /**
   * setProductConcept
   *
   * setting an product-ontology concept
   */
  public final void setProductConcept (Concept productConcept) {
    // The concept object and the concept name are kept in separate fields, and setting one leaves
    // the other unchanged.
    this.productConcept = productConcept;
  }

  /**
   * setProductConcept
   *
   * setting the name of a product-ontology concept
   */
  public final void setProductConcept (String productConceptName) {
    // The name is stored separately from any concept object.
    this.productConceptName = productConceptName;
  }

  /**
   * setPackageObject
   *
   * registration will be assigned to an package object
   */
  public void setPackageObject (RegistryPackage packageObject) {
    // A non-null package object here is used directly; otherwise the package is searched by
    // packageName.
    this.packageObject = packageObject;
  }

  /**
   * setPackageName
   *
   * registration will be assigned to an package object with given name
   */
  public void setPackageName (String packageName) {
    // The name is used only when no package object is set.
    this.packageName = packageName;
  }

  /**
   * Unlike the constructor flag, this can only switch temporary class-loader handling on, never
   * off.
   */
  public void setModifiedClassLoader () {
    this.useModifiedClassLoader = true;
  }

  public boolean getModifiedClassLoader () {
    return this.useModifiedClassLoader;
  }

  /**
   * setWebDAVBase
   *
   * WebDAV will be used to store files rather in registry
   *
   * @param webDAVBase - indicates where to store the files.
   */
  public final void setWebDAVBase (String webDAVBase) {
    // The base is stored as given, without validation, unlike setWebDAVRootXSDFilename.
    this.webDAVBase = webDAVBase;
  }

  /**
   * setWebDAVFolder
   *
   * WebDAV will be used to store files rather in registry
   *
   * @param webDAVFolder - indicates where to store the files.
   */
  public void setWebDAVFolder (String webDAVFolder) {
    // The folder is stored as given, without validation.
    this.webDAVFolder = webDAVFolder;
  }

  /**
   * setWebDAVRootXSDFilename
   *
   * Specify the root file of the xsd-imports when the root-file is not contained inside a wsdl-file
   *
   * @param webDAVRootXSDFilename - webdav address of the root file; must be a valid webdav address if not null
   */
  public void setWebDAVRootXSDFilename (String webDAVRootXSDFilename) {
    // Null is accepted and clears the value. A non-null value that is not a WebDAV address is
    // rejected, and the field keeps its previous value.
    if (webDAVRootXSDFilename != null && !WebDAVFolderBasics.isWebDAVAddress(webDAVRootXSDFilename)) {
      throw new IllegalArgumentException(this.getMessageUtil().getLocalizedMsg(MSG_NO_PARA, "invalid webdav address"));
    }
    this.webDAVRootXSDFilename = webDAVRootXSDFilename;
  }

  /**
   * setImportFilesInOneFolder
   *
   * @param importFilesInOneFolder - if true, all files of a service-import referencing each other will be stored in same directory
   */
  public final void setImportFilesInOneFolder (boolean importFilesInOneFolder) {
    // The flag is stored as given.
    this.importFilesInOneFolder= importFilesInOneFolder;
  }

  /**
   * setCheckProductClassification
   *
   * indication to check for an existing "Product" classification tree
   */
  public final void setCheckProductClassification (boolean checkProductClassification) {
    // The flag is stored as given.
    this.checkProductClassification= checkProductClassification;
  }

  /**
   * setImportedWebService
   *
   * indication of an imported WebService
   */
  public final void setImportedWebService (boolean importedWebService) {
    if (logDebug) logger.debug("setImportedWebService: " + importedWebService);
    // The flag is stored after the debug line.
    this.importedWebService = importedWebService;
  }

  /**
   * setVirtualService
   *
   * indication of a virtual service
   */
  public final void setVirtualService (boolean virtualService) {
    if (logDebug) logger.debug("setVirtualService: " + virtualService);
    // The flag is stored after the debug line.
    this.virtualService = virtualService;
  }

  /**
   * setForceNew
   *
   * indication that we want to be forced to create a new object
   */
  public final void setForceNew (boolean forceNew) {
    // The flag is stored as given.
    this.forceNew = forceNew;
  }
  
  /**
   * setTestUseFromHttp
   *
   * indication that we want to take services from specific http-address
   */
  public final void setTestUseFromHttp (String useFromHttp) {
    // A non-null value makes services come from the given address.
    this.useFromHttp = useFromHttp;
  }

  /**
   * setEventCallback
   *
   * callback receiving events during registration
   */
  public final void setEventCallback (IEventCallback eventCallback) {
    // This replaces any callback set before, including one adapted from the old model.
    this.eventCallback = eventCallback;
  }

  /**
   * setEventCallback
   *
   * callback receiving events during registration
   * old-event model
   */
  public final void setEventCallback (Object oldEventCallback) {
    // Overloads are chosen at compile time. An IEventCallback reached through a reference typed as
    // Object comes here and goes through the old-event adapter, not the other setter.
    this.eventCallback = IEventCallbackAdapter.getOldEventCallback(oldEventCallback);
  }

  /**
   * setOnlyStoreXSD
   *
   * prevent storing WSDLs on filesystem
   */
  public final void setOnlyStoreXSD (boolean onlyStoreXSD) {
    // The flag is stored as given.
    this.onlyStoreXSD = onlyStoreXSD;
  }

  /**
   * setOriginalFilename
   *
   * filename used to generate error-messages
   */
  public final void setOriginalFilename (String originalFilename) {
    // This name is used only in error messages and may be null.
    this.originalFilename = originalFilename;
  }

  /**
   * setAttachServiceID
   *
   * Id of concrete service this abstract service should get attached to
   */
  public final void setAttachServiceID (String attachServiceID) {
    // The ID is stored as given, without any check.
    this.attachServiceID = attachServiceID;
  }
  
  /**
   * @param keepAllBindings indication to return all bindings in case a transport-binding exists
   *                        to be included in pregenrated classifications
   */
  public final void setKeepAllBindings (boolean keepAllBindings) {
    // The flag is stored as given.
    this.keepAllBindings = keepAllBindings;
  }
  
  /**
   * @param createVersion  when objects had been updated, we will create a versioned copy
   */
  public final void setCreateVersion (boolean createVersion) {
    // This only stores the flag; it has no effect on objects already saved.
    this.createVersion = createVersion;
  }
  
  /**
   * getOntologyNotRegistered
   *
   * get property: usesObjectNotRegistered
   */
  public boolean getOntologyNotRegistered () {
    // This returns the same flag as getUsesObjectNotRegistered.
    return this.usesObjectNotRegistered;
  }

  /**
   * This returns the same flag as getOntologyNotRegistered.
   */
  public boolean getUsesObjectNotRegistered () {
    return this.usesObjectNotRegistered;
  }

  public Collection<Service> getRegisteredServiceObjects () {
    // The field itself is returned, not a copy, so callers see later changes and can alter the
    // collection.
    if (logDebug) logger.debug("getRegisteredServiceObjects: number of objects: "
                                     + registeredServiceObjects.size());
    return this.registeredServiceObjects;
  }

  public Collection<String> getWrittenWebdavFiles () {
    // Without a WebDAV store, a new empty list is returned on each call.
    if (this.webdavStore == null)
      return new ArrayList<>();
    return this.webdavStore.getCreatedFiles();
  }

  /**
   * The operation handler is kept on the same service name as this registrator, whenever a handler
   * exists.
   */
  private void setCurrentServiceName (String serviceName) {
    this.currentServiceName = serviceName;
    if (this.operationHandler != null) {
      this.operationHandler.setCurrentServiceName(serviceName);
    }
  }

  /**
   * Return RegistryService object
   *
   * @return a reference on the JAXR registry service
   *
   * @throws JAXRException thrown in general case
   */
  private RegistryService getRegistryService () throws JAXRException {

    // Every registry access needs jaxr. Without it the call fails with
    // UnsupportedOperationException instead of a NullPointerException.
    if (this.jaxr == null) throw new UnsupportedOperationException(this.getMessageUtil().getLocalizedMsg("INMJU_NO_JAXR"));
    
    // The closed check runs only when the connection is non-null, so this debug line cannot fail
    // on a missing connection.
    if (logDebug) logger.debug ("getRegistryService: connection: " + jaxr.getConnection()
                                      + ": " + (jaxr.getConnection()==null ? "null" : Boolean.valueOf(!jaxr.getConnection().isClosed())));
    return this.jaxr.getRegSrv();
  }

}
