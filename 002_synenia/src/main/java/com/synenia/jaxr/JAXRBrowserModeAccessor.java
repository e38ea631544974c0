/*
 * A JAXRAccessor whose constructors always build their own connection with the browser-behaviour
 * property set.
 */
package com.synenia.jaxr;

import java.util.Properties;

import javax.xml.registry.JAXRException;

public class JAXRBrowserModeAccessor extends JAXRAccessor {
    public JAXRBrowserModeAccessor(
	    String _dbURL, String _user, String _password)  throws JAXRException {
	super(_dbURL, _user, _password, true);
    }
    public JAXRBrowserModeAccessor(
	    String _dbURL, String _user, String _password, Properties sslProperties)  throws JAXRException {
	super(_dbURL, _user, _password, true, sslProperties);
    }
    public JAXRBrowserModeAccessor()  throws JAXRException {
	// Uses DEFAULT_DBURL with an empty user and an empty password.
	this(DEFAULT_DBURL, "", "");
    }
}
