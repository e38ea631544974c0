/*
 * Defines a checked exception for BPEL-specific errors that carries a message, a cause, or both.
 */
package com.synenia.jaxr.bpel;

/**
 * BPEL specific exception.
 */
public class BPELException extends Exception {

	public BPELException(String message) {
		super(message);
	}

	public BPELException(Throwable throwable) {
		super(throwable);
	}

	public BPELException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
