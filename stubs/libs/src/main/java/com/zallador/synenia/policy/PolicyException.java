/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy): its checked exception. */
package com.zallador.synenia.policy;

/**
 * Raised by the policy API when policies cannot be read or executed.
 */
public class PolicyException extends Exception {

	private static final long serialVersionUID = 1L;

	public PolicyException(String message) {
		super(message);
	}

	public PolicyException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public PolicyException(String message, Throwable cause) {
		super(message, cause);
	}
}
