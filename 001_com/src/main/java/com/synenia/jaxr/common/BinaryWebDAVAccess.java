package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

public class BinaryWebDAVAccess extends AbstractWebDAVAccess
{
	/**
	 * Constructor
	 *
	 * @param 	jaxr Importer instance
	 */
	public BinaryWebDAVAccess(JAXRAccessor jaxr) 
	{
		super(jaxr);

		// getFileType() is final here, so the locator always gets application/octet-stream, even
		// in subclasses.
		getWebDAVLocator().setWebDAVFileType(getFileType());
	}
	
	/**
	 * Provides the repository file type
	 * 
	 * @return always application/octet-stream for binary access
	 */
	@Override
	public final String getFileType()
	{
		return "application/octet-stream";
	}
}
