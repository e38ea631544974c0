package com.synenia.resourceaccess.factory;

import com.synenia.resourceaccess.managers.ResourceAccessManager;

import java.util.Set;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * Creates ResourceAccessManagers. The information handed to createResourceManager is a set
 * that holds the registry connection to work on.
 */
public class ResourceAccessManagerFactory {

	private static final Logger logger = Logger.getLogger(ResourceAccessManagerFactory.class);

	private ResourceAccessManagerFactory() {
	}

	public static ResourceAccessManagerFactory newInstance() {
		return new ResourceAccessManagerFactory();
	}

	/**
	 * Creates a manager over the registry connection found in info. The manager must be opened
	 * before use.
	 * @param info a set holding a javax.xml.registry.Connection; other entries are ignored
	 * @throws JAXRException if info holds no connection
	 */
	public ResourceAccessManager createResourceManager(Set info) throws JAXRException {
		if (info != null) {
			for (Object o : info) {
				if (o instanceof Connection) {
					if (logger.isDebugEnabled()) {
						logger.debug("createResourceManager(): connection " + o);
					}
					return ResourceAccessManager.create((Connection) o);
				}
			}
		}
		throw new JAXRException("no registry connection given to create the resource access manager");
	}
}
