/*
 * Matches registry objects that carry a classification in a given external classification scheme,
 * optionally with a given value. The scheme object and the value sit in the inherited property
 * store. validate requires the scheme, and addTo builds one predicate from the scheme's key id and
 * the escaped value.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;

/**
 * Predicate to match Objects which have a specific classification.
 */
public class ExternalClassificationPredicate extends AbstractPredicate {

    /** For CVS/RCS ID string */
    public static final String rcs_id =
                    "@(#)$Id: ExternalClassificationPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 builduser Exp $";

    /** Internal type */
    public static final String INTERNAL_TYPE = "ExternalClassification";

    private static final String PROP_CLASSIFICATION_SCHEME = "classificationScheme";
    private static final String PROP_VALUE = "value";

    public boolean requiresEnterpriseLicense() {
        return false;
    }

    /**
     * The message is built from the scheme's local name, obtained through getLocalNameOrUnknown,
     * and the raw value.
     */
    public String getDisplayString() throws Exception {
        ClassificationScheme cs = getClassificationScheme();
        String value = getValue();
        String csName = getLocalNameOrUnknown(cs);
        String s = getMessage().getLocalizedMsg("INMJU_EXTERNALLY_CLASSIFIED_WITH_TAXONOMY",
        csName, value);
        return s;
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    /**
     * A scheme must be set; without one cs.getKey() throws a NullPointerException, which validate
     * guards against.
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        ClassificationScheme cs = getClassificationScheme();
        String csKey = cs.getKey().getId();
        String value = getValue();

        StringBuffer predicate = new StringBuffer("$ro/cs:classifications/cs:classification[");
        predicate.append("cs:classificationScheme = '");
        predicate.append(csKey);
        predicate.append("'");
        // A null or empty value leaves only the scheme test, so any value in that scheme matches.
        // With key k1 and value v the result is
        // $ro/cs:classifications/cs:classification[cs:classificationScheme = 'k1' and cs:value =
        // 'v'].
        if (!StringUtil.isNullOrEmpty(value)) {
            predicate.append(" and cs:value = '");
            predicate.append(XmlUtil.escapeXQueryContent(value));
            predicate.append("'");
        }
        predicate.append(']');
        bq.addPredicate(predicate.toString());
    }

    /**
     * Only the scheme is required; the value may be empty.
     */
    public void validate() throws InvalidPredicateException {
        ClassificationScheme cs = getClassificationScheme();
        if (cs == null) {
                String msg = getMessage().getLocalizedMsg(
                        "INMJU_PARAMETERS_MISSING_MSG");
                throw new InvalidPredicateException(msg);

        }
    }

    public ClassificationScheme getClassificationScheme() {
        return (ClassificationScheme) getProperty(PROP_CLASSIFICATION_SCHEME);
    }

    public void setClassificationScheme(ClassificationScheme cs) {
        setProperty(PROP_CLASSIFICATION_SCHEME, cs);
    }

    public String getValue() {
        return (String) getProperty(PROP_VALUE);
    }

    public void setValue(String value) {
        setProperty(PROP_VALUE, value);
    }
}
