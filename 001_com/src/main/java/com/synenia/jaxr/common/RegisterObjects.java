package com.synenia.jaxr.common;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * For client-side and server-side WebDAV object activation, this container collects
 * - JAXR import objects (imported into registry)
 * - JAXR remove objects (removed from registry)
 * - WebDAV import paths (not yet imported into registry) 
 * - WebDAV remove paths (removed from registry, may be removed physically) 
 */
public class RegisterObjects {
	// fields
	private Collection<RegistryObject> importObjects;	// JAXR objects to import
	private Collection<RegistryObject> removeObjects;	// JAXR objects to remove
	private Collection<String> importWebdav;			// paths of new WebDAV objects
	private Collection<String> removeWebdav;			// paths of deleted WebDAV objects
	// construct
	public RegisterObjects() {
		// All four lists are never null, keep insertion order and keep duplicates.
		importObjects = new ArrayList<RegistryObject>();
		removeObjects = new ArrayList<RegistryObject>();
		importWebdav  = new ArrayList<String>();
		removeWebdav  = new ArrayList<String>();
	}
	// methods
	/** add all registry objects to import */
	public void addImportObjects(Collection<RegistryObject> importObjects) {
		// A null argument throws NullPointerException; an empty one changes nothing.
		this.importObjects.addAll(importObjects);
	}
	/** add all registry objects to remove */
	public void addRemoveObjects(Collection removeObjects) {
		// Raw type: element types are not checked here, so a non-RegistryObject element fails only
		// when it is read as RegistryObject.
		this.removeObjects.addAll(removeObjects);
	}
	/** add import (=activate) WebDAV objects */
	public void addImportWebdav(Collection<String> importWebdav) {
		this.importWebdav.addAll(importWebdav);
	}
	/** add remove (=unregistered, deleted) webdav objects for later deRegister */
	public void addRemoveWebdav(Collection<String> removeWebdav) {
		this.removeWebdav.addAll(removeWebdav);
	}
	/** get registry objects to import */
    public Collection<RegistryObject> getImportObjects() {
    	// The getters return the live lists; a caller's changes alter this container.
    	return importObjects;
	}
	/** get registry objects to remove */
    public Collection<RegistryObject> getRemoveObjects() {
    	return removeObjects;
	}
	/** get import (=activate) WebDAV objects */
    public Collection<String> getImportWebdav() {
    	return importWebdav;
	}
	/** get remove (=unregistered or deleted) WebDAV objects */
    public Collection<String> getRemoveWebdav() {
    	return removeWebdav;
	}
    @Override
	public String toString() {
    	// Shows only the counts, e.g. "importObjects(2) removeObjects(0) importWebdav(1)
    	// removeWebdav(0)".
    	return "importObjects("+this.getImportObjects().size()+")" +
    		" removeObjects("+this.getRemoveObjects().size()+")" +
    		" importWebdav("+this.getImportWebdav().size()+")" + 
    		" removeWebdav("+this.getRemoveWebdav().size()+")";
    }
}
