package com.synenia.jaxr.xmlservice;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.apache.log4j.Logger;

/**
 * This class provides APIs to traverse a XML or REST Service.
 */
public class XMLServiceFinder 
{
	/**
	 * Shared by all instances. Apart from this logger the class has no fields, so the constructors
	 * set up nothing and instances carry no state.
	 */
	private static final Logger	logger_ = Logger.getLogger(XMLServiceFinder.class);

	/**
	 * Constructor.
	 *  
	 * @param connection	JAXR connection instance (not used)
	 * @throws JAXRException
	 */
	public XMLServiceFinder(Connection connection) throws JAXRException 
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @throws JAXRException
	 */
	public XMLServiceFinder() throws JAXRException
	{
	}
	
	/**
	 * Finds the virtual type of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	virtual type for the given service, or null
	 * @throws	JAXRException
	 */
	public VirtualType findVirtualType (Service service) 
		throws JAXRException 
	{
		// Every method here only logs a fixed debug text and then delegates to the static
		// ServiceHandler or ResourceHandler. The guard keeps the disabled case down to a single
		// level check.
		if( logger_.isDebugEnabled() )
			logger_.debug("findVirtualType(Service)");
		
		// The checks run in a fixed order and the first match wins. A service that passed several
		// tests is reported as XML before REST, before virtual XML, before virtual REST.
		// Reordering them changes the result for such services.
		if( XMLServiceUtil.isXMLService(service) )
			return VirtualType.XML_SERVICE;

		if( XMLServiceUtil.isRESTService(service) )
			return VirtualType.REST_SERVICE;

		if( XMLServiceUtil.isVirtualXMLService(service) )
			return VirtualType.VIRTUAL_XML_SERVICE;

		if( XMLServiceUtil.isVirtualRESTService(service) )
			return VirtualType.VIRTUAL_REST_SERVICE;

		// Null means no test matched, so callers must handle a null type.
		return null;			
	}

	/**
	 * Finds the namespace of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	namespace of the xml service
	 * @throws	JAXRException
	 */
	public String findNamespace (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findNamespace(Service)");
		
		return ServiceHandler.getNamespace(service);
	}
	
	/**
	 * Finds the local name of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	local name of the xml service
	 * @throws	JAXRException
	 */
	public String findLocalname (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findLocalname(Service)");
		
		return ServiceHandler.getLocalname(service);
	}

	/**
	 * Finds the WSDL 2.0 document referenced externally by the xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	external link representing external WSDL 2.0 document
	 * @throws	JAXRException
	 */
	public ExternalLink findWSDL20ExternalLink (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findWSDL20ExternalLink(Service)");
		
		return ServiceHandler.getWSDL20ExternalLink(service);
	}

    /**
	 * Finds the native endpoint of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	native endpoint of the xml service
	 * @throws	JAXRException
	 */
	public ServiceBinding findNativeEndpoint (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findNativeEndpointUri(Service)");
		
		// Returns the binding object itself. Use findNativeEndpointUri when only its URI string is
		// needed.
		return ServiceHandler.getNativeEndpoint(service);
	}

	/**
	 * Finds all endpoints of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	endpoints of the xml service
	 * @throws	JAXRException
	 */
	public Collection<String> findEndpoints (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findEndpoints(Service)");
		
		// Covers all endpoint URIs of the service, not just the native one.
		return ServiceHandler.getEndpointURIs(service);
	}

    /**
	 * Finds the native endpoint URI of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	native endpoint URI of the xml service
	 * @throws	JAXRException
	 */
	public String findNativeEndpointUri (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findNativeEndpointUri(Service)");
		
		return ServiceHandler.getNativeEndpointURI(service);
	}

    /**
	 * Finds the resources contained by a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	list of resources in the xml service
	 * @throws	JAXRException
	 */
	public List<RegistryEntry> findResources (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findResources(Service)");
		
		return ServiceHandler.getResources(service);
	}

    /**
	 * Finds the resource for a given id in a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @param resourceId	id of the resource
	 * @return	resource
	 * @throws	JAXRException
	 */
	public RegistryEntry findResource (Service service, String resourceId) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findResources(Service, String)");
		
		// The id is resolved within the given service only.
		return ServiceHandler.getResource(service, resourceId);
	}

	/**
	 * Finds the top level resource of a xml service.
	 * 
	 * @param service 	instance of the service to be processed.
	 * @return	top level resource of the xml service
	 * @throws	JAXRException
	 */
	public RegistryEntry findTopLevelResource (Service service) 
		throws JAXRException 
	{
		if( logger_.isDebugEnabled() )
			logger_.debug("findTopLevelResource(Service service)");
		
		// The resource objects found through this class feed the schema, method, query and
		// content-type lookups below.
		return ServiceHandler.getTopLevelResource(service);
	}

    /**
     * Finds all schemas associated with a resource.
     * 
     * @param resource  resource to process.
     * @return  list of schemas
     * @throws  JAXRException
     */
    public List<RegistryObject> findSchemas (RegistryEntry resource) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findSchemas(RegistryEntry)");
        
        return ResourceHandler.getSchemas(resource);
    }
    
    /**
     * Finds all schemas referenced by a schema.
     * 
     * @param schema    schema to process.
     * @return  list of referenced schemas
     * @throws  JAXRException
     */
    public List<RegistryObject> findReferencedSchemas (RegistryObject schema) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findReferencedSchemas(RegistryObject)");
        
        // Expects a schema object such as those returned by findSchemas. Calling it again on each
        // result walks further down the reference chain.
        return ResourceHandler.getReferencedSchemas(schema);
    }
    
    /**
     * Returns the URL of a schema.
     * 
     * @param schema    schema to process.
     * @return  URL of the schema
     * @throws  JAXRException
     */
    public String findSchemaUrl (RegistryObject schema) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findSchemaUrl(RegistryObject)");
        
        return ResourceHandler.getSchemaUrl(schema);
    }   
    
	/**
	 * Returns the namespace of a schema.
	 * 
     * @param schema    schema to process.
     * @return  namespace of the schema
     * @throws  JAXRException
     */
    public String findSchemaNamespace (RegistryObject schema) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findSchemaNamespace(RegistryObject)");
        
        return ResourceHandler.getSchemaNamespace(schema);
    }   

    /**
     * Finds the external link representing the external document of a schema.
     * 
     * @param schema    schema to process.
     * @return  external link representing document
     * @throws  JAXRException
     */
    public ExternalLink findSchemaExternalLink (RegistryObject schema) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findSchemaExternalLink(RegistryObject)");
        
        return ResourceHandler.getSchemaExternalLink(schema);
    }   
    
    /**
     * Finds all supported http methods of a resource.
     * 
     * @param resource  resource to process.
     * @return  set of supported http methods
     * @throws  JAXRException
     */
    public Set<HttpMethods> findHttpMethods (RegistryEntry resource) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findHttpMethods(RegistryEntry)");
        
        // The result is taken as returned by ResourceHandler; no copy or filtering happens here.
        return ResourceHandler.getHttpMethods(resource);
    }
    
    /**
     * Finds all query parameters of a resource.
     * 
     * @param resource  resource to process.
     * @return  set of query parameters
     * @throws  JAXRException
     */
    public Set<String> findQueryStrings (RegistryEntry resource) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findQueryStrings(RegistryEntry)");
        
        return ResourceHandler.getQueryStrings(resource);
    }
    
    /**
     * Finds all content types supported by a resource.
     * 
     * @param resource  resource to process.
     * @return  set of content types
     * @throws  JAXRException
     */
    public Set<String> findContentTypes (RegistryEntry resource) 
        throws JAXRException 
    {
        if( logger_.isDebugEnabled() )
            logger_.debug("findContentTypes(RegistryEntry)");
        
        return ResourceHandler.getContentTypes(resource);
    }
}
