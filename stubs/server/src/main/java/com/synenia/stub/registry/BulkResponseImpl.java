/*
 * Stand-in for the registry server: the result of a registry call (objects or keys, exceptions).
 */
package com.synenia.stub.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.infomodel.RegistryObject;

import com.synenia.jaxr.SyneNiaBulkResponse;

public class BulkResponseImpl implements SyneNiaBulkResponse {

	private final List<Object> collection;
	private List<JAXRException> exceptions;
	private final String requestId = UUID.randomUUID().toString();

	public BulkResponseImpl(Collection<?> c, List<JAXRException> errors) {
		collection = new ArrayList<Object>(c == null ? new ArrayList<Object>() : c);
		exceptions = errors == null || errors.isEmpty() ? null : new ArrayList<JAXRException>(errors);
	}

	public BulkResponseImpl(Collection<?> c) {
		this(c, null);
	}

	public Collection getCollection() {
		return collection;
	}

	/** The exceptions, null when there were none (as in JAXR). */
	public Collection getExceptions() {
		return exceptions;
	}

	/**
	 * Always false in this stub, whereas a JAXR provider reports true when it returned only part
	 * of a query's results.
	 */
	public boolean isPartialResponse() {
		return false;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getStatus() {
		return exceptions == null ? JAXRResponse.STATUS_SUCCESS : JAXRResponse.STATUS_FAILURE;
	}

	public boolean isAvailable() {
		return true;
	}

	public Collection getKeys() throws JAXRException {
		List<Object> keys = new ArrayList<Object>();
		for (Object o : collection)
			keys.add(o instanceof RegistryObject ? ((RegistryObject) o).getKey() : o);
		return keys;
	}

	public void close() {
	}

	public String getQuery() {
		return null;
	}

	public void addException(JAXRException e) {
		if (exceptions == null)
			exceptions = new ArrayList<JAXRException>();
		exceptions.add(e);
	}
}
