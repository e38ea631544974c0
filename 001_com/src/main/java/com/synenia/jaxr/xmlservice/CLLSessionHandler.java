/*
 * Keeps one SyneNia session per connection: getSession opens it lazily on first use and
 * closeSession discards it, so subclasses can open a session for one query and close it right
 * after. A static helper maps a JAXR registry object to the SyneNia object stored under the same
 * key id.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.csom.SyneNiaObjectManager;
import com.zallador.synenia.api.csom.SyneNiaRegistryObject;
import com.zallador.synenia.api.session.SyneNiaSession;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class CLLSessionHandler {

	private SyneNiaSession session;
	private SyneNiaConnection connection;
	
	public CLLSessionHandler(SyneNiaConnection connection) {
		this.connection = connection;
		this.session = null;
	}
	
	public SyneNiaSession getSession() {
		// The session is opened only once here; later calls reuse it until closeSession sets the
		// field back to null.
		if (session == null) {
			session = XMLServiceUtil.getSyneNiaSession(connection);
		}
		return session;
	}
	
	public void closeSession() {
		if (session != null) {
			try {
				session.close();
			} catch (com.zallador.synenia.api.common.exception.CLLException e) {
			} finally {
				// A CLLException from close is ignored, and the finally clears the field in every
				// case, so the next getSession always opens a fresh session.
				session = null;
			}
		}
	}

	public SyneNiaConnection getConnection() {
		return connection;
	}
	
	/**
	 * Looks up the SyneNia object that has the same key id as the JAXR object. A CLLException
	 * is rethrown wrapped as a JAXRException.
	 */
	public static SyneNiaRegistryObject convertToCLLObject(SyneNiaSession session, RegistryObject regObj) throws JAXRException {
		try {
			// convert to SyneNia RegistryObject
			SyneNiaObjectManager objectManager = session.getSyneNiaObjectManager();
			return (SyneNiaRegistryObject) objectManager.getObject(regObj.getKey().getId());
		} catch (CLLException clle) {
			throw new JAXRException(clle);
		}
	}
}
