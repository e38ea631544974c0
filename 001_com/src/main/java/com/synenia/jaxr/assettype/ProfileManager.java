package com.synenia.jaxr.assettype;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaExtrinsicObject;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaAssociation;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaClassificationAttribute;
import com.synenia.jaxr.type.SyneNiaComputedAttribute;
import com.synenia.jaxr.type.SyneNiaFileAttribute;
import com.synenia.jaxr.type.SyneNiaJaxrAttribute;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.synenia.jaxr.type.SyneNiaSlotDescription;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.type.SyneNiaVirtualTypeDescription;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.synenia.util.ZipUtility;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.synenia.dynloaderext.DynamicJarHandlerExt;
import com.zallador.synenia.jaxr.assettype.BUIProfile;
import com.zallador.synenia.jaxr.assettype.ComputedProfile;
import com.zallador.synenia.jaxr.assettype.EclipseProfile;
import com.zallador.synenia.jaxr.assettype.WebUIProfile;
import com.zallador.cst.util.base.FileUtil;
import com.zallador.util.messages.ErrorMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
 * <code>ProfileManager</code> manages the lifecycle of the profiles. It
 * provides methods to create, read, update and delete the profiles. It also
 * provides methods to manage the attributes of the profiles.
 */
public class ProfileManager {

	/** Profile Object Type */
	public static final String OBJECT_TYPE_PROFILE_QNAME = "{http://namespaces.SyneNia.com/Schema}Profile";

	public static final String SLOT_PROFILE_ID = "{http://namespaces.SyneNia.com/Schema}profileID";
	public static final String SLOT_ATTRIBUTES = "{http://namespaces.SyneNia.com/Schema}attributes";
	public static final String SLOT_RENDERING_CLASS = "{http://namespaces.SyneNia.com/Schema}renderingClass";
	public static final String SLOT_ALWAYS_VISIBLE = "{http://namespaces.SyneNia.com/Schema}isAlwaysVisible";
	public static final String SLOT_MODIFIABLE = "{http://namespaces.SyneNia.com/Schema}isModifiable";
  
  /**
   * Key for Generic Profile: Associations
   */
  public static final String KEY_GENERIC_PROFILE_Assocations = "uddi:e6f63aad-f6ea-41ce-959a-bcc78bf3e68d";
  
  /**
   * Key for Generic Profile: AuditLog
   */
  public static final String KEY_GENERIC_PROFILE_AuditLog = "uddi:c626bfe9-fc23-4d26-9013-f6bdaa558294";

  /**
   * Key for Generic Profile: Classifications
   */
  public static final String KEY_GENERIC_PROFILE_Classifications = "uddi:bf9caa03-5624-4468-9dea-3863bb294f13";

  /**
   * Key for Generic Profile: Consumers
   */
  public static final String KEY_GENERIC_PROFILE_Consumers = "uddi:713711f6-cf16-4c8f-bdb1-a06b522446f9";

  /**
   * Key for Generic Profile: External Links
   */
  public static final String KEY_GENERIC_PROFILE_ExternalLinks = "uddi:f8eeb23e-dca1-43bd-b493-b4739460d675";

  /**
   * Key for Generic Profile: Impact Analysis
   */
  public static final String KEY_GENERIC_PROFILE_ImpactAnalysis = "uddi:384aaff8-0368-4f98-bc97-a86cafa9fe7f";

  /**
   * Key for Generic Profile: Notifications
   */
  public static final String KEY_GENERIC_PROFILE_Notifications = "uddi:1a888e46-15db-4e74-bb4b-d80152faf774";

  /**
   * Key for Generic Profile: Object Specific Properties
   */
  public static final String KEY_GENERIC_PROFILE_ObjectSpecificProperties = "uddi:f1b39ff6-20fd-4254-954d-7ae7f6ff8822";

  /**
   * Key for Generic Profile: Permissions
   */
  public static final String KEY_GENERIC_PROFILE_Permissions = "uddi:825c398d-fe8a-4303-8a59-a27220f156d8";
  
  /**
   * Key for Generic Profile: Versions
   */
  public static final String KEY_GENERIC_PROFILE_Versions = "uddi:1d8eda4d-ff02-11dc-9295-969bbc2ecdfc";

  /**
   * Key for Generic Profile: WSDL
   */
  public static final String KEY_GENERIC_PROFILE_WSDL = "uddi:472bb872-816b-4504-b46a-78c90be80205";
  
  /** Property file name used in profile template */
  public static final String COMPUTED_PROFILE_PROPERTY_FILENAME = "config.properties";
  
  /** Property key for web ui implementation class name */
  public static final String COMPUTED_PROFILE_WEBUI_PROPERTY_KEY = "com.zallador.synenia.computed.profile.webui.impl.class";
  
  /** Property key for eclipse implementation class name */
  public static final String COMPUTED_PROFILE_ECLIPSE_PROPERTY_KEY = "com.zallador.synenia.computed.profile.eclipse.impl.class";
  
  /** Property key for BUI implementation class name */
  public static final String COMPUTED_PROFILE_BUI_PROPERTY_KEY = "com.zallador.synenia.computed.profile.bui.impl.class";
  
  /** Computed profile rendering classes */
  public static final String COMPUTED_PROFILE_RENDERING_CLASS_SLOT = "{http://namespaces.SyneNia.com/Schema}renderingClass";

	/**
	 * Name of the file attribute that keeps the extracted profile container
	 */
	public static final String COMPUTED_PROFILE_CONTAINER = "ProfileContainer";
    
    /**classification scheme poilicy action names type*/
    public static final String CLASSIFICATION_SCHEME_POLICY_ACTION_EXECUTION_TYPE = "uddi:353325a8-750a-11dd-b203-825c14932b19";

	/** Key for special profile <code>Identification / Application Type</code> */
	public static final String KEY_SPECIAL_PROFILE_Identification_Application_Type = "uddi:c5e938e0-9a96-11dd-9646-e31eedd83420";

	/** Key for special profile <code>Processing Steps</code> */
	public static final String KEY_SPECIAL_PROFILE_ProcessingSteps = "uddi:c77021bd-7c22-11de-a6c8-e03752e3c1db";

	/** Key for special profile <code>Deployment</code> */
	public static final String KEY_SPECIAL_PROFILE_Deployment = "uddi:c7ae151d-7c22-11de-a6c8-e8000d617943";

	/** WebDAV location where computed profiles are extracted */
	public static final String COMPUTED_PROFILE_EXTRACT_LOCATION = "/projects/SyneNia/BusinessUI/ComputedProfiles";

  private static final Logger logger = Logger.getLogger(ProfileManager.class);

  /**
   * Connection to the SyneNia.
   */
 private Connection m_connection = null;
 private BusinessQueryManager m_bqm = null;
 private BusinessLifeCycleManager m_lcm = null;
 private Collection currentProfiles = new ArrayList();
 
   /**
   * ProfileManager Constructor.
   * 
   * @param connection Connection to the SyneNia at which current operations took place.
   */
  public ProfileManager(Connection connection) 
  {  
    try 
    {
      m_connection = connection;
      m_bqm = m_connection.getRegistryService().getBusinessQueryManager();
      m_lcm = m_connection.getRegistryService().getBusinessLifeCycleManager();
    } catch (JAXRException e) {
      throw new RuntimeException(e);
    }
  }    
      
  /**
   * Creates a new profile.
   * 
   * @param name Name for the newly created profile. 
   * 
   * @return the created profile
   * @throws JAXRException JAXRException
   */
  public RegistryEntry createProfile(String name, SyneNiaTypeDescription assetType) 
  						throws JAXRException
  {
  	RegistryEntry profile = createProfile(name);
  	
    // add Profile SEQ_NUMBER
  	return addProfileSequenceNumber(profile, assetType);
  }
  
  /**
   * Returns null when the profileConcept key is not found. Otherwise it returns an unsaved profile
   * with name and description both set to name, but without SLOT_PROFILE_ID; createProfile(name,
   * assetType) adds that slot. Defaults are an empty rendering class, not always visible,
   * modifiable, and an attributes slot holding the "" placeholder.
   */
  public RegistryEntry createProfile(String name)
  		throws JAXRException 
  {
    RegistryEntry profile = null;
  	Concept profileConcept = (Concept) m_bqm.getRegistryObject("uddi:43165470-e073-11dc-a3dd-f60388186c03");
    if (profileConcept != null) 
    {
      InternationalString profileName = m_lcm.createInternationalString(name);
      profile = (RegistryEntry)m_lcm.createObject("RegistryEntry");
      profile.setName(profileName);
      profile.setDescription(profileName);
      
      Classification profileClassification = m_lcm.createClassification(profileConcept);
      profile.addClassification(profileClassification);
      
      Slot renderingClass = m_lcm.createSlot(SLOT_RENDERING_CLASS,"","xs:string");
    	profile.addSlot(renderingClass);
    	
      Slot isAlwaysVisible = m_lcm.createSlot(SLOT_ALWAYS_VISIBLE,"false","xs:boolean");
      profile.addSlot(isAlwaysVisible);
      
      Slot isModifiable = m_lcm.createSlot(SLOT_MODIFIABLE,"true","xs:boolean");
      profile.addSlot(isModifiable);

      // create a SLOT_ATTRIBUTES empty attributes slot 
      Slot attributes = m_lcm.createSlot(SLOT_ATTRIBUTES, "", "xs:string");
      profile.addSlot(attributes);
      
      // set the submitting organization, which is needed for saving
      Organization defOrg = (Organization) m_bqm.getRegistryObject("uddi:207ff1cc-25c5-544c-415c-5d98ea91060c");
      ((SyneNiaRegistryObject)profile).setSubmittingOrganization(defOrg);
    }

    return profile;
  }
  
  /**
   * Creates a computed profile
   * <p>
   * Computed profile made of template and configuration. The newly created profile must be saved using profile manager. 
	 * The profile manager extracts the template and keeps additional configuration on the profile.
   * 
   * @param profileName
   * @param assetType
   * @param computedProfileType
   * @param archieveLocation
   * @param originalFileName
   * @return
   * @throws JAXRException
   */
  public RegistryEntry createComputedProfile(String profileName, SyneNiaTypeDescription assetType, String computedProfileType, String archieveLocation, String originalFileName) throws JAXRException
  {
  	// The sequence number is assigned here. The profile and its template stay unsaved until
  	// saveProfile is called.
  	RegistryEntry computedProfile = createProfile(profileName, assetType);
  	
  	File serverFile = new File(archieveLocation);
  	// FileDataSource reads the file only when its stream is opened, so the archive at
  	// archieveLocation must still exist when the template is saved.
  	DataHandler dh = new DataHandler(new FileDataSource(serverFile));
      	      	
  	SyneNiaExtrinsicObject eo = (SyneNiaExtrinsicObject) m_lcm.createExtrinsicObject(dh);
    eo.setName(m_lcm.createInternationalString(originalFileName));
    setProfileTemplate(computedProfile, eo);
    
    // computedProfileType is a concept key. The concept is added only if no template type is set
    // yet.
    Concept templateType = (Concept)m_bqm.getRegistryObject(computedProfileType);
    setProfileTemplateType(computedProfile, templateType);
    
    return computedProfile;
  }

  /**
   * Updates the profile sequence number in case of new added profile.
   * 
   * @param profile
   * @return
   * @throws JAXRException 
   */
	public RegistryEntry addProfileSequenceNumber(RegistryEntry profile, SyneNiaTypeDescription assetType) throws JAXRException
	{
    int profileNumber = generateSeqNumber(assetType);
        
    // Stored as a decimal string typed xs:integer, which getSequenceNumber parses back.
    Slot profileSeqNumber = m_lcm.createSlot(SLOT_PROFILE_ID, Integer.toString(profileNumber), "xs:integer");
    profile.addSlot(profileSeqNumber);		
		
		return profile;		
	}

	/**
   * Saves a profile in the registry.
   * <p>
   * In computed profile scenario, template and associated ExtrinsicObject must be saved together.
   * 
	 * @param profile
	 * @throws JAXRException
	 */
  public void saveProfile(RegistryEntry profile)  throws JAXRException
  {
  	// getProfileTemplate also fetches the template's repository item.
  	ExtrinsicObject profileTemplate = getProfileTemplate(profile);
  	
    ArrayList list = new ArrayList();
    if (profileTemplate != null) 
    {
    	// determine whether the ExtrinsicObject (profile template) state modified by program or not
    	boolean isComputedProfileModified = ((SyneNiaExtrinsicObject)profileTemplate).isModified();
    	
    	// Only a template changed in this session is rescanned. Otherwise the rendering class slot
    	// already on the profile is kept as it is.
    	if (isComputedProfileModified) 
    	{
    		handleComputedProfile(profile, profileTemplate);    		
    	}
    	
      // The template and the profile go into one saveObjects call, with the template ahead of the
      // profile whose association points at it.
      list.add(profileTemplate);	
    }
    
    list.add(profile);
    
    saveObjectsHandleTimeout(list);
  }    
  
  public void saveProfiles(Collection profiles) throws JAXRException
  {
    for(Iterator it = profiles.iterator(); it.hasNext();) 
    {
      RegistryEntry profile = (RegistryEntry) it.next();

      saveProfile(profile);
    }    
  }
  
  /**
   * Saves a set of registry objects, retrying one time in case of certain Tamino exceptions that may occur.
   *
   * If the exception is caused by a transaction timeout, the save is tried one more time.
   *
   * @param registryObjects
   * @throws JAXRException
   */
  public void saveObjectsHandleTimeout(Collection registryObjects) throws JAXRException
  {
  	try
  	{
  		// There is exactly one retry. If the second save also fails, its exception propagates and
  		// the first one is only logged. Exceptions that are not timeouts are rethrown unchanged.
  		m_lcm.saveObjects(registryObjects);
  	}
	  catch (JAXRException e)
	  {
	  	logger.warn("saveObjectsHandleTimeout(): Exception during save: " + e);
	  	
	  	// Retry
	  	if (isTimeoutException(e))
	  	{
		  	m_lcm.saveObjects(registryObjects);
		  	// This is reached only when the second save returned normally.
		  	logger.warn("saveObjectsHandleTimeout(): Save successful at 2nd attempt");
	  	}
	  	else
	  	{
	  		throw e;
	  	}
	  }
  }
  
	/**
	 * Determines if the problem has been caused by a transaction timeout that occurred in Tamino.
	 *
	 * Checks which nested exceptions caused the JAXRException, and analyzes them for Tamino timeouts,
	 * including X-Query errors that occur as a consequence of timeout.
	 *
	 * @param e
	 * @return
	 */
	private boolean isTimeoutException(JAXRException e)
	{
		// The walk starts at the cause and not at e itself, so a JAXRException without a cause is
		// never treated as a timeout.
		for (Throwable t = e.getCause(); t != null; t = t.getCause())
		{
			String exceptionName = t.getClass().getName();
			
			// && binds tighter than ||, so the message code check applies only to XQException. Any
			// TTransactionException in the chain counts as a timeout. Class names are compared as
			// strings, so neither class has to be loadable here.
			if ("com.zallador.tamino.db.api.connection.TTransactionException".equals(exceptionName) ||
					"javax.xml.xquery.XQException".equals(exceptionName) && t.getMessage() != null && t.getMessage().indexOf("INOXYE9291") >= 0)
			{
				return true;
			}
		}

		return false;
	}

	/**
   * Deletes the profile.
   * 
   * @param profile Profile to be deleted
   * @throws JAXRException
   */
  public void deleteProfile(RegistryEntry profile) throws JAXRException
  {
  	ExtrinsicObject profileTemplate = getProfileTemplate(profile);
  	
    ArrayList list = new ArrayList();
    // delete profile template
    if (profileTemplate != null) 
    {
      // The template is deleted in the same call as the profile, and its key goes first.
      list.add(profileTemplate.getKey());	
    }
  	//delete profile
    list.add(profile.getKey());
    
    m_lcm.deleteObjects(list);
  }  
  
  /**
   * Returns the list of profiles. 
   * 
   * @return Collection of RegistryEntry
   * @throws JAXRException
   */
	public Collection getProfiles() throws JAXRException 
  {
    // Returns every profile in the registry, whatever its asset type, unsorted.
    BulkResponse profileResp = ((SyneNiaQueryManager) m_bqm).findObjects(
        SyneNiaQueryManager.NO_SORT_QUALIFIER, OBJECT_TYPE_PROFILE_QNAME, null,
        null);

    validate(profileResp);
    Collection profiles = profileResp.getCollection();

    return profiles;
  }
  
  private void validate(BulkResponse blkResponse) throws JAXRException 
  {
    Collection exceptions = blkResponse.getExceptions();

    if (RegistryUtil.isNotEmpty(exceptions)) 
    {
      // Only the first exception is thrown and the rest are dropped. Anything that is not a
      // JAXRException is wrapped in one.
      Throwable th = (Throwable) exceptions.iterator().next();

      if (th instanceof JAXRException) 
      {
        throw (JAXRException) th;
      }
      else 
      {
        throw new JAXRException(th);
      }
    }
  }
  
  
  /**
   * Returns the SeqNumer of the profile.
   * 
   * @param profile RegistryEntry
   * @return SeqNumber
   * @throws JAXRException
   */
  public int getSequenceNumber(RegistryEntry profile) throws JAXRException
  {
  	// Needs a SLOT_PROFILE_ID slot, of which only the first value is read. A non-numeric value
  	// makes parseInt throw NumberFormatException.
  	Slot seqNumber = profile.getSlot(SLOT_PROFILE_ID);
  	String seqValue = (String)RegistryUtil.getFromCollection(seqNumber.getValues());
  	
  	return Integer.parseInt(seqValue);
  }
  
  /**
   * Checks the profile is modifiable or not.
   * 
   * @param profile RegistryEntry
   * @return <code>true</code>: if profile is modifiable
   * 	<br><code>false</code>: if profile is not modifiable
   * @throws JAXRException
   */
  public boolean isModifiable(RegistryEntry profile) throws JAXRException
  {
  	Slot seqNumber = profile.getSlot(SLOT_MODIFIABLE);
  	String seqValue = (String)RegistryUtil.getFromCollection(seqNumber.getValues());
  	
  	// parseBoolean gives true only for "true" in any letter case. null or any other text gives
  	// false.
  	return Boolean.parseBoolean(seqValue);
  }
  
  /**
   * Checks the profile can be shown even if no objects for this profile exist.
   * 
   * @param profile RegistryEntry
   * @return <code>true</code>: Always visible
   * 	<br><code>false</code>: Not Always Visible
   * @throws JAXRException
   */
  public boolean isAlwaysVisible(RegistryEntry profile) throws JAXRException
  {
  	Slot seqNumber = profile.getSlot(SLOT_ALWAYS_VISIBLE);
  	String seqValue = (String)RegistryUtil.getFromCollection(seqNumber.getValues());
  	
  	return Boolean.parseBoolean(seqValue);
  }
  
  /**
   * Returns the list of attribute names.
   * 
   * @param profile RegistryEntry
   * @return Collection of Attribute Names
   * @throws JAXRException
   */
  public Collection<String> getAttributesNames(RegistryEntry profile) throws JAXRException
  {
  	// A new list without the "" placeholder and without duplicates, in first-seen order. The
  	// stored slot is left unchanged.
  	Collection<String> uniqueAttributeNames = new ArrayList<String>();
  	Slot attributeSlot = profile.getSlot(SLOT_ATTRIBUTES);

  	Collection<String> attributeNames = attributeSlot.getValues();
  	if(attributeNames != null)
    {    
    	for (String attributeName : attributeNames)
	    {
  			if(!(attributeName.equals("")) && !uniqueAttributeNames.contains(attributeName))
				{
				  uniqueAttributeNames.add(attributeName); 					
				}          	     	
	    }
    }  	
  	
    return uniqueAttributeNames;
  }  
  
  /**
   * Returns the collection of attributes. 
   * Attributes can be of type SlotTypeAttribute, FileAttribute, ComputedAttribute, ClassificationAttribute, 
   * 	RelationshipAttribute and JaxrAttribute
   * 
   * @param profile RegistryEntry
   * @return Collection of SyneNiaAttributes
   * @throws JAXRException
   */
  public Collection getAttributes(RegistryEntry profile) throws JAXRException
  {
  	Collection syneNiaAttributes = new ArrayList();
  	
  	// Each name is checked against all six attribute kinds and every match is added, so one name
  	// can give several attributes. The order per name is slot, file, computed, classification,
  	// relationship, then JAXR. The result is empty when the asset type cannot be resolved.
  	Collection attributeNames = getAttributesNames(profile);
  	
    // getAssetType runs several registry queries on every call. The overload that takes assetType
    // avoids them.
    SyneNiaTypeDescription assetType = getAssetType(profile);
    if (assetType != null)
    {
      Iterator attrItr = attributeNames.iterator();
      int size = attributeNames.size();
			for (int i = 0; i < size; i++)
			{
        String attrName = (String)attrItr.next();

        SyneNiaAttribute slotAttribute = getSlotTypeAttribute(attrName, assetType);
				
	      if(slotAttribute != null)
	      {
	      	syneNiaAttributes.add(slotAttribute);
	      }

	      SyneNiaAttribute fileAttribute = getFileAttribute(attrName, assetType);
				
	      if(fileAttribute != null)
	      {
	      	syneNiaAttributes.add(fileAttribute);
	      }

	      SyneNiaAttribute computedAttribute = getComputedAttribute(attrName, assetType);
				
	      if(computedAttribute != null)
	      {
	      	syneNiaAttributes.add(computedAttribute);
      	}	

	      SyneNiaAttribute classiAttribute = getClassificationAttribute(attrName, assetType);
				
	      if(classiAttribute != null)
	      {
	      	syneNiaAttributes.add(classiAttribute);
      	}	

	      SyneNiaAttribute relationAttribute = getRelatioshipAttribute(attrName, assetType);
				
	      if(relationAttribute != null)
	      {
	      	syneNiaAttributes.add(relationAttribute);
      	}	

	      SyneNiaAttribute jaxrAttribute = getJaxrAttribute(attrName, assetType);
				
	      if(jaxrAttribute != null)
	      {
	      	syneNiaAttributes.add(jaxrAttribute);
      	}	

      }
    }	      
  	
    return syneNiaAttributes;
  }	
  
  /**
   * Returns the collection of attributes specific to a particular assettype. 
   * Attributes can be of type SlotTypeAttribute, FileAttribute, ComputedAttribute, ClassificationAttribute, 
   * 	RelationshipAttribute and JaxrAttribute
   * 
   * @param profile RegistryEntry
   * @return Collection of SyneNiaAttributes
   * @throws JAXRException
   */
  public Collection<SyneNiaAttribute> getAttributes(RegistryEntry profile, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	Collection<SyneNiaAttribute> syneNiaAttributes = new ArrayList<SyneNiaAttribute>();
  	
  	Collection<String> attributeNames = getAttributesNames(profile);
  	
    if (assetType != null)
    {
      for (String attrName : attributeNames)
			{
        SyneNiaAttribute slotAttribute = getSlotTypeAttribute(attrName, assetType);
				
	      if(slotAttribute != null)
	      {
	      	syneNiaAttributes.add(slotAttribute);
	      }

	      SyneNiaAttribute fileAttribute = getFileAttribute(attrName, assetType);
				
	      if(fileAttribute != null)
	      {
	      	syneNiaAttributes.add(fileAttribute);
	      }

	      SyneNiaAttribute computedAttribute = getComputedAttribute(attrName, assetType);
				
	      if(computedAttribute != null)
	      {
	      	syneNiaAttributes.add(computedAttribute);
      	}	

	      SyneNiaAttribute classiAttribute = getClassificationAttribute(attrName, assetType);
				
	      if(classiAttribute != null)
	      {
	      	syneNiaAttributes.add(classiAttribute);
      	}	

	      SyneNiaAttribute relationAttribute = getRelatioshipAttribute(attrName, assetType);
				
	      if(relationAttribute != null)
	      {
	      	syneNiaAttributes.add(relationAttribute);
      	}	

	      SyneNiaAttribute jaxrAttribute = getJaxrAttribute(attrName, assetType);
				
	      if(jaxrAttribute != null)
	      {
	      	syneNiaAttributes.add(jaxrAttribute);
      	}	
      }
    }	      
  	
    return syneNiaAttributes;
  }	
  
  private SyneNiaAttribute getSlotTypeAttribute(String attributeName, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	SyneNiaTypeDescription type = assetType;
  	SyneNiaSlotDescription slotDesc = null;
  	SyneNiaAttribute slotAttribute = null;
  	HashMap slotDescriptions = assetType.getSlotDescriptions();
  	
  	// pick base type namespace if it is a virtual type
    if (type.isVirtualType()) 
    {
      SyneNiaVirtualTypeDescription virtualType = (SyneNiaVirtualTypeDescription) type;
      type = virtualType.getBaseType();
    }

    // For a virtual type the namespace comes from its base type, but the lookup still uses the
    // slot descriptions of the given type. Example with namespace urn:t: the name "price" tries
    // "price" and then "{urn:t}price", while "{urn:t}price" is looked up directly.
    if (attributeName.startsWith("{" + type.getNamespaceUri() + "}")) 
    {
      slotDesc = (SyneNiaSlotDescription) slotDescriptions.get(attributeName);
        
      if(slotDesc != null)
      {
	      slotAttribute = new SlotTypeAttribute(slotDesc);
      }
    }
    else 
    {
      slotDesc = (SyneNiaSlotDescription)slotDescriptions.get(attributeName);

      // fall back to the name qualified with the type namespace
      if (slotDesc == null) 
      {
        slotDesc = (SyneNiaSlotDescription)slotDescriptions.get("{" + type.getNamespaceUri() + "}"
            + attributeName);
      }

      if(slotDesc != null)
      {
	      slotAttribute = new SlotTypeAttribute(slotDesc);
      }
    }
	      
	  
    return slotAttribute;
  }

  
  private SyneNiaAttribute getFileAttribute(String attrName, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	SyneNiaAttribute fileAttribute = null;
  	Collection<SyneNiaFileAttribute> fileAttributes = assetType.getFileAttributes();
  	
  	for (SyneNiaFileAttribute syneNiaFileAttribute : fileAttributes)
		{
  		if(attrName.equals(syneNiaFileAttribute.getName()))
  		{
  			fileAttribute = new FileAttribute(syneNiaFileAttribute, m_connection);
  			break;
  		}
    } 

    return fileAttribute;
  }	

  
  private SyneNiaAttribute getComputedAttribute(String attrName, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	SyneNiaAttribute computedAttribute = null;
  	Collection<SyneNiaComputedAttribute> computedAttributes = assetType.getComputedAttributes();
  	
  	for (SyneNiaComputedAttribute syneNiaComputedAttribute : computedAttributes)
		{
  		if(attrName.equals(syneNiaComputedAttribute.getName()))
  		{
  			computedAttribute = new CSComputedAttribute(syneNiaComputedAttribute, m_connection);
  			break;
  		}
    } 

    return computedAttribute;
  }	
  
  private SyneNiaAttribute getClassificationAttribute(String attrName, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	SyneNiaAttribute classiAttribute = null;
  	
  	Collection<SyneNiaClassificationAttribute> classificationAttributes = assetType.getClassificationAttributes();
  	
  	for (SyneNiaClassificationAttribute syneNiaClassificationAttribute : classificationAttributes)
		{
  		if(attrName.equals(syneNiaClassificationAttribute.getName()))
  		{
  			classiAttribute = new ClassificationAttribute(syneNiaClassificationAttribute, m_connection);
  			break;
  		}
    } 

    return classiAttribute;
  }	

  private SyneNiaAttribute getRelatioshipAttribute(String attrName, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	SyneNiaAttribute relationAttribute = null;
  	Collection<SyneNiaRelationShipAttribute> relationShipAttributes = assetType.getRelationShipAttributes();
  	
  	for (SyneNiaRelationShipAttribute syneNiaRelationShipAttribute : relationShipAttributes)
		{
  		if(attrName.equals(syneNiaRelationShipAttribute.getName()))
  		{
  			relationAttribute = new RelationshipAttribute(syneNiaRelationShipAttribute, m_connection);
  			break;
  		}
    } 

    return relationAttribute;
  }	
  private SyneNiaAttribute getJaxrAttribute(String attrName, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	SyneNiaAttribute jaxrAttribute = null;

  	Collection<SyneNiaJaxrAttribute> jaxrAttributes = assetType.getJaxrAttributes();
  	
  	for (SyneNiaJaxrAttribute syneNiaJaxrAttribute : jaxrAttributes)
		{
  		// JAXR attributes match by local name. The other kinds match by getName.
  		if(attrName.equals(syneNiaJaxrAttribute.getLocalName()))
  		{
  			jaxrAttribute = new JAXRAttribute(syneNiaJaxrAttribute);
  			break;
  		}
    } 

    return jaxrAttribute;
  }	
  
  
  /**
   * Adds an attribute to the profile.
   * 
   * @param profile RegistryEntry
   * @param attributeName Name of the Attribute to be added
   * @throws JAXRException
   */
  public void addAttribute(RegistryEntry profile, String attributeName) throws JAXRException
  {
  	// Special profiles, as decided by isSpecialProfile, reject every attribute change with
  	// INMJU_CAN_NOT_ADD_REMOVE_ATTRIBUTES, localized for the connection.
  	if (isSpecialProfile(profile))
  	{
  		String profileName = ((SyneNiaInternationalString) profile.getName()).getLocalStringValue(null);
  	    String msg = new ErrorMessage("INMJU_CAN_NOT_ADD_REMOVE_ATTRIBUTES", profileName).getMessage(
  	    																		((SyneNiaConnection)m_connection).getErrorMessageLocale());
  		throw new JAXRException(msg);
  	}
  	
    Slot attributesSlot = profile.getSlot(SLOT_ATTRIBUTES);
    Collection attributes = attributesSlot.getValues();
    
    // Empty profiles have a dummy value to ensure the attributes slot is always written.
    // Remove it for a really non-empty profile.
    if ( attributes.contains("") )
    {
    	attributes.remove("");
    }
    // Appended without a duplicate check. getAttributesNames filters duplicates when reading.
    attributes.add(attributeName);
    
    attributesSlot.setValues(attributes);
    profile.addSlot(attributesSlot);
    
  }   
  
  public boolean isSpecialProfile(RegistryEntry profile) throws JAXRException
  {
  	// Matched by key only, against the three KEY_SPECIAL_PROFILE constants.
  	String profileKey = profile.getKey().getId();
  	
  	return KEY_SPECIAL_PROFILE_Deployment.equals(profileKey) ||
  				 KEY_SPECIAL_PROFILE_Identification_Application_Type.equals(profileKey) ||
  				 KEY_SPECIAL_PROFILE_ProcessingSteps.equals(profileKey);
  }
  
  /**
   * Adds a bunch of new attributes to the profile.
   * 
   * @param profile RegistryEntry
   * @param attributes Collection of Attribute Names
   * @throws JAXRException
   */
  public void addAttributes(RegistryEntry profile, Collection attributes) throws JAXRException
  {
    // An empty collection returns before the special-profile check, so it raises no error even on
    // a special profile.
    if (RegistryUtil.isEmpty(attributes)) 
    {
      return;
    }
    
  	if (isSpecialProfile(profile))
  	{
  		String profileName = ((SyneNiaInternationalString) profile.getName()).getLocalStringValue(null);
  	    String msg = new ErrorMessage("INMJU_CAN_NOT_ADD_REMOVE_ATTRIBUTES", profileName).getMessage(
  	    																		((SyneNiaConnection)m_connection).getErrorMessageLocale());
  		throw new JAXRException(msg);
  	}
    
    java.util.Collection attributeCol = null;
    
    Slot attributesSlot = profile.getSlot(SLOT_ATTRIBUTES);
    attributeCol = attributesSlot.getValues();        
    if (attributeCol != null) 
    {
    	// Empty profiles have a dummy value to ensure the attributes slot is always written.
    	// Remove it for a really non-empty profile.
      if ( attributeCol.contains("") )
      {
      	attributeCol.remove("");
      }
      // No duplicate check here either.
      attributeCol.addAll(attributes);
    }
    
    attributesSlot.setValues(attributeCol);
    profile.addSlot(attributesSlot);
  }
  
  /**
   * Sets the attributes to the profile.
   * 
   * @param profile RegistryEntry
   * @param attributes Collection of Attribute Names
   * @throws JAXRException
   */  
  public void setAttributes(RegistryEntry profile, Collection attributes) throws JAXRException
  {
  	if (isSpecialProfile(profile))
  	{
  		String profileName = ((SyneNiaInternationalString) profile.getName()).getLocalStringValue(null);
  	    String msg = new ErrorMessage("INMJU_CAN_NOT_ADD_REMOVE_ATTRIBUTES", profileName).getMessage(
  	    																		((SyneNiaConnection)m_connection).getErrorMessageLocale());
  		throw new JAXRException(msg);
  	}

    Slot attributesSlot = profile.getSlot(SLOT_ATTRIBUTES);
    
    if (RegistryUtil.isEmpty(attributes)) 
    {
    	// Handle special case when the provided collection is empty
      String value = "";
      // Writing "" keeps the slot non-empty, the same state createProfile starts with.
      attributesSlot.setValues(RegistryUtil.getAsCollection(value));
    } 
    else 
    {
      attributesSlot.setValues(attributes);
    }
    profile.addSlot(attributesSlot);
  }  
  
  /**
   * Removes an attribute from the profile.
   * 
   * @param profile RegistryEntry
   * @param attributeName Attribute Name to be removed 
   * @throws JAXRException
   */
  public void removeAttribute(RegistryEntry profile, String attributeName) throws JAXRException
  {
  	if (isSpecialProfile(profile))
  	{
  		String profileName = ((SyneNiaInternationalString) profile.getName()).getLocalStringValue(null);
  	    String msg = new ErrorMessage("INMJU_CAN_NOT_ADD_REMOVE_ATTRIBUTES", profileName).getMessage(
  	    																		((SyneNiaConnection)m_connection).getErrorMessageLocale());
  		throw new JAXRException(msg);
  	}
    Slot attributesSlot = profile.getSlot(SLOT_ATTRIBUTES);
    
    Collection attributeCol = attributesSlot.getValues();
    // Collection.remove drops a single occurrence, so a name stored twice still remains once.
    if ( attributeCol.contains(attributeName))
    {
    	attributeCol.remove(attributeName);
    }
    if (RegistryUtil.isEmpty(attributeCol))
    {
    	// Re-create dummy value
    	attributeCol.add("");
    }
    
    attributesSlot.setValues(attributeCol);
    profile.addSlot(attributesSlot);	  
  }

  /**
   * Removes list of attributes from the profile.
   * 
   * @param profile RegistryEntry
   * @param attributeNames Collection of Attribute Names
   * @throws JAXRException
   */
  public void removeAttributes(RegistryEntry profile, Collection attributeNames) throws JAXRException
  {
  	if (isSpecialProfile(profile))
  	{
  		String profileName = ((SyneNiaInternationalString) profile.getName()).getLocalStringValue(null);
  	    String msg = new ErrorMessage("INMJU_CAN_NOT_ADD_REMOVE_ATTRIBUTES", profileName).getMessage(
  	    																		((SyneNiaConnection)m_connection).getErrorMessageLocale());
  		throw new JAXRException(msg);
  	}
    Slot attributesSlot = profile.getSlot(SLOT_ATTRIBUTES);
    
    Collection attributeCol = attributesSlot.getValues();
    
    // removeAll drops every occurrence of each name.
    attributeCol.removeAll(attributeNames);
    if (RegistryUtil.isEmpty(attributeCol)) 
    {
    	// Re-create dummy value
    	attributeCol.add("");
    }
    attributesSlot.setValues(attributeCol);
    profile.addSlot(attributesSlot);	  
  }  
  
  public void renameAttribute(RegistryEntry profile, String oldAttributeName, String newAttributeName)
                        										throws JAXRException 
  {
    // Null arguments make this a silent no-op. Unlike the other attribute edits, this one does not
    // reject special profiles.
    if(profile != null &&
        oldAttributeName != null &&
        newAttributeName != null ) 
    {
      Slot attributesSlot = profile.getSlot(SLOT_ATTRIBUTES);

      Collection attributeCol = attributesSlot.getValues();
			
			if(RegistryUtil.isNotEmpty(attributeCol))
			{
				Collection modifiedAttributes = new ArrayList(attributeCol.size());
				for (Iterator attributeItr = attributeCol.iterator(); attributeItr.hasNext(); )
				{
					String attributeName = (String) attributeItr.next();
					// Every occurrence is renamed, and the order of the list is kept.
					if(attributeName.equals(oldAttributeName)) 
					{
						attributeName = newAttributeName;
					}
					modifiedAttributes.add(attributeName);
				}

				attributesSlot.setValues(modifiedAttributes);
				profile.addSlot(attributesSlot);
			}
     }
	}

  /**
   * Retrieves the asset type for which the profile is defined.
   * 
   * @param profile RegistryEntry
   * @return SyneNiaTypeDescription
   * @throws JAXRException
   */
  public SyneNiaTypeDescription getAssetType(RegistryEntry profile) throws JAXRException
  {
    SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_bqm;
    SyneNiaTypeDescription type = null;
    
    // Get the predefined Association object
    Concept associationType = (Concept) m_bqm.getRegistryObject("uddi:c2674784-e513-11dc-8884-c7dadbe99a0d", "Concept");
    ClassificationScheme virtualTypesTaxonomy = (ClassificationScheme) m_bqm.getRegistryObject("uddi:9de0173b-5117-11de-8cf9-da0192ff3739","ClassificationScheme");
    Collection <Concept>virtualTypes = virtualTypesTaxonomy.getDescendantConcepts();
    
    
    BulkResponse assoResp = m_bqm.findAssociations(null, null, profile.getKey().getId(), RegistryUtil.getAsCollection(associationType));
    validate(assoResp);
      
    Collection associations = assoResp.getCollection();
    if (associations != null)
    {    
      Iterator assoItr = associations.iterator();
      int size = associations.size();
      for (int i = 0; i < size; i++)
      {       
        Association hasProfileAsso = (Association) assoItr.next();
        SyneNiaRegistryObject sourceObject = (SyneNiaRegistryObject)hasProfileAsso.getSourceObject();
        if (sourceObject != null &&
            (sourceObject.isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb") ||
               virtualTypes.contains(sourceObject)))
        {
          type = cqm.getTypeDescription(((Concept) sourceObject).getValue());

          break;
        }
      }
    }
  
    return type;
  }
  
  /**
  * Check whether a profile with the given name exists for the asset type or not.
  * 
  * @param assetType SyneNiaTypeDescription
  * @param profileName Name of the profile to be checked.
  * @return true, if a profile with the same name already exists. <br> 
  * 	false, if there is no profile for the name provided.
  * @throws JAXRException
  */
  public boolean isProfileExists(SyneNiaTypeDescription assetType, String profileName)
  																					throws JAXRException
  {
  	
  	AssetTypeManager assetTypeMngr = new AssetTypeManager(m_connection);
  	Collection profiles = assetTypeMngr.getProfiles(assetType);
  	
  	if(profiles == null)
  	{
  		return false;
  	}

  	Iterator profileItr = profiles.iterator();
  	int size = profiles.size();
  	for (int i = 0; i < size; i++) 
  	{
  		RegistryEntry profile = (RegistryEntry)profileItr.next();
  		// Exact, case-sensitive name comparison. A null list from AssetTypeManager gives false.
  		if(profileName.equals(((SyneNiaInternationalString) profile.getName()).getLocalStringValue(null)))
  		{
  			return true;
  		}
  	}
  	
  	return false;
  } 
  
  /**
   * Checks whether the attribute already exists in profile.
   * 
   * @param profile RegistryEntry
   * @param attribute SyneNiaAttribute which indicates the attribute to be added
   * @return Boolean. true, if attribute exists <br> false, if attributed doesn't exists.
   * @throws JAXRException JAXRException
   */
  public boolean isAttributeExists(RegistryEntry profile, SyneNiaAttribute attribute)
        throws JAXRException {
      
      Slot attributeSlot = profile.getSlot(SLOT_ATTRIBUTES);

      Collection attributeNames = attributeSlot.getValues();
      if(attributeNames != null)
      {
          Iterator attrItr = attributeNames.iterator();
          int size = attributeNames.size();
          for (int i = 0; i < size; i++) 
          {
            String attrName = (String)attrItr.next();
            // Stored names are compared with attribute.getLocalName(), so a stored name in
            // "{namespace}name" form does not match.
            if(attribute.getLocalName().equals(attrName))
            {
    	      return true;
            }
          }
      }
      
      return false;
}
  
  /**
   * profileSeq and lastSeqNo belong to the instance and are never reset. Each generateSeqNumber
   * call on the same ProfileManager therefore continues from the previous one. Only a new instance
   * starts the count again from the stored profiles.
   */
  private int profileSeq = 0;  
  private int lastSeqNo = 0;

/**
 * Generates new sequence number for the new profile.
 * <p>
 * The number is derived from the highest even sequence number of the profiles of the asset type,
 * its sub types and its parent types.
 * 
 * @param assetType Asset Type Description for which profile has created
 * @return a generated sequence number for a new profile
 * @throws JAXRException JAXRException
 */
  public int generateSeqNumber(SyneNiaTypeDescription assetType) throws JAXRException {
    // The result is always above the highest even number found on the parent chain and in all sub
    // types, as well as on the type's own profiles. This keeps a new profile ordered after the
    // inherited ones.
    AssetTypeManager assetTypeMgr = new AssetTypeManager(m_connection);
    int sNum = 0;
    List<Concept> subTypes = getSubTypes(assetType.getConcept());
    Concept parentConcept = getParentConcept(assetType.getConcept());
    
    //type with sub types and a parent type
    if (!subTypes.isEmpty() && parentConcept != null) {
      int parentTypeMaxProfileNo = getParentTypesMaxProfileSeq(assetTypeMgr,
          parentConcept);
      int subTypeMaxProfileNo = getSubTypesMaxProfileSeq(assetTypeMgr, subTypes);;
      int generatedSeqNumber = generateSeqNumber(assetType, assetTypeMgr);
      // Worked example: the parent max is 4, the sub type max is 10, and the own call returns 6.
      // That gives max(max(4, 10), 4) + 2 = 12. If the own call returns 14 instead, max(10, 12) +
      // 2 = 14, so the own number is kept when it is already the highest.
      sNum = Math.max(Math.max(parentTypeMaxProfileNo, subTypeMaxProfileNo),
          generatedSeqNumber - 2) + 2;
    }
    //type that other types extend from
    else if (!subTypes.isEmpty()) {
      int subTypeMaxProfileNo = getSubTypesMaxProfileSeq(assetTypeMgr, subTypes);;
      int generatedSeqNumber = generateSeqNumber(assetType, assetTypeMgr);
      // generateSeqNumber just incremented profileSeq, so it is at least 1 here. Example on a
      // first call: the sub type max is 10 and the own stored max is 4, so generated is 6. Since
      // 10 > 4, the result is 10 + 2 = 12.
      if(subTypeMaxProfileNo > generatedSeqNumber - 2) {
        sNum = subTypeMaxProfileNo + profileSeq * 2;
    }
      else {
        sNum = generatedSeqNumber;
      }
    }
    //type that extends a parent type
    else if (parentConcept != null) {
      int parentTypeMaxProfileNo = getParentTypesMaxProfileSeq(assetTypeMgr,
          parentConcept);
      int generatedSeqNumber = generateSeqNumber(assetType, assetTypeMgr);
      // Same rule as the sub type branch, applied to the parent chain instead.
      if(parentTypeMaxProfileNo > generatedSeqNumber - 2) {
        sNum = parentTypeMaxProfileNo + profileSeq * 2;
  }
      else {
        sNum = generatedSeqNumber;
      }
    }
    //type without sub types or parent type
    else {
      sNum = generateSeqNumber(assetType, assetTypeMgr);
    }
    
    return sNum;
  }

  /**
   * Generates a sequence number based on the profiles of the given asset type.
   * 
   * @param assetType
   * @param assetTypeMgr
   * @return generated sequence number
   * @throws JAXRException
   */
  private int generateSeqNumber(SyneNiaTypeDescription assetType, AssetTypeManager assetTypeMgr)
      throws JAXRException {
    // Only even stored sequence numbers are read, and odd ones are skipped. With no stored
    // profiles the result is lastSeqNo + 2 * profileSeq after the increment, so one instance
    // returns 2, 4, 6 and so on. With stored numbers 2 and 6, the first call sets lastSeqNo to 6
    // and returns 8. A second call on the same instance, before 8 is saved, returns 6 + 2 * 2 =
    // 10.
    Collection profiles = assetTypeMgr.getProfiles(assetType);
    int sNum = 0;
    if (RegistryUtil.isEmpty(profiles)) {
      profileSeq = profileSeq + 1;
      sNum = lastSeqNo + 2 * profileSeq;
    } else if (RegistryUtil.isNotEmpty(profiles) && profileSeq == 0) {
      profileSeq = profileSeq + 1;
      for (Iterator profItr = profiles.iterator(); profItr.hasNext();) {
        RegistryEntry profile = (RegistryEntry) profItr.next();
        int seqNo = getSequenceNumber(profile);
        // lastSeqNo only rises, so a value taken in an earlier call is kept even if those profiles
        // are gone by now.
        if (seqNo % 2 == 0 && seqNo > lastSeqNo) {
          lastSeqNo = seqNo;
        }
      }
      sNum = lastSeqNo + 2;
    } else if (RegistryUtil.isNotEmpty(profiles) && profileSeq > 0){
      profileSeq = profileSeq + 1;
      for (Iterator profItr = profiles.iterator(); profItr.hasNext();) {
        RegistryEntry profile = (RegistryEntry) profItr.next();
        int seqNo = getSequenceNumber(profile);
        if (seqNo % 2 == 0 && seqNo > lastSeqNo) {
          lastSeqNo = seqNo;
        }
      }
      sNum = lastSeqNo + 2 * profileSeq;
    } else {
      sNum = lastSeqNo;
    }
    return sNum;  
  }

  /**
   * Returns the highest even profile sequence number of the parent type and its ancestors.
   * 
   * @param assetTypeManager
   * @param parent
   * @return highest even profile sequence number
   * @throws JAXRException
   */
  private int getParentTypesMaxProfileSeq(AssetTypeManager assetTypeManager,
      Concept parent) throws JAXRException {
    int parentMaxProfileNo = 0;
    // Recurses up the parent chain first, so the result covers the parent and all of its
    // ancestors. Example: the parent has 2 and 4 and the grandparent has 8, so the result is 8.
    Concept parentsConcept = getParentConcept(parent);
    if(parentsConcept != null) {
      parentMaxProfileNo = getParentTypesMaxProfileSeq(assetTypeManager, parentsConcept);
    }
    SyneNiaTypeDescription typeDescription = ((SyneNiaQueryManager) m_bqm)
        .getTypeDescription(parent.getValue());
    Collection profiles = assetTypeManager.getProfiles(typeDescription);

    for (Iterator profItr = profiles.iterator(); profItr.hasNext();) {
      RegistryEntry profile = (RegistryEntry) profItr.next();
      int seqNo = getSequenceNumber(profile);
      if (seqNo % 2 == 0 && seqNo > parentMaxProfileNo) {
        parentMaxProfileNo = seqNo;
  }
    }
    return parentMaxProfileNo;
  }

  /**
   * Gets parent concept of specified concept.
   * <p>
   * In case if specified concept is not extendsFrom any parent concept then
   * <code>null</code> is returned.
   * 
   * @param parent
   *          parent concept
   */
  private Concept getParentConcept(Concept parent) throws JAXRException {
    Collection<Association> associations = parent.getAssociations();
    // The first association with this type wins, and its target is the parent.
    for (Association association : associations) {
      if (association.getAssociationType().getKey().getId()
          .equals("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3")) {
        return (Concept) association.getTargetObject();
      }
    }
    return null;
  }

  /**
   * Returns the highest even profile sequence number of the given sub types and their nested sub types.
   * 
   * @param assetTypeManager 
   * @param subTypes
   * @return highest even profile sequence number
   * @throws JAXRException
   */
  private int getSubTypesMaxProfileSeq(AssetTypeManager assetTypeManager, List<Concept> subTypes)
      throws JAXRException {
    int subTypeMaxProfileNo = 0;
    for (Concept subType : subTypes) {
      List<Concept> nestedSubTypes = getSubTypes(subType);
      // Recursion descends through every level of sub types.
      if (!nestedSubTypes.isEmpty()) { // current sub type has another sub types
        subTypeMaxProfileNo = Math.max(subTypeMaxProfileNo,
            getSubTypesMaxProfileSeq(assetTypeManager, nestedSubTypes));
      }
    
      SyneNiaTypeDescription typeDescription = ((SyneNiaQueryManager) m_bqm)
          .getTypeDescription(subType.getValue());
      Collection profiles = assetTypeManager.getProfiles(typeDescription);
      for (Iterator profItr = profiles.iterator(); profItr.hasNext();) {
        RegistryEntry profile = (RegistryEntry) profItr.next();
        int seqNo = getSequenceNumber(profile);
        if (seqNo % 2 == 0 && seqNo > subTypeMaxProfileNo) {
          subTypeMaxProfileNo = seqNo;
        }
      }
    }
    return subTypeMaxProfileNo;
  }

  /**
   * Gets all children of specified concept.
   * 
   * @param concept
   *          the parent concept
   * @return collection of children concepts
   * @throws JAXRException
   */
  public List<Concept> getSubTypes(Concept concept) throws JAXRException {
    List<Concept> subTypes = new ArrayList<Concept>();

    Concept extendsType = (Concept) m_bqm
        .getRegistryObject("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3");

    // Sources of associations of the same type that point at concept are its direct sub types, the
    // inverse of getParentConcept.
    BulkResponse response = m_bqm.findAssociations(null, null, concept.getKey()
        .getId(), Collections.singleton(extendsType));
    for (Object association : response.getCollection()) {
      Object sourceObject = ((Association) association).getSourceObject();
      subTypes.add((Concept) sourceObject);
    }
    return subTypes;
  }
  
  /**
   * Checks whether the profile is classified as system defined.
   * 
   * @param profile RegistryEntry
   * @return <code>true</code> : system defined profile
   * 			<code>false</code> : others
   * @throws JAXRException
   */
  public boolean isPredifinedProfile(RegistryEntry profile) throws JAXRException 
  {
    return isClassifiedAsSystemDefined(profile);
  }
  
  /**
   * Checks whether the profile is classified as predefined.
   * 
   * @param profile RegistryEntry
   * @return <code>true</code> : Predefined Profile
   * 			<code>false</code> : others
   * @throws JAXRException
   */
  public boolean isPredifineClassficiationProfile(RegistryEntry profile) throws JAXRException 
  {
    return isClassifiedAsPredefined(profile);
  }

  /**
   * Returns the Profile Template associated with the profile.
   * 
   * @param profile
   * @return
   * @throws JAXRException
   */
  public ExtrinsicObject getProfileTemplate(RegistryEntry profile) throws JAXRException
  {
  	ExtrinsicObject extObj = null;
  	
  	Association association = findProfileTemplateAssociation(profile);
  	
  	if (association != null)
  	{
  		extObj = (ExtrinsicObject)association.getTargetObject();

  		// Make sure repository item is fetched for ExtrinsicObject before extObj is used to modify
    	extObj.getRepositoryItem();
  	}
  	
  	return extObj;
  }
  
  /**
   * Adds ExtrinsicObject (profile template) as profile's intrinsic attribute.
   * In case if profile contains previous association with ExtrinsicObject's other than specified
   * ExtrinsicObject then it will be replaced.
   * 
   * @param profile
   * @param extObj
   * @throws JAXRException
   */
  public void setProfileTemplate(RegistryEntry profile, ExtrinsicObject extObj) throws JAXRException
  {
  	// An existing template association is retargeted, so repeated calls do not add more
  	// associations.
  	Association association = findProfileTemplateAssociation(profile);
  	
  	if (association != null)
  	{
  		association.setTargetObject(extObj);
  	}
  	else
  	{
  		Concept containsAssociationType = (Concept) m_bqm.getRegistryObject("uddi:490b05dd-5834-2ec1-4c9f-fb4d38464a44");
  		association = m_lcm.createAssociation(extObj, containsAssociationType);
  		profile.addAssociation(association);
  	}
  }
  
  /**
   * Checks whether profile is computed profile or not.
   * <p>
   * Check criterion: profile has template or not?
   * 
   * @param profile
   * @return
   * @throws JAXRException
   */
  public boolean isComputedProfile(RegistryEntry profile) throws JAXRException
  {
  	// Each call also fetches the template's repository item through getProfileTemplate.
  	return getProfileTemplate(profile) != null;
  }
  
  /**
   * Returns classification (under profile template classification scheme) associated with profile.
   * <p>
   * If no classification associated with profile it returns null;
   * 
   * @param profile
   * @return classification associated with profile, null if no profile
   * @throws JAXRException 
   */
  public Concept getProfileTemplateType(RegistryEntry profile) throws JAXRException
  {
  	Collection<Classification> classifications = profile.getClassifications();
  	for (Classification classification : classifications) 
  	{
			ClassificationScheme classificationScheme = classification.getClassificationScheme();
			// Only classifications from the CLASSIFICATION_SCHEME_POLICY_ACTION_EXECUTION_TYPE
			// scheme count, and the first one found is returned.
			if (classificationScheme != null && CLASSIFICATION_SCHEME_POLICY_ACTION_EXECUTION_TYPE.equals(classificationScheme.getKey().getId()))
			{
				return classification.getConcept();
			}				
		}
  	
  	return null;
  }
  
  /**
   * Classifies profile against profile template classification scheme.
   * <p>
   * In case if classification was set then it does nothing.
   * 
   * @param profile
   * @param templateType
   * @throws JAXRException
   */
  public void setProfileTemplateType(RegistryEntry profile, Concept templateType) throws JAXRException
  {
  	// Does nothing when any concept of that scheme is already set, even a different one. Changing
  	// the type therefore needs the old classification removed first.
  	Concept profileTemplateType = getProfileTemplateType(profile);
  	if (profileTemplateType == null)
  	{
  		Classification classification = m_lcm.createClassification(templateType);
  		profile.addClassification(classification);
  	}
  }

  /**
   * Loads rendering class for web ui for profile. Classes are based on templates.
   * 
   * @param profile
   * @param dbURL
   * @return
   * @throws Exception
   */
  public Class loadProfileTemplateClass(RegistryEntry profile, String dbURL) throws Exception {
  	return loadProfileTemplateClass(profile, dbURL, COMPUTED_PROFILE_WEBUI_PROPERTY_KEY);
  }
  
  /**
   * Loads rendering class for web ui for profile. Classes are based on templates.
   * 
   * @param profile
   * @param dbURL
   * @param sslProperites
   * @return
   * @throws Exception
   */
  public Class loadProfileTemplateClass(RegistryEntry profile, String dbURL, Properties sslProperites) throws Exception {
  	return loadProfileTemplateClass(profile, dbURL, COMPUTED_PROFILE_WEBUI_PROPERTY_KEY, sslProperites);
  }
  
  /**
   * Loads rendering class for specified profile. Classes are based on templates.
   * 
   * @param profile
   * @param dbURL
   * @param profilePropertyKey
   * appropriate property key:
   * {@link #COMPUTED_PROFILE_WEBUI_PROPERTY_KEY},
   * {@link #COMPUTED_PROFILE_ECLIPSE_PROPERTY_KEY},
   * {@link #COMPUTED_PROFILE_BUI_PROPERTY_KEY}
   * @return
   * @throws Exception
   */
  public Class loadProfileTemplateClass(RegistryEntry profile, String dbURL, String profilePropertyKey) throws Exception {
  	// WebUIProfile's class loader is the default parent loader.
  	return loadProfileTemplateClass(profile, dbURL, profilePropertyKey, WebUIProfile.class.getClassLoader());
  }
  
  /**
   * Loads rendering class for specified profile. Classes are based on templates.
   * 
   * @param profile
   * @param dbURL
   * @param profilePropertyKey
   * @param sslProperites
   * @return
   * @throws Exception
   */
  public Class loadProfileTemplateClass(RegistryEntry profile, String dbURL, String profilePropertyKey, Properties sslProperites) throws Exception {
  	return loadProfileTemplateClass(profile, dbURL, profilePropertyKey, WebUIProfile.class.getClassLoader(), sslProperites);  	
  }
  
  /**
   * Loads rendering class for specified profile with specified class loader. Classes are based on templates.
   * 
   * @param profile
   * @param dbURL
   * @param profilePropertyKey
   * @param classLoader
   * @return
   * @throws Exception
   */
  public Class loadProfileTemplateClass(RegistryEntry profile, String dbURL, String profilePropertyKey, ClassLoader classLoader) throws Exception {

  	// className is null when the profile has no entry for the key. The jar is addressed by the
  	// template key plus ".dat". The result is null when the profile has no template.
  	String className = getRenderClass(profile, profilePropertyKey);
  	ExtrinsicObject profileTemplate = getProfileTemplate(profile);
    if (profileTemplate != null)
    {    	
    	String profileTemplateKey = profileTemplate.getKey().getId();
    	return DynamicJarHandlerExt.obtainClass(
    	                        className,
    	                        dbURL,
    	                        "/ino:dav/ino:dav/projects/SyneNia/ExtrinsicObjects",
    	                        profileTemplateKey + ".dat",
    	                        m_connection.getCredentials(),
    	                        Arrays.asList(COMPUTED_PROFILE_PROPERTY_FILENAME),
    	                        profilePropertyKey,
    	                        classLoader,
    	                        true);
    }
    
    return null;
  }
  
  /**
   * Loads rendering class for specified profile with specified class loader. Classes are based on templates.
   * 
   * @param profile
   * @param dbURL
   * @param profilePropertyKey
   * @param classLoader
   * @param sslProperites
   * @return
   * @throws Exception
   */
  
  public Class loadProfileTemplateClass(RegistryEntry profile, String dbURL, String profilePropertyKey, ClassLoader classLoader, Properties sslProperites) throws Exception {
  	String className = getRenderClass(profile, profilePropertyKey);
  	ExtrinsicObject profileTemplate = getProfileTemplate(profile);
    if (profileTemplate != null)
    {    	
    	String profileTemplateKey = profileTemplate.getKey().getId();
    	return DynamicJarHandlerExt.obtainClass(
    	                        className,
    	                        dbURL,
    	                        "/ino:dav/ino:dav/projects/SyneNia/ExtrinsicObjects",
    	                        profileTemplateKey + ".dat",
    	                        m_connection.getCredentials(),
    	                        Arrays.asList(COMPUTED_PROFILE_PROPERTY_FILENAME),
    	                        profilePropertyKey,
    	                        classLoader,
    	                        true,
    	                        sslProperites);
    }
    
    return null;
  }
  
  /**
   * Returns the rendering class name stored on the profile for the given property key.
   * 
   * @param profile
   * @param key
   * @return
   * @throws JAXRException
   */
  protected String getRenderClass(RegistryEntry profile, String key) throws JAXRException {
  	
  	String rendererClassName = null;
  	
    Slot rendererClass = profile.getSlot(SLOT_RENDERING_CLASS);
    Collection values = rendererClass.getValues();
    if(values!=null){
    	for (Object value : values) {
				String strValue = (String)value;
				String[] keyValue = strValue.split("=");
				// Only entries with exactly one "=" count, and the first entry for the key wins.
				// Example: "...webui.impl.class=a.b.Renderer" gives a.b.Renderer. The result is
				// null when nothing matches.
				if(keyValue.length==2){
					String profilePropertyKey = strValue.split("=")[0];
					if(key.equals(profilePropertyKey)){
						rendererClassName = strValue.split("=")[1];
						break; 
					}
				}
			}
  	}
    return rendererClassName;
  }
  
  private boolean isClassifiedAsSystemDefined (RegistryEntry profile) throws JAXRException
  {
  	Collection classifications = profile.getClassifications();
    if(classifications != null)
    {
    	Iterator classiItr = classifications.iterator();
    	int size = classifications.size();
    	for (int i = 0; i < size; i++)
      {       
                Classification classification = (Classification) classiItr.next();
                if("uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f".equals(classification.getConcept().getKey().getId()))
                {
                	return true;
                }
      }
    }
    
    return false;
  }
  
  private boolean isClassifiedAsPredefined(RegistryEntry profile) throws JAXRException
  {
      Collection classifications = profile.getClassifications();
    if(classifications != null)
    {
        Iterator classiItr = classifications.iterator();
        int size = classifications.size();
        for (int i = 0; i < size; i++)
      {       
              Classification classification = (Classification) classiItr.next();
                if("uddi:cefe47f0-77d6-11dc-96bc-ba1a9fac94f5".equals(classification.getConcept().getKey().getId()))
                {
                    return true;
                }
      }
    }

    return false;
  }
  
  /**
   * The first association whose type key matches and whose target is an ExtrinsicObject wins. Any
   * further ones are ignored.
   */
  private Association findProfileTemplateAssociation(RegistryEntry profile) throws JAXRException
  {
    Collection<Association> associations = profile.getAssociations();
    
    for (Association association : associations)
  	{
  		if( association.getTargetObject() != null &&
  				"uddi:490b05dd-5834-2ec1-4c9f-fb4d38464a44".equals(association.getAssociationType().getKey().getId()) &&
  				"ExtrinsicObject".equals(association.getTargetObject().getObjectType().getValue()))
  		{
  				return association;
  		}
    } 
    
    return null;
  }
  
  /**
   * Determine whether profile can shown in profile control or not based on whether
   * the profile is classified with '<code>Shown in Profile Control</code>' 
   * classification assigned to target type or base type incase of '<code>Virtual Type</code>'.
   * 
   * @param profile RegistryEntry
   * @return <code>true</code>: can be shown in profile control
   * 				<code>false</code>: can't be shown in profile control
   * @throws JAXRException
   */
  public boolean canShownInControl(RegistryEntry profile) throws JAXRException
  {
  	SyneNiaTypeDescription assetType = getAssetType(profile);
  	if(assetType != null )
  	{
  		return canShownInControl(profile, assetType);
  	}
  	  	
  	return false;
  }
  
  /**
   * Determine whether profile can shown in profile control or not based on whether
   * the profile is classified with '<code>Shown in Profile Control</code>' 
   * classification assigned to target type or base type incase of '<code>Virtual Type</code>'.
   * 
   * @param profile RegistryEntry
   * @param assetType SyneNiaTypeDescription indicates the asstype, which the profile is defining
   * @return <code>true</code>: can be shown in profile control
   * 				<code>false</code>: can't be shown in profile control
   * @throws JAXRException
   */
  public boolean canShownInControl(RegistryEntry profile, SyneNiaTypeDescription assetType) throws JAXRException
  {
  	Concept typeConcept = assetType.getConcept();
  	// Falls back to the base type only for virtual types.
  	if(isClassifiedWithShownInControl(profile, typeConcept) == true)
  	{
  		return true;
  	}
  	else if (assetType.isVirtualType())
  	{
  		Concept baseTypeConcept = ((SyneNiaVirtualTypeDescription)assetType).getBaseType().getConcept();
  		return isClassifiedWithShownInControl(profile, baseTypeConcept);
  	}
  	
  	return false;
  }
  
  /**
   * Checks if profile is classified for one of the specified type or its base virtual type with '<code>Shown in Profile Control</code>' 
   * classification (uddi:6e9ee43b-b3a8-11e1-a5d1-c747b99f300f).
   * <p>
   * Note: virtual type is optional and can be <code>null</code> the indicates that it is not virtual type and target type is
   * base one.
   * 
   * @param profile
   * @param typeConcept
   * @param virtualTypeConcept
   * @return
   * @throws JAXRException 
   */
  public boolean isClassifiedWithShownInControl(RegistryEntry profile, Concept typeConcept, Concept virtualTypeConcept) throws JAXRException
  {
  	if (isClassifiedWithShownInControl(profile, typeConcept))
  	{
  		return true;
  	}
  	if (virtualTypeConcept != null)
  	{
  		return isClassifiedWithShownInControl(profile, virtualTypeConcept);
  	}
  	return false;
  }
  
  private boolean isClassifiedWithShownInControl(RegistryEntry profile, Concept typeConcept) throws JAXRException
  {
  	Collection<SyneNiaAssociation> associations = typeConcept.getAssociations();
  	for (SyneNiaAssociation association : associations)
  	{
  		// Looks for associations from the type concept to this profile. The shown-in-control
  		// classification sits on the association, not on the profile, so one profile can be shown
  		// for one type and hidden for another.
  		if ("uddi:c2674784-e513-11dc-8884-c7dadbe99a0d".equals(association.getAssociationType().getKey().getId()) &&
  				profile.getKey().getId().equals(association.getTargetObjectKey().getId()))
  		{
  			if(((SyneNiaRegistryObject)association).isClassifiedWith("uddi:6e9ee43b-b3a8-11e1-a5d1-c747b99f300f"))
  			{
  				return true;
  			}
  		}
  	}
  	return false;
  }
  
  /**
   * Checks if profile is '<code>Advanced Information Profile</code>' based on any association of type
   * uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3 with the 
   * '<code>Advanced Information Profile</code>' (uddi:72c890bb-b3a8-11e1-a5d1-96677db715c1) concept.
   *  
   * @param profile RegistryEntry
   * @return <code>true</code>: Advanced Information Profile
   * 		     <code>false</code>: Not a Advanced Information Profile
   * @throws JAXRException JAXRException
   */
  public boolean isAdvancedInformationProfile(RegistryEntry profile) throws JAXRException
  {
  	Collection<Association> associations = profile.getAssociations();
  	for (Association association : associations) 
  	{
			if("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3".equals(association.getAssociationType()
					.getKey().getId())
					&& "uddi:72c890bb-b3a8-11e1-a5d1-96677db715c1".equals(association.getTargetObject()
					.getKey().getId()))
			{
				return true;
			}
		}
  	
  	return false;  	
  }
  
  /**
   * Checks if profile is '<code>Basic Information Profile</code>' based on any association of type
   * uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3 with the 
   * '<code>Basic Information Profile</code>' (uddi:72ae51fb-b3a8-11e1-a5d1-f0527d2e5311) concept.
   *  
   * @param profile RegistryEntry
   * @return <code>true</code>: Basic Information Profile
   * 			   <code>false</code>: Not a Basic Information Profile
   * @throws JAXRException JAXRException
   */
  public boolean isBasicInformationProfile(RegistryEntry profile) throws JAXRException
  {
  	Collection<Association> associations = profile.getAssociations();
  	for (Association association : associations) 
  	{
			if("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3".equals(association.getAssociationType()
					.getKey().getId()) &&
					"uddi:72ae51fb-b3a8-11e1-a5d1-f0527d2e5311".equals(association.getTargetObject()
					.getKey().getId()))
			{
				return true;
			}
		}
  	
  	return false;
  } 
  
  /**
   * Handles computed profiles
   * <p>
   * 1) Go through entries of archive and determine whether particular profile position implements appropriate rendering class
   *  <br>
   * 2) Keep renders class entries on profile
   * <p>
   * In case if computed profile doesn't implement appropriate rendering classes (property file) then it throws appropriate exception
   *  
   * @param profile
   * @param profileTemplate
   * @throws JAXRException
   */
  private void handleComputedProfile(RegistryEntry profile, ExtrinsicObject profileTemplate)  throws JAXRException
  {
  	Collection renderClassValues = new ArrayList();
  	
  	// renderClassValues is filled as a side effect of the validation. It then replaces the whole
  	// rendering class slot with the "key=class" entries found.
  	validateComputedProfile(profile, profileTemplate, renderClassValues);
  		
  	profile.addSlot(m_lcm.createSlot(SLOT_RENDERING_CLASS, renderClassValues, null));
  }
  
  
  private void validateComputedProfile(RegistryEntry profile, ExtrinsicObject profileTemplate, Collection renderClassValues)
  																throws JAXRException
  {
  	// Everything below is wrapped. Any Exception, including the INMJUE0006 error thrown further
  	// down, reaches the caller as a JAXRException with message INMJUE0007 and the original
  	// exception as its cause.
  	try
  	{
  		String profileTemplateKey = profileTemplate.getKey().getId();
			DataHandler dataHandler = profileTemplate.getRepositoryItem();
  		
			// Each validation extracts into its own UUID-named directory under java.io.tmpdir, so
			// concurrent validations do not share a folder.
			String extractTmpLocation = getRandomDirPath();
			
  		ZipUtility zipUtility = new ZipUtility();
			// reads DataHandler to temp directory
	    String archieveTmpLocation = zipUtility.writeToTemp(profileTemplateKey, dataHandler);
	    zipUtility.unzip(archieveTmpLocation, extractTmpLocation);
	    
	    // keeps tmp archive reference to delete it once unzipped
	    File archieveTmp = new File(archieveTmpLocation);
	    // The temporary archive copy is removed now; only if that fails, when the JVM exits.
	    if (!archieveTmp.delete())
	    	archieveTmp.deleteOnExit();    
  		
  		// prepare map with key-value (className=fullClassNameValue) to keep renderer data on profile level
      List<String> folderNames = new ArrayList<String>();
      // Only jars directly inside the archive's lib folder are scanned.
      folderNames.add("lib");
      Map<String, String> computedProfileMap = new HashMap<String, String> ();
      computedProfileMap.put(COMPUTED_PROFILE_BUI_PROPERTY_KEY, BUIProfile.class.getName());
      computedProfileMap.put(COMPUTED_PROFILE_WEBUI_PROPERTY_KEY, WebUIProfile.class.getName());
      computedProfileMap.put(COMPUTED_PROFILE_ECLIPSE_PROPERTY_KEY, EclipseProfile.class.getName());
      
      Map<String, String> ProfileImplMap = checkClassImplements( extractTmpLocation, folderNames, computedProfileMap, renderClassValues);
      
      // do validation for BUI profile
      if(ProfileImplMap.get(BUIProfile.class.getName()) != null )
      {
          // This step runs only when a BUIProfile implementation was found. The extracted WebDAV
          // folder is stored in the ProfileContainer file attribute only if the profile's type
          // defines that attribute and extract returned a path.
          RepositoryConnector rConnector = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) m_connection);
          
          
          // Extract the archieve under webdav because of renderer uses URL to lookup properties
          String extractedFolder = zipUtility.extract(
                  rConnector, 
                  profileTemplateKey, 
                  COMPUTED_PROFILE_EXTRACT_LOCATION, 
                  dataHandler);
          
          // Validation for the BUI profile
          {
              SyneNiaTypeDescription ctd = ((SyneNiaQueryManager)m_bqm).getTypeDescription(profile.getObjectType().getValue());
              SyneNiaFileAttribute extractedFolderAttr = null;
              for (SyneNiaFileAttribute fileAttribute : ctd.getFileAttributes()) 
              {
                  if(fileAttribute.getName().equals(COMPUTED_PROFILE_CONTAINER))
                  {
                      extractedFolderAttr = fileAttribute;
                      break;
                  }
              }
              if(extractedFolderAttr != null && extractedFolder != null)
              {
                  Collection<String> attrVal = new ArrayList<String>();
                  attrVal.add(extractedFolder);
                  ((SyneNiaRegistryEntry)profile).setFileValue(extractedFolderAttr, attrVal);
              }
          }
      }
      
      // An empty map means that no class in lib declared any of the three profile interfaces or
      // ComputedProfile.
      if (ProfileImplMap.isEmpty())
      {
    	  String errorMessage = new ErrorMessage(
      				"INMJUE0006",
							new Object[] 	
							{	BUIProfile.class.getName(),
								WebUIProfile.class.getName(),
								EclipseProfile.class.getName()
							}).getMessage(((SyneNiaConnection)m_connection).getErrorMessageLocale());
		  throw new JAXRException(errorMessage);
      }
         
  	}
  	catch(Exception e)
  	{
  		e.printStackTrace();
    	String errorMessage = new ErrorMessage("INMJUE0007").getMessage(((SyneNiaConnection)m_connection).getErrorMessageLocale());
		  throw new JAXRException(errorMessage, e);
  	}
  }

  /**
   * Get Random directory loaction under system temp location
   * 
   * @return String randamaccess directory path(system temp dir/key)
   */
  private String getRandomDirPath()
  {
  	
  	String tmpDir = new File(System.getProperty("java.io.tmpdir")).getPath();
  	String key = UUID.randomUUID().toString().replaceAll(":", "_");
  	
  	tmpDir = FileUtil.combinePaths(tmpDir, key);
  	
  	return tmpDir;
  }
  
  /**
	 * This method Generates URL class loader for given jar file
	 * 
	 * @param jarLocation location of jar
	 * @return URLClassLoader URL classloader for given jar location
	 * @throws MalformedURLException
	 */

	public URLClassLoader getClassLoader(String jarLocation) throws MalformedURLException {
		ClassLoader profileManagerClassLoader = ZipUtility.class.getClassLoader();
		// Example: the jarLocation /tmp/d/lib/a.jar gives jar:file:/tmp/d/lib/a.jar!/, which is
		// the root inside that jar.
		URL url = new URL("jar:file:" + jarLocation + "!/");
		return createClassLoader(url, profileManagerClassLoader);
	}

	
	private URLClassLoader createClassLoader(URL url, ClassLoader profileManagerClassLoader) {
		try
	    {
	      // The loader is created inside doPrivileged. Under a SecurityManager, the permission
	      // check then stops at this code and does not require the callers to hold the class
	      // loader permission.
	      return (URLClassLoader) AccessController.doPrivileged(new PrivilegedExceptionAction() 
	      {
	        @Override
	        public Object run() throws MalformedURLException 
	        {
	          return new URLClassLoader(new URL[] {url}, profileManagerClassLoader);
	        }
	      });
	    } 
	    catch (PrivilegedActionException e) 
	    {
	      throw (SecurityException)e.getException();
	    }	
	}
	
	/**
	 * Go through entries of every jar compare their interfaces(implements) and base class with appropriate profile interface/class
	 * 
	 * @param baseFolderPath base root folder path
	 * @param jarFolders jar location to start compare
	 * @param comptedProfileMap predefined computed profile interface map
	 * @param renderClassValues receives the found "propertyKey=className" entries
	 * @return Map with profile interface name and class (which implements the appropriate inerface)
	 * @throws Exception
	 */
	public Map<String, String> checkClassImplements( String baseFolderPath, List<String> jarFolders,
			Map<String, String> comptedProfileMap , Collection renderClassValues) 
			throws Exception {

		// Every jar in each folder of jarFolders below baseFolderPath is opened, and every class
		// in it is loaded. getInterfaces lists only the interfaces a class declares itself, so a
		// class that inherits a profile interface from its superclass is not matched here.
		Map<String, String> computedProfileImplMap = new HashMap<String, String>();
		Map<String, String> renderClassMap  = new HashMap<String, String>(); 
		String classImplements = null;
		for (String jarFolder : jarFolders) {

			File file = new File(baseFolderPath + "/" + jarFolder);
			for (File jars : file.listFiles()) {

				String absolutePath = jars.getAbsolutePath();
				URLClassLoader classLoader = getClassLoader(absolutePath);
				
				JarInputStream jarInputStream = null;
				try {
					jarInputStream = new JarInputStream(new FileInputStream(
							new File(absolutePath)));		
					
					boolean hasNextEntry = true;					

					while (hasNextEntry) {
						JarEntry jarEntry = jarInputStream.getNextJarEntry();
						if (jarEntry == null) {
							hasNextEntry = false;
							continue;
						}

						if (jarEntry.getName().endsWith(".class")) {
							String classFullName = jarEntry.getName();
							classFullName = classFullName
									.replace("/", ".")
									.replace(".class", "");
							
							// The jar's loader has ZipUtility's loader as parent, so classes in
							// the jar can resolve the profile interfaces and other types from
							// outside the jar. A loadClass failure propagates out of this method.
							Class<?> classEntry = classLoader.loadClass(classFullName);
							Class<?>[] interfaces = classEntry.getInterfaces();
							
							for (Class<?> interfacePath : interfaces) {
								
								// Every map entry is tried for each declared interface. A class
								// declaring ComputedProfile is recorded under every key. A class
								// declaring one specific profile interface is recorded for that
								// key, and the entry loop stops there. Later matches in jar order
								// overwrite earlier ones in both maps.
								for (Map.Entry<String,String> computedProfileEntry : comptedProfileMap.entrySet()) {
									
									String interfaceName = computedProfileEntry.getValue();
									classImplements = classEntry.getName();
									// If another class in the same jar directly extends the
									// matching class, that subclass is recorded instead.
									// checkExtends rescans the whole jar on every call, which is
									// once per declared interface per map entry.
									String classExtends = checkExtends(absolutePath,
											classLoader,classImplements);
									
									if(classExtends!=null){
										classImplements = classExtends;
									}
									if (interfacePath.getName().equals(interfaceName)) {
										renderClassMap.put(computedProfileEntry.getKey(),classImplements);
										computedProfileImplMap.put(interfaceName, classImplements);
										break;
									}else if(interfacePath.getName().equals(ComputedProfile.class.getName())){
										renderClassMap.put(computedProfileEntry.getKey(),classImplements);
										computedProfileImplMap.put(interfaceName, classImplements);
									}
								}
							}
						}
					}					
				} finally {
					if (jarInputStream != null) {
						try {
							jarInputStream.close();
						} catch (IOException ex) {
							logger.error("Failed to close the inputstream", ex);
						}
					}
				}
			}
		}
		
		// Each entry becomes "propertyKey=className", the form that getRenderClass later splits
		// back out of SLOT_RENDERING_CLASS.
		for (Map.Entry<String, String> renderClassEntry : renderClassMap.entrySet()) {
			renderClassValues.add(renderClassEntry.getKey()+"="+renderClassEntry.getValue());
		}
		// The returned map is keyed by interface class name, not by property key.
		// validateComputedProfile looks up BUIProfile's name in it.
		return computedProfileImplMap;
	}

	/**
	 * goes through every class of the jar and returns the class whose super class is the given class
	 * @param absolutePath
	 * @param classLoader
	 * @param className
	 * @return
	 * @throws Exception
	 */
	public String checkExtends(String absolutePath, URLClassLoader classLoader,
			String className) throws Exception {

		// When several classes in the jar directly extend className, the last one in jar order
		// wins. The result is null when none does.
		String superClassName = null;

		JarInputStream jarInputStream = null;
		try {
			jarInputStream = new JarInputStream(new FileInputStream(new File(
					absolutePath)));

			boolean hasNextEntry = true;

			while (hasNextEntry) {
				JarEntry jarEntry = jarInputStream.getNextJarEntry();
				if (jarEntry == null) {
					hasNextEntry = false;
					continue;
				}

				if (jarEntry.getName().endsWith(".class")) {
					String classFullName = jarEntry.getName();
					classFullName = classFullName.replace("/", ".").replace(
							".class", "");
					
					Class<?> classEntry = classLoader.loadClass(classFullName);
					Class<?> superClass = classEntry.getSuperclass();
					
					// interfaces have no super class
					if (superClass != null && superClass.getName().equals(className)) {
						superClassName = classEntry.getName();
					}

				}
			}
		} finally {
			if (jarInputStream != null) {
				try {
					jarInputStream.close();
				} catch (IOException ex) {
					logger.error("Failed to close the inputstream", ex);
				}
			}
		}

		return superClassName;
	}
	  
	/**
	 * Method to get the relative extracted webdav location
	 * 
	 * Relative path -> To handle the case when no fileattribute is present
	 * 
	 * @param profile
	 * @return relative webdav location for extracted folder
	 * @throws JAXRException
	 */
	public String extractedWebDavLocation(RegistryEntry profile)
			throws JAXRException {
		String profileId = profile.getKey().getId();
		// Colons become underscores, so the key "uddi:x" gives a folder "uddi_x" under
		// COMPUTED_PROFILE_EXTRACT_LOCATION.
		String key = profileId.replaceAll(":", "_");
		String extractedWebDavLocation = FileUtil.combinePaths(
				COMPUTED_PROFILE_EXTRACT_LOCATION, key);
		return extractedWebDavLocation;
	}
}
