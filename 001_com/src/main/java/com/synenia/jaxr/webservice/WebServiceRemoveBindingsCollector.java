/*
 * Computes the keys of registry objects to delete when a set of service bindings is removed, while
 * sparing objects that are still reused. getRemoveObjects takes the component objects that the
 * superclass collects for the bindings. getRetainedObjects and then addRetainedInterfaceObjects
 * build the set of objects to keep. That set is subtracted from the removal set, and the keys of
 * what remains are returned. getObjectList is not supported.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

public class WebServiceRemoveBindingsCollector extends WebServiceAbstractCollector {
	private static final Logger logger = Logger.getLogger(WebServiceRemoveBindingsCollector.class);
	private static final boolean logDebug = logger.isDebugEnabled();
	
	/**
	 * Objects that must survive the removal; a null argument becomes an empty list, so nothing is
	 * retained.
	 */
	private Collection<RegistryObject> reusedObjects;
	
	public WebServiceRemoveBindingsCollector(BusinessQueryManager qMgr, Collection<ServiceBinding> serviceBindings, Collection<RegistryObject> reusedObjects) throws JAXRException {
		super(qMgr, serviceBindings, true);
		this.reusedObjects = reusedObjects == null ? new ArrayList<RegistryObject>() : reusedObjects;
	}
	
	public boolean permitSharedObjects() {
		return false;
	}
	
	public Collection<Key> getRemoveObjects() throws JAXRException {
		Collection<RegistryObject> toRemoveObjects = super.getComponentObjects();
		Collection<Key> toRemoveKeys = new ArrayList<Key>();
		
		if (logDebug) {
			logger.debug("getRemoveObjects() toRemoveObjects: " + toRemoveObjects);
		}
		
		// This order matters: addRetainedInterfaceObjects checks specification links against the
		// set that getRetainedObjects has already filled.
		Collection<RegistryObject> retainedObjects = getRetainedObjects(toRemoveObjects);
		addRetainedInterfaceObjects(retainedObjects, toRemoveObjects);
		
		if (logDebug) {
			logger.debug("getRemoveObjects() retainedObjects: " + retainedObjects);
		}
		
		// Changes the collection returned by getComponentObjects in place.
		toRemoveObjects.removeAll(retainedObjects);
		
		if (logDebug) {
			for (RegistryObject regObj: toRemoveObjects) {
				logger.debug("getRemoveObjects()    to remove object: " + JAXRBasics.getObjectInfo(regObj));
			}
		}
		
		for (RegistryObject toRemoveObject: toRemoveObjects) {
			toRemoveKeys.add(toRemoveObject.getKey());
		}
		
		return toRemoveKeys;
	}
	
	/**
	 * Example: reused object R is in the removal set and is associated with S and T, of which only
	 * S is also in the set. R and S are retained. Only one level of association is followed, and
	 * reused objects outside the removal set are ignored.
	 */
	private Collection<RegistryObject> getRetainedObjects(Collection<RegistryObject> toRemoveObjects) throws JAXRException {
		Collection<RegistryObject> retainedObjects = new HashSet<RegistryObject>();
		
		for (RegistryObject reusedObject: reusedObjects) {
			if (toRemoveObjects.contains(reusedObject)) {
				retainedObjects.add(reusedObject);
				
				@SuppressWarnings("unchecked")
				Collection<RegistryObject> relatedObjects = reusedObject.getAssociatedObjects();
				for (RegistryObject relatedObject: relatedObjects) {
					if (toRemoveObjects.contains(relatedObject)) {
						retainedObjects.add(relatedObject);
					}
				}
			}
		}
		
		return retainedObjects;
	}
	
	/**
	 * A specification link in the removal set is kept when its specification object is retained.
	 * Example: link L points to concept C, and C is retained, so L is retained too. Links added
	 * here are not checked again.
	 */
	private void addRetainedInterfaceObjects(
			Collection<RegistryObject> retainedObjects,
			Collection<RegistryObject> toRemoveObjects) throws JAXRException {
		Collection<SpecificationLink> specLinks = new ArrayList<SpecificationLink>();
		for (RegistryObject toRemoveObject: toRemoveObjects) {
			if (toRemoveObject instanceof SpecificationLink) {
				specLinks.add((SpecificationLink)toRemoveObject);
			}
		}
		for (SpecificationLink specLink: specLinks) {
			if (retainedObjects.contains(specLink.getSpecificationObject())) {
				retainedObjects.add(specLink);
			}
		}
	}

	public Collection getObjectList() {
		// Callers of this class use getRemoveObjects instead.
		throw new IllegalArgumentException("method not supported");
	}
}
