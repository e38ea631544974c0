package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaGroup;

/**
 * The <code>GroupType</code> class is the implicit type of the groups of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaGroup, which is
 * also the id of the IAType the RAMGroupAdapter gives its objects, so filter and graph agree.
 * Objects of this type are displayed and followed unless the filter says otherwise.
 */
public class GroupType implements ImplicitType {

	private static final String ID = SyneNiaGroup.class.getName();
	private static final String DISPLAY_VALUE = "Group";

	private boolean follow = true;
	private boolean display = true;

	public String getId() {
		return ID;
	}

	public String getDisplayValue() {
		return DISPLAY_VALUE;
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
