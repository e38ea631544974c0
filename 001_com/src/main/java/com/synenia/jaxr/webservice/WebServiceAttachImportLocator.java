package com.synenia.jaxr.webservice;

import com.synenia.jaxr.message.MessageUtil;

import java.io.FileNotFoundException;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Import locator for attaching a WSDL to an existing Service. <br>
 * The collected objects of the Service are compared and stored as
 * ImportEntry in ImportTable <br>
 */
public class WebServiceAttachImportLocator
  extends WebServiceSchemaAttachImportLocator
{
  private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(WebServiceAttachImportLocator.class);
  private static final boolean logDebug = logger.isDebugEnabled();

  /**
   * Initialization
   * 
   * @param wsdlURI
   *          the location of the WSDL file
   * @param userName
   *          user name for access
   * @param password
   *          password for access
   * @throws FileNotFoundException
   */
  public WebServiceAttachImportLocator(String wsdlURI, String userName, String password) throws FileNotFoundException {
    super(wsdlURI, userName, password);
  }

  /**
   * initialize WebServiceSchemaAttachMap
   * 
   * @param rootImportLocation
   *          document path
   * @return initialized WebServiceSchemaAttachMap
   */
  protected WebServiceSchemaAttachMap getAttachSchemaMap(String rootImportLocation) throws Exception {
    if (logDebug) logger.debug("WebServiceAttachImportLocator: getAttachSchemaMap() for " + rootImportLocation);

    WebServiceSchemaAttachMap map = new WebServiceSchemaAttachMap(getWsdlImportFileTable());
    String attachServiceId = getWsdlImportFileTable().getAttachServiceId();
    RegistryObject attachedServiceObj = getJAXR().getQMgr().getRegistryObject(
        attachServiceId);
    // A missing id and an object of another type both fail here, since instanceof is false for
    // null.
    if (!(attachedServiceObj instanceof Service)) {
      MessageUtil mu = new MessageUtil(getJAXR());
      String message = mu.getLocalizedMsg("INMJU_WSDL_INV_ATTACH_SRV", attachServiceId);
      throw new WebServiceMismatchException(message, 5);
    }

    /**
     * collect all schema objects of the attached Service
     */
    Service service = (Service) attachedServiceObj;
    // Same settings as the two-argument WebServiceAllSchemaCollector constructor, plus the attach
    // version check.
    WebServiceCollectorParameters param = new WebServiceCollectorParameters(3);
    param.add(getAttachVersionObjectCheck());
    WebServiceAllSchemaCollector schemaColl = new WebServiceAllSchemaCollector(
        getJAXR().getQMgr(), service, param);

    // Both the collected and the denied objects are put into the map.
    super.putCollectorResultToMap(schemaColl.getObjectList(), schemaColl
        .getDeniedObjects(), map);

    /**
     * handle sub WSDL ExternalLink of Service
     */
    for (ExternalLink subWsdlElink : schemaColl.getSubWsdlElinks()) {
      String namespace = getNamespace(subWsdlElink);
      map.addAbstractService(subWsdlElink, subWsdlElink.getExternalURI(),
          namespace);
    }

    // Set after all schema and abstract service entries have been added.
    map.setRootNode(WebServiceRegistrator.getServiceEL(service));
    return map;
  }

  /**
   * get the schema location of parent file (itself) which should be added to
   * matchLocation and eventually might be needed to store in ImportTable
   * 
   * @param parentLocation
   * @param importLocation
   * @return effective location = itself (parentLocation)
   */
  protected String getEffectiveLocation(String parentLocation, String importLocation) {
    // importLocation is ignored; entries are recorded under the parent document's location.
    return parentLocation;
  }

  /**
   * special handling of abstract Service - see description of checkImportAttach
   * in super
   */
  protected boolean checkImportAttachs(String importLocation) throws JAXRException {
    WebServiceSchemaAttachMap map = getWsdlImportFileTable().getAttachSchemaMap();
    /**
     * handle abstract Service to be attached
     */
    WebServiceSchemaAttachMap.AbstractServiceAttachEntry attachEntry = map.getUnattachedAbstractServiceEntry();
    if (logDebug) logger.debug("checkImportAttachs(Abstract) for: " + attachEntry);
    // Once no abstract service is left unattached, the schema handling of the superclass takes
    // over.
    if (attachEntry == null) {
      return super.checkImportAttachs(importLocation);
    }

    ExternalLink unattachedElink = attachEntry.getServiceElink();
    String namespace = attachEntry.getNamespace();
    WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(
        3, WebServiceFileUtils
            .getLocalFilename(unattachedElink.getExternalURI()), namespace);
    String attachId = unattachedElink.getKey().getId();
    callbackParameters.setAttachId(attachId);
    setObjectsForCallback(callbackParameters, unattachedElink, map.getEntry(unattachedElink).isReuseEnabled());
    callbackParameters.setUsedObjectWebdavPath(map.getWebdavPath(attachId));
    // Stored before the handler runs, so it is in place when true is returned below.
    setFileAccessException(new WSDLCallbackException(callbackParameters));

    WebServiceWSDLLocator.WSDLCallbackHandler callbackHandler = new WebServiceWSDLLocator.WSDLCallbackHandler(
        getWsdlImportFileTable());
    // The return value is inverted. A handled attach yields false, meaning no callback exception;
    // an unhandled one yields true, so the stored exception applies.
    if (callbackHandler.handleAttach(callbackParameters)) { // no exception
      return false;
    }

    if (logDebug) logger.debug("checkImportAttachs(): create WSDLCallbackException(ATTACH) with:\n" + callbackParameters);
    return true;
  }

  private String getNamespace(ExternalLink wsdlElink) throws JAXRException {
    return WebServiceFileUtils.getXmlTargetNamespace(getJAXR(), wsdlElink
        .getExternalURI());
  }

}
