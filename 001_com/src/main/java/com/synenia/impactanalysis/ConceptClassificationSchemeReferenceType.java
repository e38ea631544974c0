/*
 * Defines the one shared reference type linking a concept to its classification scheme, in both
 * directions. An active lookup on a concept gives one reference to its scheme. A passive lookup on
 * a scheme gives one reference per concept returned as its child. Both directions build references
 * with the concept as source and the scheme as target.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public final class ConceptClassificationSchemeReferenceType extends ImplicitReferenceType {
	private static ConceptClassificationSchemeReferenceType instance 
			= new ConceptClassificationSchemeReferenceType();
	private static String internalName = "taxonomyOfCategory";
	
	// prevent instantiation outside this class
	private ConceptClassificationSchemeReferenceType() {}
	
	public static ConceptClassificationSchemeReferenceType get() {
		return instance;
	}

	/**
	 * A concept without a scheme, or an object that is not a concept, gives an empty list.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();

		if (registryObject instanceof Concept) {
			Concept	objConcept = (Concept)registryObject;
			
			try {
				ClassificationScheme	classificationScheme = objConcept.getClassificationScheme();
				
				if (classificationScheme != null) {
					referenceList.add(new ImplicitReference(objConcept,classificationScheme,this));
				}
			}
			catch(JAXRException jaxrex) {
				throw new RuntimeException(jaxrex);
			}
		}
		
		return referenceList;
	}
	
	/**
	 * Only a classification scheme gives results; any other object type returns an empty list.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();
		
		if (registryObject instanceof ClassificationScheme) {
			ClassificationScheme	classificationScheme = (ClassificationScheme) registryObject;
			
	        try {
				Collection		concepts = classificationScheme.getChildrenConcepts();
				
				// Each child becomes one reference, so a scheme with three child concepts yields
				// three references.
				for (Iterator it = concepts.iterator(); it.hasNext();) {
			        Concept		concept = (Concept) it.next();
					
					// The concept is the source here as well, matching the orientation used by
					// findActiveReferences.
					referenceList.add(new ImplicitReference(concept,classificationScheme,this));
				}
	        }
	        catch(JAXRException jaxrex) {
	        	throw new RuntimeException(jaxrex);
	        }
		}
		
		return referenceList;
	}

	public String getInternalName() {
		return internalName;
	}
}
