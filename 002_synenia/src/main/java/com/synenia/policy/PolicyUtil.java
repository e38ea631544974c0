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
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * This is an Utility class for obtaining the security information of the logged in user.
 * 
 */
public class PolicyUtil
{
    private static final Logger logger_ = Logger.getLogger(PolicyUtil.class);

    private static final boolean isDebugEnabled_ = logger_.isDebugEnabled();

    /**
     * This method will provide the login user.
     * 
     * @param regObj The Registry Object.
     * @return Logged in user
     * @throws JAXRException The initialization check failed.
     */
    public static String getLoggedInUserName(RegistryObject regObj) throws JAXRException
    {
        PasswordAuthentication pa = getPasswordAuthenthication(regObj);
        return (pa == null) ? null : pa.getUserName();
    }

    /**
     * This method will provide the login user password.
     * 
     * @param regObj The Registry Object.
     * @return user password
     * @throws JAXRException
     */
    public static String getLoggedInUserPassword(RegistryObject regObj) throws JAXRException
    {
        PasswordAuthentication pa = getPasswordAuthenthication(regObj);
        return (pa == null) ? null : new String(pa.getPassword());
    }

    /**
     * This method will provide the login user.
     * 
     * @param connection The SyneNiaConnection.
     * @return logged in user
     * @throws JAXRException
     */
    public static String getLoggedInUserName(SyneNiaConnection connection) throws JAXRException
    {
        PasswordAuthentication pa = getPasswordAuthentication(connection);
        return (pa == null) ? null : pa.getUserName();
    }

    /**
     * This method will provide the login user's password.
     * 
     * @param connection The SyneNiaConnection.
     * @return logged in user password
     * @throws JAXRException 
     */
    public static String getLoggedInUserPassword(SyneNiaConnection connection) throws JAXRException
    {
        PasswordAuthentication pa = getPasswordAuthentication(connection);
        return (pa == null) ? null : new String(pa.getPassword());
    }

    /**
     * This method will provide the PasswordAuthentication.
     * 
     * @param regObj - This is the RegistryObject.
     * @return User
     * @throws JAXRException The initialization check failed.
     */
    private static PasswordAuthentication getPasswordAuthenthication(RegistryObject regObj)
            throws JAXRException
    {
        SyneNiaRegistryService registryService = (SyneNiaRegistryService) regObj
                .getLifeCycleManager().getRegistryService();
        SyneNiaConnection connection = registryService.getConnection();
        return getPasswordAuthentication(connection);
    }

    /**
     * This method will provide the PasswordAuthentication.
     * 
     * @param connection the SyneNiaConnection.
     * @return authentication
     * @throws JAXRException The initialization check failed.
     */
    private static PasswordAuthentication getPasswordAuthentication(SyneNiaConnection connection)
            throws JAXRException
    {
        Collection credentials = connection.getCredentials();
        for (Iterator i = credentials.iterator(); i.hasNext();)
        {
            Object credential = i.next();
            if (credential instanceof PasswordAuthentication)
            {
                return (PasswordAuthentication) credential;
            }
        }
        return null;
    }

    /**
     * Filter the list of Concepts which is given by the parameter. The methods
     * filters the Concepts which are defined in Policy Scope and are of type
     * Asset.
     * 
     * @param childrenConcepts The child Concepts.
     * @return The List of Asset Types.
     * @throws JAXRException
     */
    public static List<Concept> filterAssetTypeForPolicyScope(Collection<Concept> childrenConcepts)
            throws JAXRException
    {
        List<Concept> assetTypeForPolicyScope = new ArrayList<Concept>();

        for (Iterator<Concept> i = childrenConcepts.iterator(); i.hasNext();)
        {
            Concept objectType = i.next();
            if (isInPolicyScope(objectType) && (isAssetType(objectType) || isVirutalType(objectType)))
            {
                assetTypeForPolicyScope.add(objectType);
            }
        }
        Collections.sort(assetTypeForPolicyScope, new ObjectTypeComparator());
        return assetTypeForPolicyScope;
    }

    /**
     * Checks whether the Concept is a virtual object or not.
     * 
     * @param objectType The Concept to check.
     * @return true if the Concept belongs to the virtual type classification scheme.
     * @throws JAXRException
     */
    public static boolean isVirutalType(Concept objectType) throws JAXRException
    {
        ClassificationScheme scheme = objectType.getClassificationScheme();
        if (scheme != null
                && scheme.getKey().getId().equals("uddi:9de0173b-5117-11de-8cf9-da0192ff3739"))
        {
            return true;
        }
        return false;
    }

    /**
     * Filter the list of Concepts which is given by the parameter. The methods
     * filters the Concepts which are defined in Policy Scope and are not of
     * type Asset.
     * 
     * @param childrenConcepts The child Concepts.
     * @return The list of Non-Asset Types.
     * @throws JAXRException The initialization check failed.
     */
    public static List<Concept> filterObjectTypesWithoutAssetTypeForPolicyScope(
            Collection<Concept> childrenConcepts) throws JAXRException
    {
        List<Concept> objectTypesWithoutAssetTypeForPolicyScope = new ArrayList<Concept>();

        for (Iterator<Concept> i = childrenConcepts.iterator(); i.hasNext();)
        {
            Concept objectType = i.next();
            if (isInPolicyScope(objectType) && (!isAssetType(objectType))
                    && (!isVirutalType(objectType)))
            {
                objectTypesWithoutAssetTypeForPolicyScope.add(objectType);
            }
        }
        Collections.sort(objectTypesWithoutAssetTypeForPolicyScope, new ObjectTypeComparator());
        return objectTypesWithoutAssetTypeForPolicyScope;
    }

    /**
     * Filter the list of Concepts which is given by the parameter. The methods
     * filters the Concepts which are defined in Policy Scope.
     * 
     * @param childrenConcepts The child Concepts.
     * @return The list of object types in Policy Scope.
     * @throws JAXRException The initialization check failed.
     */
    public static List<Concept> filterObjectTypesForPolicyScope(Collection<Concept> childrenConcepts)
            throws JAXRException
    {
        List<Concept> objectTypesForPolicyScope = new ArrayList<Concept>();

        for (Iterator<Concept> i = childrenConcepts.iterator(); i.hasNext();)
        {
            Concept objectType = i.next();
            if (isInPolicyScope(objectType))
            {
                objectTypesForPolicyScope.add(objectType);
            }
        }
        Collections.sort(objectTypesForPolicyScope, new ObjectTypeComparator());
        return objectTypesForPolicyScope;
    }

    /**
     * Checks whether the given object Type is Asset Type.
     * 
     * @param objectType The Concept to check.
     * @return true if the Concept is classified as Asset Type.
     * @throws JAXRException
     */
    public static boolean isAssetType(Concept objectType) throws JAXRException
    {
        return ((SyneNiaRegistryObject) objectType)
                .isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb");
    }

    /**
     * Checks whether the given object Type is in policy scope.
     * 
     * @param objectType The Concept to check.
     * @return true if the Concept is classified as being in policy scope.
     * @throws JAXRException
     */
    public static boolean isInPolicyScope(Concept objectType) throws JAXRException
    {
        return ((SyneNiaRegistryObject) objectType)
                .isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30");
    }

    /**
     * Loads and provides the passman for the given connection.
     * The passman data(passman config xml and mpw.dat) which are present in 
     * System property "com.zallador.synenia.passman.dir" are used to load the passman.
     * @param con The SyneNiaConnection
     * @return SyneNiaPasswordManager
     * @throws JAXRException
     */
    public static SyneNiaPasswordManager getCSPassmanManager(SyneNiaConnection con)
    throws JAXRException
    {
        FileInputStream passmanConfigContent = null;
        FileInputStream passmanMPWContent = null;
        ByteArrayInputStream passwordStream = null;
        SyneNiaPasswordManager passwordManager = null;
        
        try {
             String passmanDir = System.getProperty("com.zallador.synenia.passman.dir");
             System.out.println("####### Passman dir inside policy util : "+passmanDir);

             String passmanConfigPath = passmanDir + "/scPassMan.config.xml";
             passmanConfigContent = new FileInputStream(passmanConfigPath);
             ByteArrayInputStream configStream = 
                    new ByteArrayInputStream(readInputStream(passmanConfigContent));

             String passmanMPWPath = passmanDir + "/mpw.dat";
             passmanMPWContent = new FileInputStream(passmanMPWPath);
             passwordStream = new ByteArrayInputStream(readInputStream(passmanMPWContent));
             
             String tempDir = System.getProperty("java.io.tmpdir");
             String repositoryURL = con.getQueryManagerURL();
             
             passwordManager = SyneNiaPasswordManagerFactory.getPasswordManager(
                      configStream, 
                      passwordStream, 
                      tempDir, 
                      repositoryURL, 
                      con.getSSLProperties());
            }
        catch(Exception e)
        {
           throw new JAXRException(e);
        }
        finally
        {
            try {
                if (passmanConfigContent != null) {
                passmanConfigContent.close();
                }
            } catch (IOException ioe) {
                throw new JAXRException(ioe);
            }
            
            try
            {
                if(passwordStream != null){
                    passwordStream.close();
                }
            }catch(IOException ioe){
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
     * This is a utility method for reading the data from the given input stream.
     * @param inStream InputStream
     * @return byte[] byte data 
     * @throws SyneNiaPasswordManagerException
     */
    private static byte[] readInputStream(InputStream inStream)
            throws SyneNiaPasswordManagerException
    {
        try
        {
            if (inStream == null)
            {
                return null;
            }

            byte[] bytes = new byte[inStream.available()];

            inStream.read(bytes);
            return bytes;
        }
        catch (IOException ioe)
        {
            throw new SyneNiaPasswordManagerException("Error while passman configurations", ioe);
        }
    }

    /**
     * This utility method to get the key id from the string given in the 
     * format UUID:xxxxx-xxx-xxxx....
     * @param keyId String
     * @return String id without the UUID part
     */
    public static String removeUUIDColon(String keyId)
    {
        int indexOf = keyId.indexOf(':');
        if (indexOf != -1)
        {
            return keyId.substring(indexOf + 1);
        }
        return keyId;
    }

    /**
     * Gives the TomCat server URL of the current SyneNia instance, derived
     * from the UDDI URL of the INM configuration.
     * 
     * @param queryManagerURL QueryManagerURL
     * @return String TomcatURL
     * @throws MalformedURLException
     */
    public static String getTomcatURL(String queryManagerURL) throws MalformedURLException
    {
        INMConfiguration inmConfig = INMConfiguration.getINMConfig(queryManagerURL);
        String uddiURL = inmConfig.getUddiURL();
        if (isDebugEnabled_)
        {
            logger_.debug("UDDI URL from INM Configuration: " + uddiURL);
        }
        String tomcatURL = uddiURL.substring(0, uddiURL.indexOf("/UddiRegistry"));
        if (isDebugEnabled_)
        {
            logger_.debug("Tomcat URL constructed from UDDI URL: " + tomcatURL);
        }
        return tomcatURL;
    }
}
