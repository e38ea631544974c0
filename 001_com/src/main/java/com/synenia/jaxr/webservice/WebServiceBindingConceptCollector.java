/*
 * Collects registry objects classified by one fixed concept. Only concepts without a
 * classification scheme count as matches. getClassificationConcept fetches the concept by its key
 * on the first call and caches it. A failed read is logged and leaves null cached, so the next
 * call tries again.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceBindingConceptCollector
        extends WebServiceClassifiedObjectCollector {
    private static final Logger logger = Logger.getLogger(WebServiceBindingConceptCollector.class);

    public WebServiceBindingConceptCollector(BusinessQueryManager qMgr, Service jaxrService)
            throws JAXRException {
        super(qMgr, jaxrService);
    }

    private Concept concept = null;

    public Concept getClassificationConcept() {
        if (concept == null) {
            try {
                concept = (Concept) getQMgr().getRegistryObject(
                        "uddi:6a7adb08-8e3f-94f3-5053-3fc4ace48823");
            } catch (JAXRException e) {
                logger.warn("Concept read failed with: " + e);
            }
        }
        return concept;
    }

    protected boolean matchObject(RegistryObject regObj,
            Concept classifiedConcept) throws JAXRException {
        // The classifiedConcept argument is not used; a match depends only on the object being a
        // Concept whose scheme is null.
        return regObj instanceof Concept
                && ((Concept) regObj).getClassificationScheme() == null;
    }
}
