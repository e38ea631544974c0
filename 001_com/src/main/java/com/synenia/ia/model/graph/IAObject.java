package com.synenia.ia.model.graph;

import java.util.Collection;

/**
 * The <code>IAObject</code> interface is there to cover the difference between
 * IA's object structure and the filter configuration's.
 */
public interface IAObject {

    public String getID();
    
    /**
     * Only this member declares a checked Exception, so callers that build labels must catch or
     * propagate it.
     */
    public String getDisplayValue() throws Exception;

    public IAType getType();

    public Collection<IAAssociation> getAssociations();
    
    public String getDescription();
    
    public String getVersion();
    
    public String getOwner();
    
    public String getImageURL();
    
    public String getDecorationURL();
    
}
