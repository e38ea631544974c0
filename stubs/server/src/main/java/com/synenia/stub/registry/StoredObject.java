/*
 * Stand-in for the registry server: one registry object (or value object) as the stand-in keeps it,
 * a type name, a key (null for value objects such as a postal address), a property map and slots.
 */
package com.synenia.stub.registry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class StoredObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Type name, e.g. "Organization", "Service", "Association", "Concept", "RegistryEntry". */
	public String type;
	/** Key id ("uddi:..."); null for value objects. */
	public String key;
	/**
	 * Properties by name. Values: String, Boolean, Number, java.sql.Timestamp, {@link I18NString},
	 * {@link Ref} (a registry object), {@link StoredObject} (a value object) or ArrayList of these.
	 */
	public LinkedHashMap<String, Object> props = new LinkedHashMap<String, Object>();
	/** Slots by name. */
	public LinkedHashMap<String, SlotImpl> slots = new LinkedHashMap<String, SlotImpl>();
	/** Time of the last save (millis), 0 while never saved. */
	public long saved;

	public StoredObject() {
	}

	public StoredObject(String type, String key) {
		this.type = type;
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	/** The property value, null if absent. */
	public Object get(String name) {
		return props.get(name);
	}

	/** The name in the default locale (or the first one), null if none. */
	public String getName() {
		Object n = props.get("name");
		return n instanceof I18NString ? ((I18NString) n).getDefaultValue() : null;
	}

	/** The description in the default locale (or the first one), null if none. */
	public String getDescription() {
		Object n = props.get("description");
		return n instanceof I18NString ? ((I18NString) n).getDefaultValue() : null;
	}

	/** Key of a referenced registry object (e.g. "owner", "sourceObject", "targetObject", "concept"). */
	public String getRefKey(String name) {
		Object v = props.get(name);
		return v instanceof Ref ? ((Ref) v).key : null;
	}

	/** Keys of a list of referenced objects (e.g. "classifications", "associations", "externalLinks"). */
	public List<String> getRefKeys(String name) {
		Object v = props.get(name);
		if (!(v instanceof List))
			return Collections.emptyList();
		List<String> keys = new ArrayList<String>();
		for (Object o : (List<?>) v)
			if (o instanceof Ref)
				keys.add(((Ref) o).key);
		return keys;
	}

	/** A deep copy (by serialization). */
	public StoredObject copy() {
		return (StoredObject) deepCopy(this);
	}

	static Object deepCopy(Serializable o) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
				out.writeObject(o);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
				return in.readObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException("copy failed", e);
		}
	}

	@Override
	public String toString() {
		return type + "[" + key + (getName() != null ? " " + getName() : "") + "]";
	}
}
