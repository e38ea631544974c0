package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.WebServiceAllImportsParser;
import com.synenia.jaxr.webservice.WebServiceAllImportsParserBuffer;
import com.synenia.jaxr.webservice.WebServiceFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * LocationChange but without XSD/WSDL extension check. This is because for some file types like
 * text files, no extension check can be done.
 */
public class WebDAVLocationChangeNoExtensionCheck extends WebDAVLocationChange
{
  private JAXRAccessor jaxr;
  private Collection<String> importPaths;
  
  public WebDAVLocationChangeNoExtensionCheck (JAXRAccessor jaxr, 
      InputStream inputStream, String absoluteWebdavPath)
    throws IOException
  {
    super (jaxr, inputStream, absoluteWebdavPath);
    this.jaxr = jaxr;
     // no paths inc captured yiet
    this.importPaths = null;
  }

  public WebDAVLocationChangeNoExtensionCheck (JAXRAccessor jaxr, URLAccess urlAccess)
    throws IOException
  {
    this (jaxr, urlAccess.getInputStream (), urlAccess.getFileURI ());
  }

  /* BEGIN IMPLEMENTATION FOR WEBSERVICEWEBDAVLOCATIONUPDATE */
  
  protected String getNewLocationPath (String fileName)
  {
    // The import parser's list replaces the extension check. Only names it found, and only
    // relative ones, are rewritten.
    if (importPaths.contains (fileName) && !WebServiceFileUtils.isAbsolutePath (fileName))
    {
      // calculate where the xsd's are located in WebDAV based on their link filename
      String absoluteLocation = PathnameUtils.combineRelative (getAbsoluteWebdavPath (), fileName);
      return absoluteLocation;
    }
    return null;
  }

  protected void handleImportPaths (StringBuffer content)
  throws Exception 
  {
    // Collects the import paths from the file content itself.
    WebServiceAllImportsParser waip = new WebServiceAllImportsParserBuffer (jaxr, content);
    waip.parse ();
    importPaths = waip.getImportPathes ();
  }
}
