package com.synenia.jaxr.webservice;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Service;
import javax.wsdl.WSDLException;

/**
 * Analyzer whose WSDL comes from an in-memory buffer, not a URL. It always reports local access
 * and never a file or WebDAV URL.
 */
public class WebServiceBufferAnalyzer extends WebServiceAbstractAnalyzer {
  private StringBuffer wsdlBuffer;
  private List<WebServiceImportEntry> importEntryList;

   /**
   * Constructs a WSDL analyzer and stores the objects to IS by reading WSDL from StringBuffer
   * @param wsdlBuffer
   */
  public WebServiceBufferAnalyzer(StringBuffer wsdlBuffer, List wsdlElementListeners, String userName, String password, WsdlImportFileTable wsdlImportFileTable) throws WSDLException, IOException {
     super(wsdlElementListeners, userName, password, wsdlImportFileTable);
    this.wsdlBuffer = wsdlBuffer;
    importEntryList = null;
    // The empty URI is only a starting value. determineServiceName later replaces it with the
    // first service's local name.
    setURI("");   // initialize namespace for hook algorithm
    // Reads and parses the WSDL inside the constructor, so wsdlBuffer and importEntryList are
    // assigned before this call.
    getWSDLDefinition();    // read the WSDL for initialization

  } // end of WebServiceBufferAnalyzer()

   /**
   * Constructs a WSDL analyzer and stores the objects to IS by reading WSDL from WsdlImportEntry object.
    * Store a list of import entries for handling of import elements
   * @param wsdlImportEntry
   */
  public WebServiceBufferAnalyzer(WebServiceImportEntry wsdlImportEntry, List wsdlElementListeners, WsdlImportFileTable wsdlImportFileTable,
                                  List<WebServiceImportEntry> importEntryList) throws WSDLException, IOException {
     // Import entries carry no credentials, so the user name is empty and the password null.
     super(wsdlElementListeners, "", null, wsdlImportFileTable);
    wsdlBuffer = wsdlImportEntry.getContent();
    this.importEntryList = importEntryList;
    // The entry's local name is the starting URI. The import locator uses it to resolve relative
    // imports.
    setURI(wsdlImportEntry.getLocalName());   // initialize namespace for hook algorithm
    getWSDLDefinition();    // read the WSDL for initialization
  } // end of WebServiceBufferAnalyzer()

  protected List<WebServiceImportEntry> getImportEntryList() {
    return importEntryList;
  }
  
  public boolean isLocalAccess() {
    return true;     // implicitly true
  }

  /**
   * Takes the first service in the collection's iteration order. With no services, the URI keeps
   * its earlier value.
   */
  protected void determineServiceName(Collection<Service> services) {
    if (!services.isEmpty()) {
      Service srv = services.iterator().next();
      String name = srv.getQName().getLocalPart();
      setURI(name);
    }
  } // end of determineServiceName()
  
  protected void setWsdlResource(WebServiceWebDAVWSDLFile rootWsdlFile) throws IOException {
    rootWsdlFile.setFileBuffer(wsdlBuffer);
  }

  /**
   * With an import entry list, imports are resolved from the list's buffers. Without one, the
   * buffer locator is used with the user's credentials.
   */
  protected WebServiceWSDLLocator getLocator() throws FileNotFoundException {
    if (getImportEntryList() != null) {
      return new WebServiceImportEntryListLocator(wsdlBuffer, getURI(), getImportEntryList());
    }
    else {
      return new WebServiceWSDLBufferLocator(wsdlBuffer, getURI(),
                                           getUserName(), getPassword());
    }
  } // end of getLocator()

  public boolean isFileURL() {
    return false;
  } // end of isFileURL()

  public boolean isWebDAVURL(String webdavBase) {
    return false;
  } // end of isWebDAVURL()

  public void setFileURL(boolean isFileURL) {
    // nothing
  } // end of setFileURL()

  /**
   * The first matching entry wins. With no match, or no list, the file buffer is left as it was.
   */
  protected void setImportEntryContent(WebServiceWebDAVFile webdavFile, String importLocation) {
    // check all import entries for a matching entry
    if (importEntryList != null) {
      for (WebServiceImportEntry importEntry : importEntryList) {
        if (importEntry.matchImport(importLocation)) {
          webdavFile.setFileBuffer(importEntry.getContent());
          break;
        } // fi matches import location
      } // end of for all import entries
    } // fi import entry list exists
  } // end of setImportEntryContent()

  /**
   * Return the root WSDL file. This is only available when a webdav element is stored.
   * 
   * @return  the root WSDL file, or null if it is not a WSDL file
   */
  public WebServiceWebDAVWSDLFile getOriginalRootWsdl() {
    String originalWebdavPath = getWsdlImportFileTable().getOrigBaseWebdavPath();
    WebServiceWebDAVFile rootWsdl = getWebdavFileSet().getWithAbsoluteURI(originalWebdavPath);
    // Also covers a missing entry, because instanceof is false for null.
    if (rootWsdl instanceof WebServiceWebDAVWSDLFile) {
      return (WebServiceWebDAVWSDLFile) rootWsdl;
    }
    else {
      return null;
    }
  } // end of getOriginalRootWsdl()

} // end of class WebServiceBufferAnalyzer
