package com.synenia.jaxr.bpel;

import com.synenia.jaxr.common.JAXRBasics;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Base for BPEL parts that are registered as RegistryEntry objects classified by a type concept
 * and by their target namespace.
 */
public abstract class AbstractBPELObject {

    private static final Logger logger = Logger
        .getLogger(AbstractBPELObject.class);

    private static final boolean logDebug = logger.isDebugEnabled();

    public static final String BPEL_NAMESPACE = "http://namespaces.SyneNia.com/Schema";

    private String name;

    private String namespace;
    
    public abstract String getConcept();
    
    /**
     * Creates an instance.
     * 
     * @param name the name of the BPEL part (if any)
     * @param namespace the target namespace
     */
    public AbstractBPELObject(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getFinalConceptName() {
        return getFinalConceptName(getConcept());
    }
    
    /**
     * Qualifies a concept name with the BPEL namespace, e.g. "X" gives "{" + BPEL_NAMESPACE +
     * "}X".
     */
    public static String getFinalConceptName(String conceptName) {
        return "{" + BPEL_NAMESPACE + "}" + conceptName;
    }

    /**
     * Creates a RegistryEntry object, sets the name of this BPEL object and
     * returns the object.
     * 
     * @param lcMgr
     *            the BusinesssLifeCycleManager instance
     * @return the RegistryEntry object
     * @throws JAXRException
     */
    public RegistryObject createObject(BusinessLifeCycleManager lcMgr)
        throws JAXRException {
        // The entry is only created and named here; classifying and saving are left to the caller.
        RegistryObject regObj = (RegistryObject) lcMgr.createObject("RegistryEntry");
        InternationalString readableName = lcMgr.createInternationalString(getName());
        regObj.setName(readableName);
        if (logDebug) {
            logger.debug("createObject(): " + getName());
        }
        return regObj;
    }

    /**
     * Creates a Classification that refers to the type concept of this BPEL
     * object and assigns it to the RegistryEntry object.
     * 
     * @param lcMgr
     *            the BusinesssLifeCycleManager instance
     * @param regObj
     *            the RegistryEntry that is classified
     * @throws JAXRException
     */
    public void classifyObject(BusinessLifeCycleManager lcMgr, RegistryObject regObj)
        throws JAXRException {
        if (logDebug) {
            logger.debug("classifyObject()");
        }
        BusinessQueryManager qMgr = lcMgr.getRegistryService().getBusinessQueryManager();
        String finalConceptName = getFinalConceptName();
        // The type concept is looked up by its qualified name.
        Concept concept = BPELRegistrator.getTypeConcept(qMgr, finalConceptName);
        Classification cl = lcMgr.createClassification(concept);
        regObj.addClassification(cl);
    }

    /**
     * Creates Classification that refers to the namespace and assigns it to the
     * RegistryEntry object.
     * 
     * @param lcMgr
     *            the BusinesssLifeCycleManager instance
     * @param regObj
     *            the RegistryEntry object.
     * @throws JAXRException
     */
    public void classifyNamespace(BusinessLifeCycleManager lcMgr, RegistryObject regObj)
        throws JAXRException {
        if (logDebug) {
            logger.debug("classifyNamespace(): " + getNamespace());
        }
        // target namespace is substitute for namespaceRef
        String namespaceScheme = "uddi-org:xml:namespace";
        String classificationName = "uddi-org:xml:namespace";
        BusinessQueryManager qMgr = lcMgr.getRegistryService().getBusinessQueryManager();
        ClassificationScheme scheme = JAXRBasics.getNamedScheme(qMgr, namespaceScheme);
        Classification cl = lcMgr.createClassification(scheme,
            classificationName,
            getNamespace());
        
        regObj.addClassification(cl);
    }

    /**
     * Checks for the same qualified type concept that classifyObject assigns.
     */
    public boolean isClassified(RegistryObject regObj) throws JAXRException {
        return JAXRBasics.isObjectTypeClassified(regObj, getFinalConceptName());
    }

}
