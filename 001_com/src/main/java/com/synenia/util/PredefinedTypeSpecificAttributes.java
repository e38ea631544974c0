/*
 * Enumerates four predefined type-specific attributes, each tied to a qualified name written as
 * {namespace}local-name; getId returns that string, and the XML schema constant uses a different
 * namespace from the other three.
 */
package com.synenia.util;

/**
 * A list of predefined type specific attributes
 */
public enum PredefinedTypeSpecificAttributes{

   KEY                   ("{http://namespaces.SyneNia.com/Schema/jaxr}Key"),
   SERVICE_NAMESPACE     ("{http://namespaces.SyneNia.com/Schema/jaxr}Namespace"),
   SERVICE_LOCALNAME     ("{http://namespaces.SyneNia.com/Schema/jaxr}Local-Name"),
   XML_SCHEMA_NAMESPACE  ("{http://namespaces.SyneNia.com/Schema}Namespace");

   private String id = null; 
   /**
    * Constructor
    * @param id
    */
   PredefinedTypeSpecificAttributes(String id){
      this.id = id;
   }

   public String getId(){
      return id;
   }
}
