package com.synenia.resourceaccess.resources;

import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Common part of the users, groups, roles and permissions of the resource access management.
 * A resource has an id and, once it is registered, the registry object that represents it.
 * Resources are equal when they are of the same class and have the same id.
 */
public abstract class SyneNiaResource {

	/** the manager this resource was read with; its connection is used for all lookups */
	protected final ResourceAccessManager ram;

	/** the registry object; null while the resource is not registered */
	protected RegistryObject registryObject;

	/** id of a resource that is not registered (e.g. the user id of a security principal) */
	protected String unregisteredId;

	protected SyneNiaResource(ResourceAccessManager ram, RegistryObject registryObject, String unregisteredId) {
		this.ram = ram;
		this.registryObject = registryObject;
		this.unregisteredId = unregisteredId;
	}

	/**
	 * @return the id of the resource: for groups, roles and permissions the registry key, for
	 *         users the user id
	 */
	public String getId() {
		if (registryObject == null) {
			return unregisteredId;
		}
		try {
			return registryObject.getKey() == null ? unregisteredId : registryObject.getKey().getId();
		} catch (JAXRException e) {
			return unregisteredId;
		}
	}

	/**
	 * @return true if a registry object represents this resource
	 */
	public boolean isRegistered() {
		return registryObject != null;
	}

	/**
	 * @return the name to show; the registry object's name, or the id if not registered
	 */
	public InternationalString getDisplayName() throws JAXRException {
		if (registryObject != null && registryObject.getName() != null
				&& registryObject.getName().getValue() != null) {
			return registryObject.getName();
		}
		return ram.getLifeCycleManager().createInternationalString(getId() == null ? "" : getId());
	}

	/**
	 * @return the description of the registry object, an empty string if not registered
	 */
	public InternationalString getDescription() throws JAXRException {
		if (registryObject != null && registryObject.getDescription() != null) {
			return registryObject.getDescription();
		}
		return ram.getLifeCycleManager().createInternationalString("");
	}

	/**
	 * @return the associations of which the registry object is the source; none if not
	 *         registered
	 */
	@SuppressWarnings("unchecked")
	public Collection<Association> getAssociations() throws JAXRException {
		Collection<Association> assocs = new ArrayList<Association>();
		if (registryObject != null && registryObject.getAssociations() != null) {
			assocs.addAll(registryObject.getAssociations());
		}
		return assocs;
	}

	/**
	 * @return the roles with a RelatedTo association to the registry object
	 */
	protected Collection<SyneNiaRole> rolesRelatedTo() throws JAXRException, SagGeneralSecurityException {
		ram.checkOpen();
		Collection<SyneNiaRole> roles = new ArrayList<SyneNiaRole>();
		for (RegistryObject ro : ram.findSourceObjects(registryObject, ResourceAccessManager.TYPE_ROLE,
				ResourceAccessManager.ASSOC_RELATED_TO)) {
			roles.add(new SyneNiaRole(ram, ro));
		}
		return roles;
	}

	/**
	 * @return the permissions with a RelatedTo association to the registry object
	 */
	protected Collection<SyneNiaPermission> permissionsRelatedTo() throws JAXRException, SagGeneralSecurityException {
		ram.checkOpen();
		Collection<SyneNiaPermission> perms = new ArrayList<SyneNiaPermission>();
		for (RegistryObject ro : ram.findSourceObjects(registryObject, ResourceAccessManager.TYPE_PERMISSION,
				ResourceAccessManager.ASSOC_RELATED_TO)) {
			perms.add(new SyneNiaPermission(ram, ro));
		}
		return perms;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		String id = getId();
		return id != null && id.equals(((SyneNiaResource) obj).getId());
	}

	@Override
	public int hashCode() {
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getId() + (isRegistered() ? "" : ", unregistered") + "]";
	}
}
