/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom.type): an object type of the SyneNia object model. */
package com.zallador.synenia.api.csom.type;

/**
 * An object type: its name and the key of the concept that defines it (an object type concept,
 * or a virtual type concept for virtual types such as "REST service" or "REST Method").
 */
public class SyneNiaObjectType {

	private final String name;
	private final String key;

	SyneNiaObjectType(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	/** Key of the concept that defines the type. */
	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof SyneNiaObjectType) && ((SyneNiaObjectType) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return name + " (" + key + ")";
	}
}
