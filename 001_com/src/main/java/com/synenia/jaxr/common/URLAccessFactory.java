package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

import java.net.URL;

/**
 * construct the correct URLAccess type according to address and JAXR access
 */
public class URLAccessFactory {
	// static method
	public static URLAccess getURLAccess(JAXRAccessor jaxr, URL url, String user, String password) {
		// WebDAV access needs a non-null jaxr and a WebDAV address; that branch does not use user
		// and password.
		if (jaxr != null && WebDAVFolderBasics.isWebDAVAddress(url.toString())) {
			return new URLWebDAVAccess(url, jaxr);
		} else {
			return new URLAccess(url, user, password);
		}
	}
}
