/*
 * Yes/no check that decides whether a registry object is granted.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public interface IWebServiceObjectCheck {

	public boolean grant(final RegistryObject sourceObject) throws JAXRException;

}
