package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaRole;

/**
 * The <code>RoleType</code> class is the implicit type of the roles of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaRole, which is
 * also the id of the IAType the RAMRoleAdapter gives its objects, so filter and graph agree.
 * Objects of this type are displayed and followed unless the filter says otherwise.
 */
public class RoleType implements ImplicitType {

	private static final String ID = SyneNiaRole.class.getName();
	private static final String DISPLAY_VALUE = "Role";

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
