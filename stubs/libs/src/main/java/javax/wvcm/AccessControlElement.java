/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): an access control element (ACE) of
 * RFC 3744.
 */
package javax.wvcm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One entry of an access control list: a principal, its privileges, and whether they are granted
 * or denied.
 */
public class AccessControlElement {

	private final Principal principal;
	private final List privileges;
	private final boolean grant;

	/**
	 * @param principal the principal
	 * @param privileges the privileges ({@link Privilege} objects)
	 * @param grant true to grant, false to deny
	 */
	public AccessControlElement(Principal principal, List privileges, boolean grant) {
		this.principal = principal;
		this.privileges = privileges == null ? new ArrayList() : new ArrayList(privileges);
		this.grant = grant;
	}

	public Principal getPrincipal() {
		return principal;
	}

	/** The privileges, a list of {@link Privilege}. */
	public List getPrivileges() {
		return Collections.unmodifiableList(privileges);
	}

	public boolean isGrant() {
		return grant;
	}

	public String toString() {
		return (grant ? "grant " : "deny ") + privileges + " to " + principal.location().string();
	}

	/**
	 * A privilege, named by its location: a DAV privilege name such as "all", "read" or
	 * "read-current-user-privilege-set", or "{namespace}name" for another namespace.
	 */
	public static class Privilege {

		public static final Privilege ALL = new Privilege("all");
		public static final Privilege READ = new Privilege("read");
		public static final Privilege WRITE = new Privilege("write");
		public static final Privilege WRITE_PROPERTIES = new Privilege("write-properties");
		public static final Privilege WRITE_CONTENT = new Privilege("write-content");
		public static final Privilege UNLOCK = new Privilege("unlock");
		public static final Privilege READ_ACL = new Privilege("read-acl");
		public static final Privilege READ_CURRENT_USER_PRIVILEGE_SET = new Privilege("read-current-user-privilege-set");
		public static final Privilege WRITE_ACL = new Privilege("write-acl");
		public static final Privilege BIND = new Privilege("bind");
		public static final Privilege UNBIND = new Privilege("unbind");

		private final Location location;

		/** A privilege named by the location's string. */
		protected Privilege(Location location) {
			this.location = location;
		}

		private Privilege(String name) {
			this(new NameLocation(name));
		}

		public Location location() {
			return location;
		}

		/** The namespace of the privilege element: "DAV:" unless written as "{namespace}name". */
		public String getNamespace() {
			String s = location.string();
			return s.startsWith("{") && s.indexOf('}') > 0 ? s.substring(1, s.indexOf('}')) : "DAV:";
		}

		/** The local name of the privilege element. */
		public String getName() {
			String s = location.string();
			if (s.startsWith("{") && s.indexOf('}') > 0)
				return s.substring(s.indexOf('}') + 1);
			if (s.startsWith("DAV:"))
				return s.substring(4);
			return s;
		}

		public boolean equals(Object o) {
			return o instanceof Privilege && getName().equals(((Privilege) o).getName())
					&& getNamespace().equals(((Privilege) o).getNamespace());
		}

		public int hashCode() {
			return getName().hashCode();
		}

		public String toString() {
			return getName();
		}
	}
}
