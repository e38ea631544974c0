/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): an object of the SyneNia object model, a view of a registry object. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * An object of the SyneNia client object model. It is a view of a JAXR registry object: changes go
 * to that registry object at once and reach the registry when it, or this object, is saved.
 */
public interface SyneNiaObject {

	/** The key id of the registry object. */
	String getId() throws CLLException;

	String getName() throws CLLException;

	void setName(String name) throws CLLException;

	String getDescription() throws CLLException;

	void setDescription(String description) throws CLLException;

	/** The JAXR registry object this object is a view of. */
	RegistryObject getRegistryObject() throws CLLException;

	/** Saves the registry object together with the objects that belong to it. */
	void save() throws CLLException;
}
