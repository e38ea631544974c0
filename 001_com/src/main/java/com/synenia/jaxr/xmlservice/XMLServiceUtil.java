package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.csom.ServiceUtil;
import com.zallador.synenia.api.service.SyneNiaService;
import com.zallador.synenia.api.service.SyneNiaServiceFactory;
import com.zallador.synenia.api.session.SyneNiaSession;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

public class XMLServiceUtil {

   private static final Logger logger_ = Logger.getLogger(XMLServiceUtil.class);
   public static final String WEBDAV_URL_SYNENIA_SYNENIA = "/SyneNia/SyneNia";
   public static final String WEBDAV_URL_INODAV_INODAV = "/ino:dav/ino:dav";
   public static final String WSDL20_WEBDAV_BASE_FOLDER = "/projects/WSDL";
   public static final String WSDL20_FILE_EXTENSION = ".wsdl2";
   public static final String WSDL20_CONTENT_TYPE = "text/xml";
   public static final String WSDL20_DEFAULT_CHARSET = "UTF-8";
   public static final String STR_PREVIOUS_DIRECTORY = "../";
   public static final String WSDL20_DEFAULT_ACCESS_URI_NEW = "";
   public static final String WSDL20_DEFAULT_ACCESS_URI = "http://";
   
   /**
    * Get the String value of an internationalized String
    * 
    * @throws JAXRException 
    */
   public static String getStringValue(InternationalString intorStr) throws JAXRException {
   	// The argument must be a SyneNiaInternationalString, or the cast throws ClassCastException.
   	SyneNiaInternationalString csInternationalString = (SyneNiaInternationalString)intorStr;
   	return csInternationalString.getLocalStringValue(null);
   }
   
   /**
    * Checks if an asset of type registry:Service is a plain XML service (native).
    * 
    * @throws JAXRException 
    */
   public static boolean isXMLService(Service service)
      throws JAXRException {
      // The service must be a SyneNiaRegistryObject, or the cast throws ClassCastException. The
      // same holds for the other type checks below.
      return ((SyneNiaRegistryObject) service)
          .isClassifiedWith(VirtualType.XML_SERVICE.getConceptId());
   }

   /**
    * Checks if an asset of type registry:Service is a plain XML virtual service.
    * 
    * @throws JAXRException 
    */
   public static boolean isVirtualXMLService(Service service)
      throws JAXRException {
      return ((SyneNiaRegistryObject) service)
          .isClassifiedWith(VirtualType.VIRTUAL_XML_SERVICE.getConceptId());
   }

   /**
    * Checks if an asset of type registry:Service is a REST service (native).
    *
    * @throws JAXRException 
    */
   public static boolean isRESTService(Service service)
       throws JAXRException {
      return ((SyneNiaRegistryObject) service)
          .isClassifiedWith(VirtualType.REST_SERVICE.getConceptId());
   }

   /**
    * Checks if an asset of type registry:Service is a REST service (virtual).
    *
    * @throws JAXRException 
    */
   public static boolean isVirtualRESTService(Service service)
       throws JAXRException {
      return ((SyneNiaRegistryObject) service)
          .isClassifiedWith(VirtualType.VIRTUAL_REST_SERVICE.getConceptId());
   }

   /**
    * Checks if an asset of type registry:Service is a VIRTUAL odata service.
    *
    * @throws JAXRException
    */
   public static boolean isVirtualODataService(Service service)
      throws JAXRException {
      return ((SyneNiaRegistryObject) service).isClassifiedWith("uddi:b4924319-5866-11e5-97c6-9af033c02a50"
      );
   }

   /**
    * Checks if an asset of type registry:Service is a NATIVE odata service.
    *
    * @throws JAXRException
    */
   public static boolean isODataService(Service service)
      throws JAXRException {
      return ((SyneNiaRegistryObject) service).isClassifiedWith(
      "uddi:996f3d47-f328-11e4-80ed-a99250974dda");
   }

   public static boolean isXmlRestODataService(Service service)
      throws JAXRException {
      // True if the service carries any of the three native type classifications. The checks
      // short-circuit in this order.
      return isXMLService(service) || isRESTService(service) || isODataService(service);
   }

   public static boolean isVirtualXmlRestODataService(Service service)
      throws JAXRException {
      // True if the service carries any of the three virtual type classifications.
      return isVirtualXMLService(service) || isVirtualRESTService(service) || isVirtualODataService(service);
   }

   /**
    * Given two webdav urls returns the path of child relative to parent.
    * If protocol, host or port differ, or either path is outside the WSDL webdav folder,
    * childURLString is returned unchanged.
    */
   public static String relativizeWebDAVUrl(String parentURLString, String childURLString) throws MalformedURLException, URISyntaxException {
      if (logger_.isDebugEnabled()) {
         logger_.debug("relativizeWebDAVUrl(parentURLString, childURLString)");
      }

      URL parentURL = new URL(parentURLString);
      URL childURL = new URL(childURLString);

      // Compare protocol, host and port
      if (parentURL.getProtocol().equals(childURL.getProtocol()) 
            && parentURL.getHost().equals(childURL.getHost())
            && parentURL.getPort() == childURL.getPort()) {
         
         // Normalizing resolves "." and ".." segments, so the prefix check and the segment
         // comparison both see canonical paths.
         parentURL = parentURL.toURI().normalize().toURL();
         childURL = childURL.toURI().normalize().toURL(); 
         
         String parentPath = parentURL.getPath();
         String childPath = childURL.getPath();
         String webDavUrlPrefix = WEBDAV_URL_SYNENIA_SYNENIA + WEBDAV_URL_INODAV_INODAV + WSDL20_WEBDAV_BASE_FOLDER + "/";
         // Both paths must lie under the WSDL folder. Otherwise the full child URL is returned,
         // not a relative path.
         if (parentPath.startsWith(webDavUrlPrefix) && childPath.startsWith(webDavUrlPrefix)) {
             return relativize(parentPath, childPath);
         }
      }
      
      return childURLString;
   }
   
   public static String relativize(String parentPath, String childPath) {
      //Need to take care below some rules, both parent & child should start with the same prefix string
      //Step 1: Remove the prefix "/SyneNia/SyneNia/ino:dav/ino:dav/projects/WSDL/"
      String webDavUrlPrefix = WEBDAV_URL_SYNENIA_SYNENIA + WEBDAV_URL_INODAV_INODAV + WSDL20_WEBDAV_BASE_FOLDER + "/";
      // Step 1 only works when both paths start with this prefix. relativizeWebDAVUrl checks that
      // before calling.
      parentPath = parentPath.replaceFirst(webDavUrlPrefix, "");
      childPath = childPath.replaceFirst(webDavUrlPrefix, "");
      
      //Step 2: Compare the directory & file names in both as per parent & child to arrive at partial path in relation to parent/child  relationship
      String[] parentDirectories = parentPath.split("/");
      String[] childDirectories = childPath.split("/");
      // The last parent segment is the file name, so it is not counted as a directory to climb out
      // of. Example: parent "a/b/p.wsdl2" and child "a/c/x.xsd" give goUpCount 2, drop the shared
      // "a", and return "../c/x.xsd".
      int goUpCount = parentDirectories.length - 1;
      int minLength = Math.min(parentDirectories.length, childDirectories.length);
      // Matching stops at the first differing segment, or when goUpCount reaches 0, so the
      // parent's file name is never compared. Example: parent "x/p.wsdl2" and child "x/c.xsd" give
      // "c.xsd" with no "../".
      for (int i = 0; ((i<minLength) && (goUpCount > 0)) && parentDirectories[i].equals(childDirectories[i]); goUpCount--, i++) {
         // Earlier shared segments are already removed, so this strips the current shared
         // directory from the front of childPath.
         childPath = childPath.replaceFirst(java.util.regex.Pattern.quote(childDirectories[i] + "/"), "");
      }
      
      //Step 3: Prefix the part with ../ as many times as the number of parent directories
      StringBuffer relPrefix = new StringBuffer();
      for (int i=0; i<goUpCount; i++) {
         relPrefix.append(STR_PREVIOUS_DIRECTORY);
      }
      String relativePath = relPrefix.toString() + childPath;
			relativePath = PathnameUtils.cutPrefixSlash(relativePath);

      return relativePath;
   }
   
   /**
    * Replaces any character in urlPath that is not in alphabet [a-z][A-Z][0-9], '.' & '/' to '_'
    */
   public static String normalizeUrlPath(String urlPath) {
      if (logger_.isDebugEnabled()) {
         logger_.debug("removeNonAlphaNumeric(string)");
      }
      // Each disallowed character is replaced one for one, so the length stays the same. Example:
      // "my file-v1.wsdl" becomes "my_file_v1.wsdl". Dots and slashes are kept, so ".." segments
      // pass through.
      return urlPath.replaceAll("[^a-zA-Z0-9/.]", "_");
   }
   
   /**
    * Find and return a Classification for a ClassificationScheme within given
    * RegistryObject
    */
   public static Classification findSchemeClassification( 
 	 RegistryObject sourceRO,
       String classificationSchemeId)
    throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("findSchemeClassification()"); 
      }
      Collection<Classification> classifications = sourceRO.getClassifications();
      // Returns the first classification whose scheme key ID equals the argument exactly.
      // Classifications without a scheme are skipped. Returns null if none match.
      for (Classification classification : classifications) {
   	 ClassificationScheme classificationScheme = classification.getClassificationScheme();
  	 if (classificationScheme != null){
  		 if(classificationScheme.getKey().getId().equals(classificationSchemeId)) {
			 return classification;
  		 }
  	 }
      }	
	return null;
   }
   
   /**
    * Created a classification for an RegistryObject underneath
    * the scheme with given classificationSchemeId and given name and value.
    */
   public static Classification classifyUnderScheme( 
	 Connection connection,
	 RegistryObject sourceRO,
	 String classificationSchemeId,
	 String classificationName,
	 String classificationValue)
    throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("classifyUnderScheme()"); 
      }

      BusinessQueryManager bqm = connection.getRegistryService().getBusinessQueryManager();
      BusinessLifeCycleManager lcm = connection.getRegistryService().getBusinessLifeCycleManager();
      
      // The key must identify a ClassificationScheme, or the cast throws ClassCastException.
      ClassificationScheme scheme = (ClassificationScheme)bqm.getRegistryObject(classificationSchemeId);
      Classification classification = lcm.createClassification(scheme, classificationName, classificationValue);
      // The classification is only attached to sourceRO. Nothing is saved to the registry here.
      sourceRO.addClassification(classification);
      return classification;
   }
   
   /**
    * Edit classification for an RegistryObject underneath
    * the scheme with given scheme key and given value.
    */
   public static Classification editSchemeClassification( 
	 Connection connection,
	 RegistryObject sourceRO,
	 String classificationSchemeId,
	 String classificationValue)
    throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("editSchemeClassification()"); 
      }

      Classification classification = findSchemeClassification(sourceRO, classificationSchemeId);
      // When no classification under the scheme exists, nothing is created and null is returned.
      if (classification != null) {
         classification.setValue(classificationValue);
      }
      return classification;
   }
   
   /**
    * 1. Find scheme classification
    * 2. If not found, create a new classification
    * 3. Update value
    */
   public static Classification createOrEditSchemeClassification( 
	 Connection connection,
	 RegistryObject sourceRO,
	 String classificationSchemeId,
	 String classificationName,
	 String classificationValue)
    throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("createOrEditClassification()"); 
      }

      Classification classification = findSchemeClassification(sourceRO, classificationSchemeId);
      if (classification == null) { 
	 classification = classifyUnderScheme(connection, sourceRO, classificationSchemeId, classificationName, classificationValue);
      } else {
	 classification.setValue(classificationValue);
      }
      return classification;
   }
   
   /**
    * Find and return a Classification for a Concept within given
    * RegistryObject
    */
   public static Classification findConceptClassification( 
 	 RegistryObject sourceRO,
       String conceptId)
    throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("findConceptClassification()"); 
      }
      Collection<Classification> classifications = sourceRO.getClassifications();
      // Returns the first classification whose concept key ID equals the argument exactly.
      // Classifications without a concept are skipped. Returns null if none match.
      for (Classification classification : classifications) {
   	 Concept concept = classification.getConcept();
   	 if (concept != null){
  		 if(concept.getKey().getId().equals(conceptId)){
			 return classification;
  		 }
  	 }
      }	
	return null;
   }

   /**
    * Created a classification for an RegistryObject underneath
    * the concept with given conceptId and, if given, the classification name.
    */
   public static Classification classifyUnderConcept( 
	 Connection connection,
	 RegistryObject sourceRO,
	 String conceptId,
	 String classificationName)
    throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("classifyUnderConcept()"); 
      }

      BusinessQueryManager bqm = connection.getRegistryService().getBusinessQueryManager();
      BusinessLifeCycleManager lcm = connection.getRegistryService().getBusinessLifeCycleManager();
      
      Concept concept = (Concept)bqm.getRegistryObject(conceptId);
      Classification classification = lcm.createClassification(concept);

      // With a null name the classification keeps whatever name createClassification gave it.
      if (classificationName != null) {
	 classification.setName(lcm.createInternationalString(classificationName));
      }
      sourceRO.addClassification(classification);
      return classification;
   }

   /**
    * Create Association between 2 registry objects
    */
   public static Association setAssociation(
	 Connection connection,
	 RegistryObject sourceObj,
	 RegistryObject targetObj,
	 String associationTypeKey
	 ) throws JAXRException {
      if (logger_.isDebugEnabled()) {
        logger_.debug("setAssociation()"); 
      }

      BusinessQueryManager bqm = connection.getRegistryService().getBusinessQueryManager();
      BusinessLifeCycleManager lcm = connection.getRegistryService().getBusinessLifeCycleManager();
      
      
      // The key must identify a Concept, or the cast throws ClassCastException.
      Concept associationType = (Concept)bqm.getRegistryObject(associationTypeKey);

      Association association = lcm.createAssociation(
	    targetObj, associationType);
      // sourceObj becomes the source end of the association, and nothing is saved here.
      sourceObj.addAssociation(association);
      return association;
   }
   
   public static void convertVirtualXmlRest(JAXRAccessor jaxr, Service service) throws Exception{
      
      // Every service that is not a virtual OData service, including virtual XML ones, goes
      // through RestServiceConversion.
      AbstractServiceConversion serviceConvert = isVirtualODataService(service) ?
            new ODataServiceConversion(jaxr) : new RestServiceConversion(jaxr);
      serviceConvert.convertToUndeployed(service);
   }
   
   public static SyneNiaSession getSyneNiaSession(SyneNiaConnection connection){
      SyneNiaSession session = null;
      try {
        if (session == null) {
            SyneNiaServiceFactory serviceFactory = SyneNiaServiceFactory.getInstance();
            SyneNiaService syneNiaService = serviceFactory.createService();
            @SuppressWarnings("rawtypes")
            Collection<Object> connObject = new ArrayList<Object>();
            connObject.add(connection);
            session = syneNiaService.createSession(connObject);
        }
      } catch (CLLException e) {
        e.printStackTrace();
      }
      
      return session;
   }
   
   public static String getServiceType(Service service)throws JAXRException{
      RegistryService regService = ((SyneNiaRegistryObject) service).getRegistryService();
      SyneNiaRegistryObject cro = (SyneNiaRegistryObject) service;
      String serviceType = null;
      String serviceTypeId = null;
      Collection<String> xmlRestTypes = new ArrayList<String>();
      xmlRestTypes.addAll(getNativeXmlRestServiceIds());
      xmlRestTypes.addAll(getVirtualXmlRestServiceIds());
      // Native types are checked before virtual ones, and the first match wins.
      for (String xmlRestType : xmlRestTypes) {
         if (cro.isClassifiedWith(xmlRestType)) {
            serviceTypeId = xmlRestType;
            break;
         }
      }
      
      RegistryObject concept = regService.getBusinessQueryManager().getRegistryObject(serviceTypeId);
      
      // serviceType stays null when the looked-up object is not a Concept.
      if(concept instanceof Concept){
         serviceType = ((Concept)concept).getValue();
      }
      
      return serviceType;
   }
   
   /**
    * Returns the IDs of all virtual service types and of the native XML/REST service types
    * as a comma-separated list of quoted strings, for use in an XQuery predicate.
    */
   public static String getAllVirtualServiceXQueryPredicate( ) {

      Collection<String> virtualTypeIds = new ArrayList<String>();
      virtualTypeIds.addAll( ServiceUtil.getAllVirtualServiceIds() );

      // The native XML/REST service types are included as well
      virtualTypeIds.addAll( ServiceUtil.getNativeXmlRestServiceIds() );
      StringBuilder sb = new StringBuilder();

      for ( String typeId : virtualTypeIds) {
         sb.append( "'" + typeId + "',\n" );
      }
      // Drops the trailing ",\n" (2 characters). Example: IDs A and B give "'A',\n'B'". At least
      // one ID is required: with none, substring(0, -2) throws StringIndexOutOfBoundsException.
      return sb.substring(0, sb.length()-2);
   }

   
   /**
    * Returns true if the given asset type is any virtual service type.
    */
   public static boolean isAnyVirtualService(String assetType) {
      return ServiceUtil.isAnyVirtualService(assetType);
   }

   public static boolean isAnyVirtualService(RegistryObject regObj)
         throws JAXRException {
      return ServiceUtil.isAnyVirtualService(regObj);
   }

   public static boolean isXmlRestService(String assetType) {
      return ServiceUtil.isXmlRestService(assetType);
   }

   public static boolean isXmlRestService(RegistryObject regObj)
         throws JAXRException {
      return ServiceUtil.isXmlRestService(regObj);
   }

   public static boolean isVirtualXmlRestService(RegistryObject regObj) throws JAXRException {
   	return ServiceUtil.isVirtualXmlRestService(regObj);
   }

   public static boolean isAnyODataService(RegistryObject regObj)
      throws JAXRException {
         return ServiceUtil.isAnyODataService(regObj);
      }

   @SuppressWarnings({ "serial", "synthetic-access" })
   public static Collection<String> getNativeXmlRestServiceIds(){
      return ServiceUtil.getNativeXmlRestServiceIds();
   }
   
   public static Collection<String> getVirtualXmlRestServiceIds(){
      return ServiceUtil.getVirtualXmlRestServiceIds();
   }
   
   /**
    * Abstract base for Services XML/REST/OData conversions 
    * to Undeployed assets.
    */
   static abstract class AbstractServiceConversion {
      
      protected JAXRAccessor jaxr;

      protected abstract boolean toDelete(ServiceBinding binding) throws JAXRException;
      
      protected abstract void finalConversion(Service virtualService) throws Exception;
      
      AbstractServiceConversion(JAXRAccessor jaxr) {
         this.jaxr = jaxr;
      }
      
      /**
       * 
       * @param virtualService virtual-service to convert-to-undeployed
       * @throws Exception 
       */
      void convertToUndeployed( Service virtualService) throws Exception {
         if (logger_.isDebugEnabled()) {
            logger_.debug("ServiceConversion.convertToUndeployed() :" + virtualService);
         }
         // Keys are collected first and deleted in a single call, so nothing is removed from the
         // service while its bindings are being iterated.
         Collection<Key> delObjects = new ArrayList<Key>();
         
         // Collect the service bindings selected for deletion
         Collection<ServiceBinding> bindings = virtualService.getServiceBindings();
         for(ServiceBinding binding : bindings){
            if (logger_.isDebugEnabled()) {
               logger_.debug("cServiceConversion.convertToUndeployed() at accessUri: " + binding.getAccessURI());
            }
            if (toDelete(binding)) {
               delObjects.add(binding.getKey());
               
               // The specification links of a deleted binding are deleted, too
               Collection<SpecificationLink> specLinks = binding.getSpecificationLinks();
               for (SpecificationLink specLink : specLinks) {
                  delObjects.add(specLink.getKey());
               }
            }
         }
          
         // Delete the collected bindings and specification links
         jaxr.getLCMgr().deleteObjects(delObjects);

         finalConversion(virtualService);
      }
   }
   
   /**
    * Conversion of virtual XML and REST services.
    */
   static class RestServiceConversion extends AbstractServiceConversion {
      
      RestServiceConversion(JAXRAccessor jaxr) {
         super(jaxr);
      }
      
      /**
       * Bindings with a real access URI are deleted; among the others only
       * the native endpoint is kept.
       * 
       * @throws JAXRException 
       */
      @Override
      protected boolean toDelete(ServiceBinding binding) throws JAXRException {
         String accessUri = binding.getAccessURI();
         if(!(WSDL20_DEFAULT_ACCESS_URI.equals(accessUri) ||
               WSDL20_DEFAULT_ACCESS_URI_NEW.equals(accessUri) ) ) {
            return true;
         }
         String bindingName = JAXRBasics.getJAXRObjectName(binding);         
         return !bindingName.endsWith("_native_endpoint");
      }
      
      @Override
      protected void finalConversion(Service virtualService) throws Exception {
         WSDL20Generator wsdl20Gen = new WSDL20Generator(jaxr.getConnection());
         wsdl20Gen.removeActiveEndpoints(virtualService);
      }
   }
   
   /**
    * Conversion of virtual OData services.
    */
   static class ODataServiceConversion extends AbstractServiceConversion {
      
      ODataServiceConversion(JAXRAccessor jaxr) {
         super(jaxr);
      }
      
      /**
       * Every binding that has an access URI is deleted.
       */
      @Override
      protected boolean toDelete(ServiceBinding binding) throws JAXRException {
         String accessUri = binding.getAccessURI();
         // Bindings with a null or empty access URI are kept.
         return accessUri != null && !accessUri.isEmpty();
      }
      
      @Override
      protected void finalConversion(Service virtualService) throws Exception{
      }
   }
}
