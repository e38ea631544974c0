/*
 * Keeps only the XML Schema objects of a Service. The inherited collector supplies component,
 * shared and required objects, and getObjectList joins the three groups. It then keeps each object
 * that SchemaClassification identifies as a schema. permitSharedObjects and isReferenceCheck are
 * overrides with fixed answers that the superclass can query.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.schema.SchemaClassification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Collector returning all XML Schema objects among the component, shared
 * and required objects <br>
 */
public class WebServiceAllSchemaCollector extends
        WebServiceAbstractCollector {
    private static final Logger logger = Logger
            .getLogger(WebServiceAllSchemaCollector.class);
    /**
     * Read once when the class loads, so a log level changed at runtime does not switch the debug
     * output on or off here.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    public WebServiceAllSchemaCollector(BusinessQueryManager qMgr,
            Service jaxrService) throws JAXRException {
        // Default parameters built with the fixed argument 3; the second constructor lets the
        // caller supply its own, for example with an extra version check added.
        super(qMgr, jaxrService, new WebServiceCollectorParameters(3));
    }

    public WebServiceAllSchemaCollector(BusinessQueryManager qMgr,
            Service jaxrService, WebServiceCollectorParameters params)
            throws JAXRException {
        super(qMgr, jaxrService, params);
    }

    @Override
    public Collection getObjectList() {
        // Groups are appended in the order component, shared, required, and nothing removes
        // duplicates, so an object found in two groups appears twice in the result if it is a
        // schema.
        Collection allObjects = new ArrayList();
        allObjects.addAll(super.getComponentObjects());
        allObjects.addAll(super.getSharedObjects());
        allObjects.addAll(super.getRequiredObjects());
        Collection schemaObjects = new ArrayList();
        if (logDebug)
            logger.debug("getObjectList(AllSchema): number of objects: "
                    + allObjects.size());
        for (Iterator iter = allObjects.iterator(); iter.hasNext();) {
            RegistryObject regObj = (RegistryObject) iter.next();
            try {
                if (SchemaClassification.isXMLSchemaObject(getQMgr(), regObj))
                    schemaObjects.add(regObj);
            } catch (JAXRException e) {
                // A failed check drops only that object and the loop goes on, so one bad object
                // never empties the whole result; the exception text itself is not logged.
                logger.warn("ignore exception at checking object");
            }
        }
        if (logDebug)
            logger.debug("getObjectList(AllSchema): number of schemas: "
                    + schemaObjects.size());
        return schemaObjects;
    }

    /**
     * allow shared objects
     */
    public boolean permitSharedObjects() {
        return true;
    }

    /**
     * check if reference shall be collected
     * 
     * @return true: yes; false: no
     */
    protected boolean isReferenceCheck() {
        return false;
    }
}
