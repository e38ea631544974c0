package com.synenia.favorites;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * An abstract class to simplify the implementation of the IFavorite interface.
 *
 */
public abstract class AbstractFavorite implements IFavorite {

    // The default icon URI
    private static final String DEFAULT_ICON = "";

    // The favorite owner
    private RegistryObject owner;

    // The favorite parent
    private RegistryObject parent;

    // The registry object of this favorite
    private RegistryObject registryObject;

    // The favorite manager instance
    private FavoriteManager favoriteManager;

    /**
     * Constructs a new favorite.
     * 
     * @param favoriteManager
     *            the favorite manager
     * @param parent
     *            the favorite parent
     * @param owner
     *            the favorite owner
     */
    public AbstractFavorite(FavoriteManager favoriteManager, RegistryObject parent, RegistryObject owner) {

        // registryObject stays null until a subclass calls setRegistryObject. Name and description
        // dereference it; equals gives false while it is null.
        this.favoriteManager = favoriteManager;
        this.parent = parent;
        this.owner = owner;
    }

    /**
     * Deletes a favorite and all its children
     * 
     * @throws JAXRException
     *             if an error occurs
     */
    protected abstract void deepDelete() throws JAXRException;

    /**
     * clone the favorite and the subtree to a new favorite
     * 
     * @param callback
     *            the callback that gets informations about the copied favorite
     * @return the cloned favorite
     * @throws JAXRException
     *             if an error occurs
     */
    protected abstract IFavorite deepClone(RegistryObject parent, RegistryObject owner, IFavoriteEventCallback callback)
            throws JAXRException;

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#getName()
     */
    public InternationalString getName() throws JAXRException {

        return registryObject.getName();
    }

    public String getLocalizedName() throws JAXRException {
        
        return FavoriteManager.getLocalString(getName());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#setName(java.lang.String)
     */
    public void setName(String name) throws JAXRException {

        BusinessLifeCycleManager lcm = favoriteManager.getLifeCycleManager();
        InternationalString newName = lcm.createInternationalString(name);
        // Writes only when the name differs, so setting the same name costs no registry update.
        if (!registryObject.getName().equals(newName)) {

            registryObject.setName(newName);

            // add the object to the save queue
            favoriteManager.addToSave(registryObject);
            // Queue first, then flush. Each change is persisted immediately, not batched.
            favoriteManager.makeChangesPersistent();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#getDescription()
     */
    public InternationalString getDescription() throws JAXRException {

        return registryObject.getDescription();
    }
    
    public String getLocalizedDescription() throws JAXRException {
        
        return FavoriteManager.getLocalString(getDescription());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#setDescription(java.lang.String)
     */
    public void setDescription(String description) throws JAXRException {
        
        BusinessLifeCycleManager lcm = favoriteManager.getLifeCycleManager();
        InternationalString newDescription = lcm.createInternationalString(description);
        
        // Same rule as setName: unchanged descriptions are not queued or persisted.
        if (!registryObject.getDescription().equals(newDescription)) {
            
            registryObject.setDescription(newDescription);
            
            // add the object to the save queue
            favoriteManager.addToSave(registryObject);
            favoriteManager.makeChangesPersistent();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#getFavorites()
     */
    public Collection getFavorites() throws JAXRException {

        // do nothing, is overwritten by folders
        return new ArrayList(1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#setIcon(java.lang.String)
     */
    public void setIcon(String uri) throws JAXRException {

        // icons are not stored
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#getIcon()
     */
    public String getIcon() throws JAXRException {

        // setIcon stores nothing, so every favorite returns this one constant.
        return DEFAULT_ICON;
    }
    
    /**
     * Returns the favorite manager instance that created this favorite
     * 
     * @return The favorite manager.
     */
    public FavoriteManager getFavoriteManager() {

        return favoriteManager;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#getParent()
     */
    public RegistryObject getParent() throws JAXRException {

        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.favorites.IFavorite#getOwner()
     */
    public RegistryObject getOwner() throws JAXRException {

        return owner;
    }

    /**
     * Sets the registry object of this favorite
     * 
     * @param registryObject
     *            The registry object of this favorite
     */
    protected void setRegistryObject(RegistryObject registryObject) {

        this.registryObject = registryObject;
    }

    /**
     * @return the registry object of this favorite.
     * @see com.synenia.favorites.IFavorite#getRegistryObject()
     */
    public RegistryObject getRegistryObject() {

        return registryObject;
    }

    public int hashCode() {
        
        // Hashes only the registry object, which stays consistent with equals. Before
        // setRegistryObject it is identity-based, so the hash changes once the object is set.
        return (registryObject != null ? registryObject.hashCode() : super.hashCode()); 
    }
    
    public boolean equals(Object other) {
        
        if (other == null) {
            
            return false;
            
        } else if (this == other) {
            
            return true;
            
        } else if (!(other instanceof AbstractFavorite)) {
            
            return false;
        }
        
        // Read through getters so that subclass overrides apply.
        RegistryObject otherObj = null;
        RegistryObject otherOwner = null;
        RegistryObject otherParent = null;
        
        try {
            
            AbstractFavorite otherFav = (AbstractFavorite) other;
            otherObj = otherFav.getRegistryObject();
            otherParent = otherFav.getParent();
            otherOwner = otherFav.getOwner();
            
        } catch (JAXRException e) {
            
            // getParent and getOwner declare JAXRException, and equals cannot, so the exception is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        
        // A registry object that is not yet set gives false. Parent and owner may be null on
        // either side.
        return (registryObject != null && registryObject.equals(otherObj) && same(parent, otherParent)
                && same(owner, otherOwner));
    }

    private static boolean same(Object a, Object b) {

        return (a == null ? b == null : a.equals(b));
    }
}
