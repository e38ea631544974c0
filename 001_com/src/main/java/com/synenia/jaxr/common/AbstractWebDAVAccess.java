/*
 * Base for typed WebDAV file access under the accessor's WebDAV root. The constructor creates a
 * locator with the root, user and password and turns transaction mode off. put, remove and copy
 * write through that locator. get reads over a URLAccess instead. Callers may pass names either
 * with the base prefix or relative to it: get and remove strip or add the base. removeAndCleanup
 * deletes a file and then its parent folder if that folder is now empty.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.IWebServiceStreamHandler;
import com.synenia.jaxr.webservice.IWebServiceWebDAVLocator;
import com.synenia.jaxr.webservice.WebServiceSyneNiaWebDAV;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceWebDAVXquery;
import com.zallador.cst.util.base.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;

import org.apache.log4j.Logger;

public abstract class AbstractWebDAVAccess {

    private static final Logger logger = Logger
            .getLogger(AbstractWebDAVAccess.class);
    private static final boolean logDebug = logger.isDebugEnabled();

    public static final String SUPPORTING_DOCUMENTS_LIBRARY = "/projects/SupportingDocumentsLibrary/";
  
    
    private JAXRAccessor jaxr;
    private IWebServiceWebDAVLocator locator;
    private String webdavBase;
    
    /**
     * Builds the library path plus the organization key id, e.g. key "K" gives
     * "/projects/SupportingDocumentsLibrary/K"; the constant supplies the separating slash.
     */
    public static final String getSupportingDocumentsLibraryOrgroot(Organization org) throws JAXRException{
        return SUPPORTING_DOCUMENTS_LIBRARY+org.getKey().getId();
    }

    public abstract String getFileType();

    public AbstractWebDAVAccess(JAXRAccessor jaxr) {
        super();
        this.jaxr = jaxr;
        locator = WebServiceSyneNiaWebDAV.getInstance(jaxr);
        webdavBase = jaxr.getWebdavRoot();
        locator.setWebDAVBase(webdavBase);
        
        // set users properties
        locator.setUser(jaxr.getUser());
        locator.setPassword(jaxr.getPassword());
        // Transaction mode is off for this locator, so each store or remove here is run as its own
        // operation.
        locator.setTransactionMode(false);
    }

    public JAXRAccessor getJAXR() {
        return jaxr;
    }

    public String getWebdavBase() {
        return webdavBase;
    }

    public IWebServiceWebDAVLocator getWebDAVLocator() {
        return locator;
    }

    /**
     * Content is encoded as UTF-8 bytes before storing. The returned URL is base + name with no
     * separator added, so relativeFileName must supply the leading "/".
     */
    public String put(StringBuffer content, String relativeFileName)
            throws Exception {
        byte [] contentBytes = content.toString().getBytes("UTF-8");
        locator.store(new InputStreamHandler(contentBytes), relativeFileName);
        return webdavBase + relativeFileName;
    }

    public StringBuffer get(String webdavFileName) throws Exception {
        String absoluteFileName;
        // Accepts both forms: a name already starting with the base is used as is, otherwise the
        // base is prefixed, e.g. "/a.xml" becomes base + "/a.xml".
        if (webdavFileName.startsWith(webdavBase)) {
            absoluteFileName = webdavFileName;
        } else {
            absoluteFileName = webdavBase + webdavFileName;
        }

        URL url = new URL(absoluteFileName);
        URLAccess ua = URLAccessFactory.getURLAccess(jaxr, url,
                jaxr.getUser(), jaxr.getPassword());
        try {
            InputStream is = ua.getInputStream();
            // The whole stream is read into the buffer before the finally block closes the
            // URLAccess.
            StringBuffer content = WebServiceFileUtils.getContentFromStream(is);
            return content;
        } finally {
            ua.close();
        }
    }

    public String remove(String webdavFileName) throws Exception {
        String relativeFileName = getRelativPath(webdavFileName);
        locator.remove(relativeFileName);
        return relativeFileName;
    }

    public String remove(String webdavFileName, WebServiceWebDAVXquery xquery) throws Exception {
        String relativeFileName = getRelativPath(webdavFileName);
        locator.remove(relativeFileName, xquery);
        return relativeFileName;
    }

    /**
     * Strips the base prefix if present, e.g. base + "/x/a.xml" gives "/x/a.xml"; names without
     * the prefix are returned unchanged.
     */
    private String getRelativPath(String webdavFileName) {
        if (webdavFileName.startsWith(webdavBase)) {
            return webdavFileName
                    .substring(webdavBase.length());
        }
        return webdavFileName;
    }

    public boolean removeAndCleanup(String webdavFileName, boolean doCommit) {
        if (logDebug) {
            logger.debug("removeAndCleanup: " + webdavFileName + ", commit: " + doCommit);
        }
        int splitIdx = WebDAVFolderBasics
                .getWebDAVBaseSplitPosition(webdavFileName);

        // A negative split position means the name is not recognised as a WebDAV address; nothing
        // is removed and false is returned.
        if (splitIdx >= 0) {
            try {
                // One xquery object, created with the commit flag, is shared by the file removal
                // and the folder cleanup.
                WebServiceWebDAVXquery webdavXquery = new WebServiceWebDAVXquery(
                        jaxr, doCommit);

                String relativeFileName = remove(webdavFileName, webdavXquery);
                
                int lastSlashIdx = relativeFileName.lastIndexOf('/');
                // The parent folder is derived from the last slash, e.g. "/x/y/a.xml" gives
                // "/x/y". A file directly under the root, such as "/a.xml" with its slash at index
                // 0, skips folder cleanup.
                if (lastSlashIdx > 0) {
                    String folderName = relativeFileName
                            .substring(0, lastSlashIdx);
                    
                    locator.removeFolderIfEmpty(folderName, webdavXquery);
                }
                return true;
            } catch (Exception e) {
                logger.warn("removeFromWebDAV: remove failed with: " + e.toString());
            }
        }
        return false;
    }

    public boolean removeAndCleanup(String webdavFileName) {
        return removeAndCleanup(webdavFileName, true);
    }

    /**
     * Streams the source URI, encoded first, into relativePath via a URLAccess handler, then calls
     * cleanup on the locator. Like put, it returns base + relativePath with no separator added.
     */
    public String copy(String webdavURI, String relativePath) throws Exception{
        URL url = FileUtils.getURLFromPath(UrlUtil
                .encode(webdavURI));

        URLAccess ua = new URLAccess(url, getJAXR());
        URLAccessStreamHandler streamHandler = new URLAccessStreamHandler(ua);
        
        locator.store(streamHandler, relativePath);
        locator.cleanup();

        return getWebdavBase() + relativePath;
    }

    /**
     * Wraps a byte array; each getInputStream call returns a new stream over the full array, so
     * the content can be read more than once.
     */
    static class InputStreamHandler implements IWebServiceStreamHandler {
        
        private byte [] byteBuffer;

        public InputStreamHandler(byte [] byteBuffer) {
            this.byteBuffer = byteBuffer;
        }

        public InputStream getInputStream() throws IOException {
            return new ByteArrayInputStream(byteBuffer, 0, byteBuffer.length);
        }
    }
}
