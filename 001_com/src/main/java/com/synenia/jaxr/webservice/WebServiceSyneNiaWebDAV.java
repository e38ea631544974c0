package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.wvcm.Folder;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;

import org.apache.log4j.Logger;

/**
 * Stores files in the WebDAV repository and records what it changed so a create or update can be
 * rolled back. In transaction mode, an overwritten file is first copied to "__OLD_" + local name
 * and listed in savedOldFiles, while new files are listed in newCreatedFiles. backoutFiles
 * restores the copies and deletes the new files. cleanup deletes the copies and forgets both
 * lists.
 */
public final class WebServiceSyneNiaWebDAV implements IWebServiceWebDAVLocator {
  
  private static final Logger logger = Logger.getLogger(WebServiceSyneNiaWebDAV.class);
  /**
   * Read once when the class loads, so later changes to the log level are not picked up.
   */
  private static final boolean logDebug = logger.isDebugEnabled();

  /** path to the folder containing XML schemas in WebDAV repository */
  public static final String SCHEMA_FOLDER = "/projects/SyneNia/XMLSchemas/";
  public static final String ICONS_FOLDER = "/projects/SyneNia/Icons/";
  /** default file type for unknown files */
  private static final String DEFAULT_WEBDAV_FILE_TYPE = "text/xml";
  /** indicator for rename of a file within transaction mode */
  private static final String OLD_FILE_INDICATOR = "__OLD_";
  
  private JAXRAccessor jaxr;
  private RepositoryConnector connector;
  private String webDAVBase;
  private String webDAVFileType;
  private String user;
  private String password;
  private Locale locale;   // message locale
  private boolean transactionMode;
  private Collection<String> savedOldFiles;   // List of Strings
  private Collection<String> newCreatedFiles;   // List of Strings
  
   /**
   * Construct the locator with the settings of the JAXR accessor.
   *
   */
  private WebServiceSyneNiaWebDAV(JAXRAccessor jaxr) {
    this.jaxr = jaxr;
    connector = null;
    savedOldFiles = new ArrayList<String>();
    newCreatedFiles = new ArrayList<String>();
    setWebDAVBase(jaxr.getWebdavRoot());
    setUser(jaxr.getUser());
    setPassword(jaxr.getPassword());
    // Transaction mode is on by default, so overwritten files are saved unless a caller turns it
    // off.
    setTransactionMode(true);   // default
    // The default type is non-null, so the message lookup is not reached before setLocale below
    // assigns the locale.
    setWebDAVFileType(DEFAULT_WEBDAV_FILE_TYPE);
    
    setLocale(jaxr.getMessageLocale());
  } // end of WebServiceSyneNiaWebDAV()
   /**
   * Factory method, creates a new instance on each call
   *
   */
  public static IWebServiceWebDAVLocator getInstance(JAXRAccessor jaxr) {
    return new WebServiceSyneNiaWebDAV(jaxr);
  } // end of WebServiceSyneNiaWebDAV

   /**
   * set the base path of SyneNia WebDAV drive
   *
   * @param webDAVBase
   *          base path
   */
  public void setWebDAVBase(String webDAVBase) {
    this.webDAVBase = webDAVBase;
  } // end of setWebDAVBase()

  public void setLocale(Locale locale) {
    this.locale = locale;
  } // end of setLocale()

  /**
   * Get the current locale. It must not be null.
   * 
   * @return       the current locale
   */
  private Locale getLocale() {
    return locale;
  } // end of getLocale()

  public void setWebDAVFileType(String webDAVFileType) {
    if (webDAVFileType == null) {
      throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(getLocale(),
                                                                     "INMJU_WSDL_NOPARA",
                                                                     "fileType"));
    }
    this.webDAVFileType = webDAVFileType;
  } // end of setWebDAVFileType()
  
  public void setUser(String user) {
    this.user = user;
  } // end of setUser()
    
  public void setPassword(String password) {
    this.password = password;
  } // end of setPassword()
  
  public void setTransactionMode(boolean transactionMode) {
    this.transactionMode = transactionMode;
  } // end of setTransactionMode()
  
   /**
   * store the input stream to WebDAV using the conector
   *
   * @param fileStream
   *          Inputstream to file
   * @param relativePath
   *          relative path name of the stream in WebDAV repository
   */
  public void store(InputStream fileStream, String relativePath) throws Exception {
    if (logDebug) {
      logger.debug("store(): to: [" + relativePath + "] filetype [" + webDAVFileType + "] input stream size: " + fileStream.available());
    }
    // read once into memory, so the retry below stores the same content again
    byte[] content = fileStream.readAllBytes();
    boolean fileExchanged = false;
    try {
      // The first attempt passes false as the last flag. Only after a failure is the path examined
      // and the call repeated with true.
      getConnector().createResource(new ByteArrayInputStream(content), webDAVFileType, relativePath, false);
    }
    catch (Exception e) {
      logger.info("createResource exception: " + e);
      // A failure on an existing path means a replacement. A failure on a missing path is treated
      // as a missing parent folder.
      if (exists(relativePath)) {
        // file exists
        if (transactionMode) {
          // save a copy under a fixed name (may be several versions, too)
          logger.info("file exists, so rename it");
          // Example: "/f/a.wsdl" is copied to "/f/__OLD_a.wsdl". A later overwrite of the same
          // file replaces that copy.
          String localName = OLD_FILE_INDICATOR + WebServiceFileUtils.getLocalFilename(relativePath);
         // copy file
          String copiedPath = copyFile(relativePath, localName);
          // A failed copy returns null and is not recorded, but the file still counts as exchanged
          // and is not listed as new.
          if (copiedPath != null)
            savedOldFiles.add(copiedPath);
          
          // set flag to keep this file out of the list for deletion
          fileExchanged = true;
        }
      }
      else {
         // file not exists, which could be a missing folder. Create the folder
        logger.info("folder not there, must be created, exception: " + e.getMessage() );
         // build path of folder
        String folderElements[] = getFolderElements(relativePath);
        createFolder(folderElements, false);
      } 
        // store it
      if (logDebug) {
        logger.debug("store(): put again [" + relativePath + "] input stream size: " + content.length);
      }
      getConnector().createResource(new ByteArrayInputStream(content), webDAVFileType, relativePath, true);
    } // END of catch

    // Exchanged files stay off the new-file list, so backoutFiles restores them instead of
    // deleting them.
    if (!fileExchanged) {
      newCreatedFiles.add(relativePath);   // store for deletion in case of error
    }
  } // end of store()
  
  /**
   * store a stream handler to WebDAV using the conector
   *
   * @param streamHandler
   *          stream handler pointing to the file
   * @param relativePath
   *          relative path name of the stream in WebDAV repository
   */
  public void store(IWebServiceStreamHandler streamHandler, String relativePath) throws Exception {
    // The handler can supply a fresh stream, so the retry below does not reuse the consumed one.
    InputStream fileStream = streamHandler.getInputStream();
    if (logDebug) {
      logger.debug("store(): to: [" + relativePath + "] filetype [" + webDAVFileType + "] input stream size: " + fileStream.available());
    }
    boolean fileExchanged = false;
    try {
      getConnector().createResource(fileStream, webDAVFileType, relativePath, false);
    }
    catch (Exception e) {
      logger.info("createResource exception: " + e);
      try {
      if (exists(relativePath)) {
        // file exists
        if (transactionMode && !relativePath.startsWith(SCHEMA_FOLDER)) {
          // save a copy under a fixed name (may be several versions, too)
          logger.info("file exists, so rename it");
          String localName = OLD_FILE_INDICATOR + WebServiceFileUtils.getLocalFilename(relativePath);
         // copy file
          String copiedPath = copyFile(relativePath, localName);
          if (copiedPath != null)
            savedOldFiles.add(copiedPath);
          
          // set flag to keep this file out of the list for deletion
          fileExchanged = true;
        }
      }
      else {
         // file not exists, which could be a missing folder. Create the folder
        logger.info("folder not there, must be created, exception: " + e.getMessage() );
         // build path of folder
        String folderElements[] = getFolderElements(relativePath);
        createFolder(folderElements, false);
      } 
        // store it
      // the stream has been read before, so get a new one
      fileStream = streamHandler.getInputStream();
      if (logDebug) {
        logger.debug("store(): put again [" + relativePath + "] input stream size: " + fileStream.available());
      }
      getConnector().createResource(fileStream, webDAVFileType, relativePath, true);
      } // END of try
      catch (Exception e2) {
         // if the WebDAV access operates with a proxy, report a special message for diagnosis
        String proxProp = System.getProperty("http.proxyHost");
        if (proxProp != null) {
          String nonProxProp = System.getProperty("http.nonProxyHosts");
          String msg = (nonProxProp == null ? "INMJU_WEBDAV_NONONPROXY" : "INMJU_WEBDAV_ACCESSFAIL");
          throw new IOException(MessageUtil.getLocalizedMsg(getLocale(), msg, e2.getMessage()));
        }
        else {
          throw e2;
        }
      }
    } // END of catch

    if (!fileExchanged) {
      newCreatedFiles.add(relativePath);   // store for deletion in case of error
    }
  } // end of store()
  
  /**
   * Check whether the file/folder with relativePath exists in the WebDAV repository
   * @param relativePath   the path of the file/folder to be verified
   * @return  true, if the file/folder exists
   * @throws Exception
   */
  public boolean exists(String relativePath) throws Exception {
    return getConnector().resourceExists(relativePath);
  } // end of exists()
  
  /*
   * Create the folder structure constructed from folderElements.
   *
   * @param folderElements
   *          array of folder names from top folder to sub folder
   *
   */
  public void createFolder(String[] folderElements) throws Exception
  {
    createFolder(folderElements, true);
  }
      
  /**
   * Creates each level in turn, e.g. ["a","b"] creates "a" and then "a/b", because parents must
   * exist first. With throwWvcmException false, a WvcmException for one level, such as an existing
   * folder, is logged and the loop goes on. Any other exception always propagates.
   */
  private void createFolder(String[] folderElements, boolean throwWvcmException) 
  throws Exception {
    if (logDebug) {
      logger.debug("createFolder()");
    }

    StringBuffer webDAVFolder = new StringBuffer(50);
    for (int i = 0; i < folderElements.length; i++) {
      if (i > 0) {
        webDAVFolder.append('/');
      }
      webDAVFolder.append(folderElements[i]);
      if (logDebug) {
        logger.debug("createFolder: try folder: " + webDAVFolder);
      }
      try {
        getConnector().createFolder(webDAVFolder.toString(), true);
      }
      catch (WvcmException e) {
        if (logDebug) {
          logger
          .debug("creating folder " + webDAVBase + webDAVFolder + " failed " + e);
        }
        if (throwWvcmException) {
          throw e;
        }
      } // endtry-catch WvcmException
    } // end of for all folder elements

    if (logDebug) {
      logger.debug("createFolder: result dir: " + webDAVBase + webDAVFolder);
    }
  } // end of createFolder()
  
   /**
   * remove the file with relativePath
   *
   * @param relativePath
   *          relative path name of the stream in WebDAV repository
   */
  public void remove(String relativePath) throws Exception {
    if (logDebug) {
      logger.debug("remove: " + relativePath);
    }
    getConnector().removeResource(relativePath);
  } // end of remove()

  /**
   * remove the file with relativePath, but use a special WebDAV xquery method to avoid Java exceptions, 
   * when the delete fails.
   *
   * @param relativePath
   *          relative path name of the stream in WebDAV repository
   * @param webdavXquery
   *          WebDAV object responsible for direct WebDAV calls by Xquery
   */
  public void remove(String relativePath, IWebServiceWebDAVXquery webdavXquery) throws Exception {
    if (logDebug) {
      logger.debug("remove (xquery): " + relativePath);
    }
    webdavXquery.deleteResource(relativePath);
  } // end of remove()

  /**
   * Remove the folder with relativePath.
   *
   * @param relativePath
   *          relative path name of the folder in WebDAV repository
   */
  public void removeFolder(String relativePath) throws Exception {
    if (logDebug) {
      logger.debug("removeFolder: " + relativePath);
    }
    try {
      getConnector().removeResource(relativePath);
    }
    catch (Exception e) {
      logger.error("exc: " + e);
    }
  } // end of removeFolder()
  
   /**
   * Remove the folder with relativePath if the folder is empty.
   *
   * @param relativePath
   *          relative path name of the folder in WebDAV repository
   * @return  true, if the folder was empty and has been removed
   */
  public boolean removeFolderIfEmpty(String relativePath) throws Exception {
    if (logDebug) {
      logger.debug("removeFolderIfEmpty: " + relativePath);
    }
    boolean removed = false;
    
    try {
      // A null list means the listing failed. The folder is then left in place and false is
      // returned.
      Collection fileList = getAllFilenamesOfFolder(relativePath);
      if (fileList != null) {
        if (fileList.isEmpty()) {
          getConnector().removeResource(relativePath);
          removed = true;
        }
      }
    }
    catch (Exception e) {
      logger.error("exception: " + e);
    }
    if (logDebug) {
      logger.debug("removeFolderIfEmpty: removed "+ removed);
    }
    return removed;
  } // end of removeFolderIfEmpty()

   /**
   * Remove the folder with relativePath if the folder is empty, but use special 
   * WebDAV xquery method to avoid Java exceptions. The xquery method delete the 
   * current resource only if no children exist. So the returned boolean contains 
   * completed information about existence of folder or children.
   *
   * @param relativePath
   *          relative path name of the folder in WebDAV repository
   * @param webdavXquery
   *          WebDAV object responsible for direct WebDAV calls by Xquery
   * @return  true, if the folder existed and was empty and has been deleted
   */
  public boolean removeFolderIfEmpty(String relativePath, IWebServiceWebDAVXquery webdavXquery) {
    if (logDebug) {
      logger.debug("removeFolderIfEmpty: " + relativePath);
    }
    boolean removed = webdavXquery.deleteFolderIfEmpty(relativePath);
    
    return removed;
  } // end of removeFolderIfEmpty()

  /**
   * Remove the old files which are possible made in some runs of create/update.
   *
   */
  public void cleanup() {
    if (logDebug) {
      logger.debug("removeSavedOldFiles: number of files: "+ savedOldFiles.size());
    }
    for (String relativePath : savedOldFiles) {
      try {
        remove(relativePath);
      } 
      catch (Exception e) {
        logger.warn("remove [" + relativePath + "] failed with " + e);
      } // endtry-catch exceptions
    } // end of loop


    // reset lists after delete
    savedOldFiles = new ArrayList<String>();
    newCreatedFiles = new ArrayList<String>();
  } // end of cleanup()
  
  /**
   * In case of error during create/update, all files in the folder
   * must be reset to the original state.
   * 
   */
  public void backoutFiles() {
    if (logDebug) {
      logger.debug("backoutFiles: number of exchanged files: " + savedOldFiles.size());
    }
    for (String relativePath : savedOldFiles) {
      if (logDebug) {
        logger.debug("backoutFiles: next file: " + relativePath);
      }
      try {
        String previousFileName = WebServiceFileUtils.getLocalFilename(relativePath);
        // Example: "__OLD_a.wsdl" becomes "a.wsdl". The indicator contains no regex
        // metacharacters, so replaceFirst matches it literally.
        previousFileName = previousFileName.replaceFirst(OLD_FILE_INDICATOR, "");
        renameExistingFile(relativePath, previousFileName);
      } 
      catch (Exception e) {
        logger.warn("remove " + relativePath + " failed with " + e);
      } // endtry-catch exceptions
    } // end of loop

    // reset list after restore
    savedOldFiles = new ArrayList<String>();
    if (logDebug) {
      logger.debug("backoutFiles: number of new files: " + newCreatedFiles.size());
    }

    // remove all new files from the WebDAV list
    for (String relativePath : newCreatedFiles) {
      try {
        remove(relativePath);
      } 
      catch (Exception e) {
        logger.warn("remove failed with " + e);
      } // endtry-catch exceptions
    } // end of loop
    newCreatedFiles = new ArrayList<String>();
  } // end of backoutFiles()
  /**
   * Collect all filenames including possibly relative path.
   * @param relativePath the folder from which the files are to be collected
   * @param asRelativeFilenames  true, if the filenames are to be included with only the
   *                             local names, false, if the absolute paths are stored
   * @param onlyFolders    true, if only subfolders and no files should be collected
   * @return list of filenames collected
   */
  private Collection getFilenamesOfFolder(String relativePath, boolean asRelativeFilenames, 
                                          boolean onlyFolders) {
    Collection<String> fileNameList = new ArrayList<String>();
    PropertyNameList standardProperties = new PropertyNameList (new PropertyNameList.PropertyName[] {PropertyNameList.PropertyName.DISPLAY_NAME});

    try {
      // get the folder
      if (!relativePath.startsWith("/")) {
        // Example: base "/dav" with "x/y" gives "/dav/x/y". A leading slash is added when missing.
        relativePath = "/" + relativePath;
      }
      String absWebDAVURL = webDAVBase + relativePath;
      
      if (logDebug) {
        logger.debug("getFilenamesOfFolder: with folder [" + absWebDAVURL + "]");
      }
      Folder f = getConnector().getProvider().location(absWebDAVURL).folder();
      
      // Iterate over directory entries.
      Iterator memberList = f.doReadMemberList(standardProperties,false);
      if (memberList != null) {
        while(memberList.hasNext()) {
          Resource r = (Resource) memberList.next();
          boolean isFolder = r instanceof Folder;
          if (!onlyFolders || (onlyFolders && isFolder)) {
            String fileName = r.getDisplayName();
            if (logDebug) {
              logger.debug("getFilenamesOfFolder: next file: " + fileName);
            }
            if (asRelativeFilenames) {
              fileNameList.add(fileName);
            }
            else {
              // Absolute entries are the folder URL plus "/" plus the display name.
              fileNameList.add(absWebDAVURL + "/" + fileName);
            }
          } // end of entry to be collected
        } // end of while over all files
      } // endif folder not empty
    }
    catch (Exception e) {
      logger.error("getFilenamesOfFolder: exception: " + e);
      return null;
    }
    if (logDebug) {
      logger.debug("getFilenamesOfFolder: number of files: " + fileNameList.size());
    }
    return fileNameList;
  } // end of getFilenamesOfFolder()

  /**
   * Collect all filenames including possibly relative path.
   * @param relativePath the folder from which the files are to be collected
   * @return list of filenames collected
   */
  private Collection getAllFilenamesOfFolder(String relativePath) {
    return getFilenamesOfFolder(relativePath, true, false);
  } // end of getAllFilenamesOfFolder()

  /**
   * get all subfolders of a folder
   *
   * @param relativePath   path of the folder
   * @return List of referenced subfolders
   */
  public Collection<String> getAllFoldersOfFolder(String relativePath) {
    // Returns the unchecked raw collection, which is null if the listing fails.
    return getFilenamesOfFolder(relativePath, true, true);
  } // end of getAllFoldersOfFolder()

   /**
   * rename the file with sourcePath
   *
   * @param sourcePath    path name of the file in WebDAV repository
   * @param newFilename   new local file name
   * @return the new path
   */
  private String renameExistingFile(String sourcePath, String newFilename) {
    String targetPath = PathnameUtils.changeNameInPath(sourcePath, newFilename);
    if (logDebug) {
      logger.debug("renameExistingFile: from " + sourcePath + " to: " + targetPath);
    }
    try {
      getConnector().renameResource(sourcePath, newFilename);
    } 
    catch (Exception re1) {
      logger.warn("1. exception: " + re1);
      // first try failed, so remove the target file and try again
      try {
        remove(targetPath);
        getConnector().renameResource(sourcePath, newFilename);
      } 
      catch (Exception re2) {
        logger.warn("2. exception: " + re2);
        targetPath = null;
      }
    }
    if (logDebug) {
      logger.debug("renameExistingFile: return path: " + targetPath);
    }
    return targetPath;
  } // end of renameExistingFile()
  
   /**
   * copy the file with sourcePath to another file
   *
   * @param sourcePath    path name of the file in WebDAV repository
   * @param newFilename   new local file name
   * @return the new path
   */
  private String copyFile(String sourcePath, String newFilename) {
    String targetPath = PathnameUtils.changeNameInPath(sourcePath, newFilename);
    if (logDebug) {
      logger.debug("copyFile: from " + sourcePath + " to: " + targetPath);
    }
    try {
      // The connector's copy gets paths prefixed with webDAVBase, unlike its other calls, which
      // take relative paths.
      String absoluteSourcePath = webDAVBase + "/" + sourcePath;
      String absoluteTargetPath = webDAVBase + "/" + targetPath;
      getConnector().copyResource(absoluteSourcePath, absoluteTargetPath, true);
    } 
    catch (Exception ce) {
      logger.warn("copy exception: " + ce);
      // Null tells store that no copy was saved.
      targetPath = null;
    }
    if (logDebug) {
      logger.debug("copyFile: return path: " + targetPath);
    }
    return targetPath;
  } // end of copyFile()
  
   /**
   * get the folder names of a relative file/folder path
   *
   * @param relativeFileName  File/Foldername relative to WebDAV base path
   * @return array of folders contained in fileName
   */
  private String[] getFolderElements(String relativeFileName) {
    if (logDebug) {
      logger.debug("getFolderElements: fileName [" + relativeFileName + "]");
    }

    // Example: "/a/b/c.xsd" gives "a/b/c.xsd", then "a/b", then ["a","b"]. The path must contain a
    // '/' once the leading one is cut. Otherwise lastIndexOf returns -1 and substring throws.
    relativeFileName = PathnameUtils.cutPrefixSlash(relativeFileName);
    int cutFilename = relativeFileName.lastIndexOf('/');
    String onlyPath = relativeFileName.substring(0,cutFilename);  // without filename at the end
    String folderElements[] = onlyPath.split("/");
    if (logDebug) {
      logger.debug("getFolderElements: number of elements: " + folderElements.length);
    }
    return folderElements;
  } // end getFolderElements()

   /**
   * Get the WebDAV connector. Construct is at first use.
   *
   * @return the WebDAV connector
   * @exception Exception
   */
  private RepositoryConnector getConnector() throws Exception {
    // Built on first use and kept afterwards, so later changes to user, password or base do not
    // reach it.
    if (connector == null) {
      if (webDAVBase == null) {
        throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(getLocale(),
                                                                       "INMJU_WSDL_NOPARA",
                                                                       "webDAVBase"));
      }
  
      if (logDebug) {
        logger.debug("getConnector(): webdavbase [" + webDAVBase + "] user [" + user + "]");
      } // end of log
      Credentials credentials = new Credentials(user, password);
      connector = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection)jaxr.getConnection(),
      credentials);
      if (connector == null) {
        throw new IllegalArgumentException(MessageUtil.getLocalizedMsg(getLocale(),
                                                                       "INMJU_WSDL_NOWEBDAV_CONN"));
      }
    }
    return connector;
  } // end of getConnector()

   /**
   * Verify whether the externalLink is of type external schema.
   * 
   * @param   externalLink  external link to be verified
   * @return  true if the external link is of type external schema
   * @exception  JAXRException
   */
  public static boolean isSchemaExternalLink(ExternalLink externalLink) throws JAXRException {
    return isSystemExternalLink(externalLink, SCHEMA_FOLDER);
  } // end of isSchemaExternalLink()
  
  
     /**
   * Verify whether the externalLink is of type library/icon.
   * 
   * @param   externalLink  external link to be verified
   * @return  true if the external link is of type ICON FOLDER
   * @exception  JAXRException
   */
  public static boolean isIconsExternalLink(ExternalLink externalLink) throws JAXRException {
    return isSystemExternalLink(externalLink, ICONS_FOLDER);
  } // end of isIconExternalLink()


 /**
   * Verify whether the relative URI of the externalLink starts with the given system folder prefix.
   * 
   * @param   externalLink  external link to be verified
   * @param   prefix        system folder prefix
   * @return  true if the relative URI of the external link starts with prefix
   * @exception  JAXRException
   */
  private static boolean isSystemExternalLink(ExternalLink externalLink, String prefix) throws JAXRException {
    // The link must be a SyneNiaExternalLink, or the cast throws. A null relative URI gives
    // false.
    String relativeURI = ((SyneNiaExternalLink)externalLink).getRelativeURI();
    return (relativeURI != null && relativeURI.startsWith(prefix));
  } // end of isSystemExternalLink()
  
} // end of class WebServiceSyneNiaWebDAV
