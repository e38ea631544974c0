/*
 * Obtained and replaced through SyneNiaRegistryService; exposes shutdown and
 * initSinReadConnection.
 */
package com.synenia.jaxr;

public interface SyneNiaResourceAccessManager {

	public void shutdown();

	public void initSinReadConnection() throws Exception;

}
