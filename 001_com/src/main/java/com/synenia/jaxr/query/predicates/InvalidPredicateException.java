package com.synenia.jaxr.query.predicates;

/**
 * This exception is thrown by the predicates' <code>validate</code>
 * for the cases when the Predicate detects any invalid parameters
 */
public class InvalidPredicateException extends Exception {

    /** The default serial version uid. */
    private static final long serialVersionUID = 1L;

    public static final String rcs_id =
        "@(#)$Id: InvalidPredicateException.java,v 1.1.1.1 2009/04/24 03:59:57 devuser2 Exp $";

    public InvalidPredicateException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying cause along with the message, so the original stack trace is not lost.
     */
    public InvalidPredicateException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
