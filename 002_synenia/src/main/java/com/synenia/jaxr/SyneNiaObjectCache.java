package com.synenia.jaxr;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Cache of registry objects. Call clear after an import, since imported objects may have changed.
 */
public interface SyneNiaObjectCache {

	/**
	 * Gets an unordered collection of keys of all cached objects.
	 * The collection should not be modified. Modifications on the
	 * collection are not reflected back to the underlying objects.
	 *
	 * @return A Collection of keys of the cached objects.
	 */
	public Collection getAllCachedObjects();

	/**
	 * Clears the cache.  This method
	 * should be called whenever an import operation has been performed,
	 * because the objects may have been modified with the import operation.
	 */
	public void clear();

	/**
	 * Removes one cached object, unlike clear, and may throw JAXRException.
	 */
	public void remove( RegistryObject jaxrobject ) throws JAXRException;

	public void addObjectCacheListener( SyneNiaObjectCacheListener objectcachelistener );

	public void removeObjectCacheListener( SyneNiaObjectCacheListener objectcachelistener );

}
