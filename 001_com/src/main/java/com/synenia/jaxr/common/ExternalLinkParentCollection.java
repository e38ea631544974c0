package com.synenia.jaxr.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Helper class holding the set of external links and related multiple
 * parent objects.
 */
public class ExternalLinkParentCollection {
	/**
	 * Each link maps to a set of parents, so adding the same parent twice has no effect.
	 */
	private Map<ExternalLink, Collection<RegistryObject>> wsdlElinks; 
	private ExternalLinkReferences elinkRefs;
	
	public ExternalLinkParentCollection(ExternalLinkReferences elinkRefs) {
		wsdlElinks = new HashMap<ExternalLink, Collection<RegistryObject>>();
		this.elinkRefs = elinkRefs;
	}
	
	public Collection<ExternalLink> values() {
		// Returns the live key set, so later add() calls show up in it.
		return wsdlElinks.keySet();
	}
	
	public Collection<RegistryObject> getParents(ExternalLink elink) {
		return wsdlElinks.get(elink);
	}
	
	public boolean exists(ExternalLink elink) {
		// A key is only ever stored with a non-null set, so this is true exactly for links passed
		// to add().
		return wsdlElinks.get(elink) != null;
	}

	public boolean isEmpty() {
		return this.size() == 0;
	}
	
	public int size() {
		return wsdlElinks.keySet().size();
	}
	
	public Collection<ExternalLink> getExternalLinks() {
		return wsdlElinks.keySet();
	}

	public void putAll(ExternalLinkParentCollection parentCollection) {
		Collection<ExternalLink> elinks = parentCollection.values();
		for (ExternalLink elink : elinks) {
			Collection<RegistryObject> parents = parentCollection.getParents(elink);
			for (RegistryObject parent : parents) {
				add(elink, parent);
			}
		}
	}

	public void add(ExternalLink elink, RegistryObject parent) {
		Collection<RegistryObject> parents = wsdlElinks.get(elink);
		if (parents == null) {
			parents = new HashSet<RegistryObject>();
			wsdlElinks.put(elink, parents);
		}
		parents.add(parent);
	}
	
	/**
	 * Tests, if the object has other referencing objects than the contained parents.
	 * @param elink
	 * @return true, if the parent list contains all direct user objects of this object;
	 * 		   false, if no parent list exists or it does not contain all direct user objects of this object.
	 * @throws JAXRException
	 */
	public boolean isOnlyInternallyUsed(ExternalLink elink) throws JAXRException {
		boolean onlyInternallyUsed = false;
		
		// Returns false for a link that was never added.
		Collection<RegistryObject> parents = wsdlElinks.get(elink);
		if (parents != null) {
			Collection<RegistryObject> allReferencers = elinkRefs.getReferencers(elink);
			// If the registry reports no referencers at all, containsAll returns true.
			onlyInternallyUsed = parents.containsAll(allReferencers);
		}
		
		return onlyInternallyUsed;
	}
}
