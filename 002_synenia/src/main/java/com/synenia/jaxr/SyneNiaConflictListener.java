package com.synenia.jaxr;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * This interface is used to define the behavior of the SyneNia importer when the owner of an object 
 * is a persistent user or a user group. The SyneNia importer checks if an object can be replaced by the object
 * being imported. In this situation the SyneNia importer uses the methods of this interface to determine
 * the owner, and whether the old or new object should be kept. If the object may not be replaced it will
 * be ignored during the saving process.
 */
public interface SyneNiaConflictListener {

	/**
	 * Method is called for each object that may be present in SyneNia and whose key does not match
	 * the key of one of the objects to be imported. This method is used to decide whether the old 
	 * persistent object should be replaced by an imported object with a new key.
	 * 
	 * To identify the object coming from the import this method should call object.getImportedObject().
	 * 
	 * In case <code>true</code> is returned the imported object gets the ownership of the persistent
	 * owner. If the object being replaced was not persistent - for example the owner of the object 
	 * being replaced was a system owner like "Guest" - then the new object gets this system owner.
	 * 
	 * If <code>false</code> is returned the persistent owner of the object 
	 * in SyneNia and its whole hierarchy of related objects (for example Services for an Organization) is NOT removed
	 * and the imported object is added. 
	 * 
	 * @param object The old persistent object to be replaced 
	 * @return <code>true</code> if old object should be deleted and imported object should be saved to SyneNia.
	 * @throws JAXRException
	 */
	public boolean isReplace( RegistryObject object ) throws JAXRException;

	/**
	 * This method is called for objects with the same key. This method is called to decide whether the
	 * old object should be replaced.
	 * 
	 * @param object Imported object
	 * @return <code>true</code> if the old object should be replaced
	 */
	public boolean isEqualReplace( RegistryObject object ) throws JAXRException;

	/**
	 * Method is called for each object that may be present in SyneNia and whose key does not match
	 * the key of one of the objects to be imported. This method is used to determine the owner,
	 * because the new owner of the imported object may be different than the owner present in SyneNia.
	 * 
	 * To identify the object coming from the import this method should call object.getImportedObject().
	 * 
	 * @param ownerName Persistent user name of the owner that may be present in SyneNia.
	 * @return <code>Organization</code> which owns this imported object or <code>null</code>.
	 * In case <code>null</code> is returned the object will have the system owner for the given ownerName
	 * or in case the persistent owner is no longer present the Guest user.
	 * @throws JAXRException
	 */
	public Organization getEffectiveOrganization( RegistryObject object, String ownerName ) throws JAXRException;

	/**
	 * Return true if no search for an existing owner is to be performed and a new object
	 * is to be generated.
	 * @return true if new organization is forced, false otherwise.
	 */
	public boolean isNewOrganizationForced() throws JAXRException;
}
