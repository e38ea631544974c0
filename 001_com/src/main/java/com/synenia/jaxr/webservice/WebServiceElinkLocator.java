package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.schema.SchemaClassification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;

import org.apache.log4j.Logger;

/**
 * This class provides functions to locate ExternalLinks that represent the
 * file in the Elink repository.
 *
 */

public class WebServiceElinkLocator {
	
	/** Logging mechanism **/
    private static final Logger logger = Logger.getLogger(WebServiceElinkLocator.class);
    /**
     * Read once when the class loads, so a log level changed later does not switch debug output on
     * or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();
    
    /** JAXRAccessor client object that maintains connection to registry */
    private JAXRAccessor jaxr;
    
    /** represents the method use to find existing elinks */
    private WebServiceWebDAVFile fileType;

    private SchemaClassification schemaClassification;
    
    
    /**
     * constructor for WebServiceElinkLocator
     * 
     * @param jaxr
     * @param fileType
     */
    public WebServiceElinkLocator(JAXRAccessor jaxr, WebServiceWebDAVFile fileType) {
        this.jaxr=jaxr;
        this.fileType=fileType;
        // Stays null until the first XSD search needs it.
        this.schemaClassification = null;
    }
    
    /** constructor for WebServiceElinkLocator */
    public WebServiceElinkLocator(JAXRAccessor jaxr) {
        // A null fileType makes the searches check both XSD and WSDL elinks.
        this(jaxr, null);
    }
    
        
    
    /** Determine if an elink is present for the given namespace and local name */
    public ExternalLink determinePresentElink(String namespace, String localName) 
        throws JAXRException {
        // The fileType field is set for this search only and restored afterwards. A name ending
        // in neither suffix uses the current value. The suffix match is case-sensitive, and a
        // null localName throws.
        WebServiceWebDAVFile savedFileType = fileType;
        try {
            if (localName.endsWith(".xsd")) {
                fileType = new WebServiceWebDAVXSDFile(localName, namespace);
            } else if (localName.endsWith(".wsdl")) {
                fileType = new WebServiceWebDAVWSDLFile(localName, namespace);
            }
            return getPresentElink(namespace, localName);
        } finally {
            fileType = savedFileType;
        }
    }
    
    
    /** return an existing elink that represents the given name and namespace. */
    public ExternalLink getPresentElink(String namespace, String localName) 
        throws JAXRException {
        if (logDebug) logger.debug("getPresentElink: namespace: " + namespace +
                ", name: " + localName);
        // A null namespace returns null without querying the registry.
        if (namespace != null) {
            BusinessQueryManager qMgr = jaxr.getQMgr();
            // check for existing xsd elink
            if (fileType == null || fileType instanceof WebServiceWebDAVXSDFile) {
                List<Classification> classifications = getSchemaClassification().getClassificationList(localName, namespace);
                // With no fileType, each call builds a fresh XSD file object, and the WSDL checks
                // below still run.
                WebServiceWebDAVFile webdavFile = fileType == null ?  new WebServiceWebDAVXSDFile(localName, namespace) : fileType;
                ExternalLink elink = webdavFile.getExistingElink(jaxr, classifications);
                // The first hit wins, so the search order decides which elink comes back: XSD
                // first, then the new WSDL classification, then the old one.
                if (elink != null) {
                    return elink;
                }
            }
            // next check for existing wsdl elink
            if (fileType == null || fileType instanceof WebServiceWebDAVWSDLFile) {
                WebServiceWebDAVFile webdavFile = fileType == null ? new WebServiceWebDAVWSDLFile(localName, namespace) : fileType;
                // Subclasses override onlyOldSearch to skip this step.
                if (!onlyOldSearch()) {
                    // new Xmark for namespace
                    WebServiceNameClassification wnc = new WebServiceNameClassification(jaxr);
                    List<Classification> namespaceClassifications = wnc.getClassificationList(localName, namespace);
                    ExternalLink elink = webdavFile.getExistingElink(jaxr, namespaceClassifications);
                    if (elink != null) {
                        return elink;
                    }
                }
                // next check for old Xmark for namespace
                Concept concept = (Concept) qMgr.getRegistryObject("uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2");
                // The classification is built only to serve as a search criterion for
                // getExistingElink.
                Classification cl = jaxr.getLCMgr().createClassification(concept);
                List<Classification> classifications = new ArrayList<Classification>();
                classifications.add(cl);
                ExternalLink elink = webdavFile.getExistingElink(jaxr, classifications);
                if (elink != null) {
                    return elink;
                }
            }
        }
        return null; // an elink was not found
    }
    
    
    /**
     * Whether only the search based on the old namespace classification is used.
     * 
     * @return true if the new namespace classification search is skipped
     */
    protected boolean onlyOldSearch() {
        // The default of false runs both the new and the old namespace searches.
        return false;
    }

    
    /**
     * Get all elinks that fit the criteria of being represented in the
     * elink repository by the given localName and namespace.
     * 
     * @param namespace
     *        namespace of a schema
     * @param localName
     *        local name of a schema
     */
    public Collection<ExternalLink> getPresentElinks(String namespace, String localName) 
        throws JAXRException {
        if (logDebug) logger.debug("getPresentElinks: namespace: " + namespace +
                ", name: " + localName);
        // A set, so an elink found by more than one search is kept once. Duplicates are judged by
        // ExternalLink equality, and the order of the result is not fixed.
        Collection<ExternalLink> elinks = new HashSet<ExternalLink>();
        if (namespace != null) {
            // check for xsd elinks
            if (fileType == null || fileType instanceof WebServiceWebDAVXSDFile) {
                // search based on classifications for namespace and localName
                List<Classification> classifications = getSchemaClassification().getClassificationList(localName, namespace);
                WebServiceWebDAVFile webdavFile = fileType == null ?  new WebServiceWebDAVXSDFile(localName, namespace) : fileType;
                elinks.addAll(webdavFile.getExistingElinks(jaxr, classifications));
            }
            // next check for wsdl file
            if (fileType == null || fileType instanceof WebServiceWebDAVWSDLFile) {
                WebServiceWebDAVFile webdavFile = fileType == null ? new WebServiceWebDAVWSDLFile(localName, namespace) : fileType;
                if (!onlyOldSearch()) {
                    // search wsdl based on  new classifications for namespace
                    WebServiceNameClassification wnc = new WebServiceNameClassification(jaxr);
                    List<Classification> namespaceClassifications = wnc.getClassificationList(localName, namespace);
                    elinks.addAll(webdavFile.getExistingElinks(jaxr, namespaceClassifications));
                }
                // next check for wsdl based on old Xmark for namespace
                Concept concept = (Concept) jaxr.getQMgr().getRegistryObject("uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2");
                Classification cl = jaxr.getLCMgr().createClassification(concept);
                List<Classification> classifications = new ArrayList<Classification>();
                classifications.add(cl);
                elinks.addAll(webdavFile.getExistingElinks(jaxr, classifications));
            }
        }

        if (logDebug) logger.debug("getPresentElinks: number of elinks: " + elinks.size());
        return elinks;
    }
    
    /**
     * Created on first use and reused for this instance.
     */
    private SchemaClassification getSchemaClassification () {
        if (schemaClassification == null) {
            schemaClassification = new SchemaClassification(jaxr);
        }
        return schemaClassification;
    }

}
