/*
 * Stand-in for the registry server: the principal of an ACE (a user/group href, or all,
 * authenticated, unauthenticated).
 */
package com.synenia.stub.registry;

import java.io.Serializable;
import java.util.Objects;

import com.synenia.jaxr.security.SyneNiaPrincipal;

public class PrincipalImpl implements SyneNiaPrincipal, Serializable {

	private static final long serialVersionUID = 1L;

	private String href;
	/** "all", "authenticated", "unauthenticated" or null (an href). */
	private String special;

	public void setHref(String href) {
		setHrefQuiet(href);
	}

	void setHrefQuiet(String href) {
		this.href = href;
		this.special = null;
	}

	public String getHref() {
		return href;
	}

	public void setAll() {
		special = "all";
		href = null;
	}

	public boolean isAll() {
		return "all".equals(special);
	}

	public void setAuthenticated() {
		special = "authenticated";
		href = null;
	}

	public boolean isAuthenticated() {
		return "authenticated".equals(special);
	}

	public void setUnauthenticated() {
		special = "unauthenticated";
		href = null;
	}

	public boolean isUnauthenticated() {
		return "unauthenticated".equals(special);
	}

	public void setOwnerObject(Object ace) {
		// nothing to keep
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PrincipalImpl && Objects.equals(href, ((PrincipalImpl) o).href)
				&& Objects.equals(special, ((PrincipalImpl) o).special);
	}

	@Override
	public int hashCode() {
		return Objects.hash(href, special);
	}

	@Override
	public String toString() {
		return special != null ? special : href;
	}
}
