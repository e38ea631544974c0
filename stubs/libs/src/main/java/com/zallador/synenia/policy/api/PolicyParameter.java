/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): a parameter value of an action in a policy. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;

/**
 * A parameter value of an action of a policy: a registry entry of type PolicyParameter with an
 * association to its parameter definition.
 */
public interface PolicyParameter {

	PolicyActionParameter getActionParameter() throws PolicyException;
}
