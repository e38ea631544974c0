package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import javax.xml.registry.JAXRException;

public class CustomTaxonomyPredicate extends CustomPredicate {

    private String taxonomyName_;
    private String csKey_;

    /**
     * Constructs a new taxonomy predicate that checks if an object
     * belongs to a specific taxonomy.
     *
     * @param taxonomyName The taxonomy's name. Note that this name
     *                     is just used for presenting the condition.
     *                     The taxonomy's key is used as the actual filter.
     * @param csKey The taxonomy's unique key.
     */
    public CustomTaxonomyPredicate(String taxonomyName, String csKey) {
        super();
        taxonomyName_ = taxonomyName;
        csKey_ = csKey;
    }

    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        boolean result =  objectTypeValue.equals("Concept");
        return result;
    }

    public void validate() throws InvalidPredicateException {
        // currently no constraints
    }

    public String getDisplayString() {
        String s = getMessage().getLocalizedMsg("INMJU_BELONG_TO_TAXONOMY", taxonomyName_);
        return s;
    }

    public String getInternalType() {
        return ConceptTaxonomyPredicate.INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        String prefix = bq.getPrefixForNamespaceUri("urn:uddi-org:api_v3", true);
        bq.addPredicate(prefix + ":classificationSchemeId($ro) = '" + csKey_ + "'");
    }
}
