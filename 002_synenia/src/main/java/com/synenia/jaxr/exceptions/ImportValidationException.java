package com.synenia.jaxr.exceptions;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * abstract import validation exception
 */



public abstract class ImportValidationException extends JAXRException {
    
    public final static String rcs_id = "@(#)$Id: ImportValidationException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(ImportValidationException.class);

    // not serializable, declare transient
    private transient RegistryObject m_registryObject;    
    
    /**
     * create a <code>ImportValidationException</code>
     * @param ro        SyneNia RegistryObject
     */
    protected ImportValidationException(RegistryObject ro) {
        // No message or cause is passed up. Subclasses identify the failure by their type and by
        // the object that toString appends.
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ImportValidationException()");
        }
        m_registryObject = ro;
    }

    /**
     * return object that caused the validation error
     * @return the registry  object
     */
    public RegistryObject getObject() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ImportValidationException.getObject()");
        }
        return m_registryObject;
    }

    public String toString() {
        // The object is read through getObject(), so with debug logging on every toString also
        // writes a debug line. A deserialized instance prints "(null)".
        return super.toString() + " (" + getObject() + ")";
    }

}
