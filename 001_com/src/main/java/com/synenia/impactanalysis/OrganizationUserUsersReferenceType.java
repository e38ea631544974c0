/*
 * Builds the implicit references between an organization and its member users in both directions.
 * findActiveReferences turns each user of an organization into one reference, and
 * findPassiveReferences goes from a user to its organization and yields at most one. Both put the
 * organization first and the user second, so either lookup describes the same pair.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * Reference between an organization object and the users belonging to it.
 */
public final class OrganizationUserUsersReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static OrganizationUserUsersReferenceType instance = new OrganizationUserUsersReferenceType();
	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "users";

	private OrganizationUserUsersReferenceType() {
	}

	public static OrganizationUserUsersReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Non-organizations give an empty list. An organization with three users gives three
		// references, in the order the registry's collection iterates them.
		if (registryObject instanceof Organization) {
			Organization organization = (Organization) registryObject;
			try {
				Collection users = organization.getUsers();
				for (Iterator it = users.iterator(); it.hasNext();) {
					User user = (User) it.next();
					referenceList.add(new ImplicitReference(organization, user,
							this));
				}
			} catch (JAXRException e) {
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

	/**
	 * Returns a list of references where target is registryObject.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		if (registryObject instanceof User) {
			User objUser = (User) registryObject;
			try {
				Organization organization = objUser.getOrganization();
				// A user with no organization yields an empty list.
				if (organization != null) {
					referenceList.add(new ImplicitReference(organization,
							objUser, this));
				}
			} catch (JAXRException e) {
				// Registry failures become unchecked exceptions, discarding the partial result.
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

	public String getInternalName() {
		return internalName;
	}
}
