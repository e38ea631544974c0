package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * This is the interface for import/export filters. An interface is needed
 * because the filter is to be stored as a RegistryObject in the registry.
 */
public interface SyneNiaFilter extends RegistryObject {

    /**
     * Export and Import differ only in their text, so the capitalisation shown is the value
     * itself.
     */
    public static final String EXPORT_FILTER = "Export";

    public static final String IMPORT_FILTER = "Import";

    /**
     * Returns the filter class name.
     * @return the filter class name.
     */
    public String getFilterClassName();
    /**
     * Sets the filter class name.
     * @param className the filter class name.
     * @throws JAXRException any unexpected error
     */
    public void setFilterClassName(String className) throws JAXRException;

}
