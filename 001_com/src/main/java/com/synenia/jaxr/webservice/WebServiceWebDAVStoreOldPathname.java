package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.PathnameUtils;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;

/**
 * We use this to store changed wsdl files in the attach process.
 * 
 * This class changes only the name, but uses the original wsdl URL resp.
 * pathname to locate the file.
 */
public class WebServiceWebDAVStoreOldPathname extends WebServiceWebDAVStoreAttach {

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
	public WebServiceWebDAVStoreOldPathname(JAXRAccessor jaxr, String webDAVBase, FileAccess wsdlFileAccess, String folder,
			ExternalLink wsdlElink) throws Exception {
		super(jaxr, webDAVBase, wsdlFileAccess, folder, wsdlElink);
	}
	
	/**
	 * Get the webdav pathname to store to: the name in the current path is
	 * replaced by the given file name, keeping the extension.
	 * 
	 * @param fileName The new name of the file.
	 * @return The relative webdav pathname of the file.
	 * @throws JAXRException
	 */
	@Override
	protected String getRelativePathName(String fileName) throws JAXRException {
		// Starts from the original WSDL's relative path, taken from its external link.
		String currentPath = super.getRelativePathName(fileName);
		String extension = PathnameUtils.getExtension(currentPath);
		// The old extension is appended after the name change, so fileName is expected to come
		// without an extension.
		String newPath = PathnameUtils.changeNameInPath(currentPath, fileName) + extension;
		return newPath;
	}

	/**
	 * The name is changed here, so the WSDL URL must be changed too.
	 * 
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVStore#isWsdlURLToChange()
	 */
	@Override
	protected boolean isWsdlURLToChange() {
		// The stored path no longer matches the external link's URI, so the URL has to be updated.
		return true;
	}

}
