/* Stand-in for the registry server's client API (com.zallador.synenia.api.configurator): the stack that runs REST services. */
package com.zallador.synenia.api.configurator;

/**
 * The web-service stack that REST services are deployed on.
 */
public enum RestServiceStack {
	WSSTACK,
	AXISFREE
}
