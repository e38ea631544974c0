package com.synenia.ia.model.graph;

/**
 * The <code>IAType</code> class is the type of an object of the impact analysis graph:
 * an id (e.g. the object type key without colons, or a class name) and a display value.
 */
public class IAType {

	private String id;
	private String displayValue;

	public IAType(String id, String displayValue) {
		this.id = id;
		this.displayValue = displayValue;
	}

	public String getId() {
		return id;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * Two types are equal when their ids are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IAType)) {
			return false;
		}
		String otherId = ((IAType) obj).id;
		return (id == null) ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "IAType[" + id + ", " + displayValue + "]";
	}
}
