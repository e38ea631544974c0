package com.synenia.permission;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.SyneNiaPrincipal;
import com.synenia.jaxr.security.SyneNiaPrivilege;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.QName;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A class to encapsulate functionality to set permissions. 
 */
public abstract class PermissionSetter {
    /**
     * Creates an PermissionSetter object.
     * @param jaxr JAXRAccessor object
     */
    PermissionSetter (JAXRAccessor jaxr) {
        this.jaxr = jaxr;
    }
    /** 
     *  Indicates read permission
     */
    protected static final int READ_PERM   = 1;
    /** 
     *  Indicates write permission
     */
    protected static final int WRITE_PERM  = 2;
    
    /**
     * Defines how to compute the href that is used for the security object.
     * @return String 
     */
    public abstract String getHref ();
    
    private JAXRAccessor jaxr;
    JAXRAccessor getJAXR () { 
        return jaxr; 
    }
    
    /**
     * Tries to set the permission defined by perm to the given registry object and
     * returns true if it was successful; false if the permission already exists.
     * @param regObj RegistryObject to add the permission
     * @param perm int value (READ_PERM or WRITE_PERM)
     * @return boolean value indicating wether it was successfull
     */
    protected boolean setPermission (RegistryObject regObj, int perm) throws JAXRException {
        // The subclass decides the principal. Both the duplicate check and the new ACE use this
        // same href.
        String aceHref = getHref(); 
        
        SyneNiaACL acl = ((SyneNiaRegistryObject) regObj).getSyneNiaACL();
        // The ACE is built before the duplicate check. If a matching ACE is found it is discarded,
        // and nothing is saved.
        SyneNiaACE ace = (SyneNiaACE) jaxr.getLCMgr().createObject("SyneNiaACE");
        SyneNiaPrincipal principal = (SyneNiaPrincipal) jaxr.getLCMgr().createObject("SyneNiaPrincipal");
        principal.setHref(aceHref);
        ace.setPrincipal(principal);
        ace.setGrant(true);
        setPrivilege(ace, SyneNiaPrivilege.READ);
        // Write permission is a superset of read. The ACE always carries READ and, for WRITE_PERM,
        // three more privileges.
        if (perm == WRITE_PERM) {
            setPrivilege(ace, SyneNiaPrivilege.WRITE_CONTENT);
            setPrivilege(ace, SyneNiaPrivilege.READ_ACL);
            setPrivilege(ace, SyneNiaPrivilege.WRITE_PROPERTIES);
        }

        // check for already assigned privileges
        for (int index = 0; index < acl.size(); index++) {
            SyneNiaACE curAce = (SyneNiaACE) acl.get(index);
            String href = curAce.getPrincipal().getHref();
            if (href != null && href.equals(aceHref)) {
                Collection<SyneNiaPrivilege> privs = curAce.getPrivileges();
                for (SyneNiaPrivilege csPriv : privs) {
                    // Any existing ACE for this href that has READ blocks a read grant, including
                    // an ACE that already grants write.
                    if (perm == READ_PERM && csPriv.getValue().equals(SyneNiaPrivilege.READ)) {
                        return false;
                    }
                    // A write grant is blocked only by an existing WRITE_CONTENT privilege. An
                    // existing read-only ACE does not block it, so a second ACE is added.
                    if (perm == WRITE_PERM && csPriv.getValue().equals(SyneNiaPrivilege.WRITE_CONTENT)) {
                        return false;
                    }
                }
            }
        }
        // The new ACE is inserted at position 0, ahead of all existing entries.
        acl.add(0, ace);
        Collection saveObjects = new ArrayList();
        saveObjects.add(regObj);
        BulkResponse br = jaxr.getLCMgr().saveObjects(saveObjects);
        // The save result is checked here, so failures in the bulk response surface from this
        // call.
        JAXRBasics.analyseBulkResponse(br);
        return true;
    }
    
    /**
     * Tries to reset the permission defined by perm to the given registry object and
     * returns true if it was successful; false if the permission is not defined.
     * @param regObj RegistryObject to add the permission
     * @param perm int value (READ_PERM or WRITE_PERM)
     * @return boolean value indicating wether it was successfull
     */
    protected boolean resetPermission (RegistryObject regObj, int perm) throws JAXRException {
        SyneNiaACL acl = ((SyneNiaRegistryObject) regObj).getSyneNiaACL();
        // Only one ACE is removed, the first that matches. Further matching ACEs for the same href
        // stay.
        int index = getPermissionIndex(acl, perm);
        if (index >= 0) {
            acl.remove(index);
            Collection saveObjects = new ArrayList();
            saveObjects.add(regObj);
            BulkResponse br = jaxr.getLCMgr().saveObjects(saveObjects);
            JAXRBasics.analyseBulkResponse(br);
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the permission defined by perm is already set.
     * @param regObj RegistryObject to check for permission
     * @param perm int value (READ_PERM or WRITE_PERM)
     * @return boolean value indicating if the permission is already set
     * @exception JAXRException
     */
    protected boolean isPermissionPresent (RegistryObject regObj, int perm) throws JAXRException {
        SyneNiaACL acl = ((SyneNiaRegistryObject) regObj).getSyneNiaACL();
        int index = getPermissionIndex(acl, perm);
        return (index >= 0);
    }

    /**
     * Checks if the read permission is already set.
     * @param regObj RegistryObject to check for permission
     * @return boolean value if read permission is present
     * @exception JAXRException
     */
    public boolean isReadPermission (RegistryObject regObj) throws JAXRException {
    	return isPermissionPresent(regObj, READ_PERM);
    }
    
    /**
     * Checks if the write permission is already set.
     * @param regObj RegistryObject to check for permission
     * @return boolean value if write permission is present
     * @exception JAXRException
     */
    public boolean isWritePermission (RegistryObject regObj) throws JAXRException {
    	return isPermissionPresent(regObj, WRITE_PERM);
    }
    
    /**
     * Returns the index of the permission within the acl.
     * @param acl SyneNiaACL to check
     * @param perm Permission value (READ_PERM or WRITE_PERM)
     * @return int value indexing the permission in the given acl, or -1 if the permission was not found
     */
    private int getPermissionIndex (SyneNiaACL acl, int perm) throws JAXRException {
        String aceHref = getHref(); 
        // check for already assigned privileges
        for (int index = 0; index < acl.size(); index++) {
            SyneNiaACE curAce = (SyneNiaACE) acl.get(index);
            String href = curAce.getPrincipal().getHref();
            if (href != null && href.equals(aceHref)) {
                Collection<SyneNiaPrivilege> privs = curAce.getPrivileges();
                boolean writePerm = false;
                boolean readPerm  = false;
                for (SyneNiaPrivilege priv : privs) {
                    if (priv.getValue().equals(SyneNiaPrivilege.READ)) {
                        readPerm  = true;
                    }
                    if (priv.getValue().equals(SyneNiaPrivilege.WRITE_CONTENT)) {
                        writePerm = true;
                    }
                }                
                // A READ_PERM match requires READ without WRITE_CONTENT, so resetting read never
                // removes a write ACE. A WRITE_PERM match needs only WRITE_CONTENT.
                if (perm == READ_PERM && readPerm && !writePerm || perm == WRITE_PERM && writePerm) {
                    return index;
                }
            }
        }
        return -1;
    }
    
    /**
     * Creates a new privilege object for each call and appends it to the ACE.
     */
    private void setPrivilege (final SyneNiaACE ace, QName privName) throws JAXRException {
        SyneNiaPrivilege priv = (SyneNiaPrivilege) jaxr.getLCMgr().createObject("SyneNiaPrivilege");
        priv.setValue(privName);
        ace.addPrivilege(priv);
    }
    
}
