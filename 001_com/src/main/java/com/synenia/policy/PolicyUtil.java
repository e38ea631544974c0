/*
 * Static helpers for policy code. They read the logged-in user's credentials from a connection,
 * which is reached either directly or through a registry object's life cycle manager. They filter
 * object-type concepts by their classifications and return the results sorted by localized name
 * with ObjectTypeComparator. They also build a password manager from files in a directory named by
 * a system property, trim a key prefix, and look up a Tomcat URL from the INM configuration.
 */
package com.synenia.policy;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.passman.SyneNiaPasswordManager;
import com.synenia.passman.SyneNiaPasswordManagerException;
import com.synenia.passman.SyneNiaPasswordManagerFactory;
import com.zallador.synenia.inmconfiguration.v2.INMConfiguration;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class PolicyUtil {
   private static final Logger logger_ = Logger.getLogger(PolicyUtil.class);
   /**
    * The debug flag is read once, at class load, so later changes to the logger level do not
    * affect getTomcatURL's logging.
    */
   private static final boolean isDebugEnabled_ = logger_.isDebugEnabled();

   public PolicyUtil() {
   }

   /**
    * Returns null when the connection holds no PasswordAuthentication credential.
    */
   public static String getLoggedInUserName(RegistryObject regObj) throws JAXRException {
      PasswordAuthentication pa = getPasswordAuthenthication(regObj);
      return (pa == null) ? null : pa.getUserName();
   }

   public static String getLoggedInUserPassword(RegistryObject regObj) throws JAXRException {
      PasswordAuthentication pa = getPasswordAuthenthication(regObj);
      // The password char array is turned into a new String.
      return (pa == null) ? null : new String(pa.getPassword());
   }

   public static String getLoggedInUserName(SyneNiaConnection connection) throws JAXRException {
      PasswordAuthentication pa = getPasswordAuthentication(connection);
      return (pa == null) ? null : pa.getUserName();
   }

   public static String getLoggedInUserPassword(SyneNiaConnection connection) throws JAXRException {
      PasswordAuthentication pa = getPasswordAuthentication(connection);
      return (pa == null) ? null : new String(pa.getPassword());
   }

   /**
    * The casts assume the SyneNia registry service implementation; any other implementation raises
    * a ClassCastException.
    */
   private static PasswordAuthentication getPasswordAuthenthication(RegistryObject regObj) throws JAXRException {
      SyneNiaRegistryService registryService = (SyneNiaRegistryService) regObj.getLifeCycleManager().getRegistryService();
      SyneNiaConnection connection = registryService.getConnection();
      return getPasswordAuthentication(connection);
   }

   /**
    * The first PasswordAuthentication found in the credential set wins, and credentials of other
    * types are skipped.
    */
   private static PasswordAuthentication getPasswordAuthentication(SyneNiaConnection connection) throws JAXRException {
      for (Object o : connection.getCredentials()) {
         if (o instanceof PasswordAuthentication) {
            return (PasswordAuthentication) o;
         }
      }
      return null;
   }

   /**
    * Keeps in-scope concepts that are asset types or virtual types. For example, an in-scope
    * concept without the asset classification but with the virtual scheme is included.
    */
   public static List<Concept> filterAssetTypeForPolicyScope(Collection<Concept> childrenConcepts) throws JAXRException {
      List<Concept> assetTypeForPolicyScope = new ArrayList<Concept>();
      for (Concept objectType : childrenConcepts) {
         if (isInPolicyScope(objectType))
            if (isAssetType(objectType) || isVirutalType(objectType)) {

               assetTypeForPolicyScope.add(objectType);
            }
      }
      Collections.sort(assetTypeForPolicyScope, new ObjectTypeComparator());
      return assetTypeForPolicyScope;
   }

   /**
    * A concept with no classification scheme is never virtual; otherwise the scheme key id must
    * match the fixed id exactly.
    */
   public static boolean isVirutalType(Concept objectType) throws JAXRException {

      ClassificationScheme scheme = objectType.getClassificationScheme();
      if (scheme != null && scheme.getKey().getId().equals("uddi:9de0173b-5117-11de-8cf9-da0192ff3739")) {
         return true;
      }
      return false;

   }

   /**
    * Keeps in-scope concepts that are neither asset nor virtual types, so together with
    * filterAssetTypeForPolicyScope this splits the in-scope concepts into two disjoint lists.
    */
   public static List<Concept> filterObjectTypesWithoutAssetTypeForPolicyScope(Collection<Concept> childrenConcepts) throws JAXRException {
      List<Concept> objectTypesWithoutAssetTypeForPolicyScope = new ArrayList<Concept>();
      for (Concept objectType : childrenConcepts) {
         if (isInPolicyScope(objectType))
            if (!isAssetType(objectType)) {
               if (!isVirutalType(objectType)) {
                  objectTypesWithoutAssetTypeForPolicyScope.add(objectType);
               }

            }

      }
      Collections.sort(objectTypesWithoutAssetTypeForPolicyScope, new ObjectTypeComparator());
      return objectTypesWithoutAssetTypeForPolicyScope;
   }

   /**
    * Applies only the policy-scope test, so the result is the union of the other two filters'
    * results.
    */
   public static List<Concept> filterObjectTypesForPolicyScope(Collection<Concept> childrenConcepts) throws JAXRException {
      List<Concept> objectTypesForPolicyScope = new ArrayList<Concept>();
      for (Concept objectType : childrenConcepts) {
         if (isInPolicyScope(objectType)) {
            objectTypesForPolicyScope.add(objectType);
         }
      }
      Collections.sort(objectTypesForPolicyScope, new ObjectTypeComparator());
      return objectTypesForPolicyScope;
   }

   /**
    * The cast requires the concept to be a SyneNiaRegistryObject.
    */
   public static boolean isAssetType(Concept objectType) throws JAXRException {
      return ((SyneNiaRegistryObject) objectType).isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb");
   }

   public static boolean isInPolicyScope(Concept objectType) throws JAXRException {
      return ((SyneNiaRegistryObject) objectType).isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30");
   }

   /**
    * Loads scPassMan.config.xml and mpw.dat from the passman directory fully into memory. Their
    * contents, the JVM temp directory, the query manager URL and the connection's SSL properties
    * are then passed to the factory. Any failure is rethrown wrapped in a JAXRException.
    */
   public static SyneNiaPasswordManager getCSPassmanManager(SyneNiaConnection con) throws JAXRException {
      FileInputStream passmanConfigContent = null;
      FileInputStream passmanMPWContent = null;
      ByteArrayInputStream passwordStream = null;
      SyneNiaPasswordManager passwordManager = null;
      try {

         String passmanDir = System.getProperty("com.zallador.synenia.passman.dir");
         System.out.println("####### Passman dir inside policy util : " + passmanDir);
         // If the system property is unset, string concatenation yields the path
         // "null/scPassMan.config.xml".
         String passmanConfigPath = passmanDir + "/scPassMan.config.xml";
         passmanConfigContent = new FileInputStream(passmanConfigPath);
         ByteArrayInputStream configStream = new ByteArrayInputStream(readInputStream(passmanConfigContent));
         String passmanMPWPath = passmanDir + "/mpw.dat";
         passmanMPWContent = new FileInputStream(passmanMPWPath);
         passwordStream = new ByteArrayInputStream(readInputStream(passmanMPWContent));
         String tempDir = System.getProperty("java.io.tmpdir");
         String repositoryURL = con.getQueryManagerURL();

         passwordManager = SyneNiaPasswordManagerFactory.getPasswordManager(configStream, passwordStream, tempDir, repositoryURL, con.getSSLProperties());
      } catch (Exception e) {
         throw new JAXRException(e);
      } finally {
         // Runs on both the success and failure paths; the null checks cover streams that were
         // never opened because an earlier step threw.
         try {
            if (passmanConfigContent != null) {
               passmanConfigContent.close();
            }

         } catch (IOException ioe) {
            throw new JAXRException(ioe);

         }
         try {
            if (passwordStream != null)
               passwordStream.close();
         } catch (IOException ioe) {
            throw new JAXRException(ioe);

         }
         try {
            if (passmanMPWContent != null) {

               passmanMPWContent.close();

            }

         } catch (IOException ioe) {
            throw new JAXRException(ioe);

         }

      }
      return passwordManager;

   }

   /**
    * Returns null for a null stream. Otherwise it sizes the buffer from available() and fills it
    * with a single read call, and any IOException is wrapped in a password-manager exception.
    */
   private static byte[] readInputStream(InputStream inStream) throws SyneNiaPasswordManagerException {
      try {
         if (inStream == null) {
            return null;
         }
         byte[] bytes = new byte[inStream.available()];
         inStream.read(bytes);
         return bytes;
      } catch (IOException ioe) {
         throw new SyneNiaPasswordManagerException("Error while passman configurations", ioe);
      }
   }

   /**
    * Drops everything up to and including the first colon: "uddi:abc" gives "abc", "a:b:c" gives
    * "b:c", and a key with no colon comes back unchanged.
    */
   public static String removeUUIDColon(String keyId) {
       int index = keyId.indexOf(':');
       if (index != -1) {
           return keyId.substring(index + 1);
       }
       return keyId;
   }
   
   public static String getTomcatURL(String queryManagerURL) {
       /*
        * Get the Tomcat URL from INM configuration
        */
       INMConfiguration inmConfig = INMConfiguration.getINMConfig(queryManagerURL);
       // The configuration is looked up per query manager URL, and the Tomcat URL comes from that
       // configuration.
       String internalTomcatURL = inmConfig.getTomcatURL();
       if (isDebugEnabled_) {
           logger_.debug("getTomcatURL: " + internalTomcatURL);
       }
       return internalTomcatURL;
   }

}
