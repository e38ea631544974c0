/*
 * Attribute with a string key and one aggregation flag, read by isAggregation and written by
 * setAggregation.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;

public interface SyneNiaFileAttribute extends SyneNiaAttribute {
	
	public String getAttributeKey() throws JAXRException;
	/**
	 * Unlike SyneNiaRelationShipAttribute, offers no reverse aggregation flag.
	 */
	public boolean isAggregation() throws JAXRException;
	public void setAggregation(boolean aggregation) throws JAXRException;
}
