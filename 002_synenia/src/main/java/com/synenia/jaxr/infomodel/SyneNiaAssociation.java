package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Key;

/**
 *
 * This is the corresponding interface to the JAXR Association.
 *
 */
public interface SyneNiaAssociation extends SyneNiaRegistryObject,Association {
    /**
     * Returns the key of the source object.
     * @return the key of the source object.
     * @throws JAXRException any unexpected error
     */
    public Key getSourceObjectKey() throws JAXRException;
    /**
     * Returns the key of the target object.
     * @return the key of the target object.
     * @throws JAXRException any unexpected error
     */
    public Key getTargetObjectKey() throws JAXRException;
}
