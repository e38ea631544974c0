/*
 * Reads the content and the content type of a WebDAV resource named by a URL, using a repository
 * connector built from the registry accessor's user, password and connection. Each read decodes
 * the URL, turns it into a repository-relative name, opens a fresh connector and asks it for the
 * resource or its type. A repository NOT_FOUND error becomes FileNotFoundException, and any other
 * repository error becomes an IOException wrapping it.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import javax.wvcm.WvcmException;

import org.apache.log4j.Logger;

public class URLWebDAVAccess extends URLAccess {

	private static final Logger logger = Logger.getLogger(URLWebDAVAccess.class);	
	/**
	 * The debug flag is read once when the class loads, so changing the log level later does not
	 * turn these debug messages on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	private JAXRAccessor jaxr;

	public URLWebDAVAccess(URL url, JAXRAccessor jaxr) {
		super (url, jaxr);
		this.jaxr = jaxr;
		// The check runs after the superclass constructor, so an address that fails it still ends
		// in IllegalArgumentException and no instance is returned.
		if (!WebDAVFolderBasics.isWebDAVAddress(url.toString()))
			throw new IllegalArgumentException ("no valid webdav address");	
		if (logDebug) logger.debug("URLWebDAVAccess(): " + url.toString());
	}
	
	public InputStream getInputStream() throws IOException {
		// URLDecoder turns escapes back into characters, for example "%20" into a space, and it
		// also turns "+" into a space before the path is made relative.
		String urlpath = URLDecoder.decode(getURL().toString(),"UTF-8");
		String realtiveWebdabPath = WebDAVFolderBasics.getRelativeWebDAVName(urlpath);
		if (logDebug) logger.debug("getInputStream() webdav: " + realtiveWebdabPath);
		try {	
			RepositoryConnector rc = getConnector();
		    InputStream is = rc.obtainResource(realtiveWebdabPath);
		    if (logDebug) logger.debug("getInputStream() resulting stream: " + is);
			return is;
		} catch (WvcmException e) {
			IOException ioe = getIOException(e);
			throw ioe;
		}
	}
	
	public String getContentType() throws IOException {		
		String urlpath = URLDecoder.decode(getURL().toString(),"UTF-8");
		String realtiveWebdabPath = WebDAVFolderBasics.getRelativeWebDAVName(urlpath);
		if (logDebug) logger.debug("getContentType() webdav: " + realtiveWebdabPath);
		try {	
			RepositoryConnector rc = getConnector();
		    String contentType;
			contentType = rc.obtainContentType(realtiveWebdabPath);
		    if (logDebug) logger.debug("getContentType() resulting type: " + contentType);
			return contentType;
		} catch (WvcmException e) {
			IOException ioe = getIOException(e);
			throw ioe;
		}
	}
	
	/**
	 * A new connector is built on every call, and nothing here keeps or reuses it.
	 */
	private RepositoryConnector getConnector() throws IOException {
		try {
			Credentials creds = new Credentials(jaxr.getUser(), jaxr.getPassword());
			RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection)jaxr.getConnection(), creds);
			return rc;
		} catch (Exception e) {
			logger.error("getConnector() exception: " + e);
			// Any failure while building the connector becomes an IOException carrying the cause,
			// including a connection that is not a SyneNiaConnection.
			throw new IOException(e);
		}
	}
	
	/**
	 * Returns the mapped exception rather than throwing it, so each caller throws it itself; only
	 * the NOT_FOUND reason code maps to FileNotFoundException, which carries the URL text.
	 */
	private IOException getIOException(WvcmException e) throws IOException {
		if (e.getReasonCode().equals(WvcmException.ReasonCode.NOT_FOUND))
			return new FileNotFoundException(getURL().toString());
		
		return new IOException(e);
	}	
}
