package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * This class is used to collect the keys of all elinks connected to a service
 * or one of the schemas, for removal. Shared objects are not collected.
 */
public class WebServiceElinkRemoveCollector extends WebServiceAbstractCollector {

    /**
     * Constructor
     * @param qMgr from the current connection
     * @param elinkHolder object to get sub elements of
     * @param params to filter elements collected
     */
    public WebServiceElinkRemoveCollector(BusinessQueryManager qMgr,
            RegistryObject elinkHolder, WebServiceCollectorParameters params)
            throws JAXRException
    {
        super(qMgr, elinkHolder, params);
    }

    /**
     * Get object key.
     */
    public Object getObject(RegistryObject extLink) throws JAXRException {
        // Keys are collected rather than objects, so the result can feed a removal by key.
        return extLink.getKey();
    }

    public Object getAssocObject(Association assoc) throws JAXRException {
        return assoc.getKey();
    }

    /**
     * Override: do not permit shared objects
     */
    public boolean permitSharedObjects() {
        // Objects shared with other holders are left out, so removal leaves them in place.
        return false;
    }

}
