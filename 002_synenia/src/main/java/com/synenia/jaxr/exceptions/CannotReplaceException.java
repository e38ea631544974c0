package com.synenia.jaxr.exceptions;

import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * import validation exception indicating that an object cannot be replaced
 */



public class CannotReplaceException extends ImportValidationException {
    
    public final static String rcs_id = "@(#)$Id: CannotReplaceException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(CannotReplaceException.class);
    
    // not serialized with the exception - declare as transient
    private transient RegistryObject m_conflictingObject, m_referencingObject;
    
    /**
     * create an <code>CannotReplaceException</code> object
     * @param ro the object to be replaced
     * @param conflictingObject the object that caused a veto for replace
     * @param referencingObject an object that holds the reference
     */
    public CannotReplaceException(RegistryObject ro, RegistryObject conflictingObject, RegistryObject referencingObject) {
        // The object to be replaced is held by the base class and returned by getObject(); this
        // class keeps only the two objects behind the veto.
        super(ro);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("CannotReplaceException()");
        }
        // Both arguments are stored as given, null included. The fields are transient, so both
        // read null after deserialization.
        m_conflictingObject = conflictingObject;
        m_referencingObject = referencingObject;
    }
    
    /**
     * return the conflicting object that caused that veto
     * @return the conflicting object that caused that veto
     */
    public RegistryObject getConflictingObject() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("CannotReplaceException.getConflictingObject()");
        }
        return m_conflictingObject;
    }
    
    /**
     * return a referencing object
     * @return a referencing object
     */
    public RegistryObject getReferencingObject() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("CannotReplaceException.getReferencingObject()");
        }
        return m_referencingObject;
    }
}
