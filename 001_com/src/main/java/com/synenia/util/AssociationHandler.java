/*
 * Wraps a JAXR connection's query and life cycle managers to create, remove and look up
 * associations of a fixed set of types. The constructor resolves each type key to a Concept and
 * keeps the concepts and the keys in two lists in the same order. Registry queries filter by the
 * concept list, while the in-memory filters compare key ids against the key list. Creation always
 * uses the concept of the last key given. A find qualifier collection, null until
 * setFindQualifiers is called, is passed to every registry query.
 */
package com.synenia.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

// Handles one or more association types for creating, removing and querying associations.
public final class AssociationHandler {
    /**
     * Null by default and read by every findAssociations call in this class.
     */
    private Collection m_findQualifiers = null;
    private BusinessQueryManager queryManager_;
    private BusinessLifeCycleManager lifecycleManager_;
    /**
     * Ends up holding the concept of the last key in the constructor loop, or null if no keys were
     * given. addAssociation uses it as the association type.
     */
    private Concept association_;
    private Collection associationTypesCollection_;
    private Collection associationTypeKeysCollection_;

    public AssociationHandler(Connection connection, String associationTypeKey) throws JAXRException {
        this(connection, new String[]{ associationTypeKey });
    }

    public AssociationHandler(Connection connection, String[] associationTypeKeys) throws JAXRException {
        queryManager_ = connection.getRegistryService().getBusinessQueryManager();
        lifecycleManager_ = connection.getRegistryService().getBusinessLifeCycleManager();
        associationTypesCollection_ = new ArrayList();
        associationTypeKeysCollection_ = new ArrayList();
        for (int i = 0; i < associationTypeKeys.length; i++) {
            // Each key is looked up in the registry. The cast throws ClassCastException if the key
            // names something other than a Concept.
            association_ = (Concept) queryManager_.getRegistryObject(associationTypeKeys[i]);
            associationTypesCollection_.add(association_);
            associationTypeKeysCollection_.add(associationTypeKeys[i]);
        }
    }

    public void addAssociation(RegistryObject source, RegistryObject target) throws JAXRException {
        addAssociation(source, target, true);
    }

    /**
     * Creates an association of the last resolved type from source to target and adds it to
     * source. With doSave false nothing is saved here, and the association is only attached to
     * source.
     */
    public void addAssociation(RegistryObject source, RegistryObject target, boolean doSave)
            throws JAXRException {
        Association association = lifecycleManager_.createAssociation(target, association_);
        source.addAssociation(association);
        if (doSave) {
            ArrayList objectsToSave = new ArrayList();
            objectsToSave.add(association);
            lifecycleManager_.saveObjects(objectsToSave);
        }
    }

    /**
     * Finds stored associations of any handled type from source to target by key id and removes
     * each one from source. It then saves source rather than the associations, and returns without
     * saving when none are found.
     */
    public void removeAssociation(RegistryObject source, RegistryObject target)
            throws JAXRException {
        BulkResponse response = queryManager_.findAssociations(m_findQualifiers,
                source.getKey().getId(), target.getKey().getId(), associationTypesCollection_);
        if (response.getCollection().size() == 0) {
            return;
        }
        Iterator it = response.getCollection().iterator();
        while (it.hasNext()) {
            Association association = (Association) it.next();
            source.removeAssociation(association);
        }
        ArrayList objectsToSave = new ArrayList();
        objectsToSave.add(source);
        lifecycleManager_.saveObjects(objectsToSave);
    }

    /**
     * Passes null as the source id, so only the target and the handled types constrain the query.
     * Returns an empty list when nothing matches.
     */
    public Collection getSourceObjects(RegistryObject target) throws JAXRException {
        BulkResponse response = queryManager_.findAssociations(m_findQualifiers, null, target
                .getKey().getId(), associationTypesCollection_);
        ArrayList objects = new ArrayList();
        if (response.getCollection().size() == 0) {
            return objects;
        }
        Iterator it = response.getCollection().iterator();
        while (it.hasNext()) {
            Association association = (Association) it.next();
            objects.add(association.getSourceObject());
        }
        return objects;
    }

    /**
     * Mirror of getSourceObjects: the target id is null, and the target of each match is
     * collected.
     */
    public Collection getTargetObjects(RegistryObject source) throws JAXRException {
        BulkResponse response = queryManager_.findAssociations(m_findQualifiers, source.getKey()
                .getId(), null, associationTypesCollection_);
        ArrayList objects = new ArrayList();
        if (response.getCollection().size() == 0) {
            return objects;
        }
        Iterator it = response.getCollection().iterator();
        while (it.hasNext()) {
            Association association = (Association) it.next();
            objects.add(association.getTargetObject());
        }
        return objects;
    }

    // Filters the source object's own associations instead of querying the registry.
    public Collection getAssociationsForSource(RegistryObject source) throws JAXRException {
        Collection result = new ArrayList();
        for (Association association : (Collection<Association>) source.getAssociations()) {
            // Keeps an association when its type's key id is in the constructor's key list.
            if(associationTypeKeysCollection_.contains(association.getAssociationType().getKey().getId())) {
                result.add(association);
            }
        }
        return result;
    }

    /**
     * Unlike getAssociationsForSource, this queries the registry and returns the response
     * collection directly.
     */
    public Collection getAssociationsForTarget(RegistryObject target) throws JAXRException {
        BulkResponse response = queryManager_.findAssociations(m_findQualifiers, null, target
                .getKey().getId(), associationTypesCollection_);
        return response.getCollection();
    }

    /**
     * Filters the source's own associations by type key id and by target key id, with no registry
     * query.
     */
    public Collection getAssociationsBetween(RegistryObject source, RegistryObject target) throws JAXRException {
        Collection collection = new ArrayList();
        Collection assocs = source.getAssociations();
        Iterator it = assocs.iterator();
        while (it.hasNext()) {
            Association assoc = (Association) it.next();
            if (associationTypeKeysCollection_.contains(assoc.getAssociationType().getKey().getId()) &&
                    assoc.getTargetObject().getKey().getId().equals(target.getKey().getId())) {
                     collection.add(assoc);
            }
        }
        return collection;
    }


    /**
     * Used to set the find qualifiers used for querying associations.
     */
    public void setFindQualifiers(Collection findQualifiers) {
        m_findQualifiers = findQualifiers;

    }
}
