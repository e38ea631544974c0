package com.synenia.jaxr.infomodel;

import java.util.Set;

import javax.xml.registry.infomodel.RegistryPackage;

/**
 *
 * This is the corresponding interface to the JAXR RegistryPackage.
 *
 */
public interface SyneNiaRegistryPackage extends SyneNiaRegistryEntry,RegistryPackage {

    /**
     * Returns the set of the registry objects keys assigned to this RegistryPackage.
     * @return set of the registry objects keys assigned to this RegistryPackage.
     */
    public Set getRegistryObjectKeys();

}
