package com.synenia.jaxr.exceptions;

import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * exception indicating that an object that has been downloaded is already
 * outdated
 */



public class ObjectOutdatedException extends JAXRException {
    
    public final static String rcs_id = "@(#)$Id: ObjectOutdatedException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(ObjectOutdatedException.class);
    
    private String m_idOfOutdatedObject;
    
    /**
     * create a <code>ObjectOutdatedException</code> indicating <code>id</code>
     * of the object that is outdated
     * @param errorMessage the error message for this exception
     * @param idOfOutdatedObject the <code>id</code> of the object that is outdated
     */
    public ObjectOutdatedException(String errorMessage, String idOfOutdatedObject) {
        super(errorMessage);
        // A plain string field that is not transient, so it survives serialization. Null is stored
        // as given.
        m_idOfOutdatedObject = idOfOutdatedObject;
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ObjectOutdatedException()");
        }
    }
    
    /**
     * get the <code>id</code> of the object that is outdated
     * @return the object's <code>id</code> that is out dated
     */ 
    public String getIdOfOutdatedObject() {
        // Returns exactly what the caller passed in, null included.
        return m_idOfOutdatedObject;
    }
}
