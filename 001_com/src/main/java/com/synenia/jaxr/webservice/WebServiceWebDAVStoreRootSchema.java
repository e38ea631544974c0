package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;

/**
 * Save (regenerated) root or included schema documents in webdav.
 * 
 * Exception: When the schema is recognized as the root file, then it is
 * stored under the given webdav filename.
 */
public class WebServiceWebDAVStoreRootSchema extends WebServiceWebDAVStore {
	
	/**
	 * Absolute WebDAV path; it is made relative only when used.
	 */
	private String webdavFilename;
	
	/**
	 * Creates a webdav store instance.
	 * 
	 * @param jaxr Execution context, containing the JAXR session.
	 * @param webDAVBase Root at which the WebDAV is.
	 * @param wsdlFileAccess FileAccess (local or URL).
	 * @param folder Virtual root folder in the webdav.
	 * @param webdavFilename Absolute webdav filename of the root file.
	 * @throws Exception
	 */
	public WebServiceWebDAVStoreRootSchema(JAXRAccessor jaxr, String webDAVBase, FileAccess wsdlFileAccess, String folder, String webdavFilename) throws Exception {
		super(jaxr, webDAVBase, wsdlFileAccess, folder);
		this.webdavFilename = webdavFilename;
	}
	
	/**
	 * For the root schema document, the given webdav filename is used.
	 * 
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVStore#getRelativeWebdavName(com.synenia.jaxr.webservice.WebServiceWebDAVFile)
	 */
	@Override
	protected String getRelativeWebdavName(WebServiceWebDAVFile webdavFile) throws Exception {
		// Every file that isRootSchema accepts goes to the one fixed webdavFilename. All other
		// schemas keep the path the superclass derives.
		if (isRootSchema(webdavFile))
			return WebDAVFolderBasics.getRelativeWebDAVName(webdavFilename);
		else
			return super.getRelativeWebdavName(webdavFile);
	}
}
