package com.synenia.jaxr.exceptions;

import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * SyneNia import validation exception indicating a dangling reference
 */



public class DanglingReferenceException extends ImportValidationException {
    
    public final static String rcs_id = "@(#)$Id: DanglingReferenceException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(DanglingReferenceException.class);
    
    /**
     * These strings are not transient, unlike the object fields in the sibling exceptions, so they
     * survive serialization.
     */
    private String m_reference, m_context;
    
    /**
     * create an <code>DanglingReferenceException</code> object
     * @param ro the <code>RegistryObject</code> that contains the dangling reference
     * @param reference the offending reference
     * @param context the context within the object where the reference appeared
     */
    public DanglingReferenceException(RegistryObject ro, String reference, String context) {
        super(ro);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DanglingReferenceException()");
        }
        m_reference = reference;
        m_context = context;
    }
    
    /**
     * return the reference ID
     * @return the reference ID
     */
    public String getReference() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DanglingReferenceException.getReference()");
        }
        return m_reference;
    }
    
    /**
     * return the reference context
     * @return the reference context
     */
    public String getContext() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DanglingReferenceException.getContext()");
        }
        return m_context;
    }
    
    // overriding toString to also reflect the dangling refs in the string
    public String toString() {
        // Adds to the base text, e.g. "... (ro), ref: r1, context: c1". A null reference or
        // context prints as null.
        return super.toString() + ", ref: " + m_reference + ", context: " + m_context;
    }		
}
