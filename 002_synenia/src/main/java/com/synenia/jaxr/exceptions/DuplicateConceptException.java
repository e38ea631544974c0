package com.synenia.jaxr.exceptions;

import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * concept (classification scheme) cannot created because a concept with
 * similar data already exists
 */



public class DuplicateConceptException extends InvalidRequestException {
    
    public final static String rcs_id = "@(#)$Id: DuplicateConceptException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(DuplicateConceptException.class);
    
    private transient Concept m_concept;
    
    /**
     * create a <code>DuplicateConceptException</code> object
     * @param errorMessage the error message for this exception
     * @param concept the duplicate concept
     */
    public DuplicateConceptException(String errorMessage, Concept concept) {
        super(errorMessage);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DuplicateConceptException()");
        }
        // Transient, so the concept is lost when the exception is serialized.
        m_concept = concept;
    }
    
    /**
     * return the concept
     * @return the duplicate concept
     */
    public RegistryObject getConcept() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DuplicateConceptException.getConcept()");
        }
        return m_concept;
    }

}
