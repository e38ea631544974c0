/*
 * Manages asset types in a JAXR registry. It creates, reads, saves and deletes type descriptions,
 * together with their attributes and profiles, the association types with their forward and
 * reverse labels, and the on/off flags that are each stored as one classification. An instance
 * keeps the connection and the business life-cycle and query managers taken from it in the
 * constructor, and most methods go through those managers, often cast to the registry's extended
 * interfaces. Profile order comes from a sequence of profile numbers kept on the type, and
 * getSequentialProfiles is the shared step that puts any profile collection into that order.
 * Static helpers convert calendars and duration values to and from XML date, time and duration
 * strings.
 */
package com.synenia.jaxr.assettype;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaAssociation;
import com.synenia.jaxr.infomodel.SyneNiaConcept;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.infomodel.SyneNiaSlot;
import com.synenia.jaxr.type.SyneNiaBaseTypeDescription;
import com.synenia.jaxr.type.SyneNiaClassificationAttribute;
import com.synenia.jaxr.type.SyneNiaComputedAttribute;
import com.synenia.jaxr.type.SyneNiaFileAttribute;
import com.synenia.jaxr.type.SyneNiaJaxrAttribute;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.synenia.jaxr.type.SyneNiaSlotDescription;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.type.SyneNiaVirtualTypeDescription;
import com.synenia.jaxr.util.XMLDataTypeConverter;
import com.synenia.util.RepositoryConnector;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.cst.util.base.MediaType;
import com.zallador.util.messages.ErrorMessage;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.xquery.XQException;

import org.apache.log4j.Logger;

/**
 * The only state an instance holds is the three fields set in the constructor. Methods that need
 * profile logic create a new ProfileManager on each call instead of keeping one.
 */
public class AssetTypeManager {
	
	private static final Logger logger = Logger.getLogger(AssetTypeManager.class);
	/**
	 * Read once when the class loads, so a log level changed later at run time has no effect on
	 * the debug statements guarded by this flag.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	
	/**
	 * Set once in the constructor and never reassigned. getAssetType asks this connection for a
	 * query manager again instead of using m_bqm.
	 */
	private Connection m_connection;
	/**
	 * Cast to SyneNiaLifeCycleManager in deleteAssetTypes. Elsewhere only the standard JAXR
	 * life-cycle calls are used: create, save and delete objects.
	 */
	private BusinessLifeCycleManager m_lcm = null;
	/**
	 * Nearly every lookup casts this to SyneNiaQueryManager. A provider that returns another
	 * implementation therefore fails with a ClassCastException at the first such call, not in the
	 * constructor.
	 */
	private BusinessQueryManager m_bqm = null;
	
	/**
	 * addAttribute and removeAttribute compare getDataType() with these four non-slot kinds. Any
	 * other data type value is handled as a plain slot description. getAttributeDataTypes appends
	 * these four after the slot types read from the registry.
	 */
	public static final String DATA_TYPE_FILE = "File";
	public static final String DATA_TYPE_CLASSIFICATION = "Classification";
	public static final String DATA_TYPE_RELATIONSHIP = "Relationship";
	/**
	 * Never stored as a data type. createAttribute turns this value into xs:string with the
	 * long-string flag set, and the next constant into CS:internationalStringType with the same
	 * flag.
	 */
	public static final String DATA_TYPE_MULTILINE_STRING = "CS:multiLineString";
	public static final String DATA_TYPE_INTERNATIONAL_MULTILINE_STRING = "CS:internationalMultiLineString";
	public static final String DATA_TYPE_COMPUTED_ATTRIBUTE = "Computed Attribute";
	
	/**
	 * The trailing Z makes SimpleDateFormat write the zone as +hhmm. getDateAsString and
	 * getTimeAsString then put a colon into that zone so it reads +hh:mm.
	 */
	public static final String DATE_FORMATE_YYYY_MM_DD = "yyyy-MM-ddZ";
	public static final String DATE_FORMATE_HH_mm_ss = "HH:mm:ssZ";
	
	public static final String SCHEMA_ATTRIBUTE_NAME = "Schema-File";
	public static final String BPEL_ATTRIBUTE_NAME = "BPEL-File";
	public static final String HASPARENT_ATTRIBUTE_NAME = "has parent";
    public static final String USES_ATTRIBUTE_NAME = "uses";
	public static final String WSDL_ATTRIBUTE_NAME = "WSDL";
	
	/*
	 * =====================================
	 * Magic strings for internal processing
	 * =====================================
	 */
	private static final String CAN_INHERIT_PROFILE = "{http://namespaces.SyneNia.com/Schema}inheritProfiles";
	/**
	 * Name of the slot on a virtual type concept whose values give the profile order. The
	 * concept-based getSequentialProfiles reads it; virtual types are not ordered through the type
	 * description.
	 */
	private static final String PROFILE_SEQ_SLOT_NAME = "{http://namespaces.SyneNia.com/Profile}pseq";
	
	/**
	 * saveAssetType compares the XQException message with this text using equals, so only an exact
	 * match, with the same case and no extra text, leads to a second save.
	 */
	private static final String MSG_TRANSACTION_TIMEOUT = "Transaction aborted because it has taken too long";
	public static final String PROFILE_VS_PROCESSINGSTEP = "uddi:c77021bd-7c22-11de-a6c8-e03752e3c1db";
	public static final String PROFILE_VS_DEPLOYMENTS = "uddi:c7ae151d-7c22-11de-a6c8-e8000d617943";
	/**
	 * getProfiles drops this profile and the next two whenever isActiveSoaEdition() is false on
	 * the connection.
	 */
	public static final String PROFILE_VS_POLICIES = "uddi:c7ae151d-7c22-11de-a6c8-920ac56042f3";
	public static final String PROFILE_VS_PERFORMANCE = "uddi:c7ae151d-7c22-11de-a6c8-db6490b91d02";
	public static final String PROFILE_VS_EVENTS = "uddi:c7b0861d-7c22-11de-a6c8-ab34cb280fac";
	/**
	 * setAssociationTypeLabel uses this key as the first segment of the path it hands to
	 * findConceptByPath.
	 */
	public static final String CLASSIFICATION_SCHEME_ASSOCIATION_TYPE_LABELS = "uddi:e2fd49d4-8659-11de-bcfb-ecf2ed9de341";
	/**
	 * Both label keys are compared with the parent key of a label concept, so a concept counts as
	 * a forward or reverse label only when it sits directly under one of these two.
	 */
	public static final String CONCEPT_FORWARD_LABELS = "uddi:e3105ca4-8659-11de-bcfb-c46151519f95";
	public static final String CONCEPT_REVERSE_LABELS = "uddi:e3236f74-8659-11de-bcfb-818d88fd3392";
	public static final String TAXONOMY_KEY = "uddi:77fd3433-431e-7d6a-57a8-5eef113699f1";
	/**
	 * Second path segment in setAssociationTypeLabel. The forward value is chosen when the label
	 * key is CONCEPT_FORWARD_LABELS, and the reverse value for any other key.
	 */
	public static final String CONCEPT_FORWARD_LABELS_VALUE = "Forward Labels";
	public static final String CONCEPT_REVERSE_LABELS_VALUE = "Backward Labels";
	/**
	 * getRepairVersion matches slot names with equals against this value, so the case must match
	 * exactly.
	 */
	public static final String REPAIR_VERSION_SLOTNAME = "version";
	/**
	 * Passed to getAssetType as a type name by getVirtualServiceProfiles, which then depends on a
	 * type of exactly this name existing.
	 */
	private static final String ASSET_TYPE_VIRTUAL_SERVICE = "Virtual service";

	
	/**
	 * A JAXRException is rethrown wrapped in a RuntimeException.
	 */
	public AssetTypeManager(Connection connection) {
		
		try {
			m_connection = connection;
			// Both managers come from the same registry service of the one connection, so the
			// queries and updates made by this instance share that connection.
			m_lcm = m_connection.getRegistryService().getBusinessLifeCycleManager();
			m_bqm = m_connection.getRegistryService().getBusinessQueryManager();
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * In XRegistry, you create an Asset Type, which is refered to as a Type in JAXR.
	 * This method helps to create a Type. 
	 * 
	 * @param name display name of the Asset Type
	 * @param description  either plain text or html text.
	 * @param schemaName the local part of the type name.
	 * @param nameSpace XML namespace for Asset Type.
	 * @return the new Asset Type. 
	 */
	public SyneNiaTypeDescription createAssetType(String name, String description, String schemaName, String nameSpace){
		
		try {
			// Builds the qualified name in {namespace}local form. For example, namespace urn:a and
			// schema name Svc give {urn:a}Svc. String concatenation writes a null argument as the
			// text null.
			String typeName = "{"+nameSpace+"}"+schemaName;
			
			InternationalString displayName = m_lcm.createInternationalString(name);
			// The type description exists only in memory at this point. Nothing reaches the
			// registry until saveAssetType is called with it.
			SyneNiaTypeDescription typeDesc = (SyneNiaTypeDescription)m_lcm.createObject("TypeDescription");		
			typeDesc.setName(typeName);
			
			// The local part is set only when a schema name is given, although the qualified name
			// above is always built.
			if(schemaName != null)
				typeDesc.setLocalPart(schemaName);
			
			typeDesc.setDisplayName(displayName);					
			typeDesc.setDescription(description);
			// Every type created here gets this classification. getObjectTypeConcepts later
			// collects exactly the concepts that carry it.
			typeDesc.addClassification("uddi:cc21b423-bb0e-11dd-924b-c307fe3cad80");
			
			return typeDesc;
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Saves profiles before the type and compares the profile count before and after that save.
	 * The type itself is written by assetType.save, with one more attempt on a matching timeout.
	 */
	public void saveAssetType(SyneNiaTypeDescription assetType, Locale locale, RepositoryConnector repCon) 
        throws Exception {
		
		try {	
		    
		    // Save the profiles first.
		    Collection<RegistryEntry> profiles = getProfiles(assetType);
		    if(profiles != null){
		        ProfileManager profileMngr = new ProfileManager(m_connection);
		        profileMngr.saveProfiles(profiles);
		    }
		    
		    // Restore the profiles if their count changed after saving them, then save the asset type
		    Collection<RegistryEntry> profilesAfterSave = getProfiles(assetType);
		    if(profiles != null && (profilesAfterSave!=null) && profiles.size() != profilesAfterSave.size()) {
		        setProfiles(assetType,profiles);
		    }
			assetType.save(repCon);
		} catch (XQException xqe) {
			// Only an exception whose message equals MSG_TRANSACTION_TIMEOUT exactly leads to
			// one more attempt, which saves the type again. Any other exception reaches the caller.
			if (MSG_TRANSACTION_TIMEOUT.equals(xqe.getMessage())){
				// Retry after a transaction timeout.
				assetType.save(repCon);
			} else {
				throw xqe;
			}
		}
	}
	
	/**
	 * In XRegistry, the data-holding information is called as Asset type, while it is Type in JAXR/SyneNia.	 
	 * This method fetches all the Asset types.
	 * This method will return empty collection if no asset types are found in the Asset Type classification scheme.
	 * 
	 * @return Collection of Asset Types (TypeDescription objects). Empty collection if no asset types found. 
	 * @throws JAXRException
	 */
	public Collection<SyneNiaTypeDescription> getAssetTypes() throws JAXRException{
		return (getAssetTypes(null));
	}
	
	/**
	 * Reads the direct children of the scheme with the fixed key, and keeps those classified with
	 * the fixed concept checked below and, when a name is given, matched by matchTypeName. The
	 * result is sorted, and it is empty rather than null when nothing is found.
	 */
	public Collection<SyneNiaTypeDescription> getAssetTypes(String displayName) throws JAXRException{		
		
		SyneNiaQueryManager cqm = (SyneNiaQueryManager) m_bqm;
		Collection<SyneNiaTypeDescription> assetTypes = new ArrayList<SyneNiaTypeDescription>();
		ClassificationScheme objectTypeScheme = (ClassificationScheme) m_bqm.getRegistryObject("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350");
		// getChildrenConcepts gives one level only. Virtual types, read elsewhere with
		// getDescendantConcepts, are not part of this list.
		Collection<Concept> concepts = objectTypeScheme.getChildrenConcepts();
		
		if(concepts !=null){
			for(Concept concept:concepts){
				// Only concepts with this classification count as asset types. findMatchedType,
				// getSearchableTypes and getConcepts test for the same concept.
				if(((SyneNiaRegistryObject)concept).isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")){	
					if(displayName != null && !matchTypeName(concept, displayName))
						 continue;
					// The concept value holds the type name. A concept whose type description
					// cannot be loaded is left out instead of adding null.
					SyneNiaTypeDescription objectType = cqm.getTypeDescription(concept.getValue());
					if (objectType != null)
						assetTypes.add(objectType);
				}
			}
		}
		// The list is sorted only when it has entries. Sorting an empty list would give the same
		// result.
		if(!assetTypes.isEmpty())
			Collections.sort((List<SyneNiaTypeDescription>)assetTypes,AssetTypeComparator.getInstance());
		return assetTypes;
	}
	
	private boolean matchTypeName(Concept concept, String typeName) throws JAXRException {
	    
	    // A name that starts with a brace is compared with the concept value, the qualified name.
	    // Any other name is compared with the JAXR object name. So {urn:a}Svc matches on the
	    // value, and Service matches on the name. Both comparisons use equals and are case
	    // sensitive.
	    String assetTypeName = typeName.startsWith("{") ? concept.getValue() : JAXRBasics.getJAXRObjectName(concept);
		return assetTypeName.equals(typeName);
	}
	
	/**
	 * Gets the system defined asset types such as Organization, User
	 * 
	 * @return Systems types if exists, do not return customized asset types.
	 * @throws JAXRException
	 */
	public Collection<SyneNiaTypeDescription> getSystemDefinedTypes() throws JAXRException{
		
		// Returns null, not an empty list, when neither type description is found. Otherwise the
		// list holds at most two entries, the organization type first.
		Collection<SyneNiaTypeDescription> systemTypes = null;		
		SyneNiaQueryManager cqm = (SyneNiaQueryManager) m_bqm;
		
		// Both concepts are read by fixed key and their values are dereferenced right away, so
		// both must exist in the registry for this method to return.
		Concept orgTypeConcept = (Concept)m_bqm.getRegistryObject("uddi:b0b195f4-cad3-8936-53ca-480ebee74c03","Concept"); //$NON-NLS-1$ //$NON-NLS-2$
		Concept userTypeConcept = (Concept)m_bqm.getRegistryObject("uddi:6758ba09-aa38-f064-86bf-aa78e040f316","Concept"); //$NON-NLS-1$ //$NON-NLS-2$
		
		SyneNiaTypeDescription orgType = cqm.getTypeDescription(orgTypeConcept.getValue());
		SyneNiaTypeDescription userType = cqm.getTypeDescription(userTypeConcept.getValue());
		if (orgType != null) {
			if (systemTypes == null) {
				systemTypes = new ArrayList<SyneNiaTypeDescription>(2);
			}
			systemTypes.add(orgType);
		}
		if (userType != null) {
			if (systemTypes == null) {
				systemTypes = new ArrayList<SyneNiaTypeDescription>(2);
			}
			systemTypes.add(userType);
		}
		return systemTypes;
	}
	
	/**
	 * Get the types that are applicable for search
	 * @return
	 * @throws JAXRException
	 */
	public Collection<Concept> getSearchableTypes() throws JAXRException{ 
	    // Builds one XQuery predicate and runs it as a Concept query sorted by name ascending,
	    // then appends the user and organization concepts when they qualify.
	    SyneNiaQueryManager bqm = ((SyneNiaQueryManager) m_bqm);
	    SyneNiaBusinessQuery query = bqm.createSyneNiaBusinessQuery("Concept", RegistryUtil.getAsCollection("sortByNameAsc") );	    
	    List<String> conceptsToFilter = new ArrayList<String>(18);
	    conceptsToFilter.add("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99");//filter out the types that are not applicable for search	    
	    // The predicate takes the form (classified with the asset concept or in the virtual type
	    // scheme) and not the excluded key, followed by one and-clause for each filter concept.
	    // The filter concept here is the key that setEnableInAssetSearch adds.
	    StringBuilder builder = new StringBuilder(376);
	    String appendStatement = "($ro/cs:classifications/cs:classification/cs:concept = \"uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb\" ";
	    builder.append(appendStatement);
	    appendStatement = " or ($ro/@scheme = \"uddi:9de0173b-5117-11de-8cf9-da0192ff3739\")";
	    builder.append(appendStatement);
        builder.append(')');
        appendStatement = "and not ($ro/cs:key='uddi:04b3ad2d-9b10-9942-f6f9-960a764b2f22')";
        builder.append(appendStatement);
	    addPredicateQuery(conceptsToFilter, builder);
	    query.addPredicate(builder.toString());
	    BulkResponse response = query.execute();
	    // The query results are copied into a new list so the two concepts below can be appended.
	    // Those two land after the name-sorted results, so the final list is not fully in name
	    // order.
	    Collection<Concept> concepts = new ArrayList<Concept>(response.getCollection());
	    
	    //user
	    Concept userConcept = (Concept)m_bqm.getRegistryObject("uddi:6758ba09-aa38-f064-86bf-aa78e040f316", "Concept");
	    // The user and organization concepts are added only when they carry the same search
	    // classification that the query filters on, and only when they exist.
	    if (userConcept != null
	    		&&((SyneNiaConcept)userConcept).isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99")
	    	)
	    	concepts.add(userConcept);
	    //user end
	    
	    //organization
	    Concept orgConcept = (Concept)m_bqm.getRegistryObject("uddi:b0b195f4-cad3-8936-53ca-480ebee74c03", "Concept");
	    if(orgConcept != null&&((SyneNiaConcept)orgConcept).isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99"))
	    	concepts.add(orgConcept);
	    //organization end
	    return concepts;
	}
	
	/**
	 *  Gets all the Asset + system defined types (Organization and user)
	 * @return
	 * @throws JAXRException
	 */
	public Collection<SyneNiaTypeDescription> getAssetTypesAndSystemDefinedTypes() throws JAXRException{
		Collection<SyneNiaTypeDescription> assetTypesAndSystemDefinedTypes = new ArrayList<SyneNiaTypeDescription>();
		assetTypesAndSystemDefinedTypes.addAll(getAssetTypes());
		assetTypesAndSystemDefinedTypes.addAll(getSystemDefinedTypes());
		// Sorted once after both sources are joined, because each source is only ordered within
		// itself.
		Collections.sort((List<SyneNiaTypeDescription>)assetTypesAndSystemDefinedTypes,AssetTypeComparator.getInstance());

		return assetTypesAndSystemDefinedTypes;		
	}
	
	/**
	 * Gets the asset types, system defined and virtual asset types.
	 * @return
	 * @throws JAXRException
	 */
	public Collection<SyneNiaTypeDescription> getAllTypes() throws JAXRException{
		
		Collection<SyneNiaTypeDescription> assetTypesAndSystemDefinedTypes = new ArrayList<SyneNiaTypeDescription>();
		assetTypesAndSystemDefinedTypes.addAll(getAssetTypes());
		assetTypesAndSystemDefinedTypes.addAll(getSystemDefinedTypes());
		// getAllVirtualTypes returns only virtual types whose base type carries the asset
		// classification, so other virtual types do not appear here.
		assetTypesAndSystemDefinedTypes.addAll(getAllVirtualTypes());

		Collections.sort((List<SyneNiaTypeDescription>)assetTypesAndSystemDefinedTypes,AssetTypeComparator.getInstance());	
		return assetTypesAndSystemDefinedTypes;		
	}
	
	/**
	 * Returns the asset types, virtual asset types, system defined types and the
	 * Report Template, Group and Taxonomy types.
	 *   
	 * @return
	 * @throws JAXRException
	 */ 
	public Collection<SyneNiaTypeDescription> getAllTargetTypes() throws JAXRException{
		
		SyneNiaQueryManager cqm = (SyneNiaQueryManager) m_bqm;
		Collection<SyneNiaTypeDescription> targetTypes = new ArrayList<SyneNiaTypeDescription>();
		targetTypes.addAll(getAssetTypes());
		targetTypes.addAll(getSystemDefinedTypes());
		targetTypes.addAll(getAllVirtualTypes());
		
		// Each of the three extra concepts is read by fixed key and included only when it exists.
		// Its type description is added exactly as getTypeDescription returns it.
		Concept reportTemplate = (Concept)m_bqm.getRegistryObject("uddi:975656b7-ff21-1966-5405-d6741f9e71d7", "Concept"); //$NON-NLS-1$ //$NON-NLS-2$
			if(reportTemplate != null){
			SyneNiaTypeDescription reportTemplateType = cqm.getTypeDescription(reportTemplate.getValue());
			targetTypes.add(reportTemplateType);
		}	
		Concept group = (Concept)m_bqm.getRegistryObject("uddi:dc3b2fbd-d9fa-11dc-a5ed-b83c2c94f25d", "Concept"); //$NON-NLS-1$ //$NON-NLS-2$
		if(group != null){	
			SyneNiaTypeDescription groupType = cqm.getTypeDescription(group.getValue());
			targetTypes.add(groupType);						
		}
		Concept taxonomy = (Concept)m_bqm.getRegistryObject("uddi:77fd3433-431e-7d6a-57a8-5eef113699f1", "Concept"); //$NON-NLS-1$ //$NON-NLS-2$
		if(taxonomy != null){
			SyneNiaTypeDescription taxonomyType = cqm.getTypeDescription(taxonomy.getValue());
			targetTypes.add(taxonomyType);
		}
		Collections.sort((List<SyneNiaTypeDescription>)targetTypes,AssetTypeComparator.getInstance());
		return targetTypes;		
	}
		
	/**
	 * Finds the types whose name contains the given pattern, ignoring case.
	 * 
	 * @param namePattern 
	 * @param locale
	 * @return Collection of type. null if no types match the pattern.
	 * @throws JAXRException
	 */
	public Collection<SyneNiaTypeDescription> findMatchedType(String namePattern, Locale locale) throws JAXRException{
		
		// Stays null until the first match, so the method returns null, not an empty list, when
		// nothing matches.
		Collection<SyneNiaTypeDescription> assetTypes = null;
		SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_bqm;
		ClassificationScheme objectTypeScheme = (ClassificationScheme) m_bqm.getRegistryObject("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350");
        Collection<Concept> concepts = objectTypeScheme.getChildrenConcepts();
        // Virtual type concepts are merged in because the scheme children cover only one level.
        // getVirtualTypeConcepts returns an empty list when the virtual scheme is missing.
        Collection<Concept> virtualTypes = getVirtualTypeConcepts();

        // Both sides are lower-cased with this locale. Without a locale the JVM default is used,
        // which can change how letters are case-folded.
        Locale tempLocale = (locale != null) ? locale : Locale.getDefault();
		if(concepts == null) {
		    concepts = virtualTypes;
		} else {
		    concepts.addAll(virtualTypes);
		}
		if(concepts !=null){
			for(Concept concept:concepts){
				// A plain type qualifies by its own classification. A virtual type qualifies when
				// its concept sits in the virtual scheme and its base type carries that
				// classification. The base type is loaded only for concepts in the virtual scheme,
				// because && stops early.
				if(((SyneNiaRegistryObject)concept).isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")
						|| ("uddi:9de0173b-5117-11de-8cf9-da0192ff3739".equals(concept.getClassificationScheme().getKey().getId())
				                && (isVirualTypeParentAnAssetType(concept)))
				                ){
				    
				    String conceptName = ((SyneNiaInternationalString)concept.getName()).getLocalStringValue(null);
					// The match is a case-insensitive substring test. The pattern serv matches Web
					// Service. An empty pattern matches every name, because contains with an empty
					// string is always true.
					if(conceptName.toLowerCase(tempLocale).contains(namePattern.toLowerCase(tempLocale))){
						if(assetTypes == null){
							assetTypes = new ArrayList<SyneNiaTypeDescription>();
						}
						SyneNiaTypeDescription objectType = cqm.getTypeDescription(concept.getValue());
						if(objectType != null)
							assetTypes.add(objectType);						
					}
				}
			}
		}
		
		// The organization and user types are tested by their own names after the loop. When they
		// match they are appended at the end, and this method does not sort.
		Concept orgTypeConcept = (Concept)m_bqm.getRegistryObject("uddi:b0b195f4-cad3-8936-53ca-480ebee74c03","Concept"); //$NON-NLS-1$ //$NON-NLS-2$
		Concept userTypeConcept = (Concept)m_bqm.getRegistryObject("uddi:6758ba09-aa38-f064-86bf-aa78e040f316","Concept"); //$NON-NLS-1$ //$NON-NLS-2$
		
	    String orgTypeConceptName = ((SyneNiaInternationalString)orgTypeConcept.getName()).getLocalStringValue(null);
        String userTypeConceptName = ((SyneNiaInternationalString)userTypeConcept.getName()).getLocalStringValue(null);
        
        if(orgTypeConceptName.toLowerCase(tempLocale).contains(namePattern.toLowerCase(tempLocale))){
			SyneNiaTypeDescription orgType = cqm.getTypeDescription(orgTypeConcept.getValue());
			if(assetTypes==null)
				assetTypes =  new ArrayList<SyneNiaTypeDescription>(2);
			assetTypes.add(orgType);			
		}
		if(userTypeConceptName.toLowerCase(tempLocale).contains(namePattern.toLowerCase(tempLocale))){
            SyneNiaTypeDescription userType = cqm.getTypeDescription(userTypeConcept.getValue());	
            if(userType != null){
                if(assetTypes==null)
                    assetTypes =  new ArrayList<SyneNiaTypeDescription>(2);
                assetTypes.add(userType);
            }
		}
		return assetTypes;		
	}

	/**
	 * The name goes straight to getTypeDescription. Callers in this class pass a concept value or
	 * ASSET_TYPE_VIRTUAL_SERVICE. The query manager is fetched from the connection on each call.
	 */
	public SyneNiaTypeDescription getAssetType(String assetTypeName) throws JAXRException{
		
		// Get BusinessQueryManager
			SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_connection.getRegistryService().getBusinessQueryManager();
			return cqm.getTypeDescription(assetTypeName);
	}
	
	/**
	 * Deletes the asset type.
	 * 
	 * @param assetType
	 * @param locale
	 * @param repCon
	 * @throws Exception
	 */
	public void deleteAssetType(SyneNiaTypeDescription assetType, Locale locale, RepositoryConnector repCon) 
        throws Exception { 
	    
		// Predefined types are refused before anything is queried, with a message built for the
		// connection's error-message locale.
		if(isPredifinedAssetType(assetType))
			throw new Exception(new ErrorMessage("INMJRE0068", new Object[]{((RegistryObject)assetType.getConcept()).getKey().getId()}).getMessage(((SyneNiaConnection)m_connection).getErrorMessageLocale()));
		// Looks up instances by the type name. Any instance found, even one, stops the delete with
		// an exception, the same test that isUsed performs.
		BulkResponse br = ((SyneNiaQueryManager)m_bqm).findObjects(null, assetType.getName(), null, null);
		int size = br.getCollection().size();
		if(size>0){
			String assetTypeDisplayName = ((SyneNiaInternationalString)assetType.getDisplayName()).getLocalStringValue(null);
			throw new Exception("The Asset Type "+assetTypeDisplayName+"has one or more assets of it.Please delete them first.");			
		}
		Collection<Key> profilesToBeDeleted = new ArrayList<Key>();
		//collect the non-generic profiles to delete
		
		if(!assetType.isVirtualType()){
			Collection<RegistryEntry> nonGenericProfiles = collectNonGenericProfiles(assetType);
			if(RegistryUtil.isNotEmpty(nonGenericProfiles)){
				for(RegistryEntry profile : nonGenericProfiles){
					profilesToBeDeleted.add(profile.getKey());
				}
			}
		}
		assetType.delete(repCon);
		if(!profilesToBeDeleted.isEmpty()){
			m_lcm.deleteObjects(profilesToBeDeleted);			
		}
	}
	
    /**
     * Delete the asset types
     * 
     * @param assetTypes
     * @param repCon 
     * @throws Exception
     */
    public void deleteAssetTypes(Collection<SyneNiaTypeDescription> assetTypes, RepositoryConnector repCon) throws Exception {
        
        // Collects the profile keys of every non-virtual type first. The types are then deleted in
        // one deleteTypes call, and the profiles in one later call, which is skipped when no keys
        // were collected.
        Collection<Key> profilesToBeDeleted = new ArrayList<Key>();
        // collect the non-generic profiles to delete
        for (SyneNiaTypeDescription assetType:assetTypes) {        
            
            if (!assetType.isVirtualType()) {
                Collection<RegistryEntry> nonGenericProfiles = collectNonGenericProfiles(assetType);
                if (RegistryUtil.isNotEmpty(nonGenericProfiles)) {
                    for (RegistryEntry profile : nonGenericProfiles) {
                        profilesToBeDeleted.add(profile.getKey());
                    }
                }
            }            
        }
        ((SyneNiaLifeCycleManager) m_lcm).deleteTypes(assetTypes, repCon);        
        if (RegistryUtil.isNotEmpty(profilesToBeDeleted)) {
            m_lcm.deleteObjects(profilesToBeDeleted);
        }
    }	
	
	private Collection<RegistryEntry> collectNonGenericProfiles(SyneNiaTypeDescription assetType) throws JAXRException{
		
		// Non-generic means present in the type's filtered profile list but not in
		// getGeneralProfiles. The contains test relies on the equals method of the profile
		// objects.
		Collection<RegistryEntry> profiles = getProfiles(assetType);
		Collection<RegistryEntry> generalProfiles = getGeneralProfiles();
		Collection<RegistryEntry> nonGenericProfiles = new ArrayList<RegistryEntry>();
		
		for(RegistryEntry profile : profiles){
			if(!generalProfiles.contains(profile))
				nonGenericProfiles.add(profile);
		}		
		return nonGenericProfiles;
	}
	
	/**
	 * Asset type attribute.
	 * @param name
	 * @param description
	 * @param dataType
	 * @return
	 * @throws JAXRException
	 */
	public SyneNiaAttribute createAttribute(String name, String description, String dataType) throws JAXRException{
		
		// The slot description is created in memory and wrapped in a SlotTypeAttribute. It is
		// attached to a type only through addAttribute.
		SyneNiaSlotDescription attribute = (SyneNiaSlotDescription)m_lcm.createObject("SlotDescription");		
		attribute.setName(name);		
		attribute.setDescription(description);
	

		// CS:multiLineString becomes xs:string with the long-string flag set. Any value other than
		// the two multi-line constants is stored unchanged as the data type.
		if (DATA_TYPE_MULTILINE_STRING.equals(dataType)) {
			attribute.setDataType("xs:string");
			attribute.setLongString(true);
		} else if (DATA_TYPE_INTERNATIONAL_MULTILINE_STRING
				.equals(dataType)) {
			attribute.setDataType("CS:internationalStringType");
			attribute.setLongString(true);
		} else
			attribute.setDataType(dataType);
			return (SyneNiaAttribute)(new SlotTypeAttribute(attribute));
	}
	
	/**
	 * Asset Type attribute.
	 * @param name
	 * @param description
	 * @param dataType
	 * @param displayName
	 * @return
	 * @throws JAXRException
	 */
	public SyneNiaAttribute createAttribute(String name, String description, String dataType, String displayName) throws JAXRException{
		
		// Same mapping as the overload above, with a display name set as well.
		SyneNiaSlotDescription attribute = (SyneNiaSlotDescription)m_lcm.createObject("SlotDescription");		
		attribute.setName(name);
		attribute.setDescription(description);
		attribute.setDisplayName(displayName);
		if (DATA_TYPE_MULTILINE_STRING.equals(dataType)) {
			attribute.setDataType("xs:string");
			attribute.setLongString(true);
		} else if (DATA_TYPE_INTERNATIONAL_MULTILINE_STRING
				.equals(dataType)) {
			attribute.setDataType("CS:internationalStringType");
			attribute.setLongString(true);
		} else			
			attribute.setDataType(dataType);		
		return (SyneNiaAttribute)(new SlotTypeAttribute(attribute));
		
	}	
	
	/**
	 * Create the computed attribute.
	 * @param name
	 * @param description
	 * @return
	 * @throws JAXRException
	 */
	public SyneNiaAttribute createComputedAttribute(String name, String description) throws JAXRException{
		// Each create method returns a wrapper around a native attribute object. addAttribute
		// later unwraps it by data type, so the wrapper class must match that data type.
		SyneNiaComputedAttribute syneNiaComputedAttribute = (SyneNiaComputedAttribute)m_lcm.createObject("ComputedAttribute");
		syneNiaComputedAttribute.setName(name);
		syneNiaComputedAttribute.setDescription(description);
		return new CSComputedAttribute(syneNiaComputedAttribute,m_connection);
	}
	
	/**
	 * Create the file attribute.
	 * @param name
	 * @param description
	 * @return
	 * @throws JAXRException
	 */
	public SyneNiaAttribute createFileAttribute(String name, String description) throws JAXRException{
		SyneNiaFileAttribute syneNiaFileAttribute = (SyneNiaFileAttribute)m_lcm.createObject("FileAttribute");
		syneNiaFileAttribute.setName(name);
		syneNiaFileAttribute.setDescription(description);
		return new FileAttribute(syneNiaFileAttribute,m_connection);
	}
	
	/**
	 * Create classification attribute.
	 * @param name
	 * @param description
	 * @param taxonomy
	 * @return
	 * @throws JAXRException
	 */
	public SyneNiaAttribute createClassificationAttribute(String name, String description, ClassificationScheme taxonomy) throws JAXRException{
		SyneNiaClassificationAttribute syneNiaClassificationAttribute = (SyneNiaClassificationAttribute)m_lcm.createObject("ClassificationAttribute");		
		syneNiaClassificationAttribute.setName(name);
		syneNiaClassificationAttribute.setDescription(description);
		syneNiaClassificationAttribute.setTaxonomy(taxonomy);
		return new ClassificationAttribute(syneNiaClassificationAttribute,m_connection);
	}
	
	/**
	 * Create the relationship attribute.
	 * @param name
	 * @param description
	 * @param associationType
	 * @param targetObjectType
	 * @return
	 * @throws JAXRException
	 */
	public SyneNiaAttribute createRelationShipAttribute(String name, String description, Concept associationType, Concept targetObjectType) throws JAXRException{
		// Creates the native relationship attribute with one target type. The collection overload
		// below adds several target types in one call.
		SyneNiaRelationShipAttribute syneNiaRelationShipAttribute = (SyneNiaRelationShipAttribute)m_lcm.createObject("RelationShipAttribute");		
		syneNiaRelationShipAttribute.setName(name);
		syneNiaRelationShipAttribute.setDescription(description);
		syneNiaRelationShipAttribute.setAssociationType(associationType);
		syneNiaRelationShipAttribute.addTargetType(targetObjectType);
		return new RelationshipAttribute(syneNiaRelationShipAttribute,m_connection);
		
	}
	
	public SyneNiaAttribute createRelationShipAttribute(String name, String description, Concept associationType, Collection<Concept> targetObjectTypes) throws JAXRException{
            SyneNiaRelationShipAttribute syneNiaRelationShipAttribute = (SyneNiaRelationShipAttribute)m_lcm.createObject("RelationShipAttribute");      
            syneNiaRelationShipAttribute.setName(name);
            syneNiaRelationShipAttribute.setDescription(description);
            syneNiaRelationShipAttribute.setAssociationType(associationType);
            syneNiaRelationShipAttribute.addTargetTypes(targetObjectTypes);
            return new RelationshipAttribute(syneNiaRelationShipAttribute,m_connection);
            
        }	
	
	public SyneNiaAttribute createRelationShipAttribute(
			String name, String description,
			Concept relationShipType, Concept associationType,
			Concept targetObjectType) throws JAXRException {
		SyneNiaRelationShipAttribute syneNiaRelationShipAttribute = (SyneNiaRelationShipAttribute) m_lcm
				.createObject("RelationShipAttribute");
		syneNiaRelationShipAttribute.setName(name);
		syneNiaRelationShipAttribute.setRelationShipType(relationShipType);
		syneNiaRelationShipAttribute.setDescription(description);
		syneNiaRelationShipAttribute.setAssociationType(associationType);
		syneNiaRelationShipAttribute.addTargetType(targetObjectType);
		return new RelationshipAttribute(syneNiaRelationShipAttribute,
				m_connection);
	}
	
	public SyneNiaAttribute createRelationShipAttribute(String name, String description, Concept relationShipType, Concept associationType, Collection<Concept> targetObjectTypes) throws JAXRException {
            // Reuses the collection overload, then sets the relationship type on the same native
            // object. The result is a new wrapper around it; the first wrapper is not returned.
            RelationshipAttribute relationShipAttribute = (RelationshipAttribute) createRelationShipAttribute(name, description, associationType, targetObjectTypes);     
            SyneNiaRelationShipAttribute syneNiaRelationShipAttribute = (SyneNiaRelationShipAttribute) relationShipAttribute.getSyneNiaAttribute();
            syneNiaRelationShipAttribute.setRelationShipType(relationShipType);
            return new RelationshipAttribute(syneNiaRelationShipAttribute, m_connection);        
        }
	
	/**
	 * Add a attribute to the Type.
	 * @param assetType
	 * @param attribute
	 * @throws JAXRException
	 */
	public void addAttribute(SyneNiaTypeDescription assetType, SyneNiaAttribute attribute) throws JAXRException{
		
		//JAXR attributes are not added
		if(attribute instanceof JAXRAttribute){
			// JAXR attributes are returned from getAttributes but are never attached through this
			// path.
			return;
		}
		// Dispatches on the data type string. A wrapper whose class does not match its data type,
		// for example a data type of File on something other than a FileAttribute, fails here with
		// a ClassCastException.
		if(DATA_TYPE_FILE.equals(attribute.getDataType())){
			FileAttribute fileAttribute = (FileAttribute)attribute;
			assetType.addFileAtribute((SyneNiaFileAttribute)fileAttribute.getSyneNiaAttribute());			
		}else if(DATA_TYPE_COMPUTED_ATTRIBUTE.equals(attribute.getDataType())){
			CSComputedAttribute computedAttribute = (CSComputedAttribute)attribute;
			assetType.addComputedAttribute((SyneNiaComputedAttribute)computedAttribute.getSyneNiaAttribute());			
		}else if(DATA_TYPE_CLASSIFICATION.equals(attribute.getDataType())){
			ClassificationAttribute classificationAttribute = (ClassificationAttribute)attribute;
			assetType.addClassificationAtribute((SyneNiaClassificationAttribute)classificationAttribute.getSyneNiaAttribute());
		}else if(DATA_TYPE_RELATIONSHIP.equals(attribute.getDataType())){
			RelationshipAttribute relationshipAttribute = (RelationshipAttribute)attribute;
			assetType.addRelationShipAtribute((SyneNiaRelationShipAttribute)relationshipAttribute.getSyneNiaAttribute());
		}else{
			// Any other data type is treated as a slot, and its native object must be a
			// SyneNiaSlotDescription.
			SyneNiaSlotDescription slotAttribute = (SyneNiaSlotDescription)attribute.getNativeAttribute();
			assetType.addSlotDescription(slotAttribute);
		}            
	}
	
	/**
	 * Add Attributes to the Type.
	 * @param assetType
	 * @param attributes
	 * @throws JAXRException
	 */
	public void addAttributes(SyneNiaTypeDescription assetType, Collection<SyneNiaAttribute> attributes) throws JAXRException{
		
		// A null collection is ignored. Attributes are added in iteration order through
		// addAttribute, so JAXR attributes in the collection are skipped.
		if(attributes != null){
			for(SyneNiaAttribute attribute:attributes){
				addAttribute(assetType, attribute);				
			}		
		}
	}	
	
	public void setAttributes(SyneNiaTypeDescription assetType, Collection<SyneNiaAttribute> attributes)throws JAXRException{
		
		// With a null collection the type is left untouched. Otherwise all slots are cleared,
		// non-predefined file, computed, classification and relationship attributes are removed,
		// and then the given ones are added. A type with predefined file attribute F and custom C,
		// given [X], ends with F and X.
		if(attributes != null){
			assetType.clearSlots();
			Collection<SyneNiaFileAttribute> fileAttributes = assetType.getFileAttributes();
			for(SyneNiaFileAttribute syneNiaFileAttribute:fileAttributes){
				if(!syneNiaFileAttribute.isPredefined())
					assetType.removeFileAtribute(syneNiaFileAttribute);
			}
			Collection<SyneNiaComputedAttribute> computedAttributes = assetType.getComputedAttributes();
			for(SyneNiaComputedAttribute syneNiaComputedAttribute:computedAttributes){
				if(!syneNiaComputedAttribute.isPredefined())
					assetType.removeComputedAttribute(syneNiaComputedAttribute);
			}
			Collection<SyneNiaClassificationAttribute> classificationAttributes = assetType.getClassificationAttributes();
			for(SyneNiaClassificationAttribute syneNiaClassificationAttribute:classificationAttributes){
				if(!syneNiaClassificationAttribute.isPredefined())
					assetType.removeClassificationAtribute(syneNiaClassificationAttribute);
			}
			Collection<SyneNiaRelationShipAttribute> relationShipAttributes = assetType.getRelationShipAttributes();
			for(SyneNiaRelationShipAttribute syneNiaRelationShipAttribute:relationShipAttributes){
				if(!syneNiaRelationShipAttribute.isPredefined())
					assetType.removeRelationShipAtribute(syneNiaRelationShipAttribute);
			}
			addAttributes(assetType, attributes);		
		}
	}
			
	
	/**
	 * Removes the attribute from the type.
	 * @param assetType
	 * @param attribute
	 * @throws JAXRException
	 */
	public void removeAttribute(SyneNiaTypeDescription assetType, SyneNiaSlotDescription attribute) throws JAXRException{
			
		// Rebuilds the slot list from the map. When the attribute is found it is removed, and the
		// remaining descriptions are added back to the type in map order.
		Collection<SyneNiaSlotDescription> attributes=null;
		HashMap slotMap = assetType.getSlotDescriptions();		
		
		Set<String> slotNames = slotMap.keySet();
		if(slotNames != null){
			attributes = new ArrayList<SyneNiaSlotDescription>();
			for(String slotName:slotNames)
				attributes.add((SyneNiaSlotDescription)slotMap.get(slotName));
		}		
		if(attributes !=null && attributes.contains(attribute)){			
			assetType.removeSlot(attribute);
			attributes.remove(attribute);
			assetType.addSlotDescriptions(attributes);			
		}
		// Profiles that contain the attribute are cleaned by its local name and saved to the
		// registry right away, whether or not the slot was found on the type. The type itself is
		// not saved here.
		Collection<RegistryEntry> profiles = getProfilesContainsAttribute(assetType ,new SlotTypeAttribute(attribute));
		if(profiles != null){
		    ProfileManager profileMgr = new ProfileManager(m_connection);
		    for(RegistryEntry profile : profiles){
		        profileMgr.removeAttribute(profile , attribute.getLocalName());
		        profileMgr.saveProfile(profile);
		    }
		}
	}
	
	public void removeAttribute(SyneNiaTypeDescription assetType, SyneNiaAttribute attribute) throws JAXRException{
		
		// Mirrors the dispatch in addAttribute. Only the slot branch goes on to clean the
		// attribute out of profiles.
		if(DATA_TYPE_FILE.equals(attribute.getDataType())){
			FileAttribute fileAttribute = (FileAttribute)attribute;
			assetType.removeFileAtribute((SyneNiaFileAttribute)fileAttribute.getSyneNiaAttribute());			
		}else if(DATA_TYPE_COMPUTED_ATTRIBUTE.equals(attribute.getDataType())){
			CSComputedAttribute computedAttribute = (CSComputedAttribute)attribute;
			assetType.removeComputedAttribute((SyneNiaComputedAttribute)computedAttribute.getSyneNiaAttribute());
		}else if(DATA_TYPE_CLASSIFICATION.equals(attribute.getDataType())){
			ClassificationAttribute classificationAttribute = (ClassificationAttribute)attribute;
			assetType.removeClassificationAtribute((SyneNiaClassificationAttribute)classificationAttribute.getSyneNiaAttribute());
		}else if(DATA_TYPE_RELATIONSHIP.equals(attribute.getDataType())){
			RelationshipAttribute relationshipAttribute = (RelationshipAttribute)attribute;
			assetType.removeRelationShipAtribute((SyneNiaRelationShipAttribute)relationshipAttribute.getSyneNiaAttribute());
		}else{
			SyneNiaSlotDescription slotAttribute = (SyneNiaSlotDescription)attribute.getNativeAttribute();
			removeAttribute(assetType,slotAttribute);
		}
	}
	
	public void removeAttributes(SyneNiaTypeDescription assetType, Collection<SyneNiaAttribute> attributes) throws JAXRException{
		
		if(attributes != null){
			for(SyneNiaAttribute attribute:attributes){
				removeAttribute(assetType, attribute);
			}
		}
	}
	
	/**
	 * Returns all the attributes which the Type holds.
	 * @param assetType
	 * @return Collection of Attributes.  Empty Collection if no attributes for the given asset type. 
	 * @throws JAXRException
	 */
	public Collection<SyneNiaAttribute> getAttributes(SyneNiaTypeDescription assetType) throws JAXRException{
	
		// Attributes are collected in a fixed order: slots, files, computed, classification,
		// relationship, then JAXR. getAttribute and isAttributeExists return the first match in
		// that order. The result is never null.
		Collection<SyneNiaAttribute> allAttributes =new ArrayList<SyneNiaAttribute>();
		Collection<SyneNiaAttribute> slotTypeAttributes =getSlotTypeAttributes(assetType);
		
	    Collection<SyneNiaAttribute> fileTypeAttributes = getFileTypeAttributes(assetType);
	    Collection<SyneNiaAttribute> computedAttributes = getComputedAttributes(assetType);
	    Collection<SyneNiaAttribute> classificationTypeAttributes = getClassificationAttributes(assetType);
	    Collection<SyneNiaAttribute> relationshipAttributes = getRelationshipAttributes(assetType);
	    Collection<SyneNiaAttribute> jaxrAttributes = getJAXRAttributes(assetType);
	    
	    // These guards exist because getSlotTypeAttributes returns null rather than an empty list
	    // when the type has no slots.
	    if(RegistryUtil.isNotEmpty(slotTypeAttributes))
	    	allAttributes.addAll(slotTypeAttributes);
	    if(RegistryUtil.isNotEmpty(fileTypeAttributes))
	    	allAttributes.addAll(fileTypeAttributes);
	    if(RegistryUtil.isNotEmpty(computedAttributes))
	    	allAttributes.addAll(computedAttributes);
	    if(RegistryUtil.isNotEmpty(classificationTypeAttributes))
	    	allAttributes.addAll(classificationTypeAttributes);
	    if(RegistryUtil.isNotEmpty(relationshipAttributes))
	    	allAttributes.addAll(relationshipAttributes);
	    if(RegistryUtil.isNotEmpty(jaxrAttributes))
	    	allAttributes.addAll(jaxrAttributes);		
		return allAttributes;

	}
	
	/**
	 * Returns all the attributes (specific to the Asset Type)  which already has default value.
	 * 
	 * @param assetType
	 * @return All the attributes with pre-configured default value. Empty collection if the Asset type does not have attributes or do not have attributes with default value. 
	 * @throws JAXRException
	 */	
	public Collection<SyneNiaAttribute> getAttributesWithDefault(SyneNiaTypeDescription assetType) throws JAXRException{
	    
	    Collection<SyneNiaAttribute> attributesWithDefault = new ArrayList<SyneNiaAttribute>();
	    
	    Collection<SyneNiaAttribute> attributes = getAttributes(assetType);
	    
	    for(SyneNiaAttribute attribute : attributes){
	        // Only slot attributes are considered. File, classification, relationship, computed
	        // and JAXR attributes are left out even when they report a default.
	        if(attribute instanceof SlotTypeAttribute && (attribute.getDefaultValue()!=null))
	            attributesWithDefault.add(attribute);
	    }
	    
	    return attributesWithDefault;
	}
		
	private Collection<SyneNiaAttribute> getJAXRAttributes(SyneNiaTypeDescription assetType) throws JAXRException{
		
		// A new wrapper is created for each native attribute on every call, so two calls return
		// different wrapper objects for the same attribute.
		Collection<SyneNiaAttribute> jaxrAttributes = new ArrayList<SyneNiaAttribute>();
		Collection<SyneNiaJaxrAttribute> syneNiaJaxrAttributes = assetType.getJaxrAttributes();
		for(SyneNiaJaxrAttribute syneNiaJaxrAttribute:syneNiaJaxrAttributes){
			jaxrAttributes.add(new JAXRAttribute(syneNiaJaxrAttribute));
		}
		
		return jaxrAttributes;
	}
	
	private Collection<SyneNiaAttribute> getComputedAttributes(SyneNiaTypeDescription assetType) throws JAXRException{
		Collection<SyneNiaAttribute> computedAttributes = new ArrayList<SyneNiaAttribute>();
		Collection<SyneNiaComputedAttribute> syneNiaComputedAttributes = assetType.getComputedAttributes();
		for(SyneNiaComputedAttribute syneNiaComputedAttribute:syneNiaComputedAttributes){
			computedAttributes.add(new CSComputedAttribute(syneNiaComputedAttribute,m_connection));
		}
		return computedAttributes;
	}
	
	public CSComputedAttribute getComputedAttribute(SyneNiaTypeDescription assetType,String attributeKey)throws JAXRException{
		Collection<SyneNiaComputedAttribute> syneNiaComputedAttributes = assetType.getComputedAttributes();
		for(SyneNiaComputedAttribute syneNiaComputedAttribute:syneNiaComputedAttributes){
			// Matches on the attribute key with equals, so every computed attribute must have a
			// non-null key. Returns null when none matches. The relationship, classification and
			// file lookups below use the same approach.
			if(syneNiaComputedAttribute.getAttributeKey().equals(attributeKey))
				return new CSComputedAttribute(syneNiaComputedAttribute,m_connection);
		}
		return null;
	}
	
	private Collection<SyneNiaAttribute> getRelationshipAttributes(SyneNiaTypeDescription assetType) throws JAXRException{
		Collection<SyneNiaAttribute> relationshipAttributes = new ArrayList<SyneNiaAttribute>();
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes2 = assetType.getRelationShipAttributes();
		for(SyneNiaRelationShipAttribute syneNiaRelationShipAttribute:relationShipAttributes2){
			relationshipAttributes.add(new RelationshipAttribute(syneNiaRelationShipAttribute,m_connection));
		}
		return relationshipAttributes;
	}
	
	public RelationshipAttribute getRelationshipAttribute(SyneNiaTypeDescription assetType,String attributeKey) throws JAXRException{
		Collection<SyneNiaRelationShipAttribute> relationShipAttributes = assetType.getRelationShipAttributes();
		for(SyneNiaRelationShipAttribute relationShipAttribute:relationShipAttributes){
			if(relationShipAttribute.getAttributeKey().equals(attributeKey))
				return new RelationshipAttribute(relationShipAttribute,m_connection);
 		}
		return null;
	}
	
	private Collection<SyneNiaAttribute> getClassificationAttributes(SyneNiaTypeDescription assetType) throws JAXRException{
		Collection<SyneNiaAttribute> classificationAttributes = new ArrayList<SyneNiaAttribute>();
		Collection<SyneNiaClassificationAttribute> syneNiaClassificationAttributes = assetType.getClassificationAttributes();
		for(SyneNiaClassificationAttribute syneNiaClassificationAttribute:syneNiaClassificationAttributes){
			classificationAttributes.add(new ClassificationAttribute(syneNiaClassificationAttribute,m_connection));
		}
		return classificationAttributes;
	}
	
	public ClassificationAttribute getClassificationAttribute(SyneNiaTypeDescription assetType,String attributeKey) throws JAXRException{
		Collection<SyneNiaClassificationAttribute> syneNiaClassificationAttributes = assetType.getClassificationAttributes();
		for(SyneNiaClassificationAttribute syneNiaClassificationAttribute:syneNiaClassificationAttributes){
			if(syneNiaClassificationAttribute.getAttributeKey().equals(attributeKey))
				return new ClassificationAttribute(syneNiaClassificationAttribute,m_connection);
		}
		return null;
	}
	private Collection<SyneNiaAttribute> getFileTypeAttributes(SyneNiaTypeDescription assetType) throws JAXRException{
		Collection<SyneNiaAttribute> fileAttributes = new ArrayList<SyneNiaAttribute>();
		Collection<SyneNiaFileAttribute> syneNiaFileAttributes = assetType.getFileAttributes();
		for(SyneNiaFileAttribute syneNiaFileAttribute:syneNiaFileAttributes){
			fileAttributes.add(new FileAttribute(syneNiaFileAttribute,m_connection));
		}
		return fileAttributes;
	}	 
    
	public FileAttribute getFileTypeAttribute(SyneNiaTypeDescription assetType,String attributeKey) throws JAXRException{
		Collection<SyneNiaFileAttribute> syneNiaFileAttributes = assetType.getFileAttributes();
		for(SyneNiaFileAttribute syneNiaFileAttribute:syneNiaFileAttributes){
			if(syneNiaFileAttribute.getAttributeKey().equals(attributeKey))
				return new FileAttribute(syneNiaFileAttribute,m_connection);
		}
		return null;
	}
	
	/**
	 * The list is created only at the first name, so the result is null both when getSlotNames
	 * returns null and when it returns an empty collection.
	 */
	private Collection<SyneNiaAttribute> getSlotTypeAttributes(SyneNiaTypeDescription assetType) {
		Collection<String> slotAttributeNames = assetType.getSlotNames();
		SyneNiaSlotDescription attribute;
		Collection<SyneNiaAttribute> slotTypeAttributes = null;		
		if(slotAttributeNames != null){						
			for(String attrName : slotAttributeNames){
				attribute = assetType.getSlotDescription(attrName);
				if(slotTypeAttributes == null)
					slotTypeAttributes = new ArrayList<SyneNiaAttribute>();
				slotTypeAttributes.add(new SlotTypeAttribute(attribute));				
			}
		}
		return slotTypeAttributes;
	}
	
	/**
	 * Returns the attribute of the type with the given name.
	 * @param assetType
	 * @param attributeName  the name of the attribute 
	 * @return The Attribute matches the name.  returns null if no match found.
	 * @throws JAXRException
	 */
	public SyneNiaAttribute getAttribute(SyneNiaTypeDescription assetType, String attributeName) throws JAXRException{
		
		
		// Matches on getName with equals, while isAttributeExists matches on getLocalName. The two
		// methods can give different answers for the same text.
		Collection<SyneNiaAttribute> attributes = getAttributes(assetType);
		if(attributes !=null){
			for(SyneNiaAttribute attr:attributes){
				String attName = attr.getName();
				if(attName.equals(attributeName))
					return attr;
			}
		}
		return null;		
	}
		
	/**
	 * Return the id's of all the computed attributes defined in the assetType. If no computed attributes then will return empty list.
	 * 
	 * @param assetType 
	 * @return
	 * @throws JAXRException
	 */
	public Collection<String> getComputedAttributeIds( SyneNiaTypeDescription assetType ) throws JAXRException{
		
		// A null type gives an empty list. Each id is the key of the attribute template of a
		// computed attribute.
		Collection<String> ids = new ArrayList<String>();
		
		if( assetType == null )
			return ids;
		
		Collection<SyneNiaAttribute> atts = getComputedAttributes( assetType );
		
		for(SyneNiaAttribute att : atts ){
			if( att instanceof CSComputedAttribute ){
				ExtrinsicObject extrinsic = ((CSComputedAttribute)att).getAttributeTemplate();
				ids.add( extrinsic.getKey().getId());
			}
		}
		return ids;
	}
	
	/**
	 * Add profile to the type.
	 * 
	 * @param assetType
	 * @param profile
	 * @throws JAXRException
	 */
	public void addProfile(SyneNiaTypeDescription assetType, RegistryEntry profile) throws JAXRException{	    
	       
	   // Appends the profile's sequence number to the end of the type's sequence. With sequence
	   // [3, 7] and a profile numbered 5, the sequence becomes [3, 7, 5], so getSequentialProfiles
	   // orders the new profile last.
	   ProfileManager profileMngr = new ProfileManager (m_connection);
		assetType.addProfile(profile);
		Collection <String> profileSequence = assetType.getProfileSequence();

		profileSequence.add(Integer.toString(profileMngr.getSequenceNumber(profile)));
		assetType.setProfileSequence(profileSequence);
		
	}
	
	/**
	 * Add profiles to the type.
	 * 
	 * @param assetType
	 * @param profiles
	 * @throws JAXRException
	 */
	public void addProfiles(SyneNiaTypeDescription assetType, Collection<RegistryEntry> profiles) throws JAXRException{
		
		// A null collection adds nothing. Each profile goes through addProfile, so the sequence
		// grows in the order the profiles are given.
		if(profiles !=null){
			for (RegistryEntry profile:profiles){
				addProfile(assetType, profile);
			}
		}
	}
	
	/**
	 * The profiles collection is changed in place for virtual types that inherit profiles, so the
	 * caller's collection may differ after the call.
	 */
	public void setProfiles(SyneNiaTypeDescription assetType , Collection profiles) throws JAXRException{
		
	    ProfileManager pmngr = new ProfileManager(m_connection);
		Collection<RegistryEntry> existingProfiles = assetType.getProfiles();		
		// Copied before the virtual-type branch edits profiles, so the sequence written at the end
		// follows the order and contents the caller passed.
		Collection<RegistryEntry> sequencedProfiles = new ArrayList<RegistryEntry>(profiles);		

		//Restore hidden profiles for a virtual type that inherits profiles
		if(assetType.isVirtualType() && ((SyneNiaVirtualTypeDescription)assetType).inheritsProfiles() ){
			Collection<RegistryEntry> genericProfiles = getGeneralProfiles();
			Collection<RegistryEntry> baseProfiles = ((SyneNiaVirtualTypeDescription)assetType).getBaseType().getProfiles();
			Collection<RegistryEntry> baseClone = new ArrayList<RegistryEntry>(baseProfiles);
			baseClone.retainAll(genericProfiles); //only retain the common generic profiles                        
			//get current vsps
			((SyneNiaVirtualTypeDescription)assetType).setInheritProfiles(false);
			Collection<RegistryEntry> vtSpecificProfiles = assetType.getProfiles();					
			((SyneNiaVirtualTypeDescription)assetType).setInheritProfiles(true);
			vtSpecificProfiles.retainAll(baseClone); //only retain the common baseprofiles
            profiles.removeAll(baseProfiles);
            profiles.addAll(vtSpecificProfiles);					
		}
				 
		// All existing profiles are removed before the new set is added, so the profiles end up
		// exactly the given set and not a merge.
		for(RegistryEntry existingProfile:existingProfiles){
			assetType.removeProfile(existingProfile);
		}
		assetType.addProfiles(profiles);				
		
		Collection<String> profileSeqNos = new ArrayList<String>();
		for(Object profile:sequencedProfiles){
		    int sequenceNumber = pmngr.getSequenceNumber((RegistryEntry)profile);
		    profileSeqNos.add(Integer.toString(sequenceNumber));
		}
		assetType.setProfileSequence(profileSeqNos);		
	}

	/**
	 * Sets the profile sequence of the type from the order of the given profiles.
	 * @param  typeConcept , The object type of the profiles.
	 * @param profiles  ordered collection of profiles
	 */
	public void setProfileSequence(Concept typeConcept, Collection<RegistryEntry> profiles)
		throws JAXRException {

		// Nothing happens for a null or empty list. The type is fetched again by the concept
		// value, and the sequence is set on that object without being saved here.
		if (RegistryUtil.isNotEmpty(profiles)){

			ProfileManager pmngr = new ProfileManager(m_connection);
			SyneNiaTypeDescription assetType = getAssetType(typeConcept.getValue());

			Collection<String> profileSeqNos = new ArrayList<String>();
			for (RegistryEntry profile : profiles) {
				profileSeqNos.add(Integer.toString(pmngr.getSequenceNumber(profile)));
			}
			assetType.setProfileSequence(profileSeqNos);
		}
	}
	
	/**
	 * Removes the profile.
	 * 
	 * @param assetType
	 * @param profile
	 * @throws JAXRException
	 */
	public void removeProfile(SyneNiaTypeDescription assetType, RegistryEntry profile) throws JAXRException{
		
		// The profile sequence is left as it is. getSequentialProfiles ignores sequence numbers
		// with no matching profile, so a stale number does not change the order.
		assetType.removeProfile(profile);
	}
	
	/**
	 * Remove the profiles.
	 * 
	 * @param assetType
	 * @param profiles
	 * @throws JAXRException
	 */
	public void removeProfiles(SyneNiaTypeDescription assetType, Collection<RegistryEntry> profiles) throws JAXRException{
		
		if(profiles == null) return;		
		for(RegistryEntry profile:profiles){
			assetType.removeProfile(profile);
		}
	}
	
	/**
	 * Return the profiles added to the the type, in sequence order.
	 * @param assetType
	 * @return List of Profiles for the type. Empty Collection when no profiles in the type.
	 * @throws JAXRException
	 */
	public Collection<RegistryEntry> getProfiles(SyneNiaTypeDescription assetType) throws JAXRException{

		// Without isActiveSoaEdition, the three profiles keyed by PROFILE_VS_POLICIES,
		// PROFILE_VS_EVENTS and PROFILE_VS_PERFORMANCE are dropped before ordering. Either way the
		// result is a new ordered list.
		Collection<RegistryEntry> profiles = assetType.getProfiles();
		if(((SyneNiaConnection)m_connection).isActiveSoaEdition())
			return getSequentialProfiles(assetType,profiles);
		else{			
			Collection<RegistryEntry> filteredProfiles = new ArrayList<RegistryEntry>();
			//Filter out the profiles which are only shown in the active SOA Edition.
			for(RegistryEntry profile : profiles){				
				if(PROFILE_VS_POLICIES.equals(profile.getKey().getId()) 
						|| PROFILE_VS_EVENTS.equals(profile.getKey().getId())
						|| PROFILE_VS_PERFORMANCE.equals(profile.getKey().getId())
						){continue;}
				filteredProfiles.add(profile);
			}
			return getSequentialProfiles(assetType,filteredProfiles);
		}
	}
	
	public Collection<RegistryEntry> getVirtualServiceProfiles() throws JAXRException{
	    // Looks the type up by the constant name. getProfiles is then called on whatever
	    // getAssetType returns.
	    SyneNiaTypeDescription assetType = getAssetType(ASSET_TYPE_VIRTUAL_SERVICE);
	    Collection<RegistryEntry> profiles = getProfiles(assetType);
	    return profiles;
	}
	
	/**
	 * Gets the profiles for the object type. 
	 * This does not return the profiles which is attached to an instance of an object.
	 * 
	 * @param typeConcept The object type
	 * @return Empty collection for no profiles.
	 * @throws JAXRException
	 */
	public Collection<RegistryEntry> getProfiles(SyneNiaConcept typeConcept) throws JAXRException {
	    
	    if(logDebug)
	        logger.debug("getProfiles: " + JAXRBasics.getObjectInfo(typeConcept));         
	    List<RegistryEntry> result = new ArrayList<RegistryEntry>(16);
	    // canInheritProfiles runs only for virtual types, because && stops early. Inherited parent
	    // profiles, already ordered by the parent's sequence, form the first part of the result.
	    if (isVirtualType(typeConcept) && canInheritProfiles(typeConcept)) {
	        Concept parentTypeConcept = getParentType(typeConcept);
	        if (parentTypeConcept != null) {
	            SyneNiaTypeDescription assetType = getAssetType(parentTypeConcept.getValue()); 
	            Collection<RegistryEntry> profiles = getProfiles(assetType);
	            if (RegistryUtil.isNotEmpty(profiles)) {
	                Collection<RegistryEntry> sequentialProfiles = getSequentialProfiles(assetType,profiles);
	                result.addAll(sequentialProfiles);
	            }
	        }
	    }
	    
	    Collection<RegistryEntry> profiles = new ArrayList<RegistryEntry>();
	    // The type's own profiles are the RegistryEntry targets of its profile associations. Other
	    // kinds of target are skipped by addProfile.
	    Collection<SyneNiaAssociation> profileAssociations = getAllProfileAssociations(typeConcept);	    
	    for(SyneNiaAssociation assoc: profileAssociations){
	    	addProfile(assoc, profiles);
	    }
	    if(RegistryUtil.isNotEmpty(profiles)){	
	    	Collection<RegistryEntry>sequentialProfiles = new ArrayList<RegistryEntry>();
	    	// Virtual types are ordered by the sequence slot on their concept, other types by the
	    	// sequence on their type description. Duplicates between the inherited part and the
	    	// own part are not removed.
	    	if(isVirtualType(typeConcept)){	    		
		        sequentialProfiles = getSequentialProfiles(typeConcept, profiles);		        
	    	}else
		        sequentialProfiles = getSequentialProfiles(getAssetType(typeConcept.getValue()), profiles);
	        result.addAll(sequentialProfiles);
	    }
	    

	    if(logDebug)
	        logger.debug("getProfiles: result: " + result);
	    return result;
	}
	
	/**
	 * Returns the profiles of the type (and of its base type, if a virtual type inherits profiles)
	 * whose profile association is not classified with the given concept.
	 * @param assetType
	 * @param classifiedConcept
	 * @return
	 * @throws JAXRException
	 */
	public Collection<RegistryEntry> getProfiles(SyneNiaTypeDescription assetType, String classifiedConcept) throws JAXRException{
	    // The type's own matching profiles come first, and the base type's are appended when a
	    // virtual type inherits profiles. Neither part is put into sequence order.
	    ArrayList<RegistryEntry> result = new ArrayList<RegistryEntry>();
        result.addAll(getProfilesWithClassification(assetType, classifiedConcept));
        if (assetType.isVirtualType()) {
            SyneNiaVirtualTypeDescription virtualType = (SyneNiaVirtualTypeDescription) assetType;
            if (virtualType.inheritsProfiles()) {
                SyneNiaBaseTypeDescription baseType = virtualType.getBaseType();
                result.addAll(getProfilesWithClassification(baseType,classifiedConcept));
            }
        }
        return result;		
	}
	
	/**
	 * Get the Advanced information profile for the vs
	 * @param assetType
	 * @return
	 * @throws JAXRException
	 */
	public RegistryEntry getAdvancedInformationProfile(SyneNiaTypeDescription assetType) throws JAXRException{
		// Reads the unfiltered, unordered profiles of the type. It returns the first profile with
		// an association of the fixed type pointing at the fixed target, or null. The association
		// type key is the same one getExtendsAssociation looks for.
		Collection<RegistryEntry> profiles = assetType.getProfiles();
		
		for(RegistryEntry profile:profiles){
			Collection<Association> associations = ((RegistryObject)profile).getAssociations();
			for(Association association:associations){
				if("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3".equals(association.getAssociationType().getKey().getId()))
					if("uddi:72c890bb-b3a8-11e1-a5d1-96677db715c1".equals(association.getTargetObject().getKey().getId())){
						return profile;
					}
			}		
		}
		return null;		
	}
	/**
	 * Get the Basic Information profile for the vs
	 * @param assetType
	 * @return
	 * @throws JAXRException
	 */
	public RegistryEntry getBasicInformationProfile(SyneNiaTypeDescription assetType) throws JAXRException{
		// Same search as the method above, with a different fixed target, so a profile is found
		// here only through an association of that same type.
		Collection<RegistryEntry> profiles = assetType.getProfiles();
		
		for(RegistryEntry profile:profiles){
			Collection<Association> associations = ((RegistryObject)profile).getAssociations();
			for(Association association:associations){
				if("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3".equals(association.getAssociationType().getKey().getId()))
					if("uddi:72ae51fb-b3a8-11e1-a5d1-f0527d2e5311".equals(association.getTargetObject().getKey().getId())){
						return profile;
					}
			}		
		}
		return null;		
	}	
	/**
	 * Returns all the associations which associates the profiles with the Type.
	 * 
	 * @param typeConcept the type concept.
	 * @return Profile Associations. Empty collection if there no associations pointing to the profile objects.
	 * @throws JAXRException
	 */
	public Collection<SyneNiaAssociation> getAllProfileAssociations(SyneNiaConcept typeConcept)throws JAXRException{
		
		Collection<SyneNiaAssociation> associations = typeConcept.getAssociations();
		Collection<SyneNiaAssociation> profileAssocs = new ArrayList<SyneNiaAssociation>(); 
		for(SyneNiaAssociation association:associations){
			// The same association type key marks profile links in getProfilesWithClassification,
			// getGeneralProfiles and getNestedProfiles.
			if("uddi:c2674784-e513-11dc-8884-c7dadbe99a0d".equals(association.getAssociationType().getKey().getId())){
				profileAssocs.add(association);
			}
		}
		return profileAssocs;
	}
	
	private Collection<RegistryEntry>getProfilesWithClassification(SyneNiaTypeDescription assetType, String classifiedConcept) throws JAXRException{	    
	    Concept concept = assetType.getConcept();
	    ArrayList <RegistryEntry>result = new ArrayList<RegistryEntry>();
	    for (SyneNiaAssociation association:(Collection<SyneNiaAssociation>) concept.getAssociations()){

    		Concept associationType = association.getAssociationType();
    		if("uddi:c2674784-e513-11dc-8884-c7dadbe99a0d"
    			.equals(associationType.getKey().getId())){
    			// Keeps the associations that are not classified with the given concept, so the
    			// classification works as an exclusion mark.
    			if(!association.isClassifiedWith(classifiedConcept)){
    			   addProfile(association,result);
    			}
    		}
    	}
		return result;		
	}
	
    
    private Concept getParentType(SyneNiaConcept typeConcept) throws JAXRException {
        // Uses the first matching association in the order getAssociations returns them. The
        // target object must be a Concept because of the cast.
        Association asso = getExtendsAssociation(typeConcept);
        if(asso != null){
           return (Concept) asso.getTargetObject();   
        } 
        return null;
    }
    
    /**
     * Returns the association of the type to its parent type.
     * @param typeConcept
     * @return the association, or null if there is none
     * @throws JAXRException
     */
    private Association getExtendsAssociation(SyneNiaConcept typeConcept)
            throws JAXRException {
        // Returns the first association of the fixed type, or null. hasSubTypes queries
        // associations of the same type with the given concept as target.
        for (SyneNiaAssociation assoc : (Collection<SyneNiaAssociation>) typeConcept.getAssociations()) {
            if ("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3"
                    .equals(assoc.getAssociationType().getKey().getId())) {
                return assoc;
            }
        }
        return null;
    }
	
	 private boolean canInheritProfiles(SyneNiaConcept typeConcept)throws JAXRException{
	        
	        Association asso = getExtendsAssociation(typeConcept);
	        // getExtendsAssociation can return null, and it is dereferenced here without a check,
	        // so only types that have this association can be passed in. A missing slot means no
	        // inheritance.
	        SyneNiaSlot slot = (SyneNiaSlot) asso.getSlot(CAN_INHERIT_PROFILE);
	        if (slot == null) {
	            return false;
	        }
	        String slotValue = (String) RegistryUtil.getFromCollection(slot
	                .getValues());
	        // Only the exact lower-case text true, taken from the first slot value, enables
	        // inheritance. TRUE or yes give false.
	        if (Boolean.TRUE.toString().equals(slotValue)) {
	            return true;
	        } else {
	            return false;
	        }
	    }
	 
	 /**
	  * Returns the repair version slot value from the object type
	  * @param typeConcept
	  * @return
	  * @throws JAXRException
	  */
	 public String getRepairVersion(Concept typeConcept) throws JAXRException {
	     
	     // Takes the first value of the first slot named version that has values. The result is an
	     // empty string when no such slot or value exists, never null.
	     String version=null;
		Collection<Slot> slots = typeConcept.getSlots();
		for(Slot slot: slots){
			if(REPAIR_VERSION_SLOTNAME.equals(slot.getName())){
				Collection<String> values = slot.getValues();
				if(!values.isEmpty()){
					version = values.iterator().next();
					break;
				}				
			}
		}
		return (version == null) ? "" : version;
	 }
	 
	 /**
	  * Determines whether the object type is virtual or regular type.
	  * @param typeconcept
	  * @return
	  */
	 public boolean isVirtualType(SyneNiaConcept typeconcept) throws JAXRException{
		 // Both the scheme object and the scheme key of the concept must equal the virtual scheme
		 // key. Any other case, including an empty input, gives false.
		 if(RegistryUtil.isNotEmpty(RegistryUtil.getAsCollection(typeconcept))){
			 if("uddi:9de0173b-5117-11de-8cf9-da0192ff3739".equals(typeconcept.getClassificationScheme().getKey().getId())){
				return "uddi:9de0173b-5117-11de-8cf9-da0192ff3739".equals(typeconcept.getClassificationSchemeKey().getId());
			 }
		 } 
		return false;
	 }
	 
	
	
	/**
	 * Orders the profiles by the profile sequence of the type. Profiles not in the sequence are appended.
	 * 
	 * @param assetType
	 * @param profiles
	 * @return
	 * @throws JAXRException
	 */
	private Collection<RegistryEntry> getSequentialProfiles(SyneNiaTypeDescription assetType, Collection<RegistryEntry> profiles) throws JAXRException{
	    
	    // For sequence [2, 1] and profiles A numbered 1, B numbered 2 and C numbered 9, the pass
	    // over the sequence gives B then A, and the remainder pass adds C, so the result is B, A,
	    // C.
	    ProfileManager profileMngr = new ProfileManager(m_connection);
	    Collection<RegistryEntry> orderedProfiles = new ArrayList<RegistryEntry>();
	    Map<String,RegistryEntry> uniqueProfiles = new LinkedHashMap<String,RegistryEntry>(); 

	    Collection<String> profileSequence  = assetType.getProfileSequence();
	    if(logDebug)
	        logger.debug("getSequentialProfiles: profileSequence: " + profileSequence);
	    // The outer loop follows the sequence and the inner loop scans all profiles. Profiles
	    // sharing a number are taken in input order, and the contains check stops any profile from
	    // being added twice.
	    for(String profileSeq : profileSequence){
	        for(RegistryEntry profile : profiles){
	            int sequenceNumber = profileMngr.getSequenceNumber(profile);
	            if(profileSeq.equals(Integer.toString(sequenceNumber)) && !orderedProfiles.contains(profile)){
	                String profileName = JAXRBasics.getObjectInfo(profile);
	                if(logDebug)
	                    logger.debug("getSequentialProfiles: matched profile " + profileName + ", seq: " + sequenceNumber);
                    orderedProfiles.add(profile);
	                // The map key is the object info string, so two profiles with the same info
	                // collapse into one entry. The entry keeps the position of the first and holds
	                // the last.
	                uniqueProfiles.put(profileName, profile);
                }
            }
        }
            
        //check if we have unhandled profiles
        if(!orderedProfiles.containsAll(profiles)){
            for(RegistryEntry profile : profiles){
                if(!orderedProfiles.contains(profile)){
                    if(logDebug)
                        logger.debug("getSequentialProfiles: handle remaining profile " + JAXRBasics.getObjectInfo(profile));
                    orderedProfiles.add(profile);
                    String profileName = JAXRBasics.getObjectInfo(profile);
                    uniqueProfiles.put(profileName, profile);
                }
            }
        }
        
        if(logDebug)
            logger.debug("getSequentialProfiles: profiles: " + uniqueProfiles.values());
        // Returns a new list built from the map values, never the input collection, so callers may
        // change the result freely.
        return new ArrayList<RegistryEntry>(uniqueProfiles.values());
    }
	
	private Collection<RegistryEntry> getSequentialProfiles(Concept virtualTypeConcept, Collection<RegistryEntry> profiles) throws JAXRException{
		
	       ProfileManager profileMngr = new ProfileManager(m_connection);
	       Collection<RegistryEntry> orderedProfiles = new ArrayList<RegistryEntry>(); 
	       Map<Integer,RegistryEntry> uniqueProfiles = new LinkedHashMap<Integer,RegistryEntry>(); 
	       
	       Slot slot = virtualTypeConcept.getSlot(PROFILE_SEQ_SLOT_NAME);
	       // With no sequence slot, or an empty one, the input collection itself is returned
	       // unordered.
	       if(slot == null) return profiles;
	       if(slot !=null){
	           Collection<String> profileSequence  = slot.getValues();
	           if(RegistryUtil.isEmpty(profileSequence)) return profiles;
	           for(String profileSeq : profileSequence){
	               for(RegistryEntry profile : profiles){
	                   int sequenceNumber = profileMngr.getSequenceNumber(profile);
	                    if(profileSeq.equals(Integer.toString(sequenceNumber)) && !orderedProfiles.contains(profile)){
	                        orderedProfiles.add(profile);
	                        // Keyed by sequence number, so two profiles with the same number leave
	                        // one entry: the first position, holding the last profile put.
	                        uniqueProfiles.put(sequenceNumber, profile);
	                    }
	                }
	            }
	            
	            //check if we have unhandled profiles
	            if(!orderedProfiles.containsAll(profiles)){
	                for(RegistryEntry profile : profiles){
	                    if(!orderedProfiles.contains(profile)){
	                        orderedProfiles.add(profile);
	                        int sequenceNumber = profileMngr.getSequenceNumber(profile);
                            uniqueProfiles.put(sequenceNumber, profile);
	                    }
	                }
	            }
	       }
	        return new ArrayList<RegistryEntry>((uniqueProfiles.values()));
	}
	
	 public Collection<RegistryEntry> getGeneralProfiles() throws JAXRException {

        Collection<RegistryEntry> generalProfiles = null;
        // The general profiles are the profile-association targets of one fixed concept. The
        // method returns null, not an empty list, when that concept has no such association.
        Concept registryEntry = (Concept)m_bqm.getRegistryObject("uddi:016785e1-fb0d-322c-8e04-4c6129cd62af","Concept");
        Collection<Association> associations = registryEntry.getAssociations();
        if(associations != null){
            for(Association asso:associations){
                if("uddi:c2674784-e513-11dc-8884-c7dadbe99a0d".equals(asso.getAssociationType().getKey().getId())){
                    if(generalProfiles == null){
                        generalProfiles = new ArrayList<RegistryEntry>();
                    }
                    addProfile(asso, generalProfiles);
                }
            }
        }
        return generalProfiles;
    }
	 
	 public Collection<RegistryEntry> getNestedProfiles(RegistryEntry advancedInformationProfile , SyneNiaTypeDescription assetType) throws JAXRException{
		 
		 Collection<RegistryEntry> nestedProfiles = new ArrayList<RegistryEntry>();
		 ProfileManager profileManager = new ProfileManager(m_connection);
		 // Anything other than an advanced information profile gives an empty list. Nested
		 // profiles are the profile-association targets of that profile, ordered by the type's
		 // sequence.
		 if(!profileManager.isAdvancedInformationProfile(advancedInformationProfile))
			 return nestedProfiles;
		 
		 Collection<Association> associations = advancedInformationProfile.getAssociations();
		 Collection<RegistryEntry> profiles = new ArrayList<RegistryEntry>();
		 if(RegistryUtil.isNotEmpty(associations)){
			for (Association association:associations){
				if("uddi:c2674784-e513-11dc-8884-c7dadbe99a0d".equals(association.getAssociationType().getKey().getId())){
					addProfile(association, profiles);
				}			
			}
		 }
		 if(RegistryUtil.isNotEmpty(profiles))
		    nestedProfiles = getSequentialProfiles(assetType, profiles);
	    
		 return nestedProfiles;
	 }
	 
    public Collection<RegistryEntry> getAttributeProfiles(SyneNiaTypeDescription assetType) throws JAXRException{
        
        // An empty or null profile collection is returned as it is. Otherwise general, advanced
        // information and basic information profiles are removed and the rest is returned in the
        // type's order.
        Collection<RegistryEntry> profiles = assetType.getProfiles();
        if(RegistryUtil.isEmpty(profiles))
            return profiles;
        
        Collection<RegistryEntry> attributeProfiles = new ArrayList<RegistryEntry>(); 
        //Attribute profiles are all profiles except the general, Advanced Information and Basic Information profiles
        Collection<RegistryEntry> generalProfiles = getGeneralProfiles();
        ProfileManager profileManager = new ProfileManager(m_connection);
        for(RegistryEntry profile : profiles){
            if(generalProfiles.contains(profile) || profileManager.isAdvancedInformationProfile(profile) || profileManager.isBasicInformationProfile(profile))
                continue;
            attributeProfiles.add(profile);
        }
        return attributeProfiles;
    }
	
	public boolean isAssetTypeExists(String assetTypeName) throws JAXRException{
		
		// True when the name resolves through getTypeDescription. The name is used exactly as
		// getAssetType receives it.
		return getAssetType(assetTypeName) != null;
		
	}
	
	public boolean isAttributeExists(SyneNiaTypeDescription assetType, String attributeName)throws JAXRException{
		
		Collection<SyneNiaAttribute> attributes = getAttributes(assetType);
		if(attributes ==null)return false;
		
		for(SyneNiaAttribute attribute:attributes){
			// Compares the local name, while getAttribute compares getName.
			if(attributeName.equals(attribute.getLocalName()))
				return true;
		}
		return false;
	}
	
	public Collection<RegistryEntry> getProfilesContainsAttribute(SyneNiaTypeDescription assetType, SyneNiaAttribute attribute) throws JAXRException{
		
		// Stays null when no profile contains the attribute. removeAttribute checks for that null
		// before updating any profile.
		Collection<RegistryEntry> resultenedProfiles = null;
		Collection<RegistryEntry> profileCol = getProfiles(assetType);
		ProfileManager pmgr = new ProfileManager(m_connection);
		if(profileCol != null){
			for(RegistryEntry profile : profileCol){
				if(pmgr.isAttributeExists(profile, attribute)){
					if(resultenedProfiles == null)
						resultenedProfiles = new ArrayList<RegistryEntry>();
					resultenedProfiles.add(profile);
				}
			}
		}
		return resultenedProfiles;
	}
	
	/**
	 * Returns the data Types for attributes of XRegistry including the classification, relationship and file types.
	 * @return
	 * @throws JAXRException
	 */
	public Collection<String> getAttributeDataTypes() throws JAXRException{
		
		Collection<String> dataTypes = new ArrayList<String>();
		// The slot types are the values of the children of a fixed scheme. The four non-slot kinds
		// always follow in the order classification, file, relationship, computed.
		ClassificationScheme slotTypeScheme =(ClassificationScheme)m_bqm.getRegistryObject("uddi:62ba4651-c507-11dc-b5c4-d12eb5c4fc45","ClassificationScheme");
		Collection<Concept> slotTypes = slotTypeScheme.getChildrenConcepts();
		
		if(slotTypes !=null){
			for(Concept slotType:slotTypes){
				if(slotType !=null)
					dataTypes.add(slotType.getValue());
			}
		}		
		dataTypes.add(DATA_TYPE_CLASSIFICATION);
		dataTypes.add(DATA_TYPE_FILE);
		dataTypes.add(DATA_TYPE_RELATIONSHIP);		
		dataTypes.add(DATA_TYPE_COMPUTED_ATTRIBUTE);		
		return dataTypes;
	}
	
	/**
	 * Returns the non-internal association types, sorted.
	 * @return
	 * @throws JAXRException
	 */
	public Collection<Concept> getAssociationTypes() throws JAXRException{
		// use only association types that are not classified as internal
		ClassificationScheme assoTypeScheme =(ClassificationScheme)m_bqm.getRegistryObject("uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87","ClassificationScheme");
		// Concepts with the fixed internal classification are left out. getLabelConceptForDeletion
		// depends on this list, so an internal association type is not counted when a label is
		// checked for other users.
		Collection<Concept> associationTypes = assoTypeScheme.getChildrenConcepts();
		List<Concept> assoTypesAsList=new ArrayList<Concept>();
		if(associationTypes != null){
			for(Concept assoType:associationTypes){
				if(assoType != null && !((SyneNiaRegistryObject)assoType).isClassifiedWith("uddi:ced5b150-77d6-11dc-96bc-f6f0b4ab5e3f")){
					assoTypesAsList.add(assoType);
				}
			}
		}
		
		Collections.sort(assoTypesAsList,AssociationTypeComparator.getInstance());
		return assoTypesAsList;
	}
	
	public Collection<Concept> getRelationShipTypes() throws JAXRException{
	    List<Concept> relationShipTypesAsList = new ArrayList<Concept>();
	    // The five concepts are read by fixed key and added in this fixed order without a null
	    // check.
	    Concept assoConcetp = (Concept)m_bqm.getRegistryObject("uddi:e5d461e2-12a1-5a0c-3cf5-4cc0a4017b07");//association
	    Concept aggerationUsingSource = (Concept)m_bqm.getRegistryObject("uddi:3dd38fad-4a6a-11e2-85ca-a7d27f2af999");//aggeration using source
	    Concept aggerationUsingTarget = (Concept)m_bqm.getRegistryObject("uddi:3dd38fad-4a6a-11e2-85ca-805133aa0cc3");//aggeration using target
	    Concept compositionUsingSource = (Concept)m_bqm.getRegistryObject("uddi:3dd38fad-4a6a-11e2-85ca-f79de0b6f84a");//composition using source
	    Concept compositionUsingTargert = (Concept)m_bqm.getRegistryObject("uddi:3dd38fad-4a6a-11e2-85ca-f77969e03a29");//compositionusing target
	    relationShipTypesAsList.add(assoConcetp);
	    relationShipTypesAsList.add(aggerationUsingSource);
	    relationShipTypesAsList.add(aggerationUsingTarget);
	    relationShipTypesAsList.add(compositionUsingSource);
	    relationShipTypesAsList.add(compositionUsingTargert);
		return relationShipTypesAsList;
	}
	
	public Collection<ClassificationScheme> getNonInternalTaxonomies() throws JAXRException{
		
		Collection<ClassificationScheme> nonInternalTaxonomies = null;
		// % is the JAXR name-pattern wildcard, so every scheme is fetched. Internal schemes and
		// the scheme getAssetTypes reads are dropped. The result is null when nothing remains.
		BulkResponse taxonomyResp = m_bqm.findClassificationSchemes(null, RegistryUtil.getAsCollection("%"), null, null);
		Collection<ClassificationScheme> taxonomies = taxonomyResp.getCollection();
		if(taxonomies !=null){
			for(ClassificationScheme taxonomy:taxonomies){
				if(taxonomy == null)continue;
				if(!((SyneNiaRegistryObject)taxonomy).isClassifiedWith("uddi:ced5b150-77d6-11dc-96bc-f6f0b4ab5e3f") 
						&& !("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350".equals(taxonomy.getKey().getId()))){
					if (nonInternalTaxonomies ==null){
						nonInternalTaxonomies = new ArrayList<ClassificationScheme>();
					}					
					nonInternalTaxonomies.add(taxonomy);
				}				
			}		
		}		
		return nonInternalTaxonomies;
	}
	
	/**
	 * 
	 * Returns the object type concepts classified as top level types, sorted.
	 * @return
	 * @throws JAXRException
	 */
	public Collection<Concept> getObjectTypeConcepts() throws JAXRException{
		
		// Keeps the children carrying the classification that createAssetType adds to every new
		// type, and sorts them with the association type comparator.
		ClassificationScheme objectTypeScheme = (ClassificationScheme) m_bqm.getRegistryObject("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350","ClassificationScheme");
		Collection<Concept> objectTypes = objectTypeScheme.getChildrenConcepts();
		Collection<Concept> topLevelTypes = new ArrayList<Concept>();
        if(objectTypes !=null){
        	for(Concept objectType : objectTypes){
        		SyneNiaRegistryObject cro = (SyneNiaRegistryObject)objectType;
        		if(cro.isClassifiedWith("uddi:cc21b423-bb0e-11dd-924b-c307fe3cad80")){
        			topLevelTypes.add(objectType);}
        	}
        }
        Collections.sort((List<Concept>)topLevelTypes,AssociationTypeComparator.getInstance());
		return topLevelTypes;		
	}
	
	/**
	 *  return is virtual type parent is an asset type
	 *  
	 * @param vtconcept
	 * @return true if  virtual type  base type parent class is asset type . false otterwise 
	 * @throws JAXRException
	 */
	private boolean isVirualTypeParentAnAssetType(Concept vtconcept)throws JAXRException{
	   
	    SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_bqm;
	    // The concept must belong to a virtual type, because the description is cast to
	    // SyneNiaVirtualTypeDescription. The answer depends only on the base type's
	    // classification.
	    SyneNiaTypeDescription vtType = cqm.getTypeDescription(vtconcept.getValue());
	    SyneNiaVirtualTypeDescription vtTypeDesc = (SyneNiaVirtualTypeDescription)vtType;	  
	    SyneNiaBaseTypeDescription  baseType =  vtTypeDesc.getBaseType();
        if(baseType.isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")){
            return true;
        }
	    return false;
	}
	
	public Collection<SyneNiaTypeDescription> getAllVirtualTypes() throws JAXRException{
	    
		Collection<SyneNiaTypeDescription> virtualTypes = new ArrayList<SyneNiaTypeDescription>();
		Collection<Concept> concepts = getVirtualTypeConcepts();
		
		if(concepts !=null){
			SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_bqm; 
			for(Concept concept:concepts){
				// Virtual types whose base type lacks the asset classification are skipped, so
				// getAllTypes and getAllTargetTypes never contain them.
				if(!isVirualTypeParentAnAssetType(concept))continue;
					SyneNiaTypeDescription vtType = cqm.getTypeDescription(concept.getValue());
					virtualTypes.add(vtType);
				}
		}
		return virtualTypes;
	}
	
	private Collection<Concept> getVirtualTypeConcepts() throws JAXRException{
		
		// getDescendantConcepts reaches every level of the virtual scheme. The empty list returned
		// when the scheme is missing cannot be changed.
		ClassificationScheme cs = (ClassificationScheme)m_bqm.getRegistryObject("uddi:9de0173b-5117-11de-8cf9-da0192ff3739");
		if(cs != null)
			return cs.getDescendantConcepts();
		return Collections.EMPTY_LIST;
	}
	
	public Collection<Concept> getConcepts(List<String> conceptsToFilter, boolean includeVirtualTypes) throws JAXRException{
		
	    SyneNiaQueryManager bqm = (SyneNiaQueryManager)m_bqm;
	    SyneNiaBusinessQuery query = bqm.createSyneNiaBusinessQuery("Concept", RegistryUtil.getAsCollection("sortByNameAsc") );
	    int size = conceptsToFilter.size();
	    // The initial capacity allows for about 120 characters for each filter clause on top of
	    // the fixed part.
	    StringBuilder builder = new StringBuilder(256 + (size * 120));
	    // With filter F and virtual types included, the predicate becomes (A)and (F) or (V). In
	    // XQuery and binds tighter than or, so this means (A and F) or V, and virtual types pass
	    // even when they fail the filters.
	    String appendStatement = "($ro/cs:classifications/cs:classification/cs:concept = \"uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb\")"; 
	    builder.append(appendStatement);
	    addPredicateQuery(conceptsToFilter, builder);
	    
	    if(includeVirtualTypes){
	    	appendStatement = " or ($ro/@scheme = \"uddi:9de0173b-5117-11de-8cf9-da0192ff3739\")";
	    	builder.append(appendStatement);
	    }
	    query.addPredicate(builder.toString());
	    
	    BulkResponse response = query.execute();
		return response.getCollection();
	}
	
	private void addPredicateQuery(List<String> conceptsToFilter,StringBuilder builder) {
		
		for(String conceptId:conceptsToFilter){
			// Each id becomes one and-clause with its value placed inside double quotes as given,
			// so every filter concept must be present on a result.
			builder.append("and ($ro/cs:classifications/cs:classification/cs:concept = \""+conceptId +"\")");
		}
		
	}
	
	public Collection<Concept> getBrowsableAssetTypes() throws JAXRException{
	    
	    SyneNiaQueryManager bqm = (SyneNiaQueryManager)m_bqm;
	    SyneNiaBusinessQuery query = bqm.createSyneNiaBusinessQuery("Concept", RegistryUtil.getAsCollection("sortByNameAsc") );
	    String appendStatement;
	    List<String> conceptsToFilter = new ArrayList<String>(18);
	    // This filter key is the one setEnableInAssetBrowse adds and isEnabledForBrowse tests, so
	    // only types enabled for browsing are returned.
	    conceptsToFilter.add("uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b");//filter out the types that are not applicable for asset browse	    
	    StringBuilder builder = new StringBuilder(376);	    
	    // The or-group is closed before the filter clauses are appended, so here the filter
	    // applies to both asset and virtual types, unlike in getConcepts.
	    appendStatement = "($ro/cs:classifications/cs:classification/cs:concept = \"uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb\" ";
	    builder.append(appendStatement);
	    appendStatement = " or ($ro/@scheme = \"uddi:9de0173b-5117-11de-8cf9-da0192ff3739\")";
	    builder.append(appendStatement);	    
        builder.append(')');
	    addPredicateQuery(conceptsToFilter, builder);
	    query.addPredicate(builder.toString());
	    BulkResponse response = query.execute();
		return response.getCollection();
	}
	
	public Collection<Concept> getPossibleAssetTypesForInstanceCreation() throws JAXRException{
	    
	    SyneNiaQueryManager bqm = (SyneNiaQueryManager)m_bqm;
        SyneNiaBusinessQuery query = bqm.createSyneNiaBusinessQuery("Concept", RegistryUtil.getAsCollection("sortByNameAsc") );
        String appendStatement;        
        List<String> conceptsToFilter = new ArrayList<String>(18);
        // This filter key is the one setAsTopLevel adds, so only types marked as top level are
        // offered here.
        conceptsToFilter.add("uddi:08933f6f-eab5-11dc-97f4-ab77596395f9");//filter out the types that are not top level types        
        StringBuilder builder = new StringBuilder(376);                
        appendStatement = "($ro/cs:classifications/cs:classification/cs:concept = \"uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb\" ";
	    builder.append(appendStatement);
	    appendStatement = " or ($ro/@scheme = \"uddi:9de0173b-5117-11de-8cf9-da0192ff3739\")";
	    builder.append(appendStatement);	    
        builder.append(')');
	    addPredicateQuery(conceptsToFilter, builder);
	    query.addPredicate(builder.toString());
        BulkResponse response = query.execute();
        return response.getCollection();
    }
	
	public void addTo(SyneNiaBusinessQuery bq,String key) throws JAXRException{
		
		 String path = "cs:key=";
		 StringBuffer sb = new StringBuffer();
		 sb.append("or (");
		 sb.append("$ro/");
		 sb.append(path );
		 sb.append(key);
		 sb.append(')');
	}
	
	/**
	 * Returns the date and time string from Calender object
	 * @param Calendar
	 * @return String
	 */
	public static String getDateTimeAsString(Calendar cal){		
		
		return XMLDataTypeConverter.toXMLFormat(cal.getTime());
	}
	
	/**
	 * Returns the date string from Calender object
	 * @param Calendar
	 * @return String
	 */
	public static String getDateAsString(Calendar cal){		
		
		// The format uses the JVM default time zone for the instant from cal.getTime(); the
		// calendar's own zone is not used. A date followed by +0530 becomes the same date followed
		// by +05:30.
		SimpleDateFormat onlyDate = new SimpleDateFormat(DATE_FORMATE_YYYY_MM_DD);
		
		java.util.Date date = cal.getTime();
		String s = onlyDate.format(date);
	    
	     // The last five characters are the sign and four zone digits. The string is cut after the
	     // sign and two digits and a colon is inserted. Zone text of another length would be cut
	     // in the wrong place.
	     int tzOffset = s.length() - 5; 
	     
	    s = s.substring(0 , tzOffset) 
	          + s.substring(tzOffset , tzOffset +3) + ":" 
	          +s.substring(tzOffset+3);
	    
	    return s;
	}
	
	/**
	 * Returns the time string from Calender object
	 * @param Calendar
	 * @return String
	 */
	public static String getTimeAsString(Calendar cal){		
		
		SimpleDateFormat onlyTime = new SimpleDateFormat(DATE_FORMATE_HH_mm_ss);
		java.util.Date date = cal.getTime();
	     String s = onlyTime.format(date);
	     // For 10:15:30+0530 the length is 13 and the cut point is 8, giving 10:15:30, then +05, a
	     // colon, and 30.
	     int tzOffset = s.length() - 5; 
	     
	    s = s.substring(0 , tzOffset) 
	          + s.substring(tzOffset , tzOffset +3) + ":" 
	          +s.substring(tzOffset+3);
	    return s;
	}
	
	/**
	 * Returns the duration as an XML duration string
	 * @param duration
	 * @return String
	 */
	public static String getDurationAsString(Duration duration){	
		// Parts that are null, "0" or empty are left out; seconds are compared with "00" instead. Year
		// 1, day 2 and hour 3 give "P1Y2DT3H". M stands for months before the T and for minutes
		// after it. The T is written only before a time part, and when every part is left out the
		// result is "PT1H".
		String durationview="";
		String Y="";
		String MON="";
		String D="";
		String H="";
		String M="";
		String S="";
		
		if (duration.getYear() != null && !duration.getYear().equals("0") && !duration.getYear().equals(""))
			Y = duration.getYear() +"Y";
		if (duration.getMonth() != null && !duration.getMonth().equals("0") && !duration.getMonth().equals(""))
			MON = duration.getMonth() +"M";
		if (duration.getDay() != null && !duration.getDay().equals("0")  && !duration.getDay().equals(""))
			D = duration.getDay()+"D";
		if (duration.getHour() != null && !duration.getHour().equals("0") && !duration.getHour().equals(""))
			H = duration.getHour()+"H";
		if (duration.getMinute() != null && !duration.getMinute().equals("0") && !duration.getMinute().equals(""))
			M = duration.getMinute()+"M";
		if (duration.getSecond() != null && !duration.getSecond().equals("00") && !duration.getSecond().equals(""))
			S = duration.getSecond()+"S";

		durationview="P"+Y+MON+D+((H+M+S).length()>0 ? "T" : "")+H+M+S;
		if(durationview.equals("P"))
				durationview="PT1H";		
	     return durationview;	        
	}
	
	public static Duration getDuration(String duration){
		int start=0;
		int end = 1;
		String part="";
		String[] durationList= new String[6];
		String[] separator={"P","Y","m","D","H","M","S"};
		// For P1Y2M3DT4H5M6S the date part becomes P1Y2m3D, with the first M lowered to mark
		// months, and it is joined to 4H5M6S. Minutes keep the capital M, and the separators below
		// tell the two apart.
		String[] split = duration.split("T");
		if(split.length ==2)
			part = split[1];
		String duration1 = (split[0].replaceFirst("M", "m") + part).trim();
		// Each field is the text between the last separator found and the next one. A missing
		// separator gives 0 and leaves the start in place, so PT1H, joined to P1H, gives hour 1
		// and zero for the other five fields.
		for(int k=0;k<6;k++){
			int i =duration1.indexOf(separator[start]);
			int j =duration1.indexOf(separator[end]);
			if(j!=-1){
				durationList[k]=duration1.substring(i+1,j);
				start = end;
				end++;
			}else {
				durationList[k]="0";
				end++;
			}
		}
		Duration dur = new Duration();
		dur.setYear(durationList[0]);
		dur.setMonth(durationList[1]);
		dur.setDay(durationList[2]);
		dur.setHour(durationList[3]);
		dur.setMinute(durationList[4]);
		dur.setSecond(durationList[5]);
		return dur;
	}
	/**
	 * Returns the Calender object from the date and time String
	 * @param dateTime
	 * @return Calendar
	 */
	public static Calendar getCalendarFromDateTime(String dateTime){		
		
		// The Calendar uses the default time zone and locale. Only its instant comes from the
		// parsed string.
		Date date = XMLDataTypeConverter.toDate(dateTime);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
	
	/**
	 * Returns the Calender object from the date String
	 * @param date
	 * @return Calendar
	 */
	public static Calendar getCalendarFromDate(String date){		
		
		Date dt = XMLDataTypeConverter.getDateFromDate(date);
		Calendar c = Calendar.getInstance();
		c.setTime(dt);
		return c;
	}
	
	/**
	 * Returns the Calender object from the time String
	 * @param time
	 * @return Calendar
	 */
	public static Calendar getCalendarFromTime(String time){		
		
		Date date = XMLDataTypeConverter.getDateFromTime(time);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	/**
	 * Add new association type with the given scheme.
	 * @param name
	 * @param forwardLabel
	 * @return
	 * @throws JAXRException
	 */
	public Concept createAssociationType(String name, String forwardLabel) throws JAXRException{

	    ClassificationScheme assoTypeScheme =(ClassificationScheme)m_bqm.getRegistryObject("uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87","ClassificationScheme");       
        // The name is used both as the concept name and as its value. The new concept is not saved
        // here; only a changed label classification may cause a save inside
        // setAssociationTypeLabel.
        Concept assoType = m_lcm.createConcept(assoTypeScheme, name, name);
        setForwardLabel(assoType, forwardLabel);
        return assoType;
	}
	
	public Collection<Concept> createAssociationType(String name, String forwardLabel, Locale locale) throws JAXRException{

	    ClassificationScheme assoTypeScheme =(ClassificationScheme)m_bqm.getRegistryObject("uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87","ClassificationScheme");
        InternationalString internationalString = m_lcm.createInternationalString(name);
        Concept assoType = m_lcm.createConcept(assoTypeScheme, internationalString, name);
        // setForwardLabel returns a concept only when a new user label concept was created. That
        // concept is returned with the type so the caller can save both.
        Concept fwdLabelConcept = setForwardLabel(assoType, forwardLabel, locale);
        Collection<Concept> associationTypeObjects = new ArrayList<Concept>();
        associationTypeObjects.add(assoType);
        if(fwdLabelConcept != null){
            associationTypeObjects.add(fwdLabelConcept);
        }
        return associationTypeObjects;
    }
	
	 public Concept createAssociationType(String name, String forwardLabel, String reverseLable) throws JAXRException {
	            
	    ClassificationScheme assoTypeScheme = (ClassificationScheme) m_bqm.getRegistryObject("uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87", "ClassificationScheme");
	    Concept assoType = m_lcm.createConcept(assoTypeScheme, name, name);
        setForwardLabel(assoType, forwardLabel);
        // When setting the reverse label fails, the forward label concepts already set are deleted
        // from the registry before the exception is rethrown.
        try {
            setReverseLabel(assoType, reverseLable);
            return assoType;
        } catch (JAXRException jaxe) {
            removeForwardLabel(assoType);
            throw jaxe;
        }
    }
	 
	public Collection<Concept> createAssociationType(String name, String forwardLabel, String reverseLable, Locale locale)throws JAXRException {
	    
        Collection<Concept> associationTypeObjects = new ArrayList<Concept>();
	    ClassificationScheme assoTypeScheme = (ClassificationScheme) m_bqm.getRegistryObject("uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87", "ClassificationScheme");
	    InternationalString internationalString = m_lcm.createInternationalString(name);
        Concept assoType = m_lcm.createConcept(assoTypeScheme, internationalString, name);    
        associationTypeObjects.add(assoType);
        Concept fwdLabelConcept = setForwardLabel(assoType, forwardLabel, locale);
        if(fwdLabelConcept != null){
            associationTypeObjects.add(fwdLabelConcept);
        }
        // Same clean-up as the three-argument overload. The returned collection holds the type
        // and, when created, the forward and reverse label concepts, in that order.
        try {
            Concept revLabelConcept = setReverseLabel(assoType, reverseLable, locale);
            if(revLabelConcept != null){
                associationTypeObjects.add(revLabelConcept);
            }
            return associationTypeObjects;
        } catch (JAXRException jaxe) {
            removeForwardLabel(assoType);
            throw jaxe;
        }
    }
	
	/**
	 * Adds the attribute key slot of the file attribute to the registry object, if it has none.
	 * @param regObj
	 * @param typeConcept
	 * @param attName file attribute name.
	 * @throws JAXRException
	 */
	public void setFileAttribute(RegistryObject regObj,Concept typeConcept,String attName) throws JAXRException{
		
		SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_bqm;
		SyneNiaTypeDescription assetType = cqm.getTypeDescription(typeConcept.getValue());
		// The attribute is found by name across all kinds through getAttribute. When none is
		// found, nothing is written to the object.
		SyneNiaAttribute attribute = getAttribute(assetType, attName);
		setAttribute(attribute,regObj);		
	}
	
	/**
	 * Adds the attribute key slot of the relationship attribute to the association, if it has none.
	 * @param relation
	 * @param typeConcept
	 * @param attName
	 * @throws JAXRException
	 */
	public void setRelationshipAttribute(Association relation, Concept typeConcept,String attName) throws JAXRException{
		SyneNiaQueryManager cqm = (SyneNiaQueryManager)m_bqm;
		SyneNiaTypeDescription assetType = cqm.getTypeDescription(typeConcept.getValue());
	    Collection<SyneNiaAttribute> relationshipAttributes = getRelationshipAttributes(assetType);
	    // Only relationship attributes are searched, so a slot or file attribute with the same
	    // name is never chosen here.
	    SyneNiaAttribute attribute = filterName(relationshipAttributes, attName);
	    setAttribute(attribute,relation);
	}
	
	private SyneNiaAttribute filterName(Collection<SyneNiaAttribute> attributes,String attributeName) throws JAXRException{
		
		for(SyneNiaAttribute attr:attributes){
			String attName = attr.getName();
			if(attName.equals(attributeName))
				return attr;
		}
		return null;
	}
	
	private void setAttribute(SyneNiaAttribute attribute,RegistryObject regObj) throws JAXRException{
		
		if (attribute != null) {
            // The native attribute must be an Association, because of the cast. Its key id becomes
            // the slot value. An object that already has the slot keeps its existing value
            // unchanged.
            Association attributeAssoc = (Association) attribute.getNativeAttribute();
            String slotValue = attributeAssoc.getKey().getId();
            Slot attKey = regObj.getSlot("{http://namespaces.SyneNia.com/Schema}attributeKey");
            if (attKey == null) {
                attKey = m_lcm.createSlot("{http://namespaces.SyneNia.com/Schema}attributeKey", slotValue, null);                
                regObj.addSlot(attKey);
            }
		}
	}

	/**
	 * Returns the forward label of the given association type.
	 * @param associationType
	 * @return
	 * @throws JAXRException
	 */
	public String getForwardLabel(Concept associationType) throws JAXRException{
	    
	    // Returns the label concept's local name, or null when the type has no forward label.
	    return getAssociationTypeLabel(associationType,CONCEPT_FORWARD_LABELS);
	}
	
	
	public Concept setForwardLabel(Concept associationType, String label, Locale locale) throws JAXRException{
	    
	    return setAssociationTypeLabel(associationType,label,CONCEPT_FORWARD_LABELS, locale);
	}
	
	public void setForwardLabel(Concept associationType, String label) throws JAXRException{
	    
	    setAssociationTypeLabel(associationType,label,CONCEPT_FORWARD_LABELS);
	}
	
	public void deleteAssociationType(Concept associationType) throws JAXRException{
	    
	    Collection<Key> conceptKeys = new ArrayList<Key>();
	    conceptKeys.add(associationType.getKey());	    
		// A label concept is included only when no other non-internal association type is
		// classified with it. All keys are deleted together in one call.
		Concept fwdLabelConcept = getLabelConceptForDeletion(associationType, CONCEPT_FORWARD_LABELS);
		Concept revLabelConcept = getLabelConceptForDeletion(associationType, CONCEPT_REVERSE_LABELS);
        if(fwdLabelConcept != null){
        	conceptKeys.add(fwdLabelConcept.getKey());
        }
        if(revLabelConcept != null){
        	conceptKeys.add(revLabelConcept.getKey());
        }
        m_lcm.deleteObjects(conceptKeys);
	}
	
	private Concept setAssociationTypeLabel(Concept associationType,String label,String labelConceptId,Locale locale)throws JAXRException{
		
		 	// The path is the labels scheme key, then Forward Labels or Backward Labels, then the
		 	// label text. A label of calls is looked up under the forward segment with calls as
		 	// the last part.
		 	String path = "/"+AssetTypeManager.CLASSIFICATION_SCHEME_ASSOCIATION_TYPE_LABELS+"/"+
		    							(labelConceptId.equals(CONCEPT_FORWARD_LABELS)?
		    																CONCEPT_FORWARD_LABELS_VALUE
		    															   :CONCEPT_REVERSE_LABELS_VALUE)
		    											+"/"+
		    											label;
		     
		 	Concept labelConcept = 	m_bqm.findConceptByPath(path);
		 	Concept existingLabelConcept = getLabelConcept(associationType, labelConceptId);
		 	
		 	//pre-defined label is selected no need to make any changes to assoc type concept
		 	if(labelConcept!=null && existingLabelConcept!=null && labelConcept.equals(existingLabelConcept))
		 		return null;
		 	
		 	Classification existingLabelClassification = getLabelClassification(associationType, labelConceptId);
		 	Concept existingLabelConceptForDeletion = getLabelConceptForDeletion(associationType, labelConceptId);
		 	
	   	   	// When the current label concept is used by no other type and no concept with the new
	   	   	// label exists, that concept is renamed in place and not saved here. null is returned
	   	   	// because no new concept was made.
	   	   	if(existingLabelConceptForDeletion != null && labelConcept==null){
	    	    	InternationalString internationalString = m_lcm.createInternationalString(label);
	    	    	existingLabelConceptForDeletion.setName(internationalString);
	    	    	existingLabelConceptForDeletion.setValue(label);
	    	    return null;
	    	}	    	
	        	     
		 	// The old classification is removed and the association type is saved to the registry
		 	// right away. The classification added further down is not saved by this method.
		 	if(existingLabelClassification!=null){//delete existing classification for label concept
	            associationType.removeClassification(existingLabelClassification);
	            m_lcm.saveObjects(RegistryUtil.getAsCollection(associationType));
		 	}
		 	
		 	// The old label concept is deleted only when a concept with the new label already
		 	// exists, no other type uses the old one, and it is not predefined.
		 	if(existingLabelConceptForDeletion != null && labelConcept!=null){ 	
		    if(!((SyneNiaRegistryObject)existingLabelConceptForDeletion).isPredefined()){
		       m_lcm.deleteObjects(RegistryUtil.getAsCollection(existingLabelConceptForDeletion.getKey()));
		    }
		 	}
	        if(labelConcept!=null){//select one of the concepts from the pre-defined label scheme
	          	SyneNiaRegistryObject associationTypeAsCRO = (SyneNiaRegistryObject) associationType;
	          	if(!associationTypeAsCRO.isClassifiedWith(labelConcept.getKey().getId())){
	          		  Classification labelClassification = m_lcm.createClassification(labelConcept);
	          		  associationType.addClassification(labelClassification);
	          	}    
              return null;
	        }else { //create user defined label and add as classification for association type
	        	Concept labelParentConcept = (Concept)m_bqm.getRegistryObject(labelConceptId, "Concept");
	            InternationalString internationalString = m_lcm.createInternationalString(label);
	            Concept concept = m_lcm.createConcept(labelParentConcept, internationalString, label);
	            Classification labelClassification = m_lcm.createClassification(concept);
	            associationType.addClassification(labelClassification);
	            return concept;
	        }	    	    
	}
	
	private void setAssociationTypeLabel(Concept associationType,String label,String labelConceptId)throws JAXRException{
		// The label methods without a locale pass null. The locale is accepted by the method but
		// not used in building the path or the strings.
		setAssociationTypeLabel(associationType, label, labelConceptId, null);
	}
	
	/**
	 * Deletes the forward label concepts which classify the association type.
	 * 
	 * @param associationType
	 * @throws JAXRException
	 */
	public void removeForwardLabel(Concept associationType) throws JAXRException{
	    
	    removeClassificationConcept(associationType,CONCEPT_FORWARD_LABELS);
	}
	
	/**
     * Deletes the reverse label concepts which classify the association type.
     * 
     * @param associationType
     * @throws JAXRException
     */
    public void removeReverseLabel(Concept associationType) throws JAXRException{
        
        removeClassificationConcept(associationType,CONCEPT_REVERSE_LABELS);
    }
    
    /**
     * Called by createAssociationType when the reverse label fails. deleteObjects runs even when
     * no label concept qualifies.
     */
    private void removeClassificationConcept(Concept associationType, String labelId) throws JAXRException{
        
        // This deletes the label concepts themselves, not just the classifications, for every
        // classification whose concept sits directly under labelId, except predefined label concepts.
        Collection<Key> objToDelete = new ArrayList<Key>();
        
        Collection<Classification> classifications = associationType.getClassifications();
        for(Classification classification:classifications){
            Concept labelConcept = classification.getConcept();
            if(labelConcept.getParent().getKey().getId().equals(labelId)
                    && !((SyneNiaRegistryObject)labelConcept).isPredefined()){
                objToDelete.add(labelConcept.getKey());    
            }
        }
        m_lcm.deleteObjects(objToDelete);
    }
	
	/**
	 * Returns the reverse label of the association type.
	 * @param associationType
	 * @return
	 * @throws JAXRException
	 */
	public String getReverseLabel(Concept associationType) throws JAXRException{
		return getAssociationTypeLabel(associationType,CONCEPT_REVERSE_LABELS);
	}

	private String getAssociationTypeLabel(Concept associationType,String labelConceptId) throws JAXRException {
		String label = null;
		Concept labelConcept = getLabelConcept(associationType, labelConceptId);
		if (labelConcept != null) {
			SyneNiaInternationalString forwardLabelString = (SyneNiaInternationalString) labelConcept.getName();
			label = forwardLabelString.getLocalStringValue(null);
		}
		return label;
	}
	
	private Concept getLabelConcept(Concept associationType,String labelConceptId) throws JAXRException {

		// Only the first classification under the label parent is used. A type with two forward
		// label classifications reports just the first.
		Classification labelClassification = getLabelClassification(associationType,labelConceptId);
		if (labelClassification != null) {
			Concept concept = labelClassification.getConcept();
			if (labelClassification != null && labelConceptId.equals(concept.getParent().getKey().getId())) {				
				return concept;
			}
		}
		return null;
	}
	
	private Classification getLabelClassification(Concept associationType,String labelConceptId) throws JAXRException {
	    
	    // Only association types that are direct children of the association type scheme can have
	    // labels. Anything else gives null.
	    if(associationType !=null 
	    		&& "uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87".equals(associationType.getParent().getKey().getId())){
	        Collection<Classification> classifications = associationType.getClassifications();	        
	        for(Classification classification:classifications){
	            Concept concept = classification.getConcept();
	            if(labelConceptId.equals(concept.getParent().getKey().getId())){
	                return classification;
	            }
	        }
	    }
	    return null;
	}	
	
	private Concept getLabelConceptForDeletion(Concept associationType,String labelConceptId) throws JAXRException {
	    
	    Concept concept = getLabelConcept(associationType,labelConceptId);
	    if(concept!=null){
	    	// If types T1 and T2 both carry the forward label calls, deleting T1 keeps that label
	    	// concept because T2 still uses it. The list is read from the registry on each call.
	    	Collection<Concept> associationTypes = getAssociationTypes();	    	    		
	    	associationTypes.remove(associationType);
	    	for(Concept assoType:associationTypes){
	    		if(((SyneNiaRegistryObject)assoType).isClassifiedWith(concept.getKey().getId())){
	    			return null;
	    		}
	    	}	        
	    }
	    return concept;	    
	}
	
	public Concept setReverseLabel(Concept associationType, String label, Locale locale) throws JAXRException{
	    return setAssociationTypeLabel(associationType,label,CONCEPT_REVERSE_LABELS, locale);
	}
	
	/**
	 * Adds the Reverse label classification to the Association Type.
	 * @param associationType
	 * @param label
	 * @throws JAXRException
	 */
	public void setReverseLabel(Concept associationType, String label) throws JAXRException{
	    setAssociationTypeLabel(associationType,label,CONCEPT_REVERSE_LABELS);
	}
	
	/**
	 * Returns true if and only if this asset type is predefined system asset type.
	 * @param assetType
	 * @return
	 * @throws JAXRException
	 */
	public boolean isPredifinedAssetType(SyneNiaTypeDescription assetType) throws JAXRException{
	    
	    // Decided only by the predefined flag of the type's concept. deleteAssetType refuses types
	    // for which this is true.
	    Concept typeConcept= assetType.getConcept();	    
		return ((SyneNiaRegistryObject)typeConcept).isPredefined();		
	}
	
	public boolean isPredifinedAssociationType(Concept assoType) throws JAXRException{
	    
		return ((SyneNiaRegistryObject)assoType).isPredefined();		
	}	
	
	/**
	 * Sets the Large Icon
	 * @param clientFilePath Full file path where  the icon resides in user/client file system.
	 * @param serverFilePath 
	 * @throws Exception
	 */
	public void setLargeIcon(SyneNiaTypeDescription assetType, String clientFilePath, String serverFilePath) throws Exception{
		
		File f = new File(serverFilePath);
		// The media type is mapped from the client path, while the bytes are read from the server
		// path, so the two paths may name different files.
		String mediaType = MediaType.mapToMediaType(clientFilePath);
		FileInputStream fis = null;
		
		// The stream is closed in the finally block before this method returns. The type has the
		// open stream only while this call runs. setSmallIcon works the same way.
		try {
			fis = new FileInputStream(f);
			assetType.setLargeIconMediaType(mediaType);
			assetType.setLargeIconInputStream(fis);
		}finally{
			if(fis != null)
				fis.close();
		}
	}
	
	public void setSmallIcon(SyneNiaTypeDescription assetType, String clientFilePath, String serverFilePath) throws Exception{
		
		File f = new File(serverFilePath);
		String mediaType = MediaType.mapToMediaType(clientFilePath);
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(f);
			assetType.setIconMediaType(mediaType);
			assetType.setIconInputStream(fis);
		}finally{
			if(fis != null)
				fis.close();
		}
	}
	
	public boolean isUsed(SyneNiaTypeDescription assetType) throws JAXRException{
		// Any instance of the type makes this true. deleteAssetType runs the same query before
		// deleting.
		BulkResponse br = ((SyneNiaQueryManager)m_bqm).findObjects(null, assetType.getName(), null, null);
		int size = br.getCollection().size();
		return size>0;
	}
	
	public boolean isAssociationTypeUsed(Concept assoType) throws JAXRException{
		// Checks only whether any association uses the type, passed as the association type
		// filter.
		BulkResponse br = ((SyneNiaQueryManager)m_bqm).findAssociations(null,null,null,RegistryUtil.getAsCollection(assoType));
		int size = br.getCollection().size();
		return size>0;
	}


	 public void setConsumerApplicationRequired(
	 		SyneNiaTypeDescription assetType,
			boolean isConsumerApplnRequired) throws JAXRException {
		
		// Adds the classification only when it is missing and removes it only when present, so
		// repeated calls leave one classification. The enable and disable setters below use the
		// same pattern with their own keys.
		if(isConsumerApplnRequired
				&& !assetType
				.isClassifiedWith("uddi:e699452e-8ed7-11dd-ac3b-d206523e7751")){
			Concept consApplicationRequired = (Concept) m_bqm
					.getRegistryObject(
							"uddi:e699452e-8ed7-11dd-ac3b-d206523e7751" ,
							"Concept");
			assetType.addClassification(consApplicationRequired);
		}else if(!isConsumerApplnRequired
				&& assetType.isClassifiedWith("uddi:e699452e-8ed7-11dd-ac3b-d206523e7751")){
			assetType.removeClassification("uddi:e699452e-8ed7-11dd-ac3b-d206523e7751");
		}
	 }
    
	 public boolean isConsumerApplicationRequired(
	 		SyneNiaTypeDescription assetType) throws JAXRException {	
		 return assetType
					.isClassifiedWith("uddi:e699452e-8ed7-11dd-ac3b-d206523e7751");
	 }
	
	public Collection<RegistryEntry> getMandatoryGenericProfiles() throws JAXRException{
		
		Collection<RegistryEntry> profiles = new ArrayList<RegistryEntry>();	
		// The two profiles are read by fixed key and added without a null check, permission
		// profile first.
		RegistryEntry permissionProfile = 
			(RegistryEntry)m_bqm.getRegistryObject("uddi:825c398d-fe8a-4303-8a59-a27220f156d8");
		RegistryEntry objectSpecificPropertires_Profile=
			(RegistryEntry)m_bqm.getRegistryObject("uddi:f1b39ff6-20fd-4254-954d-7ae7f6ff8822");
		
		profiles.add(permissionProfile);
		profiles.add(objectSpecificPropertires_Profile);
		return profiles;
	}
	
	public void setEnableInAssetBrowse(SyneNiaTypeDescription assetType, boolean enableInBrowse) throws JAXRException{
	    
	    // This key is the filter in getBrowsableAssetTypes, so toggling it decides whether that
	    // query returns the type.
	    if(enableInBrowse && !assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b")){
            assetType.addClassification("uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b");	       
	    }else if(!enableInBrowse && assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b")){
	        assetType.removeClassification("uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b");
	    }
	}
	
	/**
	 * Determines if this type is enabled for browse.
	 * @param assetType
	 * @return true if the type is enabled for browse. false otherwise.
	 * @throws JAXRException
	 */
	public boolean isEnabledForBrowse(SyneNiaTypeDescription assetType)throws JAXRException{
        return assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b");	    
	}
	
	public boolean isEnabledForSearch(SyneNiaTypeDescription assetType)throws JAXRException{
        return assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99");	    
	}
	
    public void setEnableInAssetSearch(SyneNiaTypeDescription assetType, boolean enableInSearch) throws JAXRException{
        
        // This key is the filter in getSearchableTypes and the test applied there to the user and
        // organization concepts.
        if(enableInSearch && !assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99")){
            assetType.addClassification("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99");
        }else if(!enableInSearch && assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99")){
            assetType.removeClassification("uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99");
        }
    }    
    
    public void setEnableForReport(SyneNiaTypeDescription assetType, boolean enableForReport) throws JAXRException{
        
        if(enableForReport && !assetType.isClassifiedWith("uddi:01e924c2-15c5-11dd-93d5-8a104f104f98")){
            assetType.addClassification("uddi:01e924c2-15c5-11dd-93d5-8a104f104f98");
        }else if(!enableForReport && assetType.isClassifiedWith("uddi:01e924c2-15c5-11dd-93d5-8a104f104f98")){
            assetType.removeClassification("uddi:01e924c2-15c5-11dd-93d5-8a104f104f98");
        }
    }
    
    public boolean isEnabledForReport(SyneNiaTypeDescription assetType)throws JAXRException{
        return assetType.isClassifiedWith("uddi:01e924c2-15c5-11dd-93d5-8a104f104f98");        
    }
    
    public void setEnableForPolicyScope(SyneNiaTypeDescription assetType, boolean enableForPolicyScope) throws JAXRException{
        
        if(enableForPolicyScope && !assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30")){
            assetType.addClassification("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30");
        }else if(!enableForPolicyScope && assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30")){
            assetType.removeClassification("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30");
        }
    }
    
    public boolean isEnabledForPolicyScope(SyneNiaTypeDescription assetType)throws JAXRException{
        return assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30");        
    }
    
    public void setEnableForVesioning(SyneNiaTypeDescription assetType, boolean versionalbe) throws JAXRException{
    	if(versionalbe && !assetType.isClassifiedWith("uddi:8f185bdf-0cac-11de-a1ea-fb2f4f2e2149")){
    		assetType.addClassification("uddi:8f185bdf-0cac-11de-a1ea-fb2f4f2e2149");
    	}else if (!versionalbe && assetType.isClassifiedWith("uddi:8f185bdf-0cac-11de-a1ea-fb2f4f2e2149")){
    		assetType.removeClassification("uddi:8f185bdf-0cac-11de-a1ea-fb2f4f2e2149");
    	}
    }
    
    /**
     * Checks if this asset type should not include it's sub types.
     * @param assetType
     * @return
     * @throws JAXRException
     */
    public boolean isExcludeSubTypes(SyneNiaTypeDescription assetType) throws JAXRException{
        return assetType.isClassifiedWith("uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4");	    
    }
    
    /**
     * Sets whether asset type should not have sub types.If true then sub types will not be allowed to create ans given asset type will be last 
     * in it's hierarchy.
     * @param assetType
     * @param excludeSubTypes
     * @throws JAXRException
     */
    public void setExcludeSubTypes(SyneNiaTypeDescription assetType, boolean excludeSubTypes) throws JAXRException{
        
        // When the registry has no such concept, the type is left unchanged whatever the argument.
        Concept excludeSubTypesConcept = (Concept)m_bqm.getRegistryObject("uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4", "Concept");
        if(excludeSubTypesConcept == null)
            return; //the backend does not have this concept
        if(excludeSubTypes && !assetType.isClassifiedWith("uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4")){
            assetType.addClassification("uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4");
        }else if(!excludeSubTypes && assetType.isClassifiedWith("uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4")){
            assetType.removeClassification("uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4");
        }
    }
    
    /**
     * Determines if an asset type has sub types defined in this backend.
     * @param conceptId
     * @return
     * @throws JAXRException
     */
    public boolean hasSubTypes(String conceptId)throws JAXRException{
        Concept extendsType = (Concept)this.m_bqm.getRegistryObject("uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3");
        // The given concept is passed as the target, so a type has subtypes when some association
        // of the extends type points at it and has a source object.
        BulkResponse response = m_bqm.findAssociations(null, null, conceptId, Collections.singleton(extendsType));
        for (Object association:response.getCollection()){
            Object sourceObject = ((Association)association).getSourceObject();
            if (sourceObject != null)
                return true;
        }
        return false;
    }
    /**
	 * Checks if the asset type enabled for life cycle
	 * @param assetType
	 * @return true if the type supports lifecycle management. false otherwise.
	 * @throws JAXRException
	 */
	public boolean isEnabledForLifeCycle(SyneNiaTypeDescription assetType)throws JAXRException{
	    return assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-821a06111f2a");     
	}
	
	public void setEnableForLifeCycle(SyneNiaTypeDescription assetType, boolean enableLifeCycle) throws JAXRException{
	    
	    if(enableLifeCycle && !assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-821a06111f2a")){
	        assetType.addClassification("uddi:08933f6f-eab5-11dc-97f4-821a06111f2a");
	    }else if(!enableLifeCycle && assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-821a06111f2a")){
	        assetType.removeClassification("uddi:08933f6f-eab5-11dc-97f4-821a06111f2a");
	    }
	}	
	
    /**
	 * Checks if the asset type enabled for versioning
	 * @param assetType
	 * @return true if the type versioning. false otherwise.
	 * @throws JAXRException
	 */
	public boolean isEnabledForVesioning(SyneNiaTypeDescription assetType)throws JAXRException{
	    return assetType.isClassifiedWith("uddi:8f185bdf-0cac-11de-a1ea-fb2f4f2e2149");	    
	}
	
	/**
	 * Sets the asset type checkpoints enabled or disabled
	 * @param assetType
	 * @param enableCheckPoints
	 * @throws JAXRException
	 */
	public void setEnableCheckPoints(SyneNiaTypeDescription assetType, boolean enableCheckPoints) throws JAXRException{
	    
	    if(enableCheckPoints && !assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-f678270250e8")){
	        assetType.addClassification("uddi:08933f6f-eab5-11dc-97f4-f678270250e8");	        
	    }else if(!enableCheckPoints && assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-f678270250e8")){
	        assetType.removeClassification("uddi:08933f6f-eab5-11dc-97f4-f678270250e8");
	    }	    
	}
	
	/**
	 * Checks if the asset type enabled for check points
	 * @param assetType
	 * @return true if the type enabled for checkpoints. false otherwise.
	 * @throws JAXRException
	 */
	public boolean isEnabledCheckPoints(SyneNiaTypeDescription assetType) throws JAXRException{
	    return assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-f678270250e8");	    
	}
	
	/**
	 * Sets the asset type as top level asset type enabled or disabled.
	 * @param assetType the asset type to set as top level asset type.
	 * @param canbeTopLevel  to set is top level asset type. If true, then the asset type becomes top level asset type and can be used while creating top level family.
	 * If false, then then the asset type wont be used as top level asset type  and cannot be used for creating top level family.
	 * @throws JAXRException
	 */
	public void setAsTopLevel(SyneNiaTypeDescription assetType, boolean canbeTopLevel)throws JAXRException{
	    
	    // This key is the filter in getPossibleAssetTypesForInstanceCreation, so only top-level
	    // types are offered there.
	    if(canbeTopLevel && !assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ab77596395f9")){
	        assetType.addClassification("uddi:08933f6f-eab5-11dc-97f4-ab77596395f9");
	    }else if(!canbeTopLevel && assetType.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ab77596395f9")){
	        assetType.removeClassification("uddi:08933f6f-eab5-11dc-97f4-ab77596395f9");
	    }
	}
	
	/**
	 * Gets if the asset type as top level asset type enabled or disabled
	 * @param assetType
	 * @return true if type can be used is top level family. false otherwise.
	 * @throws JAXRException
	 */
	public boolean isTopLevel(SyneNiaTypeDescription assetType) throws JAXRException {
		return assetType
				.isClassifiedWith("uddi:08933f6f-eab5-11dc-97f4-ab77596395f9");
	}

	/**
	 * Method to check if the given Asset Type has any required + non defaulted
	 * attributes.
	 * 
	 * @param syneNiaTypeDescription
	 * @return
	 * @throws JAXRException
	 */
	public boolean hasRequiredAttributes(
			SyneNiaTypeDescription syneNiaTypeDescription)
			throws JAXRException {
		boolean hasRequiredAttribute = false;
		Collection<SyneNiaAttribute> syneNiaAttributes = getAttributes(syneNiaTypeDescription);

		// Go thru the attribute, checking for required + non defaulted
		for (SyneNiaAttribute syneNiaAttribute : syneNiaAttributes) {
			// Only a minimum occurrence of exactly 1 counts. 0 or 2 does not, and getMinOccurs
			// must not return null.
			if (syneNiaAttribute.getMinOccurs().equals("1")
					&& syneNiaAttribute.getDefaultValue() == null) {
				hasRequiredAttribute = true;
				break;
			}
		}
		return hasRequiredAttribute;
	}

	/**
	 * Method to check if the given Registry Object has any null required
	 * attributes.
	 * 
	 * @param syneNiaTypeDescription
	 * @param ro
	 * @return
	 * @throws JAXRException
	 */
	public boolean hasRequiredAttributes(
			SyneNiaTypeDescription syneNiaTypeDescription, RegistryObject ro)
			throws JAXRException {
		boolean hasRequiredAttribute = false;
		Collection<SyneNiaAttribute> syneNiaAttributes = getAttributes(syneNiaTypeDescription);

		// Go thru the attribute values, making sure that each attribute
		// satisfies the condition
		for (SyneNiaAttribute syneNiaAttribute : syneNiaAttributes) {
			// Find the required + non defaulted
			if (syneNiaAttribute.getMinOccurs().equals("1")
					&& syneNiaAttribute.getDefaultValue() == null) {
				// Find the slot
				Slot slot = ro.getSlot(syneNiaAttribute.getName());
				// Only a missing slot or a null value collection counts as unset. A slot holding
				// an empty value collection counts as filled.
				if (slot == null || slot.getValues() == null) {
					hasRequiredAttribute = true;
					break;
				}
			}
		}
		return hasRequiredAttribute;
	}

	/**
	 * Method to check if any of the given Registry Objects has null required
	 * attributes.
	 * 
	 * @param registryObjects
	 * @return
	 * @throws JAXRException
	 */
	public boolean hasRequiredAttributes(
			Collection<RegistryObject> registryObjects) throws JAXRException {
		boolean hasRequiredAttribute = false;

		// Drill into the registry objects
		for (RegistryObject ro : registryObjects) {
			// Retrieve the SyneNiaTypeDescription of the current object
			SyneNiaTypeDescription syneNiaTypeDescription = 
				getSyneNiaTypeDescriptionById(ro.getObjectType().getKey().getId());

			// Objects whose type is not among getAllTypes are skipped. Each object loads all types
			// again through getSyneNiaTypeDescriptionById.
			if (syneNiaTypeDescription == null) {
				continue;
			}
			hasRequiredAttribute = hasRequiredAttributes(
					syneNiaTypeDescription, ro);

			if (hasRequiredAttribute) {
				break;
			}
		}
		return hasRequiredAttribute;
	}

	public boolean hasRequiredAttributes(RegistryObject ro)
			throws JAXRException {
		// Retrieve the SyneNiaTypeDescription of the object
		SyneNiaTypeDescription syneNiaTypeDescription = 
			getSyneNiaTypeDescriptionById(ro.getObjectType().getKey().getId());

		if (syneNiaTypeDescription != null){
			return hasRequiredAttributes(syneNiaTypeDescription, ro);
		}
		
		return false;
	}

	public SyneNiaTypeDescription getSyneNiaTypeDescriptionById(
			String typeId) throws JAXRException {
		// Loads all types again on every call and compares concept key ids. Unknown ids give null,
		// and callers treat that as no required attributes.
		Collection<SyneNiaTypeDescription> assetTypes = getAllTypes();
		for(SyneNiaTypeDescription cstd : assetTypes)
		{
			if (cstd.getConcept().getKey().getId().equals(typeId))
				return cstd;
		}	
		return null;
	}
	
	/**
	 * Method to add consumable asset types to the consumer asset type.
	 * 
	 * @param assetType
	 * @param consumableTypes
	 * @throws JAXRException
	 */
	public void addConsumableTypes(SyneNiaTypeDescription assetType,Collection<SyneNiaTypeDescription> consumableTypes) throws JAXRException{
	     // These consumable-type methods hand the collection straight to the type description and
	     // add no checks or ordering of their own.
	     assetType.addConsumableTypes(consumableTypes);
	}
	
	/**
	 * Method to set consumable asset types to the consumer asset type.
	 * 
	 * @param assetType
	 * @param consumableTypes
	 * @throws JAXRException
	 */
	public void setConsumableTypes(SyneNiaTypeDescription assetType,Collection<SyneNiaTypeDescription> consumableTypes) throws JAXRException{
	     assetType.setConsumableTypes(consumableTypes);	
	}
	
	/**
	 * Method to remove consumable asset types from the consumer asset type.
	 * 
	 * @param assetType
	 * @param consumableTypes
	 * @throws JAXRException
	 */	
	public void removeConsumableTypes(SyneNiaTypeDescription assetType,Collection<SyneNiaTypeDescription> consumableTypes) throws JAXRException{
	     assetType.removeConsumableTypes(consumableTypes);	
	}
	
	/**
	 * Method to retrieve all the consumable asset types from consumer
	 * asset type.
	 * 
	 * @param assetType
	 * @return the consumable asset types of the consumer asset type.
	 * @throws JAXRException
	 */
	public Collection<SyneNiaTypeDescription> getConsumableTypes(SyneNiaTypeDescription assetType) throws JAXRException{
	    return assetType.getConsumableTypes();
	}
	
	/**
	 * Replaces opening and closing braces inside the given value with
	 * double braces. In effect, a new string is return by inserting
	 * additional character in the given string value.
	 * 
	 * @param value
	 * @return
	 */
	public static String maskValue(String value) {
		// Doubles every brace: {a} becomes {{a}}. Null stays null.
		return value == null ? null : value.replaceAll("\\{", "{{").replaceAll(
				"\\}", "}}");
	}

	/**
	 * Replaces opening and closing braces inside the given value with open
	 * and close parenthesis.
	 * 
	 * @param name
	 * @return
	 */
	public static String getAttributeName(String name) {
		// Turns braces into parentheses: {ns}x becomes (ns)x. Null stays null.
		return name == null ? null : name.replaceAll("\\{", "(").replaceAll(
				"\\}", ")");
	}
	
	private void addProfile(Association profileAssociation, Collection <RegistryEntry> profileCollection) throws JAXRException{
		RegistryObject target = profileAssociation.getTargetObject();
	    // Targets that are not RegistryEntry objects are skipped without notice, so the collection
	    // can be shorter than the association list.
	    if(target instanceof RegistryEntry){
	        profileCollection.add((RegistryEntry)target);	        
	    }
	}
	
	/**
	 * <P>Returns <B>true</B>, if any of the profiles of the object type
	 * is not predefined.
	 * 
	 * @param type object type concept
	 * @return <code>true</code>, if the type holds any non-predefined profiles,
	 * 		   otherwise returns <code>False</code>
	 * @throws JAXRException fail to get JAXR object
	 */
	public boolean hasCustomProfiles(Concept type) throws JAXRException {
		// Uses the concept-based getProfiles, so inherited parent profiles count too. Returns true
		// at the first profile that is not predefined.
		Collection<RegistryEntry> profiles = getProfiles((SyneNiaConcept)type);
		for (RegistryEntry profile : profiles) {
			if (!JAXRBasics.isPredefined(profile))
				return true;
		}
		return false;
	}
}
