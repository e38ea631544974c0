/*
 * Turns a WSDL, given as a URI, buffer, stream, import entry or set of schema files, into JAXR
 * registry objects and saves them. These are services, service bindings, binding concepts,
 * interface and operation objects, external links and schema holders. Every constructor builds an
 * analyzer into regWsdl and ends in init, which resets every option, so setters must be called
 * after construction. register() and getObjects() both run collect(), which only fills
 * saveObjectList, removeObjectList, removeAssocList and removeWsdl; register() then saves in one
 * bulk call, and cleanup() deletes associations, then objects, then unused WebDAV files. On
 * failure handleException runs backoutProcessing, which deletes new versions, backs out WebDAV
 * files and rolls back the connection.
 */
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
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.TimeMeasurement;
import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.common.VersioningAccess;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.VersioningContext;
import com.synenia.jaxr.importexport.ExportException;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.schema.AbstractSchemaObject;
import com.synenia.jaxr.schema.EventTypeSchemaObject;
import com.synenia.jaxr.schema.SchemaObject;
import com.synenia.jaxr.webservice.WebServiceExternalLinkInfo.WsdlElinkInfo;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.xqj.exception.NotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

/**
 * Transforms WSDL data into JAXR data and persists data into the registry
 */
public class WebServiceRegistrator {

  public final static String rcs_id="@(#)$Id: WebServiceRegistrator.java,v 1.1.1.19 2009/08/10 10:01:46 dev Exp $";
  
  private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
  /**
   * Read once when the class loads, so turning debug logging on or off later has no effect on the
   * debug branches guarded by this flag.
   */
  private static final boolean logDebug = logger.isDebugEnabled();

  /**
   * description text added to objects created from a WSDL
   */
  private final static String DESCRIPTION_TEXT = " object created according to WSDL handling defined in Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"";

  private final static String OASIS_URI = "http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm";
  private final static String TECHNICAL_TEXT = "Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"";
  /**
   * Same value as the literal used as name and value of the use-type classification given to the
   * standard external link in setCommonExternalLinks and tested by isOasisExternalLink.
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
  private static final String ORIGIN_CLASS_NAME = "Origin";

  /**
   * class-name to configure WSDL class derived from WSDL binding element
   */
  private static final String BINDING_CLASS_NAMESPACE = "binding namespace";

  /**
   * class-name to configure WSDL class derived from WSDL portType element
   */
  public static final String PORTTYPE_CLASS_NAMESPACE = "portType namespace";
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
   * Same text as the name getWsdlTypeClassification gives to every WSDL type classification it
   * creates, so objects classified here carry this display name.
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
   * Same value as the literal passed as the transport classification value in prepareBinding,
   * where every binding concept is given an HTTP transport classification.
   */
  public final static String TMODEL_HTTP_KEY = "uddi:uddi.org:transport:http"; 

  /**
   * Value of the use-type classification that classifiyWsdlElink puts on WSDL external links and
   * that isMatchElinkType compares against when a caller asks for the plain WSDL link type.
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
  private static final String SPECLINK_BINDING_DESC2 = "The instanceParms specifies the port local name.";
  
  /**
   * description used for extLink created to WSDL port-type element 
   */
  static final String SPECLINK_PORTTYPE_DESC = "The wsdl:portType that this wsdl:port implements.";

  //**** messages ****
  /** the mandatory parameter [*1*] is missing */
  private static final String MSG_NO_PARA = "INMJU_WSDL_NOPARA";

  /**
   * Same header string as the one passed to each TimeMeasurement created in register, collect and
   * storeWSDLtoWebDAV.
   */
  private static final String TM_HEADER = "register";

  /**
   * analyzer of the WSDL to be registered
   */
  private WebServiceAbstractAnalyzer regWsdl;

  /**
   * Set by init. While null, getRegistryService throws UnsupportedOperationException, so collect
   * and register cannot run without an accessor.
   */
  private JAXRAccessor jaxr;

  /**
   * name of organization providing service
   * either "providingOrganizationName" or "providingOrganization" are filled
   */
  private String providingOrganizationName;
  /**
   * Resolved from providingOrganizationName by the private setOrganization() during collect when
   * still null; collect fails with IllegalArgumentException if neither field yields an
   * organization.
   */
  private Organization providingOrganization;

  /**
   * name of organization submitting service
   * either "submittingOrganizationName" or "submittingOrganization" are filled
   */
  private String submittingOrganizationName;
  /**
   * Resolved from submittingOrganizationName at the start of collect when still null; may stay
   * null, in which case addSaveObject leaves the objects' submitting organization untouched.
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

  /**
   * Created anew at the start of each collect and shared by both schema classification helpers, so
   * scheme and concept lookups within one run hit the same cache.
   */
  private ClassificationCache classificationCache;

  /**
   * Built in collect on top of classificationCache and handed to every SchemaObject created by
   * createExtlinkHolder.
   */
  private SchemaClassification schemaClassification;

  /**
   * Built in collect like schemaClassification, but handed to EventTypeSchemaObject for XSD files
   * flagged as event types.
   */
  private EventTypeSchemaClassification eventTypeSchemaClassification;

  /**
   * Created lazily by getMessageUtil from the accessor current at first use; later changes to jaxr
   * do not affect it.
   */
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
   * WSDL external link of the service or root file being processed. setCommonExternalLinks,
   * updateService and prepareAbstractService set it; port-type lookup, binding concepts and import
   * linking read it.
   */
  private ExternalLink extLinkWsdl;
  /**
   * Link to the copied original WSDL, created once per collect by setCommonExternalLinks and
   * reused for every later object in the same run.
   */
  private ExternalLink extLinkWsdlCopy;
  /**
   * Standard text link reused for all port types and bindings in a run after the first one
   * resolves or creates it.
   */
  private ExternalLink extLinkOasis;
  /**
   * Consumed at most once by getWsdlExternalLinkObject, which reuses this object instead of
   * creating a new link and then clears the field; initInternals resets it to null.
   */
  private ExternalLink extLinkWsdl1;
  /**
   * Cache for getInterfaceConcept(); initInternals clears it so each collect looks the concept up
   * again.
   */
  private Concept interfaceConcept;
  /**
   * WebDAV URIs to delete in removeUnusedWebDAV after a successful object cleanup; cleanup empties
   * it when bulk object deletion fails so the files stay.
   */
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

  /**
   * Forwarded to the WebDAV store in storeWSDLtoWebDAV; init sets it to false and subclasses may
   * change it through the protected setter.
   */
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
    // Checked before any other work so that no analyzer is built for a missing URI.
    if (wsdlURI == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "wsdlURI"));
    }
  
    // No connection exists yet to supply a locale, so the message is localized with a null locale.
    if (jaxr == null)
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg((Locale)null, MSG_NO_PARA, "jaxr"));
      
    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    this.wsdlAccessUser = wsdlAccessUser;
    this.wsdlAccessPassword = wsdlAccessPassword;
    logger.info("---------- WebServiceRegistrator ["+wsdlURI
          + "] [JAXR: " + jaxr
          +", wsdlAccess: " + wsdlAccessUser + "] ----------");
    logger.info("--- wsdlImportFileTable: " + wsdlImportFileTable + " ---");
    // A null table gets a fresh one for the analyzer, but init below receives the original
    // argument, so with null originalFilename stays null.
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
    // All four arguments are required; an empty collection is rejected because the loop below must
    // build at least one analyzer.
    if (jaxr == null || wsdlForSchemas == null || wsdlForSchemas.isEmpty() || wsdlImportFileTable == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "WebServiceFileAccess"));
    }

    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    logger.info("---------- WebServiceRegistrator [SchemaFileAccess] ----------");
    //shared file-cache for all imported and modified files, to avoid producing multiple parsers for same file
    WebServiceWebDAVFileSet fileSet = new WebServiceWebDAVFileSet();

    //shared list of global import-references, compare with import-tree in each file to write WSDLs without alterations
    WebServiceImportRefList refList = new WebServiceImportRefList();

    // The analyzers created below all share fileSet and refList, so imports parsed for one entry
    // are visible to the next.
    Iterator<SchemaFileAccess> it = wsdlForSchemas.iterator();
    // The connection must be a SyneNiaConnection, or this cast throws ClassCastException. Its
    // locale is used for the error messages of every analyzer created below.
    SyneNiaConnection csCon = (SyneNiaConnection) jaxr.getConnection();
    Locale errorMessageLocale = csCon.getErrorMessageLocale();
    while (it.hasNext()) {
      SchemaFileAccess sfa = it.next();
      // The shared table is told about this entry's original filename before the mode is set and
      // its analyzer is built.
      wsdlImportFileTable.indicateSchemaImport(false, sfa.getSchemaModifiers().getOriginalFilename(), null);

      // mode 0 overwrites, mode 1 reuses the root schema
      if (sfa.isOverwrite()) {
        // The mode and reuse flag are set per entry and read when the analyzer is constructed, so
        // each file keeps its own overwrite or reuse choice.
        wsdlImportFileTable.setMode(0);
        wsdlImportFileTable.setReuseRootSchema(false);
      } else {
        wsdlImportFileTable.setMode(1);
        wsdlImportFileTable.setReuseRootSchema(true);
      }

      // regWsdl is replaced on every pass; after the loop it holds the analyzer built for the last
      // entry.
      regWsdl = new WebServiceAnalyzer(sfa, wsdlElementListeners, wsdlImportFileTable, fileSet, refList, errorMessageLocale);
    }

    // init resets multiFileImport, so the flag must be assigned after this call.
    init (jaxr, wsdlImportFileTable);
    // More than one entry makes collect refuse the run unless onlyStoreXSD is set.
    multiFileImport  = (wsdlForSchemas.size() > 1);

    //have to reset schema-modifiers of the root schemas found in the ImportRefList
    Iterator<SchemaFileAccess> it2 = wsdlForSchemas.iterator();
    // For each input file, the first import reference that has that file as its WSDL parent and an
    // XSD as child gets the file's schema modifiers; break keeps later matches for the same file
    // from overwriting them.
    while (it2.hasNext()) {
      SchemaFileAccess sfa = it2.next();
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
    // Buffer input defaults to a new import table created in mode 2.
    this(wsdlBuffer, jaxr, origBaseWebdavPath, new WsdlImportFileTable(jaxr, 2));
  }

  /**
   * Construct a new Registrator with a WSDL given as StringBuffer
   *
   * @param wsdlBuffer StringBuffer containing the WSDL stored
   */
  public WebServiceRegistrator (StringBuffer wsdlBuffer, JAXRAccessor jaxr, String origBaseWebdavPath, WsdlImportFileTable importTable)
    throws WSDLException, IOException {
    // Only the buffer is checked here; the user and password for loading imports come from the
    // accessor.
    if (wsdlBuffer == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "wsdlBuffer"));
    }

    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    logger.info("---------- WebServiceRegistrator(Buffer) ----------");
    logger.info(" with original webdav-path: " + origBaseWebdavPath);
    String user = jaxr.getUser();
    String password = jaxr.getPassword();
    
    // The original WebDAV path is set on the table before the analyzer is built, so the analyzer
    // can see it while parsing.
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
    // Passing null means no original WebDAV path is recorded on the table.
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
    // The entry and its content are both needed, because the analyzer is built from the entry's
    // buffered content.
    if (wsdlImportEntry == null || importEntryList == null || wsdlImportEntry.getContent() == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, MSG_NO_PARA, "wsdlImportEntry"));
    }

    wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners();
    logger.info("---------- WebServiceRegistrator(Buffer+Importlist) ----------");
    // A private mode-2 table is created; the entry list gives the analyzer the whole import tree
    // instead of resolving imports itself.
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
    // The stream is read completely into a buffer first, so parsing works on the buffered copy.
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
    // Credentials for fetching the WSDL are taken from the accessor when one is given; with null
    // they are null too.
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
    this (wsdlURI, (JAXRAccessor) null);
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
    // Wraps the ontology setter's six names into two concept descriptions, one for the ontology
    // and one for the query, and installs them through setConceptSetter.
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
    this.conceptSetter = conceptSetter;
  }

  /**
   * setUsesObject
   *
   * describes an option of an WebService
   */
  public void setUsesObject (RegistryObject usesObject) {
    this.usesObject = usesObject;
  }

  /**
   * setUsedObject
   *
   * describes an object this WebService is used-by (have to get called by registered object)
   */
  public void setUsedObject (RegistryObject usedObject) {
    this.usedObject = usedObject;
  }

  /**
   * setOrganization
   *
   * @param organizationName - name used to find the organization from registry
   */
  public void setOrganization (String organizationName) {
    // Also points the submitting organization to the same name and clears both resolved objects; a
    // different submitter must be set after this call, or it is overwritten.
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
    // Uses the given object for both providing and submitting organization and clears both names,
    // so no lookup by name happens in collect.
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
    // Clears the resolved object so collect looks the organization up by this name.
    this.submittingOrganizationName = organizationName;
    this.submittingOrganization = null;
  }

  /**
   * setSubmittingOrganization
   *
   * @param organization - an submiting organization looked up from registry
   */
  public void setSubmittingOrganization (Organization organization) {
    this.submittingOrganization = organization;
    this.submittingOrganizationName = null;
  }

  /**
   * setDescription
   *
   * @param description - description to be used for object registered
   */
  public final void setDescription (String description) {
    // Rejects null; init passes an empty string, and getElinkDescription relies on the field never
    // being null.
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
    this.userVersion = userVersion;
  }
  
  /**
   * setting service name to be used for service
   */
  public final void setServiceName(String serviceName) {
    // Null becomes an empty string so that checkServiceName and prepareAbstractPresentService can
    // test length() without a null check.
    this.userServiceName = (serviceName != null) ? serviceName : "" ;
  }

  /**
   * setting service name to be used for abstract service
   */
  public final void setAbstractServiceName(String serviceName) {
    // Abstract and concrete service names share userServiceName, so whichever setter runs last
    // wins.
    this.setServiceName(serviceName);
  }

  /**
   * setting schema name to be used for service
   */
  public final void setSchemaName(String schemaName) {
    // Null becomes an empty string because setDisplayName tests the length to decide whether to
    // rename the root schema.
    this.userSchemaName = (schemaName != null) ? schemaName : "" ;
  }

  /**
   * setting indication how to handle abstract service: overwrite name?
   */
  public final void setOverwriteAbstractName(boolean overwriteAbstractName) {
    this.overwriteAbstractName = overwriteAbstractName;
  }

  /**
   * setProductConceptName
   *
   * setting an productConceptName using an productSetter
   */
  public final void setProductConceptName (WebServiceProductSetter productConceptSetter) {
    // Rejects null; init installs PRODUCT_UNDEFINED, which getProductConcept compares against to
    // decide whether the setter or the concept name applies.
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
    // getProductConcept checks that this concept belongs to the product scheme, and a defined
    // product setter replaces it.
    this.productConcept = productConcept;
  }

  /**
   * setProductConcept
   *
   * setting the name of a product-ontology concept
   */
  public final void setProductConcept (String productConceptName) {
    // Only consulted by getProductConcept when the product setter is still undefined; the name is
    // matched against descendant concepts of the "Products" scheme.
    this.productConceptName = productConceptName;
  }

  /**
   * setPackageObject
   *
   * registration will be assigned to an package object
   */
  public void setPackageObject (RegistryPackage packageObject) {
    // A package set here is used as is; determinePackageObject then skips the lookup by
    // packageName.
    this.packageObject = packageObject;
  }

  /**
   * setPackageName
   *
   * registration will be assigned to an package object with given name
   */
  public void setPackageName (String packageName) {
    // Looked up lazily in determinePackageObject; if no package matches, the name is cleared and
    // the service is linked to no package.
    this.packageName = packageName;
  }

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
    // An empty string, the value init sets, is replaced by the accessor's WebDAV root in collect;
    // null skips WebDAV storage entirely.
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
    // Null is accepted and clears the root file; any other value must pass the WebDAV address
    // check before it is stored.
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
    this.importFilesInOneFolder= importFilesInOneFolder;
  }

  /**
   * setCheckProductClassification
   *
   * indication to check for an existing "Product" classification tree
   */
  public final void setCheckProductClassification (boolean checkProductClassification) {
    this.checkProductClassification= checkProductClassification;
  }

  /**
   * setImportedWebService
   *
   * indication of an imported WebService
   */
  public final void setImportedWebService (boolean importedWebService) {
    if (logDebug) logger.debug("setImportedWebService: " + importedWebService);
    this.importedWebService = importedWebService;
  }

  /**
   * setVirtualService
   *
   * indication of a virtual service
   */
  public final void setVirtualService (boolean virtualService) {
    if (logDebug) logger.debug("setVirtualService: " + virtualService);
    this.virtualService = virtualService;
  }

  /**
   * setForceNew
   *
   * indication that we want to be forced to create a new object
   */
  public final void setForceNew (boolean forceNew) {
    this.forceNew = forceNew;
  }
  
  /**
   * setTestUseFromHttp
   *
   * indication that we want to take services from specific http-address
   */
  public final void setTestUseFromHttp (String useFromHttp) {
    this.useFromHttp = useFromHttp;
  }

  /**
   * setEventCallback
   *
   * callback receiving events during registration
   */
  public final void setEventCallback (IEventCallback eventCallback) {
    this.eventCallback = eventCallback;
  }

  /**
   * setEventCallback
   *
   * callback receiving events during registration
   * old-event model
   */
  public final void setEventCallback (Object oldEventCallback) {
    // Adapts a callback of the older event model to IEventCallback, so all event helpers can use
    // one interface.
    this.eventCallback = IEventCallbackAdapter.getOldEventCallback(oldEventCallback);
  }

  /**
   * setOnlyStoreXSD
   *
   * prevent storing WSDLs on filesystem
   */
  public final void setOnlyStoreXSD (boolean onlyStoreXSD) {
    this.onlyStoreXSD = onlyStoreXSD;
  }

  /**
   * setOriginalFilename
   *
   * filename used to generate error-messages
   */
  public final void setOriginalFilename (String originalFilename) {
    this.originalFilename = originalFilename;
  }

  /**
   * setAttachServiceID
   *
   * Id of concrete service this abstract service should get attached to
   */
  public final void setAttachServiceID (String attachServiceID) {
    this.attachServiceID = attachServiceID;
  }
  
  /**
   * @param keepAllBindings indication to return all bindings in case a transport-binding exists
   *                        to be included in pregenrated classifications
   */
  public final void setKeepAllBindings (boolean keepAllBindings) {
    this.keepAllBindings = keepAllBindings;
  }
  
  /**
   * @param createVersion  when objects had been updated, we will create a versioned copy
   */
  public final void setCreateVersion (boolean createVersion) {
    this.createVersion = createVersion;
  }
  
  /**
   * getOntologyNotRegistered
   *
   * get property: usesObjectNotRegistered
   */
  public boolean getOntologyNotRegistered () {
    // Becomes true only in handleConceptSetter, when the uses object is missing and the concept
    // setter permits registering without it.
    return this.usesObjectNotRegistered;
  }

  public boolean getUsesObjectNotRegistered () {
    return this.usesObjectNotRegistered;
  }

  /**
   * The list is created by init and filled during collect with services created or updated by
   * prepareService, updateService and the abstract-service handlers.
   */
  public Collection<Service> getRegisteredServiceObjects () {
    if (logDebug) logger.debug("getRegisteredServiceObjects: number of objects: "
                                     + registeredServiceObjects.size());
    return this.registeredServiceObjects;
  }

  public Collection<String> getWrittenWebdavFiles () {
    // Before storeWSDLtoWebDAV has created a store, or when WebDAV is off, this yields an empty
    // list.
    if (this.webdavStore == null)
      return new ArrayList<>();
    return this.webdavStore.getCreatedFiles();
  }

  private void setCurrentServiceName (String serviceName) {
    // The operation handler keeps its own copy of the name for messages; it is null until collect
    // creates it, hence the check.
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

    // A missing accessor is reported as an unsupported operation rather than a null dereference.
    if (this.jaxr == null) throw new UnsupportedOperationException(this.getMessageUtil().getLocalizedMsg("INMJU_NO_JAXR"));
    
    if (logDebug) logger.debug ("getRegistryService: connection: " + jaxr.getConnection()
                                      + ": " + (jaxr.getConnection()==null ? "null" : Boolean.valueOf(!jaxr.getConnection().isClosed())));
    return this.jaxr.getRegSrv();
  }

	/**
	 * Initialize all members to process a new input xml/wsdl based on the same object instance.
	 */
	private void init (JAXRAccessor jaxr, WsdlImportFileTable importFileTable)
	{
		// Resets every option and the per-run collections. regWsdl must already be assigned,
		// because the imported flag below is derived from the analyzer's local-access state.
		this.jaxr = jaxr;
		
		// The constructor taking useModifiedClassLoader sets the flag again after init, so that
		// value is not lost.
		useModifiedClassLoader = false;
		setDescription("");
		setUserVersion(null);
		
		setProductConceptName(WebServiceProductSetter.PRODUCT_UNDEFINED);
		// A WSDL read through local access counts as an imported web service, which later adds the
		// origin classification in classifyImportedWebservice.
		setImportedWebService(regWsdl.isLocalAccess());
		setVirtualService (false);
		setImportFilesInOneFolder (false);
		setCheckProductClassification (false);
		setEventCallback (null);
		setOnlyStoreXSD (false);
		// Without an import table there is no original filename, and error messages fall back to
		// the analyzer's own names.
		setOriginalFilename (importFileTable == null ? null : importFileTable.getOriginalWsdlFilename ());
		setAttachServiceID (null);
		setKeepAllBindings (false);
		setCreateVersion (false);
		setForceNew (false);
		// Empty, not null: collect replaces an empty base with the accessor's WebDAV root.
		setWebDAVBase ("");
		// The empty-string defaults for service and schema names mean that no user-defined name is
		// applied.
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
		// Fresh lists are created here, so getRegisteredServiceObjects never returns null after
		// construction.
		registeredServiceObjects = new ArrayList<Service>();
		presentServiceObjects = new ArrayList<Service>();
		reusedRootSchemaObjects = new ArrayList<RegistryObject> ();
		permissionUpdate = null;
		presentJAXRServices = null;
		multiFileImport = false;
		updateMode = false;

		setGenerateNamespaceInPath (false);

		// Also clears the external-link and per-run collections that collect resets again at its
		// start.
		initInternals();
	}

	protected final void setGenerateNamespaceInPath (boolean generateNamespaceInPath) {
		this.generateNamespaceInPath = generateNamespaceInPath;
	}

	private MessageUtil getMessageUtil() {
		// lazy initialisation of messageUtil
		if (this.messageUtil == null) {
			// Built on first use with the accessor set at that moment.
			this.messageUtil = new MessageUtil(jaxr);
		}
		return this.messageUtil;
	}
	
	/**
	 * Initialize internal members
	 */
	private void initInternals()
	{
		// Called by init and at the start of every collect, so a second getObjects or register on
		// the same instance starts with empty save and remove lists. allPortTypesMap is not reset
		// here, so port types prepared in an earlier run stay cached.
		extLinkWsdl = null;
		extLinkWsdlCopy = null;
		extLinkOasis = null;
		
		// A HashSet for removeObjectList collapses duplicate keys, which can occur when several
		// port types share operation names.
		saveObjectList = new ArrayList<RegistryObject>();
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
		// Only reached when debug logging is enabled; it reads the user from the accessor, so jaxr
		// must be set.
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
		// A failure reported by the save response is held here so that cleanup still runs, then
		// rethrown at the end.
		JAXRException innerSaveException = null;  // save objects won't be skipped
		
		try
		{
			// collect all objects to save
			collect ();

			// Lists the collected objects before they are saved.
			if (logDebug)
			{
				logSaveObjects ();
			}
		
			// The registry is written for the first time only after collect has gathered
			// everything, so errors found during collect leave it untouched.
			BusinessLifeCycleManager lcMgr = getRegistryService().getBusinessLifeCycleManager();
			
			TimeMeasurement tm = new TimeMeasurement ("register", logger);
			
			// All collected objects go to the registry in one bulk save, in the order
			// addSaveObject inserted them.
			BulkResponse br = lcMgr.saveObjects(saveObjectList);
			
			tm.log("save objects");
			
			// remove all previous objects in case of success
			// difference: continue removal (cleanup) only on exceptions which does not 
			//             indicate a failed import. 
			
			try
			{
				// An exception from analysing the response is caught separately from the outer
				// handler, so the save is not backed out and old objects are still removed.
				Collection ret = analyseBulkResponse (br);
				if (logDebug) {
					logger.debug ("register: end of save: number of elements saved: " + ret.size ());
				}
			}
			catch (JAXRException e) {
				// Only the first failure is kept, since the catch runs at most once per register
				// call.
				innerSaveException = e;
				logger.warn ("register: save inner exception: " + e);
			}
			
			// Runs whether or not the bulk response reported a problem.
			cleanup();
		}
		catch (Exception e)
		{
			// Any failure from collect, the save call or cleanup triggers backout; non-JAXR
			// exceptions come back wrapped as JAXRException.
			throw handleException (e);
		}
		finally
		{
			if (logDebug) {
				logger.debug ("register: end");
			}
		}
		
		// The save failure is thrown only after cleanup and the outer handler have finished
		// without error.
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
		// Deletes what collect marked as obsolete: associations first, then objects in one bulk
		// call, falling back to single deletes, then ACL updates and WebDAV files.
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
			// Associations go first so that no association still refers to an object deleted
			// below; a failure here is logged and cleanup continues.
			if (!removeAssocList.isEmpty())
			{
				// delete associations like AssociatedWith for WSDL external link to containing service object.
				// clean first asn and then objects.
				lcMgr.deleteAssociations(removeAssocList);
			}
		}
		catch (Exception e) {
			// A failed association delete is logged only.
			logger.warn ("cleanup: Ignore exception from deleteAssociations(): " + e);
		}
				
		// Nothing is deleted when collect found no obsolete objects, but ACL processing and WebDAV
		// removal still run.
		if (!removeObjectList.isEmpty())
		{
			try
			{
				// A single bulk call deletes all obsolete objects.
				BulkResponse br = lcMgr.deleteObjects(removeObjectList);
				Collection ret = analyseBulkResponse (br);
				// Cleared only on success, so the fallback path below can still see which keys
				// were to be deleted.
				removeObjectList.clear ();
				if (logDebug) {
					logger.debug ("cleanup: number of elements removed: " + ret.size ());
				}
			}
			catch (Exception e)
			{
				// When the bulk delete fails, each key is retried alone in the order the three
				// lists of getDeleteLists give.
				logger.warn ("cleanup: Exception from deleteObjects(): " + e);
				// this isn't the most elegant but prevent of additional interface/normal objects
				// in the registry when deleteObjects fail due to reference problems.
				ArrayList<Key> removedKeys = new ArrayList<Key>();
				List<List<Key>> deleteKeyList = getDeleteLists (removeObjectList); // delete normal objects, operations and interfaces separately
				for (List<Key> keylist : deleteKeyList) {
					for (Key failedRemoveKey : keylist) {
						ArrayList del = new ArrayList<Key>(); // delete single key
						del.add(failedRemoveKey);
						try {
							if (logDebug) {
								logger.debug ("cleanup: try single delete: " + jaxr.getQMgr().getRegistryObject(failedRemoveKey.getId()));
							}
							// A one-element list, so one failing key does not stop the others.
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
				// Keys that were deleted one by one are dropped, so handleDeleteWarnings only
				// warns about objects that remain.
				removeObjectList.removeAll (removedKeys);
				// create version can create problems on removing old version objects which are still
				// referenced by the same bindings as the new objects
				handleDeleteWarnings(e);
				// Whenever the bulk delete failed, no WebDAV file is removed, even if every single
				// delete later succeeded.
				removeWsdl.clear(); // do not remove wsdl if objects can't be removed.
			}
		}

		// Requires that collect has run, because collect creates permissionUpdate.
		performACLPostProcessing();
		// WebDAV files are removed last, after their registry objects are gone.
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
		// Returns three lists in delete order: domain objects, operations, interfaces. Null keys
		// are skipped, and a key whose lookup throws is dropped silently, so it is never retried.
		// A lookup that returns null classifies as neither operation nor interface and lands in
		// the first list.
		List<List<Key>> deleteList = new ArrayList<List<Key>> ();
		List<Key> list1 = new ArrayList<Key> ();
		deleteList.add (list1);
		List<Key> list2 = new ArrayList<Key> ();
		deleteList.add (list2);
		List<Key> list3 = new ArrayList<Key> ();
		deleteList.add (list3);
		// Each key costs one registry lookup to classify it.
		for (Key k : removeObjects) {
			if (k != null) {
				RegistryObject regObj;
				try {
					// The operation test runs before the interface test, so an object carrying
					// both classifications is treated as an operation.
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
		// The message is built once, with the bulk exception's text in parentheses, and reused for
		// every remaining object.
		StringBuffer msgBuf = new StringBuffer (getMessageUtil().getLocalizedMsg ("INMJU_WSDL_REMOVE_FAILED"));
		msgBuf.append (" (").append (e.getMessage ()).append (") ");

		for (Key failedRemoveKey : removeObjectList) {
			try {
				RegistryObject failedRemoveObj = jaxr.getQMgr().getRegistryObject(failedRemoveKey.getId());
				// Objects that no longer exist and external links produce no warning.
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
			// Public, but needs collect to have created permissionUpdate first; it updates the
			// permissions of objects registered with it, such as a newly created standard link.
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
		// Collects without saving: the caller receives the objects and passes them to
		// saveAndCleanup on this same instance.
		try {
			if (logDebug) {
				logger.debug ("getObjects(): start");
			}
			// A failure here goes through handleException, so created versions and WebDAV files
			// are backed out just as in register.
			collect();
			WebServiceObjects objects = new WebServiceObjects ();
			objects.addImportObjects (saveObjectList);
			if (webdavStore != null) { // may be null in case of error during collect
				objects.addImportWebdav(webdavStore.getCreatedFiles ());
			}
			// Associations and objects to delete travel in the same remove collection of the
			// result.
			objects.addRemoveObjects (removeAssocList);
			objects.addRemoveObjects (removeObjectList);
			objects.addReusedObjects (reusedRootSchemaObjects);
			objects.addRemoveWebdav (removeWsdl);
			objects.addRootSchemaObjects (getRootSchemaObjects());
			// The registered services whose WSDL link equals the root link; with a null root link
			// none of them match.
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
	 * get bulk save exceptions for saveObjects() but do not skip cleanup; they are thrown after it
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
		// Saves the caller's objects, but cleanup below uses the remove lists held by this
		// instance, so getObjects must have run on it before.
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		// Unlike register, no backout happens here if the save call itself throws.
		BulkResponse br = lcMgr.saveObjects (webServiceObjects.getImportObjects ());
		JAXRException innerSaveException = null;
		// A reported save failure is held so that cleanup still runs and is rethrown afterwards.
		try {
			analyseBulkResponse (br);
		}
		catch (JAXRException e) {
			innerSaveException = e;
			logger.warn ("saveAndCleanup: save inner exception: " + e);
		}
		
		// remove all previous objects in case of success
		
		cleanup();
		
		if (innerSaveException != null) { // rethrow exception from save
			throw innerSaveException;
		}
		
		if (logDebug) {
			logger.debug ("saveAndCleanup() end");
		}
	}
	
	/////////////////////////////////////////// collect jaxr objects ////////////////////////////////////////////
	
	private void collect () throws JAXRException
	{
		// Per-run lists are reset first, so repeated calls do not accumulate objects.
		initInternals ();
		
		RegistryService rs = getRegistryService();
		BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
		
		// Every helper is created anew per run and bound to the current accessor; the
		// classification cache is shared by the schema helpers and scheme lookups.
		classificationCache = new ClassificationCache (jaxr.getQMgr());
		schemaClassification = new SchemaClassification (jaxr, classificationCache);
		eventTypeSchemaClassification = new EventTypeSchemaClassification (jaxr, classificationCache);
		assocSetter = new AssociationSetter (jaxr);
		// getNamedScheme throws IllegalArgumentException if the namespace scheme is missing, so a
		// registry without it fails here before any object is built.
		operationHandler = new WebServiceOperation (jaxr, assocSetter, getNamedScheme("uddi-org:xml:namespace"));
		// Objects added to this update during the run get their permissions processed in cleanup.
		permissionUpdate = new ObjectPermissionUpdate (jaxr);
		serviceCreator = new WebServiceCreator (jaxr);
		
		// Only the submitting organization is resolved here; the providing organization is
		// resolved later in setOrganization, and only outside the schema-only path.
		if (submittingOrganization == null)
		{
			submittingOrganization = getOrganizationObject(getRegistryService (), submittingOrganizationName);
		}

		if (logDebug) {
			logParas();
		}

		// An empty base, the default from init, becomes the accessor's WebDAV root; null stays
		// null and turns WebDAV storage off.
		if (webDAVBase != null && webDAVBase.length() == 0) //don't set webdavbase if not explicitly set by parameter
		{
			setWebDAVBase (jaxr.getWebdavRoot());
		}
		
		// With a WebDAV base the WebDAV-aware finder of present services is used; forceNew is
		// passed so lookups can be skipped.
		presentJAXRServices = 
			regWsdl.isWebDAVURL(webDAVBase) ?
			new WebServicePresentServicesWebdav (jaxr, regWsdl, forceNew)
			:	new WebServicePresentServices (jaxr, regWsdl, forceNew);
			
		TimeMeasurement tm = new TimeMeasurement ("register", logger);
		
		// Schema-only run: files are checked, stored and linked, but no services, bindings or port
		// types are created.
		if (onlyStoreXSD)
		{
			// Marks all imports as schema imports before storing.
			regWsdl.getImportRefList().indicateSchemaImport();
			checkOverwites ();
			setDisplayName();
			storeWSDLtoWebDAV();
			setImportExternalLinks ();
		}
		else
		{
			// Multi-file input is only handled by the schema-only branch above.
			if (multiFileImport) {
				throw new NotSupportedException ("currently not supported");
			}
			else {	// need for backout/backoutProcessing()
				// The root WSDL keeps the original filename for later backout of its files.
				regWsdl.getWebdavFileSet().getRootWsdl().setOriginalFilename(originalFilename);
			}
			// Fails with IllegalArgumentException when no providing organization can be resolved.
			setOrganization ();
			// Attachment and overwrite checks run before any object or file is created, so a
			// mismatch leaves nothing to back out except the root service below.
			checkAttachedService ();
			checkOverwites ();

			// create a service here which survives any backout/transactions.

			serviceCreator.initRootService (regWsdl.getWebdavFileSet ());							
			initWsdlExtlink1 ();
						
			// Runs before storing, so WSDL files are already marked for new creation when the
			// WebDAV store reads the file set.
			handleCirularWsdlReference ();
			
			if (logDebug) {
				logger.debug ("isOnlyAbstractService: " + regWsdl.isOnlyAbstractService ());
			}
			
			// A WSDL set with only abstract content gets abstract services; otherwise every WSDL
			// service is prepared as a concrete service.
			if (regWsdl.isOnlyAbstractService ())
			{
				// Present services are located before the names are verified and the files stored,
				// because name checks and versioning read that state.
				prepareAbstractPresentService ();
				verifyAbstractServiceNames ();
				storeWSDLtoWebDAV ();
				prepareAbstractService ();
			}
			else
			{
				// Service infos are fetched once and reused by every check and by the loop below.
				Collection<WebServiceWSDLServiceInfo> wsdlServices = regWsdl.getUpdateServiceInfos ();
				checkServiceRegistered (wsdlServices);
				checkServiceName (wsdlServices);
				// next() throws NoSuchElementException when the collection is empty; only the
				// first service decides whether a version is created.
				checkCreateVersion (wsdlServices.iterator().next(), presentJAXRServices.getAttachedService());
				verifyAbstractServiceNames ();
				// Storing must precede prepareService, because WSDL paths and URL-change checks
				// read the copy path and flags of the WebDAV store created here.
				storeWSDLtoWebDAV();
			
				handleConceptSetter (rs);	
			
				if (logDebug) {
					logger.debug ("register: number of Services: " + wsdlServices.size ());
				}
				
				// Each WSDL service is either updated against a present registry service or
				// created new, with its ports and bindings.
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
			
			// Listeners first receive the WSDL location, namespace and link, and then hand back
			// their own objects for saving.
			addWsdlInfoToListener ();
			
			// Listener objects are added after all WSDL objects, so they come late in the save
			// order.
			getObjectsFromListener();
		}
		
		// version etc at the end
		
		setUserVersion ();		
		// The user version is applied after all objects have been collected, so every
		// RegistryEntry in saveObjectList receives it.
		checkDeniedObjects ();		
		// Unreferenced objects are queued for removal last, after every other step has decided
		// what stays.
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
		// Backout runs before the exception is converted, so the returned exception reports a
		// state already rolled back.
		logger.error ("handleException(): failed with: " + e.toString ());
		backoutProcessing();
				
		if (e instanceof JAXRException) {
			return (JAXRException) e;
		}
		
		// This exception is thrown directly instead of being returned, keeping its own message for
		// the caller.
		if (e instanceof WebServiceConceptObjectNotFoundException) { // add additional error message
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
			// Deletes everything created as a new version during this run; any failure is logged
			// and swallowed so the original exception stays the one reported.
			Collection<Key> removeObjects = new ArrayList<Key> ();
			for (RegistryObject newVersion : newVersionObjects) {
				// A new service version pulls in its whole object tree through the remove
				// collector.
				if (newVersion instanceof Service) {
					WebServiceRemoveCollector rColl = 
						new WebServiceRemoveCollector (jaxr.getQMgr(), (Service) newVersion, new WebServiceCollectorParameters (2));
					Collection<Key> remObjects = rColl.getObjectList ();
					removeObjects.addAll (remObjects);
				}
				else if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), newVersion)) {
					// A new schema version is removed together with its external link, when it has
					// one.
					removeObjects.add(newVersion.getKey ());
					WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (jaxr.getQMgr(), newVersion);
					ExternalLink el = wfo.getExternalLink ();
					if (el != null) {
						removeObjects.add (el.getKey ());
					}
				}
			}

			// One bulk delete for all gathered keys.
			jaxr.getLCMgr().deleteObjects(removeObjects);
		}
		catch (Exception e) {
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
		
		// Duplicates are not added twice, but the submitting organization above is set again each
		// time an object is passed in; the cast requires the vendor object implementation.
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
		
		// New versions are removed first, then WebDAV files are backed out, then the connection is
		// rolled back.
		backoutNewVersions ();
		
		// The store exists only once storeWSDLtoWebDAV has run.
		if (webdavStore != null) {
			webdavStore.backoutFiles ();
		}
		
		// Rollback is attempted only when at least one service was registered; a failing rollback
		// is logged, not thrown.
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
		
		// An attach id from the import table takes precedence over the one set with
		// setAttachServiceID.
		if (regWsdl.getWsdlImportFileTable() != null) attachId = regWsdl.getWsdlImportFileTable().getAttachServiceId();
		if (attachId == null) attachId = attachServiceID; // use attachServiceID if filetable is not set

		if (attachId != null)
		{
			RegistryObject attachedServiceObj = jaxr.getQMgr().getRegistryObject (attachId);
			if (logDebug) {
				logger.debug ("checkAttachedService: found obj [" + attachedServiceObj + "] of id [" + attachId + "]");
			}
			// The id must name a Service; anything else, including a missing object, ends the run
			// with mismatch code 5.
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
			// An empty service list means the new WSDL is abstract; a service with no binding that
			// has a specification link counts as previously abstract.
			boolean isNewAbstract = wsdlInfos.isEmpty();
			// getAccessURI returns null when no binding of the attached service carries a
			// specification link.
			boolean isOldAbstract = getAccessURI(attachedService) == null;
			
			// Attaching an abstract WSDL to a concrete service with a WSDL link fails, unless the
			// import table permits mismatches.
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
					// When no WSDL service matches the attached service's name, the first WSDL
					// service's classification name becomes the attach name.
					WebServiceWSDLServiceInfo firstEntry = wsdlInfos.iterator().next();
					attachServiceName = firstEntry.getServiceNameForClassification ();
				}

			}

			// The attached service is registered under the matched or substituted name, so later
			// lookups by service name find it.
			presentJAXRServices.addAttach ( attachServiceName, attachedService);
			
			// For abstract-only WSDLs the attached service's link and namespace are recorded on
			// the root WSDL file.
			setAttachInFilelist(attachElink, getServiceNamespace(attachedService));
		}
	}

	private void setAttachInFilelist(ExternalLink wsdlElink, String namespace) throws JAXRException{
		// Only abstract-only WSDLs with an attached link are handled; a temporary attach map
		// creates the entry that the root WSDL file is linked to.
		if (regWsdl.isOnlyAbstractService() && wsdlElink != null){
			// root wsdl references an abstract service
			WebServiceSchemaAttachMap dummyMap = new WebServiceSchemaAttachMap(regWsdl.getWsdlImportFileTable());
			dummyMap.addAbstractService(wsdlElink,wsdlElink.getExternalURI(),namespace);
			WebServiceWebDAVWSDLFile rootWsdl = regWsdl.getWebdavFileSet().getRootWsdl();
			WebServiceSchemaAttachMap.AttachEntry attachEntry = dummyMap.getEntry(wsdlElink);
			// The entry carries the versioning choice, so the linked file follows createVersion.
			attachEntry.setCreateVersion(createVersion);
			rootWsdl.linkAttach(regWsdl.getWsdlImportFileTable(),attachEntry);
			rootWsdl.getAttach().setAttachLocalName(attachEntry.getLocalName());
			rootWsdl.getAttach().setAttachNamespace(namespace);
			
		}
			
	}
	
	
	private void checkOverwites() throws JAXRException {
		// The check looks for a file of this set that is attached elsewhere and would be
		// overwritten; the versioning flag is passed in.
		WebServiceOverwriteCheck chk = new WebServiceOverwriteCheck(regWsdl.getWsdlImportFileTable());
		WebServiceWebDAVFile conflictingAttachFile = chk.check(regWsdl.getWebdavFileSet(),createVersion);
		// The error message names the file's type, attach name and attach id.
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
		// Spaces are removed from the attach name, so "Order Service" also matches a WSDL service
		// named "OrderService".
		StringBuilder attachServiceNameNoSpaces = new StringBuilder();
		while (st.hasMoreElements()) {
			attachServiceNameNoSpaces.append(st.nextElement());
		}
		Iterator<WebServiceWSDLServiceInfo> iter = wsdlInfos.iterator();
		while (iter.hasNext()){
			WebServiceWSDLServiceInfo wsdlInfo = iter.next();
			String wsdlServiceName = wsdlInfo.getServiceNameForClassification();
			// Either the exact name or the space-free name matches; the comparison is
			// case-sensitive.
			if (wsdlServiceName.equals(attachServiceName) || wsdlServiceName.equals(attachServiceNameNoSpaces.toString())) {
				return true;
			}
		}
		return false;
	}


	private void checkServiceRegistered(Collection<WebServiceWSDLServiceInfo> wsdlServices) throws JAXRException {
		// A locally read WSDL must be copied to WebDAV, so a null base is rejected.
		if (regWsdl.isLocalAccess() && webDAVBase == null) {
			throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_NO_WEBDAVBASE"));
		}
		// The product classification check runs before present services are determined.
		if (checkProductClassification) {
			presentJAXRServices.checkProductClassification(getProductConcept());
		}
		// Finds registry services matching the WSDL services for this organization and records
		// them as present.
		presentJAXRServices.checkAndSetPresentServices(getOrganization(), virtualService, wsdlServices);
	}


	private void checkServiceName(Collection<WebServiceWSDLServiceInfo> wsdlServices) throws JAXRException {
		// A user-defined name applies only to a single service. With two WSDL services a warning
		// is issued and the name is cleared; with one, that service gets the name.
		if (userServiceName.length() > 0) {
			// Clearing the name also affects later steps that read userServiceName.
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
		// Only for virtual services whose root WSDL is referenced by another file of the set.
		if (virtualService && regWsdl.isRootWsdlReferenced()){
			if (logDebug) logger.debug("handleCirularWsdlReference() start");
			WebServiceWebDAVWSDLFile originalRoot = regWsdl.getOriginalRootWsdl();
			WebServiceWebDAVWSDLFile currentRoot = regWsdl.getWebdavFileSet().getRootWsdl();
			// When the original root differs from the current root, every other WSDL file is
			// forced to be created new and the import references are redirected from the old root
			// to the current one.
			if (originalRoot != null && !originalRoot.equals(currentRoot)){
				WebServiceWebDAVFileSet webdavFileSet = regWsdl.getWebdavFileSet();
				Iterator<WebServiceWebDAVFile> iter = webdavFileSet.iterator();
				while (iter.hasNext()){
					WebServiceWebDAVFile file = iter.next();
					// Both roots are left unchanged; only the remaining WSDL files are forced.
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
		// A null base skips storing entirely, and webdavStore stays null.
		if (webDAVBase != null) {
			logNamespaceMismatches();
			try {
				webdavStore = getWebDAVStore();
				Service presentService = presentJAXRServices.getFirstPresentService();
				// The master key comes from the first present service, else from the root service
				// created at the start of collect.
				String rootServiceKey = (presentService != null) ? 
											presentService.getKey().getId(): serviceCreator.getRootServiceKey();
				// Without either key, the single-use WSDL link is used when it exists.
				if (rootServiceKey != null){
					webdavStore.setMasterUddiKey(rootServiceKey);
				} else if (extLinkWsdl1 != null){
					// root wsdl references an abstract service
					webdavStore.setMasterUddiKey(extLinkWsdl1.getKey().getId());
				}
				// The folder structure is derived from the WSDL namespaces.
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
				// The store needs the import table, so this step assumes the analyzer has one.
				webdavStore.setRemoveAllPorts(regWsdl.getWsdlImportFileTable().isRemoveAllPorts());
				
				TimeMeasurement tm = new TimeMeasurement("register",logger);
				// With a WebDAV URL as base only the imports are stored; otherwise the whole set
				// is written under the WSDL's basic filename.
				if (regWsdl.isWebDAVURL(webDAVBase)){
					webdavStore.storeImports();
				} else {
					String wsdlFileName = getWsdlFilename();
					webdavStore.store(wsdlFileName);
					// Schema-only runs report nothing here, because no WSDL path applies to them.
					if (!onlyStoreXSD){
						WsdlPathes wp = new WsdlPathes();
						String repositoryName = wp.getPath();
						eventCallback(repositoryName,getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_SAVED"));
					}
				}
				// New versions created by the store are recorded so backout can delete them.
				logNewVersions();
				tm.log("webdav");
			} catch (Exception e) {
				logger.error("storeWSDLtoWebDAV: failed with exception: "+e.toString());
				// Any failure is wrapped in a JAXRException carrying a localized WebDAV message
				// with the cause's text.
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
		// Each new version produced by the store is reported to the callback and added to
		// newVersionObjects for backout.
		for (RegistryObject newVersion: webdavStore.getCreatedNewVersionss()){
			String newVersionTxt = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NEW_VERSION");
			eventCallback(newVersion, newVersionTxt);
			newVersionObjects.add(newVersion);
		}
	}


	private WebServiceWebDAVStore getWebDAVStore() throws Exception {
		// The WSDL is read with the accessor's credentials, not the separate WSDL access
		// credentials.
		FileAccess wsdlFileAccess = new FileAccess(regWsdl.getURI(), jaxr.getUser(), jaxr.getPassword());
		Service presentService = presentJAXRServices.getFirstPresentService();
		if (presentService != null){
			ExternalLink attachEL = getServiceEL(presentService);
			// A present service whose WSDL path contains the namespace keeps the old path naming
			// through the old-pathname store.
			if (attachEL != null && isNamespaceInPath(presentService)) {
				return new WebServiceWebDAVStoreOldPathname(jaxr, webDAVBase, wsdlFileAccess, webDAVFolder, attachEL);
			}
		}
		// A schema-only run with a given root XSD uses the root-schema store; every other case
		// uses the plain store.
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
		// Schema-only runs take nodes from the table's link references, or none without a table;
		// other runs take nodes of present services.
		if (onlyStoreXSD){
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
			// Root schemas without a top object are skipped.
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
			// A null link never matches, because equals on a non-null link returns false for null.
			if (serviceElink != null && serviceElink.equals(elink)){
				wsdlServices.add(s);
			}
		}
		return wsdlServices;
	}


	private String getWsdlFilename() {
		StringBuffer fileName = new StringBuffer(100);
		// The basic filename is derived from the original filename, which may be null.
		fileName.append(regWsdl.getBasicFilename(originalFilename));
		if (logDebug) logger.debug("getWsdlFilename(): "+fileName);
		return fileName.toString();
	}
	
	private void setDisplayName() {
		if (logDebug) logger.debug("setDisplayName() apply display name: "+userSchemaName);
		// An empty schema name leaves the root schema's display name unchanged.
		if (userSchemaName.length() > 0){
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
			// A package from the concept setter is used only when no package object was set
			// explicitly.
			if (packageObject == null) {
				RegistryPackage pkg = conceptSetter.getMasterPackageObject(rs);
				if (null != pkg)
					setPackageObject(pkg);
			}
			// When the uses object exists it is linked to the services through linkUsesObject.
			javax.xml.registry.infomodel.RegistryObject usesObject = conceptSetter.getUsesRegistryObject(rs);
			if (null != usesObject)
				setUsesObject(usesObject);
			else {
				// A missing uses object fails the run unless the setter permits it; the exception
				// also tells whether the master object exists.
				if (!conceptSetter.getPermitUsesObjectUndeployed()) {
					String masterName = conceptSetter.getMasterObject().getName();
					boolean masterPresent = null != conceptSetter.getMasterRegistryObject(rs);
					throw new WebServiceConceptObjectNotFoundException(masterName, masterPresent);
				}
				// Registration continues without the uses object and the flag tells callers about
				// it.
				usesObjectNotRegistered = true;
			}
		}
	}

	private void setUserVersion() throws JAXRException{
		// Nothing happens without a user version.
		if (userVersion != null){
			Iterator<RegistryObject> iter = saveObjectList.iterator();
			while (iter.hasNext()){
				RegistryObject regObj = iter.next();
				// Every RegistryEntry collected in this run gets the user version; other object
				// types are left unchanged.
				if (regObj instanceof RegistryEntry){
					RegistryEntry re = (RegistryEntry)regObj;
					re.setUserVersion(userVersion);
				}
			}
			if (logDebug) logger.debug("setUserVersion: |"+userVersion+"|");
			// With versioning, present services are not touched, since their new versions were
			// already created with this user version.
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
			// In full-overwrite mode all objects of the present service are visited; otherwise the
			// object collector selects them.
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
					// An entry is updated and queued for saving only when its version differs and
					// it is not a schema whose file is marked to be ignored.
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
		// Objects the analyzer could not reference because of missing privileges are reported as
		// warnings only.
		Collection<RegistryObject> deniedObjects = regWsdl.getDeniedObjects();
		Iterator<RegistryObject> iter = deniedObjects.iterator();
		while (iter.hasNext()){
			RegistryObject deniedObject = iter.next();
			String msg = getMessageUtil().getLocalizedMsg("INMJU_WSDL_REFERENCE_PRIV");
			eventWarning(deniedObject, msg);
		}
		
	}


	private void handleUnreferencedObjects() {
		// With versioning, old objects stay, so unreferenced keys and WebDAV files are removed
		// only without createVersion.
		if (!createVersion){
			removeObjectList.addAll(regWsdl.getUnreferenced().getKeys());
			removeWsdl.addAll(regWsdl.getUnreferenced().getWebdav());
		}
	}


	private boolean isSchemaUpdated(RegistryEntry schema) {
		if (logDebug) logger.debug("isSchemaUpdated(0 for: "+JAXRBasics.getObjectInfoWithVersion(schema,true));
		WebServiceWebDAVFileSet s = regWsdl.getWebdavFileSet();
		Iterator iter = s.iterator();
		while (iter.hasNext()){
			WebServiceWebDAVFile file = (WebServiceWebDAVFile)iter.next();
			// Returns false only when a file whose top object is this schema is marked to be
			// ignored; every other schema counts as updated.
			if (schema.equals(file.getTopObject()) && file.isToBeIgnored()){
				return false;
			}
		}
		return true;
	}


	private boolean linkUsesObject(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("linkUsesObject: uses object ["+usesObject+"], used object ["+usedObject+"]");
		boolean serviceModified = false;
		// The return value is true only when the service itself got a new uses association;
		// linking a used object modifies that object instead and saves it.
		if (usesObject != null || usedObject != null){
			if (usesObject != null){
				assocSetter.setUsesAssociation(jaxrService,usesObject);
				serviceModified = true;
			}
			
			if (usedObject != null){
				// The association runs from the used object to the service, so the used object is
				// the one modified and saved.
				assocSetter.setUsesAssociation(usedObject,jaxrService);
				addSaveObject(usedObject);
			}
		}
		return serviceModified;
	}


	private void linkPackageObject(Service jaxrService) throws JAXRException {
		// The package is resolved by name if necessary before linking.
		determinePackageObject();
		RegistryPackage pkg = packageObject;
		if (logDebug) logger.debug("linkPackageObject: object ["+pkg+"]");
		if (pkg != null){
			if (logDebug) logger.debug("link service [" + getObjectName(jaxrService) + "] to Package: [" + getObjectName(pkg) + "]");
			pkg.addRegistryObject(jaxrService);
			addSaveObject(pkg);
		}
	}
	
	private void determinePackageObject() throws JAXRException{
		if (logDebug) logger.debug("determinePackageObject: name ["+packageName+"] object ["+packageObject+"]");
		// Searches only when no package object exists yet and a name is set.
		if (packageObject == null && packageName != null){
			// try to find Package
			BusinessQueryManager qMgr = jaxr.getQMgr();
			java.util.ArrayList namePatterns = new java.util.ArrayList();
			namePatterns.add(packageName);
			// Looked up by name pattern; the first match is taken.
			BulkResponse br = qMgr.findRegistryPackages(null, namePatterns, null, null);
			java.util.Collection packageList = analyseBulkResponse(br);
			// The first package of the result is used when several match.
			if (!packageList.isEmpty()){
				Iterator iter = packageList.iterator();
				packageObject = (RegistryPackage)iter.next();
				if (logDebug) logger.debug("determinePackageObject: package found: "+packageObject);
			} else {
				// Clearing the name stops later calls from repeating a lookup that found nothing.
				packageName = null;
			}
		}
	}


	private void eventCallback(RegistryObject regObj){
		// Every event helper below does nothing when no callback is set.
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
			// The callback receives the path relative to the WebDAV root.
			repositoryName = WebDAVFolderBasics.getRelativeWebDAVName(repositoryName);
			eventCallback.accept(repositoryName, new ExportException(message));
		}
	}

	private void eventCallback(String repositoryName, WebServiceWebDAVFile webdavFile){
		// A reused file is reported with the "reused" message, a new one with "saved".
		boolean reused = webdavFile.isReused();
		String repositoryAction = getMessageUtil().getLocalizedMsg(reused ? "INMJU_WSDL_LOG_REUSED" : "INMJU_WSDL_LOG_SAVED");
		eventCallback(repositoryName, repositoryAction);
	}

	/**
	 * Warnings without an object carry only a description string, which may be empty.
	 */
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

    /**
     * register ports and port types
     * @param  lcMgr               lifecycle manager
     * @param  wsdlInfo            service definition parsed from wsdl file
     * @throws JAXRException
     */
    private void prepareService(BusinessLifeCycleManager lcMgr,
            WebServiceWSDLServiceInfo wsdlInfo) throws JAXRException {

        // The classification name identifies the service in lookups; the object name becomes the
        // display name of a new service.
        String serviceName = wsdlInfo.getServiceNameForClassification();
        String displayServiceName = wsdlInfo.getServiceNameForObject();
        if (logDebug)
            logger.debug("prepareService: Service: " + serviceName);
        // A fresh service object is always obtained; when a present service exists it only
        // supplies the description to copy.
        Service jaxrService = serviceCreator
                .getCreateService(displayServiceName);
        String wsdlDesc = WebServiceAnalyzer
                .getElementDocumentation(wsdlInfo.getWsdlService()
                        .getDocumentationElement());
        // The service gets the configured description combined with the WSDL documentation.
        setDescription(description, wsdlDesc, jaxrService);
        // With forceNew no present service is looked up, so a new service is always created.
        Service jaxrPresentService = forceNew ? null : presentJAXRServices
                .getPresentService(serviceName);
        if (logDebug)
            logger.debug("present JAXR Service: " + jaxrPresentService);

        // A present service is updated in place; otherwise the new service is classified, linked
        // and filled with bindings.
        if (jaxrPresentService != null) {
            //update new WSDL version
            updateService(jaxrPresentService, jaxrService, wsdlInfo,
                    new WsdlPathes(), true);
        } else {
            // Classification happens before the links are set, so the new service carries its name
            // and namespace classifications.
            classifyService(jaxrService, wsdlInfo);
            // mapping for creating the WSDL ElementNumber link
            setCurrentServiceName(serviceName);

            // The WSDL links must exist before the ports are prepared, because port-type lookup
            // reads extLinkWsdl.
            setCommonExternalLinks(jaxrService, false);
            setWsdlExternalLink(jaxrService);

            Collection<Port> ports = wsdlInfo.getPorts();
            if (logDebug)
                logger.debug("prepareService: number of ports: "
                        + ports.size());
            // Each port becomes a service binding with specification links to its binding concept
            // and port-type object.
            for (Port port : ports) {
                preparePort(lcMgr, port, jaxrService);
            }

            // The providing organization was resolved in setOrganization, so it is non-null here.
            jaxrService.setProvidingOrganization(getOrganization());

            // Uses and package links are added before the service is queued, since both may modify
            // the service.
            linkUsesObject(jaxrService);
            linkPackageObject(jaxrService);

            // jaxrService need to be saved last since RegistryObject associations are created
            addSaveObject(jaxrService);
            // Also reported through the callback as a newly registered service.
            registeredServiceObjects.add(jaxrService);
            eventCallback(jaxrService);
        }
    }

    private Service updateService(Service jaxrPresentService,
            Service dummyService, WebServiceWSDLServiceInfo wsdlInfo,
            WsdlPathes wp, boolean rootWsdl) throws JAXRException {
        if (logDebug)
            logger.debug("updateService(): " + jaxrPresentService);
        // A higher version of the present service only produces a warning; the update proceeds.
        checkIntermediate(jaxrPresentService);
        // Update mode makes setImportExternalLinks skip its work until it is reset below.
        updateMode = true;
        // The present service's WSDL link replaces the current one, so port-type lookup searches
        // the present links.
        extLinkWsdl = getServiceEL(jaxrPresentService);
        handlePresentService(jaxrPresentService, wsdlInfo, true);
        // The result of this comparison is not used; the description is replaced unconditionally
        // below.
        checkDescriptionChange(jaxrPresentService, dummyService);
        // With versioning, specification links and associations are moved to the highest version
        // of their targets.
        verifyNewVersionBindings(jaxrPresentService);

        // Only for the root WSDL and when the store reports a URL change; relies on
        // storeWSDLtoWebDAV having created the store.
        if (webdavStore.isWsdlURLToChange() && rootWsdl) {
            checkWsdlURLChanged(jaxrPresentService, wp);
            checkLinkChange(jaxrPresentService);
        }

        // The present service takes the description built for the fresh service object.
        updateDescription(jaxrPresentService, dummyService);

        addSaveObject(jaxrPresentService);
        eventCallback(
                jaxrPresentService,
                getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_MODIFIED"));
        // Update mode ends here, so the call below links the import files once for this service.
        updateMode = false;
        // Import links are set after the update has finished, because they read the final
        // extLinkWsdl.
        setImportExternalLinks();

        // The service counts as both registered and present; setUserVersion reads the present list
        // later.
        registeredServiceObjects.add(jaxrPresentService);
        presentServiceObjects.add(jaxrPresentService);
        return jaxrPresentService;
    }

    private void checkIntermediate(RegistryObject regObj) throws JAXRException {
        // Warns when the object already has a higher version, meaning an intermediate version is
        // being updated.
        VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
        if (va.getHigherVersion(regObj) != null) {
            String message = getMessageUtil().getLocalizedMsg(
                    "INMJU_INTERMEDIATE_VERSION");
            eventWarning(regObj, message);
        }
    }

    // for abstract services in import mode, not yet assigned to services of port types that are not bound in all wsdl files
    private void handleUnboundPortTypes() throws JAXRException {
        // Handles port types of the WSDL set that no port used, so abstract files still get
        // interface objects.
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
            // Port types already handled through a port are skipped.
            if (processedPortTypes.contains(portType)) {
                continue;
            }
            WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
            // An interface already registered under one of the import file links is reused instead
            // of created.
            RegistryObject presentPortTypeObject = wi.getInterface(portType,
                    importExternalLinkInfo.getWsdlExternalLinks());
            // A present interface gets its operations refreshed and is recorded as processed
            // without a port.
            if (presentPortTypeObject != null) {
                handlePresentPortType(portType, presentPortTypeObject);
                processedPortTypes.add(portType, presentPortTypeObject, false);
                continue;
            }

            // Otherwise a new interface is prepared, recorded, announced and queued late in the
            // save order.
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
        // A user-defined name overrides the root WSDL's own service name.
        if (userServiceName.length() > 0) {
            rootInfo.setUserDefinedName(userServiceName);
        }
        // Without an attached service, present services are searched by the root WSDL's info; with
        // one, versioning is checked and the root is marked present under the attached service's
        // local name.
        Service presentService = presentJAXRServices.getAttachedService();
        // The lookup records its result on the root info and in the present-services set.
        if (presentService == null) {
            // no present services attached yet check whether version exists
            presentJAXRServices.checkAndSetPresentService(rootInfo,
                    getOrganization());
        } else {
            // May replace the attached service with a new version before the root is marked
            // present.
            checkCreateVersion(rootInfo, presentService);
            // The service local name classification value marks the root as present.
            rootInfo
                    .setPresent(WebServiceRegistrator
                            .getServiceNameClassification(presentService));
        }
    }

    // for abstract services in import mode
    private void prepareAbstractService() throws JAXRException {
        WebServiceWebDAVFileSet fileSet = regWsdl.getWebdavFileSet();
        WebServiceWebDAVWSDLFile rootWsdl = fileSet.getRootWsdl();
        // The first present service decides whether its WSDL links are reused or created.
        Service presentService = presentJAXRServices
                .getFirstPresentService();
        if (logDebug)
            logger.debug("prepareAbstractService(): present service: "
                    + presentService);
        // A present service without a WSDL link gets new common links and the WSDL link; one with
        // a link only gets URL changes and import links.
        if (presentService != null) {
            extLinkWsdl = getServiceEL(presentService);
            // The new link is set on the present service itself.
            if (extLinkWsdl == null) {
                setCommonExternalLinks(presentService, false);
                setWsdlExternalLink(presentService);
            } else {
                // A URL change rewrites the present service's links to the newly stored paths.
                if (webdavStore.isWsdlURLToChange()) {
                    //reverse engineering , import location not known
                    checkWsdlURLChanged(presentService, new WsdlPathes());
                }
                // Import links are set using the present service's link as the parent.
                setImportExternalLinks();
            }
        } else {
            // Without a present service an old unreferenced link of the root file may be reused as
            // the WSDL link.
            checkOldAbstractElink(rootWsdl);
            // No object is given, so the links are created or found but attached to nothing here.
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
        // Searches a present link by the root file's namespace and local name.
        WebServiceElinkLocator wsdlElinkLocator = new WebServiceOldElinkLocator(
                jaxr, rootWsdl);
        ExternalLink wsdlElink = wsdlElinkLocator.getPresentElink(rootWsdl
                .getNamespace(), rootWsdl.getLocalName());
        // A link still referenced by any service is not reused.
        if (wsdlElink != null) {
            ExternalLinkReferences elinkRefs = new ExternalLinkReferences();
            // Reference checks look at services only; other referencing objects do not prevent
            // reuse.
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

        // Every WSDL file of the set is checked, not just the root.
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

                // A new object name given for the file overrides the name from the WSDL.
                if (wsdlFile.getNewObjectName().length() > 0) {
                    wsdlInfo.setUserDefinedName(wsdlFile.getNewObjectName());
                }

                // Only abstract files are checked for duplicate names and missing names.
                if (!wsdlInfo.isConcreteService()) {
                    // Two abstract files whose infos are equal and have a non-empty name end the
                    // run.
                    if (abstractInfos.contains(wsdlInfo)
                            && wsdlInfo.getServiceNameForClassification()
                                    .length() > 0) {
                        String message = getMessageUtil().getLocalizedMsg(
                                "INMJU_WSDL_AMBIGUOUS_NAME",
                                wsdlInfo.getServiceNameForClassification());
                        throw new IllegalArgumentException(message);
                    }
                    abstractInfos.add(wsdlInfo);
                    // Names are resolved only for files that are neither present nor kept in
                    // WebDAV: first from an earlier callback answer, then from the original
                    // service or by asking the callback.
                    if (!wsdlInfo.isPresent() && !wsdlFile.isToKeepInWebdav()) {
                        // check for user defined name from callback
                        String origWsdlUri = wsdlFile.getAbsoluteFileURI();
                        checkUserNameFromCallback(wsdlInfo, origWsdlUri);

                        // An empty object name means none of the steps above supplied one.
                        if (wsdlInfo.getServiceNameForObject().length() == 0) {
                            // Files to be created new take the name of the service referencing
                            // their original link; otherwise the callback is asked.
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
        // The root file uses the local part of the original filename when one is set; other files
        // use their local name.
        if (wsdlFile.isRoot() && originalFilename != null) {
            location = WebServiceFileUtils.getLocalFilename(originalFilename);
        } else {
            location = wsdlFile.getLocalName();
        }
        if (logDebug)
            logger.debug("handleWsdlNameMissing() location: " + location);
        String message = getMessageUtil().getLocalizedMsg(
                "INMJU_WSDL_FILENAME_MISSING", location);
        // The parameters carry type 1, the location and the namespace, plus the original URI as
        // import path.
        WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(
                1, location, wsdlFile
                        .getNamespace());
        callbackParameters.setImportPath(origWsdlUri);
        if (logDebug)
            logger
                    .debug("handleWsdlNameMissing(): create WSDLCallbackException(MISSNAME) with:\n"
                            + callbackParameters);

        // The handler asks the import parameters' locator callback, if any, and records the
        // answer.
        MissingCallbackHandler callback = new MissingCallbackHandler(regWsdl
                .getWsdlImportFileTable());
        String userName = callback.handleName(callbackParameters, location);
        // A null answer ends the run with an exception carrying the parameters, so the caller can
        // supply the name and retry.
        if (userName == null) {
            throw new WSDLMissingDataCallbackException(callbackParameters,
                    message);
        }
        // The recorded answer is applied to the file info through the import parameters.
        checkUserNameFromCallback(wsdlFile.getWsdlFileinfo(), origWsdlUri);
    }

    private void setOrigServiceName(WebServiceWebDAVWSDLFile wsdlFile) {
        // "unknown" is used when the original link or a referencing service cannot be found, or
        // the lookup fails.
        String name = "unknown";
        ExternalLink elink;
        try {
            // The link is searched by the file's original URI.
            elink = getExternalLink(jaxr.getQMgr(), wsdlFile.getOrigURI());
            if (elink != null) {
                ExternalLinkReferences elref = new ExternalLinkReferences();
                Collection<Service> refServices = elref
                        .getServiceReferencers(elink);
                // With several referencing services, the first one supplies the name.
                if (!refServices.isEmpty()) {
                    Service refService = refServices.iterator().next();
                    name = JAXRBasics.getJAXRObjectName(refService);
                }
            }
        } catch (JAXRException e) {
            logger.warn("handleWsdlNameMissing: unexpected exception " + e);
        }
        wsdlFile.getWsdlFileinfo().setUserDefinedName(name);
    }

    private void checkUserNameFromCallback(WebServiceWSDLFileInfo wsdlInfo,
            String origWsdlUri) {
        // Only import parameters record answers to missing-name callbacks; a plain import table
        // yields nothing.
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
        // Unbound port types are handled first, so their interfaces are in processedPortTypes when
        // abstract services link them.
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
            // WSDL links of concrete services registered in this run are removed from the abstract
            // candidates.
            ExternalLink serviceEL = getServiceEL(concreteService);
            Iterator<WsdlElinkInfo> wsdliter = wsdlElinkInfos.iterator();
            while (wsdliter.hasNext()) {
                WsdlElinkInfo wsdlElinkInfo = wsdliter.next();
                // Matches by link equality; the first match is removed.
                if (wsdlElinkInfo.getElink().equals(serviceEL)) {
                    // The iterator is abandoned right after the removal, so it is not advanced
                    // over the changed collection.
                    wsdlElinkInfos.remove(wsdlElinkInfo);
                    break;
                }
            }
        }

        // Each remaining WSDL link yields an abstract service, skipping files marked to be
        // ignored.
        for (WsdlElinkInfo wsdlElinkInfo : wsdlElinkInfos) {
            // Files marked to be ignored get no abstract service.
            if (!wsdlElinkInfo.getFile().isToBeIgnored()) {
                // A file without present services, or any file under forceNew, gets a new abstract
                // service; otherwise its present one is updated.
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
        // Interfaces currently linked to the service are compared with the interfaces processed in
        // this run.
        Collection<RegistryEntry> presentInterfaces = wi
                .getInterfaces(abstractService);
        Collection<RegistryObject> processedInterfaces = processedPortTypes
                .getInterfaces(); //all interfaces contained in the set of abstract files
        if (logDebug)
            logger.debug("updateAbstractPortTypes() number of present interfaces: "
                    + presentInterfaces.size()
                    + ", processed: "
                    + processedInterfaces.size());
        // Whatever is left after removing the processed ones is obsolete for this service.
        presentInterfaces.removeAll(processedInterfaces);
        for (RegistryEntry pi : presentInterfaces) {
            if (logDebug)
                logger.debug("updateAbstractPortTypes() remove Interface: "
                        + pi);
            // Each obsolete interface is queued for removal together with all its operations.
            removeObjectList.add(pi.getKey());
            // Operations are found through the query manager, so the registry is queried once per
            // interface.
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
        // The file creates or returns its service object under the given name.
        Service abstractService = webdavFile.getAndCreateResourceObject(
                jaxr.getLCMgr(), serviceName);
        ExternalLink abstractElink = wsdlElinkInfo.getElink();
        if (logDebug)
            logger.debug("createAbstractService(): name [" + serviceName
                    + "], abstractElink: "
                    + JAXRBasics.getJAXRObjectName(abstractElink));
        // Abstract services get only the configured description, no WSDL documentation.
        setDescription(description, null, abstractService);
        classifyService(abstractService, webdavFile.getWsdlFileinfo());
        setCommonExternalLinks(abstractService, false);
        // The abstract WSDL link is attached directly, in addition to the common links.
        abstractService.addExternalLink(abstractElink);
        abstractService.setProvidingOrganization(getOrganization());
        // Processed interfaces are linked to the new service, and each interface changed by that
        // is queued for saving.
        linkAbstractService(abstractService, abstractElink);
        addSaveObject(abstractService);
        registeredServiceObjects.add(abstractService);
        eventCallback(abstractService);
    }

    private void linkAbstractService(Service abstractService,
            ExternalLink abstractElink) throws JAXRException {
        if (logDebug)
            logger.debug("linkAbstractService() :" + abstractService);
        // The utility returns the interfaces whose links changed; only those are saved.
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

        // Reused files are left untouched.
        if (!webdavFile.isReused()) {
            Service presentService = wsdlElinkInfo.getPresentService();
            // A service info built from the file info lets the concrete-service update code handle
            // the abstract service.
            WebServiceWSDLServiceInfo dummyWsdlInfo = new WebServiceWSDLServiceInfo(
                    webdavFile.getWsdlFileinfo());
            checkIntermediate(presentService);
            handlePresentService(presentService, dummyWsdlInfo, false);
            verifyNewVersionBindings(presentService);

            // The root file's URLs are updated; other files may need their link exchanged when it
            // differs from the present one.
            if (wsdlElinkInfo.isRoot()) {
                WsdlPathes w = new WsdlPathes();
                checkWsdlURLChanged(presentService, w);
                checkLinkChange(presentService);
            } else {
                // else problem: here we should use the WSDL file info not from ElinkInfo but from presentService
                ExternalLink presentElink = getServiceEL(presentService);
                // A present link different from the file's link is replaced and the old link and
                // its file are queued for removal.
                if (presentElink != null
                        && !presentElink.equals(wsdlElinkInfo.getElink())) {
                    if (logDebug)
                        logger
                                .debug("updateAbstractService(): exchange elinks present: "
                                        + presentElink);
                    changeAbstractServiceElink(presentService, wsdlElinkInfo);
                }
            }
            // A nameless temporary service is created only to produce the description to copy; it
            // is never queued for saving.
            Service dummyService = jaxr.getLCMgr().createService("");
            setDescription(description, null, dummyService);
            updateDescription(presentService, dummyService);

            addSaveObject(presentService);
            eventCallback(presentService, getMessageUtil().getLocalizedMsg(
                    "INMJU_WSDL_LOG_MODIFIED"));
            registeredServiceObjects.add(presentService);
            presentServiceObjects.add(presentService);
            // Interfaces are linked with the present service's current link.
            linkAbstractService(presentService,
                    getServiceEL(presentService)); // only present ELink
        }
        if (logDebug)
            logger.debug("updateAbstractService(): end");
    }

	private void preparePort(BusinessLifeCycleManager lcMgr, Port port, Service jaxrService) throws JAXRException {
		// A port without name gets an empty name, which also becomes the binding name and the
		// usage parameter.
		String portName = port.getName();
		if (portName == null)
			portName = "";
		// An empty URI is used when the port has no address.
		String accessURI = getAccessURIfromWSDL(port);
		if (logDebug)
			logger.debug("preparePort: Port: " + portName + ", URI: " + accessURI);

		// A missing binding or port type ends the run with mismatch code 4.
		Binding binding = getBindingFromPort(port);
		PortType portType = getPortTypeFromBinding(binding, portName);
		// Reuses a present interface or creates a new one.
		RegistryObject portTypeObject = getPortTypeObject(portType);
		// Recorded as bound to a port, so handleUnboundPortTypes skips it later.
		processedPortTypes.add(portType, portTypeObject, true);
		// The binding concept refers to the port-type object by key, so the port type must be
		// prepared first.
		Concept bindingConcept = prepareBinding(lcMgr, binding, portTypeObject);
		eventCallback(bindingConcept);
		// Both objects are queued before the service binding, which only lives inside the service.
		addSaveObject(portTypeObject);
		addSaveObject(bindingConcept);

		// The service binding is named after the port and points to the port address.
		ServiceBinding serviceBinding = lcMgr.createServiceBinding();
		eventCallback(serviceBinding);
		InternationalString interString = lcMgr.createInternationalString(portName);
		serviceBinding.setName(interString);
		String wsdlDesc = WebServiceAnalyzer.getElementDocumentation(port.getDocumentationElement());
		setDescription(wsdlDesc, serviceBinding);
		// The access URI is the address resolved for the port.
		serviceBinding.setAccessURI(accessURI);

		if (logDebug)
			logger.debug("Set the specification links: portTypeConcept: " + getObjectName(portTypeObject) + ", bindingConcept: " + getObjectName(bindingConcept));

		// specification link to the binding
		SpecificationLink specificationLink = lcMgr.createSpecificationLink();
		specificationLink.setSpecificationObject(bindingConcept);
		// The single usage parameter is the port's local name.
		ArrayList parameters = new ArrayList();
		parameters.add(portName);
		specificationLink.setUsageParameters(parameters);
		String specLinkBindingName = getObjectName(bindingConcept);
		specificationLink.setName(lcMgr.createInternationalString(specLinkBindingName));
		interString = lcMgr.createInternationalString("The wsdl:binding that this wsdl:port implements.");
		specificationLink.setUsageDescription(interString);
		String bindingDocu = WebServiceAnalyzer.getElementDocumentation(binding.getDocumentationElement());
		setDescription(bindingDocu, specificationLink);
		// A fixed description follows the binding's own documentation.
		setDescription("The wsdl:binding that this wsdl:port implements. The instanceParms specifies the port local name.", specificationLink);
		serviceBinding.addSpecificationLink(specificationLink);
		eventCallback(specificationLink);

		// specification link to the port type
		specificationLink = lcMgr.createSpecificationLink();
		// The second specification link points to the port-type object.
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

		// The binding is added to the service, which is saved later with it.
		jaxrService.addServiceBinding(serviceBinding);
	}

	private RegistryObject preparePortType(BusinessLifeCycleManager lcMgr, PortType portType) throws JAXRException {
		// The full QName text, such as "{urn:shop}OrderPort", is the cache key, so one interface
		// object is built per port type per instance.
		String qName = portType.getQName().toString();
		// A cached object is returned as is, without new links or operations.
		RegistryObject portTypeObject = allPortTypesMap.get(qName);
		if (portTypeObject != null)
			return portTypeObject;
		
		String portTypeName = portType.getQName().getLocalPart();
		String portTypeNamespace = portType.getQName().getNamespaceURI();
		if (logDebug)
			logger.debug("Port type: " + portType.getQName().toString() + ", name: " + portTypeName + ", undefined: " + portType.isUndefined());
		
		WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);
		// The interface must already carry a key, because binding concepts store that key in their
		// port-type reference.
		portTypeObject = wi.create(portType);
		// A missing key ends the run.
		if (portTypeObject.getKey() == null)
			throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_PORTTYPE_NULLKEY"));
		
		if (logDebug)
			logger.debug("PortType's key ID: " + portTypeObject.getKey().getId());
		
		String portTypeDesc = WebServiceAnalyzer.getElementDocumentation(portType.getDocumentationElement());
		
		// The description is built from the object type prefix and combined with the port type's
		// documentation.
		String description = getSpecObjDescription(portTypeObject);
		setDescription(portTypeDesc, description, portTypeObject);
		
		// True adds the standard text link alongside the WSDL links.
		setCommonExternalLinks(portTypeObject, true);		
		// Prefers the import file link whose file defines this port type.
		setWsdlExternalLink(portTypeObject, portTypeName, portTypeNamespace);
		
		Classification cl = getWsdlTypeClassification("portType");
		if (cl != null)
			portTypeObject.addClassification(cl);
		
		// Operations are linked only when the interface concept exists and the port type is
		// defined.
		boolean linkOperations = wi.getConcept() != null;		
		// An undefined port type produces a warning and no operations.
		if (portType.isUndefined()) {
			String ptTxt = getMessageUtil().getLocalizedMsg("INMJU_PT_NOTFOUND", portTypeName);
			String notFound = getMessageUtil().getLocalizedMsg("INMJU_OBJ_NOTFOUND");
			eventWarning(ptTxt, notFound);
			linkOperations = false;				
		}
		
		if (linkOperations)
			prepareOperation(portType, portTypeObject, portTypeNamespace, false);
		
		// Listeners that consider port types receive the new interface.
		addObjectToListener(portTypeObject);

		// Cached for later ports and for performBindingUpdate.
		allPortTypesMap.put(qName, portTypeObject);
		eventCallback(portTypeObject);
		return portTypeObject;
	}

	private boolean prepareOperation(PortType portType, RegistryObject parent, String namespaceValue, boolean collectAllOperations) throws JAXRException {
		// The handler builds or refreshes operations; its lists are merged into this run's lists
		// so they are saved or removed together.
		boolean updated = operationHandler.create(portType, parent, namespaceValue, collectAllOperations, keepAllBindings);
		// Association and object removals of the handler accumulate here and are deleted in
		// cleanup.
		removeAssocList.addAll(operationHandler.getRemoveAssocList());
		removeObjectList.addAll(operationHandler.getRemoveObjectList());

		// Objects of the handler are queued after the caller's earlier objects.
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

		// Searches the links collected for import files first.
		Collection<ExternalLink> presentWsdlElinks = importExternalLinkInfo.getWsdlExternalLinks();
		// Without import links, the current WSDL link plus all its sub-WSDL links form the search
		// set.
		if (presentWsdlElinks.isEmpty()  && extLinkWsdl != null) {
			WebServiceAllElinkCollector elinkColl = new WebServiceAllElinkCollector(jaxr.getQMgr(), extLinkWsdl);
			presentWsdlElinks = new ArrayList<ExternalLink>();
			presentWsdlElinks.add(extLinkWsdl);
			presentWsdlElinks.addAll(elinkColl.getSubWsdlElinks());
		}

		WebServiceInterfaceObject wi = new WebServiceInterfaceObject(jaxr);				
		// Null means no registered interface matches the port type in those files.
		RegistryObject portTypeObject = wi.getInterface(portType, presentWsdlElinks);

		if (logDebug)
			logger.debug("getPortTypeObject: located object: " + portTypeObject);
		
		// No match creates a new interface; a match is reused with its operations refreshed.
		if (portTypeObject == null) {
			portTypeObject = preparePortType(jaxr.getLCMgr(), portType);
		} else {
			// Resets the parent relation when the interface belongs to the current WSDL link.
			checkAndRemoveServiceAssociaton(portTypeObject);
			// All operations are collected for the reused interface.
			prepareOperation(portType, portTypeObject, portType.getQName().getNamespaceURI(), true);
		}
		return portTypeObject;
	}	

	private void checkAndRemoveServiceAssociaton(RegistryObject portTypeObject) throws JAXRException {
		if (logDebug)
			logger.debug("checkAndremoveServiceAssociaton(): " + JAXRBasics.getObjectInfo(portTypeObject));
		
		// Requires extLinkWsdl to be non-null, since equals is called on it.
		ExternalLink portTypeElink = getSpecObjectEL(portTypeObject, null);
		// Only an interface linked to this same WSDL file has its HasParent relationship attribute
		// reset.
		if (extLinkWsdl.equals(portTypeElink))
			assocSetter.resetRelationshipAttribute(portTypeObject, "HasParent");
	}	

	@SuppressWarnings("unchecked")
	private Concept prepareBinding(BusinessLifeCycleManager lcMgr, Binding binding, RegistryObject portTypeObject) throws JAXRException {
		// The concept is named after the binding's local name and belongs to no scheme.
		String conceptName = binding.getQName().getLocalPart();

		ClassificationScheme parentScheme = null;
		Key portTypeKey = portTypeObject.getKey();
		if (portTypeKey == null)
			throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_PORTTYPE_NULLKEY"));

		if (logDebug)
			logger.debug("prepareBinding: Binding: " + binding.getQName().toString() + ", name: " + conceptName + ", portTypeKey: " + portTypeKey.getId());

		// Name and value are both the binding's local name.
		Concept concept = lcMgr.createConcept(parentScheme, conceptName, conceptName);

		String desc = getSpecObjDescription(concept);
		setDescription(desc, concept);
		
		setCommonExternalLinks(concept, true);
		setWsdlExternalLink(concept);
		
		// Each binding concept gets classifications for namespace, port-type reference, protocol,
		// transport, WSDL type and specification type.
		Classification cl = lcMgr.createClassification(getNamedScheme("uddi-org:xml:namespace"), "binding namespace", binding.getQName().getNamespaceURI());
		concept.addClassification(cl);
		// The value is the port-type object's key id, which preparePortType guarantees is set.
		cl = lcMgr.createClassification(getNamedScheme("uddi-org:wsdl:portTypeReference"), "portType reference", portTypeKey.getId());
		concept.addClassification(cl);
		WebServiceBindingProtocol bindingProtocol = new WebServiceBindingProtocol(binding);
		// Protocol name and value come from the binding's extension elements.
		cl = lcMgr.createClassification(getNamedScheme("uddi-org:wsdl:categorization:protocol"), bindingProtocol.getName() + " protocol", bindingProtocol.getValue());
		concept.addClassification(cl);
		if (logDebug)
			logger.debug(bindingProtocol);
		// The transport classification is always HTTP, whatever the binding uses.
		cl = lcMgr.createClassification(getNamedScheme("uddi-org:wsdl:categorization:transport"), "HTTP transport", "uddi:uddi.org:transport:http");
		concept.addClassification(cl);
		// WSDL types
		cl = getWsdlTypeClassification("binding");
		if (cl != null) {
			concept.addClassification(cl);
		}

		// Added only when the concept exists in the cache.
		cl = getInternalClassification("uddi-org:types", "tModel/specification/wsdlSpec");
		if (cl != null) {
			concept.addClassification(cl);
		}

		// The operation handler links the binding to the operations it implements.
		operationHandler.linkBindings(binding, concept);
		return concept;
	}	
	
	private Binding getBindingFromPort(Port port) {
		Binding binding = port.getBinding();
		// Mismatch code 4 names the port and the current service.
		if (binding == null) {
			String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NO_BINDING_PORT", port.getName(), currentServiceName);
			throw new WebServiceMismatchException(message, 4);
		}
		return binding;
	}

	private PortType getPortTypeFromBinding(Binding binding, String portName) {
		PortType portType = binding.getPortType();
		if (logDebug)
			logger.debug("getPortTypeFromBinding: Binding [" + binding + "]\nportType: " + portType + ", undef: " + binding.isUndefined());
	
		// A missing port type reports either an undefined binding or a missing port-type
		// reference, depending on the binding's state.
		if (portType == null) {
			String message = binding.isUndefined()? 
					getMessageUtil().getLocalizedMsg("INMJU_WSDL_BINDING_UNDEF", portName, currentServiceName):
					getMessageUtil().getLocalizedMsg("INMJU_WSDL_PORTTYPE_REQU", binding.getQName().getLocalPart(), currentServiceName);
			throw new WebServiceMismatchException(message, 4);
		}
		
		// an undefined portType is looked up among the known port type infos
		if (portType.isUndefined()) {
			// A defined port type with the same name from the analyzer's list replaces the
			// undefined reference; if none matches the undefined one is returned.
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
		// Only listeners that consider port types get the object.
		Iterator iter = wsdlElementListeners.iterator();
		while (iter.hasNext()) {
			IWSDLElementListener listener = (IWSDLElementListener)iter.next();
			// Listeners decide per object what to do with it.
			if (listener.isPortTypeConsidered())
				listener.addReferenceObject(regObj);
		}
	}

	private void addWsdlInfoToListener() {
		// Without a store the WSDL path is empty.
		String wsdlURI = webdavStore == null? "": webdavStore.getCopyWSDLPath();
		String wsdlNamespace = regWsdl.getTargetNamespace();
		if (logDebug)
			logger.debug("addWsdlInfoToListener: " + wsdlURI + " - " + wsdlNamespace);

		Iterator iter = wsdlElementListeners.iterator();
		while (iter.hasNext()) {
			IWSDLElementListener listener = (IWSDLElementListener)iter.next();
			// Every listener receives the same path, namespace and WSDL link.
			listener.addWsdlInfo(wsdlURI, wsdlNamespace, extLinkWsdl);
		}
	}
	
	private void classifyService(Service jaxrService, WebServiceWSDLAbstractInfo wsdlInfo) throws JAXRException {
		if (logDebug)
			logger.debug("classifyService(): " + jaxrService + ", wsdlInfo: " + wsdlInfo);

		// The classifier adds namespace and name classifications to the service.
		WebServiceObjectClassifier classifier = new WebServiceObjectClassifier(jaxr, jaxrService);

		// Namespace and name come from the WSDL info, so lookups by service name find it again.
		classifier.classifyNamespace(wsdlInfo.getServiceNamespace());
		classifier.classifyName(wsdlInfo.getServiceNameForClassification());
		classifyImportedWebservice(classifier);

		// WSDL type classification
		Classification cl = getWsdlTypeClassification("service");
		if (cl != null) {
			classifier.classifyInternal(cl);
		}

		// The product concept is resolved anew on each call.
		Concept productConcept = getProductConcept();
		if (productConcept != null) {
			// A classification attribute links the service to the product concept.
			assocSetter.setClassificationAttribute(jaxrService, productConcept, "Product");
		}

		// Only a root service is classified as virtual.
		if (wsdlInfo.isRoot())
			classifyVirtualService(classifier);
	}

	private boolean classifyVirtualService(WebServiceObjectClassifier classifier) throws JAXRException {
		// The virtual classification concept is looked up by a fixed key; if absent, nothing is
		// added.
		if (virtualService) {
			// The lookup requests a Concept object by key.
			Concept concept = (Concept)jaxr.getQMgr().getRegistryObject("uddi:f903f1d2-378b-11dd-8c54-edf116ef8252", "Concept");
			if (concept != null) {
				Classification cl = jaxr.getLCMgr().createClassification(concept);
				return classifier.classifyInternal(cl);
			}
		}
		return false;
	}

	private boolean classifyImportedWebservice(WebServiceObjectClassifier classifier) throws JAXRException {
		// Only imported web services get the origin classification, and only when the scheme
		// exists.
		if (importedWebService) {
			// The value combines a product label and the registry version.
			ClassificationScheme scheme = getNamedClassificationScheme("Origin");
			if (scheme != null)
				return classifier.classifyExternal(scheme, "Origin", getOriginValue());
		}
		return false;
	}

	private void setDescription(String descriptionText1, String descriptionText2, RegistryObject regObj) throws JAXRException {
		// Both texts are combined by the description helper; a null second text is allowed.
		WebServiceObjectDescription objectDesc = new WebServiceObjectDescription(jaxr.getLCMgr());
		objectDesc.setDescription(descriptionText1, descriptionText2, regObj);
	}

	
	private void setDescription(String descriptionText, RegistryObject regObj) throws JAXRException {
		// One text, no second part.
		setDescription(descriptionText, null, regObj);
	}


	// setting external links for the given classification object
	// wsdlCopyPath is used only if not null
	private void setCommonExternalLinks(RegistryObject regObj, boolean oasisEL) throws JAXRException {		
		// Resolves the WSDL link, the original-copy link and optionally the standard text link,
		// reusing field values so one link of each kind serves the whole run.
		BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

		// One WsdlPathes instance gives path and copy path consistently.
		WsdlPathes wp = new WsdlPathes();
		String wsdlPath = wp.getPath();
		String wsdlCopyPath = wp.getCopyPath();
		
		if (logDebug) {
			logger.debug("setCommonExternalLinks: wsdl [" + wsdlPath + "] wsdlCopy [" + wsdlCopyPath + "]");
		}

		// The link name is "wsdl file: " plus the path's local filename.
		String extlinkName = getWSDLExternalLinkName(wsdlPath);
		String extlinkDesc = getElinkDescription();
		String extlinkWsdlSubType = "WSDL";
	
		// set WSDL external link
		ExternalLink el;
		// The work happens in the condition: the field, then a link known to the table or
		// registry; only if both are null is a new link created.
		if (((el = extLinkWsdl) != null) ||
		   ((el = getCommonExternalLink(wsdlPath)) != null) ) {
		}
		else {
			// A new link gets the WSDL repository type when that concept exists.
			Collection cClassification = new ArrayList();
			Classification cl = getRepositoryTypeClassification(extlinkWsdlSubType);
			if (cl != null) {
				cClassification.add(cl);
			}
			// May reuse the single-use link object instead of creating one.
			el = getWsdlExternalLinkObject(wsdlPath, extlinkDesc, extlinkName);
			el.setClassifications(cClassification);
			addSaveObject(el);
			eventCallback(el);
		}
		
		// The WSDL use-type classification is added to the link if missing.
		classifiyWsdlElink(el);
		// The primary WSDL link is not attached to regObj here; callers attach it through
		// setWsdlExternalLink.
		extLinkWsdl = el;
		
		// set copied WSDL external link 
		if (wsdlCopyPath != null) {
			// The copy link is created once per run and then reused.
			if (((el = extLinkWsdlCopy) != null)) {
			} else {
				el = createOrigExternalLink(wsdlCopyPath);
			}
			// Attached to the object only when one is given.
			extLinkWsdlCopy = el;
			// A null object only resolves the links.
			if (regObj != null) {			
				regObj.addExternalLink(el);
			}
		}
		
		// set standard OASIS external link
		if (oasisEL) {
			// Reuse order: field, system object found by key, link found by URI; a new one is
			// created only when all three are absent.
			if (((el = extLinkOasis) != null) ||
				((el = getSystemOasisEL()) != null) ||
				((el = getCommonExternalLink("http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm")) != null) ) {
			}
			else {
				// The new standard link gets the use-type classification and, when present, the
				// HTML repository type.
				Classification cl = lcMgr.createClassification(getUseTypeScheme(), "text", "text");
				Collection cClassification = new ArrayList();
				cClassification.add(cl);
				cl = getRepositoryTypeClassification("HTML");
				if (cl != null) {
					cClassification.add(cl);
				}
				el = getExternalLinkObject("http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm", "Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"", "text");
				// A newly created standard link is registered for permission processing in
				// cleanup; it is not queued for saving here.
				permissionUpdate.add(el, 1);
				el.setClassifications(cClassification);
			}
			extLinkOasis = el;
			if (regObj != null) {			
				regObj.addExternalLink(el);
			}
		}
		
		// Runs the import linking once per run, once the store exists.
		setImportExternalLinks();
	}
	
	private void classifiyWsdlElink(ExternalLink elink) throws JAXRException {
		// Adds the classification only if missing and queues the link; repeated calls on the same
		// link change nothing.
		if (elink != null && !isObjectExternalClassified(elink, "wsdlInterface")) {
			Classification cl = jaxr.getLCMgr().createClassification(getUseTypeScheme(), "wsdlInterface", "wsdlInterface");
			elink.addClassification(cl);
			addSaveObject(elink);
		}
	}
	
	// if object corresponding to one of imported port types set the corresponding link otherwise use default
	private void setWsdlExternalLink(RegistryObject regObj, String name, String namespace) throws JAXRException {
		// Interface objects may get the link of the import file that defines their port type
		// instead of the root WSDL link.
		if (isInterfaceObject(regObj)) {		
			String wsdlLocalName = null;
			Collection<WebServicePortTypeInfo> portTypeInfos = regWsdl.getPortTypeInfos();
			for (WebServicePortTypeInfo portTypeInfo : portTypeInfos) {
				// Port type name and namespace must both match.
				if (portTypeInfo.getPortTypeName().equals(name) &&
					portTypeInfo.getPortTypeNamespace().equals(namespace)) {
						wsdlLocalName = portTypeInfo.getWsdlLocalName();
						Collection<ExternalLink> importElinks = importExternalLinkInfo.getWsdlExternalLinks();
	
						for (ExternalLink importElink : importElinks) {
							// The import link's local filename is compared with the WSDL local
							// name of the defining file.
							String elinkName = WebServiceFileUtils.getLocalFilename(importElink.getExternalURI());
							if (elinkName.equals(wsdlLocalName)) {
								regObj.addExternalLink(importElink);
								return;
							}
						}
				}
			}
		}
		// Everything else, and interfaces without a matching import link, gets the current WSDL
		// link.
		regObj.addExternalLink(extLinkWsdl);										
	}
	
	private void setWsdlExternalLink(RegistryObject regObj) throws JAXRException {
		// Empty name and namespace match no port type, so the current WSDL link is attached.
		setWsdlExternalLink(regObj, "", "");
	}	
	
	public ExternalLink getSystemOasisEL() throws JAXRException {
		// The system standard link is fetched by a fixed key; any other object type gives null.
		RegistryObject regObj = jaxr.getQMgr().getRegistryObject("uddi:7d7340ea-22e3-11df-ab4b-cd4f07edc740");
		return regObj instanceof ExternalLink? (ExternalLink)regObj: null;
	}	

	private void setImportExternalLinks() throws JAXRException 
	{
		// Runs once per collect: the store must exist, no import link may have been recorded yet,
		// and update mode must be off.
		if (webdavStore != null && importExternalLinkInfo.isEmpty() && !updateMode)
		{
			WebServiceWebDAVFileSet fileSet = regWsdl.getWebdavFileSet();
			if (logDebug)
			{
				logger.debug("setImportExternalLinks: start, elink: " + extLinkWsdl + " " + 
					(extLinkWsdl == null ? "" : WebDAVFolderBasics.getRelativeWebDAVName(extLinkWsdl.getExternalURI())));
				logger.debug("setImportExternalLinks: rootWsdl: " + fileSet.getRootWsdl());
			}

			// The current WSDL link is the parent of the first level of imports.
			ExternalLink parentEL = extLinkWsdl;
			ExternalLink childEL = null;

			WebServiceImportRefList importReferences = regWsdl.getImportRefList();
			
			// Collects associations of present nodes that are no longer needed by the import
			// references.
			WebServiceDropAssocs dropAssocs = 
				new WebServiceDropAssocs(jaxr, currentServiceName, importReferences);
			String alreadyPresentTxt = getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_ALRPRES");

			// The root link is recorded first so imports of the root find it.
			if (parentEL != null)
			{
				WebServiceWebDAVWSDLFile rootWsdl = fileSet.getRootWsdl();
				// The root file is registered under its link's URI.
				importExternalLinkInfo.put(parentEL.getExternalURI(), parentEL, rootWsdl);
				dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), parentEL, null));
			}
			// is import updated?
			boolean isImportUpdated = isImportUpdated(parentEL);
			if (logDebug)
			{
				logger.debug("setImportExternalLinks: parent [" + getObjectName(parentEL) +
					"], number of impRefs: " + importReferences.size() + ", impUpd: " + isImportUpdated);
			}
			
			// working with imports
			XMLSchemaUpdater schemaUpdater = new XMLSchemaUpdater(jaxr);
			
			for (Iterator<WebServiceImportRef> it = importReferences.iterator(); it.hasNext();)
			{
				WebServiceImportRef impRef = it.next();
				// A uses association is created unless one of the conditions below turns it off.
				boolean doUsesAssoc = true;
				if (logDebug)
				{
					logger.debug("setImportExternalLinks(): next impRef: " + impRef);
				}
				String parentExtLinkName = impRef.getParentWebdavURI(); 
				WebServiceWebDAVFile childFile = impRef.getChild();
				
				// References where both files are to be ignored are skipped entirely.
				if (impRef.getParent().isToIgnore() && childFile.isToIgnore())
					continue;
				// Keeping the old version suppresses the association but still sets the links.
				if (impRef.isKeepOldVersion())
					doUsesAssoc = false;
				
				// setting parent external link if required
				if (onlyStoreXSD && impRef.isParentWSDL())
				{
					// Schema-only runs create no link for WSDL parents.
					doUsesAssoc = false;
				}
				else
				{
					// Link lookup order: links recorded in this run, links known to the table or
					// registry, then a new link.
					parentEL = importExternalLinkInfo.get(parentExtLinkName);
					if (parentEL == null)
					{
						// A found link is recorded as a present node, reported as already present
						// and as reused or saved.
						parentEL = getCommonExternalLink(parentExtLinkName);
					
						if (parentEL == null)
						{
							// A new link is created for the parent file.
							parentEL = createImportExternalLink(parentExtLinkName, childFile, dropAssocs);
						}
						else
						{
							// A present parent link is kept, so its associations are checked.
							dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), parentEL, impRef.getParent()));
							eventCallback(parentEL, alreadyPresentTxt);
							eventCallback(parentExtLinkName, impRef.getParent());
						}
						// Recorded under its URI so later references to the same file reuse it.
						importExternalLinkInfo.put(parentExtLinkName, parentEL, impRef.getParent());
					}
				}
					
				// setting child external link if required
				String childExtLinkName = impRef.getChildWebdavURI(); 
				
				// Schema-only runs create no link for WSDL children either.
				if (onlyStoreXSD && impRef.isChildWSDL())
				{
					doUsesAssoc = false;
				}
				else
				{
					// The same lookup order applies to the child.
					childEL = importExternalLinkInfo.get(childExtLinkName);
					if (childEL == null)
					{
						childEL = getCommonExternalLink(childExtLinkName);

						if (childEL == null)
						{
							childEL = createImportExternalLink(childExtLinkName, childFile, dropAssocs);
						}
						else
						{
							// A present XSD child may still need its holder object created or its
							// schema object updated.
							checkHolder(childEL, childFile, schemaUpdater);
							
							dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), childEL, childFile));
							eventCallback(childEL, alreadyPresentTxt);
							eventCallback(childExtLinkName, childFile);
						}
						// Recorded under its URI so later references reuse it.
						importExternalLinkInfo.put(childExtLinkName, childEL, childFile);
					}
				}
				
				// setting usage association
				if (doUsesAssoc)
				{
					// For files with a holder object the association runs between the holder
					// objects, otherwise between the links.
					RegistryObject parentUsesObj = getObjectForUsesAssociation(parentEL, impRef.getParent());
					RegistryObject childUsesObj = getObjectForUsesAssociation(childEL, impRef.getChild());
					
					// An existing uses association is not duplicated.
					if (!isUsesAssociationPresent(parentUsesObj, childUsesObj))
					{
						// Differing submitting organizations only produce a warning.
						checkDifferentOrgs(parentUsesObj, childUsesObj);
						
						// The association gets the import reference name as its type property.
						Association assoc = assocSetter.setUsesAssociation(parentUsesObj, childUsesObj);
						// The reference name tells which kind of import produced the association.
						assocSetter.addAssociationTypeProperty(assoc, impRef.getReferenceName());
						addSaveObject(assoc);
					}
				}
			}			// for imports
			
			// The schema objects gathered by checkHolder are updated in one pass.
			schemaUpdater.update();
			
			// Each updated schema object is queued for saving.
			for (RegistryObject schema : schemaUpdater.getSchemaObjects())
			{
				addSaveObject(schema);
			}
			
			// drop obsolete associations
			if (isImportUpdated)
			{
				// Obsolete associations are dropped only when the import structure changed.
				Collection<Key> dropAssocsKeys = dropAssocs.getDroppedAssocs();
				removeAssocList.addAll(dropAssocsKeys);
			}

			if (logDebug)
			{
				logger.debug("setImportExternalLinks: end");
			}
		}			// end if
	}

	private boolean isImportUpdated(ExternalLink parentWsdl) throws JAXRException 
	{
		// The import structure counts as changed when enough files are new or modified, or when
		// the root lost a reference.
		boolean updated = false;
		
		int updCount = 0;
		// Schema-only runs need more than two changed files, other runs more than one, before the
		// file count alone decides.
		int minUpdCount = onlyStoreXSD ? 2 : 1;
		
		// use the whole WSDL WebDAV file set
		Set<WebServiceWebDAVFile> fileSet = regWsdl.getWebdavFileSet();		
		
		// Example: a root WSDL created new plus one reused XSD give a count of 1, which does not
		// exceed 1, so references are compared instead.
		for (WebServiceWebDAVFile file : fileSet)
		{
			// new files should always be within files as well as modified ones 	 
			if (file.isReused() && !file.isReuseRequested())
				continue;
			// Reused files count only when reuse was explicitly requested.
			updCount++;
		}
		
		if (logDebug)
		{
			logger.debug("isImportUpdated(): updCount = " + updCount + ", min: " + minUpdCount);
		}
		// More changed files than the threshold means updated.
		if (updCount > minUpdCount)
		{
			updated = true;
		}
		else
		{
			RegistryObject rootObject = null;
			WebServiceWebDAVFile rootFile;
			
			// Schema-only runs compare against the root schema's top object; other runs against
			// the WSDL link.
			if (onlyStoreXSD)
			{
				rootFile = regWsdl.getWebdavFileSet().getRootSchema();
				// "rootFile" may be null or have no WebDAV URI
				if (rootFile != null && rootFile.getWebdavURI () != null)
				{
					// Without a root schema or its WebDAV URI, rootObject stays null.
					ExternalLink rootElink = getCommonExternalLink(rootFile.getWebdavURI());
					WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(rootElink);
					// The top object is derived from the found link.
					rootObject = wfo.getTopObject();
				}
			}
			else
			{
				rootFile = regWsdl.getWebdavFileSet().getRootWsdl();
				// The parent WSDL link passed in is the root.
				rootObject = parentWsdl;
			}
			
			// With few changed files, the result depends on whether the root lost an import.
			updated = isReferenceRemoved(rootObject, rootFile);
		}
		if (logDebug)
		{
			logger.debug("isImportUpdated(): " + updated);
		}
		return updated;
	}

	private boolean isReferenceRemoved(RegistryObject rootObject, WebServiceWebDAVFile rootFile) throws JAXRException
	{
		// "rootObject" may be null, then all old references count as removed
		if (rootObject == null)
		{
			// Without a root object every old reference counts as removed, so old associations are
			// dropped.
			return true;
		}
		
		// Holds "localName/namespace" keys of the root's current uses targets.
		Collection<String> presentNN = new ArrayList<String>();
		Collection<RegistryObject> targetObjects;
		
		// The root's current uses targets.
		targetObjects = WebServiceWebDAVFileObject.getUsesObjects(rootObject);
		
		for (RegistryObject targetObject : targetObjects)
		{
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(targetObject);
			// Each target is replaced by its top object before it is compared.
			targetObject = wfo.getTopObject();
			
			// Schemas give "local/namespace", WSDL links give "local/" with an empty namespace.
			if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), targetObject))
			{
				SchemaClassification sc = new SchemaClassification(jaxr);
				String localName = sc.getLocalName((RegistryEntry) targetObject);
				String namespace = sc.getNamespace((RegistryEntry) targetObject);
				// Example key: "order.xsd/urn:shop".
				presentNN.add(localName + "/" + namespace);
			}
			else if (targetObject instanceof ExternalLink)
			{
				String localName = WebServiceFileUtils.getLocalFilename(
					((ExternalLink) targetObject).getExternalURI());
				// Example key: "base.wsdl/".
				presentNN.add(localName + "/");
			}
		}
		
		if (logDebug)
		{
			for (String nn : presentNN)
			{
				logger.debug("isReferenceRemoved(): presentNN: " + nn);
			}
		}
		
		// Keys still imported by the root file are removed from the set.
		for (Iterator<WebServiceImportRef> it = regWsdl.getImportRefList().iterator(); it.hasNext();)
		{
			WebServiceImportRef impRef = it.next();

			// to find imports referencing rootfile
			if (impRef.getParent().equals(rootFile))
			{
				WebServiceWebDAVFile child = impRef.getChild();
				String localName = child.getLocalName();

				// WSDL children use an empty namespace, matching the keys built for link targets
				// above.
				String namespace = child instanceof WebServiceWebDAVWSDLFile ? "" : child.getNamespace(); 

				// Example: present "order.xsd/urn:shop" and "base.wsdl/", with only order.xsd
				// still imported, leaves "base.wsdl/", so a reference was removed.
				presentNN.remove(localName + "/" + namespace);
			}
		}
		
		// Any leftover key means the root dropped an import.
		return presentNN.size() > 0;
	}
	
	/**
	 * Differing submitting organizations only raise a warning; the association is still created.
	 * Both objects must be SyneNiaRegistryObject instances.
	 */
	private void checkDifferentOrgs(RegistryObject parentObj, RegistryObject childObj) throws JAXRException
	{
		// Null objects skip the check.
		if (parentObj != null && childObj != null)
		{
			Organization op = ((SyneNiaRegistryObject) parentObj).getSubmittingOrganization();
			Organization oc = ((SyneNiaRegistryObject) childObj).getSubmittingOrganization();
			if (logDebug)
			{
				logger.debug("Parent [" + getObjectName(parentObj) + "] owner [" + getObjectName(((SyneNiaRegistryObject) parentObj).getOwner()) + "] org [" + getObjectName(op) + "]");
				logger.debug("Child [" + getObjectName(childObj) + "] owner [" + getObjectName(((SyneNiaRegistryObject) childObj).getOwner()) + "] org [" + getObjectName(oc) + "]");
			}
			// Organization equality decides; only a warning is issued.
			if (!op.equals(oc))
			{
				eventWarning(parentObj, getMessageUtil().getLocalizedMsg("INMJU_OBJ_DIFF_ORG"));
			}
		}
	}

	private RegistryObject getObjectForUsesAssociation(ExternalLink elink, WebServiceWebDAVFile webdavFile) throws JAXRException 
	{
		// Files with a holder use the holder's top object; others use the link itself.
		if (webdavFile.hasExtlinkHolder())
		{
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(jaxr.getQMgr(), elink, webdavFile);
			return wfo.getTopObject();
		}
		else
		{
			// Files without a holder associate the plain link.
			return elink;
		}
	}
	
	private void setServiceURI(Service jaxrService, String extLinkName, String extLinkWsdl) throws JAXRException
	{
		// A null link type updates the service's WSDL link; a named type updates the first
		// matching link.
		if (extLinkName == null)
		{
			ExternalLink elink = getServiceEL(jaxrService);
			if (elink != null)
			{
				updateExternalLinkURI(elink, extLinkWsdl);
			}
		}
		else
		{
			// The named type must match a classification name.
			setSpecObjectURI(jaxrService, extLinkName, extLinkWsdl);
		}
	}
	
	private void setSpecObjectURI(RegistryObject specObject, String extLinkName, String extLinkWsdl) throws JAXRException 
	{
		Collection<ExternalLink> extLinks = specObject.getExternalLinks();
		if (logDebug)
		{
			logger.debug("setSpecObjectURI: specLink, ext links: " + extLinks.size());
		}
		// Only the first link classified with the name is updated.
		for (ExternalLink elink : extLinks)
		{
			// Links not classified with the name are skipped.
			if (!isObjectClassified(elink, extLinkName))
				continue;
			if (logDebug)
			{
				logger.debug("setSpecObjectURI: extLink found [" + getObjectName(elink) + "], update URI [" + extLinkWsdl + "]");
			}
			updateExternalLinkURI(elink, extLinkWsdl);
			// Stops after the first match.
			break;
		}
	}

	private void updateExternalLinkURI(ExternalLink elink, String extLinkURI) throws JAXRException 
	{
		// The URI and the derived name are updated, then the link is queued.
		updateWsdlExternalLink(jaxr.getLCMgr(), elink, extLinkURI);
		addSaveObject(elink);
	}
	
	/**
	 * check whether the Uses-Association is present. 
	 */
	private boolean isUsesAssociationPresent(RegistryObject sourceObj, RegistryObject targetObj) throws JAXRException
	{
		// Only associations whose type value is exactly "Uses" and whose target equals the given
		// object count.
		String myAssocName = "Uses";
		boolean found = false;
		RegistryObject assocTargetObj;
		
		if (logDebug)
		{
			logger.debug("isUsesAssociationPresent()");
		}
			
		// The source's own associations are read, so the source must be non-null.
		Collection<Association> associationList = sourceObj.getAssociations();
		for (Association currentAssoc : associationList)
		{
			assocTargetObj = currentAssoc.getTargetObject();
			
			// Associations to other targets are skipped.
			if (!targetObj.equals(assocTargetObj))
				continue;
			
			String assocName = currentAssoc.getAssociationType().getValue();
			if (logDebug)
			{
				logger.debug("isUsesAssociationPresent, name: " + myAssocName + ", from assoc: " + assocName);
			}
			// The type comparison is case-sensitive.
			if (assocName.equals(myAssocName))
			{
				found = true;
				break;
			}
		}
		if (logDebug)
		{
			logger.debug("isUsesAssociationPresent: " + found);
		}
		return found;
	}

	private ExternalLink createImportExternalLink(String importFilename, WebServiceWebDAVFile webdavFile, WebServiceDropAssocs dropAssocs) throws JAXRException
	{
		// The file object supplies the repository type, the description and the file type text.
		String repositorySubType = webdavFile.getClassificationSubType();
		String extlinkDescription = webdavFile.getExtlinkTextDescription();
		String extlinkFiletype = webdavFile.getExtlinkFileDescription();
		String localName = WebServiceFileUtils.getLocalFilename(importFilename);
		
		// Example name: "XSD file: order.xsd", built from the file type and the local filename.
		String extlinkName = getExternalLinkName(extlinkFiletype, localName);
		ExternalLink impEL = getExternalLinkObject(importFilename, extlinkDescription, extlinkName);
		
		// Added when the repository type concept exists.
		Classification cl = getRepositoryTypeClassification(repositorySubType);
		if (cl != null)
		{
			impEL.addClassification(cl);
		}
		// WSDL files also get the WSDL use-type classification.
		if (webdavFile instanceof WebServiceWebDAVWSDLFile)
		{
			classifiyWsdlElink(impEL);
		}

		// Reported as a new object and as a saved file.
		eventCallback(impEL);
		eventCallback(importFilename, getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_SAVED"));
		// Queued for saving before its holder.
		addSaveObject(impEL);
		
		// Files with a holder get their schema holder object created.
		if (webdavFile.hasExtlinkHolder())
		{
			createExtlinkHolder(impEL, webdavFile);
		}
		// Attached files are recorded as present nodes for association cleanup.
		if (webdavFile.isFileAttached())
		{
			dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), impEL, webdavFile));
		}

		return impEL;
	}

	private ExternalLink createOrigExternalLink(String wsdlCopyPath) throws JAXRException
	{
		// Original WSDL
		// - uses classification "original wsdlInterface"
		// - uses classification description "original wsdlInterface"
		// - has repositorytype classification "WSDL"
		
		Classification cl = jaxr.getLCMgr().createClassification(getUseTypeScheme(), "original wsdlInterface", "original wsdlInterface");
		// The copy link gets the "original wsdlInterface" use type and, when present, the WSDL
		// repository type.
		Collection classifications = new ArrayList();
		classifications.add(cl);
		
		cl = getRepositoryTypeClassification("WSDL");
		if (cl != null)
			classifications.add(cl);
		
		// Named after the copy path's local filename.
		String extlinkCopyName = getWSDLExternalLinkName(wsdlCopyPath);
		String extlinkCopyDesc = getMessageUtil().getLocalizedMsg("INMJU_W3C_ORIGDESC");
		ExternalLink el = 
		   getExternalLinkObject(wsdlCopyPath, extlinkCopyDesc, extlinkCopyName );
		el.setClassifications(classifications);
		// Queued for saving and reported.
		addSaveObject(el);
		eventCallback(el);
		return el;
	}

	private void createExtlinkHolder(ExternalLink elink, WebServiceWebDAVFile webdavFile) throws JAXRException
	{
		// Only XSD files get holder objects.
		if (webdavFile instanceof WebServiceWebDAVXSDFile)
		{
			WebServiceWebDAVXSDFile xsdFile = (WebServiceWebDAVXSDFile)webdavFile;

			// Event-type schemas become event-type schema objects rooted at a named element; other
			// XSDs become plain schema objects.
			boolean isEventType = xsdFile.getSchemaModifiers().isEventType();
			if (logDebug)
			{
				logger.debug("createExtlinkHolder: elink: " + JAXRBasics.getJAXRObjectName(elink) + ", xsdFile: " + xsdFile.getLocalName() + "\n  " + xsdFile.getSchemaModifiers());
			}
			
			AbstractSchemaObject schemaObject;
			
			// Event types use the event-type classification helper.
			if (isEventType)
			{
				String eventTypeSchemaRootElementName = xsdFile.getSchemaModifiers().getEventTypeSchemaRootElementName();
				if (logDebug)
				{
					logger.debug("found event type XML schema = " + xsdFile.getAbsoluteFileURI() + " registryObjectName= " + eventTypeSchemaRootElementName);
				}
				schemaObject = new EventTypeSchemaObject(jaxr, elink, webdavFile, eventTypeSchemaClassification, userVersion, eventTypeSchemaRootElementName);
			}
			else
			{
				if (logDebug)
				{
					logger.debug("found common XML schema = " + xsdFile.getAbsoluteFileURI());
				}
				schemaObject = new SchemaObject(jaxr, elink, webdavFile, schemaClassification, userVersion);
			}
			// Creating the schema object reports which objects changed and which became obsolete.
			UpdateResult schemaResult = schemaObject.create();
			Collection<RegistryObject> modifiedObjects = schemaResult.getModifiedObjects();
			for (RegistryObject modifiedObject : modifiedObjects)
			{
				addSaveObject(modifiedObject);
			}
			// Obsolete objects are queued for removal.
			for (RegistryObject removedObject : schemaResult.getRemoveObjects())
			{
				removeObjectList.add(removedObject.getKey());

				if (removedObject instanceof ExternalLink)
				{
					ExternalLink removedElink = (ExternalLink)removedObject;
					// Obsolete links pointing to WebDAV also get their files removed.
					if (WebDAVFolderBasics.isWebDAVAddress(removedElink.getExternalURI()))
						removeWsdl.add(removedElink.getExternalURI());
				}
			}
			
			// The holder becomes the file's top object and gets the import date.
			RegistryObject schemaHolder = schemaObject.getExtlinkHolder();
			eventCallback(schemaHolder);
			// Later uses associations target this holder.
			webdavFile.setTopObject(schemaHolder);
			// Stamps the holder with the import date.
			WebServiceImportingDate impDate = new WebServiceImportingDate(jaxr, schemaHolder);
			impDate.setImportedDate();
			if (logDebug)
			{
				logger.debug("createExtlinkHolder: created obj: " + schemaHolder);
			}
		}
	}

	private void checkHolder(ExternalLink elink, WebServiceWebDAVFile webdavFile, XMLSchemaUpdater schemaUpdater) throws JAXRException 
	{
		// Only XSD files are handled.
		if (webdavFile instanceof WebServiceWebDAVXSDFile)
		{
			// A file that is not reused gets a new holder when it is attached or has none;
			// otherwise its schema object is updated through the updater.
			if (!webdavFile.isReused())
			{
				WebServiceWebDAVFileObject fileObject = 
					new WebServiceWebDAVFileObject(jaxr.getQMgr(), elink, webdavFile);

				// Attached files always get a new holder.
				if (webdavFile.isFileAttached() || !fileObject.hasHolder())
				{
					createExtlinkHolder(elink, webdavFile);
				}
				else
				{
					// An existing holder is updated in one pass by the schema updater.
					RegistryObject schemaObject = fileObject.getTopObject();
			       	schemaUpdater.add(schemaObject);
				}
			}
			else			// file reused
			{
				// Reused root schemas are remembered for the caller of getObjects.
				if (((WebServiceWebDAVXSDFile) webdavFile).isRootSchema())		
				{
					WebServiceWebDAVFileObject fileObject = 
						new WebServiceWebDAVFileObject(jaxr.getQMgr(), elink, webdavFile);
					
					// remember the top object of the reused root schema
					reusedRootSchemaObjects.add(fileObject.getTopObject());
				}
			}
		}
	}

	/*
	 * Read objects from listeners
	 */
	private void getObjectsFromListener() throws JAXRException 
	{
		if (logDebug)
		{
			logger.debug("getObjectsFromListener: listener count: " + wsdlElementListeners.size());
		}
		// Listeners are asked in list order.
		for (Iterator iter = wsdlElementListeners.iterator(); iter.hasNext();)
		{
			IWSDLElementListener listener = (IWSDLElementListener) iter.next();
			if (logDebug)
			{
				logger.debug("getObjectsFromListener: listener: " + listener);
			}
			// Listeners build their objects with the accessor; null means nothing to add.
			Collection<RegistryObject> objects = listener.getRegistryObjects(jaxr);
			if (objects != null)
			{
				for (RegistryObject regObj : objects)
				{
					// Associations are saved but not announced through the callback.
					if (!(regObj instanceof Association))
					{
						eventCallback(regObj);
					}
					// Each listener object is queued after the WSDL objects.
					addSaveObject(regObj);
				}
			}
		}
		if (logDebug)
		{
			logger.debug("getObjectsFromListener: end");
		}
	}

	private ExternalLink getCommonExternalLink(String externalURI) throws JAXRException 
	{
		// The table's link references are checked first, then the registry.
		ExternalLink elink = getElinkFromAnalyzer(externalURI);
		if (elink != null)
			return elink;
		
		// The registry lookup uses the relative WebDAV name.
		return getExternalLink(jaxr.getQMgr(), externalURI);
	}
	
	/*
	 * External link already known to the analyzer's WSDL import file table, if any.
	 */ 
	private ExternalLink getElinkFromAnalyzer(String webdavURI) throws JAXRException 
	{
		// Without a table no link is known.
		if (this.regWsdl.getWsdlImportFileTable() != null)
		{
			WebServiceElinkReferences elinkRefs = this.regWsdl.getWsdlImportFileTable().getElinkReferences();
			return elinkRefs.getExternalLink(webdavURI);
		}
		return null;
	}

	/*
	 * name of the external link of a WSDL file. 
	 */
	static String getWSDLExternalLinkName(String wsdlPath) 
	{
		// Example: "/dav/a/order.wsdl" gives "wsdl file: order.wsdl".
		return getExternalLinkName("wsdl file", WebServiceFileUtils.getLocalFilename(wsdlPath));
	}

	static void updateWsdlExternalLink(BusinessLifeCycleManager lcm, ExternalLink elink, String extLinkURI) throws JAXRException 
	{
		// Sets the URI and renames the link after the new local filename.
		elink.setExternalURI(extLinkURI);
		String extlinkName = getWSDLExternalLinkName(extLinkURI);
		elink.setName(lcm.createInternationalString(extlinkName));
	}
	
	
	private void setOrganization() throws JAXRException 
	{
		// Resolved by name only when no organization object was set.
		if (providingOrganization == null)
		{
			providingOrganization = getOrganizationObject(getRegistryService(), providingOrganizationName);
			
			// No organization ends the run.
			if (providingOrganization == null)
			{
				String msg = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NOPARA", "organization");
				throw new IllegalArgumentException(msg);
			}
		}
	}
	
	private Organization getOrganization()
	{
		return providingOrganization;
	}


   public static Organization getOrganizationObject(RegistryService rs, String organizationName) throws JAXRException {
      // Null or empty names give null without a query.
      if (organizationName == null || organizationName.length() == 0)
         return null;

      BusinessQueryManager qMgr = rs.getBusinessQueryManager();
      ArrayList findQualifiers = new ArrayList();
      // Exact name match only.
      findQualifiers.add("exactNameMatch");
      ArrayList namePatterns = new ArrayList();
      namePatterns.add(organizationName);

      if (logDebug)
         logger.debug("getOrganizationObject: " + organizationName);

      // Finds organizations by name pattern.
      BulkResponse br = qMgr.findOrganizations(findQualifiers,
                                               namePatterns,
                                               null,
                                               null,
                                               null,
                                               null);

      Collection ret = analyseBulkResponse(br);

      if (logDebug)
         logger.debug("getOrganizationObject: found objects: " + ret.size());

      Organization organization = null;
      // A name that matches nothing throws, rather than returning null.
      if (ret.isEmpty()) {
         JAXRAccessor tmp = null;
         String msg = MessageUtil.getLocalizedMsg(tmp, "INMJU_WSDL_NOPARA", "organization");
         throw new IllegalArgumentException(msg);
      }

   	Iterator iter = ret.iterator();
   	// With several matches the first is returned.
   	organization = (Organization)iter.next();
   	return organization;
   }

   private Concept getProductConcept()
   throws JAXRException
   {
      BusinessQueryManager qMgr = jaxr.getQMgr();

      // Check for valid productConcept
      WebServiceProductSetter productSetter = productConceptSetter;
      // An explicitly set concept must belong to the product scheme, identified by a fixed key, or
      // the call fails.
      if (productConcept != null) {
         ClassificationScheme scheme = productConcept.getClassificationScheme();
         // Missing schemes are rejected too.
         if (scheme == null || !scheme.getKey().getId().equals("uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0")) {
            throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_NOPARA", "invalid productConcept"));
         }
      }

      // A defined product setter replaces any explicit concept; otherwise the concept name is
      // matched against the "Products" scheme.
      if (!productSetter.equals(WebServiceProductSetter.PRODUCT_UNDEFINED)) {
         productConcept = WebServiceProductSetter.getProductConcept(qMgr, productSetter);
      } else if (productConceptName != null) {
         // A missing "Products" scheme is not checked here.
         ClassificationScheme scheme = classificationCache.getScheme("Products");
         Collection<Concept> productConcepts = scheme.getDescendantConcepts();
         for (Concept c : productConcepts) {
            String conceptName = JAXRBasics.getJAXRObjectName(c);
            // The first concept whose name equals the given name wins; with no match the previous
            // value remains.
            if (productConceptName.equals(conceptName)) {
               productConcept = c;
               break;
            }
         }
      }
      if (logDebug)
         logger.debug("getProductConcept: " + productConcept);
      return productConcept;
   }

   private Classification getInternalClassification(String schemeName, String conceptSubName)
   throws JAXRException
   {
      Classification cl = null;

      if (logDebug)
          logger.debug("getInternalClassification: scheme [" + schemeName + "] concept [" + conceptSubName + "]");

      // Missing concepts give null instead of an error.
      Concept concept = classificationCache.getConcept(schemeName, conceptSubName);

      if (concept != null) {
         cl = jaxr.getLCMgr().createClassification(concept);
      }
      return cl;
   }

   private Classification getWsdlTypeClassification(String conceptSubName)
   throws JAXRException
   {
      // Found in the WSDL type scheme under the given sub name.
      Classification cl = getInternalClassification("uddi-org:wsdl:types", conceptSubName);
      // Renamed to the fixed WSDL type display name.
      if (cl != null)
          cl.setName(jaxr.getLCMgr().createInternationalString("WSDL type"));
      return cl;
   }

   private ExternalLink getExternalLinkObject(String uri, String description, String name)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("getExternalLinkObject() for URI: " + uri);

      BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
      // A new link is created for every call.
      ExternalLink el = lcMgr.createExternalLink(uri, description);
      el.setName(lcMgr.createInternationalString(name));
      return el;
   }

   private String getElinkDescription() {
      StringBuffer sb = new StringBuffer(getMessageUtil().getLocalizedMsg("INMJU_W3C_DESC"));
      // Example: description "Orders" gives "<localized text>: Orders"; an empty description gives
      // the localized text alone.
      if (!description.equals("")) {
         sb.append(": ");
         sb.append(description);
      }
      return sb.toString();
   }

   private ExternalLink getWsdlExternalLinkObject(String uri, String description, String name)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("getWsdlExternalLinkObject() for URI: " + uri);

      // Without the single-use link a new link is created.
      if (extLinkWsdl1 == null)
         return getExternalLinkObject(uri, description, name);

      ExternalLink el = extLinkWsdl1;
      el.setExternalURI(uri);
      el.setDescription(jaxr.getLCMgr().createInternationalString(description));
      el.setName(jaxr.getLCMgr().createInternationalString(name));
      // Cleared so that the single-use link object is taken at most once.
      extLinkWsdl1 = null;
      return el;
   }

   private void initWsdlExtlink1() throws JAXRException {
   }

   private Classification getRepositoryTypeClassification(String repositorySubName)
   throws JAXRException
   {
       // Found under the repository object type scheme.
       return getInternalClassification(getSchemaRepositorySchemeName(), repositorySubName);
   }

   private ClassificationScheme getNamedClassificationScheme(String schemeName)
   throws JAXRException
   {
      // Served from the per-run cache.
      return classificationCache.getScheme(schemeName);
   }

   private ClassificationScheme getNamedScheme(String schemeName)
   throws JAXRException
   {
      ClassificationScheme scheme = getNamedClassificationScheme(schemeName);
      // Missing schemes fail with IllegalArgumentException.
      if (scheme == null) {
         String msg = getMessageUtil().getLocalizedMsg("INMJU_SCHEME_NOT_FOUND", schemeName);
         throw new IllegalArgumentException(msg);
      }
      return scheme;
   }

   private ClassificationScheme getUseTypeScheme()
   throws JAXRException
   {
      // The use-type scheme is required.
      return getNamedScheme("UseType");
   }

   private Concept getInterfaceConcept()
   throws JAXRException
   {
      // Looked up once per run.
      if (interfaceConcept == null) {
	      interfaceConcept = getInterfaceConcept(jaxr.getQMgr());
      }
      return interfaceConcept;
   }

   private RegistryObject getSpecLink(ServiceBinding binding, String specLinkType)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("getSpecLink: " + specLinkType);

      // The first specification object matching the type is returned.
      Collection specLinks = binding.getSpecificationLinks();
      Iterator iterLink = specLinks.iterator();
      while (iterLink.hasNext()) {
         SpecificationLink specLink = (SpecificationLink)iterLink.next();
         RegistryObject specObject = specLink.getSpecificationObject();
         // A classification with the given name matches; as a fallback, any Concept serves for
         // "binding namespace" and any interface object serves for "portType namespace".
         if (specObject != null && 
             (isObjectClassified(specObject, specLinkType) || 
              (specLinkType.equals("binding namespace") && specObject instanceof Concept) ||
              (specLinkType.equals("portType namespace") && isInterfaceObject(specObject)))){
            return specObject;
         }
      }
      return null;
   }

   private String getSpecObjDescription(RegistryObject specObj) {
      // Concepts get a "Concept" prefix, everything else "Interface".
      String prefix = specObj instanceof Concept ? "Concept" : "Interface";
      return prefix + " object created according to WSDL handling defined in Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"";
   }

   private void handlePresentService(Service jaxrService,
                                     WebServiceWSDLServiceInfo wsdlInfo,
                                     boolean isConcreteService)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("handlePresentService(): " + JAXRBasics.getJAXRObjectName(jaxrService)  + " (" + jaxrService.getKey().getId() + ")");

      BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

      // A concrete update under the virtual flag requires that the present service is virtual, or
      // it fails with code 7.
      if (virtualService && !isVirtualService(jaxrService) && isConcreteService) {
         String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_VIRTSERVICS");
         throw new WebServiceMismatchException(message, 7);
      }

      // New ports are matched to present bindings by name.
      Collection<Port> newPorts = wsdlInfo.getPorts();
      Collection<ServiceBinding> presentBindings = jaxrService.getServiceBindings();
      Collection<ServiceBinding> removeBindings = new ArrayList<ServiceBinding>();

      if (logDebug)
         logger.debug("handlePresentService: bindings: " + newPorts.size() + " " + presentBindings.size());

   // Set Name of Service -------------------------------------------------------------

      String serviceObjectName = getObjectName(jaxrService);
      setCurrentServiceName(serviceObjectName);
      // Overwriting replaces the service name with the WSDL service name, if it is non-empty.
      if (overwriteAbstractName) {
         String overwriteServiceName = wsdlInfo.getServiceNameForClassification();
         if (overwriteServiceName.length() > 0) {
            jaxrService.setName(lcMgr.createInternationalString(overwriteServiceName));
         }
      }

   // Classify service -----------------------------------------------------------------

      classifyService(jaxrService, wsdlInfo);

   // Classify the service's WSDL external link -------------------

      classifiyWsdlElink(getServiceEL(jaxrService));


      // Unless all bindings are kept, bindings without a matching port are removed.
      if (!keepAllBindings) {
         for (ServiceBinding binding : presentBindings) {
            if (!isPresentBinding(binding, newPorts))
               removeBindings.add(binding);   
         }
      }

      for (Port port : newPorts) {

         boolean bindingUpdate = false;

         // Example: present bindings "P1", "P2" and ports "P1", "P3" update P1, prepare P3 new
         // and, without keepAllBindings, remove P2.
         ServiceBinding binding = findPresentBinding(port, presentBindings);

         if (binding != null) {
            // A successful update records the port type as processed with its present object.
            if (performBindingUpdate(binding, port)) {
               Binding b = port.getBinding();
               if (b != null) {
                  // The port type is resolved for recording only.
                  PortType portType = getPortTypeFromBinding(b, port.getName());
                  RegistryObject presentPortTypeObject = getSpecLink(binding, "portType namespace");
                  // Recorded as bound to a port.
                  processedPortTypes.add(portType, presentPortTypeObject, true);
               }
               bindingUpdate = true;
            } else
               removeBindings.add(binding);
         }
         // Ports without a usable present binding are prepared new.
         if (!bindingUpdate)
            preparePort(lcMgr, port, jaxrService);
      }

      // Remove unassociated bindings from service ---------------------------------

      removeBindingObjects(removeBindings);


      // check portType ----------------------------------------

      updateAbstractPortTypes(jaxrService);


   // Add external links to WSDL document if none present ------------
      if (getSpecObjectEL(jaxrService, null) == null) {
         // A service without a WSDL link gets new links.
         setCommonExternalLinks(jaxrService, false);
         setWsdlExternalLink(jaxrService);
      }

      // The import date is stamped on the updated service.
      WebServiceImportingDate impDate = new WebServiceImportingDate(jaxr, jaxrService);
      impDate.setImportedDate();

      if (logDebug)
         logger.debug("handlePresentService(): end");

   }

   private void handlePresentPortType(PortType portType, RegistryObject portTypeObject)
   throws JAXRException {

      // Operations are refreshed with all operations collected.
      String namespace = portType.getQName().getNamespaceURI();
      boolean collectAllOperations = true;
      
      // The interface is saved only when operations changed.
      if (prepareOperation(portType, portTypeObject, namespace, collectAllOperations))
         addSaveObject(portTypeObject);

      // The interface's link is used when no WSDL link is set yet.
      if (extLinkWsdl == null)
         extLinkWsdl = getSpecObjectEL(portTypeObject, null);
      
      // Import links are set for this port type.
      setImportExternalLinks();
   }

   private boolean performBindingUpdate(ServiceBinding binding, Port port)
   throws JAXRException
   {
      BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

   // ---------------------------------------------------

      String bindingURI = binding.getAccessURI();
      // Binding and port type must exist, as for new ports.
      Binding wsdlBinding = getBindingFromPort(port);
      PortType wsdlPortType = getPortTypeFromBinding(wsdlBinding, port.getName());
      String wsdlPortURI = getAccessURIfromWSDL(port);
      String wsdlBindingName = wsdlBinding.getQName().getLocalPart();
      String wsdlBindingNamespace = wsdlBinding.getQName().getNamespaceURI();
      String wsdlPortTypeName = wsdlPortType.getQName().getLocalPart();
      String wsdlPortTypeNamespace = wsdlPortType.getQName().getNamespaceURI();

      if (logDebug)
          logger.debug("performBindingUpdate: URI [" + wsdlPortURI + " " + bindingURI +  "] binding [" + wsdlBindingName + " " + wsdlBindingNamespace + "] portType [" + wsdlPortTypeName + " " + wsdlPortTypeNamespace + "]");

// check for old or new WSDL handling layout
//
// If it is the old layout the binding is not updated here; it is removed and
// the port is prepared anew by the caller

      Concept interfaceConcept =  getInterfaceConcept();
      // A Concept as port-type specification object means the old layout; with the interface
      // concept present the binding is removed and prepared anew.
      RegistryObject specPObject = getSpecLink(binding, "portType namespace");       
      // Any other layout is updated in place.
      if (specPObject instanceof Concept) {
         if (interfaceConcept != null) {
            if (logDebug)
                logger.debug("performBindingUpdate: Convert from old to new PortType layout");
            // False makes the caller remove this binding and prepare the port new.
            return false;
         }
      }

   // Set URI with the wsdlObject      ---------------------------------------------
      if (!bindingURI.equals(wsdlPortURI)) {
         // The access URI is updated only when it differs.
         binding.setAccessURI(wsdlPortURI);
         addSaveObject(binding);
      }


// Look for spec link for bindingConcept --------------------------------------

      RegistryObject specBObject = getSpecLink(binding, "binding namespace");
      // The binding concept's name and namespace are updated only when they differ.
      if (specBObject != null) {
         String specObjectName = getObjectName(specBObject);
         // The namespace classification is found by its name.
         Classification nsClassif = JAXRBasics.getTypedClassification(specBObject,
                                                                      "binding namespace", 
                                                                      null);

         if (logDebug)
             logger.debug("performBindingUpdate: bConcept: " + specObjectName);

         // if name changed set new value
         if (!specObjectName.equals(wsdlBindingName)) {
            // The binding concept is renamed and queued.
            specBObject.setName(lcMgr.createInternationalString(wsdlBindingName));
            addSaveObject(specBObject);
         }
         // A missing namespace classification is left alone.
         if (nsClassif != null) {
            // The namespace value is updated and the classification queued.
            if (!wsdlBindingNamespace.equals(nsClassif.getValue())) {
               nsClassif.setValue(wsdlBindingNamespace);
               addSaveObject(nsClassif);
            }
         }
      }

// Look for spec link for portTypeConcept ---------------------------------------

      if (specPObject != null) {
         String specObjectName = getObjectName(specPObject);
         // The interface's namespace classification is found by its name.
         Classification nsClassif = JAXRBasics.getTypedClassification(specPObject, "portType namespace", null);

         if (logDebug)
             logger.debug("performBindingUpdate: ptConcept: " + specObjectName);

         // The interface is renamed when the port type name changed.
         if (!specObjectName.equals(wsdlPortTypeName)) {
            specPObject.setName(lcMgr.createInternationalString(wsdlPortTypeName));
            addSaveObject(specPObject);
         }
         if (nsClassif != null) {
            if (!wsdlPortTypeNamespace.equals(nsClassif.getValue())) {
               nsClassif.setValue(wsdlPortTypeNamespace);
               addSaveObject(nsClassif);
            }
         }

         // Operations are prepared once per port-type QName for this instance.
         String portTypeQName = wsdlPortType.getQName().toString();
         // Not yet cached means its operations are prepared now.
         if (allPortTypesMap.get(portTypeQName) == null ) {
            prepareOperation(wsdlPortType, specPObject, wsdlPortTypeNamespace, false);
            allPortTypesMap.put(portTypeQName, specPObject);
         }

         // Bindings are linked only when a binding concept exists.
         if (specBObject != null) {
            operationHandler.linkBindings(wsdlBinding, specBObject);
         }
         // Listeners get the interface as a reference object.
         addObjectToListener(specPObject);
      }

      // True means the binding was updated in place.
      return true;
   }

   private ServiceBinding findPresentBinding(Port port, Collection<ServiceBinding> bindings) {
      // The first binding with the port's name is returned.
      for(ServiceBinding binding : bindings ) {
         if (isEqualBindingName(binding, port)) {
            return binding;
         }
      }
      return null;
   }

   private boolean isPresentBinding(ServiceBinding binding, Collection<Port> ports) {
      if (logDebug)
         logger.debug("isPresentBinding: binding: " + getObjectName(binding) + ", ports: " +  ports.size());
      // A binding counts as present when any port carries its name.
      for(Port port : ports ) {
         if (isEqualBindingName(binding, port)) {
            return true;
         }
      }
      return false;
   }

   private boolean isEqualBindingName(ServiceBinding binding, Port port ) {
      String portName = port.getName();
      String bindingName = getObjectName(binding);
      // Exact, case-sensitive match of binding name and port name.
      return (bindingName.equals(portName));
   }

   private void checkCreateVersion(WebServiceWSDLAbstractInfo wsdlInfo,
                                   Service presentService)
   throws JAXRException
   {
      // Only with versioning.
      if (createVersion) {
         String serviceName = wsdlInfo.getServiceNameForClassification();
         if (logDebug)
             logger.debug("checkCreateVersion(): for service: " + serviceName);

         // The present service is looked up by name unless forceNew is set.
         if (presentService == null)
            presentService = forceNew ? null : presentJAXRServices.getPresentService(serviceName);

         WebServiceWebDAVFile rootWsdl = regWsdl.getWebdavFileSet().getRootWsdl();

         // At most one version per root WSDL, guarded by its version-created flag.
         if (presentService != null && ! rootWsdl.isVersionCreated()) {
            if (logDebug)
                logger.debug("checkCreateVersion() create new version for: " + presentService);

            // The old link is kept to redirect table references to the new version's link.
            ExternalLink oldWsdl = getServiceEL(presentService);
            // The old service leaves the present set and the new version takes its place under the
            // same name.
            presentJAXRServices.remove(presentService);
            // May return the same service if no version was created.
            presentService = createServiceVersion(presentService);
            presentJAXRServices.add(serviceName, presentService);

            String newVersionTxt = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NEW_VERSION");
            eventCallback(presentService, newVersionTxt);
            // Marks the root so later calls do not version again.
            rootWsdl.setVersionCreated(true);
            // correct elink map
            if (regWsdl.getWsdlImportFileTable() != null) {
               // References to the old link are replaced by the new version's link.
               WebServiceElinkReferences elinkRefs = regWsdl.getWsdlImportFileTable().getElinkReferences();
               elinkRefs.replace(oldWsdl, getServiceEL(presentService));
            }
            if (logDebug)
                logger.debug("checkCreateVersion() new service: " + presentService + ", elink: " + getServiceEL(presentService));
         }
         if (logDebug)
            logger.debug("checkCreateVersion(): end");
      }
   }

   private Service createServiceVersion(Service service)
   throws JAXRException
   {
      // The versioning context carries the user version and submitting organization.
      VersioningAccess va = new VersioningAccess(jaxr);
      VersioningContext vContext = new VersioningContext(userVersion, submittingOrganization);
      va.createServiceVersion(service, vContext);
      // The first created version is taken as the new service and recorded for backout.
      if (!vContext.getCreatedNewVersions().isEmpty()) {
         // Only the first new version is used.
         service = (Service)vContext.getCreatedNewVersions().iterator().next();
         newVersionObjects.add(service);
      }
      return service;
   }

   private boolean checkDescriptionChange(Service presentService,
                                          Service newService)
   throws JAXRException
   {
      // Localized strings are compared pairwise in iteration order.
      Collection is1 = newService.getDescription().getLocalizedStrings();
      Collection is2 = presentService.getDescription().getLocalizedStrings();        
      boolean changed = false;

      if (logDebug)
          logger.debug("checkDescriptionChange: " + is1.size() + " " + is2.size());

      // Different counts mean a change.
      if (is1.size() == is2.size()) {
         Iterator i1 = is1.iterator();
         Iterator i2 = is2.iterator();
         while (i1.hasNext()) {
            LocalizedString l1 = (LocalizedString)i1.next();
            LocalizedString l2 = (LocalizedString)i2.next();
            // The first differing value ends the comparison.
            if (!l1.getValue().equals(l2.getValue())) {
               changed = true;
               break;
            }
         }
      }
      else
         changed = true;

      return changed;
   }

   private void updateDescription(Service presentService,  Service newService)
   throws JAXRException
   {
      // The first localized string of the new service becomes the present service's description.
      String desc = getDescription(newService);
      setDescription(desc, presentService);
   }

   private boolean checkLinkChange(Service presentService)
   throws JAXRException
   {
      // Resolves the package first.
      determinePackageObject();    // set objects

      if (logDebug)
          logger.debug("checkLinkChange: usedObj: " + usedObject + ", usesObj: " + usesObject + ", package: " + packageObject);

      // A package already holding the service is cleared so it is not added twice; otherwise the
      // service leaves its old packages.
      if (packageObject != null) {
         Collection<RegistryPackage> packageObjects = presentService.getRegistryPackages();

         if (logDebug)
             logger.debug("checkLinkChange: number of found packages: " + packageObjects.size());

         // Already linked means nothing to add.
         if (packageObjects.contains(packageObject))
            setPackageObject(null);
         else {
            // Otherwise the service leaves every package it was in.
            for (RegistryPackage pkg : packageObjects) {
               pkg.removeRegistryObject(presentService);
            }
         }
      }

      // A used object already pointing to the service is cleared.
      if (usedObject != null) {
         Collection<Association> sourceAssocs = JAXRBasics.findSourceAssociations(jaxr.getQMgr(), presentService);
         Collection<RegistryObject> sourceObjects = getObjectsFromAssociation(sourceAssocs);

         if (logDebug)
             logger.debug("checkLinkChange: number of found source objs: " + sourceObjects.size());

         // Cleared so the association is not created twice.
         if (sourceObjects.contains(usedObject))
            setUsedObject(null);
      }

      // A uses object already associated is cleared.
      if (usesObject != null) {
         Collection<RegistryObject> targetObjects = presentService.getAssociatedObjects();
         if (targetObjects.contains(usesObject))
            setUsesObject(null);
      }

      // Adds only the links that are still missing.
      linkPackageObject(presentService);
      // True when a new uses association was added.
      return linkUsesObject(presentService);
   }

	private boolean checkWsdlURLChanged(RegistryObject rootObject, WsdlPathes wp) throws JAXRException {
		// New path and copy path come from one WsdlPathes instance.
		String newWsdlURL = wp.getPath();
		String newWsdlCopyURL = wp.getCopyPath();
		
		AbstractExternalLinkUpdate elinkUpdate;
		// Services update their own and binding links; other objects update their own links.
		if (rootObject instanceof Service)
			elinkUpdate = new ServiceExternalLinkUpdate(rootObject);
		else
			elinkUpdate = new SpecObjExternalLinkUpdate(rootObject);
		// A changed WSDL URL returns the old file to remove.
		String removeFile = elinkUpdate.performURLChange(newWsdlURL, newWsdlCopyURL); 
		if (removeFile != null)
			removeWsdl.add(removeFile);
	
		if (logDebug) logger.debug("checkWsdlURLChanged(): removeOrigAddessElink: " + elinkUpdate.isRemoveOrigAddressElink());
		// When the copy disappeared, the original-address link is detached from this object and
		// its specification objects.
		if (elinkUpdate.isRemoveOrigAddressElink()) {
			ExternalLink origAddressEl = getSpecObjectEL(rootObject, "original wsdlInterface");
			// Without such a link, only the file removal counts.
			if (origAddressEl == null)
				return (removeFile != null);

			// The object itself plus, for services, its specification objects.
			Collection<RegistryObject> specObjects = new ArrayList<RegistryObject>();
			specObjects.add(rootObject);
			if (rootObject instanceof Service)
				specObjects.addAll(getSpecificationObjects((Service)rootObject));
			boolean keep = false;
			Collection<RegistryObject> linkedObjs = origAddressEl.getLinkedObjects();
			// Links of other objects keep the link alive.
			for (RegistryObject linkedObj: linkedObjs) {
				if (specObjects.contains(linkedObj)) {
					linkedObj.removeExternalLink(origAddressEl);
					addSaveObject(linkedObj);
				} else
					keep = true;
			}
			// The link is deleted only when no other object still uses it.
			if (!keep)
				removeObjectList.add(origAddressEl.getKey());
		}
		// True when an old file is to be removed.
		return (removeFile != null);
	}
	private void changeAbstractServiceElink(Service presentService, WebServiceExternalLinkInfo.WsdlElinkInfo wsdlElinkInfo) throws JAXRException {
		// Without a new link nothing changes.
		if (wsdlElinkInfo.getElink() == null)
			return;
		ExternalLink oldElink = getServiceEL(presentService);
		presentService.removeExternalLink(oldElink);
		presentService.addExternalLink(wsdlElinkInfo.getElink());

		// The old link and its file are queued for removal.
		this.removeObjectList.add(oldElink.getKey());
		this.removeWsdl.add(oldElink.getExternalURI());
	}
	private void removeBindingObjects(Collection<ServiceBinding> bindings) throws JAXRException {
		// Operations the handler reused stay in the registry.
		Collection<RegistryObject> reusedObjects = new ArrayList<RegistryObject>();
		reusedObjects.addAll(this.operationHandler.getReusedOperations());
		// The collector gathers obsolete binding objects, sparing reused ones.
		WebServiceRemoveBindingsCollector removeBindingsCollector = new WebServiceRemoveBindingsCollector(jaxr.getQMgr(), bindings, reusedObjects);
		removeObjectList.addAll(removeBindingsCollector.getRemoveObjects());
	}
	private void removeUnusedWebDAV() {
		// Files are removed only when there are any.
		if (!removeWsdl.isEmpty()) {
			if (logDebug) logger.debug("removeUnusedWebDAV: elements: " + removeWsdl.size());
			WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
			admin.removeFromWebDAV(removeWsdl);
		}
		
		// The store also runs its own cleanup.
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
		// Source objects are collected in association order.
		ArrayList<RegistryObject> sourceObjects = new ArrayList<RegistryObject>();
		for (Association assoc : associations) {
			sourceObjects.add(assoc.getSourceObject());
		}
		return sourceObjects;
	}
	private String getOriginValue() throws JAXRException
	{
		// Example: "SyneNia 5.1" for registry version 5.1.
		return("SyneNia " + JAXRBasics.getVersion(this.jaxr.getQMgr()));
	}

	
	/**
	 * Thin wrappers fixing which part of the classification is matched.
	 */
	static boolean isObjectClassified(RegistryObject regObj, String clName, String clValue) throws JAXRException	{
		return JAXRBasics.isClassified(regObj, clName, clValue);
	}
	/**
	 * Name only.
	 */
	static boolean isObjectClassified(RegistryObject regObj, String clName) throws JAXRException	{
		return JAXRBasics.isClassified(regObj, clName, null);
	}
	/**
	 * Value only.
	 */
	static boolean isObjectExternalClassified(RegistryObject regObj, String value) throws JAXRException	{
		return JAXRBasics.isClassified(regObj, null, value);
	}

	/**
	 * Namespace classification of an interface.
	 */
	static boolean isInterfaceClassified(RegistryObject interfaceObj, String namespace) throws JAXRException	{
		return JAXRBasics.isClassified(interfaceObj, "portType namespace", namespace);
	}
	/**
	 * Interface objects must be RegistryEntry instances with the Interface object-type
	 * classification.
	 */
	public static boolean isInterfaceObject(RegistryObject regObj) throws JAXRException	{
		return(regObj instanceof RegistryEntry && JAXRBasics.isClassified(regObj, "Interface", "{http://namespaces.SyneNia.com/Schema}Interface"));
	}
	/**
	 * Operation objects are RegistryEntry instances with the Operation object-type classification.
	 */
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
		// Both the classification and the exact URI must match.
		return(JAXRBasics.isClassified(elink, "text", "text") && elink.getExternalURI().equals("http://www.oasis-open.org/committees/uddi-spec/doc/tn/uddi-spec-tc-tn-wsdl-v202-20040631.htm"));
	}
	public static boolean isPrivateOasisExternalLink(ExternalLink elink) throws JAXRException
	{
		// A standard link that is not predefined is private.
		return isOasisExternalLink(elink) && !JAXRBasics.isPredefined(elink);
	}

	
	public static boolean isSpecificationObject(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException	{
		// True when any service binding references the object.
		Collection<RegistryObject> specifications = getSpecificationObjects(qMgr, regObj);
		return !specifications.isEmpty();
	}
	static Collection<RegistryObject> getSpecificationObjects(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException	{
		if (logDebug) logger.debug("getSpecificationObjects() regObj: " + regObj);
		// Finds bindings whose specification is the object; null entries are skipped and
		// duplicates collapse.
		Collection specifications = new ArrayList<RegistryObject>();
		specifications.add(regObj);
		BulkResponse b = qMgr.findServiceBindings(null, null, null, specifications);
		Collection<RegistryObject> res = analyseBulkResponse(b);
		// A HashSet collapses duplicate bindings.
		Collection<RegistryObject> bindings = new HashSet<RegistryObject>();
		for (RegistryObject ro: res) {
			if (ro != null) {
				bindings.add(ro);
			}
		}
		if (logDebug) logger.debug("getSpecificationObjects() bindings: " + bindings);
		return bindings;
	}
	public static boolean isAbstractService(JAXRAccessor jaxr, Service jaxrService) throws JAXRException
	{
		// Any binding means concrete.
		if (jaxrService.getServiceBindings().size() > 0) 
			return false;
		
		// Without bindings, the WSDL is parsed to see whether it declares services.
		ExternalLink wsdlElink = getServiceEL(jaxrService);
		if (wsdlElink != null) {
			// Parsing reads the WSDL with the accessor's credentials.
			WebServiceWSDLParser prs = new WebServiceWSDLParser(jaxr, wsdlElink.getExternalURI(), jaxr.getUser(), jaxr.getPassword());
			int cnt = prs.getServiceNames().size();
			if (cnt > 0) 
				return false;
		}
		return true;
	}
	public static Service getAbstractServiceOfInterface(RegistryObject interfaceObj) throws JAXRException
	{
		if (logDebug) logger.debug("getAbstractServiceOfInterface() interfaceObj: " + interfaceObj);
		
		// The first association of the fixed type targeting a Service wins.
		Collection<Association> assocs = interfaceObj.getAssociations();
		for (Association assoc: assocs) {
			// The type is identified by its key.
			if  (assoc.getAssociationType().getKey().getId().equals("uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816") &&
			     (assoc.getTargetObject() instanceof Service)) {
				Service srv = (Service)assoc.getTargetObject();
				return srv;
			}
		}
		return null;
	}
	public static Service getServiceOfInterface(BusinessQueryManager qMgr, RegistryObject interfaceObj) throws JAXRException 
	{
		if (logDebug) logger.debug("getServiceOfInterface() interfaceObj: " + interfaceObj);
		// A service binding referencing the interface wins; otherwise the abstract service
		// association is used.
		Service jaxrService = getServiceOfPortType(qMgr, interfaceObj);
		// Falls back when no binding references it.
		if (jaxrService == null)
			jaxrService = getAbstractServiceOfInterface(interfaceObj);
		if (logDebug) logger.debug("getServiceOfInterface() service: " + jaxrService);
		return jaxrService;
	}
	private Collection<SpecificationLink> getSpecificationLinks(Service service) throws JAXRException {
		// Only specification links with a specification object are collected.
		Collection<SpecificationLink> specLinks = new ArrayList<SpecificationLink>();
		Collection<ServiceBinding> bindings = service.getServiceBindings();
		for (ServiceBinding binding: bindings) {
			Collection<SpecificationLink> bindingLinks = binding.getSpecificationLinks();
			for (SpecificationLink specLink: bindingLinks) {
				RegistryObject specObject = specLink.getSpecificationObject();
				// Empty links are skipped.
				if (specObject != null) {
					specLinks.add(specLink);
				}
			}
		}
		return specLinks;
	}

	private Collection<RegistryObject> getSpecificationObjects(Service service) throws JAXRException {
		// The specification objects of those links, in binding order.
		Collection<RegistryObject> specObjs = new ArrayList<RegistryObject>();
		Collection<SpecificationLink> specLinks = getSpecificationLinks(service);
		for (SpecificationLink specLink: specLinks) {
			specObjs.add(specLink.getSpecificationObject());
		}
		return specObjs;
	}
	private void verifyNewVersionBindings(Service service) throws JAXRException	{
		// Only with versioning.
		if (!createVersion) 
			return;
		
		VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
		Collection<SpecificationLink> specLinks = getSpecificationLinks(service);
		if (logDebug) logger.debug("verifyNewVersionBindings() specLinks: " + specLinks.size());
		for (SpecificationLink specLink: specLinks) {
			RegistryObject specObject = specLink.getSpecificationObject();
			// Concept associations are redirected to the highest version of their targets;
			// interface links are redirected to the highest interface version.
			if (specObject instanceof Concept) {  // UDDI
				Collection<Association> assocs = specObject.getAssociations();
				for (Association assoc: assocs) {
					RegistryObject target = assoc.getTargetObject();
					if (target != null) {
						// The highest version replaces an older target.
						RegistryObject highVersionTarget = va.getMaxVersionObject(target);
						// Only changed associations are saved.
						if (!highVersionTarget.equals(target)) {
							if (logDebug) logger.debug("verifyNewVersionBindings() set assoc to: " + highVersionTarget);
							assoc.setTargetObject(highVersionTarget);
							addSaveObject(assoc);
						}
					}
				}
			} else if (isInterfaceObject(specObject)) {
				// The interface link follows the highest version.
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
	public static boolean isVirtualService(Service service) throws JAXRException {
		// Any classification in the scheme with the fixed key marks a virtual service.
		Collection<Classification> classifications = service.getClassifications();
		
		if (RegistryUtil.isNotEmpty(classifications)) {
			for (Classification classification : classifications) {
				Concept concept = classification.getConcept();
				if (concept != null) {
					ClassificationScheme cs = concept.getClassificationScheme();										
					if (cs != null) {										
						// Compared by scheme key.
						if (cs.getKey().getId().equals("uddi:9de0173b-5117-11de-8cf9-da0192ff3739"))
							return true;
					}	
				}
			}
		}
		return false;
	}
	public static Service getNativeOfVirtual(Service virtualService) throws JAXRException {
		if (logDebug) logger.debug("getNativeOfVirtual() service: " + virtualService);
		Service nativeService = null;

		// Only virtual services have a native service.
		if (isVirtualService(virtualService)) {
			Collection<Association> assocs = virtualService.getAssociations();
			for (Association assoc: assocs) {
				// The last matching association wins.
				if("uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb".equals(assoc.getAssociationType().getKey().getId())) {
					RegistryObject target = assoc.getTargetObject();
					// Non-service targets are ignored.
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
		// No link type means the WSDL link.
		return getServiceURI(jaxrService, null);
	}
	public static String getServiceURI(Service jaxrService, String extLinkType) throws JAXRException
	{
		// The URI of the matching link, or null.
		ExternalLink elink = getServiceEL(jaxrService, extLinkType);
		String wsdlURI = null;
		if (elink != null)
			wsdlURI = elink.getExternalURI();
		if (logDebug) logger.debug("getServiceURI: wsdlURI [" + wsdlURI + "]");
		return wsdlURI;
	}
	public static ExternalLink getServiceEL(Service jaxrService) throws JAXRException {
		// No link type means the WSDL link.
		return getServiceEL(jaxrService, null);
	}
	public static ExternalLink getServiceEL(Service jaxrService, String extLinkType) throws JAXRException {
		// The service's own links are searched first, then its binding specification objects.
		ExternalLink wsdlEL = getSpecObjectEL(jaxrService, extLinkType);
		// Falls back to specification objects.
		if (wsdlEL == null)
			wsdlEL = getWsdlELFromSpecObject(jaxrService, extLinkType);
		if (logDebug) logger.debug("getServiceEL: return wsdl ExtLink [" + wsdlEL + "]");
		return wsdlEL;
	}
	public static ExternalLink getWsdlELFromSpecObject(Service jaxrService, String extLinkType) throws JAXRException {
		if (logDebug) logger.debug("getWsdlELFromSpecObject: service: " + jaxrService);
		// Stops at the first specification object with a matching link.
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		ExternalLink wsdlEL = null;
		if (logDebug) logger.debug("getWsdlELFromSpecObject: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		// The loop ends once a link is found.
		for(Iterator iterBind = bindings.iterator(); wsdlEL == null && iterBind.hasNext(); ) {
			ServiceBinding sBinding = (ServiceBinding)iterBind.next();
			if (logDebug) logger.debug("getWsdlELFromSpecObject: ServiceBinding " + sBinding);
			for (Iterator iterSpec = sBinding.getSpecificationLinks().iterator(); wsdlEL == null && iterSpec.hasNext(); ) {
				SpecificationLink specLink = (SpecificationLink)iterSpec.next();
				RegistryObject specObject = specLink.getSpecificationObject();
				if (specObject == null)
					continue;
				// Null keeps searching.
				wsdlEL = getSpecObjectEL(specObject, extLinkType);
			}
		}
		if (logDebug) logger.debug("getWsdlELFromSpecObject: return wsdl ExtLink [" + wsdlEL + "]");
		return wsdlEL;
	}
	
	public static Service getServiceOfPortType(BusinessQueryManager qMgr, RegistryObject portTypeObj) throws JAXRException
	{
		if (logDebug) logger.debug("getServiceOfPortType: portType: " + getObjectName(portTypeObj));
		// The first binding that references the port type gives its service.
		ArrayList specifications = new ArrayList();
		specifications.add(portTypeObj);
		BulkResponse br = qMgr.findServiceBindings(null, null, null, specifications);
		Collection serviceBindings = analyseBulkResponse(br);
		// Returns on the first element.
		for (Iterator iter = serviceBindings.iterator(); iter.hasNext(); ) {
			ServiceBinding binding = (ServiceBinding)iter.next();
			Service jaxrService = binding.getService();
			if (logDebug) logger.debug("getServiceOfPortType: found service: " + getObjectName(jaxrService));
			// First match only.
			return jaxrService;
		}
		if (logDebug) logger.debug("getServiceOfPortType: not found");
		return null;
	}
	public static ExternalLink getSpecObjectEL(RegistryObject specObject, String extLinkType) throws JAXRException
	{
		if (logDebug) logger.debug("getSpecObjectEL: specObject: " + specObject + ", type: " + extLinkType);
		// Null type collects WSDL links; a named type returns the first match.
		ExternalLink wsdlEL = null;
		Collection<ExternalLink> extLinks = specObject.getExternalLinks();
		if (logDebug) logger.debug("getSpecObjectEL: specLink, ext links: " + extLinks.size());
		for(ExternalLink elink: extLinks) {
			if (elink == null) 
				continue;
			// A named type returns the first matching link.
			if (extLinkType != null) {  // Required type
				if (isMatchElinkType(elink, extLinkType)) {
					return elink;
				}
			} else if (isWsdlExternalLink(elink)) {
				// Without a type the last WSDL link found wins.
				wsdlEL = elink;
			}
		}
		// An object with exactly one link may use it as the WSDL link.
		if (wsdlEL == null && extLinks.size() == 1) {
			wsdlEL = getSpecialUDDIElink(specObject, extLinks.iterator().next());
		}		
		if (logDebug) logger.debug("getSpecObjectEL: return: " + wsdlEL);
		return wsdlEL;
	}
	private static boolean isMatchElinkType(ExternalLink elink, String extLinkType) throws JAXRException
	{
		// Each requested type maps to one classification.
		boolean isWsdl = isWsdlExternalLink(elink);
		boolean isCopyWsdl = isObjectExternalClassified(elink, "original wsdlInterface"); 
		boolean isOld = isObjectExternalClassified(elink, "copy of wsdlInterface"); 
		// Example: requesting "original wsdlInterface" matches only links with that use type.
		if ((isWsdl && extLinkType.equals("wsdlInterface")) ||
			 (isCopyWsdl && extLinkType.equals("original wsdlInterface")) ||
			 (isOld && extLinkType.equals("copy of wsdlInterface")))
			return true;
			
		return false;
	}
	private static ExternalLink getSpecialUDDIElink(RegistryObject specObject, ExternalLink singleEL) throws JAXRException
	{
		if (logDebug) logger.debug("getSpecialUDDIElink: only one EL: " + singleEL);
		// Only wsdlSpec-classified objects qualify, and never with the standard link.
		if (!isObjectExternalClassified(specObject, "wsdlSpec") || isOasisExternalLink(singleEL))
			return null;
		return singleEL;
	}
	public static String getSpecObjectURI(RegistryObject specObject, String extLinkType) throws JAXRException {
		// Null when no link matches.
		ExternalLink el = getSpecObjectEL(specObject, extLinkType);
		if (el != null)
			return el.getExternalURI();
		return null;
	}
	public static Concept getPortTypeConcept(Service jaxrService) throws JAXRException {
		// Cast to Concept; callers must expect a Concept.
		return (Concept)getPortTypeObject(jaxrService);
	}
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
				// The first specification object with a port-type namespace classification wins.
				if (JAXRBasics.isClassified(specObject, "portType namespace", null)) {
					if (logDebug) logger.debug("getPortTypeObject: object: " + specObject);
					return specObject;
				}
			}
		}
		if (logDebug) logger.debug("getPortTypeObject: not found");
		return null;
	}
	public static Collection<RegistryEntry> getPortTypeObjects(Service jaxrService) throws JAXRException {
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		Collection<RegistryEntry> portTypes = new ArrayList<RegistryEntry>();
		if (logDebug) logger.debug("getPortTypeObjects: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		for (ServiceBinding binding : bindings) {
			if (logDebug) logger.debug("getPortTypeObjects: specLinks " + binding + " for binding " + binding);
			Collection<SpecificationLink> specLinks = binding.getSpecificationLinks();
			for (SpecificationLink specLink : specLinks) {
				RegistryObject specObject = specLink.getSpecificationObject();
				// Only RegistryEntry objects with a port-type namespace classification are
				// collected.
				if (specObject instanceof RegistryEntry) {
					// Duplicates are kept.
					if (JAXRBasics.isClassified(specObject, "portType namespace", null)) {
						portTypes.add((RegistryEntry)specObject);
					}
				}
			}
		}
		return portTypes;
	}

	/**
	 * Paths for an abstract service: the new link supplies the path and the service's
	 * original-copy link the copy path.
	 */
	class WsdlPathesAbstractService extends WsdlPathes {
		
		
		private Service abstractService;
		private ExternalLink newExternalLink;

		WsdlPathesAbstractService(Service abstractService, ExternalLink newExternalLink) {
			super();
			this.abstractService = abstractService;
			this.newExternalLink = newExternalLink;
		}
		
		@Override
		protected String getWsdlPath() throws JAXRException {
			// The new link's URI.
			return newExternalLink.getExternalURI();
		}
		
		@Override
		protected String getWsdlCopyPath() throws JAXRException {
			// The original-copy link of the abstract service.
			return getServiceURI(abstractService, "original wsdlInterface");
		}
	}
	
	/*
	 * The path and the copy path to the wsdl. If a copy path is
	 * available, it becomes the path and the original wsdl path
	 * becomes the copy path.
	 */
	class WsdlPathes {
		/**
		 * Both are resolved lazily on first access.
		 */
		private String path = null;
		private String copyPath = null;
		
		/**
		 * Resolves on first call.
		 */
		String getPath() throws JAXRException {
			if (path == null)
				setPath();
			return path;
		}
		
		/**
		 * Resolves both on first call, so the copy path is consistent with the path.
		 */
		String getCopyPath() throws JAXRException {
			if (path == null)
				setPath();
			return copyPath;
		}

		/**
		 * Example: a remote URI R copied to WebDAV C gives path C and copy path R; without a copy
		 * the path stays R and the copy path null.
		 */
		private void setPath() throws JAXRException {
			path = getWsdlPath();
			copyPath = getWsdlCopyPath();
			// Exchange the wsdl location only if copyPath available.
			if (copyPath != null) {
				// The copy becomes the main path.
				path = copyPath;
				// The original path is computed again to become the copy path.
				copyPath = getWsdlPath();
			}
		}
		
		protected String getWsdlPath() throws JAXRException {
			// The analyzer URI is the starting point.
			String wsdlPath = regWsdl.getURI();
			// Locally read WSDLs use the WebDAV copy as their path.
			if (regWsdl.isLocalAccess() && isWsdlCopied())
				wsdlPath = webdavStore.getCopyWSDLPath();
			// The test address overrides everything.
			if (useFromHttp != null)
				wsdlPath = useFromHttp;
				
			if (logDebug) logger.debug("getWsdlPath: " + wsdlPath);
			return wsdlPath;
		}
		
		protected String getWsdlCopyPath() throws JAXRException {
			String wsdlPathCopy = null;
			// Only remotely read WSDLs keep a copy path.
			if (!regWsdl.isLocalAccess() && isWsdlCopied())
				wsdlPathCopy = webdavStore.getCopyWSDLPath();
			// With the test address the copy path is the WebDAV copy.
			if (useFromHttp != null) {
				wsdlPathCopy = webdavStore.getCopyWSDLPath();
			}

			if (logDebug) logger.debug("getWsdlCopyPath: [" + wsdlPathCopy + "]");
			return wsdlPathCopy;
		}
		
		private boolean isWsdlCopied() {
			// Requires a store with a copy path.
			return (webdavStore != null && webdavStore.getCopyWSDLPath() != null); 
			
		}
		
		@Override
		public String toString() {
			return "path [" + path + "] copyPath [" + copyPath + "]";
		}
	}

	/*
	 * Callback handler that resolves names of missing wsdl files
	 * through the locator callback of the import parameters.
	 */
	static class MissingCallbackHandler extends WSDLCallbackHandlerBase {
		MissingCallbackHandler(WsdlImportFileTable importFileTable) {
			super(importFileTable);
		}

		/**
		 * Asks the locator callback for a name and records the answer, even when it is null.
		 */
		public String handleName(WSDLCallbackParameters callbackParameters, String location) {
			// Null without import parameters.
			WsdlImportParameters wparams = getParamsForCallback();
			if (wparams != null) {
				// The callback is asked with the location.
				String wsdlName = wparams.getLocatorCallback().handleName(location);
				// The answer is recorded under the parameters.
				wparams.addMissingWsdlName(callbackParameters, wsdlName);
				return wsdlName;
			}
			// No import parameters means no name.
			return null;
		}
	}

	/**
	 * Compares the current and new WSDL and copy URLs of one object and applies the changes.
	 */
	public abstract class AbstractExternalLinkUpdate {
		private RegistryObject rootObject;
		/**
		 * Set by performURLChange when a copy link should disappear.
		 */
		private boolean removeOrigAddressElink;
		
		
		public abstract String getWsdlURI(String extlinkType) throws JAXRException;
		public abstract void setWsdlURI(String extlinkType, String newURI) throws JAXRException;
		public abstract void createNewCopyElink(String copyURI) throws JAXRException;
		
		
		public AbstractExternalLinkUpdate(RegistryObject rootObject) {
			this.rootObject = rootObject;
			removeOrigAddressElink = false;
		}
		
		public RegistryObject getRootObject() {
			return rootObject;
		}
		
		public boolean isRemoveOrigAddressElink() {
			return removeOrigAddressElink;
		}
		/**
		 *  Change the two external links. If new url was saved and
		 *  the old url must be removed returns the file name of the
		 *  old url. Otherwise returns null.
		 */
		public String performURLChange(String newWsdlURL, String newWsdlCopyURL) throws JAXRException {
			String removeFile = null;
			
			// Current URLs of the WSDL link and the original-copy link.
			String curWsdlURL = getWsdlURI(null);
			String curWsdlCopyURL = getWsdlURI("original wsdlInterface");
			if (logDebug) logger.debug("performUrlChange: cur [" + curWsdlURL + "] new [" + newWsdlURL + "] curCopy [" + curWsdlCopyURL + "] " +
					                   "newCopy [" + newWsdlCopyURL + "]");
			
			// A changed WSDL URL is rewritten and the old URL becomes the file to remove.
			if (!equalsURL(newWsdlURL, curWsdlURL)) {
				setWsdlURI(null, newWsdlURL);
				removeFile = curWsdlURL;
			}
			
			// A changed copy URL is rewritten; its old URL then replaces the file to remove.
			if (newWsdlCopyURL != null && curWsdlCopyURL != null && !equalsURL(curWsdlCopyURL, newWsdlCopyURL)) {
				setWsdlURI("original wsdlInterface", newWsdlCopyURL);
				removeFile = curWsdlCopyURL;
			}
			else if (newWsdlCopyURL != null && curWsdlCopyURL == null) {
				// A copy URL without a copy link creates one.
				createNewCopyElink(newWsdlCopyURL);
			}
			else if (newWsdlCopyURL == null && curWsdlCopyURL != null) {
				// A copy link without a copy URL is marked for removal.
				removeOrigAddressElink = true;
			}
			
			if (logDebug) logger.debug("performUrlChange: removeFile: " + removeFile);
			return removeFile;
		}
		
		private boolean equalsURL(String newURL, String curURL) {
			// Split positions of the WebDAV base.
			int newWebdav = WebDAVFolderBasics.getWebDAVBaseSplitPosition(newURL);
			int curWebdav = WebDAVFolderBasics.getWebDAVBaseSplitPosition(curURL);
			
			// Both WebDAV URLs are compared after the base, so different bases with the same
			// relative path count as equal.
			if (newWebdav > 0 && curWebdav > 0) {
				newURL = newURL.substring(newWebdav);
				curURL = curURL.substring(curWebdav);
			}
			// Otherwise the full strings are compared.
			return newURL.equals(curURL);
		}
	}
		
	/**
	 * Works on a Service root: URLs come from the service's links, and a new copy link also goes
	 * to its specification objects.
	 */
	public class ServiceExternalLinkUpdate extends AbstractExternalLinkUpdate {

		public ServiceExternalLinkUpdate(RegistryObject rootObject) {
			super(rootObject);
		}
		
		@Override
		public String getWsdlURI(String extlinkType) throws JAXRException {
			// The root must be a Service.
			return getServiceURI((Service)getRootObject(), extlinkType);
		}

		@Override
		public void setWsdlURI(String extlinkType, String newURI) throws JAXRException {
			// Updates the service's WSDL link or the named link.
			setServiceURI((Service)getRootObject(), extlinkType, newURI);
		}

		@Override
		public void createNewCopyElink(String copyURI) throws JAXRException {
			// Copy link added to the service.
			ExternalLink elink = createOrigExternalLink(copyURI);
			getRootObject().addExternalLink(elink);

			// add copy reference to the specification element
			Collection<RegistryObject> specObjs = getSpecificationObjects((Service)getRootObject());
			// And to every specification object of its bindings.
			for (RegistryObject specObj : specObjs) {
				specObj.addExternalLink(elink);
			}
		}
	}
	
	/**
	 * Works on a specification object root.
	 */
	public class SpecObjExternalLinkUpdate extends AbstractExternalLinkUpdate {

		public SpecObjExternalLinkUpdate(RegistryObject rootObject) {
			super(rootObject);
		}
		
		@Override
		public String getWsdlURI(String extlinkType) throws JAXRException {
			return getSpecObjectURI(getRootObject(), extlinkType);
		}

		@Override
		public void setWsdlURI(String extlinkType, String newURI) throws JAXRException {
			setSpecObjectURI(getRootObject(), extlinkType, newURI);
		}

		@Override
		public void createNewCopyElink(String copyURI) throws JAXRException {
			// Copy link added to the object only.
			ExternalLink elink = createOrigExternalLink(copyURI);
			getRootObject().addExternalLink(elink);
		}
	}

	/**
	 * Get the accessURI of the first ServiceBinding with a SpecificationLink.
	 * If there is no such binding, null is returned.
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The accessURI.
	 * @throws JAXRException
	 */
	public static String getAccessURI(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getAccessURI: service: " + jaxrService);
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		String uri = null;
		
		if (logDebug) logger.debug("getAccessURI: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		// Bindings without specification links are skipped.
		for (ServiceBinding sBinding : bindings) {
			Iterator iterSpec = sBinding.getSpecificationLinks().iterator();
			if (logDebug) logger.debug("getAccessURI: specLink " + iterSpec.hasNext());
			// First binding with any specification link.
			if (iterSpec.hasNext()) {
				uri = sBinding.getAccessURI();
				break;
			}
		}
		
		if (logDebug) logger.debug("getAccessURI: uri: " + uri);
		return uri;
		
	}

	/**
	 * Get the service name for the SyneNia name. Use the classification for 
	 * an overlayed name, if there is one. 
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The service name.
	 * @throws JAXRException 
	 */
	public static String getServiceName(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getServiceName: service: " + jaxrService);
		// Example: with local name classification "OrderService" that value is returned; without
		// one, the object name.
		String name = getServiceNameClassification(jaxrService);
		// Empty or missing classification falls back to the object name.
		if (name == null || name.length() == 0)
		    name = JAXRBasics.getJAXRObjectName(jaxrService);
		return name;
	}
	
	/**
	 * Get the value of the classification service local name.
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The value of the external classification or an empty string.
	 * @throws JAXRException 
	 */
	public static String getServiceNameClassification(Service jaxrService) throws JAXRException {
		Classification cl = JAXRBasics.getExternalClassification(jaxrService, "service local name");
		// Empty string when absent.
		return (cl != null) ? cl.getValue() : "";
	}
	
	/**
	 * Get the value of the classification service namespace.
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The value of the external classification or null.
	 * @throws JAXRException 
	 */
	public static String getServiceNamespace(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getServiceNamespace: service: " + jaxrService);
		Classification cl = JAXRBasics.getExternalClassification(jaxrService, "service namespace");
		// Null when absent.
		return (cl != null) ? cl.getValue() : null;
	}
	
	/**
	 * Get the external uri with the given name.
	 * 
	 * @param qMgr BusinessQueryManager for the query.
	 * @param webdavURI Name of the webdav file.
	 * @return The external link object.
	 * @throws JAXRException 
	 */
	public static ExternalLink getExternalLink(BusinessQueryManager qMgr, String webdavURI) throws JAXRException {
		if (logDebug) logger.debug("getExternalLink: uri [" + webdavURI + "]");
		// Absolute URIs are made relative before the search.
		webdavURI = WebDAVFolderBasics.getRelativeWebDAVName(webdavURI);
		
		// Looked up by relative name.
		return JAXRBasics.findExternalLink(qMgr, webdavURI);
	}

	public static String getSchemaRepositorySchemeName() {
		// Scheme name for repository object types.
		return "RepositoryObjectType";
	}

	public static String getSchemaRepositoryClassification() {
		return "XSD";
	}

	public static Concept getInterfaceConcept(BusinessQueryManager qMgr) {
		try {
			// Errors are logged and give null.
			return ClassificationCache.getConcept(qMgr, "ObjectType", "{http://namespaces.SyneNia.com/Schema}Interface");
		}
		catch(JAXRException ex)
		{
			logger.error("getInterfaceConcept() error: " + ex);
		}
		// Null on failure.
		return null;
	}
	
	public static Concept getXMLSchemaConcept(BusinessQueryManager qMgr) {
		// Delegates to the schema helper.
		return SchemaClassification.getXMLSchemaConcept(qMgr);
	}
	
	public static boolean isXMLSchemaObject(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException {
		return SchemaClassification.isXMLSchemaObject(qMgr, regObj);
	}

	public static String getBindingTypeName() {
		// Fixed type name.
		return "Concept";
	}

	public static String getPortTypeClassificationName() {
		return "portType";
	}
	

	public static String getDescription(Service jaxrService)
		throws JAXRException 
	{
		if (logDebug) logger.debug("getDescription: service: " + jaxrService);
		
		// The first localized string, or empty.
		InternationalString interString = jaxrService.getDescription();
		Collection locStrings = interString.getLocalizedStrings();
		String descriptionText = "";
		Iterator iterLoc = locStrings.iterator();
		// Only the first one is used.
		if (iterLoc.hasNext()) {
			LocalizedString locString = (LocalizedString) iterLoc.next();
			descriptionText = locString.getValue();
		}
		
		return descriptionText;
	}

	public static String getWsdlExternalLinkName(String filename) {
		// Example: "order.wsdl" gives "wsdl file: order.wsdl".
		return getExternalLinkName("wsdl file", filename);
	}

	static String getExternalLinkName(String fileType, String filename) {
		// Type, colon and space, then the filename.
		return fileType + ": " + filename;
	}

	static String getAccessURIfromWSDL(Port port)
	{
		// The protocol helper extracts the port address.
		WebServiceBindingProtocol bindingProtocol = new WebServiceBindingProtocol(port);
		String soapAddr = bindingProtocol.getAddress();
		// Empty when no address is present.
		String accessURI = (soapAddr != null) ? soapAddr : ""; 
		
		if (logDebug) logger.debug("getAccessURIfromWSDL: uri: [" + accessURI + "]");
		return accessURI;
	}
	
	/**
	 * Get the product type classification of the service.
	 * 
	 * @param jaxrService Service 
	 * @return The Concept of the classification
	 * @throws JAXRException
	 */
	static Concept getProductClassification(Service jaxrService) 
		throws JAXRException
	{
		Concept productConcept = null;
		Collection<Classification> classifications = jaxrService.getClassifications();
		if (logDebug) logger.debug("getProductClassification: classif cnt: " + classifications.size());
		
		// The first classification in the product scheme wins.
		for (Classification cl : classifications) {
			Concept concept = cl.getConcept();
			if (concept == null) {
				continue;
			}
			ClassificationScheme scheme = concept.getClassificationScheme();
			if (scheme == null) {
				continue;
			}
			
			// The product scheme is identified by its key.
			if (scheme.getKey().getId().equals("uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0")) {
				productConcept = concept;
				break;
			}
		}
		if (logDebug) logger.debug("getProductClassification: conceptName [" + ((productConcept == null) ? "null" : getObjectName(productConcept)) + "]");
			
		return productConcept;
	}

	private static String getObjectName(RegistryObject regObj)
	{
		return JAXRBasics.getJAXRObjectName(regObj);
	}
	
	private static Collection analyseBulkResponse(BulkResponse br)
		throws JAXRException
	{
		// Delegates to the shared helper.
		return JAXRBasics.analyseBulkResponse(br);
	}

	public static void main(String[] args) throws Exception
	{
		String organization = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c";  // default for org is "Default Organization"
		String project = null;
		String wsdlfile = null;
		String userVersion = null;
		String servicename = null;
		String attachService = null;
		int importMode = 0;
		boolean create = false;
		boolean forcenew = false;
		String wsdlAccessUser = null;
		String wsdlAccessPassword = null;

		// Connection parameters are parsed from the arguments; the remaining ones are handled
		// below.
		CommandLineParameters cmdLine = new CommandLineParameters(args);
		
		// No arguments prints the short usage.
		if(args.length == 0) {
			System.out.println(helpCommandUsage());
			return;
		}
		
		// The remaining options after connection parameters.
		args = cmdLine.getRemainArgs();
		// A null remainder ends with the usage error.
		if (args == null) {
			invalidUsage();
			return;
		}
		
		int paramCnt = args.length;
		int paramIdx = 0;
		
		// Each option with a value consumes two entries, flags one; an unknown entry ends with the
		// usage error.
		while(paramCnt > 0) {
			if (args[paramIdx].equals("-w")) {
				--paramCnt;
				// A missing value ends with the usage error, which throws.
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				wsdlfile = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-o")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				organization = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-v")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				userVersion = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-project")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				project = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-name")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				servicename = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-attach")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				attachService = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-accessuser")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				wsdlAccessUser = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-accesspassword")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				wsdlAccessPassword = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-createversion")) {
				// Flags consume one entry.
				create = true;
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-forcenew")) {
				forcenew = true;
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-reuse")) {
				// Reuse mode 1 instead of overwrite.
				importMode = 1;
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equalsIgnoreCase("-help") ||
			           args[paramIdx].equalsIgnoreCase("-usage")) {
				printExtendedUsage();
				return;
			} else invalidUsage();
		}

		// The WSDL file is mandatory.
		if (wsdlfile == null)
			invalidUsage();
		
		// Connection data comes from the parsed connection parameters.
		String url = cmdLine.getDbURL();
		String utente = cmdLine.getUser();
		String password = cmdLine.getPassword();

		System.out.println("\n-------------------------------------------------------------------------------");
		System.out.println(" Register wsdl [" + wsdlfile + "], organization: [" + organization + "]");
		System.out.println(" SyneNia: " + url);
		if (userVersion != null)
			System.out.println(" Option: UserVersion: " + userVersion);
		if (project != null)
			System.out.println(" Option: Project: " + project);
		if (servicename != null)
			System.out.println(" Option: Name: " + servicename);
		if (attachService != null)
			System.out.println(" Option: Attach to: " + attachService);
		if (create)
			System.out.println(" Option: Create new version");
		if (forcenew)
			System.out.println(" Option: Force new service");
		if (wsdlAccessUser != null)
			System.out.println(" Option: wsdl access user: " + wsdlAccessUser);
		System.out.println("-------------------------------------------------------------------------------\n");

		// A browser-mode accessor connects with the given user.
		JAXRAccessor jaxr = new JAXRBrowserModeAccessor(url, utente, password);
		// The import parameters serve as the import table, carrying mode and attach id.
		WsdlImportParameters importParams = new WsdlImportParameters(jaxr);
		// Mode 0 overwrites, 1 reuses.
		importParams.setMode(importMode);
		importParams.setAttachServiceId(attachService);

		try {
			WebServiceRegistrator wsr;
			// Access credentials select the constructor taking them.
			if (wsdlAccessUser != null)
				wsr = new WebServiceRegistrator(wsdlfile, jaxr, importParams, wsdlAccessUser, wsdlAccessPassword);
			else
				wsr = new WebServiceRegistrator(wsdlfile, jaxr, importParams);
			
			// set the organization or use the default one
			setOrganization(jaxr, wsr, organization);
			
			// Options are set after construction, because init reset them.
			wsr.setUserVersion(userVersion);
			wsr.setCreateVersion(create);
			wsr.setForceNew(forcenew);
			// Null becomes empty, meaning no user name.
			wsr.setServiceName(servicename);
			wsr.setPackageName(project);

			// Collects and saves; failures are printed and rethrown.
			wsr.register();
		}
		catch(Exception e) {
			e.printStackTrace();
			System.out.println("Error: Exception during WebServiceRegistrator: " + e);
			// Rethrown after printing.
			throw e;
		}
		finally {
			// The accessor is closed in every case.
			jaxr.close();
		}
		
		System.out.println("Successful completion");
	}

	private static void setOrganization(JAXRAccessor jaxr, WebServiceRegistrator wsr, String organization) 
		throws JAXRException
	{
		// A "uddi:" value is a key: it must name an Organization, otherwise the usage error is
		// thrown.
		if (organization.startsWith("uddi:")) {
			RegistryObject obj = jaxr.getQMgr().getRegistryObject(organization);
			// Found organization used for providing and submitting.
			if (obj instanceof Organization) {
				Organization org = (Organization)obj;
				wsr.setOrganization(org);
				return;
			}
			else {
				// Throws with the usage text.
				invalidUsage();
			}
		}
		
		// Other values are names, resolved during collect.
		wsr.setOrganization(organization);
	}

	
	private static void invalidUsage() {
		// Builds the usage text and throws it as IllegalArgumentException.
		final StringBuilder sb = new StringBuilder(300); 
		sb.append("usage:\nWebServiceRegistrator ");
		sb.append(CommandLineParameters.getShortUsage());
		sb.append("                      \n-w <wsdlFile> [-accessuser <u>] [-accesspassword <p>] [-o <organization>]\n");
		sb.append("                      [-project <name>] [-name <name>] [-attach <id>] [-v <user-version>] [-reuse]\n");
		sb.append("                      [-help] [-forcenew] [-createversion]");
		// Always throws.
		throw new IllegalArgumentException(sb.toString());
	}
	
	private static String helpCommandUsage() {
		// Same text, returned instead of thrown.
		final StringBuilder sb = new StringBuilder(300); 
		sb.append("usage:\nWebServiceRegistrator ");
		sb.append(CommandLineParameters.getShortUsage());
		sb.append("                      \n-w <wsdlFile> [-accessuser <u>] [-accesspassword <p>] [-o <organization>]\n");
		sb.append("                      [-project <name>] [-name <name>] [-attach <id>] [-v <user-version>] [-reuse]\n");
		sb.append("                      [-help] [-forcenew] [-createversion]");
		return sb.toString();
	}

	private static void printExtendedUsage() {
		// Full option list on standard output.
		PrintStream s = System.out;
		s.println("usage: WebServiceRegistrator -w <wsdlFile> [options]");
		s.println("parameters:");
		s.println("-w <wsdlFile>        uri/file/pathname of the wsdl file to be registered (mandatory)");
		s.println(CommandLineParameters.getUsage());
		s.println("options:");
		s.println("-accessuser <u>      user name for accessing the wsdl");
		s.println("-accesspassword <p>  password for accessing the wsdl");
		s.println("-attach <id>         attach the wsdl to the existing service with the id");
		s.println("-createversion       create a new version of existing service before import");
		s.println("-forcenew            force creating new service instead of update existing service");
		s.println("-help                print this screen");
		s.println("-name <name>         service display name for concrete or abstract service");
		s.println("-o <organization>    organization name or key of the organization (default: \"Default Organization\")");
		s.println("-project <name>      project name of an existing project");
		s.println("-reuse               reuse import files instead of overwriting them");
		s.println("-v <user-version>    a user defined version for the service");
	}

}
