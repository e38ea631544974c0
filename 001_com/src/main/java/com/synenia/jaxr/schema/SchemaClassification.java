package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.NameAndNamespaceClassification;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.jaxr.webservice.WebServiceWebDAVXSDFile;

import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Helper class covering the {@link #SCHEMA_CLASS_NAMESPACE} and
 * {@link #SCHEMA_CLASS_LOCALNAME} classification.
 */
public class SchemaClassification extends NameAndNamespaceClassification {

	private static final String SCHEMA_CLASS_NAMESPACE = "schema namespace";
	private static final String SCHEMA_CLASS_LOCALNAME = "schema local name";
	private static final String TAXONOMY_XMLSCHEMA = "ObjectType";
	private static final String CONCEPT_NAME = "{http://namespaces.SyneNia.com/Schema}XMLSchema"; 

	private Concept schemaConcept = null;
	
	/**
	 * The classificationCache argument is not stored or passed on. getSchemaConcept relies on
	 * getClassificationCache() from the superclass instead.
	 */
	public SchemaClassification(JAXRAccessor jaxr, ClassificationCache classificationCache) {
		super(jaxr);
	}
	
	public SchemaClassification(JAXRAccessor jaxr) {
		this(jaxr, null);
	}
	
	/**
	 * Extracts the xml local name classification value from the provided Schema object
	 * @param schemaObject Schema entity to check
	 * @return Classification value or <code>null</code>
	 */
	public String getLocalName(RegistryEntry schemaObject) throws JAXRException {
		// Only the first classification whose scheme id matches is read. The result is null when
		// the object has no such classification.
		String localName = null;
		Collection<Classification> classifications = schemaObject.getClassifications();
		for (Classification cl : classifications) {
			ClassificationScheme scheme = cl.getClassificationScheme();
			String schemeID = scheme.getKey().getId();
			if ("uddi:uddi.org:xml:localname".equals(schemeID)) {
				localName = cl.getValue();
				break;
			}
		}
		
		return localName;
	}
	
	/**
	 * Extracts the xml namespace classification value from the provided
	 * Schema object
	 * @param schemaObject Schema entity to check
	 * @return Classification value or <code>null</code>
	 */
	public String getNamespace(RegistryEntry schemaObject) throws JAXRException {
		// Same lookup as getLocalName, but it matches the namespace scheme id, so the value
		// returned here is the namespace.
		String localName = null;
		Collection<Classification> classifications = schemaObject.getClassifications();
		for (Classification cl : classifications) {
			ClassificationScheme scheme = cl.getClassificationScheme();
			String schemeID = scheme.getKey().getId();
			if ("uddi:uddi.org:xml:namespace".equals(schemeID)) {
				localName = cl.getValue();
				break;
			}
		}
		
		return localName;
	}
	
	/**
	 * Sets the value of the xml local name classification. Either updates an existing
	 * classification or adds a new one to the specified schema object.
	 * @param schemaObject Target object 
	 * @param localName value to set
	 */
	public void setLocalName(RegistryEntry schemaObject, String localName) throws JAXRException {
		
		// Update first, add only when nothing matched, so repeated calls do not stack several
		// local name classifications.
		if (!updateClassificationValue(schemaObject, "uddi:uddi.org:xml:localname", localName)) {
			// no existing entry, create a new one
			Classification cl = this.createLocalNameClassification(localName);
			schemaObject.addClassification(cl);
		}
	}
	
	/**
	 * Sets the value of the xml namespace classification. Either updates an existing
	 * classification or adds a new one to the specified schema object.
	 * @param schemaObject Target object 
	 * @param namespace value to set
	 */
	public void setNamespace(RegistryEntry schemaObject, String namespace) throws JAXRException {
		if (!updateClassificationValue(schemaObject, "uddi:uddi.org:xml:namespace", namespace)) {
			// no existing entry, create a new one
			Classification cl = this.createNamespaceClassification(namespace);
			schemaObject.addClassification(cl);
		}
	}
	

	/**
	 * Only the first classification whose scheme id matches is changed. A false result means none
	 * exists, and the caller must add one.
	 */
	private  boolean updateClassificationValue(RegistryEntry schemaObject, String clSchemeId, String value) throws JAXRException {
		Collection<Classification> classifications = schemaObject.getClassifications();
		for (Classification cl : classifications) {
			ClassificationScheme scheme = cl.getClassificationScheme();
			String schemeID = scheme.getKey().getId();
			if (clSchemeId.equals(schemeID)) {
				cl.setValue(value);
				return true;
			}
		}
		return false;
	}

    // **************************************************************************************
	
	public Concept getSchemaConcept() throws JAXRException {
		// The concept is resolved on first use and then kept for the lifetime of this instance.
		if (schemaConcept == null) {
			schemaConcept = getClassificationCache().getConcept(TAXONOMY_XMLSCHEMA, getConceptName());
		}
		return schemaConcept;
	}
	
	/**
	 * Subclasses can override this to look up another concept. The static getXMLSchemaConcept uses
	 * CONCEPT_NAME directly and ignores any override.
	 */
	protected String getConceptName() {
		return CONCEPT_NAME;
	}

	public static Concept getXMLSchemaConcept(BusinessQueryManager qMgr) {
			try {
				// A JAXRException is turned into null, so callers treat a failed lookup as "no
				// schema concept" instead of handling an error.
				Concept c = ClassificationCache.getConcept(qMgr, TAXONOMY_XMLSCHEMA, CONCEPT_NAME);
				return c;
			} 
			catch (JAXRException e) {
				return null;
			}
	}
	
	/**
	 * Checks weather a given object is internally classified as XMLSchema (ObjectType)
	 * @param regObj RegistryObject to check
	 * @return true, if it is an XMLSchema
	 * @throws JAXRException
	 */
	public static boolean isXMLSchemaObject(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException {
		// The concept is queried again on every call. When it is missing the result is false,
		// never an exception.
		Concept xmlSchemaConcept = SchemaClassification.getXMLSchemaConcept(qMgr);
		return (regObj instanceof RegistryEntry) && (xmlSchemaConcept != null) && JAXRBasics.isInternalClassified(regObj, xmlSchemaConcept);
	}

	/**
	 * Returns weather the extlink contains a schema file
	 * @param 	elink ExtLink to check
	 * @return	true or false
	 * @throws 	JAXRException
	 */
	public static boolean isSchema(ExternalLink elink) throws JAXRException {
		String classificationName = WebServiceRegistrator.getSchemaRepositorySchemeName();
		String classificationValue = WebServiceRegistrator.getSchemaRepositoryClassification();
		String extlinkName = JAXRBasics.getJAXRObjectName(elink);
		// This temporary instance only supplies its extlink name matching rule. Both the name and
		// the repository classification must match.
		WebServiceWebDAVXSDFile tmpFile = new WebServiceWebDAVXSDFile("", "");
		return (tmpFile.matchExtlinkName(extlinkName) && JAXRBasics.isInternalClassified(elink, classificationName, classificationValue));
	}

	
	@Override
	public String getClassificationNameForName() {
		return SCHEMA_CLASS_LOCALNAME;
	}

	@Override
	public String getClassificationNameForNamespace() {
		return SCHEMA_CLASS_NAMESPACE;
	}

	@Override
	public Concept getConcept() throws JAXRException {
		return getSchemaConcept();
	}
	
}
