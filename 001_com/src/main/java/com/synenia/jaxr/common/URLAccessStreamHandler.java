package com.synenia.jaxr.common;

import com.synenia.jaxr.webservice.IWebServiceStreamHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * implement server streaming handling with URLAccess inputStream
 */
public class URLAccessStreamHandler implements IWebServiceStreamHandler {
	// fields
	private URLAccess ua;
	// construct
	public URLAccessStreamHandler(URLAccess ua) {
		this.ua = ua;
	}
	// implementation of IWebServiceStreamHandler
	@Override
	public InputStream getInputStream() throws IOException {
		// Closing first makes each call start at the beginning: buffered content gives a fresh
		// stream, otherwise the URL is read again. A stream returned earlier is closed.
		ua.close();
		return ua.getInputStream();
	}
}
