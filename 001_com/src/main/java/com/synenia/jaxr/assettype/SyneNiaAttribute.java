package com.synenia.jaxr.assettype;

import javax.xml.registry.JAXRException;

/**
 * Contract shared by asset-type attributes. Most methods declare JAXRException because values may
 * come from the registry. getDataType, the unit label, prefix and required methods do not, so
 * implementations must answer them without surfacing registry errors. Occurrence bounds are
 * strings, not numbers; CSComputedAttribute, for example, defaults to "0" and "1". setDefaultValue
 * declares the broad Exception, so callers must handle more than JAXRException.
 */
public interface SyneNiaAttribute {
	
	/**
	 * Slot names use the "{namespace}localName" form; all four share the same namespace.
	 */
	public static final String SLOT_MAXOCCURS_KEYNAME = "{http://namespaces.SyneNia.com/Schema}maxOccurs";
	
	public static final String SLOT_MINOCCURS_KEYNAME = "{http://namespaces.SyneNia.com/Schema}minOccurs";
	
	/**
	 * The read-only flag is stored under the local name "nonEditable", not "readOnly".
	 */
	public static final String SLOT_READONLY_KEYNAME = "{http://namespaces.SyneNia.com/Schema}nonEditable";
	
	/**
	 * Slot name under which an attribute's default value is kept.
	 */
	public static final String SLOT_DEFAULT_VALUE_KEYNAME = "{http://namespaces.SyneNia.com/Schema}defaultValue";
	
	/**
	 * Set the name of this attribute.
	 *
	 * @param  name is the java String value being used
	 *         to display the attribute's name.
	 *         
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setName(String name)
	throws JAXRException;
	
	/**
	 * Set the display name of this attribute.
	 *
	 * @param  displayName is the java String value being used
	 *         to display the attribute's name.
	 *         
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setDisplayName(String displayName)
	throws JAXRException;
	
	/**
	 * Get the name of this attribute.
	 *
	 * @return  the java String value to display as the
	 *          attribute's name.
	 *          
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getName()
	throws JAXRException;
	
	/**
	 * Get the local name of this attribute.
	 *
	 * @return  the java String value to display as the
	 *          attribute's name.
	 *          
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getLocalName()
	throws JAXRException;
	
	/**
	 * Get the display name of this attribute.
	 *
	 * @return  the java String value to display as the
	 *          attribute's name.
	 *          
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getDisplayName()
	throws JAXRException;
	
	/**
	 * Set the description of this attribute.
	 *
	 * @param  description is the java String value being 
	 *         used for the attribute's description.
	 *         
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setDescription(String description)
	throws JAXRException;
	
	/**
	 * Get the description of this attribute.
	 *
	 * @return  the attribute's description.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getDescription()
	throws JAXRException;
	
	/**
	 * Get the data type of this attribute.
	 *
	 * @return  a string representation of the attribute's data type.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getDataType();
	
	/**
	 * Set the minimum number of occurrences of this attribute.
	 *
	 * @param  minOccurs is the value being 
	 * 		   used for the attribute's minimum occurrences.
	 *
	 * Implementation for SyneNiaAttribute
	 */
	public void setMinOccurs(String minOccurs)
	throws JAXRException;
	
	/**
	 * Get the minimum number of occurrences of this attribute.
	 *
	 * @return  the attribute's minimum occurrences.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getMinOccurs()
	throws JAXRException;
	
	/**
	 * Set the maximum number of occurrences of this attribute.
	 *
	 * @param  maxOccurs is the value being 
	 * 		   used for the attribute's maximum occurrences.
	 *
	 * Implementation for SyneNiaAttribute
	 */
	public void setMaxOccurs(String maxOccurs)
	throws JAXRException;
	
	/**
	 * Get the maximum number of occurrences of this attribute.
	 *
	 * @return  the attribute's maximum occurrences.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String getMaxOccurs()
	throws JAXRException;
	
	/**
	 * Set whether this is a read only attribute.
	 *
	 * @param  readOnly is a boolean indicating 
	 *         whether this is a read only attribute.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setReadOnly(boolean readOnly)
	throws JAXRException;
	
	/**
	 * Get whether this attribute is read only.
	 *
	 * @return  a boolean indicating whether 
	 *          this is a read only attribute.
	 * 	 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isReadOnly()
	throws JAXRException;
	
	/**
	 * Check whether this attribute is system defined.
	 *
	 * @return  a boolean indicating 
	 *          whether this is a system defined attribute.
	 * 	 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isSystemDefined()
	throws JAXRException;
	
	/**
	 * Check whether this attribute is predefined.
	 *
	 * @return  a boolean indicating 
	 *          whether this is a predefined attribute.
	 * 	 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public boolean isPredefined()
	throws JAXRException;	
	
	/**
	 * Set the default value of this attribute.
	 *
	 * @param  value is the java String value that 
	 *         should be used as default value of this attribute.
	 *
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public void setDefaultValue(Object value)
	throws Exception;
	
	/**
	 * Get the default value of this attribute.
	 *
	 * @return  java String object that should be used as 
	 *          default value of this attribute.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public Object getDefaultValue()
	throws JAXRException;
	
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
	public void setEnumValues(String[] enumValues)
	throws JAXRException;
	
	/**
	 * Gets the list of enumeration values that are allowed by 
	 * this attribute.
	 *
	 * @return  an array of java string objects each of which represents 
	 *          1 enumeration value of this attribute.
	 *          
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String[] getEnumValues()
	throws JAXRException;
	
	/**
	 * Gets the native SyneNia implementation specific 
	 * object representing this attribute.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public Object getNativeAttribute()
    throws JAXRException;
    
	/**
	 * Sets the unit label for numerical attributes.
	 * 
	 * @param unitLabel unit label for numerical attributes.
	 * 
	 *        
	 * Implementation for SyneNiaAttribute Interface.
     */
    public void setUnitLabel(String unitLabel);
    
	/**
	 * Gets the unit label for numerical attributes.
	 * 
	 * @return unit label the unit label for the numerical attributes.
	 *        
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public String getUnitLabel();
    
	/**
	 * Gets whether the string representing the value of an attribute is 
	 * similar to the string as it appears on other attributes for the same asset.
	 * 
	 * @return  whether the string representing the value of an 
	 * attribute is similar to the string as it appears on other attributes for the same asset.
	 *        
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public boolean isPrefix();
    
    /**
	 * Sets whether the string representing the value of an attribute is 
	 * similar to the string as it appears on other attributes for the same asset.
	 * 
	 * @param prefix whether the string representing the value of an 
	 * attribute is similar to the string as it appears on other attributes for the same asset.
	 *        
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public void setPrefix(boolean prefix);
    
    /**
	 * Sets the precision of the fractional portion of the number for a 
	 * numerical attribute.
	 * 
	 * @param precision sets the precision of the fractional portion of 
	 * the number for a numerical attribute.
	 * 
	 *        
	 * Implementation for SyneNiaAttribute Interface.
     */
    public void setPrecision(int precision)
    throws JAXRException;
    
	/**
	 * Gets the precision of the fractional portion of the number for 
	 * numerical attributes.
	 * 
	 * @return the precision of the fractional portion of 
	 * the number for numerical attributes.
	 *        
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public int getPrecision()
    throws JAXRException;
    
    /**
	 * Gets if the value of the attribute is required.
	 * 
	 * @return required gets if the value of the attribute is required.
	 *        
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public boolean isRequired();
    
    /**
	 * Sets if the value of the attribute is required.
	 * 
	 * @param isRequired sets if the value of the attribute is required.
	 *        
	 * Implementation for SyneNiaAttribute Interface.
	 */
    public void setRequired(boolean isRequired);
    
    /**
     * Returns whether this attribute is in use.
     * 
     * @return <code>true</code> if this attribute is in use, otherwise 
     * <code>false.</code>
     * Implementation for SyneNiaAttribute Interface.
     */
	public boolean isUsed() 
	throws JAXRException;
	
	/**
	 * Returns the XML representation of this object.
	 *  
	 * @return the XML representation of this object.
	 * 
	 * Implementation for SyneNiaAttribute Interface.
	 */
	public String toXML() throws JAXRException;
}
