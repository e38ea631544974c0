/*
 * Extends RegisterObjects with three lists of reused, root service and root schema objects, filled
 * by package-private add methods. The schema getters filter either the superclass's import objects
 * or the reused objects down to entries classified with a fixed concept key.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.RegisterObjects;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

public class WebServiceObjects extends RegisterObjects {

    private Collection<RegistryObject> reusedObjects;
    private Collection<Service> rootServiceObjects;
    private Collection<RegistryObject> rootSchemaObjects;

    WebServiceObjects() {
        super();
        reusedObjects = new ArrayList<RegistryObject>();
        rootServiceObjects = new ArrayList<Service>();
        rootSchemaObjects = new ArrayList<RegistryObject>();
    }

    /**
     * Appends to the list and keeps duplicates across calls. The raw parameter type accepts any
     * Collection.
     */
    void addReusedObjects(Collection reusedObjects) {
        this.reusedObjects.addAll(reusedObjects);
    }

    void addRootServiceObjects(Collection rootServiceObjects) {
        this.rootServiceObjects.addAll(rootServiceObjects);
    }

    void addRootSchemaObjects(Collection rootSchemaObjects) {
        this.rootSchemaObjects.addAll(rootSchemaObjects);
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public Collection<RegistryObject> getReusedObjects() {
        return reusedObjects;
    }

    public Collection<Service> getRootServiceObjects() {
        return rootServiceObjects;
    }

    public Collection<RegistryObject> getRootSchemaObjects() {
        return rootSchemaObjects;
    }

    public Collection<RegistryEntry> getImportSchemaObjects()
            throws JAXRException {
        // getImportObjects comes from RegisterObjects; the casts in getSchemaObjects apply to its
        // elements.
        return getSchemaObjects(getImportObjects());
    }

    public Collection<RegistryEntry> getReusedSchemaObjects()
            throws JAXRException {
        return getSchemaObjects(reusedObjects);
    }

    /**
     * Keeps the entries classified with the fixed concept key. Every element must be a
     * SyneNiaRegistryObject, and every match a RegistryEntry, or the cast throws
     * ClassCastException. An empty input gives an empty list.
     */
    private Collection<RegistryEntry> getSchemaObjects(
            Collection<RegistryObject> list) throws JAXRException {
        Collection<RegistryEntry> schemaObjects = new ArrayList<RegistryEntry>();
        for (RegistryObject regObj : list) {
            if (((SyneNiaRegistryObject) regObj)
                    .isClassifiedWith("uddi:1e494340-e8fd-11dc-9738-fd9882af14c3")) {
                schemaObjects.add((RegistryEntry) regObj);
            }
        }
        return schemaObjects;
    }

    public String toString() {
        return "WebServiceObjects: " + super.toString();

    }
}
