/*
 * Captures a registry object's submitting-organization id and owner id once at construction, so
 * holders can be compared and hashed by that org/owner pair. getOrg and getOwner reread the live
 * object, while equals, hashCode and toString use the stored ids, which do not follow later
 * changes to the object.
 */
package com.synenia.permission;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/** Holds the registry objects org and owner
 *
 */
public class ObjectHolder {
	
	private RegistryObject regObj;
    private String orgId;
    private String ownerId;

	/** Constructor.
	 * 
	 */
	public ObjectHolder(RegistryObject regObj) throws JAXRException {
		this.regObj = regObj;
		// Throws ClassCastException (via getOwner) for an object that is not a
		// SyneNiaRegistryObject, and NullPointerException if it has no org or no owner.
		orgId = getOrg().getKey().getId();
		ownerId = getOwner().getKey().getId();
	}

	public RegistryObject getRegObj() {
		return regObj;
	}
	
	public Organization getOrg() throws JAXRException {
		return regObj.getSubmittingOrganization();
	}

	public User getOwner() throws JAXRException {
		return ((SyneNiaRegistryObject) regObj).getOwner();
	}
	
	public String getOrgId() {
		return orgId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	/** Equals by ids.
	 * 
	 */
	public boolean equals(Object object) {
	    if (!(object instanceof ObjectHolder)) {
	        return false;
	    }
	    ObjectHolder holder = (ObjectHolder) object;
	    return orgId.equals(holder.getOrgId()) && ownerId.equals(holder.getOwnerId());
	    
	}
	
	public int hashCode() {
		// Equal ids give equal strings, so this agrees with equals; org "a" with owner "bc" and
		// org "ab" with owner "c" share a hash but are not equal.
		String s = orgId + ownerId;
		return s.hashCode();
	}

	public String toString() {
		return "org [" + orgId + "] owner [" + ownerId + "]";
	}

}
