package com.synenia.jaxr.xmlservice;

import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.infomodel.Organization;

/**
 * This class contains information about a public XML service to be registered with SyneNia.
 */
public class XMLServiceInfo 
{
	/**
	 * All fields stay null until set, and no setter checks its value.
	 */
	private String			name_;
	private String			description_;
	private Organization	submittingOrganization_;
	private Organization	providingOrganization_;
	private String			version_;
	private String			endpointURI_;
	private VirtualType		virtualType_;
	private XMLResourceInfo resourceInfo_;
    /**
     * Kept alongside endpointURI_. getEndpointURI prefers the single value and uses this
     * collection only as a fallback.
     */
    private Collection<String> endpointURIs_;

	/**
	 * No-args Constructor.
	 */
	public XMLServiceInfo()
	{
	}

	/**
	 * Returns the name of this XML Service.
	 * @return xml service name
	 */
	public String getName()
	{
	    return name_;
	}
	
	/**
	 * Sets the name of this XML Service.
	 * @param name XML Service name
	 */
	public void setName(String name) 
	{
	    this.name_ = name;
	}
	
	/**
	 * Returns the description of this XML Service.
	 * @return xml service description
	 */
	public String getDescription()
	{
	    return description_;
	}
	
	/**
	 * Sets the description of this XML Service.
	 * @param description XML Service description
	 */
	public void setDescription(String description) 
	{
	    this.description_ = description;
	}
	
	/**
	 * Gets the {@link Organization} that submitted the XML Service
	 * @return submitting organization
	 */
	public Organization getSubmittingOrganization()
	{
		
	    return submittingOrganization_;
	}
	
	/**
	 * Sets the {@link Organization} that submitted the XML Service.
	 * @param organization the submitting organization
	 */
	public void setSubmittingOrganization(Organization organization) 
	{
	    this.submittingOrganization_ = organization;
	}
	
	/**
	 * Gets the {@link Organization} that provides the XML Service
	 * @return Organization providing the Service
	 */
	public Organization getProvidingOrganization()
	{
	    
	    return providingOrganization_;
	}
	
	/**
	 * Sets the {@link Organization} which provides the XML Service
	 * @param organization the providing organization
	 */
	public void setProvidingOrganization(Organization organization) 
	{
	    this.providingOrganization_ = organization;
	}
	
	/**
	 * Returns the version of this XML Service.
	 * @return xml service version
	 */
	public String getVersion()
	{
	    return version_;
	}
	
	/**
	 * Sets the version of this XML Service.
	 * @param version XML Service version
	 */
	public void setVersion(String version) 
	{
	    this.version_ = version;
	}
	
    /**
     * Returns the endpoint URI of this XML Service, falling back to the first of all endpoints if none is set.
     * @return xml service endpoint uri
     */
    public String getEndpointURI()
    {
        // The fallback applies only when endpointURI_ is empty by RegistryUtil.isEmpty and a
        // collection is present. For example, with no single URI set and a list of "a" and "b",
        // the result is "a". For an unordered collection, which element comes first is not fixed.
        if( RegistryUtil.isEmpty(endpointURI_) && getEndpointURIs() != null )
        {
            Iterator<String> endpointItr = getEndpointURIs().iterator();
            // An empty collection falls through and returns endpointURI_ as stored.
            if( endpointItr.hasNext() )
                return endpointItr.next();
        }
        
        return endpointURI_;
    }
    
    /**
	 * Sets the endpoint URI of this XML Service, also as the only entry of all endpoints.
	 * @param endpointURI XML Service endpoint uri
	 */
	@Deprecated
	public void setEndpointURI(String endpointURI) 
	{
	    // The collection is replaced first and the single field second, so after this call both
	    // reflect the same value.
	    setEndpointURIs(RegistryUtil.getAsCollection(endpointURI));
        this.endpointURI_ = endpointURI;
	}
    
    /**
     * Return collection of all endpoints of the service
     * @return Collection<String>
     */
    public Collection<String> getEndpointURIs()
    {
        return this.endpointURIs_;
    }
    
    /**
     * Sets all endpoints to the service
     */
    public void setEndpointURIs( Collection<String> endpointURIs )
    {
        // endpointURI_ is left untouched here, so a URI set earlier through setEndpointURI still
        // takes precedence over this collection in getEndpointURI.
        this.endpointURIs_ = endpointURIs;
    }
	
	/**
	 * Gets the {@link VirtualType} of XML Service
	 * @return the virtualtype of the service
	 */
	public VirtualType getVirtualType()
	{
	    return virtualType_;
	}
	
	/**
	 * Sets the {@link VirtualType} of the XML Service
	 * @param virtualType the virtual type of the service
	 */
	public void setVirtualType(VirtualType virtualType)
	{
	    this.virtualType_ = virtualType;
	}
	
	/**
	 * Returns the {@link XMLResourceInfo} containing information about a public resource.
	 */
	public XMLResourceInfo getResourceInfo()
	{
	    return resourceInfo_;
	}
	/**
	 * Sets the {@link XMLResourceInfo} containing information about a public resource.
	 */
	public void setResourceInfo(XMLResourceInfo resourceInfo) 
	{
	    this.resourceInfo_ = resourceInfo;
	}
}
