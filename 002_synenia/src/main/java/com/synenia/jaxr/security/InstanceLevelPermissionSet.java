package com.synenia.jaxr.security;

import java.util.Iterator;
import java.util.List;

import javax.xml.registry.JAXRException;

/**
 * Entries are found by SyneNiaPrincipal through getInstanceLevelPermissionEntry. getUpdates and
 * update both use lists of InstanceLevelPermissionSetUpdate.
 */
public interface InstanceLevelPermissionSet {
    
            
    
    /**
     * This iterator is typed, unlike the raw iterators of SyneNiaACL.
     */
    Iterator<InstanceLevelPermissionEntry> iterator() throws JAXRException;

        
    boolean isEmpty() throws JAXRException;

            
    InstanceLevelPermissionEntry getInstanceLevelPermissionEntry(SyneNiaPrincipal syneNiaPrincipal) throws JAXRException;
    
        
    void add(InstanceLevelPermissionEntry entry) throws JAXRException;

        
    void remove(InstanceLevelPermissionEntry entry) throws JAXRException;

        
    void applyToWebdavResource(String webdavResourceId) throws JAXRException;

        
    List<InstanceLevelPermissionSetUpdate> getUpdates() throws JAXRException;

        
    void update(List<InstanceLevelPermissionSetUpdate> updates) throws JAXRException;
}
