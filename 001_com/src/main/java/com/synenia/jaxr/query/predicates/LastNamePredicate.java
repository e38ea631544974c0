/*
 * Filters user queries on cs:personName/cs:lastName by the stored name and operator. Each operator
 * is handed to a matching builder call on the business query, and the not-equals case is written
 * as a raw predicate. The no-argument constructor makes the match case-insensitive; passing false
 * keeps it case-sensitive. validate checks only the name, so addTo also needs the operator to be
 * set, because it calls equals on it.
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
 * This predicate applies to users and restricts the search by last name.
 */
public class LastNamePredicate extends AbstractPredicate {

    public static final String INTERNAL_TYPE = "LastName";

    public static final String OPERATOR_EQUALS = "equals";

    public static final String OPERATOR_NOT_EQUALS = "not equals";
    
    public static final String OPERATOR_CONTAINS = "contains";
    
    public static final String OPERATOR_CONTAINS_KEYWORDS = "containsKeywords";
    
    public static final String OPERATOR_STARTS = "starts with";

    private static final String PROP_NAME = "lastname";

    private static final String PROP_OPERATOR = "operator";

    /**
     * Fixed at construction; nothing else changes it.
     */
    private boolean caseInsensitive = false;
    
    public LastNamePredicate() {
    	this(true);
    }
    
    //Pass false to make this predicate use a case sensitive query.
	public LastNamePredicate(boolean useCaseInsensitiveQuery) {
		caseInsensitive = useCaseInsensitiveQuery;
	}    

    public boolean requiresEnterpriseLicense() {
        // This is internal type and available in community users also.
        return false;
    }
    
    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        // Only the exact type name User matches.
        boolean result = objectTypeValue.equals("User");
        return result;
    }

    public String getDisplayString() {
        // Returns the raw operator value, such as "starts with", rather than a localized text.
        return getOperator();
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        String name = getName();
        String oper = getOperator();
        String path = "cs:personName/cs:lastName";
	if(caseInsensitive) {
	        // Keyword and contains handling are the same as in the case-sensitive branch. Only
	        // starts with, equals and not equals use case-insensitive forms.
	        if(oper.equals(OPERATOR_CONTAINS_KEYWORDS)) {
	            bq.addKeywordSearch(path, name);
	        } else if (oper.equals(OPERATOR_CONTAINS)) {
	            StringBuffer stringBuffer = new StringBuffer();
	            // The name is wrapped in asterisks: "Smi" becomes "*Smi*".
	            stringBuffer.append("*");
	            stringBuffer.append(name);
	            stringBuffer.append("*");
	            bq.addContains(path, stringBuffer.toString());
	        } else if (oper.equals(OPERATOR_STARTS)) {
	        	bq.addStartsWithCaseInsensitive(path, name);
	        } else if (oper.equals(OPERATOR_EQUALS)) {
	        	bq.addComparisonCaseInsensitive(path, name);	            
	        } else {
	            // Not equals
	            StringBuffer sb = new StringBuffer();
	            // The name is escaped first, then lower-cased with Locale.ENGLISH so the result
	            // does not depend on the default locale. "Smith" gives
	            // $ro/cs:personName/cs:lastName[lower-case(.) != "smith"].
	            String lowerCaseValue = XmlUtil.escapeXQueryContent(name).toLowerCase(Locale.ENGLISH);
	            sb.append("$ro/");
	            sb.append(path);
	            sb.append("[lower-case(.) != \"");
	            sb.append(lowerCaseValue);
	            sb.append("\"]");
	            bq.addPredicate(sb.toString());
	        }    
	} else {
	        // Any operator not listed falls to the not-equals branch.
	        if (oper.equals(OPERATOR_CONTAINS_KEYWORDS)) {
	            bq.addKeywordSearch(path, name);
	        } else if (oper.equals(OPERATOR_CONTAINS)) {
	            bq.addContains(path, "*" + name + "*");
	        } else if (oper.equals(OPERATOR_STARTS)) {
	            bq.addStartsWith(path, name);
	        } else if (oper.equals(OPERATOR_EQUALS)) {
	            bq.addComparison(path, name);
	        } else {
	            // Not equals
	            StringBuffer sb = new StringBuffer();
	            // With "Smith" this yields $ro/cs:personName/cs:lastName != "Smith" or
	            // not($ro/cs:personName/cs:lastName). The != holds when any last name differs, and
	            // the not() part also keeps users with no last name element.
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

    public void validate() throws InvalidPredicateException {
        String description = getName();
        if (StringUtil.isNullOrEmpty(description)) {
            // The message comes from I18NString in the predicate's locale, not from getMessage.
            throw new InvalidPredicateException(new I18NString("INMJU_NO_REFERENCE_STRING_GIVEN").getMessage(getLocale()));
        }
    }
}
