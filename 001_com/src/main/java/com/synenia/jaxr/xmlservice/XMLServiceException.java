/*
 * Checked exception for XML service failures; each constructor passes its message and cause
 * unchanged to Exception.
 */
package com.synenia.jaxr.xmlservice;

/**
 * This is the generic xml service exception class. 
 */
public class XMLServiceException extends Exception 
{

	/**
	 * A fixed serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = -7134722303223396250L;

	public XMLServiceException() 
	{
	}

	public XMLServiceException(String message) 
	{
		super(message);
	}

	public XMLServiceException(Throwable cause) 
	{
		super(cause);
	}

	public XMLServiceException(String message, Throwable cause) 
	{
		super(message, cause);
	}
}
