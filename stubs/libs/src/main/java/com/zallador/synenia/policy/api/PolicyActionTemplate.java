/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): an action definition that policies use. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;

import javax.xml.registry.infomodel.Key;

/**
 * An action definition: a registry entry of type PolicyAction. Its parameter definitions are the
 * PolicyActionParameter objects it has associations to.
 */
public interface PolicyActionTemplate {

	Key getKey() throws PolicyException;
}
