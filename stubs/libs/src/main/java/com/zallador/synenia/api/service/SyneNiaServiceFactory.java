/* Stand-in for the registry server's client API (com.zallador.synenia.api.service): the factory of the client service. */
package com.zallador.synenia.api.service;

import com.zallador.synenia.api.common.exception.CLLException;

/**
 * Hands out {@link SyneNiaService} instances, which open sessions on JAXR connections.
 */
public class SyneNiaServiceFactory {

	private static final SyneNiaServiceFactory INSTANCE = new SyneNiaServiceFactory();

	private SyneNiaServiceFactory() {
	}

	public static SyneNiaServiceFactory getInstance() {
		return INSTANCE;
	}

	public SyneNiaService createService() throws CLLException {
		return new SyneNiaService();
	}
}
