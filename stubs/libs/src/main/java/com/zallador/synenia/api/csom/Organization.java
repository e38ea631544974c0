/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): an organization. */
package com.zallador.synenia.api.csom;

/**
 * An organization of the registry; {@link #getRegistryObject()} is a javax.xml.registry.infomodel.Organization.
 */
public interface Organization extends SyneNiaRegistryObject {
}
