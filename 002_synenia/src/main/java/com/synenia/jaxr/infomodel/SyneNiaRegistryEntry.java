package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;

/**
 *
 * This is the corresponding interface to the JAXR RegistryEntry.
 *
 */
public interface SyneNiaRegistryEntry extends SyneNiaRegistryObject,RegistryEntry {
    /**
     * Returns current status of this object.
     * @return current status of this object.
     * @throws JAXRException any unexpected error
     */
    public String getStatusAsString() throws JAXRException;
    /**
     * Returns current stability level of this object.
     * @return current stability level of this object.
     * @throws JAXRException any unexpected error
     */
    public String getStabilityAsString() throws JAXRException;
    /**
     * Rereads this object from the database to get latest state from db into memory.
     * @return the same RegistryEntry it is called on.
     * @throws JAXRException any unexpected error
     */
    public RegistryEntry reread() throws JAXRException;
}
