/*
 * Extends the external classification predicate with a selected-scheme string and an attribute
 * name, both kept in the inherited property store, and reports its own internal type. Query
 * building and validation are inherited, so they still read the ClassificationScheme object stored
 * under the parent's key.
 */
package com.synenia.jaxr.query.predicates;

/**
 * ExternalClassificationAttributePredicate
 */
public class ExternalClassificationAttributePredicate extends ExternalClassificationPredicate
{
    /** Internal type */
    protected static final String INTERNAL_TYPE = "ExternalClassificationAttributePredicate";

    /**
     * This key differs from the parent's "classificationScheme", so this string never replaces the
     * scheme object that addTo and validate read.
     */
    private static final String PROP_CLASSIFICATION_SCHEME = "selctedclassificationScheme";
    private static final String PROP_ATTRIBUTE = "attribute";

    public String getSelectedClassificationScheme()
    {
        return (String) getProperty(PROP_CLASSIFICATION_SCHEME);
    }
 
    public void setSelectedClassificationScheme(String classificationScheme)
    {
        setProperty(PROP_CLASSIFICATION_SCHEME, classificationScheme);
    }

    public String getAttribute()
    {
        return (String) getProperty(PROP_ATTRIBUTE);
    }

    public void setAttribute(String attribute)
    {
        setProperty(PROP_ATTRIBUTE, attribute);
    }
    public String getInternalType()
     {
        return INTERNAL_TYPE;
    }
}
