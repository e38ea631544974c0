package com.synenia.jaxr.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Cache for storing the references to ExternalLink objects.
 */
public class ExternalLinkReferences {
	private static final Logger logger	= Logger.getLogger(ExternalLinkReferences.class);
	private static final boolean logDebug 	= logger.isDebugEnabled();
	
	/**
	 * Keyed by the registry key id rather than the ExternalLink object, so different instances of
	 * the same link share one entry. Entries are never refreshed, so later registry changes are
	 * not seen.
	 */
	private HashMap<String, Collection<RegistryObject>> elinkRefs = new HashMap<String, Collection<RegistryObject>>();
	
	/**
	 * Returns all referencing objects of the given external link.
	 * @param elink
	 * @return
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getReferencers(ExternalLink elink) throws JAXRException {
		if (logDebug) logger.debug("getReferencers(): elink [" + JAXRBasics.getJAXRObjectName(elink) + "]"); 

		// elink must not be null here. getServiceReferencers guards against null, but direct
		// callers do not.
		String key = elink.getKey().getId();
		Collection<RegistryObject> referenceObjects = elinkRefs.get(key);
		
		if (referenceObjects == null) {
			TimeMeasurement tm = new TimeMeasurement("getLinkedObjects(Elink)");
			// The registry query runs only on a cache miss. The returned collection is cached and
			// handed to every caller as is.
			referenceObjects = elink.getLinkedObjects();

			elinkRefs.put(key, referenceObjects);
			tm.log();
		}
	
		if (logDebug) logger.debug("getReferencers(): objects: " + referenceObjects.size());
		
		return referenceObjects;
	}
	
	/**
	 * Returns all contained Service objects of the given external link.
	 * @param elink
	 * @return
	 * @throws JAXRException
	 */
	public Collection<Service> getServiceReferencers(ExternalLink elink) throws JAXRException {
		Collection<Service> services = new ArrayList<Service>();
		
		// A null link yields an empty list instead of an exception.
		if (elink != null) {
			Collection<RegistryObject> referencers = getReferencers(elink);
			
			for (RegistryObject ref : referencers) {
				// Only Service referencers count; other object types are skipped.
				if (ref instanceof Service) {
					services.add((Service)ref);
				}
			}
		}
		
		return services;
	}
	
	/**
	 * Gets the number of referencing objects for the given external link.
	 * @param elink
	 * @return
	 * @throws JAXRException
	 */
	public int getReferencersCount(ExternalLink elink) throws JAXRException {
		// gets all holder objects
		Collection<RegistryObject> holderObjects = getReferencers(elink);
		return holderObjects.size();
	}

	/**
	 * Tests, if the given ExternalLink is used by at least one concrete service binding
	 * @param elink
	 * @return true, if at least one concrete service binding exists;
	 * 		   false, otherwise
	 * @throws JAXRException
	 */
	public boolean isConcreteServiceReferencers(ExternalLink elink) throws JAXRException {
		Collection<Service> serivceReferencers = getServiceReferencers(elink);
		
		for (Service service : serivceReferencers) {
			// Stops at the first service that has at least one binding.
			if  (service.getServiceBindings().size() > 0) return true;
			}
		
		return false;
	}
}
