/*
 * Supplies the input for a WSDL and its imports when those files sit in the WebDAV store of the
 * registry database. The base WSDL is always read through a repository connector, using the
 * accessor's database URL and credentials. Imports are first left to the base locator. They fall
 * back to the connector only when the base returns nothing for a reason other than a missing file.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Locater for wsdl and schemas associated with a file on a webDAV server.
 */
public class WebServiceWebdavWSDLLocator extends WebServiceWSDLLocator {
	private static final Logger logger = Logger.getLogger(WebServiceWebdavWSDLLocator.class);
	private static final boolean logDebug = logger.isDebugEnabled();

	private JAXRAccessor jaxr;
	
	public static class WebdavResourceNotFoundException extends RuntimeException {
		public WebdavResourceNotFoundException(String msg, Throwable th) {
			super(msg, th);
		}
	}
	
    public WebServiceWebdavWSDLLocator(JAXRAccessor jaxr, String wsdlURI, String userName, String password) throws FileNotFoundException {
        super(wsdlURI, userName, password);
        this.jaxr = jaxr;
        // The import file table is bound to the same accessor that supplies the repository
        // credentials.
        setWsdlImportFileTable(new WsdlImportFileTable(jaxr));
    }

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.IWsdlLocator#getBaseInputSource()
	 */
	@Override
	public InputSource getBaseInputSource() {
		return tryWithWvcm(getWsdlURI());
	}

	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WsdlLocatorBase#locateImport(java.lang.String, com.synenia.jaxr.webservice.WebServiceImportInfo)
	 */
	@Override
	protected InputSource locateImport(String parentLocation, WebServiceImportInfo importInfo) {
		InputSource inputSource = super.locateImport(parentLocation, importInfo);
		if (inputSource == null) {
			Exception ex = getFileAccessException();
			// A missing file is fatal and is raised with a localized message naming the import and
			// its parent; any other access failure is retried through the repository connector.
			if (ex instanceof FileNotFoundException) {
				MessageUtil me = new MessageUtil(jaxr);
				String msg = me.getLocalizedMsg("INMJU_IMPORT_SOURCE_NOTFOUND",
						importInfo.getImportLocation(), parentLocation);
				throw new WebdavResourceNotFoundException(msg, ex);
			} else {
				inputSource = tryWithWvcm(parentLocation, importInfo);
			}
		}
		return inputSource;
	}

	private InputSource tryWithWvcm(String parentLocation, WebServiceImportInfo importInfo) {
		if (logDebug) {
			logger.debug("tryWithWvcm(): parent: " + parentLocation + ", importInfo: " + importInfo);
		}
		
		try {
			// The import location is resolved against the parent location before being passed to
			// the path-based overload.
			String absoluteWebdavPath = composeAbsoluteUrl(parentLocation, importInfo.getImportLocation());
			return tryWithWvcm(absoluteWebdavPath);
		}
		catch (Exception e) {
			logger.error("tryWithWvcm(): failed with exception: " + e);
		}

		return null;
	}

	private InputSource tryWithWvcm(String absoluteWebdavPath) {
		if (logDebug) {
			logger.debug("tryWithWvcm(): " + absoluteWebdavPath);
		}
		try {
			// The connector is opened at the database's WebDAV root, so it needs the path relative
			// to that root, not the absolute URL.
			String relativeWebdavPath = WebDAVFolderBasics.getRelativeWebDAVName(absoluteWebdavPath);
			
			Credentials credentials = new Credentials(jaxr.getUser(), jaxr.getPassword());
			RepositoryConnector connector = RepositoryConnectorFactory.
				newRepositoryConnector(jaxr.getDbURL() + "/ino:dav/ino:dav", credentials);
			
			// The whole resource is buffered in memory, so the returned source does not depend on
			// the connector afterwards.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			connector.obtainResource(relativeWebdavPath, os);
			InputStream  is = new ByteArrayInputStream(os.toByteArray());
			
			return new InputSource(is);
		}
		catch (Exception e) {
			// Every failure is logged and turned into null, and the caller treats the resource as
			// not found.
			logger.error("tryWithWvcm(): failed with exception: " + e);
		}
		return null;
	}
}
