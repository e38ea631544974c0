/*
 * Stand-in for the registry server: an access control entry (principal, privileges, grant/deny).
 */
package com.synenia.stub.registry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.xml.namespace.QName;

import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.SyneNiaPrincipal;
import com.synenia.jaxr.security.SyneNiaPrivilege;

public class AceImpl implements SyneNiaACE, Serializable {

	private static final long serialVersionUID = 1L;

	private SyneNiaPrincipal principal;
	private final ArrayList<SyneNiaPrivilege> privileges = new ArrayList<SyneNiaPrivilege>();
	private boolean grant = true;

	public void setPrincipal(SyneNiaPrincipal principal) {
		this.principal = principal;
		if (principal != null)
			principal.setOwnerObject(this);
	}

	public void setPrincipal(QName name) {
		PrincipalImpl p = new PrincipalImpl();
		if (SyneNiaPrincipal.ALL.equals(name))
			p.setAll();
		else if (SyneNiaPrincipal.AUTHENTICATED.equals(name))
			p.setAuthenticated();
		else if (SyneNiaPrincipal.UNAUTHENTICATED.equals(name))
			p.setUnauthenticated();
		else
			p.setHrefQuiet(name.getLocalPart());
		setPrincipal(p);
	}

	public SyneNiaPrincipal getPrincipal() {
		return principal;
	}

	public void addPrivilege(SyneNiaPrivilege privilege) {
		if (!privileges.contains(privilege))
			privileges.add(privilege);
		privilege.setOwnerObject(this);
	}

	public void removePrivilege(SyneNiaPrivilege privilege) {
		privileges.remove(privilege);
	}

	public Collection getPrivileges() {
		return new ArrayList<SyneNiaPrivilege>(privileges);
	}

	public void setGrant(boolean isGrant) {
		grant = isGrant;
	}

	public boolean isGrant() {
		return grant;
	}

	public void setOwnerObject(SyneNiaACL acl) {
		// the list holds the entry; nothing to keep
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AceImpl))
			return false;
		AceImpl a = (AceImpl) o;
		return grant == a.grant && Objects.equals(principal, a.principal) && privileges.size() == a.privileges.size()
				&& privileges.containsAll(a.privileges);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(principal) + (grant ? 1 : 0);
	}

	@Override
	public String toString() {
		return (grant ? "grant " : "deny ") + principal + " " + privileges;
	}
}
