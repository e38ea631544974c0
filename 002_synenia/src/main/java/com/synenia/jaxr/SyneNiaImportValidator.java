package com.synenia.jaxr;

import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * The SyneNiaImportValidator is used to import registry objects and validate the references 
 * between these objects according to the rules described in the
 * SyneNia Developer Guide for RegistryTransfer documents. 
 * The SyneNiaLifecycleManager creates a SyneNiaImportValidator for use in an import.
 * The following sequence of steps must be used for importing objects with references:
 * <ul>
 * <li>Call {@link SyneNiaLifeCycleManager#createImportValidator(boolean, boolean)
 * 		 SyneNiaLifeCycleManager.createImportValidator(boolean, boolean)} to get a new
 * 		 import validator.
 * <li>Call {@link #importObject(String) SyneNiaImportValidator.importObject(String)}
 * 		for every object that has to be imported. The references do not have to be included in the import.
 * <li>Call {@link #validate() SyneNiaImportValidator.validate()} to check and adapt 
 * 		the references. If a referenced object is not present in SyneNia (or was not set
 * 		to be imported) and the reference is not generic, the BulkResponse will contain a JAXRException.
 * <li>Observe the {@link SyneNiaImportValidator#getReplacingObjects getReplacingObjects()} 
 * 		method. The list is filled when <code>validate()</code> is called. Each of the objects
 * 		in this list is replaced with an object from the import.
 * <li>Call {@link SyneNiaLifeCycleManager#saveObjects(Collection) 
 * 		SyneNiaLifeCycleManager.saveObjects(Collection)} to save the imported objects.
 * <li> Commit the import or roll back as necessary.
 * </ul>
 */
public interface SyneNiaImportValidator {

	/**
	 * This method is called for each object to import. 
	 * @see javax.xml.registry.LifeCycleManager#saveObjects(Collection)
	 *
	 * @throws JAXRException Error during request to Registry
	 */
	public void importObject( String objectName ) throws JAXRException;

	/**
	 * This method is called for each object to import, with imported groups. 
	 *
	 * @throws JAXRException Error during request to Registry
	 */
	public void importObject( String objectName, String userName, Collection groups ) throws JAXRException;

	/**
	 * This method is called if the object should be removed from those being imported.
	 * @return <code>true</code> if the object was removed, <code>false</code> if not.
	 */
	public boolean removeImportedObject( String key ) throws JAXRException;

	/**
	 * Return those objects which will be ignored during the save process because they may not
	 * replace objects with another key.
	 * @return RegistryObjects
	 */
	public Collection getIgnoredObjects();

	/**
	 * Return those objects which will be replaced by the new imported object with another key.
	 * These objects will be deleted during the save process.
	 * @return RegistryObjects implementing javax.xml.registry.infomodel.RegistryObject.
	 */
	public Collection getReplacingObjects();

	/**
	 * Call this after every importObject and before saveObjects. It fills getReplacingObjects. A
	 * reference that is missing from SyneNia and from the import, and is not generic, shows up
	 * as a JAXRException inside the returned BulkResponse.
	 */
	public BulkResponse validate() throws JAXRException;

	public void setKeepOwner();

	public void setImportGroups( boolean importGroups );

	/**
	 * The listener decides replacement both for objects with another key and for objects with the
	 * same key. Set it before validate, because replacement is decided there.
	 */
	public void setConflictListener( SyneNiaConflictListener listener );

	/**
	 * Looks up an object by key among those set for import.
	 */
	public RegistryObject getImportedObject( String key ) throws JAXRException;

	public void setKeepPersistentOwner( boolean keepOwner );

	/**
	 * Return those replaced object instances from within the DB before replacement
	 * took place. Replacement is carried out in two ways, updated objects for existing
	 * objects or new imported object with new keys for persistent owners.
	 * @return Objects before replacement
	 * @throws JAXRException Error during request to Registry
	 */
	public Collection<RegistryObject> getReplacingObjectsOldState() throws JAXRException;

	public void setIgnoreReplaceCheckForTypes( boolean ignore );
}
