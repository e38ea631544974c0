package com.synenia.resourceaccess.resources;

import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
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
		ram.checkOpen();
		Collection<SyneNiaPermission> perms = new ArrayList<SyneNiaPermission>();
		for (RegistryObject ro : ram.findSourceObjects(registryObject, ResourceAccessManager.TYPE_PERMISSION,
				ResourceAccessManager.ASSOC_RELATED_TO)) {
			perms.add(new SyneNiaPermission(ram, ro));
		}
		return perms;
	}
}
