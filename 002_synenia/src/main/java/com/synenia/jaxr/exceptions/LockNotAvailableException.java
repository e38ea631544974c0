package com.synenia.jaxr.exceptions;

import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * Exception indicating an exclusive lock cannot be aquired
 */



public class LockNotAvailableException extends JAXRException {
    
    public final static String rcs_id = "@(#)$Id: LockNotAvailableException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(LockNotAvailableException.class);
    /**
     * Only the three-argument constructor sets this; the other two leave it null.
     */
    private String m_id = null;
    /**
     * create a <code>LockNotAvailableException</code> object
     */
    public LockNotAvailableException(String errMsg) {
        super(errMsg);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("LockNotAvailableException(1)");
        }
    }   
    
    /**
     * create a <code>LockNotAvailableException</code> object
     * @param e the <code>Exception</code> that container the original error
     */
    public LockNotAvailableException(Exception e) {
        // Only the cause is given here, so the message comes from how JAXRException treats a
        // cause-only constructor.
        super(e);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("LockNotAvailableException(2)");
        }
    }
    
    /**
     * create a <code>LockNotAvailableException</code> object
     * @param errMsg Exception message
     * @param e the <code>Exception</code> that container the original error
     * @param id the key that failed to lock
     */
    public LockNotAvailableException(String errMsg, Exception e, String id) {
        super(errMsg, e);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("LockNotAvailableException(3)");
        }
        m_id = id;
    }
    
    /**
     * get the id of the locked object
     * @return the object's id
     */
    public String getObjectId() {
        // Null unless the three-argument constructor was used. The field is not transient, so it
        // survives serialization.
        return m_id;
    }
}
