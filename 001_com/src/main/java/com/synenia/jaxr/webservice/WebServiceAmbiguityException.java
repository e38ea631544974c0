/*
 * JAXR exception type carrying only a message, signalling an ambiguity.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.JAXRException;

public class WebServiceAmbiguityException extends JAXRException {

	public WebServiceAmbiguityException(String message) {
		super(message);
	}

}
