package com.synenia.jaxr.exceptions;

import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * SyneNia import validation exception indicating a conflict with the object's
 * status
 */



public class ConflictingStateException extends ImportValidationException {
    
    public final static String rcs_id = "@(#)$Id: ConflictingStateException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(ConflictingStateException.class);
    
    private transient RegistryObject m_conflictingObject;
    
    /**
     * create an <code>ConflictingStateException</code> object
     * @param ro the <code>RegistryObject</code> which has been rejected
     * @param conflictingObject the <code>RegistryObject</code> which caused the rejection
     */
    public ConflictingStateException(RegistryObject ro, RegistryObject conflictingObject) {
        super(ro);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ConflictingStateException()");
        }
        // Transient like the base object, so this is null after deserialization.
        m_conflictingObject = conflictingObject;
    }
    
    /**
     * return the registry object that caused the rejection
     * @return the registry object that caused the rejection
     */
    public RegistryObject getConflictingObject() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ConflictingStateException.getConflictingObject()");
        }
        return m_conflictingObject;
    }
    
    // from Object
    public String toString() {
        // The base text already ends with the rejected object in parentheses, giving e.g. "...
        // (ro) conflicting: x". A null object prints as null.
        return super.toString() + " conflicting: " + m_conflictingObject;
    }

}
