package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.common.WebDAVExtlinkPath;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.zallador.cst.util.base.FileUtil;

/**
 * Support class for the record keeping of WSDL processing:
 * Generates folder paths on WebDAV,
 * which are used to store the WSDL definitions as ExternalLink,
 * to be referenced by schema references.
 * The folder path is based on the WSDL target namespace,
 * the prefix being a given base WebDAV path.
 */
public class WebServiceWebDAVFolder {
   private String folder;

   /**
    * Constructor using given WebDAV folder path as start path
    * of relative filename building.
    */
   public WebServiceWebDAVFolder(String folder) {
      // A null folder falls back to the default project path. A given folder is normalized first.
      this.folder = (folder != null) ? WebDAVFolderBasics.getNormalizedFilename(folder) : "/projects/WSDL";
   }


   /**
    * Computes the filename using given relative path.
    */
   public String getRelativeFilename(String relativePath) {
      // Only literal space characters are removed. Other whitespace stays, and a null path throws.
      relativePath = relativePath.replaceAll(" ", ""); // remove any spaces

      String fileName = FileUtil.combinePaths(folder, relativePath);
      fileName = WebDAVFolderBasics.getNormalizedFilename(fileName);
      return fileName;
   }


   /**
    * Computes filename according to given path elements.
    */
   public String getRelativeFilename(String namespace, String localName) {
      namespace = getUsableNamespace(namespace);

      // namespace contains the path information, localName is just the file part
      String fileName = FileUtil.combinePaths(namespace, localName);

      return getRelativeFilename(fileName);
   }


   /**
    * Computes server filename according to given path elements.
    * If the object ID is null, getRelativeFilename(namespace, localName) is invoked.
    * The object ID is appended as suffix to the filename.
    */
   public String getRelativeFilename(String namespace, String localName, String objectId) {
      // Without an object ID the name carries no ID suffix and matches the two-argument form.
      if (objectId == null)
         return getRelativeFilename(namespace, localName);

      namespace = getUsableNamespace(namespace);
      String fileName = FileUtil.combinePaths(namespace, localName);

      WebDAVExtlinkPath wp = new WebDAVExtlinkPath(fileName, objectId);
      String pathWithID = wp.getPathWithID();
      return getRelativeFilename(pathWithID);
   }


   /**
    * A null namespace becomes empty. The protocol is stripped and repeated slashes collapse, so
    * the result can be used as a relative path.
    */
   public static String getUsableNamespace(String namespace) {
      // sanitize tainted namespace if necessary
      if (namespace == null) { // tainted
         namespace = "";
      }

      String path = namespace;
      path = WebDAVFolderBasics.removeProtocol(path);
      path = PathnameUtils.verifySingleSlashes(path); // single "/" namespace can occur: <xs:include schemaLocation="edicode_not.xsd"/>
      return path;
   }
}
