/* Stand-in for the registry server's client API (com.zallador.synenia.api.service): opens sessions on a JAXR connection. */
package com.zallador.synenia.api.service;

import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.session.SyneNiaSession;

import java.util.Collection;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

/**
 * Opens {@link SyneNiaSession}s. A session works on an already open JAXR connection, which is
 * passed among the session's connection objects.
 */
public class SyneNiaService {

	SyneNiaService() {
	}

	/**
	 * @param connectionObjects must contain an open javax.xml.registry.Connection; the first one is used
	 */
	public SyneNiaSession createSession(Collection<Object> connectionObjects) throws CLLException {
		if (connectionObjects != null) {
			for (Object o : connectionObjects) {
				if (o instanceof Connection) {
					Connection connection = (Connection) o;
					try {
						if (connection.isClosed()) {
							throw new CLLException("The JAXR connection is closed");
						}
					} catch (JAXRException e) {
						throw new CLLException(e);
					}
					return new SyneNiaSession(connection);
				}
			}
		}
		throw new CLLException("No JAXR connection given to create the session on");
	}
}
