/*
 * Reports a type mismatch as a JAXRException that keeps the given message and the causing
 * exception.
 */
package com.synenia.jaxr.exceptions;

import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * Exception indicating a type mismatch
 */



public class TypeMismatchException extends JAXRException {
    
    public final static String rcs_id = "@(#)$Id: TypeMismatchException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(TypeMismatchException.class);
    
    /**
     * Both arguments pass to the superclass unchanged, and construction is logged only when debug
     * logging is on.
     */
    public TypeMismatchException(String errorMessage, Exception e) {
        super(errorMessage, e);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("TypeMismatchException(1)");
        }
    }
}
