package com.synenia.jaxr.schema;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.webservice.WebServiceAdministrator;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceImportParser;
import com.synenia.jaxr.webservice.WebServiceWebDAVFile;
import com.synenia.jaxr.webservice.WebServiceWebDAVFileObject;
import com.synenia.jaxr.webservice.WebServiceWebDAVXSDFile;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 * XML Schema administration.
 */
public class SchemaAdministrator {

   /**
    * Read once when the class loads, so changing the log level at runtime does not switch these
    * debug messages on or off.
    */
   private final static Logger logger = Logger.getLogger(SchemaAdministrator.class);
   private final static boolean logDebug = logger.isDebugEnabled();

   private JAXRAccessor jaxr;

   public SchemaAdministrator(JAXRAccessor jaxr) {
      this.jaxr = jaxr;
   }

   public boolean remove(String schemaInWebDAV) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      return admin.removeSchema(schemaInWebDAV, false);
   }

   /**
    * Removes every schema object carrying this local name and counts only those that removeSchema
    * reports as removed; returns 0 when no object matches.
    */
   public int removeByName(String schemaName, boolean cascading) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      int removeCnt = 0;
      Collection<RegistryEntry> schemaObjects = getSchemaObjects(schemaName);
      for (RegistryEntry schemaObject : schemaObjects) {
         if (admin.removeSchema(schemaObject, cascading)) {
            ++removeCnt;
         }
      }
      return removeCnt;
   }

   public boolean remove(RegistryObject schemaObject) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      return admin.removeSchema(schemaObject, false);
   }

   public boolean remove(ExternalLink schemaExtLink) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      return admin.removeSchema(schemaExtLink, false);
   }

   public boolean removeCascading(String schemaInWebDAV) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      return admin.removeSchema(schemaInWebDAV, true);
   }

   public boolean removeCascading(RegistryObject schemaObject) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      return admin.removeSchema(schemaObject, true);
   }

   public boolean removeCascading(ExternalLink schemaExtLink) throws JAXRException {
      WebServiceAdministrator admin = new WebServiceAdministrator(jaxr);
      return admin.removeSchema(schemaExtLink, true);
   }

   /**
    * Determines whether the external link is of classification XML schema
    * @param elink    external link to be checked
    * @return         true if the external link points to a XML schema file
    */
   public boolean isSchema(ExternalLink elink) throws JAXRException {
      return SchemaClassification.isSchema(elink);
   }

   /**
    * Determines whether the schema object is connected to an external file
    * @param schemaId   identifier of schema object
    * @return           true if the schema object refers to a file; false else
    */
   public boolean isFileAttached(String schemaId) throws JAXRException {
      // Returns false when the object is not classified as an XML schema, even if it has external
      // links.
      if (logDebug) logger.debug("isFileAttached(): " + schemaId);
      boolean isAttached = false;
      RegistryObject regObj = jaxr.getQMgr().getRegistryObject(schemaId);
      if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), regObj)) {
         WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(jaxr.getQMgr(), regObj);
         isAttached = wfo.getExternalLink() != null;
      }
      if (logDebug) logger.debug("isFileAttached() result: " + isAttached);
      return isAttached;
   }

   /**
    * Returns the external link which is connected to the schema object referred by URI.
    * In case of a WebDAV URI, the object is looked up by its external link.
    * Else the schema file is imported and the schema object is determined.
    * Note that the external link is specific for the external file and therefore may exist even if the given external URI
    * is not connected to the schema object of SyneNia.
    * @param schemaURI    URI addressing the schema object. May be a HTTP address on WebDAV, FTP, ...
    * @param localName   simple name of the schema object in SyneNia. May be null.
    * @return            the external link or null if not found
    */
   public ExternalLink getSchemaExternalLink(String schemaURI, String localName, String user, String password) throws Exception {

      if (logDebug) logger.debug("getSchemaExternalLink: [" + schemaURI + "] local name [" + localName + "]");

      ExternalLink elink;

      // WebDAV addresses are resolved through the stored external link without fetching the file;
      // any other URI is parsed to learn its target namespace.
      if (WebDAVFolderBasics.isWebDAVAddress(schemaURI)) {
         String relativeWebDAVName = WebDAVFolderBasics.getRelativeWebDAVName(schemaURI);
         elink = JAXRBasics.findExternalLink(jaxr.getQMgr(), relativeWebDAVName);
      }
      else {
         RegistryEntry schema = locateSchemaByURI(schemaURI, localName, user, password);
         // No external link is returned when no schema object matches the local name and target
         // namespace.
         elink = (schema == null) ? null : getSchemaExternalLink(schema);
      }

      if (logDebug) logger.debug("getSchemaExternalLink: elink: " + JAXRBasics.getJAXRObjectName(elink));

      return elink;
   }

   /**
    * Finds the registered schema by file name and the target namespace read from the file itself,
    * so the file at schemaURI must be readable with the given credentials.
    */
   private RegistryEntry locateSchemaByURI(String schemaURI, String localName, String user, String password) throws Exception {

      // Without an explicit local name, the file name part of the URI is used as the local name.
      if (localName == null) localName = schemaURI;

      localName = WebServiceFileUtils.getLocalFilename(localName);

      WebServiceImportParser prs = new WebServiceImportParser(jaxr, schemaURI, user, password);
      // A parse failure is raised as an exception instead of returning null, so callers can tell
      // an unreadable file from a schema that is not registered.
      if (prs.parse() == null) {
         throw new Exception(MessageUtil.getLocalizedMsg(jaxr, "INMJU_WSDL_PRS_ERROR"));
      }

      String targetNamespace = prs.getTargetNamespace();
      return getSchemaByName(localName, targetNamespace);
   }

   /**
    * Returns the external link which is connected to the schema object referred by URI.
    * In case of a WebDAV URI, the object is looked up by its external link.
    * Else the schema file is imported and the schema object is determined.
    * Note that the external link is specific for the external file and therefore may exist even if the given external URI
    * is not connected to the schema object of SyneNia.
    * @param schemaURI    URI addressing the schema object. May be a HTTP address on WebDAV, FTP, ...
    * @param localName   simple name of the schema object in SyneNia. May be null.
    * @return            the external link or null if not found
    */
   public ExternalLink getSchemaExternalLink(String schemaURI, String localName) throws Exception {
      return getSchemaExternalLink(schemaURI, localName, jaxr.getUser(), jaxr.getPassword());
   }

   /**
    * Determine the external link which is connected to the schema object
    * @param schemaObject   SchemaObject object
    * @return               the external link or null if not found
    */
   public ExternalLink getSchemaExternalLink(RegistryObject schemaObject) throws JAXRException {

      // Objects not classified as XML schema always yield null; otherwise the first link
      // classified as a schema file is returned.
      if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), schemaObject)) {
         Collection<ExternalLink> elinks = schemaObject.getExternalLinks();
         for (ExternalLink elink : elinks) {
            if (SchemaClassification.isSchema(elink)) {
               return elink;
            }
         }
      }
      return null;
   }

   /**
    * Determine the schema object which is connected to the external link
    * @param elink   schema external link
    * @return        the SchemaObject registry object or null if not found
    */
   public RegistryEntry getSchemaObject(ExternalLink elink) throws JAXRException {

      ExternalLinkReferences eref = new ExternalLinkReferences();
      Collection<RegistryObject> referencers = eref.getReferencers(elink);
      // The first referencer classified as XML schema is returned; the cast relies on such
      // referencers being registry entries.
      for (RegistryObject referencer : referencers) {
         if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), referencer)) {
            return (RegistryEntry) referencer;
         }
      }
      return null;
   }


   /**
    * Get the current schema among all schema objects with the given local name.
    * Here, current means the latest version of this schema.
    * @param localName  local name (without path)
    * @return           the XMLSchema object or null if not found
    */
   public RegistryEntry getSchemaByName(String localName) throws JAXRException {
      return getSchemaByName(localName, null);
   }

   /**
    * Get the current schema among all schema objects with the given local name and namespace.
    * Here, current means the latest version of this schema.
    * If the namespace is null, only the local name is taken into account.
    * @param localName  local name (without path)
    * @param namespace  namespace
    * @return           the XMLSchema object or null if not found
    */
   public RegistryEntry getSchemaByName(String localName, String namespace) throws JAXRException {

      if (logDebug) logger.debug("getSchemaByName(): " + localName + ", namespace: " + namespace);

      RegistryEntry schemaObj = null;
      // Always filters on local name; the namespace classification is added only when one is
      // given, so a null namespace matches schemas in any namespace.
      Collection findQualifiers = JAXRBasics.getDefaultFindQualifier();
      SchemaClassification sc = new SchemaClassification(jaxr);
      Collection classifications = new ArrayList();
      classifications.add(sc.createLocalNameClassification(localName));
      if (namespace != null) {
         classifications.add(sc.createNamespaceClassification(namespace));
      }

      SyneNiaQueryManager cqm = (SyneNiaQueryManager) jaxr.getQMgr();
      BulkResponse br = cqm.findObjects(findQualifiers, "{http://namespaces.SyneNia.com/Schema}XMLSchema",
                                        null, null, classifications, null, null);
      @SuppressWarnings({"unchecked"})
      Collection<RegistryEntry> result = JAXRBasics.analyseBulkResponse(br);
      if (!result.isEmpty()) {
         VersioningAdapter va = new VersioningAdapter(cqm);
         // The search starts at whichever hit comes first, and the version chain is then followed
         // upward from there.
         schemaObj = result.iterator().next();
         // identify the latest version
         while (true) {
            RegistryEntry higherVersion = (RegistryEntry) va.getHigherVersion(schemaObj);
            if (higherVersion == null) {
               break;
            }
            String higherVersionName = sc.getLocalName(higherVersion);
            if ((higherVersionName == null) || !higherVersionName.equals(localName)) {
               break;
            }
            if (namespace != null) {
               String higherVersionNamespace = sc.getNamespace(higherVersion);
               if ((higherVersionNamespace == null) || !higherVersionNamespace.equals(namespace)) {
                  break;
               }
            }
            schemaObj = higherVersion;
         }
      }
      if (logDebug) logger.debug("getSchemaByName(): return: " + schemaObj);
      return schemaObj;
   }

   /**
    * Separates the schema object from its schema file (external link).
    * This may happen in two ways:
    * a) The schema file is removed from WebDAV and the external link is removed
    * b) Only the connection to the external link is removed
    * If the external link is referenced from other schema objects then this method only removes the uses connection
    * to the given schema object.
    * @param schemaObject   schema object which is to detach
    * @param toRemove       flag indicating whether also the external link and the schema file shall be deleted
    */
   public void detachSchemaExternalLink(RegistryEntry schemaObject, boolean toRemove) throws JAXRException {

      if (logDebug) logger.debug("detachSchemaExternalLink(): schema: " + schemaObject + ", toRemove: " + toRemove);

      // Nothing is changed when the schema object has no schema external link.
      ExternalLink schemaElink = getSchemaExternalLink(schemaObject);

      if (schemaElink != null) {
         // remove uses association
         schemaObject.removeExternalLink(schemaElink);
         Collection<Association> usesAssocs = WebServiceWebDAVFileObject.getUsesAssociations(schemaObject);
         schemaObject.removeAssociations(usesAssocs);
         Collection saveObjs = new ArrayList();
         saveObjs.add(schemaObject);
         jaxr.getLCMgr().saveObjects(saveObjs);
         // check whether still referenced by other schema objects
         ExternalLinkReferences elinkRef = new ExternalLinkReferences();
         // The link and the file are deleted only on request and only when no other schema object
         // still refers to the link; otherwise only this object is detached.
         if (toRemove && (elinkRef.getReferencersCount(schemaElink) == 0)) {
            // remove external link concept
            Collection<String> webdavURIs = new ArrayList<String>();
            // The URI is read before the link object is deleted, because the file on WebDAV is
            // removed by URI afterwards.
            webdavURIs.add(schemaElink.getExternalURI());
            Collection delObjs = new ArrayList();
            delObjs.add(schemaElink.getKey());
            jaxr.getLCMgr().deleteObjects(delObjs);
            // delete on WebDAV server
            WebServiceAdministrator wadmin = new WebServiceAdministrator(jaxr);
            wadmin.removeFromWebDAV(webdavURIs);
         }
      }
      if (logDebug) logger.debug("detachSchemaExternalLink(): end");
   }


   /**
    * Returns the SchemaObject object which is connected to the schema object referred by URI.
    * In case of a WebDAV URI, the object is looked up by its external link.
    * Else the schema file is imported and the schema object is determined.
    * @param schemaURI    URI addressing the schema object. May be a HTTP address on WebDAV, FTP, ...
    * @param localName   simple name of the schema object in SyneNia
    * @return  the SchemaObject object or null if not found
    */
   public RegistryObject getSchemaObject(String schemaURI, String localName, String user, String password) throws Exception {

      // For WebDAV addresses the schema is the top object of the file; a top object that is not a
      // registry entry gives null.
      if (WebDAVFolderBasics.isWebDAVAddress(schemaURI)) {
         ExternalLink schemaElink = getSchemaExternalLink(schemaURI, localName, user, password);
         if (schemaElink == null) {
            return null;
         }
         WebServiceWebDAVFileObject fileObject = new WebServiceWebDAVFileObject(jaxr.getQMgr(), schemaElink);
         RegistryObject schemaObject = fileObject.getTopObject();
         return schemaObject instanceof RegistryEntry ? schemaObject : null;
      }
      else {
         return locateSchemaByURI(schemaURI, localName, user, password);
      }
   }

   /**
    * Returns the SchemaObject object which is connected to the schema object referred by URI.
    * In case of a WebDAV URI, the object is looked up by its external link.
    * Else the schema file is imported and the schema object is determined.
    * @param schemaURI    URI addressing the schema object. May be a HTTP address on WebDAV, FTP, ...
    * @param localName   simple name of the schema object in SyneNia
    * @return  the SchemaObject object or null if not found
    */
   public RegistryObject getSchemaObject(String schemaURI, String localName) throws Exception {
      return getSchemaObject(schemaURI, localName, jaxr.getUser(), jaxr.getPassword());
   }


   /**
    * Transforms an existing schema object with external link from old to new model.
    * @param xsdElink  XMLSchemaFile external link
    * @return          the modified objects; empty if the XSD has not been upgraded
    */
   public Collection upgrade(ExternalLink xsdElink) throws JAXRException {

      // Only external links classified as schema files are accepted; anything else throws
      // IllegalArgumentException.
      if (!isSchema(xsdElink)) {
         throw new IllegalArgumentException("invalid external link");
      }

      Collection<RegistryObject> modifiedObjects = new ArrayList<RegistryObject>();
      String uri = xsdElink.getExternalURI();
      // Derives the namespace folder from the WebDAV path: for a relative name
      // "/projects/WSDL/urn/a/b.xsd" the prefix is dropped, giving "urn/a/b.xsd", and the text
      // before the last slash gives "urn/a". A name with no slash after position 0 is kept whole.
      String namespace = WebDAVFolderBasics.getRelativeWebDAVName(uri);
      namespace = namespace.replaceFirst("/projects/WSDL/", "");
      int idx = namespace.lastIndexOf('/');
      if (idx > 0) {
         namespace = namespace.substring(0, idx);
      }

      if (logDebug) logger.debug("upgrade: external link: " + uri + ", namespace: " + namespace);

      WebServiceWebDAVFile webdavFile = new WebServiceWebDAVXSDFile(uri, namespace);
      SchemaObject schemaObject = new SchemaObject(jaxr, xsdElink, webdavFile);
      // When a schema object already holds the link, nothing is created and an empty collection is
      // returned.
      if (schemaObject.getExtlinkHolder() == null) {    // upgrade is not necessary for XSD with already attached SchemaObject
         UpdateResult result = schemaObject.create();
         Collection<RegistryObject> schemaObjects = result.getModifiedObjects();
         RegistryObject schemaHolder = schemaObject.getExtlinkHolder();
         if (logDebug) logger.debug("upgrade: schemaHolder created: " + schemaHolder);
         // The create call must have produced a holder, because all associations below are moved
         // onto it.
         if (schemaHolder == null) {
            throw new IllegalArgumentException("schema object not created");
         }
         // update user and submitting organization
         User user = ((SyneNiaRegistryObject)xsdElink).getOwner();
         ((SyneNiaRegistryObject)schemaHolder).setOwner(user);
         if (logDebug) logger.debug("upgrade: update user to: " + JAXRBasics.getJAXRObjectName(user));
         Organization subOrg = xsdElink.getSubmittingOrganization();
         if (subOrg != null) {
            ((SyneNiaRegistryObject)schemaHolder).setSubmittingOrganization(subOrg);
            if (logDebug) logger.debug("upgrade: change submitting org to: " + schemaHolder.getSubmittingOrganization());
         }
         modifiedObjects.addAll(schemaObjects);

         // check source side: XMLSchemaExternalLink Uses targetObject
         //                -> replace by schemaObject Uses targetObject
         AssociationSetter assocSetter = new AssociationSetter(jaxr);
         Collection<Association> sourceAssociations = xsdElink.getAssociations();
         // Each Uses association that starts at the external link is removed and recreated from
         // the schema object to the same target, keeping its slots.
         for (Association assoc : sourceAssociations) {
            String assocName = assoc.getAssociationType().getValue();
            if (assocName.equals("Uses")) {
               RegistryObject target = assoc.getTargetObject();
               @SuppressWarnings({"unchecked"})
               Collection slots = assoc.getSlots();

               xsdElink.removeAssociation(assoc);
               Association newAssoc = assocSetter.setUsesAssociation(schemaHolder, target);
               newAssoc.addSlots(slots);

               modifiedObjects.add(newAssoc);
               // The external link is listed once, no matter how many of its associations are
               // moved.
               if (!modifiedObjects.contains(xsdElink)) modifiedObjects.add(xsdElink);
            }
         }

         // check target side: sourceObject Uses xsdExternalLink
         //                -> replace by sourceObject Uses schemaObject
         ArrayList conceptList = new ArrayList();
         conceptList.add(assocSetter.getAssocConcept("Uses"));
         // Each Uses association that ends at the external link is recreated to end at the schema
         // object; its source object is listed as modified so the removal is saved as well.
         Collection<Association> targetAssociations = JAXRBasics.findSourceAssociations(jaxr.getQMgr(), xsdElink, conceptList);
         for (Association assoc : targetAssociations) {
            RegistryObject sourceObject = assoc.getSourceObject();
            @SuppressWarnings({"unchecked"})
            Collection slots = assoc.getSlots();

            sourceObject.removeAssociation(assoc);
            Association newAssoc = assocSetter.setUsesAssociation(sourceObject, schemaHolder);
            newAssoc.addSlots(slots);

            modifiedObjects.add(sourceObject);
            modifiedObjects.add(newAssoc);
         }
      }

      if (logDebug) {
         logger.debug("upgrade: number of modified objects: " + modifiedObjects.size());
         for (RegistryObject ro : modifiedObjects) {
            logger.debug("  modified object: " + JAXRBasics.getObjectInfo(ro) + ", submOrg: " + ro.getSubmittingOrganization() +
               ", owner: " + ((SyneNiaRegistryObject)ro).getOwner());
         }
      }

      return modifiedObjects;
   }

   /**
    * Get all schema objects with the given local name
    * @param localName  local name or null if no restriction is wanted
    * @return           list of schema objects
    */
   public Collection<RegistryEntry> getSchemaObjects(String localName) throws JAXRException {

      // A null local name returns all objects classified as XML schema.
      Concept schemaConcept = SchemaClassification.getXMLSchemaConcept(jaxr.getQMgr());
      Collection<RegistryEntry> schemaObjects = JAXRBasics.findClassifiedObjects(jaxr.getQMgr(), localName, schemaConcept);

      return schemaObjects;
   }

   /**
    * Get all names of schema objects in SyneNia
    * @return           list of names
    */
   public Collection<String> getSchemaObjectNames() throws JAXRException {
      Collection<String> names = new ArrayList<String>();
      Collection<RegistryEntry> schemaObjects = getSchemaObjects(null);
      for (RegistryEntry schema : schemaObjects) {
         names.add(JAXRBasics.getJAXRObjectName(schema));
      }

      return names;
   }

   public static void main(String[] args) throws Exception {

      String xsdURI = null;
      boolean cascade = false;

      CommandLineParameters cmdLine = new CommandLineParameters(args);
      args = cmdLine.getRemainArgs();
      if (args == null) {
         invalidUsage();
      }
      int paramCnt = args.length;
      int paramIdx = 0;

      // Each option consumes itself and one argument; if an option is given more than once, the
      // last URI wins and the cascade flag stays set once -removeall has appeared.
      while (paramCnt > 0) {
         if (args[paramIdx].equals("-remove")) {
            // Requires a value after the option; invalidUsage throws, so the index below never
            // runs past the array.
            if (--paramCnt <= 0) invalidUsage();
            xsdURI = args[++paramIdx];
            --paramCnt;
            ++paramIdx;
         }
         else if (args[paramIdx].equals("-removeall")) {
            if (--paramCnt <= 0) invalidUsage();
            xsdURI = args[++paramIdx];
            --paramCnt;
            ++paramIdx;
            cascade = true;
         }
         else {
            invalidUsage();
         }
      }

      // At least one of the two options must be present.
      if (xsdURI == null) invalidUsage();

      String dbURL = cmdLine.getDbURL();
      System.out.println("\n-------------------------------------------------------------------------------");
      System.out.println(" Remove schema at [" + xsdURI + "]");
      System.out.println(" SyneNia: " + dbURL);
      System.out.println("-------------------------------------------------------------------------------\n");

      JAXRAccessor jaxr = new JAXRAccessor(dbURL, cmdLine.getUser(), cmdLine.getPassword());

      boolean removed = false;
      // The accessor is closed whether or not removal succeeds; a failure is printed and then
      // rethrown, so the process ends with the exception.
      try {
         SchemaAdministrator admin = new SchemaAdministrator(jaxr);
         removed = cascade ? admin.removeCascading(xsdURI) : admin.remove(xsdURI);
      }
      catch (Exception e) {
         e.printStackTrace();
         System.out.println("Error: Exception during SchemaAdministrator: " + e);
         throw e;
      }
      finally {
         jaxr.close();
      }
      if (removed) {
         System.out.println("Successful completion");
      }
      else {
         System.out.println("Schema not removed");
      }
   }

   /**
    * Always throws, which lets callers use it to stop argument parsing.
    */
   private static void invalidUsage() {
      throw new IllegalArgumentException("usage: SchemaAdministrator action [options]\n" +
                                         "action:\n" +
                                         "-remove webdavfilename      remove schema from SyneNia given by its WebDAV address\n" +
                                         "-removeall webdavfilename   remove schema and its imported resources from SyneNia given by its WebDAV address\n" +
                                         "options:\n" + CommandLineParameters.getUsage());
   }
}
