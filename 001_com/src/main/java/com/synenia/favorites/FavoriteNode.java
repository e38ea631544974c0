/*
 * Represents a favorite that wraps an Association, whose source object is the linked object.
 * Deleting detaches the association from its target and source, queues both ends for save and the
 * association for deletion in the shared FavoriteManager queues, and then flushes them. Each clone
 * method builds a copy through deepClone, tells the optional callback, and flushes the manager's
 * queues.
 */
package com.synenia.favorites;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

public class FavoriteNode extends AbstractFavorite {

	private FavoriteNode(FavoriteManager fm, RegistryObject parent, RegistryObject owner, RegistryObject objectToLink, String name, boolean makePersistent) throws JAXRException {
		super(fm, parent, owner);
	}

	protected FavoriteNode(FavoriteManager fm, RegistryObject parent, RegistryObject owner, RegistryObject objectToLink, String name) throws JAXRException {
		this(fm, parent, owner, objectToLink, name, true);
	}

	/**
	 * Wraps an existing association as the node's registry object.
	 */
	protected FavoriteNode(FavoriteManager fm, RegistryObject parent, RegistryObject owner, Association association) throws JAXRException {
		super(fm, parent, owner);
		setRegistryObject(association);
	}

	/**
	 * deepClone only builds the copy; the flush that follows writes the manager's pending queues.
	 */
	public IFavorite clone(User parent, IFavoriteEventCallback callback) throws JAXRException {
		IFavorite newNode = deepClone(parent, parent, callback);
		getFavoriteManager().makeChangesPersistent();
		return newNode;
	}

	public IFavorite clone(Organization parent, IFavoriteEventCallback callback) throws JAXRException {
		IFavorite newNode = deepClone(parent, parent, callback);
		getFavoriteManager().makeChangesPersistent();
		return newNode;
	}

	/**
	 * The folder's registry object becomes the parent, and the folder's owner becomes the owner.
	 */
	public IFavorite clone(FavoriteFolder parent, IFavoriteEventCallback callback) throws JAXRException {
		IFavorite newNode = deepClone(parent.getRegistryObject(), parent.getOwner(), callback);
		getFavoriteManager().makeChangesPersistent();
		return newNode;
	}

	/**
	 * The callback may be null; when given, it receives the new favorite first and this node
	 * second.
	 */
	protected IFavorite deepClone(RegistryObject parent, RegistryObject owner, IFavoriteEventCallback callback) throws JAXRException {
		IFavorite newFavorite = new FavoriteNode(getFavoriteManager(), parent, owner, getLinkedObject(), getLocalizedName(), false);
		if (callback != null)
			callback.cloned(newFavorite, this);
		return newFavorite;
	}

	/**
	 * The cast needs the wrapped object to be an Association.
	 */
	public RegistryObject getLinkedObject() throws JAXRException {
		Association association = (Association) getRegistryObject();
		RegistryObject result = association.getSourceObject();
		return result;
	}

	public String getLinkedUri() throws JAXRException {
		return null;
	}

	public void delete() throws JAXRException {
		deepDelete();
		getFavoriteManager().makeChangesPersistent();
	}

	/**
	 * makeChangesPersistent saves the two detached ends before it deletes the association. The
	 * target is assumed non-null, while a null source is skipped. The audit text uses the owner's
	 * name, which getLocalString turns into "" when no value exists.
	 */
	protected void deepDelete() throws JAXRException {
		FavoriteManager fm = getFavoriteManager();
		Association association = (Association) getRegistryObject();
		SyneNiaRegistryObject targetObject = (SyneNiaRegistryObject) association.getTargetObject();
		targetObject.removeAssociation(association);
		fm.addToSave(targetObject);
		SyneNiaRegistryObject sourceObject = (SyneNiaRegistryObject) association.getSourceObject();
		if (sourceObject != null) {
			sourceObject.addAuditComment("Removed as favorite from " + FavoriteManager.getLocalString(getOwner().getName()));
			sourceObject.removeAssociation(association);
			fm.addToSave(sourceObject);
		}
		fm.addToDelete(association);
	}

	/**
	 * The type check keeps a node from equaling other favorite kinds before AbstractFavorite's
	 * comparison runs.
	 */
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (!(other instanceof FavoriteNode))
			return false;
		return super.equals(other);
	}

}
