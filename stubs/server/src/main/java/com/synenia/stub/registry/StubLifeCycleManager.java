/*
 * Stand-in for the registry server: the life cycle manager of a connection (served as
 * BusinessLifeCycleManager and SyneNiaLifeCycleManager through a Delegator proxy): create, save and
 * delete objects.
 */
package com.synenia.stub.registry;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.PersonName;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.SpecificationLink;
import javax.xml.registry.infomodel.User;

import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaImportValidator;

/**
 * Builds objects through the session's newObject and hands saves and deletes to the session,
 * turning its results into bulk responses of keys and errors.
 */
public class StubLifeCycleManager {

	private final RegistrySession session;

	StubLifeCycleManager(RegistrySession session) {
		this.session = session;
	}

	public RegistryService getRegistryService() {
		return (RegistryService) session.serviceProxy;
	}

	// ---------------------------------------------------------------- create

	public Object createObject(String type) throws JAXRException {
		if (type == null)
			throw new InvalidRequestException("no type");
		switch (type) {
		case "InternationalString":
			return new I18NString();
		case "LocalizedString":
			return new I18NString.LocalizedStringImpl(Locale.getDefault(), null);
		case "Key":
			return new KeyImpl(RegistrySession.newKey());
		case "Slot":
			return new SlotImpl(null, null, null);
		case SyneNiaLifeCycleManager.SYNENIA_ACL:
			return new AclImpl();
		case SyneNiaLifeCycleManager.SYNENIA_ACE:
			return new AceImpl();
		case SyneNiaLifeCycleManager.SYNENIA_PRINCIPAL:
			return new PrincipalImpl();
		case SyneNiaLifeCycleManager.SYNENIA_PRIVILEGE:
			return new PrivilegeImpl();
		case SyneNiaLifeCycleManager.INSTANCE_LEVEL_PERMISSION_SET:
			return new PermissionSetImpl();
		case SyneNiaLifeCycleManager.INSTANCE_LEVEL_PERMISSION_ENTRY:
			return new PermissionSetImpl.Entry();
		case SyneNiaLifeCycleManager.PRIVILEGE:
			return new PermissionSetImpl.Privilege();
		default:
			return session.newObject(type);
		}
	}

	public RegistryObject createObject(Concept type) throws JAXRException {
		RegistryObject o = (RegistryObject) session.newObject(baseTypeOf(type));
		RObject.of(o).set("objectType", type);
		return o;
	}

	/** The JAXR type of objects of an object-type concept: the concept's value when it is one, else RegistryEntry. */
	private String baseTypeOf(Concept type) throws JAXRException {
		String v = type == null ? null : type.getValue();
		if (v != null && RegistrySession.REGISTRY_TYPES.contains(v))
			return v;
		return "RegistryEntry";
	}

	public Association createAssociation(RegistryObject target, Concept type) throws JAXRException {
		Association a = (Association) session.newObject("Association");
		a.setTargetObject(target);
		a.setAssociationType(type);
		return a;
	}

	public Classification createClassification(ClassificationScheme scheme, String name, String value) throws JAXRException {
		return createClassification(scheme, new I18NString(name), value);
	}

	public Classification createClassification(ClassificationScheme scheme, InternationalString name, String value)
			throws JAXRException {
		Classification c = (Classification) session.newObject("Classification");
		c.setClassificationScheme(scheme);
		c.setName(name);
		c.setValue(value);
		return c;
	}

	public Classification createClassification(Concept concept) throws JAXRException {
		if (concept == null)
			throw new InvalidRequestException("no concept");
		Classification c = (Classification) session.newObject("Classification");
		c.setConcept(concept);
		return c;
	}

	public ClassificationScheme createClassificationScheme(String name, String description) throws JAXRException {
		return createClassificationScheme(new I18NString(name), description == null ? null : new I18NString(description));
	}

	public ClassificationScheme createClassificationScheme(InternationalString name, InternationalString description)
			throws JAXRException {
		ClassificationScheme s = (ClassificationScheme) session.newObject("ClassificationScheme");
		s.setName(name);
		if (description != null)
			s.setDescription(description);
		return s;
	}

	/**
	 * Copies only the concept's name and description into a new scheme and does not check whether
	 * the concept has a parent. JAXR refuses a concept that has a parent concept or sits under a
	 * scheme, throwing an InvalidRequestException.
	 */
	public ClassificationScheme createClassificationScheme(Concept concept) throws JAXRException {
		ClassificationScheme s = createClassificationScheme(concept.getName(), concept.getDescription());
		return s;
	}

	public Concept createConcept(RegistryObject parent, String name, String value) throws JAXRException {
		return createConcept(parent, new I18NString(name), value);
	}

	public Concept createConcept(RegistryObject parent, InternationalString name, String value) throws JAXRException {
		Concept c = (Concept) session.newObject("Concept");
		c.setName(name);
		c.setValue(value);
		if (parent != null) {
			RObject p = RObject.of(parent);
			RObject co = RObject.of(c);
			co.set("parent", parent);
			String scheme = p.is("ClassificationScheme") ? p.data.key : p.schemeKeyOf();
			if (scheme != null)
				co.data.props.put("classificationScheme", new Ref(scheme));
		}
		return c;
	}

	public ExternalLink createExternalLink(String uri, String description) throws JAXRException {
		return createExternalLink(uri, description == null ? null : new I18NString(description));
	}

	public ExternalLink createExternalLink(String uri, InternationalString description) throws JAXRException {
		ExternalLink l = (ExternalLink) session.newObject("ExternalLink");
		RObject.of(l).data.props.put("externalURI", session.repositoryRelative(uri));
		if (description != null)
			l.setDescription(description);
		return l;
	}

	public ExtrinsicObject createExtrinsicObject(DataHandler dh) throws JAXRException {
		ExtrinsicObject e = (ExtrinsicObject) session.newObject("ExtrinsicObject");
		keepRepositoryItem(RObject.of(e).data, dh);
		return e;
	}

	/** Keeps the content (bytes) and content type of a repository item in the object. */
	static void keepRepositoryItem(StoredObject data, DataHandler dh) throws JAXRException {
		if (dh == null) {
			data.props.remove("repositoryItem");
			return;
		}
		data.props.put("mimeType", dh.getContentType());
		try (java.io.InputStream in = dh.getInputStream()) {
			data.props.put("repositoryItem", in.readAllBytes());
		} catch (java.io.IOException ex) {
			throw new JAXRException("cannot read the repository item", ex);
		}
	}

	public InternationalString createInternationalString() {
		return new I18NString();
	}

	public InternationalString createInternationalString(String s) {
		return new I18NString(s);
	}

	public InternationalString createInternationalString(Locale l, String s) {
		return new I18NString(l, s);
	}

	public Key createKey(String id) {
		return new KeyImpl(id);
	}

	public LocalizedString createLocalizedString(Locale l, String s) {
		return new I18NString.LocalizedStringImpl(l, s);
	}

	public LocalizedString createLocalizedString(Locale l, String s, String charset) {
		I18NString.LocalizedStringImpl ls = new I18NString.LocalizedStringImpl(l, s);
		ls.setCharsetName(charset);
		return ls;
	}

	public Organization createOrganization(String name) throws JAXRException {
		return createOrganization(new I18NString(name));
	}

	public Organization createOrganization(InternationalString name) throws JAXRException {
		Organization o = (Organization) session.newObject("Organization");
		o.setName(name);
		return o;
	}

	public PersonName createPersonName(String first, String middle, String last) throws JAXRException {
		PersonName p = (PersonName) session.newObject("PersonName");
		p.setFirstName(first);
		p.setMiddleName(middle);
		p.setLastName(last);
		p.setFullName(((first == null ? "" : first + " ") + (middle == null ? "" : middle + " ") + (last == null ? "" : last)).trim());
		return p;
	}

	public PersonName createPersonName(String fullName) throws JAXRException {
		PersonName p = (PersonName) session.newObject("PersonName");
		p.setFullName(fullName);
		return p;
	}

	public RegistryPackage createRegistryPackage(String name) throws JAXRException {
		return createRegistryPackage(new I18NString(name));
	}

	public RegistryPackage createRegistryPackage(InternationalString name) throws JAXRException {
		RegistryPackage p = (RegistryPackage) session.newObject("RegistryPackage");
		p.setName(name);
		return p;
	}

	public Service createService(String name) throws JAXRException {
		return createService(new I18NString(name));
	}

	public Service createService(InternationalString name) throws JAXRException {
		Service s = (Service) session.newObject("Service");
		s.setName(name);
		return s;
	}

	public ServiceBinding createServiceBinding() {
		return (ServiceBinding) session.newObject("ServiceBinding");
	}

	public Slot createSlot(String name, String value, String type) {
		List<String> v = new ArrayList<String>();
		if (value != null)
			v.add(value);
		return new SlotImpl(name, v, type);
	}

	public Slot createSlot(String name, Collection values, String type) {
		return new SlotImpl(name, values, type);
	}

	public SpecificationLink createSpecificationLink() {
		return (SpecificationLink) session.newObject("SpecificationLink");
	}

	public User createUser() {
		return (User) session.newObject("User");
	}

	// ---------------------------------------------------------------- save and delete

	public BulkResponse saveObjects(Collection objects) throws JAXRException {
		List<JAXRException> errors = new ArrayList<JAXRException>();
		List<Object> saved = session.save(objects == null ? new ArrayList<Object>() : objects, errors);
		List<Object> keys = new ArrayList<Object>();
		for (Object o : saved)
			if (o instanceof RegistryObject)
				keys.add(((RegistryObject) o).getKey());
		return new BulkResponseImpl(keys, errors);
	}

	public BulkResponse deleteObjects(Collection keys) throws JAXRException {
		List<String> ids = new ArrayList<String>();
		if (keys != null)
			for (Object k : keys)
				ids.add(k instanceof Key ? ((Key) k).getId() : k instanceof RegistryObject ? ((RegistryObject) k).getKey().getId() : String.valueOf(k));
		List<JAXRException> errors = new ArrayList<JAXRException>();
		List<String> deleted = session.delete(ids, errors);
		List<Object> out = new ArrayList<Object>();
		for (String d : deleted)
			out.add(new KeyImpl(d));
		return new BulkResponseImpl(out, errors);
	}

	/**
	 * The object type argument is ignored, so keys of any type are deleted.
	 */
	public BulkResponse deleteObjects(Collection keys, String type) throws JAXRException {
		return deleteObjects(keys);
	}

	public BulkResponse deleteOrganizations(Collection c) throws JAXRException {
		return deleteObjects(c);
	}

	public BulkResponse deleteAssociations(Collection c) throws JAXRException {
		return deleteObjects(c);
	}

	// ---------------------------------------------------------------- SyneNia members

	public Collection<javax.xml.registry.infomodel.AuditableEvent> purgeAuditableEvents(Timestamp before,
			boolean preserveDeletedEvents) throws JAXRException {
		return purgeAuditableEvents(before, null, preserveDeletedEvents);
	}

	@SuppressWarnings("unchecked")
	public Collection<javax.xml.registry.infomodel.AuditableEvent> purgeAuditableEvents(Timestamp before,
			List<String> eventTypes, boolean preserveDeletedEvents) throws JAXRException {
		return (Collection<javax.xml.registry.infomodel.AuditableEvent>) (Collection<?>) session
				.purgeAuditableEvents(before, eventTypes, preserveDeletedEvents);
	}

	public SyneNiaImportValidator createImportValidator(boolean keepFileOwner, boolean keepGroups) {
		throw new UnsupportedOperationException("registry stand-in: import validation is not supported");
	}

	public void deleteTypes(Collection<com.synenia.jaxr.type.SyneNiaTypeDescription> types,
			com.synenia.util.RepositoryConnector connector) throws Exception {
		for (com.synenia.jaxr.type.SyneNiaTypeDescription t : types)
			t.delete(connector);
	}

	BusinessQueryManager bqm() {
		return (BusinessQueryManager) session.bqmProxy;
	}
}
