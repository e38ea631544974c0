package com.synenia.jaxr.infomodel;

import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.ExtensibleObject;

/**
 *
 * This is the corresponding interface to the JAXR ExtensibleObject.
 *
 */
public interface SyneNiaExtensibleObject extends ExtensibleObject {
    /**
     * This exposes the RegistryService to give access to the queryManager.
     * @return the RegistryService used by the LifeCycleManager.
     */
    public RegistryService getRegistryService();
}
