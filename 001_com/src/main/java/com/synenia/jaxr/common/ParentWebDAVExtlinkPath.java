package com.synenia.jaxr.common;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * WebDAV path of an external link, keyed by the key of its parent object
 *
 */
public class ParentWebDAVExtlinkPath extends WebDAVExtlinkPath 
{
	private RegistryObject parent;
	
	
	public ParentWebDAVExtlinkPath(ExternalLink elink, RegistryObject parent) throws Exception 
	{
		super(elink);
		this.parent = parent;
	}

	/**
	 * Uses the parent's key so the path follows the parent. If reading that key throws
	 * JAXRException, it falls back to the superclass key.
	 */
	protected String getKeyForPath() 
	{
		try 
		{
			return parent.getKey().getId();
		} 
		catch (JAXRException e) 
		{
			return super.getKeyForPath();
		}
	}

	

}
