/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): a REST resource of an XML/REST service. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.Collection;

/**
 * A resource of an XML, REST or OData service: a registry entry of type RESTResource. Its path is
 * the slot {http://namespaces.SyneNia.com/Schema}path, its namespace the classification under
 * uddi:uddi.org:xml:namespace, its query strings the slot QueryStrings and its methods the
 * targets of its "has method" relationship.
 */
public interface Resource extends SyneNiaRegistryObject {

	String getPath() throws CLLException;

	void setPath(String path) throws CLLException;

	String getNameSpace() throws CLLException;

	void setNameSpace(String namespace) throws CLLException;

	/** The service that has this resource, or null. */
	AbstractXMLService getService() throws CLLException;

	void setService(AbstractXMLService service) throws CLLException;

	Collection<RESTMethod> getMethods() throws CLLException;

	/** Replaces the methods of the resource. */
	void setMethods(Collection<RESTMethod> methods) throws CLLException;

	Collection<String> getQueryStrings() throws CLLException;

	void setQueryStrings(Collection<String> queryStrings) throws CLLException;
}
