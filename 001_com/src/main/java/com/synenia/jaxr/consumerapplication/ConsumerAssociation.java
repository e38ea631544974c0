/*
 * Links an application registry object to a service through an association typed by a concept
 * looked up by key. If the service's type description carries a consumer registration key, that
 * key is added to the new association as a string slot. The application is fixed at construction,
 * and setConsumedByAssociation calls getConsumerRegistrationKey, which prefers the virtual object
 * type over the plain object type.
 */
package com.synenia.jaxr.consumerapplication;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaTypeDescription;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;

public class ConsumerAssociation {
	
	private JAXRAccessor jaxr;
	private SyneNiaRegistryObject application;
	
	public ConsumerAssociation(JAXRAccessor jaxr, SyneNiaRegistryObject application) {
		this.jaxr = jaxr;
		this.application = application;
	}
	
	public void setConsumedByAssociation(Service service) throws JAXRException {

		Concept consumedBy = (Concept) jaxr.getQMgr().getRegistryObject(
				"uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d");  // ce:consumedBy object
		AssociationSetter as = new AssociationSetter(jaxr);
		Association consumesAssociation = as.setAssociationByConcept(
				application, service, consumedBy);
		
		// if service (virtual service) is supported by registration key set consumerRegistrationKey slot 
		String consumerRegistrationKey = getConsumerRegistrationKey((SyneNiaRegistryObject) service);
		// If the type description is missing or has no key, the association is left without this
		// slot.
		if (consumerRegistrationKey != null) {
			consumesAssociation.addSlot(
					jaxr.getLCMgr().createSlot(
							"{http://namespaces.SyneNia.com/Schema}consumerRegistrationKey",
							consumerRegistrationKey, "xs:string"));
		}
	}

	public String getConsumerRegistrationKey(SyneNiaRegistryObject asset)
			throws JAXRException {
		
		String consumerRegistrationKey = null;
		Concept objectType = asset.getVirtualObjectType();
		// If both the virtual and the plain object type are null, objectType.getValue() throws a
		// NullPointerException.
		if (objectType == null)
			objectType = asset.getObjectType();
		SyneNiaTypeDescription typeDescription = ((SyneNiaQueryManager) this.jaxr.getQMgr())
				.getTypeDescription(objectType.getValue());
		if (typeDescription != null)
			consumerRegistrationKey = typeDescription
					.getConsumerRegistrationKey();
		return consumerRegistrationKey;
	}

}
