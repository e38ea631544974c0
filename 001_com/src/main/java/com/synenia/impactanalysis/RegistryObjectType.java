package com.synenia.impactanalysis;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

import java.util.Locale;

import javax.xml.registry.infomodel.Concept;

/**
 * RegistryObject type objects that are part of Reference objects.
 */
public class RegistryObjectType implements ObjectType {
	private Concept m_concept = null;

	public RegistryObjectType(Concept concept) {
		m_concept = concept;
	}

	Concept getConcept() {
		return m_concept;
	}

	public String getName(Locale locale) {
		String displayName = null;
		try {
			// The cast assumes the name is a SyneNiaInternationalString. A failed cast, like
			// any other failure here, is rethrown as a RuntimeException.
			displayName = ((SyneNiaInternationalString) m_concept.getName()).getLocalStringValue(locale);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return displayName;
	}

	public String getValue() {
		String internalName = null;
		try {
			internalName = m_concept.getValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return internalName;
	}
}
