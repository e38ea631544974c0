/*
 * Matches each WebDAV file of an import against the WSDL import file table. resolveFileTable first
 * validates the table, then links any attached-schema map to the file set, then walks every file
 * to attach its table entry, so both table and set must already be filled. An entry is found by
 * the file's absolute URI, falling back to a reused entry for that URI. For XSD files, a non-empty
 * new object name from the entry becomes the schema's display name.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.WSDLException;
import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

public class WebServiceWebDAVFileResolve {
   private final static Logger logger = Logger.getLogger(WebServiceWebDAVFileResolve.class);
   /**
    * Read once when the class loads, so a later change of the logger level does not switch debug
    * output on or off here.
    */
   private final static boolean logDebug = logger.isDebugEnabled();

   private WsdlImportFileTable wsdlImportFileTable;
   private WebServiceWebDAVFileSet webdavFileSet;

   WebServiceWebDAVFileResolve(WsdlImportFileTable wsdlImportFileTable,
         WebServiceWebDAVFileSet webdavFileSet) {
      this.wsdlImportFileTable = wsdlImportFileTable;
      this.webdavFileSet = webdavFileSet;
   }

   void resolveFileTable() throws WSDLException {
      try {
         wsdlImportFileTable.validate();
      }
      catch (JAXRException e) {
         // Wraps the JAXRException so callers of the WSDL import only have to handle
         // WSDLException.
         throw new WSDLException(WSDLException.OTHER_ERROR, e.getMessage(), e);
      }

      WebServiceSchemaAttachMap attachMap = wsdlImportFileTable.getAttachSchemaMap();
      if (attachMap != null) {
         // Runs before mapActionEntries, so the attach map is linked to the same file set whose
         // entries are mapped next.
         attachMap.linkToFileSet(webdavFileSet);
      }

      mapActionEntries();
   }

   private void mapActionEntries() {
      if (logDebug)
         logger.debug("mapActionEntries() start");

      Iterator<WebServiceWebDAVFile> iter = webdavFileSet.iterator();
      while (iter.hasNext()) {
         WebServiceWebDAVFile webdavFile = iter.next();

         String namespace = webdavFile.getNamespace();
         String localName = webdavFile.getLocalName();

         // sanity check for attached Schema
         // no attach version to create (ignoreAttachActionEntry = true)
         // but (Namespace, LocalOrName) must not link to more than one WebDAVFile
         WsdlImportFileTable.WsdlTableEntry actionEntry;
         boolean ignoreAttachActionEntry = false;
         boolean toBeIgnored = webdavFile.isToBeIgnored();

         WebServiceAbstractAttach att = webdavFile.getAttach();

         if (att != null) {
            att.verifyNotExist(); // assert att.attachExist() is false :: attach-version cannot be found

            String attachedLocalName = att.getAttachLocalName();
            String attachedNamespace = att.getAttachNamespace();

            // Without a new version the attach entry is skipped; if the file's own name differs
            // from the attached name and the set already holds a file with the attached name, this
            // file is also marked to be ignored. Example: file (A, x) attaches to (A, y) and the
            // set holds (A, y), so toBeIgnored becomes true.
            if (!att.isCreateVersion()) {
               ignoreAttachActionEntry = true;

               if (!localName.equals(attachedLocalName) || !namespace.equals(attachedNamespace)) {
                  Collection<WebServiceWebDAVFile> filesAttachVersion =
                                            webdavFileSet.getWithName(attachedLocalName, attachedNamespace);

                  if (!filesAttachVersion.isEmpty())
                     toBeIgnored = true;
               }
            }
         }

         // WebDAVFile from <wsdl:import> map
         actionEntry = getWsdlTableEntry(webdavFile);

         // The entry is withheld only when both flags are true; otherwise it is set, even when it
         // is null.
         if (!ignoreAttachActionEntry || !toBeIgnored)
           webdavFile.setActionEntry(actionEntry);
         // Runs whether or not the entry was set above, so an ignored XSD file still gets the
         // user-defined name.
         setUserDefinedName(webdavFile, actionEntry);

         if (logDebug)
            logger.debug("mapActionEntries: localName["+ localName + "] namespace["+ namespace + "] --> entry: "
                            + ((actionEntry == null) ? "NULL" : WebDAVFolderBasics.getRelativeWebDAVName(actionEntry.getImportLocation()))
                            + "\n WebDAVFile after propagate: " + webdavFile);   
      }

      if (logDebug)
         logger.debug("mapActionEntries() end");
   }

   private WsdlImportFileTable.WsdlTableEntry getWsdlTableEntry(WebServiceWebDAVFile webdavFile) {
      WsdlImportFileTable.WsdlTableEntry actionEntry = wsdlImportFileTable.getEntryWithAbsURL(webdavFile.getAbsoluteFileURI());
      // A null result from the absolute-URI lookup means the file was not listed directly, so the
      // reused entries are tried with the same URI.
      if (actionEntry == null) { // check for reuse
         actionEntry = wsdlImportFileTable.getReusedEntry(webdavFile.getAbsoluteFileURI());
      }
      return actionEntry;
   }

   private void setUserDefinedName(WebServiceWebDAVFile webdavFile, WsdlImportFileTable.WsdlTableEntry actionEntry) {
      // set user-defined name
      if (webdavFile instanceof WebServiceWebDAVXSDFile && actionEntry != null) { // apply userDefinedName
         // An empty name leaves the schema's existing display name unchanged.
         if (actionEntry.getNewObjectName().length() > 0) {
            WebServiceWebDAVXSDFile xsdFile = (WebServiceWebDAVXSDFile) webdavFile;
            xsdFile.getSchemaModifiers().setDisplayName(actionEntry.getNewObjectName());
         }
      }
   }
}
