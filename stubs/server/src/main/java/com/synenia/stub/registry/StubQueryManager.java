/*
 * Stand-in for the registry server: the query manager of a connection (served as
 * BusinessQueryManager and SyneNiaQueryManager through a Delegator proxy). Searches run over the
 * store's objects: type, name patterns (SQL LIKE with % and _, case-insensitive unless
 * caseSensitiveMatch), classifications, keys of related objects.
 */
package com.synenia.stub.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.FindQualifier;
import javax.xml.registry.InvalidRequestException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

import com.synenia.stub.xquery.StubXQuery;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.type.SyneNiaTypeDescription;

/**
 * Answers JAXR and SyneNia finds by scanning the session's store view and resolving each hit
 * through the session, so results are the session's objects. Name patterns follow SQL LIKE, and
 * several finds then sort by the name or date qualifiers.
 */
public class StubQueryManager {

	private static final Logger logger = Logger.getLogger(StubQueryManager.class);

	private final RegistrySession session;

	StubQueryManager(RegistrySession session) {
		this.session = session;
	}

	public RegistryService getRegistryService() {
		return (RegistryService) session.serviceProxy;
	}

	// ---------------------------------------------------------------- by key

	public RegistryObject getRegistryObject(String id) throws JAXRException {
		Object o = session.resolve(id);
		return o instanceof RegistryObject ? (RegistryObject) o : null;
	}

	public RegistryObject getRegistryObject(String id, String type) throws JAXRException {
		// The type argument is ignored, and the object is looked up by key alone.
		RegistryObject o = getRegistryObject(id);
		return o;
	}

	public BulkResponse getRegistryObjects(Collection keys) throws JAXRException {
		List<Object> l = new ArrayList<Object>();
		if (keys != null)
			for (Object k : keys) {
				Object o = session.resolve(k instanceof Key ? ((Key) k).getId() : String.valueOf(k));
				if (o != null)
					l.add(o);
			}
		return new BulkResponseImpl(l);
	}

	public BulkResponse getRegistryObjects(Collection keys, String type) throws JAXRException {
		// The type argument is ignored, so objects of any type are returned for the keys.
		return getRegistryObjects(keys);
	}

	/** The objects the caller owns. */
	public BulkResponse getRegistryObjects() throws JAXRException {
		return getRegistryObjects((User) session.resolve(session.userKey()));
	}

	public BulkResponse getRegistryObjects(String type) throws JAXRException {
		List<Object> l = new ArrayList<Object>();
		for (StoredObject s : session.store.view())
			if (s.type.equals(type) && session.userKey().equals(s.getRefKey("owner")))
				l.add(session.resolveQuiet(s.key));
		return new BulkResponseImpl(l);
	}

	public BulkResponse getRegistryObjects(User user) throws JAXRException {
		String uk = user.getKey().getId();
		List<Object> l = new ArrayList<Object>();
		for (StoredObject s : session.store.view())
			if (uk.equals(s.getRefKey("owner")) && !"AuditableEvent".equals(s.type))
				l.add(session.resolveQuiet(s.key));
		return new BulkResponseImpl(l);
	}

	// ---------------------------------------------------------------- JAXR finds

	public BulkResponse findOrganizations(Collection q, Collection names, Collection classifications, Collection specs,
			Collection extIds, Collection extLinks) throws JAXRException {
		// Only qualifiers, name patterns and classifications filter here. The specification,
		// external identifier and external link arguments are ignored, whereas JAXR uses them as
		// further filters.
		return find("Organization", null, q, names, classifications, null);
	}

	public BulkResponse findServices(Key orgKey, Collection q, Collection names, Collection classifications,
			Collection specs) throws JAXRException {
		// The specification arguments are ignored.
		return find("Service", orgKey == null ? null : new String[] { "providingOrganization", orgKey.getId() }, q, names,
				classifications, null);
	}

	public BulkResponse findServiceBindings(Key serviceKey, Collection q, Collection classifications, Collection specs)
			throws JAXRException {
		BulkResponse found = find("ServiceBinding", serviceKey == null ? null : new String[] { "service", serviceKey.getId() },
				q, null, classifications, null);
		// with specifications: the bindings with a specification link to one of them
		Set<String> specKeys = keysOf(specs);
		if (specKeys.isEmpty())
			return found;
		List<Object> l = new ArrayList<Object>();
		for (Object b : found.getCollection())
			for (String lk : RObject.of(b).data.getRefKeys("specificationLinks")) {
				RObject link = RObject.of(session.resolveQuiet(lk));
				if (link != null && specKeys.contains(link.data.getRefKey("specificationObject"))) {
					l.add(b);
					break;
				}
			}
		return new BulkResponseImpl(l);
	}

	public BulkResponse findClassificationSchemes(Collection q, Collection names, Collection classifications,
			Collection extLinks) throws JAXRException {
		// The external link arguments are ignored.
		return find("ClassificationScheme", null, q, names, classifications, null);
	}

	public ClassificationScheme findClassificationSchemeByName(Collection q, String name) throws JAXRException {
		if (name == null)
			return null;
		Collection<?> c = find("ClassificationScheme", null, q, Collections.singletonList(name), null, null).getCollection();
		if (c.size() > 1)
			throw new InvalidRequestException("more than one classification scheme named " + name);
		return c.isEmpty() ? null : (ClassificationScheme) c.iterator().next();
	}

	public BulkResponse findConcepts(Collection q, Collection names, Collection classifications, Collection extIds,
			Collection extLinks) throws JAXRException {
		// The external identifier and external link arguments are ignored.
		return find("Concept", null, q, names, classifications, null);
	}

	public BulkResponse findRegistryPackages(Collection q, Collection names, Collection classifications,
			Collection extLinks) throws JAXRException {
		// The external link arguments are ignored.
		return find("RegistryPackage", null, q, names, classifications, null);
	}

	/**
	 * The concept at the path "/schemeKey-or-name/value/value...". A path of just the scheme gives
	 * null (a scheme is no concept).
	 */
	public Concept findConceptByPath(String path) throws JAXRException {
		if (path == null)
			return null;
		String[] parts = splitPath(path);
		if (parts.length < 2)
			return null;
		// A JAXR path names a scheme by key and concepts by value. This stub also accepts a scheme
		// name and concept names, and on a miss it tries a match that ignores case and blanks.
		StoredObject scheme = null;
		for (StoredObject s : session.store.view())
			if ("ClassificationScheme".equals(s.type) && (parts[0].equals(s.key) || parts[0].equals(s.getName()))) {
				scheme = s;
				break;
			}
		if (scheme == null)
			return null;
		String parent = scheme.key;
		StoredObject found = null;
		for (int i = 1; i < parts.length; i++) {
			found = null;
			for (StoredObject s : session.store.view())
				if ("Concept".equals(s.type) && parent.equals(s.getRefKey("parent"))
						&& (parts[i].equals(s.props.get("value")) || parts[i].equals(s.getName()))) {
					found = s;
					break;
				}
			if (found == null)
				// the path may name a concept as its label reads ("Object type" for ObjectType)
				for (StoredObject s : session.store.view())
					if ("Concept".equals(s.type) && parent.equals(s.getRefKey("parent"))
							&& (squeezed(parts[i]).equals(squeezed(String.valueOf(s.props.get("value"))))
									|| squeezed(parts[i]).equals(squeezed(s.getName())))) {
						found = s;
						break;
					}
			if (found == null)
				return null;
			parent = found.key;
		}
		return found == null ? null : (Concept) session.resolve(found.key);
	}

	/** The segments of a concept path; a "/" inside {...} (a namespace of a type name) does not split. */
	static String[] splitPath(String path) {
		List<String> l = new ArrayList<String>();
		StringBuilder seg = new StringBuilder();
		int depth = 0;
		for (char ch : path.toCharArray()) {
			if (ch == '{')
				depth++;
			else if (ch == '}' && depth > 0)
				depth--;
			if (ch == '/' && depth == 0) {
				if (seg.length() > 0)
					l.add(seg.toString());
				seg.setLength(0);
			} else
				seg.append(ch);
		}
		if (seg.length() > 0)
			l.add(seg.toString());
		return l.toArray(new String[0]);
	}

	/** The text in lower case without blanks. */
	private static String squeezed(String s) {
		return s == null ? "" : s.replaceAll("\\s+", "").toLowerCase(java.util.Locale.ENGLISH);
	}

	public BulkResponse findAssociations(Collection q, String sourceId, String targetId, Collection types)
			throws JAXRException {
		Set<String> typeKeys = keysOf(types);
		List<Object> l = new ArrayList<Object>();
		for (Object p : candidates("Association")) {
			StoredObject s = RObject.of(p).data;
			if (sourceId != null && !sourceId.equals(s.getRefKey("sourceObject")))
				continue;
			if (targetId != null && !targetId.equals(s.getRefKey("targetObject")))
				continue;
			if (!typeKeys.isEmpty() && !typeKeys.contains(s.getRefKey("associationType")))
				continue;
			l.add(p);
		}
		return new BulkResponseImpl(l);
	}

	public BulkResponse findCallerAssociations(Collection q, Boolean confirmedBySource, Boolean confirmedByTarget,
			Collection types) throws JAXRException {
		// The confirmation arguments are ignored, unlike JAXR: every association the caller owns
		// that has one of the types matches, whether or not it is confirmed.
		Set<String> typeKeys = keysOf(types);
		List<Object> l = new ArrayList<Object>();
		for (Object p : candidates("Association")) {
			StoredObject s = RObject.of(p).data;
			if (!session.userKey().equals(s.getRefKey("owner")))
				continue;
			if (!typeKeys.isEmpty() && !typeKeys.contains(s.getRefKey("associationType")))
				continue;
			l.add(p);
		}
		return new BulkResponseImpl(l);
	}

	// ---------------------------------------------------------------- SyneNia finds

	/** (qualifiers, objectType, namePatterns, -, classifications, -, externalLinks) as the program calls it. */
	public BulkResponse findObjects(Collection q, String objectType, Collection names, Collection unused1,
			Collection classifications, Collection unused2, Collection externalLinks) throws JAXRException {
		return withExternalLinks(find(null, null, q, names, classifications, objectType), externalLinks);
	}

	/** The objects of the response that hold all the external links (JAXR: logical AND); all if none given. */
	private BulkResponse withExternalLinks(BulkResponse br, Collection externalLinks) throws JAXRException {
		Set<String> linkKeys = keysOf(externalLinks);
		if (linkKeys.isEmpty())
			return br;
		List<Object> l = new ArrayList<Object>();
		for (Object p : br.getCollection())
			if (RObject.of(p).data.getRefKeys("externalLinks").containsAll(linkKeys))
				l.add(p);
		return new BulkResponseImpl(l);
	}

	/** (qualifiers, objectTypes, namePatterns, -, classifications, -, externalLinks). */
	public BulkResponse findObjects(Collection q, Collection objectTypes, Collection names, Collection unused1,
			Collection classifications, Collection unused2, Collection externalLinks) throws JAXRException {
		List<Object> l = new ArrayList<Object>();
		for (Object t : objectTypes == null ? Collections.singletonList(null) : objectTypes)
			l.addAll(find(null, null, q, names, classifications, t == null ? null : String.valueOf(t)).getCollection());
		return withExternalLinks(new BulkResponseImpl(new ArrayList<Object>(new LinkedHashSet<Object>(l))), externalLinks);
	}

	/** (qualifiers, objectType, prolog, predicate): objects of the type for which the XQuery predicate over $ro holds. */
	public BulkResponse findObjects(Collection q, String objectType, String prolog, String predicate) throws JAXRException {
		if ((predicate == null || predicate.trim().isEmpty()) && (prolog == null || prolog.trim().isEmpty()))
			return find(null, null, q, null, null, objectType);
		return StubXQuery.findObjects(session.url, session.userId, (BusinessQueryManager) session.bqmProxy, q, objectType,
				prolog, predicate);
	}

	public BulkResponse findObjects(Collection q, Collection objectTypes, String prolog, String predicate)
			throws JAXRException {
		if ((predicate == null || predicate.trim().isEmpty()) && (prolog == null || prolog.trim().isEmpty()))
			return findObjects(q, objectTypes, null, null, null, null, null);
		return StubXQuery.findObjects(session.url, session.userId, (BusinessQueryManager) session.bqmProxy, q, objectTypes,
				prolog, predicate);
	}

	public SyneNiaBusinessQuery createSyneNiaBusinessQuery(Collection objectTypes, Collection findQualifiers)
			throws JAXRException {
		return StubXQuery.newBusinessQuery(session.url, session.userId, (BusinessQueryManager) session.bqmProxy,
				objectTypes, findQualifiers);
	}

	public SyneNiaBusinessQuery createSyneNiaBusinessQuery(String objectType, Collection findQualifiers)
			throws JAXRException {
		return StubXQuery.newBusinessQuery(session.url, session.userId, (BusinessQueryManager) session.bqmProxy,
				objectType, findQualifiers);
	}

	/** (qualifiers, name patterns, classifications) as the program calls it: objects of any type by name. */
	public BulkResponse findObjects(Collection q, Collection names, Collection classifications) throws JAXRException {
		return find(null, null, q, names, classifications, null);
	}

	/**
	 * (qualifiers, objectType, target key, association types) as the program calls it: the objects of the type
	 * that are the source of an association of one of the types (all types if none) to the target.
	 */
	public BulkResponse findObjectsByAssociation(Collection q, String objectType, String target,
			Collection assocTypes) throws JAXRException {
		return findObjectsByAssociation(q, objectType,
				target == null ? Collections.emptyList() : Collections.singletonList(target), assocTypes);
	}

	/** (qualifiers, objectType, target keys, association types): as above, to any of the targets. */
	public BulkResponse findObjectsByAssociation(Collection q, String objectType, Collection targets,
			Collection assocTypes) throws JAXRException {
		Set<String> typeKeys = keysOf(assocTypes);
		Set<String> targetKeys = keysOf(targets);
		List<Object> l = new ArrayList<Object>();
		for (Object p : candidates("Association")) {
			StoredObject s = RObject.of(p).data;
			if (!typeKeys.isEmpty() && !typeKeys.contains(s.getRefKey("associationType")))
				continue;
			if (!targetKeys.contains(s.getRefKey("targetObject")))
				continue;
			Object o = session.resolveQuiet(s.getRefKey("sourceObject"));
			if (o == null || l.contains(o) || (objectType != null && !isOfType(RObject.of(o), objectType)))
				continue;
			l.add(o);
		}
		sort(l, q);
		return new BulkResponseImpl(l);
	}

	public BulkResponse findUsers(Key key) throws JAXRException {
		List<Object> l = new ArrayList<Object>();
		Object u = key == null ? null : session.resolve(key.getId());
		if (u instanceof User)
			l.add(u);
		return new BulkResponseImpl(l);
	}

	/** Users by name patterns matched against the user id and the name. */
	public BulkResponse findUsers(Collection q, Collection names) throws JAXRException {
		List<Object> l = new ArrayList<Object>();
		boolean cs = q != null && q.contains(FindQualifier.CASE_SENSITIVE_MATCH);
		for (Object p : candidates("User")) {
			StoredObject s = RObject.of(p).data;
			if (names == null || names.isEmpty() || matchesAny(String.valueOf(s.props.get("userId")), names, cs)
					|| matchesAny(s.getName(), names, cs))
				l.add(p);
		}
		return new BulkResponseImpl(l);
	}

	// ---------------------------------------------------------------- types

	public SyneNiaTypeDescription getTypeDescription(String typeNameOrKey) throws JAXRException {
		return (SyneNiaTypeDescription) session.typeDescription(typeNameOrKey);
	}

	public String getTypeName(String key) throws JAXRException {
		Object o = session.resolve(key);
		return o instanceof Concept ? ((Concept) o).getValue() : null;
	}

	public Collection getSlotNames(String type) throws JAXRException {
		SyneNiaTypeDescription t = getTypeDescription(type);
		return t == null ? new ArrayList<Object>() : t.getSlotNames();
	}

	public Collection getSlotDescriptions(String type) throws JAXRException {
		SyneNiaTypeDescription t = getTypeDescription(type);
		return t == null ? new ArrayList<Object>() : new ArrayList<Object>(t.getSlotDescriptions().values());
	}

	// ---------------------------------------------------------------- search core

	/** Held objects (new or changed ones first) and stored objects of the type. */
	private List<Object> candidates(String type) {
		List<Object> l = new ArrayList<Object>();
		Set<String> seen = new java.util.HashSet<String>();
		for (StoredObject s : session.store.view()) {
			if (type != null && !type.equals(s.type))
				continue;
			if (type == null && "AuditableEvent".equals(s.type))
				continue;
			Object p = session.resolveQuiet(s.key);
			if (p != null && seen.add(s.key))
				l.add(p);
		}
		return l;
	}

	private BulkResponse find(String type, String[] refFilter, Collection q, Collection names, Collection classifications,
			String objectType) throws JAXRException {
		boolean cs = q != null && q.contains(FindQualifier.CASE_SENSITIVE_MATCH);
		Set<String> clfConcepts = new LinkedHashSet<String>();
		List<String[]> clfValues = new ArrayList<String[]>();
		if (classifications != null)
			for (Object c : classifications) {
				if (c instanceof Concept)
					clfConcepts.add(((Concept) c).getKey().getId());
				else if (c instanceof Classification) {
					Classification cl = (Classification) c;
					RObject co = RObject.of(cl);
					String ck = co == null ? null : co.data.getRefKey("concept");
					if (ck != null)
						clfConcepts.add(ck);
					else if (cl.getClassificationScheme() != null)
						clfValues.add(new String[] { cl.getClassificationScheme().getKey().getId(), cl.getValue() });
				}
			}
		List<Object> l = new ArrayList<Object>();
		for (Object p : candidates(type)) {
			RObject o = RObject.of(p);
			StoredObject s = o.data;
			if (refFilter != null && !refFilter[1].equals(s.getRefKey(refFilter[0])))
				continue;
			if (names != null && !names.isEmpty() && !matchesAny(s.getName(), names, cs))
				continue;
			if (objectType != null && !"*".equals(objectType) && !isOfType(o, objectType))
				continue;
			if (!hasClassifications(o, clfConcepts, clfValues))
				continue;
			l.add(p);
		}
		sort(l, q);
		return new BulkResponseImpl(l);
	}

	private boolean hasClassifications(RObject o, Set<String> concepts, List<String[]> values) throws JAXRException {
		for (String c : concepts)
			// an object is classified by its object type concept as well (ObjectType taxonomy)
			if (!o.isClassifiedWith(c) && !c.equals(session.objectTypeKeyOf(o, RegistrySession.OBJECT_TYPE_SCHEME_KEY)))
				return false;
		for (String[] v : values) {
			boolean found = false;
			for (String ck : o.data.getRefKeys("classifications")) {
				RObject c = RObject.of(session.resolveQuiet(ck));
				if (c != null && v[0].equals(c.schemeKeyOf()) && v[1] != null && v[1].equals(c.data.props.get("value")))
					found = true;
			}
			if (!found)
				return false;
		}
		return true;
	}

	/** Whether the object is of the type named by concept key, concept value ("{ns}Local" or a JAXR type) or name. */
	boolean isOfType(RObject o, String t) throws JAXRException {
		String local = t.startsWith("{") && t.indexOf('}') > 0 ? t.substring(t.indexOf('}') + 1) : t;
		if (t.equals(o.data.type) && o.data.getRefKey("objectType") == null)
			return true;
		for (String ok : new String[] { session.objectTypeKeyOf(o, RegistrySession.OBJECT_TYPE_SCHEME_KEY),
				session.classifyingConcept(o, RegistrySession.VIRTUAL_TYPE_SCHEME_KEY) }) {
			if (ok == null)
				continue;
			if (ok.equals(t))
				return true;
			RObject c = RObject.of(session.resolveQuiet(ok));
			if (c == null)
				continue;
			Object v = c.data.props.get("value");
			if (t.equals(v) || local.equals(v) || local.equals(c.data.getName()))
				return true;
		}
		return false;
	}

	private static Set<String> keysOf(Collection<?> c) throws JAXRException {
		Set<String> s = new LinkedHashSet<String>();
		if (c != null)
			for (Object o : c) {
				if (o instanceof RegistryObject)
					s.add(((RegistryObject) o).getKey().getId());
				else if (o instanceof Key)
					s.add(((Key) o).getId());
				else if (o != null)
					s.add(o.toString());
			}
		return s;
	}

	static boolean matchesAny(String value, Collection<?> patterns, boolean caseSensitive) {
		if (value == null)
			return false;
		for (Object p : patterns) {
			if (p == null)
				continue;
			String ps = p instanceof javax.xml.registry.infomodel.LocalizedString ? localized(p) : p.toString();
			if (like(value, ps, caseSensitive))
				return true;
		}
		return false;
	}

	private static String localized(Object p) {
		try {
			return ((javax.xml.registry.infomodel.LocalizedString) p).getValue();
		} catch (JAXRException e) {
			return "";
		}
	}

	/** SQL LIKE: % any characters, _ one character. */
	static boolean like(String value, String pattern, boolean caseSensitive) {
		StringBuilder re = new StringBuilder();
		for (char ch : pattern.toCharArray()) {
			if (ch == '%')
				re.append(".*");
			else if (ch == '_')
				re.append('.');
			else
				re.append(Pattern.quote(String.valueOf(ch)));
		}
		return Pattern.compile(re.toString(), caseSensitive ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE
				| Pattern.UNICODE_CASE).matcher(value).matches();
	}

	private static void sort(List<Object> l, Collection<?> q) {
		if (q == null)
			return;
		Comparator<Object> byName = Comparator.comparing(o -> {
			String n = RObject.of(o).data.getName();
			return n == null ? "" : n.toLowerCase();
		});
		Comparator<Object> byDate = Comparator.comparingLong(o -> RObject.of(o).data.saved);
		if (q.contains(FindQualifier.SORT_BY_NAME_DESC))
			l.sort(byName.reversed());
		else if (q.contains(FindQualifier.SORT_BY_NAME_ASC))
			l.sort(byName);
		else if (q.contains(FindQualifier.SORT_BY_DATE_DESC))
			l.sort(byDate.reversed());
		else if (q.contains(FindQualifier.SORT_BY_DATE_ASC))
			l.sort(byDate);
	}
}
