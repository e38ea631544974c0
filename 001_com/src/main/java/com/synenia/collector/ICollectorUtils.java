/*
 * Contract that splits collected output into component, shared and required groups, each available
 * as registry objects and as WebDAV URI strings; only the registry object getters declare
 * Exception.
 */
package com.synenia.collector;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.Collection;

public interface ICollectorUtils {
    public Collection<SyneNiaRegistryObject> getComponentRegistryObjects() throws Exception;
    public Collection<SyneNiaRegistryObject> getSharedRegistryObjects() throws Exception;
    public Collection<SyneNiaRegistryObject> getRequiredRegistryObjects() throws Exception;
    //webdav support
    public Collection<String> getComponentWebdavURIs();
    public Collection<String> getSharedWebdavURIs();
    public Collection<String> getRequiredWebdavURIs();

}
