package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;

/**
 * Special instance of WebServiceWebDAVStore for use during attach for
 * registering updated WSDL files.
 * 
 * This class gets the external link of the original WSDL as constructor
 * argument, and from it the webdav pathname is calculated.
 */
public class WebServiceWebDAVStoreAttach extends WebServiceWebDAVStore {

	/**
	 * External link of the original WSDL; its URI decides where every file is stored.
	 */
	private ExternalLink wsdlElink;

	/**
	 * Create a WsdlStore instance, for use during attach.
	 * 
	 * @param jaxr
	 * @param webDAVBase Root folder in WebDAV.
	 * @param wsdlFileAccess Fileaccess (local or URL) for wsdl files.
	 * @param folder Virtual root folder in WebDAV, where all files shall be put
	 *            under.
	 * @param wsdlElink The external link of the WSDL.
	 * @throws Exception
	 */
	public WebServiceWebDAVStoreAttach(JAXRAccessor jaxr, String webDAVBase, FileAccess wsdlFileAccess, String folder,
			ExternalLink wsdlElink) throws Exception {
		super(jaxr, webDAVBase, wsdlFileAccess, folder);
		this.wsdlElink = wsdlElink;
	}
	
	/**
	 * Get the relative webdav pathname to store to, taken from the external
	 * URI of the WSDL's external link.
	 * 
	 * @param fileName Not used here.
	 * @return The relative webdav pathname of the WSDL.
	 * @throws JAXRException
	 */
	@Override
	protected String getRelativePathName(String fileName) throws JAXRException {
		// fileName is ignored, so every store from this instance goes to the WSDL's existing
		// location and overwrites it.
		return WebDAVFolderBasics.getRelativeWebDAVName(wsdlElink.getExternalURI());
	}
	
	/**
	 * The original pathname is used here, so the WSDL URL is not changed.
	 * 
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVStore#isWsdlURLToChange()
	 */
	@Override
	protected boolean isWsdlURLToChange() {
		// The stored path equals the external link's URI, so the registered WSDL URL stays valid.
		return false;
	}

}
