package com.synenia.jaxr.assettype;

import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.Collection;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;

/**
 * Wraps either an Association or a type-level SyneNiaAttribute, depending on the constructor.
 * Name, description, occurrence and flag methods delegate to attribute, so they need the
 * SyneNiaAttribute constructor. getNativeAttribute and toXML use associationAttribute, which
 * only the Association constructors set. The conn argument is not kept.
 */
public class AssociationAttribute implements SyneNiaAttribute{
	
	/**
	 * The slot name for storing the attributeKey in the relationship 
	 * attribute object.
	 */
	public static final String ATTRIBUTE_KEY_SLOT_NAME = "{http://namespaces.SyneNia.com/Schema}attributeKey";
	
	/**
	 * The reference to the association attribute object.
	 */
	Association associationAttribute = null;

	/**
	 * Null when built from an Association or a collection of them.
	 */
	com.synenia.jaxr.type.SyneNiaAttribute attribute = null;
	/**
	 * Constructor
	 * @param relationshipAttribute The reference to the association 
	 * attribute object.
	 */
	public AssociationAttribute(Association relationshipAttribute, Connection conn)
	{
		associationAttribute = relationshipAttribute;
	}

	public AssociationAttribute(com.synenia.jaxr.type.SyneNiaAttribute attribute, Connection conn){
		this.attribute=attribute;
	}

	public AssociationAttribute(Collection<Association> relationshipAttribute, Connection conn)
	{
		// Only the single Association that RegistryUtil.getFromCollection returns is kept.
		Association asso=(Association)RegistryUtil.getFromCollection(relationshipAttribute);
		associationAttribute = asso;
	}
	
	/**
	 * Set the name of this attribute.
	 *
	 * @param  name is the value being used to display
	 *         the attribute's name.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setName(String name) throws JAXRException
	{
		attribute.setName(name);
	}
	
	/**
	 * Get the name of this attribute.
	 *
	 * @return  the value to display as the
	 *          attribute's name.
	 * Implementation for <code>SyneNiaAttribute</code> Interface.
	 */
	public String getName() throws JAXRException
	{
		return attribute.getName();
	}
	
	/**
	 * Set the display name of this attribute.
	 *
	 * @param  name is the value being used to display
	 *         the attribute's name.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setDisplayName(String name)  throws JAXRException
	{
		// The display name is stored as the name, so this also changes getName(), getDisplayName()
		// and getLocalName().
		attribute.setName(name);
	}
	

	/**
	 * Get the display name of this attribute.
	 *
	 * @return  the value to display as the
	 *          attribute's name.
	 * Implementation for <code>SyneNiaAttribute</code> Interface.
	 */
	public  String getDisplayName() throws JAXRException
	{
		return attribute.getName();
	}
	
	/**
	 * Get the local name of this attribute.
	 *
	 * @return  the value to display as the
	 *          attribute's name.
	 * Implementation for <code>SyneNiaAttribute</code> Interface. 
	 */
	public String getLocalName()  throws JAXRException
	{
		// The local name is the plain name; equals and hashCode rely on it.
		return attribute.getName();
	}
	
	/**
	 * Set the description of this attribute.
	 *
	 * @param  description is the value being used for
	 *         the attribute's description.
	 * Implementation for <code>SyneNiaAttribute</code> Interface.
	 */
	public void setDescription(String description)  throws JAXRException
	{
		attribute.setDescription(description);
	}
	
	/**
	 * Get the description of this attribute.
	 *
	 * @return  the attribute's description.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getDescription()  throws JAXRException
	{
		return attribute.getDescription();
	}
	
	/**
	 * Get the data type of this attribute.
	 *
	 * @return  a string representation of the attribute's data type.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getDataType()
	{
		// Always empty; subclasses that need a type override this.
		return "";
	}
	
	/**
	 * Set the maximum number of occurrences of this attribute.
	 *
	 * @param  maxOccurs is the value being used for
	 *         the attribute's maximum occurrences.
	 *
	 * Implementation for SyneNiaAttribute
	 */
	public void setMaxOccurs(String maxOccurs)  throws JAXRException
	{	
		attribute.setMaxOccurs(maxOccurs);
	}
	
	/**
	 * Get the maximum number of occurrences of this attribute.
	 *
	 * @return  the attribute's maximum occurrences.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getMaxOccurs()  throws JAXRException
	{
		return attribute.getMaxOccurs();
		
	}
	
	/**
	 * Set the minimum number of occurrences of this attribute.
	 *
	 * @param  minOccurs is the value being used for
	 *         the attribute's minimum occurrences.
	 *
	 * Implementation for SyneNiaAttribute
	 */
	public void setMinOccurs(String minOccurs)  throws JAXRException
	{
		attribute.setMinOccurs(minOccurs);
	}
	
	
	/**
	 * Get the minimum number of occurrences of this attribute.
	 *
	 * @return  the attribute's minimum occurrences.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getMinOccurs()  throws JAXRException
	{
		return attribute.getMinOccurs();
	}
	
	/**
	 * Set whether this attribute is read only.
	 *
	 * @param  readOnly is a boolean indicating 
	 *         whether this is a read only attribute.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setReadOnly(boolean readOnly)  throws JAXRException
	{
		attribute.setReadOnly(readOnly);
	}
	
	/**
	 * Get whether this attribute is read only.
	 *
	 * @return  a boolean indicating whether 
	 *          this is a read only attribute.
	 * 	 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isReadOnly()  throws JAXRException
	{
		return attribute.isReadOnly();
	}
	
	/**
	 * Check whether this attribute is system defined.
	 *
	 * @return  a boolean indicating 
	 *          whether this is a system defined attribute.
	 * 	 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isSystemDefined()  throws JAXRException
	{
		return false;
	}
	
	/**
	 * Check whether this attribute is predefined.
	 *
	 * @return  a boolean indicating 
	 *          whether this is a predefined attribute.
	 * 	 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isPredefined()  throws JAXRException
	{
		return attribute.isPredefined();
	}
		
	/**
	 * Set the default value of this attribute.
	 *
	 * @param  value is the object that should be used as 
	 *         default value of this attribute.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 * @throws Exception
	 */
	public void setDefaultValue(Object value) throws Exception
	{
	}
	
	/**
	 * Get the default value of this attribute.
	 *
	 * @return  object that should be used as 
	 *          default value of this attribute.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public Object getDefaultValue()  throws JAXRException
	{
		return null;
	}
	
	/**
	 * Sets the list of enumeration values that are allowed by 
	 * this attribute.
	 *
	 * @param  enumValues is an array of java string objects each 
	 *         of which represents 1 enumeration value of this 
	 *         attribute.
	 *         
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setEnumValues(String[] enumValues)  throws JAXRException
	{
	}
	
	/**
	 * Gets the list of enumeration values that are allowed by 
	 * this attribute.
	 *
	 * @return  an array of java string objects each of which represents 
	 *          1 enumeration value of this attribute.
	 *          
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String[] getEnumValues()  throws JAXRException
	{
		return new String[0];
	}
	
	/**
	 * Gets the native SyneNia implementation specific 
	 * object representing this attribute.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public Object getNativeAttribute()  throws JAXRException
	{
		// Null when this object was built from a SyneNiaAttribute.
		return associationAttribute;
	}
	
	/**
	 * Gets the unit label for numerical attributes.
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getUnitLabel()
	{
		return null;
	}
	
	/**
	 * Gets whether the string representing the value of an attribute is similar to the string as it appears on other attributes for the same asset.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isPrefix()
	{
		return false;
	}
	
	/**
	 * Sets whether the string representing the value of an attribute is similar to the string as it appears on other attributes for the same asset.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setPrefix(boolean prefix)
	{
	}

	/**
	 * Sets the unit label for numerical attributes.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setUnitLabel(String unitLabel)
	{
	}
	
	/**
	 * Returns the XML representation of this object.
	 *  
	 * @return the XML representation of this object.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String toXML() throws JAXRException {
		// Requires an Association-based instance.
		return associationAttribute.toXML();
	}
	
	/**
	 * Returns whether this attribute is in use.
	 *  
	 * @return always <code>false</code>.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isUsed() throws JAXRException{
		return false;
	}

	/**
	 * Gets the precision of the fractional portion of the number for numerical attributes. 
	 * For eg. for USD 5.12, the value of precision would be two.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public int getPrecision() {
		return 0;
	}

	/**
	 * Sets the precision of the fractional portion of the number for numerical attributes.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setPrecision(int precision) {
	}

	/**
	 * Gets if the value of the attribute is required.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isRequired() {
		// Reads the wrapped value, while setRequired does not change it.
		return attribute.isRequired();
	}

	/**
	 * Sets if the value of the attribute is required.
	 *
	 *  
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setRequired(boolean isRequired) {
	}
	
	/**
	 * Equal only for the same runtime class and equal local names. A subclass instance never
	 * equals a plain AssociationAttribute. A JAXRException during the comparison gives false.
	 */
	public boolean equals(Object other) {

        if (other == null || !getClass().equals(other.getClass())) {
            return false;
        }

        try {

            AssociationAttribute att = (AssociationAttribute)other;
            return getLocalName().equals(att.getLocalName());

        }
        catch(JAXRException jaxe) {

        	jaxe.printStackTrace();
            
        }
        return false;
    }

    public int hashCode() {

        try {
            return getLocalName().hashCode();
        }

        catch(JAXRException ignore) {
        	ignore.printStackTrace();
        }

        // Identity hash when the name cannot be read. equals returns false in that case too, so
        // the equals/hashCode contract still holds.
        return super.hashCode();
    }
}
