package com.synenia.jaxr.exceptions;

import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * exception indicating that a delete has been rejected because a classification
 * exists for this element
 */



public class DeleteRejectedByClassificationException extends InvalidRequestException {
    
    public final static String rcs_id = "@(#)$Id: DeleteRejectedByClassificationException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(DeleteRejectedByClassificationException.class);
    
    // this might not be Serializable, declare transient
    private transient Classification m_classification;
    
    /**
     * create a <code>DeleteRejectedByClassificationException</code> object
     * @param errorMessage the error message for this exception
     * @param classification the classification that caused the reject
     */
    public DeleteRejectedByClassificationException(String errorMessage, Classification classification) {
        // No cause is attached; only the message and the classification are kept.
        super(errorMessage);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DeleteRejectedByClassificationException()");
        }
        m_classification = classification;
    }
    
    /**
     * The declared return type is RegistryObject, although the field only ever holds a
     * Classification. Callers must cast to use Classification methods. The field is transient, so
     * this is null after deserialization.
     */
    public RegistryObject getClassification() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DeleteRejectedByClassificationException.getClassification()");
        }
        return m_classification;
    }

}
