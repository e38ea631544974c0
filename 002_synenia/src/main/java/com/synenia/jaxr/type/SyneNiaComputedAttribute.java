/*
 * Attribute that refers to a template ExtrinsicObject and to a Concept giving that template's
 * type, each with its own setter and getter. It also returns a string attribute key.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExtrinsicObject;

public interface SyneNiaComputedAttribute extends SyneNiaAttribute {
	
	public String getAttributeKey() throws JAXRException;
	public ExtrinsicObject getAttributeTemplate() throws JAXRException;
	public void setAttributeTemplate(ExtrinsicObject tmplObject) throws JAXRException;
	public Concept getAttributeTemplateType() throws JAXRException;
	public void setAttributeTemplateType(Concept templateContent) throws JAXRException;
}
