/* Stand-in for the registry server's XQuery access: the server's query builder (SyneNiaBusinessQuery), which writes an XQuery over collection('SyneNia') and answers the registry objects it finds. */
package com.synenia.stub.xquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.FindQualifier;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQResultSequence;

import org.apache.log4j.Logger;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaFindQualifier;

/**
 * Builds the query
 * <pre>
 * import module namespace cs = "...";  declare namespace ap = "..."; (other prefixes handed out)
 * (prolog extensions)
 * (query body prefixes: let clauses)
 * for $ro in collection('SyneNia')/cs:service    (one step per object type; * for all)
 * where (predicate) and (predicate) ...          (or, after setUseLogicalOperatorOR(true))
 * order by ...
 * return $ro's key
 * </pre>
 * and answers the objects with the keys found, in that order.
 */
public class StubBusinessQuery implements SyneNiaBusinessQuery {

	private static final Logger logger = Logger.getLogger(StubBusinessQuery.class);

	private static final String NAME_PATH = "cs:name/cs:localString";
	private static final String DESCRIPTION_PATH = "cs:description/cs:localString";

	private final TxqConnection connection;
	private final RegistryView registry;
	private final List<String> objectTypes = new ArrayList<String>();
	private final Collection<?> qualifiers;
	/** Namespace URI to prefix, for the prolog. */
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();
	private String prologExtension = "";
	private String bodyPrefix = "";
	private final List<String> predicates = new ArrayList<String>();
	private final List<String> orderBy = new ArrayList<String>();
	private Collection<String> keywords;
	private boolean useOr;

	/**
	 * @param connection the XQuery connection the query runs on
	 * @param registry answers the objects of the keys found
	 * @param objectTypes type names ("Service", "{ns}Local", a type concept's key) or "*"
	 * @param qualifiers JAXR and SyneNia find qualifiers (sorting ones are read)
	 */
	public StubBusinessQuery(TxqConnection connection, RegistryView registry, Collection<?> objectTypes, Collection<?> qualifiers) {
		this.connection = connection;
		this.registry = registry;
		if (objectTypes != null)
			for (Object t : objectTypes)
				this.objectTypes.add(typeName(t));
		if (this.objectTypes.isEmpty())
			this.objectTypes.add("*");
		this.qualifiers = qualifiers == null ? new ArrayList<Object>() : qualifiers;
		prefixes.put(Ns.CS, "cs");
		prefixes.put(Ns.AP, "ap");
	}

	private String typeName(Object t) {
		if (t instanceof Concept) {
			try {
				return ((Concept) t).getValue();
			} catch (JAXRException e) {
				return "*";
			}
		}
		String s = String.valueOf(t);
		if (s.startsWith("uddi:") && registry != null) {
			try {
				RegistryObject ro = registry.getObject(s);
				if (ro instanceof Concept)
					return ((Concept) ro).getValue();
			} catch (JAXRException e) {
				logger.debug("type " + s + ": " + e);
			}
		}
		return s;
	}

	static String literal(String s) {
		return "\"" + (s == null ? "" : s.replace("&", "&amp;").replace("\"", "\"\"")) + "\"";
	}

	private static String path(String ref) {
		String r = ref.trim();
		return r.startsWith("$") ? r : "$ro/" + r;
	}

	// ---- types and prefixes

	public QName getDoctypeQName(String doctype) {
		return RegistryXml.doctype(typeName(doctype));
	}

	public String getPrefixForNamespaceUri(String uri, boolean id) {
		String p = prefixes.get(uri);
		if (p == null) {
			p = StubModules.PREFIXES.get(uri);
			if (p == null || prefixes.containsValue(p))
				p = "p" + prefixes.size();
			prefixes.put(uri, p);
		}
		return p;
	}

	// ---- prolog and body prefix

	public String getPrologExtension() {
		return prologExtension;
	}

	public void setPrologExtension(String prologExtensionString) {
		prologExtension = prologExtensionString == null ? "" : prologExtensionString;
	}

	public void addPrologExtension(String prologExtensionString) {
		if (prologExtensionString != null)
			prologExtension = prologExtension + "\n" + prologExtensionString;
	}

	public String getQueryBodyPrefix() {
		return bodyPrefix;
	}

	public void setQueryBodyPrefix(String queryBodyPrefix) {
		bodyPrefix = queryBodyPrefix == null ? "" : queryBodyPrefix;
	}

	public void addQueryBodyPrefix(String queryBodyPrefix) {
		if (queryBodyPrefix != null)
			bodyPrefix = bodyPrefix + "\n" + queryBodyPrefix;
	}

	// ---- conditions

	public void setUseLogicalOperatorOR(boolean useLogicalOperatorOR) {
		useOr = useLogicalOperatorOR;
	}

	public void setKeywordSearch(Collection keywords) throws JAXRException {
		this.keywords = new ArrayList<String>();
		if (keywords != null)
			for (Object k : keywords)
				if (k != null && !String.valueOf(k).trim().isEmpty())
					this.keywords.add(String.valueOf(k).trim());
	}

	public void setKeywordSearch(String keyword) throws JAXRException {
		List<String> l = new ArrayList<String>();
		if (keyword != null)
			for (String k : keyword.trim().split("\\s+"))
				if (!k.isEmpty())
					l.add(k);
		setKeywordSearch(l);
	}

	public void includeClassifiedObjects(Collection<String> schemaKeys) {
		if (schemaKeys != null && !schemaKeys.isEmpty())
			predicates.add("$ro/cs:classifications/cs:classification/cs:classificationScheme = " + sequence(schemaKeys));
	}

	public void excludeClassifiedObjects(Collection<String> schemaKeys) {
		if (schemaKeys != null && !schemaKeys.isEmpty())
			predicates.add("not($ro/cs:classifications/cs:classification/cs:classificationScheme = " + sequence(schemaKeys) + ")");
	}

	private static String sequence(Collection<?> values) {
		StringBuilder b = new StringBuilder("(");
		for (Object v : values) {
			if (b.length() > 1)
				b.append(", ");
			b.append(literal(String.valueOf(v)));
		}
		return b.append(')').toString();
	}

	/** A JAXR name pattern (% and _ wildcards) as an anchored regular expression. */
	static String likeRegex(String pattern) {
		StringBuilder b = new StringBuilder("^");
		for (char c : pattern.toCharArray()) {
			if (c == '%')
				b.append(".*");
			else if (c == '_')
				b.append('.');
			else if ("\\^$.|?*+()[]{}".indexOf(c) >= 0)
				b.append('\\').append(c);
			else
				b.append(c);
		}
		return b.append('$').toString();
	}

	public void translatePatterns(String objectName, Collection patterns) throws JAXRException {
		if (patterns == null || patterns.isEmpty())
			return;
		String p = objectName == null || !(objectName.contains("/") || objectName.contains(":")) ? NAME_PATH : objectName;
		boolean caseSensitive = qualifiers.contains(FindQualifier.CASE_SENSITIVE_MATCH);
		boolean exact = qualifiers.contains(FindQualifier.EXACT_NAME_MATCH);
		StringBuilder b = new StringBuilder("(");
		for (Object o : patterns) {
			String pat = o instanceof javax.xml.registry.infomodel.LocalizedString
					? ((javax.xml.registry.infomodel.LocalizedString) o).getValue() : String.valueOf(o);
			if (b.length() > 1)
				b.append(" or ");
			if (exact && !pat.contains("%") && !pat.contains("_"))
				b.append(path(p)).append(" = ").append(literal(pat));
			else
				b.append(path(p)).append("[matches(., ").append(literal(likeRegex(pat))).append(caseSensitive ? "" : ", \"i\"").append(")]");
		}
		predicates.add(b.append(')').toString());
	}

	public void addComparison(String objectReference, String comparisonString) {
		if (comparisonString == null)
			predicates.add("not(" + path(objectReference) + ")");
		else
			predicates.add(path(objectReference) + " = " + literal(comparisonString));
	}

	public void addComparison(String objectReference, Boolean comparisonString) throws JAXRException {
		addComparison(objectReference, comparisonString == null ? null : comparisonString.toString());
	}

	public void addComparison(String objectReference, List<String> comparisonString) throws JAXRException {
		if (comparisonString == null || comparisonString.isEmpty())
			predicates.add("false()");
		else
			predicates.add(path(objectReference) + " = " + sequence(comparisonString));
	}

	public void addComparisonCaseInsensitive(String objectReference, String comparisonString) {
		predicates.add(path(objectReference) + "[lower-case(.) = lower-case(" + literal(comparisonString) + ")]");
	}

	public void addClassifications(Collection<Classification> classifications) throws JAXRException {
		if (classifications == null)
			return;
		for (Classification c : classifications) {
			Concept concept = c.getConcept();
			if (concept != null && concept.getKey() != null) {
				predicates.add("$ro/cs:classifications/cs:classification/cs:concept = " + literal(concept.getKey().getId()));
			} else {
				String scheme = c.getClassificationScheme() == null || c.getClassificationScheme().getKey() == null ? null
						: c.getClassificationScheme().getKey().getId();
				predicates.add("$ro/cs:classifications/cs:classification[cs:classificationScheme = " + literal(scheme)
						+ " and cs:value = " + literal(c.getValue()) + "]");
			}
		}
	}

	public void addStartsWith(String objectReference, String filter) {
		predicates.add(path(objectReference) + "[starts-with(., " + literal(filter) + ")]");
	}

	public void addStartsWithCaseInsensitive(String objectReference, String filter) {
		predicates.add(path(objectReference) + "[starts-with(lower-case(.), lower-case(" + literal(filter) + "))]");
	}

	public void addContains(String objectReference, String containsString) {
		predicates.add(path(objectReference) + "[tf:containsText(., " + literal(containsString) + ")]");
	}

	public void addKeywordSearch(String xpath, String keyword) throws JAXRException {
		predicates.add(path(xpath) + "[tf:containsText(., " + literal(keyword) + ")]");
	}

	public void addOrderByRelevance(Collection keywords, boolean orderDescending) {
		orderBy.add("($ro/" + NAME_PATH + ")[1]" + (orderDescending ? " descending" : " ascending"));
	}

	public void addOrderBy(String xpath, boolean orderDescending) {
		orderBy.add("(" + path(xpath) + ")[1]" + (orderDescending ? " descending" : " ascending"));
	}

	public void addPredicate(String predicate) {
		if (predicate != null && !predicate.trim().isEmpty())
			predicates.add(predicate);
	}

	public void enableEmptyPredicate() {
		// a query without conditions answers every object of its types anyway
	}

	// ---- the query

	private String source() {
		if (objectTypes.contains("*"))
			return "collection('SyneNia')/*[cs:key]";
		StringBuilder b = new StringBuilder();
		for (String t : objectTypes) {
			if (b.length() > 0)
				b.append(", ");
			// an XQuery expression instead of a type, e.g. a function of the prolog extension: local:f()
			if (t.endsWith(")")) {
				b.append(t);
				continue;
			}
			QName q = RegistryXml.doctype(t);
			b.append("collection('SyneNia')/").append(getPrefixForNamespaceUri(q.getNamespaceURI(), false)).append(':')
					.append(q.getLocalPart());
		}
		return objectTypes.size() > 1 ? "(" + b + ")" : b.toString();
	}

	private List<String> orderClauses() {
		List<String> l = new ArrayList<String>(orderBy);
		if (qualifiers.contains(FindQualifier.SORT_BY_NAME_DESC))
			l.add("($ro/" + NAME_PATH + ")[1] descending");
		else if (qualifiers.contains(FindQualifier.SORT_BY_NAME_ASC))
			l.add("($ro/" + NAME_PATH + ")[1] ascending");
		if (qualifiers.contains(FindQualifier.SORT_BY_DATE_DESC))
			l.add("($ro/@mod)[1] descending");
		else if (qualifiers.contains(FindQualifier.SORT_BY_DATE_ASC))
			l.add("($ro/@mod)[1] ascending");
		if (l.isEmpty() && !qualifiers.contains(SyneNiaFindQualifier.NO_IMPLICIT_SORT_BY_NAME))
			l.add("($ro/" + NAME_PATH + ")[1] ascending");
		return l;
	}

	public String getQueryString() throws JAXRException {
		String src = source();
		List<String> where = new ArrayList<String>();
		for (String p : predicates)
			where.add("(" + p + ")");
		String cond = String.join(useOr ? "\n   or " : "\n  and ", where);
		if (keywords != null && !keywords.isEmpty()) {
			List<String> kw = new ArrayList<String>();
			for (String k : keywords)
				kw.add("tf:containsText(($ro/" + NAME_PATH + ", $ro/" + DESCRIPTION_PATH + "), " + literal(k) + ")");
			String kwCond = "(" + String.join(" or ", kw) + ")";
			cond = cond.isEmpty() ? kwCond : "(" + cond + ")\n  and " + kwCond;
		}
		StringBuilder q = new StringBuilder();
		Set<String> bound = new LinkedHashSet<String>();
		for (Map.Entry<String, String> e : prefixes.entrySet()) {
			String uri = e.getKey();
			String p = e.getValue();
			bound.add(p);
			if (StubModules.MODULES.containsKey(uri) && !Ns.TF.equals(uri) && !Ns.ITF.equals(uri) && !Ns.TDF.equals(uri))
				q.append("import module namespace ").append(p).append(" = ").append(literal(uri)).append(";\n");
			else
				q.append("declare namespace ").append(p).append(" = ").append(literal(uri)).append(";\n");
		}
		// dt: the namespace of the (one) document type searched, for its own attributes ($ro/dt:name)
		if (!bound.contains("dt") && objectTypes.size() == 1 && !objectTypes.contains("*")) {
			String dtNs = RegistryXml.doctype(objectTypes.get(0)).getNamespaceURI();
			if (!Ns.CS.equals(dtNs)) {
				q.append("declare namespace dt = ").append(literal(dtNs)).append(";\n");
				bound.add("dt");
			}
		}
		q.append(withoutBoundDeclarations(prologExtension, bound)).append('\n');
		q.append(bodyPrefix).append('\n');
		q.append("for $ro in ").append(src).append('\n');
		if (!cond.isEmpty())
			q.append("where ").append(cond).append('\n');
		List<String> order = orderClauses();
		if (!order.isEmpty())
			q.append("order by ").append(String.join(", ", order)).append('\n');
		q.append("return string(($ro/cs:key, $ro/@v3Key)[1])");
		return q.toString();
	}

	/** The prolog extension without namespace declarations of prefixes the query binds already. */
	private static String withoutBoundDeclarations(String prolog, Set<String> bound) {
		Matcher m = Pattern.compile("(?:declare|import\\s+module)\\s+namespace\\s+([\\w.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')\\s*;?").matcher(prolog);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, bound.contains(m.group(1)) ? "" : Matcher.quoteReplacement(m.group()));
		m.appendTail(sb);
		return sb.toString();
	}

	/** The keys the query finds, in order, without repeats. */
	public List<String> executeKeys() throws JAXRException {
		String q = getQueryString();
		if (logger.isDebugEnabled())
			logger.debug("business query:\n" + q);
		Set<String> keys = new LinkedHashSet<String>();
		try {
			XQExpression e = connection.createExpression();
			try {
				XQResultSequence r = e.executeQuery(q);
				while (r.next()) {
					String k = r.getAtomicValue();
					if (k != null && !k.isEmpty())
						keys.add(k);
				}
			} finally {
				e.close();
			}
		} catch (XQException e) {
			JAXRException j = new JAXRException("query failed: " + e.getMessage() + "\n" + q);
			j.initCause(e);
			throw j;
		}
		return new ArrayList<String>(keys);
	}

	public BulkResponse execute() throws JAXRException {
		List<String> keys = executeKeys();
		List<Object> objects = new ArrayList<Object>();
		List<String> found = new ArrayList<String>();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String k = it.next();
			RegistryObject ro = registry == null ? null : registry.getObject(k);
			if (ro != null) {
				objects.add(ro);
				found.add(k);
			}
		}
		return new StubBulkResponse(objects, found, getQueryString());
	}
}
