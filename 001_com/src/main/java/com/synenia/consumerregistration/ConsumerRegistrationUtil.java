package com.synenia.consumerregistration;

import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Manager for Consumer Asset(Policy, View, Service) relationship.
 *
 */

public class ConsumerRegistrationUtil{
	private static final Logger LOGGER = Logger.getLogger(ConsumerRegistrationUtil.class);
	protected SyneNiaLifeCycleManager lcManager;
	protected SyneNiaQueryManager bqManager;

	/**
	 * Creates Consumer related utility initializing objects required for the
	 * process.
	 *
	 * @param regService
	 *            Service to access the registry.
	 * @throws Exception
	 *             Error while trying to initiate the utility
	 */
	public ConsumerRegistrationUtil(RegistryService regService) throws Exception {
		// Both casts fail with ClassCastException unless the registry service hands out SyneNia
		// lifecycle and query managers.
		lcManager = (SyneNiaLifeCycleManager) regService
				.getBusinessLifeCycleManager();
		bqManager = (SyneNiaQueryManager) regService.getBusinessQueryManager();
	}

	/**
	 * Get the collection of assets(virtual services or, policy or view) that are consumed by the current Service.
	 *
	 * @param consumerId
	 *            ID of the current consumer.
	 * @return All the assets (virtual services, view or policy) that this consumer consumes
	 * @throws JAXRException
	 *             Error while trying to extract the information from the
	 *             consumer.
	 */
	public Collection getAssetsIConsume(String consumerId)throws JAXRException
	{
		Collection assets = new ArrayList();
		// The same association-type key appears in all four lookup and update methods. Change it
		// in one place and matching between them breaks.
		Concept assoType = (Concept) bqManager.getRegistryObject("uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d", "Concept");

		Collection assoTypes = new ArrayList();
		assoTypes.add(assoType);
		Iterator itr = bqManager.findAssociations(null, null, consumerId, assoTypes).getCollection().iterator();
		while (itr.hasNext()) {
			Association asso = (Association) itr.next();
			// Matching is by Concept equality here, but getConsumers matches by key id string.
			if (assoType.equals(asso.getAssociationType())) {
				assets.add(asso.getSourceObject());
			}
		}
		LOGGER.debug("Assets I consume : " + assets);
		return assets;
	}
	/**
	 * Get the Consumers of an asset.
	 *
	 * @param assetId
	 *            ID of the asset.
	 * @return All the consumers of this asset
	 * @throws JAXRException
	 *             Error while trying to extract the information from the
	 *             asset.
	 */

	public Collection getConsumers(String assetId) throws JAXRException
	{
		Collection consumers = new ArrayList();

		// An unknown assetId yields an empty collection rather than an exception.
		RegistryObject asset = bqManager.getRegistryObject(assetId);
		if (asset != null) {
			Collection br = asset.getAssociations();
			for (Iterator itr = br.iterator(); itr.hasNext();) {
				Association asso = (Association) itr.next();
				// The constant is on the left, so a null key id compares as false.
				if ("uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d".equals(asso
						.getAssociationType().getKey().getId())) {
					RegistryObject targetObject = asso.getTargetObject();
					if (targetObject != null) {
						consumers.add(targetObject);
					}
				}
			}
		}
		LOGGER.debug("Consumers of Asset, " + assetId + " is " + consumers);
		return consumers;
	}


	/**
	 * Register current consumer to the current asset (Virtual Services, View or Policy).
	 *
	 * @param asset
	 *            Object of asset to register the consumer to.
	 * @param requestors
	 *            Current consumer instances of the consumer objects.
	 * @throws JAXRException
	 *             Error while trying to add the consumer to the asset.
	 */

	public void registerAsConsumer(RegistryObject asset, Collection requestors)
			throws JAXRException
	{
		Iterator itr = requestors.iterator();
		// Existing consumers are read once before the loop. The contains check relies on
		// RegistryObject equals.
		Collection consumers = getConsumers(asset.getKey().getId());
		for (; itr.hasNext();) {
			RegistryObject requestor = (RegistryObject) itr.next();

			if (!consumers.contains(requestor)) {
				// Only the in-memory asset changes; nothing in this class saves it.
				addAssociation(asset, requestor);
				LOGGER.debug("Successfully registered as consumer.........");
			}
		}
	}

	/**
	 * Remove consumer(s) from the current asset.
	 *
	 * @param asset
	 *            Object of asset to remove the consumer(s) from.
	 * @param consumers
	 *            Consumer object to be removed.
	 * @throws JAXRException
	 *             Error while trying to remove the consumer(s) from the asset.
	 */

	public void removeConsumers(RegistryObject asset, Collection consumers)throws JAXRException
	{
		Iterator itr = consumers.iterator();
		while (itr.hasNext()) {
			RegistryObject consumer = (RegistryObject) itr.next();
			// Logs success even when the asset had no matching association.
			removeAssociation(asset, consumer);
			LOGGER.debug("Successfully removed consumer.........");
		}
	}

	/**
	 * Add consumer to the asset.
	 *
	 * @param asset
	 *            Object of asset to add the consumer to.
	 * @param requestor
	 *            Current consumer instance of the consumer object.
	 * @return Asset with the new requestor added.
	 * @throws JAXRException
	 *             Error while trying to add the consumer to the assets.
	 */
	private RegistryObject addAssociation(RegistryObject asset, RegistryObject requestor)throws JAXRException
	{
		Concept assoType = (Concept) bqManager.getRegistryObject("uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d", "Concept");
		// The requestor becomes the association's target; adding it to the asset below makes the
		// asset its source.
		Association asso = lcManager.createAssociation(requestor, assoType);
		// The association name copies the default value of the concept's name.
		asso.setName(lcManager.createInternationalString(assoType.getName().getValue()));
		asset.addAssociation(asso);
		LOGGER.debug("Association Consumes has been added to the requestor......");
		return asset;
	}

	/**
	 * Remove consumer from the asset.
	 *
	 * @param asset
	 *            Object of asset to remove the consumer from.
	 * @param consumer
	 *            Current consumer object to be removed.

	 * @return Asset with the consumer removed.
	 * @throws JAXRException
	 *             Error while trying to remove the consumer from the assets.
	 */
	private RegistryObject removeAssociation(RegistryObject asset, RegistryObject consumer)throws JAXRException
	{
		Concept assoType = (Concept) bqManager.getRegistryObject("uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d", "Concept");
		for (Iterator itr = asset.getAssociations().iterator(); itr.hasNext();) {
			Association asso = (Association) itr.next();
			if ((assoType).equals(asso.getAssociationType())) {
				// Every association of this type that targets the consumer is removed, not just
				// the first.
				if (consumer.equals(asso.getTargetObject()))
					asset.removeAssociation(asso);
			}
		}
		LOGGER.debug("Association Consumes has been removed for the requestor......");
		return asset;
	}
}
