/*
 * Names whom an access entry applies to: either an href string, or one of the special principals
 * ALL, AUTHENTICATED or UNAUTHENTICATED, each set by its own no-argument setter and tested by its
 * is-method.
 */
package com.synenia.jaxr.security;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

public interface SyneNiaPrincipal {
	
	/**
	 * These local names carry a p- prefix, so DAV:p-all never equals SyneNiaPrivilege.ALL
	 * (DAV:all).
	 */
	public static final QName ALL = new QName("DAV:","p-all");
	public static final QName AUTHENTICATED = new QName("DAV:","p-authenticated");
	public static final QName UNAUTHENTICATED = new QName("DAV:","p-unauthenticated");
	
	public void setHref(String href) throws JAXRException;
	public String getHref();
	
	public void setAll();
	public boolean isAll();
	
	public void setAuthenticated();
	public boolean isAuthenticated();

	public void setUnauthenticated();
	public boolean isUnauthenticated();
	
	
	/**
	 * Takes Object, unlike the typed owner setters of SyneNiaACE and SyneNiaPrivilege.
	 */
	public void setOwnerObject(Object ace);
}
