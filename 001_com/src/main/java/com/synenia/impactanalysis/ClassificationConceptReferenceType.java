/*
 * Defines the one shared reference type linking a classification to its concept. A classification
 * with a concept yields one active reference to that concept. Passive lookups always return an
 * empty list. Callers obtain the instance through get().
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public final class ClassificationConceptReferenceType extends ImplicitReferenceType {
	private static ClassificationConceptReferenceType instance 
			= new ClassificationConceptReferenceType();
	private static String internalName = "category";
	
	// prevent instantiation outside this class
	private ClassificationConceptReferenceType() {}
	
	public static ClassificationConceptReferenceType get() {
		return instance;
	}

	/**
	 * For a classification with a concept, the list holds one reference from the classification to
	 * the concept; otherwise the list is empty.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();

		if (registryObject instanceof Classification) {
			Classification classification = (Classification)registryObject;
			
			try {
				Concept	concept = classification.getConcept();
				
				if (concept != null) {
					referenceList.add(new ImplicitReference(classification,concept,this));
				}
			}
			catch(JAXRException jaxrex) {
				throw new RuntimeException(jaxrex);
			}
		}
		
		return referenceList;
	}
	
	/**
	 * Always empty, so a concept shows no incoming classification links of this type.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();
		
		return referenceList;
	}
	
	public String getInternalName() {
		return internalName;
	}
}
