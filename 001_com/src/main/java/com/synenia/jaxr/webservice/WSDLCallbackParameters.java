/*
 * Carries the data of one import callback event, for the code that resolves that event. The event
 * code, location and namespace are fixed at construction. Package-private setters fill in the
 * resolution details, and public getters expose them. The constructor resets the details through
 * those setters. As a result, usedVersionObjects is an empty list rather than null, and
 * errorReason starts as an empty string.
 */
package com.synenia.jaxr.webservice;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * WSDL Callback parameters.
 *
 */
public class WSDLCallbackParameters {

	/**
	 * Event code given by the creator; it is only stored and printed, never interpreted here.
	 */
	private int event;
	private String location;
	private String namespace;
	private String usedObjectWebdavPath;
	private RegistryObject defaultUsedObject;
	/**
	 * Never null after construction, because its setter replaces null with a new empty list.
	 */
	private Collection<RegistryObject> usedVersionObjects;
	private String attachId;
	private String originalImportLocation;
	private String importPath;
	/**
	 * Holds an exception message, or "" when no exception was given.
	 */
	private String errorReason;
	private boolean ambiguousSelection;
	
	/**
	 * Package-private, so only classes in this package can create callback parameters.
	 */
	WSDLCallbackParameters(int event, String location, String namespace) {
		super();
		this.event = event;
		this.location = location;
		this.namespace = namespace;
		
		// These setters are final, so the constructor always runs the bodies shown here and no
		// subclass can replace them.
		setUsedObjectWebdavPath(null);
		setDefaultUsedObject(null);
		// Passing null here installs an empty ArrayList, which keeps size() in toString from
		// failing.
		setUsedVersionObjects(null);
		setAttachId(null);
		setImportPath(null);
		// A null exception stores "", so a fresh object reports an empty reason rather than null.
		setErrorReason(null);
		setAmbiguousSelection(false);
	}

	public int getEvent() {
		return event;
	}

	public String getLocation() {
		return location;
	}

	public String getNamespace() {
		return namespace;
	}
	
	public Collection<RegistryObject> getUsedVersionObjects() {
		return usedVersionObjects;
	}
	
	public String getUsedObjectWebdavPath() {
		return usedObjectWebdavPath;
	}

	final void setUsedObjectWebdavPath(String usedObjectWebdavPath) {
		this.usedObjectWebdavPath = usedObjectWebdavPath;
	}
	
	final void setOriginalImportLocation(String originalImportLocation) {
		this.originalImportLocation = originalImportLocation;		
	}
	
	public RegistryObject getDefaultUsedObject() {
		return defaultUsedObject;
	}

	final void setDefaultUsedObject(RegistryObject defaultUsedObject) {
		this.defaultUsedObject = defaultUsedObject;
	}

	/**
	 * Null becomes an empty ArrayList; a non-null collection is stored as given, not copied.
	 */
	final void setUsedVersionObjects(Collection<RegistryObject> usedVersionObjects) {
		this.usedVersionObjects = usedVersionObjects == null ? new ArrayList<RegistryObject>(): usedVersionObjects;
	}

	public String getAttachId() {
		return attachId;
	}

	public String getImportPath() {
		return importPath;
	}
	
	public String getOriginalImportLocation() {
		return originalImportLocation;
	}

	final void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	final void setImportPath(String importPath) {
		this.importPath = importPath;
	}

	/**
	 * Stores only the message text, so an exception without a message yields whatever getMessage
	 * returns for it.
	 */
	final void setErrorReason(Exception e) {
		this.errorReason = e == null ? "" : e.getMessage();
	}

	public String getErrorReason() {
		return errorReason;
	}
	
	public boolean isAmbiguousSelection() {
		return ambiguousSelection;
	}

	final void setAmbiguousSelection(boolean ambiguousSelection) {
		this.ambiguousSelection = ambiguousSelection;
	}

	/**
	 * Prints only the count of used version objects, not the objects themselves.
	 */
	public String toString() {
		return "CallbackParameters: Event: " + event + ", Location: " + location + ", Namespace: " + namespace +
		"\n   defaultUsedObject: " + defaultUsedObject + ", #usedVersionObjects: " + usedVersionObjects.size() +
		", usedObjectWebdavPath: " + usedObjectWebdavPath;
	}
}
