/*
 * Resolves a base WSDL and every document it imports into SAX InputSources for a WSDL reader,
 * opening each location as a URL with per-location credentials. For each import,
 * getImportInputSource first calls getExistingImportLocation, which parses the parent and uses the
 * shared WsdlImportFileTable and registry external links to keep the import location or replace it
 * with a present, reused or revectored one. That step may run a callback and return a restart
 * marker. locateImport then opens the stream, records the import in the table and retries through
 * a not-found callback. Opened URLAccess objects are kept for reuse of the same URL until close()
 * releases them.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.PrivilegedTarget;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.URLAccessFactory;
import com.synenia.jaxr.common.WebDAVExtlinkPath;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.webservice.WebServiceAbstractAnalyzer.UnusedWsdlImportFileTable;
import com.synenia.jaxr.webservice.WebServiceElinkReferences.NodeRefResult;
import com.synenia.jaxr.webservice.WebServiceRefNodeList.ReferenceInfo;
import com.synenia.jaxr.webservice.WsdlImportFileTable.ExistingWsdlTableEntry;
import com.synenia.jaxr.webservice.WsdlImportFileTable.ExpectingWsdlTableEntry;
import com.synenia.jaxr.webservice.WsdlImportFileTable.WsdlTableEntry;
import com.synenia.jaxr.xml.XMLFileCompare;
import com.zallador.synenia.commons.constants.StringConstants;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.wsdl.xml.WSDLLocator;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Implements javax.wsdl.xml.WSDLLocator. The protected, non-final hooks getParserParentStream,
 * getOriginalImportLocation, getLocationForExisting, getMatching and getUnreferenced can be
 * overridden to change how parents are read and imports matched.
 */
public class WebServiceWSDLLocator implements WSDLLocator 
{
    private static final Logger logger = Logger.getLogger(WebServiceWSDLLocator.class);
    /**
     * Read once when the class loads, so changing the log4j level at runtime does not switch these
     * debug messages on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private URL wsdlURL;
    /**
     * Normalised text of wsdlURL, empty after init. isRootParent compares parent locations to it
     * by exact string equality, so a parent counts as the root only when its text matches this
     * form.
     */
    private String wsdlURI;

    /**
     * Default credentials, used for the base document and for imports that have no table entry and
     * are not foreign HTTP.
     */
    private String userName;
    private String password;
    /**
     * Absolute URI of the import most recently opened; it stays the empty string until an open
     * succeeds and is not changed by failures.
     */
    private String importURI;

    /**
     * Converted import location of the current getImportInputSource call. The not-found callback
     * reads it, and it is cleared when locateImport hits a non-HTTP failure other than
     * FileNotFoundException.
     */
    private String origImportURI;
    /**
     * Namespace taken from the parent's matching import statement. It is reset to null on every
     * call and stays null when no statement matched or the table is unused.
     */
    private String origImportNamespace;
    /**
     * Set only after a FileNotFoundException, from the table's revector origin, and handed to the
     * not-found callback.
     */
    private String origImportLocation;
    
    /**
     * Set before the stream is opened, so it names the last attempted location even when opening
     * fails.
     */
    private String latestAccessURI;
    /**
     * Location and credentials of the parent last parsed by parseParent. It starts as an empty
     * FileAccess, so locateImport can read it before any parent has been parsed.
     */
    private FileAccess parentFileAccess;
    /**
     * Holds the last failure or the pending callback exception. Only init resets it, so a later
     * success leaves an earlier value in place.
     */
    private Exception fileAccessException;
    /**
     * When true, an import that cannot be located yields an empty XML Schema document instead of
     * null.
     */
    private boolean grantNotFound;    
    
    /**
     * getStreamFromURL adds each URLAccess it opens, findOpenConnection searches the list by URL
     * text, and close() closes every entry.
     */
    private List<URLAccess> openConnections; //open URLAccess-Object extracted of successful import
    
    /**
     * Never null after init, because setWsdlImportFileTable replaces null with an
     * UnusedWsdlImportFileTable. With that type, getExistingImportLocation skips every table and
     * registry lookup.
     */
    private WsdlImportFileTable wsdlImportFileTable;
    /**
     * Set only by the JAXR-connection constructor and used only when the table has no JAXR
     * accessor and a plain URLAccess is built.
     */
    private Properties sslProperties = null;    
    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////
    
    public WebServiceWSDLLocator(String wsdlURI, String userName, String password) 
        throws FileNotFoundException {
        // The delegated constructor runs init first, so setWsdlURL then replaces the empty URI. A
        // malformed path surfaces as FileNotFoundException.
        this(userName, password);
        setWsdlURL(wsdlURI);
    }    
    
    /**
     * The connection must be a SyneNiaConnection. JAXR failures are rethrown unchecked.
     */
    public WebServiceWSDLLocator(String wsdlURI, Connection jaxrConnection)
        throws FileNotFoundException {
        
        try {
            // Any other Connection type fails this cast with a ClassCastException, which the catch
            // below does not wrap.
            SyneNiaConnection csConnection = (SyneNiaConnection)jaxrConnection;
            JAXRAccessor jaxr = new JAXRAccessor(csConnection);
            // The accessor's user and password become the locator's default credentials.
            init(jaxr.getUser(), jaxr.getPassword());
            setWsdlURL(wsdlURI);
            sslProperties = csConnection.getSSLProperties();
        }
        catch (JAXRException e) {
            // Wraps JAXR failures unchecked, so callers see only FileNotFoundException as a
            // checked exception.
            throw new RuntimeException(e);
        }
    }
    /**
     * Leaves wsdlURL null and wsdlURI empty. A locator built this way can locate imports, but
     * getBaseInputSource fails and returns null until a URL is set.
     */
    public WebServiceWSDLLocator(String userName, String password) {
        init(userName, password);
        if (logDebug)
            logger.debug("WebServiceWSDLLocator: URI [" + wsdlURI + "], user [" + this.userName + "]");
    }
    
    /**
     * Resets all per-import state. The table is set last through the null-safe setter, so it
     * starts as an UnusedWsdlImportFileTable.
     */
    private final void init(String userName, String password) {
        wsdlURI = "";
        wsdlURL = null;
        this.userName = userName;
        this.password = password;
        
        importURI = "";
        origImportURI = null;
        origImportNamespace = null;
        origImportLocation = null;
        latestAccessURI = null;
        openConnections = new ArrayList<URLAccess>();
        // An empty FileAccess, so credential selection in locateImport has a parent to read before
        // any parent has been parsed.
        parentFileAccess = new FileAccess();
        fileAccessException = null;
  
        grantNotFound = false;
        setWsdlImportFileTable(null);
    }
 
    /**
     * Must be called before imports are located to enable table and registry handling. Passing
     * null turns that handling off again.
     */
    public final void setWsdlImportFileTable(WsdlImportFileTable wsdlImportFileTable) {
        this.wsdlImportFileTable = (wsdlImportFileTable != null) ?
                wsdlImportFileTable :
                new UnusedWsdlImportFileTable();
    }
    
    public WsdlImportFileTable getWsdlImportFileTable() {
        return wsdlImportFileTable;
    }

    private WebServiceElinkReferences getElinkReferences() {
        return getWsdlImportFileTable().getElinkReferences();
    }
    
    public Exception getFileAccessException() {
        return fileAccessException;
    }
    
    public void setGrantNotFound(boolean grantNotFound) {
        this.grantNotFound = grantNotFound;
    }
    
    protected void setFileAccessException(Exception fileAccessException) {
        this.fileAccessException = fileAccessException;
    }
 
    protected String getWsdlUserName() {
        return userName;
    }
    protected String getWsdlPassword() {
        return password;
    }

    /**
     * Returns null here. parseParent passes the result to the imports parser through
     * setParentStream.
     */
    protected InputStream getParserParentStream(String parentLocation) {
        return null;
    }
    
    /**
     * Returns a new empty collection here.
     */
    public WebServiceResourceCollection getUnreferenced() 
        throws Exception {
        return new WebServiceResourceCollection();
    }
    
    /**
     * Parses each parent location once. The first call stores all its import statements in the
     * table's parse list, and later calls read them from there. parentFileAccess is refreshed on
     * every call, including cache hits. Returns the statement for importLocation, or null when
     * none matches.
     */
    protected WebServiceImportStatementInfo parseParent(String parentLocation, String importLocation)
        throws Exception {
        parentFileAccess = getLocationAccess(parentLocation);
        WebServiceImportParseList prsList = wsdlImportFileTable.getImportParseList();
        Collection<WebServiceImportStatementInfo> importInfos = prsList.get(parentLocation);
        if (importInfos == null) {
            // LocationFileAccess swaps in the JAXR user and password when the parent is a WebDAV
            // address.
            LocationFileAccess lfa = new LocationFileAccess(wsdlImportFileTable, parentLocation, parentFileAccess.getUser(), parentFileAccess.getPassword());
            WebServiceAllImportsParser wPrs = new WebServiceAllImportsParser(wsdlImportFileTable.getJaxr(), parentLocation, lfa.getUser(), lfa.getPassword());
            wPrs.setParentStream(getParserParentStream(parentLocation));
            wPrs.parse();
            importInfos = wPrs.getImportInfos();
            prsList.add(parentLocation, importInfos);
            // Only the first service name is kept, and only when the parent is parsed for the
            // first time. initAndGetElink later uses it to initialise the root WSDL references.
            if (!wPrs.getServiceNames().isEmpty()) {
                String serviceName = wPrs.getServiceNames().iterator().next();
                wsdlImportFileTable.setServiceName(serviceName);
            }
        }
        // Lookup by exact string equality, so "types.xsd" and "./types.xsd" do not match and the
        // result is null.
        WebServiceImportStatementInfo importInfo = getInfoByLocation(importInfos, importLocation);
        return importInfo;
    }
    
    /**
     * Returns the first statement whose import location equals the given text, or null. An empty
     * collection gives null.
     */
    private WebServiceImportStatementInfo getInfoByLocation(Collection<WebServiceImportStatementInfo> importInfos, String importLocation) {
        for(WebServiceImportStatementInfo info: importInfos) {
            if (info.getImportLocation().equals(importLocation)) {
                return info;
            }
        }
        return null;
    }

 
    ///////////////////////////////////////////////////////////////////////////
    // Import Locator Methods
    ///////////////////////////////////////////////////////////////////////////
 
    /***
     * WSDLLocator Interface Method 
     */
    public InputSource getBaseInputSource() {
        InputSource inputSource = null;
        InputStream inStream = null;
        
        if (logDebug)
            logger.debug("getBaseInputSource: from file [" + getWsdlURI() + "]");
        
        try {
            // With a null wsdlURL, getStreamFromURL fails on url.toString(). The catch below turns
            // that into a null result.
            inStream = getStreamFromURL(wsdlURL, userName, password);
        }
        catch (Exception e) {
            logger.error("getBaseInputSource: failed with Exception: " + e);
            // Kept so the caller can tell why the reader received no input.
            setFileAccessException(e);
            return null;
        }
        
        inputSource = new InputSource(inStream);
        return inputSource;
    }

    /**
     * WSDLLocator Interface Method locate import by returning the input source
     * of the given loaction
     */
    public InputSource getImportInputSource(String parentLocation, String importLocation) {
        if (logDebug)
            logger.debug("getImportInputSource: start with importLocation: " + importLocation);
        // The converted form is the one stored in origImportURI and matched against parsed import
        // statements.
        importLocation = WebServiceWebDAVLocationUpdate.convertImportLocation(importLocation);
        origImportURI = importLocation;
        // Cleared per call; getExistingImportLocation fills it once the parent's statement is
        // found.
        origImportNamespace = null;
        
        WebServiceImportInfo importInfo = getExistingImportLocation(parentLocation, importLocation);
        // Null means a callback declined or was not available. grantNotFound does not apply in
        // this case.
        if (importInfo == null) {
            return null;
        }
        // A restart marker follows an accepted callback. The second lookup sees the entries that
        // the callback added to the table.
        if (importInfo.isRestart()) {
            // continue import handling after callback
            importInfo = getExistingImportLocation(parentLocation, importLocation);
        }
        InputSource is = locateImport(parentLocation, importInfo);
        // Fallback for a missing import: the reader gets a schema element with no content in place
        // of a null source.
        if (is == null && grantNotFound) {
            String initSchema = "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\"></schema>"; 
            is = new InputSource(new ByteArrayInputStream(initSchema.getBytes(StringConstants.CHARSET_UTF8)));
        }
        if (logDebug)
            logger.debug("getImportInputSource: end (" + is + ")");
        return is;
    }
 
    /**
     * Loops until an import opens or fails. Each pass resolves the current location against the
     * parent, picks credentials, opens the stream and records the import. A FileNotFoundException
     * asks the not-found callback, which may point importInfo at a revectored file for another
     * pass. Any other exception ends the loop with null.
     */
    protected InputSource locateImport(String parentLocation, WebServiceImportInfo importInfo) {
 
        WSDLCallbackHandler callbackHandler;
        while(true) {
            String importLocation = importInfo.getImportLocation();
            FileAccess presentFileAccess = importInfo.getPresentFileAccess();
            boolean isForeignHttp = false;
            
            if (logDebug)
                logger.debug("locateImport: with importLocation [" + importLocation
                        + "]\npresentFileAccess: " + presentFileAccess + "\nparentFileAccess: " + parentFileAccess);
            
            try {
                // Resolves the import location against the parent to an absolute URL.
                URL url = WebServiceFileUtils.getAbsoluteURL(parentLocation, importLocation);
                String absoluteUri = url.toString();
                latestAccessURI = absoluteUri;
                
                isForeignHttp = WebServiceFileUtils.isForeignHttp(absoluteUri);
                // Starts from the credentials of the table entry found for this import; the block
                // below replaces them when there is no entry.
                AccessCredentials credentials = new AccessCredentials(presentFileAccess);
                // With no present file from the table, a foreign HTTP import reuses the
                // credentials of its parent when both are on the same host, so a protected remote
                // WSDL can reach its sibling files. A foreign HTTP import on another host gets no
                // credentials. Any other import uses the locator's own user and password.
                if (presentFileAccess.getOrigFileURI() == null) {
                    if (isForeignHttp) {
                        if (isSameHost(url, parentFileAccess.getFileURI())) {
                            credentials = new AccessCredentials(parentFileAccess);
                        }
                        else {
                            credentials = new AccessCredentials(null, null);
                        }
                    }
                    else {
                        credentials = new AccessCredentials(userName, password);
                    }
                    
                }
    
                // A URL that is already open is served from its reusable stream.
                InputStream inStream = getStreamFromURL(url, credentials.getUser(), credentials.getPassword());
                // Updated only here, after the open succeeded.
                importURI = absoluteUri;
                InputSource inSource = new InputSource(inStream);

                if (logDebug)
                    logger.debug("locateImport: return with InputSource: " + inSource);
                // The absolute URI and the info object are recorded in the table's import list on
                // every successful open.
                importInfo.setAbsoluteImport(absoluteUri);
                wsdlImportFileTable.getImportInfoList().add(importInfo);
                // Only foreign HTTP imports that are not yet in the table by absolute URL get a
                // new entry, stored with the credentials actually used, so a second import of the
                // same URL adds no duplicate.
                if (wsdlImportFileTable.getEntryWithAbsURL(absoluteUri) == null && isForeignHttp) {
                    wsdlImportFileTable.addImportFileTable(importLocation, origImportNamespace, absoluteUri, credentials.getUser(), credentials.getPassword());
                }
                return inSource;
            } catch (FileNotFoundException fe) {
                setFileAccessException(fe);
                // check callback, trace revector
                origImportLocation = wsdlImportFileTable.getRevectorOrigLocation(parentLocation, importLocation);

                logger.error("locateImport: FileNotFound " + fe);
                callbackHandler = new WSDLCallbackHandler(wsdlImportFileTable);
                // True means handleNotFound pointed importInfo at a new revectored file, and the
                // loop retries with that location and its credentials.
                if (!callbackHandler.handleNotFound(importInfo)) {
                    return null;
                }
            }
            catch (Exception e) {
                // Foreign HTTP failures keep their own exception. Other failures are wrapped as
                // severe, and origImportURI is cleared so callers see no current import.
                if (isForeignHttp) {
                    setFileAccessException(e);
                }
                else {
                    setFileAccessException(new Exception("severe problem locating wsdl: "+e.toString()));
                    origImportURI = null;
                }
                logger.error("locateImport: Unexpected failure: " + e);
                return null;
            }
        }
    }
  
    /**
     * Decides where an import is read from. With an unused table it returns the location unchanged
     * with an empty namespace and import type 0. Otherwise a table entry, found through
     * getFileForRead, takes precedence; then, in reuse or interactive mode, registry external
     * links are searched. Returns null when a callback declines and an empty WebServiceImportInfo
     * as a restart marker when one accepts. Any exception is rethrown as
     * WebServiceLocatorException.
     */
    private WebServiceImportInfo getExistingImportLocation(String parentLocation, String importLocation) {
        String namespace = "";
        int importType = 0;
        FileAccess presentFileAccess = new FileAccess();
        
        if (!(wsdlImportFileTable instanceof UnusedWsdlImportFileTable)) {
            if (logDebug) {
                logger.debug("=== getExistingImportLocation: parentLocation [" + parentLocation
                    + "] importLocation [" + importLocation + "] rootParent: " + isRootParent(parentLocation)
                    + ", rootSchema: " + isRootSchemaImport(parentLocation) + " ===");
            }
            String presentFile;
 
            // Records the revector origin before matching, because getMatching compares entries
            // against it.
            initRevectorOrig(parentLocation, importLocation);
            
            try {
                // The hook returns null here, so the parent's statement is looked up by the
                // converted import location.
                String matchingLocation = getOriginalImportLocation();
                if (matchingLocation == null)
                    matchingLocation = importLocation;
                
                WebServiceImportStatementInfo importInfo = parseParent(parentLocation, matchingLocation);
                // When the parent has no statement for this location, the lookups are skipped and
                // the original location is returned with an empty namespace.
                if (importInfo != null) {
                    namespace = importInfo.getImportNamespace();
                    importType = importInfo.getImportType();
                    origImportNamespace = namespace;
                    if (logDebug) {
                        logger.debug("getExistingImportLocation: parsed namespace: [" + namespace
                                + "] importType: " + importType);
                        logger.debug("\n" + wsdlImportFileTable);
                    }
                    // A root parent registers itself as a revectored WSDL with the locator's
                    // credentials.
                    if (isRootParent(parentLocation)) {
                        wsdlImportFileTable.addRevectoredWsdl(parentLocation, importInfo.getTargetNamespace(), userName, password);
                    }
                    // Differs from importLocation only for a root schema import when the table
                    // knows the original schema filename; that case also creates the root schema
                    // revector entry.
                    String realImportLocation = getRealImportLocation(parentLocation, importLocation, namespace);
                    // A table entry takes precedence over any registry lookup; presentFile is null
                    // when no entry matched.
                    presentFileAccess = getFileForRead(parentLocation, importInfo.getTargetNamespace(), importLocation, namespace);
                    presentFile = presentFileAccess.getOrigFileURI();
                    
                    ImportElinkRetrieval importRetrieval = new ImportElinkRetrieval(importInfo, parentLocation, importLocation);
                    // The local name of the real location is the key for the registry and
                    // reference lookups below.
                    String localName = WebServiceFileUtils.getLocalFilename(realImportLocation);
                    importRetrieval.setImportLocalName(localName);
                    
                    
                    if (logDebug) {
                        logger.debug("getExistingImportLocation: check revectored with location [" + realImportLocation
                            + "]\n\t presentFile: " + presentFile + ", user: " + presentFileAccess.getUser());
                    }
                    // For import type 2 with no table entry, a registry lookup without namespace
                    // may find an include. The table is then searched again with the include's
                    // namespace.
                    if (presentFile == null && importType == 2) {
                        WebServiceRefNode includeNode = getPresentWebdavIncludeElink(importRetrieval, realImportLocation);
                        if (includeNode != null) {
                            String incNamespace = includeNode.getNamespace();
                            presentFileAccess = getFileForRead(parentLocation, importInfo.getTargetNamespace(), realImportLocation, incNamespace);
                            presentFile = presentFileAccess.getOrigFileURI();
                        }
                    }
                    if (presentFile != null) {
                        // A matching table entry redirects the import to its file, and no registry
                        // lookup follows.
                        importLocation = presentFile;
                    }
                    else {
                        // In overwrite mode without interactive handling, only a root parent
                        // initialises the link references. isAddExisting is false, so no existing
                        // entries are added and the location stays as given.
                        if (!isReuseOrInteractive()) {
                            if (isRootParent(parentLocation)) {
                                initAndGetElink(importRetrieval, false);
                            }
                        }
                        else {
                            if (logDebug)
                                logger.debug("getExistingImportLocation: noOverwrite, check WebDAV");
                            // In reuse or interactive mode, a link found in the registry is also
                            // recorded in the table as an existing entry. initAndGetElink may
                            // switch importRetrieval's parent to the base WebDAV path, and the
                            // include and reuse checks below see that path.
                            ExternalLink presentWebdavElink = initAndGetElink(importRetrieval, true);
                            if (logDebug)
                                logger.debug("getExistingImportLocation: presentWebdavElink: [" 
                                        + JAXRBasics.getJAXRObjectName(presentWebdavElink)
                                        + "] : " + presentWebdavElink);
                            // For import type 2, a namespace-less include found through the
                            // parent's registry object is used instead and recorded as an existing
                            // entry.
                            if (presentWebdavElink == null && importType == 2) { 
                                // check webdav include access
                                WebServiceRefNode includeNode = getPresentWebdavIncludeElink(importRetrieval, importLocation);
                                if (includeNode != null && includeNode.getNode().getExternalLink() != null) {
                                    presentWebdavElink = includeNode.getNode().getExternalLink();
                                    namespace = includeNode.getNamespace();
                                    addExistingWebdavEntry(parentLocation, importLocation, namespace, presentWebdavElink.getExternalURI());
                                }
                            }
                            // With nothing present in the registry, checkFileReuseOption may
                            // register the import as expected, for checkFileReuse to verify.
                            if (presentWebdavElink == null) {
                                checkFileReuseOption(importRetrieval, namespace);
                            }
                            if (presentWebdavElink != null) {
                                String presentWebdavURI = presentWebdavElink.getExternalURI();
                                // For a root schema import the location is not replaced. A table
                                // entry is added whose action follows the table flags in this
                                // order: create version, then reuse root schema, then overwrite.
                                if (isRootSchemaImport(parentLocation)) {
                                    // add reuse file
                                    String existingLocation = getLocationForExisting(parentLocation, importLocation, presentWebdavURI);
                                    
                                    WsdlTableEntry entry = wsdlImportFileTable.addExistingFileTable(importLocation, namespace, presentWebdavURI);
                                    setFileURL(entry, existingLocation);
                                    if (wsdlImportFileTable.isCreateVersion()) {
                                        entry.setFileAction(WsdlImportFileAction.CREATE_VERSION);
                                    }
                                    else if (wsdlImportFileTable.isReuseRootSchema()) {
                                        entry.setFileAction(WsdlImportFileAction.REUSE);
                                    }
                                    else {
                                        entry.setFileAction(WsdlImportFileAction.OVERWRITE);
                                    }
                                    getElinkReferences().initRootSchema(presentWebdavElink);
                                }
                                else if (wsdlImportFileTable.isNewVersionImports()) {
                                    // add new versioned file
                                    wsdlImportFileTable.setCreateVersion(presentWebdavURI);
                                }
                                else {
                                    // In interactive mode the callback is asked unless the parent
                                    // is being ignored or this URI was already handled or reused.
                                    if (isInteractiveHandling()) {
                                        // check reuse explicitly
                                        boolean parentIgnored = isParentIgnored(parentLocation);
                                        if (logDebug)
                                            logger.debug("getExistingImportLocation: check reusage handled, parentIgnored: " + parentIgnored
                                                    + ", reuse handled: " + wsdlImportFileTable.isReuseHandled(presentWebdavURI));
                                        if (!parentIgnored
                                            && !wsdlImportFileTable.isReuseHandled(presentWebdavURI)
                                            && !wsdlImportFileTable.isReusedURI(presentWebdavURI))
                                        {
                                            String parentName = getParentName(parentLocation);
                                            String parentNamespace = importInfo.getTargetNamespace();
                                            WSDLCallbackHandler callbackHandler = new WSDLCallbackHandler(wsdlImportFileTable);
                                            if (!callbackHandler.handleExists(presentWebdavElink, importLocation, localName, namespace, parentName, parentNamespace)) {
                                                // A declined callback ends the lookup with null, and
                                                // getImportInputSource returns null.
                                                return null;
                                            }
                                            if (logDebug)
                                                logger.debug("getExistingImportLocation: callback restart");
                                            // An empty info object is the restart marker that
                                            // getImportInputSource checks with isRestart.
                                            return new WebServiceImportInfo();
                                        }
                                    }
                                    // Without a callback, the import is read from the registry's
                                    // WebDAV URI.
                                    importLocation = presentWebdavURI;
                                }
                            }
                            else if (importRetrieval.getAmbiguousExternalLinks().size() > 1) {
                                // An ambiguous match triggers a callback only in interactive mode.
                                // Otherwise the location stays unchanged.
                                if (isInteractiveHandling()) {
                                    if (logDebug)
                                        logger.debug("getExistingImportLocation: ambiguous import, size = "
                                                + importRetrieval.getAmbiguousExternalLinks().size());
                                    // issue callback
                                    WSDLCallbackHandler callbackHandler = new WSDLCallbackHandler(wsdlImportFileTable);
                                    if (!callbackHandler.handleAmbiguity(importRetrieval, importLocation, namespace)) {
                                        return null;
                                    }
                                    if (logDebug)
                                        logger.debug("getExistingImportLocation: callback restart");
                                    return new WebServiceImportInfo();
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                logger.warn("getExistingImportLocation(): unepected exception: " + e);
                // Checked and unchecked failures, including those raised in callbacks, leave as
                // WebServiceLocatorException.
                throw new WebServiceLocatorException(e);
            }
        }

        if (logDebug) {
            logger.debug("getExistingImportLocation: end with return location [" + importLocation + "]");
        }
        return new WebServiceImportInfo(parentLocation, importLocation, namespace, importType, presentFileAccess);
    }
    
    /**
     * For a schema import, only the root parent sets the origin, to the import location. For a
     * WSDL import, every parent sets it to the parent location.
     */
    private void initRevectorOrig(String parentLocation, String importLocation) {
        if (wsdlImportFileTable.isSchemaImport()) {
            if (isRootSchemaImport(parentLocation)) {
                wsdlImportFileTable.initRevectorOrigLocation(importLocation);
            }
        }
        else {
            wsdlImportFileTable.initRevectorOrigLocation(parentLocation);
        }
    }
 
    /**
     * For a root WSDL parent, initialises the references from the parsed service name and may move
     * the retrieval's parent to the table's base WebDAV path. It then tries the reference lookup
     * and falls back to a namespace and name search in the registry. A link found by that search
     * initialises the references, as root schema or as nodes, unless root WSDL initialisation
     * already succeeded.
     */
    private ExternalLink initAndGetElink(ImportElinkRetrieval importRetrieval, boolean isAddExisting)
        throws Exception {
        boolean initDone = false;
        // Captured before setParentLocation below, so the root checks in this method still use the
        // parsed parent.
        String parentLocation = importRetrieval.getParentLocation();
        String parentNamespace = importRetrieval.getImportInfo().getTargetNamespace();
        String importLocation = importRetrieval.getImportLocation();
        
        // check for root objects and initialize wsdl/wsdl schema
        if (isRootParent(parentLocation) && !isRootSchemaImport(parentLocation)) {
            String serviceName = wsdlImportFileTable.getServiceName();
            if (serviceName != null) {
                initDone = getElinkReferences().initRootWsdl(serviceName, parentNamespace);
            }
            if (wsdlImportFileTable.getOrigBaseWebdavPath() != null) {
                // The change is made on the caller's retrieval object, so later uses of it see the
                // WebDAV base path.
                importRetrieval.setParentLocation(wsdlImportFileTable.getOrigBaseWebdavPath());
            }
        }

        String namespace = importRetrieval.getImportInfo().getImportNamespace();
        ExternalLink presentWebdavElink = getPresentReferenceElink(importRetrieval, isAddExisting);
        if (presentWebdavElink == null) {
            presentWebdavElink = getPresentWebdavElink(importRetrieval, namespace, importLocation, isAddExisting);
            if (presentWebdavElink != null && !initDone) {
                if (isRootSchemaImport(parentLocation)) {
                    getElinkReferences().initRootSchema(presentWebdavElink);
                }
                else {
                    getElinkReferences().setNodes(presentWebdavElink);
                }
            }
        }
        return presentWebdavElink;
    }
    
    /**
     * Builds the FileAccess to read an import from its matching table entry. Overwrite and
     * create-version entries, and entries that are not existing entries, give the entry's file URL
     * and credentials. A reuse entry with a new link gives that link's URI. Other existing entries
     * give the existing URL. Both of these last forms carry no credentials. With no entry the
     * result is an empty FileAccess.
     */
    public FileAccess getFileForRead(String parentLocation, String parentNamespace, String importLocation, String namespace)
        throws JAXRException {
        FileAccess fa = new FileAccess();
        WsdlTableEntry entry = getMatching(parentLocation, parentNamespace, importLocation, namespace);
        if (entry != null) {
            if (entry.getFileAction() == WsdlImportFileAction.OVERWRITE || entry.getFileAction() == WsdlImportFileAction.CREATE_VERSION
                    || !(entry instanceof ExistingWsdlTableEntry))
            {
                fa = new FileAccess(entry.getFileURL(), entry.getUser(), entry.getPassword());
            }
            else {
                ExistingWsdlTableEntry existingEntry = (ExistingWsdlTableEntry)entry;
                if (existingEntry.getFileAction() == WsdlImportFileAction.REUSE && existingEntry.getNewElink() != null) {
                    fa = new FileAccess(existingEntry.getNewElink().getExternalURI());
                }
                else {
                    fa = new FileAccess(existingEntry.getExistingURL());
                }
            }
        }
        if (logDebug) {
            logger.debug("getFileForRead(): " + fa);
        }
        return fa;
    }
 
    /**
     * Side effect: for a root schema import with a known original filename, it also creates the
     * root schema revector entry under the original local name.
     */
    private String getRealImportLocation(String parentLocation, String importLocation, String namespace) {
        String realImportLocation = importLocation;
        String origSchemaFilename = wsdlImportFileTable.getOriginalSchemaFilename();
        if (origSchemaFilename != null) {
            if (logDebug) {
                logger.debug("getRealImportLocation() with origSchemaFilename: " + origSchemaFilename);
            }
            String origLocalSchemaName = WebServiceFileUtils.getLocalFilename(origSchemaFilename);
            if (isRootSchemaImport(parentLocation)) {
                realImportLocation = origSchemaFilename;
                wsdlImportFileTable.getRootSchemaRevectorEntry().create(parentLocation, importLocation, origLocalSchemaName, namespace);
            }
            if (logDebug) {
                logger.debug("getRealImportLocation() realImportLocation: " + realImportLocation);
            }
        }
        return realImportLocation;
    }
    
    /**
     * Returns the root schema revector entry when the import's local filename equals that of the
     * original root schema; otherwise, or when no original is known, null.
     */
    private WsdlTableEntry getCyclicReferencedRootSchemaLocation(String importLocation, String namespace) {
        String origSchemaFilename = wsdlImportFileTable.getOriginalSchemaFilename();
        if (origSchemaFilename != null) {
            String origLocalSchemaName = WebServiceFileUtils.getLocalFilename(origSchemaFilename);
            if (origLocalSchemaName.equals(WebServiceFileUtils.getLocalFilename(importLocation))) {
                return wsdlImportFileTable.getRootSchemaRevectorEntry().getMatchingEntry(origLocalSchemaName, namespace);
            }
        }
        return null;
    }

    /**
     * A cyclic reference back to the root schema wins first. Among the table entries for this
     * location and namespace, an entry whose original location equals the current revector origin
     * ends the search at once. Entries without an original location match, but the last such match
     * is the one kept. Under a WebDAV parent, existing entries match only when their existing URL
     * equals the absolute import URL.
     */
    protected WsdlTableEntry getMatching(String parentLocation, String parentNamespace, String importLocation, String  namespace)
        throws JAXRException {

        WsdlTableEntry revectorRootSchema = getCyclicReferencedRootSchemaLocation(importLocation, namespace);
        if (revectorRootSchema != null) {
            if (logDebug)
                logger.debug("getMatching() revectorRootSchema matched: " + revectorRootSchema);
            return revectorRootSchema;
        }

        WsdlTableEntry retEntry = null;
        Collection<WsdlTableEntry> allMatchingEntries = wsdlImportFileTable.getEntries(importLocation, namespace);
        if (logDebug)
            logger.debug("getMatching() for import [" + importLocation + "] matching: " + allMatchingEntries.size());
        for(WsdlTableEntry entry: allMatchingEntries) {
            if (entry.getOriginalImportLocation() == null) {
                if (entry instanceof ExistingWsdlTableEntry && WebDAVFolderBasics.isWebDAVAddress(parentLocation)) {
                    try {
                        String entryWebdavURI = ((ExistingWsdlTableEntry)entry).getExistingURL();
                        String importWebdavURI = composeAbsoluteUrl(parentLocation, importLocation);
                        if (entryWebdavURI.equals(importWebdavURI)) {
                            retEntry = entry;
                        }
                    }
                    catch(MalformedURLException e) {
                        // A malformed URL is rethrown as JAXRException to fit the declared
                        // signature.
                        throw new JAXRException(e);
                    }
                }
                else {
                    retEntry = entry;
                }
            }
            else {
                String currOrig = wsdlImportFileTable.getRevectorOrigLocation(parentLocation, importLocation);
                if (currOrig != null && currOrig.equals(entry.getOriginalImportLocation())) {
                    retEntry = entry;
                    break;
                }
            }
        }
        if (logDebug)
            logger.debug("getMatching() entry: " + retEntry);
        
        return retEntry;
    }

    /**
     * Name precedence: the root schema revector name, then the local name of the table entry with
     * this absolute URL, then the location's own local filename.
     */
    protected String getParentName(String parentLocation) {
        String parentName = WebServiceFileUtils.getLocalFilename(parentLocation);
        String revectorName = wsdlImportFileTable.getRootSchemaRevectorEntry().getMatchingNameFromUrl(parentLocation);
        if (revectorName != null) {
            parentName = revectorName;
        }
        else {
            WsdlTableEntry absEntry = wsdlImportFileTable.getEntryWithAbsURL(parentLocation);
            if (absEntry != null) {
                parentName = absEntry.getLocalName();
            }
        }
        return parentName;
    }
 
    /**
     * A root parent gets an empty name and namespace, so references directly under the root are
     * keyed by empty strings.
     */
    protected ReferenceInfo getParentReferenceInfo(String parentLocation, String parentNamespace) {
        String parentName = getParentName(parentLocation);
        if (isRootParent(parentLocation)) {
            parentName = "";
            parentNamespace = "";
        }
        return new ReferenceInfo(parentName, parentNamespace);
    }
 
    /**
     * Returns null here, so the parsed statement is matched by the converted import location.
     */
    protected String getOriginalImportLocation() {
        return null;
    }

    protected boolean isRootSchemaImport(String parentLocation) {
        return (wsdlImportFileTable.isSchemaImport() && isRootParent(parentLocation));
    }
    
    /**
     * Exact string comparison with the normalised base URI.
     */
    protected boolean isRootParent(String parentLocation) {
        return parentLocation.equals(getWsdlURI());
    }
    
    /**
     * Table credentials for the location override the defaults field by field. For example, a
     * table entry with user "u" and a null password yields user "u" with the locator's password.
     */
    protected FileAccess getLocationAccess(String location) {
        String user = userName;
        String password = this.password;
        FileAccess parentAccess = wsdlImportFileTable.getFileAccess(location);
        if (parentAccess != null) {
            if (parentAccess.getUser() != null) {
                user = parentAccess.getUser();
            }
            if (parentAccess.getPassword() != null) {
                password = parentAccess.getPassword();
            }
        }
        parentAccess = new FileAccess(location, user, password);
        if (logDebug)
            logger.debug("getLocationAccess(): " + parentAccess);
        return parentAccess;
    }
    
    protected boolean isInteractiveHandling() {
        return WsdlImportParameters.isInteractiveHandling(wsdlImportFileTable);
    }
    
    /**
     * False only in overwrite mode without interactive handling. Either reuse mode or interactive
     * handling makes it true.
     */
    protected boolean isReuseOrInteractive() {
        return (!wsdlImportFileTable.isOverwriteImports() || isInteractiveHandling());
    }
    
    /**
     * A parent counts as ignored when its existing entry or, failing that, its reused entry is
     * marked as not updated by the table.
     */
    private boolean isParentIgnored(String parentLocation)
        throws JAXRException {
        WsdlTableEntry parentEntry = wsdlImportFileTable.getExistingUrlEntry(parentLocation);
        boolean parentIgnored = WsdlImportFileTable.isNotUpdated(parentEntry);
        if (!parentIgnored) {
            parentEntry = wsdlImportFileTable.getReusedUrlEntry(parentLocation);
            parentIgnored = WsdlImportFileTable.isNotUpdated(parentEntry);
        }
        if (logDebug)
            logger.debug("isParentIgnored(): " + parentIgnored + " for parent: " + parentLocation);
        return parentIgnored;
    }
    
    
    /**
     * Records a registry file as an existing entry. WebDAV targets take the JAXR credentials, or
     * empty strings without an accessor. Other targets go through setFileURL.
     */
    private void addExistingWebdavEntry(String parentLocation, String importLocation, String namespace, String webdavURI)
        throws MalformedURLException {
        if (logDebug)
            logger.debug("addExistingWebdavEntry(): [" + webdavURI + "]");
        String absoluteImportLocation = getLocationForExisting(parentLocation, importLocation, webdavURI);
        WsdlTableEntry entry = wsdlImportFileTable.addExisting(importLocation, namespace, webdavURI);
        if (WebDAVFolderBasics.isWebDAVAddress(absoluteImportLocation)) {
            JAXRAccessor jaxr = wsdlImportFileTable.getJaxr();
            entry.setFileURL(absoluteImportLocation,
                (jaxr != null) ? jaxr.getUser() : "",
                (jaxr != null) ? jaxr.getPassword() : "");
        }
        else {
            setFileURL(entry, absoluteImportLocation);
        }
    }
    
    /**
     * Only foreign HTTP paths carry the locator's credentials. Others are stored without
     * credentials.
     */
    private void setFileURL(WsdlTableEntry entry, String absolutePath) {
        if (WebServiceFileUtils.isForeignHttp(absolutePath)) {
            entry.setFileURL(absolutePath, userName, password);
        }
        else {
            entry.setFileURL(absolutePath);
        }
    }

    /**
     * Returns the existing URL of the existing entry whose normalised file URL equals location.
     * The last match wins, and the result is "" when none matches or the URL is null. Callers test
     * for this through its length.
     */
    private String getExistingWebdav(String location)
        throws MalformedURLException {
        String existingWebdav = "";
        Collection<ExistingWsdlTableEntry> webdavEntries = wsdlImportFileTable.getExisting();
        for(ExistingWsdlTableEntry webdavEntry: webdavEntries) {
            String fileUri = webdavEntry.getFileURL();
            if (fileUri != null) {
                fileUri = composeAbsoluteUrl(null, fileUri);
                if (fileUri.equals(location)) {
                    existingWebdav = webdavEntry.getExistingURL();
                    if (existingWebdav == null)
                        existingWebdav = "";
                }
            }
        }
        return existingWebdav;
    }
    
    /**
     * Searches the registry by namespace and local name. For a non-WebDAV parent with several
     * hits, all hits are stored as ambiguous and one is picked by path heuristics, which may yield
     * null. A link that is found is recorded as existing when isAddExisting is set.
     */
    protected ExternalLink getPresentWebdavElink(ImportElinkRetrieval importRetrieval, String namespace, String importLocation, boolean isAddExisting)
        throws Exception {
        
        String localName = importRetrieval.getImportLocalName();
        String parentLocation = importRetrieval.getParentLocation();
        WebServiceElinkLocator elinkLocator = new WebServiceElinkLocator(wsdlImportFileTable.getJaxr());
        ExternalLink elink = elinkLocator.determinePresentElink(namespace, localName);
        
        if (logDebug)
            logger.debug("getPresentWebdavElink(" + namespace + ", " + localName + "): " + elink);

        if (elink != null && !WebDAVFolderBasics.isWebDAVAddress(parentLocation)) {
            Collection<ExternalLink> allElinks = elinkLocator.getPresentElinks(namespace, localName);
            if (allElinks.size() > 1) {
                //ambiguous, multipleselectionpotential
                importRetrieval.setAmbiguousExternalLinks(allElinks);
                elink = getHeuristicElink(allElinks, importLocation);
            }
        }
        if (isAddExisting && elink != null) { 
            addExistingWebdavEntry(parentLocation, importLocation, namespace, elink.getExternalURI());
        }
        return elink;
    }

    /**
     * Returns the first link whose key forms "/key/localName" inside the import location. For
     * example, key "k1" and import ".../k1/types.xsd" give "/k1/types.xsd", which matches. A null
     * key never matches, and with no match the result is null.
     */
    private ExternalLink getHeuristicElink(Collection<ExternalLink> ambElinks, String importLocation)
        throws Exception {
        if (logDebug)
            logger.debug("getHeuristicElink() for location: " + importLocation);
        for(ExternalLink elink: ambElinks) {
            WebDAVExtlinkPath wep = new WebDAVExtlinkPath(elink);
            String key = wep.getAnyKey();
            String matchKey = "/" + key + "/" + WebServiceFileUtils.getLocalFilename(importLocation);
            if (key != null && importLocation.indexOf(matchKey) >= 0) {
                if (logDebug)
                    logger.debug("getHeuristicElink() elink matched: " + elink);
                return elink;
            }
        }
        return null;
    }
    
    /**
     * Tries the direct WebDAV link first. For other parents it looks in the references by local
     * name, namespace and parent; for import type 2 it retries with an empty namespace. A URI
     * already marked as reused is not recorded again as existing.
     */
    private ExternalLink getPresentReferenceElink(ImportElinkRetrieval importRetrieval, boolean isAddExisting)
        throws Exception {
            
        String namespace = importRetrieval.getImportInfo().getImportNamespace();
        String localName = importRetrieval.getImportLocalName();
        String parentLocation = importRetrieval.getParentLocation();
        String importLocation = importRetrieval.getImportLocation();
        ExternalLink elink = getWebdavElink(parentLocation, importLocation);
        
        if (elink == null) {
            ReferenceInfo parentReference = getParentReferenceInfo(parentLocation, importRetrieval.getParentNamespace());
            WebServiceWebDAVFileObject presentNode = getElinkReferences().get(localName, namespace, parentReference);
            if (presentNode == null) {
                if (importRetrieval.getImportInfo().getImportType() == 2) {
                    presentNode = getElinkReferences().get(localName, "", parentReference);
                }
                if (presentNode == null) {
                    return null;
                }
            }
            elink = presentNode.getExternalLink();
        }

        if (logDebug)
            logger.debug("getPresentReferenceElink(" + namespace + ", " + localName + "): " + elink);
        
        if (isAddExisting && elink != null && !wsdlImportFileTable.isReusedURI(elink.getExternalURI())) {
            addExistingWebdavEntry(parentLocation, importLocation, namespace, elink.getExternalURI());
        }
        return elink;
    }

    private ExternalLink getWebdavElink(String parentLocation, String importLocation) {
        ExternalLink elink = null;
        
        // Only WebDAV parents are handled here. The references are searched by absolute URI, then
        // the registry by relative WebDAV name. Errors are logged and give null.
        if (WebDAVFolderBasics.isWebDAVAddress(parentLocation)) {
            try {
                String importWebdavURI = WebServiceFileUtils.getAbsoluteURL(parentLocation, importLocation).toString();
                elink = getElinkReferences().getExternalLink(importWebdavURI);
                if (elink == null) {
                    String relativeURI = WebDAVFolderBasics.getRelativeWebDAVName(importWebdavURI);
                    elink = JAXRBasics.findExternalLink(wsdlImportFileTable.getQMgr(), relativeURI);
                }
            }
            catch (Exception e) {
                logger.error("getWebdavElink(): unexpected exception", e);
            }
        }
        if (logDebug)
            logger.debug("getWebdavElink(): " + elink);
        return elink;
    }
    
    /**
     * Ignores presentWebdavURI here and returns the absolute import URL.
     */
    protected String getLocationForExisting(String parentLocation, String importLocation, String presentWebdavURI)
        throws MalformedURLException {
        return composeAbsoluteUrl(parentLocation, importLocation);
    }
    
    /**
     * After a namespace-less search that records any hit as existing, falls back to the parent's
     * registry object when nothing was found and the parent has an existing WebDAV URL. It follows
     * the object's associations to XML Schema objects with the same local name and returns the
     * first, together with its namespace. Otherwise it returns null.
     */
    protected WebServiceRefNode getPresentWebdavIncludeElink(ImportElinkRetrieval importRetrieval, String importLocation)
        throws Exception {
        String localName = importRetrieval.getImportLocalName();
        String parentLocation = importRetrieval.getParentLocation();
        ExternalLink presentWebdavElink = getPresentWebdavElink(importRetrieval, "", importLocation, true);
        String parentWebdav = getExistingWebdav(parentLocation);
        if (presentWebdavElink == null && parentWebdav.length() > 0) {
            BusinessQueryManager qMgr = wsdlImportFileTable.getQMgr();
            String relativeWebdavpath = WebDAVFolderBasics.getRelativeWebDAVName(parentWebdav);
            ExternalLink parentElink = JAXRBasics.findExternalLink(qMgr, relativeWebdavpath);
            if (parentElink != null) {
                WebServiceWebDAVFileObject parentWfo = new WebServiceWebDAVFileObject(parentElink);
                RegistryObject topObject = parentWfo.getTopObject();
                Collection<Association> assocs = topObject.getAssociations();
                for(Association assoc: assocs) {
                    // Only associations whose type key equals this fixed id are followed.
                    if ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87".equals(assoc.getAssociationType().getKey().getId())) {
                        RegistryObject targetObj = PrivilegedTarget.getTargetObject(qMgr, assoc);
                        if (SchemaClassification.isXMLSchemaObject(qMgr, targetObj)) {
                            RegistryEntry schemaObj = (RegistryEntry)targetObj;
                            SchemaClassification sc = new SchemaClassification(wsdlImportFileTable.getJaxr());
                            String currentLocalName = sc.getLocalName(schemaObj);
                            if (localName.equals(currentLocalName)) {
                                WebServiceWebDAVFileObject childWfo = new WebServiceWebDAVFileObject(schemaObj);
                                String namespace = sc.getNamespace(schemaObj);
                                if (logDebug)
                                    logger.debug("getPresentWebdavIncludeElink(): return with elink: " + childWfo.getExternalLink() + ", namespace: " + namespace);
                                return new WebServiceRefNode(localName, namespace, childWfo);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Runs only in check-reuse mode, over entries that earlier import lookups added. Any
     * still-expected entry fails with the first one's name. Existing entries that are not set to
     * overwrite or create a version, whose file URL differs from the existing URL and is not
     * WebDAV, have their XML content compared, and the first difference throws.
     */
    void checkFileReuse()
        throws IOException {

        if (wsdlImportFileTable.isCheckReuse()) {
            MessageUtil mu = new MessageUtil(wsdlImportFileTable);
            Collection<ExpectingWsdlTableEntry> webdavExpecting = wsdlImportFileTable.getExpecting();
            if (!webdavExpecting.isEmpty()) {
                WsdlTableEntry entry = webdavExpecting.iterator().next();
                String msg = mu.getLocalizedMsg("INMJU_MISSING_IN_REP", entry.getLocalName());
                throw new WebServiceMismatchException(msg, 6);
            }
            Collection<ExistingWsdlTableEntry> webdavEntries = wsdlImportFileTable.getExisting();
            for(ExistingWsdlTableEntry entry: webdavEntries) {
                if (logDebug)
                    logger.debug("checkFileReuse: next entry to check: " + entry);
                if (!(entry.getFileAction().equals(WsdlImportFileAction.OVERWRITE) || entry.getFileAction().equals(WsdlImportFileAction.CREATE_VERSION))
                    && !entry.getAbsoluteFileURL().equals(entry.getExistingURL()) 
                    && !WebDAVFolderBasics.isWebDAVAddress(entry.getAbsoluteFileURL())) {
                    LocationFileAccess lfa = new LocationFileAccess(wsdlImportFileTable, entry.getAbsoluteFileURL(), userName, password);
                    XMLFileCompare xmlCmp = XMLFileCompare.getInstance(wsdlImportFileTable.getJaxr(), lfa);
                    if (!xmlCmp.equals(entry.getExistingURL())) {
                        String fn = entry.getImportLocation();
                        throw new WebServiceMismatchException(mu.getLocalizedMsg("INMJU_DIFF_CONTENT_DETECTED", fn, xmlCmp.getDifferenceInfo()), 6);
                    }
                }
            }
        }
    }
    
    /**
     * Only in check-reuse mode and for non-root parents: the parent itself is looked up in the
     * registry under its own local name and namespace. When found, the import's absolute location
     * is added as expected, for checkFileReuse to verify.
     */
    private void checkFileReuseOption(ImportElinkRetrieval importRetrieval, String namespace)
        throws Exception {
        String parentLocation = importRetrieval.getParentLocation();

        if (wsdlImportFileTable.isCheckReuse() && !isRootParent(parentLocation)) {
            WebServiceImportStatementInfo importInfo = importRetrieval.getImportInfo();
            String importLocation = importRetrieval.getImportLocation();
            String parentNamespace = importInfo.getTargetNamespace();
            String parentName = importRetrieval.getParentName();
            ImportElinkRetrieval incRetrieval = new ImportElinkRetrieval(importInfo, parentLocation, importLocation);
            incRetrieval.setImportLocalName(parentName);
            ExternalLink parent = getPresentWebdavElink(incRetrieval, parentNamespace, importLocation, true);

            if (parent != null) {
                String absoluteImportLocation = getLocationForExisting(parentLocation, importLocation, parent.getExternalURI());
                wsdlImportFileTable.addExpecting(absoluteImportLocation, namespace);
            }
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Info Methods
    ///////////////////////////////////////////////////////////////////////////
 
    public String getBaseURI() {
        // The same value as getWsdlURI, the normalised base URI.
        return getWsdlURI();
    }
    public String getWsdlURI() {
        return wsdlURI;
    }
    public String getLatestImportURI() {
        return importURI;
    }
    public String getOrigImportURI() {
        return origImportURI;
    }
    /**
     * Returns a new empty list here.
     */
    public Collection<RegistryObject> getDeniedObjects() {
        return new ArrayList<RegistryObject>();
    }

    public String getOrigImportNamespace() {
        return origImportNamespace;
    }

    public String getOrigImportLocation() {
        return origImportLocation;
    }

    public String getLatestAccessURI() {
        return latestAccessURI;
    }

    public boolean isFileLocation() {
        // False while no base URL is set.
        return (wsdlURL != null && WebDAVFolderBasics.isFileSytemProtocol(wsdlURL.getProtocol()));
    }
    
	///////////////////////////////////////////////////////////////////////////
	// Helper
	///////////////////////////////////////////////////////////////////////////
    private void setWsdlURL(String wsdlURI)
        throws FileNotFoundException {
        try {
            // A malformed path is rethrown as FileNotFoundException carrying the path, and wsdlURI
            // keeps the normalised URL text.
            wsdlURL = FileUtils.getURLFromPath(wsdlURI);
        }
        catch (MalformedURLException me) {
            throw new FileNotFoundException(wsdlURI);
        }
        this.wsdlURI = wsdlURL.toString();
        if (logDebug)
            logger.debug("setURL: URL [" + this.wsdlURI + "] from [" + wsdlURI + "]");
    }

    /**
     * Reuses the stream of an open connection for the same URL text when one is available.
     * Otherwise it opens a new URLAccess through the JAXR factory, or directly with the SSL
     * properties, and may replace the stream with a DTD-integrated copy. A found connection
     * without a reusable stream gets a second entry, and lookups keep returning the first.
     */
    private InputStream getStreamFromURL(URL url, String user, String password) 
        throws IOException {
        InputStream is = null;
        URLAccess ua = findOpenConnection(url.toString());
        if (logDebug)
            logger.debug("getStreamFromURL: located URL access: " + ua
                    + ", user: " + user);
        if (ua != null) {
            is = ua.getReusableInputStream();
        }
        if (is == null) {
            LocationFileAccess lfa = new LocationFileAccess(wsdlImportFileTable, url.toString(), user, password);
            JAXRAccessor jaxr = wsdlImportFileTable.getJaxr();
            if (jaxr != null) {
                ua = URLAccessFactory.getURLAccess(jaxr, url, lfa.getUser(), lfa.getPassword());
            }
            else {
                ua = new URLAccess(url, lfa.getUser(), lfa.getPassword(),sslProperties);
            }
            // HTTP resources are copied, as the reuse of open connections through
            // getReusableInputStream relies on.
            ua.setCopyHttpResource(true);
            is = ua.getInputStream();

            // check for needed DTD and let them integrate by WebServiceDTDHandling
              
            WebServiceDTDHandling dtdHandling = new WebServiceDTDHandling(ua); 
            if (dtdHandling.isDTDReferencePossible()) {
                is = dtdHandling.modifyXSDWithDTD();
            } 
            // Registered so close() releases it and later requests for the same URL reuse it.
            openConnections.add(ua);
        }
        if (logDebug)
            logger.debug("getStreamFromURL: stream: " + is);
        
        return is;
    }
    
    /**
     * First connection whose URL text equals the name exactly, or null.
     */
    private URLAccess findOpenConnection(String urlName) {
        for(URLAccess ua: openConnections) {
            if (ua.getURL().toString().equals(urlName)) {
                return ua;
            }
        }
        return null;
    }
    
    private static boolean isSameHost(URL url, String otherLocation) {
        if (otherLocation == null) {
            return false;
        }
        try {
            URL other = new URL(otherLocation);
            int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
            int otherPort = (other.getPort() == -1) ? other.getDefaultPort() : other.getPort();
            return url.getProtocol().equalsIgnoreCase(other.getProtocol())
                && url.getHost().equalsIgnoreCase(other.getHost())
                && port == otherPort;
        }
        catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Shared by the table matching, getExistingWebdav and getLocationForExisting, so all of them
     * compare URLs in the same absolute form.
     */
    static String composeAbsoluteUrl(String parentLocation, String importLocation)
        throws MalformedURLException {
 
        return WebServiceFileUtils.getAbsoluteURL(parentLocation, importLocation).toString();
    }

    /**
     * Closes every URLAccess opened by this locator. Call it once parsing has finished.
     */
    public void close() {
        if (logDebug)
            logger.debug("close() connection count: " + openConnections.size());
        for(URLAccess ua: openConnections) {
            ua.close();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // convenience classes
    ///////////////////////////////////////////////////////////////////////////
    
    
    static class LocationFileAccess 
    extends FileAccess {
 
        /**
         * May be null. Without a table or accessor, the given credentials are used unchanged.
         */
        private WsdlImportFileTable fileTable;
        public LocationFileAccess(WsdlImportFileTable fileTable, String uri, String user, String password) {
            super(uri, user, password);
            this.fileTable = fileTable;
        }
        
        /**
         * For WebDAV addresses the JAXR user replaces the given one whenever the table has an
         * accessor.
         */
        @Override
        public String getUser() {
            String user = super.getUser();
            if ((getJAXR() != null) 
                && WebDAVFolderBasics.isWebDAVAddress(getFileURI())) {
                user = getJAXR().getUser();
            }
            return user;
        }
        
        /**
         * Same rule as getUser: WebDAV addresses take the JAXR password.
         */
        public String getPassword() {
            String password = super.getPassword();
            if (getJAXR() != null 
                && WebDAVFolderBasics.isWebDAVAddress(getFileURI())) {
                password = getJAXR().getPassword();
            }
            return password;
        }
        private JAXRAccessor getJAXR() {
            JAXRAccessor jaxr = null;
            if (fileTable != null) {
                jaxr = fileTable.getJaxr();
            }
            return jaxr;
        }
        /**
         * Leaves the password out of the text.
         */
        public String toString() {
            return "uri: " + this.getFileURI() + ", user: " + this.getUser();
        }
    }

    /**
     * Holds the user and password read once at construction, so a later change to the source
     * FileAccess does not affect credentials already chosen.
     */
    static class AccessCredentials {
        private String user;
        private String password;
        
        AccessCredentials(String user, String password) {
            this.user = user;
            this.password = password;
        }
        
        AccessCredentials(FileAccess fileAccess) {
            this(fileAccess.getUser(), fileAccess.getPassword());
        }
        
        public String getUser() {
            return this.user;
        }
        
        public String getPassword() {
            return this.password;
        }
    }
    
    /**
     * Carries one import's lookup state between getExistingImportLocation and the link helpers,
     * including the ambiguous hits that handleAmbiguity reads.
     */
    static class ImportElinkRetrieval {
        private WebServiceImportStatementInfo importInfo;
        private String parentLocation;
        private String importLocation;
        private ExternalLink foundExternalLink;
        private Collection<ExternalLink> ambiguousExternalLinks;
        private String importLocalName;
        
        ImportElinkRetrieval(WebServiceImportStatementInfo importInfo, String parentLocation, String importLocation) {
            this.importInfo = importInfo;
            this.parentLocation = parentLocation;
            this.importLocation = importLocation;
            foundExternalLink = null;
            setImportLocalName(null);
            // The setters turn null into an empty list and an empty name, so callers can use
            // size() and equals() without null checks.
            setAmbiguousExternalLinks((Collection<ExternalLink>)null);
        }

        public ExternalLink getFoundExternalLink() {
            return foundExternalLink;
        }

        public void setFoundExternalLink(ExternalLink foundExternalLink) {
            this.foundExternalLink = foundExternalLink;
        }

        public Collection<ExternalLink> getAmbiguousExternalLinks() {
            return ambiguousExternalLinks;
        }

        public final void setAmbiguousExternalLinks(Collection<ExternalLink> ambiguousExternalLinks) {
            this.ambiguousExternalLinks = (ambiguousExternalLinks == null) ? new ArrayList<ExternalLink>() : ambiguousExternalLinks;
        }

        public WebServiceImportStatementInfo getImportInfo() {
            return importInfo;
        }

        public void setParentLocation(String parentLocation) {
            this.parentLocation = parentLocation;
        }

        public String getParentLocation() {
            return parentLocation;
        }

        /**
         * Derived from the current parent, so after setParentLocation it reflects the WebDAV base
         * path.
         */
        public String getParentName() {
            return WebServiceFileUtils.getLocalFilename(parentLocation);
        }

        public String getParentNamespace() {
            return importInfo.getTargetNamespace();
        }

        public String getImportLocation() {
            return importLocation;
        }

        public String getImportLocalName() {
            return importLocalName;
        }

        public final void setImportLocalName(String importLocalName) {
            this.importLocalName = (importLocalName == null) ? "" : importLocalName;
        }
    }
    
    /**
     * Inner class, so it reads and writes locator fields such as origImportURI and
     * fileAccessException. Each handler returns false when getParamsForCallback gives null.
     */
    class WSDLCallbackHandler
    extends WSDLCallbackHandlerBase {
        WSDLCallbackHandler(WsdlImportFileTable importFileTable) {
            super(importFileTable);
        }
        
        /**
         * Missing imports: lets the callback supply a revectored file.
         */
        public boolean handleNotFound(WebServiceImportInfo importInfo) {
            WsdlImportParameters wparams = getParamsForCallback();
            if (wparams != null) {
                WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(1, getOrigImportURI(), getOrigImportNamespace());
                callbackParameters.setOriginalImportLocation(origImportLocation);
                if (logDebug) {
                    logger.debug("handleNotFound(): create WSDLCallbackException(NOTFOUND) with:\n" + callbackParameters);
                }
                WSDLCallbackResult callbackResult = wparams.getLocatorCallback().handleFile(callbackParameters);
                FileAccess revectoredFile = callbackResult.getRevectoredFile();
                if (revectoredFile != null && wparams.getEntryWithAbsURL(revectoredFile.getFileURI()) == null) {
                    wparams.addRevectored(callbackParameters, revectoredFile.getFileURI(),
                            revectoredFile.getUser(), revectoredFile.getPassword(), callbackResult.getNewObjectname());
                    importInfo.setPresentFileAccess(revectoredFile);
                    importInfo.updateImportLocation(revectoredFile.getFileURI());
                    return true;
                }
            }
            return false;
        }
 
        /**
         * Reuse handling for an already present external link object.
         */
        public boolean handleExists(ExternalLink presentWebdavElink, String importLocation, String localName, String namespace, String parentName, String parentNamespace)
            throws JAXRException {
            WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(presentWebdavElink);
 
            NodeRefResult refResult = getElinkReferences().getNodeReference(wfo, parentName, parentNamespace);
    
            WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(2, importLocation, namespace);
            callbackParameters.setUsedObjectWebdavPath(presentWebdavElink.getExternalURI());
            callbackParameters.setDefaultUsedObject(refResult.getNode().getTopObject());
            callbackParameters.setUsedVersionObjects(refResult.getAllVersionObjects());
            
            getElinkReferences().addReplace(localName, namespace, wfo);
            setFileAccessException(new WSDLCallbackException(callbackParameters));
            if (logDebug)
                logger.debug("handleExists(): create WSDLCallbackException(REUSE) with:\n" + callbackParameters);
            WsdlImportParameters wparams = getParamsForCallback();
            if (wparams != null) {
                WSDLCallbackResult callbackResult = wparams.getLocatorCallback().handleFile(callbackParameters);
                FileAccess revectoredFile = callbackResult.getRevectoredFile();
                WSDLCallbackResult.ResultMode resultMode = callbackResult.getResultMode();
                if (resultMode.equals(WSDLCallbackResult.ResultMode.REUSE)) {
                    wparams.addReuseFileObject(callbackParameters, callbackResult.getReuseObject());
                }
                else if (resultMode.equals(WSDLCallbackResult.ResultMode.OVERWRITE)) {
                    wparams.addReuseFileOverwrite(callbackParameters, revectoredFile.getFileURI(), revectoredFile.getUser(), revectoredFile.getPassword());
                }
                else if (resultMode.equals(WSDLCallbackResult.ResultMode.CREATE_VERSION)) {
                    wparams.addReuseFileCreateVersion(callbackParameters, revectoredFile.getFileURI(), revectoredFile.getUser(), revectoredFile.getPassword());
                }
                return true;
            }
            return false;
        }
 
        /**
         * Lets the callback choose between ambiguous external links.
         */
        public boolean handleAmbiguity(ImportElinkRetrieval importRetrieval, String importLocation, String namespace)
            throws JAXRException {
            // The first link becomes the default choice, and the top objects of all links are
            // offered as the selection. Only a REUSE result counts as success.
            WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(2, importLocation, namespace);
            
            Collection<RegistryObject> ambObjects = new ArrayList<RegistryObject>();
            for(ExternalLink ambElink: importRetrieval.getAmbiguousExternalLinks()) {
                WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(getImportFileTable().getQMgr(), ambElink);
                if (ambObjects.isEmpty()) {
                    callbackParameters.setUsedObjectWebdavPath(ambElink.getExternalURI());
                    callbackParameters.setDefaultUsedObject(wfo.getTopObject());
                }
                ambObjects.add(wfo.getTopObject());
            }
            callbackParameters.setUsedVersionObjects(ambObjects);
            callbackParameters.setAmbiguousSelection(true);
            
            setFileAccessException(new WSDLCallbackException(callbackParameters));
            if (logDebug)
                logger.debug("getExistingImportLocation: ambiguous WSDLCallbackException generated: parameters: \n" + callbackParameters);
            WsdlImportParameters wparams = getParamsForCallback();
            if (wparams != null) {
                WSDLCallbackResult callbackResult = wparams.getLocatorCallback().handleFile(callbackParameters);
                WSDLCallbackResult.ResultMode resultMode = callbackResult.getResultMode();
                if (resultMode.equals(WSDLCallbackResult.ResultMode.REUSE)) {
                    wparams.addReuseFileObject(callbackParameters, callbackResult.getReuseObject());
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Attachment handling.
         */
        public boolean handleAttach(WSDLCallbackParameters callbackParameters)
            throws JAXRException {
            // Maps the callback result like handleExists, but records attachments. CREATE_VERSION
            // passes true to the attach call, and any result counts as success when parameters
            // exist.
            WsdlImportParameters wparams = getParamsForCallback();
            
            if (wparams != null) {
                WSDLCallbackResult callbackResult = wparams.getLocatorCallback().handleFile(callbackParameters);
                FileAccess revectoredFile = callbackResult.getRevectoredFile();
                WSDLCallbackResult.ResultMode resultMode = callbackResult.getResultMode();
                 
                if (resultMode.equals(WSDLCallbackResult.ResultMode.REUSE)) {
                    wparams.addReuseFileObject(callbackParameters, callbackResult.getReuseObject());
                }
                else if (resultMode.equals(WSDLCallbackResult.ResultMode.OVERWRITE)) {
                    wparams.addReuseFileAttach(callbackParameters, revectoredFile.getFileURI(),
                            null, revectoredFile.getUser(), revectoredFile.getPassword());
                }
                else if (resultMode.equals(WSDLCallbackResult.ResultMode.CREATE_VERSION)) {
                    wparams.addReuseFileAttach(callbackParameters, revectoredFile.getFileURI(),
                            null, true, revectoredFile.getUser(), revectoredFile.getPassword());
                }
                return true;
            }
            return false;
        }
    }
}
