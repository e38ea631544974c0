package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

/**
 * Altered version for Webdav:
 * if several services are found then prefer service with URI
 * = current URI. Otherwise select the last other service found.
 */
public class WebServicePresentServicesWebdav extends WebServicePresentServices {

    // service from WEBDAV with the same wsdl-URI as the current one!
    private Service presentFromWebdavMatching = null;
    // another service from WEBDAV with different wsdl-URI
    private Service presentFromWebdavNotMatching = null;
    
    /**
     * Constructor.
     *
     * @param jaxr        JAXR accessor
     * @param wsdlAnalyzer  analyzed WSDLs
     * @param forceNew    true => ignore present service (if exists)
     */
    public WebServicePresentServicesWebdav(JAXRAccessor jaxr,
                                           WebServiceAbstractAnalyzer wsdlAnalyzer, 
                                           boolean forceNew) {
        super(jaxr, wsdlAnalyzer, forceNew);
    }

    /**
     * Compare wsdl-URI of WSDL service with current URI
     * and remember the service for later adding.
     *
     * @param jaxrService  next possible service
     * @param serviceName  matching service name (from given jaxr-service)
     * @throws JAXRException  exception
     */
    @Override
    protected void addService(Service jaxrService, String serviceName) throws JAXRException {
        // current wsdl-URI of the analyzer
        String currentWsdlElink = getAnalyzer().getURI();
        // wsdl-URI of the service
        String presentWsdlElink = WebServiceRegistrator.getServiceURI(jaxrService);
        // stop here if match was possible
        if (currentWsdlElink.equals(presentWsdlElink)) {
            // A URI match is remembered and nothing else is done for this service. A later match
            // replaces an earlier one.
            presentFromWebdavMatching = jaxrService;
            return;
        }
        // Among services with a different URI, the last one found wins.
        presentFromWebdavNotMatching = jaxrService;
    }
    
    /**
     * Check which service has to be added for
     * matching service!
     *
     * @param serviceName service name of checked service list
     */
    @Override
    protected void addFinal(String serviceName) {
       // A URI match is preferred. With neither remembered, nothing is added. The fields are
       // cleared here, so candidates remembered for one name do not carry over to the next name.
       if (presentFromWebdavMatching != null) {
            add(serviceName, presentFromWebdavMatching);
       } else if (presentFromWebdavNotMatching != null) {
            add(serviceName, presentFromWebdavNotMatching);
       }
       presentFromWebdavMatching = null;
       presentFromWebdavNotMatching = null;
    }
}
