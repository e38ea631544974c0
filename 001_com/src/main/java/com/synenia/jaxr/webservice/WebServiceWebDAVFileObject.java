package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Decorates a RegistryObject with WebDAVFile.
 * Useful access methods for WebDAV import of WSDLs.
 */
public class WebServiceWebDAVFileObject {
   private BusinessQueryManager qMgr;

   private WebServiceWebDAVFile webdavFile;

   /**
    * ExternalLink whose location points to the WebDAV location of this WSDL.
    */
   private ExternalLink elink;

   private RegistryObject elinkHolder;

   private ExternalLinkReferences elinkRefs;

   private boolean noHolder;


   /**
    * If regObj is itself an ExternalLink, it is kept as elink and the holder stays unresolved
    * until getExtlinkHolder() searches for it. Otherwise regObj becomes the holder, and elink is
    * picked from its links. A null regObj leaves both null.
    */
   public WebServiceWebDAVFileObject(BusinessQueryManager qMgr, RegistryObject regObj,
         WebServiceWebDAVFile webdavFile)
         throws JAXRException {
      this.qMgr = qMgr;
      if (regObj instanceof ExternalLink) {
         // reference back from WebDAV to artifact
         elink = (ExternalLink) regObj;
         elinkHolder = null;
      }
      else {
         // reference back from artifact to WebDAV
         elink = null;
         if (regObj != null) {
            Collection<ExternalLink> elinks = regObj.getExternalLinks();
            // The break below leaves only the classification loop, so a later matching link
            // replaces an earlier one and the last match is kept.
            for (ExternalLink el : elinks) {
               if (el != null) {
                  Collection elClassifications = el.getClassifications();
                  for (Iterator iter = elClassifications.iterator(); iter.hasNext();) {
                     Classification elCl = (Classification) iter.next();
                     Concept concept = elCl.getConcept();
                     if (concept != null) {
                        ClassificationScheme scheme = concept.getClassificationScheme();
                        // With a null webdavFile every link classified under this scheme matches.
                        // Otherwise the concept value must equal the file's classification
                        // subtype.
                        if (scheme != null &&
                            scheme.getKey().getId().equals("uddi:83ee17bf-83ac-770f-4698-6efa573973de")) {
                           // check classification value
                           if (webdavFile != null && !concept.getValue().equals(webdavFile.getClassificationSubType()))
                              continue;

                           elink = el;
                           break;
                        }
                     }
                  }
               }

            }
            // Set even when no link matched, so elink may be null while a holder exists.
            elinkHolder = regObj;
         }
      }

      this.webdavFile = webdavFile;
      elinkRefs = new ExternalLinkReferences();
      noHolder = false;
   }

   public WebServiceWebDAVFileObject(RegistryObject regObj, WebServiceWebDAVFile webdavFile)
         throws JAXRException {
      this(null, regObj, webdavFile);
   }

   public WebServiceWebDAVFileObject(BusinessQueryManager qMgr, RegistryObject regObj)
         throws JAXRException {
      this(qMgr, regObj, null);
   }

   public WebServiceWebDAVFileObject(RegistryObject regObj) throws JAXRException {
      this(regObj, null);
   }

   /**
    * Used to prevent rerun of setElinkHolder().
    * This is necessary, when the calling method itself requested the referenced object's holder.
    */
   public void setNoHolder() {
      // Makes getExtlinkHolder() return null without any lookup while no holder has been set.
      noHolder = true;
   }


   /**
    * Called by getExtlinkHolder() to set the elink's holder object,
    * and to propagate it to the WebDAV file.
    */
   protected void setElinkHolder(RegistryObject holder) {
      // The holder is copied into the shared WebDAV file, so other objects on the same file reuse
      // it instead of querying again.
      this.elinkHolder = holder;
      if (webdavFile != null) {
         webdavFile.setTopObject(elinkHolder);
      }
   }


   public ExternalLink getExternalLink() {
      return elink;
   }

   public WebServiceWebDAVFile getWebdavFile() {
      return webdavFile;
   }


   /**
    * Returns the holder object for a referenced WSDL.
    * If there is a holder object, it is returned
    * otherwise the referenced object is returned.
    * In case of an invocation from a referenced object,
    * the actual holder object cannot be requested.
    * Thus the referenced object is used which is the top object anyway.
    */
   public RegistryObject getTopObject() throws JAXRException {
      // Null only when neither a holder nor elink exists.
      RegistryObject obj = getExtlinkHolder();
      if (obj == null)
         obj = elink;
      return obj;
   }


   /**
    * Returns the holder object for the referencing <code>ExternalLink</code>.
    * Can be null, if invoked for a top-level WSDL
    * or an WSDL not imported by WSDLWeb Service import.
    */
   public RegistryObject getExtlinkHolder() throws JAXRException {
      // A found holder is cached. A miss leaves the field null, so the search runs again on the
      // next call.
      if (elinkHolder == null) {
         // WSDL links from a service import never get a holder. The flag stays set for later calls
         // too.
         if (WebServiceRegistrator.isWsdlExternalLink(elink)) {
            // internal link (service import)
            noHolder = true;
         }

         if (elink == null || elink.getExternalURI() == null || noHolder)
            return null;

         // check WebDAV location
         if (webdavFile != null && webdavFile.getTopObject() != null) {
            setElinkHolder(webdavFile.getTopObject());
         }
         else {
            // ExternalLink does actually not provide a reference to its holder, so we search for it
            if (qMgr != null) {
               RegistryObject holder = findHolderObject();
               if (holder != null) {
                  setElinkHolder(holder);
                  return holder;
               }
            }

            // Each referencer classified with one of the import object types becomes the holder.
            // The break leaves only the type loop, so the last qualifying referencer wins.
            Collection<RegistryObject> holders = elinkRefs.getReferencers(elink);
            final String schemeName = "ObjectType";
            for (RegistryObject holder : holders) {
               WebServiceImportObjects importObjects = new WebServiceImportObjects();
               Collection<String> objectTypes = importObjects.getObjectTypeNames();
               for (String typeName : objectTypes) {
                  if (JAXRBasics.isInternalClassified(holder, schemeName, typeName)) {
                     setElinkHolder(holder);
                     break;
                  }
               }
            }
         }
      }

      return elinkHolder;
   }


   /**
    * qMgr must be a SyneNiaQueryManager, or the cast throws ClassCastException. Searches the
    * import object types for objects that hold this elink.
    */
   public RegistryObject findHolderObject() throws JAXRException {
      Collection fq = JAXRBasics.getDefaultFindQualifier();
      WebServiceImportObjects importObjects = new WebServiceImportObjects();
      Collection objectTypes = new ArrayList();
      for (String importObjectName : importObjects.getObjectTypeNames()) {
         objectTypes.add(importObjectName);
      }

      Collection elinks = new ArrayList();
      elinks.add(elink);

      SyneNiaQueryManager cq = (SyneNiaQueryManager) qMgr;
      BulkResponse br = cq.findObjects(fq, objectTypes, null, null, null, null, elinks);
      Collection holderObjects = JAXRBasics.analyseBulkResponse(br);
      if (holderObjects.isEmpty())
         return null;
      // Takes the first result in the order the response gives. Other holders are ignored.
      return (RegistryObject) holderObjects.iterator().next();
   }


   /**
    * May run the holder search and push the result into the WebDAV file.
    */
   public boolean hasHolder() throws JAXRException {
      return getExtlinkHolder() != null;
   }


   /**
    * Returns the count of member objects referencing this WebDAV element.
    */
   public int getElinkMemberCount() throws JAXRException {
      RegistryObject topObject = getTopObject();
      // The top object is an ExternalLink only when no holder was found. A file that has a holder
      // always counts 0.
      if (topObject instanceof ExternalLink) {
         return elinkRefs.getReferencersCount((ExternalLink) topObject);
      }
      return 0;
   }


   public String toString() {
      // Reads the field directly and never starts a holder search, so this can show a null holder
      // that getExtlinkHolder() would resolve.
      return "Holder [" + JAXRBasics.getJAXRObjectName(elinkHolder) + " (" + JAXRBasics.getObjectVersion(elinkHolder) +
             ")] elink [" + elink + "]";
   }


   /**
    * @param regObj - a business document type
    * @return the uses associations of the given regObj
    */
   public static Collection<Association> getUsesAssociations(RegistryObject regObj) throws JAXRException {
      // regObj must not be null. Keeps only associations whose type key matches the uses type.
      Collection<Association> usesAssocs = new ArrayList<Association>();
      Collection<Association> assocs = regObj.getAssociations();
      for (Association assoc : assocs) {
         if (assoc.getAssociationType().getKey().getId().equals("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87")) {
            usesAssocs.add(assoc);
         }
      }
      return usesAssocs;
   }


   /**
    * @param regObj - a business document type
    * @return the uses objects of the given regObj
    */
   public static Collection<RegistryObject> getUsesObjects(RegistryObject regObj) throws JAXRException {
      Collection<RegistryObject> usesObjects = new ArrayList<RegistryObject>();
      // Null input gives an empty collection. Associations without a target are skipped.
      if (regObj != null) {
         Collection<Association> usesAssocs = getUsesAssociations(regObj);
         for (Association assoc : usesAssocs) {
            if (assoc.getTargetObject() != null) {
               usesObjects.add(assoc.getTargetObject());
            }
         }
      }
      return usesObjects;
   }
}
