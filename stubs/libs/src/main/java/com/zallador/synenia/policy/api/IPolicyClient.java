/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): runs policy actions on the registry. */
package com.zallador.synenia.policy.api;

import com.zallador.synenia.policy.PolicyException;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * Client of the policy engine.
 */
public interface IPolicyClient {

	/**
	 * Carries out a consumer registration request: registers the users, groups and consumer
	 * applications as consumers of the asset.
	 *
	 * @param asset the asset to consume
	 * @param requestId key of the registration request
	 * @param userAndGroupIds keys of the users and groups, each followed by ';' (null or empty for none)
	 * @param consumerApplicationIds keys of the consumer applications, each followed by ';' (null or empty for none)
	 */
	IPolicyStatus executeConsumerRegistration(RegistryObject asset, String requestId, String userAndGroupIds,
			String consumerApplicationIds) throws PolicyException;
}
