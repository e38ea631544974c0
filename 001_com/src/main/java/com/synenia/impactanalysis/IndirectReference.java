/*
 * Reference that ImpactGraph creates to join two displayed objects when hidden objects lie between
 * them on a path. Each instance makes its own IndirectReferenceType, and getAssociation returns
 * null because no association backs it.
 */
package com.synenia.impactanalysis;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

public class IndirectReference extends AbstractReference {
	
	private RegistryObject m_sourceObject = null;
	private RegistryObject m_targetObject = null;
	private ReferenceType m_referenceType = null;
	
	/** 
	 * Creates a new instance of IndirectReference 
	 */
	public IndirectReference(RegistryObject sourceObject, RegistryObject targetObject) {
		m_sourceObject = sourceObject;
		m_targetObject = targetObject;
		m_referenceType = new IndirectReferenceType();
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
	
	public Association getAssociation() {
		return null;
	}

}
