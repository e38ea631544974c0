package com.synenia.jaxr.common;

import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * Holds the result of a deny operation.
 * Contains the refused objects as well as the number of objects the user does
 * not have the required privilege.
 */
public class DenyResult {
	private Collection<RegistryObject> deniedObjects;
	private int unprivilegedObjects;
	
	/**
	 * Constructor
	 */
	public DenyResult(Collection<RegistryObject> deniedObjects, int unprivilegedObjects) {
		// Stores the given collection itself, so add() writes into the caller's collection.
		this.deniedObjects = deniedObjects;
		this.unprivilegedObjects = unprivilegedObjects;
	}
	
	/**
	 * Constructor
	 */
	public DenyResult() {
		// A HashSet means an object that is denied twice is held once, as decided by its equals
		// and hashCode.
		this(new HashSet<RegistryObject>(), 0);
	}

	/**
	 * adds a denied affectedObject to the internal collection.
	 * @param deniedObject
	 */
	public void add(RegistryObject deniedObject) {
		deniedObjects.add(deniedObject);
	}
	
	public void incrementUnprivileged() {
		// Counted separately from the denied set; these objects are not added to deniedObjects.
		unprivilegedObjects++;
	}
	
	public Collection<RegistryObject> getDeniedObjects() {
		return deniedObjects;
	}
	
	public int getUnprivilegedObjects() {
		return unprivilegedObjects;
	}
}
