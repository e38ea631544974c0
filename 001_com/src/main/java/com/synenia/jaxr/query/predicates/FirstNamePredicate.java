/*
 * Matches users by cs:personName/cs:firstName. The name and operator are kept in the inherited
 * property store, and appliesTo limits the predicate to the User object type. addTo turns the
 * operator into one clause, in a case-insensitive or case-sensitive form chosen at construction.
 * Unlike DescriptionPredicate, contains wraps the name in asterisks, and any operator not matched
 * earlier is treated as not equals. validate requires a non-empty name.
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
 * A predicate to match users by their first name.
 */
public class FirstNamePredicate extends AbstractPredicate {

    /** Internal type */
    public static final String INTERNAL_TYPE = "FirstName";

    /** Operator: equals */
    public static final String OPERATOR_EQUALS = "equals";
    /** Operator: not equals */
    public static final String OPERATOR_NOT_EQUALS = "not equals";
    /** Operator: contains */
    public static final String OPERATOR_CONTAINS = "contains";
    public static final String OPERATOR_CONTAINS_KEYWORDS =
        "containsKeywords";
    /** Operator: starts with */
    public static final String OPERATOR_STARTS = "starts with";

    private static final String PROP_NAME = "firstname";
    private static final String PROP_OPERATOR = "operator";
    /**
     * The initializer is always overwritten, because both constructors end in the boolean
     * constructor; the no-argument one passes true.
     */
    private boolean caseInsensitive = false;

    public FirstNamePredicate() {
        this(true);
    }
    public FirstNamePredicate(boolean useCaseInsensitiveQuery) {
        caseInsensitive = useCaseInsensitiveQuery;
    }
    public boolean requiresEnterpriseLicense() {
        return false;
    }

    /**
     * Only the exact string User qualifies; the query manager argument is not consulted.
     */
    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        boolean result = objectTypeValue.equals("User");
        return result;
    }

    /**
     * The operator string, not the name, is used as the display text.
     */
    public String getDisplayString () {
        return getOperator();
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {

        String name = getName();
        String oper = getOperator();
        String path = "cs:personName/cs:firstName"; 
     
		// Each chain tests four operators. The final else covers OPERATOR_NOT_EQUALS and also any
		// unrecognised operator, which therefore produces a not-equals clause.
		if (caseInsensitive) {
			if (oper.equals(OPERATOR_CONTAINS_KEYWORDS)) {
				bq.addKeywordSearch(path, name);
			}  else if (oper.equals(OPERATOR_CONTAINS)) {
                // The name is wrapped in asterisks, e.g. "ann" becomes "*ann*".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("*");
                stringBuffer.append(name);
                stringBuffer.append("*");
                bq.addContains(path, stringBuffer.toString());
            } else if (oper.equals(OPERATOR_STARTS)) {
				bq.addStartsWithCaseInsensitive(path, name);
			} else if (oper.equals(OPERATOR_EQUALS)) {
				bq.addComparisonCaseInsensitive(path, name);
			} else {	
                StringBuffer sb = new StringBuffer();
                // The escaped name is lower-cased with Locale.ENGLISH rather than the predicate's
                // locale, to compare against lower-case(.) on the stored text. For abc the clause
                // is $ro/cs:personName/cs:firstName[lower-case(.) != "abc"], which matches only
                // users that have a first name element.
                String lowerCaseValue = XmlUtil.escapeXQueryContent(name).toLowerCase(Locale.ENGLISH);
                sb.append("$ro/");
                sb.append(path);
                sb.append("[lower-case(.) != \"");
                sb.append(lowerCaseValue);
                sb.append("\"]");
                bq.addPredicate(sb.toString());
			}
		} else {
			if (oper.equals(OPERATOR_CONTAINS_KEYWORDS)) {
				bq.addKeywordSearch(path, name);
			} else if (oper.equals(OPERATOR_CONTAINS)) {
                // This is the same asterisk wrapping as in the case-insensitive branch, so abc is
                // searched as *abc*.
                bq.addContains(path, "*" + name + "*");
            } else if (oper.equals(OPERATOR_STARTS)) {
				bq.addStartsWith(path, name);
			} else if (oper.equals(OPERATOR_EQUALS)) {
				bq.addComparison(path, name);
			} else {
				StringBuffer sb = new StringBuffer();
				 sb.append("$ro/");
                 sb.append(path);
                 sb.append(" != \"");
                 sb.append(XmlUtil.escapeXQueryContent(name));
                 sb.append("\" or not(");
                 sb.append("$ro/");
                 sb.append(path);
                 sb.append(')'); // also matches users without a first name
                 bq.addPredicate(sb.toString());
						
			}
		}
	}

    public String getName() {
        return (String) getProperty(PROP_NAME);
    }

    public void setName(String value) {
        setProperty(PROP_NAME, value);
    }

    public String getOperator() {
        String operator = (String) getProperty(PROP_OPERATOR);

        return operator;
    }

    public void setOperator(String value) {
        setProperty(PROP_OPERATOR, value);
    }

    /**
     * Only the name is checked, and the message is looked up through I18NString with the
     * predicate's locale.
     */
    public void validate() throws InvalidPredicateException {
        String description = getName();
        if (StringUtil.isNullOrEmpty(description)) {
             throw new InvalidPredicateException(
             new I18NString("INMJU_NO_REFERENCE_STRING_GIVEN").getMessage(getLocale()));
        }
    }
}
