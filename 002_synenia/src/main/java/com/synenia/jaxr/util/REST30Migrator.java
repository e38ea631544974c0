package com.synenia.jaxr.util;

import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Migrates REST 3.0 services.
 */
public interface REST30Migrator
{
	/**
	 * constructs collection of Objects to be migrated.
	 * @param service
	 * @return migrated objects
	 * @throws Exception
	 */
	Collection<RegistryObject> getMigratedObjects(Service service) throws Exception;
}
