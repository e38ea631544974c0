/* Stand-in for the registry server's client API (com.zallador.synenia.api.runtime): the deployment settings. */
package com.zallador.synenia.api.runtime;

/**
 * The deployment settings as read by {@link DeploymentManager#getDeploymentConfig()}.
 */
public class DeploymentConfig {

	private final boolean removeWssPolicies;
	private final boolean overwriteRuntimeConfiguration;

	DeploymentConfig(boolean removeWssPolicies, boolean overwriteRuntimeConfiguration) {
		this.removeWssPolicies = removeWssPolicies;
		this.overwriteRuntimeConfiguration = overwriteRuntimeConfiguration;
	}

	/** Whether WS-Security policies are removed from a service when it is deployed. */
	public boolean isRemoveWssPolicies() {
		return removeWssPolicies;
	}

	/** Whether deploying overwrites the runtime configuration already in the gateway. */
	public boolean isOverwriteRuntimeConfiguration() {
		return overwriteRuntimeConfiguration;
	}
}
