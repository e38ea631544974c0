package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaGroup;

/**
 * The <code>GroupType</code> class is the implicit type of the groups of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaGroup, which is
 * also the id of the IAType the RAMGroupAdapter gives its objects, so filter and graph agree.
 */
public class GroupType extends RAMImplicitType {

	public GroupType() {
		super(SyneNiaGroup.class.getName(), "Group");
	}
}
