package com.synenia.resourceaccess.resources;

import com.synenia.jaxr.infomodel.Constants;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.PersonName;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 * A user. A registered user is a User object of the registry whose name is the user id (e.g.
 * "INTERNAL\jdoe"); an unregistered user is a principal of the security store that has no User
 * object yet and is known by its user id only. Roles and permissions are those with a RelatedTo
 * association to the User object; organizations and groups are the targets of its HasMember
 * associations. A user is inactive once classified with the InActive classification.
 * <p>
 * Changes (names, organizations, deactivation) are kept on the User object and stored by save().
 */
public class SyneNiaUser extends SyneNiaResource {

	private static final Logger logger = Logger.getLogger(SyneNiaUser.class);

	/** slot holding the display name of a user */
	public static final String SLOT_DISPLAY_NAME = "displayName";

	/** associations added since the last save */
	private final Collection<Association> newAssociations = new ArrayList<Association>();

	/**
	 * A registered user.
	 */
	public SyneNiaUser(ResourceAccessManager ram, User user) {
		super(ram, user, null);
	}

	/**
	 * An unregistered user, known by the user id of the security store.
	 */
	public SyneNiaUser(ResourceAccessManager ram, String userId) {
		super(ram, null, userId);
	}

	/**
	 * @return the user id: the name of the User object, or the security store id of an
	 *         unregistered user
	 */
	@Override
	public String getId() {
		if (registryObject != null) {
			try {
				InternationalString name = registryObject.getName();
				if (name != null && name.getValue() != null && name.getValue().length() > 0) {
					return name.getValue();
				}
			} catch (JAXRException e) {
				logger.warn("getId(): " + e);
			}
		}
		return unregisteredId;
	}

	/**
	 * @return the User object, null if not registered
	 */
	public User getUser() {
		return (User) registryObject;
	}

	/**
	 * Makes this user represented by the User object; a user id known so far becomes the
	 * object's name. Used by UserManager.addAssociation.
	 */
	public void attachRegistryUser(User user) throws JAXRException {
		String id = unregisteredId;
		registryObject = user;
		if (id != null) {
			user.setName(ram.getLifeCycleManager().createInternationalString(id));
		}
	}

	/**
	 * @return the display name slot, else the full person name, else the user id
	 */
	@Override
	public InternationalString getDisplayName() throws JAXRException {
		User user = getUser();
		if (user != null) {
			Slot slot = user.getSlot(SLOT_DISPLAY_NAME);
			if (slot != null && slot.getValues() != null && !slot.getValues().isEmpty()) {
				return ram.getLifeCycleManager().createInternationalString(
						String.valueOf(slot.getValues().iterator().next()));
			}
			PersonName pn = user.getPersonName();
			if (pn != null && pn.getFullName() != null && pn.getFullName().length() > 0) {
				return ram.getLifeCycleManager().createInternationalString(pn.getFullName());
			}
		}
		String id = getId();
		return ram.getLifeCycleManager().createInternationalString(id == null ? "" : id);
	}

	public void setDisplayName(InternationalString displayName) throws JAXRException {
		User user = requireUser();
		if (user.getSlot(SLOT_DISPLAY_NAME) != null) {
			user.removeSlot(SLOT_DISPLAY_NAME);
		}
		String value = (displayName == null) ? null : displayName.getValue();
		if (value != null) {
			user.addSlot(ram.getLifeCycleManager().createSlot(SLOT_DISPLAY_NAME, value, null));
		}
	}

	public void setPersonName(PersonName personName) throws JAXRException {
		requireUser().setPersonName(personName);
	}

	/**
	 * Makes the organization the one the user works in (the submitting organization of the User
	 * object) and a member organization of the user.
	 */
	public void setWorkingOrganization(Organization org) throws JAXRException {
		User user = requireUser();
		if (user instanceof SyneNiaRegistryObject) {
			((SyneNiaRegistryObject) user).setSubmittingOrganization(org);
		}
		addOrganization(org);
	}

	/**
	 * Adds a HasMember association from the user to the organization, unless there is one.
	 */
	public void addOrganization(Organization org) throws JAXRException {
		User user = requireUser();
		if (org == null) {
			return;
		}
		for (RegistryObject member : ram.findTargetObjects(user, ResourceAccessManager.TYPE_ORGANIZATION,
				ResourceAccessManager.ASSOC_HAS_MEMBER)) {
			if (member.getKey() != null && org.getKey() != null
					&& member.getKey().getId().equals(org.getKey().getId())) {
				return;
			}
		}
		newAssociations.add(ram.createAssociation(user, org, ResourceAccessManager.ASSOC_HAS_MEMBER));
	}

	/**
	 * @return false once the user is classified as inactive
	 */
	public boolean isActive() throws JAXRException {
		User user = getUser();
		if (user == null) {
			return false;
		}
		for (Iterator it = user.getClassifications().iterator(); it.hasNext();) {
			Classification cl = (Classification) it.next();
			Concept concept = cl.getConcept();
			if (concept != null && concept.getKey() != null
					&& Constants.CS_CLASSIFICATIONS_KEY_InActive.equals(concept.getKey().getId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Classifies the user as inactive; save() stores it. An inactive user stays inactive.
	 */
	public void deactivate() throws JAXRException {
		User user = requireUser();
		if (!isActive()) {
			return;
		}
		RegistryObject inactive = ram.getQueryManager().getRegistryObject(Constants.CS_CLASSIFICATIONS_KEY_InActive);
		if (!(inactive instanceof Concept)) {
			throw new JAXRException("classification InActive not found: " + Constants.CS_CLASSIFICATIONS_KEY_InActive);
		}
		user.addClassification(ram.getLifeCycleManager().createClassification((Concept) inactive));
	}

	/**
	 * Stores the User object, then the associations added since the last save.
	 */
	public void save() throws JAXRException {
		User user = requireUser();
		ram.save(Collections.singletonList(user));
		if (!newAssociations.isEmpty()) {
			ram.save(new ArrayList<Association>(newAssociations));
			newAssociations.clear();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("save(): " + getId());
		}
	}

	/**
	 * @return the roles given to the user
	 */
	public Collection<SyneNiaRole> getRoles() throws JAXRException, SagGeneralSecurityException {
		return rolesRelatedTo();
	}

	/**
	 * @return the permissions given to the user directly (not through roles or groups)
	 */
	public Collection<SyneNiaPermission> getPermissions() throws JAXRException, SagGeneralSecurityException {
		return permissionsRelatedTo();
	}

	private User requireUser() throws JAXRException {
		User user = getUser();
		if (user == null) {
			throw new JAXRException("user is not registered: " + unregisteredId);
		}
		return user;
	}
}
