/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): a parameter definition of an action. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;

/**
 * A parameter definition of an action: a registry entry of type PolicyActionParameter. Its type
 * (e.g. "String", "File") is the value of its slot "type".
 */
public interface PolicyActionParameter {

	String getType() throws PolicyException;
}
