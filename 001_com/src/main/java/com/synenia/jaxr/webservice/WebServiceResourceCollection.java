/*
 * Accumulates registry keys and WebDAV resource names in two hash sets, so adding the same key or
 * name again stores it once. The getters return the live sets, not copies.
 */
package com.synenia.jaxr.webservice;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

public class WebServiceResourceCollection {
	/**
	 * Declared as a Collection but created as a HashSet; duplicates are detected through the Key's
	 * equals.
	 */
	private Collection<Key> keys;
	private HashSet<String> webdav;
	
	public WebServiceResourceCollection() {
		keys = new HashSet<Key>();
		webdav = new HashSet<String>();
	}
	
	public Collection<Key> getKeys() {
		return keys;
	}
	
	public Set<String> getWebdav() {
		return webdav;
	}
	
	public void addAll(Collection<Key> keys) {
		this.keys.addAll(keys);
	}
	
	public void add(Key key) {
		this.keys.add(key);
	}
	
	/**
	 * Stores only the object's key, not the object itself.
	 */
	public void add(RegistryObject regObj) throws JAXRException {
		this.keys.add(regObj.getKey());
	}
	
	public void addAllWebdav(Collection<String> webdavs) {
		this.webdav.addAll(webdavs);
	}
	
	public void add(String webdav) {
		this.webdav.add(webdav);
	}
}
