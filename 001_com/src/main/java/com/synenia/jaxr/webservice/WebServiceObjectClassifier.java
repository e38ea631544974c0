/*
 * Adds classifications to the one service this object holds. Each classify method first calls
 * exists, which finds the first classification with the same name. An equal value makes the method
 * return false without change, and a different value is removed before the new one is added.
 * Changes stay on the in-memory service, and nothing is saved here.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * 
 * Internal class for classification WebService with local name and namespace
 *         extracted
 */
public class WebServiceObjectClassifier extends WebServiceNameClassification {
    private Service service;

    public WebServiceObjectClassifier(JAXRAccessor jaxr, Service service) {
        super(jaxr);
        this.service = service;
    }

    public RegistryObject getClassifiedObj() {
        return service;
    }

    /**
     * Example: the service has "service local name" = "A". classifyName("B") removes A in exists,
     * adds B and returns true, while classifyName("A") returns false. A null or empty name still
     * removes a differing entry and returns true without adding one.
     */
    public boolean classifyName(String localName) throws JAXRException {

        if (exists(getClassificationNameForName(), localName, true)) {
            return false;
        }

        if (localName != null && localName.length() > 0) {
            Classification cl = createLocalNameClassification(localName);
            getClassifiedObj().addClassification(cl);
        }
        return true;

    }

    public boolean classifyNamespace(String namespace) throws JAXRException {
        if (exists(getClassificationNameForNamespace(), namespace, true)) {
            return false;
        }

        if (namespace != null && namespace.length() > 0) {
            Classification cl = createNamespaceClassification(namespace);
            getClassifiedObj().addClassification(cl);
        }
        return true;

    }

    /**
     * Unlike the name and namespace methods, this always creates and adds the classification when
     * no equal one exists, even for an empty value.
     */
    public boolean classifyExternal(ClassificationScheme scheme, String name,
            String value) throws JAXRException {
        if (exists(name, value, true)) {
            return false;
        }

        Classification cl = getJAXR().getLCMgr().createClassification(scheme,
                name, value);

        getClassifiedObj().addClassification(cl);
        return true;
    }

    /**
     * Adds the given classification object itself, after the same name and value check.
     */
    public boolean classifyInternal(Classification classification)
            throws JAXRException {
        String value, name;
        name = JAXRBasics.getJAXRObjectName(classification);
        value = classification.getValue();

        if (exists(name, value, true)) {
            return false;
        }

        getClassifiedObj().addClassification(classification);
        return true;
    }

    /**
     * Because of the break, only the first classification with a matching name is examined. Later
     * ones with the same name are neither compared nor removed. Every caller passes true for
     * removeDifferent.
     */
    private boolean exists(String name, String value, boolean removeDifferent)
            throws JAXRException {
        Collection<Classification> presentClassifications = getClassifiedObj()
                .getClassifications();

        boolean exists = false;

        for (Classification cl : presentClassifications) {
            String clName = JAXRBasics.getJAXRObjectName(cl);
            String clValue = cl.getValue();

            if (!clName.equals(name)) {
                continue;
            }

            if (clValue.equals(value)) {
                // exists already in the same state
                exists = true;
            } else {
                if (removeDifferent) {
                    getClassifiedObj().removeClassification(cl);
                }
            }
            break;
        }

        return exists;
    }

    public String toString() {
        return JAXRBasics.getObjectInfo(service, true);
    }
}
