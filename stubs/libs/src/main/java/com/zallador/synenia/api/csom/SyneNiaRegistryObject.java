/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): a registry object of the SyneNia object model. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

/**
 * A registry object with version and owning organization.
 */
public interface SyneNiaRegistryObject extends SyneNiaObject {

	/** The user-defined version of a registry entry, null for other objects. */
	String getUserVersion() throws CLLException;

	void setUserVersion(String userVersion) throws CLLException;

	/** The submitting organization, or null. */
	Organization getOrganization() throws CLLException;

	void setOrganization(Organization organization) throws CLLException;
}
