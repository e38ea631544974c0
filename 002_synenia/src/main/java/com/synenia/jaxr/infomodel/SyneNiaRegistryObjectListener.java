package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;

/**
 * Listeners for RegistryObject actions should implement this interface
 * and then be bound through the RegistryObject addPreListener and addPostListener
 * methods.
 */
public interface SyneNiaRegistryObjectListener {
    /**
     * This method gets called by SyneNia before or after invoking a certain method
     * on registry object. The method called executes in the same transaction as
     * the actual method called if the caller has not omitted the transaction during
     * registration.
     * @param o The object the method is called on
     * @throws JAXRException if an error occurs
     */
    public void execute(SyneNiaRegistryObject o) throws JAXRException;
}
