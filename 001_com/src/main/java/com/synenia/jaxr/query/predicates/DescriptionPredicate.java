/*
 * Matches registry objects by the text of cs:description/cs:localString. The description and
 * operator are kept in the inherited property store, and addTo turns the operator into one query
 * clause. The flag fixed at construction chooses between the case-insensitive and case-sensitive
 * forms. Keyword and contains searches are the same in both modes, starts-with and equals switch
 * to the query's case-insensitive helpers, and not-equals is written out as a raw predicate.
 * validate requires a non-empty description before the predicate is used.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.registry.JAXRException;

/**
 * A predicate to match objects by their description.
 */
public class DescriptionPredicate extends AbstractPredicate {

    public static final String rcs_id =
        "@(#)$Id: DescriptionPredicate.java,v 1.1.1.7 2009/08/11 06:41:57 devuser Exp $";

    /** Internal type */
    public static final String INTERNAL_TYPE = "Description";

    /** Operator: equals */
    public static final String OPERATOR_EQUALS = "equals";
    /** Operator: not equals */
    public static final String OPERATOR_NOT_EQUALS = "not equals";
    /** Operator: contains */
    public static final String OPERATOR_CONTAINS = "contains";
    public static final String OPERATOR_CONTAINS_KEYWORDS =
        "containsKeywords";
    /** Operator: starts with */
    public static final String OPERATOR_STARTS_WITH = "starts with";


    private static final String PROP_DESCRIPTION = "description";
    private static final String PROP_OPERATOR = "operator";
    /**
     * Set once by a constructor and read only by addTo to choose the form of each clause.
     */
    private boolean caseInsensitive_;

    public DescriptionPredicate(boolean useCaseInsensitiveQuery) {
        caseInsensitive_ = useCaseInsensitiveQuery;
    }
    /**
     * Creates a new case-insensitive DescriptionPredicate instance.
     */
    public DescriptionPredicate() {
        this(true);
    }

    /**
     * The operator string, not the description value, is used as the display text.
     */
    public String getDisplayString () {
        return getOperator();
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {

        String description = getDescription();
        String operator = getOperator();

        // The path is relative to the registry object bound to $ro in the query.
        String path = "cs:description/cs:localString";
        // An operator that matches none of the five constants falls through both chains and adds
        // no clause.
        if (caseInsensitive_) {
            if (operator.equals(OPERATOR_CONTAINS_KEYWORDS)) {
                bq.addKeywordSearch(path, description);
            }
            else if (operator.equals(OPERATOR_CONTAINS)) {
                bq.addContains(path, description);
            }
            else if (operator.equals(OPERATOR_STARTS_WITH)) {
                bq.addStartsWithCaseInsensitive(path, description);
            }
            else if (operator.equals(OPERATOR_EQUALS)) {
                bq.addComparisonCaseInsensitive(path, description);
            }
            else if (operator.equals(OPERATOR_NOT_EQUALS)) {
                // The value is escaped first and then lower-cased with the predicate's locale, to
                // compare against lower-case(.) on the stored text. For Foo this gives
                // $ro/cs:description/cs:localString[lower-case(.) != "foo"]. An object with no
                // description yields an empty sequence here and so is not matched, unlike in the
                // case-sensitive branch.
                StringBuffer sb = new StringBuffer();
                String lowerCaseValue = XmlUtil.escapeXQueryContent(description).toLowerCase(getLocale());
                sb.append("$ro/");
                sb.append(path);
                sb.append("[lower-case(.) != \"");
                sb.append(lowerCaseValue);
                sb.append("\"]"); // note: description element is single valued
                bq.addPredicate(sb.toString());
            }
        }
        else {
            if (operator.equals(OPERATOR_CONTAINS_KEYWORDS)) {
                bq.addKeywordSearch(path, description);
            }
            else if (operator.equals(OPERATOR_CONTAINS)) {
                bq.addContains(path, description);
            }
            else if (operator.equals(OPERATOR_STARTS_WITH)) {
                bq.addStartsWith(path, description);
            }
            else if (operator.equals(OPERATOR_EQUALS)) {
                bq.addComparison(path, description);
            }
            else if (operator.equals(OPERATOR_NOT_EQUALS)) {
                // For Foo this yields $ro/cs:description/cs:localString != "Foo" or
                // not($ro/cs:description/cs:localString).
                StringBuffer sb = new StringBuffer();
                sb.append("$ro/");
                sb.append(path);
                sb.append(" != \"");
                sb.append(XmlUtil.escapeXQueryContent(description));
                sb.append("\" or not(");
                sb.append("$ro/");
                sb.append(path);
                sb.append(')'); // also matches objects without a description
                bq.addPredicate(sb.toString());
            }
        }
    }

    public String getDescription() {
        return (String) getProperty(PROP_DESCRIPTION);
    }

    public void setDescription(String value) {
        setProperty(PROP_DESCRIPTION, value);
    }

    public String getOperator() {
        String operator = (String) getProperty(PROP_OPERATOR);

        return operator;
    }

    public void setOperator(String value) {
        setProperty(PROP_OPERATOR, value);
    }

    /**
     * Only the description is checked. The operator must be set separately, since addTo calls
     * equals on it.
     */
    public void validate() throws InvalidPredicateException {
        String description = getDescription();
        if (StringUtil.isNullOrEmpty(description)) {
            throw new InvalidPredicateException(
            getMessage().getLocalizedMsg("INMJU_NO_REFERENCE_STRING_GIVEN"));
        }
    }
}
