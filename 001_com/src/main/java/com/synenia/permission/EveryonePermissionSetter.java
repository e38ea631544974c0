/*
 * Sets or clears read and write permission on registry objects for the fixed group href returned
 * by getHref, using level code 1 for read and 2 for write. Each String overload looks the object
 * up by key through the JAXR query manager and passes it to the RegistryObject overload.
 */
package com.synenia.permission;

import com.synenia.jaxr.JAXRAccessor;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class EveryonePermissionSetter extends PermissionSetter {

	public EveryonePermissionSetter (JAXRAccessor jaxr) {
		super(jaxr);
	}

	/** Every user
	 * 
	 */
	public String getHref() {
		return "/ino:group/uddi:5d08d00a-84d2-11dd-83b4-a493553d01e6";
	}
	
	public boolean setReadPermission(String uddiKey)  throws JAXRException {
		// The object found for uddiKey is passed on without a check, whatever the query manager
		// returns.
		return setReadPermission(getJAXR().getQMgr().getRegistryObject(uddiKey));
	}
	
	public boolean setReadPermission(RegistryObject regObj)  throws JAXRException {
		// 1 = read
		return setPermission(regObj, 1);
	}
	
	public boolean setWritePermission(String uddiKey)  throws JAXRException {
		return setWritePermission(getJAXR().getQMgr().getRegistryObject(uddiKey));
	}

	public boolean setWritePermission(RegistryObject regObj) throws JAXRException  {
		// 2 = write
		return setPermission(regObj, 2);
	}

	public boolean resetReadPermission(String uddiKey) throws JAXRException {
		return resetReadPermission(getJAXR().getQMgr().getRegistryObject(uddiKey));
	}
	
	public boolean resetReadPermission(RegistryObject regObj) throws JAXRException {
		// Uses the same code 1 as setReadPermission, so set and reset act on the same read level.
		return resetPermission(regObj, 1);
	}

	public boolean resetWritePermission(String uddiKey) throws JAXRException {
		return resetWritePermission(getJAXR().getQMgr().getRegistryObject(uddiKey));
	}
	
	public boolean resetWritePermission(RegistryObject regObj) throws JAXRException {
		// Uses the same code 2 as setWritePermission.
		return resetPermission(regObj, 2);
	}
	
}
