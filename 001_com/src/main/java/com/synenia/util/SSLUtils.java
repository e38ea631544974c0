/*
 * Helpers that hand SSL properties to a registry connection factory or an HTTPS connection, and
 * test whether a registry URL uses https.
 */
package com.synenia.util;

import com.synenia.jaxr.SyneNiaConnectionFactory;
import com.zallador.synenia.dynloaderext.DynamicSslConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.registry.ConnectionFactory;

public class SSLUtils {
	 public static void checkAndSetSSL(ConnectionFactory connectionFactory, Properties sslProperties, String registryURL){
			// Only the extended connection factory type receives the properties; any other
			// factory, or null properties, leaves everything unchanged.
			if (connectionFactory instanceof SyneNiaConnectionFactory && sslProperties!=null) {
						((SyneNiaConnectionFactory)connectionFactory).setSSLProperties(sslProperties);
			}
	 }
	 
	 public static boolean isHttpsURL(String registryURL) {	
		 boolean result = false;
		 // The prefix test is case-sensitive, so "HTTPS:" gives false; null gives false.
		 if (registryURL!=null && registryURL.startsWith("https:")) {
			 result = true;	 
		 }
		 return result;
	 }
	 
	 public static void setSsl(HttpURLConnection conn, Properties sslProperties) throws IOException 
	 {
		// Plain HTTP connections and null properties are left as they are; otherwise the
		// properties are applied through a dynamic SSL helper.
		if (conn instanceof HttpsURLConnection) {
			HttpsURLConnection c = (HttpsURLConnection) conn;
			if (sslProperties != null) {
				DynamicSslConnection sslDynamic = new DynamicSslConnection(
						sslProperties);
				sslDynamic.setSsl(c);
			}
		}
	 }
}
