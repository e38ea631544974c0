/*
 * Adds nothing to AssocProperty; the constructor forwards id, displayValue and follow.
 */
package com.synenia.ia.model.filterconfig;

public class ImplAssocProperty extends AssocProperty{

    public ImplAssocProperty(String id, String displayValue, boolean follow){
        super(id, displayValue, follow);
    }

}
