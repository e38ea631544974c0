package com.synenia.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * This is a utility class used to find the urls attached to a {@link RegistryObject}.
 * 
 * It finds only those urls whose {@link ExternalLink} is classified by a given concept.
 */
public final class LinkFinder 
{
   /**
    * Finds all urls attached to a given {@link RegistryObject}.
    * @param regObj
    * @param conceptId is the key id of the concept of a {@link Classification} associated to an {@link ExternalLink} 
    * @return the external URIs of the matching links
    * @throws JAXRException
    */
   public static Collection findLinks(RegistryObject regObj, String conceptId) throws JAXRException
   {
      // If no link matches, an empty collection is returned rather than null.
      Collection urls = new ArrayList();
      Iterator linkIterator = regObj.getExternalLinks().iterator();
      while(linkIterator.hasNext())
      {
         ExternalLink link = (ExternalLink)linkIterator.next();
         Iterator classificationIterator = link.getClassifications().iterator();
         while (classificationIterator.hasNext()) 
         {
            Classification classification = (Classification)classificationIterator.next();
            // A link whose classifications match the concept more than once adds its URI once per
            // match, so the result may hold duplicates. conceptId must be non-null.
            if(conceptId.equals(classification.getConcept().getKey().getId()))
            {
               urls.add(link.getExternalURI());
            }
         }
      }
      return urls;
   }
}
