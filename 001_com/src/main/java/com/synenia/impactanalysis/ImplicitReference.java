/*
 * Holds a source object, a target object and a reference type for a relation that comes from the
 * objects themselves rather than from an association.
 */
package com.synenia.impactanalysis;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

public class ImplicitReference extends AbstractReference {
	
	private RegistryObject m_sourceObject = null;
	private RegistryObject m_targetObject = null;
	private ReferenceType m_referenceType = null;
	
	/** 
	 * Creates a new instance of ImplicitReference 
	 */
	public ImplicitReference(RegistryObject sourceObject, RegistryObject targetObject, ReferenceType referenceType) {
		m_sourceObject = sourceObject;
		m_targetObject = targetObject;
		m_referenceType = referenceType;
	}
	
	public RegistryObject getSourceObject() {
		return m_sourceObject;
	}
	
	public RegistryObject getTargetObject() {
		return m_targetObject;
	}
	
	public ReferenceType getType() {
		return m_referenceType;
	}
	
	/**
	 * No association backs this reference, so ImpactGraph judges it by the internal name of its
	 * type.
	 */
	public Association getAssociation() {
		return null;
	}

}
