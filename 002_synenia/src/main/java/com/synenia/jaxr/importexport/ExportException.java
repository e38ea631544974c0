package com.synenia.jaxr.importexport;

/**
 *
 * Exception which contains the information about an object export error. This is
 * for the export of a single object and not relevant for the overall export.
 *
 */
public class ExportException extends Exception {
    /**
     * Revision-control identifier kept in the class. Being a public static final String, it is
     * inlined into any class that reads it.
     */
    public static final String rcsId =
        "@(#)$Id: ExportException.java,v 1.1.1.1 2009/04/24 03:59:58 devuser Exp $";

    /**
     * Returns a new ExportException
     */
    public ExportException() {
        // A checked exception, so it must be caught or declared. IEventCallback also receives it
        // as an argument without it being thrown.
        super();
    }
    /**
     * Returns a new ExportException
     */
    public ExportException(String message, Throwable cause) {
        // Both the message and the cause are passed to Exception, so getCause() returns the
        // wrapped error.
        super(message,cause);
    }
    /**
     * Returns a new ExportException
     */
    public ExportException(String message) {
        super(message);
    }
    /**
     * Returns a new ExportException
     */
    public ExportException(Throwable cause) {
        super(cause);
    }
}
