package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.util.PredefinedTypeSpecificAttributes;
import com.synenia.util.TypeSpecificAttributes;
import com.zallador.cst.util.base.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

/**
 * Slot predicate dealing with string properties.
 *  
 */
public class StringAttributePredicate extends SlotAttributePredicate {
    public static final String INTERNAL_TYPE = "StringAttributePredicate";

    private static final String DATE_TYPE_PROP = "dateType";
  
    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.jaxr.query.predicates.SlotAttributePredicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery businessQuery) throws JAXRException {
        // comparePath is a template with a "##FUNC##" placeholder, which is replaced below with
        // the operator's filter. rootPath is the node that the full-text clauses test. It stays
        // "." for the service local name, so those clauses then apply to the context node inside
        // the classification filter.
        String comparePath;
        String rootPath = ".";

        String attrName = getAttributeName();
        String attrValue = getAttributeValue();

        /*
         * Two special cases: key and service local name
         */
        if (attrName.equals(PredefinedTypeSpecificAttributes.KEY.getId())) {
            rootPath = "$ro/cs:key";
            comparePath = rootPath + "##FUNC##";
        } else if (attrName.equals(PredefinedTypeSpecificAttributes.SERVICE_LOCALNAME.getId())) {
            // The service local name is stored as a classification value in the
            // "uddi:uddi.org:xml:localname" scheme. The placeholder sits on cs:value inside that
            // classification's filter.
            comparePath = "$ro/cs:classifications/cs:classification[(cs:classificationScheme = \"uddi:uddi.org:xml:localname\") and (cs:value##FUNC##)]";
        } else {
            String namespaceUri = QName.valueOf(attrName).getNamespaceURI();
            String prefix = businessQuery.getPrefixForNamespaceUri(namespaceUri, false);
            String localName =  QName.valueOf(attrName).getLocalPart();
            // Duration attributes are compared as xs:duration values, so "PT60M" equals "PT1H".
            // This template has no placeholder; only "not equals" turns its comparison into an
            // inequality. The operator must still be one of the four handled below.
            if ( this.getDataType() !=null && TypeSpecificAttributes.DURATION.getDataTypeId().equals(this.getDataType())){
               comparePath = "xs:duration($ro/" + prefix + ":" + localName +")  " + ("not equals".equals(getOperator()) ? "!=" : "=") + " xs:duration (\""+XmlUtil.escapeXQueryContent(attrValue)+"\")";
            }else{
            rootPath = "$ro/" + prefix + ":" + localName;
            comparePath = rootPath + "##FUNC##";
            }
        }

        String oper = getOperator();
        String predicate;

        // now replace the dummy with real filter code
        if (oper.equals("contains") || oper.equals("containsKeywords")) {
            predicate = comparePath.replace("##FUNC##", "[" + 
                    generateContainsClause(attrValue, rootPath) + "]");
        }
        else if (oper.equals("starts with")) {
            // Case-insensitive prefix test, combined with a full-text clause on the same value.
            String containsClause = generateContainsClause(attrValue, rootPath);
            predicate = comparePath
                    .replace("##FUNC##", "[starts-with(lower-case(.),\""
                            + getLowerCaseValue(attrValue) + "\")]"
                            + (containsClause.length() > 0 ? " and " + containsClause : ""));
        } 
        else if (oper.equals("equals")) {
            // Case-insensitive equality, also combined with a full-text clause.
            String containsClause = generateContainsClause(attrValue, rootPath);
            predicate = comparePath.replace("##FUNC##", 
                                     "[lower-case(.) = \"" + getLowerCaseValue(attrValue)
                                     + "\"]" + (containsClause.length() > 0 ? " and " + containsClause : ""));
        } 
        else if (oper.equals("not equals")) {
            // Case-insensitive inequality with no full-text clause.
            predicate = comparePath.replace("##FUNC##", 
            "[lower-case(.) != \"" + getLowerCaseValue(attrValue)+ "\"]");
        } 
        else {
            // Operator names are exact, case-sensitive strings. Any other name throws.
            throw new IllegalArgumentException();
        }
        
        businessQuery.addPredicate(predicate);
    }

    /**
     * Lowercases with the predicate's locale, or Locale.US if none is set. Locale matters: Turkish
     * lowercases "I" to a dotless "ı". The result is escaped for use inside an XQuery string
     * literal.
     */
    private String getLowerCaseValue(String value) {
        Locale locale;

        if (getLocale() == null) {
            locale = Locale.US;
        } else {
            locale = getLocale();
        }

        return XmlUtil.escapeXQueryContent(value.toLowerCase(locale));
    }
    
    /**
     * Generates the clause to test if the xpath path contains parts of the
     * value.
     * 
     * 
     * @param searchString
     *            the value to test
     * @param rootPath
     *            the xpath to the element/attribute that represents the value
     *            to test
     * 
     * @return Returns a String
     */
    private String generateContainsClause(String searchString, String rootPath) {
        // Builds one tf:containsText(rootPath,"phrase") per phrase, joins them with " or " and
        // wraps the result in parentheses. For input 'foo "bar baz"', the phrases become "foo*"
        // and "bar* baz*". If no phrase remains, the result is the empty string with no
        // parentheses.
        int count = 0;
        StringBuilder sb = new StringBuilder();

        Collection<String> phrases = splitPhrases(searchString);

        for (String phrase : phrases) {
            phrase = preprocessKeyword(phrase);
            if (phrase != null) {
                if (count++ > 0) {
                    sb.append(" or ");
                }
                
                sb.append("tf:containsText(" + rootPath + ",\"");
                sb.append(XmlUtil.escapeXQueryContent(phrase));
                sb.append("\"");
                sb.append(")");
            }
        }
        
        if (count > 0) {
            return "(" + sb.toString() + ")";
        } else {
            return sb.toString();
        }
    }

    /**
     * Splits a string into phrases. Text enclosed in double quotes forms one
     * phrase and the quotes are removed; other text is broken at whitespace.
     * A backslash escapes the following character. A missing closing quote at
     * the end of the string is allowed.
     * 
     * 
     * @param string
     *            containing phrases.
     * 
     * @return collection of non-empty phrases contained in the passed string
     *         with leading/trailing whitespace removed.
     */
    private Collection<String> splitPhrases(String string) {
     // Group 1 captures an unquoted word and group 2 the contents of a quoted phrase. Backslash
     // escapes are kept here and stripped later by preprocessKeyword.
     String regEx = "\\s*((?:[^\\s\\\\\"]|\\\\.)+)|(?:\"((?:[^\\\\\"]|\\\\.)*)\"?)";
      ArrayList<String> list =  new ArrayList<String>();
      String group;
      Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(string);
        while (m.find()) {
            // Each match sets only one of the two groups, so the order of this loop does not
            // affect the list.
            for (int i = m.groupCount(); i > 0; i--) {
                group = m.group(i);
                if (group != null) {
                    group = group.trim();
                    if (!group.equals("")) {
                        list.add(group);
                    }
                }
            }
        }
        return list;
    }
    
    private String preprocessKeyword(String word) {
        word = word.trim();
        // Returning null tells generateContainsClause to skip this phrase.
        if (word.length() == 0) {
            return null;
        } else {
            
             // Runs of '%' collapse to one. An unescaped '%' becomes the wildcard '*'. Each word
             // not already ending in '*' gets a trailing '*'. A backslash is dropped before any
             // character other than '\', '*' or '?'. Examples: "%%ab%" becomes "*ab*", "ab"
             // becomes "ab*", and "a\%b" becomes "a%b*".
             return word.replaceAll("%+", "%")
                                 .replaceAll("(^|[^\\\\])%", "$1*") 
                                 .replaceAll("(\\\\\\*|[^*])($| )",  "$1*$2")
                                 .replaceAll("\\\\([^\\\\*?])", "$1");
            
            
        }
    }
    
 
    /*
     * (non-Javadoc)
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    /**
     * 
     * 
     * @param oper
     */
    public void setOperator(String oper) {
        setProperty(PROP_OPERATOR, oper);
    }

    public String getOperator() {
    	return (String) getProperty(PROP_OPERATOR);
    }
    
    /**
     * addTo compares this value with the DURATION data type id to choose the xs:duration
     * comparison.
     */
    public void setDataType(String dateType) {
    	setProperty(DATE_TYPE_PROP, dateType);
    }
    
    public String getDataType() {
    	return (String) getProperty(DATE_TYPE_PROP);
    }

}
