/*
 * Defines the one shared reference type for the parent link between concepts. An active lookup on
 * a concept gives a reference to its parent, if it has one. A passive lookup on a concept gives
 * one reference per child concept. Each reference runs from child to parent, so the same link
 * looks alike from either end.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public final class ConceptConceptReferenceType extends ImplicitReferenceType {
	private static ConceptConceptReferenceType instance 
			= new ConceptConceptReferenceType();
	private static String internalName = "parent";
	
	// prevent instantiation outside this class
	private ConceptConceptReferenceType() {}
	
	public static ConceptConceptReferenceType get() {
		return instance;
	}

	/**
	 * Holds at most one entry; a top-level concept without a parent, or an object that is not a
	 * concept, gives an empty list.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();

		if (registryObject instanceof Concept) {
			Concept	objConcept = (Concept)registryObject;
			
			try {
				Concept	parentConcept = objConcept.getParentConcept();

				if (parentConcept != null) {
					referenceList.add(new ImplicitReference(objConcept,parentConcept,this));
				}
			}
			catch(JAXRException jaxrex) {
				throw new RuntimeException(jaxrex);
			}
		}
		
		return referenceList;
	}
	
	/**
	 * The same concept can be both a child, in the active direction, and a parent here.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();
		
		if (registryObject instanceof Concept) {
			Concept	objConcept = (Concept)registryObject;
			
	        try {
				Collection		childConcepts = objConcept.getChildrenConcepts();
				
				for (Iterator it = childConcepts.iterator(); it.hasNext();) {
			        Concept		concept = (Concept) it.next();
					
					// The child is the source and this concept the target, in the same
					// child-to-parent orientation as the active lookup.
					referenceList.add(new ImplicitReference(concept,objConcept,this));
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
