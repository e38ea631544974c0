/*
 * Collects the keys of registry associations that no longer match the current import structure of
 * a web service. Callers register present WebDAV file nodes with addPresentNode, then call
 * getDroppedAssocs. For each node with an external link, it compares the URIs reached through the
 * node's Uses associations with the child URIs the import references give for that node, and keeps
 * the associations whose URI is gone. checkDanglingAssocs then adds associations from schema
 * parents to schemas that are no longer imported. Association targets are resolved through
 * PrivilegedTarget with the current service name.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.PrivilegedTarget;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Determination of associations for removal
 */
public class WebServiceDropAssocs
{
/*--------------------------------------------------------------------------------------*/
  private static final Logger logger = Logger.getLogger (WebServiceDropAssocs.class);
  private static final boolean logDebug = logger.isDebugEnabled ();

/*--------------------------------------------------------------------------------------*/
  private JAXRAccessor jaxr;
  private String currentServiceName;
  /**
   * Each reference pairs a parent file with a child file. Both the URI comparison and the dangling
   * check read this collection.
   */
  private Collection<WebServiceImportRef> importReferences;
  private Collection<WebServiceWebDAVFileObject> presentNodes;
  
/*--------------------------------------------------------------------------------------*/
  public WebServiceDropAssocs (JAXRAccessor jaxr, String currentServiceName, Collection<WebServiceImportRef> importReferences)
  {
    this.jaxr = jaxr;
    this.currentServiceName = currentServiceName;
    this.importReferences = importReferences;
    presentNodes = new ArrayList<WebServiceWebDAVFileObject> ();
  }

/*--------------------------------------------------------------------------------------*/
  public void addPresentNode (WebServiceWebDAVFileObject presentNode)
  {
    presentNodes.add(presentNode);
  }

/*--------------------------------------------------------------------------------------*/
  public Collection<Key> getDroppedAssocs ()
    throws JAXRException
  {
    if (logDebug)
    {
      logger.debug ("getDroppedAssocs: number of nodes: " + presentNodes.size ());
    }
    
    Collection<Key> removeAssocList = new ArrayList<Key> ();
    
    for (WebServiceWebDAVFileObject fileNode : presentNodes)
    {
      ExternalLink presentElink = fileNode.getExternalLink ();
      
      // Nodes without an external link have no URI to compare and contribute nothing.
      if (presentElink == null) continue; // only valid for elink entries
      
      String presentParentURI = presentElink.getExternalURI ();
      RegistryObject sourceObj = fileNode.getTopObject ();
      // Registered URIs come from the registry state and present URIs from the new import
      // references; a URI found only in the first set marks a dropped import.
      Collection<String> registeredURIs = collectExternalLinksUsesURIs (sourceObj);
      Collection<String> presentURIs = getChildURIs (presentParentURI);
      
      if (logDebug)
      {
        logger.debug ("getDroppedAssocs: next present entry: " + WebDAVFolderBasics.getRelativeWebDAVName (presentParentURI));
        
        for (String r : registeredURIs)
        {
          logger.debug ("  getDroppedAssocs registered: " + WebDAVFolderBasics.getRelativeWebDAVName (r));
        }
        
        for (String p : presentURIs)
        {
          logger.debug ("  getDroppedAssocs present   : " + WebDAVFolderBasics.getRelativeWebDAVName (p));
        }
      }
      
      for (String registeredURI : registeredURIs)
      {
        // Example: registered {a.xsd, b.xsd} and present [a.xsd] give b.xsd. Its association is
        // then looked up and its key collected.
        if (!presentURIs.contains (registeredURI))
        {
          if (logDebug)
          {
            logger.debug ("getDroppedAssocs: URI [" + WebDAVFolderBasics.getRelativeWebDAVName (registeredURI) + "] not longer available");
          }
          
          Association assoc = getAssocOfExtURI (sourceObj, registeredURI);

          // If no association matches the URI, nothing is added for it.
          if (assoc != null)
          {
            removeAssocList.add (assoc.getKey ());
          }
        }
      }
    }
    
    // Runs after the URI comparison and appends to the same list, skipping keys that are already
    // in it.
    checkDanglingAssocs (removeAssocList);
    return removeAssocList;
  }
  

/*--------------------------------------------------------------------------------------*/
  private Collection<String> collectExternalLinksUsesURIs (RegistryObject sourceObj)
    throws JAXRException
  {
    Collection<Association> assocs = sourceObj.getAssociations();
    Collection<String> usesURIs = new HashSet<String>();

    if (logDebug)
    {
      logger.debug ("collectExternalLinksUsesURIs: source: " + sourceObj + ", number of assocs: " + assocs.size ());
    }

    for (Association assoc : assocs )
    {
      // Compared by the association type's value text; associations of any other type are not
      // collected.
      if (assoc.getAssociationType ().getValue ().equals ("Uses"))
      {
        RegistryObject targetObj = PrivilegedTarget.getTargetObject (jaxr, assoc, currentServiceName);
        WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (jaxr.getQMgr(), targetObj);
        ExternalLink elink = wfo.getExternalLink ();
        
        // Targets without an external link are skipped. The HashSet keeps each URI once, even when
        // several associations lead to it.
        if (elink != null)
        {
          usesURIs.add(elink.getExternalURI());
        }
      }
    }

    return usesURIs;
  }
  
 
/*--------------------------------------------------------------------------------------*/
  private Association getAssocOfExtURI (RegistryObject sourceObj, String linkedURI)
    throws JAXRException
  {
    Collection<Association> assocs = sourceObj.getAssociations();
    Association assoc = null;
    
    // Unlike the collection step, the association type is not checked here. The first association
    // of any type whose target's link carries the URI is returned.
    for (Association currentAssoc : assocs )
    {
      RegistryObject targetObj = PrivilegedTarget.getTargetObject (jaxr, currentAssoc, currentServiceName);
      WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (jaxr.getQMgr(), targetObj);
      ExternalLink elink = wfo.getExternalLink ();

      if (elink == null) continue;

      String targetURI = elink.getExternalURI();
      
      if (targetURI.equals(linkedURI))
      {
        assoc = currentAssoc;
        break;
      }
    }
    
    if (logDebug)
    {
      logger.debug ("getAssocOfExtURI: uri [" + WebDAVFolderBasics.getRelativeWebDAVName (linkedURI) + "]");

      if (assoc != null)
      {
        logger.debug ("getAssocOfExtURI: remove " +
                      JAXRBasics.getObjectInfoWithVersion (assoc.getSourceObject (), false) + 
                      " --> " +
                      JAXRBasics.getObjectInfoWithVersion (assoc.getTargetObject (), false));
      }
    }
    
    return assoc;
  }
  
 /*--------------------------------------------------------------------------------------*/
  private Collection<String> getChildURIs (String parentURI)
  {
    // Every import reference whose parent URI equals the given one contributes its child URI.
    // Duplicates stay, which does no harm because callers only test membership.
    ArrayList<String> childURIs = new ArrayList<String> ();
    
    for (WebServiceImportRef impRef : importReferences)
    {
      String impParentURI = impRef.getParentWebdavURI ();
      
      if (parentURI.equals (impParentURI))
      {
        WebServiceWebDAVFile childRef = impRef.getChild();
        String childURI = childRef.getWebdavURI ();
        
        // When the old version is kept, its original URI is the one still registered, so that URI
        // is reported as present instead of the new one.
        if (impRef.isKeepOldVersion ())
        {
          childURI = childRef.getOrigWebdavURI ();
        }
        
        childURIs.add (childURI);
      }
    }
    return childURIs;
  }
  
/*--------------------------------------------------------------------------------------*/
  private void checkDanglingAssocs (Collection<Key> assocKeys)
    throws JAXRException
  {
    if (logDebug)
    {
      logger.debug ("checkDanglingAssocs() start");
    }

    // Keyed by the registry objects themselves, so grouping children per parent depends on their
    // equals and hashCode.
    Map<RegistryObject, List<RegistryObject>> parentChildMap = new HashMap<RegistryObject, List<RegistryObject>>();
    Collection<RegistryObject> notConsiderParents = new ArrayList<RegistryObject> ();

    for (Iterator<WebServiceImportRef> it = importReferences.iterator (); it.hasNext ();)
    {
      WebServiceImportRef impRef = it.next ();
      RegistryObject parent = impRef.getParent().getTopObject();
      RegistryObject child = impRef.getChild ().getTopObject();

      
      // A schema parent with any import whose child has no top object is excluded below entirely,
      // even if other children were recorded for it.
      if (isSchema (parent) && (child == null))
      {
        notConsiderParents.add (parent);
      }
      else if (isSchema (parent) && isSchema (child)) // xsd:xsd-reference
      {
        List childList = parentChildMap.get (parent);
        
        if (childList == null)
        {
          childList = new ArrayList<RegistryObject> ();
          childList.add (child);
          parentChildMap.put (parent, childList);
        }
        else
        {
          childList.add (child);
        }
      }
    }
    
    // Removal happens after the full pass, so the exclusion holds whatever the order of the import
    // references.
    for (RegistryObject notConsiderParent : notConsiderParents)
    {
      parentChildMap.remove (notConsiderParent);
    }

    for (Map.Entry<RegistryObject, List<RegistryObject>> entry : parentChildMap.entrySet ())
    {
      RegistryObject parent = entry.getKey ();
      Collection<RegistryObject> associatedSchemaObjects = getSchemaObjects (parent);
      
      // What remains are schemas the parent still points to but no longer imports. For example,
      // associations to X and Y with only X imported leave Y.
      associatedSchemaObjects.removeAll (entry.getValue ());

      Collection<Association> parentAssocs = parent.getAssociations ();

      for (RegistryObject associatedSchemaObject : associatedSchemaObjects)
      {
        for (Association parentAssoc : parentAssocs)
        {
          // Every parent association that targets a leftover schema is taken, whatever its type.
          if (associatedSchemaObject.equals (parentAssoc.getTargetObject ()))
          {
            if (logDebug)
            {
              logger.debug ("checkDanglingAssocs(): key: " + parentAssoc.getKey ());
            }

            // Prevents duplicate keys when the URI comparison already chose the same association.
            if (!assocKeys.contains (parentAssoc.getKey ()))
            {
              assocKeys.add (parentAssoc.getKey ());
            }
          }
        }
      }
    }

    if (logDebug)
    {
      logger.debug ("checkDanglingAssocs() end");
    }

  }
  
/*--------------------------------------------------------------------------------------*/
  private Collection<RegistryObject> getSchemaObjects (RegistryObject parent)
    throws JAXRException
  {
    Collection<RegistryObject> schemas = new ArrayList<RegistryObject> ();
    
    Collection<Association> assocs = parent.getAssociations ();

    for (Association assoc : assocs)
    {
      RegistryObject target = assoc.getTargetObject ();
      
      // The type is compared by key id, which is the same fixed key as the first concept
      // WebServiceDeniedElinks filters on.
      if (isSchema (target) && 
          assoc.getAssociationType ().getKey ().getId ().equals ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87"))
        schemas.add (target);
    }

    return schemas;
  }

/*--------------------------------------------------------------------------------------*/
  private boolean isSchema (RegistryObject target)
    throws JAXRException
  {
    // Null returns false, so a missing child never enters the parent-child map.
    return (target != null && (target.getObjectType ().getKey ().getId ().equals ("uddi:1e494340-e8fd-11dc-9738-fd9882af14c3")));
  }
  
/*--------------------------------------------------------------------------------------*/
}
