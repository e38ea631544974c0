/*
 * Callback registered through SyneNiaObjectCache.addObjectCacheListener and passed the cache that
 * was cleared.
 */
package com.synenia.jaxr;

public interface SyneNiaObjectCacheListener {

	public void cacheCleared( SyneNiaObjectCache objectCache );
}
