/*
 * Stand-in for the registry server: the state of one client connection - the calling user, the
 * objects the client holds (its object cache; new and changed ones until they are saved) and the
 * operations on the store (save, delete, search) with the server's rules: owners and organizations
 * set on first save, composed objects saved and deleted with their holder, audit events written,
 * write access for the owner, administrators and users with UPDATE/FULL instance permission.
 */
package com.synenia.stub.registry;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.EmailAddress;
import javax.xml.registry.infomodel.ExternalIdentifier;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.PostalAddress;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;
import javax.xml.registry.infomodel.TelephoneNumber;

import org.apache.log4j.Logger;

import com.synenia.jaxr.infomodel.InternationalRichText;
import com.synenia.jaxr.infomodel.LocalizedRichText;
import com.synenia.jaxr.infomodel.RichText;
import com.synenia.jaxr.infomodel.SyneNiaAssociation;
import com.synenia.jaxr.infomodel.SyneNiaAuditableEvent;
import com.synenia.jaxr.infomodel.SyneNiaConcept;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.SyneNiaExtrinsicObject;
import com.synenia.jaxr.infomodel.SyneNiaLocale;
import com.synenia.jaxr.infomodel.SyneNiaOperation;
import com.synenia.jaxr.infomodel.SyneNiaPersonName;
import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.infomodel.SyneNiaRegistryPackage;
import com.synenia.jaxr.infomodel.SyneNiaService;
import com.synenia.jaxr.infomodel.SyneNiaUser;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.type.SyneNiaBaseTypeDescription;
import com.synenia.jaxr.type.SyneNiaClassificationAttribute;
import com.synenia.jaxr.type.SyneNiaComputedAttribute;
import com.synenia.jaxr.type.SyneNiaFileAttribute;
import com.synenia.jaxr.type.SyneNiaOperationDescription;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.synenia.jaxr.type.SyneNiaSlotDescription;
import com.synenia.jaxr.type.SyneNiaTriggerDescription;
import com.synenia.jaxr.type.SyneNiaVirtualTypeDescription;

public class RegistrySession {

	private static final Logger logger = Logger.getLogger(RegistrySession.class);

	/** Key of the predefined administrator user. */
	public static final String ADMIN_USER_KEY = "uddi:a0000000-5e1f-11de-8000-000000000001";
	/** Key of the predefined default organization. */
	public static final String DEFAULT_ORG_KEY = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c";
	/** Key of the classification scheme of object types. */
	public static final String OBJECT_TYPE_SCHEME_KEY = "uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350";

	/** List properties that hold composed objects (saved and deleted with their holder). */
	static final String[] COMPOSED = { "classifications", "externalIdentifiers", "serviceBindings", "specificationLinks",
			"associations", "childConcepts", "services", "externalLinks" };
	/** List properties from which a deleted object's reference is removed. */
	static final Set<String> CONTAINER_LISTS = new HashSet<String>(java.util.Arrays.asList("classifications",
			"externalIdentifiers", "serviceBindings", "specificationLinks", "associations", "childConcepts", "services",
			"users", "childOrganizations", "registryObjects", "externalLinks", "linkedObjects"));

	final String url;
	final RegistryStore store;
	final String userId;
	private String userKey;
	private final boolean admin;
	/** The objects the client holds, by key. */
	final Map<String, Object> cache = new LinkedHashMap<String, Object>();
	/** Keys of composed objects that were removed from their holder (deleted on its save). */
	private final Set<String> removedComposed = new HashSet<String>();
	Object lcmProxy;
	Object bqmProxy;
	Object serviceProxy;
	Locale locale = Locale.getDefault();

	public RegistrySession(String url, String userId) throws JAXRException {
		this.url = url;
		this.store = RegistryStore.forUrl(url);
		this.userId = userId;
		this.admin = "Administrator".equalsIgnoreCase(userId) || "INTERNAL\\Administrator".equalsIgnoreCase(userId);
		this.userKey = findOrCreateUser(userId);
	}

	/** The WebDAV root of this registry's repository: registry URL + /ino:dav/ino:dav. */
	public String webdavRoot() {
		return url + "/ino:dav/ino:dav";
	}

	/**
	 * A URI into this server's WebDAV repository as the path below the WebDAV root (the server keeps
	 * links into its repository relative, e.g. /projects/WSDL/a.xsd); any other URI unchanged.
	 */
	String repositoryRelative(String uri) {
		String marker = "/ino:dav/ino:dav/";
		int i = uri == null ? -1 : uri.indexOf(marker);
		if (i <= 0)
			return uri;
		try {
			java.net.URI u = new java.net.URI(uri.substring(0, i).replace(" ", "%20"));
			java.net.URI own = new java.net.URI(url);
			if (u.getHost() == null || u.getPort() != own.getPort())
				return uri;
		} catch (java.net.URISyntaxException e) {
			return uri;
		}
		return uri.substring(i + marker.length() - 1);
	}

	String userKey() {
		return userKey;
	}

	boolean isAdmin() {
		return admin;
	}

	String defaultOrganizationKey() {
		StoredObject u = store.peek(userKey);
		String o = u == null ? null : u.getRefKey("organization");
		return o != null ? o : DEFAULT_ORG_KEY;
	}

	String userId(StoredObject user) {
		Object id = user.props.get("userId");
		return id != null ? id.toString() : user.getName();
	}

	/** The key of the User object of the user id; a new User in the default organization if none. */
	private String findOrCreateUser(String id) throws JAXRException {
		for (StoredObject o : store.view())
			if ("User".equals(o.type) && id.equalsIgnoreCase(String.valueOf(o.props.get("userId"))))
				return o.key;
		StoredObject u = new StoredObject("User", newKey());
		u.props.put("userId", id);
		u.props.put("name", new I18NString(id));
		StoredObject pn = new StoredObject("PersonName", null);
		pn.props.put("fullName", id);
		pn.props.put("lastName", id);
		u.props.put("personName", pn);
		u.props.put("organization", new Ref(DEFAULT_ORG_KEY));
		u.props.put("owner", new Ref(u.key));
		u.props.put("creationDate", new Timestamp(System.currentTimeMillis()));
		StoredObject org = store.get(DEFAULT_ORG_KEY);
		List<StoredObject> puts = new ArrayList<StoredObject>();
		puts.add(u);
		if (org != null) {
			new RObject(this, org, false).addQuiet("users", new Ref(u.key));
			puts.add(org);
		}
		try {
			store.update(puts, null);
		} catch (IOException e) {
			throw new JAXRException("cannot store the user " + id, e);
		}
		return u.key;
	}

	static String newKey() {
		return "uddi:" + UUID.randomUUID();
	}

	// ---------------------------------------------------------------- objects

	static final Set<String> REGISTRY_TYPES = new HashSet<String>(java.util.Arrays.asList("Association",
			"AuditableEvent", "Classification", "ClassificationScheme", "Concept", "ExternalIdentifier", "ExternalLink",
			"ExtrinsicObject", "Organization", "RegistryEntry", "RegistryPackage", "Service", "ServiceBinding",
			"SpecificationLink", "User", "RegistryObject", "SyneNiaOperation", "Versionable"));

	static Class<?>[] interfacesFor(String type) {
		switch (type) {
		case "Association":
			return new Class<?>[] { SyneNiaAssociation.class };
		case "AuditableEvent":
			return new Class<?>[] { SyneNiaAuditableEvent.class };
		case "Classification":
			return new Class<?>[] { Classification.class, SyneNiaRegistryObject.class };
		case "ClassificationScheme":
			return new Class<?>[] { ClassificationScheme.class, SyneNiaRegistryEntry.class };
		case "Concept":
			return new Class<?>[] { SyneNiaConcept.class };
		case "ExternalIdentifier":
			return new Class<?>[] { ExternalIdentifier.class, SyneNiaRegistryObject.class };
		case "ExternalLink":
			return new Class<?>[] { SyneNiaExternalLink.class };
		case "ExtrinsicObject":
			return new Class<?>[] { SyneNiaExtrinsicObject.class };
		case "Organization":
			return new Class<?>[] { Organization.class, SyneNiaRegistryObject.class };
		case "RegistryPackage":
			return new Class<?>[] { SyneNiaRegistryPackage.class };
		case "Service":
			return new Class<?>[] { SyneNiaService.class };
		case "ServiceBinding":
			return new Class<?>[] { ServiceBinding.class, SyneNiaRegistryObject.class };
		case "SpecificationLink":
			return new Class<?>[] { SpecificationLink.class, SyneNiaRegistryObject.class };
		case "User":
			return new Class<?>[] { SyneNiaUser.class };
		case "SyneNiaOperation":
			return new Class<?>[] { SyneNiaOperation.class, SyneNiaRegistryObject.class };
		case "PersonName":
			return new Class<?>[] { SyneNiaPersonName.class };
		case "EmailAddress":
			return new Class<?>[] { EmailAddress.class };
		case "PostalAddress":
			return new Class<?>[] { PostalAddress.class };
		case "TelephoneNumber":
			return new Class<?>[] { TelephoneNumber.class };
		case "TypeDescription":
			return new Class<?>[] { SyneNiaBaseTypeDescription.class };
		case "VirtualTypeDescription":
			return new Class<?>[] { SyneNiaVirtualTypeDescription.class };
		case "SlotDescription":
			return new Class<?>[] { SyneNiaSlotDescription.class };
		case "ClassificationAttribute":
			return new Class<?>[] { SyneNiaClassificationAttribute.class };
		case "FileAttribute":
			return new Class<?>[] { SyneNiaFileAttribute.class };
		case "RelationShipAttribute":
			return new Class<?>[] { SyneNiaRelationShipAttribute.class };
		case "ComputedAttribute":
			return new Class<?>[] { SyneNiaComputedAttribute.class };
		case "Operation":
			return new Class<?>[] { SyneNiaOperationDescription.class };
		case "Trigger":
			return new Class<?>[] { SyneNiaTriggerDescription.class };
		case "Locale":
			return new Class<?>[] { SyneNiaLocale.class };
		case "RichText":
			return new Class<?>[] { RichText.class };
		case "InternationalRichText":
			return new Class<?>[] { InternationalRichText.class };
		case "LocalizedRichText":
			return new Class<?>[] { LocalizedRichText.class };
		default:
			// RegistryEntry, Versionable, RegistryObject and unknown types: a registry entry
			return new Class<?>[] { SyneNiaRegistryEntry.class };
		}
	}

	/** A proxy over the data, for this session. */
	Object wrap(StoredObject d, boolean isNew) {
		RObject h = "TypeDescription".equals(d.type) || "VirtualTypeDescription".equals(d.type)
				? new TypeDescriptionHandler(this, d, isNew)
				: new RObject(this, d, isNew);
		return Proxy.newProxyInstance(RegistrySession.class.getClassLoader(), interfacesFor(d.type), h);
	}

	Object wrapValue(StoredObject d) {
		return wrap(d, false);
	}

	/** A new object of the type (not yet saved). */
	public Object newObject(String type) {
		boolean reg = REGISTRY_TYPES.contains(type);
		StoredObject d = new StoredObject(type, reg ? newKey() : null);
		if ("RegistryObject".equals(type) || "Versionable".equals(type))
			d.type = "RegistryEntry";
		Object p = wrap(d, true);
		if (reg)
			cache.put(d.key, p);
		return p;
	}

	/** Makes an object the program handed in known to the session (e.g. a new object set as a value). */
	void remember(Object proxy) {
		RObject o = RObject.of(proxy);
		if (o != null && !o.isValue && o.session == this && !cache.containsKey(o.data.key))
			cache.put(o.data.key, proxy);
	}

	/** The object with the key (held or stored); null if there is none. */
	public Object resolve(String key) throws JAXRException {
		return resolveQuiet(key);
	}

	Object resolveQuiet(String key) {
		if (key == null)
			return null;
		Object p = cache.get(key);
		if (p != null) {
			RObject h = RObject.of(p);
			// a held object that is unchanged here takes up what another connection saved since
			if (h != null && !h.dirty && !h.isNew && h.data.saved > 0) {
				long stamp = store.savedStamp(key);
				if (stamp > h.data.saved) {
					StoredObject fresh = store.get(key);
					h.data.props = fresh.props;
					h.data.slots = fresh.slots;
					h.data.saved = fresh.saved;
				} else if (stamp < 0) {
					// deleted by another connection
					cache.remove(key);
					return null;
				}
			}
			return p;
		}
		StoredObject d = store.get(key);
		if (d == null)
			return null;
		p = wrap(d, false);
		cache.put(key, p);
		return p;
	}

	void composedRemoved(String key) {
		removedComposed.add(key);
	}

	/** Key of the taxonomy of virtual types (Constants.CLASSIFICATION_SCHEME_SyneNiaVirtualTypes). */
	public static final String VIRTUAL_TYPE_SCHEME_KEY = "uddi:9de0173b-5117-11de-8cf9-da0192ff3739";

	/**
	 * The object-type concept of an object: its objectType property, else the ObjectType concept it
	 * is classified with (as for a RegistryEntry classified as Collaboration), else the concept
	 * named like its JAXR type.
	 */
	Object objectTypeOf(RObject o) throws JAXRException {
		String k = objectTypeKeyOf(o, OBJECT_TYPE_SCHEME_KEY);
		return k == null ? null : resolve(k);
	}

	/** The virtual-type concept the object is classified with, else its object type. */
	Object virtualObjectTypeOf(RObject o) throws JAXRException {
		String k = classifyingConcept(o, VIRTUAL_TYPE_SCHEME_KEY);
		return k != null ? resolve(k) : objectTypeOf(o);
	}

	String objectTypeKeyOf(RObject o, String scheme) {
		String k = o.data.getRefKey("objectType");
		if (k == null)
			k = classifyingConcept(o, scheme);
		if (k == null)
			k = objectTypeKey(o.data.type);
		return k;
	}

	/** The key of the first concept of the scheme that the object is classified with. */
	String classifyingConcept(RObject o, String scheme) {
		for (String ck : o.data.getRefKeys("classifications")) {
			RObject c = RObject.of(resolveQuiet(ck));
			String concept = c == null ? null : c.data.getRefKey("concept");
			if (concept == null)
				continue;
			RObject co = RObject.of(resolveQuiet(concept));
			if (co != null && scheme.equals(co.data.getRefKey("classificationScheme")))
				return concept;
		}
		return null;
	}

	/** Object-type concept keys found by type name (kept while the concept exists). */
	private final Map<String, String> objectTypeKeys = new HashMap<String, String>();

	String objectTypeKey(String typeName) {
		String known = objectTypeKeys.get(typeName);
		if (known != null && store.exists(known))
			return known;
		for (StoredObject c : store.view())
			if ("Concept".equals(c.type) && OBJECT_TYPE_SCHEME_KEY.equals(c.getRefKey("classificationScheme"))
					&& (typeName.equals(c.props.get("value")) || typeName.equals(c.getName()))) {
				objectTypeKeys.put(typeName, c.key);
				return c.key;
			}
		return null;
	}

	/** The held or stored objects whose list property holds a reference to the key. */
	List<Object> findReferring(String listProp, String key) {
		List<Object> l = new ArrayList<Object>();
		Ref r = new Ref(key);
		Set<String> seen = new HashSet<String>();
		for (Object p : new ArrayList<Object>(cache.values())) {
			RObject o = RObject.of(p);
			Object v = o.data.props.get(listProp);
			if (v instanceof Collection && ((Collection<?>) v).contains(r) && seen.add(o.data.key))
				l.add(p);
		}
		for (StoredObject s : store.view()) {
			Object v = s.props.get(listProp);
			if (v instanceof Collection && ((Collection<?>) v).contains(r) && seen.add(s.key)) {
				Object p = resolveQuiet(s.key);
				if (p != null)
					l.add(p);
			}
		}
		return l;
	}

	/**
	 * The associations whose source is the object: those added to it and those saved on their own
	 * with it as source.
	 */
	List<Object> associationsOf(RObject o) {
		List<Object> l = new ArrayList<Object>();
		Set<String> seen = new HashSet<String>();
		for (String k : o.data.getRefKeys("associations")) {
			Object a = resolveQuiet(k);
			if (a != null && seen.add(k))
				l.add(a);
		}
		for (Object p : new ArrayList<Object>(cache.values())) {
			RObject a = RObject.of(p);
			if (a != null && "Association".equals(a.data.type) && o.data.key.equals(a.data.getRefKey("sourceObject"))
					&& seen.add(a.data.key))
				l.add(p);
		}
		for (StoredObject s : store.view())
			if ("Association".equals(s.type) && o.data.key.equals(s.getRefKey("sourceObject")) && seen.add(s.key)) {
				Object a = resolveQuiet(s.key);
				RObject ar = RObject.of(a);
				if (ar != null && o.data.key.equals(ar.data.getRefKey("sourceObject")))
					l.add(a);
			}
		return l;
	}

	/** The auditable events of the object, oldest first. */
	List<Object> auditTrail(String key) {
		List<Object> l = new ArrayList<Object>();
		for (StoredObject s : store.view())
			if ("AuditableEvent".equals(s.type) && key.equals(s.getRefKey("registryObject")))
				l.add(resolveQuiet(s.key));
		return l;
	}

	/** The objects that have a Consumes association to the key. */
	List<Object> consumersOf(String key) {
		List<Object> l = new ArrayList<Object>();
		for (StoredObject s : store.view())
			if ("Association".equals(s.type) && key.equals(s.getRefKey("targetObject"))
					&& "uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d".equals(s.getRefKey("associationType"))) {
				Object src = resolveQuiet(s.getRefKey("sourceObject"));
				if (src != null)
					l.add(src);
			}
		return l;
	}

	Object currentUserPrivilege(RObject o) {
		return new PermissionSetImpl.Privilege(o.privilegeOf(userKey, admin));
	}

	/** Whether the caller may change or delete the stored object. */
	boolean mayWrite(StoredObject s) {
		if (admin || s == null)
			return true;
		if (Boolean.TRUE.equals(s.props.get("predefined")))
			return false;
		InstanceLevelPrivilege.PrivilegeValue p = new RObject(this, s, false).privilegeOf(userKey, false);
		return p != InstanceLevelPrivilege.PrivilegeValue.VIEW;
	}

	// ---------------------------------------------------------------- save and delete

	/** Saves the objects with their new or changed composed and referenced objects; the saved ones. */
	public List<Object> save(Collection<?> objects, List<JAXRException> errors) throws JAXRException {
		LinkedHashMap<String, RObject> toSave = new LinkedHashMap<String, RObject>();
		for (Object p : objects) {
			RObject o = RObject.of(p);
			if (o == null) {
				errors.add(new JAXRException("not an object of this registry: " + p));
				continue;
			}
			if (o.isValue && o instanceof TypeDescriptionHandler) {
				continue;
			}
			collect(o, toSave, true);
		}
		// a changed package that took in a saved object goes with it (membership is kept on the package)
		for (Object c : new ArrayList<Object>(cache.values())) {
			RObject pk = RObject.of(c);
			if (pk != null && pk.dirty && !pk.isValue && "RegistryPackage".equals(pk.data.type) && !toSave.containsKey(pk.data.key))
				for (String k : pk.data.getRefKeys("registryObjects"))
					if (toSave.containsKey(k)) {
						collect(pk, toSave, true);
						break;
					}
		}
		List<StoredObject> puts = new ArrayList<StoredObject>();
		List<Object> saved = new ArrayList<Object>();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (RObject o : toSave.values()) {
			StoredObject old = store.get(o.data.key);
			if (old != null && !mayWrite(old)) {
				errors.add(new JAXRException("user " + userId + " may not modify " + o.data));
				continue;
			}
			StoredObject d = o.data;
			if (d.getRefKey("owner") == null)
				d.props.put("owner", new Ref(old != null && old.getRefKey("owner") != null ? old.getRefKey("owner") : userKey));
			if (d.getRefKey("submittingOrganization") == null && !"AuditableEvent".equals(d.type))
				d.props.put("submittingOrganization", new Ref(defaultOrganizationKey()));
			if (d.props.get("creationDate") == null)
				d.props.put("creationDate", old != null && old.props.get("creationDate") != null ? old.props.get("creationDate") : now);
			d.props.put("lastModificationDate", now);
			d.props.remove("aclModified");
			d.props.remove("permissionModified");
			puts.add(d);
			if (!"AuditableEvent".equals(d.type))
				puts.add(auditEvent(d.key, old == null ? AuditableEvent.EVENT_TYPE_CREATED : AuditableEvent.EVENT_TYPE_UPDATED, now));
			saved.add(cache.get(d.key));
		}
		// containers learn of new members (a concept's parent, a service's organization, a user's organization)
		Map<String, StoredObject> containers = new LinkedHashMap<String, StoredObject>();
		for (RObject o : toSave.values()) {
			String[] link = "Concept".equals(o.data.type) ? new String[] { "parent", "childConcepts" }
					: "Service".equals(o.data.type) ? new String[] { "providingOrganization", "services" }
							: "User".equals(o.data.type) ? new String[] { "organization", "users" } : null;
			String ck = link == null ? null : o.data.getRefKey(link[0]);
			if (ck == null)
				continue;
			RObject held = toSave.get(ck);
			if (held != null) {
				held.addQuiet(link[1], new Ref(o.data.key));
				continue;
			}
			StoredObject c = containers.get(ck);
			if (c == null)
				c = store.get(ck);
			if (c == null || c.getRefKeys(link[1]).contains(o.data.key))
				continue;
			new RObject(this, c, false).addQuiet(link[1], new Ref(o.data.key));
			containers.put(ck, c);
			RObject h = held(ck);
			if (h != null)
				h.addQuiet(link[1], new Ref(o.data.key));
		}
		puts.addAll(containers.values());
		List<String> deletes = new ArrayList<String>();
		for (String k : removedComposed)
			if (!toSave.containsKey(k) && store.exists(k))
				deletes.add(k);
		try {
			store.update(puts, deletes);
		} catch (IOException e) {
			throw new JAXRException("cannot save: " + e.getMessage(), e);
		}
		removedComposed.removeAll(deletes);
		for (String k : deletes)
			cache.remove(k);
		for (RObject o : toSave.values())
			if (o.data.props.get("repositoryItem") instanceof byte[])
				writeRepositoryItem(o.data);
		for (RObject o : toSave.values()) {
			o.dirty = false;
			o.isNew = false;
			o.data.saved = store.savedStamp(o.data.key);
		}
		return saved;
	}

	private void collect(RObject o, Map<String, RObject> toSave, boolean given) {
		if (o == null || o.isValue || toSave.containsKey(o.data.key))
			return;
		if (!given && !o.dirty && !o.isNew)
			return;
		toSave.put(o.data.key, o);
		// composed and referenced objects that are new or changed
		for (Map.Entry<String, Object> e : o.data.props.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Ref)
				collect(held(((Ref) v).key), toSave, false);
			else if (v instanceof Collection)
				for (Object x : (Collection<?>) v)
					if (x instanceof Ref)
						collect(held(((Ref) x).key), toSave, false);
		}
	}

	private RObject held(String key) {
		return RObject.of(cache.get(key));
	}

	StoredObject auditEvent(String objectKey, int eventType, Timestamp when) {
		StoredObject e = new StoredObject("AuditableEvent", newKey());
		e.props.put("registryObject", new Ref(objectKey));
		e.props.put("eventType", eventType);
		e.props.put("timestamp", when);
		e.props.put("user", new Ref(userKey));
		e.props.put("owner", new Ref(userKey));
		e.props.put("creationDate", when);
		return e;
	}

	/** Folder of the repository where the repository items of extrinsic objects are kept as "key.dat". */
	static final String EXTRINSIC_OBJECTS_FOLDER = "/projects/SyneNia/ExtrinsicObjects/";

	/** Keeps the repository item of an extrinsic object in the repository (as the server does). */
	private void writeRepositoryItem(StoredObject d) throws JAXRException {
		try {
			com.synenia.stub.repository.RepositoryStore.forUrl(url).write(EXTRINSIC_OBJECTS_FOLDER + d.key + ".dat",
					new java.io.ByteArrayInputStream((byte[]) d.props.get("repositoryItem")),
					String.valueOf(d.props.get("mimeType")), userId);
		} catch (IOException e) {
			throw new JAXRException("cannot store the repository item of " + d.key, e);
		}
	}

	/** Deletes the objects with the keys and their composed objects; the keys deleted. */
	public List<String> delete(Collection<String> keys, List<JAXRException> errors) throws JAXRException {
		Set<String> del = new LinkedHashSet<String>();
		List<String> given = new ArrayList<String>();
		for (String k : keys) {
			StoredObject s = store.get(k);
			if (s == null) {
				if (cache.remove(k) == null)
					errors.add(new JAXRException("no object with key " + k));
				continue;
			}
			if (!mayWrite(s)) {
				errors.add(new JAXRException("user " + userId + " may not delete " + s));
				continue;
			}
			given.add(k);
			composedClosure(s, del);
		}
		// associations from the deleted objects go with them
		for (StoredObject s : store.view())
			if ("Association".equals(s.type) && del.contains(s.getRefKey("sourceObject")))
				del.add(s.key);
		List<StoredObject> puts = new ArrayList<StoredObject>();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (StoredObject s : store.view()) {
			if (del.contains(s.key))
				continue;
			StoredObject c = null;
			for (Map.Entry<String, Object> e : s.props.entrySet())
				if (CONTAINER_LISTS.contains(e.getKey()) && e.getValue() instanceof Collection)
					for (String d : del)
						if (((Collection<?>) e.getValue()).contains(new Ref(d))) {
							if (c == null)
								c = s.copy();
							((Collection<?>) c.props.get(e.getKey())).remove(new Ref(d));
						}
			if (c != null)
				puts.add(c);
		}
		// the held objects lose their references to the deleted ones too
		for (Object p : cache.values()) {
			RObject h = RObject.of(p);
			if (h != null)
				for (String prop : CONTAINER_LISTS) {
					Object v = h.data.props.get(prop);
					if (v instanceof Collection)
						for (String d : del)
							((Collection<?>) v).remove(new Ref(d));
				}
		}
		for (String k : given)
			puts.add(auditEvent(k, AuditableEvent.EVENT_TYPE_DELETED, now));
		for (String k : del) {
			StoredObject s = store.get(k);
			if (s != null && s.props.get("repositoryItem") != null)
				try {
					com.synenia.stub.repository.RepositoryStore.forUrl(url).delete(EXTRINSIC_OBJECTS_FOLDER + k + ".dat");
				} catch (IOException e) {
					logger.warn("cannot remove the repository item of " + k, e);
				}
		}
		try {
			store.update(puts, del);
		} catch (IOException e) {
			throw new JAXRException("cannot delete: " + e.getMessage(), e);
		}
		for (String k : del) {
			Object p = cache.remove(k);
			RObject o = RObject.of(p);
			if (o != null)
				o.data.props.put("deleted", Boolean.TRUE);
		}
		return given;
	}

	private void composedClosure(StoredObject s, Set<String> del) {
		if (s == null || !del.add(s.key))
			return;
		for (String p : new String[] { "classifications", "externalIdentifiers", "serviceBindings",
				"specificationLinks", "childConcepts" })
			for (String k : s.getRefKeys(p))
				composedClosure(store.get(k), del);
	}

	/** Removes auditable events older than the time; those removed. */
	public List<Object> purgeAuditableEvents(Timestamp before, List<String> eventTypes, boolean preserveDeleted)
			throws JAXRException {
		List<Object> purged = new ArrayList<Object>();
		List<String> del = new ArrayList<String>();
		for (StoredObject s : store.view()) {
			if (!"AuditableEvent".equals(s.type))
				continue;
			Object ts = s.props.get("timestamp");
			if (!(ts instanceof Timestamp) || !((Timestamp) ts).before(before))
				continue;
			int et = s.props.get("eventType") instanceof Number ? ((Number) s.props.get("eventType")).intValue() : -1;
			if (preserveDeleted && et == AuditableEvent.EVENT_TYPE_DELETED)
				continue;
			if (eventTypes != null && !eventTypes.isEmpty() && !eventTypes.contains(eventName(et)))
				continue;
			purged.add(wrap(s.copy(), false));
			del.add(s.key);
		}
		try {
			store.update(null, del);
		} catch (IOException e) {
			throw new JAXRException(e);
		}
		return purged;
	}

	static String eventName(int et) {
		switch (et) {
		case AuditableEvent.EVENT_TYPE_CREATED:
			return "Created";
		case AuditableEvent.EVENT_TYPE_DELETED:
			return "Deleted";
		case AuditableEvent.EVENT_TYPE_DEPRECATED:
			return "Deprecated";
		case AuditableEvent.EVENT_TYPE_UNDEPRECATED:
			return "Undeprecated";
		case AuditableEvent.EVENT_TYPE_UPDATED:
			return "Updated";
		case AuditableEvent.EVENT_TYPE_VERSIONED:
			return "Versioned";
		default:
			return "Custom";
		}
	}

	/** Every object of the store (as held by this session when held). */
	List<Object> all(String type) {
		List<Object> l = new ArrayList<Object>();
		Set<String> seen = new HashSet<String>();
		for (StoredObject s : store.view()) {
			if (type != null && !type.equals(s.type))
				continue;
			seen.add(s.key);
			Object p = resolveQuiet(s.key);
			if (p != null)
				l.add(p);
		}
		return l;
	}


	// ---------------------------------------------------------------- types

	private final Map<String, Object> typeDescriptions = new HashMap<String, Object>();

	/**
	 * The type description of the object type named by concept key, concept value ("{ns}Local" or
	 * a JAXR type name), local name or name: the stored one, else one made from the object-type
	 * concept (no attributes yet). Null if there is no such type.
	 */
	public Object typeDescription(String nameOrKey) throws JAXRException {
		if (nameOrKey == null)
			return null;
		Object held = typeDescriptions.get(nameOrKey);
		if (held != null)
			return held;
		String local = nameOrKey.startsWith("{") && nameOrKey.indexOf('}') > 0
				? nameOrKey.substring(nameOrKey.indexOf('}') + 1) : nameOrKey;
		StoredObject concept = null;
		for (StoredObject c : store.view())
			if ("Concept".equals(c.type) && OBJECT_TYPE_SCHEME_KEY.equals(c.getRefKey("classificationScheme"))
					&& (nameOrKey.equals(c.key) || nameOrKey.equals(c.props.get("value")))) {
				concept = c;
				break;
			}
		if (concept == null)
			for (StoredObject c : store.view())
				if ("Concept".equals(c.type) && OBJECT_TYPE_SCHEME_KEY.equals(c.getRefKey("classificationScheme"))
						&& (local.equals(c.getName()) || local.equals(localOf(String.valueOf(c.props.get("value")))))) {
					concept = c;
					break;
				}
		StoredObject td = null;
		for (StoredObject t : store.view())
			if (("TypeDescription".equals(t.type) || "VirtualTypeDescription".equals(t.type))
					&& (nameOrKey.equals(t.key) || (concept != null && concept.key.equals(t.getRefKey("concept")))
							|| nameOrKey.equals(String.valueOf(t.props.get("name"))))) {
				td = t.copy();
				break;
			}
		if (td == null && concept == null)
			return null;
		if (td == null) {
			td = new StoredObject("TypeDescription", null);
			String v = String.valueOf(concept.props.get("value"));
			td.props.put("name", v);
			td.props.put("localPart", localOf(v));
			if (v.startsWith("{"))
				td.props.put("namespaceUri", v.substring(1, v.indexOf('}')));
			td.props.put("concept", new Ref(concept.key));
			td.props.put("displayName", new I18NString(concept.getName()));
			if (concept.getRefKey("baseType") != null) {
				td.type = "VirtualTypeDescription";
				td.props.put("baseType", new Ref(concept.getRefKey("baseType")));
			}
		}
		Object p = wrap(td, false);
		typeDescriptions.put(nameOrKey, p);
		return p;
	}

	/** Drops the held type descriptions of a deleted type. */
	void forgetTypeDescription(StoredObject td) {
		typeDescriptions.values().removeIf(p -> RObject.of(p) != null && RObject.of(p).data == td
				|| td.key != null && RObject.of(p) != null && td.key.equals(RObject.of(p).data.key));
	}

	static String localOf(String v) {
		return v != null && v.startsWith("{") && v.indexOf('}') > 0 ? v.substring(v.indexOf('}') + 1) : v;
	}

	/** A new (unsaved) concept below the scheme, named and valued with the name. */
	Object newConcept(String schemeKey, String name) throws JAXRException {
		Object c = newObject("Concept");
		RObject o = RObject.of(c);
		o.data.props.put("name", new I18NString(localOf(name)));
		o.data.props.put("value", name);
		o.data.props.put("parent", new Ref(schemeKey));
		o.data.props.put("classificationScheme", new Ref(schemeKey));
		return c;
	}

}
