package com.synenia.jaxr.exceptions;

import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * SyneNia import validation exception given if a failure occurs during
 * the validation of the target node of changes to the lifecycle of the objects
 */



public class ConflictingLifecycleStageException extends ImportValidationException {
    
    public static String rcs_id = "@(#)$Id: ConflictingLifecycleStageException.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(ConflictingLifecycleStageException.class);
    
    // not serialized with the exception, declare transient
    transient Collection m_conflictingLifecycleStages;
    
    /**
     * create a <code>ConflictingLifecycleStageException</code>
     * @param ro        the object on which the lifecycle change was rejected
     * @param conflictingLifecycleStages the tree nodes that conflict because of reserved status/lifecycle stage combinations
     */
    public ConflictingLifecycleStageException(
            RegistryObject ro, Collection conflictingLifecycleStages) {
        super(ro);
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ConflictingLifecycleStageException()");
        }
        // The collection is stored by reference, not copied, so later changes by the caller show
        // through the getter.
        m_conflictingLifecycleStages = conflictingLifecycleStages;
    }
    
    /**
     * return the lifecycle stage nodes that conflict because of reserved status/lifecycle stage combinations
     * @return the tree nodes that conflict because of reserved status/lifecycle stage combinations
     */
    public Collection getConflictingLifecycleNodes() {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("ConflictingLifecycleStageException.getConflictingLifecycleNodes()");
        }
        // May be null, either because null was passed in or because the transient field is empty
        // after deserialization.
        return m_conflictingLifecycleStages;
    }
    
}
