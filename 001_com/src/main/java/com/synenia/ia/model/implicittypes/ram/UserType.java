package com.synenia.ia.model.implicittypes.ram;

import com.synenia.resourceaccess.resources.SyneNiaUser;

/**
 * The <code>UserType</code> class is the implicit type of the users of the resource access
 * management in the impact analysis filter. Its id is the class name of SyneNiaUser, which is
 * also the id of the IAType the RAMUserAdapter gives its objects, so filter and graph agree.
 */
public class UserType extends RAMImplicitType {

	public UserType() {
		super(SyneNiaUser.class.getName(), "User");
	}
}
