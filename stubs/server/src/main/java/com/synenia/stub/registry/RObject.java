/*
 * Stand-in for the registry server: the one generic object class of the stand-in's client. A
 * java.lang.reflect.Proxy over a StoredObject (type name + property map + slots + relation lists)
 * serves every JAXR/SyneNia infomodel interface that fits the type: getX/setX/isX read and write
 * property X, addX/removeX/addXs/removeXs/setXs change list property Xs; the members with more
 * meaning (keys, names, slots, classifications, associations, concepts, owners, ...) are handled
 * below. Objects with a key are registry objects; the others (person names, ACEs, attributes of
 * type descriptions, ...) are value objects kept inside the property of their holder.
 */
package com.synenia.stub.registry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalIdentifier;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.SpecificationLink;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

import com.synenia.jaxr.infomodel.SyneNiaAssociation;
import com.synenia.jaxr.infomodel.SyneNiaAuditableEvent;
import com.synenia.jaxr.infomodel.SyneNiaConcept;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObjectVisitor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryPackage;
import com.synenia.jaxr.infomodel.SyneNiaService;
import com.synenia.jaxr.infomodel.SyneNiaUser;
import com.synenia.jaxr.security.InstanceLevelPrivilege;

public class RObject implements InvocationHandler {

	private static final Logger logger = Logger.getLogger(RObject.class);

	/** Marks "not handled here". */
	static final Object NO = new Object();

	final StoredObject data;
	final RegistrySession session;
	/** Whether the object has unsaved changes. */
	boolean dirty;
	/** Whether the object was never saved. */
	boolean isNew;
	final boolean isValue;

	RObject(RegistrySession session, StoredObject data, boolean isNew) {
		this.session = session;
		this.data = data;
		this.isNew = isNew;
		this.dirty = isNew;
		this.isValue = data.key == null;
	}

	/** The handler behind a stand-in object, null if the object is none. */
	public static RObject of(Object o) {
		if (o != null && Proxy.isProxyClass(o.getClass())) {
			InvocationHandler h = Proxy.getInvocationHandler(o);
			if (h instanceof RObject)
				return (RObject) h;
		}
		return null;
	}

	String type() {
		return data.type;
	}

	boolean is(String t) {
		return t.equals(data.type);
	}

	// ---------------------------------------------------------------- dispatch

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		int n = args == null ? 0 : args.length;
		if (n == 0 && name.equals("hashCode"))
			return isValue ? System.identityHashCode(data) : data.key.hashCode();
		if (n == 1 && name.equals("equals")) {
			RObject o = of(args[0]);
			return o != null && (isValue ? o.data == data : data.key.equals(o.data.key));
		}
		if (n == 0 && name.equals("toString"))
			return data.toString();
		Object r = special(proxy, m, name, n, args);
		if (r != NO)
			return r;
		return generic(proxy, m, name, n, args);
	}

	Object generic(Object proxy, Method m, String name, int n, Object[] args) throws JAXRException {
		Class<?> rt = m.getReturnType();
		if (n == 0 && name.startsWith("get") && name.length() > 3)
			return convert(data.props.get(decap(name.substring(3))), rt, decap(name.substring(3)));
		if (n == 0 && name.startsWith("is") && name.length() > 2 && (rt == boolean.class || rt == Boolean.class))
			return convert(data.props.get(decap(name.substring(2))), rt, null);
		if (n == 0 && name.startsWith("has") && rt == boolean.class) {
			Object v = data.props.get(decap(name.substring(3)));
			return v instanceof Collection ? !((Collection<?>) v).isEmpty() : v != null;
		}
		if (n == 1 && name.startsWith("set") && name.length() > 3) {
			set(decap(name.substring(3)), args[0]);
			return null;
		}
		if (n == 1 && name.startsWith("add") && name.length() > 3) {
			String p = decap(name.substring(3));
			if (args[0] instanceof Collection && p.endsWith("s")) {
				for (Object o : (Collection<?>) args[0])
					addTo(p, o, proxy);
			} else
				addTo(plural(p), args[0], proxy);
			return rt == boolean.class ? Boolean.TRUE : null;
		}
		if (n == 1 && name.startsWith("remove") && name.length() > 6) {
			String p = decap(name.substring(6));
			if (args[0] instanceof Collection && p.endsWith("s")) {
				for (Object o : new ArrayList<Object>((Collection<?>) args[0]))
					removeFrom(p, o);
			} else
				removeFrom(plural(p), args[0]);
			return rt == boolean.class ? Boolean.TRUE : null;
		}
		if (n == 0 && (name.startsWith("clear"))) {
			data.props.remove(decap(name.substring(5)));
			dirty = true;
			return null;
		}
		// setter with a locale or similar second argument: keep the value
		if (n == 2 && name.startsWith("set") && args[0] instanceof Locale) {
			set(decap(name.substring(3)), args[1]);
			return null;
		}
		throw new UnsupportedOperationException("registry stand-in: " + m.getDeclaringClass().getSimpleName() + "."
				+ name + " not supported for " + data.type);
	}

	// ---------------------------------------------------------------- properties

	static String decap(String s) {
		if (s.length() > 1 && Character.isUpperCase(s.charAt(1)))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	static String plural(String s) {
		if (s.endsWith("s"))
			return s;
		if (s.endsWith("y") && !s.endsWith("ey"))
			return s.substring(0, s.length() - 1) + "ies";
		if (s.endsWith("ss") || s.endsWith("x"))
			return s + "es";
		return s + "s";
	}

	/** The stored form of a value given by the program. */
	Object toStored(Object v) {
		if (v == null)
			return null;
		RObject o = of(v);
		if (o != null) {
			if (o.isValue)
				return o.data;
			session.remember(v);
			return new Ref(o.data.key);
		}
		if (v instanceof InternationalString && !(v instanceof I18NString)) {
			I18NString s = new I18NString();
			try {
				for (Object ls : ((InternationalString) v).getLocalizedStrings())
					s.addLocalizedString((javax.xml.registry.infomodel.LocalizedString) ls);
			} catch (JAXRException e) {
				// keep what was copied
			}
			return s;
		}
		if (v instanceof Key)
			try {
				return ((Key) v).getId();
			} catch (JAXRException e) {
				return null;
			}
		if (v instanceof Collection) {
			ArrayList<Object> l = new ArrayList<Object>();
			for (Object e : (Collection<?>) v)
				l.add(toStored(e));
			return l;
		}
		if (v instanceof java.util.Date && !(v instanceof Timestamp))
			return new Timestamp(((java.util.Date) v).getTime());
		return v;
	}

	/** The value as the program sees it. */
	Object fromStored(Object v) throws JAXRException {
		if (v instanceof Ref)
			return session.resolve(((Ref) v).key);
		if (v instanceof StoredObject)
			return session.wrapValue((StoredObject) v);
		return v;
	}

	void set(String p, Object v) {
		Object s = toStored(v);
		if (s == null)
			data.props.remove(p);
		else
			data.props.put(p, s);
		dirty = true;
	}

	@SuppressWarnings("unchecked")
	ArrayList<Object> list(String p) {
		Object l = data.props.get(p);
		if (!(l instanceof ArrayList)) {
			ArrayList<Object> nl = new ArrayList<Object>();
			if (l != null)
				nl.add(l);
			data.props.put(p, nl);
			l = nl;
		}
		return (ArrayList<Object>) l;
	}

	void addTo(String p, Object v, Object self) throws JAXRException {
		Object s = toStored(v);
		ArrayList<Object> l = list(p);
		if (s != null && !l.contains(s))
			l.add(s);
		dirty = true;
		backLink(p, v, self);
	}

	void removeFrom(String p, Object v) {
		list(p).remove(toStored(v));
		dirty = true;
		RObject o = of(v);
		if (o != null && !o.isValue && ("classifications".equals(p) || "associations".equals(p)
				|| "externalIdentifiers".equals(p) || "serviceBindings".equals(p) || "specificationLinks".equals(p)))
			session.composedRemoved(o.data.key);
	}

	/** The back reference that the JAXR add methods set on the added object. */
	private void backLink(String p, Object v, Object self) {
		RObject o = of(v);
		if (o == null || isValue)
			return;
		String back = null;
		switch (p) {
		case "classifications":
			back = "classifiedObject";
			break;
		case "associations":
			back = "sourceObject";
			break;
		case "externalIdentifiers":
			back = "registryObject";
			break;
		case "serviceBindings":
			back = "service";
			break;
		case "specificationLinks":
			back = "serviceBinding";
			break;
		case "services":
			back = "providingOrganization";
			break;
		case "users":
			back = "organization";
			break;
		case "childOrganizations":
			back = "parentOrganization";
			break;
		case "childConcepts":
			back = "parent";
			break;
		case "externalLinks":
			o.addQuiet("linkedObjects", new Ref(data.key));
			break;
		default:
		}
		if (back != null) {
			o.data.props.put(back, new Ref(data.key));
			o.dirty = true;
		}
		if ("childConcepts".equals(p)) {
			String scheme = is("ClassificationScheme") ? data.key : data.getRefKey("classificationScheme");
			if (scheme != null)
				o.data.props.put("classificationScheme", new Ref(scheme));
		}
	}

	void addQuiet(String p, Object s) {
		ArrayList<Object> l = list(p);
		if (!l.contains(s))
			l.add(s);
	}

	/** Converts a stored value to the return type of the called method. */
	Object convert(Object v, Class<?> rt, String prop) throws JAXRException {
		if (rt == void.class)
			return null;
		if (rt == InternationalString.class || com.synenia.jaxr.infomodel.SyneNiaInternationalString.class == rt) {
			if (!(v instanceof I18NString)) {
				I18NString s = new I18NString(v == null ? null : v.toString());
				if (prop != null)
					data.props.put(prop, s);
				return s;
			}
			return v;
		}
		if (Collection.class.isAssignableFrom(rt) || rt == Iterable.class) {
			Collection<Object> c = Set.class.isAssignableFrom(rt) ? new LinkedHashSet<Object>() : new ArrayList<Object>();
			if (v instanceof Collection) {
				for (Object e : (Collection<?>) v) {
					Object x = fromStored(e);
					if (x != null)
						c.add(x);
				}
			} else if (v != null)
				c.add(fromStored(v));
			return c;
		}
		if (rt == Map.class || rt == java.util.HashMap.class)
			return v instanceof Map ? v : new java.util.HashMap<Object, Object>();
		if (rt == boolean.class || rt == Boolean.class)
			return v instanceof Boolean ? v : v != null ? Boolean.valueOf(v.toString()) : rt == boolean.class ? Boolean.FALSE : null;
		if (rt == int.class || rt == Integer.class)
			return v instanceof Number ? ((Number) v).intValue() : v != null ? Integer.valueOf(v.toString()) : rt == int.class ? 0 : null;
		if (rt == long.class || rt == Long.class)
			return v instanceof Number ? ((Number) v).longValue() : v != null ? Long.valueOf(v.toString()) : rt == long.class ? 0L : null;
		if (rt == double.class)
			return v instanceof Number ? ((Number) v).doubleValue() : 0d;
		if (rt == String.class)
			return v == null ? null : v instanceof Ref ? ((Ref) v).key : v.toString();
		if (rt == Key.class || rt == com.synenia.jaxr.infomodel.SyneNiaKey.class)
			return v == null ? null : new KeyImpl(v instanceof Ref ? ((Ref) v).key : v.toString());
		Object x = fromStored(v);
		if (x != null && !rt.isInstance(x) && rt.isPrimitive() == false) {
			logger.debug("property " + prop + " of " + data + " is " + x.getClass() + ", not " + rt);
			return null;
		}
		return x;
	}

	// ---------------------------------------------------------------- members with meaning

	Object special(Object proxy, Method m, String name, int n, Object[] args) throws Throwable {
		switch (name) {
		case "getRepositoryItem":
			if (n == 0) {
				byte[] b = (byte[]) data.props.get("repositoryItem");
				return b == null ? null : new javax.activation.DataHandler(new javax.mail.util.ByteArrayDataSource(b,
						String.valueOf(data.props.get("mimeType"))));
			}
			break;
		case "getLocalName":
			if (n == 0 && data.props.get("localName") == null) {
				Object v = data.props.get("name");
				return v == null ? null : v.toString();
			}
			break;
		case "getDisplayName":
			if (n == 0 && m.getReturnType() == String.class) {
				Object v = data.props.get("displayName");
				if (v == null)
					v = data.props.get("name");
				return v == null ? null : v.toString();
			}
			break;
		case "getAttributeKey":
			if (n == 0) {
				if (data.props.get("attributeKey") == null)
					data.props.put("attributeKey", RegistrySession.newKey());
				return data.props.get("attributeKey");
			}
			break;
		case "isUsed":
		case "isSystemDefined":
			if (n == 0 && data.props.get(decap(name.substring(2))) == null)
				return Boolean.FALSE;
			break;
		case "getKey":
			if (n == 0)
				return isValue ? null : new KeyImpl(data.key);
			break;
		case "getId":
			if (n == 0 && !isValue)
				return data.key;
			break;
		case "getLifeCycleManager":
			return session.lcmProxy;
		case "getRegistryService":
			return session.serviceProxy;
		case "getSlot":
			if (n == 1)
				return data.slots.get((String) args[0]);
			break;
		case "getSlots":
			if (n == 0)
				return new ArrayList<Slot>(data.slots.values());
			break;
		case "addSlot":
			if (n == 1) {
				addSlot((Slot) args[0]);
				return null;
			}
			break;
		case "addSlots":
			if (n == 1) {
				for (Object s : (Collection<?>) args[0])
					addSlot((Slot) s);
				return null;
			}
			break;
		case "removeSlot":
			if (n == 1) {
				data.slots.remove(args[0] instanceof Slot ? ((Slot) args[0]).getName() : (String) args[0]);
				dirty = true;
				return null;
			}
			break;
		case "getObjectType":
			if (n == 0 && !isValue)
				return session.objectTypeOf(this);
			break;
		case "getVirtualObjectType":
			if (n == 0 && !isValue)
				return session.virtualObjectTypeOf(this);
			break;
		case "isClassifiedWith":
			if (n == 1)
				return isClassifiedWith(args[0]);
			break;
		case "getAssociations":
			if (n == 0 && !isValue)
				return session.associationsOf(this);
			break;
		case "getAssociatedObjects":
			if (n == 0) {
				List<Object> l = new ArrayList<Object>();
				for (Object a : session.associationsOf(this)) {
					RObject ao = of(a);
					String t = ao == null ? null : ao.data.getRefKey("targetObject");
					Object to = t == null ? null : session.resolve(t);
					if (to != null)
						l.add(to);
				}
				return l;
			}
			break;
		case "getTargetObjectKey":
			return key(data.getRefKey("targetObject"));
		case "getClassificationSchemeKey":
			return key(schemeKeyOf());
		case "getClassificationScheme":
			if (n == 0) {
				String k = schemeKeyOf();
				return k == null ? null : session.resolve(k);
			}
			break;
		case "getValue":
			if (n == 0 && is("Classification") && data.props.get("value") == null && data.getRefKey("concept") != null) {
				Object c = session.resolve(data.getRefKey("concept"));
				return c == null ? null : ((Concept) c).getValue();
			}
			break;
		case "getName":
			if (n == 0 && is("Classification") && data.props.get("name") == null && data.getRefKey("concept") != null) {
				Object c = session.resolve(data.getRefKey("concept"));
				if (c != null)
					return ((Concept) c).getName();
			}
			break;
		case "isExternal":
			if (is("Classification"))
				return data.getRefKey("concept") == null;
			if (is("ClassificationScheme"))
				return list("childConcepts").isEmpty() && !Boolean.TRUE.equals(data.props.get("internal"));
			break;
		case "getChildrenConcepts":
			if (n == 0)
				return convert(data.props.get("childConcepts"), Collection.class, null);
			break;
		case "getDescendantConcepts":
			if (n == 0) {
				List<Object> l = new ArrayList<Object>();
				descendants(this, l, new HashSet<String>());
				return l;
			}
			break;
		case "getPath":
			if (n == 0 && is("Concept"))
				return pathOf();
			break;
		case "getParentConcept":
			if (n == 0) {
				String p = data.getRefKey("parent");
				Object o = p == null ? null : session.resolve(p);
				return o instanceof Concept ? o : null;
			}
			break;
		case "getParent":
			if (n == 0 && is("Concept")) {
				String p = data.getRefKey("parent");
				return p == null ? null : session.resolve(p);
			}
			break;
		case "getLinkedObjects":
			if (n == 0)
				return session.findReferring("externalLinks", data.key);
			break;
		case "getRegistryPackages":
			if (n == 0)
				return session.findReferring("registryObjects", data.key);
			break;
		case "getAuditTrail":
			if (n == 0)
				return session.auditTrail(data.key);
			break;
		case "getEnclosingObject":
			if (n == 0) {
				String ref = is("Classification") ? "classifiedObject"
						: is("ServiceBinding") ? "service"
								: is("SpecificationLink") ? "serviceBinding"
										: is("ExternalIdentifier") ? "registryObject" : "parentObject";
				String k = data.getRefKey(ref);
				// an object that is not part of another one is its own enclosing object
				if (k == null && ref.equals("parentObject"))
					return proxy;
				return k == null ? null : session.resolve(k);
			}
			break;
		case "getOwner":
			if (n == 0 && !isValue) {
				String k = data.getRefKey("owner");
				return session.resolve(k != null ? k : session.userKey());
			}
			break;
		case "getSubmittingOrganization":
			if (n == 0 && !isValue) {
				String k = data.getRefKey("submittingOrganization");
				return session.resolve(k != null ? k : session.defaultOrganizationKey());
			}
			break;
		case "getSubmittingOrganizationKey":
			if (n == 0) {
				String k = data.getRefKey("submittingOrganization");
				return k != null ? k : session.defaultOrganizationKey();
			}
			break;
		case "getSyneNiaACL":
			if (n == 0) {
				Object acl = data.props.get("syneNiaACL");
				if (!(acl instanceof AclImpl)) {
					acl = new AclImpl();
					data.props.put("syneNiaACL", acl);
				}
				((AclImpl) acl).ownerKey = data.key;
				return acl;
			}
			break;
		case "getInstanceLevelPermissionSet":
			if (n == 0) {
				Object s = data.props.get("instanceLevelPermissionSet");
				if (!(s instanceof PermissionSetImpl)) {
					s = new PermissionSetImpl();
					data.props.put("instanceLevelPermissionSet", s);
				}
				return s;
			}
			break;
		case "setInstanceLevelPermissionSet":
			if (n == 1) {
				data.props.put("instanceLevelPermissionSet", PermissionSetImpl.copyOf(args[0]));
				data.props.put("permissionModified", Boolean.TRUE);
				dirty = true;
				return null;
			}
			break;
		case "getCurrentUserPrivilege":
			if (n == 0)
				return session.currentUserPrivilege(this);
			break;
		case "isModified":
			return dirty;
		case "getCreationDate":
		case "getLastModificationDate":
		case "getTimestamp":
			if (n == 0) {
				Object t = data.props.get(decap(name.substring(3)));
				return t instanceof Timestamp ? t : new Timestamp(data.saved > 0 ? data.saved : System.currentTimeMillis());
			}
			break;
		case "getStatus":
			if (n == 0 && !isValue)
				return data.props.get("status") instanceof Number ? ((Number) data.props.get("status")).intValue()
						: RegistryEntry.STATUS_APPROVED;
			break;
		case "getMajorVersion":
			if (n == 0)
				return data.props.get("majorVersion") instanceof Number ? ((Number) data.props.get("majorVersion")).intValue() : 1;
			break;
		case "getMinorVersion":
			if (n == 0)
				return data.props.get("minorVersion") instanceof Number ? ((Number) data.props.get("minorVersion")).intValue() : 0;
			break;
		case "getUserVersion":
			if (n == 0 && !isValue)
				return data.props.get("userVersion") != null ? data.props.get("userVersion").toString() : null;
			break;
		case "addAuditComment":
			addQuiet("auditComments", args[0]);
			dirty = true;
			return null;
		case "accept":
			if (n == 1) {
				accept(proxy, (SyneNiaRegistryObjectVisitor) args[0]);
				return null;
			}
			break;
		case "isRelative":
			if (is("ExternalLink")) {
				String u = (String) data.props.get("externalURI");
				return u != null && !u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
			}
			break;
		case "getRelativeURI":
			if (is("ExternalLink"))
				return data.props.get("externalURI");
			break;
		case "getRawExternalURI":
			return data.props.get("externalURI");
		case "setExternalURI":
			if (n == 1 && is("ExternalLink")) {
				set("externalURI", session.repositoryRelative((String) args[0]));
				return null;
			}
			break;
		case "getExternalURI":
			// the server keeps links into its own repository relative and hands them out absolute
			if (n == 0 && is("ExternalLink")) {
				String u = (String) data.props.get("externalURI");
				if (u != null && !u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
					return session.webdavRoot() + (u.startsWith("/") ? "" : "/") + u;
				return u;
			}
			if (n == 1 && is("ExternalLink")) {
				String u = (String) data.props.get("externalURI");
				if (u != null && !u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && args[0] != null)
					return args[0] + (u.startsWith("/") || ((String) args[0]).endsWith("/") ? "" : "/") + u;
				return u;
			}
			break;
		case "getExternalLink":
			if (n == 0) {
				List<String> l = data.getRefKeys("externalLinks");
				return l.isEmpty() ? null : session.resolve(l.get(0));
			}
			break;
		case "isPredefined":
			return Boolean.TRUE.equals(data.props.get("predefined"));
		case "getRegistryObjects":
			if (n == 0 && is("AuditableEvent")) {
				List<Object> l = new ArrayList<Object>();
				Object o = session.resolveQuiet(data.getRefKey("registryObject"));
				if (o != null)
					l.add(o);
				return l;
			}
			break;
		case "getConsumers":
			if (n == 0)
				return session.consumersOf(data.key);
			break;
		case "getPrimaryContact":
			if (n == 0 && is("Organization")) {
				String k = data.getRefKey("primaryContact");
				if (k == null) {
					List<String> u = data.getRefKeys("users");
					k = u.isEmpty() ? null : u.get(0);
				}
				return k == null ? null : session.resolve(k);
			}
			break;
		case "getRelationShipValue":
			if (n == 1)
				return convert(data.props.get("rel:" + attrKey(args[0])), Collection.class, null);
			break;
		case "setRelationShipValue":
			if (n == 2) {
				data.props.put("rel:" + attrKey(args[0]), toStored(args[1]));
				dirty = true;
				return null;
			}
			break;
		case "setFileValue":
			if (n >= 2) {
				ArrayList<Object> l = n == 3 && Boolean.TRUE.equals(args[2]) ? list("file:" + attrKey(args[0]))
						: new ArrayList<Object>();
				l.addAll((Collection<?>) toStored(args[1]));
				data.props.put("file:" + attrKey(args[0]), l);
				dirty = true;
				return null;
			}
			break;
		case "setClassificationValue":
			if (n == 2) {
				data.props.put("clf:" + attrKey(args[0]), toStored(args[1]));
				dirty = true;
				return null;
			}
			break;
		default:
		}
		return NO;
	}

	private static KeyImpl key(String k) {
		return k == null ? null : new KeyImpl(k);
	}

	private String attrKey(Object attr) {
		RObject a = of(attr);
		Object n = a != null ? a.data.props.get("name") : null;
		return n == null ? String.valueOf(attr) : n.toString();
	}

	private void addSlot(Slot s) throws JAXRException {
		SlotImpl si = s instanceof SlotImpl ? (SlotImpl) s : new SlotImpl(s.getName(), s.getValues(), s.getSlotType());
		data.slots.put(si.getName(), si);
		dirty = true;
	}

	String schemeKeyOf() throws JAXRException {
		String k = data.getRefKey("classificationScheme");
		if (k != null)
			return k;
		if (is("Classification")) {
			String c = data.getRefKey("concept");
			RObject co = c == null ? null : of(session.resolve(c));
			return co == null ? null : co.schemeKeyOf();
		}
		if (is("Concept")) {
			String p = data.getRefKey("parent");
			RObject po = p == null ? null : of(session.resolveQuiet(p));
			if (po == null)
				return null;
			return po.is("ClassificationScheme") ? po.data.key : po.schemeKeyOf();
		}
		return null;
	}

	String pathOf() throws JAXRException {
		StringBuilder sb = new StringBuilder();
		RObject o = this;
		Set<String> seen = new HashSet<String>();
		while (o != null && o.is("Concept") && seen.add(o.data.key)) {
			Object v = o.data.props.get("value");
			sb.insert(0, "/" + (v == null ? "" : v));
			String p = o.data.getRefKey("parent");
			if (p == null) {
				p = o.data.getRefKey("classificationScheme");
			}
			RObject po = p == null ? null : of(session.resolveQuiet(p));
			if (po != null && !po.is("Concept")) {
				sb.insert(0, "/" + po.data.key);
				return sb.toString();
			}
			o = po;
		}
		return sb.toString();
	}

	private void descendants(RObject o, List<Object> l, Set<String> seen) throws JAXRException {
		for (String k : o.data.getRefKeys("childConcepts")) {
			if (!seen.add(k))
				continue;
			Object c = session.resolveQuiet(k);
			if (c != null) {
				l.add(c);
				descendants(of(c), l, seen);
			}
		}
	}

	boolean isClassifiedWith(Object what) throws JAXRException {
		String k = what instanceof Concept ? ((Concept) what).getKey().getId() : String.valueOf(what);
		for (String ck : data.getRefKeys("classifications")) {
			RObject c = of(session.resolveQuiet(ck));
			if (c == null)
				continue;
			String conceptKey = c.data.getRefKey("concept");
			Set<String> seen = new HashSet<String>();
			while (conceptKey != null && seen.add(conceptKey)) {
				if (conceptKey.equals(k))
					return true;
				RObject co = of(session.resolveQuiet(conceptKey));
				if (co == null)
					break;
				String n = co.data.getName();
				if (k.equals(n))
					return true;
				conceptKey = co.data.getRefKey("parent");
			}
		}
		return false;
	}

	private void accept(Object proxy, SyneNiaRegistryObjectVisitor v) throws JAXRException {
		switch (data.type) {
		case "Association":
			v.visitAssociation((SyneNiaAssociation) proxy);
			break;
		case "AuditableEvent":
			v.visitAuditableEvent((SyneNiaAuditableEvent) proxy);
			break;
		case "Classification":
			v.visitClassification((Classification) proxy);
			break;
		case "ClassificationScheme":
			v.visitClassificationScheme((ClassificationScheme) proxy);
			break;
		case "Concept":
			v.visitConcept((SyneNiaConcept) proxy);
			break;
		case "ExternalIdentifier":
			v.visitExternalIdentifier((ExternalIdentifier) proxy);
			break;
		case "ExternalLink":
			v.visitExternalLink((SyneNiaExternalLink) proxy);
			break;
		case "ExtrinsicObject":
			v.visitExtrinsicObject((ExtrinsicObject) proxy);
			break;
		case "Organization":
			v.visitOrganization((Organization) proxy);
			break;
		case "RegistryPackage":
			v.visitRegistryPackage((SyneNiaRegistryPackage) proxy);
			break;
		case "Service":
			v.visitService((SyneNiaService) proxy);
			break;
		case "ServiceBinding":
			v.visitServiceBinding((ServiceBinding) proxy);
			break;
		case "SpecificationLink":
			v.visitSpecificationLink((SpecificationLink) proxy);
			break;
		case "User":
			v.visitUser((SyneNiaUser) proxy);
			break;
		default:
			if (proxy instanceof SyneNiaRegistryEntry)
				v.visitRegistryEntry((SyneNiaRegistryEntry) proxy);
		}
	}

	/** The privilege of the calling user on this object: FULL for the owner and administrators. */
	InstanceLevelPrivilege.PrivilegeValue privilegeOf(String userKey, boolean admin) {
		if (admin || userKey.equals(data.getRefKey("owner")) || data.getRefKey("owner") == null)
			return InstanceLevelPrivilege.PrivilegeValue.FULL;
		Object s = data.props.get("instanceLevelPermissionSet");
		if (s instanceof PermissionSetImpl) {
			InstanceLevelPrivilege.PrivilegeValue p = ((PermissionSetImpl) s).privilegeFor(userKey);
			if (p != null)
				return p;
		}
		InstanceLevelPrivilege.PrivilegeValue a = aclPrivilege(userKey);
		return a != null ? a : InstanceLevelPrivilege.PrivilegeValue.VIEW;
	}

	/** Key of the group every user belongs to. */
	private static final String EVERYONE_GROUP_KEY = "uddi:5d08d00a-84d2-11dd-83b4-a493553d01e6";

	/**
	 * The privilege the object's ACL grants the user: the grant ACEs of all, authenticated, the user
	 * (/ino:user/<user id> or its key) and the everyone group; all gives FULL, write or write-content
	 * UPDATE. Null when no ACE grants more than reading.
	 */
	private InstanceLevelPrivilege.PrivilegeValue aclPrivilege(String userKey) {
		Object acl = data.props.get("syneNiaACL");
		if (!(acl instanceof AclImpl))
			return null;
		StoredObject u = session.store.peek(userKey);
		String userId = u == null ? null : session.userId(u);
		InstanceLevelPrivilege.PrivilegeValue best = null;
		for (Object o : (AclImpl) acl) {
			if (!(o instanceof com.synenia.jaxr.security.SyneNiaACE))
				continue;
			com.synenia.jaxr.security.SyneNiaACE ace = (com.synenia.jaxr.security.SyneNiaACE) o;
			com.synenia.jaxr.security.SyneNiaPrincipal p = ace.getPrincipal();
			if (!ace.isGrant() || p == null)
				continue;
			String href = p.getHref();
			boolean mine = p.isAll() || p.isAuthenticated()
					|| (href != null && (href.endsWith("/" + userKey) || href.endsWith("/" + EVERYONE_GROUP_KEY)
							|| (userId != null && href.equalsIgnoreCase("/ino:user/" + userId))));
			if (!mine)
				continue;
			for (Object v : ace.getPrivileges()) {
				javax.xml.namespace.QName q = ((com.synenia.jaxr.security.SyneNiaPrivilege) v).getValue();
				if (com.synenia.jaxr.security.SyneNiaPrivilege.ALL.equals(q))
					return InstanceLevelPrivilege.PrivilegeValue.FULL;
				if (com.synenia.jaxr.security.SyneNiaPrivilege.WRITE.equals(q)
						|| com.synenia.jaxr.security.SyneNiaPrivilege.WRITE_CONTENT.equals(q))
					best = InstanceLevelPrivilege.PrivilegeValue.UPDATE;
			}
		}
		return best;
	}

}
