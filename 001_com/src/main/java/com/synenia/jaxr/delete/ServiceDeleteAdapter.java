package com.synenia.jaxr.delete;

import com.synenia.jaxr.SyneNiaExtrinsicObject;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.webservice.WebServiceAdministrator;
import com.zallador.util.messages.I18NString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Deletes a service through WebServiceAdministrator together with the related objects gathered by
 * getDeleteKeys. The accessor stays open for the caller.
 */
public class ServiceDeleteAdapter implements DeleteRegistryObjectAdapter {
	private JAXRAccessor accessor_;
	private Locale errorMessageLocale_;

	public ServiceDeleteAdapter(JAXRAccessor accessor, Locale errorMessageLocale) {
		accessor_ = accessor;
		errorMessageLocale_ = errorMessageLocale;
	}

	public void delete(RegistryObject ro) throws Exception {
		WebServiceAdministrator wsa = new WebServiceAdministrator(accessor_);
		Service service = (Service) ro;

		// Deletion of association targets is switched off. The objects to remove are given
		// explicitly through the keys set below.
		wsa.setDeleteTargetAssocs(false);

		// this method will get the list of items to be deleted
		Collection<Key> deleteAssociatedObject = getDeleteKeys(service);

		// set the keys for deletion
		wsa.setRelatedServiceKeys(deleteAssociatedObject);

		// delete the service
		wsa.removeServiceByID(service.getKey().getId());
	}

	/**
	 * This method will fetch list of policies, TmodelKeys ( of metrics) associated with service object.
	 * Storing those objects in a collection  and return them
	 * @param service
	 * @return
	 * @throws Exception
	 */
	public Collection getDeleteKeys(Service service) throws Exception {
		// Returns keys only. Metric keys are added once, whatever the number of associations.
		Collection toBeDelete = new ArrayList();
		// Association names are compared exactly against these strings to pick policy members.
		String entryProtocol = "Entry Protocol";
		String requestProcessing = "Request Processing";
		String rountingProtocol = "Routing Protocols";
		String responseProcessing = "Response Processing";

		Collection classifications = service.getClassifications();
		for (Iterator iterator = classifications.iterator(); iterator.hasNext();) {
			Classification classification = (Classification) iterator.next();
			ClassificationScheme classificationScheme = classification.getClassificationScheme();
			if (classificationScheme != null) {
				// A service classified under the deployments scheme is refused before any key is
				// collected. The exception passes out of delete.
				if (classificationScheme.getKey().getId().equals("uddi:synenia.com:soalink:deployments")) {
					String serviceName = service.getKey().getId();
					String msg = "Virtual Service " + serviceName + " can not be deleted because it has been deployed to the target";
					throw new RuntimeException(msg);
				}
			}
		}

		Collection associations = service.getAssociations();
		for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
			Association association = (Association) iterator.next();
			deleteVSAsscoiations(toBeDelete, association); // fetch associated target objects
			deleteVSPolicies(service, toBeDelete, entryProtocol, requestProcessing, rountingProtocol, responseProcessing, association);
		}
		deleteMetricsTModelKey(service, toBeDelete);  // fetch metrics tmodelkey
		return toBeDelete;
	}

	private void deleteMetricsTModelKey(Service service, Collection toBeDelete) throws JAXRException {
		Collection classifications = service.getClassifications();
		Classification classification;
		String METRICSREF_TMODELKEY = "uddi:synenia.com:management:metrics:reference";
		// Returns without adding anything when the metrics reference scheme is not in the
		// registry. Each matching classification value holds a tModel key, which is turned into a
		// Key.
		ClassificationScheme metricsRefScheme = (ClassificationScheme) accessor_.getQMgr().getRegistryObject(METRICSREF_TMODELKEY);
		if (metricsRefScheme != null) {
			if (metricsRefScheme.getKey().getId().equals(METRICSREF_TMODELKEY)) {
				for (Iterator iterator = classifications.iterator(); iterator.hasNext();) {
					classification = (Classification) iterator.next();
					if (metricsRefScheme.equals(classification.getClassificationScheme())) {
						String metricTModelKey = classification.getValue();
						toBeDelete.add(accessor_.getLCMgr().createKey(metricTModelKey));
					}
				}
			}
		}
	}

	private Key getHasMemberAssociation(Service virtualService, String policyType,
			Association association) throws Exception {

		Key policyKey = null;

		String associationValue = association.getName().getValue(); 
		associationValue = getStringValue(association.getName());
		// Returns null unless the association is of this has-member type, its local name equals
		// policyType, and its target resolves.
		if ("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff".equals(association.getAssociationType().getKey().getId())) {
			//managing has member association
			if (associationValue.equals(policyType)) {
				RegistryObject targetObject = association.getTargetObject();
				if (targetObject != null) {
					policyKey = targetObject.getKey();
				}
				return policyKey;
			}
		}
		return policyKey;
	}

	/**
	 * The name must be a SyneNiaInternationalString, or this cast throws.
	 */
	private String getStringValue(InternationalString iStr) throws JAXRException, Exception {
		if (iStr == null) {
			return null;
		}
		return ((SyneNiaInternationalString) iStr)
				.getLocalStringValue(null);
	}

	/**
	 * Get the ASSOCIATIONTYPE_HAS_HEMBER association
	 * @param service
	 * @param toBeDelete
	 * @param entryProtocol
	 * @param requestProcessing
	 * @param rountingProtocol
	 * @param responseProcessing
	 * @param association
	 * @throws Exception
	 */
	private void deleteVSPolicies(Service service, Collection toBeDelete,
			String entryProtocol, String requestProcessing,
			String rountingProtocol, String responseProcessing,
			Association association) throws Exception {
		// get the entry protocol policy
		Key entryProtocolPolicy = getHasMemberAssociation(service, entryProtocol, association);
		// An association has a single name, so at most one of the four lookups here adds a key.
		if (entryProtocolPolicy != null) {
			toBeDelete.add(entryProtocolPolicy);
		}

		// get the request processing policy
		Key requestProcessingPolicy = getHasMemberAssociation(service, requestProcessing, association);
		if (requestProcessingPolicy != null) {
			toBeDelete.add(requestProcessingPolicy);
		}

		Key responseProcessingPolicy = getHasMemberAssociation(service, responseProcessing, association);
		if(responseProcessingPolicy != null) {
			toBeDelete.add(responseProcessingPolicy);
		}

		Key rountingProtocolPolicy = getHasMemberAssociation(service, rountingProtocol, association);
		if(rountingProtocolPolicy != null) {
			toBeDelete.add(rountingProtocolPolicy);
		}
	}

	/**
	 * For each of the four association types below, the target key is collected. A missing target
	 * aborts the whole service delete with a localized message.
	 */
	private void deleteVSAsscoiations(Collection toBeDelete, Association association) throws JAXRException {
		if (association.getAssociationType().getKey().getId().equals("uddi:081fbd1d-fcd2-11dc-94c6-8922dde1f463")) {
			RegistryObject targetObject = association.getTargetObject();
			if (targetObject == null) {
				String message = new I18NString("INMJUW0004").getMessage(errorMessageLocale_);
				throw new RuntimeException(message);
			}
			toBeDelete.add(targetObject.getKey());
		}


		if (association.getAssociationType().getKey().getId().equals("uddi:73398310-7fc7-11db-81b0-c332959f2796")) {
			RegistryObject targetObject = association.getTargetObject();
			if (targetObject == null) {
				String message = new I18NString("INMJUW0003").getMessage(errorMessageLocale_);
				throw new RuntimeException(message);
			}
			toBeDelete.add(targetObject.getKey());
		}


		if (association.getAssociationType().getKey().getId().equals("uddi:08222e1d-fcd2-11dc-94c6-a1938ab47370")) {
			// The last two types share message INMJUW0002 and require the target to be a
			// SyneNiaExtrinsicObject, or the cast throws.
			SyneNiaExtrinsicObject targetObject = (SyneNiaExtrinsicObject) association.getTargetObject();
			if (targetObject == null) {
				String message = new I18NString("INMJUW0002").getMessage(errorMessageLocale_);
				throw new RuntimeException(message);
			}
			toBeDelete.add(targetObject.getKey());
		}


		if (association.getAssociationType().getKey().getId().equals("uddi:80c0070f-095a-179f-134e-852c12ec8b8f")) {
			SyneNiaExtrinsicObject targetObject = (SyneNiaExtrinsicObject) association.getTargetObject();
			if (targetObject == null) {
				String message = new I18NString("INMJUW0002").getMessage(errorMessageLocale_);
				throw new RuntimeException(message);
			}
			toBeDelete.add(targetObject.getKey());
		}
	}
}
