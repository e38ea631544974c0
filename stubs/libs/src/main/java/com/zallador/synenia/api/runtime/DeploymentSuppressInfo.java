/* Stand-in for the registry server's client API (com.zallador.synenia.api.runtime): whether deployment permissions are suppressed. */
package com.zallador.synenia.api.runtime;

/**
 * NO: deployment needs the deployment permission; YES: it does not; RELATED: only for objects
 * related to the deployed service.
 */
public enum DeploymentSuppressInfo {
	NO,
	YES,
	RELATED
}
