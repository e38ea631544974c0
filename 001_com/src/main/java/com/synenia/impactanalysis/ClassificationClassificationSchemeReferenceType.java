/*
 * Defines the one shared reference type linking a classification to the classification scheme it
 * uses. Only the active direction produces references: a classification yields one reference to
 * its scheme. Looking from a scheme yields nothing for this type. Callers obtain the instance
 * through get().
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.RegistryObject;

public final class ClassificationClassificationSchemeReferenceType extends ImplicitReferenceType {
	private static ClassificationClassificationSchemeReferenceType instance 
			= new ClassificationClassificationSchemeReferenceType();
	/**
	 * Returned by getInternalName and the same for every call.
	 */
	private static String internalName = "taxonomyOfClassification";
	
	// prevent instantiation outside this class
	private ClassificationClassificationSchemeReferenceType() {}
	
	public static ClassificationClassificationSchemeReferenceType get() {
		return instance;
	}

	/**
	 * Returns at most one reference, with the classification as source and its scheme as target;
	 * any other object, or a classification without a scheme, gives an empty list.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();

		if (registryObject instanceof Classification) {
			Classification classification = (Classification)registryObject;
			
			try {
				ClassificationScheme	classificationScheme = classification.getClassificationScheme();
				
				if (classificationScheme != null) {
					referenceList.add(new ImplicitReference(classification,classificationScheme,this));
				}
			}
			catch(JAXRException jaxrex) {
				throw new RuntimeException(jaxrex);
			}
		}
		
		return referenceList;
	}
	
	/**
	 * Always empty, whatever the object or filter, so a scheme shows no incoming links of this
	 * type.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject,FilterConfiguration filterConfiguration) {
		Collection	referenceList = new ArrayList();
		
		return referenceList;
	}
	
	public String getInternalName() {
		return internalName;
	}
}
