package com.synenia.jaxr.common;

import com.synenia.jaxr.bpel.BPELRegistrator;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.FindQualifier;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

import org.apache.log4j.Logger;

/**
 * Class for caching requested classifications represented by their taxonomy scheme and concept.
 *
 */
public class ClassificationCache {
	private static final Logger logger = Logger.getLogger(ClassificationCache.class);
	/**
	 * Read once at class load, so changing the log level later does not turn debug output on or
	 * off here.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	// Scheme names used within SyneNia
	public static final String SCHEME_UDDI_ORG_TYPES			= "uddi-org:types";						// used for websites
	public static final String SCHEME_UDDI_ORG_XML_NAMESPACE	= "uddi-org:xml:namespace";				// used for xml namespaces
	public static final String SCHEME_UDDI_ORG_XML_LOCAL_NAME   = "uddi-org:xml:localName";				// used for xml namespace "" and XML global element
	public static final String SCHEME_UDDI_ORG_WSDL_TYPES		= "uddi-org:wsdl:types";				// used for web services and wsdl services
	public static final String SCHEME_UDDI_ORG_WSDL_PORTTYPE	= "uddi-org:wsdl:portTypeReference";	// used for web service bindings and wsdl bindings
	public static final String SCHEME_UDDI_ORG_WSDL_CAT_PROT	= "uddi-org:wsdl:categorization:protocol";
	public static final String SCHEME_UDDI_ORG_WSDL_CAT_TRANS	= "uddi-org:wsdl:categorization:transport";

	public static final String SCHEME_IMPORT_ORIGIN    = "Origin";
	public static final String SCHEME_USE_TYPE         = "UseType";
	public static final String SCHEME_OBJECT_TYPE      = "ObjectType";
	public static final String SCHEME_PRODUCTS         = "Products"; // aka Categories
	public static final String SCHEME_REPOSITORY_TYPE  = "RepositoryObjectType";
	public static final String SCHEME_ASSOC_TYPE       = "AssociationType";
	public static final String SCHEME_CS_TYPES         = "SyneNiaTypes"; 	// Taxonomy for all SyneNia Type Attributes (Service, XML, WSDL...)



	/**
	 * helper function to concite scheme name and concept to a single string
	 * @param schemeName
	 * @param conceptName
	 * @return composed strint ready to use as HashMap key
	 */
	private static String composeConcept(String schemeName, String conceptName)
	{
		// Key format shared by conceptMap and conceptCache, e.g. "AssociationType/Uses".
		return schemeName + "/" + conceptName;
	}

	/**
	 * These must be declared before the static blocks that fill them, because static initializers
	 * run in text order.
	 */
	private static HashMap<String, String> schemeMap  = new HashMap<String, String>();
	private static HashMap<String, String> conceptMap = new HashMap<String, String>();

	static {
		// Scheme names listed here are fetched by fixed registry key. Any other name falls back to
		// an exact-name search.
		schemeMap.put(SCHEME_UDDI_ORG_TYPES,		"uddi:uddi.org:categorization:types");         
		schemeMap.put(SCHEME_UDDI_ORG_XML_NAMESPACE,"uddi:uddi.org:xml:namespace");             
		schemeMap.put(SCHEME_UDDI_ORG_XML_LOCAL_NAME, "uddi:uddi.org:xml:localname");        
		schemeMap.put(SCHEME_UDDI_ORG_WSDL_TYPES, 	"uddi:uddi.org:wsdl:types");             
		schemeMap.put(SCHEME_UDDI_ORG_WSDL_PORTTYPE,"uddi:uddi.org:wsdl:porttypereference");
		schemeMap.put(SCHEME_UDDI_ORG_WSDL_CAT_PROT,"uddi:uddi.org:wsdl:categorization:protocol");
		schemeMap.put(SCHEME_UDDI_ORG_WSDL_CAT_TRANS,"uddi:uddi.org:wsdl:categorization:transport");
		schemeMap.put(SCHEME_IMPORT_ORIGIN, 	"uddi:89301cf0-1cbd-11db-bbd5-e1f5acd17fc6");   // Importer Taxonomy		
		schemeMap.put(SCHEME_USE_TYPE, 			"uddi:857aea1e-680e-783d-84ac-d3355c4efe9d");   // UseType Taxonomy.
		schemeMap.put(SCHEME_OBJECT_TYPE, 		"uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350");
		schemeMap.put(SCHEME_REPOSITORY_TYPE, 	"uddi:83ee17bf-83ac-770f-4698-6efa573973de");
	 	schemeMap.put(SCHEME_CS_TYPES, 		    "uddi:088e847f-eab5-11dc-97f4-dcd945764407");   // Taxonomy for all SyneNia Type Attributes (Service/WebService/XML/Schema)
		schemeMap.put(SCHEME_ASSOC_TYPE, 		"uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87");
		schemeMap.put(SCHEME_PRODUCTS,		    "uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0");
	}

	static {
		// Keys are built with composeConcept, so lookups must pass the same scheme constant and
		// concept spelling to hit these fixed keys.
		conceptMap.put(composeConcept(SCHEME_UDDI_ORG_WSDL_TYPES, "service"), 				   "uddi:1b567dd5-4855-43f9-dd9b-59201357294f");
		conceptMap.put(composeConcept(SCHEME_UDDI_ORG_WSDL_TYPES, "portType"), 				   "uddi:ab7df2f9-4fec-fea7-d0f9-7f86e6b69abc");
		conceptMap.put(composeConcept(SCHEME_UDDI_ORG_WSDL_TYPES, "binding"),                  "uddi:e45f36de-0ead-0e47-e101-c4a4d4d6acaa");
		conceptMap.put(composeConcept(SCHEME_UDDI_ORG_TYPES, 	  "tModel/specification/wsdlSpec"),"uddi:345ea136-becd-ccc3-7878-33c160e3bd67");
	
	    // ObjectType - ID's used within WebService imports
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  "{http://namespaces.SyneNia.com/Schema}Interface"),    "uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917");
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  "{http://namespaces.SyneNia.com/Schema}Operation"),    "uddi:7a2f2d60-c67f-11db-9389-a277beba6281");
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  "{http://namespaces.SyneNia.com/Schema}XMLSchema"),    "uddi:1e494340-e8fd-11dc-9738-fd9882af14c3");
		// ObjectType BPEL importer 
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  BPELRegistrator.BPEL_CONCEPT_PROCESS),    	"uddi:fa8f3bb0-4305-11db-b6dd-927fc684ea80");
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  BPELRegistrator.BPEL_CONCEPT_PARTNER),    	"uddi:cd3ca3c0-43d5-11db-9147-b9491ebf1acd");
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  BPELRegistrator.BPEL_CONCEPT_PLINK),    		"uddi:2da69090-43f9-11db-b8bc-e8b8902481d4");
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  BPELRegistrator.BPEL_CONCEPT_PLINKTYPE),    	"uddi:af9e6540-43fa-11db-b8bc-e7bb9d2693d7");
		conceptMap.put(composeConcept(SCHEME_OBJECT_TYPE, 	  BPELRegistrator.BPEL_CONCEPT_ROLE),    		"uddi:5769fc60-cbe3-11db-92f0-aeead03d53dc");
		// RepositoryObjectType
		conceptMap.put(composeConcept(SCHEME_REPOSITORY_TYPE, "WSDL"),    						"uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2");
		conceptMap.put(composeConcept(SCHEME_REPOSITORY_TYPE, "HTML"),    						"uddi:b4feabb7-e1ca-bba1-eeb4-7d14bfb3b575");
		conceptMap.put(composeConcept(SCHEME_REPOSITORY_TYPE, "BPEL"),    						"uddi:0f5b31a0-cd64-11db-9222-9f1240be1e2b");
		
		// AssociationType
		conceptMap.put(composeConcept(SCHEME_ASSOC_TYPE, 	  "Uses"),    			           "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87");
		conceptMap.put(composeConcept(SCHEME_ASSOC_TYPE, 	  "HasParent"),    			       "uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
		conceptMap.put(composeConcept(SCHEME_ASSOC_TYPE, 	  "Implements"),    			   "uddi:9d603f99-257d-8909-86f2-bbe9f3396ea8");
		conceptMap.put(composeConcept(SCHEME_ASSOC_TYPE, 	  "Supersedes"),    			   "uddi:c8434162-34db-b010-0e54-49c24f28f862");
	}

	/**
	 * The caches belong to each instance and are plain HashMaps with no locking. Entries are never
	 * evicted or refreshed.
	 */
	private BusinessQueryManager qMgr;
	private HashMap<String, ClassificationScheme> schemeCache;
	private HashMap<String, Concept> conceptCache;


	/**
	 * Constructor. Initializes internal classification and concept caches.
	 * 
	 * @param qMgr		the business query manager
	 */
	public ClassificationCache(BusinessQueryManager qMgr)
	{
		this.qMgr = qMgr;
		schemeCache = new HashMap<String, ClassificationScheme>();
		conceptCache = new HashMap<String, Concept>();
	}

	/**
	 * Gets the requested scheme, where possible from cache.
	 *
	 * @param schemeName	name of the scheme
	 * @return found scheme or null
	 * @throws JAXRException	
	 */
	public ClassificationScheme getScheme(String schemeName) throws JAXRException
	{
		ClassificationScheme scheme = schemeCache.get(schemeName);
		
		// Only non-null results are cached, so a name that is not found queries the registry again
		// on every call.
		if (scheme == null)
		{
			scheme = getScheme(qMgr, schemeName);

			if (scheme != null)
			{
				schemeCache.put(schemeName, scheme);
			}
		}

		return scheme;
	}	
	
	/**
	 * Gets the requested concept, where possible from cache.
	 * 
	 * @param schemeName	name of the scheme which contains the concept
	 * @param conceptName	name of the concept
	 * @return found concept or null
	 * @throws JAXRException	
	 */
	public Concept getConcept(String schemeName, String conceptName) throws JAXRException
	{
		// Same key format as conceptMap, e.g. "RepositoryObjectType/WSDL".
		String conceptPath = composeConcept(schemeName, conceptName);
			
		Concept concept = conceptCache.get(conceptPath);
		
		if (concept == null)
		{
			concept = getConcept(qMgr, schemeName, conceptName);

			if (concept != null)
			{
				conceptCache.put(conceptPath, concept);
			}
		}
		
		return concept;
	}	

	/**
	 * helper method for providing cache access to Association right now.
	 * @param assocConceptName
	 * @return
	 */
	public Concept getAssocConcept(String assocConceptName) throws JAXRException {
		// Goes through the instance cache, unlike the static getAssocConcept, which queries the
		// registry every time.
		return this.getConcept(SCHEME_ASSOC_TYPE,assocConceptName);
	}


	
	/**
	 * Gets the requested classification scheme directly from the registry.
	 * Callers should use the getScheme() method instead.
	 *
	 * @param qMgr			business query manager
	 * @param schemeName	name of the scheme
	 * @return found scheme or null
	 * @throws JAXRException	
	 */
	public static ClassificationScheme getScheme(BusinessQueryManager qMgr, String schemeName) throws JAXRException
	{
		ClassificationScheme scheme;
		
		// A fixed key takes precedence, so the registry's name for that scheme is never consulted.
		String schemeKey = schemeMap.get(schemeName);
		
		if (schemeKey != null)
		{
			scheme = (ClassificationScheme)qMgr.getRegistryObject(schemeKey, LifeCycleManager.CLASSIFICATION_SCHEME);
		}
		else
		{
			// Raw collection because the JAXR find methods take an untyped Collection of
			// qualifiers.
			ArrayList findQualifiers = new ArrayList();
			findQualifiers.add(FindQualifier.EXACT_NAME_MATCH);
			scheme = qMgr.findClassificationSchemeByName(findQualifiers, schemeName);
		}
		
		if (logDebug) logger.debug("getScheme(): name [" + schemeName + "] key [" + schemeKey + "] scheme [" + scheme + "]");
		
		return scheme;
	}
	
	

	/**
	 * Gets the requested concept directly from the registry.
	 * Callers should use the getConcept() method instead.
	 * 
	 * @param qMgr			the business query manager
	 * @param schemeName	name of the scheme which contains the concept
	 * @param conceptName	name of the concept
	 * @return found concept or null
	 * @throws JAXRException	
	 */
	public static Concept getConcept(BusinessQueryManager qMgr, String schemeName, String conceptName) throws JAXRException
	{
		Concept concept = null;

		// Concepts with a fixed key skip the scheme lookup entirely.
		String conceptKey = conceptMap.get(composeConcept(schemeName, conceptName));
		
		if (conceptKey != null)
		{
			concept = (Concept)qMgr.getRegistryObject(conceptKey, LifeCycleManager.CONCEPT);
		}
		else
		{
			// If the scheme is not found, the result is null and no exception is raised.
			ClassificationScheme scheme = getScheme(qMgr, schemeName);
			
			if (scheme != null)
			{
				// Builds a path of the form "/<scheme key id>/<concept name>", so the concept name
				// must be the path segment directly below the scheme.
				String path = "/" + scheme.getKey().getId() + "/" + conceptName;
				concept = qMgr.findConceptByPath(path);
			}
		}		

		if (logDebug) logger.debug("getConcept(): name [" + conceptName + "] key [" + conceptKey + "] scheme [" + concept + "]");

		return concept;
	}

	/**
	 * helper method for providing cache access to Association right now.
	 * Uses internal ID's 
	 * @param qMgr		business query manager
	 * @param assocConceptName name of the association type concept (e.g. Uses)
	 * @return
	 * @throws JAXRException
	 */
	public static Concept getAssocConcept(BusinessQueryManager qMgr, String assocConceptName) throws JAXRException {
		// Bypasses any ClassificationCache instance and hits the registry on every call.
		return getConcept(qMgr,SCHEME_ASSOC_TYPE,assocConceptName);
	}

}
