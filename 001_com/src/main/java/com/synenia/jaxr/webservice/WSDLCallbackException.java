package com.synenia.jaxr.webservice;

import javax.wsdl.WSDLException;

/**
 * a WSDL4J exception extension which is thrown from the WSDL callback routines
 * and caught to stop processing of (a lot of) WSDL files. The exception will be
 * collected in a list and the exception is rethrown to the upper WSDL routine
 * level so they stop similar to an error case.
 * 
 * The WSDLCallbackException collects the information about the resource which
 * cant be found.
 *
 */
public class WSDLCallbackException extends WSDLException {
	private static final String WSDL_ERROR_MSG = "Import file not found";

	/**
	 * Event codes are held in WSDLCallbackParameters. Constructors taking a file name always start
	 * at CALLBACK_EVENT_UNDEF.
	 */
	public static final int CALLBACK_EVENT_UNDEF = 0; 
	public static final int CALLBACK_EVENT_NOTFOUND = 1;
	public static final int CALLBACK_EVENT_REUSE = 2;
	public static final int CALLBACK_EVENT_ATTACH = 3;
	
	private WSDLCallbackParameters callbackParameters;

	/**
	 * standard constructor which collects the information about the resource
	 * which cant be found.
	 * 
	 * @param missingFilename
	 * @param namespace
	 * @param cause
	 */
	public WSDLCallbackException(final String missingFilename, final String namespace, final Throwable cause) {
		super(WSDL_ERROR_MSG, missingFilename, cause);
		this.callbackParameters = new WSDLCallbackParameters(CALLBACK_EVENT_UNDEF, missingFilename, namespace);
	}

	public WSDLCallbackException(final String missingFilename, final String namespace) {
		this(missingFilename, namespace, null);
	}

	public WSDLCallbackException(final String missingFilename) {
		this(missingFilename, null);
	}

	/**
	 * Passes an empty location to WSDLException; the file name is read from callbackParameters
	 * instead.
	 */
	public WSDLCallbackException(final WSDLCallbackParameters callbackParameters, final Throwable cause) {
		super(WSDL_ERROR_MSG, "", cause);
		this.callbackParameters = callbackParameters;
	}

	public WSDLCallbackException(final WSDLCallbackParameters callbackParameters) {
		super(WSDL_ERROR_MSG, "");
		this.callbackParameters = callbackParameters;
	}

	public WSDLCallbackParameters getCallbackParameters() {
		return callbackParameters;
	}

	public int getEvent() {
		return callbackParameters.getEvent();
	}

	/**
	 * get the complete name of the missing resource as in the WSDL import
	 * file declaration.
	 * 
	 * @return the missing resource as a file name with relative path.
	 */
	public String getMissingFilename() {
		// Returns the same value as getLocation.
		return callbackParameters.getLocation();
	}

	public String getLocation() {
		return callbackParameters.getLocation();
	}

	/**
	 * get the complete namespace of the missing resource as in the WSDL
	 * declaration or an empty string.
	 * 
	 * @return the namespace of the missing resource or an empty string.
	 */
	public String getNamespace() {
		// A null namespace becomes an empty string, so callers need no null check.
		return (callbackParameters.getNamespace() == null) ? "" : callbackParameters.getNamespace();
	}
}
