/*
 * Finds the registry objects for a master description and an optional uses description, each with
 * one registry query built from the description's key path, value and concept name. Both lookups
 * take the RegistryService, cast its business query manager and delegate to findConceptObject,
 * which returns the first match or null. getMasterPackageObject goes one step further, from the
 * master object to its first registry package. The permit flag is only stored and returned here.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;

import org.apache.log4j.Logger;

/**
 * Control of concept attachment for current WebService and its imports
 */
public class WebServiceConceptSetter
{
/*--------------------------------------------------------------------------------------*/
  private static final Logger logger = Logger.getLogger (WebServiceConceptSetter.class);
  /**
   * Read once at class load, so raising the log level later does not turn these debug messages on.
   */
  private static final boolean logDebug = logger.isDebugEnabled ();

/*--------------------------------------------------------------------------------------*/
  private WebServiceConceptDescription masterObject = null;
  private WebServiceConceptDescription usesObject = null;
  private boolean permitUsesObjectUndeployed = false;
    
/*--------------------------------------------------------------------------------------*/
  public WebServiceConceptSetter (WebServiceConceptDescription masterObject, WebServiceConceptDescription usesObject,
                                  boolean permitUsesObjectUndeployed)
  {
    this.masterObject = masterObject;
    this.usesObject = usesObject;
    // Goes through the final setter, so the constructor cannot reach an overriding version.
    setPermitUsesObjectUndeployed(permitUsesObjectUndeployed);
  }

/*--------------------------------------------------------------------------------------*/
  public WebServiceConceptDescription getMasterObject ()
  {
    return masterObject;
  }

/*--------------------------------------------------------------------------------------*/
  public WebServiceConceptDescription getUsesObject ()
  {
    return usesObject;
  }

/*--------------------------------------------------------------------------------------*/
  public boolean getPermitUsesObjectUndeployed ()
  {
    return permitUsesObjectUndeployed;
  }
  
/*--------------------------------------------------------------------------------------*/
  public final void setPermitUsesObjectUndeployed (boolean permitUsesObjectUndeployed)
  {
    this.permitUsesObjectUndeployed = permitUsesObjectUndeployed;
  }
  
/*--------------------------------------------------------------------------------------*/
  RegistryObject getMasterRegistryObject (RegistryService rs)
    throws JAXRException
  {
    // the cast assumes the service hands out a SyneNiaQueryManager; any other manager type
    // fails with ClassCastException.
    SyneNiaQueryManager cq = (SyneNiaQueryManager) rs.getBusinessQueryManager ();

    if (logDebug)
    {
      logger.debug ("getMasterRegistryObject()");
    }

    return findConceptObject (cq, masterObject);
  }

/*--------------------------------------------------------------------------------------*/
  RegistryPackage getMasterPackageObject (RegistryService rs)
    throws JAXRException
  {
    // Null when the master description is null or the query matches nothing. The package search is
    // then skipped and null is returned.
    RegistryObject masterObject = getMasterRegistryObject (rs);
    RegistryPackage pkg = null;

    if (masterObject != null)
    {
      if (logDebug)
      {
        logger.debug ("getMasterPackageObject: search package object");
      }

      Collection packages = masterObject.getRegistryPackages ();
      Iterator iterPack = packages.iterator ();

      // Only the first package the iterator yields is taken and any further memberships are
      // ignored. An empty collection leaves the result null.
      if (iterPack.hasNext())
      {
        pkg = (RegistryPackage) iterPack.next ();
        
        if (logDebug)
        {
          logger.debug ("getMasterPackageObject: package found: " + pkg.getName ().getValue());
        }
      }
    }
    
    return pkg;
  }
  
  
/*--------------------------------------------------------------------------------------*/
    RegistryObject getUsesRegistryObject (RegistryService rs)
      throws JAXRException
    {
      // Same lookup as for the master, but a null uses description simply yields null.
      SyneNiaQueryManager cq = (SyneNiaQueryManager) rs.getBusinessQueryManager ();

      if (logDebug)
      {
        logger.debug ("getUsesRegistryObject()");
      }

      return findConceptObject (cq, usesObject);
    }

/*--------------------------------------------------------------------------------------*/
    private RegistryObject findConceptObject (SyneNiaQueryManager cq, WebServiceConceptDescription conceptDesc)
      throws JAXRException
    {
      RegistryObject regObj = null;

      if (logDebug)
      {
        logger.debug ("findConceptObject with concept: " + conceptDesc);
      }
      
      // A null description produces no query, and the method returns null.
      if (conceptDesc != null)
      {
        String conceptName = conceptDesc.getConceptName ();
        // Builds an equality predicate on the key path. For key path name and value a'b the result
        // is $ro/name = 'a''b'.
        String queryPredicate = "$ro/" + conceptDesc.getKeyName () + " = '" + escapeQuotes (conceptDesc.getName ()) + "'";
        // Searches with the concept name as object type plus the predicate; the first and third
        // arguments are passed as null.
        BulkResponse br = cq.findObjects (null, conceptName, null, queryPredicate);
        Collection cRegObj = JAXRBasics.analyseBulkResponse (br);

        if (logDebug)
        {
          logger.debug ("findConceptObject: type [" + conceptName + "] with XQUERY [" + queryPredicate + ", objects found: " + cRegObj.size ());
        }

        Iterator iter = cRegObj.iterator ();

        // When several objects match, only the first in iteration order is returned.
        if (iter.hasNext ())
        {
          regObj = (RegistryObject) iter.next();
        }
      }

      if (logDebug)
      {
        logger.debug ("findConceptObject: return: " + regObj);
      }

      return regObj;
    }

/*--------------------------------------------------------------------------------------*/
    /**
     * doubles single quotes so the value stays inside the quoted query literal
     */
    private static String escapeQuotes (String value)
    {
      // Null passes through unchanged, so a null name ends up as the literal text null inside the
      // predicate string.
      return value == null ? null : value.replace ("'", "''");
    }


  /*--------------------------------------------------------------------------------------*/
}
