/*
 * Adds a user-name criterion for the User object type, comparing cs:name/cs:localString with the
 * stored name. The operator chooses the comparison: keyword search, contains, starts with and
 * equals use the query's helper methods, and any other operator builds a not-equals predicate by
 * hand. A flag set in the constructor, true for the no-argument constructor, selects the
 * case-insensitive helpers or the case-sensitive ones.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;
import com.zallador.util.messages.I18NString;

import java.util.Locale;

import javax.xml.registry.JAXRException;

/**
 * This predicate represents the search criterion for user name at the user object type.
 */
public class UserIdPredicate extends AbstractPredicate
{
    /** Internal type identifier for this predicate. */
    public static final String INTERNAL_TYPE              = "UserId";

    /** Internal type identifier for operator equality at the attribute search. */
    public static final String OPERATOR_EQUALS            = "equals";

    /** Internal type identifier for operator inequality at the attribute search. */
    public static final String OPERATOR_NOT_EQUALS        = "not equals";

    /**
     * Operator values are compared with equals in addTo, so callers must pass exactly these
     * strings.
     */
    public static final String OPERATOR_CONTAINS          = "contains";

    public static final String OPERATOR_CONTAINS_KEYWORDS = "containsKeywords";

    public static final String OPERATOR_STARTS            = "starts with";

    private static final String PROP_NAME        = "userid";

    private static final String PROP_OPERATOR    = "operator";

    /**
     * Fixed when the object is created; there is no setter for it.
     */
    private boolean             caseInsensitive_ = false;

    public UserIdPredicate()
    {
        // Case-insensitive matching is the default.
        this(true);
    }

    public UserIdPredicate(boolean useCaseInsensitiveQuery)
    {
        caseInsensitive_ = useCaseInsensitiveQuery;
    }

    public boolean requiresEnterpriseLicense()
    {
        return false;
    }

    /**
     * Returns true if this predicate applies to the passed object type.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#appliesTo(java.lang.String, SyneNiaQueryManager)
     */
    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm)
    {
        // Case-sensitive match on the literal type value "User".
        boolean result = objectTypeValue.equals("User");
        return result;
    }

    /**
     * Returns the operator of this predicate.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString()
    {
        // Only the operator is shown, not the searched name.
        return getOperator();
    }

    /**
     * Returns the internal type identifier for this predicate.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public String getInternalType()
    {
        return INTERNAL_TYPE;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#addTo(SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException
    {
        String name = getName();
        String oper = getOperator();
        // The path is relative; the helpers take it as it stands, and the hand-built predicates
        // put "$ro/" in front of it.
        String path = "cs:name/cs:localString";
        
        if(caseInsensitive_)
        {
        	// Keyword search calls the same helper in both modes.
        	if (oper.equals(OPERATOR_CONTAINS_KEYWORDS))
            {
        		bq.addKeywordSearch(path, name);
            }
        	else if (oper.equals(OPERATOR_CONTAINS))
        	{                
                // The name is wrapped in asterisks, so "ann" becomes "*ann*" and can match
                // anywhere in the name.
                StringBuffer sb = new StringBuffer();
                sb.append('*');
                sb.append(name);
                sb.append('*');
                bq.addContains(path, sb.toString());
            }
        	else if (oper.equals(OPERATOR_STARTS))
        	{
        		bq.addStartsWithCaseInsensitive(path, name);
            }
        	else if (oper.equals(OPERATOR_EQUALS))
            {
        		bq.addComparisonCaseInsensitive(path, name);
            }
            else
            {
            	// Reached for OPERATOR_NOT_EQUALS and any unrecognised operator. The name is
            	// lower-cased with the English locale so that the result does not depend on the
            	// default locale, and it is compared with lower-case(.); for example, "Bob" gives
            	// $ro/cs:name/cs:localString[lower-case(.) != "bob"].
            	StringBuffer sb = new StringBuffer();
                String s = XmlUtil.escapeXQueryContent( name).toLowerCase(Locale.ENGLISH);
                sb.append("$ro/");
                sb.append(path);
                sb.append("[lower-case(.) != \"");
                sb.append(s);
                sb.append("\"]");
                bq.addPredicate(sb.toString());
            }
        }
        else
        {
        	if (oper.equals(OPERATOR_CONTAINS_KEYWORDS))
            {
        		bq.addKeywordSearch(path, name);
            }
        	else if (oper.equals(OPERATOR_CONTAINS))
        	{                
                bq.addContains(path, "*" + name + "*");
            }
        	else if (oper.equals(OPERATOR_STARTS))
        	{
        		bq.addStartsWith(path, name);
            }
        	else if (oper.equals(OPERATOR_EQUALS))
            {
        		bq.addComparison(path, name);
            }
            else
            {
            	// Case-sensitive not-equals; "Bob" gives $ro/cs:name/cs:localString != "Bob" or
            	// not($ro/cs:name/cs:localString), so users with no name element match as well.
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

    /**
     * Gets the user name reference String.
     */
    public String getName()
    {
        return (String) getProperty(PROP_NAME);
    }

    /**
     * Sets the user name reference String (=object description to search for).
     */
    public void setName(String value)
    {
        setProperty(PROP_NAME, value);
    }

    /**
     * @return Returns the operator.
     */
    public String getOperator()
    {
    	// May be null when no operator has been set.
    	String operator = (String) getProperty(PROP_OPERATOR);
        return operator;
    }

    /**
     * @param value
     *            The operator to set.
     */
    public void setOperator(String value)
    {
        setProperty(PROP_OPERATOR, value);
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException
    {        
        // Only the name is checked; the operator is not validated.
        String description = getName();
        if (StringUtil.isNullOrEmpty(description))
        {
            throw new InvalidPredicateException(new I18NString("INMJU_NO_REFERENCE_STRING_GIVEN")
                    .getMessage(getLocale()));
        }
    }
}
