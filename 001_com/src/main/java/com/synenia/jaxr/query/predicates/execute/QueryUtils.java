/*
 * Builds the object-type values used for keyword search. It finds the concept at a fixed path,
 * collects the value of each concept classified by it, then appends the values of two concepts
 * fetched by fixed keys. The classified-concept lookup turns each given concept into a
 * classification and asks the query manager for concepts that carry them.
 */
package com.synenia.jaxr.query.predicates.execute;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;

/**
 *	Contains utilities used to handle queries.
 */
public class QueryUtils {

public final static String ALL_ASSET_TYPES =
  "/uddi:088e847f-eab5-11dc-97f4-dcd945764407/Object type/considered in search and browse";

	public static Collection<String> getTypesForKeywordSearch(JAXRAccessor jaxr) throws JAXRException {
		BusinessQueryManager qm = jaxr.getQMgr();
		Concept sbConcept = qm.findConceptByPath(ALL_ASSET_TYPES);
		ArrayList classConcepts = new ArrayList(1);
		classConcepts.add(sbConcept);
		// The path concept is wrapped in a one-element list so the general lookup below can be
		// reused.
		Collection concepts = getConceptsClassifiedByConcepts(jaxr, classConcepts);
		Collection<String> typesForSearch = new ArrayList<String>();
		for (Iterator iter = concepts.iterator(); iter.hasNext(); ) {
			Concept concept = (Concept) iter.next();
			String typeVal = concept.getValue();
			typesForSearch.add(typeVal);
		}
		// Add register users asset type
		Concept userConcept = (Concept) qm.getRegistryObject("uddi:6758ba09-aa38-f064-86bf-aa78e040f316", "Concept");
		Concept orgConcept = (Concept) qm.getRegistryObject("uddi:b0b195f4-cad3-8936-53ca-480ebee74c03", "Concept");
		// These two values go after the classified ones, and no duplicate check is made.
		typesForSearch.add(userConcept.getValue());
		typesForSearch.add(orgConcept.getValue());

		return typesForSearch;
	}

	public static Collection getConceptsClassifiedByConcepts(JAXRAccessor jaxr, Collection classificationConcepts)
		throws JAXRException {

		BusinessQueryManager qm = jaxr.getQMgr();
		Collection classifications = new ArrayList();
		for (Iterator iter = classificationConcepts.iterator(); iter.hasNext(); ) {
			Concept concept = (Concept)iter.next();
			Classification classification =
				 jaxr.getLCMgr().createClassification(concept);
			// Add classification to collection for findConcepts below
			classifications.add(classification);
		}
		ArrayList namePatterns = new ArrayList(1);
		// "%" matches any name, so only the classifications narrow the result.
		namePatterns.add("%");

		// The null arguments leave external identifiers and external links unconstrained.
		BulkResponse br = qm.findConcepts(JAXRBasics.getDefaultFindQualifier(),
										  namePatterns,
										  classifications,
										  null,
										  null);
		return br.getCollection();
	}
}
