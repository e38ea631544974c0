package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.ObjectSlot;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.webservice.WebServiceBindingProtocol;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.csom.AbstractXMLService;
import com.zallador.synenia.api.csom.SyneNiaObject;
import com.zallador.synenia.api.csom.SyneNiaObjectManager;
import com.zallador.synenia.api.csom.RESTMethod;
import com.zallador.synenia.api.csom.Resource;
import com.zallador.synenia.api.csom.type.SyneNiaObjectType;
import com.zallador.synenia.api.csom.type.SyneNiaObjectTypeManager;
import com.zallador.synenia.api.session.SyneNiaSession;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

/**
 * Handles the JAXR registry objects of an XML Service.
 *
 */

public class ServiceHandler {
	//   WSDL2.0 external link handling will follow theecommendations for WSDL1.1 as defined in UDDI TN 
	//   "Using WSDL in a UDDI Registry, Version 2.0.2".
	 
	//Statically include a logger.
	private static final Logger logger_ =
			Logger.getLogger(ServiceHandler.class);
	
	// scheme of "service namespace" classification
	private static final String SERVICE_NAMESPACE_CLASSIFICATION_NAME = "service namespace";
	// scheme of "service local name" classification
	private static final String SERVICE_LOCALNAME_CLASSIFICATION_NAME = "service local name";
	// scheme of "WSDL type" classification
	private static final String SERVICE_WSDLTYPE_CLASSIFICATION_NAME = "WSDL type";
	// key of "SERVICE_ORIGIN" classification scheme
	private static final String SERVICE_ORIGIN_CLASSIFICATION_NAME = "Origin";
	
	private static final String SERVICE_ORIGIN_CLASSIFICATION_VALUE = "SyneNia 8.0";

	// the default externalLink Name when not a WebDAV externalLink
	private static final String WSDL_EXTERNALLINK_NAME = "wsdl file: ";	
	// Description for WSDL ExternalLink object
	private static final String WSDL_EXTERNALLINK_DESCRIPTION =
			"W3C Web Service Description Language document";
	// per WSDL Handling TN, we want to clasify the wsdl externallink with wsdlInterface
	private static final String WSDL_EXTLINK_USETYPE_CLASSIFICATION_NAME = "wsdlInterface";
	private static final String INTERFACE_SPECIFICATIONLINK_DESCRIPTION =
			"The wsdl:interface that this wsdl:endpoint implements.";
	private static final String INTERFACE_DESCRIPTION = 
			"Interface object created according to WSDL handling defined in Technical Note " +
			"\"Using WSDL in a UDDI Registry, Version 2.0.2\"";
	private static final String INTERFACE_NAMESPACE_CLASSIFICATION_NAME = "interface namespace";
	private static final String INTERFACE_WSDLTYPE_CLASSIFICATION_NAME = "WSDL type";
	private static final String BINDING_DESCRIPTION = 
			"Concept object created according to WSDL handling defined in Technical Note \"Using WSDL " +
			"in a UDDI Registry, Version 2.0.2\"";
	private static final String BINDING_SPECIFICATIONLINK_DESCRIPTION =
			"The wsdl:binding that this wsdl:endpoint implements. The instanceParms specifies the port local name.";
	private static final String BINDING_SPECIFICAITONLINK_USAGEDESCRIPTION =
	        "The wsdl:binding that this wsdl:endpoint implements.";
	private static final String BINDING_NAMESPACE_CLASSIFICATION_NAME = "binding namespace";
	private static final String BINDING_PORTTYPEREFERENCE_CLASSIFICATION_NAME = "portType reference";
	// key of "HTTP protocol" scheme classification value
	private static final String BINDING_PROTOCOL_CLASSIFICATION_NAME = "HTTP protocol";
	private static final String BINDING_TRANSPORT_CLASSIFICATION_NAME = "HTTP transport";
	private static final String BINDING_WSDLTYPE_CLASSIFICATION_NAME = "WSDL type";

	// tModel key by HTTP name
	private static final String UDDI_STANDARD_HTTP_PROTOCOL_TMODEL_KEY = WebServiceBindingProtocol
            .getProtocol("HTTP");
	// tModelKey by "HTTP Transport name"
	private static final String UDDI_STANDARD_HTTP_TRANSPORT_TMODEL_KEY =
			"uddi:uddi.org:transport:http";

	/**
	 * The endpoint, interface and binding suffixes are appended to the service name; the
	 * collection variant of prepareIfScratchService puts a counter in between.
	 */
	public static final String ENDPOINT_NAME_SUFFIX = "_native_endpoint";
	public static final String INTERFACE_NAME_SUFFIX = "_interface";
	public static final String BINDING_NAME_SUFFIX = "_binding";
	
	/**
	 * Only the presence of this slot marks a resource as top-level; setTopLevelResource writes the
	 * value "true" with type "boolean".
	 */
	private static final String OPERATION_SLOT_NAME_IS_TOP_LEVEL_RESOURCE = "IsTopLevelResource";

	/**
	 * The namespace-qualified slot that holds a resource's path name.
	 */
	public static final String SLOT_NAME_Resource_Path = "{http://namespaces.SyneNia.com/Schema}path";
		
	// The JAXR connection
	private Connection connection_;

	// The BusinessLifeCycleManager for this object
	private BusinessLifeCycleManager lcm_;

	// The BusinessQueryManager for this object
	private BusinessQueryManager bqm_;
	
	
	//Constructor
	ServiceHandler(Connection connection) throws JAXRException {
		// The managers are resolved once; the handler stays bound to this connection for its
		// lifetime.
		RegistryService rs = connection.getRegistryService();
		connection_ = connection;
		lcm_ = rs.getBusinessLifeCycleManager();
		bqm_ = rs.getBusinessQueryManager();
	}
	
	// Returns the JAXR connection
	public SyneNiaConnection getConnection() {
		// The stored connection must be a SyneNia connection, or this cast throws a
		// ClassCastException.
		return (SyneNiaConnection) connection_;
	}
	
	/**
	 * Creates scratch service.
	 *
	 * @param name The name of the service
	 * @param description The description for service
	 * @param userVersion THe user specific version
	 * @param providingOrg The providing organization of service
	 * @param submittingOrg The submitting organzation of service
	 * @param virtualType The virtual type
	 * @return  service The scratch service
	 * @throws JAXRException
	 *
	 */	
	public Service createScratchService( String name, String description,
									    String userVersion, Organization providingOrg,
									    Organization submittingOrg,
									    VirtualType virtualType ) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "createScratchService()" );
		}
		
		Service service = null;
		SyneNiaSession syneNiaSession = null;
		
		try {
			SyneNiaObjectTypeManager objectTypeManager = null;
			SyneNiaObjectManager objectManager = null;
			
			syneNiaSession = XMLServiceUtil.getSyneNiaSession( getConnection() );
			
			objectManager = syneNiaSession.getSyneNiaObjectManager();
			objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
			
			// The service type name is the value of the concept that the virtual type points to.
			RegistryObject concept = bqm_.getRegistryObject( virtualType.getConceptId() );
			
			String serviceType = null;
			if( concept instanceof Concept ) {
				serviceType = ((Concept) concept ).getValue();
			}
			
			SyneNiaObjectType RESTSerivceType =
					objectTypeManager.getType( serviceType );
			
			SyneNiaObject serviceObject = objectManager.createObject( RESTSerivceType );
			
			AbstractXMLService restService = (AbstractXMLService) serviceObject;
			
			restService.setName( name );
			restService.setDescription( description );
			restService.setUserVersion( userVersion );
			
			// The submitting organization is looked up again by its key id in the object manager,
			// so it must already be stored.
			if( submittingOrg != null ) {
				com.zallador.synenia.api.csom.Organization org =
						(com.zallador.synenia.api.csom.Organization) objectManager.getObject( submittingOrg.getKey().getId() );
				
				restService.setOrganization( org );
			}
			
			// The JAXR view is taken while the session is still open; the finally block closes the
			// session before the method returns.
			service = (Service) restService.getRegistryObject();
			
		} catch( Exception e ) {
			throw new JAXRException( e );
		} finally {
			closeSyneNiaSession( syneNiaSession );
		}
		
		return service;
	}
	
	
	/**
	 * Gets the ServiceBinding object that contains the "native endpoint", i.e. the original
	 * endpoint that was added to the service.
	 * This is the first ServiceBinding of the service, or null if the service has none.
	 */
	
	public static ServiceBinding getNativeEndpoint(Service service) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getNativeEndpoint(Service)" );
		}	
		Collection<ServiceBinding> serviceBindings =  service.getServiceBindings();
		if( RegistryUtil.isNotEmpty( serviceBindings ) ) {
			Iterator iterator = serviceBindings.iterator();
			// Only the first binding in the collection's iteration order counts as the native
			// endpoint.
			if( iterator.hasNext() ) {
				ServiceBinding serviceBinding = (ServiceBinding) iterator.next();
				((SyneNiaRegistryObject)serviceBinding).isClassifiedWith( "uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f" );		
				return serviceBinding;
			}
		}
		return null;
		
	}
	
	/*
	* Gets the "Binding Concept" that is associated with the ServiceBinding.
	* The first matching binding concept is returned.
	* @param ServiceBinding The serviceBinding to get the binding concept from.
	*/
	
	public static Concept getBindingConcept(ServiceBinding serviceBinding)
														throws JAXRException {

		if (logger_.isDebugEnabled()) {
			logger_.debug( "getBindingConcept(ServiceBinding)" );
		}
		
		Concept bindingConcept = null;
		// A null binding yields null rather than an exception.
		if (serviceBinding != null) {
			Collection<SpecificationLink> specificationLinks =
													   		serviceBinding.getSpecificationLinks();
			if ( !RegistryUtil.isEmpty(specificationLinks) ) {
				Iterator iterator = specificationLinks.iterator();
				while (iterator.hasNext()) {
					SpecificationLink specificationLink =
									(SpecificationLink)iterator.next();
					RegistryObject specificationObject =
												specificationLink.getSpecificationObject();
					// Specification links without a specification object are skipped.
					if (specificationObject != null){
						if (specificationObject.getObjectType().getKey().getId()
																.equals("uddi:6a7adb08-8e3f-94f3-5053-3fc4ace48823")) {
							bindingConcept  = (Concept)specificationObject;
							break;
						}
					}
				}
			}
		}
		  return bindingConcept;
	}
	
	/*
	 * Gets the wsdl "Interface" that is associated with the ServiceBinding.
	* The first matching interface is returned.
	* @param ServiceBinding The serviceBinding to get the interface from
	*/
	
	public static RegistryObject getInterfaceObject(ServiceBinding serviceBinding)
																	throws JAXRException {
			
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getBindingConcept(ServiceBinding)" );
		}
		
		RegistryObject interfaceObject = null;
		Collection<SpecificationLink> specificationLinks =
										serviceBinding.getSpecificationLinks();
		if ( !RegistryUtil.isEmpty(specificationLinks) ) {
			Iterator iterator = specificationLinks.iterator();
			while (iterator.hasNext()) {
				SpecificationLink specificationLink = (SpecificationLink)iterator.next();
				RegistryObject specificationObject =
										specificationLink.getSpecificationObject();
				if (specificationObject != null){
					if (specificationObject.getObjectType().getKey().getId()
									.equals("uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917")) {
						interfaceObject  = specificationObject;
						break;
					}
				}
			}
		}
		return interfaceObject;
	}
	
	/**
	 * Gets the native "Interface" object for the service, i.e. the Interface object
	 * that has a hasParent association to the service.
	 * Returns null if no such object is found.
	 */
	
	public RegistryObject getNativeInterfaceObject(Service service)
																throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getBindingConcept(service)" );
		}
		
		// get to the interface object via its hasParent association to the service
		Concept hasParentConcept_ = (Concept)bqm_.getRegistryObject(
											"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816", "Concept");
		BulkResponse inter = ((SyneNiaQueryManager) bqm_).findObjectsByAssociation(
											JAXRBasics.getDefaultFindQualifier(),
											"{http://namespaces.SyneNia.com/Schema}Interface",
											service.getKey().getId(), RegistryUtil.getAsCollection(hasParentConcept_));
		Iterator itrInterObj = inter.getCollection().iterator();
		if(itrInterObj.hasNext()) {
			return (RegistryObject)itrInterObj.next();
		}
		return null;
	
	}
	/**
	* Sets the access URI of the native endpoint for the service. If the native
	* endpoint does not exist for this service, the native endpoint objects are created in
	* the service before the uri is set.
	*
	* @param endpointURI The new AccessURI of the service.
	* @throws JAXRException
	* @see #getNativeEndpoint
	*/

	public void setNativeEndpointURI(Service service, String endpointURI)
																throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "setEndpointURI(Service, endpointURI)" );
		}
		
		// A null URI is stored as an empty string, never as null.
		if (endpointURI == null) {
			logger_.warn("Input endpointURI=null. Settting endpointURI=\"\"");
			endpointURI = "";
		}	
		
		// The namespace is passed as an empty string; it only matters when the service has no
		// namespace classification yet.
		prepareIfScratchService(service, endpointURI, "");
		// now get the endPoint object
		ServiceBinding endpoint = getNativeEndpoint(service);
		// For a service that is neither an XML nor a REST service no endpoint is created, so this
		// can stay null and the URI is then not set.
		if (endpoint != null) {
			endpoint.setAccessURI(endpointURI);
		}
	}
	
	/**
	 * Gets the access URI for the native endpoint.
	 * If the service has no native endpoint, null is returned.
	 * @param service The service to get the native endpoint from.
	 * @see #setNativeEndpointURI
	 */
	
	public static String getNativeEndpointURI(Service service) throws JAXRException {
	
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getEndpointURI(Service)" );
		}	
		ServiceBinding endpoint = getNativeEndpoint(service);
		if (endpoint != null) {
			return endpoint.getAccessURI();
		}
		return null;
	}
	
	/**
	 * Gets the namespace for the service. The namespace is derived from the
	 * classification with scheme <code>uddi:uddi.org:xml:namespace</code>.  If the service has
	 * no such classification, an empty string "" will be returned.
	 * @see #getLocalname
     */
	
	
	public static String getNamespace(Service service)  throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getNamespace(Service)" );
		}
		
		Classification classification = XMLServiceUtil.findSchemeClassification(service,
																 "uddi:uddi.org:xml:namespace" );
		if (classification != null) {
			return classification.getValue();
		}
		// An empty string is returned both when the classification is missing and when its value
		// is empty; callers cannot tell these apart.
		return "";
	}

	/**
	* Sets the namespace of the service. The namespace is a
	* classification of <code>uddi:uddi.org:xml:namespace</code>.
	* This method also sets the namespace classifications for all the resources and
	* the specification objects of the native endpoint.
	* Note that it does not change any local names.
	* @param namespace the namespace for the service.
	* @see #getNamespace
	* @throws JAXRException
	*/
	
	public void setNamespace(Service service, String namespace) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "setNamespace(Service, namespace)" );
		}
		
		// A null namespace is stored as an empty string.
		if (namespace == null) {
			logger_.warn("Input namespace=null. Settting namespace=\"\"");
			namespace = "";
		}
		// set the service namespace
		XMLServiceUtil.editSchemeClassification(connection_, service,
								"uddi:uddi.org:xml:namespace", namespace);	
		
		// now do the same for the endpoint objects
		ServiceBinding endpoint = getNativeEndpoint(service);
		if (endpoint != null) {
			Collection<SpecificationLink> specificationLinks = endpoint.getSpecificationLinks();
			// This covers every specification object of that endpoint, both the interface object
			// and the binding concept.
			for(SpecificationLink specificationLink : specificationLinks) {
			   RegistryObject specificationObject = specificationLink.getSpecificationObject();
			   if(specificationObject != null) {
				   XMLServiceUtil.editSchemeClassification(connection_, specificationObject,
						   "uddi:uddi.org:xml:namespace", namespace);
			   }
			}	
		}
		
		// Set all the resources
		List<RegistryEntry> resources = getResources(service);
		if(RegistryUtil.isNotEmpty(resources)) {
			ResourceHandler resourceHandler = new ResourceHandler(connection_);
			for(RegistryEntry resource : resources) {
				resourceHandler.setNamespace(resource, namespace);
			}
		}
	}
	
	/**
	 * Gets the local name of the service. The local name is a
	 * classification of <code>uddi:uddi.org:xml:localname</code>.
	 * @throws JAXRException
	 * @see #setLocalname
	 */ 
	
	public static String getLocalname(Service service) throws JAXRException {

		if (logger_.isDebugEnabled()) {
			logger_.debug( "getLocalname(Service)" );
		}
		
		Classification classification = XMLServiceUtil.findSchemeClassification(service,
				"uddi:uddi.org:xml:localname" );
		if (classification != null) {
			return classification.getValue();
		}
		return "";
	}
	
	/**
	* Sets localname of the service.
	* @param localname the localname. Valid XML NCName
	* @see #getLocalname
	* @throws JAXRException
	*/
	
	public Service setLocalname(Service service, String localname) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "setLocalName(Service, localname)" );
		}
		
		// A null local name is stored as an empty string.
		if (localname == null) {
			logger_.warn("Input localname=null. Settting localname=\"\"");
			localname = "";
		}
		// set the service local name
		XMLServiceUtil.editSchemeClassification(connection_, service,
				"uddi:uddi.org:xml:localname", localname);
		return service;
		
	}
	
	/**
     * Sets slot (IsTopLevelResource) on the specified resource of the service.
     * Only one of the contained resources of a service can be set as top-level;
     * the slot is removed from the current top-level resource.
     *
     * @param service The REST service object
     * @param resourceId the id of the resource that needs to be made as top-level resource.
	 * @throws JAXRException
     * @see #getTopLevelResource
     * @see #isTypeSupportedForTopLevelResource
     */
    public void setTopLevelResource(Service service, String resourceId) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "setTopLevelResource(Service service, String resourceId)" );
		}
        // For services that are not REST services this returns without changes; the reason is only
        // logged as an error by isTypeSupportedForTopLevelResource.
        if (isTypeSupportedForTopLevelResource(service) == false) {
            return;
        }
        RegistryEntry resource = getResource(service, resourceId);
        if(resource == null) {
            logger_.error("Unable to find resource with id '" + resourceId + "' in " + service);
            return;
        }
        // There can be only one top-level resource
        RegistryEntry currentTopLevelResource = getTopLevelResource(service);
        if(currentTopLevelResource != null) {
                currentTopLevelResource.removeSlot(OPERATION_SLOT_NAME_IS_TOP_LEVEL_RESOURCE);
        }
        List<String> values = Arrays.asList(Boolean.TRUE.toString());
        Slot slot = lcm_.createSlot(OPERATION_SLOT_NAME_IS_TOP_LEVEL_RESOURCE, values, "boolean");
        resource.addSlot(slot);
    }

    /**
     * Gets the top-level resource of a service, i.e. the resource that carries
     * the IsTopLevelResource slot.
     *
     * @param service REST service instance.
     * @return The resource object which is tagged as top-level resource, or null
     * @see #setTopLevelResource
     * @see #isTypeSupportedForTopLevelResource
     */
    public static RegistryEntry getTopLevelResource(Service service) throws JAXRException {
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getTopLevelResource(Service service)" );
		}
        if (isTypeSupportedForTopLevelResource(service) == false) {
            return null;
        }
		List<RegistryEntry> resources = getResources(service);
		for(RegistryEntry resource : resources) {
			// Only the presence of the slot counts; its value is never read. The first resource
			// carrying it wins.
			Slot slot = resource.getSlot(OPERATION_SLOT_NAME_IS_TOP_LEVEL_RESOURCE);
			if(slot != null) {
				// Found the top-level resource.
				return resource;
			}
		}
        return null;
    }

    public static boolean isTypeSupportedForTopLevelResource(Service service) throws JAXRException {

		if (logger_.isDebugEnabled()) {
			logger_.debug( "isTypeSupportedForTopLevelResource(Service service)" );
		}
        if (XMLServiceUtil.isRESTService(service) == false) {
            logger_.error("Top-level resource is supported only for 'REST Service'. Input " + service + " is not a 'REST Service'.");
            return false;
        }
        return true;
    }

	/**
	 * Makes sure a scratch service has the objects it needs to be saved:
	 * for XML and REST services a native endpoint is created if missing, for other
	 * services a native interface object is created if missing. The namespace, local name
	 * and WSDL type classifications are added if missing.
	 * A null endpoint or namespace is replaced by an empty string.
	 */
	
	protected void prepareIfScratchService(Service service, String endpointURI,
												String namespace) throws JAXRException {

		// Null inputs become empty strings, so the classifications below never get a null value.
		if(endpointURI == null) {
			endpointURI = "";
		}	
		if(namespace == null) {
			namespace = "";
		}	
		// The WSDL 2.0 external link is fetched or created before the endpoint, because
		// createEndpoint attaches it to the new interface and binding objects.
		ExternalLink wsdl20ExternalLink = getCreateWSDL20ExternalLink(service);
		
		if (XMLServiceUtil.isXMLService(service) || XMLServiceUtil.isRESTService(service)) {
			if (getNativeEndpoint(service) == null) {
				String serviceName = XMLServiceUtil.getStringValue(service.getName());
				ServiceBinding endpoint = createEndpoint(serviceName, endpointURI, namespace,
														wsdl20ExternalLink,
														service.getSubmittingOrganization());
				service.addServiceBinding(endpoint);
			}
		} else {
			if(getNativeInterfaceObject(service) == null) {
				String serviceName = XMLServiceUtil.getStringValue(service.getName());
				String interfaceName = serviceName + INTERFACE_NAME_SUFFIX;
				//create the interface
				RegistryObject interfaceRO = createInterface(interfaceName, namespace);
				Concept hasParentConcept = (Concept)bqm_.getRegistryObject(
										"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
				Association interfaceAsso = lcm_.createAssociation(service, hasParentConcept);
				interfaceRO.addAssociation(interfaceAsso);
				// The interface is saved at once rather than left in memory, because
				// getNativeInterfaceObject finds it only through a registry query; an unsaved
				// interface would not be found on the next call.
				lcm_.saveObjects(Arrays.asList(interfaceRO));
			}
		}
		
		// Each classification is added only when missing; an existing namespace or local name is
		// never overwritten here.
		if (XMLServiceUtil.findSchemeClassification( service,
															"uddi:uddi.org:xml:namespace" )== null) {
			
			XMLServiceUtil.classifyUnderScheme( connection_,
												service, 
												"uddi:uddi.org:xml:namespace",
											   	SERVICE_NAMESPACE_CLASSIFICATION_NAME,
												namespace );
			
		}
		
		if (XMLServiceUtil.findSchemeClassification( service,
															"uddi:uddi.org:xml:localname" ) == null) {
			
			// The local name defaults to the service name, or an empty string when the service has
			// no name.
			String localname = XMLServiceUtil.getStringValue( service.getName() );
			if( RegistryUtil.isEmpty( localname ) ) {
				localname = "";
			}
			
			XMLServiceUtil.classifyUnderScheme( connection_,
												service,
												"uddi:uddi.org:xml:localname",
												SERVICE_LOCALNAME_CLASSIFICATION_NAME,
												localname );
			
		}
		
		if (XMLServiceUtil.findSchemeClassification( service,
															"uddi:89301cf0-1cbd-11db-bbd5-e1f5acd17fc6" )	== null) {
			XMLServiceUtil.classifyUnderScheme( connection_,
												service,
												"uddi:89301cf0-1cbd-11db-bbd5-e1f5acd17fc6",
												SERVICE_ORIGIN_CLASSIFICATION_NAME,
												SERVICE_ORIGIN_CLASSIFICATION_VALUE );
			
		}
		
		// The WSDL type concept classification is likewise added only once.
		if (XMLServiceUtil.findConceptClassification( service,
														"uddi:1b567dd5-4855-43f9-dd9b-59201357294f" ) == null) {
			
			XMLServiceUtil.classifyUnderConcept( connection_,
													service,
													"uddi:1b567dd5-4855-43f9-dd9b-59201357294f",
													SERVICE_WSDLTYPE_CLASSIFICATION_NAME );
			
		}
	}
	
	/**
	 * Creates a WSDL2.0 Top Level WebDAV URL external link object
	 * The properties for the WSDL2.0 External Link object are the same as for WSDL1.1:
	 */
	private ExternalLink createWSDL20ExternalLink(String wsdl20WebDAVUrl) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug("createWSDL20ExternalLink()");
		}
		ExternalLink externalLink = lcm_.createExternalLink(wsdl20WebDAVUrl,
												WSDL_EXTERNALLINK_DESCRIPTION);
		String extenalLinkName = WSDL_EXTERNALLINK_NAME +
								WebServiceFileUtils.getLocalFilename(wsdl20WebDAVUrl); 
		externalLink.setName(lcm_.createInternationalString(extenalLinkName));
		// The wsdlInterface value is used both as the classification name and as its value.
		XMLServiceUtil.classifyUnderScheme(connection_, externalLink,
				"uddi:857aea1e-680e-783d-84ac-d3355c4efe9d",
				WSDL_EXTLINK_USETYPE_CLASSIFICATION_NAME, WSDL_EXTLINK_USETYPE_CLASSIFICATION_NAME);

		XMLServiceUtil.classifyUnderConcept(connection_, externalLink,
				"uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2", null);

		return externalLink;
	}
	
	/**
	 * returns the "WSDL2.0" ExternalLink for the service, i.e. the first external link
	 * that carries both the wsdlInterface scheme classification and the external link
	 * type concept classification.
	 * 
	 * @return a single external link or null if none was found.
	 */
	
	public static ExternalLink getWSDL20ExternalLink(Service service)
															throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "findWSDL20ExternalLink(Service)" );
		}
		
		ExternalLink wsdl20ExternalLink = null;
		
		Collection<ExternalLink> externalLinks = service.getExternalLinks();
		// A service without external links, or with a null collection, yields null.
		if( RegistryUtil.isEmpty( externalLinks ) ) {
			return null;
		}
		
		for(ExternalLink externalLink : externalLinks ) {
			// Both classifications that createWSDL20ExternalLink adds must be present; a link with
			// only one of them is not matched.
			if(externalLink != null
			&& (XMLServiceUtil.findSchemeClassification(externalLink,
						"uddi:857aea1e-680e-783d-84ac-d3355c4efe9d") != null)
			&& (XMLServiceUtil.findConceptClassification(externalLink,
			               	"uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2") != null)) {
				wsdl20ExternalLink = externalLink;
				break;
			}
		}
		
		return wsdl20ExternalLink;
	}
	
	// Gets the WSDL2.0 external link of the service, creating and adding it if missing.
	// Returns null for services that do not need one.
	private ExternalLink getCreateWSDL20ExternalLink(Service service)
																	throws JAXRException {
		
		// Services classified with either taxon checked in isWSDLElink get no WSDL external link,
		// and null is returned for them.
		if(isWSDLElink(service)) {
			   ExternalLink wsdl20ExternalLink = getWSDL20ExternalLink(service);
			   if(wsdl20ExternalLink == null) {
				   	 // A new link starts with an empty URI and is added to the service at once, so
				   	 // the next call finds it through getWSDL20ExternalLink.
				   	 wsdl20ExternalLink = createWSDL20ExternalLink("");
					 service.addExternalLink(wsdl20ExternalLink);
			   }
			   return wsdl20ExternalLink;
		}
		return null;
	}
	
	/**
	 * Returns the "OASIS" ExternalLink object
	 */

	private ExternalLink getSystemOASISExternalLink() throws JAXRException,
																	InvalidRequestException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getSystemOASISExternalLink()" );
		}
		
		return (ExternalLink)bqm_.getRegistryObject(
				"uddi:7d7340ea-22e3-11df-ab4b-cd4f07edc740");
	}
	
	//creates an endpoint for use with XML Services
	private ServiceBinding createEndpoint(String serviceName, String endpointURI, String namespace,
										ExternalLink wsdl20ExternalLink,
										Organization submittingOrg) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "createEndpoint()" );
		}
		Collection<RegistryObject> objectsForChangeorg = new ArrayList<RegistryObject>();
		// All three names are derived from the service name. For "Orders" this gives
		// "Orders_native_endpoint", "Orders_interface" and "Orders_binding".
		String endpointName = serviceName + ENDPOINT_NAME_SUFFIX;
		String interfaceName = serviceName + INTERFACE_NAME_SUFFIX;
		String bindingName = serviceName + BINDING_NAME_SUFFIX;
		ServiceBinding serviceBinding = lcm_.createServiceBinding();

		serviceBinding.setName(lcm_.createInternationalString(endpointName));
		serviceBinding.setAccessURI(endpointURI);
		
		//Add SyneNia Service System classification scheme
		Concept systemDefined = (Concept)bqm_.getRegistryObject(
										"uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f");
		Classification systemDefinedCL = lcm_.createClassification(systemDefined);
		serviceBinding.addClassification(systemDefinedCL);
		
		// add interface Spec and related stuff first so we can get an ro for the binding
		SpecificationLink interfaceSL = createInterfaceSL(interfaceName, namespace);
		serviceBinding.addSpecificationLink(interfaceSL);
		// The interface object is collected for changeOrg before the binding is built, because
		// createBinding stores this object's key id as the portType reference.
		objectsForChangeorg.add(interfaceSL.getSpecificationObject());
		// add the binding spec next
		SpecificationLink bindingSL = createBinding(bindingName, namespace,
													interfaceSL.getSpecificationObject(), endpointName, null);
		serviceBinding.addSpecificationLink(bindingSL);
		objectsForChangeorg.add(bindingSL.getSpecificationObject());
		// The same two-element list, the WSDL 2.0 link followed by the registry's OASIS link, is
		// set on both the interface and the binding objects.
		if (wsdl20ExternalLink != null) {
			ArrayList<ExternalLink> externalLinks = new ArrayList<ExternalLink>();
			externalLinks.add(wsdl20ExternalLink);
			externalLinks.add(getSystemOASISExternalLink());
			interfaceSL.getSpecificationObject().setExternalLinks(externalLinks);
			bindingSL.getSpecificationObject().setExternalLinks(externalLinks);
			objectsForChangeorg.add(wsdl20ExternalLink);
		}
		// The submitting organization is set on the interface, the binding concept and the WSDL
		// link, but not on the ServiceBinding itself.
		changeOrg(submittingOrg, objectsForChangeorg);
		
		return serviceBinding;
	}
	
	private void changeOrg(Organization submittingOrg,
					Collection<RegistryObject> objectsForChangeorg) throws JAXRException {
		
		// Explicitly set the submitting organization on the newly created objects.
		if( submittingOrg != null ) {
			for (RegistryObject ro : objectsForChangeorg) {
				((SyneNiaRegistryObject)ro).setSubmittingOrganization(submittingOrg);
			}
		}
	}
	
	/** 
	 * Creates a ServiceBinding object for a deployed service endpoint.
	 * The ServiceBinding contains a SpecificationLink to an Interface object and
	 * a SpecificationLink to a "Binding Concept object".
	 * The properties for these objects are the same as for WSDL1.1 and are defined in 
	 * WSDL HandlingTN:"Using WSDL in a UDDI Registry, Version 2.0.2"
	 */
	
	public ServiceBinding createDeployedServiceBinding(Service service, String endpointURI,
															String targetName, SyneNiaSession syneNiaSession) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "createDeployedServiceBinding(): " +
																JAXRBasics.getJAXRObjectName( service ) + ", endpoint: " + endpointURI );
		}
		
		Collection<RegistryObject> objectsForChangeorg = new ArrayList<RegistryObject>();
		String serviceName = XMLServiceUtil.getStringValue(service.getName());
		// A deployed endpoint is named after the service and target. For "Orders" and target
		// "prod" this gives "Orders_prod".
		String endpointName = serviceName + "_" + targetName;
		String interfaceName = serviceName + INTERFACE_NAME_SUFFIX;
		String bindingName = serviceName + BINDING_NAME_SUFFIX;
		ServiceBinding serviceBinding = lcm_.createServiceBinding();
		serviceBinding.setName(lcm_.createInternationalString(endpointName));
		serviceBinding.setAccessURI(endpointURI);
		
		//Get and process common interface object first. If interface object does not exist - create!
		RegistryObject interfaceRO = getNativeInterfaceObject(service);
		if (interfaceRO == null)  {
			interfaceRO = createInterface(interfaceName, getNamespace(service));
		}
		
		//Create interface specification link and add it to serviceBinding
		SpecificationLink interfaceSL =
				createInterfaceSL(interfaceName, interfaceRO);

		serviceBinding.addSpecificationLink(interfaceSL);
		objectsForChangeorg.add(interfaceSL.getSpecificationObject());
		try {
			List<RegistryEntry> resources = getResources( service );
			List<Resource> clResources = new ArrayList<Resource>( resources.size() );
			SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
			Collection<RESTMethod> methods = new ArrayList<RESTMethod>();
			
			for( RegistryEntry resource : resources ) {
				Resource res = (Resource) objectManager.getObject(resource.getKey().getId() );
				clResources.add( (Resource) objectManager.getObject( resource.getKey().getId() ) );
				methods.addAll( res.getMethods() );
			}
			
			// The binding concept gets an empty namespace, and is associated with every method of
			// every resource of the service.
			SpecificationLink bindingSL = createBinding(bindingName, "",
					interfaceSL.getSpecificationObject(), endpointName, methods);
			serviceBinding.addSpecificationLink(bindingSL);
			objectsForChangeorg.add(bindingSL.getSpecificationObject());
			// This can create the WSDL 2.0 link and add it to the service as a side effect.
			ExternalLink wsdl20ExternalLink = getCreateWSDL20ExternalLink(service);
			if (wsdl20ExternalLink != null) {
				ArrayList<ExternalLink> externalLinks = new ArrayList<ExternalLink>();
				externalLinks.add(wsdl20ExternalLink);
				externalLinks.add(getSystemOASISExternalLink());
				interfaceSL.getSpecificationObject().setExternalLinks(externalLinks);
				bindingSL.getSpecificationObject().setExternalLinks(externalLinks);
				objectsForChangeorg.add(wsdl20ExternalLink);
			}
		} catch(CLLException clle) {
			throw new JAXRException( clle );
		}
		//Update the published object by the service's submitting org.
		changeOrg(service.getSubmittingOrganization(), objectsForChangeorg);
		return serviceBinding;
	}
	
	private SpecificationLink createInterfaceSL(String interfaceName, String namespace)
																throws JAXRException {

		if (logger_.isDebugEnabled()) {
			logger_.debug("createInterface()");
		}
		RegistryObject interfaceRO = createInterface( interfaceName, namespace );
		return createInterfaceSL(interfaceName, interfaceRO);
	}

	// create spec link to existing interface obj
	
	private SpecificationLink createInterfaceSL(String interfaceName, RegistryObject interfaceRO) throws JAXRException {
		
		SpecificationLink interfaceSL = lcm_.createSpecificationLink();
		interfaceSL.setName(lcm_.createInternationalString(interfaceName));
		interfaceSL.setDescription(lcm_.createInternationalString(
											INTERFACE_SPECIFICATIONLINK_DESCRIPTION));
		interfaceSL.setUsageDescription(lcm_.createInternationalString(
											INTERFACE_SPECIFICATIONLINK_DESCRIPTION));
		interfaceSL.setSpecificationObject(interfaceRO);
		
		return interfaceSL;
	}

	private RegistryObject createInterface(String interfaceName, String namespace) throws JAXRException {

		RegistryObject interfaceRO = (RegistryObject)
				lcm_.createObject("RegistryEntry");
		Concept interfaceObjectTypeConcept = (Concept)bqm_
				.getRegistryObject(
						"uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917");
		interfaceRO.addClassification(lcm_
				.createClassification(interfaceObjectTypeConcept));
		interfaceRO.setName(lcm_.createInternationalString(interfaceName));
		interfaceRO.setDescription(lcm_
				.createInternationalString(INTERFACE_DESCRIPTION));
		XMLServiceUtil.classifyUnderScheme(connection_, interfaceRO,
				"uddi:uddi.org:xml:namespace",
				INTERFACE_NAMESPACE_CLASSIFICATION_NAME, namespace);
		XMLServiceUtil
				.classifyUnderConcept(connection_, interfaceRO,
						"uddi:ab7df2f9-4fec-fea7-d0f9-7f86e6b69abc",
						INTERFACE_WSDLTYPE_CLASSIFICATION_NAME);
		
		return interfaceRO;
	}
	
	/**
	 * creates a binding object for the interface according to Spec. Link object described
	 * in WSDL TN. An additional association is created between this binding object
	 * and each of the given REST methods.
	 * @param bindingName The name of the binding
     * @param namespace The namespace of the service
     * @param interfaceObject The interface object for the binding
     * @param endpointName The endpoint name of the service binding
     * @param methods The methods associated with the binding
	 */
	
	private SpecificationLink createBinding(String bindingName, String namespace,
					RegistryObject interfaceObject, String endpointName, Collection<RESTMethod> methods) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug("createBindingConcept()");
		}
		// The concept has no parent, and the binding name is used as both its name and its value.
		Concept bindingConcept = lcm_.createConcept(null, bindingName, bindingName);
		bindingConcept.setDescription(
				lcm_.createInternationalString(BINDING_DESCRIPTION));
		XMLServiceUtil.classifyUnderScheme(connection_, bindingConcept,
				"uddi:uddi.org:xml:namespace", BINDING_NAMESPACE_CLASSIFICATION_NAME,
				namespace);
		// The portType reference value is the interface object's key id, so the interface must
		// already exist when the binding concept is built; createEndpoint and
		// createDeployedServiceBinding both create or look up the interface first.
		XMLServiceUtil.classifyUnderScheme(connection_, bindingConcept,
				"uddi:uddi.org:wsdl:porttypereference",
				BINDING_PORTTYPEREFERENCE_CLASSIFICATION_NAME, interfaceObject.getKey().getId());
		XMLServiceUtil.classifyUnderScheme(connection_, bindingConcept,
				"uddi:uddi.org:wsdl:categorization:protocol",
				BINDING_PROTOCOL_CLASSIFICATION_NAME, UDDI_STANDARD_HTTP_PROTOCOL_TMODEL_KEY);
		XMLServiceUtil.classifyUnderScheme(connection_, bindingConcept,
				"uddi:uddi.org:wsdl:categorization:transport",
				BINDING_TRANSPORT_CLASSIFICATION_NAME, UDDI_STANDARD_HTTP_TRANSPORT_TMODEL_KEY);
		XMLServiceUtil.classifyUnderConcept(connection_, bindingConcept,
				"uddi:e45f36de-0ead-0e47-e101-c4a4d4d6acaa",
				BINDING_WSDLTYPE_CLASSIFICATION_NAME);
		
		// associate the binding with the REST methods
		try {
			// Binding concepts always get this concept classification, with or without methods.
			XMLServiceUtil.classifyUnderConcept(connection_, bindingConcept, 
					"uddi:345ea136-becd-ccc3-7878-33c160e3bd67", null);
			// The native endpoint is built with null methods, so no method associations are made
			// then.
			if(methods != null) {
				for(RESTMethod restMethod : methods) {
					XMLServiceUtil.setAssociation(connection_, bindingConcept, 
							restMethod.getRegistryObject(), "uddi:9d603f99-257d-8909-86f2-bbe9f3396ea8");
				}
			}
		}catch( CLLException clle ) {
			throw new JAXRException( clle );
		}
		
		SpecificationLink bindingSL = lcm_.createSpecificationLink();
		bindingSL.setName(lcm_.createInternationalString(bindingName));
		bindingSL.setDescription(
				lcm_.createInternationalString(BINDING_SPECIFICATIONLINK_DESCRIPTION));
		bindingSL.setUsageDescription(
				lcm_.createInternationalString(BINDING_SPECIFICAITONLINK_USAGEDESCRIPTION));
		
		//use the portName field to store the endpoint's name
		bindingSL.setUsageParameters(RegistryUtil.getAsCollection(endpointName));
		bindingSL.setSpecificationObject(bindingConcept);
		
		return bindingSL;
	}
	
	/**
	* Gets the access URI for all endpoint ServiceBindings of a service.
	* If the service has no ServiceBindings, an empty collection will be returned.
	* @param service The service to get the endpoints from
	* @return Collection of strings that contain the endpointURIs of the endpoints
	*         
	* @see #setEndpointURIs
	* @see #getNativeEndpoint
	*/

	public static Collection<String> getEndpointURIs(Service service) throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getEndpointURI(Service)" );
		}
		Collection<String> endpoints = new ArrayList<String>();
		// URIs come out in the same order as getEndpointBindings returns the bindings, one per
		// binding.
		Collection<ServiceBinding> endpointBindings = getEndpointBindings(service);
		Iterator<ServiceBinding> itr = endpointBindings.iterator();
		while(itr.hasNext()) {
			ServiceBinding sb = itr.next();
			endpoints.add(sb.getAccessURI());
		}
		return endpoints;
	}
	
	/**
	* Gets the ServiceBinding objects of the service that are used as endpoints.
	* @param service The service to get the endpoints from
	* @return Collection of the ServiceBinding objects of the service
	* @see #setEndpointURIs
	* @see #getNativeEndpoint
	*/

	public static Collection<ServiceBinding> getEndpointBindings(Service service)
																throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "getEndpointBindings(Service)" );
		}
		// A new list is returned, so adding to or removing from it does not change the service's
		// bindings.
		Collection<ServiceBinding> results = new ArrayList<ServiceBinding>();
		Collection<ServiceBinding> serviceBindings =  service.getServiceBindings();
		if( RegistryUtil.isNotEmpty( serviceBindings ) ) {
			// Every binding of the service is returned.
			for( ServiceBinding serviceBinding : serviceBindings )  {
				((SyneNiaRegistryObject)serviceBinding).isClassifiedWith(
					"uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f");
				results.add(serviceBinding);
			}
		}
		return results;
	}
	
	/**
	* Changes the accessURI of the endpoint ServiceBinding objects defined for the service,
	* in the order of the given URIs.
	* @param endpointURIs The new AccessURIs for the service. 
	* @throws JAXRException
	* @see #getEndpointURIs
	*/
	
	public void setEndpointURIs(Service service, Collection<String> endpointURIs)
														throws JAXRException {
		
		if (logger_.isDebugEnabled()) {
			logger_.debug( "setEndpointURIs(Service, endpointURIs)" );
		}
		
		// A null or empty collection becomes an empty list; prepareIfScratchService then turns it
		// into one empty URI, but only if the service has no bindings yet.
		if (RegistryUtil.isEmpty(endpointURIs)) {
			logger_.warn("Input endpointURIs is empty. Settting endpointURI=\"\"");
			endpointURIs = new ArrayList<String>();
		}
		
		// if the service does not have endpoints defined, just go create them  
		prepareIfScratchService(service, endpointURIs, "");
		Collection<ServiceBinding> endpointBindings =  getEndpointBindings(service);
		Iterator<ServiceBinding> itr = endpointBindings.iterator();
		Iterator<String> endpointsItr = endpointURIs.iterator();
		// URIs are paired with bindings in iteration order. Extra URIs are ignored, and bindings
		// left over keep their current access URI.
		while(itr.hasNext()) {
			ServiceBinding sb = itr.next();
			if(endpointsItr.hasNext()) {
				sb.setAccessURI(endpointsItr.next());
			}
		}
	}
	
	/** 
	* Creates one endpoint per given URI when a service does not have endpoints, and adds
	* the namespace, local name and WSDL type classifications if missing.
	* @param service The scratch service.
	*/
	protected void prepareIfScratchService(Service service, Collection<String> endpointURIs,
												String namespace) throws JAXRException {

		// A null or empty URI collection becomes a single empty URI, so a service without bindings
		// always ends up with exactly one endpoint.
		if(RegistryUtil.isEmpty(endpointURIs)) {
			endpointURIs = new ArrayList<String>();
			endpointURIs.add("");
		}	
		if(namespace == null) {
			namespace = "";
		}	
		ExternalLink wsdl20ExternalLink = getCreateWSDL20ExternalLink(service);
		Collection<ServiceBinding> endpointBindings = getEndpointBindings(service);
		// Endpoints are created only when the service has no bindings at all; a service with one
		// or more bindings keeps them, and the given URIs are not applied here.
		if (RegistryUtil.isEmpty(endpointBindings)) {
			String serviceName = XMLServiceUtil.getStringValue(service.getName());
			int count = 0;
			// Each URI gets its own endpoint, and the counter starts at 1 and is appended to the
			// service name before the suffixes. For a service "Orders" and two URIs this gives
			// "Orders1_native_endpoint" with "Orders1_interface" and "Orders1_binding", then
			// "Orders2_native_endpoint" with "Orders2_interface" and "Orders2_binding".
			for(Iterator<String> sbItr = endpointURIs.iterator(); sbItr.hasNext();) {
				++count;
				String endpointURI = sbItr.next();
				ServiceBinding endpoint = createEndpoint(serviceName + count, endpointURI,
														namespace, wsdl20ExternalLink,
														service.getSubmittingOrganization());
				service.addServiceBinding(endpoint);
			}
		}

		if (XMLServiceUtil.findSchemeClassification( service,
												"uddi:uddi.org:xml:namespace" ) == null) {
			XMLServiceUtil.classifyUnderScheme( connection_,
												service, 
												"uddi:uddi.org:xml:namespace",
												SERVICE_NAMESPACE_CLASSIFICATION_NAME,
												namespace );
		}
		if (XMLServiceUtil.findSchemeClassification( service,
												"uddi:uddi.org:xml:localname" ) == null) {
			String localname = XMLServiceUtil.getStringValue( service.getName() );
			if( RegistryUtil.isEmpty( localname ) ) {
				localname = "";
			}
			XMLServiceUtil.classifyUnderScheme( connection_,
												service,
												"uddi:uddi.org:xml:localname",
												SERVICE_LOCALNAME_CLASSIFICATION_NAME,
												localname );
		}
		if (XMLServiceUtil.findSchemeClassification( service,
												"uddi:89301cf0-1cbd-11db-bbd5-e1f5acd17fc6" ) == null) {
			
			XMLServiceUtil.classifyUnderScheme( connection_,
												service,
												"uddi:89301cf0-1cbd-11db-bbd5-e1f5acd17fc6",
												SERVICE_ORIGIN_CLASSIFICATION_NAME,
												SERVICE_ORIGIN_CLASSIFICATION_VALUE );
		}
		if (XMLServiceUtil.findConceptClassification( service,
													"uddi:1b567dd5-4855-43f9-dd9b-59201357294f" ) == null) {
			
			XMLServiceUtil.classifyUnderConcept( connection_,
												 service,
												 "uddi:1b567dd5-4855-43f9-dd9b-59201357294f",
												 SERVICE_WSDLTYPE_CLASSIFICATION_NAME );
		}
	}
		
	/**
	 * Updates the endpoint URIs of the service through its SyneNia service object.
	 * @param service the REST Service object
	 * @param endpointURIs collection of endpoint URIs to be set
	 * @throws JAXRException in case of failure
	 * @see #getEndpointURIs
	 */
    public void updateEndpointURIs(Service service, final Collection<String> endpointURIs) throws JAXRException {

    	// The URIs parameter is final so the anonymous command can use it; the command runs on
    	// this handler's connection.
    	AbstractCLLUsageCommand cmd = new AbstractCLLUsageCommand() {
			@Override
			void process(Service service, SyneNiaObjectManager objectManager,
					SyneNiaObjectTypeManager objectTypeManager)
					throws Exception {
				
				AbstractXMLService restService = getCLLRestService(service, objectTypeManager, objectManager);
				restService.setEndPointURIs(endpointURIs);
			}
		};
		cmd.execute(service, connection_);		
	}
    
    public void addResource(Service service, RegistryEntry resource) throws JAXRException{

    	if( logger_.isDebugEnabled() ) {
    		logger_.debug( "addResource(Service, RegistryEntry)" );
    	}
    	
    	// Entries that are not resources are ignored without an error.
    	if (ResourceHandler.isResource(resource) == false ) {
    		return;
    	}
    	
		// Endpoints must exist before the process step, because the associations below are made
		// only with the interface and binding objects of existing endpoints. For a REST service
		// the current URIs are passed on, so existing bindings are kept, and a service without
		// bindings gets one endpoint with an empty URI.
		if( XMLServiceUtil.isRESTService( service ) ) {
			// make sure the REST service has at least one endpoint
			prepareIfScratchService( service, ServiceHandler.getEndpointURIs( service ), "" );
		} else {
			// For a non-REST service this string variant creates a native endpoint for XML
			// services, or a saved native interface object for other services.
			prepareIfScratchService( service, "", "" );
		}
		
		AbstractCLLUsageCommand cmd = new AbstractCLLUsageCommand() {
			@Override
			void process(Service service, SyneNiaObjectManager objectManager,
					SyneNiaObjectTypeManager objectTypeManager)
					throws Exception {
				
				AbstractXMLService restService = getCLLRestService(service, objectTypeManager, objectManager);
				Resource res = null;
				// A resource with a key id is loaded as a stored object; one without a key id is
				// wrapped as a new RESTResource object around the given JAXR entry.
				if (resource.getKey().getId() != null) {
					res = (Resource) objectManager.getObject(resource.getKey().getId());
				} else {
					SyneNiaObjectType resourceType = objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
					res = (Resource) objectManager.getNativeRegObject(resourceType, resource);
				}
				Collection<RESTMethod> methods = res.getMethods();
				List<Resource> resources = restService.getResources();
				if (resources != null)
					resources.add(res);

				/* 
				 * associate the resource methods with the interface and binding objects
				 * of the service endpoints
				 */
				Collection<ServiceBinding> endpoints =  getEndpointBindings(service);
				for(ServiceBinding endpoint : endpoints) {
					Collection<SpecificationLink> specificationLinks = endpoint.getSpecificationLinks();
					for(SpecificationLink specificationLink : specificationLinks) {
						RegistryObject specificationObject = specificationLink.getSpecificationObject();
						if(specificationObject != null) {
							// Methods are associated with the interface object through the
							// hasParent key, with the method as source, and with the binding
							// concept through the key used in createBinding, with the binding as
							// source.
							for (RESTMethod restMethod : methods) {
								if (specificationObject.getObjectType().getKey().getId().equals("uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917")) {
									RegistryObject interfaceObject = specificationObject;
									XMLServiceUtil.setAssociation(connection_, restMethod.getRegistryObject(), interfaceObject,
											"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
								} else if (specificationObject.getObjectType().getKey().getId().equals("uddi:6a7adb08-8e3f-94f3-5053-3fc4ace48823")) {
									Concept bindingConcept = (Concept) specificationObject;
									XMLServiceUtil.setAssociation(connection_, bindingConcept, restMethod.getRegistryObject(),
											"uddi:9d603f99-257d-8909-86f2-bbe9f3396ea8");
								}
							}
						}
					}	
				}

				// The native interface found through the service's hasParent association also gets
				// every method. For a non-REST service this is the interface that
				// prepareIfScratchService saved.
				RegistryObject nativeInterfaceObject = getNativeInterfaceObject(service);
				if (nativeInterfaceObject != null) {
					for (RESTMethod restMethod : methods) {
						XMLServiceUtil.setAssociation(connection_, restMethod.getRegistryObject(), nativeInterfaceObject,
								"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
					}
				}
				// link the resource to the service and set the methods again
				res.setService(restService);
				res.setMethods(res.getMethods());
				restService.setResources(resources);
				// Nothing made in the process step is stored until this save; any exception from
				// it is wrapped into a JAXRException by execute.
				restService.save();
			}
		};

		cmd.execute(service, connection_);
    }

    /**
     * Unlike the two-argument variant, this one neither prepares endpoints nor links the methods
     * to the native interface object, so endpoints must already exist for the binding associations
     * to be made.
     */
    public void addResource(Service service, RegistryEntry resource, Collection<String> endpointURIs)
    		throws JAXRException {

    	if( logger_.isDebugEnabled() ) {
    		logger_.debug( "addResource(Service, RegistryEntry)" );
    	}

		SyneNiaSession syneNiaSession = null;
		try {
			// The session is opened directly rather than through AbstractCLLUsageCommand, and it
			// is always closed in the finally block; every failure surfaces as a JAXRException.
			syneNiaSession = XMLServiceUtil.getSyneNiaSession( (SyneNiaConnection) connection_ );
			SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
			SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();

			AbstractXMLService restService = getCLLRestService(service, objectTypeManager, objectManager);
			Resource res = null;
			if (resource.getKey().getId() != null) {
				res = (Resource) objectManager.getObject(resource.getKey().getId());
			} else {
				SyneNiaObjectType resourceType = objectTypeManager.getType("{http://namespaces.SyneNia.com/Schema}RESTResource");
				res = (Resource) objectManager.getNativeRegObject(resourceType, resource);
			}
			Collection<RESTMethod> methods = res.getMethods();
			List<Resource> resources = restService.getResources();
			if (resources != null)
				resources.add(res);

			// associate the resource methods with the interface and binding objects of the endpoints
			Collection<ServiceBinding> endpoints =  getEndpointBindings(service);
			Iterator<ServiceBinding> itr = endpoints.iterator();
			while(itr.hasNext()) {
				ServiceBinding endpoint = itr.next();
				Collection<SpecificationLink> specificationLinks = endpoint.getSpecificationLinks();
				for(SpecificationLink specificationLink : specificationLinks) {
					RegistryObject specificationObject = specificationLink.getSpecificationObject();
					if(specificationObject != null) {
						for (RESTMethod restMethod : methods) {
							if (specificationObject.getObjectType().getKey().getId().equals("uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917")) {
								RegistryObject interfaceObject = specificationObject;
								XMLServiceUtil.setAssociation(connection_, restMethod.getRegistryObject(), interfaceObject,
										"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
							} else if (specificationObject.getObjectType().getKey().getId().equals("uddi:6a7adb08-8e3f-94f3-5053-3fc4ace48823")) {
								Concept bindingConcept = (Concept) specificationObject;
								XMLServiceUtil.setAssociation(connection_, bindingConcept, restMethod.getRegistryObject(),
										"uddi:9d603f99-257d-8909-86f2-bbe9f3396ea8");
							}
						}
					}
				}
			}

			res.setService(restService);
			res.setMethods(res.getMethods());
			restService.setResources(resources);
			restService.save();
		} catch( Exception e ) {
			throw new JAXRException( e );
		} finally {
			closeSyneNiaSession( syneNiaSession );
		}
    }
    
    public static List<RegistryEntry> getResources(Service service) throws JAXRException
    {
    	if( logger_.isDebugEnabled() ) {
    		logger_.debug( "getResources: " + JAXRBasics.getObjectInfo( service ) );
    	}
        
        // The list is final so the anonymous command can fill it; the command cannot return a
        // value itself.
        final List<RegistryEntry> resources = new ArrayList<RegistryEntry>();    

    	AbstractCLLUsageCommand cmd = new AbstractCLLUsageCommand() {
			@Override
			void process(Service service, SyneNiaObjectManager objectManager,
					SyneNiaObjectTypeManager objectTypeManager)
					throws Exception {
				AbstractXMLService restService = null;
				// Only XML REST and virtual XML REST services are read; for any other service the
				// result is an empty list rather than an error.
				if(XMLServiceUtil.isXmlRestService(service) || XMLServiceUtil.isVirtualXmlRestService(service) ) 
					restService = getCLLRestService(service, objectTypeManager, objectManager);
				
				if (restService != null) {
				List<Resource> resourceCol	= restService.getResources();
					for(Resource resource: resourceCol) {
						resources.add((RegistryEntry) resource.getRegistryObject());
					}
				}
				
				
			}
		};
		// With no connection given, execute uses the connection of the service's own registry
		// service, so this static method needs no handler instance.
		cmd.execute(service);

   		if( logger_.isDebugEnabled() ) {
    		logger_.debug( "getResources: result: " + resources );
    	}
        
        return resources;
    }

    // get the resource
    public static RegistryEntry getResource(Service service, final String resourceId)
			throws JAXRException{
		if (logger_.isDebugEnabled()) {
			logger_.debug("getResource(Service, String)");
		}

		// A named local class is used instead of an anonymous one so the result can be read back
		// through getResource after execute returns.
		class ResourceCommand extends AbstractCLLUsageCommand {
			private RegistryEntry resourceObject;

			public RegistryEntry getResource() {
				return resourceObject;
			}

			@Override
			void process(Service service, SyneNiaObjectManager objectManager,
					SyneNiaObjectTypeManager objectTypeManager)
					throws Exception {
				AbstractXMLService restService = getCLLRestService(service,
						objectTypeManager, objectManager);
				Resource resource = restService.getResource(resourceId);
				resourceObject = (RegistryEntry) resource.getRegistryObject();
			}
		}
		ResourceCommand cmd = new ResourceCommand();
		cmd.execute(service);
		return cmd.getResource();
	}
	
	/**
	* Gets all of the methods of all the resources of the service
	*/
	
	public static List<RegistryEntry> getAllMethods(Service service) throws JAXRException {
		if (logger_.isDebugEnabled()) {
			logger_.debug("getAllMethods: " + JAXRBasics.getObjectInfo( service ) );
		}

		final List<RegistryEntry> restMethods = new ArrayList<RegistryEntry>();

		AbstractCLLUsageCommand cmd = new AbstractCLLUsageCommand() {
			@Override
			void process(Service service, SyneNiaObjectManager objectManager,
					SyneNiaObjectTypeManager objectTypeManager)
					throws Exception {

				AbstractXMLService restService = getCLLRestService(service,
						objectTypeManager, objectManager);
				List<Resource> resources = restService.getResources();
				for (Resource resource : resources) {
					Collection<RESTMethod> methods = resource.getMethods();
					for (RESTMethod method : methods) {
						restMethods.add((RegistryEntry) method.getRegistryObject());
					}
				}
			}
		};
		cmd.execute(service);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getAllMethods: result: " + restMethods);
		}
		return restMethods;
	}

	/**
	 * Returns the list of resource path names of the OData entity container entries of the given service.
	 * @param service
	 * @return a String list containing the resource path names; empty if there are none
	 * @throws JAXRException
	 */
	public static List<String> getTopLevelODataResourcePaths(Service service) throws JAXRException
	{
		if (logger_.isDebugEnabled()) {
			logger_.debug("getTopLevelODataResourcePaths: " + service );
		}
		
        final List<String> resourcePaths = new ArrayList<String>();

        List<RegistryEntry> resources = ServiceHandler.getResources(service);
        
        for(RegistryEntry resource: resources) {
        	if(ODataServiceUtil.isODataEntityContainerEntry(resource)) {
				String path = ObjectSlot.getSlotValue(resource, SLOT_NAME_Resource_Path);
				// An empty or missing path slot falls back to the resource's object name.
				if( path == null || path.isEmpty()) {
					// non-namespace-qualified path.
					path = JAXRBasics.getJAXRObjectName(resource);
				}
        		
        		resourcePaths.add(path);
        	}
        }

   		if( logger_.isDebugEnabled() ) {
			logger_.debug("getTopLevelODataResources: result: " + resourcePaths );
    	}
        
        return resourcePaths;
	}
	
	/**
	 * Same rule as in getTopLevelODataResourcePaths: the path slot wins, and the object name is
	 * used when it is empty or missing.
	 */
	public static String getResourcePathname(RegistryEntry resource) throws JAXRException {
		String path = ObjectSlot.getSlotValue(resource, SLOT_NAME_Resource_Path);
		if( path == null || path.isEmpty()) {
			// non-namespace-qualified path.
			path = JAXRBasics.getJAXRObjectName(resource);
		}
		return path;
	}

	/**
	 * Failures on close are printed and swallowed, so a close in a finally block never replaces
	 * the exception that left the try block.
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
	
	// Returns whether the service needs a WSDL external link; services classified
	// with either of the two taxons below do not.
	private boolean isWSDLElink(Service service) throws JAXRException {
		// The service must be a SyneNia registry object, or the cast fails with a
		// ClassCastException.
		SyneNiaRegistryObject csro = (SyneNiaRegistryObject) service;
		if( csro.isClassifiedWith("uddi:996f3d47-f328-11e4-80ed-a99250974dda") 
				|| csro.isClassifiedWith("uddi:b4924319-5866-11e5-97c6-9af033c02a50") ) {
			return false;
		}
		
		return true;
		
	}
	
	 static AbstractXMLService getCLLRestService(Service service, SyneNiaObjectTypeManager objectTypeManager, 
			SyneNiaObjectManager objectManager) throws JAXRException, CLLException {
		AbstractXMLService restService = null;
		// A service with a key id is loaded as a stored object; a service without one is wrapped
		// as a new object whose type comes from the service's own type.
		if (service.getKey().getId() != null) {
			restService = (AbstractXMLService) objectManager.getObject(service.getKey().getId());
		} else {
			SyneNiaObjectType serivceType = objectTypeManager.getType(XMLServiceUtil.getServiceType(service));
			restService = (AbstractXMLService) objectManager.getNativeRegObject(serivceType, service);
		}
		return restService;
	}
    
	abstract static class AbstractCLLUsageCommand {
		/**
		 * Process the CLL for a given service
		 * 
		 * @param service JAXR service object
		 * @param objectManager SyneNia object manager
		 * @param objectTypeManager SyneNia object type manager
	     * @throws Exception in case of error in processing.
		 */
		abstract void process(Service service, SyneNiaObjectManager objectManager,
				SyneNiaObjectTypeManager objectTypeManager) throws Exception;

		/**
	     * Invoke the {@link #process} method after setting up SyneNia session.
	     *
		 * @param service service
		 * @param connection JAXR connection; if null, the connection of the service's registry service is used
	     * @throws JAXRException in case of execution failure.
		 */		 
		protected void execute(Service service, Connection connection) throws JAXRException {
			SyneNiaSession syneNiaSession = null;
			try {
				// A null connection is replaced by the one behind the service's registry service;
				// this needs the service to be a SyneNia registry object.
				if (connection == null) {
					RegistryService regService = ((SyneNiaRegistryObject) service).getRegistryService();
					connection = ((SyneNiaRegistryService) regService).getConnection();
				}
				syneNiaSession = XMLServiceUtil.getSyneNiaSession((SyneNiaConnection) connection);
				SyneNiaObjectManager objectManager = syneNiaSession.getSyneNiaObjectManager();
				SyneNiaObjectTypeManager objectTypeManager = syneNiaSession.getSyneNiaObjectTypeManager();
				process(service, objectManager, objectTypeManager);
			}	catch(Exception e){
					e.printStackTrace();
					throw new JAXRException(e);
			}finally {
				closeSyneNiaSession(syneNiaSession);
			}
		}

		/**
		 * Invoke the {@link #process} method after setting up SyneNia session. This is a
		 * convenience method calling execute(service, null)
		 *
		 * @param service 
	     * @throws JAXRException in case of execution failure.
		 */
		protected void execute(Service service) throws JAXRException {
			execute(service, null);
		}
	}
}
