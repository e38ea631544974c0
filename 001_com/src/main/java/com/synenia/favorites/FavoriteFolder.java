package com.synenia.favorites;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * A class to support favorite organization in folders.
 *
 */
public class FavoriteFolder extends AbstractFavorite {

    /**
     * Constructs a new folder as a child of the specified parent.
     * 
     * @param fm
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     * @param name
     *            the favorite name
     * @param makePersistent
     *            is obsolete
     * @throws JAXRException
     *             if an error occurs
     */
    private FavoriteFolder(FavoriteManager fm, RegistryObject parent, RegistryObject owner, String name, boolean makePersistent) throws JAXRException {
        
        super(fm, parent, owner);
    }

    /**
     * Constructs a new folder as a child of the specified parent.
     * 
     * @param fm
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     * @param name
     *            the favorite name
     * @throws JAXRException
     *             if an error occurs
     */
    protected FavoriteFolder(FavoriteManager fm, RegistryObject parent, RegistryObject owner, String name) throws JAXRException {
        
        // Delegates with makePersistent true; the private constructor reads neither that flag nor
        // name.
        this(fm, parent, owner, name, true);
    }

    /**
     * Creates a new FavoriteFolder from an existing folder object. <em>Be carefull
     * as no permission checks are made</em>
     * 
     * @param fm
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     * @param object
     *            a RegistryPackage instance used in SyneNia as a Folder
     * @throws JAXRException
     *             if an error occurs
     */
    protected FavoriteFolder(FavoriteManager fm, RegistryObject parent, RegistryObject owner, RegistryObject object) throws JAXRException {

        super(fm, parent, owner);
        // parent and owner are taken as given, not derived from the wrapped object.
        setRegistryObject(object);
    }

    /**
     * Creates a new folder inside this folder.
     */
    public FavoriteFolder createFolder (String name) throws JAXRException {

        // The child's parent is this folder's registry object, and it inherits this folder's
        // owner.
        return new FavoriteFolder(getFavoriteManager(), getRegistryObject(), getOwner(), name);
    }

    /**
     * Creates a new link to an external URI inside this folder.
     */
    public FavoriteLink createLink(String uri, String name) throws JAXRException {

        return new FavoriteLink(getFavoriteManager(), getRegistryObject(), getOwner(), uri, name);
    }

    /**
     * Creates a new node for a registry object inside this folder.
     */
    public FavoriteNode createNode(RegistryObject object, String name) throws JAXRException {

        return new FavoriteNode(getFavoriteManager(), getRegistryObject(), getOwner(), object, name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#clone()
     */
    public IFavorite clone(User parent, IFavoriteEventCallback callback) throws JAXRException {

        // A user or organization target is both parent and owner of the copy.
        IFavorite newFolder = deepClone(parent, parent, callback);
        // Persisted once, after the whole subtree is cloned.
        getFavoriteManager().makeChangesPersistent();
        return newFolder;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#clone()
     */
    public IFavorite clone(Organization parent, IFavoriteEventCallback callback) throws JAXRException {

        IFavorite newFolder = deepClone(parent, parent, callback);
        getFavoriteManager().makeChangesPersistent();
        return newFolder;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#clone()
     */
    public IFavorite clone(FavoriteFolder parent, IFavoriteEventCallback callback) throws JAXRException {

        // For a folder target, the parent is that folder's registry object and the owner is that
        // folder's owner.
        IFavorite newFolder = deepClone(parent.getRegistryObject(), parent.getOwner(), callback);
        getFavoriteManager().makeChangesPersistent();
        return newFolder;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.AbstractFavorite#deepClone(RegistryObject, RegistryObject, IFavoriteEventCallback)
     */
    protected IFavorite deepClone(RegistryObject parent, RegistryObject owner, IFavoriteEventCallback callback) throws JAXRException {
        
        // Uses the localized name, so only one locale's name carries over. makePersistent false
        // leaves persistence to the public clone methods.
        FavoriteFolder newFolder = new FavoriteFolder(getFavoriteManager(), parent, owner, getLocalizedName(), false);
        Iterator it = getFavorites().iterator();
        while (it.hasNext()) {
            
            AbstractFavorite favorite = (AbstractFavorite) it.next();
            // Children get the owner passed in, not their own. Their returned copies are
            // discarded; only the callback sees them.
            favorite.deepClone(newFolder.getRegistryObject(), owner, callback);
        }

        // The callback is optional. It fires after the children's, so reports arrive child-first.
        if (callback != null) {

            callback.cloned(newFolder, this);
        }

        return newFolder;
    }

    public Collection getFavorites() throws JAXRException {
        return getFavorites(true);
    }

    public Collection getFavorites(boolean withNodes) throws JAXRException {
        // Returns an immutable empty list whatever withNodes is; callers cannot add to it.
        return Collections.emptyList();
    }

    public void delete() throws JAXRException {

        // The subtree is handled first, then all changes are flushed in one step.
        deepDelete();
        getFavoriteManager().makeChangesPersistent();
    }

    protected void deepDelete() throws JAXRException {
    }

    public javax.xml.registry.infomodel.RegistryObject getLinkedObject() throws JAXRException {

        return null;
    }

    public String getLinkedUri() throws JAXRException {

        return null;
    }

    public boolean equals(Object other) {
        
        if (other == null) {
            
            return false;
            
        } else if (this == other) {
            
            return true;
            
        } else if (!(other instanceof FavoriteFolder)) {
            
            return false;
        }
        
        return super.equals(other);
    }
}
