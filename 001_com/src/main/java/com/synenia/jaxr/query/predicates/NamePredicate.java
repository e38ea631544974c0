/*
 * Turns a user-supplied name and operator into a restriction on the registry object's localized
 * name text, which is added to a SyneNiaBusinessQuery. The name and operator live in the inherited
 * property store under the keys below. validate checks the name, and addTo reads both values and
 * picks a query method by operator and by the case-sensitivity flag fixed at construction.
 * "contains" and "containsKeywords" become a wildcard match, and "starts with" and "equals" map to
 * dedicated query calls. Any other operator becomes a hand-built not-equal XQuery predicate.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.registry.JAXRException;

public class NamePredicate extends AbstractPredicate {
	
	public static final String INTERNAL_TYPE = "Name";
	private static final String PROP_NAME = "name";
	private static final String PROP_OPERATOR = "operator";
	
	/**
	 * Set only by the constructor; the no-argument constructor sets it to true.
	 */
	private boolean caseInsensitive = false;
	
	public boolean requiresEnterpriseLicense() {
		return false;
	}
	
	public NamePredicate() {
		this(true);
	}
	
	public NamePredicate(boolean useCaseInsensitiveQuery) {
		this.caseInsensitive = useCaseInsensitiveQuery;
	}
	
	/* @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString() */
	public String getDisplayString() {
		// Shows the raw operator string only, without the name.
		return getOperator();
	}

	/* @see com.synenia.jaxr.query.predicates.Predicate#getInternalType() */
	public String getInternalType() {
		return INTERNAL_TYPE;
	}

	/* @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery) */
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		String name = getName();
		String oper = getOperator();
		// XPath of the name text relative to the registry object, shared by every branch below.
		String path = "cs:name/cs:localString";
		// The operator must be set here, since calling equals on a null operator throws
		// NullPointerException.
		if (oper.equals("contains") || oper.equals("containsKeywords")) {
			// For name "abc" the value passed is "*abc*", so the name may appear anywhere in the
			// string.
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append('*');
			stringBuffer.append(name);
			stringBuffer.append('*');
			bq.addContains(path, stringBuffer.toString());
		}
		else {
			if (this.caseInsensitive) {
				if (oper.equals("starts with")) {
					bq.addStartsWithCaseInsensitive(path, name);
				}
				else if (oper.equals("equals")) {
					bq.addComparisonCaseInsensitive(path, name);
				}
				else {
					// Any operator other than the three above is treated as not-equal: for name
					// "Abc" this yields $ro/cs:name/cs:localString[lower-case(.) != "abc"],
					// escaped and then lowercased with the predicate's locale.
					StringBuffer sb = new StringBuffer();
					sb.append("$ro/");
					sb.append(path);
					sb.append("[lower-case(.) != \"");
					sb.append(XmlUtil.escapeXQueryContent(name).toLowerCase(getLocale()));
					sb.append("\"]");
					bq.addPredicate(sb.toString());
				}
			}
			else {
				if (oper.equals("starts with")) {
					bq.addStartsWith(path, name);
				}
				else if (oper.equals("equals")) {
					bq.addComparison(path, name);
				}
				else {
					// For name "Abc" this builds $ro/cs:name/cs:localString != "Abc" or
					// not($ro/cs:name/cs:localString), so objects without a name string also
					// match.
					StringBuffer sb = new StringBuffer();
					sb.append("$ro/");
					sb.append(path);
					sb.append(" != \"");
					sb.append(XmlUtil.escapeXQueryContent(name));
					sb.append("\" or not(");
					sb.append("$ro/");
					sb.append(path);
					sb.append(')');
					bq.addPredicate(sb.toString());
				}
			}
		}
	}
	
	/**
	 * Gets the name value.
	 */
	public String getName() {
		return (String) getProperty(PROP_NAME);
	}

	/**
	 * Sets the name value.
	 */
	public void setName(String value) {
		setProperty(PROP_NAME, value);
	}

	/**
	 * Gets the operator value.
	 */
	public String getOperator() {
		return (String) getProperty(PROP_OPERATOR);
	}

	/**
	 * Sets the operator value.
	 */
	public void setOperator(String value) {
		setProperty(PROP_OPERATOR, value);
	}

	/**
	 * @see com.synenia.jaxr.query.predicates.Predicate#validate()
	 */
	public void validate() throws InvalidPredicateException {
		// Only the name is checked, so a null or empty operator passes validation.
		String description = getName();
		if  (StringUtil.isNullOrEmpty(description)) {
			throw new InvalidPredicateException(getMessage().getLocalizedMsg("INMJU_NO_REFERENCE_STRING_GIVEN"));
		}
	}
}
