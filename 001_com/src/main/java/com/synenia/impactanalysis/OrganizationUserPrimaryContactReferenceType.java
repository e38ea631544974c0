/*
 * Builds the implicit reference from an organization to the user recorded as its primary contact.
 * Only the active direction produces anything: findActiveReferences returns at most one reference,
 * and findPassiveReferences returns an empty list for any input, so a user never leads back to an
 * organization through this type. The shared instance comes from get().
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * Reference between an Organization and the User that serves as its primary
 * contact
 */
public final class OrganizationUserPrimaryContactReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static OrganizationUserPrimaryContactReferenceType instance = new OrganizationUserPrimaryContactReferenceType();

	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "primaryContact";

	private OrganizationUserPrimaryContactReferenceType() {
	}

	public static OrganizationUserPrimaryContactReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		if (registryObject instanceof Organization) {
			Organization organization = (Organization) registryObject;
			try {
				User primaryContact = organization.getPrimaryContact();
				// An organization with no primary contact yields an empty list instead of a
				// reference with a null target.
				if (primaryContact != null) {
					referenceList.add(new ImplicitReference(organization,
							primaryContact, this));
				}
			} catch (JAXRException e) {
				// JAXRException is wrapped unchecked, so callers need no throws clause, but a
				// registry failure aborts the lookup.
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
		Collection organization = new ArrayList();
		return organization;
	}

	/**
	 * 
	 * @see com.synenia.impactanalysis.ReferenceType#getInternalName()
	 */
	public String getInternalName() {
		return internalName;
	}
}
