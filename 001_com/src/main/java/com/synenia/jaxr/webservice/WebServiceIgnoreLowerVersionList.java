/*
 * Makes a WebServiceLowerVersionList that records nothing: both add overloads discard their
 * argument without touching the registry, and contains answers false, so no file object is ever
 * reported as already listed.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class WebServiceIgnoreLowerVersionList extends WebServiceLowerVersionList 
{
    public WebServiceIgnoreLowerVersionList(BusinessQueryManager mgr) {
        super(mgr);
    }

    @SuppressWarnings("unused")
    @Override
    public void add(RegistryObject regObj) throws JAXRException {
    }

    @SuppressWarnings("unused")
    @Override
    public void add(WebServiceWebDAVFileObject fileObject) throws JAXRException {
    }

    @SuppressWarnings("unused")
    @Override
    public boolean contains(WebServiceWebDAVFileObject fileObject) throws JAXRException {
        // False even right after add with the same object, since add stores nothing.
        return false;
    }
}
