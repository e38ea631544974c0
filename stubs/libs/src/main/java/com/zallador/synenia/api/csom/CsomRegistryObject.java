/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): the common part of the object-model views of registry objects. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A view of a JAXR registry object; every accessor reads or writes that object.
 */
class CsomRegistryObject implements SyneNiaRegistryObject {

	protected final SyneNiaObjectManager manager;
	protected final Connection connection;
	protected final RegistryObject ro;

	CsomRegistryObject(SyneNiaObjectManager manager, RegistryObject ro) {
		this.manager = manager;
		this.connection = manager.connection();
		this.ro = ro;
	}

	public String getId() throws CLLException {
		try {
			return CsomSupport.id(ro);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public String getName() throws CLLException {
		try {
			return value(ro.getName());
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setName(String name) throws CLLException {
		try {
			ro.setName(CsomSupport.lcm(connection).createInternationalString(name == null ? "" : name));
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public String getDescription() throws CLLException {
		try {
			return value(ro.getDescription());
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setDescription(String description) throws CLLException {
		try {
			ro.setDescription(CsomSupport.lcm(connection).createInternationalString(description == null ? "" : description));
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public RegistryObject getRegistryObject() throws CLLException {
		return ro;
	}

	public String getUserVersion() throws CLLException {
		try {
			return (ro instanceof RegistryEntry) ? ((RegistryEntry) ro).getUserVersion() : null;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setUserVersion(String userVersion) throws CLLException {
		if (!(ro instanceof RegistryEntry)) {
			throw new CLLException("Only registry entries have a user version");
		}
		try {
			((RegistryEntry) ro).setUserVersion(userVersion);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public Organization getOrganization() throws CLLException {
		try {
			javax.xml.registry.infomodel.Organization org = ro.getSubmittingOrganization();
			return org == null ? null : (Organization) manager.wrap(org);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/** Sets the submitting organization through the SyneNia registry object. */
	public void setOrganization(Organization organization) throws CLLException {
		if (organization == null) {
			return;
		}
		try {
			CsomSupport.call(ro, "setSubmittingOrganization", organization.getRegistryObject());
		} catch (NoSuchMethodException e) {
			throw new CLLException("The registry provider cannot set the submitting organization");
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void save() throws CLLException {
		CsomSupport.save(connection, objectsToSave());
	}

	/** The registry objects that {@link #save()} stores: this one and what belongs to it. */
	Collection<RegistryObject> objectsToSave() throws CLLException {
		Collection<RegistryObject> objects = new ArrayList<RegistryObject>();
		objects.add(ro);
		return objects;
	}

	static String value(InternationalString is) throws JAXRException {
		return is == null ? null : is.getValue();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof CsomRegistryObject) && ((CsomRegistryObject) o).ro.equals(ro);
	}

	@Override
	public int hashCode() {
		return ro.hashCode();
	}

	@Override
	public String toString() {
		try {
			return getClass().getSimpleName() + "[" + getName() + ", " + getId() + "]";
		} catch (CLLException e) {
			return getClass().getSimpleName() + "[" + ro + "]";
		}
	}
}
