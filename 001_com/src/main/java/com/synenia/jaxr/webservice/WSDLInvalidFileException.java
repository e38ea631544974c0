/*
 * WSDL exception for parse failures, always carrying the PARSER_ERROR code.
 */
package com.synenia.jaxr.webservice;

import javax.wsdl.WSDLException;

/**
 * WSDLInvalidFileException.
 *
 */
public class WSDLInvalidFileException extends WSDLException {
	public WSDLInvalidFileException(String errorMessage) {
		super("PARSER_ERROR", errorMessage);
	}
}
