package com.synenia.jaxr.query.predicates;

/**
 * This query allows to search for a specific scheme and then look for all the concepts under this specific scheme.
 *
 */
public class ConceptSchemePredicate extends CustomPredicate  {
    public ConceptSchemePredicate(String customPredicate) {
        super();
        setCustomPredicate(customPredicate);
    }
    public String getDisplayString() {
        return getMessage().getLocalizedMsg("INMJU_CATEGORY_BELONGS_TO_TAXONOMY");
    }
}
