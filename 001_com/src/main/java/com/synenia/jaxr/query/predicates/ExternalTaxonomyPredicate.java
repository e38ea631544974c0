package com.synenia.jaxr.query.predicates;

/**
 * A predicate to display the Predicate wether taxonomy is External
 */
public class ExternalTaxonomyPredicate extends CustomPredicate {

    /**
    * Constructs a new predicate
    *
    * @param customPredicate String that represents the predicate expression
    */
    public ExternalTaxonomyPredicate(String customPredicate) {
        // The expression is handed to CustomPredicate as given.
        setCustomPredicate( customPredicate ) ;
    }

    /**
    * Returns the localized display text of this predicate,
    * falling back to a default English text.
    *
    * @return The display text.
    */
    public String getDisplayString() {

        String displString = "Taxonomy is external";

        // If the localized lookup throws anything, the English default is returned.
        try {
            displString = getMessage().getLocalizedMsg ("INMJU_TAXONOMY_IS_EXTERNAL") ;
        }
        catch ( Exception  e ) {
            // keep the default text
        }
        return displString;
    }
}
