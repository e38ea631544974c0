/*
 * Links a registry object to its classifications, filtered by switches read from the
 * FilterConfiguration. showClassificationOf decides whether the classifications of a given kind of
 * object are shown at all. showClassification drops classifications in one fixed classification
 * scheme unless that switch is on. findActiveReferences applies both tests going from an object to
 * each classification, and findPassiveReferences applies the same two tests going from a
 * classification back to its classified object, so both directions test each pair the same way.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Reference between a RegistryObject and Classifications it has.
 */
public final class RegistryObjectClassificationReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static RegistryObjectClassificationReferenceType instance = new RegistryObjectClassificationReferenceType();
	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "classification";

	private RegistryObjectClassificationReferenceType() {
	}

	public static RegistryObjectClassificationReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is objectA.
	 */
	public Collection findActiveReferences(RegistryObject objectA,
			FilterConfiguration filterConfiguration) {
		Collection<ImplicitReference> referenceList = new ArrayList<ImplicitReference>();
		try {
			// The source is not type-checked, because any registry object can carry
			// classifications; the object-kind filter decides instead.
			if (showClassificationOf(objectA, filterConfiguration)) {
				// The flag is read once per call, before the loop. Only the exact string "true"
				// enables it, so "TRUE" or "yes" count as off.
				boolean showClassificationsWithObjectTypeCategory = (filterConfiguration
						.getClassificationsWithObjectTypeCategory()
						.equals("true"));
				Collection<Classification> classifications = objectA
						.getClassifications();
				for (Classification classification : classifications) {
					if (showClassification(classification,
							showClassificationsWithObjectTypeCategory)) {
						referenceList.add(new ImplicitReference(objectA,
								classification, this));
					}
				}

			}
			return referenceList;
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a list of references where target is objectA.
	 */
	public Collection findPassiveReferences(RegistryObject objectA,
			FilterConfiguration filterConfiguration) {
		Collection<ImplicitReference> referenceList = new ArrayList<ImplicitReference>();
		// Only a classification can be the target, so anything else gets an empty list.
		if (objectA instanceof Classification) {
			Classification classification = (Classification) objectA;
			try {
				boolean showClassificationsWithObjectTypeCategory = (filterConfiguration
						.getClassificationsWithObjectTypeCategory()
						.equals("true"));
				if (showClassification(classification,
						showClassificationsWithObjectTypeCategory)) {
					RegistryObject classifiedObj = classification
							.getClassifiedObject();
					// A classification with no classified object yields nothing.
					if (classifiedObj != null
							&& showClassificationOf(classifiedObj,
									filterConfiguration)) {
						referenceList.add(new ImplicitReference(classifiedObj,
								classification, this));

					}
				}
			} catch (JAXRException e) {
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

	// Indicates whether classifications of an object of this type are shown.
	private boolean showClassificationOf(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		// Each switch vetoes one kind of object independently, and any object not caught returns
		// true. Example: with taxonomies "false" and the other two "true", a ClassificationScheme
		// returns false at the first check, while a Concept passes all three.
		boolean showClassificationOfTaxonomies = (filterConfiguration
				.getClassificationsOfTaxonomies().equals("true"));
		if (!showClassificationOfTaxonomies
				&& registryObject instanceof ClassificationScheme) {
			return false;
		}

		boolean showClassificationOfCategories = (filterConfiguration
				.getClassificationsOfCategories().equals("true"));
		if (!showClassificationOfCategories
				&& registryObject instanceof Concept) {
			return false;
		}

		boolean showClassificationOfClassification = (filterConfiguration
				.getClassificationsOfClassifications().equals("true"));
		if (!showClassificationOfClassification
				&& registryObject instanceof Classification) {
			return false;
		}

		return true;
	}

	// Hides classifications in the object type taxonomy unless they are enabled.
	private boolean showClassification(Classification classification,
			boolean showClassificationsWithObjectTypeCategory)
			throws JAXRException {
		// When the switch is on, the scheme is never fetched and every classification passes. A
		// null classification, or one without a scheme, also passes.
		if (!showClassificationsWithObjectTypeCategory) {
			if (classification != null) {
				ClassificationScheme cs = classification
						.getClassificationScheme();
				// Only a scheme whose key id equals this fixed id is hidden.
				if (cs != null
						&& cs.getKey().getId().equals(
								"uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350")) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 
	 * @see com.synenia.impactanalysis.ReferenceType#getInternalName()
	 */
	public String getInternalName() {
		return internalName;
	}
}
