package com.synenia.resourceaccess.resources;

import com.synenia.resourceaccess.managers.ResourceAccessManager;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A permission: a registry object of type Permission, id is its registry key. A system level
 * permission belongs to no organization. An organization level permission is the instance of a
 * system level permission for one organization: it has a RelatedTo association to its
 * organization and one to the system level permission.
 */
public class SyneNiaPermission extends SyneNiaResource {

	public SyneNiaPermission(ResourceAccessManager ram, RegistryObject permission) {
		super(ram, permission, null);
	}

	/**
	 * @return true if the permission relates to no organization
	 */
	public boolean isSystemLevel() throws JAXRException {
		return ram.findTargetObjects(registryObject, ResourceAccessManager.TYPE_ORGANIZATION,
				ResourceAccessManager.ASSOC_RELATED_TO).isEmpty();
	}

	/**
	 * @return this permission if it is system level; otherwise the system level permission it
	 *         is the organization level instance of, null if it relates to none
	 */
	public SyneNiaPermission getSystemLevelPermission() throws JAXRException {
		if (isSystemLevel()) {
			return this;
		}
		Collection<RegistryObject> targets = ram.findTargetObjects(registryObject,
				ResourceAccessManager.TYPE_PERMISSION, ResourceAccessManager.ASSOC_RELATED_TO);
		for (RegistryObject target : targets) {
			SyneNiaPermission perm = new SyneNiaPermission(ram, target);
			if (perm.isSystemLevel()) {
				return perm;
			}
		}
		return null;
	}
}
