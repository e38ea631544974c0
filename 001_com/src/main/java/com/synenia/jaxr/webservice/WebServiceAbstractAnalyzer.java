/*
 * Reads a root WSDL through a locator with the WSDL4J reader, then recursively follows its WSDL
 * imports and the schema imports and includes inside its types sections. Along the way it gathers
 * services, port types, a set of referenced files and the parent-to-child import references
 * between them. getWSDLDefinition drives the run: it parses, records the base URI and target
 * namespace, and registers the root file before following any import. It then resolves the import
 * file table against the collected files and hands extension elements to registered listeners.
 * Subclasses supply the file-URL state, service naming and how each file entry gets its content.
 * Parse failures become callback, invalid-file or WSDL exceptions, depending on what the locator
 * recorded.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.message.MessageUtil;
import com.zallador.util.messages.I18NString;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaReference;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the state of one analysis run. The constructors only store collaborators and reset
 * collections; all parsing happens in getWSDLDefinition, so the getters return empty or null data
 * until that has run.
 */
public abstract class WebServiceAbstractAnalyzer {
	
	private static final Logger logger = Logger.getLogger(WebServiceAbstractAnalyzer.class);
    /**
     * Read once when the class loads, so changing the logger level later does not switch the
     * guarded debug output on or off; the debug call in getBasicFilename is not guarded by this
     * flag.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

	private static final String LOCAL_HTTP = "http://localhost";
	protected static final String WSDL_BUFFER_USAGE = "";
	
	/**
	 * Starts empty and is replaced by the locator's base URI after parsing; getLocator uses
	 * whatever value setURI stored before the parse.
	 */
	private String wsdlURI = "";	// either file URI or webDAV address
	private String userName;
	private String password;
	private String targetNamespace;
	
	/**
	 * Every distinct named service from the root and imported WSDLs, kept once per QName in the
	 * order first met.
	 */
	private Collection<WebServiceWSDLServiceInfo> allServiceInfos; 		// all service elements inside the analyzed wsdl
	/**
	 * Null until getServiceInfos first builds it; after that the cached list is returned
	 * unchanged.
	 */
	private Collection<WebServiceWSDLServiceInfo> serviceInfos; 		// all service elements with ports
	private Collection<WebServicePortTypeInfo> portTypeInfos;
	private WebServiceWebDAVFileSet webdavFileSet;
	/**
	 * Parent-to-child edges between files; its contains check decides whether an import is walked
	 * again, which keeps the recursion finite.
	 */
	private WebServiceImportRefList importRefList;
	private WsdlImportFileTable wsdlImportFileTable;
	private List<IWSDLElementListener> wsdlElementListeners;
	
	/**
	 * Set when a new event-type schema entry is created in processSchemaReferences; if several are
	 * found, the last one wins.
	 */
	private String eventTypeName; /** The name of the EventType of an EventType schema */
	private Collection<RegistryObject> deniedObjects; /* List of always denied objects */
	private Collection<String> importNamespaceMessages; 
	private Locale locale;
	private WebServiceResourceCollection unreferenced;

	/*
	 * Determine whether filename denotes the buffer usage.
	 */
	public static final boolean isBufferUsage(String wsdlName) {
 		return WSDL_BUFFER_USAGE.equals(wsdlName);
	}

	/**
	 * Determine whether analyzer processed URL is a simple file URL.
	 */
	public abstract boolean isFileURL();

	/**
	 * Set status whether analyzed URL is a simple file URL.
	 */
	public abstract void setFileURL(boolean p_isFileURL);
	
	protected abstract void determineServiceName(Collection<Service> p_services);
	
	/**
	 * Set wsdl resource to be processed.
	 * 
	 * */
	protected abstract void setWsdlResource(WebServiceWebDAVWSDLFile p_rootWsdlInfo) throws IOException;

	protected abstract void setImportEntryContent(WebServiceWebDAVFile p_importFileInfo, String p_wsdlURI);

	/**
	 * For callers with explicit credentials. It creates a fresh file set and reference list, and
	 * leaves locale null, so processSchemaReferences throws an unlocalized message for an
	 * unloadable schema.
	 */
	WebServiceAbstractAnalyzer(List<IWSDLElementListener> p_wsdlElementListeners, String p_userName, String p_password, WsdlImportFileTable p_wsdlImportFileTable) 
						throws WSDLException,IOException {
		this.userName = p_userName;
		this.password = p_password;
		// A null table is replaced here, so later code can call table methods such as
		// isRemoveAllPorts without a null check.
		this.wsdlImportFileTable = p_wsdlImportFileTable != null ? p_wsdlImportFileTable : new UnusedWsdlImportFileTable();
		this.webdavFileSet = new WebServiceWebDAVFileSet();
		this.importRefList = new WebServiceImportRefList();
		this.wsdlElementListeners = p_wsdlElementListeners;
		this.locale = null;
		initInternals();
	}
	
	/**
	 * Files and references found are added to the caller's file set and reference list rather than
	 * to new ones; p_fileAccess is dereferenced at once and must not be null.
	 */
	WebServiceAbstractAnalyzer(FileAccess p_fileAccess, List<IWSDLElementListener> p_wsdlElementListeners, WsdlImportFileTable p_wsdlImportFileTable, WebServiceWebDAVFileSet p_fileSet,
								WebServiceImportRefList p_importRefList, Locale p_locale) throws WSDLException,IOException {
		this.userName = p_fileAccess.getUser();
		this.password = p_fileAccess.getPassword();
		this.wsdlImportFileTable = p_wsdlImportFileTable != null ? p_wsdlImportFileTable : new UnusedWsdlImportFileTable();
		this.webdavFileSet = p_fileSet;
		this.importRefList = p_importRefList;
		this.wsdlElementListeners = p_wsdlElementListeners;
		this.locale = p_locale;
		initInternals();
	}
	
	/**
	 * Resets only the per-run results; the file set and reference list are left as the constructor
	 * set them.
	 */
	private void initInternals() {
		this.allServiceInfos = new ArrayList<WebServiceWSDLServiceInfo>();
		this.portTypeInfos = new ArrayList<WebServicePortTypeInfo>();
		this.eventTypeName = null;
		this.serviceInfos = null;
		this.importNamespaceMessages = new ArrayList<String>();
		this.unreferenced = new WebServiceResourceCollection();
	}

	/**
	 * Raw collection of WSDL4J Service objects, built as a new list on each call.
	 */
	public final Collection getServices() { 
		return getServiceList(); 
	}
	
	protected Collection<Service> getServiceList() { 
		Collection<Service> services = new ArrayList<Service>();
		for (WebServiceWSDLServiceInfo info : allServiceInfos) {
			services.add(info.getWsdlService());
		}
		return services;
	}

	protected String getUserName() {
		return userName;
	}

	protected String getPassword() {
		return password;
	}
	
	/**
	 * Service infos consist of the services that have ports.
	 * If requested, all ports are removed, so no service is returned.
	 */
	public Collection<WebServiceWSDLServiceInfo> getServiceInfos() {
		// Computed once and cached, so services added after the first call are not reflected. When
		// the table asks to remove all ports, the list stays empty. Example: services A with 2
		// ports and B with 0 ports give [A].
		if (serviceInfos == null) {
			serviceInfos = new ArrayList<WebServiceWSDLServiceInfo>();
			if (!wsdlImportFileTable.isRemoveAllPorts()) {
				for (WebServiceWSDLServiceInfo serviceInfo : allServiceInfos) {
					if (serviceInfo.getPorts().size() > 0) {
						serviceInfos.add(serviceInfo);
					}
				}
			}
		} 
		return serviceInfos;
	}

	/**
	 * Get the list of services, which shall be written to the registry.
	 * 
	 * 
	 * */
	public Collection<WebServiceWSDLServiceInfo> getUpdateServiceInfos() {

		Collection<WebServiceWSDLServiceInfo> updateServiceInfo = new ArrayList<WebServiceWSDLServiceInfo>();
		// Keeps services not flagged as reused; that flag was set in addServices from the URI of
		// the WSDL where the service was first met.
		for (WebServiceWSDLServiceInfo serviceInfo : getServiceInfos()) {
			if (!serviceInfo.isReused()) {
				updateServiceInfo.add(serviceInfo);
			}
		}
		return updateServiceInfo;
	}
	
	/*
	 * True if no service has to be written to the registry.
	 * This may be the case even if services exist in a wsdl.
	 */
	public boolean isOnlyAbstractService() {
		// Also true when getServiceInfos is empty because all ports were removed, even if the WSDL
		// declares services.
		return getUpdateServiceInfos().isEmpty();
	}

	public Collection<String> getImportNamespaceMessages() {
		return importNamespaceMessages;
	}

	public final Collection getPortTypes() { 
		// Raw list of the WSDL4J PortType objects, rebuilt on every call.
		List portTypeList = new ArrayList();
		for (WebServicePortTypeInfo portTypeInfo : getPortTypeInfos()) {
			portTypeList.add(portTypeInfo.getPortType()); 
		}
		return portTypeList;
	}

	public final Collection<WebServicePortTypeInfo> getPortTypeInfos() { 
		return portTypeInfos; 
	}
	
	public final String getURI() {
		return this.wsdlURI;
	}

	protected void setURI(String wsdlURI) {
		if (logDebug) {
			logger.debug("setURI: " + wsdlURI); 
		}
		this.wsdlURI = wsdlURI;
	}
	
	public boolean isLocalAccess() {
		return isFileURL() || getURI().startsWith(LOCAL_HTTP) && WebDAVFolderBasics.getWebDAVBaseSplitPosition(getURI()) < 0;
	}

	public boolean isWebDAVURL(String webdavBase) {
		// A file URL never counts as a WebDAV address, whatever base is given.
		if (isFileURL()) {
			return false;
		} else {
			return WebDAVFolderBasics.isCurrentWebDAVAddress(webdavBase, getURI());
		}
	}
	
	public String getNamespaceForFolders() { 
		return WebDAVFolderBasics.getNamespaceForFolders(targetNamespace); 
	}

	public String getTargetNamespace() { 
		return targetNamespace; 
	}

	private void setTargetNamespace(Definition wsdl) {
		targetNamespace = wsdl.getTargetNamespace();
		// A missing target namespace becomes an empty string, so getNamespaceForFolders and the
		// root file entry never receive null.
		if (targetNamespace == null) {
			targetNamespace = "";
		}
	}

	/**
	 * The file info is named after the definition's QName local part, or an empty name when the
	 * definition has none, and carries the table's remove-all-ports setting.
	 */
	private WebServiceWSDLFileInfo getWsdlFileinfo(Definition wsdl, boolean root) {
		QName qn = wsdl.getQName();
		String name = (qn == null) ? "" : qn.getLocalPart();
		WebServiceWSDLFileInfo wsdlInfo = new WebServiceWSDLFileInfo(name, wsdl, wsdlImportFileTable.isRemoveAllPorts());
		wsdlInfo.setRoot(root);
		return wsdlInfo;
	}

	public WebServiceWebDAVFileSet getWebdavFileSet() {
		return webdavFileSet;
	}
	
	public WebServiceImportRefList getImportRefList() { 
		return importRefList; 
	}
	
	public WsdlImportFileTable getWsdlImportFileTable() {
		return wsdlImportFileTable;
	}
	
	public boolean isFullOverwriteMode() {
		// && binds tighter than ||: true when the table is null, or when imports are overwritten
		// and handling is not interactive.
		return this.wsdlImportFileTable == null ||
				wsdlImportFileTable.isOverwriteImports() &&
				!WsdlImportParameters.isInteractiveHandling(wsdlImportFileTable);
	}

	public String getEventTypeName() { 
		return eventTypeName; 
	}

	/*
	 * determine the basic file name from the given jaxr input name
   	 */
	String getBasicFilename(String useFilename) {
		// Example: "/tmp/orders.v2.wsdl" gives the last component "orders.v2.wsdl", cut at the
		// last dot to "orders.v2". For an HTTP URI whose last component is "Order?wsdl" the cut is
		// at the question mark, giving "Order". A slash at index 0 is ignored because the test is
		// > 0, so "/a.wsdl" gives "/a".
		String baseURI = (useFilename == null) ? getURI() : useFilename;
		int posLastSlash = baseURI.lastIndexOf('/'); 
		String lastComponent = baseURI;
		if (posLastSlash > 0) {
			lastComponent = baseURI.substring(posLastSlash + 1);
		}
		int posWsdlSeparator; 
		if (!WebServiceFileUtils.isHttp(baseURI) || lastComponent.lastIndexOf('?') < 0) {
			posWsdlSeparator = lastComponent.lastIndexOf('.'); 
		} else {
			posWsdlSeparator = lastComponent.lastIndexOf('?');
		}
		String fileName;
		if (posWsdlSeparator > 0) {
			fileName = lastComponent.substring(0, posWsdlSeparator);
		} else {
			fileName = lastComponent;
		}
		logger.debug("getBasicFilename: " + fileName);
		return fileName;
	}

	/**
	 * Analyze WSDL and fill elements with the entries found in the WSDL: services,
	 * ports, porttypes, imports.
	 */
	protected Definition getWSDLDefinition() throws WSDLException,IOException {
		// The run's order is fixed: the locator gets the table and the table initializes its root
		// reference before parsing, and the base data is set before any service, port type or file
		// is collected.
		if (logDebug) {
			logger.debug("getWSDLDefinition() start");
		}
		Definition wsdl = null;
		// getLocator picks the locator kind from the table; it is built from the current URI, so
		// setURI must be called before this method.
		WebServiceWSDLLocator locator = getLocator();
		locator.setWsdlImportFileTable(wsdlImportFileTable);
		if (wsdlImportFileTable != null) {
			wsdlImportFileTable.initRootElinkReference();
		}

		WSDLFactory wsdlFac = WSDLFactory.newInstance();
		WSDLReader wsdlReader = wsdlFac.newWSDLReader();
		// These features stop the parser from loading external DTDs and from expanding external
		// general and parameter entities while reading the WSDL.
		wsdlReader.setFeature("javax.wsdl.verbose", false);
		wsdlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); 
		wsdlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);  
		wsdlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// The reader resolves imports through the locator, which keeps the file-access
			// exception it met; the catch blocks below use that stored exception to choose what to
			// throw.
			wsdl = wsdlReader.readWSDL(locator);
		} catch (WSDLException we) {
			// The reader's WSDLException often only wraps the real failure. Callback and mismatch
			// exceptions are rethrown as they are, an ambiguity is wrapped with its text, and a
			// locator exception is replaced by its cause. The locator is closed before any of
			// these throws.
			Exception readerException = locator.getFileAccessException();
			locator.close();
			if (readerException instanceof WSDLCallbackException) {
				throw (WSDLCallbackException) readerException;
			} else if (readerException instanceof WebServiceMismatchException) {
				throw (WebServiceMismatchException) readerException;
			} else if (readerException instanceof WebServiceAmbiguityException) {
				String msg = readerException.toString();
				throw new WSDLException(WSDLException.OTHER_ERROR, msg, readerException);
			} else if (readerException instanceof WebServiceLocatorException) {
				Throwable carriedException = readerException.getCause();
				String msg = carriedException.toString();
				throw new WSDLException(WSDLException.OTHER_ERROR, msg, carriedException);
			} else {
				String origImportFile = locator.getOrigImportURI();
				logger.warn("getWSDLDefinition: exception: " + we.getMessage() +
						"\n\t origImportFile: [" + origImportFile + "] namespace [" + locator.getOrigImportNamespace() + "]" +
						"\nWsdlImportFileTable: " + wsdlImportFileTable);
				// Only a failure while resolving an import, with fault code OTHER_ERROR, becomes a
				// WSDLCallbackException of kind 1. It carries the import file, namespace, original
				// location, last accessed URI and the recorded error to the caller.
				if (origImportFile != null && we.getFaultCode().equals(WSDLException.OTHER_ERROR)) { 
					WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(1, origImportFile, locator.getOrigImportNamespace());  
					callbackParameters.setOriginalImportLocation(locator.getOrigImportLocation());
					callbackParameters.setImportPath(locator.getLatestAccessURI());	
					callbackParameters.setErrorReason(readerException);
					if (logDebug) {				
						logger.debug("getWSDLDefinition(): create WSDLCallbackException(NOTFOUND) with:\n" + callbackParameters);
					}
					throw new WSDLCallbackException(callbackParameters, we);
				} else if (readerException != null) {
					throw new IOException(we.getMessage() + " (" + readerException.getMessage() + ")");
				} else if (we.getFaultCode().equals(WSDLException.PARSER_ERROR)) {
					logContent(locator);
					MessageUtil mu = new MessageUtil(wsdlImportFileTable);  
					String msg = mu.getLocalizedMsg("INMJU_WSDL_INV_FILENAME", we.getMessage());
					throw new WSDLInvalidFileException(msg);
				} else {
					throw we;
				}
			}
		} catch (Exception e) {
			logger.error("unexpected exception from readWSDL: ", e);
			locator.close();
			if (e instanceof NullPointerException) {
				Exception readerException = locator.getFileAccessException();
				if (readerException instanceof WSDLCallbackException) {
					throw (WSDLCallbackException) readerException;
				}
				String origImportFile = locator.getOrigImportURI();
				if (origImportFile != null && !origImportFile.startsWith("http://")) {
					WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(1, origImportFile, locator.getOrigImportNamespace());
					callbackParameters.setOriginalImportLocation(locator.getOrigImportLocation());
					throw new WSDLCallbackException(callbackParameters, e);
				}
			}
			MessageUtil mu = new MessageUtil(wsdlImportFileTable);  
			String msg = mu.getLocalizedMsg("INMJU_WSDL_INTERN_WSDL4J", e.toString());
			throw new WSDLException(WSDLException.OTHER_ERROR, msg, e);
		}
		if (logDebug) {
			logger.debug("getWSDLDefinition() end of wsdl4j parsing");
		}
		try {
			// determine some basic wsdl data
			setURI(locator.getBaseURI());
			setTargetNamespace(wsdl);
			setFileURL(locator.isFileLocation());
			locator.checkFileReuse();
			addServices(wsdl, this.getURI());
			addPortTypes(wsdl, this.getURI());
			determineServiceName(getServiceList());
			// initialize base wsdl fileInfo
			WebServiceWebDAVWSDLFile wsdlFile = new WebServiceWebDAVWSDLFile(getURI(), this.targetNamespace);
			wsdlFile.setAbsoluteFileURI(getURI());
			setWsdlResource(wsdlFile);
			WebServiceWSDLFileInfo wsdlFileinfo = getWsdlFileinfo(wsdl, true);
			wsdlFile.setWsdlFileinfo(wsdlFileinfo);
			if (logDebug) {
				logger.debug("getWSDLDefinition() root wsdl file: " + wsdlFile);
			}
			webdavFileSet.add(wsdlFile);
			this.deniedObjects = locator.getDeniedObjects();
			/* Collect all referenced wsdls and schemas, propagate the import table */
			getWsdlImports(wsdl, getURI(), wsdlFile);
			getTypesImports(wsdl, getURI(), wsdlFile);
			propagateWsdlFileTable();
			setUnreferenced(locator);
			collectListenerElements(wsdl);
		} finally {
			locator.close();
		}
		if (logDebug) {
			logger.debug("getWSDLDefinition() data:");
			logger.debug(this.toString());
			logger.debug("getWSDLDefinition() end");
		}
		return wsdl;
	}

	/**
	 * A failure to obtain the unreferenced resources is swallowed and an empty collection is kept
	 * instead.
	 */
	private void setUnreferenced(WebServiceWSDLLocator locator) {
		try {
			unreferenced = locator.getUnreferenced();
		} catch (Exception e) {
			unreferenced = new WebServiceResourceCollection();
		}
	}
	
	public WebServiceResourceCollection getUnreferenced() {
		return unreferenced;
	}

	/*
	 * Returns a new locator depending on the locator usage mode (schema attach,
	 * interactive service attach, full analysis).
	 */
	protected WebServiceWSDLLocator getLocator() throws FileNotFoundException {
		// The schema-attach check comes first. A schema import with an attach schema id wins even
		// when an attach service id is also set. The attach-service locator needs both a service
		// id and interactive handling; anything else gets the plain locator.
		if (wsdlImportFileTable != null && wsdlImportFileTable.isSchemaImport() &&
			wsdlImportFileTable.getAttachSchemaId() != null) {
			return new WebServiceSchemaAttachImportLocator(getURI(), getUserName(), getPassword());
		} else if (wsdlImportFileTable != null && wsdlImportFileTable.getAttachServiceId() != null &&
				   WsdlImportParameters.isInteractiveHandling(wsdlImportFileTable)) {
			return new WebServiceAttachImportLocator(getURI(), getUserName(), getPassword());
		} else {
			return new WebServiceWSDLLocator(getURI(), getUserName(), getPassword());
		}
	}
	
	public Collection<RegistryObject> getDeniedObjects() {
		return deniedObjects;
	}
	
	/* Propagate the import table to the inner components. */
	private void propagateWsdlFileTable() throws WSDLException {
		if (logDebug) {
			logger.debug("propagateWsdlFileTable: number of files: " + webdavFileSet.size());
			logger.debug("WSDL_IMPORT_FILE_TABLE\n" + wsdlImportFileTable);
		}
		if (wsdlImportFileTable != null) {
			// Resolves the table's entries against the collected files, then copies the table's
			// original schema filename into the reference list.
			WebServiceWebDAVFileResolve webdavFileResolve = new WebServiceWebDAVFileResolve(wsdlImportFileTable, webdavFileSet);
			webdavFileResolve.resolveFileTable();
			this.importRefList.setOriginalSchemaFilename(wsdlImportFileTable.getOriginalSchemaFilename());
		}
	}

	/**
	 * Add all services found in the wsdl.
	 */
	@SuppressWarnings({"unchecked" })
	private void addServices(Definition wsdlDef, String p_wsdlURI) throws WSDLException {
		// An unnamed service aborts the whole analysis. A QName already seen in an earlier WSDL is
		// skipped, so the first occurrence wins, and setReused receives the URI of the WSDL where
		// it was first found.
		Map serviceMap = wsdlDef.getServices();
		if (logDebug) {
			logger.debug("addServices: number of services: " + serviceMap.size());
		}
		for (Iterator iter = serviceMap.values().iterator(); iter.hasNext();) {
			Service wsdlService = (Service) iter.next();
			if (wsdlService.getQName() == null) {
				MessageUtil mu = new MessageUtil(wsdlImportFileTable);  
				String msg = mu.getLocalizedMsg("INMJU_WSDL_NOSERVICENAME");
				throw new WSDLException(WSDLException.OTHER_ERROR, msg);
			}
			if (logDebug) {
				logger.debug("addServices: " + wsdlService.getQName().getLocalPart());
			}
			if (!isServicePresent(wsdlService)) {
				WebServiceWSDLServiceInfo wsdlServiceInfo = new WebServiceWSDLServiceInfo(wsdlService);
				wsdlServiceInfo.setReused(p_wsdlURI, getWsdlImportFileTable());
				allServiceInfos.add(wsdlServiceInfo);
			}
		}
	}
	
	private boolean isServicePresent(Service wsdlService) {
		for (WebServiceWSDLServiceInfo info : this.allServiceInfos) {
			Service s = info.getWsdlService();
			// Stored entries always have names, because addServices throws before adding an
			// unnamed service.
			if (s.getQName() != null &&
				s.getQName().equals(wsdlService.getQName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add all porttypes found in the wsdl.
	 */
	private void addPortTypes(Definition wsdlDef, String wsdlURI) throws WSDLException {
		Map portTypeMap = wsdlDef.getPortTypes();
		if (logDebug) {
			logger.debug("addPortTypes: number of portTypes: " + portTypeMap.size() + ", wsdlURI: " + wsdlURI);
		}
		for (Iterator iter = portTypeMap.values().iterator(); iter.hasNext();) {
			PortType portType = (PortType) iter.next();
			// A port type without a name aborts the analysis. Port types WSDL4J marks as undefined
			// (referenced but not defined in this document) are skipped. Duplicates are decided by
			// WebServicePortTypeInfo equality.
			if (portType.getQName() == null) {
				throw new WSDLException(WSDLException.OTHER_ERROR, "PortType has no name");
			} 
			if (logDebug) {
				logger.debug("addPortTypes: " + portType.getQName().getLocalPart() + 
							", undef: " + portType.isUndefined());
			}
			if (!portType.isUndefined()) {
				// The entry records the local filename of the URI passed in; for imports,
				// getWsdlImports passes the import location here, while addServices gets the
				// absolute document URI.
				WebServicePortTypeInfo portTypeInfo = new WebServicePortTypeInfo(portType, WebServiceFileUtils.getLocalFilename(wsdlURI));  
				if (!portTypeInfos.contains(portTypeInfo)) {
					portTypeInfos.add(portTypeInfo);
				}
			}
		}
	}

	/**
	 * If WSDL elements have been registered as user extensions, collect the inner
	 * XML elements for the corresponding listeners of each registered request name. 
	 */
	@SuppressWarnings("unchecked")
	private void collectListenerElements(Definition wsdl) {
		// Only the root definition's top-level extensibility elements are scanned; without
		// listeners nothing happens.
		if (wsdlElementListeners != null) {
			List extensionElements = wsdl.getExtensibilityElements();
			if (logDebug) {
				logger.debug("collectListenerElements: nr of elements: " + extensionElements.size());
			}
			for (Iterator it = extensionElements.iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof UnknownExtensibilityElement) {
					UnknownExtensibilityElement ue = (UnknownExtensibilityElement) obj;
					String elementTag = ue.getElementType().getLocalPart();
					if (logDebug) {
						logger.debug("collectListenerElements: extension elem found: " + elementTag);		
					}
					for (IWSDLElementListener elementListener : wsdlElementListeners) {
						String requestName = elementListener.getName();
						if (logDebug) {
							logger.debug("collectListenerElements: listener with " + requestName);
						}
						// Each listener whose name matches the tag receives the element's name
						// attribute, the tag's namespace and the element's direct child elements.
						// Whitespace and other non-element nodes are dropped. Several matching
						// listeners each receive the same element.
						if (elementTag.equals(requestName)) {
							Element element = ue.getElement();
							String name = element.getAttribute("name");
							String namespace = ue.getElementType().getNamespaceURI();
							ArrayList<Element> elementList = new ArrayList<Element>();
							NodeList nodeList = element.getChildNodes();
							for (int i = 0; i < nodeList.getLength(); i++) {
								Node node = nodeList.item(i);
								if (logDebug) {
									logger.debug("  next node: " + node);
								}
								if (node instanceof Element) { // filter object with just whitespaces
									elementList.add((Element) node);
								}
							}
							if (logDebug) {
								logger.debug("Matched type elements: name [" + name + "] namespace [" + namespace + "] element count: " + elementList.size());
							}
							elementListener.addElement(name, namespace, elementList);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Search through the imports of a wsdl.
	 */
	@SuppressWarnings("unchecked")
	private void getWsdlImports(Definition wsdl, String parentURI, WebServiceWebDAVFile parentWsdlFile) throws WSDLException {
		// File entries are looked up by absolute URI and namespace, so a file reached twice shares
		// one entry, while the reference check decides whether to descend. Example with A
		// importing B and B importing A: A→B is added and B is walked; B→A is added and A is
		// walked; A→B is already present, so the walk stops.
		Collection<WebServiceWSDLDefinition> importDefinitions = getAllImportDefinitions(wsdl);
		for (WebServiceWSDLDefinition importDefinition : importDefinitions) {
			String wsdlURI = importDefinition.getWsdlURI();
			if (logDebug) {
				logger.debug("getWsdlImports: import: " + wsdlURI);
			}
			String namespace = importDefinition.getNamespace();
			Definition referencedWsdl = importDefinition.getDefinition();
			String absoluteFileUri = referencedWsdl.getDocumentBaseURI();
			// The imported definition's target namespace is checked against the import table
			// before the file is registered.
			checkImportReference(wsdl.getDocumentBaseURI(), absoluteFileUri, referencedWsdl.getTargetNamespace());
			if (logDebug) {
				logger.debug("getWsdlImports() locate wsdl with [" + absoluteFileUri + "] namespace [" + namespace + "]");
			}
			WebServiceWebDAVFile childWsdlFile = webdavFileSet.get(absoluteFileUri, namespace);
			if (childWsdlFile == null) {
				// initialize child wsdl file info
				childWsdlFile = new WebServiceWebDAVWSDLFile(wsdlURI, namespace);
				childWsdlFile.setAbsoluteFileURI(absoluteFileUri);
				childWsdlFile.setAbsoluteParentURI(parentURI);
				WebServiceWSDLFileInfo wsdlFileinfo = getWsdlFileinfo(referencedWsdl, false);
				((WebServiceWebDAVWSDLFile) childWsdlFile).setWsdlFileinfo(wsdlFileinfo);
				setImportEntryContent(childWsdlFile, wsdlURI);
				webdavFileSet.add(childWsdlFile);
				if (logDebug) {
					logger.debug("getWsdlImports() wsdl file added: " + childWsdlFile);
				}
			}
			// Reference type 0 marks an import; schema imports use 0 as well and schema includes
			// use 1.
			WebServiceImportRef importRef = new WebServiceImportRef(parentWsdlFile, childWsdlFile, 0);
			importRef.setSchemaLocation(wsdlURI);
			if (!importRefList.contains(importRef)) {
				importRefList.add(importRef); // add entry also for abstract wsdl
				addServices(referencedWsdl, absoluteFileUri);
				addPortTypes(referencedWsdl, wsdlURI);
				Definition importDef = referencedWsdl;
				String importParent = importDef.getDocumentBaseURI();
				getWsdlImports(referencedWsdl, importParent, childWsdlFile);
				getTypesImports(referencedWsdl, importParent, childWsdlFile);
			}
		}
	}

	/* Get all imports inside a wsdl, which are embedded into its types element. */
	@SuppressWarnings("unchecked")
	private void getTypesImports(Definition wsdl, String parentURI, WebServiceWebDAVFile parentFile) throws WSDLException {
		// A WSDL without a types section adds nothing; only Schema extensibility elements are
		// followed and any other kind is ignored.
		Types wsdlTypes = wsdl.getTypes();
		if (logDebug) {
			logger.debug("getTypesImports: " + wsdlTypes + ", parent: " + parentURI);
		}
		if (wsdlTypes != null) {
			List extList = wsdlTypes.getExtensibilityElements();
			if (extList != null) {
				if (logDebug) {
					logger.debug("getTypesImports: Size of extList: " + extList.size());
				}
				for (Iterator iterImp = extList.iterator(); iterImp.hasNext();) {
					Object extensibleElement = iterImp.next();
					if (extensibleElement instanceof Schema) {
						Schema schema = (Schema) extensibleElement;
						processSchema(schema, parentFile);
					}
				}
			}
		}
	}

	/* Get all statically resolved imports inside a schema definition. */
	@SuppressWarnings("unchecked")
	private void processSchema(Schema schema, WebServiceWebDAVFile parentFile) throws WSDLException {
		// WSDL4J maps each imported namespace to a list of references, so each value is walked as
		// a list; includes are walked afterwards with reference type 1.
		Map schemaImports = schema.getImports();
		String baseURI = schema.getDocumentBaseURI();
		if (logDebug) {
			logger.debug("processSchema: [" + baseURI + "], Number of imports: " + schemaImports.size() +
						", parentFile: [" + parentFile + "]");
		}
		for (Iterator iterSch = schemaImports.values().iterator(); iterSch
				.hasNext();) {
			Object schemaObject = iterSch.next();
			if (schemaObject instanceof Collection) {
				Collection schemaList = (Collection) schemaObject;
				processSchemaReferences(schemaList, baseURI, 0, parentFile);
			}
		}
		List schemaIncludes = schema.getIncludes();
		if (logDebug) {
			logger.debug("processSchema: Number of includes: " + schemaIncludes.size());
		}
		processSchemaReferences(schemaIncludes, baseURI, 1, parentFile);
	}

	/*
	 * Checks schema references and new includes. References to not yet included
	 * schemas are processed likewise via recursive call of processSchema().
	 */
	@SuppressWarnings("unchecked")
	private void processSchemaReferences(Collection schemaList, String parentURI, int referenceType, 
											WebServiceWebDAVFile parentFile) throws WSDLException {
		if (logDebug) {
			logger.debug("processSchemaReferences: with parent: " + parentURI);
		}
		for (Iterator interSchImp = schemaList.iterator(); interSchImp.hasNext();) {
			// References with no schema location are skipped entirely. A location whose schema
			// could not be loaded aborts with a message localized only when a locale was given.
			SchemaReference imp = (SchemaReference) interSchImp.next();
			Schema refdSchema = imp.getReferencedSchema();
			String schemaURI = imp.getSchemaLocationURI();

			if (logDebug) {
				logger.debug("processSchemaReferences: schema URI [" + schemaURI + "] refdSchema: " + refdSchema);
			}
			if (schemaURI != null) {
				if (refdSchema == null) {
					String errorMessage = "Invalid schema file";
					if (locale != null) {
						errorMessage = new I18NString("INMJU_INVALID_SCHEMA_FILE").getMessage(locale);
					}
					throw new WSDLException(WSDLException.OTHER_ERROR, errorMessage);
				}
				// The converted location names the new entry and its reference. The file lookup
				// below uses only the absolute document URI, unlike the WSDL lookup, which also
				// uses the namespace.
				schemaURI = WebServiceWebDAVLocationUpdate.convertImportLocation(schemaURI);
				String namespace = getTargetNamespace(refdSchema);
				String fileURI = refdSchema.getDocumentBaseURI(); // full filename
				if (logDebug) {
					logger.debug("processSchemaReferences: namespace: [" + namespace + "] fileURI [" + fileURI + "]");
				}
				checkImportReference(parentURI, fileURI, namespace); // mainly namespace navigation
				WebServiceWebDAVFile childSchemaFile = webdavFileSet.getWithAbsoluteURI(fileURI);
				if (childSchemaFile == null) {
					childSchemaFile = new WebServiceWebDAVXSDFile(schemaURI, namespace);
					childSchemaFile.setAbsoluteFileURI(fileURI);
					childSchemaFile.setAbsoluteParentURI(parentURI);
					if (logDebug) {
						logger.debug("processSchemaReferences: new schema entry:\n" + childSchemaFile);
					}
					// Event-type detection and the eventTypeName update happen only when the
					// schema entry is created, not when an existing entry is reached again.
					if (isEventTypeSchema(refdSchema)) {
						WebServiceWebDAVXSDFile xsdFile = (WebServiceWebDAVXSDFile) childSchemaFile;
						xsdFile.getSchemaModifiers().setEventType(true);
						eventTypeName = getRootElementName(refdSchema);
						xsdFile.getSchemaModifiers().setEventTypeSchemaRootElementName(eventTypeName);
					}
					setImportEntryContent(childSchemaFile, schemaURI);
					webdavFileSet.add(childSchemaFile);
					// Only a newly created entry for an include passes its local filename and
					// namespace to repairImportFileTable.
					if (referenceType == 1) { // new include 
						repairImportFileTable(childSchemaFile);
					}
				}
				WebServiceImportRef importRef = new WebServiceImportRef(parentFile, childSchemaFile, referenceType);
				importRef.setSchemaLocation(schemaURI);
				if (!importRefList.contains(importRef)) {
					importRefList.add(importRef);
					/* Prevent from recursive call. */
					if (!importRefList.isParent(childSchemaFile)) { 
						processSchema(refdSchema, childSchemaFile);
					}
				} else {
					logger.debug("already present");
				}
			}
		}
	}

	private void checkImportReference(String parentURI, String importURI, String namespace) throws WSDLException {
		// The check runs only when the parent URI is not a WebDAV address. A null namespace is
		// rejected and an empty one passes. Example: the table records "urn:a" for this parent and
		// import pair while the file declares "urn:b", so a localized mismatch exception is
		// thrown; an empty recorded namespace skips the comparison.
		if (wsdlImportFileTable != null && !WebDAVFolderBasics.isWebDAVAddress(parentURI)) {
			if (namespace == null) {
				String msg = "invalid imported wsdl: " + importURI;
				throw new WSDLException(WSDLException.OTHER_ERROR, msg);
			} else if (namespace.length() > 0) {
				WebServiceImportInfoList infoList = wsdlImportFileTable.getImportInfoList();
				String importNamespace = infoList.getImportNamespace(parentURI, importURI);
				if (importNamespace.length() > 0 && !importNamespace.equals(namespace)) {
					String localName = wsdlImportFileTable.getUsableLocalName(importURI);
					if (localName == null) {
						localName = WebServiceFileUtils.getLocalFilename(importURI);
					}
					MessageUtil mu = new MessageUtil(wsdlImportFileTable);
					String importNamespaceMsg = mu.getLocalizedMsg("INMJU_WSDL_INVALID_NAMESPACE", localName, importNamespace + ", targetNamespace: " + namespace);
					throw new WSDLException(WSDLException.OTHER_ERROR, importNamespaceMsg);
				}
			}
		}
	}

	/* Determine whether a schema is an EventType schema. */
	private boolean isEventTypeSchema(Schema refdSchema) {
		if (logDebug) {
			logger.debug("isEventTypeSchema() start");
		}
		// Requires an import of the event namespace and a top-level element whose
		// substitutionGroup is prefix:Payload. That prefix must be bound to the same namespace on
		// the schema element or on the element itself. An unprefixed "Payload" splits into one
		// part and is ignored, and "a:b:c" gives three parts and is ignored as well.
		Map imports = refdSchema.getImports();
		if (imports.containsKey("http://namespaces.zallador.com/EDA/Event")) {
			Element el = refdSchema.getElement();
			NodeList nodeList = el.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node instanceof Element) {
					String subGroupAtt = ((Element) node).getAttribute("substitutionGroup");
					if (subGroupAtt.length() != 0) {
						String[] attValues = subGroupAtt.split(":");
						if (attValues.length == 2) {
							String payloadNS = attValues[0];
							if (attValues[1].equals("Payload")) {
								if (logDebug) {
									logger.debug("isEventTypeSchema() LOCALVALUE");
								}
								if (el.getAttribute("xmlns:" + payloadNS).equals("http://namespaces.zallador.com/EDA/Event")
									|| ((Element) node).getAttribute("xmlns:" + payloadNS).equals("http://namespaces.zallador.com/EDA/Event")) {
									if (logDebug) {
										logger.debug("isEventTypeSchema() end: true");
									}
									return true;
								}
							}
						}
					}
				}
			}
		}
		if (logDebug) {
			logger.debug("isEventTypeSchema() end: false");
		}
		return false;
	}

	/*
	 * Returns the name of the last schema child element having a
	 * substitutionGroup, or an empty string if there is none.
	 */
	private String getRootElementName(Schema refdSchema) {
		// If several top-level elements carry a substitutionGroup, the name of the last one is
		// returned.
		Element el = refdSchema.getElement();
		String rootelementName = "";
		NodeList nodeList = el.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				String subGroupAtt = ((Element) node).getAttribute("substitutionGroup");
				if (subGroupAtt.length() != 0) {
					rootelementName = ((Element) node).getAttribute("name");
				}
			}
		}
		return rootelementName;
	}

	/* Determine the namespace of a schema's element. */
	private String getTargetNamespace(Schema schema) {
		Element el = schema.getElement();
		// DOM getAttribute returns an empty string for a missing attribute, so a schema without
		// targetNamespace passes checkImportReference without a comparison.
		String tNS = el.getAttribute("targetNamespace");
		return tNS;
	}
	
	private void repairImportFileTable(WebServiceWebDAVFile webdavFile) {
		if (this.wsdlImportFileTable != null) {
			if (logDebug) {
				logger.debug("REPAIR IMPORT FILE TABLE: " + this.wsdlImportFileTable);
				logger.debug("WSDL FILE SET " + this.webdavFileSet);
			}
			// The table is updated by the local filename taken from the absolute URI, together
			// with the entry's namespace.
			String localFile = WebServiceFileUtils.getLocalFilename(webdavFile.getAbsoluteFileURI());
			if (logDebug) {
				logger.debug("repairImportFileTable: localFile: " + localFile + ", namespace: " + webdavFile.getNamespace());
			}
			wsdlImportFileTable.updateRevectoredNamespace(localFile, webdavFile.getNamespace());
			if (logDebug) {
				logger.debug("AFTER REPAIR IMPORT FILE TABLE: " + this.wsdlImportFileTable);
			}
		}
	}

	/**
	 * Debug only: reads up to 100 bytes from the locator's base stream and logs each byte with its
	 * character. A read returning -1 logs nothing, and any failure is only warned.
	 */
	private void logContent(WebServiceWSDLLocator locator) {
		if (logDebug) {
			try {
				byte[] bb = new byte[100];
				InputStream is = locator.getBaseInputSource().getByteStream();
				logger.debug("logContent (" + is + ")");
				int lng = is.read(bb, 0, bb.length);
				for (int i = 0; i < lng; i++) {
					logger.debug("buf[" + i + "]: " + bb[i] + " [" + (char) bb[i] + "]");
				}
			} catch(Exception e) {
				logger.warn("excpetion during logContent: " + e);
			}
		}
	}
	
	/**
	 * Return all imports defined in a WSDL as a collection of specific
	 * WebServiceWSDLDefinition objects. 
	 */
	@SuppressWarnings("unchecked")
	public static Collection<WebServiceWSDLDefinition> getAllImportDefinitions(Definition wsdl) throws WSDLException {
		// Flattens the map of namespace to import lists into one list; the order follows the map's
		// iteration order.
		Collection<WebServiceWSDLDefinition> importDefinitions = new ArrayList<WebServiceWSDLDefinition>();
		Map imports = wsdl.getImports(); 
		if (logDebug) {
			logger.debug("getAllImportDefinitions: number of imports: " + imports.size());
		}
		for (Iterator iterImp = imports.values().iterator(); iterImp.hasNext();) {
			Collection list = (Collection) iterImp.next();
			for (Iterator iterList = list.iterator(); iterList.hasNext();) {
				Import wsdlImport = (Import) iterList.next();
				importDefinitions.add(new WebServiceWSDLDefinition(wsdlImport));
			}
		}
		return importDefinitions;
	}
	
	public WebServiceWebDAVWSDLFile getOriginalRootWsdl() {
		// The root entry exists only after getWSDLDefinition has registered it.
		return this.webdavFileSet.getRootWsdl();		
	}

	/* 
	 * The original root WSDL is known at this point, because the root WSDL is
	 * registered, before the imports are analyzed.    
	 */
	public boolean isRootWsdlReferenced() {
		// True when some import reference points back at the root WSDL, as in an import cycle
		// through the root.
		WebServiceWebDAVWSDLFile rootWsdl = getOriginalRootWsdl();
		return getImportRefList().isWsdlReferenced(rootWsdl);
	}

	static String getElementDescription(Element element, String tagName) {
		String descriptionText = null;
		if (element != null) {
			if (logDebug) {
				logger.debug("getElementDescription: element name: " + element.getLocalName() + ", tag: " + tagName);
			}
			// Only the first child node's value is used, so text split over several nodes is cut
			// at the first node; a tag mismatch or an empty element gives null.
			if (element.getLocalName().equals(tagName)) {
				Node n = element.getFirstChild();
				if (n != null) {
					descriptionText = n.getNodeValue();
				}
			}			
		}
		return descriptionText;
	}

	static String getElementDocumentation(Element docDelement) {
		String descriptionText = null;
		if (docDelement != null) {
			if (logDebug) {
				logger.debug("getElementDocumentation: element name: " + docDelement.getLocalName());
			}
			// Like getElementDescription but without a tag check; null input or an element without
			// children gives null.
			Node n = docDelement.getFirstChild();
			if (n != null) {
				descriptionText = n.getNodeValue();
			}
		}
		return descriptionText;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(200);
		// Service names are printed without a null check, which relies on addServices rejecting
		// unnamed services.
		sb.append(this.getClass().getName() + ":\n" +
			  "wsdlURI [" + wsdlURI + "] namespace [" + targetNamespace + "] isFile: " + 
			  isFileURL() + ", total import file count: " + importRefList.size() + "\n");
		sb.append("   Services (" + allServiceInfos.size() + ")\n");
		for (WebServiceWSDLServiceInfo info : allServiceInfos) {
			sb.append("      " + info.getWsdlService().getQName().getLocalPart() + "\n");
		}
		sb.append("   PortTypes (" + portTypeInfos.size() + ")\n");
		for (WebServicePortTypeInfo pti : portTypeInfos) {
			sb.append("      " + pti.getPortTypeName() + "  -  " + pti.getPortTypeNamespace() + "\n");
		}
		return sb.toString();
	}
	
	/**
	 * Used when no table is supplied, so table methods can be called without null checks; it has
	 * no query manager.
	 */
	static class UnusedWsdlImportFileTable extends WsdlImportFileTable {

		UnusedWsdlImportFileTable() {super(null, 0); }

		@Override
		public BusinessQueryManager getQMgr() {
			return null;
		}
		
	}	

}
