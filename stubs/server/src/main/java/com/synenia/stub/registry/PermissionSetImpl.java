/*
 * Stand-in for the registry server: the instance-level permissions of a registry object (principal
 * -> VIEW/UPDATE/FULL), with the list of changes made since it was read (getUpdates), which can
 * be applied to another object's set (update).
 */
package com.synenia.stub.registry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.xml.registry.JAXRException;

import com.synenia.jaxr.security.InstanceLevelPermissionEntry;
import com.synenia.jaxr.security.InstanceLevelPermissionSet;
import com.synenia.jaxr.security.InstanceLevelPermissionSetUpdate;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.security.SyneNiaPrincipal;

public class PermissionSetImpl implements InstanceLevelPermissionSet, Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<InstanceLevelPermissionEntry> entries = new ArrayList<InstanceLevelPermissionEntry>();
	private transient List<InstanceLevelPermissionSetUpdate> updates;

	static PermissionSetImpl copyOf(Object o) throws JAXRException {
		PermissionSetImpl s = new PermissionSetImpl();
		if (o instanceof InstanceLevelPermissionSet) {
			for (Iterator<InstanceLevelPermissionEntry> it = ((InstanceLevelPermissionSet) o).iterator(); it.hasNext();)
				s.entries.add(it.next());
			// the changes made since reading stay with the set, for getUpdates after setInstanceLevelPermissionSet
			if (o instanceof PermissionSetImpl && ((PermissionSetImpl) o).updates != null)
				s.log().addAll(((PermissionSetImpl) o).updates);
		}
		return s;
	}

	private List<InstanceLevelPermissionSetUpdate> log() {
		if (updates == null)
			updates = new ArrayList<InstanceLevelPermissionSetUpdate>();
		return updates;
	}

	public Iterator<InstanceLevelPermissionEntry> iterator() {
		return new ArrayList<InstanceLevelPermissionEntry>(entries).iterator();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public InstanceLevelPermissionEntry getInstanceLevelPermissionEntry(SyneNiaPrincipal p) throws JAXRException {
		for (InstanceLevelPermissionEntry e : entries)
			if (Objects.equals(e.getPrincipal(), p))
				return e;
		return null;
	}

	public void add(InstanceLevelPermissionEntry entry) throws JAXRException {
		InstanceLevelPermissionEntry old = getInstanceLevelPermissionEntry(entry.getPrincipal());
		if (old != null)
			entries.remove(old);
		entries.add(entry);
		log().add(new Update("add", entry));
	}

	public void remove(InstanceLevelPermissionEntry entry) throws JAXRException {
		InstanceLevelPermissionEntry old = getInstanceLevelPermissionEntry(entry.getPrincipal());
		if (old != null) {
			entries.remove(old);
			log().add(new Update("remove", old));
		}
	}

	public void applyToWebdavResource(String webdavResourceId) {
		// the repository stand-in keeps its own ACLs; nothing to copy here
	}

	public List<InstanceLevelPermissionSetUpdate> getUpdates() {
		return new ArrayList<InstanceLevelPermissionSetUpdate>(log());
	}

	public void update(List<InstanceLevelPermissionSetUpdate> ups) throws JAXRException {
		if (ups == null)
			return;
		for (InstanceLevelPermissionSetUpdate u : ups) {
			if ("remove".equals(u.getOperation()))
				remove(u.getPermissionEntry());
			else
				add(u.getPermissionEntry());
		}
	}

	/** The privilege given to the user (by href ending in the user's key or id), null if none. */
	InstanceLevelPrivilege.PrivilegeValue privilegeFor(String userKey) {
		try {
			for (InstanceLevelPermissionEntry e : entries) {
				SyneNiaPrincipal p = e.getPrincipal();
				if (p != null && (p.isAll() || p.isAuthenticated() || (p.getHref() != null && p.getHref().endsWith(userKey))))
					return e.getPrivilege() == null ? null : e.getPrivilege().getPrivilege();
			}
		} catch (JAXRException e) {
			// none
		}
		return null;
	}

	/** One change of a permission set. */
	static class Update implements InstanceLevelPermissionSetUpdate, Serializable {
		private static final long serialVersionUID = 1L;
		final String op;
		final InstanceLevelPermissionEntry entry;

		Update(String op, InstanceLevelPermissionEntry entry) {
			this.op = op;
			this.entry = entry;
		}

		public String getOperation() {
			return op;
		}

		public InstanceLevelPermissionEntry getPermissionEntry() {
			return entry;
		}
	}

	/** An entry: principal and privilege. */
	public static class Entry implements InstanceLevelPermissionEntry, Serializable {
		private static final long serialVersionUID = 1L;
		private SyneNiaPrincipal principal;
		private InstanceLevelPrivilege privilege;

		public SyneNiaPrincipal getPrincipal() {
			return principal;
		}

		public void setPrincipal(SyneNiaPrincipal p) {
			principal = p;
		}

		public InstanceLevelPrivilege getPrivilege() {
			return privilege;
		}

		public void setPrivilege(InstanceLevelPrivilege p) {
			privilege = p;
		}

		@Override
		public String toString() {
			return principal + ":" + privilege;
		}
	}

	/** A privilege value VIEW &lt; UPDATE &lt; FULL; a higher one includes the lower ones. */
	public static class Privilege implements InstanceLevelPrivilege, Serializable {
		private static final long serialVersionUID = 1L;
		private PrivilegeValue value = PrivilegeValue.VIEW;

		public Privilege() {
		}

		public Privilege(PrivilegeValue v) {
			value = v;
		}

		public boolean hasPrivilege(PrivilegeValue p) {
			return value != null && value.ordinal() >= p.ordinal();
		}

		public void setPrivilege(PrivilegeValue p) {
			value = p;
		}

		public PrivilegeValue getPrivilege() {
			return value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}
}
