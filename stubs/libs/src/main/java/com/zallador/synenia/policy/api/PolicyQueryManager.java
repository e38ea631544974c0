/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): finds the policies kept as registry objects. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;
import com.zallador.synenia.policy.model.PolicyType;

import java.util.Collection;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Finds policies. A policy is kept in the registry as:
 * <ul>
 * <li>a registry entry of type Policy ({http://namespaces.SyneNia.com/Schema}Policy), owned by its
 * submitting organization;</li>
 * <li>its kind in the slot "policyType" (DESIGN_TIME or RUN_TIME; design time if absent);</li>
 * <li>the events it reacts to as classifications with the event type concepts;</li>
 * <li>its scope as associations to the assets it applies to and classifications with object
 * type or virtual type concepts; a policy without either applies to every asset;</li>
 * <li>its actions as associations to action definitions (entries of type PolicyAction), in order;
 * each definition has associations to its parameter definitions (type PolicyActionParameter);</li>
 * <li>its parameter values as associations to entries of type PolicyParameter, each with an
 * association to its parameter definition.</li>
 * </ul>
 */
public interface PolicyQueryManager {

	/** The policy kept in the entry; fails if the entry is not a policy. */
	Policy getPolicy(RegistryEntry policyEntry) throws PolicyException;

	/** The policies whose scope contains the asset and that react to the event type (any event if null). */
	Collection<Policy> findPolicies(RegistryObject asset, Concept eventType) throws PolicyException;

	/** The policies of the kind that the organization submitted. */
	Collection<Policy> getOrganizationSpecificPolicies(PolicyType type, Organization organization) throws PolicyException;
}
