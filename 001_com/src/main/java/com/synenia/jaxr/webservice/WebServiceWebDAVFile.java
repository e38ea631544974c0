package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.xml.XMLEncodingParser;
import com.zallador.synenia.commons.constants.StringConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Abstract file which is read from the URI and written to WebDAV.
 * This file is initially loaded from an XML node and finally stored into the
 * WebDAV.
 */
public abstract class WebServiceWebDAVFile implements IWebServiceStreamHandler	{
    /**
     * The logger of this class.
     */
    private static final Logger logger = Logger.getLogger(WebServiceWebDAVFile.class);
    /** True if debugging is enabled. */
    private static final boolean logDebug = logger.isDebugEnabled();

    /**
     * Numbers of file type IDs.
     */
    protected static final int FILE_TYPE_ID_WSDL = 0;
    /**
     * IDs run from 0 to FILE_TYPE_ID_MAX - 1. FILE_TYPE_ID_MAX is a count, not a valid ID.
     */
    protected static final int FILE_TYPE_ID_XSD = 1;
    /**
     * Number of types.
     */
    protected static final int FILE_TYPE_ID_MAX = 2;
    
    /**
     * Constant to be used as parent URI of root WSDL.
     */
    public static final String ROOT_PARENT_URI = "";

    /**
     * Local name of the file (for alternative resolving).
     * If null, the name is read from the original URI.
     */
    private String effectiveLocalName;
    /**
     * URI of the file, used in XML document.
     */
    private String origURI;
    /**
     * Absolute URI of the file.
     */
    private String absoluteFileURI;
    /**
     * Namespace of the file.
     */
    private String namespace;
    /** 
     * Absolute URI of the directory, under which the file is stored.
     */
    private String absoluteParentURI;
    /**
     * WebDAV URI of the of the main folder, used to store the file.
     */
    private String webdavURI;
    /**
     * Original WebDAV URI, used before it was changed to update versions.
     * Otherwise, null.
     */
    private String origWebdavURI;
    /**
     * Buffer containing the file contents. May be null.
     */
    private StringBuffer fileBuffer;
    /**
     * Input stream of file.
     */
    private InputStream inputStream;
    /**
     * Opened URLAccess.
     */
    private URLAccess urlAccess;
    /**
     * True if the file is already written to WebDAV.
     */
    private boolean written;
    /**
     * True if the file reuses existing document.
     */
    private boolean reused;
    /**
     * If true, then the file is not allowed to be located in web dav, even if it is known.
     */
    private boolean ignoreWebdavLocated;
    /**
     * True if the version is created (in case it is requested).
     */
    private boolean versionCreated;
    /**
     * The RegistryObject for which the file was created.
     */
    private RegistryObject topObject;
    /**
     * The action to be taken for the imported file.
     */
    private WsdlImportFileTable.WsdlTableEntry actionEntry;
    /**
     * The attachment of the file, may be null.  
     */
    private WebServiceAbstractAttach attach;

	/**
	 * @return The end name of the file type.
	 */
	protected abstract String getTypeName();
	
	/**
	 * @return The file type id.
	 */
	protected abstract int getTypeID();
    
    /**
     * @return The extlink text description for this file type. 
     */
	protected abstract String getExtlinkTextDescription();
	
	/**
	 * Get the extlink file description for this file type, which is used both
	 * by WebDAV publisher, and by the importer.
	 * @return The extlink file description for this file type. 
	 */
	protected abstract String getExtlinkFileDescription();

	/**
	 * @return The classification sub-type for this concrete file type.
	 */	
	protected abstract String getClassificationSubType();
	
	/**
	 * @return The flag, which indicates whether the file's object has the extLinkHolder.
	 */
	protected abstract boolean hasExtlinkHolder();
	
	/**
	 * @return The message ID for this type.
	 */
	protected abstract String getTypeMessageId();
	
	/**
	 * @return The original filename.
	 */
	public abstract String getOriginalFilename();
	
	/**
	 * Finds the ExternalLink for the current file to-be-created in the list
	 * of external links passed in parameters.
     * @param jaxr		  The JAXRAccessor accessing tha registry.
     * @param elinks The list with elinks, 
	 * @return The ExternalLink (found in the passed list), or null.
	 */
	public abstract ExternalLink getExistingElink(JAXRAccessor jaxr,
												  List<Classification> elinks);
	
	/**
	 * Gets elinks of the file to be created.
	 * @param jaxr The Jaxr Accessor instance which is used to query the repository
	 * @param elinks collection of elinks instances passed as an argument
	 * @return Collection of existing elinks.
	 * @throws JAXRException in case of any error.
	 */
	public abstract Collection <ExternalLink> getExistingElinks(JAXRAccessor jaxr,
			                                         List <Classification> elinks) throws JAXRException;
	
	/**
	 * Get the object corresponding to resource file.
	 * If the object does not exist, create an object with specified
	 * name and with specified classification. The created object is
	 * stored in this file.
	 * @param lifeCycleManager LifeCycleManager for creating the RegistryObject. 
	 * @return The new object.
	 * @throws JAXRException In case of any error.
	 */
	public abstract RegistryEntry getAndCreateResourceObject(
						BusinessLifeCycleManager lifeCycleManager) throws JAXRException;
	
	/**
	 * Attach this object to the parent and to the file object of parent.
	 * @param wsdlNS The namespace manager.
	 * @param attachEntry The attach entry.
	 * @throws JAXRException In case of any error.
	 */
	public abstract void linkAttach(WsdlImportFileTable wsdlNS,
							WebServiceSchemaAttachMap.AttachEntry attachEntry) throws JAXRException;
	
	/**
     * @return True if the file is root of the WSDL.
     */
    public abstract boolean isRoot();
	
    /**
     * Constructor.
     * Set the URI and the namespace of the file.
     * @param fileURI			 The URI of the file. If null, then the value is set as empty string.
     * @param namespace			 The namespace. IF null, then the value is set as empty string.
     */
    public WebServiceWebDAVFile(String fileURI, String namespace) {
        // Null URI and namespace become "", so equals, hashCode and the string checks need no null
        // tests.
        setOrigURI(fileURI);
        this.namespace = (namespace == null) ? "" : namespace;
        this.absoluteParentURI = "";
        inputStream = null;
        urlAccess = null;
        topObject = null;
        origWebdavURI = null;
        effectiveLocalName = null;
        setFileBuffer(null);
        setAbsoluteFileURI("");
        setWebdavURI("");
        setWritten(false);
        setReused(false);
        setIgnoreWebdavLocated(false);
        setVersionCreated(false);
        setActionEntry(null);
        setAttach(null);
    }
    
    /**
     * Constructor.
     * The parameters are set. The namespace is the empty string.
     * @param fileURI			 The URI of the file.
     */
    public WebServiceWebDAVFile(String fileURI) {
    	this(fileURI, "");
    }

    /**
     * Set the orig URI.
     * @param origURI The origURI to set.
     */
    public final void setOrigURI(String origURI) {
        this.origURI = (origURI == null) ? "" : origURI;
    }
    
    /**
     * Set local name, thus change the effective local name of the file.
     * @param localName The local name. If null, then remove the effective local name
     * 					to the original value: name from original URI.
     */
    public final void setEffectiveLocalName(String localName) {
    	// Only the local filename of the given name is kept. Null brings back the name taken from
    	// origURI.
    	this.effectiveLocalName = (localName == null) ? null :
    								WebServiceFileUtils.getLocalFilename(localName);
    }
    
    /**
     * @return the origURI.
     */
    public String getOrigURI() {
        return origURI;
    }
    
    /**
	 * Get the local filename of the file.
	 * @return The effective local name if set, otherwise the local filename
	 * 		   of the original URI.
	 */
    public String getLocalName() {
    	if (effectiveLocalName != null) {
    		return effectiveLocalName;
    	}
    	
    	return WebServiceFileUtils.getLocalFilename(origURI);
    }
    
    /**
     * @return True if this file is root wsdl.
     */
    public boolean isWsdlRoot() {
    	// Only a WSDL file can count as the root. An XSD file is never the root, even if isRoot
    	// returns true.
    	return (this instanceof WebServiceWebDAVWSDLFile) &&
    			isRoot();
    }
    
    /**
     * Get the name of the file, which is used to identify the file as reference.
     * @return The name of a file that is used as reference, empty string for root.
     */
    public String getNameForRefNode() {
    	// The root WSDL is referenced by empty name and empty namespace.
    	return isWsdlRoot() ? "" : getLocalName();
    }	
	
    
    /**
     * Get the namespace of the file, which is used to identify the file as reference.
	 * @return The namespace of a file that is used as reference, empty string for root.
	 */
	public String getNamespaceForRefNode() {
		return isWsdlRoot() ? "" : getNamespace();
	}
	
	/**
	 * Get namespace of the file.
	 * @return The namespace of the file.
	 */
	public String getNamespace() {
		return namespace;
	}

    /**
     * Set the values of absoluteURI.
     * @param absoluteURI URI
     */
    public final void setAbsoluteFileURI(String absoluteURI) {
        this.absoluteFileURI = (absoluteURI == null) ? "" : absoluteURI;
    }
	/**
	 * @return The absolute URI.
	 */
	public String getAbsoluteFileURI() {
		return absoluteFileURI;
	}
	
	/**
	 * @return The URI of the parent folder.
	 */
	public String getAbsoluteParentURI() {
		return absoluteParentURI;
	}

	/**
	 * Set the absolute parent URI.
	 * @param absoluteParentURI The absolute parent URI.
	 */
	public void setAbsoluteParentURI(String absoluteParentURI) {
		// Unlike the other URI setters, null is stored as given. isWebdavLocated then passes it on
		// unchanged.
		this.absoluteParentURI = absoluteParentURI;
	}
    
    /**
     * @return the webdavURI
     */
    public String getWebdavURI() {
        return webdavURI;
    }
    /**
     * Set the webdavURI
     */
    public final void setWebdavURI(String webdavURI) {
        this.webdavURI = (webdavURI == null) ? "" : webdavURI;
    }
    
    /**
     * @return the origWebdavURI
     */
    public String getOrigWebdavURI() {
        return origWebdavURI;
    }
    
    /**
     * Change the webdavURI and set the old value as origWebdavURI.
     * @param newWebdavURI
     */
	public void changeWebdavURI(String newWebdavURI) {
		// Each call overwrites origWebdavURI. After changing "A" to "B" and then to "C",
		// origWebdavURI is "B" and "A" is lost.
		origWebdavURI = webdavURI;
		webdavURI = newWebdavURI;
	}

    
    /**
     * Set the value of urlAccess.
     * @param urlAccess URLAccess
     */
    public void setUrlAccess(URLAccess urlAccess) {
        this.urlAccess = urlAccess;
    }
    /**
     * @return the urlAccess
     */
    public URLAccess getUrlAccess() {
        return urlAccess;
    }
    
    /**
     * Set this file as content of a buffer.
     * @param buffer The content of the file.
     */
    public final void setFileBuffer(StringBuffer buffer) {
    	fileBuffer = buffer;
    }
    /**
     * @return the file content buffer.
     * 		   If this buffer is not null, this buffer has priority to the InputStream. 
     */
    public StringBuffer getFileBuffer() {
        return fileBuffer;
    }
    
	/**
	 * Set flag ignoreWebdavLocated.
	 * @param ignoreWebdavLocated If true, then the file is not allowed to be located in web dav.
	 */
	public final void setIgnoreWebdavLocated(boolean ignoreWebdavLocated) {
		this.ignoreWebdavLocated = ignoreWebdavLocated;
	}
	/**
	 * Set flag versionCreated.
	 * @param versionCreated True if the version of this file was created.
	 */
	public final void setVersionCreated(boolean versionCreated) {
		this.versionCreated = versionCreated;
	}
	/**
	 * Set the action entry.
	 * @param actionEntry The action entry.
	 */
	public final void setActionEntry(WsdlImportFileTable.WsdlTableEntry actionEntry) {
		this.actionEntry = actionEntry;
	}
	
	/**
	 * Get the action entry.
	 * @return The action entry, may be null if this file is used without import/include.
	 */
	public WsdlImportFileTable.WsdlTableEntry getActionEntry() {
		return actionEntry;
	}
	
	/**
	 * Set the file attach.
	 * @param attach The file attach. If null, the attach is not set.
	 */
	public final void setAttach(WebServiceAbstractAttach attach) {
		this.attach = attach;
	}
	
	/**
	 * Get the file attach.
	 * @return The file attach, may be null.
	 */
	public WebServiceAbstractAttach getAttach() {
		return attach;
	}
	
	/**
	 * @return True if this file is attach of another source file.
	 */
	public boolean isFileAttached() {
		return getAttach() != null;
	}
	
	/**
	 * @return True if this file is attach of another source file, 
	 *         and has different local name (of the file or namespace of the file).
	 */
	public boolean isFileAttachedWithDifferentName() {
		if (attach == null) {
			return false;
		}
		
		//Compare local names and namespaces.
		return !attach.getAttachLocalName().equals(getLocalName()) ||
			   !attach.getAttachNamespace().equals(getNamespace());
	}
	
	/**
	 * Get the file in WebDAV, where this file is revectored.
	 * @return The WebDAV URI to which this file is revectored,
	 * 		   null if it is not to be revectored.
	 */	
	public String getRevectoredFile() {
		// No entry or an import entry means no revector. An existing entry gives its existing URL.
		// Any other entry gives its file URL.
		if (actionEntry == null  || (actionEntry instanceof WsdlImportFileTable.ImportWsdlTableEntry)) {
			return null;
		}
		
		return (actionEntry instanceof WsdlImportFileTable.ExistingWsdlTableEntry) ? 
			   ((WsdlImportFileTable.ExistingWsdlTableEntry)actionEntry).getExistingURL() : 
			    								    actionEntry.getFileURL();
	}	
	
	
	/**
	 * @return The value of versionCreated.
	 */
	public boolean isVersionCreated() {
		return versionCreated;
	}
	
	/**
	 * @return True if the file will be overwritten or stored as new case it exists.
	 */
	public boolean isToCreateNew() {
		// This and isToKeepInWebdav both require an existing entry and are mutually exclusive. For
		// any other entry both return false.
		return (actionEntry instanceof WsdlImportFileTable.ExistingWsdlTableEntry) &&
			   ((WsdlImportFileTable.ExistingWsdlTableEntry) actionEntry).isCreateNew();
	}
	
	/**
	 * If the existing file is to be kept in WebDAV, then we should not create
	 * new object in the file, instead of it just the link to the file should
	 * be created.
	 * @return True if the file is a known file and it is to be kept in WebDAV
	 */
	public boolean isToKeepInWebdav() {
		return (actionEntry instanceof WsdlImportFileTable.ExistingWsdlTableEntry) &&
				!((WsdlImportFileTable.ExistingWsdlTableEntry)actionEntry).isCreateNew();
	}
	
	/**
	 * @return True if the file is to be ignored.
	 */
	public boolean isToBeIgnored() {
		return WsdlImportFileTable.isNotUpdated(actionEntry);
	}
	
	/**
	 * @return True if the file is to be ignored.
	 */
	public boolean isToIgnore() {
		return (actionEntry == null) ? false :
				actionEntry.getFileAction() == WsdlImportFileAction.IGNORE;
	}
	
	/**
	 * @return True if the file is already written and has no action entry.
	 */
	public boolean isToIgnoreNode() {
		return written && actionEntry == null;
	}
	
	
	/**
	 * @return True if the file is to be overwritten.
	 */
	public boolean isToBeOverwritten() {
		return (actionEntry == null) ? false :
				actionEntry.getFileAction().equals(WsdlImportFileAction.OVERWRITE);
	}
	
	/**
	 * @return True if a new version is to be created.
	 */
	public boolean isToCreateNewVersion() {
		return (actionEntry == null) ? false :
				actionEntry.getFileAction().equals(WsdlImportFileAction.CREATE_VERSION);
	}
	
	/**
	 * Get the WebDAV URL of the file, which will be overwritten.
	 * @return The URL of the file overwritten by this file, may null.
	 */
	public String getOverwriteFileUrl() {
		return (actionEntry == null) ? null: actionEntry.getFileURL();
	}

	/**
	 * Get the user for the overwrite file.
	 * @return The user for the overwritten file, may be null.
	 */
	public String getOverwriteFileAccessUser() {
		return (actionEntry == null) ? null: actionEntry.getUser();
	}	
	
	/**
	 * Get the password for the overwrite file.
	 * @return The password for the overwritten file, may be null.
	 */
	public String getOverwriteFileAccessPassword() {
		return (actionEntry == null) ? null: actionEntry.getPassword();
	}	
	
	/**
	 * Get the URL of the newly created element, which is to be reused.
	 * @return The URL of the newly created overwriting file.
	 * @throws JAXRException In case of any access problem.
	 */
	public String getNewReusedElinkUrl() throws JAXRException {
		if (actionEntry == null || !actionEntry.getFileAction().equals(WsdlImportFileAction.REUSE) ||
			actionEntry.getNewElink() == null) {
			return null;
		} else {
			return actionEntry.getNewElink().getExternalURI();
		}
	}
	
	/**
	 * Get URL of existing file, to be used in case that the file already exists
	 * in WebDAV and no new file is to be created.
	 * @return The existing URL or null if the attribute is not applicable.
	 */
	public String getExistingWebdavURL() {
		if (actionEntry instanceof WsdlImportFileTable.ExistingWsdlTableEntry) {
			return ((WsdlImportFileTable.ExistingWsdlTableEntry)actionEntry).getExistingURL();
		}
		return null;
	}
	
	/**
	 * Check whether the already existing file is simply reused.
	 * @return True if no attachment changes to create new version and
	 * 		   the already existing file is just reused.
	 */
	public boolean isSimpleReuse() {
		// Simple reuse needs an existing WebDAV URL and no attachment. An attachment forces new
		// content.
		return !isFileAttached() && getExistingWebdavURL() != null;
	}

	/**
	 * Force that this record is to be created new, not matter to action
	 * entry, that was reason why this file was previously reused.
	 * The action entry is also to be set as OVERWRITE.
	 */
	public void forceNewCreate() {
		// Entries that are not existing entries are left untouched.
		if (actionEntry instanceof WsdlImportFileTable.ExistingWsdlTableEntry) {
			WsdlImportFileTable.ExistingWsdlTableEntry origActionEntry =
				 (WsdlImportFileTable.ExistingWsdlTableEntry) actionEntry;
			
			// The existing URL must be copied into origURI before it is cleared below. Afterwards
			// isToCreateNew is true and getExistingWebdavURL returns null.
			setOrigURI(origActionEntry.getExistingURL());
			origActionEntry.setCreateNew(true);
			origActionEntry.setExistingURL(null);
			origActionEntry.setFileAction(WsdlImportFileAction.OVERWRITE);
		}		
	}
	
	
	/**
	 * Get the new name of the file. This name may be used by file overwrite
	 * or version creation.
	 * @return The new name of the file.
	 */
	public String getNewObjectName() {
		return (actionEntry == null) ? "" :
								actionEntry.getNewObjectName();
	}
	
	/**
	 * The file should be overwriten.
	 *
	 */
	public void setToOverwrite() {
		if (actionEntry != null) {
			actionEntry.setFileAction(WsdlImportFileAction.OVERWRITE);
		}
	}
	
	/**
	 * @return True if reuse is requested, independent on the previous possibility.
	 */
	public boolean isReuseRequested() {
		return (actionEntry == null) ? false :
			actionEntry.getFileAction().equals(WsdlImportFileAction.REUSE);
	}

	/**
	 * @return Object, which is associated with this file in this registration.
	 */
	public RegistryObject getTopObject() {
		return topObject;
	}

	/**
	 * @param topObject Object, which is associated with this file in this registration.
	 */
	public void setTopObject(RegistryObject topObject) {
		this.topObject = topObject;
	}	
    
    /**
     * Get the InputStream for a content of a file url.
     * @return InputStream of the opened url. 
     * 			The value may be null if the file could not be opened.
     */
    public InputStream getStreamOfFileURL() throws IOException {
    	// A buffer, once set, takes priority over urlAccess.
    	if (fileBuffer != null) {
    		//Encode the buffer in the charset declared in the XML header, UTF-8 otherwise.
    		XMLEncodingParser hdrPrs = new XMLEncodingParser(fileBuffer);
    		String charset = hdrPrs.getEncodingValue();
    		// The bytes follow the charset declared in the header, for example ISO-8859-1, so they
    		// match what the XML says. An unknown charset name throws
    		// UnsupportedEncodingException. The new stream replaces the one in the field, and
    		// closeStream closes only the latest one.
    		inputStream = (charset != null) ? new ByteArrayInputStream(fileBuffer.toString().getBytes(charset)) :
    										  new ByteArrayInputStream(fileBuffer.toString().getBytes(StringConstants.CHARSET_UTF8));    		
	    } else {
			if (urlAccess == null) {
				// With neither buffer nor access there is nothing to read. Null here leaves the
				// buffer unset.
				return null;
			}
			inputStream = urlAccess.getInputStream();
		}

		return inputStream;
    }
    
    
    /**
     * If the file is remote, put its content to the buffer, and close it.
     * This method is expected to be called immediately after reading of XML
     * from the buffer, if the XML was loaded from a file.
     */
    public void putContentToBuffer() throws IOException {
    	//If the content is already put into the buffer, don't do it again.
    	if (fileBuffer == null) {
    		// Reaching this point with a non-null stream means urlAccess was set, because the
    		// buffer is null. So the close below cannot hit a null access.
    		InputStream is = getInputStream();  
    		if (is != null) {
    			setFileBuffer(WebServiceFileUtils.getContentFromStream(is));
    			// Once the buffer is set, later reads come from it rather than from the URL. A
    			// null stream leaves the buffer null, so a later call tries again.
    			urlAccess.close();
    			
    			if (logDebug) {
    				logger.debug("putContentToBuffer(): result: " + this);
    			}
    		}
    	}
    }

    /**
     * @see com.synenia.jaxr.webservice.IWebServiceStreamHandler#getInputStream()
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		//Disconnect temporary input stream, if already open
		if (urlAccess != null) {
			// Any open access is closed before a new stream is requested.
			urlAccess.close();
		}
		
		return getStreamOfFileURL();
	}
    
    /**
     * Close the stream.
     */
    public void closeStream() {
    	if (logDebug) {
    		logger.debug("close() stream: " + inputStream);
    	}
    	
		// The field is cleared, so a second call does nothing. A close failure is only logged.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				logger.warn("close of input stream " + inputStream + " failed with " + e);
			}
			inputStream = null;
		}
    }

	/**
	 * @return true, if the schema was written.
	 */
	public boolean isWritten() {
		return written;
	}
	
	/**
	 * Set written flag.
	 * @param written written flag.
	 */
	public final void setWritten(boolean written) {
		this.written = written;
	}
	
	/**
	 * Set written flag for a schema file, which should never be written.
	 * This is for instance import, which will be ignored.
	 */
	public void setIgnoreWebdavWrite() {
		// Marking the file as written keeps it from being written. With no action entry,
		// isToIgnoreNode also becomes true.
		setWritten(true);
	}

	/**
	 * Set the internal reused flag.
	 * @param reused The reused flag.
	 */
	public final void setReused(boolean reused) {
		this.reused = reused;
	}
	
    /**
     * Check whether the file is from repository and was reused.
     * @return True, if a reused existing file was used.
     */
    public boolean isReused() {
    	return reused;
    }
    
	/**
	 * @return Type of the file as faced in the published file.
	 */
	public String getFileType() {
		return getTypeName();
	} 
	
	/**
	 * @return Internal file type. 0 = WSDL (any WSDL), 1 = XSD.
	 */
	public int getFileTypeID() {
		int typeID = getTypeID();
		// Only IDs of FILE_TYPE_ID_MAX or more are rejected.
		if (typeID >= FILE_TYPE_ID_MAX) {
			throw new IllegalArgumentException("invalid type " + typeID);
		}
		return typeID;
	}
	
	/**
	 * Check if the file has the specified extension.
	 * @param extension The extension (including the dot sign).
	 * @return True if the file has the specified extension.
	 */
	public boolean hasExtension(String extension) {
		// A case-sensitive suffix test on origURI. ".XSD" does not match ".xsd".
		return getOrigURI().endsWith(extension);
	}
	
	/**
	 * @return True if this file is located in the web dav.
	 */
	public boolean isWebdavLocated() {
		// This flag overrides both URI checks.
		if (ignoreWebdavLocated) {
			return false;
		}
		
		//The file is in WebDAV if its URI is a WebDAV address, or if it is
		//relative and its parent is a WebDAV address.
		return WebDAVFolderBasics.isWebDAVAddress(getOrigURI()) ||
			   (WebDAVFolderBasics.isWebDAVAddress(getAbsoluteParentURI()) &&
					   !WebServiceFileUtils.isAbsolutePath(getOrigURI()));
	}
	
	/**
	 * Determines whether the elink represents the schema held by this file
	 * @param elink ExternalLink which is typically extracted from the element aspect of the file, has to be non-null
	 * @return boolean as result
	 * @throws JAXRException
	 */
	public boolean isExternalLink(ExternalLink elink) throws JAXRException {
		return JAXRBasics.isInternalClassified (elink,
								WebServiceRegistrator.getSchemaRepositorySchemeName(),
								getClassificationSubType());		
	}
	
	/**
	 * Get the external link name from the file.
	 * @param filepath The file name or path.
	 * @return The external link name.
	 */
	public String getExtlinkName(String filepath) {
		return WebServiceRegistrator.getExternalLinkName(
						getExtlinkFileDescription(),
						WebServiceFileUtils.getLocalFilename(filepath));
	}
	
	/**
	 * @return True if the localName follows the syntax of the link
	 * 		   name for this type of file. This method ignores the attach:
	 * 		   it may return true although the local name is not for this file.
	 */
	public boolean matchExtlinkName(String localName) {
		// A prefix test only. Any name starting with the description matches.
		return localName.startsWith(getExtlinkFileDescription()); 
	}

	/**
	 * Check if this file is located in the parameter.
	 * @param fileAccess The file access.
	 * @return True if this file is in the file access, i.e. it resides there.
	 */
	public boolean isFile(FileAccess fileAccess) {
		String currentURI = getOrigURI();
		String fileURI = fileAccess.getFileURI();
		// An exact comparison on origURI. The relaxed matching of equalAbsoluteURI is not applied.
		return currentURI.equals(fileURI);
	}
	
    /**
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
    	if (!(obj instanceof WebServiceWebDAVFile)) {
    		return false;
    	}
    	
    	WebServiceWebDAVFile file = (WebServiceWebDAVFile) obj;
    	
    	//Files must have same absolute URI & namespace
    	return equalAbsoluteURI(file.getAbsoluteFileURI()) &&
    		   namespace.equals(file.getNamespace());
	}
	
	/**
	 * Compare the absolute file URI with the parameter.
	 * The comparison is case sensitive, except for a Windows drive letter.
	 * @param absoluteURI The absolute URI for comparison.
	 * @return True if the URIs are equal.
	 */
	public boolean equalAbsoluteURI(String absoluteURI) {
		// Example: "file:/C:/a/x.wsdl" and "c:/a/x.wsdl". Stripping gives "C:/a/x.wsdl", the drive
		// letters match ignoring case, and both remainders are "/a/x.wsdl", so the result is true.
		String fPrefix = "file:/";
		
		//Relaxed match for files: ignore the "file:/" prefix.
		if (absoluteURI.startsWith(fPrefix)) {				
			absoluteURI = absoluteURI.substring(fPrefix.length());
		}
		String thisURI = getAbsoluteFileURI();
		if (thisURI.startsWith(fPrefix)) {
			thisURI = thisURI.substring(fPrefix.length());
		}
		
		//Windows drive letters are compared case insensitive.
		if ((thisURI.length() > 2) && (absoluteURI.length() > 2) &&
			(thisURI.charAt(1) == ':') && (absoluteURI.charAt(1) == ':')) {
			if (!thisURI.substring(0, 1).equalsIgnoreCase(absoluteURI.substring(0, 1))) {
				return false;
			} else {
				thisURI = thisURI.substring(2);
				absoluteURI = absoluteURI.substring(2);
			}
		}
		
		return thisURI.equals(absoluteURI);
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// equals compares the absolute URI loosely, so only the namespace is hashed.
		return namespace.hashCode();
	}

    /**
     * For debugging
     */
    @Override
    public String toString() {
    	String className = getClass().getName();
    	int lastDot = className.lastIndexOf('.');
    	// Only the simple class name is printed.
    	String clName =  (lastDot < 0)  ? className : className.substring(lastDot + 1);
    	return clName + ": id " + getTypeID() + "\n\t origURI [" + getOrigURI() + "]\n\t absoluteURI [" + WebDAVFolderBasics.getRelativeWebDAVName(getAbsoluteFileURI()) + 
        "]\n\t parentURI [" + WebDAVFolderBasics.getRelativeWebDAVName(getAbsoluteParentURI()) + "]\n\t webdavURI [" + WebDAVFolderBasics.getRelativeWebDAVName(getWebdavURI()) +
        "]\n\t namespace [" + getNamespace() + "] localName [" + getLocalName() + 
	    "]\n\t URLAccess [" + getUrlAccess() + "] fileBuffer [" + fileBuffer + "]\n\t written [" + written + "] webDAVLocated [" + isWebdavLocated() + 
		"] versionCreated [" + versionCreated + "] reused [" + reused + 
		"]\n\t topObject [" + JAXRBasics.getObjectInfoWithVersion(topObject, true) + 
		"]\n\t revectoredFile [" + WebDAVFolderBasics.getRelativeWebDAVName(getRevectoredFile()) + 
		"]\n\t actionEntry: [    " + ((actionEntry == null) ? "null" : actionEntry.getFileAction() + " " + actionEntry.getLocalName()) + 
		"]\n\t attach: " + getAttach();
    }
}
