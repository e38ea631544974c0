/*
 * Stand-in for the registry server's library: the JAXR provider's connection factory that the
 * program loads by name (DynamicJarHandler.obtainClass("com.synenia.jaxr.ConnectionFactoryImplEx",
 * ...)). Its connections work on the stand-in's data folder for the query manager URL.
 */
package com.synenia.jaxr;

import java.util.Collection;
import java.util.Properties;

import javax.xml.registry.Connection;
import javax.xml.registry.FederatedConnection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.UnsupportedCapabilityException;

import com.synenia.stub.registry.StubConnection;

public class ConnectionFactoryImplEx extends SyneNiaConnectionFactory {

	private Properties properties = new Properties();
	private Properties sslProperties;
	private Object sxsContext;

	public void setProperties(Properties p) {
		properties = new Properties();
		if (p != null)
			for (String k : p.stringPropertyNames())
				properties.setProperty(k, p.getProperty(k));
	}

	public Properties getProperties() {
		return properties;
	}

	public Connection createConnection() throws JAXRException {
		String url = properties.getProperty("javax.xml.registry.queryManagerURL");
		if (url == null)
			throw new JAXRException("javax.xml.registry.queryManagerURL not set");
		return new StubConnection(url, sslProperties);
	}

	public FederatedConnection createFederatedConnection(Collection connections) throws JAXRException {
		throw new UnsupportedCapabilityException("federated connections are not supported");
	}

	public void setSXSContext(Object context) {
		sxsContext = context;
	}

	public Object getSXSContext() {
		return sxsContext;
	}

	public void setSSLProperties(Properties p) {
		sslProperties = p;
	}

	public Properties getSSLProperties() {
		return sslProperties;
	}
}
