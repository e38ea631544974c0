package com.synenia.impactanalysis;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

/**
 * Reference type wrapping an association-type Concept. The display name and internal name both
 * come from this concept.
 */
public class AssociationReferenceType implements ReferenceType {
	
	private Concept	m_concept = null;

	public AssociationReferenceType(Concept concept) {
		m_concept = concept;
	}
	
	public Concept getConcept() {
		return m_concept;
	}
	
	/*
	 * The locale argument is not used; the concept name's local string value
	 * for the default locale is returned
	 */
	public String getName(Locale locale) {
	    String	displayName = null;
	    
	    try {
	        // A name that is not a SyneNiaInternationalString, or a null concept, surfaces as a
	        // RuntimeException through the catch below.
	        displayName = ((SyneNiaInternationalString) m_concept.getName()).getLocalStringValue(null);
	    }
	    catch(Exception e) {
	        throw new RuntimeException(e);
	    }
	    
		return displayName;
	}

	/*
	 * Internal name of an association type is its value as in Concept::getValue()
	 */
	public String getInternalName() {
	    String	internalName = null;
	    
	    try {
	        internalName = m_concept.getValue();
	    }
	    catch(JAXRException jaxrex) {
	        throw new RuntimeException(jaxrex);
	    }
	    
		return internalName;
	}
	
	/*
	 * All associations types are explicit
	 */
	public boolean isExplicit() {
		return true;
	}
}
