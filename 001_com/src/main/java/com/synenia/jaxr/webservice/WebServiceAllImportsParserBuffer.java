/*
 * Feeds the WSDL import parser from an in-memory buffer: the superclass gets an empty location and
 * the accessor's own credentials, and getInputStream streams the buffered text.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;

import java.io.IOException;
import java.io.InputStream;

public class WebServiceAllImportsParserBuffer
    extends WebServiceAllImportsParser
{
    private StringBuffer content;

    public WebServiceAllImportsParserBuffer(JAXRAccessor jaxr, StringBuffer content) {
      super(jaxr, "", jaxr.getUser(), jaxr.getPassword());
      this.content = content;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
      return WebServiceFileUtils.getStreamFromBuffer(content);
    }
}
