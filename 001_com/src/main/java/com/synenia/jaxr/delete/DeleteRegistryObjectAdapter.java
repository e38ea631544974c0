package com.synenia.jaxr.delete;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * The DeleteRegistryObjectAdapter handles the deletion of various types of registry
 * objects. A type specific instance must be used for each type of registry object.
 */
public interface DeleteRegistryObjectAdapter 
{
   /**
    * Deletes this registry object.
    *
    * @param ro a registry object 
    * @throws Exception if the delete failed
    */
   public void delete(RegistryObject ro) throws Exception;
}
