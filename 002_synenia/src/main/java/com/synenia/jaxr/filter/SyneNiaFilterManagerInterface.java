package com.synenia.jaxr.filter;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

/**
 * Interface for filter managers.
 */
public interface SyneNiaFilterManagerInterface {
    /**
     * Gets the filter instances for the specified filter type.
     * Implementations of this method should call
     * <CODE>SyneNiaFactory.newInstance</CODE> to create the filter instances.
     * @param filterType type of filter.
     * @return collection of <CODE>SyneNiaFilter</CODE> objects.
     * @throws JAXRException if an error occurs loading the filters.
     */
    public Collection getFilterInstances(Concept filterType) throws JAXRException;

    /**
     * Closes the filter manager.  This allows the filter manager to do any
     * cleanup work.</br>
     * Note that the caller should close all filter instances that it has loaded
     * before calling this method.
     * @throws JAXRException if an error occurs.
     */
    public void close() throws JAXRException;
}
