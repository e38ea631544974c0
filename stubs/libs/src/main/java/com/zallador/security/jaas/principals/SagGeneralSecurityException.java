/* Replacement for the maker's library com.zallador.security.jaas.principals (SagGeneralSecurityException): the checked error of the user/group/role/permission managers. */
package com.zallador.security.jaas.principals;

import java.security.GeneralSecurityException;

/**
 * Raised by the security (resource access) managers when a user, group, role or permission
 * cannot be read or changed.
 */
public class SagGeneralSecurityException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	public SagGeneralSecurityException() {
		super();
	}

	public SagGeneralSecurityException(String message) {
		super(message);
	}

	public SagGeneralSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	public SagGeneralSecurityException(Throwable cause) {
		super(cause);
	}
}
