/*
 * Copies a root WSDL file and the files it imports into a WebDAV store, then rewrites the import
 * locations inside each parent so they point to the stored copies. store and storeImports first
 * reset the per-run counters. They then give every entry of the shared webdavFileSet a target
 * WebDAV URI, by reusing an existing resource, an attachment or a registry external link, or by
 * computing a new name. Where requested they create registry versions and strip ports, and finally
 * write each pending URI once through the WebDAV locator. Written paths collect in createdFiles,
 * and the locator can later clean up or back out the run. Registry lookups and versioning go
 * through the JAXR accessor, and their results accumulate in one VersioningContext.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.common.TextWebDAVAccess;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.URLAccessFactory;
import com.synenia.jaxr.common.VersioningAccess;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.VersioningContext;
import com.synenia.jaxr.common.WebDAVExtlinkPath;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.message.MessageUtil;
import com.zallador.cst.util.base.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceWebDAVStore {
	private final static Logger logger = Logger
			.getLogger(WebServiceWebDAVStore.class);
	/**
	 * Read once when the class loads, so a later change of the log level does not switch debug
	 * output on or off for this class.
	 */
	private final static boolean logDebug = logger.isDebugEnabled();
/**
 * 	
 * root folder of WSDL files ("/projects/WSDL")
 */	
	public static final String WSDL_FOLDER = "/projects/WSDL";
	/**
	 * Because this is true, getNewLocationPath writes the relative WebDAV name into import
	 * locations instead of the absolute child URI.
	 */
	private static final boolean STORE_RELATIVE_WEBDAV_LOCATIONS = true;
	private JAXRAccessor jaxr; 
	private String webDAVBase;
	private FileAccess wsdlFileAccess;
	private String readAccessUser;
	private String readAccessPassword;
	private VersioningContext versionContext;
	private String folderStructure;
	private String masterUddiKey;
	private String copyWSDLPath;
	/**
	 * When true, setImportWebDAVFiles first tries numbered names beside the root WSDL before
	 * falling back to the normal folder layout.
	 */
	private boolean importFilesInOneFolder;

	private WebServiceWebDAVFolder webdavFolder;
	private WebServiceWebDAVFileSet webdavFileSet; 
	private WebServiceImportRefList importRefList; 
	/**
	 * Indexed by getFileTypeID, so that ID must be 0 or 1. The numbers carry over between files of
	 * the same type within one run, and initInternals zeroes them at the start of each store or
	 * storeImports.
	 */
	private int[] importFilecounter = new int[2]; 
	private Collection<WebServiceRefNode> presentNodes;
	/**
	 * Built lazily from presentNodes by getRefNodeList on first use; presentNodes set after that
	 * point are not added.
	 */
	private WebServiceRefNodeList refNodeList;
	/**
	 * Collects absolute paths from storeToWebDAV and from location updates; this class never
	 * clears it, so it grows across repeated store calls.
	 */
	private Collection<String> createdFiles;
	private IWebServiceWebDAVLocator webdavLocator;
	private boolean generateNamespaceInPath;
	private boolean removeAllPorts;
	
	/**
	 * constructor for wsdl file store.
	 * 
	 * @param jaxr JAXRAccessor
	 * @param webDAVBase
	 * @param wsdlFileAccess
	 * @param folder
	 * @throws Exception
	 */
	public WebServiceWebDAVStore(JAXRAccessor jaxr, String webDAVBase, FileAccess wsdlFileAccess, String folder) throws Exception{
		super();
		// Checked before any field is set. wsdlFileAccess must also be non-null, since its user
		// and password are read two lines further down.
		if(webDAVBase == null){
			throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, "INMJU_WSDL_NOPARA", "webdavBase"));			
		}
		this.jaxr = jaxr;
		this.webDAVBase = webDAVBase;
		this.wsdlFileAccess = wsdlFileAccess;
		// If the file access has no user, the read credentials stay null and getFileaccessUser
		// falls back to null unless a file overrides them.
		setReadAccessAuthentication(wsdlFileAccess.getUser(),wsdlFileAccess.getPassword());
		this.webdavFolder = new WebServiceWebDAVFolder(folder);
		createdFiles = new ArrayList<String>();
		refNodeList = null;
		setFolderStructure("");
		setMasterUddiKey(null);
		this.copyWSDLPath = null;
		setPresentNodes(null);
		setImportFilesInOneFolder(false);
		setWebdavFileSet(new WebServiceWebDAVFileSet());
		setImportRefList(new WebServiceImportRefList());
		setVersionContext(null);
		setGenerateNamespaceInPath(false);
		setRemoveAllPorts(false);
		initInternals();
		// Must come last because setWebdavLocator reads webDAVBase and wsdlFileAccess, which are
		// assigned above.
		setWebdavLocator(WebServiceSyneNiaWebDAV.getInstance(jaxr));
	}

	/**
	 * constructor for wsdl file store with user and password, without folder.
	 * Delegates to {@link #WebServiceWebDAVStore(JAXRAccessor, String, FileAccess, String)}.
	 * 
	 * @param jaxr
	 * @param webDAVBase
	 * @param user
	 * @param password
	 * @throws Exception
	 */
	public WebServiceWebDAVStore(JAXRAccessor jaxr, String webDAVBase, String user, String password) throws Exception{
		this(jaxr, webDAVBase, new FileAccess("", user, password), null);
	}

	/**
	 * generate Namespace in the path name of the webdav file structure.
	 * @param generateNamespaceInPath flag to generate the namespace.
	 */
	public final void setGenerateNamespaceInPath(boolean generateNamespaceInPath) {
		this.generateNamespaceInPath = generateNamespaceInPath;
	}

	/**
	 * set file structure for import management.
	 */
	public final void setWebdavFileSet(WebServiceWebDAVFileSet webdavFileSet) {
		this.webdavFileSet = webdavFileSet;
	}

	/**
	 * set list of references.
	 */
	public final void setImportRefList(WebServiceImportRefList importRefList) {
		this.importRefList = importRefList;
	}

	/**
	 * set present webservice model.
	 */
	public final void setPresentNodes(Collection<WebServiceRefNode> presentNodes) {
		// A null collection becomes an empty list, so getRefNodeList can add it without a null
		// check.
		this.presentNodes = presentNodes == null ? new ArrayList<WebServiceRefNode>() : presentNodes;
	}

/**	
 * sets authentication for access to HTTP server.
 * @param readAccessUser if null is specified authentication data will not be set.
 * @param readAccessPassword  
 */
	public final void setReadAccessAuthentication(String readAccessUser, String readAccessPassword){
		// A null user leaves both earlier values in place, including the password, even when a
		// non-null password is passed.
		if(readAccessUser != null){
			this.readAccessUser = readAccessUser;
			this.readAccessPassword = readAccessPassword;
		}
	}
	
	/**
	 * versioning context. May be null.
	 */
	public final void setVersionContext(VersioningContext versionContext) {
		// Null is replaced by a fresh context, so getVersionContext and getCreatedNewVersionss
		// never return or read null after construction.
		this.versionContext = versionContext != null ? versionContext : new VersioningContext(); 
	}
	
	/**
	 * get versioning context, newly created when setVersionContext gets parameter null.
	 * @see #getCreatedNewVersionss()
	 */
	public VersioningContext getVersionContext() {
		return versionContext;
	}
	
	/**
	 * removes all port definition in WSDL documents.
	 */
	public final void setRemoveAllPorts(boolean removeAllPorts) {
		this.removeAllPorts = removeAllPorts;
	}

	/**
	 * removes all port definition in WSDL document ?
	 */
	public boolean isRemoveAllPorts() {
		return removeAllPorts;
	}

	private WebServiceRefNodeList getRefNodeList() {
		// Created on first use so that presentNodes set after construction but before the first
		// placement are included.
		if(refNodeList == null){
			refNodeList = new WebServiceRefNodeList(jaxr);
			refNodeList.addNodes(presentNodes);
		}
		return refNodeList;
	}
	
	private void initInternals(){
		// Zeroing restarts numbered import names at _1 for each run; names already present in
		// WebDAV are still skipped by isFileExist.
		for (int i = 0; i < importFilecounter.length; i++) {
			importFilecounter[i] = 0;
		}
	}
	
	/**
	 * set locator for webdav to write file to and read files from WebDAV.
	 * @throws Exception
	 */
	private void setWebdavLocator(IWebServiceWebDAVLocator webdavLocator) throws Exception{
		this.webdavLocator = webdavLocator;
		// The locator gets the base and the credentials of wsdlFileAccess, not the separately
		// settable read-access credentials.
		this.webdavLocator.setWebDAVBase(webDAVBase);
		this.webdavLocator.setUser(this.wsdlFileAccess.getUser());
		this.webdavLocator.setPassword(this.wsdlFileAccess.getPassword());
	}

	String getOrigWsdlURL(){
		return wsdlFileAccess.getFileURI();
	}
	
	/**
	 * get all files created in webdav by this instance of WebServiceWebDAVStore.
	 * @return list of created files.
	 */
	public Collection<String> getCreatedFiles() {
		return createdFiles;
	}	

	/**
	 * get all files newly versioned during registering webservice.
	 * @return list of created new version objects.
	 * @see #getVersionContext()
	 */
	public Collection<RegistryObject> getCreatedNewVersionss() {
		return versionContext.getCreatedNewVersions();
	}	
	
	final void setFolderStructure(String folderStructure) {
		// Null is stored as an empty string so composeFolderStructure can combine it without a
		// null check.
		if (folderStructure == null) {
			this.folderStructure = "";
		} else {
			this.folderStructure = folderStructure;
		}
	}

	/**
	 * set UUID of the web service in UDDI.
	 * Used as folder under the folder structure for the wsdl file.
	 * @param masterUddiKey - may be null
	 * @see #setFolderStructure
	 * @see #setImportFilesInOneFolder
	 */
	public final void setMasterUddiKey(String masterUddiKey){
		this.masterUddiKey = masterUddiKey;
		if(this.masterUddiKey != null){
			// Normalized because composeFolderStructure uses the key as a folder name in the
			// WebDAV path.
			this.masterUddiKey = WebDAVFolderBasics.getNormalizedFilename(this.masterUddiKey);
		}
		
	}
	
	/**
	 * if set to true all import files are stored in the folder
	 * of the root wsdl file.
	 * @param importFilesInOneFolder
	 * @see #setMasterUddiKey
	 */
	final void setImportFilesInOneFolder(boolean importFilesInOneFolder) {
		this.importFilesInOneFolder = importFilesInOneFolder;
	}

	/**
	 * path of top wsdl file. Set by store().
	 * @return path
	 */
	String getCopyWSDLPath(){
		if(logDebug){
			logger.debug("getCopyWSDLPath: "+copyWSDLPath);
		}
		return copyWSDLPath;
	}

	/**
	 * stores the root wsdl file and its imports to the webdav file structure.
	 * @see #setFolderStructure(String)
	 * @see #setImportFilesInOneFolder(boolean)
	 * @see #setMasterUddiKey(String)
	 * @see #setReadAccessAuthentication(String, String)
	 * @param fileName
	 * @throws Exception All exceptions are passed through
	 */
	public void store(String fileName) throws Exception {
		initInternals();
		if(logDebug){
			logger.debug("store: ["+folderStructure+"] filename ["+fileName+"]");
			logger.debug(webdavFileSet.toString());
		}
		// Builds the relative target name of the root WSDL from the folder structure, the master
		// key and the WSDL extension.
		String relativeFileName = getRelativePathName(fileName);
		// The file set must already hold an entry keyed by the original WSDL URI; a null entry
		// fails in setWebdavURI.
		WebServiceWebDAVFile webdavFile = webdavFileSet.get(getOrigWsdlURL());
		// The root's URI is set first because setImportWebDAVFiles places numbered imports in the
		// root's folder.
		copyWSDLPath = setWebdavURI(webdavFile, relativeFileName);
		// All names and references are resolved before flushToWebDAV writes anything, so every
		// parent already knows its children's final locations.
		setImportWebDAVFiles(copyWSDLPath);
		flushToWebDAV();
		if(logDebug){
			logger.debug("store: full filename: ["+WebDAVFolderBasics.getRelativeWebDAVName(copyWSDLPath)+"]");
		}
	}

	protected String getRelativePathName(String fileName)
			throws JAXRException {
		// Example: with generateNamespaceInPath true, folderStructure "a" and masterUddiKey "K",
		// fileName "svc" is combined to roughly "a/K/svc" plus the WSDL extension; webdavFolder
		// then maps that to its relative file name.
		String relativePath = composeFolderStructure(fileName);
		String relativeFileName = webdavFolder.getRelativeFilename(relativePath);
		return relativeFileName;
	}

	protected boolean isWsdlURLToChange() {
		// Returns true here; subclasses can override it.
		return true;
	}

	/**
	 * stores all import files to webdav and changes references.
	 * The wsdl file itself is not written.
	 */
	void storeImports() throws Exception{
		initInternals();
		// Here the root keeps its current URI, which is used as the anchor for one-folder import
		// names.
		String wsdlURI = wsdlFileAccess.getFileURI();
		if(logDebug){
			logger.debug("storeImports: wsdl ["+wsdlURI+"]");
			logger.debug(webdavFileSet.toString());
		}
		WebServiceWebDAVFile webdavFile = webdavFileSet.get(getOrigWsdlURL());
		webdavFile.setWebdavURI(wsdlURI);
		// The root itself is marked not to be written; only its imports are placed, rewritten and
		// written.
		webdavFile.setIgnoreWebdavWrite();
		setImportWebDAVFiles(wsdlURI);
		
		flushToWebDAV();
		if(logDebug){
			logger.debug("storeImports: end");
		}
	}
	
	void cleanup(){
	  this.webdavLocator.cleanup();
	}
	
	/**
	 * deletes all created webdav files to backout imp process.
	 */
	void backoutFiles(){
		this.webdavLocator.backoutFiles();
	}
	
	private void setImportWebDAVFiles(String rootWsdlInWebDAV) throws Exception{
		if(logDebug){
			logger.debug("setImportWebDAVFiles: number of files to process: "+webdavFileSet.size()+", wsdl(webdav): "+rootWsdlInWebDAV);
		}
		Iterator<WebServiceWebDAVFile> iterImp = webdavFileSet.iterator();
		while (iterImp.hasNext()) {
			WebServiceWebDAVFile webdavFile = iterImp.next();
			if(logDebug){
				logger.debug("setImportWebDAVFiles: next webdavFile: "+webdavFile);
			}
			// Dummy WSDL entries are never written, and handleImportReferences also skips
			// rewriting their references.
			if(webdavFile instanceof WebServiceWebDAVWSDLFile
					&& ((WebServiceWebDAVWSDLFile)webdavFile).isDummyWsdl()){
				webdavFile.setIgnoreWebdavWrite();
			}
			// A file is placed only if it has no URL access yet and either has no buffer or an
			// empty WebDAV URI. When the buffer is non-null, getWebdavURI must not return null
			// here.
			if(webdavFile.getUrlAccess() == null &&
					(webdavFile.getFileBuffer() == null || webdavFile.getWebdavURI().length()<= 0)){
				String origImportURI = webdavFile.getOrigURI();
				// Turns the original location into URL form; a path that is not a valid URL is
				// kept unchanged.
				String importURI = getProtocolPath(origImportURI);
				String relativeFileName = null;
				
				//if schemas are to be stored in one folder 
				if(importFilesInOneFolder){
					int fileType = webdavFile.getFileTypeID();
					// Six tries at most: with a counter of c the loop uses c+1 through c+6. If all
					// six names exist, relativeFileName stays null and the normal naming below is
					// used.
					int maxAttempts = importFilecounter[fileType]+5;
					while(importFilecounter[fileType] <= maxAttempts){
						String localName = WebServiceFileUtils.getLocalFilename(rootWsdlInWebDAV);
						// Example: root ".../svc.wsdl", XSD type, counter 0 gives "svc_1.xsd" in
						// the root's folder; if that exists, "svc_2.xsd" is tried next.
						localName = changeLocalName(localName, webdavFile.getFileType(), ++importFilecounter[fileType]);
						relativeFileName = composeRelativeWebDAVName(rootWsdlInWebDAV, localName);
						if(logDebug){
							logger.debug("setImportWebDAVFiles: inOneFolder: "+relativeFileName);
						}
						if(!isFileExist(relativeFileName)){
							break;
						}else{
							relativeFileName = null;
						}
					}
				}
				if(relativeFileName == null){
					// Normal naming covers the cases where the one-folder mode is off or all of
					// its numbered names were taken.
					relativeFileName = getRelativeWebdavName(webdavFile);
				}
				if(logDebug){
					logger.debug("setImportWebDAVFiles: to file: "+relativeFileName+", importURI: "+importURI);
				}
				// A relative import location is resolved against the parent's directory so it can
				// be opened as a URL below.
				importURI = getAbsolutePath(importURI, webdavFile.getAbsoluteParentURI());
				// setWebdavURI may replace the computed name with an existing resource found in
				// the reference node list.
				setWebdavURI(webdavFile, relativeFileName);
				String revectoredFile = webdavFile.getRevectoredFile();
				if(logDebug){
					logger.debug("info from ImportActionTable: revectored: ["+revectoredFile+
							"] isToKeepInWebdav: "+webdavFile.isToKeepInWebdav()+
							", webdavLocated: "+webdavFile.isWebdavLocated()+
							", toBeOverwritten: "+webdavFile.isToBeOverwritten());
				}
				// After versioning, the content is read from the overwrite URL that the new
				// version set up.
				if(webdavFile.isToCreateNewVersion()){
					createNewVersion(webdavFile, revectoredFile);
					revectoredFile = webdavFile.getOverwriteFileUrl();
				}
				// A file to overwrite reads its source from the overwrite URL. A file kept in
				// WebDAV is pointed at the revectored URL, or at a reused external link URL when
				// one exists, then marked reused and excluded from writing.
				if(webdavFile.isToBeOverwritten()){
					revectoredFile = webdavFile.getOverwriteFileUrl();
				}else{
					if(webdavFile.isToKeepInWebdav()){
						if(webdavFile.getNewReusedElinkUrl() != null){
							revectoredFile = webdavFile.getNewReusedElinkUrl(); 
						}
						webdavFile.setWebdavURI(revectoredFile);
						webdavFile.setIgnoreWebdavWrite();
						webdavFile.setReused(true);
					}
				}
				// A revectored or overwrite location replaces the original import URI as the
				// source to read.
				if(revectoredFile != null){
					importURI = revectoredFile;
				}
				if(webdavFile.getFileBuffer() == null){
					URL url = FileUtils.getURLFromAnyPath(importURI);
					// Per-file override credentials win over the store's read-access credentials;
					// see getFileaccessUser.
					URLAccess ua = URLAccessFactory.getURLAccess(jaxr, url, getFileaccessUser(webdavFile), getFileaccessPassword(webdavFile));
					if(logDebug){
						logger.debug("setImportWebDAVFiles: URLAccess for input file: "+ua);
					}
					try{
						// If the schema can reference a DTD, it is modified for it before its URL
						// access is stored on the file.
						WebServiceDTDHandling dtdHandling = new WebServiceDTDHandling(ua);
						if(dtdHandling.isDTDReferencePossible()){
							dtdHandling.modifyXSDWithDTD();
						}
					}catch(FileNotFoundException fe){
						logger.warn("File not found at DTD: "+fe);
						String msg = MessageUtil.getLocalizedMsg(jaxr, "INMJU_WSDL_LOCATION_NS", webdavFile.getOrigURI(), webdavFile.getNamespace());
						throw new FileNotFoundException(msg);
					}
					webdavFile.setUrlAccess(ua);
				}
				// A file already in WebDAV that is not to be overwritten keeps its place and is
				// not written again.
				if(webdavFile.isWebdavLocated() && ! webdavFile.isToBeOverwritten()){
					webdavFile.setIgnoreWebdavWrite();
				}
			}
		}
		// Runs after every file has a WebDAV URI, because rewriting import references needs each
		// child's final location.
		checkPortRemoval();
		handleImportReferences();
	}
	
	protected void checkPortRemoval() throws Exception {
		if(logDebug){
			logger.debug("checkPortRemoval(): "+isRemoveAllPorts());
		}
		// Loads every WSDL entry into its buffer and replaces the buffer with a port-free copy,
		// including entries that are marked to be ignored for writing.
		if(isRemoveAllPorts()){
			Iterator<WebServiceWebDAVFile> it = webdavFileSet.iterator();
			while(it.hasNext()){
				WebServiceWebDAVFile webdavFile = it.next();
				if(logDebug){
					logger.debug("checkPortRemoval(): next wsdl file: "+webdavFile);
				}
				if(webdavFile instanceof WebServiceWebDAVWSDLFile){	
					webdavFile.putContentToBuffer();
					WebServiceWSDLUpdate wu = new WebServiceWSDLUpdate(webdavFile.getFileBuffer());
					StringBuffer wsdlWithoutPorts = wu.getWsdlWithoutPorts();
					webdavFile.setFileBuffer(wsdlWithoutPorts);
				}
			}
		}	
	}
		
	/**
	 * Precedence of names: an existing URL for a simple reuse; the current path of a root schema
	 * already on this WebDAV server; the attachment path; one unique external link with the same
	 * namespace and local name (only without an action entry); and finally a computed name. The
	 * result is always normalized.
	 */
	protected String getRelativeWebdavName(WebServiceWebDAVFile webdavFile) throws Exception{
		String localName = webdavFile.getLocalName();
		String namespace = webdavFile.getNamespace();
		String relativeFileName = null;
		if(logDebug){
			logger.debug("getRelativeWebdavName: origFilename: "+webdavFile.getOriginalFilename()+", realLocalName: "+localName);
		}
		//for reused simple import
		if(webdavFile.isSimpleReuse()){
			relativeFileName = WebDAVFolderBasics.getRelativeWebDAVName(webdavFile.getExistingWebdavURL());
		}else{
			if(isRootSchema(webdavFile)
					&&  WebDAVFolderBasics.isCurrentWebDAVAddress(this.webDAVBase, webdavFile.getAbsoluteFileURI())){
				relativeFileName = WebDAVFolderBasics.getRelativeWebDAVName(webdavFile.getAbsoluteFileURI());
			}else{
				relativeFileName = getRelativeNameForAttach(webdavFile, localName, namespace);
				if(webdavFile.getActionEntry() == null && relativeFileName == null){
					//elink with same namespace already exists
					WebServiceElinkLocator elinkLocator = new WebServiceElinkLocator(jaxr);
					ExternalLink elink = elinkLocator.determinePresentElink(namespace, localName);
					// Only an unambiguous match is reused; with zero or several present links the
					// name is computed below.
					if(elink != null && elinkLocator.getPresentElinks(namespace, localName).size() == 1){
						relativeFileName = WebDAVFolderBasics.getRelativeWebDAVName(elink.getExternalURI());
					}
				}
				if(relativeFileName == null){
					// WSDL and XSD files get a name that includes a registry object id; any other
					// type uses the namespace and local name only.
					if(webdavFile instanceof WebServiceWebDAVXSDFile || webdavFile instanceof WebServiceWebDAVWSDLFile){
							relativeFileName = calculateRelativeName(webdavFile);
					}else{
						relativeFileName = webdavFolder.getRelativeFilename(namespace, localName);
					}
				}
			}
		}
		if(logDebug){
			logger.debug("getRelativeWebdavName: "+relativeFileName);
		}
		relativeFileName = WebDAVFolderBasics.getNormalizedFilename(relativeFileName); 
		return relativeFileName;			
	}
	
	private String calculateRelativeName(WebServiceWebDAVFile webdavFile) throws Exception{
			// May create the resource object in the registry. Without one, masterUddiKey supplies
			// the id, so both can end up null.
			RegistryEntry resObj = webdavFile.getAndCreateResourceObject(jaxr.getLCMgr());
			String objectId = resObj == null ? masterUddiKey : resObj.getKey().getId(); 
			String localName = webdavFile.getLocalName();
			// The namespace becomes part of the path only when generateNamespaceInPath is set;
			// otherwise an empty namespace is passed.
			String namespace =  this.generateNamespaceInPath ? webdavFile.getNamespace() : ""; 
			String relativeFileName = webdavFolder.getRelativeFilename(namespace, localName, objectId);
			return relativeFileName;
	}

	protected boolean isRootSchema(WebServiceWebDAVFile webdavFile) {
		return webdavFile instanceof WebServiceWebDAVXSDFile &&
			((WebServiceWebDAVXSDFile)webdavFile).isRootSchema();
	}

	private String getRelativeNameForAttach(
			WebServiceWebDAVFile webdavFile, 
			String localName, 
			String namespace) throws JAXRException {
		
		String relativeFileName = null;
		// Applies only to an attached file whose attachment does not ask for a new version, and
		// that has no action entry or is to be overwritten; otherwise null is returned.
		if(webdavFile.isFileAttached() && !webdavFile.getAttach().isCreateVersion()
				&& (webdavFile.getActionEntry() == null || webdavFile.isToBeOverwritten())) {
			WebServiceAbstractAttach att = webdavFile.getAttach();
			if(logDebug){
				logger.debug("getRelativeWebdavName: attach case: "+att);
			}
			String attWebdavURI = att.getAttachedWebdavURI(); 
			if(attWebdavURI != null){
				relativeFileName = WebDAVFolderBasics.getRelativeWebDAVName(attWebdavURI);
				// The namespace must be non-null here. Example: attached path "a/OLD/x.xsd" with
				// usable old namespace "OLD" and new "NEW" becomes "a/NEW/x.xsd"; only the first
				// occurrence is replaced, and no match leaves the path as it is.
				if(!namespace.equals(att.getAttachNamespace())){
					String currNamespace = WebServiceWebDAVFolder.getUsableNamespace(att.getAttachNamespace());
					String newNamespace = WebServiceWebDAVFolder.getUsableNamespace(namespace);
					int off = relativeFileName.indexOf(currNamespace);
					if(off >= 0){
						String s1 = relativeFileName.substring(0, off);
						String s2 = relativeFileName.substring(off+currNamespace.length());
						relativeFileName = s1+newNamespace+s2;
					}
				}
				// Example: "a/NEW/x.xsd" with local name "y.xsd" is renamed to "a/NEW/y.xsd" in
				// the same folder.
				if(!WebServiceFileUtils.getLocalFilename(relativeFileName).equals(localName)){
					relativeFileName = PathnameUtils.changeNameInPath(relativeFileName, localName);
				}
			}
			if(logDebug){
				logger.debug("getRelativeWebdavName: attach relativePatg: "+relativeFileName);
			}
		}
		return relativeFileName;
	}

	private void createNewVersion(WebServiceWebDAVFile webdavFile, String webdavURI) throws JAXRException{
		CreateVersion webdavCreateVersion;
		// An attachment check comes before the type checks, so an attached WSDL or XSD is
		// versioned as an attachment. Other file types are rejected with IllegalArgumentException.
		if(webdavFile.isFileAttached()){
			webdavCreateVersion = new CreateVersionAttach(webdavFile, webdavURI);
		}else if(webdavFile instanceof WebServiceWebDAVWSDLFile){
			webdavCreateVersion = new CreateVersionAbstractService(webdavFile, webdavURI);
		}else if(webdavFile instanceof WebServiceWebDAVXSDFile){
			webdavCreateVersion = new CreateVersionSchema(webdavFile, webdavURI);
		}else{
			throw new IllegalArgumentException("");
		}	
		webdavCreateVersion.createVersion();
	}

	private String getFileaccessUser(WebServiceWebDAVFile webdavFile){
		// A file's own override user wins; otherwise the store's read-access user is used, which
		// may be null.
		return webdavFile.getOverwriteFileAccessUser() != null ? webdavFile.getOverwriteFileAccessUser() : readAccessUser;
	}
	
	private String getFileaccessPassword(WebServiceWebDAVFile webdavFile){
		return webdavFile.getOverwriteFileAccessPassword() != null ? webdavFile.getOverwriteFileAccessPassword() : readAccessPassword;
	}
	
	private String setWebdavURI(WebServiceWebDAVFile webdavFile, String relativeFileName) throws Exception {
		// For non-simple reuse, an existing resource recorded for this file in the reference node
		// list takes precedence over the name passed in.
		if(!webdavFile.isSimpleReuse()){
			String existingRelFileName = getRefNodeList().getExistingResource(webdavFile, importRefList);
			if(existingRelFileName != null){
				relativeFileName = existingRelFileName;
			}
		}
		// Returns the absolute URI, so callers such as store can keep it as the root's copy path.
		String fileName = FileUtil.combinePaths(webDAVBase, relativeFileName);
		webdavFile.setWebdavURI(fileName);
		return fileName;
	}
	
	
	
	private void flushToWebDAV() throws Exception{
		if(logDebug){
			logger.debug("flushToWebDAV: number of files: "+webdavFileSet.size());
		}
		// Keyed by WebDAV URI, so several entries sharing a URI are written once, and the later
		// entry replaces the earlier one. HashMap order means the write order is not defined.
		Map<String, WebServiceWebDAVFile> flushWebDAVFiles = new HashMap<String, WebServiceWebDAVFile>();
		Iterator iter = webdavFileSet.iterator();
		while (iter.hasNext()) {
			WebServiceWebDAVFile webdavFile = (WebServiceWebDAVFile) iter.next();		
			if(logDebug){
				logger.debug("  next webdavfile: "+webdavFile);
			}
			if (! webdavFile.isWritten()){
				flushWebDAVFiles.put(webdavFile.getWebdavURI(), webdavFile);
			}
		}
		if(logDebug){
			logger.debug("flushToWebDAV: number of files to flush: "+flushWebDAVFiles.size());
		}
		
		for (WebServiceWebDAVFile webdavFile : flushWebDAVFiles.values()) {
			// A URI that the file set already records as written is skipped even if this entry is
			// not marked written.
			if(!webdavFileSet.isWebDAVWritten(webdavFile.getWebdavURI())){
				storeToWebDAV(webdavFile);
				webdavFile.setWritten(true);
			}
		}
		// Streams of all entries are closed after writing, including those that were skipped; an
		// exception during writing skips this step.
		Iterator iterClean = webdavFileSet.iterator();
		while(iterClean.hasNext()){
			WebServiceWebDAVFile webdavFile = (WebServiceWebDAVFile) iterClean.next();
			webdavFile.closeStream();
		}
	}
	
	private void handleImportReferences() throws Exception {
		if(logDebug){
			logger.debug("handleImportReferences start: \n"+importRefList.toString());
		}
		// Groups references by their parent's WebDAV URI so each parent file is opened and
		// rewritten once with all its imports.
		HashMap <String, List > fileDescMap = new HashMap<String, List >();
		List <WebServiceImportRef> refList = importRefList;
		for (WebServiceImportRef impRef : refList) {
			if(logDebug){
				logger.debug("handleImportReferences: next parent: ["+impRef.getParent().getOrigURI()+"] ignore1: "+impRef.getParent().isToBeIgnored()+", ignore2: "+impRef.getParent().isToIgnoreNode());
			}
			// References whose parent is marked ignored are left out, so those parents keep their
			// original import locations.
			if(!impRef.getParent().isToBeIgnored() && !impRef.getParent().isToIgnoreNode()){	
				String parentURI = impRef.getParentWebdavURI();
				List importListOfparent = fileDescMap.get(parentURI);
				if(importListOfparent == null){
					importListOfparent = new ArrayList();
					importListOfparent.add(impRef);
					fileDescMap.put(parentURI, importListOfparent);
				}else{
					importListOfparent.add(impRef);
				}
			}
		}
		if(logDebug){
			logger.debug("handleImportReferences: number of different parent files: "+fileDescMap.size());
		}
		Iterator<List> iterFileDesc = fileDescMap.values().iterator();
		while(iterFileDesc.hasNext()){
			List importParentList = iterFileDesc.next();
			if(!importParentList.isEmpty()){
				// The first reference's parent stands for the whole group, since all entries share
				// the same parent WebDAV URI.
				WebServiceImportRef impRefParent = (WebServiceImportRef) importParentList.get(0);
				WebServiceWebDAVFile webdavFile = impRefParent.getParent();
				if(webdavFile instanceof WebServiceWebDAVWSDLFile
						&& ((WebServiceWebDAVWSDLFile)webdavFile).isDummyWsdl()){
					continue;
				}
				WebDAVLocationUpdate locationUpdate = new WebDAVLocationUpdate(webdavFile, importParentList);
				locationUpdate.update();
				// Location updates may create files of their own; those paths are added to this
				// store's created-file list.
				this.createdFiles.addAll(locationUpdate.getCreatedFiles());
			}
		}
		if(logDebug){
			logger.debug("handleImportReferences end");
		}
	}
	
	private String getProtocolPath(String path){
		try{
			// A malformed path is returned as given rather than failing, so plain relative paths
			// survive to getAbsolutePath.
			URL url = FileUtils.getURLFromPath(path);
			return url.toString();
		}catch(MalformedURLException me){
			return path;
		}
	}

	private String getAbsolutePath(String path, String parentURI){
		if(logDebug){
			logger.debug("getAbsolutePath() with: ["+path+"]");
		}
		// Only a path without a protocol prefix that is not absolute is changed. Example:
		// "types.xsd" with parent "file:/in/svc.wsdl" becomes "file:/in/types.xsd". A null parent
		// leaves the path as it is.
		if(!WebServiceFileUtils.isProtocolPrefix(path)){
			File file = new File(path);
			if(!file.isAbsolute() && parentURI != null){
				path = getDirectoryFilename(parentURI)+"/"+path;
				if(logDebug){
					logger.debug("getAbsolutePath: new absolute path ["+path+"]");
				}
			}
		}
		return path;
	}
	private String composeFolderStructure(String fileName) {
		// folderStructure is only used when generateNamespaceInPath is set; the master key is
		// added in either case.
		String relPath = this.generateNamespaceInPath ? folderStructure : "";
		if(masterUddiKey != null){
			relPath = FileUtil.combinePaths(relPath, masterUddiKey);	
		}
		fileName = FileUtil.combinePaths(PathnameUtils.cutPrefixSlash(relPath), fileName) + WebServiceWebDAVWSDLFile.getExtension();
		if (logDebug) {
			logger.debug("composeFolderStructure: [" + fileName + "]");
		}
		return fileName; 
	}
	
	/**
	 * store object to webdav.
	 * @param streamHandler
	 * @param relativePath
	 * @param getOnlyPath If true object is not stored - only the absolute path is returned.
	 * @return Absolute webdav path
	 * @throws Exception
	 */
	String storeToWebDAV(IWebServiceStreamHandler streamHandler, String relativePath, boolean getOnlyPath) throws Exception{
		if (logDebug) {
			logger.debug("storeToWebDAV: relative path: [" + relativePath +"], stream handler: "+streamHandler);	
		}
		// With getOnlyPath true nothing is written; the same absolute path is still computed, so
		// callers can learn a location in advance.
		if(!getOnlyPath){
			webdavLocator.store(streamHandler, relativePath);
		}
		String absolutePath = FileUtil.combinePaths(webDAVBase, relativePath);
		if(logDebug){
			logger.debug("storeToWebDAV: absolutePath ["+absolutePath+"]");
		}
		return absolutePath;
	}
	
	private void storeToWebDAV(WebServiceWebDAVFile webdavFile) throws Exception{
		String webDAVURI = webdavFile.getWebdavURI();	
		// The file acts as its own stream handler; its URI is reduced to a path relative to the
		// WebDAV base for the locator.
		String relativeWebDAVPath = WebDAVFolderBasics.getRelativeWebDAVName(webDAVURI);
		String absoluteWebDAVPath = storeToWebDAV(webdavFile, relativeWebDAVPath, false);
		//after a storing of object we had absolute path
		createdFiles.add(absoluteWebDAVPath);
	}
	
	private boolean isFileExist(String relativePath){
		boolean exist = false;
		if(logDebug){
			logger.debug("isFileExist: path ["+relativePath+"]");
		}
		try{
			// A connection error is logged and counted as not existing, so the numbered-name loop
			// accepts that name.
			exist = webdavLocator.exists(relativePath);
		}catch(Exception e){
			//catch connection exception
			logger.error("isFileExist: exception: "+e.getMessage());
		}
		if(logDebug){
			logger.debug("isFileExist: "+exist);
		}
		return exist;
	}

	void remove(String relativePathName) throws Exception{
		TextWebDAVAccess twa = new TextWebDAVAccess(jaxr);
		twa.removeAndCleanup(relativePathName);
	}
	
	private static String getDirectoryFilename(String absoluteFilename) {
		int posLastSlash = absoluteFilename.lastIndexOf('/');
		String dirFilename;
		// Example: "a/b/c.xsd" gives "a/b". A string without a slash, or whose only slash is at
		// index 0, is returned whole.
		if (posLastSlash > 0) {
			dirFilename = absoluteFilename.substring(0, posLastSlash);
		} else {
			dirFilename = absoluteFilename;
		}
		if (logDebug) {
			logger.debug("getDirectoryFilename: " + dirFilename);
		}
		return dirFilename;
	}

	private static String changeLocalName(String name, String extension, int number) {
		StringBuffer newName = new StringBuffer();
		int posExtension = name.lastIndexOf('.');
		// Example: ("svc.wsdl", "xsd", 2) gives "svc_2.xsd". Number 0 adds no suffix, and a name
		// whose only dot is at index 0 keeps that dot: ".x" becomes ".x_2.xsd".
		if(posExtension > 0){
			newName.append(name.substring(0, posExtension));
		}else{
			newName.append(name);
		}
		if(number > 0){
			newName.append('_');
			newName.append(number);
		}
		newName.append('.');
		newName.append(extension);
		if (logDebug) {
			logger.debug("changeLocalName: [" + newName + "]");
		}
		return newName.toString();	
	}

	private static String composeRelativeWebDAVName(String absoluteWebDAVName, String localName) {
		String relativePath = WebDAVFolderBasics.getRelativeWebDAVName(absoluteWebDAVName);
		int idx = relativePath.lastIndexOf('/');
		String name;
		// Example: relative "p/svc.wsdl" with "svc_1.xsd" gives "p/svc_1.xsd"; without a slash,
		// "svc.wsdl" gives "svc.wsdl/svc_1.xsd".
		if (idx >= 0) {
			name = relativePath.substring(0, idx + 1) + localName;
		} else {
			name = relativePath + "/" + localName;
		}
		if (logDebug) {
			logger.debug("composeRelativeWebDAVName: [" + name + "]");
		}
		return name;
	}
	
	/**
	 * Rewrites the import locations in one parent file, using the outer store's locator and the
	 * parent's group of import references.
	 */
	class WebDAVLocationUpdate extends WebServiceWebDAVLocationUpdate{
		private WebServiceWebDAVFile parentFile;
		private List importReferences;
		
		public WebDAVLocationUpdate(WebServiceWebDAVFile parentFile, List importReferences) {
			super(webdavLocator);
			this.parentFile = parentFile;
			this.importReferences = importReferences;
		}
		
		public void update() throws Exception{
			// When updateLocations reports true, the parent is marked written so flushToWebDAV
			// skips it.
			if(updateLocations()){
				parentFile.setWritten(true);
			}
		}

		@Override
		protected String getAbsoluteWebdavPath() {
			return parentFile.getWebdavURI();
		}

		@Override
		protected InputStream getInputStream() throws IOException {
			return parentFile.getStreamOfFileURL();
		}

		@Override
		protected String getNewLocationPath(String linkFileName) {
			if(logDebug){
				logger.debug("  getNewLocationPath: importRefs: "+importReferences.size());
			}
			Iterator iterChild = importReferences.iterator();
			while (iterChild.hasNext()) {
				WebServiceImportRef impRef = (WebServiceImportRef) iterChild.next();
				if(logDebug){
					logger.debug("  getNewLocationPath: next child: "+impRef);
				}
				// Compares the location text in the parent exactly with the recorded schema
				// location, and only the first matching reference is used. Null means keep the
				// link: no match, or a new location equal to the old one.
				if (linkFileName.equals(impRef.getSchemaLocation())) {
					String newLinkFile;
					newLinkFile = impRef.getChildWebdavURI();
					if (STORE_RELATIVE_WEBDAV_LOCATIONS){
						newLinkFile = impRef.getRelativeWebDAVName();
					}
					if (!linkFileName.equals(newLinkFile)) {
						return newLinkFile;
					}
					break;
				}
			}
			return null;
		}
	}
	
	/**
	 * common interface for versioning of attachments, schemas and abstract WSD.
	 *
	 */
	abstract class CreateVersion{
		private WebServiceWebDAVFile webdavFile;
		private String  webdavURI;
		
		protected abstract RegistryObject getAttachedTopObject(WebServiceWebDAVFileObject wo) throws JAXRException;

		protected abstract RegistryObject getAttachedObject() throws JAXRException;
		
		protected abstract void updateAfterVersioning() throws JAXRException;
		
		CreateVersion(WebServiceWebDAVFile webdavFile, String webdavURI) {
			this.webdavFile = webdavFile;
			this.webdavURI = webdavURI;
		}
		WebServiceWebDAVFile getWebdavFile() {
			return webdavFile;
		}
		String getWebdavURI() {
			return webdavURI;
		}
		void setWebavURI(String webdavURI) {
			this.webdavURI = webdavURI;
		}

		/**
		 * Change externallink URI (and possibly file system location)
		 * 
		 * @param newVersionTopObj
		 * @param newVersionElink
		 * @throws JAXRException
		 */
		protected void changeWebdavURI(RegistryObject newVersionTopObj, ExternalLink newVersionElink) throws JAXRException {
			webdavFile.changeWebdavURI(newVersionElink.getExternalURI());
		}
		void createVersion() throws JAXRException {
			//only for attach
			RegistryObject attachedObject = getAttachedObject();
			if(attachedObject == null){
				String relativeWebdavURI = WebDAVFolderBasics.getRelativeWebDAVName(webdavURI);
				ExternalLink elink = getElink(relativeWebdavURI);
				if(logDebug){
					logger.debug("CreateVersion: createVersion(): elink: "+elink);
				}
				// Without an external link there is nothing to version, so a localized
				// IllegalArgumentException names the URI.
				if(elink == null){
					String msgPara = "External link ("+webdavURI+")";
					throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(jaxr, "INMJU_WSDL_NOPARA", msgPara));
				}
				WebServiceWebDAVFileObject wo = new WebServiceWebDAVFileObject(elink, getWebdavFile());
				attachedObject = getAttachedTopObject(wo);
			}
			if(logDebug){
				logger.debug("CreateVersion: createVersion(): obj: "+attachedObject);
			}
			VersioningAdapter vad = new VersioningAdapter(jaxr.getQMgr());
			// Versioning starts from the highest existing version of the object, not necessarily
			// the one that was found.
			RegistryObject newVersionTopObj = vad.getMaxVersionObject(attachedObject);
			VersioningAccess vacc = new VersioningAccess(jaxr);
			// A Service is versioned with createServiceVersion; every other object type goes
			// through createVersion.
			if(attachedObject instanceof Service){
				vacc.createServiceVersion((Service)newVersionTopObj, getVersionContext());
			}else{
				vacc.createVersion(newVersionTopObj, getVersionContext());
			}
			//only if new version is created
			if(!getVersionContext().getCreatedNewVersions().isEmpty()){
				newVersionTopObj = vad.getMaxVersionObject(newVersionTopObj);
				WebServiceWebDAVFileObject newWo = new WebServiceWebDAVFileObject(newVersionTopObj, getWebdavFile());
				ExternalLink newVersionElink = newWo.getExternalLink();
				if(newVersionElink != null){
					// The file's URI follows the new version's external link when there is one;
					// the file is then marked to overwrite and tied to the new top object.
					changeWebdavURI(newVersionTopObj, newVersionElink);
				}
				getWebdavFile().setToOverwrite();
				getWebdavFile().setTopObject(newVersionTopObj);
				getWebdavFile().setVersionCreated(true);
				updateAfterVersioning();
			}
			if(logDebug){
				logger.debug("CreateVersion: createVersion(): new version: "+newVersionTopObj+"\nafter create version:"+getWebdavFile());
			}
		}
		private ExternalLink getElink(String relativeWebdavURI) throws JAXRException {
			ExternalLink elink = null;
			WebServiceAbstractAttach att = webdavFile.getAttach();
			// An attachment supplies its link directly; otherwise the registry is searched by the
			// relative WebDAV path.
			if(att != null){
				WebServiceWebDAVFileObject wfo = att.getAttachObject();
				elink = wfo.getExternalLink();
			}else{
				elink = JAXRBasics.findExternalLink(jaxr.getQMgr(), relativeWebdavURI);
			}
			return elink;
		}		
	}
	
	class CreateVersionAttach extends CreateVersion{
		CreateVersionAttach(WebServiceWebDAVFile webdavFile, String webdavURI) {
			super(webdavFile, webdavURI);
		}
	
		@Override
		protected RegistryObject getAttachedObject() throws JAXRException {
			// The attachment's URI fills in a missing URI. Only when neither exists is the
			// registry object fetched by attach id; in every other case null is returned so the
			// base class goes through the external link.
			if(getWebdavURI() == null){
				setWebavURI(getWebdavFile().getAttach().getAttachedWebdavURI());
				if(getWebdavURI() == null){
					return jaxr.getQMgr().getRegistryObject(getWebdavFile().getAttach().getAttachId());
				}
			}
			return null;
		}
		
		@Override
		protected RegistryObject getAttachedTopObject(WebServiceWebDAVFileObject wo) throws JAXRException{
			RegistryObject attachedObject = wo.getTopObject();
			return getWebdavFile().getAttach().getAttachTopObject(attachedObject);
		}
	
		@Override
		protected void updateAfterVersioning() throws JAXRException {
			getWebdavFile().getAttach().updateAfterVersioning();
		}

		@Override
		protected void changeWebdavURI(RegistryObject newVersionTopObj, ExternalLink newVersionElink)
				throws JAXRException {
			String currWebdavURI = getWebdavFile().getWebdavURI();
			// Rebuilds the path with the new version's key id after removing all ids from it, then
			// lets the base class apply the new link URI.
			String normalizedKey = newVersionTopObj.getKey().getId();
			WebDAVExtlinkPath wep = new WebDAVExtlinkPath(currWebdavURI, normalizedKey);
			wep.removeAllIDs();
			String newWebdavURI = wep.getPathWithID();
			if(logDebug){
				logger.debug("changeWebdavURI() attach: old: "+currWebdavURI+ ", new: "+newWebdavURI);
			}
			getWebdavFile().setWebdavURI(newWebdavURI);
			super.changeWebdavURI(newVersionTopObj, newVersionElink);
		}
	}
	
	class CreateVersionAbstractService extends CreateVersion{
		CreateVersionAbstractService(WebServiceWebDAVFile webdavFile, String webdavURI) {
			super(webdavFile, webdavURI);
		}
	
		@Override
		protected RegistryObject getAttachedObject() throws JAXRException {
			return null;
		}
		
		@Override
		protected RegistryObject getAttachedTopObject(WebServiceWebDAVFileObject wo) throws JAXRException{
			RegistryObject attachedObject = wo.getTopObject();
			//determine service instead of external link object
			ExternalLinkReferences eref = new ExternalLinkReferences();
			// The top object must be an ExternalLink. If exactly one service references it, that
			// service is versioned instead, which makes createVersion use createServiceVersion.
			Collection<Service> refServices = eref.getServiceReferencers((ExternalLink)attachedObject);
			if(refServices.size() == 1){
				attachedObject = refServices.iterator().next();
			}
			return attachedObject;
		}
		
		@Override
		protected void updateAfterVersioning() throws JAXRException {
			//not implemented now
		}
	}

	/**
	 * versioning of schemas
	 *
	 */
	class CreateVersionSchema extends CreateVersion{
		CreateVersionSchema(WebServiceWebDAVFile webdavFile, String webdavURI) {
			super(webdavFile, webdavURI);
		}
	
		@Override
		protected RegistryObject getAttachedObject() throws JAXRException {
			return null;
		}
		
		@Override
		protected RegistryObject getAttachedTopObject(WebServiceWebDAVFileObject wo) throws JAXRException{
			return wo.getTopObject();
			}
		
		protected void changeWebdavURI(RegistryObject newVersionTopObj, ExternalLink newVersionElink) throws JAXRException{
			// Same path rebuild as for attachments: ids are removed and the new version's key id
			// is put into the current WebDAV URI.
			WebDAVExtlinkPath wep = new WebDAVExtlinkPath(getWebdavFile().getWebdavURI(), newVersionTopObj.getKey().getId());
			wep.removeAllIDs();
			String newWebdavPath = wep.getPathWithID();
			getWebdavFile().setWebdavURI(newWebdavPath);
			if(logDebug){
				logger.debug("CreateVersion: createVersion(): set new webdavURI: "+newWebdavPath);
			}
			super.changeWebdavURI(newVersionTopObj, newVersionElink);
		}

		protected void updateAfterVersioning() throws JAXRException{
		}
	}
}
