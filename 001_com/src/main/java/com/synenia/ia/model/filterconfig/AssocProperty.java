package com.synenia.ia.model.filterconfig;

/**
 * The <code>AssocProperty</code> class is the base model class for association types in the
 * filter settings of the CI applet: the association type id, its display value and whether the
 * analysis follows associations of this type.
 */
public class AssocProperty {

	private final String id;
	private final String displayValue;
	private final boolean follow;

	public AssocProperty(String id, String displayValue, boolean follow) {
		this.id = id;
		this.displayValue = displayValue;
		this.follow = follow;
	}

	public String getId() {
		return id;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public boolean isFollow() {
		return follow;
	}
}
