package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaRole;

/**
 * The <code>RoleType</code> class is the implicit type of the roles of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaRole, which is
 * also the id of the IAType the RAMRoleAdapter gives its objects, so filter and graph agree.
 */
public class RoleType extends RAMImplicitType {

	public RoleType() {
		super(SyneNiaRole.class.getName(), "Role");
	}
}
