package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.webservice.WsdlImportFileTable;

import java.util.List;
import java.util.Set;

import javax.xml.registry.infomodel.Service;

/**
 * This class contains information about a public resource Published by XMLService.
 */
public class XMLResourceInfo
{
	private String				resourceName_;
	private String				resourceDescription_;
	/**
	 * The setters for this and the other collection fields store the caller's reference and the
	 * getters hand back that same instance, so later changes on either side are seen by both.
	 */
	private Set<HttpMethods>	httpMethods_;
	private Set<String>			contentTypes_;
	private Set<String>			queryStrings_;
	private List<XMLSchemaInfo>	schemaInfos_;
	/**
	 * Defaults to false here, while XMLSchemaInfo.schemaOverwrite defaults to true; the two flags
	 * are set independently.
	 */
	private boolean				overwriteSchemas_;
	/**
	 * Stays null until setEventCallback is called, so readers must allow for a missing callback.
	 */
	private IEventCallback		eventCallback_;
	/**
     * Table of imported WSDL files.
     */
	private WsdlImportFileTable wsdlImportFileTable_;
    /**
     * Registered service
     */
    private Service service;

	/**
	 * Returns the name of the resource.
	 */
	public String getResourceName()
	{
		return resourceName_;
	}
	/**
	 * Sets the name of the resource.
	 */
	public void setResourceName(String resourceName) 
	{
		this.resourceName_ = resourceName;
	}
	/**
	 * Returns the description of the resource.
	 */
	public String getResourceDescription()
	{
		return resourceDescription_;
	}
	/**
	 * Sets the description of the resource.
	 */
	public void setResourceDescription(String resourceDescription) 
	{
		this.resourceDescription_ = resourceDescription;
	}
	/**
	 * Returns the {@link Set} of http methods.
	 *  
	 * @see HttpMethods 
	 */
	public Set<HttpMethods> getHttpMethods() 
	{
		return httpMethods_;
	}
	/**
	 * Sets the {@link Set} of http methods.
	 *  
	 * @see HttpMethods
	 */
	public void setHttpMethods(Set<HttpMethods> httpMethods) 
	{
		this.httpMethods_ = httpMethods;
	}
	/**
	 * Returns the {@link Set} of content types of the resource.
	 */
	public Set<String> getContentTypes()
	{
		return contentTypes_;
	}
	/**
	 * Sets the {@link Set} of content types of the resource.
	 */
	public void setContentTypes(Set<String> contentTypes) 
	{
		this.contentTypes_ = contentTypes;
	}
	/**
	 * Returns the {@link Set} of query parameters of the resource.
	 */
	public Set<String> getQueryStrings()
	{
		return queryStrings_;
	}
	/**
	 * Sets the {@link Set} of query parameters of the resource.
	 */
	public void setQueryStrings(Set<String> queryStrings) 
	{
		this.queryStrings_ = queryStrings;
	}
	/**
	 * Returns a {@link List} of information about all schemas associated with the resource.
	 */
	public List<XMLSchemaInfo> getSchemaInfos()
	{
		return schemaInfos_;
	}
	/**
	 * Sets a {@link List} of information about all schemas associated with the resource.
	 */
	public void setSchemaInfos(List<XMLSchemaInfo> schemaInfos) 
	{
		this.schemaInfos_ = schemaInfos;
	}
	/**
	 * Returns the overwriteSchemas flag.
	 */
	public boolean getOverwriteSchemas()
	{
		return overwriteSchemas_;
	}
	/**
	 * Sets the overwriteSchemas flag.
	 */
	public void setOverwriteSchemas(boolean overwriteSchemas) 
	{
		this.overwriteSchemas_ = overwriteSchemas;
	}
    /**
     * Returns the {@link IEventCallback} object.
     *
     * @return Returns the callback interface if any set. null otherwise.
     */
    public IEventCallback getEventCallback()
    {
        return eventCallback_;
    }
    /**
     * Sets the {@link IEventCallback} object.
     *
     * @param eventCallback The event callback interface to set.
     */
    public void setEventCallback(IEventCallback eventCallback)
    {
        this.eventCallback_ = eventCallback;
    }
    /**
     * Returns null until a table has been set; no table is created here.
     */
    public WsdlImportFileTable getWsdlImportFileTable()
    {
        return wsdlImportFileTable_;
    }
    public void setWsdlImportFileTable(WsdlImportFileTable wsdlImportFileTable)
    {
        this.wsdlImportFileTable_ = wsdlImportFileTable;
    }
	/**
	 * Returns a {@link String} which consists of all information fields and their values.
	 */
	@Override
	public String toString()
	{
		return "XMLResourceInfo{resourceName=" + resourceName_ + ", resourceDescription=" + resourceDescription_ +
			   ", httpMethods=" + httpMethods_ + ", contentTypes=" + contentTypes_ + ", queryStrings=" + queryStrings_ + 
			   ", schemaInfos=" + schemaInfos_ + ", overwriteSchemas=" + overwriteSchemas_ + 
                ", eventCallback=" + eventCallback_ + ", wsdlImportFileTable=" + wsdlImportFileTable_ + "}"; 
                
	}

    /**
     * Returns a {@link Service}
     */
    public Service getService()
    {
        // Null until setService is called; this field is independent of the other resource fields.
        return service;
    }

    /**
     * Sets the {@link Service}
     */
    public void setService(Service service)
    {
        this.service = service;
    }
}
