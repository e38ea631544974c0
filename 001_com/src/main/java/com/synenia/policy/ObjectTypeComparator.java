/*
 * Orders registry concepts by their names, rendered in the error-message locale of the connection
 * that the first concept belongs to. The comparator is stateless, and PolicyUtil uses it to sort
 * its filtered lists of object types.
 */
package com.synenia.policy;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

class ObjectTypeComparator implements Comparator<Concept>, Serializable {

   @Override
   public int compare(Concept c1, Concept c2) {
      try {
         // get the locale
         SyneNiaRegistryService registryService = (SyneNiaRegistryService) c1.getLifeCycleManager().getRegistryService();
         Locale locale = registryService.getConnection().getErrorMessageLocale();
         // get the names of the object types
         SyneNiaInternationalString name1 = (SyneNiaInternationalString) c1.getName();
         SyneNiaInternationalString name2 = (SyneNiaInternationalString) c2.getName();

         // get the local string from SyneNiaInternational String
         String localStringValue1 = name1.getLocalStringValue(locale);
         String localStringValue2 = name2.getLocalStringValue(locale);
         // This is a case-sensitive comparison of UTF-16 code units, so "Zeta" sorts before
         // "alpha" because 'Z' (90) is less than 'a' (97).
         return localStringValue1.compareTo(localStringValue2);
      } catch (JAXRException jaxr) {
         jaxr.printStackTrace();
      }
      // Reached only after a JAXRException was caught, so the pair is reported as equal.
      return 0;
   }

}
