package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.ExternalIdentifier;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

/**
 * Objects implementing this interface can be used to implement the
 * visitor pattern to traverse the {@link SyneNiaRegistryObject} data model.
 * SyneNia supports a high-level visitor pattern for traversing the model. This
 * includes support for a visitor-sequence. To do this create a SyneNiaRegistryObjectVisitor for
 * each visitor. Then link the visitors using setNext in the desired traversal
 * sequence. For example:
 *  <code>
 *
 *   visitor1.setNext(visitor2); visitor2.setNext(visitor3); ...
 *
 *   </code> Finally, invoke the accept method on the object to
 * be visited passing in visitor1.
 *
 *
 * @see SyneNiaRegistryObject#accept(SyneNiaRegistryObjectVisitor)
 */
public interface SyneNiaRegistryObjectVisitor {
    /**
     * Invoke the visitAssociation method on this visitor.
     * @param visitable the visitable Association
     */
    public void visitAssociation(SyneNiaAssociation visitable)
        throws JAXRException;
    /**
     * Invoke the visitAuditableEvent method on this visitor.
     * @param visitable the visitable AuditableEvent
     */
    public void visitAuditableEvent(SyneNiaAuditableEvent visitable)
        throws JAXRException;
    /**
     * Invoke the visitClassification method on this visitor.
     * @param visitable the visitable Classification
     */
    public void visitClassification(Classification visitable)
        throws JAXRException;
    /**
     * Invoke the visitClassificationScheme method on this visitor.
     * @param visitable the visitable ClassificationScheme
     * @see javax.xml.registry.infomodel.ClassificationScheme
     */
    public void visitClassificationScheme(ClassificationScheme visitable)
        throws JAXRException;
    /**
     * Invoke the visitConcept method on this visitor.
     * @param visitable the visitable Concept
     */
    public void visitConcept(SyneNiaConcept visitable) throws JAXRException;
    /**
     * Invoke the visitExternalIdentifier method on this visitor.
     * @param visitable the visitable ExternalIdentifier
     * @see javax.xml.registry.infomodel.ExternalIdentifier
     */
    public void visitExternalIdentifier(ExternalIdentifier visitable)
        throws JAXRException;
    /**
     * Invoke the visitExternalLink method on this visitor.
     * @param visitable the visitable ExternalLink
     */
    public void visitExternalLink(SyneNiaExternalLink visitable)
        throws JAXRException;
    /**
     * Invoke the visitExtrinsicObject method on this visitor.
     * @param visitable the visitable ExtrinsicObject
     * @see javax.xml.registry.infomodel.ExtrinsicObject
     */
    public void visitExtrinsicObject(ExtrinsicObject visitable)
        throws JAXRException;
    /**
     * Invoke the visitOrganization method on this visitor.
     * @param visitable the visitable Organization
     */
    public void visitOrganization(Organization visitable)
        throws JAXRException;
    /**
     * Invoke the visitRegistryEntry method on this visitor.
     * @param visitable the visitable RegistryEntry
     */
    public void visitRegistryEntry(SyneNiaRegistryEntry visitable)
        throws JAXRException;
    /**
     * Invoke the visitRegistryPackage method on this visitor.
     * @param visitable the visitable RegistryPackage
     */
    public void visitRegistryPackage(SyneNiaRegistryPackage visitable)
        throws JAXRException;
    /**
     * Invoke the visitService method on this visitor.
     * @param visitable the visitable Service
     */
    public void visitService(SyneNiaService visitable) throws JAXRException;
    /**
     * Invoke the visitServiceBinding method on this visitor.
     * @param visitable the visitable ServiceBinding
     */
    public void visitServiceBinding(ServiceBinding visitable)
        throws JAXRException;
    /**
     * Invoke the visitSpecificationLink method on this visitor.
     * @param visitable the visitable SpecificationLink
     * @see javax.xml.registry.infomodel.SpecificationLink
     */
    public void visitSpecificationLink(SpecificationLink visitable)
        throws JAXRException;
    /**
     * Invoke the visitUser method on this visitor.
     * @param visitable the visitable User
     * @see javax.xml.registry.infomodel.User
     */
    public void visitUser(SyneNiaUser visitable) throws JAXRException;

    /**
     * Invoke the visitSyneNiaOperation method on this visitor.
     * @param visitable the visitable SyneNiaOperation
     */
    public void visitSyneNiaOperation(SyneNiaOperation visitable)
        throws JAXRException;

    /**
     * Invoke the visitSyneNiaFilter method on this visitor.
     * @param visitable the visitable SyneNiaFilter
     */
    public void visitSyneNiaFilter(SyneNiaFilter visitable)
        throws JAXRException;

    /**
     * Return the next visitor in the sequence. If this is the last visitor, return null.
     * @return the next visitor in the sequence
     */
    public SyneNiaRegistryObjectVisitor getNext();
    /**
     * Set the next visitor in the sequence.
     * @param visitor the next visitor in the sequence
     */
    public void setNext(SyneNiaRegistryObjectVisitor visitor);
}
