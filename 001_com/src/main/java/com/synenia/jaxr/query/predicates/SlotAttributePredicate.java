/*
 * Predicate that compares a named element of the candidate object with a function call built from
 * the attribute value. addTo resolves the attribute's namespace to a query prefix and checks that
 * the value is a plain or prefixed function name. It then adds a predicate such as "$ro/p:flag =
 * true()". validate checks the name and, depending on the operator, the value. The operator is
 * read from the "operator" property, while the comparison symbol comes from getOperatorValue.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;

import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

/**
 * Predicate comparing a slot attribute with a value.
 * 
 */
public class SlotAttributePredicate extends AbstractPredicate {
	
	public static final String INTERNAL_TYPE = "SlotAttributePredicate";
	
	private static final String PROP_ATTR_NAME = "attributeName";
	private static final String PROP_ATTR_VALUE = "attributeValue";
    protected static final String PROP_OPERATOR = "operator";

    /**
     * Accepts an optional "prefix:" followed by a name that starts with a letter or underscore and
     * goes on with letters, digits, underscores, dots or hyphens. For example "fn:true" matches,
     * and "true()" does not.
     */
    private static final Pattern FUNCTION_NAME = Pattern
            .compile("(?:[\\p{L}_][\\p{L}\\p{N}_.\\-]*:)?[\\p{L}_][\\p{L}\\p{N}_.\\-]*");
   
    /* (non-Javadoc)
	 * @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery)
	 */
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		String namespaceUri = null;
		String prefix = null;
        String localName = null;
		String name = getAttributeName();
		namespaceUri = QName.valueOf(name).getNamespaceURI();
		prefix = bq.getPrefixForNamespaceUri(namespaceUri, false);
		// With a name like "{urn:x}flag" this yields "flag". Without braces indexOf returns -1, so
		// the whole name is kept, and QName gives an empty namespace URI.
		localName = name.substring(name.indexOf('}') + 1, name.length());

		String value = getAttributeValue();
		// Only a bare function name is accepted here because "()" is appended to the value below,
		// so the value cannot bring any other syntax into the predicate.
		if (value != null && !FUNCTION_NAME.matcher(value).matches()) {
			throw new IllegalArgumentException();
		}

		String predicate = "$ro/" + prefix + ":" + localName + " "+getOperatorValue() + " " + value + "()";
		bq.addPredicate(predicate);
	}
    
	/* (non-Javadoc)
	 * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
	 */
	public String getDisplayString() throws Exception {
		return getAttributeName() + " = " + getAttributeValue();
	}
	/**
	 * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
	 */
	public String getInternalType() {
		return "SlotAttributePredicate";
	}

	public void validate() throws InvalidPredicateException {
		String op = getOperator();

        if (StringUtil.isNullOrEmpty(getAttributeName())) {
			String msg;

			msg = getMessage().getLocalizedMsg("INMJU_EMPTY_OR_NULL");
			throw new InvalidPredicateException(msg);
		}

		// "starts with" and "contains" need a non-empty value. "equals" and "not equals" below
		// accept an empty string but not null. Other operators get no value check.
		if ((op.equals("starts with") || op.equals("contains"))
				  && StringUtil.isNullOrEmpty(getAttributeValue()))  {
				String msg;

				msg = getMessage().getLocalizedMsg("INMJU_EMPTY_OR_NULL");
				throw new InvalidPredicateException(msg);
			} 
		if ((op.equals("equals") || op.equals("not equals")) && (null == getAttributeValue()))  {
				String msg;

				msg = getMessage().getLocalizedMsg("INMJU_EMPTY_OR_NULL");
				throw new InvalidPredicateException(msg);
		} 
	}

	

	/**
	 * 
	 * 
	 * @param name
	 */
	public void setAttributeName(String name) {
		setProperty(PROP_ATTR_NAME, name);
	}

	/**
	 * 
	 * 
	 * @return
	 */
	public String getAttributeName() {
		return (String) getProperty(PROP_ATTR_NAME);
	}

	/**
	 * 
	 * 
	 * @param value
	 */
	public void setAttributeValue(String value) {
		setProperty(PROP_ATTR_VALUE, value);
	}

	/**
	 * 
	 * 
	 * @return
	 */
	public String getAttributeValue() {
		return (String) getProperty(PROP_ATTR_VALUE);
	}
    
    public String getOperator(){
        return (String) getProperty("operator");
    }
    
    public String getOperatorValue(){
        return "=";
    }
	
	public void setOperatorValue(){
		//TODO :FIX  for the moment it is being set to "="
	}

}
