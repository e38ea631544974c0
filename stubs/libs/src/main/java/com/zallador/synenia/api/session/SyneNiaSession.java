/* Stand-in for the registry server's client API (com.zallador.synenia.api.session): a session on a JAXR connection. */
package com.zallador.synenia.api.session;

import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.csom.SyneNiaObjectManager;
import com.zallador.synenia.api.csom.type.SyneNiaObjectTypeManager;
import com.zallador.synenia.api.exporter.SyneNiaExporter;
import com.zallador.synenia.api.runtime.DeploymentManager;

import javax.xml.registry.Connection;

/**
 * A session of the SyneNia client API. It works on the JAXR connection it was opened on and hands
 * out the managers. Closing the session does not close the connection, which belongs to the
 * caller; it only makes the session unusable.
 */
public class SyneNiaSession {

	private final Connection connection;
	private boolean closed;
	private SyneNiaObjectManager objectManager;
	private SyneNiaObjectTypeManager objectTypeManager;

	public SyneNiaSession(Connection connection) {
		this.connection = connection;
	}

	/** The JAXR connection the session works on. */
	public Connection getConnection() throws CLLException {
		checkOpen();
		return connection;
	}

	public synchronized SyneNiaObjectManager getSyneNiaObjectManager() throws CLLException {
		checkOpen();
		if (objectManager == null) {
			objectManager = new SyneNiaObjectManager(this);
		}
		return objectManager;
	}

	public synchronized SyneNiaObjectTypeManager getSyneNiaObjectTypeManager() throws CLLException {
		checkOpen();
		if (objectTypeManager == null) {
			objectTypeManager = new SyneNiaObjectTypeManager(this);
		}
		return objectTypeManager;
	}

	public DeploymentManager getDeploymentManager() throws CLLException {
		checkOpen();
		return new DeploymentManager();
	}

	/** Exporter that writes Swagger 2.0 documents. */
	public SyneNiaExporter getSyneNiaSwaggerExporter() throws CLLException {
		checkOpen();
		return new SyneNiaExporter(SyneNiaExporter.Format.SWAGGER_2);
	}

	/** Exporter that writes OpenAPI 3 documents. */
	public SyneNiaExporter getSyneNiaOpenAPIExporter() throws CLLException {
		checkOpen();
		return new SyneNiaExporter(SyneNiaExporter.Format.OPENAPI_3);
	}

	/** Closing twice does nothing. */
	public synchronized void close() throws CLLException {
		closed = true;
		objectManager = null;
		objectTypeManager = null;
	}

	private void checkOpen() throws CLLException {
		if (closed) {
			throw new CLLException("Session is closed");
		}
	}
}
