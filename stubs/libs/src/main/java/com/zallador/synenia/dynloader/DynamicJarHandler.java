/*
 * Stand-in for the registry server's library (com.zallador.synenia.dynloader): the real handler
 * downloads the provider jar from the server and loads a class from it. The stand-in's provider
 * classes are on the class path already, so the class is loaded from there.
 */
package com.zallador.synenia.dynloader;

import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class DynamicJarHandler {

	private static final Logger logger = Logger.getLogger(DynamicJarHandler.class);

	private DynamicJarHandler() {
	}

	/**
	 * The named class of the server's library of the given kind ("JAXR"); url and credentials name
	 * the server the library would come from.
	 */
	public static Class obtainClass(String className, String libraryType, String url, Set<?> credentials)
			throws ClassNotFoundException {
		return obtainClass(className, libraryType, url, credentials, null);
	}

	/** As above, for a server reached with the given SSL properties. */
	@SuppressWarnings("unchecked")
	public static Class obtainClass(String className, String libraryType, String url, Set<?> credentials,
			Properties sslProperties) throws ClassNotFoundException {
		if (logger.isDebugEnabled())
			logger.debug("obtainClass " + className + " (" + libraryType + ") for " + url);
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null)
			cl = DynamicJarHandler.class.getClassLoader();
		try {
			return Class.forName(className, true, cl);
		} catch (ClassNotFoundException e) {
			return Class.forName(className, true, DynamicJarHandler.class.getClassLoader());
		}
	}
}
