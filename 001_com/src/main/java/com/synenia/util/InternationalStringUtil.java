package com.synenia.util;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;

/**
 * This is a utility class used to do useful operations to javax.xml.registry.infomodel.InternationalString.
 */
public final class InternationalStringUtil {
   public static String getLocalStringValue(InternationalString is, Locale lc)
   {
      try {        
         return ((SyneNiaInternationalString)is).getLocalStringValue(lc);
      } catch (JAXRException e) {
         // The checked JAXRException is wrapped so callers need not declare it. Any non-SyneNia
         // InternationalString fails the cast.
         throw new RuntimeException(e);
      }
   }
   
   public static final String rcs_id = "@(#)$Id: InternationalStringUtil.java,v 1.1.1.1 2009/04/24 03:59:57 devuser Exp $";
}
