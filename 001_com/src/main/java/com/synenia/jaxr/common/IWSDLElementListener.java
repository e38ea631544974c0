/*
 * Declares what a WSDL element listener must offer: a name, collecting attribute values into
 * caller-supplied lists, recording a WSDL location and file URI with an external link, and handing
 * back registry objects, either from a JAXR accessor or from a query manager over a given
 * collection.
 */
package com.synenia.jaxr.common;

import com.synenia.collector.RegistryCollectorResult;
import com.synenia.jaxr.JAXRAccessor;

import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Interface Declared for WSDLElementListener Interface with required  function
 */
public interface IWSDLElementListener {

    public String getName();

    public void addElement(String attributeName, String value, List list);

    public void addWsdlInfo(String location, String fileURI, ExternalLink elink);

    public Collection getRegistryObjects(JAXRAccessor jaxr);

    public boolean isPortTypeConsidered();

    public void addReferenceObject(RegistryObject registryobject);

    String getConnectionAssociation();
    
    String getConnectionObjectType();
    
    /**
     * Unlike the other lookups, this one can throw JAXRException.
     */
    RegistryCollectorResult getObjects(BusinessQueryManager querymanager, Collection<RegistryObject> collection) throws JAXRException;
}
