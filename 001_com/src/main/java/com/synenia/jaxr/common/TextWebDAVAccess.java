package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

/**
 * put, get, remove data: local file &lt;-> WebDAV/http network resource
 * without XML protocol interpretation, just plain text exchange
 */
public class TextWebDAVAccess extends AbstractWebDAVAccess {
	// constructor sets webdav fileType
	public TextWebDAVAccess(JAXRAccessor jaxr) {
		super(jaxr);
		// getFileType is final, so calling it from the constructor always yields "text/plain",
		// even in a subclass.
		getWebDAVLocator().setWebDAVFileType( getFileType() );
	}
	/** specialized fileType returning "text/plain" */
	@Override
	final public String getFileType() {
		return "text/plain";
	}
}
