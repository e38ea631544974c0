package com.synenia.jaxr.webservice;

/***
 * generic boolean constants for definition of the current handling
 */
public class WebServiceConstants
{
/*--------------------------------------------------------------------------------------*/
  /**
   * import objects must contain correct namespace
   */
   static final boolean CHECK_IMPORT_NAMESPACE = true;

/*--------------------------------------------------------------------------------------*/
  /**
   * if namespace name doesn't match following return code will be set<br>
   * true:  Failed
   * false: Succeeded with warning
   */
   static final boolean CHECK_IMPORT_NAMESPACE_AS_ERROR = true;
   
/*--------------------------------------------------------------------------------------*/
   /**
    * the Webdav folder hierarchy is created with this attribute
    */
   static final boolean USE_SERVICE_KEYPATH = true;

/*--------------------------------------------------------------------------------------*/
   /**
    * use special key path
    */
   public static final boolean KEYS_WITHIN_WEBDAVPATH_XSD = true;
   
/*--------------------------------------------------------------------------------------*/
   /**
    * use special key path
    */
   static final boolean KEYS_WITHIN_WEBDAVPATH_WSDL = true;
   
/*--------------------------------------------------------------------------------------*/
   /**
    * use immediate versioning
    */
   static final boolean IMMEDIATE_VERSIONING = true;
   
/*--------------------------------------------------------------------------------------*/
   /**
    * support all imports being unique in the WSDL directory
    */
   static final boolean SUPPORT_UNIQUE_IMPORTS = false; 

/*--------------------------------------------------------------------------------------*/
}
