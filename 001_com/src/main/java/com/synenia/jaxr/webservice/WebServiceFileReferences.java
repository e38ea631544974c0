package com.synenia.jaxr.webservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * Counts references to file objects by their external link
 * and detects foreign references.
 */
public class WebServiceFileReferences {

    private final static Logger logger = Logger.getLogger(WebServiceFileReferences.class);
    private final static boolean logDebug = logger.isDebugEnabled();


    /**
     * Extend an existing reference by incrementing the counter
     */
    static class ElinkReference {
        private WebServiceWebDAVFileObject fileObject;
        private int totalAssocCount;
        private int cnt;

        ElinkReference(WebServiceWebDAVFileObject fileObject, int totalAssocCount) {
            this.fileObject = fileObject;
            this.totalAssocCount = totalAssocCount;
            cnt = 1;
        }

        void increment() {
            cnt += 1;
        }

        WebServiceWebDAVFileObject getFileObject() {
            return fileObject;
        }

        int getTargetAssocCount() {
            return totalAssocCount;
        }

        boolean isForeignReferenced() {
            return cnt < totalAssocCount;
        }

        public String toString() {
            return fileObject + ": total: " + totalAssocCount + ", cnt: " + cnt;
        }
    }


    private HashMap<String, ElinkReference> references = new HashMap<String, ElinkReference>();

    /**
     * Add a file object which is referenced or backreferenced
     * by the current object. An already known external link
     * only increments the reference counter.
     *
     * @param fileObject contained or backreferenced object of current
     * @param targetAssocCount number of target links for the fileObject
     */
    public void addReference(WebServiceWebDAVFileObject fileObject, int targetAssocCount)
        throws JAXRException {

        if(logDebug) logger.debug("addReference(): file reference: " + fileObject + ", target assocs: " + targetAssocCount);

        String elinkId = fileObject.getExternalLink().getKey().getId();
        ElinkReference ref = references.get(elinkId);
        if(ref == null) {
            references.put(elinkId, new ElinkReference(fileObject, targetAssocCount));
        } else {
            ref.increment();
        }
   }

    /**
     * Verify references and get referenced non foreign objects
     *
     * @return an empty collection if one foreign reference is found
     *         or all collected objects otherwise
     */
   public Collection<WebServiceWebDAVFileObject> getNonForeignReferenced() {
        Collection<WebServiceWebDAVFileObject> fileObjects = new ArrayList<WebServiceWebDAVFileObject>();

        for(ElinkReference ref : references.values()) {
            if(logDebug) logger.debug("getNonForeignReferenced(): next reference: " + ref);
            if(ref.isForeignReferenced()) return new ArrayList<WebServiceWebDAVFileObject>();
            fileObjects.add(ref.getFileObject());
        }
        return fileObjects;
   }

   /**
    * Verify if a reference exists for this file
    * @param fileObject check the existency of file object's external link
    */
   public boolean exists(WebServiceWebDAVFileObject fileObject)
       throws JAXRException {
       String elinkId = fileObject.getExternalLink().getKey().getId();
       ElinkReference ref = references.get(elinkId);
       return ref != null;
   }

   /**
    * @param fileObject provide the external link of this file object
    * @return target association count for the existing link
    */
   public int getTargetAssocCount(WebServiceWebDAVFileObject fileObject)
       throws JAXRException {
       int targetAssocCount = 0;
       String elinkId = fileObject.getExternalLink().getKey().getId();
       ElinkReference ref = references.get(elinkId);
       if(ref != null) {
           targetAssocCount = ref.getTargetAssocCount();
       }
       if(logDebug) logger.debug("getTargetAssocCount() for " + fileObject + " = " + targetAssocCount);
       return targetAssocCount;
   }
}
