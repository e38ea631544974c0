/*
 * Stand-in for the registry server's library (com.zallador.synenia.inmconfiguration): the
 * installation's server settings. The stand-in serves everything from the registry URL's host and
 * port (default localhost:53307).
 */
package com.zallador.synenia.inmconfiguration.v2;

import java.net.URL;

public class INMConfiguration {

	/** Registry URL used when no other is known (system property synenia.stub.url overrides it). */
	public static final String DEFAULT_URL = "http://localhost:53307/SyneNia/SyneNia";

	private final String baseUrl;

	private INMConfiguration(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** The configuration of this installation (the stand-in at the default URL). */
	public static INMConfiguration getInstance() {
		return getINMConfig(System.getProperty("synenia.stub.url", DEFAULT_URL));
	}

	/** The configuration of the installation that serves the given registry URL. */
	public static INMConfiguration getINMConfig(String queryManagerURL) {
		String base = "http://localhost:53307/";
		try {
			if (queryManagerURL != null) {
				URL u = new URL(queryManagerURL);
				base = u.getProtocol() + "://" + u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort()) + "/";
			}
		} catch (Exception e) {
			// keep the default
		}
		return new INMConfiguration(base);
	}

	/** The internal URL of the application server (scheme, host and port, ending in a slash). */
	public String getTomcatURL() {
		return baseUrl;
	}

	/** The URL under which clients reach the application server. */
	public String getExternalTomcatURL() {
		return baseUrl;
	}

	/** The UDDI endpoint of the installation. */
	public String getUddiURL() {
		return baseUrl + "uddi";
	}
}
