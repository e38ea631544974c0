/*
 * Pairs one SyneNiaPrincipal with one InstanceLevelPrivilege, each with a getter and a setter that
 * throw JAXRException. InstanceLevelPermissionSet holds entries of this type.
 */
package com.synenia.jaxr.security;

import javax.xml.registry.JAXRException;

public interface InstanceLevelPermissionEntry {
    
    
    SyneNiaPrincipal getPrincipal() throws JAXRException;            
            
    void setPrincipal(SyneNiaPrincipal principalExternalIdLe) throws JAXRException;
            
            
    InstanceLevelPrivilege getPrivilege() throws JAXRException;
                   
    
    void setPrivilege(InstanceLevelPrivilege privilege) throws JAXRException;

               
}
