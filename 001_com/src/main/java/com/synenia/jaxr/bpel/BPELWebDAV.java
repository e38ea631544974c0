/*
 * Stores BPEL files into a WebDAV folder tree derived from each file's namespace and returns their
 * full WebDAV address. A BPELWebDAV wraps one locator from WebDAVLocatorFactory, set up in the
 * constructor with the accessor's base, user and password. Both store overloads share the path
 * rule and send the content through that locator. cleanup and backoutFiles pass straight through
 * to the same locator. remove takes a different route, through a TextWebDAVAccess built from the
 * stored accessor.
 */
package com.synenia.jaxr.bpel;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.TextWebDAVAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.common.WebDAVLocatorFactory;
import com.synenia.jaxr.webservice.IWebServiceStreamHandler;
import com.synenia.jaxr.webservice.IWebServiceWebDAVLocator;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class BPELWebDAV {
    private static final Logger logger = Logger
            .getLogger(BPELWebDAV.class);
    /**
     * Relative default folder with no leading slash; BPEL_FOLDER below is the same path made
     * absolute with a leading slash.
     */
    private static String BPEL_WEBDAV_PREFIX = "projects/BPEL";

    public static final String BPEL_FOLDER = "/" + BPEL_WEBDAV_PREFIX;

    private JAXRAccessor jaxr;
    private String webdavBase;
    private String webdavFolder;
    private IWebServiceWebDAVLocator webdavLocator;

    public BPELWebDAV(String webdavBase, String webdavFolder, JAXRAccessor jaxr) {
        this.webdavBase = webdavBase;
        this.webdavLocator = WebDAVLocatorFactory.getInstance(jaxr);
        this.jaxr = jaxr;
        webdavLocator.setWebDAVBase(webdavBase);
        
        //Add User properties
        webdavLocator.setUser(jaxr.getUser());
        webdavLocator.setPassword(jaxr.getPassword());
        // A null folder falls back to the default prefix, so relativePath in store never starts
        // with the text "null".
        this.webdavFolder = (webdavFolder == null ? BPEL_WEBDAV_PREFIX : webdavFolder);
    }

    public BPELWebDAV(String webdavBase, JAXRAccessor jaxr) {
        this(webdavBase, BPEL_WEBDAV_PREFIX, jaxr);
    }

    public String store(InputStream bpelIS, String localFile, String namespace)
            throws Exception {
        String namespaceForFolders = WebDAVFolderBasics
                .getNamespaceForFolders(namespace);

        // Path is folder/namespaceFolders/localFile, e.g. folder "projects/BPEL", namespace
        // folders "N" and file "p.bpel" give "projects/BPEL/N/p.bpel".
        String relativePath = webdavFolder + "/" + namespaceForFolders + "/"
                + localFile;
        logger.debug("store: " + relativePath);
        webdavLocator.store(bpelIS, relativePath);

        // The returned address inserts its own "/" between base and relative path, so base "B"
        // with the path above gives "B/projects/BPEL/N/p.bpel".
        String webdavFile = webdavBase + "/" + relativePath;
        return webdavFile;
    }

    /**
     * Same path rule as the InputStream overload; only the locator call differs, taking a handler
     * that supplies the stream.
     */
    public String store(IWebServiceStreamHandler streamHandler,
            String localFile, String namespace) throws Exception {
        String namespaceForFolders = WebDAVFolderBasics
                .getNamespaceForFolders(namespace);

        String relativePath = webdavFolder + "/" + namespaceForFolders + "/"
                + localFile;
        logger.debug("store: " + relativePath);
        webdavLocator.store(streamHandler, relativePath);

        String webdavFile = webdavBase + "/" + relativePath;
        return webdavFile;
    }

    public boolean remove(String webdavURL) {
        // Removal goes through a new TextWebDAVAccess built from the same accessor, not through
        // this object's locator, so it expects the full WebDAV address that store returned.
        TextWebDAVAccess twa = new TextWebDAVAccess(jaxr);
        return twa.removeAndCleanup(webdavURL);
    }

    public void cleanup() {
        webdavLocator.cleanup();
    }

    public void backoutFiles() {
        webdavLocator.backoutFiles();
    }
}
