/* Replacement for the maker's library com.zallador.xqj.exception (NotSupportedException): a request for a feature that is not supported. */
package com.zallador.xqj.exception;

/**
 * Thrown when a feature is asked for that is not supported. Unchecked, so it can be thrown
 * from any method.
 */
public class NotSupportedException extends UnsupportedOperationException {

	private static final long serialVersionUID = 1L;

	public NotSupportedException() {
		super();
	}

	public NotSupportedException(String message) {
		super(message);
	}
}
