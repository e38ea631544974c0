/*
 * Extends the JAXR BulkResponse with the result keys, the query text, a close call and a way to
 * add further exceptions.
 */
package com.synenia.jaxr;

import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;

public interface SyneNiaBulkResponse extends BulkResponse {

	public Collection getKeys() throws JAXRException;

	public void close() throws JAXRException;

	public String getQuery();

	public void addException(JAXRException exception);

}
