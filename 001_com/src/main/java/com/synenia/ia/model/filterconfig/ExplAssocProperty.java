package com.synenia.ia.model.filterconfig;

/**
 * The <code>ExplAssocProperty</code> class is the model class for explicit association
 * types in the filter settings of the CI applet.
 */
public class ExplAssocProperty extends AssocProperty{

    /**
     * Adds nothing to AssocProperty; the subtype alone marks the association explicit.
     */
    public ExplAssocProperty(String id, String displayValue, boolean follow){
        super(id, displayValue, follow);
    }
}
