/* Stand-in for the registry server's client API (com.zallador.synenia.api): the checked exception of its session and object calls. */
package com.zallador.synenia.api.common.exception;

/**
 * Raised by the SyneNia client API (sessions, object manager, CSOM objects) when the registry
 * cannot do what was asked.
 */
public class CLLException extends Exception {

	private static final long serialVersionUID = 1L;

	public CLLException(String message) {
		super(message);
	}

	public CLLException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public CLLException(String message, Throwable cause) {
		super(message, cause);
	}
}
