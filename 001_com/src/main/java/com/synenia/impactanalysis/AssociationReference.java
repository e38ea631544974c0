/*
 * Wraps a JAXR association as a reference: source and target objects are read from the association
 * on each call, and the reference type is either derived from the association's type concept or
 * supplied by the caller. Checked JAXR exceptions from these reads are rethrown as unchecked ones,
 * so callers need no JAXR error handling. After the no-argument constructor, setAssociation must
 * run before any getter that reads the association.
 */
package com.synenia.impactanalysis;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

public class AssociationReference extends AbstractReference {
    private Association m_association = (Association)null;
    
    private ReferenceType m_referenceType = null;

    public AssociationReference() {}
    
    public AssociationReference(Association association) {
        m_association = association;
        
        try {
            // The type wraps the association's type concept, so its internal name is that
            // concept's value.
            m_referenceType = new AssociationReferenceType(m_association.getAssociationType());
        }
        catch (JAXRException jaxrex) {
            throw new RuntimeException(jaxrex);
        }
    }
    
    /**
     * The supplied type is stored as given and is not checked against the association's own type.
     */
    public AssociationReference(Association association, ReferenceType referenceType) {
        m_association = association;
        m_referenceType = referenceType;
    }
    
    /**
     * Read from the association on each call rather than cached, so it reflects the association's
     * current source.
     */
    public RegistryObject getSourceObject() {
        RegistryObject sourceObject = (RegistryObject)null;
        
        try {
            sourceObject = m_association.getSourceObject();
        }
        catch (JAXRException jaxrex) {
            throw new RuntimeException(jaxrex);
        }
        
        return sourceObject;
    }
    
    public RegistryObject getTargetObject() {
        RegistryObject targetObject = (RegistryObject)null;
        
        try {
            targetObject = m_association.getTargetObject();
        }
        catch (JAXRException jaxrex) {
            throw new RuntimeException(jaxrex);
        }
        
        return targetObject;
    }
    
    public ReferenceType getType() {
        return m_referenceType;
    }
    
    public Association getAssociation() {
        return m_association;
    }
    
    /**
     * Replacing the association also rebuilds the type from it, which overwrites any type given to
     * the two-argument constructor.
     */
    public void setAssociation(Association association) {
        m_association = association;
        
        try {
            m_referenceType = new AssociationReferenceType(m_association.getAssociationType());
        }
        catch(JAXRException jaxrex) {
            throw new RuntimeException(jaxrex);
        }
    }
}
