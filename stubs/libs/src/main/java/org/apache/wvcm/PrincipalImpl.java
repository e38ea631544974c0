/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): a
 * principal given by its location (href), e.g. "/ino:user/jdoe" or "/ino:group/<key>".
 */
package org.apache.wvcm;

import javax.wvcm.Location;
import javax.wvcm.Principal;

public class PrincipalImpl implements Principal {

	private final Location location;

	public PrincipalImpl(Location location) {
		this.location = location;
	}

	public Location location() {
		return location;
	}

	public boolean equals(Object o) {
		return o instanceof Principal && location.string().equals(((Principal) o).location().string());
	}

	public int hashCode() {
		return location.string().hashCode();
	}

	public String toString() {
		return location.string();
	}
}
