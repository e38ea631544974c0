package com.synenia.jaxr.wspolicy;

import com.synenia.collector.ICollector;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.infomodel.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Collector of a WS-Policy object: the policy itself and the external links to its policy
 * documents. The WebDAV URIs are those of links that point into the repository, so an export or
 * delete can take the policy files along.
 */
public class WsPolicy implements ICollector {

	private static final Logger logger = Logger.getLogger(WsPolicy.class);

	private RegistryObject policyObject;

	private Collection<String> webdavURIs = new ArrayList<String>();

	public WsPolicy(RegistryObject policyObject) {
		this.policyObject = policyObject;
	}

	/**
	 * Returns whether the object is a WS-Policy, i.e. a registry entry whose object type is the
	 * WS-Policy type. Any registry error answers false.
	 */
	public static boolean isWsPolicyObject(RegistryObject regObj) {
		if (!(regObj instanceof RegistryEntry)) {
			return false;
		}
		try {
			Concept objectType = regObj.getObjectType();
			return objectType != null && objectType.getKey() != null
				&& Constants.OBJECT_TYPE_KEY_WSPolicy.equals(objectType.getKey().getId());
		} catch (JAXRException e) {
			logger.warn("isWsPolicyObject(): " + e);
			return false;
		}
	}

	/**
	 * The policy object first, then its external links in their registry order. The WebDAV URIs
	 * are collected on the way and replace those of an earlier call.
	 */
	public Collection<RegistryObject> getRegistryObjects() throws Exception {
		Collection<RegistryObject> objects = new ArrayList<RegistryObject>();
		webdavURIs = new ArrayList<String>();
		if (policyObject == null) {
			return objects;
		}
		objects.add(policyObject);
		Collection elinks = policyObject.getExternalLinks();
		if (elinks != null) {
			for (Iterator it = elinks.iterator(); it.hasNext();) {
				ExternalLink elink = (ExternalLink) it.next();
				objects.add(elink);
				String uri = elink.getExternalURI();
				if (uri != null && WebDAVFolderBasics.isWebDAVAddress(uri) && !webdavURIs.contains(uri)) {
					webdavURIs.add(uri);
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getRegistryObjects(): " + objects.size() + " objects, WebDAV URIs: " + webdavURIs);
		}
		return objects;
	}

	/**
	 * The WebDAV URIs of the policy documents found by the last getRegistryObjects() call.
	 */
	public Collection<String> getWebdavURIs() {
		return webdavURIs;
	}
}
