package com.synenia.jaxr.webservice;

import com.synenia.jaxr.schema.SchemaClassification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * WebServiceAllElinkCollector collects external links only,
 * but all of them, regardless which objects are referencing it.
 *
 */
public class WebServiceAllElinkCollector extends WebServiceAbstractCollector {

	/**
	 * WebServiceAllElinkCollector constructor.
	 * @param qMgr BusinessQueryManager
	 * @param rootExternalLink ExternalLink used to identify the root external link
	 * @throws JAXRException any registry errors
	 */
	public WebServiceAllElinkCollector(BusinessQueryManager qMgr, ExternalLink rootExternalLink) throws JAXRException {
		super(qMgr, rootExternalLink, new WebServiceCollectorParameters(3));
	}

	/**
	 * WebServiceAllElinkCollector constructor with registry object as the root object.
	 * @param qMgr BusinessQueryManager
	 * @param rootExternalLink RegistryObject the root external link
	 * @throws JAXRException any registry errors
	 */
	public WebServiceAllElinkCollector(BusinessQueryManager qMgr, RegistryObject rootExternalLink) throws JAXRException {
		super(qMgr, rootExternalLink, new WebServiceCollectorParameters(3));
	}

	/**
	 * Shared links are accepted, because every link is collected no matter which objects reference
	 * it.
	 */
	public boolean permitSharedObjects() {
		return true;
	}
	
	/**
	 * Reference checks are off, matching the rule of collecting every link.
	 */
	protected boolean isReferenceCheck() {
		return false;
	}
	
	/**
	 * Returns all collected external links, as list.
	 */
	public Collection getObjectList() {
		// Builds a new list on each call from the full collection, keeping only ExternalLink
		// instances. The list is raw-typed, but it holds nothing else.
		Collection<RegistryObject> objects = super.getObjectList();
		List elinkObjects = new ArrayList();
		for(RegistryObject obj : objects) {
			if(obj instanceof ExternalLink) {
				elinkObjects.add(obj);
			}
		}
		return elinkObjects;
	}

	/**
	 * Returns all collected schemas.
	 * @return Collection schemas as collection of RegistryEntries
	 * @throws javax.xml.registry.JAXRException
	 */
	public Collection<RegistryEntry> getAllSchemas() throws JAXRException {
		// Uses the unfiltered base collection, because this class's getObjectList keeps only
		// external links. Each match is cast to RegistryEntry, so every schema object must be one.
		Collection<RegistryObject> objects = super.getObjectList();
		Collection<RegistryEntry> schemas = new ArrayList<RegistryEntry>();
		for(RegistryObject obj : objects) {
			if(SchemaClassification.isXMLSchemaObject(getQMgr(), obj)) {
				schemas.add((RegistryEntry)obj);
			}
		}
		return schemas;
	}
	
}//WebServiceAllElinkCollector
