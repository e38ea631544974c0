/*
 * Adds a numeric comparison on a slot attribute to a SyneNiaBusinessQuery. The attribute name
 * comes in {uri}local form, and addTo maps the URI to a query prefix. It then checks the operator
 * and value against fixed patterns and appends a raw XQuery predicate. The operator and value are
 * kept in the inherited property store, and validate requires the name, value and operator to be
 * non-empty.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

public class NumberAttributePredicate extends SlotAttributePredicate {

	public static final String INTERNAL_TYPE = "NumberAttributePredicate";
	private static final String DATE_TYPE_PROP = "dateType";
	private static final String PROP_OPERATOR = "operatorValue";
	
	@Override
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		String name = getAttributeName();
		String namespaceUri = QName.valueOf(name).getNamespaceURI();
		String prefix = bq.getPrefixForNamespaceUri(namespaceUri, false);
		// For "{urn:x}price" this keeps "price"; with no '}' indexOf returns -1 and the whole name
		// is kept.
		String localName = name.substring(name.indexOf('}') + 1, name.length());
		String operator = getOperatorValue() == null ? null : getOperatorValue().trim();
		String value = getAttributeValue() == null ? null : getAttributeValue().trim();
		// Both checks run before any concatenation, so only the listed operators reach the query
		// text. Only plain decimal or exponent numbers such as "-3.5e2" or ".5" pass, after
		// surrounding whitespace is trimmed.
		if (operator == null || !operator.matches("=|!=|<|<=|>|>=|eq|ne|lt|le|gt|ge")) {
			throw new JAXRException("Invalid comparison operator: " + getOperatorValue());
		}
		if (value == null || !value.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
			throw new JAXRException("Invalid numeric value: " + getAttributeValue());
		}
		// E.g. prefix "ns1", local "price", operator ">=" and value "10" give "$ro/ns1:price >=
		// 10".
		String predicate = "$ro/" + prefix + ":" + localName + " " + operator + " " + value;
		bq.addPredicate(predicate);
	}

	/**
	 * Gets the operator value.
	 */
	public String getOperatorValue() {
		return (String) getProperty(PROP_OPERATOR);
	}

	/**
	 * Sets the operator value.
	 */
	public void setOperatorValue(String operVal) {
		setProperty(PROP_OPERATOR, operVal);
	}

	/**
	 * @see com.synenia.jaxr.query.predicates.Predicate#validate()
	 */
	public void validate() throws InvalidPredicateException {
		if  (StringUtil.isNullOrEmpty(getAttributeName()) ||
			 StringUtil.isNullOrEmpty(getAttributeValue()) ||
			 StringUtil.isNullOrEmpty(getOperatorValue()) ) {
			String msg = getMessage().getLocalizedMsg("INMJU_EMPTY_OR_NULL");
			throw new InvalidPredicateException(msg);
		}
	}
  
	public String getInternalType() {
		return INTERNAL_TYPE;
	}
	
	public void setDataType(String dateType) {
		setProperty(DATE_TYPE_PROP, dateType);
	}
	
	public String getDataType() {
		return (String) getProperty(DATE_TYPE_PROP);
	}
}
