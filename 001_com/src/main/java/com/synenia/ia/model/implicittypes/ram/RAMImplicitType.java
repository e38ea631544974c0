package com.synenia.ia.model.implicittypes.ram;

/**
 * The <code>RAMImplicitType</code> class is the common part of the implicit types of the resource
 * access management in the impact analysis filter: a fixed id and display value, and the follow
 * and display flags. Objects of these types are displayed and followed unless the filter says
 * otherwise.
 */
public abstract class RAMImplicitType implements ImplicitType {

	private final String id;
	private final String displayValue;

	private boolean follow = true;
	private boolean display = true;

	protected RAMImplicitType(String id, String displayValue) {
		this.id = id;
		this.displayValue = displayValue;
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

	public boolean isDisplay() {
		return display;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
}
