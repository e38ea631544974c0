/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): a principal of an access control
 * element (RFC 3744).
 */
package javax.wvcm;

/**
 * A principal: a user or group given by its location (href), or one of the special principals.
 */
public interface Principal {

	/** The principal's location; for special principals "DAV:" plus the element name. */
	Location location();

	/** Every user (DAV:all). */
	Principal ALL = new Special("all");
	/** Every authenticated user (DAV:authenticated). */
	Principal AUTHENTICATED = new Special("authenticated");
	/** Every unauthenticated user (DAV:unauthenticated). */
	Principal UNAUTHENTICATED = new Special("unauthenticated");
	/** The resource itself as a principal (DAV:self). */
	Principal SELF = new Special("self");

	/** A special principal of RFC 3744, written as an element of its own instead of an href. */
	final class Special implements Principal {
		private final String name;

		private Special(String name) {
			this.name = name;
		}

		/** The DAV element name, e.g. "all". */
		public String getName() {
			return name;
		}

		public Location location() {
			return new NameLocation("DAV:" + name);
		}

		public String toString() {
			return "DAV:" + name;
		}
	}
}
