/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): view of a concept as a category. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

class CategoryImpl extends CsomRegistryObject implements Category {

	CategoryImpl(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}

	public String getValue() throws CLLException {
		try {
			return ((Concept) ro).getValue();
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}
}
