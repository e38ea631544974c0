package com.synenia.resourceaccess.managers;

import com.synenia.resourceaccess.resources.SyneNiaPermission;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Permission lookups of a ResourceAccessManager.
 */
public class PermissionManager {

	private static final Logger logger = Logger.getLogger(PermissionManager.class);

	private final ResourceAccessManager ram;

	PermissionManager(ResourceAccessManager ram) {
		this.ram = ram;
	}

	/**
	 * @param key registry key of the permission
	 * @return the permission, null if the key names no permission
	 */
	public SyneNiaPermission getPermission(String key) throws JAXRException, SagGeneralSecurityException {
		ram.checkOpen();
		if (key == null) {
			return null;
		}
		RegistryObject ro = ram.getQueryManager().getRegistryObject(key);
		if (ro == null || !ResourceAccessManager.isOfType(ro, ResourceAccessManager.TYPE_PERMISSION)) {
			return null;
		}
		return new SyneNiaPermission(ram, ro);
	}

	/**
	 * Returns the permission of the organization that stands for a system level permission.
	 * @param systemLevelKey registry key of the system level permission
	 * @param org the organization
	 * @return the organization level permission, null if the organization has none for it
	 */
	public SyneNiaPermission getPermission(String systemLevelKey, Organization org)
			throws JAXRException, SagGeneralSecurityException {
		ram.checkOpen();
		if (systemLevelKey == null || org == null) {
			return null;
		}
		for (RegistryObject ro : ram.findSourceObjects(org, ResourceAccessManager.TYPE_PERMISSION,
				ResourceAccessManager.ASSOC_RELATED_TO)) {
			SyneNiaPermission perm = new SyneNiaPermission(ram, ro);
			SyneNiaPermission systemLevel = perm.getSystemLevelPermission();
			if (systemLevel != null && perm != systemLevel && systemLevelKey.equals(systemLevel.getId())) {
				return perm;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getPermission(): no permission of " + systemLevelKey + " in organization " + org.getKey().getId());
		}
		return null;
	}
}
