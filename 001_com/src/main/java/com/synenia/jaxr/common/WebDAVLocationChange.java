package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.IWebServiceWebDAVLocator;
import com.synenia.jaxr.webservice.WebServiceSyneNiaWebDAV;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceWebDAVLocationUpdate;
import com.synenia.jaxr.webservice.WebServiceWebDAVWSDLFile;
import com.synenia.jaxr.webservice.WebServiceWebDAVXSDFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class mainly takes a stream, transforms a file URI (in WSDL/XSD style) to an
 * actual URI into WebDAV base depending on the location setting.
 * <br>
 * It plays with plain String objects and can modify the text of xml files.
 * 
 * Supported extensions for locations are defined in the static part of this class.
 */
public class WebDAVLocationChange extends WebServiceWebDAVLocationUpdate
{
  // to get all supported XSD + WSDL files
  static String[] supportedExtensions = new String[] {
    WebServiceWebDAVWSDLFile.getExtension (), WebServiceWebDAVXSDFile.getExtension ()
  };
  
  // to get all supported XSD + WSDL files
  static Collection supportedExtensionAll = 
    new ArrayList (WebServiceWebDAVWSDLFile.getExtensions ());
  /**
   * This must come after the field initializer above. Together they make supportedExtensionAll
   * hold both the WSDL and XSD extensions.
   */
  static
  {
    supportedExtensionAll.addAll (WebServiceWebDAVXSDFile.getExtensions ());
  }

  private InputStream inputStream;
  private StringBuffer result;
  
  private String absoluteWebdavPath;
  
  public WebDAVLocationChange (IWebServiceWebDAVLocator locator, 
      InputStream inputStream, String absoluteWebdavPath)
  {
    super (locator);
    this.inputStream = inputStream;
    // Stays empty until putNewContent replaces it.
    this.result = new StringBuffer ();
    this.absoluteWebdavPath = absoluteWebdavPath;
  }

  public WebDAVLocationChange (JAXRAccessor jaxr, 
      InputStream inputStream, String absoluteWebdavPath)
    throws IOException
  {
    this (WebServiceSyneNiaWebDAV.getInstance (jaxr), inputStream, absoluteWebdavPath);
  }

  public WebDAVLocationChange (JAXRAccessor jaxr, URLAccess urlAccess)
  throws IOException
  {
    this (WebServiceSyneNiaWebDAV.getInstance (jaxr), urlAccess.getInputStream (), 
        urlAccess.getFileURI ());
  }

  /**
   * Update location
   * 
   * @throws Exception 
   */
  public StringBuffer getFileInBuffer () throws Exception
  {
    // Runs the location update on every call before returning the buffer.
    updateLocations ();
    return result;
  }

  /**
   * Update location & give back result
   * 
   * @throws Exception 
   */
  public byte[] getFileBytes () throws Exception
  {
    StringBuffer sb = getFileInBuffer ();
    // The bytes are built from the already updated buffer.
    return WebServiceFileUtils.getEncodedBytesFromBuffer (sb);
  }
  
  /* BEGIN IMPLEMENTATION FOR WEBSERVICEWEBDAVLOCATIONUPDATE */
  
  protected String getAbsoluteWebdavPath ()
  {
    return absoluteWebdavPath;
  }
  
  protected InputStream getInputStream () throws IOException
  {
    return inputStream;
  }

  protected String getNewLocationPath (String linkFileName)
  {
    // Returns null for absolute names and for unsupported extensions. Otherwise the name is
    // resolved relative to this file's WebDAV path.
    if (!WebServiceFileUtils.isAbsolutePath (linkFileName) && isSupportedExtension (linkFileName))
    {
       // calculate where the xsd's are located in WebDAV based on their link filename
      String absoluteLocation = PathnameUtils.combineRelative (absoluteWebdavPath, linkFileName);
      return absoluteLocation;
    }
    return null;
  }

  /**
   * Suffix match, case-sensitive, against every WSDL and XSD extension.
   */
  protected boolean isSupportedExtension (String fileName)
  {
    Iterator iterator = supportedExtensionAll.iterator ();
    while (iterator.hasNext())
    {
      String extensionFile = (String)iterator.next ();
      if (fileName.endsWith (extensionFile))
        return true;
    }
    return false;
  }

  protected void putNewContent (StringBuffer content) throws Exception
  {
    // Keeps the given buffer itself as the result; it does not copy it.
    result = content;
  }
}
