package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;

/**
 * <p>
 * 
 * Query predicate to show all versions of an object. This predicate adds
 * nothing to the query.
 * </p>
 */
public class ShowAllVersionsPredicate extends VersionPredicate {
    /**
     * Predicate type.
     */
    public static final String INTERNAL_TYPE = ShowAllVersionsPredicate.class
            .getName();

    /**
     * <br>
     * <br>
     * 
     * @return String
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public String getInternalType() {
        // Unlike the short literals used by other predicates, this type is the fully qualified
        // class name. addTo adds nothing and validate accepts any state, so using this predicate
        // leaves the version of the results unrestricted.
        return INTERNAL_TYPE;
    }

    /**
     * <br>
     * <br>
     * 
     * @param version
     *            String
     * @see com.synenia.jaxr.query.predicates.VersionPredicate#setVersion(java.lang.String)
     */
    public void setVersion(String version) {
    }

    /**
     * <br>
     * <br>
     * 
     * @return String
     * @see com.synenia.jaxr.query.predicates.VersionPredicate#getVersion()
     */
    public String getVersion() {
        // Always empty: setVersion discards its argument, so no version is ever kept.
        return "";
    }

    /**
     * <br>
     * <br>
     * 
     * @param bq
     *            SyneNiaBusinessQuery
     * @throws JAXRException
     * @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
    }

    /**
     * <br>
     * <br>
     * 
     * @throws InvalidPredicateException
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException {
    }
}
