/*
 * Stand-in for the registry server: the key of a registry object.
 */
package com.synenia.stub.registry;

import java.io.Serializable;

import com.synenia.jaxr.infomodel.SyneNiaKey;

public class KeyImpl implements SyneNiaKey, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public KeyImpl(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGuid() {
		return id != null && id.startsWith("uddi:") ? id.substring(5) : id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KeyImpl && id != null && id.equals(((KeyImpl) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
