package com.synenia.permission;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.webservice.IWebServiceObjectCheck;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/** Check full permission on a JAXR RegistryObject 
 * 
 */
public class ObjectFullPermissionCheck implements IWebServiceObjectCheck {

	public ObjectFullPermissionCheck() throws JAXRException {
	
	}

    /** Check if the registry object is full permissible for the current user
     *
     *
     * @return true if the user has full permission
     * @throws JAXRException 
     */
	public boolean grant(RegistryObject regObj) throws JAXRException {
		// Any failure, including a regObj that is not a SyneNiaRegistryObject, is rethrown as a
		// JAXRException.
		try {
			InstanceLevelPrivilege priv = 
				((SyneNiaRegistryObject) regObj).getCurrentUserPrivilege(); 
			InstanceLevelPrivilege.PrivilegeValue privilegeValue = priv.getPrivilege();
			// Only FULL passes. UPDATE alone is not enough.
			return InstanceLevelPrivilege.PrivilegeValue.FULL.equals(privilegeValue);
		} catch (Exception ex) {
			throw new JAXRException(ex);
		}
	}

      
}
