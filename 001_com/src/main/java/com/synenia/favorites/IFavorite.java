package com.synenia.favorites;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * A user favorite in SyneNia.  A 'favorite' represents either a pointer
 * to a repository object, a link to an external resource, or a folder that
 * aggregates other favorites.
 * <p>
 * Favorite items have a parent, an owner and a linked object (possibly null).
 *
 */
public interface IFavorite {

	public void setName(String name) throws JAXRException;

	public String getLocalizedName() throws JAXRException;

	public InternationalString getName() throws JAXRException;

	public void setDescription(String description) throws JAXRException;

	public String getLocalizedDescription() throws JAXRException;

	public InternationalString getDescription() throws JAXRException;

	public void setIcon(String icon) throws JAXRException;

	public String getIcon() throws JAXRException;

	/**
	 * The favorites held by this item.
	 */
	public Collection getFavorites() throws JAXRException;

	/**
	 * May be null, for example for links and folders.
	 */
	public RegistryObject getLinkedObject() throws JAXRException;

	/**
	 * Null when the favorite does not point to an external resource.
	 */
	public String getLinkedUri() throws JAXRException;

	public RegistryObject getParent() throws JAXRException;

	public RegistryObject getOwner()throws JAXRException;

	public RegistryObject getRegistryObject();

	/**
	 * Copies this favorite under the given parent; a non-null callback is told of each copy made.
	 */
	public IFavorite clone(User parent, IFavoriteEventCallback callback) throws JAXRException;

	public IFavorite clone(Organization parent, IFavoriteEventCallback callback) throws JAXRException;

	public IFavorite clone(FavoriteFolder parent, IFavoriteEventCallback callback) throws JAXRException;

	/**
	 * Removes this favorite and writes the change to the registry.
	 */
	public void delete() throws JAXRException;

}
