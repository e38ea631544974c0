/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy.api): the outcome of a policy execution. */
package com.zallador.synenia.policy.api;

/**
 * Outcome of a policy execution: exactly one of the three is true.
 */
public interface IPolicyStatus {

	boolean isSuccess();

	boolean isFailure();

	/** The execution waits for something, e.g. an approval. */
	boolean isInProgress();
}
