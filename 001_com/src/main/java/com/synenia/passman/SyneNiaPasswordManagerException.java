package com.synenia.passman;

/**
 * <p>Base class for exceptions thrown by the Password Manager Subsystem.</p>
 */
public class SyneNiaPasswordManagerException extends Exception {

    /**
     * Initializes a newly created instance of
     * <code>SyneNiaPasswordManagerException</code> with the specified
     * message and cause <code>Throwable</code>.
     *
     * @param message
     *            The message for the exception.
     * @param cause
     *            The exception's cause.
     */
    public SyneNiaPasswordManagerException(final String message,
            final Throwable cause) {
        // Keeps both the text and the original exception, so the cause's stack trace survives the
        // wrapping.
        super(message, cause);
    }

    /**
     * Initializes a newly created instance of
     * <code>SyneNiaPasswordManagerException</code> with the specified
     * message.
     *
     * @param message
     *            The message for the exception.
     */
    public SyneNiaPasswordManagerException(final String message) {
        super(message);
    }

    /**
     * Initializes a newly created instance of
     * <code>SyneNiaPasswordManagerException</code> with the specified
     * cause <code>Throwable</code>.
     * 
     * @param cause Cause of the exception.
     */
    public SyneNiaPasswordManagerException(final Throwable cause) {
        // With only a cause, Throwable sets the message to cause.toString(). The factory uses this
        // form to wrap WvcmException and connector failures.
        super(cause);
    }

}
