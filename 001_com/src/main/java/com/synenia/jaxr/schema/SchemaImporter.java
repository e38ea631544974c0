package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.webservice.WebServiceAnalyzer;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceMismatchException;
import com.synenia.jaxr.webservice.WebServiceObjects;
import com.synenia.jaxr.webservice.WebServiceProductSetter;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.jaxr.webservice.WsdlImportFileTable;
import com.synenia.util.adapters.IEventCallbackAdapter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Imports an XSD into SyneNia. Use {@link JAXRAccessor} to connect to SyneNia.
 *
 * The xsd is wrapped into a temporary dummy WSDL and only the xsd file is stored.
 */
//------------------------------------------------------------------------------
public class SchemaImporter {
  /**
   * logDebug is read once when the class loads, so a log level changed later does not switch the
   * debug output in this class on or off.
   */
  private static final Logger logger = Logger.getLogger(SchemaImporter.class);
  private static final boolean logDebug = logger.isDebugEnabled();

  private String xsdURI;
  private JAXRAccessor jaxr;
  private String webDAVBase;
  private String webDAVFolder;
  private WsdlImportFileTable wsdlImportFileTable; 
  private IEventCallback eventCallback;
  private String originalFilename;
  private String submittingOrganization;
  private Organization organization;
  private String userVersion;
  private String schemaName;
  private String xsdAccessUser;
  private String xsdAccessPassword;
  private String attachSchemaId;
  private boolean createVersion;
  private String webDAVRootXSDFilename;

  private Collection<String> writtenWebdavFiles; 
  private File wsdlFile;
  private Collection<File> tmpWsdlFiles;
  /**
   * When this is non-null, getRegistrator() builds one wrapper WSDL per entry and ignores xsdURI.
   */
  private Collection<SchemaFileAccess> xsdFiles;  //for alternative xsd input

  //-------------------------------------------------------------------------
/**
 * Creates a new <code>SchemaImporter</code> for the XSD located as absolute
 * filename or URI.<br>
 * Use {@link #add()} to import to the current SyneNia.
 * 
 * @param xsdURI      The file name or URI of the XSD.
 * @param jaxr        JAXRAccessor for the SyneNia connection. See {@link JAXRAccessor}.
 * @param webDAVBase  The WebDAV URI.
 * @param wsdlImportFileTable Optional import file table. 
 *                    Use <code>null</code> to create a default table for <code>jaxr</code>.
 */
 public SchemaImporter(String xsdURI, JAXRAccessor jaxr, String webDAVBase, WsdlImportFileTable wsdlImportFileTable) {
  this.xsdURI = xsdURI;
  this.jaxr = jaxr;
  this.webDAVBase = webDAVBase;
  // A null table is replaced by a default table for the same connection, so the field is never
  // null after construction.
  this.wsdlImportFileTable = wsdlImportFileTable != null ? wsdlImportFileTable : new WsdlImportFileTable(jaxr);
  wsdlFile             = null;  
  eventCallback        = null;
  webDAVFolder         = null;
  originalFilename     = null;
  writtenWebdavFiles   = new ArrayList<String>();
  tmpWsdlFiles         = new ArrayList<File>();
  xsdFiles             = null;
  
  // These setters are final, so subclasses cannot override them while the constructor is still
  // running. The calls establish the defaults: no credentials, no user version, no attach id, no
  // new version, an empty name and no root xsd.
  setXsdAccessAuthentication(null, null);
  setUserVersion(null);
  setAttachSchemaId(null);
  setCreateVersion(false);
  setSchemaName("");
  setWebDAVRootXSDFilename(null);
}

  //-------------------------------------------------------------------------
/**
 * Creates a new <code>SchemaImporter</code> with the given WebDAV URI.
 * Equivalent to SchemaImporter(String, JAXRAccessor, String, null).
 * @see SchemaImporter#SchemaImporter(String, JAXRAccessor, String, WsdlImportFileTable)
 */
  public SchemaImporter(String xsdURI, JAXRAccessor jaxr, String webDAVBase) {
    this(xsdURI, jaxr, webDAVBase, null);
  }

  //-------------------------------------------------------------------------
/**
 * Creates a new <code>SchemaImporter</code> with the given WSDL import file table.
 * Equivalent to SchemaImporter(String, JAXRAccessor, "", WsdlImportFileTable).
 * @see SchemaImporter#SchemaImporter(String, JAXRAccessor, String, WsdlImportFileTable)
 */
  public SchemaImporter(String xsdURI, JAXRAccessor jaxr, WsdlImportFileTable wsdlImportFileTable) {
    this(xsdURI, jaxr, "", wsdlImportFileTable);
  }

  //-------------------------------------------------------------------------
/**
 * Creates a new <code>SchemaImporter</code> with the given xsd URI and no WSDL
 * import file table.
 * Equivalent to SchemaImporter(String, JAXRAccessor, "", null).
 * @see SchemaImporter#SchemaImporter(String, JAXRAccessor, String, WsdlImportFileTable)
 */
  public SchemaImporter(String xsdURI, JAXRAccessor jaxr) {
    this(xsdURI, jaxr, "", null);
  }

  //-------------------------------------------------------------------------
/**
 * Creates a new <code>SchemaImporter</code> for one or more XSDs.<br>
 * Use {@link #add()} to import to the current SyneNia.
 * 
 * @param xsdFiles    Collection of {@link SchemaFileAccess} objects
 * @param jaxr        JAXRAccessor for the SyneNia connection. See {@link JAXRAccessor}.
 * @param wsdlImportFileTable Optional import file table. 
 *                    Use <code>null</code> to create a default table for <code>jaxr</code>.
 */
  public SchemaImporter(Collection<SchemaFileAccess> xsdFiles, JAXRAccessor jaxr, WsdlImportFileTable wsdlImportFileTable) {
    this(null, jaxr, "", wsdlImportFileTable);
    // xsdURI stays null on this path. getRegistrator() takes the multi-file branch because
    // xsdFiles is set.
    this.xsdFiles = xsdFiles;
  }

  //-------------------------------------------------------------------------
/**
 * Sets an {@link IEventCallback} for the import. 
 * The default is <code>null</code> which means "no callback"
 * @param eventCallback See {@link IEventCallback}
 */
  public void setEventCallback(IEventCallback eventCallback) {
    this.eventCallback = eventCallback;
  }

  //-------------------------------------------------------------------------
/**
 * Helper to use an old event callback object for import.<br>
 * Uses the {@link IEventCallbackAdapter} to map the object to a {@link IEventCallback}.
 * @see IEventCallbackAdapter
 * @param oldEventCallback The old event callback object
 */
  public final void setEventCallback(Object oldEventCallback) {
    // The adapter maps the old callback object to an IEventCallback. This replaces any callback
    // set before.
    this.eventCallback = IEventCallbackAdapter.getOldEventCallback(oldEventCallback);
  }

  //-------------------------------------------------------------------------
/**
 * Sets an optional filename for the original source of the xsd.<br>
 * The xsdURI of the constructor may be a temp file name.
 * @param originalFilename nullable
 */
  public void setOriginalFilename(String originalFilename) {
    this.originalFilename = originalFilename;
  }

  //-------------------------------------------------------------------------
/**
 * Sets the user defined version for the schema object
 * @param userVersion nullable
 */
  public final void setUserVersion(String userVersion) {
    this.userVersion = userVersion;
  }

  //-------------------------------------------------------------------------
/**
 * Sets the id of an existing object the xsd is attached to.
 * @param attachSchemaId  nullable
 */
  public final void setAttachSchemaId(String attachSchemaId) {
    this.attachSchemaId = attachSchemaId;
  }

  //-------------------------------------------------------------------------
/**
 * When this property is set <code>true</code> a new version is created before import.
 * 
 * @param createVersion
 */
  public final void setCreateVersion(boolean createVersion) {
    this.createVersion = createVersion;
  }

  //-------------------------------------------------------------------------
/**
 * Sets an user defined name for the schema object.
 * Sample: <code>setSchemaName("myschema.xsd")</code>.<br>
 * Default: an empty name is set.
 * @param schemaName empty string is allowed, <code>null</code> is stored as empty string
 */
  public final void setSchemaName(String schemaName) {
    // Storing "" instead of null means schemaName is never null when it is passed on to the
    // registrator.
    this.schemaName = schemaName == null ? "" : schemaName;
  }

  //-------------------------------------------------------------------------
/**
 * Stores xsd files in the specified WebDAV folder.
 * Sample: <code>setWebDAVFolder("node1/product1")</code>
 * @param webDAVFolder The name of the folder 
 */
  public void setWebDAVFolder(String webDAVFolder) {
    this.webDAVFolder = webDAVFolder;
  }
  
//-------------------------------------------------------------------------
/**
 * Sets a root xsd name for import.
 * @param webDAVRootXSDFilename <code>null</code> => no special root handling
 */
  public final void setWebDAVRootXSDFilename(String webDAVRootXSDFilename) {
    this.webDAVRootXSDFilename = webDAVRootXSDFilename;
  }

  //-------------------------------------------------------------------------
/**
 * Sets the username and password for accessing the WSDL or xsd.
 * @param xsdAccessUser     Username, nullable.
 * @param xsdAccessPassword Password, nullable.
 */
  public final void setXsdAccessAuthentication(String xsdAccessUser, String xsdAccessPassword) {
    this.xsdAccessUser = xsdAccessUser;
    this.xsdAccessPassword = xsdAccessPassword;
  }

  //-------------------------------------------------------------------------
/**
 * Returns the submitting organization set by {@link SchemaImporter#setSubmittingOrganization(String)}.
 * @return Key of the organization to be assigned, may be null.
 */
  public String getSubmittingOrganization() {
    return submittingOrganization;
  }

  //-------------------------------------------------------------------------
/**
 * Sets the organization for the import. String based interface. 
 * Only used when no organization was set by {@link SchemaImporter#setSubmittingOrganization(Organization)}.
 * @param submittingOrganization Organization key, <b>nullable</b>
 */
  public void setSubmittingOrganization(String submittingOrganization) {
    this.submittingOrganization = submittingOrganization;
  }

  //-------------------------------------------------------------------------
/**
 * Sets the organization for the import.
 * Alternative to {@link SchemaImporter#setSubmittingOrganization(String)}.
 * When <code>submittingOrganization == null</code> the string based organization is used. 
 * @param submittingOrganization      <b>nullable</b> 
 */
  public void setSubmittingOrganization(Organization submittingOrganization) {
    this.organization = submittingOrganization;
  }

  //-------------------------------------------------------------------------
/**
 * Helper for subclasses
 */
  protected JAXRAccessor getJAXR() {
    return jaxr;
  }

  //-------------------------------------------------------------------------
/**
 * Imports the xsd into SyneNia using the specified settings.<br>
 * Temporary files are deleted afterwards.
 * 
 * @throws Exception
 */
  public void add() throws Exception {
    if (logDebug) {
      logger.debug("add: " + xsdURI + ", Parameters:");
      logger.debug("   userVersion: ["       + userVersion       + "]");      
      logger.debug("   xsdAccessUser: ["     + xsdAccessUser     + "]");      
      logger.debug("   attachSchemaId: ["    + attachSchemaId    + "]");      
      logger.debug("   originalFilename: ["  + originalFilename  + "]");
      logger.debug("   createVersion: "      + createVersion);
      logger.debug("   webDAVRootXSDFilename: " + webDAVRootXSDFilename);
      logger.debug("   wsdlImportFileTable: " + wsdlImportFileTable);
    }
    // cleanup() runs in the finally block, so the temp WSDL is removed whether or not register()
    // succeeds. Written WebDAV files are recorded only after a successful register().
    try {
      WebServiceRegistrator wr = prepareRegistrator();
      wr.register();
      writtenWebdavFiles.addAll(wr.getWrittenWebdavFiles());
    }
    catch(WebServiceMismatchException wme) {
      // A WebServiceMismatchException is rethrown wrapped in a JAXRException. Callers therefore
      // see only the JAXR exception type for that case.
      throw new JAXRException(wme); 
    }
    finally {
      cleanup();
    }
    
    if (logDebug)    logger.debug("add: successful");      
  }

//-------------------------------------------------------------------------
/**
 * Cleans the resources for an end of import. 
 * Delete temporary files. 
 * @throws JAXRException
 */
  public void cleanup() throws JAXRException {
    // wsdlFile is set to null after the delete, so a second cleanup() call does nothing. A failed
    // delete is only logged and never thrown.
    if (wsdlFile != null) {
      boolean deleted = wsdlFile.delete();
      wsdlFile = null;
      logger.info("temp file deleted: " + deleted);
    }
    for (File f : tmpWsdlFiles)
      f.delete();
    tmpWsdlFiles.clear();
  }

//-------------------------------------------------------------------------
/**
 * Only builds the jaxr objects for the import.
 * Returns SyneNia objects for a later save operation.
 * 
 * Workflow:
 * <ol>
 *   <li><code>getObjects()</code></li>
 *   <li>change SyneNia objects with getJAXR()</li>
 *   <li><code>saveAndCleanup()</code></li>
 * </ol>
 * 
 * @return jaxr objects collection for storing in SyneNia
 * @throws Exception
 */
  public WebServiceObjects getObjects() throws Exception {
    // This creates the temp WSDL but does not delete it. The caller must finish with
    // saveAndCleanup() or cleanup(); otherwise the file stays until the JVM exits.
    WebServiceRegistrator wr = prepareRegistrator();
    return wr.getObjects();
  }

//-------------------------------------------------------------------------
/**
 * Saves the objects created by a previous <code>getObjects()</code> call to SyneNia.
 * 
 * @param webServiceObjects The objects returned by <code>getObjects()</code>.
 * @throws JAXRException
 */
  public void saveAndCleanup(WebServiceObjects webServiceObjects) throws JAXRException {
    JAXRBasics.analyseBulkResponse(jaxr.getLCMgr().saveObjects(webServiceObjects.getImportObjects()));
    // This runs only if the save succeeds. If the save throws or fails, the temp file stays
    // until cleanup() is called or the JVM exits.
    cleanup();
  }

//-------------------------------------------------------------------------
/**
 * Returns the name for the Event Type of the xsd file.
 * @return The name of the event type.
 * @throws Exception
 */
  public String getEventTypeName() throws Exception {
    // The temp file is recorded in wsdlFile and is not deleted here. It is removed by cleanup() or
    // at JVM exit.
    String tmpWsdlFile = createTempWSDL();
    
    WebServiceAnalyzer wa = new WebServiceAnalyzer(getJAXR(), tmpWsdlFile, null);
    return wa.getEventTypeName();
  }

//-------------------------------------------------------------------------
/**
 * Creates and configures the registrator.
 * @throws Exception
 */
  public WebServiceRegistrator prepareRegistrator() throws Exception {
    // The table is configured for a schema import before getRegistrator() hands it to the new
    // registrator.
    wsdlImportFileTable.indicateSchemaImport(createVersion, originalFilename, attachSchemaId);
    
    WebServiceRegistrator wr = getRegistrator();
    wr.setOnlyStoreXSD(true);
    wr.setWebDAVBase(webDAVBase);
    wr.setEventCallback(eventCallback);
    wr.setOriginalFilename(originalFilename);

    // The product concept is fixed to SyneNia here and is not configurable.
    wr.setProductConceptName(WebServiceProductSetter.PRODUCT_CENTRA_SITE);   //Schema import is always for SyneNia

    // An Organization object takes precedence. The string key is used only when no object was set.
    if (organization == null)
      wr.setSubmittingOrganization(submittingOrganization);
    else
      wr.setOrganization(organization);
    
    wr.setUserVersion(userVersion);
    wr.setWebDAVFolder(webDAVFolder);
    wr.setSchemaName(schemaName);
    wr.setWebDAVRootXSDFilename(webDAVRootXSDFilename);
    return wr;
  }

  //-------------------------------------------------------------------------
/**
 * Helper method which returns the Registrator. Because of creating a temp wsdl file the 
 * implementation can be overwritten by a subclass.
 * 
 * @return A {@link WebServiceRegistrator} object.
 * @throws Exception
 */
  protected WebServiceRegistrator getRegistrator() throws Exception {
    WebServiceRegistrator wr;
    
    // Each SchemaFileAccess gets its own wrapper WSDL, and the registrator receives the list of
    // wrappers. An empty collection yields a registrator with an empty list.
    if (xsdFiles != null) {
      Collection<SchemaFileAccess> tmpWsdlFileAccess = new ArrayList<SchemaFileAccess>();
      //loop thru xsd files and convert every file to a wsdl file
      for (SchemaFileAccess xsa : xsdFiles) {
        String tmpWsdl = createTempWSDL(xsa.getFileURI());
        tmpWsdlFiles.add(wsdlFile);
        //create a copy of xsa to avoid side effects of xsa
        SchemaFileAccess wsdlFileAccess = xsa.clone();
        wsdlFileAccess.setFileURI(tmpWsdl);
        tmpWsdlFileAccess.add(wsdlFileAccess);
      }
      wr = new WebServiceRegistrator(tmpWsdlFileAccess, getJAXR(), wsdlImportFileTable);
    }
    else {
      String tmpWsdlFile = createTempWSDL();
      // Credentials are passed only when a user is set. The password alone is not used to choose
      // the constructor.
      if (xsdAccessUser != null)
        wr = new WebServiceRegistrator(tmpWsdlFile, getJAXR(), wsdlImportFileTable, xsdAccessUser, xsdAccessPassword);
      else
        wr = new WebServiceRegistrator(tmpWsdlFile, getJAXR(), wsdlImportFileTable);
    }
      
    return wr;
  }

  //-------------------------------------------------------------------------
/**
 * helper method for namespace and schema URI
 */
  protected String getDummyWsdl(String targetNamespace, String schemaUri) {
    // Both values are placed inside double-quoted attributes, so they are escaped first. The same
    // namespace serves as the WSDL target namespace, the inline schema namespace and the import
    // namespace, so the imported xsd matches the schema that imports it.
    String namespace = escapeXmlAttribute(targetNamespace);
    String location = escapeXmlAttribute(schemaUri);
    return 
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
        +"<wsdl:definitions " 
        +    "targetNamespace=\"" + namespace + "\" "
        +    "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" "
        +    "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
        +"<wsdl:types>"
        +    "<xsd:schema targetNamespace=\"" + namespace + "\" "
        +            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
        +        "<xsd:import namespace=\"" + namespace + "\" schemaLocation=\"" + location + "\">"
        +        "</xsd:import>"
        +    "</xsd:schema>"
        +"</wsdl:types>"
        +"</wsdl:definitions>";
  }

  //-------------------------------------------------------------------------
/**
 * Escapes a value for use inside a double quoted XML attribute.
 */
  private static String escapeXmlAttribute(String value) {
    if (value == null)
      return null;
    // "&" must be replaced first; otherwise the "&" in the entities added by the later
    // replacements would be escaped again. Example: a"b&c becomes a&quot;b&amp;c. A null value
    // stays null.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  //-------------------------------------------------------------------------
/**
 * Returns a random temp file name.
 * Helper for private createTempWSDL()
 */
  private String getTempFileName() throws NoSuchAlgorithmException {
    SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
    secureRandom.setSeed(new Date().getTime());
    byte[] bytes = new byte[512];
    secureRandom.nextBytes(bytes);
    long nextLong = secureRandom.nextLong();
    String fileName = Long.toString(nextLong);

    String tempFileName = null;
    // Long.toString yields a leading "-" for negative values. Stripping it leaves digits only,
    // e.g. -4711 becomes 4711.
    if(fileName.charAt(0) == '-') {   // If it starts with a -, strip it
      tempFileName = fileName.substring(1);
    }
    else {
      tempFileName = fileName;
    }
    return tempFileName;
  }
  
  //-------------------------------------------------------------------------
/**
 * Creates a dummy wsdl to map the provided xsd into the SyneNia structure.
 * Private helper for createTempWSDL() and getRegistrator().
 * 
 * @return full temp filename 
 */
  private String createTempWSDL(String schemaUri) throws IOException {
    String targetNamespace = getTargetNamespace(schemaUri);
    // An xsd without a target namespace, or with an empty one, gets a fixed placeholder namespace
    // so that the wrapper WSDL still has one.
    if (targetNamespace == null || targetNamespace.length() == 0)
      targetNamespace = "http://www.synenia.schemaimport.org/mynamespace/";     //use some dummy namespace if none is specified in xsd
    
    try {
      // Every call overwrites wsdlFile; cleanup() deletes the file held there and the wrappers listed by getRegistrator().
      // deleteOnExit removes the file at JVM exit if cleanup() never runs.
      wsdlFile = File.createTempFile(getTempFileName(), ".wsdl");
      wsdlFile.deleteOnExit();
    }
    catch(NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
      
    DataOutputStream dataStream = new DataOutputStream(new FileOutputStream(wsdlFile));
    String wsdlContent = getDummyWsdl(targetNamespace, schemaUri);
    // The content is written as UTF-8, matching the XML declaration.
    dataStream.write(wsdlContent.getBytes("UTF-8"));
    dataStream.close();

    if (logDebug)   logger.debug("createTempWSDL: " + wsdlFile.getAbsolutePath());
    return wsdlFile.getAbsolutePath();
  }
    
  //-------------------------------------------------------------------------
/**
 * Creates a dummy wsdl for the xsd URI of this importer.
 * Helper for getRegistrator(), getEventTypeName() and getWSDLTempFile().
 * 
 * @return full temp filename 
 */
  String createTempWSDL() throws IOException {
    return createTempWSDL(xsdURI);
  }


  //-------------------------------------------------------------------------
/**
 * Creates a temp WSDL from an xsd file.
 * After usage the caller should delete the file via <code>new File(result).delete()</code>.
 * @param schemaURI file name or URI of the xsd
 * @return full temp filename
 * @throws IOException
 */
  public static String getWSDLTempFile(String schemaURI) throws IOException {
    // The importer has no JAXR connection and is discarded. Its cleanup() never runs, which is why
    // the caller must delete the returned file.
    SchemaImporter si = new SchemaImporter(schemaURI, null);
    return si.createTempWSDL();
  }

  //-------------------------------------------------------------------------
/**
 * Reads the target namespace of the schema, using the xsd access credentials
 * or else the credentials of the JAXR connection.
 */
  private String getTargetNamespace(String schemaUri) {
    // Explicit xsd access credentials win; otherwise the JAXR login is used. With neither set,
    // null credentials are passed.
    String user     = xsdAccessUser != null ? xsdAccessUser : (jaxr != null ? jaxr.getUser()     : null);
    String password = xsdAccessPassword != null ? xsdAccessPassword : (jaxr != null ? jaxr.getPassword() : null);
    
    return WebServiceFileUtils.getXmlTargetNamespace(jaxr, schemaUri, user, password);
  }
  
  //-------------------------------------------------------------------------
/**
 * Returns the webdav xml document names written by the importer.
 * This method is valid when <code>add</code> was called.
 */
  public Collection<String> getWrittenWebdavFiles() {
    // This returns the internal list, not a copy. Entries accumulate over successive add() calls.
    return writtenWebdavFiles;
  }

  //-------------------------------------------------------------------------
/**
 * Interactive usable batch main.
 * 
 * @param args command line arguments, see the usage output
 */
  public static void main(String[] args) throws Exception {
    String xsdURI                 = null;
    int mode                      = 0;
    boolean createVersion         = false;
    // This is the default organization key used when -o is not given. It starts with "uddi:", so
    // setOrganization looks it up as a key.
    String orgName                = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c";
    String attachSchemaId         = null;
    String userVersion            = null;
    String schemaName             = null;
    String xsdAccessUser          = null;
    String xsdAccessPassword      = null;
    
    CommandLineParameters cmdLine = new CommandLineParameters(args);
    args = cmdLine.getRemainArgs();

    // invalidUsage() always throws, so every call to it below ends parsing.
    if (args == null)
      invalidUsage();
    
    // i indexes the next argument and j counts the arguments still left. An option with a value
    // first decrements j to make sure a value follows, then again after consuming it. Example:
    // ["-s","a.xsd"] starts with j=2, the check leaves j=1, and after the value j=0 and i=2, so
    // the loop ends.
    for (int i = 0, j = args.length; j > 0; ) {
      if (args[i].equals("-s")) {
        if (--j <= 0)
          invalidUsage();
        xsdURI = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-o")) {
        if (--j <= 0)
          invalidUsage();
        orgName = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-v")) {
        if (--j <= 0)
          invalidUsage();
        userVersion = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-name")) {
        if (--j <= 0)
          invalidUsage();
        schemaName = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-attach")) {
        if (--j <= 0)
          invalidUsage();
        attachSchemaId = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-accessuser")) {
        if (--j <= 0)
          invalidUsage();
        xsdAccessUser = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-accesspassword")) {
        if (--j <= 0)
          invalidUsage();
        xsdAccessPassword = args[++i];
        --j; ++i;
      }
      else if (args[i].equals("-noover") || args[i].equals("-reuse")) {
        // mode is passed to WsdlImportFileTable. When both -reuse and -newversion are given, the
        // option that comes later sets the final value.
        mode = 2;
        --j; ++i;
      }
      else if (args[i].equals("-newversion")) {
        createVersion = true;
        mode = 1;
        if (--j <= 0) invalidUsage();
        String versionOption = args[++i];
        // Only "current" or "all" is accepted. "current" leaves mode at 1 and "all" changes it to
        // 3.
        if (!versionOption.equals("current") && !versionOption.equals("all"))
          invalidUsage();
        if (versionOption.equals("all"))
          mode = 3;
        --j; ++i;
      }
      else if (args[i].equals("-help") || args[i].equals("-usage")) {
        // Help returns before the -s check, so "-help" works without a schema. It only works if no
        // invalid argument comes before it.
        printExtendedUsage();
        return;
      }
      else
        invalidUsage();
    }

    if (xsdURI == null)
      invalidUsage();

    String dbURL = cmdLine.getDbURL();
    // The WebDAV base is derived from the database URL, e.g. <dbURL> becomes
    // <dbURL>/ino:dav/ino:dav.
    String webdavBase = dbURL + "/ino:dav/ino:dav";

    //make a relative file name absolute
    if (!WebServiceFileUtils.isAbsolutePath(xsdURI)) {
      File xsdFile = new File(xsdURI);
      xsdURI = xsdFile.getAbsolutePath();
    }

    //------ display parms
    System.out.println("\n-------------------------------------------------------------------------------");
    System.out.println(" Register schema at ["   + xsdURI + "]");
    System.out.println(" SyneNia: " + dbURL);
    if (orgName          != null) System.out.println(" Option: Organization: " + orgName);
    if (userVersion      != null) System.out.println(" Option: UserVersion: " + userVersion);
    if (attachSchemaId   != null) System.out.println(" Option: Attach to: " + attachSchemaId);
    if (createVersion)            System.out.println(" Option: Create new version");
    if (xsdAccessUser    != null) System.out.println(" Option: xsd access user: " + xsdAccessUser);
    System.out.println("-------------------------------------------------------------------------------\n");
    //------

    JAXRAccessor jaxr = new JAXRAccessor(dbURL, cmdLine.getUser(), cmdLine.getPassword());
    WsdlImportFileTable wsdlImportFileTable = new WsdlImportFileTable(jaxr, mode);
    
    try {
      SchemaImporter imp = new SchemaImporter(xsdURI, jaxr, webdavBase, wsdlImportFileTable);
      setOrganization(jaxr, imp, orgName);
      imp.setUserVersion(userVersion);
      imp.setCreateVersion(createVersion);
      imp.setSchemaName(schemaName);
      imp.setAttachSchemaId(attachSchemaId);
      imp.setXsdAccessAuthentication(xsdAccessUser, xsdAccessPassword);
      imp.add();
    }
    catch(Exception e) {
      e.printStackTrace();
      System.out.println("Error: Exception during SchmemaImporter: " + e);
      throw e;
    }
    finally {
      // The connection is closed on success and on failure. The exception is rethrown after it has
      // been printed.
      jaxr.close();
    }
    
    System.out.println("Successful completion");
  }

  //-------------------------------------------------------------------------
/**
 * Helper method for orgName.
 * @param jaxr    JAXR connection used to look up an organization key
 * @param imp     importer to set the organization on
 * @param orgName organization key (starting with "uddi:") or name, nullable
 * @throws JAXRException
 */
  private static void setOrganization(JAXRAccessor jaxr, SchemaImporter imp, String orgName) throws JAXRException {
    if (orgName != null) {
      //Key or name?
      if (orgName.startsWith("uddi:")) {
        RegistryObject obj = jaxr.getQMgr().getRegistryObject(orgName);
        if (obj instanceof Organization)
          imp.setSubmittingOrganization((Organization)obj);
        else
          invalidUsage();
      }
      else {
        imp.setSubmittingOrganization(orgName);
      }
    }
  }

  //-------------------------------------------------------------------------
/**
 * Throws an IllegalArgumentException containing the short usage.
 */
  private static void invalidUsage() {
    StringBuilder sb = new StringBuilder(250);
    sb.append("usage:\n");
    sb.append("SchemaImporter -s <schema-file> [-help] [-accessuser <u>] [-accesspassword <p>]\n");
    sb.append("               [-o <organization>] [-v <user-version>] [-name <name>]\n");
    sb.append("               [-attach <id>] [-reuse] [-newversion <current|all>\n");
    sb.append("               ").append(CommandLineParameters.getShortUsage());
    
    // This always throws. Callers depend on that because they do not return after calling it.
    throw new IllegalArgumentException(sb.toString()); 
  }
  
  //-------------------------------------------------------------------------
/**
 * Prints an extended usage.
 */
  private static void printExtendedUsage() {
    PrintStream s = System.out;
    s.println("usage:");
    s.println("SchemaImporter -s <schema-file> [options]");
    s.println("options:");
    s.println("-s <schema-file>     Filename/URL of the schema file to be registered");
    s.println(CommandLineParameters.getUsage());
    s.println("");
    s.println("-accessuser <u>      User name for accessing the wsdl");
    s.println("-accesspassword <p>  Password for accessing the wsdl");
    s.println("-attach <id>         Attach the xsd to the existing service with the id");
    s.println("-name <name>         Display name of the schema object");
    s.println("-help                Display this screen");
    s.println("-newversion <option> Create a new version before import, option = [current|all]");
    s.println("-o <organization>    Organization of the Schema to be imported");
    s.println("-reuse               Reuse import files instead of overwriting them");
    s.println("-v <user-version>    User defined version for the schema object");
  }
}
