/* Stand-in for the registry server's XQuery access: the answer of a business query (a JAXR BulkResponse). */
package com.synenia.stub.xquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;

import com.synenia.jaxr.SyneNiaBulkResponse;

/** A complete response holding the objects found, their keys and the query that found them. */
public class StubBulkResponse implements SyneNiaBulkResponse {

	private final List<Object> objects;
	private final List<String> keys;
	private final String query;
	private final List<JAXRException> exceptions = new ArrayList<JAXRException>();

	public StubBulkResponse(Collection<?> objects, Collection<String> keys, String query) {
		this.objects = new ArrayList<Object>(objects);
		this.keys = new ArrayList<String>(keys);
		this.query = query;
	}

	public Collection getCollection() throws JAXRException {
		return objects;
	}

	public Collection getExceptions() throws JAXRException {
		return exceptions.isEmpty() ? null : exceptions;
	}

	public boolean isPartialResponse() throws JAXRException {
		return false;
	}

	public String getRequestId() throws JAXRException {
		return "xquery";
	}

	public int getStatus() throws JAXRException {
		return exceptions.isEmpty() ? JAXRResponse.STATUS_SUCCESS : JAXRResponse.STATUS_WARNING;
	}

	public boolean isAvailable() throws JAXRException {
		return true;
	}

	public Collection getKeys() throws JAXRException {
		return keys;
	}

	public void close() throws JAXRException {
		// nothing held open
	}

	public String getQuery() {
		return query;
	}

	public void addException(JAXRException exception) {
		exceptions.add(exception);
	}
}
