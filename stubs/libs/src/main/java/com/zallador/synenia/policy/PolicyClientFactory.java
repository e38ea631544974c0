/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy): hands out policy engine clients. */
package com.zallador.synenia.policy;

import com.zallador.synenia.policy.api.IPolicyClient;

import javax.xml.registry.Connection;

/**
 * Hands out the policy engine client of a JAXR connection.
 */
public final class PolicyClientFactory {

	private PolicyClientFactory() {
	}

	public static IPolicyClient getPolicyClient(Connection connection) throws PolicyException {
		if (connection == null) {
			throw new PolicyException("No JAXR connection given");
		}
		return new RegistryPolicyClient(connection);
	}
}
