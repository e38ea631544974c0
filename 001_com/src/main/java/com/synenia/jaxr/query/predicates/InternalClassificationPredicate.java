/*
 * Restricts a registry query to objects classified with a chosen concept, or with the taxonomy's
 * own key when no concept is set, and can widen the match to that concept's descendants. Its state
 * lives in the inherited property map under the concept, taxonomy and includeSubConcepts keys.
 * validate requires a concept or a taxonomy before addTo runs. addTo either adds one equality
 * comparison on the classification concept path, or it declares a let variable of descendant keys
 * in the query prefix and adds a predicate that tests against that variable.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

/**
 * This is an internal type of predicate. The semantics of this predicate is this:
 * Return all objects that are classified with a specific concept, or 
 * underneath a specific concept (transitive closure)
 */
public class InternalClassificationPredicate extends AbstractPredicate {

    public static final String INTERNAL_TYPE = "InternalClassification";

    public static final String rcs_id =
        "@(#)" + "$Id: InternalClassificationPredicate.java,v 1.1.1.2 2009/06/01 12:24:28 devuser1 Exp $";

    private static final String PROP_CONCEPT = "concept";
    private static final String PROP_TAXONOMY = "taxonomy";
    private static final String PROP_INCL_SUB_CONCEPTS = "includeSubConcepts";

    public boolean requiresEnterpriseLicense() {
        // This is internal type and available in community users also.
        return false;
    }
    
    public String getDisplayString() throws Exception {
        Concept concept = getConcept();
        String conceptValue;
        // A taxonomy-only predicate has no concept, so the label falls back to a localized unknown
        // text.
        if (concept == null) {
            conceptValue = getMessage().getLocalizedMsg("INMJU_LBL_UNKNOWN");
        } else {
            conceptValue = concept.getValue();
        }
        
        String s;
        
        if(allowForClassificationBySubConcepts()) {
        	s = getMessage().getLocalizedMsg("INMJU_CLASSIFIED_WITH_CATEGORY_OR_SUB_CATOGERY", conceptValue);
        } else {
        	s = getMessage().getLocalizedMsg("INMJU_CLASSIFIED_WITH_CATEGORY", conceptValue);
        }
        
        String pathString = "";
        if (concept != null) {
            pathString = concept.getPath();
            if (pathString != null) {
                // Drops the path's first segment. For "/abc/def/ghi" the slash after index 0 is
                // found at index 4, giving "(/def/ghi)". For "/abc" there is no later slash, so -1
                // is returned and the string is left empty.
                int slash = pathString.indexOf('/', 1);
                if (slash > 0) {
                    pathString = "(" + pathString.substring(slash) + ")";
                } else {
                    pathString = "";
                }
            }
        }
        return s + " " + pathString;
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }
    

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        // The concept key wins over the taxonomy key. With neither set, cs is null and getKey
        // throws a NullPointerException, which is why validate must pass first.
        String coKey = null;
        Concept concept = getConcept();
        ClassificationScheme cs = getTaxonomy();
        if (concept != null) {
            coKey = concept.getKey().getId();
        } else {
            coKey = cs.getKey().getId();
        }
        
        if(allowForClassificationBySubConcepts()) { 
        	// Build the sequence number
            String seqNo = getSequenceNo(bq.getQueryBodyPrefix(), "$consepts");
            // Add prefix to the query to include sub-concepts
            String textToAdd="let $consepts" + seqNo+" := cs:descendantConceptKeys('"+coKey+"') [position() >= 1]";
            bq.addQueryBodyPrefix(textToAdd);
            
            // Add the predicate to check whether the concepts are present in the cs:concept
            textToAdd="$ro/cs:classifications/cs:classification/cs:concept = $consepts" + seqNo;
            bq.addPredicate(textToAdd);
        } else {
        	bq.addComparison("cs:classifications/cs:classification/cs:concept", coKey );	
        }
    }

    public void validate() throws InvalidPredicateException {
        Concept concept = getConcept();
        if (concept == null && getTaxonomy() == null) {
            String msg =
                getMessage().getLocalizedMsg("INMJU_SELECT_CATEGORY_FOR_INTERNAL");
            throw new InvalidPredicateException(msg);
        }

    }

    public Concept getConcept() {
        return (Concept) getProperty(PROP_CONCEPT);
    }

    public void setConcept(Concept concept) {
        // A concept with no classification scheme is rejected and not stored. That check, a null
        // concept, or a failing JAXR call all reach the caller wrapped in an unchecked
        // RuntimeException.
        try {
            ClassificationScheme cs = concept.getClassificationScheme();
            if (cs == null) {
                throw new InvalidPredicateException( getMessage().getLocalizedMsg("INMJU_CONCEPT_DOES_NOT_BELONG_TO_TAXONOMY"));
            }
            setProperty(PROP_CONCEPT, concept);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public String getIncludeSubConcepts() {
        return (String) getProperty(PROP_INCL_SUB_CONCEPTS);
    }

    public void setIncludeSubConcepts(String value) {
        setProperty(PROP_INCL_SUB_CONCEPTS, value);
    }

    public boolean allowForClassificationBySubConcepts() {
        String includeSubConcepts = getIncludeSubConcepts();
        boolean result = false;
        // Only the exact text "true" enables descendants. Null, "TRUE" or any other value limits
        // the match to the concept alone.
        if (includeSubConcepts != null) {
            result = (includeSubConcepts.equals("true"));
        }
        return result;
    }
    

    public void setTaxonomy(ClassificationScheme cs) {
        setProperty(PROP_TAXONOMY, cs);
    }

    public ClassificationScheme getTaxonomy() {
        return (ClassificationScheme) getProperty(PROP_TAXONOMY);
    }

}
