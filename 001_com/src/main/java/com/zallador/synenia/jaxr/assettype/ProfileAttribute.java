/*
 * One attribute of a profile, set up from stored values and a locale, exposing its name, key,
 * current values and descriptor, plus the taxonomy, target object types and association type
 * concepts.
 */
package com.zallador.synenia.jaxr.assettype;

import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

public interface ProfileAttribute {

	public static final String MINOCCURS_0 = "0";
	public static final String MINOCCURS_1 = "1";

	public static final String MAXOCCURS_1 = "1";
	/**
	 * Same values as the constants in AttributeDescriptor, so strings from either interface
	 * compare equal.
	 */
	public static final String MAXOCCURS_UNBOUNDED = "unbounded";

	public void init(Collection storedValues, Locale l);

	public String getName();
	public Collection getValue() throws JAXRException;
	public String getAttributeKey();
	public ClassificationScheme getTaxonomy();
	public AttributeDescriptor getAttributeDescriptor();
	public Collection<Concept> getTargetObjectTypes();
	public Concept getAssociationType();

}
