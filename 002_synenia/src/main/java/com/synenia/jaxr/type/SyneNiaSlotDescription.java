package com.synenia.jaxr.type;

import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;

/**
 * isSystemDefined is redeclared without JAXRException, which Java allows as a narrowing. Callers
 * using this type need not catch it.
 */
public interface SyneNiaSlotDescription extends SyneNiaAttribute
 {

	public String getName();

	public void setName(String name);
	
	public String getLocalName();

	public void setDisplayName(String name);

	public String getDisplayName();

	public String getDataType();

	public void setDataType(String dataType);

	/*
	 * Contains one enum declaration given as string
	 */
	public String[] getEnumValues();

	/*
	 * Contains one enum declaration given as string
	 */
	public void setEnumValues(String[] enumValues);
	
	/*
	 * Contains one enum declaration given as masked string
	 */
	public void setEnumMaskedValues(String[] enumValues);

	/**
	 * Same trigger methods as SyneNiaTriggerable, but this interface does not extend it.
	 * instanceof SyneNiaTriggerable is false unless an implementation adds it.
	 */
	public void clearTriggers();

	public boolean hasTriggers();
	
	public void addTriggerDescription(SyneNiaTriggerDescription triggerDescription);

	public Collection getTriggerDescriptions();

	public String toXML() throws JAXRException;

	public boolean hasValidInputFields();

	public boolean isFullySpecified();
	
	/**
	 * Takes a Locale here; the type-level check does not.
	 */
	public void checkValidLocalName(String localName, Locale locale) throws Exception;

	public void checkValidValue(String value) throws Exception;
	
	public boolean isSystemDefined();

	public void setSystemDefined(boolean isSystemDefined);
	
	public boolean isIndexed();

	public void setIndexed(boolean isIndexed);
	
	public void setUnitLabel(String unitLabel);

	public String getUnitLabel();

	public void setPrefix(boolean prefix);

	public boolean isPrefix();
	
	public boolean isUsed() throws JAXRException;

	public void setPrecision(int precision) throws JAXRException;

	public int getPrecision() throws JAXRException;
	
	public boolean isLongString();

	public void setLongString(boolean isLongString);
	
	public boolean isRequired();

	public void setRequired(boolean value);

	public boolean isPredefined();

	public void setPredefined(boolean value);
	
	public void setDefaultMaskedValue(Object value) throws Exception;
 }
