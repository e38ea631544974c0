/*
 * Narrows the all-objects collection of a Service to the Service instances in it. getObjectList
 * filters the superclass result. The two overrides turn off collecting foreign objects and the
 * audit trail for this collector.
 */
package com.synenia.jaxr.webservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

public class WebServiceAllServiceCollector extends
        WebServiceAllObjectsCollector {
    public WebServiceAllServiceCollector(BusinessQueryManager qMgr,
            Service jaxrService) throws JAXRException {
        super(qMgr, jaxrService);
    }

    public Collection getObjectList() {
        Collection serviceList = new ArrayList();
        Collection objectList = super.getObjectList();
        for (Iterator iter = objectList.iterator(); iter.hasNext();) {
            RegistryObject obj = (RegistryObject) iter.next();
            // Keeps the superclass order; any other registry object type is skipped, and the
            // result is empty when the collection holds no Service.
            if (obj instanceof Service) {
                serviceList.add(obj);
            }
        }
        return serviceList;
    }

    /**
     * Refinement of filter predicate: collected foreign objects are not
     * permitted
     */
    protected boolean isCollectForeignObjects() {
        return false;
    }

    /**
     * indicates that the AuditableEvent shall not be collected
     */
    protected boolean isCollectAuditTrail() {
        return false;
    }

}
