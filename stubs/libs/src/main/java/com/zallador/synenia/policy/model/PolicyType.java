/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.model): the kinds of policies. */
package com.zallador.synenia.policy.model;

/**
 * Design-time policies act on registry events; run-time policies are enforced by the gateways.
 */
public enum PolicyType {
	DESIGN_TIME,
	RUN_TIME
}
