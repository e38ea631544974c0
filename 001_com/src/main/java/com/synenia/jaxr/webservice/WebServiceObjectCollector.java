/*
 * A WebServiceAbstractCollector whose hook methods fix the collection options. Shared objects are
 * permitted; oasis external links, foreign objects and the audit trail are collected; and the
 * reference check is off. Constructors pass the superclass either the given parameters, a new
 * default WebServiceCollectorParameters, or the two include options.
 */
package com.synenia.jaxr.webservice;

import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

public class WebServiceObjectCollector extends WebServiceAbstractCollector {

    public WebServiceObjectCollector(BusinessQueryManager qMgr,
            Service jaxrService, WebServiceCollectorParameters params)
            throws JAXRException {
        super(qMgr, jaxrService, params);
    }

    public WebServiceObjectCollector(BusinessQueryManager qMgr,
            Service jaxrService) throws JAXRException {
        super(qMgr, jaxrService, new WebServiceCollectorParameters());
    }

    public WebServiceObjectCollector(BusinessQueryManager qMgr,
            Service jaxrService, int includeExternalLinks,
            boolean includeTargetAssocs) throws JAXRException {
        super(qMgr, jaxrService, includeExternalLinks, includeTargetAssocs);
    }

    public WebServiceObjectCollector(BusinessQueryManager qMgr,
            Service jaxrService, boolean includeTargetAssocs)
            throws JAXRException {
        // Uses the fixed value 2 for includeExternalLinks and lets the caller choose only
        // includeTargetAssocs.
        super(qMgr, jaxrService, 2,
                includeTargetAssocs);
    }

    public Collection<RegistryObject> getComponentObjects() {
        return super.getComponentObjects();
    }

    public Collection<RegistryObject> getSharedObjects() {
        return super.getSharedObjects();
    }

    public boolean permitSharedObjects() {
        return true;
    }

    protected boolean isCollectOasisExtlink() {
        return true;
    }

    protected boolean isCollectForeignObjects() {
        return true;
    }

    protected boolean isCollectAuditTrail() {
        return true;
    }

    /**
     * Returning false turns the reference check off for this collector and for subclasses that do
     * not override it.
     */
    protected boolean isReferenceCheck() {
        return false;
    }

}
