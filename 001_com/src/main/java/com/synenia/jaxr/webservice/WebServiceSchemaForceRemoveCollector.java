package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 *
 * WebServiceSchemaForceRemoveCollector class.
 * This class extends WebServiceElinkRemoveCollector to force removal of shared
 * objects.
 *
 */
public class 
WebServiceSchemaForceRemoveCollector 
extends 
WebServiceElinkRemoveCollector 
{

    /**
     * Construct the collector for the given elink holder.
     * @param qMgr reference to query manager
     * @param elinkHolder elinkHolder object
     * @param params collector parameters
     * @throws javax.xml.registry.JAXRException on error
     */
    public
    WebServiceSchemaForceRemoveCollector(BusinessQueryManager   qMgr,
									     RegistryObject         elinkHolder,
									     WebServiceCollectorParameters params)
    throws JAXRException
    {
        // Only the shared-object rule differs from the parent collector.
        super(qMgr, elinkHolder, params);
    }


	/** 
     * Override definition of permitSharedObjects() as TRUE
     * to permit removal of shared objects.
     */
    @Override
    public boolean 
    permitSharedObjects()
    {
        // Always true, whatever the collector parameters say.
        return true;
    }


} // class WebServiceSchemaForceRemoveCollector
