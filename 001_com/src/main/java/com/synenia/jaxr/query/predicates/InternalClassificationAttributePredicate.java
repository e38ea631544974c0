/*
 * Adds a classification scheme string and an attribute name to the internal classification
 * predicate and reports its own internal type. Both values are read and written as Strings in the
 * inherited property store.
 */
package com.synenia.jaxr.query.predicates;

/**
 * InternalClassificationAttributePredicate
 */
public class InternalClassificationAttributePredicate extends InternalClassificationPredicate
{
    /** Internal type */
    protected static final String INTERNAL_TYPE = "InternalClassificationAttributePredicate";

    private static final String PROP_ATTRIBUTE = "attribute";
    /**
     * getClassificationScheme casts this property to String, so any other object stored under this
     * key causes a ClassCastException when it is read.
     */
    private static final String PROP_CLASSIFICATION_SCHEME = "classificationScheme";

    public String getClassificationScheme()
    {
        return (String) getProperty(PROP_CLASSIFICATION_SCHEME);
    }
 
    public void setClassificationScheme(String classificationScheme)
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
