package com.synenia.jaxr.schema;

import com.synenia.collector.ICollector;
import com.synenia.jaxr.webservice.WebServiceAbstractCollector;
import com.synenia.jaxr.webservice.WebServiceCollectorParameters;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Class implementing the ICollector interface for Schema Collection 
 * It uses WebServiceAbstractCollector to do the main collection of a schema object and all its associations
 * 
 */
public class SchemaCollector extends WebServiceAbstractCollector implements ICollector {
	
	/**
	 * Constructor
	 * @param qMgr BusinessQueryManager
	 * @param schemaHolder Holder of the RegistryObject that we want to collect
	 * @param params CollectorParameters that provide the collection flags like "with" schemas, wsdls, assocs, ia, etc
	 * @throws JAXRException if the schema entry could not be retrieved.
	 */
	public SchemaCollector(BusinessQueryManager qMgr, RegistryEntry schemaHolder, WebServiceCollectorParameters params) throws JAXRException {
		super(qMgr, schemaHolder, params);
	}
	
	/**
	 * Constructor. Initializes the internal collector parameter with default values
	 * @param qMgr Query Manager
	 * @param schemaHolder Holder of the RegistryObject that we want to collect
	 * @throws JAXRException if the schema entry could not be retrieved.
	 */
	public SchemaCollector (BusinessQueryManager qMgr, RegistryEntry schemaHolder) throws JAXRException {
		// Delegates with default collector parameters built from the fixed value 3.
		this(qMgr, schemaHolder, new WebServiceCollectorParameters(3));	
	}
	
	/**
	 * Objects shared with other entries may be included in the collection.
	 */
	@Override
	public boolean permitSharedObjects() {
		return true;
	}
	
	/**
	 * Objects outside the holder's own scope are collected as well.
	 */
	@Override
	protected boolean isCollectForeignObjects() {
		return true;
	}
	
	/**
	 * No reference check is done for schema collection.
	 */
	@Override
	protected boolean isReferenceCheck() {
		return false;
	}
	
	/**
	 * Returns flat list of all collected objects 
	 * @return Collection Contains all collected Objects
	 * @throws Exception in case of problems with collection
	 */
	@Override
	public Collection<RegistryObject> getRegistryObjects() throws Exception {		
		return this.getObjectList();
	}

	/**
	 * Returns all schema objects in an order appropriate for sequential access. Only schema objects are returned
	 * @return Collection of schema objects (RegistryEntry)
	 * @throws JAXRException 
	 */
	public Collection<RegistryEntry> getSchemaObjects() throws JAXRException {
		// Filters the sequenced list, so the schemas keep that order. Each object check performs
		// its own concept query.
		Collection<RegistryEntry> schemas = new ArrayList<RegistryEntry>();
		Collection<RegistryObject> objects = getSequencedObjectList();
		for (RegistryObject obj : objects) {
			if (SchemaClassification.isXMLSchemaObject(getQMgr(), obj)) {
				// The cast cannot fail, because isXMLSchemaObject returns true only for
				// RegistryEntry instances.
				schemas.add((RegistryEntry)obj);
			}
		}
		return schemas;
	}

}
