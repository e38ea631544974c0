/*
 * Memoizes the top-level OData resource paths for each Service in a HashMap, so repeated lookups
 * for the same service call ServiceHandler only once; keys are matched by the Service's equals and
 * hashCode.
 */
package com.synenia.jaxr.xmlservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

public class ResourceCache {

	private Map<Service, List<String>> resourcePathMap;
	
	public ResourceCache() {
		resourcePathMap = new HashMap<Service, List<String>>();
	}
		
	public List<String> getResourcePaths(Service service) throws JAXRException {
		
		List<String> resourcePaths = resourcePathMap.get(service);
		if (resourcePaths == null) {
			resourcePaths = ServiceHandler.getTopLevelODataResourcePaths(service);
			resourcePathMap.put(service, resourcePaths);
		}
		// The stored list itself is returned, so callers that change it must copy it first, as
		// EdmxDocumentHandler does.
		return resourcePaths;
	}
}
