/*
 * Object collector preset for one Service: the constructor passes the query manager and service on
 * to the superclass with the fixed arguments 3 and false.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

public class WebServiceAllObjectsCollector extends WebServiceObjectCollector {
    public WebServiceAllObjectsCollector(BusinessQueryManager qMgr, Service jaxrService) throws JAXRException {
        super(qMgr, jaxrService, 3, false);
    }
}
