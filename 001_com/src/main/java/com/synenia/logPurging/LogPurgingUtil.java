/*
 * Reads log unit configuration from the registry through a query manager passed to the
 * constructor. Three static maps, filled once when the class loads and shared by all instances,
 * translate unit names to type keys, type keys to taxonomy model concepts, and event setting keys
 * to event type keys. getCurrentLogSettings returns a unit's classifications that fall inside its
 * taxonomy, and getBlockedEventTypes returns the event types whose setting is absent from the
 * event log unit.
 */
package com.synenia.logPurging;

import com.synenia.jaxr.SyneNiaQueryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class LogPurgingUtil {

	/**
	 * Every registry lookup goes through this field, so it must not be null before either query
	 * method runs.
	 */
	private SyneNiaQueryManager cqm = null;

	private static Map<String, String> logUnitMap = new HashMap<String, String>();

	/**
	 * Its key set is the complete list of event settings that getBlockedEventTypes checks.
	 */
	private static HashMap<String, String> eventTypeKeyMap = new HashMap<String, String>();

	private static final HashMap<String, String> logUnitTypeTaxonomyMap = new HashMap<String, String>();



	static {

		logUnitMap.put(LogPurgingConstants.NAME_POLICY_LOG_UNIT,
				LogPurgingConstants.KEY_TYPE_POLICY_LOG_UNIT);
		logUnitMap.put(LogPurgingConstants.NAME_APPROVAL_LOG_UNIT,
				LogPurgingConstants.KEY_TYPE_APPROVAL_LOG_UNIT);
		logUnitMap.put(LogPurgingConstants.NAME_AUDIT_LOG_UNIT,
				LogPurgingConstants.KEY_TYPE_AUDIT_LOG_UNIT);
		logUnitMap.put(LogPurgingConstants.NAME_PERFORMANCE_LOG_UNIT,
				LogPurgingConstants.KEY_TYPE_PERFORMANCE_LOG_UNIT);
		logUnitMap.put(LogPurgingConstants.NAME_EVENT_LOG_UNIT,
				LogPurgingConstants.KEY_TYPE_EVENT_LOG_UNIT);

		eventTypeKeyMap.put(
				LogPurgingConstants.KEY_RUNTIME_POLICY_VIOLATION_EVENT,
				"uddi:5a7db17b-a108-11dd-9c38-92b510177673");
		eventTypeKeyMap.put(
				LogPurgingConstants.KEY_RUNTIME_TRANSACTION_EVENT,
				"uddi:a71c8fbb-a108-11dd-9c38-8ed20a80cdfa");
		eventTypeKeyMap.put(
				LogPurgingConstants.KEY_RUNTIME_MONITORING_EVENT,
				"uddi:265619ab-a108-11dd-9c38-8e87359cb35c");
		eventTypeKeyMap.put(
				LogPurgingConstants.KEY_RUNTIME_LIFECYCLE_EVENT,
				"uddi:e478d54b-a107-11dd-9c38-d5e2ac7a3376");

		logUnitTypeTaxonomyMap
				.put(
						LogPurgingConstants.KEY_TYPE_APPROVAL_LOG_UNIT,
						LogPurgingConstants.KEY_TAXONOMYMODEL_APPROVAL_LOG_UNIT);
		logUnitTypeTaxonomyMap
				.put(LogPurgingConstants.KEY_TYPE_AUDIT_LOG_UNIT,
						LogPurgingConstants.KEY_TAXONOMYMODEL_AUDIT_LOG_UNIT);
		logUnitTypeTaxonomyMap
				.put(LogPurgingConstants.KEY_TYPE_POLICY_LOG_UNIT,
						LogPurgingConstants.KEY_TAXONOMYMODEL_POLICY_LOG_UNIT);
		logUnitTypeTaxonomyMap
				.put(LogPurgingConstants.KEY_TYPE_EVENT_LOG_UNIT,
						LogPurgingConstants.KEY_TAXONOMYMODEL_EVENT_LOG_UNIT);
		logUnitTypeTaxonomyMap
				.put(
						LogPurgingConstants.KEY_TYPE_PERFORMANCE_LOG_UNIT,
						LogPurgingConstants.KEY_TAXONOMYMODEL_PERFORMANCE_LOG_UNIT);
	}

	/**
	 * The body only stores the manager and does no registry work.
	 */
	public LogPurgingUtil(SyneNiaQueryManager cqm) throws JAXRException {
		super();
		this.cqm = cqm;
	}

	/**
	 * Returns null for an unknown name. For example, "Audit Log" gives KEY_TYPE_AUDIT_LOG_UNIT.
	 * The map is static and is read here through this.
	 */
	public String getLogUnitId(String logUnitName) {
		return this.logUnitMap.get(logUnitName);
	}

	/**
	 * The id should be one of the five type keys so that the taxonomy map finds a model concept.
	 * The method returns an empty list when the id is null, the unit is not found or it has no
	 * classifications.
	 */
	public Collection<String> getCurrentLogSettings(String logUnitId)
			throws JAXRException {

		if (logUnitId != null) {
			RegistryObject logUnitObject = this.cqm.getRegistryObject(
					logUnitId,
					"{http://namespaces.SyneNia.com/Schema}LogUnit");

			if (logUnitObject != null) {
				String logUnitConceptIdFromTaxonomyModel = logUnitTypeTaxonomyMap
						.get(logUnitId);
				Concept logUnitConceptFromTaxonomyModel = (Concept) this.cqm
						.getRegistryObject(logUnitConceptIdFromTaxonomyModel,
								"Concept");

				Collection<Concept> childrenConcepts = logUnitConceptFromTaxonomyModel
						.getChildrenConcepts();

				Collection<Classification> classifications = logUnitObject
						.getClassifications();
				if (classifications != null) {

					Collection<String> currentSettings = new ArrayList<String>();
					for (Classification classification : classifications) {
						Concept concept = classification.getConcept();

						// Only settings from this unit's own taxonomy are kept, so classifications
						// from other schemes are skipped.
						if (childrenConcepts.contains(concept)) {
							currentSettings.add(concept.getKey().getId());
						}
					}
					return currentSettings;
				}
			}
		}

		return new ArrayList<String>();
	}

	/**
	 * If the event log unit carries only the transaction and monitoring settings, the result holds
	 * the event type keys mapped from the policy violation and lifecycle settings. If the unit is
	 * missing or unclassified, all four are returned. The order follows HashMap iteration, which
	 * is unspecified.
	 */
	public Collection<String> getBlockedEventTypes() throws JAXRException {
		Collection<String> possibleValues = eventTypeKeyMap.keySet();
		Collection<String> currentValues = new ArrayList<String>();
		Collection<String> blockedEventTypeKeys = new ArrayList<String>();

		RegistryObject eventLogUnit = cqm.getRegistryObject(
				LogPurgingConstants.KEY_TYPE_EVENT_LOG_UNIT,
				"{http://namespaces.SyneNia.com/Schema}LogUnit");
		if (eventLogUnit != null) {
			Collection<Classification> classifications = eventLogUnit.getClassifications();
			if (classifications != null) {

				for (Classification classification : classifications) {
					String conceptId = classification.getConcept().getKey().getId();

					if (possibleValues.contains(conceptId)) {
						currentValues.add(conceptId);
					}
				}
			}
		}

		// The result is built from the set difference of possible and current settings, translated
		// through the map.
		for (String possibleValue : possibleValues) {
			if (!currentValues.contains(possibleValue)) {
				blockedEventTypeKeys.add(eventTypeKeyMap.get(possibleValue));
			}
		}

		return blockedEventTypeKeys;
	}
}
