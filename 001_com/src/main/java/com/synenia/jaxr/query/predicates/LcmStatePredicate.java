/*
 * Narrows classification matching further than its parent does. The classification carrying the
 * chosen concept key, the taxonomy key or one of their descendants must itself carry a nested
 * classification with one fixed concept key. Properties, validation and display text are
 * inherited.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

/**
 * This predicate returns those objects that have a classification with the
 * specified concept which itself is classified with a fixed state concept
 */
public class LcmStatePredicate extends InternalClassificationPredicate {
	/**
	 * Hides the parent's constant; getInternalType below returns this one.
	 */
	protected static final String INTERNAL_TYPE = "LcmStatePredicate";

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        String coKey = null;
        Concept concept = getConcept();
        ClassificationScheme cs = getTaxonomy();
        if (concept != null) {
            coKey = concept.getKey().getId();
        } else {
            coKey = cs.getKey().getId();
        }
        String predicate;
        
        if(allowForClassificationBySubConcepts()) { 
	    	// The suffix is shared by the let clause and the predicate, so both name the same
	    	// variable.
	    	String seqNo = getSequenceNo(bq.getQueryBodyPrefix(), "$concepts");
	        String textToAdd="let $concepts" + seqNo+" := cs:descendantConceptKeys('"+coKey+"') [position() >= 1]";
	        bq.addQueryBodyPrefix(textToAdd); 
	        // Both tests sit inside one filter on cs:classification, so the same classification
	        // must hold both the key and the nested fixed concept.
	        predicate="$ro/cs:classifications/cs:classification[./cs:concept = $concepts" + seqNo
	        		+" and ./cs:classifications/cs:classification/cs:concept = '"+"uddi:054b1e91-0160-11dd-a6f1-98ffe58bead2"+"']";       	
        } else {
            predicate = "$ro/cs:classifications/cs:classification[./cs:concept = '"+ coKey
               +"' and ./cs:classifications/cs:classification/cs:concept = '"+"uddi:054b1e91-0160-11dd-a6f1-98ffe58bead2"+"']";
        }
        bq.addPredicate(predicate);
    }
}
