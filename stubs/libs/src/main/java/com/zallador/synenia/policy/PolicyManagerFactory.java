/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy): hands out policy query managers. */
package com.zallador.synenia.policy;

import com.zallador.synenia.policy.api.PolicyQueryManager;

import javax.xml.registry.Connection;

/**
 * Hands out the policy query manager of a JAXR connection.
 */
public final class PolicyManagerFactory {

	private PolicyManagerFactory() {
	}

	public static PolicyQueryManager getPolicyQueryManager(Connection connection) throws PolicyException {
		if (connection == null) {
			throw new PolicyException("No JAXR connection given");
		}
		return new RegistryPolicyQueryManager(connection);
	}
}
