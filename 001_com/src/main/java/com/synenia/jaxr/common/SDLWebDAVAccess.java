/*
 * Stores, reads and removes files in an organization's supporting documents library over WebDAV by
 * turning each local name into that library's root, a slash and the name. The overloads without an
 * organization look up one fixed organization by registry key on every call and then delegate to
 * the organization overloads, which pass the built path to the inherited put, get and remove.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;

/**
 * WebDAV access to files in the supporting documents library of an
 * organization; without an organization a fixed default organization is used.
 */
public class SDLWebDAVAccess extends AbstractWebDAVAccess {
	// fields
	private String fileType;
	// construct
	public SDLWebDAVAccess(JAXRAccessor jaxr, String fileType) {
		super(jaxr);
		// The locator is given the type here, and getFileType returns the stored field, so both
		// report the same value.
		this.getWebDAVLocator().setWebDAVFileType(fileType);
		this.fileType = fileType;
	}
	public SDLWebDAVAccess(JAXRAccessor jaxr) {
		// Without a type, the plain text type "text/plain" is used.
		this(jaxr, "text/plain");
	}
	// methods
	@Override
	public String getFileType() {
		return this.fileType;
	}
	public String put(StringBuffer content, String localName, Organization org) throws Exception {
		return super.put(content, getWebdavName(localName, org));
	}
	@Override
	public String put(StringBuffer content, String localName) throws Exception {
		// The lookup result is cast to Organization, so a key naming another object kind throws
		// ClassCastException.
		Organization org = (Organization) getJAXR().getQMgr().getRegistryObject("uddi:207ff1cc-25c5-544c-415c-5d98ea91060c");
		return put(content, localName, org);
	}
	@Override
	public StringBuffer get(String localName) throws Exception {
		return get(localName, (Organization) getJAXR().getQMgr().getRegistryObject("uddi:207ff1cc-25c5-544c-415c-5d98ea91060c"));
	}
	public StringBuffer get(String localName, Organization org) throws Exception {
		return super.get(getWebdavName(localName, org));
	}
	@Override
	public String remove(String localName) throws Exception {
		return remove(localName, (Organization) getJAXR().getQMgr().getRegistryObject("uddi:207ff1cc-25c5-544c-415c-5d98ea91060c"));
	}
	public String remove(String localName, Organization org) throws Exception {
		return super.remove(getWebdavName(localName, org));
	}
	private String getWebdavName(String localName, Organization org) throws JAXRException {
		// For local name "a.txt" the path is the organization's library root followed by "/a.txt".
		return getSupportingDocumentsLibraryOrgroot(org)+"/"+localName;
	}
}
