/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy): reads the policies kept as registry objects
 * (layout described in api/PolicyQueryManager), through the standard JAXR interfaces; the type search of the SyneNia query
 * manager is called by reflection. */
package com.zallador.synenia.policy;

import com.zallador.synenia.policy.api.Policy;
import com.zallador.synenia.policy.api.PolicyActionInstance;
import com.zallador.synenia.policy.api.PolicyActionParameter;
import com.zallador.synenia.policy.api.PolicyActionTemplate;
import com.zallador.synenia.policy.api.PolicyParameter;
import com.zallador.synenia.policy.api.PolicyQueryManager;
import com.zallador.synenia.policy.model.PolicyType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.FindQualifier;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
 * The policy query manager of a JAXR connection.
 */
class RegistryPolicyQueryManager implements PolicyQueryManager {

	private static final Logger logger = Logger.getLogger(RegistryPolicyQueryManager.class);

	static final String TYPE_NAME_POLICY = "{http://namespaces.SyneNia.com/Schema}Policy";
	static final String TYPE_KEY_POLICY = "uddi:50573c17-6f6f-11dd-9440-82f677867411";
	static final String TYPE_KEY_ACTION = "uddi:a60e5be7-6f6d-11dd-9440-d18be582f12b";
	static final String TYPE_KEY_ACTION_PARAMETER = "uddi:b7651117-6f7a-11dd-9440-a9cc23022ac5";
	static final String TYPE_KEY_PARAMETER = "uddi:2a75b387-6f7b-11dd-9440-b42f99d4f7fb";
	static final String SLOT_POLICY_TYPE = "policyType";
	static final String SLOT_PARAMETER_TYPE = "type";
	/** Schemes whose concepts name object types and virtual types: they give a policy's scope. */
	private static final String SCHEME_NAME_OBJECT_TYPE = "ObjectType";
	private static final String SCHEME_KEY_VIRTUAL_TYPES = "uddi:9de0173b-5117-11de-8cf9-da0192ff3739";

	private final Connection connection;

	RegistryPolicyQueryManager(Connection connection) {
		this.connection = connection;
	}

	public Policy getPolicy(RegistryEntry policyEntry) throws PolicyException {
		try {
			if (policyEntry == null || !hasType(policyEntry, TYPE_KEY_POLICY)) {
				throw new PolicyException("Not a policy: " + policyEntry);
			}
			return new RegistryPolicy(policyEntry);
		} catch (JAXRException e) {
			throw new PolicyException(e);
		}
	}

	public Collection<Policy> findPolicies(RegistryObject asset, Concept eventType) throws PolicyException {
		try {
			Collection<Policy> result = new ArrayList<Policy>();
			for (RegistryEntry entry : allPolicies(asset)) {
				if (eventType != null && !isClassifiedWith(entry, id(eventType))) {
					continue;
				}
				if (asset == null || inScope(entry, asset)) {
					result.add(new RegistryPolicy(entry));
				}
			}
			return result;
		} catch (JAXRException e) {
			throw new PolicyException(e);
		}
	}

	public Collection<Policy> getOrganizationSpecificPolicies(PolicyType type, Organization organization)
			throws PolicyException {
		try {
			Collection<Policy> result = new ArrayList<Policy>();
			String orgId = id(organization);
			for (RegistryEntry entry : allPolicies(null)) {
				RegistryPolicy policy = new RegistryPolicy(entry);
				if (type != null && policy.getPolicyType() != type) {
					continue;
				}
				Organization submitter = entry.getSubmittingOrganization();
				if (orgId == null || (submitter != null && orgId.equals(id(submitter)))) {
					result.add(policy);
				}
			}
			return result;
		} catch (JAXRException e) {
			throw new PolicyException(e);
		}
	}

	// ---- finding policies ----

	/**
	 * All policy entries of the registry (by the SyneNia type search, for the policy type and for
	 * registry entries classified with it), plus those with an association to the asset if one is
	 * given.
	 */
	private Collection<RegistryEntry> allPolicies(RegistryObject asset) throws JAXRException {
		Map<String, RegistryEntry> policies = new LinkedHashMap<String, RegistryEntry>();
		BusinessQueryManager bqm = connection.getRegistryService().getBusinessQueryManager();
		Collection<?> found = findObjectsOfType(bqm, TYPE_NAME_POLICY);
		if (found == null) {
			// not a SyneNia provider: the standard query for the caller's own objects
			found = bqm.getRegistryObjects(TYPE_NAME_POLICY).getCollection();
		}
		for (Object o : found) {
			add(policies, o);
		}
		// entries that carry the policy type as a classification only
		Collection<?> entries = findObjectsOfType(bqm, "RegistryEntry");
		if (entries != null) {
			for (Object o : entries) {
				add(policies, o);
			}
		}
		String assetId = id(asset);
		if (assetId != null) {
			BulkResponse br = bqm.findAssociations(null, null, assetId, null);
			if (br != null && br.getCollection() != null) {
				for (Object o : br.getCollection()) {
					add(policies, ((Association) o).getSourceObject());
				}
			}
		}
		return policies.values();
	}

	private static void add(Map<String, RegistryEntry> policies, Object o) throws JAXRException {
		if (o instanceof RegistryEntry && hasType((RegistryObject) o, TYPE_KEY_POLICY)) {
			String id = id((RegistryObject) o);
			if (id != null && !policies.containsKey(id)) {
				policies.put(id, (RegistryEntry) o);
			}
		}
	}

	/** The SyneNia query manager's findObjects(qualifiers, objectType, null, null), or null without one. */
	private static Collection<?> findObjectsOfType(BusinessQueryManager bqm, String typeName) throws JAXRException {
		for (Method m : bqm.getClass().getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			if (m.getName().equals("findObjects") && p.length == 4 && p[0] == Collection.class && p[1] == String.class
					&& p[2] == String.class && p[3] == String.class) {
				try {
					m.setAccessible(true);
					BulkResponse br = (BulkResponse) m.invoke(bqm,
							Arrays.asList(FindQualifier.SORT_BY_NAME_ASC), typeName, null, null);
					return br == null || br.getCollection() == null ? new ArrayList<Object>() : br.getCollection();
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof JAXRException) {
						throw (JAXRException) e.getCause();
					}
					throw new JAXRException(e.getCause());
				} catch (Exception e) {
					throw new JAXRException(e);
				}
			}
		}
		return null;
	}

	/**
	 * True if the policy has no scope, an association to the asset, or a scope classification
	 * that is the asset's object type or one of its classifications.
	 */
	private static boolean inScope(RegistryEntry policy, RegistryObject asset) throws JAXRException {
		boolean scoped = false;
		String assetId = id(asset);
		for (Object o : policy.getAssociations()) {
			RegistryObject target = ((Association) o).getTargetObject();
			if (target == null || isPolicyModelObject(target)) {
				continue;
			}
			scoped = true;
			if (assetId != null && assetId.equals(id(target))) {
				return true;
			}
		}
		for (Object o : policy.getClassifications()) {
			Concept concept = ((Classification) o).getConcept();
			if (concept == null || !isTypeConcept(concept)) {
				continue;
			}
			scoped = true;
			if (hasType(asset, id(concept))) {
				return true;
			}
		}
		return !scoped;
	}

	private static boolean isPolicyModelObject(RegistryObject ro) throws JAXRException {
		return hasType(ro, TYPE_KEY_ACTION) || hasType(ro, TYPE_KEY_PARAMETER) || hasType(ro, TYPE_KEY_ACTION_PARAMETER);
	}

	private static boolean isTypeConcept(Concept concept) throws JAXRException {
		ClassificationScheme scheme = concept.getClassificationScheme();
		if (scheme == null) {
			return false;
		}
		String name = scheme.getName() == null ? null : scheme.getName().getValue();
		return SCHEME_NAME_OBJECT_TYPE.equals(name) || SCHEME_KEY_VIRTUAL_TYPES.equals(id(scheme));
	}

	// ---- registry helpers ----

	static String id(RegistryObject ro) throws JAXRException {
		return (ro == null || ro.getKey() == null) ? null : ro.getKey().getId();
	}

	static boolean hasType(RegistryObject ro, String typeKey) throws JAXRException {
		if (ro == null) {
			return false;
		}
		Concept type = ro.getObjectType();
		return (type != null && typeKey.equals(id(type))) || isClassifiedWith(ro, typeKey);
	}

	static boolean isClassifiedWith(RegistryObject ro, String conceptKey) throws JAXRException {
		Collection<?> classifications = ro.getClassifications();
		if (classifications != null) {
			for (Object o : classifications) {
				Concept c = ((Classification) o).getConcept();
				if (c != null && conceptKey.equals(id(c))) {
					return true;
				}
			}
		}
		return false;
	}

	static String name(RegistryObject ro) throws JAXRException {
		return ro.getName() == null ? null : ro.getName().getValue();
	}

	static String slotValue(RegistryObject ro, String name) throws JAXRException {
		Slot slot = ro.getSlot(name);
		if (slot == null || slot.getValues() == null || slot.getValues().isEmpty()) {
			return null;
		}
		return String.valueOf(slot.getValues().iterator().next());
	}

	/** Targets of the object's associations whose target has the type. */
	static List<RegistryObject> targetsOfType(RegistryObject ro, String typeKey) throws JAXRException {
		List<RegistryObject> result = new ArrayList<RegistryObject>();
		Collection<?> associations = ro.getAssociations();
		if (associations != null) {
			for (Object o : associations) {
				RegistryObject target = ((Association) o).getTargetObject();
				if (target != null && hasType(target, typeKey) && !result.contains(target)) {
					result.add(target);
				}
			}
		}
		return result;
	}

	// ---- the policy model ----

	static final class RegistryPolicy implements Policy {

		private final RegistryEntry entry;

		RegistryPolicy(RegistryEntry entry) {
			this.entry = entry;
		}

		public PolicyType getPolicyType() throws PolicyException {
			try {
				String value = slotValue(entry, SLOT_POLICY_TYPE);
				if (value == null || value.trim().isEmpty()) {
					return PolicyType.DESIGN_TIME;
				}
				return PolicyType.valueOf(value.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				throw new PolicyException("Invalid policy type of " + entry, e);
			} catch (JAXRException e) {
				throw new PolicyException(e);
			}
		}

		public List<PolicyActionInstance> getActionInstances() throws PolicyException {
			try {
				List<PolicyActionInstance> result = new ArrayList<PolicyActionInstance>();
				List<RegistryObject> parameters = targetsOfType(entry, TYPE_KEY_PARAMETER);
				for (RegistryObject action : targetsOfType(entry, TYPE_KEY_ACTION)) {
					result.add(new ActionInstance(new ActionTemplate(action), parameters));
				}
				return result;
			} catch (JAXRException e) {
				throw new PolicyException(e);
			}
		}

		@SuppressWarnings("unchecked")
		public <T extends RegistryObject> Collection<T> getAllJAXRObjects() throws PolicyException {
			try {
				Collection<T> result = new ArrayList<T>();
				result.add((T) entry);
				for (RegistryObject p : targetsOfType(entry, TYPE_KEY_PARAMETER)) {
					result.add((T) p);
				}
				return result;
			} catch (JAXRException e) {
				throw new PolicyException(e);
			}
		}

		@Override
		public String toString() {
			return "Policy[" + entry + "]";
		}
	}

	static final class ActionTemplate implements PolicyActionTemplate {

		private final RegistryObject ro;

		ActionTemplate(RegistryObject ro) {
			this.ro = ro;
		}

		public Key getKey() throws PolicyException {
			try {
				return ro.getKey();
			} catch (JAXRException e) {
				throw new PolicyException(e);
			}
		}

		public RegistryObject getRegistryObject() {
			return ro;
		}
	}

	static final class ActionParameter implements PolicyActionParameter {

		private final RegistryObject ro;

		ActionParameter(RegistryObject ro) {
			this.ro = ro;
		}

		public String getType() throws PolicyException {
			try {
				return slotValue(ro, SLOT_PARAMETER_TYPE);
			} catch (JAXRException e) {
				throw new PolicyException(e);
			}
		}
	}

	static final class Parameter implements PolicyParameter {

		private final ActionParameter definition;

		Parameter(ActionParameter definition) {
			this.definition = definition;
		}

		public PolicyActionParameter getActionParameter() {
			return definition;
		}
	}

	static final class ActionInstance implements PolicyActionInstance {

		private final ActionTemplate template;
		private final List<RegistryObject> policyParameters;

		ActionInstance(ActionTemplate template, List<RegistryObject> policyParameters) {
			this.template = template;
			this.policyParameters = policyParameters;
		}

		public PolicyActionTemplate getActionTemplate() {
			return template;
		}

		/** The policy's parameter values whose definitions belong to this action. */
		public List<PolicyParameter> getParameters() throws PolicyException {
			try {
				List<PolicyParameter> result = new ArrayList<PolicyParameter>();
				List<String> definitionIds = new ArrayList<String>();
				for (RegistryObject definition : targetsOfType(template.getRegistryObject(), TYPE_KEY_ACTION_PARAMETER)) {
					definitionIds.add(id(definition));
				}
				for (RegistryObject value : policyParameters) {
					for (RegistryObject definition : targetsOfType(value, TYPE_KEY_ACTION_PARAMETER)) {
						if (definitionIds.contains(id(definition))) {
							result.add(new Parameter(new ActionParameter(definition)));
							break;
						}
					}
				}
				return result;
			} catch (JAXRException e) {
				logger.debug("reading parameters failed", e);
				throw new PolicyException(e);
			}
		}
	}
}
