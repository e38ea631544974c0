package com.synenia.permission;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.SyneNiaPrincipal;
import com.synenia.resourceaccess.managers.PermissionManager;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.resources.SyneNiaPermission;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * This helper class is intended to set permissions of objects. The approach is 
 * that the ObjectPermissionUpdate collect all objects to be updated, and provide a public 
 * method update() to actually set the new permissions.
 * </p>
 * Objects are added by the add() method; the update() method then sets the
 * new permissions of these objects.
 * </p>
 */
public class ObjectPermissionUpdate {
    /**
     * Shared by every instance; configured through log4j under this class name.
     */
    private static final Logger logger = Logger.getLogger (ObjectPermissionUpdate.class);
    /**
     * Href prefix that marks an ACE principal as a group. getGroupACEs filters on it, and
     * changeOrgLevelPermission writes it back in front of the new permission id.
     */
    private static final String INO_GROUP_PREFIX =  "/ino:group/";
    
    /** Indicates a sub WSDL object */
    public static final int TYPE_SUBWSDL = 0;
    /** Indicates a OASIS ELink object */
    public static final int TYPE_OASISELINK = 1;
    
    /* SyneNia connection that should be used to get necessary information. */
    private JAXRAccessor jaxr;
    
    /* List of collected TypedObjects */
    private Collection<TypedObject> updateObjects;
    
    /**
     * Constructor. 
     * @param jaxr JAXRAccessor
     */
    public ObjectPermissionUpdate(JAXRAccessor jaxr) {
        this.jaxr = jaxr;
        // Objects are kept in the order they were added, and update() processes them in that
        // order. Adding the same object twice queues it twice.
        updateObjects = new ArrayList<TypedObject>();
    }
    
    /**
     * Add an object to update permissions.
     * @param regObj RegistryObject
     * @param type Type of the object (TYPE_SUBWSDL, TYPE_OASISELINK)
     */
    public void add(RegistryObject regObj, int type) {
        // The type is not checked here. A value other than TYPE_SUBWSDL or TYPE_OASISELINK is
        // accepted but ignored by update().
        updateObjects.add(new TypedObject(regObj, type));
    }
    
    /**
     * Updates permissions of all added objects by setting permission to the everyone group.
     */
    public void update() {
        logger.debug("update(): number of objects: " + updateObjects.size());
        for (TypedObject typedObject : updateObjects) {
            try {
                // A new setter is created for each object, so no state is carried from one object
                // to the next.
                EveryonePermissionSetter permSetter = new EveryonePermissionSetter(jaxr);
                RegistryObject regObj = typedObject.getRegObj();
                logger.debug("update(): next object: " + regObj +  ", type: " + typedObject.getType());
                // Sub WSDL objects get read access for everyone, and OASIS ELink objects get write
                // access. Any other type falls through without a change.
                if (typedObject.getType() == TYPE_SUBWSDL) {
                    permSetter.setReadPermission(regObj);
                } else if (typedObject.getType() == TYPE_OASISELINK) {
                    permSetter.setWritePermission(regObj);
                } 
            } catch (Exception e) {
                logger.warn("update(): ignore exception: " + e);
            }
        }
    }
    
	/**
	 * Changes the organization level permissions referenced by the group ACEs
	 * of the object to the corresponding permissions of the target organization.
	 * @param ram
	 * @param regObj
	 * @param targetOrg
	 */
	public void changeOrgLevelPermission(ResourceAccessManager ram, RegistryObject regObj, Organization targetOrg) throws JAXRException, SagGeneralSecurityException {
		PermissionManager permissionManager = ram.getPermissionManager();
		
		if (logger.isDebugEnabled())
			logger.debug("changeOrgLevelPermission(): obj: "+ regObj + ", org = " + targetOrg);
		
		// Check all the ACEs in the object
		Collection<SyneNiaACE> aces = getGroupACEs(regObj);
		// Only group ACEs are inspected, in reverse ACL order as returned by getAllACEs.
		for(SyneNiaACE ace : aces) {
			SyneNiaPrincipal principal = ace.getPrincipal();
			String href = principal.getHref();
			// The key is the href text from the first "uddi" onwards, e.g. "/ino:group/uddi:abc"
			// gives "uddi:abc".
			int uuidStart = href.indexOf("uddi");
			String uuid = uuidStart >= 0 ? href.substring(uuidStart) : null;
			if (uuid != null) {
				SyneNiaRegistryObject secObj = (SyneNiaRegistryObject) jaxr.getQMgr().getRegistryObject(uuid);
				// Only security objects carrying this classification are remapped. All other group
				// ACEs keep their href.
				if (secObj != null 
					&& secObj.isClassifiedWith("uddi:278ab162-79c2-11dd-99c6-cf9a047657af")) {
					SyneNiaPermission perm = permissionManager.getPermission(uuid);
					// System level permissions are left as they are. Only organization level ones
					// are moved to the matching permission of targetOrg.
					if (perm != null && !perm.isSystemLevel()) {
						// found one
						SyneNiaPermission systemLevelPermission = perm.getSystemLevelPermission();
						String currId = systemLevelPermission.getId();
						SyneNiaPermission newPermission = permissionManager.getPermission(currId, targetOrg);
						String newOrgLevelId = newPermission.getId();
						// This changes the principal of the ACE in memory only. This method does
						// not save regObj, so the caller must save it for the change to persist.
						principal.setHref(INO_GROUP_PREFIX + newOrgLevelId);
					}
				}
			}
		}
	}
	
	/**
     * Returns all ACEs of a registry object, in reverse ACL order.
     * @param regObj RegistryObject
     * @return Collection of SyneNiaACE objects
	 * @throws JAXRException
     */
    public Collection<SyneNiaACE> getAllACEs (RegistryObject regObj) throws JAXRException {
        Collection<SyneNiaACE> aces = new ArrayList<SyneNiaACE>();
        // The cast requires regObj to be a SyneNiaRegistryObject. A null ACL yields an empty
        // collection.
        SyneNiaACL syneNiaACL = ((SyneNiaRegistryObject)regObj).getSyneNiaACL();
        if (syneNiaACL != null) {
            // Walking from the last index to 0 returns the ACEs in reverse ACL order, e.g. an ACL
            // [a, b, c] gives [c, b, a].
            for (int i = syneNiaACL.size() -1 ; i>=0; i--) {
                SyneNiaACE ace = (SyneNiaACE) syneNiaACL.get(i);
                aces.add(ace);
            }
        }
        return aces;
    }
    
    /**
     * Returns all group ACEs of a registry object.
     * @param regObj RegistryObject
     * @return Collection of SyneNiaACE objects
	 * @throws JAXRException
     */
    public Collection<SyneNiaACE> getGroupACEs (RegistryObject regObj) throws JAXRException {
        Collection<SyneNiaACE> groupAces = new ArrayList<SyneNiaACE>();
        for (SyneNiaACE ace : getAllACEs(regObj)) {
			SyneNiaPrincipal principal = ace.getPrincipal();
			String href = principal.getHref();
			// ACEs with a null href or a non-group href, such as a user href, are skipped.
			if (href != null && href.startsWith(INO_GROUP_PREFIX)) {
				groupAces.add(ace);
			}
		} 
        return groupAces;
    }
    
    /**
     * A simple value object for elements.
     */
    static class TypedObject {
        private RegistryObject regObj;
        private int type;
        TypedObject (RegistryObject regObj, int type) {
            this.regObj = regObj;
            this.type = type;
        }
        
        /** @return Returns the regObj. */
        RegistryObject getRegObj() {
            return regObj;
        }
        /**@return Returns the type. */
        int getType() {
            return type;
        }
    }
}
