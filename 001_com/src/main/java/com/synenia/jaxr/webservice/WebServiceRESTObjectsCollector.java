/*
 * Gathers every registry object that describes one REST service by walking relationship attributes
 * outward from the service, and returns them as one flat collection. getObjects drives the walk,
 * and each level feeds the next: the service gives resources, resources give methods, methods give
 * request and response payloads, and payloads give media types, which in turn give schemas,
 * examples and encodings. Then come objects linked straight from the service, such as servers,
 * schemas, examples, requests, responses, links, callbacks and composite objects. Every hop looks
 * up a relationship attribute by its key on a registry type description and reads that attribute's
 * values from each source object. All results are appended to one instance-level list that is
 * never cleared.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.xmlservice.XMLServiceFinder;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * . This collector collects,
 * <li>1. Service Level Parameters <Br>
 * <li>2. REST Resources defined as references to the service <Br>
 * <li>3. for each sub-resource Resource level parameters, Method information,
 * Payload defined at the request and response level.. <Br>
 * <li>4. REST components and composite objects of the service <Br>
 */
public class WebServiceRESTObjectsCollector {

	private static final Logger logger = Logger.getLogger(WebServiceRESTObjectsCollector.class);

	/**
	 * Read once when the class loads, so changing the logger level at run time does not switch the
	 * debug output in getObjects on or off.
	 */
	private static final boolean logDebug;

	/**
	 * Besides its JAXR role, this manager is cast in every lookup to the registry's own query
	 * manager type to fetch type descriptions, and in getObjects its registry service is cast as
	 * well; another implementation makes those casts throw.
	 */
	private BusinessQueryManager qMgr;

	/**
	 * The root of the walk; it is cast to the registry's own object type whenever its relationship
	 * values are read.
	 */
	private Service jaxrService;
	/**
	 * Accumulates the results of getObjects and is returned itself, not a copy; because nothing
	 * empties it, a second getObjects call on the same instance appends the whole walk again to
	 * what the first call left.
	 */
	private Collection<RegistryObject> componentObjects = new ArrayList<RegistryObject>();

	static {
		// Evaluated in the static block after the logger field initializer, which must run first
		// because this line reads that logger.
		logDebug = logger.isDebugEnabled();
	}
	/**
	 * Type key of the media type object, whose relationship attributes give the schema, example
	 * and encoding hops; it is the only public constant here.
	 */
	public static final String OBJECT_TYPE_NAME_Media_Type_Object = "{http://namespaces.SyneNia.com/Schema}RESTMediaType";
	/**
	 * Relationship attribute keys matched by exact string equality against getAttributeKey on the
	 * type named in each lookup; a key that matches no attribute of that type yields an empty
	 * result rather than an error.
	 */
	private static final String HAS_PARAMETER_ATTRIBUTE_KEY_FRM_SERVICE = "uddi:4f93cdb7-5e5c-11e3-b7c4-ff20a3def0e1";
	private static final String HAS_METHOD_ATTRIBUTE_KEY_FRM_RESOURCE = "uddi:7bfecc47-5e72-11e3-b7c4-9faba67ae2bb";
	private static final String HAS_REQUEST_PAYLOAD_FRM_OPERATION = "uddi:dd8f29ae-7605-11e4-818a-810a318c8dcc";
	private static final String HAS_RESPONSE_PAYLOAD_FRM_OPERATION = "uddi:dd8f29ae-7605-11e4-818a-9f25d29bc97c";
	private static final String HAS_PARAMETER_ATTRIBUTE_KEY_FRM_RESOURCE = "uddi:3fad5c77-5e72-11e3-b7c4-de84a309c07d";
	private static final String HAS_PARAMETER_ATTRIBUTE_KEY_FRM_METHOD = "uddi:2c4d6fa7-679f-11e3-83c9-82f737788d78";
	private static final String HAS_PARAMETER_ATTRIBUTE_KEY_FRM_PAYLOAD = "uddi:d676e7a5-753c-11e4-9240-a8645d93340b";

	// REST Component keys
	private final String REL_ATTR_KEY_HAS_REST_SERVER = "uddi:3aac24a9-7f9f-11ea-b6d3-97200fcc148b";
	/**
	 * This key and the ones below are read against the Service type description, so they apply
	 * only to objects linked directly from the service.
	 */
	private final String REL_ATTR_KEY_HAS_REST_SCHEMA = "uddi:e9aeee25-7f54-11ea-b6d3-cc75cb3a475d";
	private final String REL_ATTR_KEY_HAS_REST_EXAMPLE = "uddi:06a14b9d-7fb1-11ea-84dc-f1c7541bc9cd";

	private final String REL_ATTR_KEY_HAS_REST_LINK = "uddi:16353417-7faf-11ea-84dc-b552110e3a20";
	private final String REL_ATTR_KEY_HAS_REST_CALLBACK = "uddi:200bd917-7fac-11ea-84dc-ce0d5f153e06";
	private final String REL_ATTR_KEY_HAS_REST_REQUEST = "uddi:152eb045-7f95-11ea-b6d3-99442bd61051";
	private final String REL_ATTR_KEY_HAS_REST_RESPONSE = "uddi:152eb045-7f95-11ea-b6d3-c9f8ca0fc91a";

	/**
	 * These keys belong to the payload type and to the media type rather than to Service, and are
	 * looked up through getRelationshipAttribute.
	 */
	private final String REL_ATTR_KEY_PAYLOAD_HAS_REST_MEDIA = "uddi:f6e5e3f1-74a1-11ea-a24a-e23e38675759";
	private final String REL_ATTR_KEY_MEDIA_HAS_SCHEMA = "uddi:65125998-6a69-11ea-b921-d6727b49047e";
	private final String REL_ATTR_KEY_MEDIA_HAS_EXAMPLE = "uddi:65125998-6a69-11ea-b921-fe63fe616678";
	private final String REL_ATTR_KEY_MEDIA_HAS_ENCODING = "uddi:651280a8-6a69-11ea-b921-f68f867e4ca2";

	/**
	 * Looked up on the Service type, like the component keys above.
	 */
	private final String REL_ATTR_KEY_HAS_COMPOSITE_OBJECTS_SERVICE = "uddi:68377eae-d790-11ea-b707-88c143cc4306";

	/**
	 * Constructor
	 */
	public WebServiceRESTObjectsCollector(BusinessQueryManager qMgr, Service jaxrService) {
		// Only stores references; no registry call happens until getObjects runs.
		this.qMgr = qMgr;
		this.jaxrService = jaxrService;
	}

	/**
	 * Each step takes the previous step's output as input, so the order of calls matters: a method
	 * list built before the resources exist would be empty, and so would every level below it.
	 */
	public Collection<RegistryObject> getObjects() throws JAXRException {
		if (logDebug) {
			logger.debug("WebServiceRESTObjectsCollector for service " + JAXRBasics.getObjectInfo(jaxrService));
		}
		// Both casts require the SyneNia implementation: qMgr's registry service must be a
		// SyneNiaRegistryService, or a ClassCastException is thrown before anything is
		// collected.
		XMLServiceFinder xsf = new XMLServiceFinder(((SyneNiaRegistryService) qMgr.getRegistryService()).getConnection());

		// Get Service Level Parameters (Referenced)
		Collection<RegistryObject> serviceLevelParameters = getServiceLevelParameters(jaxrService);
		componentObjects.addAll(serviceLevelParameters);
		// Get the Resources under the service
		List<RegistryEntry> resources = xsf.findResources(jaxrService);
		// Resources come from an XML lookup on the service rather than from a relationship
		// attribute, and the list's element type is RegistryEntry; the later helpers accept it
		// through their wildcard parameters.
		componentObjects.addAll(resources);

		// Get the methods under Resources
		Collection<RegistryObject> methods = getMethods(resources);
		// Methods are gathered from all resources together; for example, two resources holding two
		// and three methods give five entries, and componentObjects grows by five.
		componentObjects.addAll(methods);

		// Get parameters List
		Collection<RegistryObject> resourceParameters = getResourceParameters(resources);
		componentObjects.addAll(resourceParameters);
		// Get parameters List
		Collection<RegistryObject> methodParameters = getMethodParameters(methods);
		componentObjects.addAll(methodParameters);
		// Get the payloads
		Collection<RegistryObject> requestPayLoads = getRequestPayLoads(methods);
		// Request and response payloads are kept in separate collections because each one is
		// expanded again below into media types and parameters.
		componentObjects.addAll(requestPayLoads);
		// Get the payloads
		Collection<RegistryObject> responsePayLoads = getResponsePayLoads(methods);
		componentObjects.addAll(responsePayLoads);

		// Get Request the media type object for request payloads
		Collection<RegistryObject> requestMediaForPayLoads = getMediaTypeForPayLoads(requestPayLoads);
		// Media types are resolved per payload, so a media object shared by two payloads is added
		// twice.
		componentObjects.addAll(requestMediaForPayLoads);

		// Get response the media type object for response payloads
		Collection<RegistryObject> responseMediaForPayLoads = getMediaTypeForPayLoads(responsePayLoads);
		componentObjects.addAll(responseMediaForPayLoads);

		// Get the request parameters
		Collection<RegistryObject> requestPayloadParameters = getPayLoadParameters(requestPayLoads);
		// Payload parameters hang off the payload itself, not off its media type, so this step
		// uses the payload collections directly.
		componentObjects.addAll(requestPayloadParameters);
		// Get the response parameters
		Collection<RegistryObject> responsePayloadParameters = getPayLoadParameters(responsePayLoads);
		componentObjects.addAll(responsePayloadParameters);

		// Get Request the media type schema
		Collection<RegistryObject> requestSchemaPayLoads = getMediaTypeSchemas(requestMediaForPayLoads);
		// Schemas, examples and encodings are reached only through the media types found for
		// resource method payloads; an empty media collection skips the type lookup entirely.
		componentObjects.addAll(requestSchemaPayLoads);
		// Get response the media type schema
		Collection<RegistryObject> responseSchemaPayLoads = getMediaTypeSchemas(responseMediaForPayLoads);
		componentObjects.addAll(responseSchemaPayLoads);

		// Get Request the media type examples
		Collection<RegistryObject> requestExamplePayLoads = getMediaTypeExamples(requestMediaForPayLoads);
		componentObjects.addAll(requestExamplePayLoads);
		// Get response the media type examples
		Collection<RegistryObject> responseExamplePayLoads = getMediaTypeExamples(responseMediaForPayLoads);
		componentObjects.addAll(responseExamplePayLoads);

		// Get Request the media type encoding
		Collection<RegistryObject> requestEncodingPayLoads = getMediaTypeEncodings(requestMediaForPayLoads);
		componentObjects.addAll(requestEncodingPayLoads);
		// Get response the media type encoding
		Collection<RegistryObject> responseEncodingPayLoads = getMediaTypeEncodings(responseMediaForPayLoads);
		componentObjects.addAll(responseEncodingPayLoads);

		// Get REST servers
		Collection<RegistryObject> restServers = getRESTServers(jaxrService);
		// From here on each getter reads a relationship straight off the service object and not
		// off the resources.
		componentObjects.addAll(restServers);

		Collection<RegistryObject> restComponentParameters = getRESTServers(jaxrService);
		componentObjects.addAll(restComponentParameters);

		// Get REST component level schema
		Collection<RegistryObject> restComponentSchemas = getRESTSchemas(jaxrService);
		componentObjects.addAll(restComponentSchemas);

		// Get REST component level examples
		Collection<RegistryObject> restComponentExamples = getRESTExamples(jaxrService);
		componentObjects.addAll(restComponentExamples);
		// Get REST component level requests
		Collection<RegistryObject> restComponentRequest = getRESTRequests(jaxrService);
		componentObjects.addAll(restComponentRequest);
		// Get REST component level responses
		Collection<RegistryObject> restComponentResponse = getRESTResponses(jaxrService);
		componentObjects.addAll(restComponentResponse);

		// Get the request parameters
		Collection<RegistryObject> componentRequestParameters = getPayLoadParameters(restComponentRequest);
		// Component-level request and response objects are treated as payloads, so the payload
		// parameter and media type hops are reused on them.
		componentObjects.addAll(componentRequestParameters);
		// Get the response parameters
		Collection<RegistryObject> componentResponseParameters = getPayLoadParameters(restComponentResponse);
		componentObjects.addAll(componentResponseParameters);
		// Get Request the media type object for request payloads
		Collection<RegistryObject> requestMediaComponentPayLoads = getMediaTypeForPayLoads(restComponentRequest);
		componentObjects.addAll(requestMediaComponentPayLoads);
		// Get response the media type object for response payloads
		Collection<RegistryObject> responseMediaComponentPayLoads = getMediaTypeForPayLoads(restComponentResponse);
		componentObjects.addAll(responseMediaComponentPayLoads);

		// Get REST component level link
		Collection<RegistryObject> restComponentLink = getRESTLinks(jaxrService);
		componentObjects.addAll(restComponentLink);

		// Get REST component level callback
		Collection<RegistryObject> restComponentCallback = getRESTCallbacks(jaxrService);
		componentObjects.addAll(restComponentCallback);
		
		
		// Get Composite object
		Collection<RegistryObject> restCompositeObjects = getCompositeObjects(jaxrService);
		// Composite objects are added last and are not expanded any further.
		componentObjects.addAll(restCompositeObjects);

		if (logDebug) {
			logger.debug("WebServiceRESTObjectsCollector result: " + componentObjects);
		}
		// Returns the live field, so later changes made by the caller to this collection also
		// change the collector's state.
		return componentObjects;
	}

	/**
	 * Finds the Service attribute with the composite key and returns that attribute's values for
	 * the service; with no matching attribute it returns a new empty list.
	 */
	private Collection<RegistryObject> getCompositeObjects(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> registryObjects = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_COMPOSITE_OBJECTS_SERVICE)) {
				// The result is replaced, not added to, so if several attributes shared the key
				// only the last one in iteration order would count.
				registryObjects = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return registryObjects;
	}

	/**
	 * Follows the media type's schema attribute from each media object; an empty input returns an
	 * empty list without asking for the type description.
	 */
	private Collection<RegistryObject> getMediaTypeSchemas(Collection<RegistryObject> requestMediaForPayLoads) throws JAXRException {
		Collection<RegistryObject> payloadParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(requestMediaForPayLoads)) {
			SyneNiaRelationShipAttribute hasMediaType = getRelationshipAttribute(OBJECT_TYPE_NAME_Media_Type_Object, REL_ATTR_KEY_MEDIA_HAS_SCHEMA);
			putObjects(hasMediaType, requestMediaForPayLoads, payloadParameters);
		}
		return payloadParameters;
	}

	/**
	 * Same pattern as getMediaTypeSchemas, but follows the encoding attribute of the media type.
	 */
	private Collection<RegistryObject> getMediaTypeEncodings(Collection<RegistryObject> requestMediaForPayLoads) throws JAXRException {
		Collection<RegistryObject> payloadParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(requestMediaForPayLoads)) {
			SyneNiaRelationShipAttribute hasMediaType = getRelationshipAttribute(OBJECT_TYPE_NAME_Media_Type_Object, REL_ATTR_KEY_MEDIA_HAS_ENCODING);
			putObjects(hasMediaType, requestMediaForPayLoads, payloadParameters);
		}
		return payloadParameters;
	}
	
	/**
	 * Same pattern as getMediaTypeSchemas, but follows the example attribute of the media type.
	 */
	private Collection<RegistryObject> getMediaTypeExamples(Collection<RegistryObject> requestMediaForPayLoads) throws JAXRException {
		Collection<RegistryObject> payloadParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(requestMediaForPayLoads)) {
			SyneNiaRelationShipAttribute hasMediaType = getRelationshipAttribute(OBJECT_TYPE_NAME_Media_Type_Object, REL_ATTR_KEY_MEDIA_HAS_EXAMPLE);
			putObjects(hasMediaType, requestMediaForPayLoads, payloadParameters);
		}
		return payloadParameters;
	}
	

	/**
	 * Resolves the payload type's media attribute; used both for method payloads and for
	 * component-level requests and responses.
	 */
	private Collection<RegistryObject> getMediaTypeForPayLoads(Collection<RegistryObject> payloads) throws JAXRException {
		Collection<RegistryObject> payloadParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(payloads)) {
			SyneNiaRelationShipAttribute hasMediaType = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}RESTPayload", REL_ATTR_KEY_PAYLOAD_HAS_REST_MEDIA);
			putObjects(hasMediaType, payloads, payloadParameters);
		}
		return payloadParameters;
	}

	/**
	 * Like the other service-level getters, it scans every relationship attribute of the Service
	 * type and reads only the one whose key matches the callback key.
	 */
	private Collection<RegistryObject> getRESTCallbacks(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelSchemas = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_CALLBACK)) {
				serviceLevelSchemas = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelSchemas;
	}

	/**
	 * Returns the service's link objects by the same Service-type scan; without a matching
	 * attribute the result is an empty list.
	 */
	private Collection<RegistryObject> getRESTLinks(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelSchemas = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_LINK)) {
				serviceLevelSchemas = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelSchemas;
	}

	/**
	 * Returns component-level response objects, which getObjects then expands as payloads.
	 */
	private Collection<RegistryObject> getRESTResponses(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelSchemas = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_RESPONSE)) {
				serviceLevelSchemas = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelSchemas;
	}

	/**
	 * Returns component-level request objects, which getObjects then expands as payloads.
	 */
	private Collection<RegistryObject> getRESTRequests(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelSchemas = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_REQUEST)) {
				serviceLevelSchemas = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelSchemas;
	}

	/**
	 * Returns component-level examples, which are separate from the media type examples gathered
	 * through payloads.
	 */
	private Collection<RegistryObject> getRESTExamples(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelSchemas = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_EXAMPLE)) {
				serviceLevelSchemas = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelSchemas;
	}

	/**
	 * Returns component-level schemas by the Service-type scan, separate from the media type
	 * schemas.
	 */
	private Collection<RegistryObject> getRESTSchemas(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelSchemas = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_SCHEMA)) {
				serviceLevelSchemas = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelSchemas;
	}

	/**
	 * Reads the value from the jaxrService field; the parameter is not used in the body.
	 */
	private Collection<RegistryObject> getRESTServers(Service jaxrService2) throws JAXRException {
		Collection<RegistryObject> serviceLevelParameters = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(REL_ATTR_KEY_HAS_REST_SERVER)) {
				serviceLevelParameters = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}
		return serviceLevelParameters;
	}

	/**
	 * Service parameters are read from the service's own relationship values, using the Service
	 * type's parameter attribute.
	 */
	private Collection<RegistryObject> getServiceLevelParameters(Service jaxrService) throws JAXRException {
		Collection<RegistryObject> serviceLevelParameters = new ArrayList<RegistryObject>();
		// Get service Type
		SyneNiaTypeDescription serviceType = ((SyneNiaQueryManager) qMgr).getTypeDescription("Service");
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = serviceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttr : relationShipAttributes) {
			if (relAttr.getAttributeKey().equals(HAS_PARAMETER_ATTRIBUTE_KEY_FRM_SERVICE)) {
				serviceLevelParameters = ((SyneNiaRegistryObject) jaxrService).getRelationShipValue(relAttr);
			}
		}

		return serviceLevelParameters;
	}

	/**
	 * Method objects are looked up against the Operation type, so both the method parameter hop
	 * and the payload hops use Operation attributes.
	 */
	private Collection<RegistryObject> getMethodParameters(Collection<RegistryObject> methods) throws JAXRException {
		Collection<RegistryObject> methodParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(methods)) {
			SyneNiaRelationShipAttribute hasParameter = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}Operation", HAS_PARAMETER_ATTRIBUTE_KEY_FRM_METHOD);
			putObjects(hasParameter, methods, methodParameters);
		}
		return methodParameters;
	}

	/**
	 * REST Resource parameters
	 */
	private Collection<RegistryObject> getResourceParameters(List<? extends RegistryObject> resources) throws JAXRException {
		// Uses the resource type's parameter attribute; the wildcard parameter lets the List of
		// RegistryEntry from the XML lookup be passed in unchanged.
		Collection<RegistryObject> resourceParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(resources)) {
			SyneNiaRelationShipAttribute hasParameter = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}RESTResource",
					HAS_PARAMETER_ATTRIBUTE_KEY_FRM_RESOURCE);
			putObjects(hasParameter, resources, resourceParameters);
		}
		return resourceParameters;
	}

	/**
	 * Resolves the resource type's method attribute once and then reads it from every resource, so
	 * all resources are assumed to share that one type description.
	 */
	private Collection<RegistryObject> getMethods(Collection<? extends RegistryObject> resources) throws JAXRException {
		Collection<RegistryObject> RESTMethods = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(resources)) {
			SyneNiaRelationShipAttribute hasMethod = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}RESTResource", HAS_METHOD_ATTRIBUTE_KEY_FRM_RESOURCE);
			putObjects(hasMethod, resources, RESTMethods);
		}
		return RESTMethods;
	}

	/**
	 * Get Request payloads.
	 */
	private Collection<RegistryObject> getRequestPayLoads(Collection<RegistryObject> methods) throws JAXRException {
		// Empty or absent methods give an empty list; otherwise the Operation type's request
		// payload attribute is read from each method.
		Collection<RegistryObject> RESTPayLoads = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(methods)) {
			SyneNiaRelationShipAttribute hasRequestPayload = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}Operation", HAS_REQUEST_PAYLOAD_FRM_OPERATION);
			putObjects(hasRequestPayload, methods, RESTPayLoads);
		}
		return RESTPayLoads;
	}

	/**
	 * Gets Payload parameters
	 */
	private Collection<RegistryObject> getPayLoadParameters(Collection<RegistryObject> payloads) throws JAXRException {
		// Serves both method payloads and component-level requests and responses, since all of
		// them are handled as the payload type.
		Collection<RegistryObject> payloadParameters = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(payloads)) {
			SyneNiaRelationShipAttribute hasParameter = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}RESTPayload", HAS_PARAMETER_ATTRIBUTE_KEY_FRM_PAYLOAD);
			putObjects(hasParameter, payloads, payloadParameters);
		}
		return payloadParameters;
	}

	/**
	 * Get Response payloads.
	 */
	private Collection<RegistryObject> getResponsePayLoads(Collection<RegistryObject> methods) throws JAXRException {

		// Mirrors getRequestPayLoads but follows the Operation type's response payload attribute.
		Collection<RegistryObject> RESTPayLoads = new ArrayList<RegistryObject>();
		if (RegistryUtil.isNotEmpty(methods)) {
			SyneNiaRelationShipAttribute hasResponsePayload = getRelationshipAttribute("{http://namespaces.SyneNia.com/Schema}Operation", HAS_RESPONSE_PAYLOAD_FRM_OPERATION);
			putObjects(hasResponsePayload, methods, RESTPayLoads);
		}
		return RESTPayLoads;
	}

	/**
	 * Appends, for each asset in iteration order, every object it reaches through relAtt. Nothing
	 * is removed, so an object reached from two assets appears twice. A null relAtt adds nothing.
	 * Every asset must be a SyneNiaRegistryObject, or the cast throws.
	 */
	private void putObjects(SyneNiaRelationShipAttribute relAtt, Collection<? extends RegistryObject> assets, Collection<RegistryObject> resultList) throws JAXRException {
		// A null attribute means the key was not found on the type, and the method then leaves
		// resultList unchanged.
		if (relAtt != null) {
			for (RegistryObject asset : assets) {
				resultList.addAll(((SyneNiaRegistryObject) asset).getRelationShipValue(relAtt));
			}
		}
	}

	/**
	 * Returns the first attribute of the named type whose key equals attributeKey, so if duplicate
	 * keys exist the earliest one in iteration order wins.
	 */
	private SyneNiaRelationShipAttribute getRelationshipAttribute(String objectTypeKey, String attributeKey) throws JAXRException {
		SyneNiaTypeDescription resourceType = ((SyneNiaQueryManager) qMgr).getTypeDescription(objectTypeKey);
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = resourceType.getRelationShipAttributes();
		for (SyneNiaRelationShipAttribute relAttribute : relationShipAttributes) {
			if (relAttribute.getAttributeKey().equals(attributeKey)) {
				return relAttribute;
			}
		}
		// Reached when no attribute matches; callers pass this null on to putObjects, which then
		// adds nothing.
		return null;
	}
}
