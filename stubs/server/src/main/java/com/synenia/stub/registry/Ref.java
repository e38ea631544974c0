/*
 * Stand-in for the registry server: a stored reference to a registry object by its key.
 */
package com.synenia.stub.registry;

import java.io.Serializable;

public final class Ref implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String key;

	public Ref(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Ref && ((Ref) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "Ref(" + key + ")";
	}
}
