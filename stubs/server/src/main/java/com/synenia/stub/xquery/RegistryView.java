/* Stand-in for the registry server's XQuery access: what the XQuery side needs to see of the registry stand-in's objects. */
package com.synenia.stub.xquery;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * The registry objects one connection may see: all of them for the collection('SyneNia') view,
 * and one by key for the results of a business query.
 */
public interface RegistryView {

	/** Every stored registry object (top-level ones; embedded ones are reached through them). */
	Collection<? extends RegistryObject> allObjects() throws JAXRException;

	/** The object with that key, or null. */
	RegistryObject getObject(String key) throws JAXRException;
}
