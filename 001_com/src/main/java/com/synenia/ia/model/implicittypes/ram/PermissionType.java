package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaPermission;

/**
 * The <code>PermissionType</code> class is the implicit type of the permissions of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaPermission, which is
 * also the id of the IAType the RAMPermissionAdapter gives its objects, so filter and graph agree.
 */
public class PermissionType extends RAMImplicitType {

	public PermissionType() {
		super(SyneNiaPermission.class.getName(), "Permission");
	}
}
