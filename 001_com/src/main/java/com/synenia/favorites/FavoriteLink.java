package com.synenia.favorites;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * Provides a class to support Links to external resources.
 *
 */
public class FavoriteLink extends AbstractFavorite {

    /**
     * Creates a new FavoriteLink
     * 
     * @param fm
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     * @param uriToLink
     *            the URI of the linked object
     * @param name
     *            the favorite name
     * @param makePersistent
     *            is obsolete
     * @throws JAXRException
     *             if an error occurs
     */
    private FavoriteLink(FavoriteManager fm, RegistryObject parent, 
            RegistryObject owner, String uriToLink, String name, 
            boolean makePersistent) throws JAXRException {
        
        super(fm, parent, owner);
    }

    /**
     * Creates a new FavoriteLink
     * 
     * @param fm
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     * @param uriToLink
     *            the URI of the linked object
     * @param name
     *            the favorite name
     * @throws JAXRException
     *             if an error occurs
     */
    protected FavoriteLink(FavoriteManager fm, RegistryObject parent, RegistryObject owner, String uriToLink, String name) throws JAXRException {
        
        // Delegates with makePersistent true; the private constructor reads neither uriToLink nor
        // name.
        this(fm, parent, owner, uriToLink, name, true);
    }

    /**
     * Creates a new FavoriteLink from an existing registry object of type ExternalLink
     * 
     * @param fm
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     * @param externalLink
     *            the registry object of type ExternalLink
     * @throws JAXRException
     *             if an error occurs
     */
    protected FavoriteLink(FavoriteManager fm, RegistryObject parent, RegistryObject owner,
            ExternalLink externalLink) throws JAXRException {

        super(fm, parent, owner);
        
        // getLinkedUri casts this object back to ExternalLink.
        setRegistryObject(externalLink);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#clone(User parent)
     */
    public IFavorite clone(User parent, IFavoriteEventCallback callback) throws JAXRException {
        
        // A user or organization target is both parent and owner of the copy.
        IFavorite newLink = deepClone(parent, parent, callback);
        getFavoriteManager().makeChangesPersistent();
        return newLink;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#clone(Organization parent)
     */
    public IFavorite clone(Organization parent, IFavoriteEventCallback callback) throws JAXRException {

        IFavorite newLink = deepClone(parent, parent, callback);
        getFavoriteManager().makeChangesPersistent();
        return newLink;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#clone(FavoriteFolder parent)
     */
    public IFavorite clone(FavoriteFolder parent, IFavoriteEventCallback callback) throws JAXRException {

        // For a folder target, the parent is that folder's registry object and the owner is that
        // folder's owner.
        IFavorite newLink = deepClone(parent.getRegistryObject(), parent.getOwner(), callback);
        getFavoriteManager().makeChangesPersistent();
        return newLink;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.AbstractFavorite#deepClone(RegistryObject, RegistryObject, IFavoriteEventCallback)
     */
    protected IFavorite deepClone(RegistryObject parent, RegistryObject owner, IFavoriteEventCallback callback) throws JAXRException {

        // The copy keeps the URI and the localized name. makePersistent false leaves persistence
        // to the public clone methods.
        IFavorite newFavorite = new FavoriteLink(getFavoriteManager(), parent, owner, getLinkedUri(), getLocalizedName(), false);
        // The callback is optional.
        if (callback != null) {

            callback.cloned(newFavorite, this);
        }

        return newFavorite;
    }

    public RegistryObject getLinkedObject() throws JAXRException {

        // A link points to a URI, not to a registry object.
        return null;
    }

    public String getLinkedUri() throws JAXRException {

        // The registry object must be an ExternalLink, or the cast fails.
        ExternalLink externalLink = (ExternalLink) getRegistryObject();
        return externalLink.getExternalURI();
    }

    public void delete() throws JAXRException {

        // deepDelete does nothing here, yet pending changes are still flushed.
        deepDelete();
        getFavoriteManager().makeChangesPersistent();
    }

    protected void deepDelete() throws JAXRException {
    }

    public boolean equals(Object other) {
        
        if (other == null) {
            
            return false;
            
        } else if (this == other) {
            
            return true;
            
        } else if(!(other instanceof FavoriteLink)) {
            
            return false;
        }
        
        return super.equals(other);
    }
}
