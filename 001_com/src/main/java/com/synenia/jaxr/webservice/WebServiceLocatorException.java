/*
 * Unchecked wrapper so a caught exception can propagate without throws clauses.
 */
package com.synenia.jaxr.webservice;

public class WebServiceLocatorException extends RuntimeException
{
	public WebServiceLocatorException(Exception e) {
		super(e);
	}
}
