package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaPermission;

/**
 * The <code>PermissionType</code> class is the implicit type of the permissions of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaPermission, which is
 * also the id of the IAType the RAMPermissionAdapter gives its objects, so filter and graph agree.
 * Objects of this type are displayed and followed unless the filter says otherwise.
 */
public class PermissionType implements ImplicitType {

	private static final String ID = SyneNiaPermission.class.getName();
	private static final String DISPLAY_VALUE = "Permission";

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
