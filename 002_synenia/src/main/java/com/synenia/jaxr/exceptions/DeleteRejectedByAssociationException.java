package com.synenia.jaxr.exceptions;

import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * exception indicating that a delete has been rejected because an Association
 * exists for this element
 */



public class DeleteRejectedByAssociationException extends InvalidRequestException {
    
    public final static String rcs_id = "@(#)$Id: DeleteRejectedByAssociationException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(DeleteRejectedByAssociationException.class);
    
    // this might not be Serializable, so declare transient
    private transient Association m_association;
    
    /**
     * create a <code>DeleteRejectedByAssociationException</code> object
     * @param errorMessage the error message for this exception
     * @param assoc the association that caused the reject
     */
    public DeleteRejectedByAssociationException(String errorMessage, Association assoc) {
        // No cause is attached; only the message and the association are kept.
        super(errorMessage);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DeleteRejectedByAssociationException()");
        }
        m_association = assoc;
    }
    
    /**
     * The declared return type is RegistryObject, although the field only ever holds an
     * Association. Callers need a cast to use Association methods. Returns null after
     * deserialization.
     */
    public RegistryObject getAssociation() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("DeleteRejectedByAssociationException.getAssociation()");
        }
        return m_association;
    }

}
