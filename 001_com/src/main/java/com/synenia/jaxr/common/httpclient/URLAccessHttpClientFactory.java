/*
 * Creates URLAccessHttpClient instances and separately reports whether the Apache HttpGet class
 * can be loaded, caching that answer in two static flags.
 */
package com.synenia.jaxr.common.httpclient;

import org.apache.log4j.Logger;

public class URLAccessHttpClientFactory {

	/**
	 * Logs under the URLAccessHttpClientFactory category.
	 */
	private static final Logger logger = Logger.getLogger(URLAccessHttpClientFactory.class);


	private static boolean classChecked = false;
	private static boolean classPresent = false;

	public static IURLAccessHttpClient getInstance(String url, String user,
			String password) {
		return new URLAccessHttpClient(url, user, password);
	}

	public static boolean isHttpClientPresent() {

		// Only the first call tries the lookup; later calls return the cached flag, which stays
		// false if the class was missing.
		if  (!classChecked) {
			logger.info("isHttpClientPresent() check");
			try {
				Class.forName("org.apache.http.client.methods.HttpGet");
				classPresent = true;
			} catch (ClassNotFoundException e) {
				logger.warn("URLAccessHttpClientFactory: Http Client not present");
			}
			logger.info("isHttpClientPresent(): " + classPresent);
			classChecked = true;
		}

		return  classPresent;
	}

}
