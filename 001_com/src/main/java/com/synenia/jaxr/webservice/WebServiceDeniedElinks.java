/*
 * Keeps a set of external links keyed by external URI and works out which of them, together with
 * the objects they belong to, can be deleted. Every add or remove clears collectionDone. The
 * getRemovable methods then recompute all three results through determineRemovables on first use
 * and reuse them until the next change. An entry counts as removable only when its file object
 * reports no linked members and its top object is the source of no association of two fixed
 * concepts.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class WebServiceDeniedElinks
{
/*--------------------------------------------------------------------------------------*/
  private static final Logger logger = Logger.getLogger (WebServiceDeniedElinks.class);
  private static final boolean logDebug = logger.isDebugEnabled ();

/*--------------------------------------------------------------------------------------*/
  private BusinessQueryManager qMgr;
  /**
   * Keyed by external URI, so adding a second link with the same URI replaces the first.
   */
  private Map<String, ExternalLink> deniedExtlinks;
  private Collection<RegistryObject> removableObjects;
  private Collection<Key> removableKeys;
  private Collection<String> removableWebdavURIs;
  private boolean collectionDone;
  
/*--------------------------------------------------------------------------------------*/
  public WebServiceDeniedElinks (BusinessQueryManager qMgr)
  {
    this.qMgr = qMgr;
    deniedExtlinks = new HashMap<String, ExternalLink> ();
    // Clears the flag before the lists are created, so the first getter call computes the
    // removables.
    resetCollectionDone ();
    init ();
  }
  
/*--------------------------------------------------------------------------------------*/
  private void init ()
  {
    // New lists are created rather than cleared, so collections handed out earlier keep their old
    // contents after a recompute.
    removableObjects = new ArrayList ();
    removableKeys = new ArrayList ();
    removableWebdavURIs = new ArrayList ();
  }
  
/*--------------------------------------------------------------------------------------*/
  public void addAll (Collection<ExternalLink> extLinks)
    throws JAXRException
  {
    for (ExternalLink elink : extLinks)
    {
      add (elink);
    }
  }

/*--------------------------------------------------------------------------------------*/
  public void add (ExternalLink elink)
    throws JAXRException
  {
    // Any change to the set invalidates the computed removables.
    deniedExtlinks.put(elink.getExternalURI(), elink);
    resetCollectionDone ();
  }

/*--------------------------------------------------------------------------------------*/
  public void remove (ExternalLink elink)
    throws JAXRException
  {
    deniedExtlinks.remove (elink.getExternalURI());
    resetCollectionDone ();
  }

 /*--------------------------------------------------------------------------------------*/
  public void removeAll (Collection<RegistryObject> objects)
    throws JAXRException
  {
    for (RegistryObject regObj : objects)
    {
      // Objects that are not external links are ignored.
      if (regObj instanceof ExternalLink)
      {
        ExternalLink elink = (ExternalLink) regObj;
        deniedExtlinks.remove (elink.getExternalURI());
      }
    }

    resetCollectionDone ();
  }
  
/*--------------------------------------------------------------------------------------*/
 public int size ()
 {
   return deniedExtlinks.size ();
 }
 
/*--------------------------------------------------------------------------------------*/
 public Collection<RegistryObject> getRemovableObjects ()
   throws JAXRException
 {
   if (!collectionDone)
   {
     determineRemovables ();
   }
   
   // Returns the internal list itself, not a copy.
   return removableObjects;
 }
 
/*--------------------------------------------------------------------------------------*/
 public Collection<Key> getRemovableKeys ()
  throws JAXRException
{
  if (!collectionDone)
  {
    determineRemovables ();
  }
  
  return removableKeys;
}

/*--------------------------------------------------------------------------------------*/
 public Collection<String> getRemovableWebdavURIs ()
  throws JAXRException
{
  if (!collectionDone)
  {
    determineRemovables ();
  }
  
  return removableWebdavURIs;
}

/*--------------------------------------------------------------------------------------*/
 public Collection<ExternalLink> getDeniedElinks ()
 {
   // A HashMap values view backed by the map, in no defined order.
   return deniedExtlinks.values ();
 }
 
/*--------------------------------------------------------------------------------------*/
 public final void resetCollectionDone ()
 {
   collectionDone = false;
 }
 
/*--------------------------------------------------------------------------------------*/
 private void determineRemovables ()
  throws JAXRException
 {
   if (logDebug)
   {
     logger.debug ("determineRemoveables: number of entries: " + deniedExtlinks.values().size ());
   }

   // The lists are rebuilt on each run, so entries from a previous computation never pile up.
   init ();
   if (!deniedExtlinks.isEmpty ())
   {
     WebServiceWebDAVFileObject wfo;
     List assocConcepts = new ArrayList ();
     // Both concepts are fetched by fixed key once per run and serve only as the filter for the
     // association count below.
     assocConcepts.add (qMgr.getRegistryObject ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87"));
     assocConcepts.add (qMgr.getRegistryObject ("uddi:c8434162-34db-b010-0e54-49c24f28f862"));
     
     for (ExternalLink elink : getDeniedElinks ())
     {
       String elinkURI = elink.getExternalURI();
       wfo = new WebServiceWebDAVFileObject (qMgr, elink);
       RegistryObject topObject = wfo.getTopObject ();
       int numberOfLinkedObjects = wfo.getElinkMemberCount ();
       int numberOfSourceAssocs = JAXRBasics.findSourceAssociations (qMgr, topObject, assocConcepts).size ();

       if (logDebug)
       {
         logger.debug ("determineRemoveables: [" + elinkURI + "] linked: " + numberOfLinkedObjects + ", targetAssocs: " + numberOfSourceAssocs);
       }
       
       // Removable only if nothing is linked to the file and the top object has no outgoing
       // association of those types. For example, 0 members but 1 association keeps the link.
       if (numberOfLinkedObjects == 0 && numberOfSourceAssocs == 0)
       {
         // When the top object is the link itself it is added only once, below. Otherwise the top
         // object and the link are added in that order, their keys in the same order, and the URI
         // once.
         if (!(topObject instanceof ExternalLink))
         {
           removableObjects.add (topObject);
           removableKeys.add (topObject.getKey ());
         }
         removableObjects.add (elink);
         removableKeys.add (elink.getKey ());
         removableWebdavURIs.add(elinkURI);
       }
     }
   }
   // Also set when the map is empty, leaving all three lists empty.
   collectionDone = true;
 }

/*--------------------------------------------------------------------------------------*/
 public String toString ()
 {
   StringBuffer sb = new StringBuffer ("WebServiceDeniedElinks: ");
   
   for (ExternalLink elink : getDeniedElinks ())
   {
     // A URI that cannot be read is logged and left out instead of failing the whole string.
     try
     {
       sb.append ("\n   ").append (elink.getExternalURI());
     }
     catch (JAXRException e)
     {
       logger.warn ("exception: " + e);
     }
   }
   
   return sb.toString ();
 }


/*--------------------------------------------------------------------------------------*/
}
