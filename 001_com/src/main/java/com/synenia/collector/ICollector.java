/*
 * Contract for collectors that return registry objects and WebDAV URIs.
 */
package com.synenia.collector;

import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

public interface ICollector
{
    public Collection<RegistryObject> getRegistryObjects() throws Exception;
    public Collection<String> getWebdavURIs();
}
