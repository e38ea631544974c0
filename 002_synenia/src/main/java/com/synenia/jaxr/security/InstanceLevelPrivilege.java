/*
 * Holds one level from the nested PrivilegeValue enum, read with getPrivilege, written with
 * setPrivilege, and checked against a requested level through hasPrivilege.
 */
package com.synenia.jaxr.security;

import javax.xml.registry.JAXRException;

public interface InstanceLevelPrivilege {
    
    /**
     * Constants are declared VIEW, UPDATE, FULL, so ordinal() and compareTo follow that order.
     */
    enum PrivilegeValue {
                                                VIEW,                                            
                                                UPDATE,                                            
                                                FULL ;
                                    };
                    
    
    
    boolean hasPrivilege(PrivilegeValue privilege) throws JAXRException;
    
            
    void setPrivilege(PrivilegeValue privilege) throws JAXRException;

        

             PrivilegeValue getPrivilege() throws JAXRException;

}
