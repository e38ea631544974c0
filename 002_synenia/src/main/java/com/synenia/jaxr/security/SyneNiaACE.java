/*
 * One access control entry: a principal set from an object or a QName, a set of SyneNiaPrivilege
 * values, a grant-or-deny flag, and its owning SyneNiaACL.
 */
package com.synenia.jaxr.security;

import java.util.Collection;

import javax.xml.namespace.QName;

public interface SyneNiaACE {
	
	// principal
	public void setPrincipal(SyneNiaPrincipal principal);
	public void setPrincipal(QName name);
	public SyneNiaPrincipal getPrincipal();
	
	// privileges sequence
	public void addPrivilege(SyneNiaPrivilege privilege);
	public void removePrivilege(SyneNiaPrivilege privilege);
	/**
	 * Raw Collection, so callers cast the elements themselves.
	 */
	public Collection getPrivileges();
	
	// grant/deny mode
	public void setGrant(boolean isGrant);
	public boolean isGrant();
	
	// owner object
	public void setOwnerObject(SyneNiaACL ace);
}
