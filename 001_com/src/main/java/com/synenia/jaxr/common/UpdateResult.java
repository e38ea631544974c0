package com.synenia.jaxr.common;

import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * this bean is used to get the resulting objects of an update (delete )
 */
public class UpdateResult {
	

	/**
	 * Stays null until set.
	 */
	private RegistryEntry attachedSchemaObj = null;
	/**
	 * Both collections are HashSets, so adding an equal object twice keeps one entry. The getters
	 * return these live sets, so changes made by callers are visible here.
	 */
	private Collection<RegistryObject> removeObjects = new HashSet<RegistryObject>();
	private Collection<RegistryObject> modifiedObjects = new HashSet<RegistryObject>();
	
	
	
	/**
	 * @return the attachedSchemaObj
	 */
	public RegistryEntry getAttachedSchemaObj() {
		return this.attachedSchemaObj;
	}
	
	
	
	/**
	 * @param attachedSchemaObj the attachedSchemaObj to set
	 */
	public void setAttachedSchemaObj(RegistryEntry attachedSchemaObj) {
		this.attachedSchemaObj = attachedSchemaObj;
	}



	/**
	 * @return the removeObjects
	 */
	public Collection<RegistryObject> getRemoveObjects() {
		return this.removeObjects;
	}
	
	public void addRemoveObject(RegistryObject removeObject) {
		this.removeObjects.add(removeObject);
	}


	/**
	 * @return the modifiedObjects
	 */
	public Collection<RegistryObject> getModifiedObjects() {
		return this.modifiedObjects;
	}
	
	
	public void addModifiedObject(RegistryObject modifiedObject) {
		this.modifiedObjects.add(modifiedObject);
	}
}
