/*
 * Deletes an XMLSchema object through WebServiceAdministrator.removeSchema. When that call returns
 * false, the method falls back to a plain delete: it clears the object cache, reads the object
 * again by id, and deletes it by key if it still exists.
 */
package com.synenia.jaxr.delete;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.WebServiceAdministrator;

import java.util.ArrayList;

import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * A delete adapter for XMLSchema objects.
 */
public class XMLSchemaDeleteAdapter implements DeleteRegistryObjectAdapter 
{
   private JAXRAccessor jaxrAccessor_;

   public XMLSchemaDeleteAdapter(JAXRAccessor jaxrAccessor)
   {
      jaxrAccessor_ = jaxrAccessor;
   }

   /**
    * Deletes a registry object.
    */
   public void delete(RegistryObject ro) throws Exception 
   {
      WebServiceAdministrator wsa = new WebServiceAdministrator(jaxrAccessor_);

      if (!wsa.removeSchema(ro, true)) 
      {
         String id = ro.getKey().getId();

         /* clear the objectCache so that the object is read again from the registry */
         SyneNiaRegistryService rsi = (SyneNiaRegistryService)jaxrAccessor_.getRegSrv();
         // The whole object cache is cleared here, not just this one entry, so that the lookup
         // below reads from the registry.
         rsi.getObjectCache().clear();

         RegistryObject newRegistryObject = jaxrAccessor_.getQMgr().getRegistryObject(id);
         // A null result means the object is already gone, and the method returns without error.
         if (newRegistryObject != null) 
         {
            Key key = newRegistryObject.getKey();

            ArrayList arr = new ArrayList();
            arr.add(key);

            jaxrAccessor_.getLCMgr().deleteObjects(arr);
         }
      }
   }
}
