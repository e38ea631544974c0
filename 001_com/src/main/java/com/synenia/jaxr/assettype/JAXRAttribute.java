/*
 * Adapts a SyneNiaJaxrAttribute to the SyneNiaAttribute interface by holding it in one field and
 * forwarding name, description, occurrence, read-only, required and default-value calls to it. The
 * rest of the interface is answered with fixed values: the attribute reports itself as system
 * defined, predefined and used, and has no enum values, unit label, prefix, precision or XML. Its
 * data type is chosen from the local name. Equality and hashing depend only on the local name, so
 * two wrappers around different objects with the same local name compare equal.
 */
package com.synenia.jaxr.assettype;

import com.synenia.jaxr.type.SyneNiaJaxrAttribute;

import javax.xml.registry.JAXRException;

/**
 * Wraps a SyneNiaJaxrAttribute as a SyneNiaAttribute.
 * <p/>
 */

public class JAXRAttribute implements SyneNiaAttribute {

    /**
     * Local name that getDataType maps to a dateTime type; the match uses String.equals, so it is
     * case-sensitive.
     */
    private String JAXR_ATTRIBUTE_EXPIRATION = "expiration";
    /**
     * Each forwarding method dereferences this field, so it must be non-null for those calls to
     * succeed.
     */
    SyneNiaJaxrAttribute attribute = null;

    /**
     * Keeps the given reference as is; later changes to that object show through this wrapper.
     */
    public JAXRAttribute(SyneNiaJaxrAttribute attribute){
        this.attribute=attribute;

    }
    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setName(java.lang.String)
      */
    public void setName(String name) throws JAXRException {
        attribute.setName(name);

    }

    /*
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getName()
      */
    public String getName() throws JAXRException {
        return attribute.getName();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getLocalName()
      */
    public String getLocalName() throws JAXRException {
        return attribute.getLocalName();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setDisplayName(java.lang.String)
      */
    public void setDisplayName(String name) throws JAXRException {
        // Display name writes go to the wrapped object's name, so this call and setName set the
        // same value.
        attribute.setName(name);
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getDisplayName()
      */
    public String getDisplayName() throws JAXRException {
        // The display name is read from the local name, not from the value passed to
        // setDisplayName.
        return attribute.getLocalName();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setDescription(java.lang.String)
      */
    public void setDescription(String description)  {
        attribute.setDescription(description);
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getDescription()
     */
    public String getDescription() throws JAXRException {
        return attribute.getDescription();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getDataType()
      */
    public String getDataType() {
        // Stays null if getLocalName throws, so callers can receive null here.
        String dataType=null;
        try {
            // For example, a local name of "expiration" gives "xs:dateTime", and "owner" gives
            // "xs:string".
            if(getLocalName().equals(JAXR_ATTRIBUTE_EXPIRATION)) {
                dataType = "xs:dateTime";
            } else {
                dataType = "xs:string";
            }
        } catch (JAXRException e) {
            e.printStackTrace();
        }
        return dataType;
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setMinOccurs(java.lang.String)
      */
    public void setMinOccurs(String minOccurs) throws JAXRException {
        attribute.setMinOccurs(minOccurs);
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getMinOccurs()
      */
    public String getMinOccurs() throws JAXRException {
        return attribute.getMinOccurs();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getMaxOccurs()
      */
    public String getMaxOccurs() throws JAXRException {
        return attribute.getMaxOccurs();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setMaxOccurs(java.lang.String)
      */
    public void setMaxOccurs(String maxOccurs) throws JAXRException {
        attribute.setMaxOccurs(maxOccurs);
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setRequired(boolean)
      */
    public void setRequired(boolean isRequired) {
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setReadOnly(boolean)
      */
    public void setReadOnly(boolean readOnly)  throws JAXRException {
        attribute.setReadOnly(readOnly);
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#isReadOnly()
      */
    public boolean isReadOnly() throws JAXRException {
        return attribute.isReadOnly();
    }

    /* (non-Javadoc)
      * @see com.synenia.jaxr.assettype.SyneNiaAttribute#isSystemDefined()
      */
    public boolean isSystemDefined() throws JAXRException {
        // Fixed answer; the wrapped attribute is not consulted.
        return true;
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#isPredefined()
     */
    public boolean isPredefined() throws JAXRException {
        // Also fixed, independent of the wrapped attribute.
        return true;
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#isRequired()
     */
    public boolean isRequired() {
        return attribute.isRequired();
    }

    /* (non-Javadoc)
    * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setDefaultValue(java.lang.Object)
    */
    public void setDefaultValue(Object value) throws Exception {
        attribute.setDefaultValue(value);
    }

    /* (non-Javadoc)
    * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getDefaultValue()
    */
    public Object getDefaultValue() throws JAXRException {
        return attribute.getDefaultValue();
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setEnumValues(java.lang.String[])
     */
    public void setEnumValues(String[] enumValues) throws JAXRException {

    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getEnumValues()
     */
    public String[] getEnumValues() throws JAXRException {
        // A new empty array on each call, never null, so callers can iterate without a null check.
        return new String[0];
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setUnitLabel(java.lang.String)
     */
    public void setUnitLabel(String unitLabel)  {

    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getUnitLabel()
     */
    public String getUnitLabel()  {
        // No unit label; setUnitLabel stores nothing, so this stays null.
        return null;
    }


    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setPrefix(boolean)
     */
    public void setPrefix(boolean prefix)  {

    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#isPrefix()
     */
    public boolean isPrefix()  {
        return false;
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getPrecision()
     */
    public int getPrecision() throws JAXRException {
        // Constant -1 whatever was passed to setPrecision, which stores nothing.
        return -1;
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#setPrecision(int)
     */
    public void setPrecision(int precision)  throws JAXRException {

    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#toXML()
     */
    public String toXML() throws JAXRException {
        // Produces no XML for this kind of attribute.
        return "";
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#isUsed()
     */
    public boolean isUsed() throws JAXRException {

        // Always true, unlike the key-based checks in ClassificationAttribute and FileAttribute.
        return true;
    }

    /* (non-Javadoc)
     * @see com.synenia.jaxr.assettype.SyneNiaAttribute#getNativeAttribute()
     */
    public Object getNativeAttribute() throws JAXRException {

        // Returns the wrapped SyneNiaJaxrAttribute, not a registry Association.
        return attribute;
    }

    /**
     * returns true if the object passed is a JAXRAttribute with the same local name.
     */
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false; subclass instances pass
        // this test.
        if (! (other instanceof JAXRAttribute)) {
            return false;
        }

        try {
            JAXRAttribute att = (JAXRAttribute) other;
            // Compares local names exactly, so names that differ only in case are unequal.
            return getLocalName().equals(att.getLocalName());
        } catch (JAXRException jaxe) {
            jaxe.printStackTrace();
        }

        // Reached only when getLocalName throws; the objects are then treated as unequal, even an
        // instance compared with itself.
        return false;
    }

    public int hashCode() {
        try {
            String localName = getLocalName();
            // A null local name hashes to 0; equal local names give equal hashes, which matches
            // equals.
            return localName == null ? 0 : localName.hashCode();
        } catch (JAXRException jaxe) {
            // A failing lookup also yields 0, so hashing never throws and such instances share one
            // bucket.
            return 0;
        }
    }

}
