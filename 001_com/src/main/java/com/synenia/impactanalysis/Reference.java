package com.synenia.impactanalysis;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Represents a Reference from one RegistryObject to another.
 */
public interface Reference {
    /**
     * Returns the source object for this Reference.
     */
    RegistryObject getSourceObject();

    /**
     * Returns the target object for this Reference.
     */
    RegistryObject getTargetObject();

    /**
     * Returns a ReferenceType object that describes this relationship
     * between these two objects.
     */
    ReferenceType getType();

    /**
     * Returns an Association object that corresponds to this Reference.
     * 
     * @return an <code>Association</code> value
     */
    public Association getAssociation();
}
