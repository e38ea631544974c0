/*
 * Wraps a JAXR RegistryObject so it can be read as an IAObject graph node. Its key, name, object
 * type and associations are converted on each call rather than cached. JAXR failures become null
 * results or a shorter association list instead of exceptions. Each association becomes an
 * IAAssociation whose two ends are new ROAdapter instances sharing this adapter's locale, so the
 * graph can be walked further from either end. The wrapped object can be replaced through the
 * setter.
 */
package com.synenia.ia.adapter;

import com.synenia.ia.model.graph.IAAssociation;
import com.synenia.ia.model.graph.IAObject;
import com.synenia.ia.model.graph.IAType;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

public class ROAdapter implements IAObject {

	private RegistryObject registryObject;
	/**
	 * Passed on to every ROAdapter built for association ends; getDisplayValue passes null as the
	 * locale and does not use this field.
	 */
	private Locale locale;
	
	public ROAdapter(RegistryObject registryObject, Locale locale) {
		this.registryObject = registryObject;
		this.locale = locale;
	}
	
	/**
	 * Returns null when the key cannot be read. The id keeps its colons, unlike the ids built in
	 * getType and getAssociations.
	 */
	public String getID() {
		String returnID = null;
		try {
			returnID = this.registryObject.getKey().getId();
		} catch (JAXRException e) {
			return returnID;
		}

		return returnID;
	}

	public String getDisplayValue() {
		String dvalue=null;
		
		try {
			// The cast throws an uncaught ClassCastException if the name is not a
			// SyneNiaInternationalString. A JAXRException yields null.
			dvalue= ((SyneNiaInternationalString)this.registryObject.getName()).getLocalStringValue(null);
		} catch (JAXRException e) {
			return dvalue;
		}

		return dvalue;
	}

	public IAType getType() {
		IAType type=null;
		
		try {
			// Colons are stripped from the object type's key, so a key id such as a:b:c becomes
			// abc.
			String typeID = this.registryObject.getObjectType().getKey().getId().replaceAll(":", "");
			// QName.valueOf keeps only the local part, so a value of {ns}Service yields Service,
			// and a value without braces is used whole.
			String typeDisplayValue = QName.valueOf(this.registryObject.getObjectType().getValue()).getLocalPart();
			type = new IAType(typeID, typeDisplayValue);
		} catch (JAXRException e) {
			return type;
		}

		return type;
	}

	public Collection<IAAssociation> getAssociations() {
		Collection<IAAssociation> assocs = new ArrayList<IAAssociation>();
		
		// Any exception inside the loop ends it with no log. Edges added before the failure are
		// kept, so a partial list is returned.
		try{
			Collection<Association> jaxrAssocs = this.registryObject.getAssociations();
			for(Association assoc:jaxrAssocs){
				// The id comes from the association type's key, not from the association's own
				// key. Both ends are adapted from the association's source and target rather than
				// from this adapter.
				String assocID = assoc.getAssociationType().getKey().getId().replaceAll(":","");
				String assocDisplayValue = ((SyneNiaInternationalString)assoc.getAssociationType().getName()).getLocalStringValue(null);
				IAObject assocSourceObj = new ROAdapter(assoc.getSourceObject(),locale);
				IAObject assocTargetObj = new ROAdapter(assoc.getTargetObject(),locale);
				assocs.add(new IAAssociation(assocID,assocDisplayValue,assocSourceObj,assocTargetObj));
			}
		}catch(Exception e){			
		}

		return assocs;
	}

	/**
	 * These five accessors return empty strings, not null.
	 */
	@Override
	public String getDescription() {
		//nothing to do
		return "";
	}
	
	@Override
	public String getVersion() {
		//nothing to do
		return "";
	}
	
	@Override
	public String getOwner() {
		//nothing to do
		return "";
	}
	
	@Override
	public String getImageURL() {
		return "";
	}

	@Override
	public String getDecorationURL() {
		return "";
	}
	
	public RegistryObject getRegistryObject() {
		return registryObject;
	}

	/**
	 * Only the wrapped object changes. The locale given at construction stays.
	 */
	public void setRegistryObject(RegistryObject registryObject) {
		this.registryObject = registryObject;
	}

}
