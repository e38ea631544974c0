/*
 * Keeps only concept objects whose external attribute compares equal to false, and appliesTo
 * accepts only the Concept type. The stored classification scheme feeds only the display string,
 * so addTo emits the same predicate whatever scheme is set.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;

/**
 * This is an internal predicate for concept queries. It adds the predicate
 * "Only concepts that belong to a classification scheme that is not external"
 */
public class InternalTaxonomyPredicate extends AbstractPredicate {

    public static final String rcs_id = "@(#)$Id: InternalTaxonomyPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser2 Exp $";

    private static final String PROP_CLASSIFICATION_SCHEME = "classificationScheme";


    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        // This is an exact, case-sensitive match on the type name; a null type throws
        // NullPointerException.
        boolean result = objectTypeValue.equals("Concept");
        return result;
    }


    public String getDisplayString() throws Exception {
        ClassificationScheme cs = getClassificationScheme();
        String csName = getLocalNameOrUnknown(cs);
        String s =
            getMessage().getLocalizedMsg("INMJU_BELONG_TO_TAXONOMY", csName);
        return s;
    }

    public String getInternalType() {
        return "Taxonomy";
    }
    
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        // @external is compared with the XQuery boolean false(), not with a string.
        String predicate= "$ro/@external=false()";
        bq.addPredicate(predicate);
    }

    public ClassificationScheme getClassificationScheme() {
        return (ClassificationScheme) getProperty(PROP_CLASSIFICATION_SCHEME);
    }

    public void setClassificationScheme(ClassificationScheme cs) {
        setProperty(PROP_CLASSIFICATION_SCHEME, cs);
    }

    /**
     * Every instance passes, since no property is required.
     */
    public void validate() throws InvalidPredicateException {
        // No validation needed
    }

}
