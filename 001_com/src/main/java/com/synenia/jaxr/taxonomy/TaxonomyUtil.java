package com.synenia.jaxr.taxonomy;

import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaAssociation;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.type.SyneNiaVirtualTypeDescription;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

/**
 * Supporting methods for Taxonomies.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TaxonomyUtil {

	/**
	 * Determine whether a taxonomy is valid for the objectType.
	 * 
	 * @param taxonomy The taxonomy.
	 * @param objectType The object type to which the taxonomy might be
	 *            applicable.
	 * @return true If the taxonomy is applicable to objectType.
	 */
	public static boolean isTaxonomyApplicableForObjectType(ClassificationScheme taxonomy, Concept objectType)
	throws JAXRException {
		// Loop through all the associations of the taxonomy
		boolean isAssociatedToAnyObjectType = false;

		// The flag records whether any "is applicable for" association exists at all. A failed
		// match only means false once at least one such restriction has been seen.
		for (SyneNiaAssociation association : (Collection<SyneNiaAssociation>) taxonomy.getAssociations()) {
			// If this is the "is applicable for" type of relationship.
			if ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87".equals(association.getAssociationType().getKey().getId())) {
				isAssociatedToAnyObjectType = true;

				// Check the object type.
				if (association.getTargetObjectKey().equals(objectType.getKey())) {
					return true;
				}

				/*
				 * For a virtual type, the taxonomy is also applicable if it
				 * is assigned to the virtual type's base type.
				 */
				SyneNiaQueryManager cqm = (SyneNiaQueryManager)taxonomy.getLifeCycleManager().getRegistryService().getBusinessQueryManager();
				// This lookup is repeated for each matching association. A null description means
				// only a direct key match can succeed.
				SyneNiaTypeDescription typeDesc = cqm.getTypeDescription(objectType.getValue());

				if (typeDesc != null && typeDesc.isVirtualType()) {
					SyneNiaVirtualTypeDescription vtTypeDesc = (SyneNiaVirtualTypeDescription) typeDesc;
					// For a virtual type, an association that targets its base type also counts as
					// a match.
					Concept baseType = vtTypeDesc.getBaseType().getConcept();

					if (association.getTargetObjectKey().equals(baseType.getKey())) {
						return true;
					}
				}
			}
		}

		// This covers a taxonomy with no associations, or none of the "is applicable for" type. It
		// gives the same answer as isTaxonomyApplicableForAllObjectTypes.
		if (!isAssociatedToAnyObjectType)
			return true;	// No restrictions... so it's valid for any object type!

		return false;
	}


	/**
	 * Determine whether a taxonomy is valid for any object type.
	 * 
	 * @return true If none of the taxonomy's associations are of the "is applicable for" type.
	 */
	public static boolean isTaxonomyApplicableForAllObjectTypes(ClassificationScheme taxonomy)
	throws JAXRException {
		// The first "is applicable for" association decides the result. An empty association
		// collection yields true.
		for (SyneNiaAssociation association : (Collection<SyneNiaAssociation>)taxonomy.getAssociations()) {
			if ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87".equals(association.getAssociationType().getKey().getId())) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Determine if a taxonomy can be 'Browsed'.
	 * @param taxonomy
	 * @return boolean
	 * @throws JAXRException
	 */
	public static boolean canBrowseTaxonomy(ClassificationScheme taxonomy) throws JAXRException {
		// A null taxonomy is treated as not browsable rather than raising an exception.
		if (taxonomy==null) {
			return false;
		}
		boolean canEditBrowseTaxonomy = true;
		
		// Exclude the reserved taxonomies.
		String taxId = taxonomy.getKey().getId();

		// Evaluation short-circuits, so the classification check runs only when no reserved key
		// matched. It casts, so the taxonomy must be a SyneNiaRegistryObject.
		if ("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350".equals(taxId) ||
			"uddi:9de0173b-5117-11de-8cf9-da0192ff3739".equals(taxId) ||
			"uddi:synenia.com:soalink:targetdeploymentstatus".equals(taxId) ||	// Run-time Deployment Status
			"uddi:synenia.com:management:metrics:reference".equals(taxId) ||
			((SyneNiaRegistryObject)taxonomy).isClassifiedWith("uddi:62410da4-ef68-11dc-a886-d365d156c97a")) {
			
			canEditBrowseTaxonomy = false;
		}
		return canEditBrowseTaxonomy;
	}
	
	/**
	 * Get all the taxonomies that are browsable.
	 * @param syneNiaLifeCycleManager
	 * @param syneNiaQueryManager
	 * @return {@link Collection}
	 */
	public static Collection getBrowsableTaxonomies(SyneNiaLifeCycleManager syneNiaLifeCycleManager,
													SyneNiaQueryManager syneNiaQueryManager) {
		Collection taxonomyCollection = null;
		try {
			final String  BROWSABLE = "uddi:ff2bfeb3-8fa2-11dd-8f14-e240af90e20d";
			Concept showByClassification = (Concept) syneNiaQueryManager.getRegistryObject(BROWSABLE);
			Classification browseAbleClf = syneNiaLifeCycleManager.createClassification(showByClassification);
			// The "%" name pattern matches every scheme name, so the browsable classification
			// alone narrows the result.
			BulkResponse taxonomyObject = syneNiaQueryManager.findClassificationSchemes(null, RegistryUtil.getAsCollection("%"),
					RegistryUtil.getAsCollection(browseAbleClf), null);
			taxonomyCollection = taxonomyObject.getCollection();
		} catch (JAXRException e) {
			// Wrapping the JAXRException keeps it off this method's signature. Callers receive an
			// unchecked exception instead.
			throw new RuntimeException(e);
		}
		return taxonomyCollection;
	}
}
