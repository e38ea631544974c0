/* Replacement for the maker's library com.zallador.cst.util.security (Credentials): a user id with its password. */
package com.zallador.cst.util.security;

/**
 * A user id and its password, as given to the repository (WebDAV) connectors.
 */
public class Credentials {

	private final String userId;
	private final String password;

	public Credentials(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	/**
	 * The user id with its domain, as the server expects it at log-in. The ids are used as
	 * given (a domain, if any, is part of the given id, e.g. "DOMAIN\\user").
	 */
	public String getQualifiedUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Credentials)) {
			return false;
		}
		Credentials c = (Credentials) o;
		return eq(userId, c.userId) && eq(password, c.password);
	}

	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}

	/** Shows the user id only, never the password. */
	public String toString() {
		return "Credentials[userId=" + userId + "]";
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
