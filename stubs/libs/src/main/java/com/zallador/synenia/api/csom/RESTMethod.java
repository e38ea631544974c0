/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): an HTTP method of a REST resource. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.Collection;

/**
 * A method of a REST resource: an Operation object of the virtual type "REST Method". The HTTP
 * method is its classification under the HTTP methods taxonomy; the request and response content
 * types are kept as keys of content type categories in slots.
 */
public interface RESTMethod extends SyneNiaRegistryObject {

	/** The HTTP method category, or null. */
	Category getHTTPMethod() throws CLLException;

	/** Replaces the HTTP method category; null removes it. */
	void setHTTPMethod(Category httpMethod) throws CLLException;

	Collection<Category> getRequestContentTypes() throws CLLException;

	void setRequestContentTypes(Collection<Category> contentTypes) throws CLLException;

	Collection<Category> getResponseContentTypes() throws CLLException;

	void setResponseContentTypes(Collection<Category> contentTypes) throws CLLException;
}
