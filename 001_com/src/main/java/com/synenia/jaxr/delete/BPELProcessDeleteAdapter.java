package com.synenia.jaxr.delete;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.bpel.BPELAdministrator;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * A delete adapter for BPEL process objects.
 */
public class BPELProcessDeleteAdapter implements DeleteRegistryObjectAdapter 
{
   private JAXRAccessor jaxrAccessor_;

   public BPELProcessDeleteAdapter(JAXRAccessor jaxrAccessor)
   {
      jaxrAccessor_ = jaxrAccessor;
   }

   /**
    * The shared accessor stays open, so callers can go on using it after this call.
    */
   public void delete(RegistryObject ro) throws Exception 
   {
      BPELAdministrator admin = new BPELAdministrator(jaxrAccessor_);
      admin.remove(ro);
   }
}
