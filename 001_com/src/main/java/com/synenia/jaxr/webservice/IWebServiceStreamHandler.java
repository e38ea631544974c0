/*
 * Supplies an input stream on demand, possibly throwing IOException.
 */
package com.synenia.jaxr.webservice;

import java.io.IOException;
import java.io.InputStream;

public interface IWebServiceStreamHandler {

	public InputStream getInputStream() throws IOException;

}
