package com.synenia.jaxr;

import java.util.Properties;

import javax.xml.registry.ConnectionFactory;

/**
 * Subclasses must supply both the SXS context and the SSL properties. The context is typed Object,
 * so callers cast it to the type they expect.
 */
public abstract class SyneNiaConnectionFactory extends ConnectionFactory {

	/**
	 * Inject the context for the Communication with the SXS server from SyneNia UI
	 * @param context Used to create SXS2 Session with SXS Server from the UI
	 */
	public abstract void setSXSContext(Object context);

	/**
	 * Get the context to establish the connection to SyneNia via a secure SSL socket layer.
	 * @return SXSContext Communication context for connection to the SXS Server and SXS Session
	 */
	public abstract Object getSXSContext();

	/**
	 * Inject a Properties object that contains the parameters to establish the connection to SyneNia via a secure
	 * SSL socket layer.
	 * @param sslProperties Properties containing the Paths to the two Key-/Truststores used for the 2-way SSL Handshake
	 */
	public abstract void setSSLProperties(Properties sslProperties);

	/**
	 * Get the Properties which are necessary for the creation of the SSL secured connection to SyneNia.
	 * @return Properties object which contain the paths to the 2 key-/truststore.
	 */
	public abstract Properties getSSLProperties();
}
