/*
 * Hands out Service objects for publishing, and reuses a service obtained from the root WSDL file
 * at most once. initRootService stores that service. The next getCreateService call renames it,
 * returns it and clears it, so every later call creates a fresh service through the life-cycle
 * manager. getRootServiceKey therefore returns a key only between initRootService and the first
 * following getCreateService.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

/**
 * WebService management around WebService object issues for .wsdl
 * console publishing creation support 
 */
public class WebServiceCreator
{
/*--------------------------------------------------------------------------------------*/
  private JAXRAccessor jaxr;
  private Service rootService;  
  
/*--------------------------------------------------------------------------------------*/
  public WebServiceCreator (JAXRAccessor jaxr)
  {
    this.jaxr = jaxr;
    rootService = null;
  }
  
/*--------------------------------------------------------------------------------------*/
  public void initRootService (WebServiceWebDAVFileSet fileSet)
    throws JAXRException
  {
    WebServiceWebDAVWSDLFile rootWsdl = fileSet.getRootWsdl ();
    
    // Cast to Service: if the root WSDL's resource object is of another type, a ClassCastException
    // is thrown here.
    rootService = (Service) rootWsdl.getAndCreateResourceObject (jaxr.getLCMgr ());
  }
  
/*--------------------------------------------------------------------------------------*/
  public Service getCreateService (String serviceName)
    throws JAXRException
  {
    Service service;
    
    if (rootService != null)
    {
      service = rootService;
      service.setName (jaxr.getLCMgr().createInternationalString (serviceName));

      // Cleared so the root service is handed out only once; a second call creates a new service
      // even with the same name.
      resetRootService ();
    }
    else
    {
      service = jaxr.getLCMgr().createService (serviceName);
    }
    
    return service;
  }

  
/*--------------------------------------------------------------------------------------*/
  public String getRootServiceKey ()
    throws JAXRException
  {
    return rootService == null ? null : rootService.getKey ().getId ();
  }
  
/*--------------------------------------------------------------------------------------*/
  public void resetRootService ()
  {
    rootService = null;
  }
  

/*--------------------------------------------------------------------------------------*/
}
