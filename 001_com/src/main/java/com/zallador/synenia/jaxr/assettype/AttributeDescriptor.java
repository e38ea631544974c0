/*
 * Constraints of a profile attribute: occurrence bounds as strings, required and read-only flags,
 * default value, length, data type, enum values, precision and unit label.
 */
package com.zallador.synenia.jaxr.assettype;

import javax.xml.registry.JAXRException;

public interface AttributeDescriptor {

	public static final String MINOCCURS_0 = "0";
	public static final String MINOCCURS_1 = "1";

	public static final String MAXOCCURS_1 = "1";
	/**
	 * getMaxOccurs gives either a count as text, such as MAXOCCURS_1, or this marker for no upper
	 * limit.
	 */
	public static final String MAXOCCURS_UNBOUNDED = "unbounded";

	String getMinOccurs();

	String getMaxOccurs();

	boolean isRequired();

	boolean isReadOnly();

	boolean hasDefaultValue();

	Object getDefaultValue();

	int getMaxLength();

	String getDataType();

	Object getNativeAttribute() throws JAXRException;

	String[] getEnumValues() throws JAXRException;

	boolean isPrefix();

	int getPrecision() throws JAXRException;

	String getUnitLabel();
}
