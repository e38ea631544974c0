package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.IWebServiceWebDAVLocator;
import com.synenia.jaxr.webservice.WebServiceSyneNiaWebDAV;

/**
 * Always hands out the WebServiceSyneNiaWebDAV locator for the given JAXR accessor.
 */
public final class WebDAVLocatorFactory 
{
  /**
   * Create a webservice WebDAV locator. This has to be an object implementing
   * IWebServiceWebDAVLocator
   * 
   * @return WebDAV locator
   */
  public static IWebServiceWebDAVLocator getInstance (JAXRAccessor jaxr)
  {
    return WebServiceSyneNiaWebDAV.getInstance(jaxr);
  }
}
