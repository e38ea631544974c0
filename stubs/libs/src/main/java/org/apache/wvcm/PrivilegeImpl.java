/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): a
 * privilege named by its location, e.g. "all", "read" or "read-current-user-privilege-set".
 */
package org.apache.wvcm;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Location;

public class PrivilegeImpl extends AccessControlElement.Privilege {

	public PrivilegeImpl(Location location) {
		super(location);
	}
}
