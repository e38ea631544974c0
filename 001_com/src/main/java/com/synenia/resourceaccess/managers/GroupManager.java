package com.synenia.resourceaccess.managers;

import com.synenia.resourceaccess.resources.SyneNiaGroup;
import com.synenia.resourceaccess.resources.SyneNiaUser;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Group lookups of a ResourceAccessManager.
 */
public class GroupManager {

	private final ResourceAccessManager ram;

	GroupManager(ResourceAccessManager ram) {
		this.ram = ram;
	}

	/**
	 * @return the groups the user is a member of (targets of its HasMember associations); none
	 *         for an unregistered user
	 */
	public Collection<SyneNiaGroup> getGroups(SyneNiaUser user) throws JAXRException, SagGeneralSecurityException {
		ram.checkOpen();
		Collection<SyneNiaGroup> groups = new ArrayList<SyneNiaGroup>();
		if (user == null || user.getUser() == null) {
			return groups;
		}
		for (RegistryObject ro : ram.findTargetObjects(user.getUser(), ResourceAccessManager.TYPE_GROUP,
				ResourceAccessManager.ASSOC_HAS_MEMBER)) {
			groups.add(new SyneNiaGroup(ram, ro));
		}
		return groups;
	}
}
