package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 *  JAXR utility class with common JAXR functions
 */
public final class JAXRBasics {
	private static final Logger logger = Logger.getLogger(JAXRBasics.class);
	/**
	 * The flag is read once when the class loads, so later changes of the log level do not switch
	 * the debug output of these methods. logList checks its logger on each call instead.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();	

    private static final String TYPE_DELIM_PATTARN = ": ";

    /**
     *  analyse a bulk response to find an inner JAXRException and throw an outer
     * @param br the BulkResponse
     * @return collection of objects
     * @throws JAXRException
     */
    public static Collection analyseBulkResponse(BulkResponse br) throws JAXRException {

        // Any status other than success, including a warning, is treated as failure.
        if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) {
            return br.getCollection();

        } else {
            Collection exceptions = br.getExceptions() != null ? br.getExceptions() : new ArrayList();
            String    errTxt     = "JAXR access failed with " + br.getStatus() + ", inner exceptions: " + exceptions.size();

            for (Iterator iterExcept = exceptions.iterator(); iterExcept.hasNext(); ) {
                Exception e = (Exception) iterExcept.next();

                logger.error("inner exception given from JAXR request: " + e.toString());
                // Only the first inner exception is logged and becomes the cause; the remaining
                // ones are not reported.
                throw new JAXRException(errTxt, e);
            }

            // Reached only when a non-success response carries no exceptions.
            throw new JAXRException(errTxt + ", no inner exception");
        }
    }


    /**
     *  get Name  (only for trace)
     * @param regObj    JAXR registry object
     * @return internationalized name of Registry Object
     */
    public static String getJAXRObjectName(RegistryObject regObj){
        return getJAXRObjectName(regObj, false);
    }


    public static String getJAXRObjectName(RegistryObject regObj, boolean withLocale) {
        String objName = null;

        try {
        	if (regObj != null) {
	        		InternationalString is = regObj.getName();
		            if (is != null) {
		                Collection<LocalizedString> localizedStrings = is.getLocalizedStrings();
		
		                // Without locale, the first non-null value is returned. With locale, the
		                // loop runs over all entries, so the last entry decides and gets its
		                // country appended. Example: value Order with locale de_DE gives
		                // Order(DE).
		                for (LocalizedString ls : localizedStrings) {
		                    objName = ls.getValue();
		
		                    if (objName != null) {
		                        if (!withLocale) {
		                    	    break;
		                        }
		                    	
		                        StringBuffer sb = new StringBuffer(objName);
		                    	sb.append('(');
		                    	sb.append(ls.getLocale().getCountry());
		                    	sb.append(')');
		                    	objName = sb.toString();
		                    }
		                }
		            }
            }
        } catch (Exception e) {
            logger.error("getJAXRObjectName(): exception: " + e);  // cannot throw, no trace
        }

        // A null object, a missing name or a failure all yield an empty string, never null.
        if (objName == null) {
            objName = "";
        }

        return objName;
    }

    
    
    public static String getJAXRVersionedObjectName(RegistryObject regObj) {
        // Two spaces separate name and version. For objects that are not registry entries the
        // version part is empty, so the spaces trail.
        return getJAXRObjectName(regObj) + "  " + getObjectVersion(regObj);
    }

    /**
     * Gets the object info including the key
     * @param regObj
     * @return type name <localString> (<key>)
     */
    public static String getObjectInfo(RegistryObject regObj) {
    	return getObjectInfo(regObj, true);
    }


    public static String getObjectInfo(RegistryObject regObj, boolean withKey) {

        try {
            // With withKey the key must be present. Any exception, including one from a null
            // object, is returned as its message instead of info text.
            String id  = withKey ? " (" + regObj.getKey().getId() + ")" : "";
            String objType = getObjectType(regObj);

            int off = objType.indexOf('}');
            if (off >= 0) {
             	objType = objType.substring(off+1);
            }
            return objType + " \"" + getJAXRObjectName(regObj) + "\"" + id;
            
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static String getObjectInfoWithVersion(RegistryObject regObj, boolean withKey, boolean shortType) {
        String info = getObjectInfoWithVersion(regObj, withKey);
        if (regObj instanceof Concept) {
        	info = changeConceptType((Concept)regObj, info);
        }
        return info;
    }

    
    /**
     * replace the type part of the info text of a concept by the name of its parent
     * (for the two special parent schemes) or of its object type
     */
    private static String changeConceptType(Concept concept, String info) {
		// Everything before the first ": " is replaced. When the delimiter is missing or at the
		// very start, the text is returned unchanged.
		int off = info.indexOf(TYPE_DELIM_PATTARN);
		if (off > 0) {
        	String conceptType = null;
        	try {
        		RegistryObject parent = concept.getParent();
        		// For concepts under one of these two parents the parent's name becomes the type;
        		// otherwise the name of the concept's own object type is used.
        		if (parent != null && (parent.getKey().getId().equals("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350")
        				|| parent.getKey().getId().equals("uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87"))) {
        			conceptType = getJAXRObjectName(parent);
        		} else {
        			conceptType = getJAXRObjectName(concept.getObjectType());
        		}
        	} catch (JAXRException e) {
        		// A lookup failure keeps the original type text.
        		logger.info("changeConceptType: unexpected error: ", e);
        	}
        	if (conceptType != null) {
        		info = conceptType + info.substring(off);
        	}
		}

        return info;
    }
    

    public static String getObjectInfoWithVersion(RegistryObject regObj, boolean withKey) {
    	String info = getObjectInfo(regObj, withKey);
        return info + "  " + getObjectVersion(regObj);
    }


    /**
     *  get default JAXR .find qualifiers
     * @return list of default find qualifiers
     */
    public static List getDefaultFindQualifier() {
        // A new mutable list is built on each call because callers append further qualifiers such
        // as orAllKeys or exactNameMatch.
        ArrayList findQualifiers = new ArrayList();

        findQualifiers.add("noImplicitSortByDate");
        findQualifiers.add("noImplicitSortByName");

        return findQualifiers;
    }

    /**
     * get a ClassificationScheme using the name of it
     * @param qMgr JAXR Query Manager
     * @param schemeName name of ClassificationScheme
     * @return the ClassificationScheme with that name
     * @throws JAXRException if no ClassificationScheme [schemeName] exists for JAXR connection
     */
    public static ClassificationScheme getNamedScheme(BusinessQueryManager qMgr, String schemeName) throws JAXRException {

        ClassificationScheme   scheme = ClassificationCache.getScheme(qMgr, schemeName);

        if (scheme == null) {
            // A missing scheme is reported as an unchecked IllegalArgumentException, not as a
            // JAXRException.
            throw new IllegalArgumentException("ClassificationScheme [" + schemeName + "] NOT defined");
        }

        return scheme;
    }

    /**
     * Get Concepts of ClassificationScheme using the name of it + path info 
     * @param qMgr          JAXR Query Manager
     * @param scheme        JAXR ClassificationScheme
     * @param conceptName   name of Concept
     * @return the Concept with that name
     * @throws JAXRException
     */
    public static Concept getConceptOfScheme(BusinessQueryManager qMgr, ClassificationScheme scheme, String conceptName) throws JAXRException {
        // The concept is addressed by scheme key and concept name, as /<scheme key>/<concept
        // name>.
        String path = "/" + scheme.getKey().getId() + "/" + conceptName;
        Concept  concept = qMgr.findConceptByPath(path);
        return concept;
    }

    public static String getObjectType(RegistryObject regObj) throws JAXRException {
    	// The value is the namespace-qualified type name, which getObjectInfo shortens.
    	String objectType = regObj.getObjectType().getValue();
        if (regObj instanceof RegistryPackage) {  // registry packages always get the generic package type
        	objectType = "{http://namespaces.SyneNia.com/Schema/jaxr}registryPackage";
        }
    	return objectType;    	
    }


    /**
     *  get version string of RegObj
     * @param regObj
     * @return string with version
     */
    public static String getObjectVersion(RegistryObject regObj) {
        // Objects that are not registry entries have no version and get an empty string.
        String versionText = "";

        if (regObj instanceof RegistryEntry) {
            try {
                RegistryEntry re = (RegistryEntry) regObj;
                String     uv          = re.getUserVersion();
                // Example: user version 2.1 with major 3 and minor 0 gives "2.1 - V3.0"; without a
                // user version the result is "V3.0".
                StringBuffer userVersion = uv != null && uv.length() != 0 ? new StringBuffer(uv) : new StringBuffer();

                if (userVersion.length() > 0) {
                    userVersion.append(" - ");
                }


                versionText = userVersion.toString() + "V" + re.getMajorVersion() + "." + re.getMinorVersion();

            } catch (Exception e) {
                // A failure is returned as the exception message rather than thrown.
                return e.getMessage();
            }
        }

        return versionText;
    }


    /**
     * get a Concept of a ClassificationScheme using the name of it
     * @param qMgr JAXR Query Manager
     * @param taxonomy name of ClassificationScheme
     * @param conceptName the name of the Concept of that ClassificationScheme
     * @return the Concept with that conceptName
     * @throws JAXRException if no ClassificationScheme [taxonomy] exists for JAXR connection
     */
    public static Concept getConceptOfType(BusinessQueryManager qMgr, String taxonomy, String conceptName) throws JAXRException {
        return ClassificationCache.getConcept(qMgr, taxonomy, conceptName);
    }


    public static Concept getConceptOfObjectType(BusinessQueryManager qMgr,  String conceptName) throws JAXRException {
    	return getConceptOfType(qMgr,  "ObjectType", conceptName);
    }

    /**
     * get Typed Classification Object of a scheme with a conceptName
     *
     * @param regObj     JAXR RegistryObject
     * @param clName     Concept Name of Classification
     * @param clValue    Concept Value of Classification
     *
     * @return           the first found Classification (or null)
     *
     */
    public static Classification getTypedClassification(RegistryObject regObj, String clName, String clValue) throws JAXRException {
        if (logDebug) {
            logger.debug("getTypedClassification for object: " + getJAXRObjectName(regObj) + "  [" + clName + "] [" + clValue + "]");
        }

        // A null object yields null rather than an exception.
        if (regObj != null) {
            Collection<Classification> classifications = regObj.getClassifications();

            for (Classification cl : classifications) {
                String name    = JAXRBasics.getJAXRObjectName(cl);
                String  value   = cl.getValue();

                // A null clName or clValue matches any classification. Names and values are
                // compared exactly, case included.
                if ((clName != null && !name.equals(clName)) || (clValue != null && value != null && !value.equals(clValue))) { // allow null concept value
                    continue;
                }

                // The first match in the object's collection order wins.
                return cl;
            }
        }

        return null;
    }


    /**
     * get Typed Associations (of a RegistryObject)
     *
     * @param ro            JAXR RegistryObject
     * @param assocType     Concept KEY ID of the Association Type
     *
     * @return              collection of associations
     *
     */
    public static Collection<Association> getTypedAssociations(RegistryObject ro, String assocType) throws JAXRException {
        Collection<Association> assocs      = ro.getAssociations();
        Collection<Association> typedAssocs = new ArrayList<Association>();

        for (Association assoc: assocs) {
            // assocType is compared with the key ID of the association type concept, not with its
            // name.
            if (assoc.getAssociationType().getKey().getId().equals(assocType)) {
                typedAssocs.add(assoc);
            }
        }

        return typedAssocs;
    }


    /**
     * get External Classification Object with a given name
     *
     * @param regObj     JAXR RegistryObject
     * @param name       Name of the Classification
     *
     * @return           the first found Classification (or null)
     *
     */
    public static Classification getExternalClassification(RegistryObject regObj, String name) throws JAXRException {
        if (logDebug) {
            logger.debug("getExternalClassification for object: " + getJAXRObjectName(regObj) + "  [" + name + "]");
        }

        Collection<Classification> classifications = regObj.getClassifications();

        for (Classification cl : classifications) {
            String classificationName = JAXRBasics.getJAXRObjectName(cl);

            // Exact, case-sensitive comparison. A null name never matches, because the looked-up
            // name is never null.
            if (classificationName.equals(name)) {
                return cl; // found
            }
        }

        return null;
    }

    /**
     * is a RegistryObject classified with a named classification? (internal/external)
     *
     * @param regObj     JAXR RegistryObject
     * @param clName     Name of Classification
     * @param clValue    Value of Classification
     * @return           true, if the RegistryObject (regObj) is classified with the named classification
     *
     */
    public static boolean isClassified(RegistryObject regObj, String clName, String clValue) throws JAXRException {
        return getTypedClassification(regObj, clName, clValue) != null;
    }

    /**
     * is a RegistryObject classified internally (positive/negative) with a named classification scheme?
     *
     * @param regObj     JAXR RegistryObject
     * @param schemeName Name of ClassificationScheme
     * @return           true, if the RegistryObject (regObj) is classified with the named classification
     *                   null: no matter what the concept value is
     *
     */
    @SuppressWarnings("unchecked")
    public static boolean isInternalClassified(RegistryObject regObj, String schemeName, String conceptValue) throws JAXRException {
        if (logDebug) {
            logger.debug("isInternalClassified for [" + schemeName + "] [" + conceptValue + "]");
        }

        if (regObj != null) {
            Collection classifications = regObj.getClassifications();

            for (Iterator iterClass = classifications.iterator(); iterClass.hasNext();) {
                Classification cl          = (Classification) iterClass.next();
                Concept        concept     = cl.getConcept();

                if (concept != null) {
                    String currSchemeName  = JAXRBasics.getJAXRObjectName(concept.getClassificationScheme());
                    String currConceptValue = concept.getValue();

                    // A null conceptValue, or a concept without a value, matches any concept of
                    // the named scheme.
                    if (currSchemeName.equals(schemeName) && (conceptValue == null || currConceptValue == null || currConceptValue.equals(conceptValue))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * is a RegistryObject classified internally with a dedicated concept?
     *
     * @param regObj     JAXR RegistryObject
     * @param classificationConcept     concept
     * @return           true, if the RegistryObject is classified with the regarding Concept
     *
     */
    @SuppressWarnings("unchecked")
    public static boolean isInternalClassified(RegistryObject regObj, Concept classificationConcept) throws JAXRException {
        if (logDebug) {
            logger.debug("isInternalClassified: for object [" + getJAXRObjectName(regObj) + "] concept [" + getJAXRObjectName(classificationConcept) + "]");
        }

        boolean classified = false;

        if (regObj != null) {
            Collection<Classification> classifications = regObj.getClassifications();

            for (Classification cl : classifications) {
                Concept        concept     = cl.getConcept();

                // A null concept never matches, so the result is then false.
                if (concept != null && classificationConcept != null && classificationConcept.equals(concept)) {
                    classified = true;
                    break;
                }
            }

            if (logDebug) {
                logger.debug("isInternalClassified: " + classified);
            }

            return classified;
        }


        return classified;
    }


    public static boolean isObjectTypeClassified(RegistryObject regObj, String typeValue) throws JAXRException {
    	return isInternalClassified(regObj, "ObjectType", typeValue);
    }

    /**
     * is a RegistryObject classified externally (positive/negative) with a named classification scheme?
     *
     * @param regObj     JAXR RegistryObject
     * @param schemeName Name of ClassificationScheme
     * @return           true, if the RegistryObject (regObj) is classified with the named classification
     *                   NULL: no matter what the classification value is
     */
    @SuppressWarnings("unchecked")
    public static boolean isExternalClassified(RegistryObject regObj, String schemeName, String clName, String clValue) throws JAXRException {
        if (logDebug) {
            logger.debug("isExternalClassified for [" + schemeName + "] [" + clValue + "]");
        }

        boolean classified = false;
        Collection<Classification> classifications = regObj.getClassifications();

        for (Classification cl : classifications) {
            String currSchemeName  = JAXRBasics.getJAXRObjectName(cl.getClassificationScheme());
            // Classifications of other schemes are skipped before name and value are checked.
            if (!currSchemeName.equals(schemeName)) {
                continue;
            }

            String name = JAXRBasics.getJAXRObjectName(cl);
            String   value = cl.getValue();  // no localized string

            // clName must match exactly, so a null clName never matches.
            if (name.equals(clName) && (clValue == null || clValue.equals(value))) { // allow null classification value
                classified = true;
                break;
            }
        }

        if (logDebug) {
            logger.debug("isExternalClassified: " + classified);
        }

        return classified;
    }


    /**
     *  is a Target Object referenced by an association?
     * @param qMgr    JAXR Query Manager
     * @param targetObject    JAXR Target Object
     * @return        true if object referenced else false
     */
    public static boolean isReferenced(BusinessQueryManager qMgr, RegistryObject targetObject) throws JAXRException {
        // Associations of any type from any source count.
        Collection referencedObjects = JAXRBasics.findSourceAssociations(qMgr, targetObject);  // check references
        return !referencedObjects.isEmpty();
    }


    /**
     *  is a Target Object predefined?
     * @param regObj    JAXR Target Object
     * @return        true if predefined of default user
     */

    public static boolean isPredefined(RegistryObject regObj) throws JAXRException {

        // Objects not implementing SyneNiaRegistryObject cause a ClassCastException.
        SyneNiaRegistryObject cro = (SyneNiaRegistryObject) regObj;

        if (cro.isPredefined()) {
            return true;
        }

        if (cro.isClassifiedWith("uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f")) {
            return true;
        }

        // Objects owned by the user named DefaultUser also count as predefined.
        String userOfConcept = getJAXRObjectName(cro.getOwner());
        return userOfConcept.equals("DefaultUser");
    }


    /**
     * check for asset: a registry entry whose object type is classified as asset
     *
     */
    public static boolean isAsset(RegistryObject regObj) throws JAXRException {
        // Only registry entries can be assets; other objects return false without a lookup.
        if (regObj instanceof RegistryEntry) {  // so a RO is no Asset
            Concept objectType = regObj.getObjectType();

            if (objectType != null) {
                SyneNiaRegistryObject csot = (SyneNiaRegistryObject) objectType;
                if (csot.isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")) { // Asset
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * check Permission Object
     */
    public static boolean isPermissionObject(RegistryObject regObj) throws JAXRException {
        // The cast happens before the User check, so every object passed in must be a
        // SyneNiaRegistryObject.
        SyneNiaRegistryObject cro = (SyneNiaRegistryObject) regObj;

        if (regObj instanceof User) {
            return true;

        } else {
            if (cro.isClassifiedWith("uddi:dc3b2fbd-d9fa-11dc-a5ed-b83c2c94f25d")
                    || cro.isClassifiedWith("uddi:c9a67cbf-dac7-11dc-b730-f5e1ee12bb38")
                    || cro.isClassifiedWith("uddi:278ab162-79c2-11dd-99c6-cf9a047657af")) {
                return true;
            }
        }

        return false;
    }

    /**
     * find classified objects - objects matching any of the classifications
     *
     * @param qMgr   JAXR Query Manager
     * @param classificationList   classifications to look for
     * @return  Collection of RegistryObject
     *
     */
    public static Collection findClassifiedObjects(BusinessQueryManager qMgr, List classificationList) throws JAXRException {
        if (logDebug) {
            logger.debug("findClassifiedObjects() classificationList: " + classificationList );
        }

        SyneNiaQueryManager cq                    = (SyneNiaQueryManager)qMgr;
        List                       findQualifierList = getDefaultFindQualifier();
        // With orAllKeys, an object matching any one of the classifications is returned; type *
        // searches all object types.
        findQualifierList.add("orAllKeys");

        TimeMeasurement tm =  new TimeMeasurement("findClassifiedObjects-1");
        String objectType = "*";

        BulkResponse    br      = cq.findObjects(findQualifierList, objectType, null, null, classificationList, null, null);
        tm.log();

        Collection result = JAXRBasics.analyseBulkResponse(br);
        if (logDebug) {
            logger.debug("findClassifiedObjects: number of found objects: " + result.size());
        }
        return result;
    }

    /**
     * find classified objects, only for (having the ) matching objects
     * @param qMgr   JAXR Query Manager
     * @param classificationList   object must be classified with this classifications
     * @return  Collection of RegistryObject
     *
     */
    public static Collection findClassifiedObjectsAllMatched(BusinessQueryManager qMgr, List classificationList) throws JAXRException {
    	return findClassifiedObjectsAllMatched(qMgr, "*", classificationList);
    }

    public static Collection findClassifiedObjectsAllMatched(BusinessQueryManager qMgr, String objectType, List classificationList) throws JAXRException {
    	return findClassifiedObjectsAllMatched(qMgr, objectType, null, classificationList);
    }

    public static Collection findClassifiedObjectsAllMatched(BusinessQueryManager qMgr, String objectType, String objectName, List classificationList) throws JAXRException {
        if (logDebug) {
            logger.debug("findClassifiedObjectsAllMatched: type: " + objectType + ", name: " + objectName);
        }

        SyneNiaQueryManager cq                    = (SyneNiaQueryManager)qMgr;
        List                       findQualifierList = getDefaultFindQualifier();
        // With andAllKeys, an object must carry every given classification.
        findQualifierList.add("andAllKeys");

        List namePatterns = null;
        // Without a name, no pattern restricts the search. A given name is used as a pattern, not
        // as an exact match.
        if (objectName != null) {
        	namePatterns = new ArrayList();
        	namePatterns.add(objectName);
        }

        TimeMeasurement tm =  new TimeMeasurement("findClassifiedObjectsAllMatched: " + objectType);
        BulkResponse    br      = cq.findObjects(findQualifierList, objectType, namePatterns, null, classificationList, null, null);

        tm.log();

        Collection result = JAXRBasics.analyseBulkResponse(br);
        if (logDebug) {
            logger.debug("findClassifiedObjectsAllMatched: number of found objects: " + result.size());
        }
        return result;
    }


    /**
     * find classified objects - no matter what the classification of the object is
     * @param qMgr   JAXR Query Manager
     * @param objectName name of the Object, or NULL if no name pattern truncates
     * @param concept    classification of object
     * @return  Collection of RegistryObject
     *
     */
    public static Collection findClassifiedObjects(BusinessQueryManager qMgr, String objectName, Concept concept) throws JAXRException {
        if (logDebug) {
            logger.debug("findClassifiedObjects: " + objectName);
        }

        SyneNiaQueryManager cq                    = (SyneNiaQueryManager)qMgr;
        BusinessLifeCycleManager   lcMgr                 = qMgr.getRegistryService().getBusinessLifeCycleManager();
        List                       findQualifierList = getDefaultFindQualifier();
        findQualifierList.add("andAllKeys");

        ArrayList namePatterns = null;
        // A name is matched exactly only when one is given; null leaves the name unrestricted.
        if (objectName != null) {
            namePatterns = new ArrayList();
            namePatterns.add(objectName);
            findQualifierList.add("exactNameMatch"); // no %
        }

        // The concept's value is used as the object type filter of the query.
        String objectType = concept.getValue();

        ArrayList                    classifications    = new ArrayList();
        // The classification is only created as a search key for the query.
        Classification               cl                 = lcMgr.createClassification(concept);

        classifications.add(cl);

        TimeMeasurement tm =  new TimeMeasurement("findClassifiedObjects-2");
        BulkResponse    br      = cq.findObjects(findQualifierList, objectType, namePatterns, null, classifications, null, null);
        tm.log();

        Collection result = JAXRBasics.analyseBulkResponse(br);
        if (logDebug) {
            logger.debug("findClassifiedObjects: number of found objects: " + result.size());
        }
        return result;
    }


    /**
     * find max chain service
     *
     * @param qMgr      JAXR Query Manager
     * @param service   start service
     *
     * @return          max chain service
     *
     */
    public static Service findMaxChainService(BusinessQueryManager qMgr, Service service) throws JAXRException {
        return (Service) findMaxChainObject(qMgr, service, "Supersedes");
    }




    /**
     * find max chain elink
     *
     * @param qMgr      JAXR Query Manager
     * @param elink     start elink
     *
     * @return          max chain elink
     *
     */
    public static ExternalLink findMaxChainElink(BusinessQueryManager qMgr, ExternalLink elink) throws JAXRException {

        return (ExternalLink) findMaxChainObject(qMgr, elink, "Supersedes");
    }




    private static RegistryObject findMaxChainObject(BusinessQueryManager qMgr, RegistryObject regObj, String assocationName) throws JAXRException {
        SyneNiaQueryManager cq             = (SyneNiaQueryManager) qMgr;

        String              startObjectKey      = regObj.getKey().getId();

        Collection          findQualifiers      = JAXRBasics.getDefaultFindQualifier();

        String              objectType;
        String              objectName;

        // Only services and external links are supported; any other type fails before a query is
        // built.
        if (regObj instanceof Service) {
            objectType = "Service";
            objectName = "service";

        } else if (regObj instanceof ExternalLink) {
            objectType = "ExternalLink";
            objectName = "externalLink";

        } else {
            throw new IllegalArgumentException("findMaxChainObject: Registry object type NOT supported");
        }

        StringBuffer sb = new StringBuffer(1000);

        sb.append("declare function local:transitive-source-object\n");
        sb.append("(\n");
        sb.append("  $association-type as xs:string, \n");
        sb.append("  $key as xs:string\n");
        sb.append(") as xs:string\n");
        sb.append("{\n");
        sb.append("  let $source-object :=\n");
        sb.append("    for $s in collection(\"SyneNia\")/cs:");
        // objectName is the element name in the collection ("service" or "externalLink"), while
        // objectType is the type name passed to findObjects. Both must name the same kind of
        // object.
        sb.append(objectName);
        sb.append('\n');
        sb.append("    where $s/cs:associations/cs:association\n");
        sb.append("          [\n");
        sb.append("            cs:targetObject = $key\n");
        sb.append("            and cs:associationType = $association-type\n");
        sb.append("          ]\n");
        sb.append("    return $s\n");
        sb.append("  return\n");
        sb.append("    if (empty($source-object)) then\n");
        sb.append("      $key\n");
        sb.append("    else\n");
        // The recursion walks the chain backwards. From the current key it finds the object whose
        // association of the given type targets that key, then continues from that object's key.
        // It stops at the first key that nothing points to. Example: if B supersedes A and C
        // supersedes B, a start at A passes B and returns C's key.
        sb.append("      local:transitive-source-object($association-type, $source-object/cs:key)\n");
        sb.append("};\n");
        sb.append('\n');
        // The association type is looked up by concept value under the scheme named
        // "AssociationType". assocationName is inserted between double quotes as given.
        sb.append("let $association-type-scheme :=\n");
        sb.append("  for $c in collection(\"SyneNia\")/cs:classificationScheme\n");
        sb.append("  where $c/cs:name/cs:localString = \"AssociationType\"\n");
        sb.append("  return data($c/cs:key)\n");
        sb.append("let $supersedes :=\n");
        sb.append("  for $c in collection(\"SyneNia\")/cs:concept\n");
        sb.append("  where $c/cs:value = \"");
        sb.append(assocationName);
        sb.append("\" and $c/cs:parent = $association-type-scheme\n");
        sb.append("  return data($c/cs:key)\n");

        String queryPrologExtension = sb.toString();
        String queryPredicate       = "$ro/cs:key = local:transitive-source-object($supersedes, \"" + startObjectKey + "\")";

        if (logDebug) {
            logger.debug("findMaxChainObject: obj [" + getJAXRObjectName(regObj) + "]");
            logger.debug("findMaxChainObject: queryPredicate [" + queryPredicate + "]");
        }

        BulkResponse br = cq.findObjects(findQualifiers, objectType, queryPrologExtension, queryPredicate);
        Collection   result = JAXRBasics.analyseBulkResponse(br);

        if (logDebug) {
            logger.debug("findMaxChainObject: number of objects found: " + result.size());
        }

        // The predicate selects only the key that ends the chain, so more than one hit is reported
        // as an error rather than picking one.
        if (result.size() > 1) {
            throw new IllegalArgumentException("findMaxChainObject: Too much objects found");

        } else if (result.isEmpty()) {
            // An empty result means the start object itself ends the chain, so it is returned as
            // given.
            return regObj; // find no further means no association link
        }

        return (RegistryObject) result.iterator().next();
    }


    /**
     * find external link by URI
     *
     * @param qMgr         JAXR Query Manager
     * @param externalURI  external URI
     * @return Collection of found external links (regObj)
     *
     */
    public static Collection findExternalLinks(BusinessQueryManager qMgr, String externalURI) throws JAXRException {
        if (logDebug) {
            logger.debug("findExternalLinks: uri: " + externalURI);
        }

        SyneNiaQueryManager cq                = (SyneNiaQueryManager)qMgr;
        Collection                 findQualifiers    = getDefaultFindQualifier();
        String                     objectType        = "ExternalLink";
        String                     queryPrologExtension = null;
        TimeMeasurement            tm                   = new TimeMeasurement("findExternalLinks");

        if (logDebug) {
            logger.debug("findExternalLinks: uri [" + externalURI + "]");
        }

        // The URI is placed in an apostrophe-delimited literal, which is why it goes through
        // escapeXQueryString.
        String          queryPredicate = "$ro/cs:externalURI = '" + escapeXQueryString(externalURI) + "'";

        if (logDebug) {
            logger.debug("findExternalLinks: queryPredicate [" + queryPredicate + "]");
        }

        BulkResponse    br      = cq.findObjects(findQualifiers, objectType, queryPrologExtension, queryPredicate);
        Collection      cExtLink = JAXRBasics.analyseBulkResponse(br);

        tm.log();

        if (logDebug) {
            logger.debug("findExternalLinks: number of extLinks found: " + cExtLink.size());
        }

        return cExtLink;
    }

    /**
     * escape a value for use inside an apostrophe delimited XQuery string literal
     */
    private static String escapeXQueryString(String value) {
        // A null value stays null, and the caller's string concatenation then turns it into the
        // literal text null.
        if (value == null) {
            return null;
        }
        // Inside an XQuery string literal an apostrophe is written twice and an ampersand starts
        // an entity reference, so both are escaped. Example: a&b's becomes a&amp;b''s.
        return value.replace("&", "&amp;").replace("'", "''");
    }

    /**
     * find external link by URI
     * @param qMgr   JAXR Query Manager
     * @return the external link (regObj) with that externalURI, or null when not given
     */
    public static ExternalLink findExternalLink(BusinessQueryManager qMgr, String externalURI) throws JAXRException {
        Collection cExtLink = JAXRBasics.findExternalLinks(qMgr, externalURI);
        // Returns the first link in response order, or null when none matches.
        for (Iterator iter = cExtLink.iterator(); iter.hasNext(); ) {
            return (ExternalLink)iter.next();
        }

        return null;
    }



    /**
     * find Source Association depending on a target object
     * @param qMgr JAXR Query Manager
     * @param targetObject the Target Object
     * @return Collection of associations targeting this object
     */
    @SuppressWarnings("unchecked")
    public static Collection findSourceAssociations(BusinessQueryManager qMgr, RegistryObject targetObject) throws JAXRException {
        return findSourceAssociations(qMgr, targetObject, null);
    }

    /**
     * find Source Association depending on a target object
     * @param qMgr JAXR Query Manager
     * @param targetObject the Target Object
     * @param assocConcepts association Concepts, or null for all
     * @return Collection of associations targeting this object
     */
    @SuppressWarnings("unchecked")
    public static Collection findSourceAssociations(BusinessQueryManager qMgr, RegistryObject targetObject, List assocConcepts) throws JAXRException {
        if (logDebug) {
            logger.debug("findSourceAssociations(): object: " + targetObject);
        }

        List findQualifiers = getDefaultFindQualifier();

        // A null source ID leaves the source unrestricted; null assocConcepts allows every
        // association type.
        String              sourceObjectId = null;
        String              targetObjectId = targetObject.getKey().getId();

        TimeMeasurement tm = new TimeMeasurement("findSourceAssociations");
        BulkResponse br         = qMgr.findAssociations(findQualifiers, sourceObjectId, targetObjectId, assocConcepts);
        tm.log(assocConcepts == null ? "all" : "assocConcept");

        Collection sourceAssocs = JAXRBasics.analyseBulkResponse(br);

        if (logDebug) {
            logger.debug("findSourceAssociations(): count: " + sourceAssocs.size());
        }

        return sourceAssocs;
    }

    public static Collection findSourceAssociations(BusinessQueryManager qMgr, RegistryObject targetObject, String objectType, String assocConceptName) throws JAXRException {
        Collection sourceObjects = findSourceObjects(qMgr, targetObject, objectType, assocConceptName);

        if (logDebug) {
            logger.debug("findSourceAssociations() by Type, objects:  " + sourceObjects.size());
        }

        Collection sourceAssocs = new ArrayList();

        // per source object, take the first association pointing to the target object
        for (Iterator iterObj = sourceObjects.iterator(); iterObj.hasNext(); ) {
            RegistryObject sourceObject = (RegistryObject)iterObj.next();

            // A source object without an association resolving to the target contributes nothing.
            for (Iterator iterAssoc = sourceObject.getAssociations().iterator(); iterAssoc.hasNext(); ) {
                Association assoc  = (Association)iterAssoc.next();
                RegistryObject target = PrivilegedTarget.getTargetObject(qMgr, assoc);

                if (target.equals(targetObject)) {
                    sourceAssocs.add(assoc);
                    break;
                }
            }
        }

        if (logDebug) {
            logger.debug("findSourceAssociations() count: " + sourceAssocs.size());
        }

        return sourceAssocs;
    }


    public static Collection findSourceObjects(AssociationSetter assocSetter, RegistryObject targetObject, String assocConceptName) throws JAXRException {

        if (logDebug) {
            logger.debug("findSourceObjects() object: " + targetObject);
        }


        // One entry is added per association, so a source linked to the target by several
        // associations appears several times.
        List sourceObjects = new ArrayList();
        BusinessQueryManager qMgr  = assocSetter.getQMgr();
        ArrayList            conceptList = null;

        // by Association Type
        if (assocConceptName != null) {
            Concept assocConcept = assocSetter.getAssocConcept(assocConceptName);

            conceptList = new ArrayList();
            conceptList.add(assocConcept);
        }

        Collection assocs = findSourceAssociations(qMgr, targetObject, conceptList);

        for (Iterator iterAssoc = assocs.iterator(); iterAssoc.hasNext(); ) {
            Association assoc        = (Association)iterAssoc.next();
            RegistryObject sourceObject = assoc.getSourceObject();

            if (logDebug) {
                logger.debug("  found targeting Object with name: " + getJAXRObjectName(sourceObject));
            }

            sourceObjects.add(sourceObject);
        }


        if (logDebug) {
            logger.debug("findSourceObjects() number of objects: " + sourceObjects.size());
        }

        return sourceObjects;
    }


    /**
     * find Source Object Set depending on a target object and a specific association and a specific source object type
     *
     * @param qMgr JAXR Query Manager
     * @param targetObject the Target Object
     * @param objectType Source Object Type
     * @param assocConceptName Name of the Association Concept
     *
     * @return Collection of regObjects of objectType, linking this target object
     *
     */
    public static Collection findSourceObjects(BusinessQueryManager qMgr, RegistryObject targetObject, String objectType, String assocConceptName) throws JAXRException {
        if (logDebug) {
            logger.debug("findSourceObjectsByType() " + assocConceptName + ", type: " + objectType);
        }


        SyneNiaQueryManager cq                = (SyneNiaQueryManager)qMgr;

        ArrayList                  associationConcepts = null;

        if (assocConceptName != null) {
            Concept assocConcept = ClassificationCache.getAssocConcept(qMgr, assocConceptName);
            // An association name unknown to the cache leaves the concept list null, so
            // associations of every type are then matched.
            if (assocConcept != null) {
                associationConcepts = new ArrayList();
                associationConcepts.add(assocConcept);
            }
        }


        TimeMeasurement tm = new TimeMeasurement("findSourceObjectsByType");

        Collection      findQualifiers = JAXRBasics.getDefaultFindQualifier();
        // Returns the objects of objectType that have an association to the target key.
        BulkResponse    br      = cq.findObjectsByAssociation(findQualifiers, objectType, targetObject.getKey().getId(), associationConcepts);
        Collection      sourceObjects = JAXRBasics.analyseBulkResponse(br);
        tm.log();

        if (logDebug) {
            logger.debug("findSourceObjectsByType() number of objects: " + sourceObjects.size());
        }

        return sourceObjects;
    }

    public static Collection findSourceObjects(AssociationSetter assocSetter, String sourceObjectType, RegistryObject targetObject, String assocConceptName) throws JAXRException {
        if (logDebug) {
            logger.debug("findSourceObjects(): target [" + getJAXRObjectName(targetObject) + "] sourceObjectType [" + sourceObjectType + "] assoc [" + assocConceptName + "]");
        }

        SyneNiaQueryManager cq  = (SyneNiaQueryManager)assocSetter.getQMgr();

        List findQualifiers = JAXRBasics.getDefaultFindQualifier();

        StringBuffer querySB = new StringBuffer("$ro/cs:associations/cs:association[cs:targetObject = '");
        querySB.append(targetObject.getKey().getId());

        if (assocConceptName != null) {

            Concept assocConcept = assocSetter.getAssocConcept(assocConceptName);
            String  assocObjectID = assocConcept.getKey().getId();

            querySB.append("' and cs:associationType = '");
            querySB.append(assocObjectID);
        }

        // This apostrophe closes whichever literal was opened last: the target key or the
        // association type key. Example: [cs:targetObject = 'K' and cs:associationType = 'T'], or
        // [cs:targetObject = 'K'] without a concept name.
        querySB.append("']");

        String queryPredicate = querySB.toString();
        if (logDebug) {
            logger.debug("findSourceObjects with queryPredicate [" + queryPredicate + "]");
        }

        TimeMeasurement tm = new TimeMeasurement("findSourceObjects");

        // A null prolog extension means the predicate is the whole filter; sourceObjectType
        // restricts which objects are searched.
        BulkResponse    br      = cq.findObjects(findQualifiers, sourceObjectType, null, queryPredicate);

        tm.log();

        Collection      sourceObjects = JAXRBasics.analyseBulkResponse(br);

        if (logDebug) {
            logger.debug("findSourceObjects() number of objects: " + sourceObjects.size());
        }

        return sourceObjects;
    }


    /**
     * find version of the registry server
     * @param qMgr JAXR Query Manager
     * @return server version cut after the minor level, or "?" if unknown
     */
    public static String getVersion(BusinessQueryManager qMgr) throws JAXRException {

        SyneNiaRegistryService csSrv   = (SyneNiaRegistryService) qMgr.getRegistryService();
        String         version = csSrv.getServerVersion();

        if (version == null) {
            return "?";
        }

        // major and minor level only
        int off = version.indexOf('.');

        if (off > 0) {
            off = version.indexOf('.', off + 1);

            if (off > 0) {
                return version.substring(0, off);
            }
        }

        return version;
    }


    /**
     * find the inner INOX error message in the cause chain of a JAXR exception, otherwise null
     * @param e    JAXRException
     * @return null or INOXE related message
     */
    public static String getInnerJAXRExceptionMessage(JAXRException e) {
        // The cause chain is searched from the outermost exception inward, and the first message
        // carrying an INOX code wins.
        for (Throwable t = e; t != null; t = t.getCause()) {
            String msg = getINOXEMessage(t.getMessage());
            if (msg != null) {
                return msg;
            }
        }

        return null;
    }


    private static String getINOXEMessage(String msg) {
        if (msg != null) {
            int off = msg.indexOf("INOX");
            if (off >= 0) {
                // The rest of the message must begin with INOX, optional capital letters, E and a
                // digit. Because . does not match line breaks here, a code followed by further
                // lines is not recognised.
                if (Pattern.matches("INOX[A-Z]*E[0-9].*", msg.substring(off))) {
                    msg = msg.substring(off);
                    // The message is the text after the first comma; a matching code without any
                    // comma yields null. Example: "failed [INOXQE0001, object not found]" gives
                    // "object not found".
                    off = msg.indexOf(',');

                    if (off > 0) {
                        msg = msg.substring(off+1).trim();
                        if (msg.endsWith("]")) {
                            msg = msg.substring(0, msg.length()-1);
                        }
                        return msg;
                    }
                }
            }
        }

        return null;
    }


    @SuppressWarnings("unchecked")
    public static void logList(Logger lg, String txt, Collection<RegistryObject> regObjs) {
        // The logger passed in is checked directly, so each caller's own debug level applies.
        if (lg.isDebugEnabled()){
            lg.debug(txt + "(" + regObjs.size() + "):");
            for (RegistryObject obj : regObjs) {
                lg.debug("  - " + JAXRBasics.getObjectInfo(obj));
            }
        }
    }

}
