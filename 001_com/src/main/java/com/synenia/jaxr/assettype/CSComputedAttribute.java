package com.synenia.jaxr.assettype;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.type.SyneNiaComputedAttribute;
import com.zallador.synenia.dynloaderext.DynamicJarHandlerExt;
import com.zallador.synenia.jaxr.assettype.ComputedAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Attribute whose behaviour comes from a ComputedAttribute implementation, loaded lazily from the
 * attribute template stored in the registry. Many getters fall back to fixed defaults when no
 * implementation can be obtained.
 */
public class CSComputedAttribute extends AssociationAttribute{

	private BusinessQueryManager m_bqm = null;
	private String attributeKey = null;
	private ComputedAttribute computedAttribute = null;
	private Connection m_connection;
	private SyneNiaComputedAttribute syneNiaComputedAttribute=null;
	public static final String COMPUTED_ATTRIBUTE_PROPERTY_FILENAME = "config.properties";
	public static final String COMPUTED_ATTRIBUTE_PROPERTY_KEY = "com.zallador.synenia.computed.attr.impl.class";

	/**
	 * Constructor
	 * @param computedAttribute Association
	 * @param conn Connection
	 */
	public CSComputedAttribute(Association computedAttribute, Connection conn) {

		// This constructor leaves attributeKey and syneNiaComputedAttribute null. Template
		// loading then fails and is swallowed by fetchAttributeTemplateClass, so the getters below
		// return their defaults.
		super(computedAttribute,conn);
		try {
			m_connection=conn;
			m_bqm = conn.getRegistryService().getBusinessQueryManager();
		} catch (JAXRException e) {
			// m_bqm stays null when the query manager cannot be obtained.
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor for Computed Attribute.
	 * @param computedAttribute SyneNiaComputedAttribute
	 * @param conn Connection
	 * @throws JAXRException 
	 */
	public CSComputedAttribute(SyneNiaComputedAttribute computedAttribute, Connection conn) throws JAXRException {

		// Unlike the Association constructor, this one lets a JAXRException propagate.
		super(computedAttribute,conn);
		m_connection = conn;
		this.m_bqm = conn.getRegistryService().getBusinessQueryManager();
		this.attributeKey = computedAttribute.getAttributeKey();
		syneNiaComputedAttribute =computedAttribute;
	}

	/**
	 * Returns the data type.
	 * @return String
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getDataType(){
		return "Computed Attribute";
	}

	/**
	 * Returns whether this attribute is in use.
	 * 
	 * @return always <code>false</code>.
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isUsed() throws JAXRException{
	    return false;
	}
	

	/**
	 * Get the default value of this attribute.
	 * 
	 * @return  object that should be used as 
	 * default value of this attribute.
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public Object getDefaultValue()  throws JAXRException
	{
		// The first call loads and caches the implementation, so the second call returns the same
		// instance.
		if(fetchAttributeTemplateClass()==null)
			return null;
		return fetchAttributeTemplateClass().getAttributeDescriptor().getDefaultValue();
	}

	/**
	 * Gets the native SyneNia implementation specific 
	 * object representing this attribute.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public Object getNativeAttribute()  throws JAXRException
	{
		// Null for instances built from an Association, which have no key.
		if(attributeKey != null) 
			return (Association)m_bqm.getRegistryObject(attributeKey,"Association");
		return null;
	}
	public Object getSyneNiaAttribute(){
		return syneNiaComputedAttribute;
	}
	/**
	 *  Gets the values of this attribute for the given asset.
	 *  @param asset Target Object
	 *  @return an empty collection. 
	 */
	public Collection getAttributeValues(RegistryObject asset) throws JAXRException{
		Collection result = new ArrayList();
		return result;
	}

	/**
	 * Swallows any loading failure and returns the cached instance, which stays null until a load
	 * succeeds. Callers must therefore check for null. While it is null, every call tries the load
	 * again.
	 */
	private synchronized ComputedAttribute fetchAttributeTemplateClass() {
		try {
			return getAttributeTemplateClass();
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return computedAttribute;
	}

	private ComputedAttribute requireAttributeTemplateClass() throws JAXRException {
		ComputedAttribute ca = getAttributeTemplateClass();
		if (ca == null)
			throw new JAXRException("No computed attribute implementation is available");
		return ca;
	}

	/**
	 * Return the AttributeTemplateClass In the computed attribute.
	 * @return ComputedAttribute
	 */
	public synchronized ComputedAttribute getAttributeTemplateClass() throws JAXRException {

		try {
			// Loads at most once per instance. Being synchronized keeps concurrent callers from
			// loading and instantiating the class twice.
			if (computedAttribute == null) {
				ExtrinsicObject attrTemplate = syneNiaComputedAttribute.getAttributeTemplate();
				if(attrTemplate!=null)
				{
				// m_connection must be a SyneNiaConnection.
				SyneNiaConnection conn = (SyneNiaConnection) m_connection;
				String attrTemplateKey = attrTemplate.getKey().getId();
				// Fetches the template's "<key>.dat" from the fixed ExtrinsicObjects path, using
				// the connection's URL, credentials and SSL properties. It also passes the
				// constants that name the property file and property key, and this class's loader.
				Class attrClass = DynamicJarHandlerExt.obtainClass(null,
						conn.getQueryManagerURL(),
						"/ino:dav/ino:dav/projects/SyneNia/ExtrinsicObjects",
						attrTemplateKey + ".dat", conn.getCredentials(),Arrays.asList(COMPUTED_ATTRIBUTE_PROPERTY_FILENAME),COMPUTED_ATTRIBUTE_PROPERTY_KEY,
						this.getClass().getClassLoader(),conn.getSSLProperties());
				// Class.newInstance needs an accessible no-argument constructor. Any failure here
				// is rethrown as a JAXRException.
				computedAttribute = (ComputedAttribute) attrClass.newInstance();
				}
				else
					computedAttribute=null;
			}
		} catch (Exception e) {
			throw new JAXRException(e);
		}

		return computedAttribute;

	}

	/**
	 * Sets reference to collection of objects to which this computed attribute is applied.
	 * @param collection the objects to which this computed attribute is applied.
	 * @param locale Locale
	 */
	public void initializeComputedAttributes(Collection<RegistryObject> collection, Locale locale){
		// Uses the field directly, so getAttributeTemplateClass must already have loaded an
		// implementation.
		computedAttribute.init(collection, locale);
	}

	/**
	 * Set the predefined attribute template..
	 * @param extObj ExtrinsicObject
	 */
	public void setAttributeTemplate(ExtrinsicObject extObj) throws JAXRException{
		syneNiaComputedAttribute.setAttributeTemplate(extObj);
	}

	/**
	 * Get the predefined attribute template.
	 * @return ExtrinsicObject
	 */

	public ExtrinsicObject getAttributeTemplate() throws JAXRException{
		return  syneNiaComputedAttribute.getAttributeTemplate();
	}
	/**
	 * Sets the attribute template type.
	 * @param type Concept
	 */
	public void setAttributeTemplateType(Concept type)throws JAXRException{
		syneNiaComputedAttribute.setAttributeTemplateType(type);
	}
	
	/**
	 * Gets the attribute template type.
	 * @return Concept
	 */
	public Concept getAttributeTemplateType()throws JAXRException{
		return syneNiaComputedAttribute.getAttributeTemplateType(); 
	}

	public String getMaxOccurs() {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().getMaxOccurs();
		// Without an implementation the defaults are maxOccurs "1", minOccurs "0", not read-only,
		// not required, no unit label and no prefix.
		return "1";
	}

	public String getMinOccurs() {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().getMinOccurs();
		return "0";
	}

	public boolean isReadOnly() {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().isReadOnly();
		return false;
	}
	
	public boolean isRequired() {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().isRequired();
		return false;
	}

	public String[] getEnumValues() throws JAXRException {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().getEnumValues();
		// Falls back to the inherited empty array.
		return super.getEnumValues();
	}

	public String getUnitLabel() {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().getUnitLabel();
		return null;
	}

	public boolean isPrefix() {
		if(fetchAttributeTemplateClass()!=null)
			return fetchAttributeTemplateClass().getAttributeDescriptor().isPrefix();
		return false;
	}

	public int getPrecision() {
		try {
			if(fetchAttributeTemplateClass()!=null)
				return fetchAttributeTemplateClass().getAttributeDescriptor().getPrecision();
		} catch (JAXRException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getNativeAttributeType()
	{
		if(fetchAttributeTemplateClass()!=null)
		{
			String dataType = fetchAttributeTemplateClass().getAttributeDescriptor().getDataType();
			return dataType;
		}
		// Falls back to "Computed Attribute" when no implementation is available.
		return this.getDataType();
	}

	public boolean isSystemDefined() throws JAXRException {
		return false;
	}

	/**
	 * Returns the values for the computed attribute.
	 * @return Collection A collection of Objects that return the values of the computed attribute.
	 * @throws JAXRException If an error was encountered while executing the method.
	 */
	public Collection getValue()throws JAXRException {
		// Unlike the getters above, this method and those up to getAttributeKey have no fallback
		// and need a loaded implementation.
		return requireAttributeTemplateClass().getValue();
	}

	/**
	 * Returns the taxonomy for the computed attribute.
	 * @return ClassificationScheme the taxonomy for the computed attribute.
	 * @throws JAXRException If an error was encountered while executing the method.
	 */
	public ClassificationScheme getTaxonomy()throws JAXRException {
		return requireAttributeTemplateClass().getTaxonomy();
	}

	/**
	 * Returns one or more Concepts that represent the types of objects to which the
	 * computed attribute applies.
	 * @return Collection A collection of Concepts each of which represents the type of objects 
	 * to which the computed attribute applies.
	 * @throws JAXRException If an error was encountered while executing the method.
	 */
	public Collection<Concept> getTargetObjectTypes()throws JAXRException {
		return requireAttributeTemplateClass().getTargetObjectTypes();
	}

	/**
	 * The type of association represented by the data asset relationship attribute type.
	 * This is the user-defined association type of the predefined data asset 
	 * relationship type attribute template that an attribute builder 
	 * wants to apply to some data asset type.
	 * @return Concept
	 * @throws JAXRException
	 */
	public Concept getAssociationType()throws JAXRException {
		return requireAttributeTemplateClass().getAssociationType();
	}

	/**
	 * Returns the attribute key for the computed attribute.
	 * @return String Attribute Key of the computed attribute.
	 * @throws JAXRException If an error was encountered while executing the method.
	 */
	public String getAttributeKey()throws JAXRException {
		return requireAttributeTemplateClass().getAttributeKey();
	}
	
	/**
	 * Compares the specified object with this attribute for equality.
	 * Returns true if the specified object is this instance, otherwise
	 * compares as the superclass does.
	 * @param other The reference object with which to compare.
	 * @return boolean true if the Objects are equal, else false.
	 */
	public boolean equals(Object other){
		// Identity short-cut; otherwise equality is by class and local name, as in
		// AssociationAttribute.
		if(this==other)
			return true;
		else
			return super.equals(other);
	}

	/**
	 * Returns a hash code value for this attribute and need to obey the general contract of the Object.hashCode method.
	 * @return int A hash code value for this attribute
	 */
	public int hashCode(){
		// Kept as the superclass hash so it stays consistent with the inherited equals.
		return super.hashCode();
	}
	
	}
