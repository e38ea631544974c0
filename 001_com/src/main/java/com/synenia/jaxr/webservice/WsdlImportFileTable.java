/*
 * Records, for one import run, every WSDL or schema file the run touches, in four maps of entries:
 * revectored files, existing files found by a WebDAV URL, expected files not yet located, and
 * import files to be written. Callers add entries while they parse and revector documents. Later
 * steps look entries up by absolute URL, by existing URL, or by local filename plus namespace.
 * Each entry carries a FileAccess for its location and a WsdlImportFileAction that later stages
 * read, and validate() can turn OVERWRITE actions on existing entries into CREATE_VERSION before
 * those stages run. Run-wide settings such as the mode, the schema-import flags, the attach ids
 * and the service name are stored here as well, so one table object can be handed to every step.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.zallador.cst.util.base.UrlUtil;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class WsdlImportFileTable {

    public static final String rcs_id = "@(#)$Id: WsdlImportFileTable.java,v 1.1.1.1 2009/04/24 03:59:57 builduser Exp $";

    private static Logger logger = Logger.getLogger(WsdlImportFileTable.class);
	/**
	 * Read once when the class loads, so a later change of the logger level does not affect the
	 * debug guards below.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

    /** mode parameters (mutual exclusive) */

    public static final int MODE_FORCE_IMPORT_OVERWRITE = 0;
    /**
     * The MODE_ values form a contiguous range starting at MODE_FORCE_IMPORT_OVERWRITE, and
     * setMode relies on that by checking only the two ends.
     */
    public static final int MODE_REUSE_IMPORT_FILES = 1;
    public static final int MODE_CHECK_REUSE_IMPORT_FILES = 2;
    public static final int MODE_FORCE_IMPORT_CREATEVERS = 3;
    /**
     * setMode rejects anything above this value, so a new mode must be placed above the current
     * maximum and this constant moved to it.
     */
    public static final int MODE_MAX = MODE_FORCE_IMPORT_CREATEVERS;	// update on new modes
    
    /**
     * May be null when the no-argument constructor is used; getQMgr and validate() dereference it.
     */
    private JAXRAccessor jaxr;
    private int mode;
    private boolean schemaImport;
    private boolean createVersion;
    private boolean reuseRootSchema;
    private String originalSchemaFilename;
    private String originalWsdlFilename;
    private String attachSchemaId;
    private String attachServiceId;
    private boolean removeAllPorts;
    private boolean allowWSDLMisMatch;

    private WebServiceSchemaAttachMap attachSchemaMap;
    private WebServiceElinkReferences elinkReferences;
    private WebServiceImportInfoList importInfoList;
    private WebServiceImportParseList importParseList;

    /**
     * Keyed by the WebDAV URL passed to addExistingFileTable. updateExistingUrlEntry changes the
     * entry's URL but never this key, so lookups by URL scan the values instead of using get().
     */
    private HashMap<String, ExistingWsdlTableEntry> existingFileTable = 
    	new HashMap<String, ExistingWsdlTableEntry>(); 
    /**
     * Keyed by namespace plus "/" plus the local filename, so a second expectation with the same
     * namespace and local filename replaces the first, even if the directories differ.
     */
    private HashMap<String, ExpectingWsdlTableEntry> expectingFileTable = 
    	new HashMap<String, ExpectingWsdlTableEntry>(); 
    
    // keyed by file URL instead of local filename,
    // so the same local name can have multiple entries

    private HashMap<String, WsdlTableEntry> revectorFileTable = 
    	new HashMap<String, WsdlTableEntry>(); 

    // entries for import files to be written, keyed by absolute URL
    
    private HashMap<String, ImportWsdlTableEntry> importFileTable = 
     	new HashMap<String, ImportWsdlTableEntry>(); 

    /**
     * Created once in the constructor and never replaced, so it is never null; whether it holds a
     * root schema is checked with exists().
     */
    private RootSchemaRevectorEntry rootSchemaRevectorEntry;
	private String serviceName;
	/**
	 * Set only by the first call to initRevectorOrigLocation that finds it null;
	 * getRevectorOrigLocation compares parent locations against it.
	 */
	private String revectorOrigParent;
	private String origBaseWebdavPath;

	/**
	 * create a map of all the import files
     * 
     * @param jaxr
     * @param mode	one of the MODE_ constants
     */

    public WsdlImportFileTable(JAXRAccessor jaxr, int mode) {
        // The elink reference helper receives this table while its constructor is still running,
        // and it is created before the JAXR accessor field is set.
        this.elinkReferences = new WebServiceElinkReferences(jaxr, this);
        this.importInfoList = new WebServiceImportInfoList();
        this.importParseList = new WebServiceImportParseList();

        setJAXR(jaxr);
        setMode(mode);
        
        setAttachSchemaMap(null);
        setAttachServiceId(null);
        setOrigBaseWebdavPath(null);
        setReuseRootSchema(false);
        setRemoveAllPorts(false);

        this.schemaImport = false;
        this.createVersion = false;
		this.attachSchemaId = null;
		this.originalSchemaFilename = null;
        // The holder object is created here but stays empty until create() is called on it.
        this.rootSchemaRevectorEntry = new RootSchemaRevectorEntry();
        this.serviceName = null;
        this.revectorOrigParent = null;
        this.originalWsdlFilename = null;
        this.allowWSDLMisMatch = false;
        
    }
    
    /**
     * @param jaxr
     * @param overwriteImports if true or no JAXR accessor is given, use MODE_FORCE_IMPORT_OVERWRITE,
     *                         otherwise MODE_REUSE_IMPORT_FILES
     */
    public WsdlImportFileTable(JAXRAccessor jaxr, boolean overwriteImports) {
    	// With no accessor the reuse mode is never chosen. For example, (null, false) gives
    	// MODE_FORCE_IMPORT_OVERWRITE (0), and (jaxr, false) gives MODE_REUSE_IMPORT_FILES (1).
    	this(jaxr, (jaxr == null || overwriteImports) ? MODE_FORCE_IMPORT_OVERWRITE : MODE_REUSE_IMPORT_FILES);
    }
    
    public WsdlImportFileTable() {
    	this(null, MODE_FORCE_IMPORT_OVERWRITE);
    }
    
    public WsdlImportFileTable(JAXRAccessor jaxr) {
    	this(jaxr, MODE_FORCE_IMPORT_OVERWRITE);
    }
    
   /**
    * Sets the JAXR accessor.
    *
    * @param jaxr  JAXR accessor object.
    */
   public final void setJAXR(JAXRAccessor jaxr) {
       this.jaxr = jaxr;
   }

   /** Returns the JAXR accessor */
   public JAXRAccessor getJaxr() { return jaxr; }
   /**
    * Needs a JAXR accessor; it throws NullPointerException on a table built with the no-argument
    * constructor.
    */
   public BusinessQueryManager getQMgr() { return jaxr.getQMgr(); }

    /**
     * Indicate that a schema is being imported.
     *
     * @param createVersion if true, new versions are created.
     * @param originalSchemaFilename original schema root name before revectoring.
     * @param attachSchemaId schema to be updated in online registry.
     */
    public final void indicateSchemaImport(boolean createVersion,
            String originalSchemaFilename, String attachSchemaId) {
        this.schemaImport = true;
        this.createVersion = createVersion;
        this.originalSchemaFilename = originalSchemaFilename;
        this.attachSchemaId = attachSchemaId;
    }

    public boolean isSchemaImport() { return this.schemaImport; }
    public boolean isCreateVersion() { return this.createVersion; }

    public String getOriginalSchemaFilename() { return this.originalSchemaFilename; }

    public void setOriginalWsdlFilename(String originalWsdlFilename) { 
    	this.originalWsdlFilename = originalWsdlFilename; 
    }
    
    public String getOriginalWsdlFilename() { 
    	return this.originalWsdlFilename; 
    }

    public void addRevectoredWsdl(String revectoredWsdlFilename, String targetNamespace, String user, String password) {
    	// Does nothing until setOriginalWsdlFilename has given a name, or when some entry already
    	// answers to this URL, so calling it twice for the same URL adds one entry. The new
    	// entry's import location is the original WSDL name, so isEntry finds it by the original
    	// name and namespace, while its file access points at the revectored file.
    	if (originalWsdlFilename != null && getEntryWithAbsURL(revectoredWsdlFilename) == null) {
    		WsdlTableEntry entry = addRevectoredFileTable(originalWsdlFilename, targetNamespace, revectoredWsdlFilename);
    		// Replaces the FileAccess built from the URL with one that also carries the
    		// credentials.
    		entry.setFileURL(revectoredWsdlFilename, user, password);
    	}
    }

    /**
     * Sets the import mode; an unknown mode is rejected.
     * 
     * @param mode one of the MODE_ constants
     */
    public final void setMode(int mode) {
        // For example, mode 4 or -1 throws IllegalArgumentException and leaves the current mode
        // unchanged.
        if (mode < MODE_FORCE_IMPORT_OVERWRITE || mode > MODE_MAX)
            throw new IllegalArgumentException("invalid mode parameter");
        this.mode = mode;
    }

    public int getMode() { return this.mode; }

    public boolean isOverwriteImports() { return this.mode == MODE_FORCE_IMPORT_OVERWRITE; }
    public boolean isNewVersionImports() { return this.mode == MODE_FORCE_IMPORT_CREATEVERS; }
    public boolean isCheckReuse() { return this.mode == MODE_CHECK_REUSE_IMPORT_FILES; }
    
    /**
     * @param overwriteImports if true, use MODE_FORCE_IMPORT_OVERWRITE, otherwise MODE_REUSE_IMPORT_FILES
     */
    public void setOverwriteImports(boolean overwriteImports) { 
    	// Unlike setMode, this can only select the overwrite or reuse mode. It also skips the
    	// range check, and it ignores whether a JAXR accessor is present.
    	this.mode = overwriteImports ? MODE_FORCE_IMPORT_OVERWRITE : MODE_REUSE_IMPORT_FILES; 
    }

    String getAttachSchemaId() { return this.attachSchemaId; }
    public final void setAttachServiceId(String attachServiceId) { this.attachServiceId = attachServiceId; }
    public final void setOrigBaseWebdavPath(String origBaseWebdavPath) {this.origBaseWebdavPath = origBaseWebdavPath;}
    final void setReuseRootSchema(boolean reuseRootSchema) {this.reuseRootSchema = reuseRootSchema;}
    public boolean isReuseRootSchema() {return this.reuseRootSchema;}
    public final void setRemoveAllPorts(boolean removeAllPorts) {this.removeAllPorts = removeAllPorts;}
    public boolean isRemoveAllPorts() {return this.removeAllPorts;}
    public void setAllowWSDLMisMatch(boolean allowWSDLMisMatch) {this.allowWSDLMisMatch = allowWSDLMisMatch;}
    public boolean isAllowWSDLMisMatch() {
    	// Removing all ports implies allowing a mismatch: with removeAllPorts true this returns
    	// true whatever setAllowWSDLMisMatch stored.
    	return removeAllPorts ? true : allowWSDLMisMatch;
    }
    public String getOrigBaseWebdavPath() {return this.origBaseWebdavPath;}
    public String getAttachServiceId() { return this.attachServiceId; } 
    public final void setAttachSchemaMap(WebServiceSchemaAttachMap attachSchemaMap) {
    	this.attachSchemaMap = attachSchemaMap; }
    public WebServiceSchemaAttachMap getAttachSchemaMap() { return this.attachSchemaMap; }
    public WebServiceElinkReferences getElinkReferences() { return this.elinkReferences; }
    public WebServiceImportInfoList getImportInfoList() { return this.importInfoList; }
    public void setImportParseList(WebServiceImportParseList importParseList) {
        this.importParseList = importParseList; 
    }
    public WebServiceImportParseList getImportParseList() {
        return this.importParseList; 
    }
    public void setServiceName(String serviceName) {this.serviceName = serviceName; }
    public String getServiceName() {return this.serviceName; }

    /**
     * initializes the root node of the elink references
     * from the attached schema id, or else the attached service id.
     */
	public void initRootElinkReference() {
		try {
			// The schema id wins when both ids are set; with neither set the root node is left
			// untouched.
			if (this.attachSchemaId != null ) {
				getElinkReferences().setRootNode(this.attachSchemaId);
			} else if (this.attachServiceId != null)
				getElinkReferences().setRootNode(this.attachServiceId);
		} catch (JAXRException e) {
			// The JAXRException is logged and not rethrown, so callers continue without a root
			// node.
			logger.error("Exception in initRootElinkReference: ", e);
		}
	}
	
	public void addRevectored(String importLocation, String namespace, String revectoredFile) {
		// The table key is the encoded form of the revectored file, so later lookups by URL must
		// use the same form that UrlUtil.encode produces.
		revectoredFile = UrlUtil.encode(revectoredFile);
		addRevectoredFileTable(importLocation, namespace, revectoredFile);
	}

	public WsdlTableEntry addExisting(String importLocation, String namespace, String webdavUrl) {
		// if the existing location was already handled in previous table, use that
		WsdlTableEntry entry = getExistingUrlEntry(webdavUrl);
		if (entry == null)
			entry = addExistingFileTable(importLocation, namespace, webdavUrl);
		return entry;
	}

	protected ExistingWsdlTableEntry addExistingFileTable(String importLocation, String namespace, String webdavUrl) {
		String key = webdavUrl;
		ExistingWsdlTableEntry entry = new ExistingWsdlTableEntry(importLocation, namespace, webdavUrl);
		// A second add with the same WebDAV URL replaces the earlier entry under that key.
		existingFileTable.put(key, entry);
		if (logDebug) {
			logger.debug("addExistingFileTable: importLocation [" +
				importLocation + "] namespace [" + namespace + "] webdav [" + webdavUrl + "]");
			logger.debug(this);
		}
		return entry;
	}
	
	public void addExpecting(String importLocation, String namespace) {
		// For example, namespace "urn:a" with a location whose local filename is "b.xsd" gives the
		// key "urn:a/b.xsd".
		String expectingKey = namespace + "/" + WebServiceFileUtils.getLocalFilename(importLocation);
		ExpectingWsdlTableEntry entry = new ExpectingWsdlTableEntry(importLocation, namespace);
		expectingFileTable.put(expectingKey, entry);
	}

    /**
     * used to put an entry corresponding to a new revectored file.
     * @param importLocation
     * @param namespace
     * @param fileUrl
     * @return the new entry
     */
    protected WsdlTableEntry addRevectoredFileTable(String importLocation, String namespace, String fileUrl) {
    	return addRevectoredFileTable(importLocation, namespace, fileUrl, null);
    }
    
    /**
     * used to put an entry corresponding to a new revectored file.
     * @param importLocation
     * @param namespace
     * @param fileUrl
     * @param originalImportLocation
     * @return the new entry
     */
    protected WsdlTableEntry addRevectoredFileTable(String importLocation, String namespace, String fileUrl, String originalImportLocation) {
    	String key;
    	key = fileUrl;
		WsdlTableEntry entry = new WsdlTableEntry(importLocation, namespace, fileUrl);
		// Revectored files are always written, so their action starts as OVERWRITE instead of the
		// entry default IGNORE.
		entry.setFileAction(WsdlImportFileAction.OVERWRITE);
		entry.setOriginalImportLocation(originalImportLocation);
		// Keyed by file URL, so re-adding the same URL replaces the earlier entry even if the
		// import location differs.
		revectorFileTable.put(key, entry);
		if (logDebug) {
			logger.debug("addRevectoredFileTable: importLocation [" +
				importLocation + "] namespace [" + namespace + "] fileUrl [" + fileUrl + "]");
			logger.debug(this);
		}
		return entry;
	}

	public void addImportFileTable(String importLocation, String namespace, String absoluteUrl, String user, String password) {
		String key = absoluteUrl;
		ImportWsdlTableEntry entry = new ImportWsdlTableEntry(importLocation, namespace, absoluteUrl);
		// Import files are always written, so their action starts as OVERWRITE.
		entry.setFileAction(WsdlImportFileAction.OVERWRITE);
		entry.setFileURL(absoluteUrl, user, password);
		// This map is not part of getAllEntries; only getImportFileEntry, getEntryWithAbsURL and
		// toString read it.
		importFileTable.put(key, entry);
		if (logDebug) {
			logger.debug("addImportFileTable: importLocation [" +
				importLocation + "] namespace [" + namespace + "] absoluteUrl [" + absoluteUrl + "]");
			logger.debug(this);
		}
	}

	public WsdlTableEntry getImportFileEntry(String absoluteUrl) {
		// An exact key lookup; it finds the entry only if the URL is spelled exactly as it was
		// given to addImportFileTable.
		return importFileTable.get(absoluteUrl);
	}

	public Collection<WsdlTableEntry> getEntries(String importLocation, String namespace) {

		Collection<WsdlTableEntry> entries = new ArrayList<WsdlTableEntry>();

		// A match compares the local filename and namespace only, so the same file name in two
		// directories with one namespace yields both entries. The list is new on each call and
		// empty when nothing matches.
		for (WsdlTableEntry entry: getAllEntries()) {
			if (entry.isEntry(importLocation, namespace)) {
				entries.add(entry);
  			}
  		}
        return entries;
    }
    
	public Collection<WsdlTableEntry> getAllEntries() {
		Collection<WsdlTableEntry> allEntries = new ArrayList<WsdlTableEntry>();
		// Builds a new list on each call, in the group order revectored, existing, expected.
		// Within a group the order is HashMap order, so which entry counts as "first" in callers
		// that stop at the first match is not fixed.
		allEntries.addAll(revectorFileTable.values());
		allEntries.addAll(existingFileTable.values());
		allEntries.addAll(expectingFileTable.values());
		// importFileTable is not included

        return allEntries;
    }
    
	/**
	 * return entry if match is found for file URL,
	 * checking the import table first
	 * 
	 * @param absoluteFileURL
	 * @return the matching entry or null
	 */
	public WsdlTableEntry getEntryWithAbsURL(String absoluteFileURL) {

		// The import table is consulted first, by exact key, so an import entry takes precedence
		// over any other entry with the same URL.
		WsdlTableEntry importEntry = getImportFileEntry(absoluteFileURL);
		if (importEntry != null)
			return importEntry;
			
		Collection<WsdlTableEntry> allEntries = getAllEntries();
		for (WsdlTableEntry entry: allEntries) {
			// The other tables are compared with PathnameUtils.isEqualEncoded instead of equals,
			// against each entry's current absolute file URL.
			if (PathnameUtils.isEqualEncoded(absoluteFileURL, entry.getAbsoluteFileURL())) {
				return entry;
			} else if (entry instanceof ExistingWsdlTableEntry) {
				// An existing entry can also match on its existing URL, which
				// updateExistingUrlEntry may have changed away from the file URL.
				String existingURL = ((ExistingWsdlTableEntry)entry).getExistingURL();
				if (PathnameUtils.isEqualEncoded(absoluteFileURL, existingURL)) {
					return entry;
				}
			}
		}

		return null;
	}
	
	public void setCreateVersion(String existingURL) {
		// An unknown URL is ignored silently. Only an existing entry can be switched to
		// CREATE_VERSION here.
		ExistingWsdlTableEntry existingEntry = getExistingUrlEntry(existingURL);
		if (existingEntry != null)
			existingEntry.setFileAction(WsdlImportFileAction.CREATE_VERSION);
	}
	
	public boolean isWritten(String importLocation, String namespace) {
		// Only existing entries count; a revectored or expected entry with the same name and
		// namespace gives false.
		for (ExistingWsdlTableEntry entry: getExisting()) {
			if (entry.isEntry(importLocation, namespace)) {
				return true;
			}
		}
		return false;
	}

	public boolean isExistingIgnored(String importLocation, String namespace) {
		for (ExistingWsdlTableEntry entry: getExisting()) {
			if (entry.isEntry(importLocation, namespace) &&
					entry.getFileAction() == WsdlImportFileAction.IGNORE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param existingURL
	 * @return true if the existing entry for the URL is reuse handled
	 */
	public boolean isReuseHandled(String existingURL) {

		// An unknown URL counts as not handled.
		ExistingWsdlTableEntry entry = getExistingUrlEntry(existingURL); 
		if (entry != null)
			return entry.isReuseHandled();
		return false;
	}

	/**
	 * return namespace for revectored table element for local file
	 * 
	 * @param localName
	 * @return the namespace or null
	 */
	public String getRevectoredNamespace(String localName) {
		// Returns the namespace of the first revectored entry whose local name matches, in HashMap
		// order. When several entries share the name, which one is returned is not fixed;
		// getRevectoredLocalNameCount tells whether that can happen.
		for (WsdlTableEntry entry: revectorFileTable.values()) {
			String tableLocalFile = entry.getLocalName();
			if (tableLocalFile.equals(localName)) {
				if (logDebug)
					logger.debug("getRevectoredNamespace: matched: " + entry.getNamespace());
				return entry.getNamespace();
			}
		}
		if (logDebug)
			logger.debug("getRevectoredNamespace: not matched");
		return null;
	}
	
	/**
	 * @param existingURL
	 * @return the entry matching the existing or original existing URL, or null
	 */
	public ExistingWsdlTableEntry getExistingUrlEntry(String existingURL) {
		for (ExistingWsdlTableEntry entry: getExisting()) {
			// The argument must not be null, because equals is called on it. Matching the original
			// URL keeps an entry reachable under its first URL after one or more
			// updateExistingUrlEntry calls.
			if (existingURL.equals(entry.getExistingURL()) || existingURL.equals(entry.getOrigExistingURL())) {
				if (logDebug)
					logger.debug("getExistingUrlEntry: matched: " + entry);
				return entry;
			}
		}
		if (logDebug)
			logger.debug("getExistingUrlEntry: not matched");
		return null;
	}

	/**
	 * @param absoluteFileURL
	 * @return the matching existing entry or null
	 */
	public ExistingWsdlTableEntry getExistingAbsoluteUrlEntry(String absoluteFileURL) {
		for (ExistingWsdlTableEntry entry: getExisting()) {
			// Compares only the file access URL. Unlike getEntryWithAbsURL, it does not also try
			// the existing URL.
			if (PathnameUtils.isEqualEncoded(absoluteFileURL, entry.getAbsoluteFileURL()))
				return entry;
		}
		return null;
	}

	/**
	 * @param reuseUrl
	 * @return the existing entry whose new elink points to the URL, or null
	 * @throws JAXRException
	 */
	public WsdlTableEntry getReusedUrlEntry(String reuseUrl) throws JAXRException {
		for (ExistingWsdlTableEntry entry: getExisting()) {
			// Entries without a new external link are skipped. getExternalURI can throw
			// JAXRException, which is passed on to the caller.
			if (entry.getNewElink() != null && entry.getNewElink().getExternalURI().equals(reuseUrl)) {
				if (logDebug)
					logger.debug("getReusedUrlEntry: matched: " + entry);
				return entry;
			}
		}
		if (logDebug)
			logger.debug("getReusedUrlEntry: not matched");
		return null;
	}

	/**
     * Returns true if this file is handled by reuse mechanism.
     *
     * @param reuseWebdavURI  URI of the WebDAV file.
     * @return     True if the file is a reused.
     */
	public boolean isReusedURI(String reuseWebdavURI) throws JAXRException {
		WsdlTableEntry entry = getReusedUrlEntry(reuseWebdavURI);
		return (entry != null);
	}
	
	/**
	 * @param originalWebdavURL
	 * @return the entry with this original existing URL, or null
	 */
	public WsdlTableEntry getReusedEntry(String originalWebdavURL) {
		for (ExistingWsdlTableEntry entry: getExisting()) {
			// Matches only entries that have been moved at least once, since origExistingURL stays
			// null until the first updateExistingUrlEntry.
			if (entry.getOrigExistingURL() != null && entry.getOrigExistingURL().equals(originalWebdavURL)) {
				if (logDebug)
					logger.debug("getReusedEntry: matched entry: " + entry);
				return entry;
			}
		}
		if (logDebug)
			logger.debug("getReusedEntry: not matched");
		return null;
	}
	
	/**
	 * @param existingUrl
	 * @param newExistingUrl
	 */
	public void updateExistingUrlEntry(String existingUrl, String newExistingUrl) {
		ExistingWsdlTableEntry entry = getExistingUrlEntry(existingUrl); 
		if (entry != null) {
			if (logDebug)
				logger.debug("updateExistingUrlEntry: new: " + newExistingUrl);
			// The original URL is recorded only on the first update. For example, update(A,B) then
			// update(B,C) leaves original A and existing C, so lookups by A or C find the entry
			// and B no longer does.
			if (entry.getOrigExistingURL() == null)
				entry.setOrigExistingURL(existingUrl);
			entry.setExistingURL(newExistingUrl);
			if (logDebug)
				logger.debug("updateExistingUrlEntry: updated entry: " + entry);
		}
	}

	/**
	 * return number of local file table elements that match local name
	 * 
	 * @param localName
	 * @return the count of matching entries
	 */
	public int getRevectoredLocalNameCount(String localName) {
		int cnt = 0;
		// Counts only revectored entries, comparing the local name derived from each entry's
		// import location.
		for (WsdlTableEntry entry: revectorFileTable.values()) {
			String tableLocalFile = entry.getLocalName();
			if (tableLocalFile.equals(localName)) {
				cnt++;
			}
		}
		if (logDebug)
			logger.debug("getRevectoredLocalNameCount: [" + localName + "]: " + cnt);
		return cnt;
	}
	
	/**
	 * update the namespace of the first entry for localFile with a different namespace
	 * @param localFileOfAccessURL
	 * @param namespace
	 */
	public void updateRevectoredNamespace(String localFileOfAccessURL, String namespace) {
		if (logDebug)
			logger.debug("updateRevectoredNamespace: [" + localFileOfAccessURL + "] namespace [" + namespace + "]");

		for (WsdlTableEntry entry: revectorFileTable.values()) {
			// Here the local name comes from the entry's original file URL, not from its import
			// location as in getRevectoredNamespace.
			String tableLocalFile = WebServiceFileUtils.getLocalFilename(entry.getFileURL());
			if (tableLocalFile.equals(localFileOfAccessURL)) {
				// Entries already in the wanted namespace are skipped, so the first entry with
				// this file and a different namespace is the one changed.
				if (entry.getNamespace().equals(namespace))
					continue;
				// A clone is stored instead of changing the entry in place, so a caller still
				// holding the old entry keeps its old namespace.
				WsdlTableEntry newEntry = entry.clone();
				newEntry.setNamespace(namespace);
				// The replacement is keyed by the original file URI of the entry's file access.
				String key = entry.getFileAccess().getOrigFileURI();	// original, precomposed file
				revectorFileTable.remove(key);
				revectorFileTable.put(key, newEntry);
				if (logDebug)
					logger.debug("updateRevectoredNamespace: exchanged");
				// The map has just been changed while its values are being iterated, so the loop
				// must stop here; continuing would throw ConcurrentModificationException.
				break;
			}
		}
	}
	
	/**
	 * return file access of the entry if match is found for file URL
	 * @param absoluteFileURL
	 * @return the file access or null
	 */
	public FileAccess getFileAccess(String absoluteFileURL) {
		
		if (logDebug)
			logger.debug("getFileAccess: [" + absoluteFileURL + "]");

		// Uses the same lookup order as getEntryWithAbsURL, so an import entry's file access wins
		// over other entries with that URL.
		WsdlTableEntry entry = getEntryWithAbsURL(absoluteFileURL);
		if (entry != null) {
			if (logDebug) {
				logger.debug("getFileAccess: matched: " + entry.getNamespace());
			}
			return entry.getFileAccess();
		}
		
		if (logDebug)
			logger.debug("getFileAccess: not matched");

		return null;
	}				   
	
	public String getUsableLocalName(String absoluteFileURL) {
		if (logDebug)
			logger.debug("getFileUsableLocalName: [" + absoluteFileURL + "]");
		
		Collection<WsdlTableEntry> allEntries = getAllEntries();
		for (WsdlTableEntry entry: allEntries) {
			String currFileURL = entry.getAbsoluteFileURL();
			// Plain equals is used here, not isEqualEncoded, and the import table is not searched.
			// An entry with an original local name set returns that name instead of its current
			// one.
			if (absoluteFileURL.equals(currFileURL)) {
				// only use original local path if renamed
				String localName = (entry.getOriginalLocalName() != null) ? 
					entry.getOriginalLocalName() : entry.getLocalName();
				if (logDebug) {
					logger.debug("getFileUsableLocalName: matched: " + localName);
				}
				return localName;
			}
		}
		
		if (logDebug)
			logger.debug("getFileAccess: not matched");

		return null;
	}				   

	public RootSchemaRevectorEntry getRootSchemaRevectorEntry() {
		return rootSchemaRevectorEntry;
	}

	public Collection<ExistingWsdlTableEntry> getExisting() {
		// HashMap.values() is a live view, not a copy: entries added later show up in it, and the
		// iteration order is unspecified.
		return existingFileTable.values();
	}

	public Collection<ExpectingWsdlTableEntry> getExpecting() {
		return expectingFileTable.values();
	}
	
	/**
	 * A non-static inner class, so instances need an enclosing table; the table owns one instance
	 * that holds at most one root schema entry.
	 */
	public class RootSchemaRevectorEntry {
		
		private WsdlTableEntry rootSchema = null;
		
		public RootSchemaRevectorEntry() {}	// no init required

		public void create(String parentLocation, String importLocation, String name, String namespace) {
			try {
				// The entry's file URL is the import location resolved against the parent
				// location, and its original local name is reduced to a local filename by
				// setOriginalLocalName.
				String fileUrl = WebServiceWSDLLocator.composeAbsoluteUrl(parentLocation, importLocation);
				rootSchema = new WsdlTableEntry(importLocation, namespace, fileUrl);
				rootSchema.setOriginalLocalName(name);
				rootSchema.setFileAction(WsdlImportFileAction.OVERWRITE);
			} catch (MalformedURLException e) {
				// A malformed URL is logged and swallowed, so the holder keeps its earlier state;
				// if create() was never successful before, it stays empty and exists() returns
				// false.
				logger.warn("createRootSchemaRevectorEntry(): unexpected exception " + e);
			}
		}
		
		public WsdlTableEntry getEntry() {
			return rootSchema;
		}
		
		public boolean exists() {
			return (rootSchema != null);
		}
		
		public String getMatchingFileUrl(String origLocalSchemaName, String namespace) {
			// When an entry exists, both arguments must be non-null because equals is called on
			// them. When it is empty, the check stops at exists() and returns null.
			if (exists() && 
					origLocalSchemaName.equals(rootSchema.getOriginalLocalName()) &&
					namespace.equals(rootSchema.getNamespace())) {
						return rootSchema.getAbsoluteFileURL();
			}
			return null;
		}

		public WsdlTableEntry getMatchingEntry(String origLocalSchemaName, String namespace) {
			if (exists() && 
					origLocalSchemaName.equals(rootSchema.getOriginalLocalName()) &&
					namespace.equals(rootSchema.getNamespace())) {
						return rootSchema;
			}
			return null;
		}

		/**
		 * Uses exact string equality against the composed absolute URL and returns the original
		 * local name given to create(), which may itself be null.
		 */
		public String getMatchingNameFromUrl(String absoluteUrl) {
			if (exists() && 
					rootSchema.getAbsoluteFileURL().equals(absoluteUrl)) {
						return rootSchema.getOriginalLocalName();
			}
			return null;
		}
		
		public String getMatchingNameFromName(String revectoredLocalName) {
			// Compares against the local name derived from the import location, so a revectored
			// name is mapped back to the original name given at create().
			if (exists() && 
					rootSchema.getLocalName().equals(revectoredLocalName)) {
						return rootSchema.getOriginalLocalName();
			}
			return null;
		}
		
		public String toString() {
			return (rootSchema == null) ? "null" : rootSchema.toString();
		}
	}
	
	/**
	 * A non-static inner class, so instances belong to a table and are created through it. Lookups
	 * identify an entry by its local filename plus namespace, or by the URLs its FileAccess holds.
	 */
	public class WsdlTableEntry implements Cloneable {
    
		private String importLocation;
	    private String localName;
	    private String originalLocalName;
	    private String originalImportLocation;
	    private String namespace;
	    private FileAccess fileURLAccess;
	    private WsdlImportFileAction fileAction;
	    private ExternalLink newElink;
	    private String newNamespace;
	    private String newObjectName;  // should not be null

	    public WsdlTableEntry(String importLocation, String namespace, String fileURL) {
	       this.importLocation = importLocation;
	       // The local name is derived once from the import location and never updated, so isEntry
	       // and the local-name lookups keep using it even after the file URL changes.
	       this.localName = WebServiceFileUtils.getLocalFilename(importLocation);
	       this.originalLocalName = null;	// not set until rename active
	       this.originalImportLocation = null;	// original import location in file (may be revectored)
	       this.namespace = namespace;
			fileURLAccess = new FileAccess(fileURL);
	       // New entries start as IGNORE, which isNotUpdated treats as not updated; the add
	       // methods raise revectored and import entries to OVERWRITE.
	       this.fileAction = WsdlImportFileAction.IGNORE;
	       this.newElink = null;
	       // The setters turn null into an empty string, so getNewNamespace and getNewObjectName
	       // never return null.
	       setNewNamespace(null);
	       setNewObjectName(null);
	    }
	    
		protected WsdlTableEntry clone() {
			try {
	        	// Object.clone copies every field, so the strings and the external link are shared
	        	// with the original entry.
	        	WsdlTableEntry cloneEntry = (WsdlTableEntry)super.clone();
	        	// The clone gets its own FileAccess, built from the original file URI and the
	        	// credentials, so changing one entry's file URL does not affect the other.
	        	cloneEntry.fileURLAccess = new FileAccess(getFileURL(), getUser(), getPassword());	// clone file access
	            return cloneEntry;
	        } catch (CloneNotSupportedException e) {
	            throw new IllegalArgumentException("WsdlTableEntry clone error", e);
	        }
		}
		
	    public boolean isEntry(String location, String namespace) {
	    	// Both names are reduced to a local filename, so locations in different directories
	    	// match when the file name and namespace agree. The namespace argument must not be
	    	// null.
	    	String lName = WebServiceFileUtils.getLocalFilename(location); 
	    	return (lName.equals(localName) && namespace.equals(this.namespace));
	    }
	    
	    public String getImportLocation() { return importLocation; }
	    public String getLocalName() { return localName; }
	    public void setOriginalLocalName(String originalLocalName) { 
	    	this.originalLocalName = (originalLocalName != null) ?
	    			WebServiceFileUtils.getLocalFilename(originalLocalName) : null;
	    }
	    public String getOriginalLocalName() { return originalLocalName; }
	    public void setOriginalImportLocation(String originalImportLocation) { this.originalImportLocation = originalImportLocation; }
	    public String getOriginalImportLocation() { return originalImportLocation; }
	    public String getNamespace() { return namespace; }
	    /**
	     * Changes the URI inside the current FileAccess and keeps its credentials, while the
	     * three-argument overload below replaces the FileAccess, together with its credentials.
	     */
	    public void setFileURL(String fileURL) { 
			fileURLAccess.setFileURI(fileURL);
		}
		public void setFileURL(String fileURL, String user, String password) { 
			fileURLAccess = new FileAccess(fileURL, user, password);
		}
		public FileAccess getFileAccess() { return fileURLAccess; }
	    /**
	     * getAbsoluteFileURL reads getFileURI, while getFileURL below reads getOrigFileURI. The
	     * lookups by absolute URL use the former; clone, get() and updateRevectoredNamespace use
	     * the latter.
	     */
	    public String getAbsoluteFileURL() { return fileURLAccess.getFileURI(); }
	    public String getFileURL() { return fileURLAccess.getOrigFileURI(); }
	    public String getUser() { return fileURLAccess.getUser(); }
	    public String getPassword() { return fileURLAccess.getPassword(); }
	    public void setNamespace(String namespace) { this.namespace = namespace; }
	    public void setFileAction(WsdlImportFileAction fileAction) { this.fileAction = fileAction; }
	    public WsdlImportFileAction getFileAction() { return fileAction; }
	    public ExternalLink getNewElink() { return newElink; }
	    public void setNewElink(ExternalLink newElink) { this.newElink = newElink; }
	    public final void setNewNamespace(String namespace) { this.newNamespace = (namespace == null) ? "" : namespace; }
	    public String getNewNamespace() { return newNamespace; }
	    public final void setNewObjectName(String objectName) {this.newObjectName = (objectName == null) ? "" : objectName; }
	    public String getNewObjectName() { return newObjectName; }
	    
	    public String toString() {
	    	try {
	    	// The external URI of the new link is shown relative to WebDAV.
	    	return "local name [" + localName + "], namespace [" + namespace + "] location ["
	    		+ importLocation + "]\n\t fileAction [" + fileAction + "] newObjectName [" 
	    		+ newObjectName + "]\n\t fileURLAccess [" + fileURLAccess + "]\n\t newElinkURL [" 
	    		+ ((newElink == null) ? "null" : WebDAVFolderBasics.getRelativeWebDAVName(newElink.getExternalURI())) 
	    		+ "]\n\t originalImportLocation [" + originalImportLocation + "] originalLocalName [" + originalLocalName  + "]";
	    	} catch (JAXRException e) {
	    		// getExternalURI can throw JAXRException; the text then is only the exception
	    		// message, not the entry details.
	    		return e.getMessage();
	    		
	    	}

	    }
	}

	public class ExpectingWsdlTableEntry extends WsdlTableEntry {
	
	    public ExpectingWsdlTableEntry(String importLocation, String namespace) {
	    	// No file URL is known yet, so the FileAccess is built from null; lookups by absolute
	    	// URL compare against whatever that FileAccess reports.
	    	super(importLocation, namespace, null);
	    }
	}

	public class ExistingWsdlTableEntry extends WsdlTableEntry {
	
		private String existingURL;
		private String origExistingURL;
		private boolean reuseHandled;
	    private boolean reuseObjectChange;
		private boolean createNew;
	
	    public ExistingWsdlTableEntry(String importLocation, String namespace, String existingURL) {
	    	// The file is read from the existing URL until setFileURL gives another location.
	    	super(importLocation, namespace, existingURL);
	    	// The existing URL starts equal to the file URL but can be moved by
	    	// updateExistingUrlEntry on its own, without changing the file access.
	    	this.existingURL = existingURL;
			this.reuseHandled = false;
			this.reuseObjectChange = false;
			this.origExistingURL = null;
			this.createNew =  false;
	    }
	
	    public String getExistingURL() { return existingURL; }
	    /**
	     * Package-private, so only code in this package can move the URL; updateExistingUrlEntry
	     * pairs it with setOrigExistingURL so the first URL is kept.
	     */
	    void setExistingURL(String existingURL) { this.existingURL = existingURL; }

	    /**
		 * @return the origExistingURL
		 */
		public String getOrigExistingURL() {
			return origExistingURL;
		}

		/**
		 * @param origExistingURL the origExistingURL to set
		 */
		void setOrigExistingURL(String origExistingURL) {
			this.origExistingURL = origExistingURL;
		}

		public boolean isReuseHandled() { return reuseHandled; }
		public void setReuseHandled(boolean reuseHandled) { this.reuseHandled = reuseHandled; }
		
	    public void setReuseObjectChange(boolean reuseObjectChange) {this.reuseObjectChange = reuseObjectChange; }
	    public boolean isReuseObjectChange() {return reuseObjectChange; }

	    public void setCreateNew(boolean createNew) { this.createNew = createNew; }
	    public boolean isCreateNew() { return createNew; }
	    
	    public String toString() {
	    	return super.toString() + "\n\t existingURL [" + WebDAVFolderBasics.getRelativeWebDAVName(existingURL) + 
	    		((origExistingURL != null) ? "\n\t] origExistingURL [" + origExistingURL : "") + 
	    		"], reuseHandled: [" + reuseHandled + 
	    		"] reuseObjectChange: [" + reuseObjectChange + "]" + ( createNew ? "\nCREATE_NEW" : "");
	    }
	}

	/**
	 * Exists so that entries for files to be written can be told apart by type.
	 */
	public class ImportWsdlTableEntry extends WsdlTableEntry {
	
	    public ImportWsdlTableEntry(String importLocation, String namespace, String fileURL) {
	    	super(importLocation, namespace, fileURL);
	    }
	}

	public void validate() throws JAXRException {

		if (logDebug)
			logger.debug("validate() start");

		// if a reused object changed while versions are created, overwrite entries
		// become CREATE_VERSION unless their top object has no uses associations
		boolean reusageChanged = false;
		// Versions count as requested when the table was told to create them or when any existing
		// entry already has CREATE_VERSION.
		boolean isCreateVersion = createVersion;
		Collection<ExistingWsdlTableEntry> overwriteEntries = 
			new ArrayList<ExistingWsdlTableEntry>();
		Collection<ExistingWsdlTableEntry> allExisting = getExisting();
		// A single pass gathers three things: whether any reused object changed, which entries are
		// OVERWRITE, and whether any entry is CREATE_VERSION.
		for (ExistingWsdlTableEntry entry: allExisting) {
			if (entry.isReuseObjectChange()) 
				reusageChanged = true;
			if (entry.getFileAction().equals(WsdlImportFileAction.OVERWRITE))
				overwriteEntries.add(entry);
			if (entry.getFileAction().equals(WsdlImportFileAction.CREATE_VERSION))
				isCreateVersion = true;
		}

		// Nothing changes unless both conditions hold. For example, one entry with
		// reuseObjectChange and another with CREATE_VERSION cause every OVERWRITE existing entry
		// to be checked.
		if (reusageChanged && isCreateVersion) {

			for (ExistingWsdlTableEntry overwriteEntry: overwriteEntries) {
				boolean changeToCV = true;
				String relativeWebdavPath =	WebDAVFolderBasics.getRelativeWebDAVName(overwriteEntry.getExistingURL());
				// Each OVERWRITE entry costs a registry query by its relative WebDAV name, and a
				// JAXRException from it ends validate() and reaches the caller.
				ExternalLink elink = JAXRBasics.findExternalLink(getJaxr().getQMgr(), relativeWebdavPath);
				if (elink != null) {
					WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(getJaxr().getQMgr(), elink);
					RegistryObject topObj = wfo.getTopObject();
					Collection usesAssocs = WebServiceWebDAVFileObject.getUsesAssociations(topObj);
					// An entry stays OVERWRITE only when its link is found and the top object has
					// no uses associations; when no link is found the entry is switched.
					if (usesAssocs.isEmpty()) 
						changeToCV = false;
				}
				// The debug line after this runs for every checked entry, including those that
				// keep OVERWRITE.
				if (changeToCV)
					overwriteEntry.setFileAction(WsdlImportFileAction.CREATE_VERSION);
				if (logDebug)
					logger.debug("change to CREATE_VERSION: " + overwriteEntry);
			}
		}
		
		if (logDebug)
			logger.debug("validate() end");
	}
	
	public static boolean isNotUpdated(WsdlTableEntry entry) {
		// A null entry gives false; only IGNORE and REUSE count as not updated.
		boolean notUpdated = (entry != null && 
				(entry.getFileAction().equals(WsdlImportFileAction.IGNORE) ||
				entry.getFileAction().equals(WsdlImportFileAction.REUSE)));
		return notUpdated;
	}
	
	/**
	 * initialize the root parent path for revectored locations.
	 * set only first time called
	 * @param rootParentLocation
	 */
	public void initRevectorOrigLocation(String rootParentLocation) {
		// Only the first call takes effect, so the first root parent passed in wins.
		if (revectorOrigParent == null) {
			// The stored value is the URI reported by a FileAccess for the location, so
			// getRevectorOrigLocation compares parents in that form.
			FileAccess fa = new FileAccess(rootParentLocation);
			revectorOrigParent = fa.getFileURI();
			if (logDebug)
				logger.debug("initRevectorOrigLocation(): " + revectorOrigParent);
		}
	}
	
	/**
	 * use the revector table to determine which non-root parent is used for the importwsdl specified 
	 * @param parentLocation
	 * @param importLocation
	 */
	public String getRevectorOrigLocation(String parentLocation, String importLocation) {
		
		String origLocation = null;

		if (logDebug)
			logger.debug("getRevectorOrigLocation() importLocation [" + importLocation + "]");

		// Requires a non-null parent, because equals is called on it. While revectorOrigParent is
		// still null this test fails and the search falls through to the revector table.
		if (parentLocation.equals(revectorOrigParent)) {	// check for root document parent
			origLocation = PathnameUtils.combineRelative(revectorOrigParent,importLocation);
		} else {	// search for non-root parent using the revector file table
			for (WsdlTableEntry entry: revectorFileTable.values()) {
				String fileUrl = entry.getAbsoluteFileURL();
				if (parentLocation.equals(fileUrl)) {
					// A matching revectored entry without an original import location is skipped,
					// and the search goes on with the next entry. If nothing usable is found, the
					// method returns null.
					if (entry.getOriginalImportLocation() != null) {	// verify was found in original doc
						origLocation = PathnameUtils.combineRelative(entry.getOriginalImportLocation(), importLocation);
						break;
					}
				}
			}
		}

		if (logDebug)
			logger.debug("getRevectorOrigLocation() return: " + origLocation);
		
		return origLocation;
	}
	
	/**
	 * retrieve existing object location for schema 
	 * @param importLocation - pre-revectored filename
	 * @param namespace
	 * @return the existing URL or file URL of the first matching entry, or null
	 */
	public String get(String importLocation, String namespace) {
		Collection<WsdlTableEntry> allEntries = getAllEntries();
		// The first match in getAllEntries order wins, and the import table is not searched.
		for (WsdlTableEntry entry: allEntries) {
			if (entry.isEntry(importLocation, namespace)) {
				// Existing entries return their possibly moved existing URL; other entries return
				// their original file URL.
				if (entry instanceof ExistingWsdlTableEntry) {
					return ((ExistingWsdlTableEntry)entry).getExistingURL();
				} else {
					return entry.getFileURL();
				}
			}
 		}
 		return null;    
	}

	/**
	 * output the file table to a string 
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer(150);
		
		sb.append("WsdlImportFileTable(");
		// The count includes the import table, although getAllEntries leaves it out.
		sb.append(revectorFileTable.size() + existingFileTable.size() + expectingFileTable.size() 
				+ importFileTable.size());
		sb.append(")  mode = ");
		sb.append(mode);
		sb.append(", originalSchemaFilename [");
		sb.append(originalSchemaFilename);
		sb.append(']');
		for (WsdlTableEntry entry: revectorFileTable.values()) {
			sb.append("\n revector entry: ");
			sb.append(entry.toString());
		}
		for (WsdlTableEntry entry: existingFileTable.values()) {
			sb.append("\n existing entry: ");
			sb.append(entry.toString());
		}
		for (WsdlTableEntry entry: expectingFileTable.values()) {
			sb.append("\n expecting entry: ");
			sb.append(entry.toString());
		}
		for (WsdlTableEntry entry: importFileTable.values()) {
			sb.append("\n import entry: ");
			sb.append(entry.toString());
		}
		// The root schema holder is always present, so it is only listed when it actually holds an
		// entry.
		if (rootSchemaRevectorEntry.exists()) {
			sb.append("\n rootSchemaRevector entry: ");
			sb.append(rootSchemaRevectorEntry.toString());
		}
		return sb.toString();
	}
}
