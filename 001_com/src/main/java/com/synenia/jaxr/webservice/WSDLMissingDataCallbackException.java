package com.synenia.jaxr.webservice;

import javax.xml.registry.JAXRException;

/**
 * WSDLMissingDataCallbackException is thrown when missing data are detected
 * and the callback necessary for processing this case is missing.
 *
 */
public class WSDLMissingDataCallbackException extends JAXRException {
	/**
	 * Event code for a missing name, to compare with WSDLCallbackParameters.getEvent().
	 */
	public final static int CALLBACK_EVENT_MISSNAME = 1;
	
	private WSDLCallbackParameters callbackParameters;
	
	/**
	 * Carries the parameters so the caller can see which location and namespace lacked data.
	 */
	public WSDLMissingDataCallbackException(WSDLCallbackParameters callbackParameters, String message) {
		super(message);
		this.callbackParameters = callbackParameters;
	}
	
	public WSDLCallbackParameters getCallbackParameters() {
		return callbackParameters;
	}
}
