package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Collects the objects of a service that carry the concept returned by getClassificationConcept.
 * Subclasses supply that concept and may override matchObject.
 */
public abstract class WebServiceClassifiedObjectCollector extends WebServiceAbstractCollector 
{
  private static final Logger logger =
    Logger.getLogger(WebServiceClassifiedObjectCollector.class);

    /** do not pass shared objects */
  private static final boolean SHARED_OBJECTS_NOT_PERMITTED = false;   
    
    /** do not query shared objects */
  private static final boolean SHARED_OBJECTS_NOT_CONSIDERED = false;  
  private static final boolean FOREIGN_INTERFACES_CONSIDERED = true;  

  
  public abstract Concept getClassificationConcept();
  
  public WebServiceClassifiedObjectCollector(BusinessQueryManager qMgr,
          Service jaxrService)
      throws JAXRException 
  { 
      // External link mode 1, unlike the no-argument parameter default of 2.
      super(qMgr, jaxrService, 
          new WebServiceCollectorParameters(1)); 
  }

  /**
  * Return the objects of the service which are classified with the
  * classification concept.
  * 
  * @return the classified objects, empty if there is no classification concept
  */
  public Collection getObjectList() {
     // Stays empty when the concept is null, even if the service has objects.
     Collection classifiedObjects = new ArrayList();

      // collect the interfaces and operations of a service
      Collection objectList = super.getObjectList();
      
      // add other objects to be checked for classified objects, e.g. schemas at top level
      objectList.addAll(getObjectsOfConcept());
      Concept classifiedConcept = getClassificationConcept();
      if (classifiedConcept != null) {
        Iterator iter = objectList.iterator();
        while (iter.hasNext()) {
          RegistryObject regObj = (RegistryObject)iter.next();
          try {
              if (matchObject(regObj, classifiedConcept)) {
                classifiedObjects.add(regObj);
              }
          }
          catch (JAXRException e) {
            // An object whose check throws is logged and skipped, and the remaining objects are
            // still checked.
            logger.warn("getObjectList: exception: " + e);
          }
        }
      }
      return classifiedObjects;
    } // end of getObjectList()
    
    /**
     * Default rule: the object is classified internally with the concept. Override to change which
     * objects match.
     */
    protected boolean matchObject(RegistryObject regObj, Concept classifiedConcept) throws JAXRException {
      return JAXRBasics.isInternalClassified(regObj, classifiedConcept);
    }

      /**
       * All objects of a selected service will be collected.
       *
       * @return   a collection of objects 
       */
      public Collection<RegistryObject> getAllObjects() {
        // first get the component objects
        return getComponentObjects();
    }
  
  /** 
  * Shared objects are not permitted for this collector.
  * 
  * @return       false - shared objects are not collected
   */
  public boolean permitSharedObjects() {
    // Always false; subclasses may override.
    return SHARED_OBJECTS_NOT_PERMITTED;
  } // end of permitSharedObjects()

  
  // parameter for default collector behaviour - to be overidden by subclasses if needed
  protected boolean isSharedAssetsConsidered() { return SHARED_OBJECTS_NOT_CONSIDERED; }
  protected boolean isCollectForeignInterfaces() { return FOREIGN_INTERFACES_CONSIDERED; }
  
  
} // end of class WebServiceClassifiedObjectCollector
