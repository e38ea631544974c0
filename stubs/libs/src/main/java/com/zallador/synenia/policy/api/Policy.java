/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): a policy kept as registry objects. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;

import java.util.Collection;
import java.util.List;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * A policy; see {@link PolicyQueryManager} for how it is kept in the registry.
 */
public interface Policy {

	List<PolicyActionInstance> getActionInstances() throws PolicyException;

	/**
	 * The registry objects the policy consists of: the policy entry and its parameter values. The
	 * element type is the provider's registry object type (e.g. SyneNiaRegistryObject).
	 */
	<T extends RegistryObject> Collection<T> getAllJAXRObjects() throws PolicyException;
}
