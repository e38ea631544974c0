package com.synenia.jaxr.query.predicates;

public class CustomConditionPredicate extends CustomPredicate {

    /**
     * The type of this predicate.
     */
    public static final String INTERNAL_TYPE = "CustomConditionPredicate";

    /**
     * The type of this predicate.  Right now, it
     * is CustomConditionPredicate.
     */
    public String getInternalType() {
        return INTERNAL_TYPE;
    }
}
