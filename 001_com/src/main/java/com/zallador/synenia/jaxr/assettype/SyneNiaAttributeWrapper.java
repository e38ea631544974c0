/*
 * Adapts a ProfileAttribute to the SyneNiaAttribute interface. Constraint queries go to the
 * AttributeDescriptor fetched once in the constructor. Name, key, value and relation queries go to
 * the wrapped attribute on every call. A few answers are fixed constants.
 */
package com.zallador.synenia.jaxr.assettype;

import com.synenia.jaxr.assettype.SyneNiaAttribute;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

/**
 * Read-only view of a ProfileAttribute as a SyneNiaAttribute; setters do nothing.
 */
public class SyneNiaAttributeWrapper implements SyneNiaAttribute {
	
	private ProfileAttribute attribute;
	/**
	 * Read once in the constructor, so a descriptor the attribute returns later is never seen; if
	 * it was null, every descriptor-backed getter throws NullPointerException.
	 */
	private AttributeDescriptor attrDesc;
	
	/**
	 * attribute must be non-null, since its descriptor is read at once.
	 */
	public SyneNiaAttributeWrapper (ProfileAttribute attribute){
		this.attribute = attribute;
		this.attrDesc = attribute.getAttributeDescriptor();
	}

	@Override
	public String getDataType() {
		return attrDesc.getDataType();
	}

	@Override
	public Object getDefaultValue() throws JAXRException {
		return attrDesc.getDefaultValue();
	}

	@Override
	public String getDescription() throws JAXRException {
		// Always empty, as ProfileAttribute offers no description to pass on.
		return "";
	}

	@Override
	public String getDisplayName() throws JAXRException {
		// Display name, local name and name all return the same ProfileAttribute name, so for a
		// wrapped attribute they never differ.
		return attribute.getName();
	}

	@Override
	public String[] getEnumValues() throws JAXRException {
		return attrDesc.getEnumValues();
	}

	@Override
	public String getLocalName() throws JAXRException {
		return attribute.getName();
	}

	@Override
	public String getMaxOccurs() throws JAXRException {
		return attrDesc.getMaxOccurs();
	}

	@Override
	public String getMinOccurs() throws JAXRException {
		return attrDesc.getMinOccurs();
	}

	@Override
	public String getName() throws JAXRException {
		return attribute.getName();
	}

	@Override
	public Object getNativeAttribute() throws JAXRException {
		return attrDesc.getNativeAttribute();
	}

	@Override
	public int getPrecision() throws JAXRException {
		return attrDesc.getPrecision();
	}

	@Override
	public String getUnitLabel() {
		return attrDesc.getUnitLabel();
	}

	@Override
	public boolean isPrefix() {
		return attrDesc.isPrefix();
	}

	@Override
	public boolean isReadOnly() throws JAXRException {
		return attrDesc.isReadOnly();
	}

	/**
	 * This flag and isPredefined and isUsed below are fixed at false, whatever the wrapped
	 * attribute is.
	 */
	@Override
	public boolean isSystemDefined() throws JAXRException {
		return false;
	}



	@Override
	public boolean isPredefined() throws JAXRException {
		return false;
	}

	@Override
	public boolean isUsed() throws JAXRException {
		return false;
	}

	public String getAttributeKey() throws JAXRException {
		return attribute.getAttributeKey();
	}

	public ClassificationScheme getTaxonomy() throws JAXRException {
		return attribute.getTaxonomy();
	}

	public Collection<Concept> getTargetObjectTypes() throws JAXRException {
		return attribute.getTargetObjectTypes();
	}

	public Concept getAssociationType() throws JAXRException {
		return attribute.getAssociationType();
	}

	/**
	 * Like every setter here it drops its argument, so later getters still return the wrapped
	 * attribute's or descriptor's values.
	 */
	@Override
	public void setDefaultValue(Object arg0) throws Exception {
		
	}

	@Override
	public void setDescription(String arg0) throws JAXRException {
		
	}

	@Override
	public void setDisplayName(String arg0) throws JAXRException {
		
	}

	@Override
	public void setEnumValues(String[] arg0) throws JAXRException {
		
	}

	@Override
	public void setMaxOccurs(String arg0) throws JAXRException {
		
	}

	@Override
	public void setMinOccurs(String arg0) throws JAXRException {
		
	}

	@Override
	public void setName(String arg0) throws JAXRException {
		
	}

	@Override
	public void setPrecision(int arg0) throws JAXRException {
		
	}

	@Override
	public void setPrefix(boolean arg0) {
		
	}

	@Override
	public void setReadOnly(boolean arg0) throws JAXRException {
		
	}

	@Override
	public void setUnitLabel(String arg0) {
		
	}

	@Override
	public String toXML() throws JAXRException {
		// Returns an empty string instead of serialising, so XML output for a wrapped attribute is
		// blank.
		return "";
	}

	public Collection getValue() throws JAXRException {
		// Read from the wrapped attribute on each call, unlike the descriptor, which is cached.
		return attribute.getValue();
	}

	/**
	 * Takes no argument and does nothing, as do the three set methods below.
	 */
	public void setAttributeKey() throws JAXRException {
		
	}

	public void setTaxonomy() throws JAXRException {
		
	}

	public void setTargetTypes() throws JAXRException {
		
	}

	public void setAssociationType() throws JAXRException {
		
	}

	@Override
	public boolean isRequired() {
		// Answered by the cached descriptor, so setRequired has no effect on it.
		return attrDesc.isRequired();
	}

	@Override
	public void setRequired(boolean arg0) {
		
	}
}
