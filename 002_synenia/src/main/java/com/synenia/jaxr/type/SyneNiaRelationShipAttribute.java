/*
 * Attribute that links a type to target types given as Concepts. Targets are added one at a time
 * or as a collection and are removed one at a time. An association Concept and a relationship-type
 * Concept describe the link, and three flags cover aggregation, reverse aggregation and whether a
 * target is required.
 */
package com.synenia.jaxr.type;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

public interface SyneNiaRelationShipAttribute extends SyneNiaAttribute {
	
	public String getAttributeKey() throws JAXRException;
	public Collection<Concept> getTargetTypes() throws JAXRException;
	public void addTargetType(Concept concept) throws JAXRException;
	public void addTargetTypes(Collection<Concept> concepts) throws JAXRException;
	public void removeTargetType(Concept concept) throws JAXRException;
	public Concept getAssociationType() throws JAXRException;
	public void setAssociationType(Concept concept) throws JAXRException;
	public boolean isAggregation() throws JAXRException;
	public void setAggregation(boolean isAggregation) throws JAXRException;
	public boolean isReverseAggregation() throws JAXRException;
	public void setReverseAggregation(boolean isReverseAggregation) throws JAXRException;
	public boolean isRequiredTarget() throws JAXRException;
	public void setRequiredTarget(boolean isRequiredTarget) throws JAXRException;
	/**
	 * The relationship type is a separate Concept from the association type and has its own
	 * setter.
	 */
	public void setRelationShipType(Concept concept) throws JAXRException;
	public Concept getRelationShipType() throws JAXRException; 
}
