/*
 * Creates, copies, modifies and reads REST resource entries in a JAXR registry. It works partly
 * through plain JAXR calls (slots, classifications, associations) and partly through SyneNia
 * object-model sessions (Resource, RESTMethod, Category). Instance methods use the connection,
 * managers and accessor captured by the constructor. Static readers reach the registry through the
 * registry service of the entry they receive. createResource and modifyResource run the same
 * sequence: set basic fields, import and link schemas, then store HTTP methods, content types and
 * query strings. Every method that opens a SyneNia session closes it in a finally block through
 * closeSyneNiaSession.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.schema.SchemaFileAccess;
import com.synenia.jaxr.schema.SchemaImporter;
import com.synenia.jaxr.schema.SchemaObjectsCollector;
import com.synenia.jaxr.webservice.WebServiceObjects;
import com.synenia.jaxr.webservice.WsdlImportFileTable;
import com.zallador.synenia.api.csom.AbstractXMLService;
import com.zallador.synenia.api.csom.Category;
import com.zallador.synenia.api.csom.SyneNiaObjectManager;
import com.zallador.synenia.api.csom.RESTMethod;
import com.zallador.synenia.api.csom.Resource;
import com.zallador.synenia.api.csom.type.SyneNiaObjectType;
import com.zallador.synenia.api.csom.type.SyneNiaObjectTypeManager;
import com.zallador.synenia.api.session.SyneNiaSession;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

public class ResourceHandler {
	
	private static final Logger logger_ = Logger.getLogger(ResourceHandler.class);
	/**
	 * Description given to a new resource when the resource info supplies none.
	 */
	private static final String OPERATION_DESCRIPTION="wsdl20 operation";
	/**
	 * Name of the namespace classification that setNamespace creates or edits.
	 */
	private static final String OPERATION_NAMESPACE_CLASSIFICATION_NAME="wsdl20 operation namespace";
	/**
	 * Names of the three slots that setNamespace rewrites. Each slot's value is built from the
	 * resource name plus the matching suffix below, together with the namespace.
	 */
	private static final String OPERATION_SLOT_INPUT_NAME="Input";
	private static final String OPERATION_SLOT_OUTPUT_NAME="Output";
	private static final String OPERATION_SLOT_FAULT_NAME="Fault";
	private static final String OPERATION_INPUT_NAME_SUFFIX="_request";
	private static final String OPERATION_OUTPUT_NAME_SUFFIX="_response";
	private static final String OPERATION_FAULT_NAME_SUFFIX="_fault";
	/**
	 * Slot that setQueryStrings replaces and getQueryStrings reads back.
	 */
	private static final String OPERATION_SLOT_QUERYSTRINGS_NAME = "QueryStrings";

	/**
	 * Captured once by the constructor. Every SyneNia session opened by an instance method is
	 * obtained from this connection after casting it to SyneNiaConnection.
	 */
	private Connection connection_;
	/**
	 * Creates the slots in setNamespace and setQueryStrings and the schema associations in
	 * cloneResource.
	 */
	private BusinessLifeCycleManager lcm_;
	/**
	 * Used only by cloneResource to fetch the association type concept.
	 */
	private BusinessQueryManager bqm_;
	/**
	 * Shared by the import file table, the schema importer and the association setter in
	 * addSchemas.
	 */
	private JAXRAccessor jaxrAccessor_;
	
	/**
	 * The connection must be a SyneNiaConnection, because the JAXRAccessor and the sessions
	 * cast it.
	 */
	protected ResourceHandler(Connection connection) throws JAXRException {
		RegistryService rs = connection.getRegistryService();
		connection_ = connection;
		lcm_ = rs.getBusinessLifeCycleManager();
		bqm_ = rs.getBusinessQueryManager();
		// The cast throws ClassCastException for any other Connection type, so a wrong connection
		// fails here rather than at the first session.
		jaxrAccessor_ = new JAXRAccessor((SyneNiaConnection)connection_);
	}
	
	/**
	 * Builds a new RESTResource and returns its registry entry. The steps run in a fixed order
	 * because later steps read what earlier ones set. Schemas are imported only when the info
	 * lists some, and any failure propagates as thrown.
	 */
	public RegistryEntry createResource
	(XMLResourceInfo resourceInfo,String namespace, Organization submittingOrg,String userVersion) throws Exception {
		if(logger_.isDebugEnabled()){
			logger_.debug("createResource() in");
		}
		// Obtained before the try block. If obtaining the session throws, there is nothing to
		// close.
		SyneNiaSession syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)connection_);
		try {
		SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
		SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
		SyneNiaObjectType restResourceType = objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
		Resource resource = (Resource)objectManager.createObject(restResourceType);
		resource.setName(resourceInfo.getResourceName());
		// Falls back to the fixed operation description. A null description in the info gives
		// "wsdl20 operation", and a non-null one replaces it.
		String resourceDesc=OPERATION_DESCRIPTION;
		if(logger_.isDebugEnabled()){
			logger_.debug("createResource() out, resource: "+resource);
		}
		if(resourceInfo.getResourceDescription()!=null){
			resourceDesc=resourceInfo.getResourceDescription();
		}
		resource.setDescription(resourceDesc);
		// The path is the name with a leading slash; a resource named "orders" gets "/orders".
		resource.setPath("/"+resourceInfo.getResourceName());
		List<XMLSchemaInfo> schemaInfos = resourceInfo.getSchemaInfos();
		if(RegistryUtil.isNotEmpty(schemaInfos)){
			IEventCallback eventCallback = resourceInfo.getEventCallback();
			WsdlImportFileTable wsdlImportFileTable = resourceInfo.getWsdlImportFileTable();
			addSchemas((RegistryEntry)resource.getRegistryObject(),schemaInfos,userVersion,submittingOrg,eventCallback,wsdlImportFileTable);
		}
		// Must come after setName, because setNamespace reads the entry's name to build the Input,
		// Output and Fault slot values.
		setNamespace((RegistryEntry)resource.getRegistryObject(), namespace);
		// Must come before setContentTypes. That method only changes methods already on the
		// resource, so running it first would leave the new methods without content types.
		setHttpMethods((RegistryEntry)resource.getRegistryObject(), resourceInfo.getHttpMethods());
		setContentTypes((RegistryEntry)resource.getRegistryObject(), resourceInfo.getContentTypes());
		setQueryStrings((RegistryEntry)resource.getRegistryObject(), resourceInfo.getQueryStrings());
		return (RegistryEntry)resource.getRegistryObject();
		} finally {
			closeSyneNiaSession(syneNiaSession);
		}
	}
	
	// copies the given resource into a new RESTResource object
	public RegistryEntry cloneResource(RegistryEntry resourceObj) throws JAXRException{
		if(logger_.isDebugEnabled()){
			logger_.debug("cloneResource(RegistryEntry)");
		}

		// Kept null outside the try so the finally block can skip closing when getSyneNiaSession
		// itself throws.
		SyneNiaSession syneNiaSession = null;
		try {
			syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)connection_);
			SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
			SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
			
			Resource sourceResource = null;
			// An entry whose key has an id is loaded by that id. An entry without one is wrapped
			// as a RESTResource through getNativeRegObject.
			if (resourceObj.getKey().getId() != null) {
				sourceResource = (Resource) objectManager.getObject(resourceObj.getKey().getId());
			} else {
				SyneNiaObjectType  RESTResourceType= objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
				sourceResource = (Resource) objectManager.getNativeRegObject(RESTResourceType, resourceObj);
			}
			
			SyneNiaObjectType restResourceType = objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
			Resource resource = (Resource)objectManager.createObject(restResourceType);
			resource.setName(sourceResource.getName());
			resource.setDescription(sourceResource.getDescription());
			resource.setPath(sourceResource.getPath());
			
			if(logger_.isDebugEnabled()){
				logger_.debug("createResource() out, resource: "+resource);
			}
			
			// Every schema association added to the copy uses this concept as its type, and
			// getSchemas matches the same key when reading.
			Concept usesAssociationType = (Concept) bqm_.getRegistryObject("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87");
			// Schemas are read from the entry passed in, not from the loaded source object. Each
			// schema gets a newly created association on the copy.
			List<RegistryObject> schemas = getSchemas(resourceObj);
			for (RegistryObject schema : schemas) {
				Association schemaUsesAssociation = lcm_.createAssociation(schema, usesAssociationType);
				((RegistryEntry)resource.getRegistryObject()).addAssociation(schemaUsesAssociation);
			}
			
			resource.setNameSpace(sourceResource.getNameSpace());
			resource.setService(sourceResource.getService());
			// Methods are rebuilt one by one rather than shared, so the copy's methods are new
			// objects.
			Collection<RESTMethod> sourceMethods = sourceResource.getMethods();
	
			
			SyneNiaObjectType RESTMethodType= objectTypeManager.getType("REST Method");
			
			Collection<RESTMethod> methods = new ArrayList<RESTMethod>();
			
			for(RESTMethod restMethod : sourceMethods){
				
				Category  METH_CAT = null;
				
				// The source method's category value is compared with the four HttpMethods string
				// values. A match loads the category stored under the fixed key for that method,
				// and the new method is given that category object.
				if(restMethod.getHTTPMethod().getValue().equals(HttpMethods.GET.getStringValue()))
				{
					METH_CAT = (Category) objectManager.getObject("uddi:d4be7ec4-5fea-11e3-9727-95f534d89580");
				}
				if(restMethod.getHTTPMethod().getValue().equals(HttpMethods.POST.getStringValue()))
				{
					METH_CAT = (Category) objectManager.getObject("uddi:d4bfde54-5fea-11e3-9727-93b8fe282ce7");
				}
				if(restMethod.getHTTPMethod().getValue().equals(HttpMethods.PUT.getStringValue()))
				{
					METH_CAT = (Category) objectManager.getObject("uddi:d4c02c74-5fea-11e3-9727-9694a6293db9");
				}
				if(restMethod.getHTTPMethod().getValue().equals(HttpMethods.DELETE.getStringValue()))
				{
					METH_CAT = (Category) objectManager.getObject("uddi:d4bde284-5fea-11e3-9727-a8c960f45453");
				}
			    // The name and description are copied from the source method. The category comes
			    // from the comparison above.
			    RESTMethod method = (RESTMethod)objectManager.createObject(RESTMethodType); 	
        		method.setName(restMethod.getName());
        		method.setDescription(restMethod.getDescription());
        		method.setHTTPMethod(METH_CAT);
        		methods.add(method);
        		resource.setMethods(methods);
			}
		
		resource.setQueryStrings(sourceResource.getQueryStrings());
		return (RegistryEntry) resource.getRegistryObject();
		
	 } catch (Exception e) {
			e.printStackTrace();
			throw new JAXRException ("Exception while clonning service", e);
		} finally {
			closeSyneNiaSession(syneNiaSession);
		}		
		
	}
	
	/**
	 * Imports the schemas described by schemaInfos and links each resulting root schema to the
	 * resource with a uses association. The import is done by SchemaImporter under the given user
	 * version, organization and callback.
	 */
	private void addSchemas(RegistryEntry resource,List<XMLSchemaInfo> schemaInfos,String userVersion,
			Organization submittingOrg,IEventCallback eventCallback,WsdlImportFileTable wsdlImportFileTable) throws Exception{
		if(logger_.isDebugEnabled()){
			logger_.debug("addSchemas() in");
			logger_.debug("addSchemas() resource "+resource+", schemaInfos: "+schemaInfos.size());
		}
		// When the caller supplies no table, a fresh one is built on the shared accessor.
		if(wsdlImportFileTable==null){
			wsdlImportFileTable = new WsdlImportFileTable(jaxrAccessor_);
		}
		List<SchemaFileAccess> schemaFileAccesses = new ArrayList<SchemaFileAccess>(schemaInfos.size());
		for(XMLSchemaInfo schemaInfo:schemaInfos){
			String schemaUrl = schemaInfo.getSchemaUrl();
			String schemaAccessUsername = schemaInfo.getSchemaAccessUsername();
			String schemaAccessPassword = schemaInfo.getSchemaAccessPassword();
			String schemaOriginalFileName = schemaInfo.getSchemaOriginalFileName();
			// An entry with an empty URL is logged and dropped. For example, three infos with one
			// empty URL yield two file accesses.
			if(RegistryUtil.isEmpty(schemaUrl)){
				logger_.error("SchemaUrl is empty. Skipping XMLSchemaInfo: "+schemaInfo);
				continue;
			}
			SchemaFileAccess schemaFileAccess = new SchemaFileAccess(
					schemaUrl, schemaAccessUsername,
					schemaAccessPassword,null,
					schemaOriginalFileName);
			// The overwrite flag is carried per schema, so infos in one call can differ.
			schemaFileAccess.setOverwrite(schemaInfo.isSchemaOverwrite());
			schemaFileAccesses.add(schemaFileAccess);
		}
		// Callback, user version and organization are set before getObjects is asked for the
		// result.
		SchemaImporter schemaImporter = new SchemaImporter(schemaFileAccesses,jaxrAccessor_,wsdlImportFileTable);
		schemaImporter.setEventCallback(eventCallback);
		schemaImporter.setUserVersion(userVersion);
		schemaImporter.setSubmittingOrganization(submittingOrg);
		WebServiceObjects webServiceObjects = schemaImporter.getObjects();
		Collection<RegistryObject> rootSchemas = webServiceObjects.getRootSchemaObjects();
		AssociationSetter as = new AssociationSetter(jaxrAccessor_);
		// Only root schema objects are linked. Schemas they pull in are reachable through
		// getReferencedSchemas.
		for(RegistryObject rootSchema:rootSchemas){
			as.setUsesAssociation(resource, rootSchema);
		}
		if(logger_.isDebugEnabled()){
			logger_.debug("addSchemas() out");
		}
	}
	
	/**
	 * Returns the XML schemas this entry points to through associations whose type has the uses
	 * key. Other association types, null targets and non-schema targets are left out. No
	 * associations gives an empty list.
	 */
	public static List<RegistryObject> getSchemas(RegistryEntry resource) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getSchemas(RegistryEntry)");
		}
		List<RegistryObject> schemas = new ArrayList<RegistryObject>();
		Collection<Association> associations = resource.getAssociations();
		if(!RegistryUtil.isEmpty(associations)){
			for (Association association : associations) {
				Concept associationType = association.getAssociationType();
				// Associations with no type are skipped instead of dereferenced.
				if (associationType != null && associationType.getKey().getId().equals("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87")) {
					RegistryObject schema = association.getTargetObject();
					if (schema != null && isXMLSchema(schema)) {
						schemas.add(schema);
					}	
				}
			}
		}
		return schemas;
	}
	
	/**
	 * Collects every object gathered by SchemaObjectsCollector for each directly used schema. It
	 * queries through the entry's own registry service, so the entry must be a
	 * SyneNiaRegistryObject.
	 */
	public static Collection<RegistryObject> getAllSchemas(RegistryEntry resource) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getAllSchemas(): "+JAXRBasics.getObjectInfo(resource));
		}
		BusinessQueryManager bqm = ((SyneNiaRegistryObject)resource).getRegistryService().getBusinessQueryManager();
		// A HashSet is used, so an object reached from two schemas appears once.
		HashSet<RegistryObject> allSchemas = new HashSet<RegistryObject>();
		List<RegistryObject> schemas = getSchemas(resource);
		for(RegistryObject schema:schemas){
			SchemaObjectsCollector schemaColl = new SchemaObjectsCollector(
					bqm, (RegistryEntry)schema);
			Collection schemaObjects = schemaColl.getSchemaObjects();
			allSchemas.addAll(schemaObjects);
		}
		if(logger_.isDebugEnabled()){
			logger_.debug("getAllSchemas(): schemas: "+allSchemas);
		}
		return allSchemas;

	}
	
	/**
	 * Records the namespace as a classification and rewrites the Input, Output and Fault slots
	 * from the resource name and namespace. The namespace must not be null, since it is passed as
	 * the local part of QName, which rejects null.
	 */
	public void setNamespace(RegistryEntry resource,String namespace) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("setNamespace(RegistryEntry, namespace)");
		}
		// Creates the namespace classification or edits the existing one, so repeated calls leave
		// a single value.
		XMLServiceUtil.createOrEditSchemeClassification(connection_, resource,
				"uddi:uddi.org:xml:namespace",
				OPERATION_NAMESPACE_CLASSIFICATION_NAME, namespace);
	
		// Clear the Slot, Input
		resource.removeSlot(OPERATION_SLOT_INPUT_NAME);
		// Clear the Slot, Output
		resource.removeSlot(OPERATION_SLOT_OUTPUT_NAME);
		// Clear the Slot, Fault
		resource.removeSlot(OPERATION_SLOT_FAULT_NAME);
		// Read after the classification step. The name must already be set on the entry or the
		// slot values are built from it as read.
		String resourceName = XMLServiceUtil.getStringValue(resource.getName());
		ArrayList<Slot> slots = new ArrayList<Slot>();
		// The old slots are removed first, so a repeated call replaces the three values instead of
		// adding to them.
		slots.add(lcm_.createSlot(OPERATION_SLOT_INPUT_NAME,
				(new QName(resourceName + OPERATION_INPUT_NAME_SUFFIX, namespace)).toString(), null));
		slots.add(lcm_.createSlot(OPERATION_SLOT_OUTPUT_NAME,
				(new QName(resourceName + OPERATION_OUTPUT_NAME_SUFFIX, namespace)).toString(), null));
		slots.add(lcm_.createSlot(OPERATION_SLOT_FAULT_NAME,
				(new QName(resourceName + OPERATION_FAULT_NAME_SUFFIX, namespace)).toString(), null));
		resource.addSlots(slots);
	}
	
	/**
	 * Returns the value of the namespace classification, or an empty string when the entry has
	 * none.
	 */
	public static String getNamespace(RegistryEntry resource) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getNamespace(RegistryEntry)");
		}
		Classification classification = XMLServiceUtil.findSchemeClassification(resource,
				"uddi:uddi.org:xml:namespace");
		if (classification != null) {
			return classification.getValue();
		}
		return "";
	}
	
	/**
	 * Replaces the resource's methods with one new RESTMethod per requested HTTP method. When
	 * isNotEmpty rejects the set, an empty list is stored, which removes all existing methods.
	 */
	protected void setHttpMethods(RegistryEntry resource,Set<HttpMethods> httpMethods) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("setHttpMethods(RegistryEntry, Set<HttpMethods>)");
		}
		
		SyneNiaSession syneNiaSession = null;
 
	try {
		syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)connection_);
		SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
		SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
		Resource resourceObj = null;
		// Same lookup as in cloneResource: by key id when present, otherwise wrapped as a native
		// RESTResource.
		if (resource.getKey().getId() != null) {
			resourceObj = (Resource) objectManager.getObject(resource.getKey().getId());
		} else {
			SyneNiaObjectType  RESTResourceType= objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
			resourceObj = (Resource) objectManager.getNativeRegObject(RESTResourceType, resource);
		}
		
	
		SyneNiaObjectType RESTMethodType= objectTypeManager.getType("REST Method");
		
		Collection<RESTMethod> methods = new ArrayList<RESTMethod>();
		
		if (RegistryUtil.isNotEmpty(httpMethods)) {
		
		for(HttpMethods httpMethod : httpMethods){
			
		Category  METH_CAT = null;
		
		// The enum's string value is matched against the four known methods to pick the category
		// object stored under that method's fixed key.
		if(httpMethod.getStringValue().equals(HttpMethods.GET.getStringValue()))
		{
			METH_CAT = (Category) objectManager.getObject("uddi:d4be7ec4-5fea-11e3-9727-95f534d89580");
		}
		if(httpMethod.getStringValue().equals(HttpMethods.POST.getStringValue()))
		{
			METH_CAT = (Category) objectManager.getObject("uddi:d4bfde54-5fea-11e3-9727-93b8fe282ce7");
		}
		if(httpMethod.getStringValue().equals(HttpMethods.PUT.getStringValue()))
		{
			METH_CAT = (Category) objectManager.getObject("uddi:d4c02c74-5fea-11e3-9727-9694a6293db9");
		}
		if(httpMethod.getStringValue().equals(HttpMethods.DELETE.getStringValue()))
		{
			METH_CAT = (Category) objectManager.getObject("uddi:d4bde284-5fea-11e3-9727-a8c960f45453");
		}
	    RESTMethod method = (RESTMethod)objectManager.createObject(RESTMethodType); 	

		// The new method is named after the enum constant and described by its string value. For
		// example, GET gets name "GET" and description GET.getStringValue().
		method.setName(httpMethod.name());
		method.setDescription(httpMethod.getStringValue());
		method.setHTTPMethod(METH_CAT);
		methods.add(method);
		}
		}
		// Set once after the loop, so the resource's method list is replaced as a whole.
		resourceObj.setMethods(methods);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JAXRException ("Exception while creating methods", e);
		} finally {
			closeSyneNiaSession(syneNiaSession);
		}
		
	}
	
	/**
	 * Reads the HTTP methods of the resource's methods back as enum values. Because the method is
	 * static, the session comes from the connection behind the entry's registry service.
	 */
	public static Set<HttpMethods> getHttpMethods(RegistryEntry resource) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getHttpMethods(RegistryEntry)");
		}
		Set<HttpMethods> httpMethods = new HashSet<HttpMethods>();
	
	
	SyneNiaSession syneNiaSession = null;
	 
	try {
		RegistryService regService  = ((SyneNiaRegistryObject)resource).getRegistryService();
		Connection conn = ((SyneNiaRegistryService)regService).getConnection();
		syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)conn);
		SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
		SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
		Resource resObj = null;
	
		if (resource.getKey().getId() != null) 
		{			
			// If the id names an AbstractXMLService rather than a Resource, the service's first
			// resource is read instead.
			if(objectManager.getObject(resource.getKey().getId()) instanceof AbstractXMLService)
			{
				AbstractXMLService service =(AbstractXMLService)objectManager.getObject(resource.getKey().getId());
				 resObj = service.getResources().get(0);
			}
			else
				resObj=(Resource) objectManager.getObject(resource.getKey().getId());
		}
		else
		{
			SyneNiaObjectType  RESTResourceType= objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
			resObj = (Resource) objectManager.getNativeRegObject(RESTResourceType, resource);
		}
		
		 Collection<RESTMethod> methods = resObj.getMethods();
		 for(RESTMethod restMethod : methods){			
			// Each category value must equal an HttpMethods constant name. Otherwise valueOf
			// throws, and the error surfaces as a JAXRException. Duplicates collapse in the set.
			httpMethods.add(HttpMethods.valueOf(restMethod.getHTTPMethod().getValue()));
		 }
	} catch (Exception e) {
		e.printStackTrace();
		throw new JAXRException ("Exception while getting methods", e);
	} finally {
		closeSyneNiaSession(syneNiaSession);
	}
			
		return httpMethods;
	}
	
	/**
	 * Sets the request and response content types of each method already on the resource, so it
	 * must run after setHttpMethods. A null set is treated as empty, which leaves every method
	 * unchanged.
	 */
	protected void setContentTypes(RegistryEntry resourceObj,Set<String> contentTypes) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("setContentTypes(RegistryEntry, Set<String>)");
		}
		SyneNiaSession syneNiaSession = null;
	 
	try {
		syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)connection_);
		SyneNiaObjectTypeManager  objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
		SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
		Resource resource = null;
		if (resourceObj.getKey().getId() != null) 
		{
			resource=(Resource) objectManager.getObject(resourceObj.getKey().getId());
		}
		else
		{
			SyneNiaObjectType  RESTResourceType= objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
			resource = (Resource) objectManager.getNativeRegObject(RESTResourceType, resourceObj);
		}
		Collection<RESTMethod> methods = resource.getMethods();
		 
		 if(contentTypes == null){
			 contentTypes = new HashSet<String>();
		 }
		
		 for(RESTMethod restMethod: methods)
		 {   
			 if(restMethod != null)
				 for(String contentType: contentTypes){
				 {
					
					 // The content type string is compared with a fixed category key. A match
					 // stores that category, and any other string stores the category under the
					 // second fixed key. Both lists get a single category.
					 if("uddi:28f321a0-8d97-11df-aba0-b9e2bbbc8b51".equals(contentType))
					 {
						 Category applicationXML = (Category) objectManager.getObject("uddi:28f321a0-8d97-11df-aba0-b9e2bbbc8b51");
						 restMethod.setRequestContentTypes(RegistryUtil.getAsCollection(applicationXML));
						 restMethod.setResponseContentTypes(RegistryUtil.getAsCollection(applicationXML));
					 }
					 else
				     { 
						 Category applicationXML = (Category) objectManager.getObject("uddi:28f321a0-8d97-11df-aba0-b84583f75b90");
						 restMethod.setRequestContentTypes(RegistryUtil.getAsCollection(applicationXML));
						 restMethod.setResponseContentTypes(RegistryUtil.getAsCollection(applicationXML));
				     }
				 }
			 }
		}
	} catch (Exception e) {
		e.printStackTrace();
		throw new JAXRException ("Exception while getting content Type", e);
	} finally {
		closeSyneNiaSession(syneNiaSession);
	}
	
	}
	
	/**
	 * Returns the names of the request content types. The id may name a Resource, whose methods
	 * are read, or a single RESTMethod. An id of any other type gives an empty set.
	 */
	public static Set<String> getContentTypes(RegistryEntry resourceObj) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getContentTypes(RegistryEntry)");
		}
		//getting content Type
		
		Set<String> contentTypes = new HashSet<String>();

		SyneNiaSession syneNiaSession = null;
	
	try {
		RegistryService regService  = ((SyneNiaRegistryObject)resourceObj).getRegistryService();
		Connection conn = ((SyneNiaRegistryService)regService).getConnection();
		syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)conn);
		SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
		SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
		Resource resource = null;
		Collection<RESTMethod> methods = new ArrayList<RESTMethod>();

		if (resourceObj.getKey().getId() != null) 
		{
			if(objectManager.getObject(resourceObj.getKey().getId()) instanceof Resource)
			{
				resource = (Resource)objectManager.getObject(resourceObj.getKey().getId());
				 methods = resource.getMethods();
			}
			else if(objectManager.getObject(resourceObj.getKey().getId()) instanceof RESTMethod)
			{
				methods.add((RESTMethod)objectManager.getObject(resourceObj.getKey().getId()));
			}
		}
		else
		{
			SyneNiaObjectType  RESTResourceType= objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
			resource = (Resource) objectManager.getNativeRegObject(RESTResourceType, resourceObj);
			 methods = resource.getMethods();
		}	 
		 // Only the first request content type of each method is read. Names repeated across
		 // methods collapse in the set.
		 for(RESTMethod restMethod: methods)
		 {  
			 Collection<Category> contentType = restMethod.getRequestContentTypes();
			 Iterator iterator = contentType.iterator();
			 if(iterator.hasNext())
			 {
				   Category category = (Category)iterator.next();
				   contentTypes.add(category.getName());
			  }
			 
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new JAXRException ("Exception while getting content type", e);
		} finally {
			closeSyneNiaSession(syneNiaSession);
		}
		return contentTypes;
	}
	
	/**
	 * Replaces the query strings slot with one holding the given values. Removing first keeps a
	 * single slot of that name.
	 */
	protected void setQueryStrings(RegistryEntry resource,Set<String> queryStrings) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("setQueryStrings(RegistryEntry, Set<String>)");
		}
		
		// Set the Slot, QueryStrings
		
		resource.removeSlot(OPERATION_SLOT_QUERYSTRINGS_NAME);
		Slot slot=lcm_.createSlot(OPERATION_SLOT_QUERYSTRINGS_NAME,
				queryStrings, null);
		resource.addSlot(slot);
	}
	
	/**
	 * Copies the query strings slot values into a set. A missing or empty slot gives an empty set.
	 */
	public static Set<String> getQueryStrings(RegistryEntry resource) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getQueryStrings(RegistryEntry)");
		}
		Set<String> queryStrings = new HashSet<String>();
		Slot slot=resource.getSlot(OPERATION_SLOT_QUERYSTRINGS_NAME);
		if(slot!=null){
			Collection<String> slotValues = slot.getValues();
			if(RegistryUtil.isNotEmpty(slotValues)){
				for(String slotValue:slotValues){
					queryStrings.add(slotValue);
				}
			}
		}
		return queryStrings;
	}
	
	/**
	 * True only for a non-null object classified with the fixed resource key. The cast requires a
	 * SyneNiaRegistryObject.
	 */
	public static boolean isResource(RegistryObject registryObject) throws JAXRException {
		return (registryObject != null && ((SyneNiaRegistryObject)registryObject).isClassifiedWith("uddi:7eb01967-5e3e-11e3-b7c4-927bd5383497"));
	}
	
	/**
	 * True only for a non-null object whose object type key equals the fixed schema type key.
	 */
	public static boolean isXMLSchema(RegistryObject registryObject) throws JAXRException {
		if((registryObject != null && registryObject.getObjectType().getKey().getId().equals("uddi:1e494340-e8fd-11dc-9738-fd9882af14c3"))){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the URI of the first external link that SchemaClassification accepts as a schema
	 * link. Returns null when there is no such link or when the object is not an XML schema, which
	 * is also logged.
	 */
	public static String getSchemaUrl(RegistryObject schema) throws JAXRException {
		String schemaUrl = null;
		if (isXMLSchema(schema)) {
			Collection<ExternalLink> externalLinks = schema.getExternalLinks();
			for (ExternalLink externalLink : externalLinks) {
				if (SchemaClassification.isSchema(externalLink)) {
					schemaUrl = externalLink.getExternalURI();
					break;
				}
			}
		} else {
			logger_.error("Input registryObject is not of type {http://namespaces.SyneNia.com/Schema}XMLSchema");
		}
		return schemaUrl;
	}
	
	/**
	 * Returns the schema's namespace classification value. Returns an empty string when there is
	 * no classification or the object is not an XML schema.
	 */
	public static String getSchemaNamespace(RegistryObject schema) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getSchemaNamespace(RegistryObject)");
		}
		String namespace = "";
		if (isXMLSchema(schema)) {
			Classification classification = XMLServiceUtil.findSchemeClassification(schema,
					"uddi:uddi.org:xml:namespace");
			if (classification != null) {
				namespace = classification.getValue();
			}
		} else {
			logger_.error("Input registryObject is not of type {http://namespaces.SyneNia.com/Schema}XMLSchema");
		}
		return namespace;
	}

	/**
	 * Starts the recursive walk with an empty set of ids on the current path.
	 */
	public static List<RegistryObject> getReferencedSchemas(RegistryObject schema) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getReferencedSchemas(RegistryObject)");
		}
		return getReferencedSchemas(schema, new HashSet<String>());
	}

	/**
	 * Returns the schemas this schema uses, then those reached from each of them, depth first. The
	 * path set holds ids on the current chain only. For example, if A uses B and C and both use D,
	 * the result is [B, C, D, D]. If A uses B and B uses A, the result is [B, A].
	 */
	private static List<RegistryObject> getReferencedSchemas(RegistryObject schema, Set<String> path) throws JAXRException {
		ArrayList<RegistryObject> referencedSchemas = new ArrayList<RegistryObject>();
		if (isXMLSchema(schema)) {
			Collection<Association> associations = schema.getAssociations();
			for (Association association : associations) {
				if (association.getAssociationType().getKey().getId().equals("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87")) {
					// Association is 'Uses'
					if (association.getTargetObject() != null
							&& isXMLSchema(association.getTargetObject())) {
						// Target of Association is an XMLSchema
						referencedSchemas.add(association.getTargetObject());
					}
				}
			}
			Collection<RegistryObject> referenceOfReferences = new ArrayList<RegistryObject>();
			// Added before recursing so a cycle back to this schema stops instead of looping.
			path.add(schema.getKey().getId());
			for (RegistryObject referencedSchema : referencedSchemas) {
				if (!path.contains(referencedSchema.getKey().getId())) {
					referenceOfReferences.addAll(getReferencedSchemas(referencedSchema, path));
				}
			}
			// Removed after the loop so sibling branches may visit this schema again.
			path.remove(schema.getKey().getId());
			if(!RegistryUtil.isEmpty(referenceOfReferences)){
				referencedSchemas.addAll(referenceOfReferences);
			}
		} else {
			logger_.error("Input registryObject is not of type {http://namespaces.SyneNia.com/Schema}XMLSchema");
		}
		return referencedSchemas;
	}
	
	/**
	 * Same search as getSchemaUrl but returns the link object itself, or null.
	 */
	public static ExternalLink getSchemaExternalLink(RegistryObject schema) throws JAXRException {
		if(logger_.isDebugEnabled()){
			logger_.debug("getSchemaExternalLink(RegistryObject)");
		}
		ExternalLink schemaExternalLink = null;
		if (isXMLSchema(schema)) {
			Collection<ExternalLink> externalLinks = schema.getExternalLinks();
			for (ExternalLink externalLink : externalLinks) {
				if (SchemaClassification.isSchema(externalLink)) {
					schemaExternalLink = externalLink;
					break;
				}
			}
		} else {
			logger_.error("Input registryObject is not of type {http://namespaces.SyneNia.com/Schema}XMLSchema");
		}
		return schemaExternalLink;
	}
	
	/**
	 * Updates an existing resource that must already have a key id, since it is loaded directly by
	 * id. Unlike createResource, the description is set as given, even when null, and the
	 * namespace and its slots are left as they are.
	 */
	public RegistryEntry modifyResource(XMLResourceInfo resourceInfo,RegistryEntry resourceObj) throws Exception {
		
		List<XMLSchemaInfo> schemaInfos = resourceInfo.getSchemaInfos();
		  SyneNiaSession syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection)connection_);
		  try {
		  Resource resource = (Resource) syneNiaSession.getSyneNiaObjectManager().getObject(resourceObj.getKey().getId());
		  resource.setName(resourceInfo.getResourceName());
		  resource.setDescription(resourceInfo.getResourceDescription()) ;
  
		if(RegistryUtil.isNotEmpty(schemaInfos)){
			IEventCallback eventCallback = resourceInfo.getEventCallback();
			WsdlImportFileTable wsdlImportFileTable = resourceInfo.getWsdlImportFileTable();
			// Imported schemas take the resource's own user version and organization rather than
			// caller-supplied ones.
			addSchemas((RegistryEntry)resource.getRegistryObject(),schemaInfos,resource.getUserVersion(),(Organization)resource.getOrganization().getRegistryObject(),eventCallback,wsdlImportFileTable);
		}
		// Same order as createResource: methods are replaced before content types are applied to
		// them.
		setHttpMethods((RegistryEntry)resource.getRegistryObject(), resourceInfo.getHttpMethods());
		setContentTypes((RegistryEntry)resource.getRegistryObject(), resourceInfo.getContentTypes());
		setQueryStrings((RegistryEntry)resource.getRegistryObject(), resourceInfo.getQueryStrings());
		
		
		return (RegistryEntry)resource.getRegistryObject();
		  } finally {
			closeSyneNiaSession(syneNiaSession);
		  }
	}

	/**
	 * Accepts null. Close failures are printed and swallowed, so a failing close in a finally
	 * block does not replace the exception already in flight.
	 */
	public static void closeSyneNiaSession(SyneNiaSession syneNiaSession) {
		if (syneNiaSession != null) {
			try {
				syneNiaSession.close();
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
	}
	
		
}
