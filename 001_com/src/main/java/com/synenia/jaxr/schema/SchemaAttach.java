/*
 * Binds an XSD file being imported to an existing registry schema object chosen by id.
 * checkAndLink confirms the target is an XML schema object, checks its version, records its local
 * name and namespace and registers itself on the file. verifyNotExist rejects the attach when the
 * import table has already written a schema whose name or namespace differs. updateAfterVersioning
 * refreshes the cached schema object after versioning, and attach then aligns the object's name,
 * namespace and external link with the file.
 */
package com.synenia.jaxr.schema;

import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.webservice.WebServiceAbstractAttach;
import com.synenia.jaxr.webservice.WebServiceMismatchException;
import com.synenia.jaxr.webservice.WebServiceWebDAVFile;
import com.synenia.jaxr.webservice.WebServiceWebDAVXSDFile;
import com.synenia.jaxr.webservice.WsdlImportFileTable;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Schema attach
 */
public class SchemaAttach extends WebServiceAbstractAttach {

   private final static Logger logger = Logger.getLogger(SchemaAttach.class);
   private final static boolean logDebug = logger.isDebugEnabled();

   private WebServiceWebDAVXSDFile xsdFile;
   /**
    * Filled lazily by getAttachSchemaObject or by updateAfterVersioning; attach reads the field
    * directly, so one of those must run first or attach fails on null.
    */
   private RegistryEntry attachSchemaObject;        // instance of XMLSchema

   public SchemaAttach(WsdlImportFileTable wsdlImportFileTable, WebServiceWebDAVXSDFile xsdFile, String attachSchemaId)
   throws JAXRException
   {
      super(wsdlImportFileTable, xsdFile, attachSchemaId);
      this.xsdFile = xsdFile;
      attachSchemaObject = null;
   }

   public RegistryEntry getAttachSchemaObject() throws JAXRException {
      if (attachSchemaObject == null) {
         // Resolved once from the attach object's top object; later calls return the cached entry.
         attachSchemaObject = (RegistryEntry) getAttachObject().getTopObject();
      }
      return attachSchemaObject;
   }

   @Override
   public void checkAndLink() throws JAXRException {

      RegistryEntry schemaObject = getAttachSchemaObject();
      // A non-schema target is rejected with code 5 before any name or namespace is recorded.
      if (!SchemaClassification.isXMLSchemaObject(getJAXR().getQMgr(), schemaObject)) {
         String message = MessageUtil.getLocalizedMsg(getJAXR(), "INMJU_WSDL_ATTACH_SCHEMA", getAttachId());
         throw new WebServiceMismatchException(message, 5);
      }

      verifyVersionedObject(schemaObject);

      SchemaClassification sc = new SchemaClassification(getJAXR());
      // These recorded values are what verifyNotExist and attach later compare against the XSD
      // file.
      setAttachLocalName(sc.getLocalName(schemaObject));
      setAttachNamespace(sc.getNamespace(schemaObject));
      // Registers this attach on the file so the file side can reach it.
      xsdFile.setAttach(this);
   }

   @Override
   public void verifyNotExist() {

      String localName = xsdFile.getLocalName();
      String namespace = xsdFile.getNamespace();

      if (logDebug) {
         logger.debug("verifyNotExist() att: " + this);
         logger.debug("verifyNotExist() for " + localName + "/" + namespace + ", written: " +
             getWsdlImportTable().isWritten(localName, namespace));
      }
      // Only when a schema with this name and namespace was already written does a conflict check
      // run; otherwise the method returns silently.
      if (getWsdlImportTable().isWritten(localName, namespace)) {
         // RootSchemaRevector handling is in effect: check the corresponding original schema name
         // to decide whether already exists
         String rootSchemaName = getWsdlImportTable().getRootSchemaRevectorEntry().getMatchingNameFromName(localName);
         // A written name may be a renamed copy; the matching root name is used instead. Example:
         // a written "b.xsd" that maps back to "a.xsd" is compared as "a.xsd".
         if (rootSchemaName != null) {
            localName = rootSchemaName;
            if (logDebug) logger.debug("verifyNotExist() original localName: " + localName);
         }
         // Either a different local name or a different namespace from the attach target counts as
         // a conflict and raises code 5.
         if (!localName.equals(getAttachLocalName()) || !namespace.equals(getAttachNamespace())) {
            String message = MessageUtil.getLocalizedMsg(getJAXR(), "INMJU_SCHEMA_ATTACH_PRESENT", getAttachId());
            throw new WebServiceMismatchException(message, 5);
         }
      }
   }

   @Override
   public void updateAfterVersioning() throws JAXRException {

      super.updateAfterVersioning();

      // Takes the file's top object as it stands after the base class has versioned, replacing the
      // previously cached entry.
      attachSchemaObject = (RegistryEntry) xsdFile.getTopObject();

      String origLocalName = xsdFile.getLocalName();
      // When the file's local name differs from the attached schema's name, the file is pointed
      // back at its original WebDAV URI, if one is recorded.
      if (!origLocalName.equals(getAttachLocalName())) {
         // local name changed: reset the file to its original WebDAV URI
         if (xsdFile.getOrigWebdavURI() != null) {
            xsdFile.setWebdavURI(xsdFile.getOrigWebdavURI());
         }
      }

      if (logDebug) logger.debug("updateAfterVersioning() for file: " + xsdFile);
   }

   @Override
   public UpdateResult attach(ExternalLink attachElink) throws JAXRException {

      // The normalized file name is what the schema's name and local-name classification are set
      // to when they differ.
      String schemaName = WebDAVFolderBasics.getNormalizedFilename(xsdFile.getLocalName());
      if (logDebug) {
         logger.debug("attach(): " + this);
         logger.debug("SchemaName: " + schemaName + ", elinkURI: " + attachElink.getExternalURI());
      }

      UpdateResult result = new UpdateResult();

      // update schema attributes to match the XSD file
      SchemaClassification sc = new SchemaClassification(getJAXR());
      if (!getAttachLocalName().equals(schemaName)) {   // update local name
         InternationalString readableName = getJAXR().getLCMgr().createInternationalString(schemaName);
         attachSchemaObject.setName(readableName);
         sc.setLocalName(attachSchemaObject, schemaName);
         if (logDebug) logger.debug("attach(): update localName to: " + schemaName);
      }
      if (!getAttachNamespace().equals(xsdFile.getNamespace())) {  // update namespace
         sc.setNamespace(attachSchemaObject, xsdFile.getNamespace());
         if (logDebug) logger.debug("attach(): update namespace to: " + xsdFile.getNamespace());
      }
      SchemaAdministrator sa = new SchemaAdministrator(getJAXR());
      ExternalLink currentElink = sa.getSchemaExternalLink(attachSchemaObject);
      // Only a different existing link is detached and listed for removal in the result;
      // attachElink itself is not added to the object here.
      if ((currentElink != null) && !currentElink.equals(attachElink)) { // update external link
         attachSchemaObject.removeExternalLink(currentElink);
         result.addRemoveObject(currentElink);
      }

      result.setAttachedSchemaObj(attachSchemaObject);
      return result;
   }

   @Override
   public WebServiceWebDAVFile getWebdavFile() {
      return xsdFile;
   }

   @Override
   public RegistryObject getAttachTopObject(RegistryObject regObj) throws JAXRException {
      // Returns the given object unchanged, since a schema object is its own top object.
      return regObj;     // attaches to external XMLSchemaObject which is its top object
   }
}
