package com.synenia.permission;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.webservice.IWebServiceObjectCheck;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/** Check permissions to update a JAXR RegistryObject 
 * 
 */
public class ObjectModifiedPermissionCheck implements IWebServiceObjectCheck {

	public ObjectModifiedPermissionCheck() throws JAXRException {
	
	}

    /** Check if the registry object is modifiable for the current user
     *
     *
     * @return true if the user has modification permission
     * @throws JAXRException 
     */
	public boolean grant(RegistryObject regObj) throws JAXRException {
		// Any failure, including a wrong regObj type, is rethrown as a JAXRException.
		try {
			InstanceLevelPrivilege priv = 
				((SyneNiaRegistryObject) regObj).getCurrentUserPrivilege(); 
			InstanceLevelPrivilege.PrivilegeValue privilegeValue = priv.getPrivilege();
			// Either UPDATE or FULL counts as permission to modify.
			return InstanceLevelPrivilege.PrivilegeValue.UPDATE.equals(privilegeValue) || InstanceLevelPrivilege.PrivilegeValue.FULL.equals(privilegeValue);
		} catch (Exception ex) {
			throw new JAXRException(ex);
		}
	}

      
}
