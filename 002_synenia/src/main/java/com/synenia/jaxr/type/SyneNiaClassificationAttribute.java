/*
 * Attribute tied to a taxonomy held as a ClassificationScheme, which is set through setTaxonomy
 * and read through getTaxonomy. It also has a string key.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;

public interface SyneNiaClassificationAttribute extends SyneNiaAttribute {
	
	public ClassificationScheme getTaxonomy() throws JAXRException;
	public void setTaxonomy(ClassificationScheme  conceptScheme) throws JAXRException;
	public String getAttributeKey() throws JAXRException;
}
