/*
 * Same collector as WebServiceObjectCollector, except that isCollectOasisExtlink returns false, so
 * oasis external links are left out; only the constructor taking WebServiceCollectorParameters is
 * offered.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

public class WebServiceObjectCollectorNoGlobalElink extends
        WebServiceObjectCollector {

    public WebServiceObjectCollectorNoGlobalElink(BusinessQueryManager qMgr,
            Service jaxrService, WebServiceCollectorParameters params)
            throws JAXRException {
        super(qMgr, jaxrService, params);
    }

    protected boolean isCollectOasisExtlink() {
        return false;
    }
}
