package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.JAXRBasics;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Check whether correct attach and overwrites are set
 * for the files of a webdav upload.
 */
public class WebServiceOverwriteCheck {

    private static final Logger logger = Logger.getLogger(WebServiceOverwriteCheck.class);
    /**
     * Evaluated once when the class loads, so a later change of the log level does not switch
     * debug output on or off here.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    private WsdlImportFileTable wsdlImportFileTable;

    /**
     * Constructor.
     *
     * @param wsdlImportFileTable import file table
     */
    public WebServiceOverwriteCheck(WsdlImportFileTable wsdlImportFileTable) {
        this.wsdlImportFileTable = wsdlImportFileTable;
    }

    /**
     * Check whether correct attach and overwrites are set.
     * A file attached with a different name may only be overwritten
     * if all files using it are overwritten as well.
     *
     * @param webdavFileSet   webdav file set
     * @param rootCreateVersion root create version
     * @return first webdav file with an invalid overwrite or <code>null</code>
     * @throws JAXRException generic exception
     */
    public WebServiceWebDAVFile check(WebServiceWebDAVFileSet webdavFileSet, boolean rootCreateVersion)
            throws JAXRException {
        // Without an import file table there is nothing to check against, so every overwrite is
        // accepted.
        if (wsdlImportFileTable == null) {
            return null;
        }
        // schema import: use the original schema filename for the root schema
        if (wsdlImportFileTable.isSchemaImport() && wsdlImportFileTable.getOriginalSchemaFilename() != null) {
            WebServiceWebDAVXSDFile root = webdavFileSet.getRootSchema();
            root.setEffectiveLocalName(wsdlImportFileTable.getOriginalSchemaFilename());
        }
        // if overwrites: check whether correct in webdav files
        // represented file should not be changed 
        // or updated by a creation of a new version
        ExternalLink rootElink = wsdlImportFileTable.getElinkReferences().getRootElink();
        if (logDebug) {
            logger.debug("checkOverwrites() with root elink: " + rootElink);
        }
        for (Iterator<WebServiceWebDAVFile> iter = webdavFileSet.iterator(); iter.hasNext();) {
            WebServiceWebDAVFile webdavFile = iter.next();
            // check only for overwrite files with attach not matching with file name!
            if (webdavFile.isFileAttachedWithDifferentName() && (webdavFile.isToBeOverwritten() || isRootOverwrite(webdavFile))) {
                if (logDebug) {
                    logger.debug("checkOverwrites() next overwrite file:\n" + webdavFile);
                }
                WebServiceWebDAVFileObject attFileObj = webdavFile.getAttach().getAttachObject();
                // look for all schemas/wsdls using the attach file object to be overwritten
                Collection<RegistryObject> targets = WebServiceJAXRBasics.getUsesTargets(wsdlImportFileTable.getJaxr(), attFileObj);
                // check whether all referenced schemas selected for "overwrite"?
                for (RegistryObject target : targets) {
                    WebServiceRefNode fileNode = wsdlImportFileTable.getElinkReferences().getNode(target);
                    if (logDebug) {
                        logger.debug("checkOverwrites() target: " + JAXRBasics.getObjectInfo(target)
                                + ", its file node: " + fileNode);
                    }
                    // A target outside the reference tree of this upload cannot be overwritten
                    // with it, so the overwrite is rejected.
                    if (fileNode == null) {
                        return webdavFile;
                    }
                    WebServiceWebDAVFile targetFile = webdavFileSet.getExisting(fileNode);
                    // handle root file
                    if (rootElink != null && rootElink.equals(fileNode.getNode().getExternalLink())) {
                        if (logDebug) {
                            logger.debug("checkOverwrites() root reference with createVersion: "
                                    + rootCreateVersion);
                        }
                        // The root target is rejected if either the whole root or its own file
                        // creates a new version, because the shared file would then change under a
                        // new version.
                        if (rootCreateVersion || (targetFile != null && targetFile.isToCreateNewVersion())) {
                            return webdavFile;
                        }
                    } else {
                        // A non-root target with a file in the set must itself be overwritten. A
                        // target with no file in the set is accepted.
                        if (targetFile != null && !targetFile.isToBeOverwritten()) {
                            return webdavFile;
                        }
                    }
                }
            }
        }
        // Null means every overwrite in the set is consistent.
        return null;
    }

    /**
     * Check whether given file is a root overwrite.
     *
     * @param webdavFile webdav file
     * @return true if given webdav file is root and its attach is missing
     *         or creates no new version
     */
    private boolean isRootOverwrite(WebServiceWebDAVFile webdavFile) {
        // A non-root file is never a root overwrite, whatever its attach says.
        if (!webdavFile.isRoot()) {
            return false;
        }
        // check whether root attach is filled
        WebServiceAbstractAttach att = webdavFile.getAttach();
        if (logDebug) {
            logger.debug("isRootOverwrite() " + att);
        }
        // A root without any attach is treated as an overwrite. Otherwise it is one only when its
        // attach creates no version.
        if (att == null) {
            return true;
        }
        return !att.isCreateVersion();
    }
}
