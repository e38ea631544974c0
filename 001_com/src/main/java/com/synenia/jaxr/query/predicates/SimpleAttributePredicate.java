package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.registry.JAXRException;

/**
 * 
 * Base class for slot predicates
 * 
 * 
 * 
 */
public abstract class SimpleAttributePredicate extends AbstractPredicate {
    /**
     * Keys for storing operator, attribute name and value through setProperty. They are
     * package-private, so they are shared with subclasses in this package.
     */
    static final String OPER_PROP = "operatorProp";

    static final String ATTR_NAME_PROP = "attrNameProp";

    static final String VAL_PROP = "valueProp";

    /**
     * Operator names available to subclasses. validate does not check the operator against this
     * list.
     */
    public static final String OPER_EQUALS = "equals";

    public static final String OPER_STARTS_WITH = "startsWith";

    public static final String OPER_BETWEEN = "between";
    
    /**
     * <br>
     * <br>
     * 
     * @param bq
     *            SyneNiaBusinessQuery
     * @throws JAXRException
     * @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery)
     */
    public abstract void addTo(SyneNiaBusinessQuery bq) throws JAXRException;

    /**
     * <br>
     * <br>
     * 
     * @return String
     * @throws Exception
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString() throws Exception {
        // Default display text is only the class name.
        return getClass().getName();
    }

    /**
     * <br>
     * <br>
     * 
     * @return String
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public abstract String getInternalType();

    /**
     * <br>
     * <br>
     * 
     * @throws InvalidPredicateException
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException {
        // All three fields must be non-null and non-empty. An empty value is rejected too, so a
        // comparison against an empty string cannot pass validation here.
        if (StringUtil.isNullOrEmpty(getOperator())
                || StringUtil.isNullOrEmpty(getAttributeName())
                || StringUtil.isNullOrEmpty(getValue())) {
            String msg = getMessage().getLocalizedMsg("INMJU_EMPTY_OR_NULL");
            throw new InvalidPredicateException(msg);
        }
    }

    /**
     * Sets the operator.
     * 
     * @param operator
     *            The operator to set
     */
    public void setOperator(String operator) {
        setProperty(OPER_PROP, operator);
    }

    /**
     * Gets the operator.
     * 
     * @return Returns a String
     */
    public String getOperator() {
        // Throws ClassCastException if a non-String was stored under this key.
        return (String) getProperty(OPER_PROP);
    }

    /**
     * Sets the attributeName.
     * 
     * @param attributeName
     *            The attributeName to set
     */
    public void setAttributeName(String attributeName) {
        setProperty(ATTR_NAME_PROP, attributeName);
    }

    /**
     * Gets the attributeName.
     * 
     * @return Returns a String
     */
    public String getAttributeName() {
        return (String) getProperty(ATTR_NAME_PROP);
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value to set
     */
    public void setValue(String value) {
        setProperty(VAL_PROP, value);
    }

    /**
     * Gets the value.
     * 
     * @return Returns a String
     */
    public String getValue() {
        return (String) getProperty(VAL_PROP);
    }
}
