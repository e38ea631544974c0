/*
 * Base for binding an import to an existing registry object chosen by its id. The constructor
 * looks that object up and wraps it, together with the WebDAV file, as attachObject. A missing
 * object fails with WebServiceMismatchException code 5. Subclasses supply the existence check,
 * linking, attaching, the WebDAV file and the top-object lookup. After a new version is created,
 * updateAfterVersioning rebuilds attachObject and attachId from the file's top object, so values
 * read before that call may be stale.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.message.MessageUtil;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/** 
 * WebServiceAbstractAttach provides the (abstract) base for 
 * attach implementations.
 *
 */
public abstract 
class WebServiceAbstractAttach {
	private static final Logger logger = Logger.getLogger(WebServiceAbstractAttach.class);
	/**
	 * Evaluated once when the class loads; a later change of logger level does not affect these
	 * debug checks.
	 */
	private final static boolean logDebug = logger.isDebugEnabled();

	private JAXRAccessor jaxr;
	/**
	 * Source of the JAXR accessor as well; both come from the same table object.
	 */
	private WsdlImportFileTable wsdlImportFileTable;
	
	private WebServiceWebDAVFileObject attachObject;
	private String attachLocalName;
	private String attachNamespace;
	
	/**
	 * Starts false and is changed only through setCreateVersion.
	 */
	private boolean createVersion;
	private String attachId;
	
	/**
	 * Checks whether the attach object already in use.
	 */
	public abstract void verifyNotExist();
	
	/**
	 * check usability of existing object and link objects.
	 * @throws JAXRException
	 */
	public abstract void checkAndLink() throws JAXRException;
	
	/**
	 * Attach attachObject to elink.
	 * @param elink
	 * @return UpdateResult
	 * @throws JAXRException
	 */
	public abstract UpdateResult attach(ExternalLink elink) throws JAXRException;
	
	/**
	 * Called by updateAfterVersioning, so each subclass must return the file whose top object
	 * holds the new version.
	 */
	public abstract WebServiceWebDAVFile getWebdavFile();
	
	/**
	 * getTopObject.
	 * @param regObj RegistryObject
	 * @return RegistryObject
	 * @throws JAXRException
	 */
	public abstract RegistryObject getAttachTopObject(RegistryObject regObj) throws JAXRException;

	/**
	 * WebServiceAbstractAttach constructor.
	 * @param wsdlImportFileTable WsdlImportFileTable
	 * @param webdavFile WebServiceWebDAVFile
	 * @param attachId String
	 * @throws WebServiceMismatchException if no object found for attachId.
	 * @throws JAXRException any other registry errors
	 */
	public WebServiceAbstractAttach(WsdlImportFileTable wsdlImportFileTable, WebServiceWebDAVFile webdavFile, String attachId			
			) throws JAXRException {
		this.wsdlImportFileTable = wsdlImportFileTable;
		// Dereferences the table immediately, so a null table fails here with
		// NullPointerException.
		this.jaxr = wsdlImportFileTable.getJaxr();
		this.attachId = attachId;
		this.createVersion = false;
		
		// The setters map null to "", so name and namespace are never null.
		setAttachLocalName("");
		setAttachNamespace("");
		
		// The registry is queried once here; later lookups by attachId happen in subclasses.
		RegistryObject attachedObj = jaxr.getQMgr().getRegistryObject(attachId);
		if(attachedObj == null) {
			String message = com.synenia.jaxr.message.MessageUtil.getLocalizedMsg(
					jaxr, "INMJU_WSDL_SCHEMA_NOTFOUND", attachId);
			// Code 5 is also used by verifyVersionedObject for the intermediate-version case.
			throw new WebServiceMismatchException(message, 5);
		}
		attachObject = new WebServiceWebDAVFileObject(jaxr.getQMgr(), attachedObj, webdavFile);
		if(logDebug) {
			logger.debug("WebServiceAbstractAttach: " + attachObject);
		}
	}

	public JAXRAccessor getJAXR() {
		return jaxr;
	}
	
	public WsdlImportFileTable getWsdlImportTable() {
		return wsdlImportFileTable;
	}

	public WebServiceWebDAVFileObject getAttachObject() {
		return attachObject;
	}

	public final void setAttachLocalName(String attachLocalName) {
		this.attachLocalName = attachLocalName == null ? "" : attachLocalName;
	}

	public String getAttachLocalName() {
		return attachLocalName;
	}

	public final void setAttachNamespace(String attachNamespace) {
		this.attachNamespace = attachNamespace == null ? "" : attachNamespace;
	}

	public String getAttachNamespace() {
		return attachNamespace;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setCreateVersion(boolean createVersion) {
		this.createVersion = createVersion;
	}

	public boolean isCreateVersion() {
		return createVersion;
	}
	
	/**
	 * Attention: The attachId will change with create version finishes.
	 * @throws JAXRException
	 */
	public void updateAfterVersioning() throws JAXRException{
		// Both the object and the id are taken from the file's top object, so the file must
		// already point at the new version.
		attachObject = new WebServiceWebDAVFileObject(getJAXR().getQMgr(), getWebdavFile().getTopObject(), getWebdavFile());
		attachId = getWebdavFile().getTopObject().getKey().getId();
	}
	
	public String getAttachedWebdavURI() throws JAXRException {
		if(logDebug) {
			logger.debug("getAttachedWebdavURI() for attachObject: " + attachObject);
		}
		// Possible only if a subclass or updateAfterVersioning left attachObject unset.
		if(attachObject == null) {
			String message = MessageUtil.getLocalizedMsg(jaxr, "INMJU_WSDL_NOPARA", "getAttachedWebdavURI()");
			throw new JAXRException(message);
		}
		ExternalLink elink = attachObject.getExternalLink();
		// Returns null, without an exception, when the wrapped object has no external link.
		return elink == null ? null : elink.getExternalURI();
	}

	protected void verifyVersionedObject(RegistryObject regObj) throws JAXRException {
		VersioningAdapter va = new VersioningAdapter(getJAXR().getQMgr());
		// Only the newest version may be attached; any higher version rejects regObj with code 5.
		if(va.getHigherVersion(regObj) != null) {
			String message = MessageUtil.getLocalizedMsg(
					getJAXR(), "INMJU_INTERMEDIATE_ATTACH", JAXRBasics.getObjectInfoWithVersion(regObj, true));
			throw new WebServiceMismatchException(message, 5);
		}
	}

	public String toString() {
		return "attachID [" + attachId + "] localName [" + attachLocalName + "] namespace [" + attachNamespace + "] createVersion: " + createVersion;
	}
	

	
}//WebServiceAbstractAttach
