package com.synenia.jaxr.exceptions;

import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * SyneNia import validation exception indicating an invalid reference
 */



public class InvalidReferenceException extends ImportValidationException {
    
    public static final String rcs_id = "@(#)$Id: InvalidReferenceException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(InvalidReferenceException.class);
    
    private transient RegistryObject m_invalidObject;
    
    /**
     * create an <code>InvalidReferenceException</code> object
     * @param ro the first <code>RegistryObject</code> that contains the invalid reference
     * @param invalidObject <code>RegistryObject</code> that is referred and invalid
     */
    public InvalidReferenceException(RegistryObject ro, RegistryObject invalidObject) {
        super(ro);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("InvalidReferenceException()");
        }
        // Transient, so this is null after deserialization, as with the base object.
        m_invalidObject = invalidObject;
    }
    
    /**
     * return the invalid referenced object
     * @return the invalid referenced object
     */
    public RegistryObject getInvalidObject() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("InvalidReferenceException.getInvalidObject()");
        }
        return m_invalidObject;
    }
    
    // from Object
    public String toString() {
        // Extends the base text, e.g. "... (ro) invalid: x".
        return super.toString() + " invalid: " + m_invalidObject;
    }
}
