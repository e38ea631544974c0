package com.synenia.jaxr.delete;

import com.synenia.jaxr.JAXRAccessor;

import java.util.Locale;

import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Factory for delete adapter instances.
 */
public class DeleteRegistryObjectAdapterFactory 
{
   /**
    * Java type is checked before object type, so any Service goes to ServiceDeleteAdapter whatever
    * its type value. The adapters leave the given accessor open.
    */
   public static DeleteRegistryObjectAdapter getAdapterForDeletion(
      RegistryObject ro, JAXRAccessor jaxrAccessor, Locale errorMessageLocale) 
   {
      String type = null;
      try {
          /* fail-safe when value not set */
          type = ro.getObjectType().getValue();
      }
      catch (Exception thr) {
          // If the type cannot be read (any exception, such as a missing object type), a namespace
          // that matches none of the cases below is used, which leads to the generic adapter.
          type = "http://namespaces.SyneNia.com/Schema/jaxr";
      }
      if (ro instanceof Service)
      {
         return new ServiceDeleteAdapter(jaxrAccessor, errorMessageLocale);
      }
      else if (type.equals("{http://namespaces.SyneNia.com/Schema}BPELProcess"))
      {
         return new BPELProcessDeleteAdapter(jaxrAccessor);
      }
      else if (type.equals("{http://namespaces.SyneNia.com/Schema}XMLSchema"))
      {
         return new XMLSchemaDeleteAdapter(jaxrAccessor);
      }
      else
      {
         return new GenericDeleteAdapter(jaxrAccessor);
      }
   }
}
