/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): an action as used in a policy. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;

import java.util.List;

/**
 * An action of a policy: the action definition with the policy's values for its parameters.
 */
public interface PolicyActionInstance {

	PolicyActionTemplate getActionTemplate() throws PolicyException;

	List<PolicyParameter> getParameters() throws PolicyException;
}
