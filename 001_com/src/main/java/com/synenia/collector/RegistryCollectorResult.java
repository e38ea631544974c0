/*
 * Accumulates registry objects in three separate sets: component, shared and required. Each add
 * method writes to one HashSet, so adding an object equal to one already in that set changes
 * nothing, while the same object may sit in several groups at once. The getters return the live
 * sets rather than copies, so changes made by callers show up in this result.
 */
package com.synenia.collector;

import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.infomodel.RegistryObject;

public class RegistryCollectorResult {
    private Collection<RegistryObject> componentObjects;
    private Collection<RegistryObject> sharedObjects;
    private Collection<RegistryObject> requiredObjects;

    public RegistryCollectorResult() {
        this.componentObjects = new HashSet<RegistryObject>();
        this.sharedObjects = new HashSet<RegistryObject>();
        this.requiredObjects = new HashSet<RegistryObject>();
    }

    public void addComponentObject( RegistryObject componentObject) {
        this.componentObjects.add(componentObject);
    }
    public void addSharedObject( RegistryObject sharedObject) {
        this.sharedObjects.add(sharedObject);
    }
    public void addRequiredObject( RegistryObject requiredObject) {
        this.requiredObjects.add(requiredObject);
    }

    public Collection<RegistryObject> getComponentObjects() {
        return componentObjects;
    }

    public Collection<RegistryObject> getSharedObjects() {
        return sharedObjects;
    }

    public Collection<RegistryObject> getRequiredObjects() {
        return requiredObjects;
    }
}
