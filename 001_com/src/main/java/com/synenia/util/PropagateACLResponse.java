/*
 * Holds the outcome of an ACL propagation as two collections of registry objects, those the ACL
 * was propagated to and those skipped. Setters store the given collections by reference, and both
 * fields stay null until set.
 */
package com.synenia.util;

import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

public class PropagateACLResponse {

   private Collection<RegistryObject> propagatedACLObjects;

   private Collection<RegistryObject> skippedObjects;

   public Collection<RegistryObject> getSkippedObjects() {
      return skippedObjects;
   }

   public void setSkippedObjects(Collection<RegistryObject> skippedObjects) {
      this.skippedObjects = skippedObjects;
   }

   public Collection<RegistryObject> getPropagatedACLObjects() {
      return propagatedACLObjects;
   }

   public void setPropagatedACLObjects(Collection<RegistryObject> propagatedACLObjects) {
      this.propagatedACLObjects = propagatedACLObjects;
   }


}
