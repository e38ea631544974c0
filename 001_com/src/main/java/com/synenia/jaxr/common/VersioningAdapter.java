/*
 * Navigates the version chains of registry objects through the registry query manager. A newer
 * version is the source of a "Supersedes" association that points to the older version and carries
 * the internal versioning classification. getPrevious follows such an association from an object
 * back to its predecessor, and getHigherVersion queries the registry for the object that
 * supersedes the given one. The chain methods repeat these steps until no further link exists.
 * isVersionAssociation is the shared test that decides which associations count.
 */
package com.synenia.jaxr.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class VersioningAdapter implements IVersioningAdapter {

	private static final Logger logger = Logger.getLogger(VersioningAdapter.class);	
	private static final boolean logDebug = logger.isDebugEnabled();
	
	/**
	 * Used for every registry search, including the service chain lookup and the search for
	 * association sources.
	 */
	private BusinessQueryManager qMgr;

	public VersioningAdapter(BusinessQueryManager qMgr) {
		this.qMgr = qMgr;
	}
	
	public RegistryObject getMaxVersionObject(RegistryObject regObj) throws JAXRException {

		if (logDebug) logger.debug("getMaxVersionObject: for object: " + regObj);
		
		RegistryObject maxRegObj;
		// Services are resolved by a separate chain lookup in JAXRBasics; every other type climbs
		// one step at a time through getHigherVersion until it returns null.
		if (regObj instanceof Service)
			maxRegObj = JAXRBasics.findMaxChainService(qMgr, (Service)regObj);
		else {
			maxRegObj = regObj;
			while ((regObj = getHigherVersion(regObj)) != null) {
				maxRegObj = regObj;
			}
		}
		if (logDebug) logger.debug("getMaxVersionObject: max versiong object: " + maxRegObj);
		return maxRegObj;
	}
	
	
	/**
	 * @param objects collection of localobjects
	 * @return the object with the highest major version, null if objects is empty
	 */
	public RegistryEntry getMaxVersionObject(Collection objects) throws JAXRException {
		
		RegistryEntry maxRegObj = null;
		
		if (logDebug) logger.debug("getMaxVersionObject: for objects: " + objects.size());
		
		Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			RegistryEntry regObj = (RegistryEntry) iter.next();
			// The strict comparison keeps the first of equal versions: for major versions 1, 3, 3,
			// 2, the first entry with 3 is returned. Each element must be a RegistryEntry, or the
			// cast fails.
			if (maxRegObj == null || maxRegObj.getMajorVersion() < regObj.getMajorVersion()) {
				maxRegObj = regObj;
			}
		}
		return maxRegObj;
	}
	

	public RegistryObject getSourceVersionObject(RegistryObject regObj) throws JAXRException {
		return getHigherVersion(regObj);

	}

	
	public boolean isNewVersionObject(RegistryEntry regEntry) throws JAXRException {
		// Only the major version counts: a major version of 1 gives false, and 2 or more gives
		// true.
		return regEntry.getMajorVersion() > 1;
	}


	
	public boolean isVersionAssociation(Association assoc)  throws JAXRException {
		if (assoc != null) {
			Concept assocConcept = assoc.getAssociationType();
			if (assocConcept != null) {
				String assocType = assocConcept.getValue();
				// Both checks are needed: the association type must have the value "Supersedes",
				// and the association must carry the internal versioning classification. A null
				// association or a null type yields false.
				if ("Supersedes".equals(assocType)) {
					return JAXRBasics.isInternalClassified(assoc,
							"SyneNiaVersioning",
							"Versioning");
				}
			}
		}
		return false;
	}
	
	
	public RegistryObject getPrevious(RegistryObject regObj) throws JAXRException {
		RegistryObject previousObject = null;
		if (logDebug) logger.debug("getPrevious(): object: " + regObj);
		Collection<Association> assocs = regObj.getAssociations();
		// Only the first matching version association is used, and its target is the older
		// version.
		for (Association assoc : assocs) {
			if (isVersionAssociation(assoc)) {
				previousObject = assoc.getTargetObject();
				break;
			}
		}
		if (logDebug) logger.debug("getPrevious(): return: " + previousObject);
		return previousObject;
	}

	public RegistryObject getHigherVersion(RegistryObject regObj) throws JAXRException {
		if (logDebug) logger.debug("getHigherVersion(): in: " + regObj);
		
		// find sources of version associations pointing to this object
		String objectType = JAXRBasics.getObjectType(regObj);	
		// The query result can include sources of other "Supersedes" associations, so each
		// candidate is checked for a version association whose target is this exact object.
		Collection<RegistryObject> sourceObjects = JAXRBasics.findSourceObjects (qMgr, regObj, objectType, "Supersedes");
		for (RegistryObject sourceObject : sourceObjects) {
			Collection<Association> assocs = sourceObject.getAssociations();
			for (Association assoc : assocs) {
				if (isVersionAssociation(assoc) && regObj.equals(assoc.getTargetObject())) {
					if (logDebug) logger.debug("getHigherVersion(): out: " + sourceObject);
					return sourceObject;
				}
			}
		}
		return null;
	}

	/**
	 * collects all versions of an object, including the given one. 
	 * 
	 * @param regObj
	 * @return allways a collection (minimum size = 1) 
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getAllVersions(RegistryObject regObj) throws JAXRException {
		Collection<RegistryObject> allVersions = new ArrayList<RegistryObject>();

		// Starting from the newest version and then walking back puts the versions in
		// newest-to-oldest order; for a chain v1 ← v2 ← v3 started at v1, the result is v3, v2,
		// v1.
		regObj = getMaxVersionObject(regObj);
		allVersions.add(regObj);
		
		do {
			regObj = getPrevious(regObj);
			if (regObj != null) allVersions.add(regObj);
		} while (regObj != null);
		if (logDebug) logger.debug("getAllVersions(): return: " + allVersions.size());
		return allVersions;
	}
	
	
	/**
	 * collects all versions of an object, excluding the given one. 
	 * @param regObj
	 * @return [] zero or more collection elements
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getAllLowerVersions(RegistryObject regObj) throws JAXRException {
		Collection<RegistryObject> allVersions = new ArrayList<RegistryObject>();
		
		// The given object itself is never added, so an object without a predecessor gives an
		// empty list.
		do {
			regObj = getPrevious(regObj);
			if (regObj != null) allVersions.add(regObj);
		} while (regObj != null);
		if (logDebug) logger.debug("getAllVersions(): return: " + allVersions.size());
		return allVersions;
	}
		
	/**
	 * searches  new object version, matching the given old one 
	 * 
	 * @param newVersions
	 * @param oldObj
	 * @return null, if there is no associated version
	 */
	public RegistryObject getNewVersionObject(Collection<RegistryObject> newVersions, RegistryObject oldObj) throws JAXRException {
		for (RegistryObject newVersion : newVersions) {
			Collection<Association> assocs = newVersion.getAssociations();
			for (Association assoc : assocs) {
				// Returns the first new version whose version association targets the old object,
				// or null when none does.
				if (isVersionAssociation(assoc) && oldObj.equals(assoc.getTargetObject())) {
					return newVersion;
				}
			}
		}
		return null;
	}
	
	
	

}
