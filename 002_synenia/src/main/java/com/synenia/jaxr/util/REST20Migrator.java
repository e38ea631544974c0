package com.synenia.jaxr.util;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.Collection;

import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Migrates REST 2.0 methods to REST 3.0 format.
 */
public interface REST20Migrator
{
	/**
	 * constructs collection of Objects to be migrated.
	 * @param service
	 * @return migrated objects
	 * @throws Exception
	 */
	Collection<RegistryObject> getMigratedObjects(Service service) throws Exception;

	/**
	 * Obtains a list of keys of 2.0 resource objects that are obsolete in the
	 * new 3.0 format; such objects should be removed from the service once the
	 * process has completed.
	 */
	Collection<Key> getObsoleteResourceObjects(Service service);

	/**
	 * Migrate REST 2.0 Methods to the new REST 3.0 Description format.
	 * @param list
	 * list of SyneNiaRegistryObject to migrate
	 * @return list of RegistryObject
	 */
	Collection<RegistryObject> migrateREST20Methods(Collection<SyneNiaRegistryObject> list) throws Exception;
}
