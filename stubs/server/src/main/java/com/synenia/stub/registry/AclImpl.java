/*
 * Stand-in for the registry server: the access control list (WebDAV-like ACEs) of a registry object.
 */
package com.synenia.stub.registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.SyneNiaPrivilege;

public class AclImpl extends ArrayList implements SyneNiaACL {

	private static final long serialVersionUID = 1L;

	String ownerKey;

	public void setOwnerObject(SyneNiaRegistryObject ro) {
		RObject o = RObject.of(ro);
		ownerKey = o == null ? null : o.data.key;
	}

	public boolean add(SyneNiaACE ace) {
		ace.setOwnerObject(this);
		return super.add(ace);
	}

	public boolean remove(SyneNiaACE ace) {
		return super.remove(ace);
	}

	/** The ACEs that grant or deny something other than the instance-level security privilege. */
	public Iterator nonPermissionIterator() {
		return nonPermissionIterator(null);
	}

	public Iterator nonPermissionIterator(String externalIdLe) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : this) {
			if (!(o instanceof SyneNiaACE)) {
				l.add(o);
				continue;
			}
			SyneNiaACE ace = (SyneNiaACE) o;
			boolean perm = false;
			for (Object p : ace.getPrivileges())
				if (p instanceof SyneNiaPrivilege && SyneNiaPrivilege.INO_SECURITY.equals(((SyneNiaPrivilege) p).getValue()))
					perm = true;
			if (externalIdLe != null && ace.getPrincipal() != null && !externalIdLe.equals(ace.getPrincipal().getHref()))
				continue;
			if (!perm)
				l.add(o);
		}
		return l.iterator();
	}

	public boolean isSame(SyneNiaACL other) {
		return other != null && other.size() == size() && containsAll(other);
	}
}
