/*
 * Deletes one object by key id. It first evicts the object from the registry service's object
 * cache, so that the existence check that follows reads from the registry. If the fresh lookup
 * finds nothing, the method returns without deleting or throwing.
 */
package com.synenia.jaxr.delete;

import com.synenia.jaxr.SyneNiaObjectCache;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;

import java.util.ArrayList;

import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Generic delete adapter.
 */
public class GenericDeleteAdapter implements DeleteRegistryObjectAdapter
{
   private JAXRAccessor jaxrAccessor_;

   public GenericDeleteAdapter(JAXRAccessor jaxrAccessor)
   {
      jaxrAccessor_ = jaxrAccessor;
   }

   /**
    * Deletes a registry object.
    */
   public void delete(RegistryObject ro) throws Exception
   {
      String id = ro.getKey().getId();

      SyneNiaObjectCache objectCache = ((SyneNiaRegistryService)jaxrAccessor_.getRegSrv()).getObjectCache();
      // The current instance is fetched so that exactly that entry can be removed from the cache.
      RegistryObject tempRegistryObject = jaxrAccessor_.getQMgr().getRegistryObject(id);

      objectCache.remove(tempRegistryObject);

      // The second lookup runs after eviction, so a deleted object comes back as null here instead
      // of as a stale cached copy.
      RegistryObject newRegistryObject = jaxrAccessor_.getQMgr().getRegistryObject(id);
      if (newRegistryObject != null) {
          Key key = newRegistryObject.getKey();

          ArrayList arr = new ArrayList();
          arr.add(key);

          jaxrAccessor_.getLCMgr().deleteObjects(arr);
      }
   }
}
