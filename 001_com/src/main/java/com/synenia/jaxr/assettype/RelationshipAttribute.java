/*
 * Holds an attribute whose values are registry associations, cached in relationShipAttribute. That
 * cache is filled in one of two ways: the association-based constructor sets it once
 * checkConsistency accepts the collection, or getRelatedObjectTypesInt rebuilds it from the
 * registry. The descriptor-based constructor keeps the descriptor and its key. getNativeAttribute
 * uses that key to load the attribute's own association, and getRelatedObjectTypesInt starts from
 * there. getAttributeValues then matches an asset's associations to the cached ids through an
 * attributeKey slot. The target-type methods change the descriptor directly.
 */
package com.synenia.jaxr.assettype;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * Attribute whose values are associations. Only the second constructor sets
 * syneNiaRelationShipAttribute and attributeKey, and most accessors below dereference that
 * object.
 */
public class RelationshipAttribute extends AssociationAttribute {

	/**
	 * Cached associations of this attribute; stays null until checkConsistency accepts the
	 * constructor's collection or getRelatedObjectTypesInt rebuilds it.
	 */
	Collection<Association> relationShipAttribute = null;
	private BusinessQueryManager m_bqm = null;

	private SyneNiaRelationShipAttribute syneNiaRelationShipAttribute = null;

	private String attributeKey = null;

	public RelationshipAttribute(Collection<Association> associations,
			Connection conn) throws JAXRException {
		super(associations, conn);
		// A rejected collection aborts construction with a JAXRException after the superclass has
		// already been initialised.
		if (!checkConsistency(associations)) {
			throw new JAXRException("Associations are not consistant");
		}
		m_bqm = conn.getRegistryService().getBusinessQueryManager();
	}

	public RelationshipAttribute(
			SyneNiaRelationShipAttribute syneNiaRelationShipAttribute,
			Connection conn) throws JAXRException {
		super(syneNiaRelationShipAttribute, conn);
		m_bqm = conn.getRegistryService().getBusinessQueryManager();
		this.syneNiaRelationShipAttribute = syneNiaRelationShipAttribute;
		// The key is copied once here; getNativeAttribute uses this copy, while getAttributeKey
		// asks the descriptor again each time.
		attributeKey = syneNiaRelationShipAttribute.getAttributeKey();
	}

	/**
	 * Takes the first element as the reference: every association must share its local name, its
	 * association-type id and the id of its classifying concept, the one whose parent has the
	 * fixed id below. The first mismatch returns false at once. A JAXRException is printed and the
	 * value reached so far is returned.
	 */
	private boolean checkConsistency(Collection<Association> associations) {
		boolean isConsistant = false;
		Map<String, Concept> relatedTypes = new HashMap<String, Concept>();

		try {
			Association asso = (Association) RegistryUtil
					.getFromCollection(associations);
			String attrName = ((SyneNiaInternationalString) asso.getName())
					.getLocalStringValue(null);
			String classifiedAssoTypeId = null;
			String assoTypeId = asso.getAssociationType().getKey().getId();
			Collection<Classification> classifications = asso
					.getClassifications();
			// The classifying concept is identified by its parent only, the
			// scheme is not checked
			for (Classification classification : classifications) {
				Concept associationType = classification.getConcept();
				if (associationType != null
						&& associationType.getParent().getKey().getId().equals(
								"uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87")) {
					classifiedAssoTypeId = associationType.getKey().getId();
					break;
				}
			}

			for (Association association : associations) {
				if (attrName.equals(((SyneNiaInternationalString) association
						.getName()).getLocalStringValue(null))
						&& assoTypeId.equals(association.getAssociationType()
								.getKey().getId())) {
					String associationClassifiedTypeId = getClassifiedAssociationTypeId(association);
					// A null id fails the test, so if the reference association has no matching
					// classification even the reference itself fails and the whole collection is
					// rejected.
					if (associationClassifiedTypeId != null
							&& associationClassifiedTypeId
									.equals(classifiedAssoTypeId)) {
						isConsistant = true;
						RegistryObject target = association.getTargetObject();
						if (target instanceof Concept) {
							relatedTypes.put(association.getKey().getId(),
									(Concept) association.getTargetObject());
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
			// Only an accepted collection is cached; otherwise getAssociations later rebuilds the
			// cache from the registry.
			if (isConsistant) {
				relationShipAttribute = associations;
			}
			return isConsistant;
		} catch (JAXRException e) {
			e.printStackTrace();
		}

		return isConsistant;
	}

	/**
	 * Applies the same parent test as checkConsistency and returns the first matching concept's
	 * id, or null when no classification matches.
	 */
	private String getClassifiedAssociationTypeId(Association association)
			throws JAXRException {
		String classifiedAssoType = null;
		Collection<Classification> classifications = association
				.getClassifications();
		// The classifying concept is identified by its parent only, the
		// scheme is not checked
		for (Classification classification : classifications) {
			Concept associationType = classification.getConcept();
			if (associationType != null
					&& associationType.getParent().getKey().getId().equals(
							"uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87")) {
				classifiedAssoType = associationType.getKey().getId();
				return classifiedAssoType;
			}
		}
		return null;
	}

	@Override
	public String getDataType() {
		return "Relationship";
	}

	public Collection<Association> getAssociations() {
		// Lazy fill: getRelatedObjectTypesInt sets the field as a side effect. On failure an empty
		// list replaces any partial result, so later calls do not query again.
		if (relationShipAttribute == null) {
			try {
				getRelatedObjectTypesInt();
			} catch (JAXRException e) {
				relationShipAttribute = new ArrayList<Association>();
			}
		}
		return relationShipAttribute;
	}

	@Override
	public Object getNativeAttribute() throws JAXRException {
		// Without a key, as after the association-based constructor, returns null instead of
		// querying the registry.
		if (attributeKey != null) {
			return (Association) m_bqm.getRegistryObject(attributeKey,
					"Association");
		}
		return null;
	}

	public Object getSyneNiaAttribute() {
		return syneNiaRelationShipAttribute;
	}

	public Concept getAssociationType() throws JAXRException {
		return syneNiaRelationShipAttribute.getAssociationType();
	}

	public void setAssociationType(Concept associationType) throws JAXRException {
		syneNiaRelationShipAttribute.setAssociationType(associationType);
	}

	/**
	 * Clears the cache, rebuilds it and returns a map from association id to target concept. If
	 * the native association targets the fixed concept id below, that association's own
	 * associations are taken, with their targets cast to Concept. Otherwise, for each descriptor
	 * target type, it queries associations of the fixed association type from the native
	 * association's source to that type. It keeps those whose local name equals the descriptor's
	 * name. With no native association or no target, both the map and the cache end up empty.
	 */
	private Map<String, Concept> getRelatedObjectTypesInt() throws JAXRException {
		relationShipAttribute = new ArrayList<Association>();
		Map<String, Concept> targetObjectTypeMap = new HashMap<String, Concept>();
		Association attributeAsso = (Association) getNativeAttribute();

		if (attributeAsso != null && attributeAsso.getTargetObject() != null) {
			if ("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350"
					.equals(attributeAsso.getTargetObject().getKey().getId())) {
				Collection<Association> associations = attributeAsso
						.getAssociations();
				for (Association association : associations) {
					targetObjectTypeMap.put(association.getKey().getId(),
							(Concept) association.getTargetObject());
					relationShipAttribute.add(association);
				}
			}
			else {
				Collection<Concept> targetTypes = syneNiaRelationShipAttribute
						.getTargetTypes();
				Concept assoType = (Concept) m_bqm.getRegistryObject(
						"uddi:081fbd1d-fcd2-11dc-94c6-8922dde1f463", "Concept");
				for (Concept concept : targetTypes) {
					// One registry query per target type, so the cost grows with the number of
					// target types.
					BulkResponse findAssociations = m_bqm.findAssociations(
							null, attributeAsso.getSourceObject().getKey()
									.getId(), concept.getKey().getId(), RegistryUtil.getAsCollection(assoType));
					Collection<Association> assos = findAssociations
							.getCollection();
					for (Association association : assos) {
						SyneNiaInternationalString assoIntrName = (SyneNiaInternationalString) association
								.getName();
						// only associations named like this attribute belong
						// to it
						if (syneNiaRelationShipAttribute.getName().equals(
								assoIntrName.getLocalStringValue(null))) {
							targetObjectTypeMap.put(association.getKey().getId(), concept);
							relationShipAttribute.add(association);
						}
					}
				}
			}
		}
		return targetObjectTypeMap;
	}

	/**
	 * Each call queries the registry again and replaces the association cache read by
	 * getAssociations.
	 */
	public Map<String, Concept> getRelatedObjectTypes() throws JAXRException {
		return getRelatedObjectTypesInt();
	}

	public Collection<Concept> getTargetTypes() throws JAXRException {
		return syneNiaRelationShipAttribute.getTargetTypes();
	}

	public String getAttributeKey() throws JAXRException {
		return syneNiaRelationShipAttribute.getAttributeKey();
	}

	public void addTargetType(Concept targetType) throws JAXRException {
		syneNiaRelationShipAttribute.addTargetType(targetType);
	}

	public void addTargetTypes(Collection<Concept> targetTypes)
			throws JAXRException {
		syneNiaRelationShipAttribute.addTargetTypes(targetTypes);
	}

	public void removeTargetType(Concept targetType) throws JAXRException {
		syneNiaRelationShipAttribute.removeTargetType(targetType);
	}

	/**
	 * associationId is ignored; the concept is only added to the descriptor's target types.
	 */
	public void setRelatedObjectType(String associationId, Concept objectType)
			throws JAXRException {
		syneNiaRelationShipAttribute.addTargetType(objectType);
	}

	public void addRelatedObjectType(Concept objectType) throws JAXRException {
		syneNiaRelationShipAttribute.addTargetType(objectType);
	}

	/**
	 * Brings the descriptor's target types in line with the map's values, comparing with contains.
	 * Example: existing {A, B} and map values {B, C} remove A and then add C. A new concept stored
	 * under two keys is passed to addTargetTypes twice.
	 */
	public void setRelatedObjectType(Map<String, Concept> relatedObjectTypeMap)
			throws JAXRException {

		Set<String> keySet = relatedObjectTypeMap.keySet();
		Collection<Concept> targetTypes = new ArrayList<Concept>();
		Collection<Concept> targetTypesToBeAdded = new ArrayList<Concept>();
		Collection<Concept> targetTypesToBeRemoved = new ArrayList<Concept>();
		Collection<Concept> existingAttTargetTypes = syneNiaRelationShipAttribute
				.getTargetTypes();

		for (String associationId : keySet) {
			Concept concept = relatedObjectTypeMap.get(associationId);
			targetTypes.add(concept);
		}

		for (Concept concept : targetTypes) {
			if (!existingAttTargetTypes.contains(concept)) {
				targetTypesToBeAdded.add(concept);
			}
		}

		for (Concept existingTargetType : existingAttTargetTypes) {
			if (!targetTypes.contains(existingTargetType)) {
				targetTypesToBeRemoved.add(existingTargetType);
			}
		}

		for (Concept concept : targetTypesToBeRemoved) {
			syneNiaRelationShipAttribute.removeTargetType(concept);
		}

		syneNiaRelationShipAttribute.addTargetTypes(targetTypesToBeAdded);
	}

	@Override
	public boolean isUsed() throws JAXRException {
		// False without a descriptor or without an attribute key; only a keyed descriptor is asked
		// for its own isUsed.
		if (syneNiaRelationShipAttribute != null) {
			return syneNiaRelationShipAttribute.getAttributeKey() == null ? false
					: syneNiaRelationShipAttribute.isUsed();
		}
		return false;
	}

	/**
	 * Returns the asset's associations whose attributeKey slot's first value equals the id of one
	 * of this attribute's associations; asset associations without that slot are skipped. Example:
	 * if getAssociations yields ids k1 and k2, an asset association whose slot's first value is k2
	 * is returned.
	 */
	public Collection<Association> getAttributeValues(RegistryObject asset)
			throws JAXRException {
		Collection<Association> result = new ArrayList<Association>();
		Collection<String> nativeAssociationIds = new ArrayList<String>();
		Collection<Association> nativeAssociations = getAssociations();
		if (nativeAssociations != null) {
			for (Association association : nativeAssociations) {
				nativeAssociationIds.add(association.getKey().getId());
			}
			for (Association assoc : (Collection<Association>) asset.getAssociations()) {
				Slot slot = assoc
						.getSlot("{http://namespaces.SyneNia.com/Schema}attributeKey");
				if (slot != null) {
					// Only the first value of the attributeKey slot is
					// checked.
					String attributeKey = (String) slot.getValues().iterator()
							.next();
					if (nativeAssociationIds.contains(attributeKey)) {
						result.add(assoc);
					}
				}

			}
		}
		return result;
	}

	@Override
	public boolean equals(Object other) {
		// Identity short-cut; every other case defers to the superclass, and hashCode defers too
		// so the two stay consistent.
		if (this == other) {
			return true;
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isSystemDefined() throws JAXRException {
		// Reports false whatever the descriptor says.
		return false;
		}

}
