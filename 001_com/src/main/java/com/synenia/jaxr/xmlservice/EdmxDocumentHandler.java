/*
 * Produces a copy of an OData eDMX document with some top-level resources cut out. For a virtual
 * OData service, it compares the resource paths of its native service with those of the virtual
 * one, taking both from a ResourceCache that callers may share, and removes the native resources
 * the virtual service does not expose. Removal works on the raw text: for each resource name and
 * each of the EntitySet, ActionImport, FunctionImport and Singleton element kinds, the first
 * element whose Name, with a leading slash added, equals that name is cut from the string.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.jaxr.xml.XMLDocumentAnalyzer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

public class EdmxDocumentHandler {

	private final static String ENTITY_SET_ELEMENT    = "EntitySet";
	private final static String ACTION_IMPORT_ELEMENT = "ActionImport";
	private final static String FUNCTION_IMPORT_ELEMENT = "FunctionImport";
	private final static String SINGLETON_ELEMENT = "Singleton";	
		
	private final static String ELEMENT_ATTRIBUTE = "Name";

	private String edmxDocument;
	
	public EdmxDocumentHandler(String edmxDocument) {
		this.edmxDocument = edmxDocument;
	}
	
	public String getEdmxWithActiveResources(Service virtualODataService, ResourceCache resourceCache) throws JAXRException {
				
		Service nativeODataService = WebServiceRegistrator.getNativeOfVirtual(virtualODataService);
		if (nativeODataService != null) {

			// Without a caller-supplied cache, a new one is used for this call only.
			if (resourceCache == null) {				
				resourceCache = new ResourceCache();
			}

			// The native list is copied because removeAll changes it, and the cache hands out its
			// stored list; changing that list in place would alter the cached entry.
			List<String> nativeResources  = new ArrayList<String>(resourceCache.getResourcePaths(nativeODataService)); 
			List<String> virtualResources = resourceCache.getResourcePaths(virtualODataService);
			
			// keep only the native resources that the virtual service does not expose
			nativeResources.removeAll(virtualResources);
			
			// With no native service, or when the virtual service exposes every native resource,
			// the original document is returned unchanged.
			if (!nativeResources.isEmpty()) {
				return getEdmxWithActiveResources(nativeResources);
			}			
		}
						
		// return the original eDMX document
		return edmxDocument;
	}
	
	public String getEdmxWithActiveResources(Service virtualODataService) throws JAXRException {
		return getEdmxWithActiveResources(virtualODataService, null);
	}

	public String getEdmxWithActiveResources(List<String> removeResources) {
		
		String edmx = edmxDocument;				
		for (String removeResource : removeResources) {
			// Each call returns a new string, which feeds the next call, so removals build on each
			// other.
			edmx = processResourceElement(edmx, removeResource, ENTITY_SET_ELEMENT);			
			edmx = processResourceElement(edmx, removeResource, ACTION_IMPORT_ELEMENT);
			edmx = processResourceElement(edmx, removeResource, FUNCTION_IMPORT_ELEMENT);			
			edmx = processResourceElement(edmx, removeResource, SINGLETON_ELEMENT);
		}
		return edmx;
	}	

	private String processResourceElement(String edmx, String removeResource, String elementName) {				
		
		int start = 0;		
		int offEntitySet;
		int offEntitySetEnd;

		// Each pass rebuilds the analyzer on the current text and searches from start; if no
		// further element of this kind exists, the text is returned as is.
		while (true) {

			XMLDocumentAnalyzer analyzer = new XMLDocumentAnalyzer(edmx);
			offEntitySet = analyzer.locateElement(elementName, start);
			if (offEntitySet < 0) {
				return edmx;
			}

			offEntitySetEnd = analyzer.locateEndElement(elementName, offEntitySet);
			// Reading the attribute from a substring that begins at the match makes
			// getAttributeValue see this element before any other.
			analyzer = new XMLDocumentAnalyzer(edmx.substring(offEntitySet));
			String entitySetName = analyzer.getAttributeValue(elementName, ELEMENT_ATTRIBUTE);
			String resourceName = getResourceName(entitySetName);
			// Example: removeResource "/Orders" matches Name="Orders", because getResourceName
			// adds the slash. The end offset must also lie after the start.
			if (removeResource.equals(resourceName) && offEntitySetEnd > offEntitySet) {
				break;	
			} else {
				// Skipping past the element name makes the next search find a later occurrence
				// instead of the same one.
				start = offEntitySet + elementName.length();
			}
		}
		
		// remove the matched element
		edmx = edmx.substring(0, offEntitySet-1) + edmx.substring(offEntitySetEnd+1);
		return edmx;
	}
	
	private String getResourceName(String name) {
		if (!name.startsWith("/")) {
			name = "/" + name;
		}
		return name;
	}
}
