/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): registry access shared by the CSOM objects.
 * Works through the standard JAXR interfaces; SyneNia-specific calls (relationship attributes, typed object creation,
 * submitting organization) are made by reflection, since this module cannot see the SyneNia JAXR interfaces. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
 * Registry access shared by the CSOM classes.
 * <p>
 * Objects created or wrapped through an object manager and not saved yet are remembered per JAXR
 * connection, so that another session on the same connection finds them by key before they are
 * in the registry.
 */
final class CsomSupport {

	private static final Logger logger = Logger.getLogger(CsomSupport.class);

	static final String NS = "{http://namespaces.SyneNia.com/Schema}";

	static final String TYPE_NAME_RESOURCE = NS + "RESTResource";
	static final String TYPE_KEY_RESOURCE = "uddi:7eb01967-5e3e-11e3-b7c4-927bd5383497";
	static final String TYPE_NAME_OPERATION = NS + "Operation";
	static final String TYPE_KEY_OPERATION = "uddi:7a2f2d60-c67f-11db-9389-a277beba6281";
	static final String TYPE_NAME_SERVICE = "Service";
	static final String TYPE_NAME_REST_METHOD = "REST Method";
	static final String VTYPE_KEY_REST_METHOD = "uddi:5b517bdb-5e59-11e3-b5ab-87b9a9ac8881";

	static final String VTYPE_KEY_VIRTUAL_SERVICE = "uddi:f903f1d2-378b-11dd-8c54-edf116ef8252";
	static final String VTYPE_KEY_XML_SERVICE = "uddi:54907c75-1bad-11df-9255-da71f3be2ece";
	static final String VTYPE_KEY_VIRTUAL_XML_SERVICE = "uddi:3eb6eb55-1bad-11df-9255-974a9cdeaacf";
	static final String VTYPE_KEY_REST_SERVICE = "uddi:4bfe8ff6-5748-11df-8f93-e10301966579";
	static final String VTYPE_KEY_VIRTUAL_REST_SERVICE = "uddi:23df1bc6-5748-11df-8f93-97814ee36e05";
	static final String VTYPE_KEY_ODATA_SERVICE = "uddi:996f3d47-f328-11e4-80ed-a99250974dda";
	static final String VTYPE_KEY_VIRTUAL_ODATA_SERVICE = "uddi:b4924319-5866-11e5-97c6-9af033c02a50";

	/** Relationship attribute (and association type) "has resource" of services. */
	static final String ATTR_KEY_HAS_RESOURCE = "uddi:a40207e7-5e5c-11e3-b7c4-d731d113a6de";
	/** Relationship attribute (and association type) "has method" of REST resources. */
	static final String ATTR_KEY_HAS_METHOD = "uddi:7bfecc47-5e72-11e3-b7c4-9faba67ae2bb";

	static final String SLOT_PATH = NS + "path";
	static final String SLOT_QUERY_STRINGS = "QueryStrings";
	static final String SLOT_REQUEST_CONTENT_TYPES = NS + "requestContentTypes";
	static final String SLOT_RESPONSE_CONTENT_TYPES = NS + "responseContentTypes";
	static final String SCHEME_KEY_NAMESPACE = "uddi:uddi.org:xml:namespace";
	static final String SCHEME_KEY_HTTP_METHODS = "uddi:d4ab44e4-5fea-11e3-9727-ce986993fcd3";

	private static final Map<Connection, Map<String, RegistryObject>> PENDING =
			Collections.synchronizedMap(new WeakHashMap<Connection, Map<String, RegistryObject>>());

	private CsomSupport() {
	}

	static BusinessQueryManager bqm(Connection c) throws JAXRException {
		return c.getRegistryService().getBusinessQueryManager();
	}

	static BusinessLifeCycleManager lcm(Connection c) throws JAXRException {
		return c.getRegistryService().getBusinessLifeCycleManager();
	}

	// ---- objects not saved yet ----

	static void remember(Connection c, RegistryObject ro) throws JAXRException {
		String id = id(ro);
		if (id != null) {
			pending(c).put(id, ro);
		}
	}

	static void forget(Connection c, RegistryObject ro) throws JAXRException {
		String id = id(ro);
		if (id != null) {
			pending(c).remove(id);
		}
	}

	private static Map<String, RegistryObject> pending(Connection c) {
		synchronized (PENDING) {
			Map<String, RegistryObject> m = PENDING.get(c);
			if (m == null) {
				m = Collections.synchronizedMap(new HashMap<String, RegistryObject>());
				PENDING.put(c, m);
			}
			return m;
		}
	}

	/** The object with the key: one created here and not saved yet, else the registry's. */
	static RegistryObject find(Connection c, String id) throws JAXRException {
		if (id == null) {
			return null;
		}
		RegistryObject ro = pending(c).get(id);
		if (ro != null) {
			return ro;
		}
		return bqm(c).getRegistryObject(id);
	}

	static RegistryObject findQuietly(Connection c, String id) {
		try {
			return find(c, id);
		} catch (JAXRException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("no object " + id + ": " + e);
			}
			return null;
		}
	}

	static String id(RegistryObject ro) throws JAXRException {
		return (ro == null || ro.getKey() == null) ? null : ro.getKey().getId();
	}

	// ---- types ----

	/** True if the object's type, or one of its classifications, is the concept with this key. */
	static boolean hasType(RegistryObject ro, String conceptKey) throws JAXRException {
		if (ro == null) {
			return false;
		}
		Concept type = ro.getObjectType();
		if (type != null && conceptKey.equals(id(type))) {
			return true;
		}
		return isClassifiedWith(ro, conceptKey);
	}

	static boolean isClassifiedWith(RegistryObject ro, String conceptKey) throws JAXRException {
		Collection<?> classifications = ro.getClassifications();
		if (classifications != null) {
			for (Object o : classifications) {
				Concept concept = ((Classification) o).getConcept();
				if (concept != null && conceptKey.equals(id(concept))) {
					return true;
				}
			}
		}
		return false;
	}

	static Concept concept(Connection c, String key) throws JAXRException {
		RegistryObject ro = findQuietly(c, key);
		return (ro instanceof Concept) ? (Concept) ro : null;
	}

	/**
	 * Creates an unsaved registry entry of a registry-defined type: through the SyneNia life cycle
	 * manager's createObject(Concept) where available, else as a plain RegistryEntry. Either way the
	 * entry is classified with the type concept, as the registry's tools do for such types.
	 */
	static RegistryObject createTypedEntry(Connection c, String typeKey) throws JAXRException, CLLException {
		BusinessLifeCycleManager lcm = lcm(c);
		Concept typeConcept = concept(c, typeKey);
		if (typeConcept == null) {
			throw new CLLException("Object type " + typeKey + " is not defined in the registry");
		}
		RegistryObject ro = null;
		try {
			Object created = call(lcm, "createObject", typeConcept);
			if (created instanceof RegistryObject) {
				ro = (RegistryObject) created;
			}
		} catch (NoSuchMethodException e) {
			// plain JAXR provider
		}
		if (ro == null) {
			ro = (RegistryObject) lcm.createObject("RegistryEntry");
		}
		classify(c, ro, typeConcept);
		return ro;
	}

	/** Adds a classification with the concept unless the object already has one. */
	static void classify(Connection c, RegistryObject ro, Concept concept) throws JAXRException {
		if (!isClassifiedWith(ro, id(concept))) {
			ro.addClassification(lcm(c).createClassification(concept));
		}
	}

	// ---- slots ----

	static String slotValue(RegistryObject ro, String name) throws JAXRException {
		Slot slot = ro.getSlot(name);
		if (slot == null || slot.getValues() == null || slot.getValues().isEmpty()) {
			return null;
		}
		return String.valueOf(slot.getValues().iterator().next());
	}

	@SuppressWarnings("unchecked")
	static Collection<String> slotValues(RegistryObject ro, String name) throws JAXRException {
		Slot slot = ro.getSlot(name);
		Collection<String> values = new ArrayList<String>();
		if (slot != null && slot.getValues() != null) {
			values.addAll(slot.getValues());
		}
		return values;
	}

	/** Replaces the slot; null or empty values remove it. */
	static void setSlot(Connection c, RegistryObject ro, String name, Collection<String> values) throws JAXRException {
		if (ro.getSlot(name) != null) {
			ro.removeSlot(name);
		}
		if (values != null && !values.isEmpty()) {
			ro.addSlot(lcm(c).createSlot(name, new ArrayList<String>(values), null));
		}
	}

	// ---- classifications under a scheme ----

	static Classification schemeClassification(RegistryObject ro, String schemeKey) throws JAXRException {
		Collection<?> classifications = ro.getClassifications();
		if (classifications != null) {
			for (Object o : classifications) {
				Classification cl = (Classification) o;
				ClassificationScheme scheme = cl.getClassificationScheme();
				if (scheme != null && schemeKey.equals(id(scheme))) {
					return cl;
				}
			}
		}
		return null;
	}

	static void setSchemeClassification(Connection c, RegistryObject ro, String schemeKey, String name, String value)
			throws JAXRException, CLLException {
		Classification cl = schemeClassification(ro, schemeKey);
		if (cl != null) {
			if (value == null) {
				ro.removeClassification(cl);
			} else {
				cl.setValue(value);
			}
			return;
		}
		if (value == null) {
			return;
		}
		RegistryObject scheme = findQuietly(c, schemeKey);
		if (!(scheme instanceof ClassificationScheme)) {
			throw new CLLException("Classification scheme " + schemeKey + " is not defined in the registry");
		}
		ro.addClassification(lcm(c).createClassification((ClassificationScheme) scheme, name, value));
	}

	// ---- relationships ----

	/**
	 * The targets of a relationship attribute of the object. The registry's relationship attribute
	 * of the type is used if the provider offers one; otherwise associations whose type is the
	 * attribute's association type concept; without that concept, a slot named with the attribute
	 * key that holds the keys of the targets.
	 */
	@SuppressWarnings("unchecked")
	static Collection<RegistryObject> getRelated(Connection c, RegistryObject source, String[] typeNames, String attrKey)
			throws JAXRException {
		Object attr = relationshipAttribute(c, typeNames, attrKey);
		if (attr != null) {
			try {
				Collection<RegistryObject> values = (Collection<RegistryObject>) call(source, "getRelationShipValue", attr);
				return values == null ? new ArrayList<RegistryObject>() : new ArrayList<RegistryObject>(values);
			} catch (NoSuchMethodException e) {
				// fall back to associations
			}
		}
		Collection<RegistryObject> targets = new ArrayList<RegistryObject>();
		if (concept(c, attrKey) == null) {
			// neither attribute nor association type: the keys of the targets are in a slot
			for (String id : slotValues(source, attrKey)) {
				RegistryObject target = findQuietly(c, id);
				if (target != null) {
					targets.add(target);
				}
			}
			return targets;
		}
		Collection<?> associations = source.getAssociations();
		if (associations != null) {
			for (Object o : associations) {
				Association a = (Association) o;
				if (a.getAssociationType() != null && attrKey.equals(id(a.getAssociationType()))
						&& a.getTargetObject() != null) {
					targets.add(a.getTargetObject());
				}
			}
		}
		return targets;
	}

	/** Replaces the targets of a relationship attribute of the object; see {@link #getRelated}. */
	static void setRelated(Connection c, RegistryObject source, String[] typeNames, String attrKey,
			Collection<RegistryObject> targets) throws JAXRException, CLLException {
		Object attr = relationshipAttribute(c, typeNames, attrKey);
		if (attr != null) {
			try {
				call(source, "setRelationShipValue", attr, new ArrayList<RegistryObject>(targets));
				return;
			} catch (NoSuchMethodException e) {
				// fall back to associations
			}
		}
		Concept assocType = concept(c, attrKey);
		if (assocType == null) {
			// neither attribute nor association type: keep the keys of the targets in a slot
			Collection<String> ids = new ArrayList<String>();
			for (RegistryObject target : targets) {
				String id = id(target);
				if (id == null) {
					throw new CLLException("Relationship target without key: " + target);
				}
				remember(c, target);
				ids.add(id);
			}
			setSlot(c, source, attrKey, ids);
			return;
		}
		Collection<Association> old = new ArrayList<Association>();
		Collection<?> associations = source.getAssociations();
		if (associations != null) {
			for (Object o : associations) {
				Association a = (Association) o;
				if (a.getAssociationType() != null && attrKey.equals(id(a.getAssociationType()))) {
					old.add(a);
				}
			}
		}
		for (Association a : old) {
			source.removeAssociation(a);
		}
		for (RegistryObject target : targets) {
			source.addAssociation(lcm(c).createAssociation(target, assocType));
		}
	}

	/** The relationship attribute with the key in the first of the registry's type descriptions that has it, or null. */
	private static Object relationshipAttribute(Connection c, String[] typeNames, String attrKey) {
		for (String typeName : typeNames) {
			if (typeName != null) {
				Object attr = relationshipAttribute(c, typeName, attrKey);
				if (attr != null) {
					return attr;
				}
			}
		}
		return null;
	}

	private static Object relationshipAttribute(Connection c, String typeName, String attrKey) {
		try {
			Object typeDescription = call(bqm(c), "getTypeDescription", typeName);
			if (typeDescription == null) {
				return null;
			}
			Collection<?> attrs = (Collection<?>) call(typeDescription, "getRelationShipAttributes");
			if (attrs != null) {
				for (Object attr : attrs) {
					if (attrKey.equals(call(attr, "getAttributeKey"))) {
						return attr;
					}
				}
			}
		} catch (NoSuchMethodException e) {
			// not a SyneNia provider
		} catch (JAXRException e) {
			logger.debug("no type description " + typeName + ": " + e);
		}
		return null;
	}

	// ---- saving ----

	static void save(Connection c, Collection<RegistryObject> objects) throws CLLException {
		try {
			Collection<RegistryObject> toSave = new ArrayList<RegistryObject>();
			for (RegistryObject ro : objects) {
				if (ro != null && !toSave.contains(ro)) {
					toSave.add(ro);
				}
			}
			if (toSave.isEmpty()) {
				return;
			}
			BulkResponse response = lcm(c).saveObjects(toSave);
			Collection<?> exceptions = response == null ? null : response.getExceptions();
			if (exceptions != null && !exceptions.isEmpty()) {
				Object first = exceptions.iterator().next();
				if (first instanceof Throwable) {
					throw new CLLException("Saving failed: " + ((Throwable) first).getMessage(), (Throwable) first);
				}
				throw new CLLException("Saving failed: " + first);
			}
			for (RegistryObject ro : toSave) {
				forget(c, ro);
			}
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	// ---- reflection ----

	/**
	 * Calls the public method with the name whose parameters accept the arguments.
	 *
	 * @throws NoSuchMethodException if the object has no such method
	 * @throws JAXRException the method's JAXRException, or any other failure wrapped
	 */
	static Object call(Object target, String name, Object... args) throws NoSuchMethodException, JAXRException {
		Method method = findMethod(target.getClass(), name, args);
		if (method == null) {
			throw new NoSuchMethodException(target.getClass().getName() + "." + name);
		}
		try {
			try {
				return method.invoke(target, args);
			} catch (IllegalAccessException e) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof JAXRException) {
				throw (JAXRException) cause;
			}
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new JAXRException(cause);
		} catch (IllegalAccessException e) {
			throw new JAXRException(e);
		}
	}

	private static Method findMethod(Class<?> type, String name, Object[] args) {
		for (Method m : type.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) {
				continue;
			}
			Class<?>[] params = m.getParameterTypes();
			boolean fits = true;
			for (int i = 0; i < params.length && fits; i++) {
				fits = args[i] == null ? !params[i].isPrimitive() : wrap(params[i]).isInstance(args[i]);
			}
			if (fits) {
				// prefer the method as declared by a public interface, which is always accessible
				for (Class<?> itf : allInterfaces(type)) {
					try {
						return itf.getMethod(name, params);
					} catch (NoSuchMethodException e) {
						// try the next one
					}
				}
				return m;
			}
		}
		return null;
	}

	private static Collection<Class<?>> allInterfaces(Class<?> type) {
		Collection<Class<?>> result = new ArrayList<Class<?>>();
		for (Class<?> t = type; t != null; t = t.getSuperclass()) {
			for (Class<?> itf : t.getInterfaces()) {
				if (!result.contains(itf)) {
					result.add(itf);
				}
			}
		}
		return result;
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		return Object.class;
	}
}
