package com.synenia.jaxr.importexport;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;

/**
 *
 * Interface for getting the additional documents for an import.
 *
 */
public interface ImportArchiveAccessor {

	/**
	 * Returns the permission set for a registry organization
	 * @param org Previously imported registry Organization
	 * @return Collection of Permission objects
	 * @throws JAXRException
	 */
	public abstract Collection getPermission(Organization org)
		throws JAXRException;

	/**
	 * Returns the Predefined Roles for a registry organization
	 * @param org Previously imported registry Organization
	 * @return Collection of  objects
	 * @throws JAXRException
	 */
	public abstract Collection getPredefinedRoles(Organization org)
		throws JAXRException;

	/**
	 * Returns the Predefined Groups for a registry organization
	 * @param org Previously imported registry Organization
	 * @return Collection of  objects
	 * @throws JAXRException
	 */
	public abstract Collection getPredefinedGroups(Organization org)
		throws JAXRException;

}
