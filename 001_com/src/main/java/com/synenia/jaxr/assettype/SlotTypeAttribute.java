/*
 * Wraps a slot description so it can be used as a SyneNiaAttribute. getNativeAttribute hands out
 * the wrapped object itself, and getAttributeValue reads an asset's value from the slot named by
 * getName. Equality and hashing look only at the local name, so two wrappers over different
 * descriptions that share a local name are equal.
 */
package com.synenia.jaxr.assettype;

import com.synenia.jaxr.type.SyneNiaSlotDescription;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * Attribute backed by a SyneNiaSlotDescription. Every call is passed through to it, except
 * minOccurs, which is adjusted for required attributes.
 */
public class SlotTypeAttribute implements SyneNiaAttribute {

	/**
	 * Wrapped description; the constructor accepts it unchecked, so with null every forwarding
	 * call throws NullPointerException.
	 */
	SyneNiaSlotDescription attribute = null;


	public SlotTypeAttribute(SyneNiaSlotDescription attribute){		
		this.attribute = attribute;
	}

	@Override
	public void setName(String name) throws JAXRException {
		attribute.setName(name);
	}

	@Override
	public String getName() throws JAXRException {
		return attribute.getName();
	}

	@Override
	public String getLocalName() throws JAXRException {
		return attribute.getLocalName();
	}

	@Override
	public void setDisplayName(String name) throws JAXRException {
		attribute.setDisplayName(name);
	}

	@Override
	public String getDisplayName() throws JAXRException {
		return attribute.getDisplayName();
	}

	@Override
	public void setDescription(String description) {
		attribute.setDescription(description);
	}

	@Override
	public String getDescription() throws JAXRException {
		return attribute.getDescription();
	}

	@Override
	public String getDataType() {
		return attribute.getDataType();
	}

	@Override
	public void setMinOccurs(String minOccurs) throws JAXRException {
		attribute.setMinOccurs(minOccurs);
	}

	@Override
	public String getMinOccurs() throws JAXRException {
		// Example: a stored "0" with required true yields "1"; "0" with required false, or any
		// other value such as "2", is returned unchanged. The stored value itself is not changed,
		// and a null stored value throws NullPointerException.
		String minOccurs = attribute.getMinOccurs();
		// a required attribute occurs at least once
		if (minOccurs.equals("0") && attribute.isRequired()) {
			minOccurs = "1";
		}
		return minOccurs;
	}

	@Override
	public boolean isRequired() {                      
		return attribute.isRequired();
	}

	@Override
	public void setRequired(boolean isRequired) {
		attribute.setRequired(isRequired);
	}

	@Override
	public String getMaxOccurs() throws JAXRException {
		return attribute.getMaxOccurs();
	}

	@Override
	public void setMaxOccurs(String maxOccurs) throws JAXRException {
		attribute.setMaxOccurs(maxOccurs);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws JAXRException {
		attribute.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws JAXRException {
		return attribute.isReadOnly();
	}

	@Override
	public boolean isSystemDefined() throws JAXRException {
		return attribute.isSystemDefined();
	}

	@Override
	public boolean isPredefined() throws JAXRException {
		return attribute.isPredefined();
	}

	@Override
	public void setDefaultValue(Object value) throws Exception {
		attribute.setDefaultValue(value);
	}

	/**
	 * Not declared by the interface, so callers need a SlotTypeAttribute reference to reach it.
	 */
	public void setDefaultMaskedValue(Object value) throws Exception{
		attribute.setDefaultMaskedValue(value);
	}

	@Override
	public Object getDefaultValue() throws JAXRException {
		return attribute.getDefaultValue();
	}

	@Override
	public void setEnumValues(String[] enumValues) throws JAXRException {
		attribute.setEnumValues(enumValues);
	}

	/**
	 * Sets the enumeration values in masked form.
	 * 
	 * @param enumValues
	 * @throws JAXRException
	 */
	public void setEnumMaskedValues(String[] enumValues) throws JAXRException {
		attribute.setEnumMaskedValues(enumValues);
	}

	@Override
	public String[] getEnumValues() throws JAXRException {
		return attribute.getEnumValues();
	}

	@Override
	public void setUnitLabel(String unitLabel) {
		attribute.setUnitLabel(unitLabel);
	}

	@Override
	public String getUnitLabel() {
		return attribute.getUnitLabel();
	}

	@Override
	public void setPrefix(boolean prefix) {
		
		attribute.setPrefix(prefix);
	}

	@Override
	public boolean isPrefix() {
		
		return attribute.isPrefix();
	}

	@Override
	public int getPrecision() throws JAXRException {
		return attribute.getPrecision();
	}

	@Override
	public void setPrecision(int precision) throws JAXRException {
		attribute.setPrecision(precision);
	}

	@Override
	public String toXML() throws JAXRException {
		
		return attribute.toXML();
	}

	@Override
	public Object getNativeAttribute() throws JAXRException {
		return attribute;
	}

	@Override
	public boolean isUsed() throws JAXRException {
	
		return attribute.isUsed();
	}

	/**
	 * Indexing is also outside the interface and is reachable only through this concrete type.
	 */
	public boolean isIndexed() {
		return attribute.isIndexed();
	}

	public void setIndexed(boolean indexed) {
		 attribute.setIndexed(indexed);
	}

	public Slot getAttributeValue(RegistryObject asset) throws JAXRException {
		// Looks the slot up by the full name from getName, not by the local name used for
		// equality.
		return asset.getSlot(this.getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only SlotTypeAttribute instances can be equal, and null is rejected here. Local names
		// are compared; a JAXRException is printed and treated as unequal, and a null local name
		// on this side throws NullPointerException.
		if (!(other instanceof SlotTypeAttribute)) {
			return false;
		}
		try {
			SyneNiaAttribute att = (SyneNiaAttribute) other;
			return (getLocalName().equals(att.getLocalName()));
		} catch (JAXRException jaxe) {
			jaxe.printStackTrace();
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		try {
			// Hashes the same local name that equals compares, with null or a failed lookup
			// mapping to 0, so equal wrappers share a hash.
			String localName = getLocalName();
			return localName == null ? 0 : localName.hashCode();
		} catch (JAXRException jaxe) {
			jaxe.printStackTrace();
		}
		return 0;
	}
	
}
