package com.synenia.jaxr.infomodel;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;

/**
 *
 * This is the corresponding interface to the JAXR Concept.
 *
 */
public interface SyneNiaConcept extends SyneNiaRegistryObject,Concept {
    /**
     * Retrieves the key of the parent <code>Concept</code> for this <code>Concept</code>.
     * For the root <code>Concept</code> this method returns null.
     * @return the key of the parent {@link Concept} for this
     * @throws JAXRException any unexpected error
     */
    public Key getParentKey() throws JAXRException;
    /**
     * Return key for the ClassificationScheme/Concept this concept is defined in
     *@return the key of the ClassificationScheme/Concept this Concept is defined in
     *@throws JAXRException any unexpected error
    */
    public Key getClassificationSchemeKey() throws JAXRException;
    /**
     * Returns a <CODE>Collection</CODE> of {@link SyneNiaOperation}s if this
     * <code>Concept</code> represents an operation.
     * @return a <CODE>Collection</CODE> of {@link SyneNiaOperation} objects
     * @throws JAXRException any unexpected error
     */
    public Collection getSyneNiaOperations() throws JAXRException;
}
