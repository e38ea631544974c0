/*
 * Stand-in for the registry server's library (com.zallador.synenia.dynloaderext): sets up an HTTPS
 * connection with the key and trust stores named in SSL properties (javax.net.ssl.* names).
 */
package com.zallador.synenia.dynloaderext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class DynamicSslConnection {

	private final Properties sslProperties;

	public DynamicSslConnection(Properties sslProperties) {
		this.sslProperties = sslProperties;
	}

	/** Whether the connection comes from the old (com.sun.net.ssl) HTTPS implementation. */
	public static boolean isOldImpl(URLConnection conn) {
		return conn != null && conn.getClass().getName().startsWith("com.sun.net.ssl.");
	}

	/** Gives the connection a socket factory built from the key/trust stores in the properties. */
	public void setSsl(HttpsURLConnection conn) throws IOException {
		if (sslProperties == null || sslProperties.isEmpty())
			return;
		String ks = sslProperties.getProperty("javax.net.ssl.keyStore");
		String ts = sslProperties.getProperty("javax.net.ssl.trustStore");
		if (ks == null && ts == null)
			return;
		try {
			KeyManagerFactory kmf = null;
			if (ks != null) {
				char[] pw = pw("javax.net.ssl.keyStorePassword");
				KeyStore store = load(ks, sslProperties.getProperty("javax.net.ssl.keyStoreType"), pw);
				kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pw);
			}
			TrustManagerFactory tmf = null;
			if (ts != null) {
				KeyStore store = load(ts, sslProperties.getProperty("javax.net.ssl.trustStoreType"),
						pw("javax.net.ssl.trustStorePassword"));
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(store);
			}
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf == null ? null : kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
			conn.setSSLSocketFactory(ctx.getSocketFactory());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("SSL setup failed: " + e.getMessage(), e);
		}
	}

	private char[] pw(String key) {
		String p = sslProperties.getProperty(key);
		return p == null ? null : p.toCharArray();
	}

	private static KeyStore load(String file, String type, char[] pw) throws Exception {
		KeyStore store = KeyStore.getInstance(type != null ? type : KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pw);
		}
		return store;
	}
}
