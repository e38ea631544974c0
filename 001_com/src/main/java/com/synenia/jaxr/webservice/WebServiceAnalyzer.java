/*
 * Reads a WSDL definition for analysis and offers helpers that gather port types and bindings
 * across imports. Every public constructor ends in one of two constructors that call the
 * superclass, set the URI and then call getWSDLDefinition. The definition is therefore read during
 * construction, and read failures surface there as WSDLException or IOException. Variants taking a
 * JAXRAccessor build a WsdlImportFileTable from it; the others pass null. The static
 * getAllPortTypes and getAllBindings share the merge logic in DefinitionMap, and its two
 * subclasses only choose which Definition accessors to call.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.URLAccessFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;

import org.apache.log4j.Logger;

public class WebServiceAnalyzer extends WebServiceAbstractAnalyzer {
  private static final Logger logger = Logger.getLogger(WebServiceAnalyzer.class);
  private static final boolean logDebug = logger.isDebugEnabled();

  public WebServiceAnalyzer(JAXRAccessor jaxr, String wsdlURI, List wsdlElementListeners, String userName, String password) 
    throws WSDLException, IOException 
  {
    // The import file table comes from the accessor; the credentials given here are passed on
    // separately.
    this(wsdlURI, wsdlElementListeners, userName, password, new WsdlImportFileTable(jaxr));
  }

  public WebServiceAnalyzer(String wsdlURI, List wsdlElementListeners, String userName, String password) 
    throws WSDLException, IOException 
  {
    this(wsdlURI, wsdlElementListeners, userName, password, null);
  }

  public WebServiceAnalyzer(JAXRAccessor jaxr, String wsdlURI, List wsdlElementListeners) 
    throws WSDLException, IOException 
  {
    // No credentials: user name and password are passed on as null.
    this(jaxr, wsdlURI, wsdlElementListeners, null, null);
  }

  public WebServiceAnalyzer(String wsdlURI, List wsdlElementListeners) 
    throws WSDLException, IOException 
  {
    this(wsdlURI, wsdlElementListeners, null, null);
  }

  public WebServiceAnalyzer(String wsdlURI, List<IWSDLElementListener> wsdlElementListeners, String userName, String password, 
     WsdlImportFileTable wsdlImportFileTable) 
    throws WSDLException, IOException 
  {
    super(wsdlElementListeners, userName, password, wsdlImportFileTable);
    if (logDebug) logger.debug("\n========== WebServiceAnalyzer (URI: " + wsdlURI + ", user: " + userName + ") ==========");
    setURI(wsdlURI);
    getWSDLDefinition();
  }

  WebServiceAnalyzer(FileAccess fileAccess, List<IWSDLElementListener> wsdlElementListeners, 
    WsdlImportFileTable wsdlImportFileTable, WebServiceWebDAVFileSet fileSet, WebServiceImportRefList refList, Locale locale) 
  throws WSDLException, IOException {
    super(fileAccess, wsdlElementListeners, wsdlImportFileTable, fileSet, refList, locale);
    if (logDebug) logger.debug("\n========== WebServiceAnalyzer (FileAccess - " + fileAccess.getFileURI() + ") ==========");
    // The FileAccess location serves as the URI for all later URL handling, in the same way a
    // plain wsdlURI does in the public constructor.
    setURI(fileAccess.getFileURI());
    getWSDLDefinition();
  }

  @Override
  protected void determineServiceName(Collection<Service> services) {
    // noop for WSDL connection
  }

  /**
   * False by default and changed only through setFileURL.
   */
  private boolean isFile = false;

  protected void setWsdlResource(WebServiceWebDAVWSDLFile rootWsdlFile) throws IOException {
    // Builds the URL access from the current URI and stored credentials; a MalformedURLException
    // from converting the path is an IOException and propagates to the caller.
    rootWsdlFile.setUrlAccess(URLAccessFactory.getURLAccess(null, getWsdlURL(), getUserName(), getPassword()));
  }

  public boolean isFileURL() {
    if (logDebug)
      logger.debug("isFileURL: " + isFile);
    return isFile;
  }

  public void setFileURL(boolean isFileURL) {
    isFile = isFileURL;
  }

  protected void setImportEntryContent(WebServiceWebDAVFile webdavFile, String importLocation) {
    // compare inherited function: do not read file content
  }

  private URL getWsdlURL() throws MalformedURLException {
    return FileUtils.getURLFromPath(getURI());
  }

  public static Map getAllPortTypes(Definition wsdl) {
    return new PortTypes().getAll(wsdl);
  }

  public static Map getAllBindings(Definition wsdl) {
    return new Bindings().getAll(wsdl);
  }

  abstract static class DefinitionMap {
    protected abstract Map getMap(Definition wsdl);
    protected abstract Map getAllMap(Definition wsdl);

    /**
     * With no direct imports, the library's getAll accessor is used. Otherwise the root's own map
     * is copied first and each import definition's map is added after it. putAll lets a later map
     * overwrite an equal key: if the root and an import both define a port type with name X, the
     * import's entry is kept.
     */
    public Map getAll(Definition wsdl) {
      if (logDebug) logger.debug("getAll()");
      if (wsdl.getImports().size() == 0) {
        return getAllMap(wsdl);
      }
      Map allEntries = new HashMap();
      allEntries.putAll(getMap(wsdl));
      try {
        Collection<WebServiceWSDLDefinition> importDefs = getAllImportDefinitions(wsdl);
        for (Iterator iter = importDefs.iterator(); iter.hasNext(); ) {
          WebServiceWSDLDefinition importDef = (WebServiceWSDLDefinition) iter.next();
          Map ipt = getMap(importDef.getDefinition());
          allEntries.putAll(ipt);
        }
      } catch (WSDLException e) {
        // The exception can only come from getAllImportDefinitions, before any import is merged,
        // so the result then holds just the root definition's own entries.
        logger.warn("getAll(): unexpected exception: " + e);
      }
      if (logDebug) logger.debug("getAll(): number of entries: " + allEntries.size());
      return allEntries;
    }
  }

  public static class PortTypes extends DefinitionMap {
    protected Map getMap(Definition wsdl) {
      return wsdl.getPortTypes();
    }

    protected Map getAllMap(Definition wsdl) {
      return wsdl.getAllPortTypes();
    }
  }

  public static class Bindings extends DefinitionMap {
    protected Map getMap(Definition wsdl) {
      return wsdl.getBindings();
    }

    protected Map getAllMap(Definition wsdl) {
      return wsdl.getAllBindings();
    }
  }

}
