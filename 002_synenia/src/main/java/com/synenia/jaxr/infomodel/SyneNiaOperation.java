package com.synenia.jaxr.infomodel;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 *
 * This is the interface for operations which can be done with JAXR objects. An
 * interface is needed because the operation itself has to be stored as a
 * RegistryObject in the registry.
 *
 */
public interface SyneNiaOperation extends RegistryObject {
    /**
     * Method to execute the operation.
     * @param list List of input parameters. Input parameters are optional
     * depends on the operation.
     * @throws JAXRException any unexpected error
     */
    public void execute(Collection list) throws JAXRException;
}
