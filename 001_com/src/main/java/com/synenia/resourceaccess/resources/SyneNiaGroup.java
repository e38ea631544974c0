package com.synenia.resourceaccess.resources;

import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * A group of users: a registry object of type Group. Its members are the users with a HasMember
 * association to it, its roles the roles with a RelatedTo association to it. The id is the
 * registry key.
 */
public class SyneNiaGroup extends SyneNiaResource {

	public SyneNiaGroup(ResourceAccessManager ram, RegistryObject group) {
		super(ram, group, null);
	}

	/**
	 * @return the users that are members of the group
	 */
	public Collection<SyneNiaUser> getUsers() throws JAXRException, SagGeneralSecurityException {
		ram.checkOpen();
		Collection<SyneNiaUser> users = new ArrayList<SyneNiaUser>();
		for (RegistryObject ro : ram.findSourceObjects(registryObject, ResourceAccessManager.TYPE_USER,
				ResourceAccessManager.ASSOC_HAS_MEMBER)) {
			if (ro instanceof User) {
				users.add(new SyneNiaUser(ram, (User) ro));
			}
		}
		return users;
	}

	/**
	 * @return the roles given to the group
	 */
	public Collection<SyneNiaRole> getRoles() throws JAXRException, SagGeneralSecurityException {
		return rolesRelatedTo();
	}
}
