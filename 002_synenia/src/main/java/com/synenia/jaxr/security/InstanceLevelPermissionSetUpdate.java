/*
 * Pairs an operation string with the permission entry it applies to.
 */
package com.synenia.jaxr.security;

import javax.xml.registry.JAXRException;

public interface InstanceLevelPermissionSetUpdate {
    
            
    String getOperation() throws JAXRException;

            
    
    InstanceLevelPermissionEntry getPermissionEntry();

}
