/*
 * Imports, virtualizes and edits XML and REST services in a registry. It works through the JAXR
 * life-cycle and query managers and three helpers: one for services, one for resources and a WSDL
 * 2.0 generator, all built on the same connection. Import creates a scratch service, attaches its
 * resource and endpoints, then writes the WSDL. Virtualization clones chosen resources into a new
 * service linked back to the original by an internal association. Adding or changing a resource
 * first checks for a name clash and stamps a last-modified slot on the service. Every method that
 * uses the inherited session closes it in a finally block, and a command-line entry point
 * connects, finds organizations and runs one import.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.webservice.WebServiceOperationRemoveCollector;
import com.zallador.synenia.api.csom.AbstractXMLService;
import com.zallador.synenia.api.csom.SyneNiaObjectManager;
import com.zallador.synenia.api.csom.Resource;
import com.zallador.synenia.api.csom.type.SyneNiaObjectType;
import com.zallador.synenia.api.csom.type.SyneNiaObjectTypeManager;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.util.messages.ErrorMessage;

import java.net.PasswordAuthentication;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
 * Used for creating/modifying XMLServices.<br>
 */
public class XMLServiceManager extends CLLSessionHandler
{
	
	/**
	 * Class-wide logger; methods log their own name at debug level only when debug is enabled, so
	 * the message is not built otherwise.
	 */
	private final static Logger logger_ = Logger.getLogger(XMLServiceManager.class);

	/**
	 * Compared against each relationship attribute of the Service type to pick the one whose
	 * values tell whether a service is deployed; it is matched as an opaque string.
	 */
	private static final String GATEWAYS_ATTRIBUTE_KEY_FOR_SERVICE = "uddi:41a21549-3ef8-11e4-8001-dbb0af392b20";
	
	/**
	 * Used to create slots and associations and to store the objects gathered by saveService.
	 */
	private BusinessLifeCycleManager lcm_;
	/**
	 * Used to fetch organizations, concepts and the Service type description by key or name.
	 */
	private BusinessQueryManager bqm_;
	
	/**
	 * These helpers are built from the same connection as the managers, so everything they create
	 * or look up lives in that one registry.
	 */
	private ServiceHandler serviceHandler_;
	private ResourceHandler resourceHandler_;
	private WSDL20Generator wsdl20Generator_;
	/**
	 * Locale for the localized text of the duplicate-resource-name exception.
	 */
	private Locale errorMessageLocale_;
	
	public XMLServiceManager(Connection connection) throws JAXRException
	{
		// The connection must be a SyneNiaConnection, or the cast throws ClassCastException.
		// The error-message locale is read once here and used for every later message.
		super((SyneNiaConnection)connection);
		
		// Both managers kept in fields come from this registry service and share the connection
		// with the helpers built below.
		RegistryService rs = connection.getRegistryService();
		lcm_ = rs.getBusinessLifeCycleManager();
		bqm_ = rs.getBusinessQueryManager();
		
		serviceHandler_ = new ServiceHandler(connection);
		resourceHandler_ = new ResourceHandler(connection);
		wsdl20Generator_ = new WSDL20Generator(connection);
		errorMessageLocale_ = ((SyneNiaConnection)connection).getErrorMessageLocale();
	}
	
	/**
	 * Creates the service and its resource from the given info, sets the
	 * endpoint(s) and generates the WSDL 2.0 for the service.
	 * 
	 * @param serviceInfo
	 * @throws Exception
	 */
	public Service doImport(XMLServiceInfo serviceInfo) throws Exception
	{
		if(logger_.isDebugEnabled())
			logger_.debug("doImport(XMLServiceInfo)");

		String name = serviceInfo.getName();
		String description = serviceInfo.getDescription();
		String version = serviceInfo.getVersion();
		Organization submittingOrg = serviceInfo.getSubmittingOrganization();
		VirtualType virtualType = serviceInfo.getVirtualType();
		Service service = serviceHandler_.createScratchService(name, 
			description, version, null, submittingOrg, virtualType);

		// Everything from here runs inside the session, and the finally block closes it whether
		// the import finishes or throws.
		try {
		SyneNiaObjectManager objectManager = getSession()
				.getSyneNiaObjectManager();
		SyneNiaObjectTypeManager objectTypeManager = getSession()
				.getSyneNiaObjectTypeManager();
		AbstractXMLService restService = null;
		// An id on the service key means the native object can be fetched by id directly.
		if (service.getKey().getId() != null) {
			restService = (AbstractXMLService) objectManager
					.getObject(service.getKey().getId());
		} else {
			// no id yet: resolve the object through the service type
			SyneNiaObjectType RESTSerivceType = objectTypeManager
					.getType(XMLServiceUtil.getServiceType(service));
			restService = (AbstractXMLService) objectManager.getNativeRegObject(
					RESTSerivceType, service);
		}
	
		// REST keeps its endpoints on the native object and marks its resource as top level; other
		// services get a single endpoint through the service helper.
		if(XMLServiceUtil.isRESTService(service)){  
			// store multiple endpoints on the service object if given
			if (serviceInfo.getEndpointURIs() != null) {
				restService.setEndPointURIs(serviceInfo.getEndpointURIs());
			} else {
				restService.setEndpointUri(serviceInfo.getEndpointURI());
			}
			
			RegistryEntry resource = addResource(service,
					serviceInfo.getResourceInfo(),
					serviceInfo.getEndpointURIs());
			// The new resource's id becomes the service's top-level resource, which is the one
			// virtualize later clones for a REST service.
			setTopLevelResource(service, resource.getKey().getId());
		} else {
			addResource(service, serviceInfo.getResourceInfo());
			// setEndpointURI trims the value, so on this path the info must carry a non-null
			// single endpoint; a blank one is skipped.
			setEndpointURI(service, serviceInfo.getEndpointURI());
		}
		
		// WSDL generation comes after resources and endpoints are attached, so the document is
		// built from the finished service.
		wsdl20Generator_.generateAndStoreWSDL20ToWebDAV(service);
			
		// The providing organization is optional. The service is returned unsaved, so the caller
		// must save it, as main does.
		Organization providingOrg = serviceInfo.getProvidingOrganization();
		if(providingOrg != null)
			service.setProvidingOrganization(providingOrg);

		return service;
		} finally {
			closeSession();
		}
	}
	
	/**
	 * Add resources with collection endPointURIs to service.
	 * @param service
	 * @param resourceInfo
	 * @param endPointURIs
	 * @return
	 * @throws Exception
	 */
	public RegistryEntry addResource(Service service, XMLResourceInfo resourceInfo, Collection<String> endPointURIs) throws Exception
	{
		if(logger_.isDebugEnabled())
			logger_.debug("addResource(Service, XMLResourceInfo)");
		
		// An empty id makes any existing resource with the same name a clash, so adding never puts
		// two same-named resources on one service.
		String resourceName = resourceInfo.getResourceName();
		
		if(doesResourceWithNameExists(service, resourceName, ""))
			throw new Exception(new ErrorMessage("INMJU_RESOURCE_NAME_EXISTS", resourceName).getMessage(errorMessageLocale_));

		// The new resource takes the service's namespace, user version and submitting
		// organization.
		String namespace = ServiceHandler.getNamespace(service);
		String userVersion = service.getUserVersion();
		Organization submittingOrg = service.getSubmittingOrganization();
		// Unlike the two-argument form, this one links the info back to the service and hands the
		// endpoint collection to the service helper along with the resource.
		resourceInfo.setService(service);
		RegistryEntry resource = resourceHandler_.createResource(resourceInfo, namespace, submittingOrg, userVersion);
		serviceHandler_.addResource(service, resource, endPointURIs);
		// Each successful add refreshes the resourcesLastModifiedAt slot on the in-memory service.
		createOrEditResourceModifiedDate(service);
		return resource;
	}
	
	/**
	 * Add resources using single endPointURI.
	 * @param service
	 * @param resourceInfo
	 * @return
	 * @throws Exception
	 */
	public RegistryEntry addResource(Service service, XMLResourceInfo resourceInfo) throws Exception
	{
		if(logger_.isDebugEnabled())
			logger_.debug("addResource(Service, XMLResourceInfo)");
		
		// Same name-clash rule and creation steps as the three-argument form, but without
		// endpoints or a back link from the info to the service.
		String resourceName = resourceInfo.getResourceName();
		
		if(doesResourceWithNameExists(service, resourceName, ""))
			throw new Exception(new ErrorMessage("INMJU_RESOURCE_NAME_EXISTS", resourceName).getMessage(errorMessageLocale_));

		String namespace = ServiceHandler.getNamespace(service);
		String userVersion = service.getUserVersion();
		Organization submittingOrg = service.getSubmittingOrganization();
		RegistryEntry resource = resourceHandler_.createResource(resourceInfo, namespace, submittingOrg, userVersion);
		serviceHandler_.addResource(service, resource);
		createOrEditResourceModifiedDate(service);
		return resource;
	}
	
	/**
	 * Set the endpoint for the service. 
	 */
	public void setEndpointURI(Service service, String endpoint) throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("setEndpoint(Service, endpointURI)");

		// The endpoint must not be null because it is trimmed. An empty or whitespace-only value
		// leaves the service unchanged without error; any other value is stored untrimmed.
		if(RegistryUtil.isNotEmpty(endpoint.trim()))
		{
			serviceHandler_.setNativeEndpointURI(service, endpoint);
		}
	}
	
	/**
	 * Set the endpoints for the service. 
	 */
	public void setEndpointURIs(Service service, Collection<String> endpoints) throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("setEndpointURIs(Service, endpointURIs)");

		serviceHandler_.setEndpointURIs(service, endpoints);
	}
	
	/**
	 * Update the endpoints for the service. 
	 */
	public void updateEndpointURIs(Service service, Collection<String> endpoints) throws JAXRException	{
		
		if(logger_.isDebugEnabled())
			logger_.debug("updateEndpointURIs(Service, endpointURIs)");

		serviceHandler_.updateEndpointURIs(service, endpoints);
	}

	/**
	 * Set the namespace for the service. 
	 */
	public void setNamespace(Service service, String namespace) throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("setNamespace(Service, namespace)");

		// A null namespace fails on trim. An empty or whitespace-only one is rejected with
		// IllegalArgumentException naming the service id, before anything is changed.
		if(RegistryUtil.isEmpty(namespace.trim()))
			throw new IllegalArgumentException("Invalid Namespace for the Service " + service.getKey().getId());
		
		serviceHandler_.setNamespace(service, namespace);
	}
	
	/**
	 * Set the localname for the service. 
	 */
	public void setLocalname(Service service, String localname) throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("setLocalname(Service, localname)");

		serviceHandler_.setLocalname(service, localname);
	}

	public void setTopLevelResource(Service service, String resourceId) 
		throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("setTopLevelResource(Service service, " +
					"String resourceId)");
		
		// doImport calls this with the id of the resource it has just added to a REST service.
		serviceHandler_.setTopLevelResource(service, resourceId);
	}
	
	/**
	 * Create a virtual service using selected resources in native service.
	 * @param nativeService
	 * @param virtualServiceName
	 * @param description
	 * @param userVersion
	 * @param submittingOrgKey
	 * @return
	 * @throws Exception
	 */
	
	public Service virtualize(Service nativeService, String virtualServiceName, 
			String description, String userVersion, String submittingOrgKey) throws Exception
	{	
		// Which resources get cloned depends on the kind of service: a REST service yields only
		// its top-level resource, other services all of their resources.
		List<RegistryEntry> resourcesToBeCloned = getResourcesToBeCloned(nativeService);
		return virtualize(nativeService, virtualServiceName, description, userVersion, submittingOrgKey, 
				resourcesToBeCloned);
	}
	
	/**
	 * Create a virtual service using selected resources in native service.
	 * @param nativeService
	 * @param virtualServiceName
	 * @param description
	 * @param userVersion
	 * @param submittingOrgKey
	 * @param resourcesToBeCloned
	 * @return
	 * @throws Exception
	 */
	public Service virtualize(Service nativeService, String virtualServiceName, 
		String description, String userVersion, String submittingOrgKey,
		List<RegistryEntry> resourcesToBeCloned) throws Exception
	{
		if(logger_.isDebugEnabled())
			logger_.debug("virtualize()");
		
		// A service without a WSDL 2.0 external link is refused: the error is logged and null
		// returned, so callers must check for null.
		if(ServiceHandler.getWSDL20ExternalLink(nativeService) == null)
		{
			logger_.error("Cannot virtualize Service {" + nativeService
					.getKey().getId() + "}. Reason: Service doesnot have a " +
					"valid WSDL20.");
			return null;
		}
		
		VirtualType virtualType = null;
		// The XML test runs first, so a service that both checks accept becomes a virtual XML
		// service; anything else is logged and yields null.
		if(XMLServiceUtil.isXMLService(nativeService)){
			virtualType = VirtualType.VIRTUAL_XML_SERVICE;
		} else if(XMLServiceUtil.isRESTService(nativeService)){
			virtualType = VirtualType.VIRTUAL_REST_SERVICE;
		} else {
			logger_.error("Cannot virtualize Service {" + nativeService
					.getKey().getId() + "}. Reason: Service is not an XML/REST Service.");
			return null;
		}
		// The submitting organization is looked up by key as an Organization and used as returned.
		Organization submittingOrg = (Organization)bqm_.getRegistryObject(
				submittingOrgKey, "Organization");

		Service virtualService = serviceHandler_.createScratchService(
				virtualServiceName, description, userVersion, null, 
				submittingOrg, virtualType);
		
		// A null or empty list leaves the virtual service with no resources. Each listed resource
		// is cloned, and the clone, not the original, is added.
		if(RegistryUtil.isNotEmpty(resourcesToBeCloned))
		{
			for(RegistryEntry resource : resourcesToBeCloned)
			{
				RegistryEntry clonedResource = resourceHandler_
					.cloneResource(resource);
				serviceHandler_.addResource(virtualService, clonedResource);
			}
		}
		
		// The WSDL is generated only after the clones are attached so that it describes them. The
		// virtual service is returned without being saved.
		wsdl20Generator_.generateAndStoreWSDL20ToWebDAV(virtualService);
		
		// addAssociation makes the virtual service the source of this association, whose target is
		// the native service.
		Association association = createNativeServiceAssociation(nativeService);
		virtualService.addAssociation(association);
		return virtualService;
	}

	private List<RegistryEntry> getResourcesToBeCloned(Service nativeService) throws JAXRException 
	{
		// Always returns a list, never null; for a REST service without a top-level resource the
		// list is empty.
		List<RegistryEntry> resourcesToBeCloned = new ArrayList<RegistryEntry>();
		
		if(XMLServiceUtil.isRESTService(nativeService)){
			RegistryEntry topLevelResource = ServiceHandler.getTopLevelResource(nativeService);
			if(topLevelResource != null)
				resourcesToBeCloned.add(topLevelResource);
		}else{
			resourcesToBeCloned.addAll(ServiceHandler.getResources(nativeService));
		}

		return resourcesToBeCloned;
	}
	
	public RegistryEntry modifyResource(Service service, String resourceId, 
			XMLResourceInfo resourceInfo) throws Exception 
	{
		// A service counts as deployed when the gateways relationship holds at least one object;
		// that flag decides whether the resource is edited in place or replaced.
		SyneNiaRelationShipAttribute gatewaysAttr =  getGatewaysRelationshipAttributeForService();
		Collection<RegistryObject> gateways = ((SyneNiaRegistryObject)service).getRelationShipValue(gatewaysAttr);	
		boolean serviceDeployed = RegistryUtil.isNotEmpty(gateways);				
		return modifyResource(service, resourceId, resourceInfo, serviceDeployed);
	}
	
	private SyneNiaRelationShipAttribute getGatewaysRelationshipAttributeForService() throws JAXRException{	
			
		// Returns the first relationship attribute of the Service type whose key equals the
		// gateways key, or null when the type has no attributes or none match.
		SyneNiaTypeDescription csTypeDesc = ((SyneNiaQueryManager)bqm_).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = csTypeDesc.getRelationShipAttributes();
		if( relationShipAttributes != null ){
			for( SyneNiaRelationShipAttribute csRelationShipAttribute : relationShipAttributes){
				if( GATEWAYS_ATTRIBUTE_KEY_FOR_SERVICE.equals(csRelationShipAttribute.getAttributeKey())){
					return csRelationShipAttribute;
				}							
			}
		}
		return null;
	}

	public RegistryEntry modifyResource(Service service, String resourceId, 
			XMLResourceInfo resourceInfo, boolean serviceDeployed) throws Exception 
	{
		if(logger_.isDebugEnabled())
			logger_.debug("modifyResource(Service, String, " +
					"XMLResourceInfo)");

		String resourceName = resourceInfo.getResourceName();
		
		// Passing the resource id lets a resource keep its own name while a rename onto another
		// resource's name is still refused.
		if(doesResourceWithNameExists(service, resourceName, resourceId))
			throw new Exception(new ErrorMessage("INMJU_RESOURCE_NAME_EXISTS", resourceName).getMessage(errorMessageLocale_));
		
		// Fetched before either branch; in the deployed branch this object is updated and returned
		// with its id unchanged.
		RegistryEntry resource = ServiceHandler.getResource(service, resourceId);
		
		if(serviceDeployed)
		{
			resourceHandler_.modifyResource(resourceInfo, resource);
			createOrEditResourceModifiedDate(service);
		}
		else
		{
			// not deployed: replace the resource with a newly created one
			resource = addResource(service, resourceInfo);
			// The delete runs after the add, so the replacement exists before the old resource is
			// removed. The returned resource then carries a new id, and callers holding the old id
			// must switch to it.
			deleteResource(service, resourceId);
		}
		
		return resource;
	}

	public void deleteResource(Service service, String resourceId) throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("deleteResource(Service, String)");
		
		try {
			SyneNiaObjectManager objectManager = getSession()
					.getSyneNiaObjectManager();
			
			AbstractXMLService restService = null;
			// The native object is fetched only when the service key has an id; otherwise nothing
			// is deleted and an error is logged.
			if (service.getKey().getId() != null) {
				restService = (AbstractXMLService) objectManager.getObject(service.getKey().getId());
			}
			if(restService!=null){
				// The native resource list is rebuilt without entries whose id equals resourceId,
				// then stored and saved. An unknown id leaves the list as it was but still
				// triggers the save.
				List<Resource> resCol = new ArrayList<Resource>();
				for(Resource res:restService.getResources()){
					if(!res.getId().equals(resourceId))
						resCol.add(res);
				}
				restService.setResources(resCol);
				restService.save();
				// After the native save, the modified-date slot is refreshed and saveService
				// stores the service and its related registry objects.
				createOrEditResourceModifiedDate(service);
				saveService(service);
			}else{
				logger_.error("Unable to find resource with id '" + resourceId + "' " +
					"in " + service);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a JAXRException from saveService, is wrapped in a new
			// JAXRException after its stack trace is printed.
			throw new JAXRException(e);
		}finally {
			closeSession();
		}
	}

	public Collection<Key> getOperationRemoveCollectorObjects(RegistryEntry resource) throws JAXRException
	{
		// Gathers, for the one resource, the keys the operation-remove collector reports: its
		// object keys first, then its association keys, in one list.
		Collection<Key> toDeleteKeys = new ArrayList<Key>();
		
		WebServiceOperationRemoveCollector collector = new WebServiceOperationRemoveCollector(bqm_, 
			RegistryUtil.getAsCollection(resource));
		toDeleteKeys.addAll(collector.getObjectList());
		toDeleteKeys.addAll(collector.getAssocList());
		return toDeleteKeys;
	}
	
	public void saveService(Service service) throws JAXRException
	{
		if(logger_.isDebugEnabled())
			logger_.debug("saveService(Service)");

		// A set keeps each object once, even when it is reached by more than one path, such as a
		// schema found both directly and as a referenced schema.
		HashSet<RegistryObject> saveObjects = new HashSet<RegistryObject>();

		saveObjects.add(service);
		saveObjects.add(ServiceHandler.getWSDL20ExternalLink(service));
		// With a native endpoint, its binding concept and interface object are saved; without one,
		// the interface object found through the service helper is saved if it exists.
		ServiceBinding endpoint = ServiceHandler.getNativeEndpoint(service);
		if(endpoint != null)
		{
			saveObjects.add(ServiceHandler.getBindingConcept(endpoint));
			saveObjects.add(ServiceHandler.getInterfaceObject(endpoint));
		}
		else
		{
			RegistryObject nativeInterfaceObject = serviceHandler_
				.getNativeInterfaceObject(service);
			if(nativeInterfaceObject != null)
				saveObjects.add(nativeInterfaceObject);
		}

		// Every resource is saved together with its schemas, each schema's external link, and the
		// schemas it references with their links. Only one level of referenced schemas is
		// followed.
		List<RegistryEntry> resources = ServiceHandler.getResources(service);
		
		for(RegistryEntry resource : resources)
		{
			saveObjects.add(resource);
			List<RegistryObject> schemas = ResourceHandler.getSchemas(resource);
			for(RegistryObject schema : schemas)
			{
				saveObjects.add(schema);
				saveObjects.add(ResourceHandler.getSchemaExternalLink(schema));
				List<RegistryObject> refSchemas = ResourceHandler
					.getReferencedSchemas(schema);
				for(RegistryObject refSchema : refSchemas)
				{
					saveObjects.add(refSchema);
					saveObjects.add(ResourceHandler
						.getSchemaExternalLink(refSchema));
				}
			}
		}
		
		// The native object is saved first inside the session; if that fails, the exception is
		// rethrown and the JAXR save below is never reached.
		try {
			SyneNiaObjectManager objectManager = getSession()
					.getSyneNiaObjectManager();
			SyneNiaObjectTypeManager objectType = getSession()
					.getSyneNiaObjectTypeManager();
			AbstractXMLService restService = null;
			if (service.getKey().getId() != null) {
				restService = (AbstractXMLService) objectManager
						.getObject(service.getKey().getId());
			} else {
				// no id yet: resolve the object through the service type
				SyneNiaObjectType RESTSerivceType = objectType
						.getType(XMLServiceUtil.getServiceType(service));
				restService = (AbstractXMLService) objectManager
						.getNativeRegObject(RESTSerivceType, service);
			}
			restService.save();
		} catch (Exception e) {
			e.printStackTrace();
			throw new JAXRException(
					"Exception while saving the service", e);
		}finally {
			closeSession();
		}
		
		// Runs after the session is closed and stores all collected objects through the life-cycle
		// manager in one call.
		lcm_.saveObjects(saveObjects);
	}
	
	private void createOrEditResourceModifiedDate(Service service) throws JAXRException
	{
		String slotName = "resourcesLastModifiedAt";
		// The value is the current time as Timestamp.toString text, in yyyy-mm-dd
		// hh:mm:ss.fffffffff form, held as the single value of a string slot.
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		ArrayList<String> values = new ArrayList<String>();
		values.add(ts.toString());
		
		// An existing slot has its values replaced, so it never holds more than this one value; a
		// missing slot is created and added. Either way only the in-memory service changes until
		// it is saved.
		Slot slot = service.getSlot(slotName);
		if(slot == null)
		{
			slot = lcm_.createSlot(slotName, values, "string");
			service.addSlot(slot);
		}
		else
		{
			slot.setValues(values);
		}
	}
	
	private Association createNativeServiceAssociation(Service nativeService) throws JAXRException
	{
		// The association type concept is fetched by a fixed key, and the association is created
		// with the native service as its target.
		Concept containsAssociationType = (Concept) bqm_.getRegistryObject
		("uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb");
		Association association = lcm_.createAssociation(nativeService, containsAssociationType);
		association.setName(lcm_.createInternationalString("Native Service"));
		((SyneNiaRegistryObject)association).setInternal(true);
		return association;
	}
	
	/**
	 * Example: with A under id1 and B under id2, renaming id1 to B returns true because id1 is
	 * still named A. Saving id2 as B again returns false because id2 already carries that name.
	 */
	private boolean doesResourceWithNameExists(Service service, String resourceName, String resourceId) throws JAXRException
	{
		// A service without resources, or a null entry in its list, never counts as a clash.
		List<RegistryEntry> resources = ServiceHandler.getResources(service);
		if(RegistryUtil.isNotEmpty(resources))
		{
			for(RegistryEntry resource : resources)
			{
				if(resource != null)
				{
					String name = XMLServiceUtil.getStringValue(resource
						.getName());
					if(resourceName.equals(name))
					{
						// Adding passes an empty id: any resource with the name is a clash.
						if(RegistryUtil.isEmpty(resourceId))
							return true;
						RegistryEntry tmpResource = ServiceHandler.getResource(service, resourceId);
						if(tmpResource != null )
						{
							if(!resourceName.equals(XMLServiceUtil.getStringValue(tmpResource.getName())))
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Parses options and checks that the mandatory ones are present. It then connects, resolves
	 * both organizations by exact name, builds the service, resource and schema info, runs
	 * doImport and saves the returned service.
	 */
	public static void main(String[] args) throws Exception
	{
		String xsdPath = null;
		String name = null;
		String endpointURI = null;
		Set<HttpMethods> supportedHTTPMethods = null;
		String dbUser = null;
		String dbPassword = null;
		// These defaults are used when the matching option is absent. The resource is always named
		// Invoke, with text/xml as its only content type and no query strings.
		String dbHost = "localhost";
		String dbPort = "53307";
		String description = "";
		String version = "1.0";
		String providingOrgName = "Default Organization";
		String submittingOrgName = "Default Organization";
		String xsdUser = null;
		String xsdPassword = null;
		boolean overwriteXSD = true;
		String defaultResourceName = "Invoke";
		Set<String> defaultQueryStrings = new HashSet<String>();
		Set<String> defaultContentTypes = new HashSet<String>();
		defaultContentTypes.add("text/xml");
		
		
		// Each option that takes a value calls nextOption with i and then increments it, so i
		// lands on the value and the loop step moves past it. Example: for -n foo -e bar, i=0
		// reads foo and becomes 1, the loop makes it 2, and -e is read next. Unknown options are
		// skipped silently.
		for(int i=0; i<args.length; i++)
		{
			if(args[i].equals("-s"))
			{
				xsdPath = nextOption(args, i++);
			}
			else if(args[i].equals("-n"))
			{
				name = nextOption(args, i++);
			}
			else if(args[i].equals("-e"))
			{
				endpointURI = nextOption(args, i++);
			}
			else if(args[i].equals("-m"))
			{
				String methodName = nextOption(args, i++);
				// A later -m replaces the whole set gathered by an earlier one.
				supportedHTTPMethods = new HashSet<HttpMethods>();
				supportedHTTPMethods.add(HttpMethods.valueOf(methodName));
				
				/* Collect the following values up to the next option. */
				boolean stop = false;
				while(!stop)
				{
					String method = null;
					// Arguments are taken as methods until one starts with a dash or the array
					// ends. Example: for -m GET PUT -dbuser u, GET and PUT are added and i stops
					// on PUT, so the loop step reaches -dbuser. Each name goes to
					// HttpMethods.valueOf exactly as typed.
					if(i+1 < args.length && !(method = args[i+1]).startsWith("-"))
					{
						supportedHTTPMethods.add(HttpMethods.valueOf(method));
						i++;
					}
					else
						stop = true;
				}
			}
			else if(args[i].equals("-dbuser"))
			{
				dbUser = nextOption(args, i++);
			}
			else if(args[i].equals("-dbpassword"))
			{
				dbPassword = nextOption(args, i++);
			}
			else if(args[i].equals("-dbhost"))
			{
				dbHost = nextOption(args, i++);
			}
			else if(args[i].equals("-dbport"))
			{
				dbPort = nextOption(args, i++);
			}
			else if(args[i].equals("-suser"))
			{
				xsdUser = nextOption(args, i++);
			}
			else if(args[i].equals("-spassword"))
			{
				xsdPassword = nextOption(args, i++);
			}
			else if(args[i].equals("-noover"))
			{
				overwriteXSD = false;
			}
			else if(args[i].equals("-desc"))
			{
				description = nextOption(args, i++);
			}
			else if(args[i].equals("-ver"))
			{
				version = nextOption(args, i++);
			}
			else if(args[i].equals("-porg"))
			{
				providingOrgName = nextOption(args, i++);
			}
			else if(args[i].equals("-sorg"))
			{
				submittingOrgName = nextOption(args, i++);
			}
		}
		
		// printUsage always throws, so a missing mandatory value ends main here with the usage
		// text in an IllegalArgumentException.
		if(RegistryUtil.isEmpty(xsdPath) || RegistryUtil.isEmpty(name) || RegistryUtil.isEmpty(endpointURI) ||
			RegistryUtil.isEmpty(supportedHTTPMethods) || RegistryUtil.isEmpty(dbUser) || RegistryUtil.isEmpty(dbPassword) )
		{
			printUsage("Error: Mandatory params missing");
		}
		
		Connection connection = null;
		BusinessLifeCycleManager lcm = null;
		try
		{
			// The registry query URL is built from the host and port over plain HTTP.
			String dbUrl = "http://" + dbHost + ":" + dbPort + "/SyneNia/SyneNia";
			connection = createConnection(dbUrl, dbUser, dbPassword);
			
			lcm = connection.getRegistryService().getBusinessLifeCycleManager();
			
			// Both organizations must exist; a name without an exact match stops the run with
			// XMLServiceException before anything is created.
			Organization providingOrg = findOrganization(connection, providingOrgName);
			if(providingOrg == null)
				throw new XMLServiceException("Unable to find Organization with name '" + 
					providingOrgName + "'");
			
			Organization submittingOrg = findOrganization(connection, submittingOrgName);
			if(submittingOrg == null)
				throw new XMLServiceException("Unable to find Organization with name '" + 
					submittingOrgName + "'");

			XMLServiceInfo serviceInfo = new XMLServiceInfo();
			serviceInfo.setName(name);
			serviceInfo.setDescription(description);
			serviceInfo.setSubmittingOrganization(submittingOrg);
			serviceInfo.setProvidingOrganization(providingOrg);
			serviceInfo.setVersion(version);
			// The single -e endpoint is wrapped in a collection, and the service type is fixed to
			// XML_SERVICE.
			serviceInfo.setEndpointURIs(RegistryUtil.getAsCollection(endpointURI));
			serviceInfo.setVirtualType(VirtualType.XML_SERVICE);

			XMLResourceInfo resourceInfo = new XMLResourceInfo();
			resourceInfo.setResourceName(defaultResourceName);
			resourceInfo.setHttpMethods(supportedHTTPMethods);
			resourceInfo.setContentTypes(defaultContentTypes);
			resourceInfo.setQueryStrings(defaultQueryStrings);
			// The -noover flag is applied to both the resource info and the schema info.
			resourceInfo.setOverwriteSchemas(overwriteXSD);
			
			XMLSchemaInfo schemaInfo = new XMLSchemaInfo();
			schemaInfo.setSchemaUrl(xsdPath);
			schemaInfo.setSchemaAccessUsername(xsdUser);
			schemaInfo.setSchemaAccessPassword(xsdPassword);
			schemaInfo.setSchemaOverwrite(overwriteXSD);
			
			List<XMLSchemaInfo> schemaInfos = new ArrayList<XMLSchemaInfo>();
			schemaInfos.add(schemaInfo);
			resourceInfo.setSchemaInfos(schemaInfos);

			serviceInfo.setResourceInfo(resourceInfo);
			
			// doImport closes its own session. The service it returns is saved here, and the
			// connection is closed in finally even on failure.
			XMLServiceManager xmlServiceManager = new XMLServiceManager(connection);
			Service service = xmlServiceManager.doImport(serviceInfo);
			
			//Save the service and related objects
			lcm.saveObjects(RegistryUtil.getAsCollection(service));
			System.out.println("XMLService created. Key=" +service.getKey().getId());
		}
		catch(Exception ex)
		{
			// The exception is printed and rethrown, so the process still ends with it.
			System.out.println("Error: Exception during XMLServiceManager: " + ex);
			throw ex;
		}
		finally
		{
			if(connection != null)
				connection.close();
		}
		System.out.println("Successful completion");
	}

	private static Connection createConnection(String dbUrl, String dbUser,
		String dbPassword) throws JAXRException
	{
		// JAXR's ConnectionFactory.newInstance reads this system property to choose the
		// implementation class, so it must be set before the call; it stays set for the whole JVM.
		System.setProperty("javax.xml.registry.ConnectionFactoryClass",
			"com.synenia.jaxr.ConnectionFactoryImpl");

		Properties jaxrProps = new Properties();
		jaxrProps.setProperty("javax.xml.registry.queryManagerURL", dbUrl);

		ConnectionFactory connectionFactory = ConnectionFactory.newInstance();
		connectionFactory.setProperties(jaxrProps);
		Connection connection = connectionFactory.createConnection();

		// The credentials are a set holding one user-name and password pair, given to the
		// connection before it is returned.
		HashSet<PasswordAuthentication> credentials = new HashSet<PasswordAuthentication>();
		credentials.add(new PasswordAuthentication(dbUser, dbPassword
			.toCharArray()));

		connection.setCredentials(credentials);
		return connection;
	}
	
	private static Organization findOrganization(Connection connection, 
		String organizationName) throws JAXRException
	{
		if(RegistryUtil.isEmpty(organizationName))
			return null;
		
		BusinessQueryManager bqm = connection.getRegistryService().
			getBusinessQueryManager();

		Organization organization = null;
		ArrayList<String> findQualifiers = new ArrayList<String>();
		// exactNameMatch asks for whole-name equality rather than a pattern. If several
		// organizations match, the first one in the response is used; null comes back when none
		// match or the name is empty.
		findQualifiers.add("exactNameMatch");
		ArrayList<String> namePatterns = new ArrayList<String>();
		namePatterns.add(organizationName);
		BulkResponse buldResponse = bqm.findOrganizations(findQualifiers, 
			namePatterns, null, null, null, null);
		Collection collection = buldResponse.getCollection();
		if(RegistryUtil.isNotEmpty(collection))
		{
			organization = (Organization)collection.iterator().next();
		}
		return organization;
	}
	
	private static void printUsage(String message)
	{
		String usage = "Usage: XMLServiceManager -s xsdFile -n name -e endpointURL -m httpMethods -dbuser user " +
				"-dbpassword pwd [options] \n" +
			" parameters:\n" +
			"  -s xsdFile                     URI (file: or http:) of the xsd (schema) from which the xmlservice needs to be created \n" +
			"  -n name                        The name that is to be assigned to the service \n" +
			"  -e endpointURL                 The URL where the service is deployed or the access point for the service \n" +
			"  -m httpMethods                 HTTP methods supported by the service. Valid values are: GET, POST, PUT, DELETE. " +
					"If multiple methods separate them using space (eg. -m GET PUT DELETE) \n" +
			"  -dbuser user                   User for SyneNia database authentication. The user should have permission " +
					"to create Assets in SyneNia \n" +
			"  -dbpassword pwd                Password for SyneNia database authentication \n" +
			" options:\n" +
			"  [ -dbhost hostname/ip ]        Hostname/IP of SyneNia database (default: localhost) \n" +
			"  [ -dbport port ]               Port of Synenia database (default: 53307) \n" +
			"  [ -suser xsdFileUser ]         User for xsd (schema) URI authentication (if any) \n" +
			"  [ -spassword xsdFilePassword ] Password for xsd (schema) URI authentication (if any) \n" +
			"  [ -noover ]                    Do not overwrite existing imported schema files in SyneNia \n" +
			"  [ -desc description ]          The description that is to be assigned to the service object (default: empty) \n" +
			"  [ -ver version ]               The user version that is to be assigned to the created objects \n" +
			"  [ -porg providingOrg ]         The providing organization name for the service (default: Default Organization) \n" +
			"  [ -sorg submittingOrg ]        The submitting organization name for the service (default: Default Organization) \n";

		// A non-empty message is placed above the usage text; the method never returns normally.
		if(!RegistryUtil.isEmpty(message))
		{
			usage = message + "\n" + usage;
		}
		throw new IllegalArgumentException(usage);
	}
	
	private static String nextOption(String[] args, int position)
	{
		// When the option is the last argument, printUsage throws, so args[position+1] is only
		// read when it exists.
		if(position+1 >= args.length)
		{
			printUsage("Error: Missing option value for " + args[position]);
		}
		
		return args[position+1];
	}
	
	public ServiceBinding createDeployedServiceBinding(Service service, String endpoint, String targetName) throws JAXRException
	{
		// The helper builds the binding with the current session, which is closed afterwards even
		// if creation fails.
		try {
			return serviceHandler_
					.createDeployedServiceBinding(service, endpoint, targetName, getSession());
		}finally {
			closeSession();
		}
	}
}
