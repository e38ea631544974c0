/*
 * Declares a single operation that opens an input stream and may throw IOException.
 */
package com.synenia.jaxr.common.httpclient;

import java.io.IOException;
import java.io.InputStream;

public interface IURLAccessHttpClient {

	public abstract InputStream getInputStream() throws IOException;

}
