package com.synenia.jaxr.filter;

import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

/**
 *
 * This is the interface for all implementations of export filters
 *
 */
public interface SyneNiaExportFilterInterface extends SyneNiaFilterInterface {
    /**
     * Can be called to validate a collection of RegistryObjects. Implement
     * here additional validations specific to registry object, e.g. check
     * out-of-range values of attributes. This is called after all attributes
     * have been imported to an object.
     * @param registryobjects Collection of JAXR objects that were imported by import manager
     * @throws SyneNiaFilterException Any error that occurs in filter class
     */
    public void validate(Collection registryobjects) throws SyneNiaFilterException;
    /**
     * Can be called to validate a single RegistryObject. Implement here
     * additional validations specific to registry object, e.g. check out-of-
     * range values of attributes. This is called after all attributes have
     * been imported to an object.
     * @param registryobject JAXR objects that was created by import manager
     * @throws SyneNiaFilterException Any error that occurs in filter class
     */
    public void validate(RegistryObject registryobject) throws SyneNiaFilterException;
    /**
     * Can be called to modify the RegistryObjects according to user-specified
     * modification rules. These are supposed to heal wrong modifications, e.g.
     * wrong cross-references. This is called after all attributes have been
     * imported to an object.
     * @param registryobjects Collection of JAXR objects that were imported by import manager
     * @exception SyneNiaFilterException Any error that occurs in filter class
     */
    public void modify(Collection registryobjects) throws SyneNiaFilterException;
    /**
     * Can be called to modify the RegistryObject according to user-specified
     * modification rules. These are supposed to heal wrong modifications, e.g.
     * wrong cross-references. This is called after all attributes have been
     * imported to an object.
     * @param registryobject JAXR objects that was created by import manager
     * @exception SyneNiaFilterException Any error that occurs in filter class
     */
    public void modify(RegistryObject registryobject) throws SyneNiaFilterException;
}
