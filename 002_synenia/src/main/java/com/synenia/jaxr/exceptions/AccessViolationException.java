/*
 * Signals an access violation as a JAXRException that keeps the given message and the causing
 * exception.
 */
package com.synenia.jaxr.exceptions;

import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * exception indicating an access violation
 */



public class AccessViolationException extends JAXRException {
    
    public static final String rcs_id = "@(#)$Id: AccessViolationException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(AccessViolationException.class);
    
    /**
     * Message and cause go straight to the superclass, and the debug entry is written only when
     * debug logging is on.
     */
    public AccessViolationException(String errorMessage, Exception e) {
        super(errorMessage, e);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("AccessViolationException(1)");
        }
    }
}
