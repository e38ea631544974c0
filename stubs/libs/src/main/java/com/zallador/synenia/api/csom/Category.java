/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): a category, i.e. a taxonomy concept. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

/**
 * A category of a taxonomy; {@link #getRegistryObject()} is the JAXR Concept.
 */
public interface Category extends SyneNiaRegistryObject {

	/** The concept's value. */
	String getValue() throws CLLException;
}
