/*
 * Supplies the NameAndNamespaceClassification base with the classification names for a service's
 * local name and namespace. It also supplies the concept, looked up by a fixed key on each
 * getConcept call. The static isNamespaceInside tells whether a service's WSDL path contains the
 * folder form of its namespace.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.NameAndNamespaceClassification;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;

/**
 * 
 * Internal class for classification WebService with local name and namespace
 *         extracted
 */
public class WebServiceNameClassification extends NameAndNamespaceClassification {

    static final String SERVICE_CLASS_LNAME = "service local name";
    static final String SERVICE_CLASS_NAMESPACE = "service namespace";

    public WebServiceNameClassification(JAXRAccessor jaxr) {
        super(jaxr);
    }

    @Override
    public String getClassificationNameForName() {
        return SERVICE_CLASS_LNAME;
    }

    @Override
    public String getClassificationNameForNamespace() {
        return SERVICE_CLASS_NAMESPACE;
    }

    @Override
    public Concept getConcept() throws JAXRException {
        return (Concept) getJAXR().getQMgr().getRegistryObject(
                "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c");
    }

    public static boolean isNamespaceInside(Service service)
            throws JAXRException {
        String wsdlPath = WebServiceRegistrator.getServiceURI(service);
        String namespace = WebServiceRegistrator.getServiceNamespace(service);

        // A missing path, or a null or empty namespace, counts as not inside.
        if ((wsdlPath == null) || (namespace == null) || namespace.length() == 0) {
            return false;
        } else {
            String folderNamespace = WebDAVFolderBasics
                    .getNamespaceForFolders(namespace);

            // Plain substring test: the folder form may occur anywhere in the path, not only as a
            // leading or whole segment.
            boolean insideNsFolder = (wsdlPath.indexOf(folderNamespace) >= 0);
            return insideNsFolder;
        }
    }
}
