/*
 * Common contract for type attributes: name and display text, description, occurrence bounds kept
 * as strings, required and read-only flags, an optional default value, and usage and origin
 * queries. Several attribute interfaces in this package extend it.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;

public interface SyneNiaAttribute {
	/**
	 * Bounds are strings, so the value unbounded fits beside the numeric ones. MAXOCCURS_1 and
	 * MINOCCURS_1 hold the same string.
	 */
	public final static String MAXOCCURS_1 = "1";
	public final static String MAXOCCURS_UNBOUNDED = "unbounded";
	public final static String MINOCCURS_0 = "0";
	public final static String MINOCCURS_1 = "1";

	public String getName();
	public String getLocalName();
	public String getDisplayName();
	public void setName(String value);
	public String getDescription();
	public void setDescription(String value);
	public String getMinOccurs();
	public void setMinOccurs(String value);
	public String getMaxOccurs();
	public void setMaxOccurs(String value);
	public boolean isRequired();
	public void setRequired(boolean isRequired);
	public boolean isReadOnly();
	public void setReadOnly(boolean isReadOnly);
	public boolean hasDefaultValue();
	public Object getDefaultValue();
	public void setDefaultValue(Object value) throws Exception;
	public boolean isUsed() throws JAXRException;
	public boolean isSystemDefined() throws JAXRException;
	public boolean isPredefined();
}
