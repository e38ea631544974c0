package com.synenia.resourceaccess.resources;

import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A role: a registry object of type Role. Its permissions are the permissions with a RelatedTo
 * association to it. The id is the registry key.
 */
public class SyneNiaRole extends SyneNiaResource {

	public SyneNiaRole(ResourceAccessManager ram, RegistryObject role) {
		super(ram, role, null);
	}

	/**
	 * @return the permissions the role grants
	 */
	public Collection<SyneNiaPermission> getPermissions() throws JAXRException, SagGeneralSecurityException {
		return permissionsRelatedTo();
	}
}
