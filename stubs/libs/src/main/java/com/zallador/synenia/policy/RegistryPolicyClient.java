/* Stand-in for the registry server's policy engine API (com.zallador.synenia.policy): the policy engine client; carries out
 * consumer registrations on the registry through the standard JAXR interfaces. */
package com.zallador.synenia.policy;

import com.zallador.synenia.policy.api.IPolicyClient;
import com.zallador.synenia.policy.api.IPolicyStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Carries out consumer registrations: each requested user, group and consumer application
 * becomes a consumer of the asset, i.e. the target of a "Consumes" association of the asset, as
 * the registry's consumer tools keep it. Consumers the asset already has are left as they are.
 */
class RegistryPolicyClient implements IPolicyClient {

	private static final Logger logger = Logger.getLogger(RegistryPolicyClient.class);

	/** Association type "Consumes". */
	static final String ASSOC_TYPE_KEY_CONSUMES = "uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d";

	private final Connection connection;

	RegistryPolicyClient(Connection connection) {
		this.connection = connection;
	}

	public IPolicyStatus executeConsumerRegistration(RegistryObject asset, String requestId, String userAndGroupIds,
			String consumerApplicationIds) throws PolicyException {
		if (asset == null) {
			return Status.failure("No asset given for request " + requestId);
		}
		try {
			BusinessQueryManager bqm = connection.getRegistryService().getBusinessQueryManager();
			BusinessLifeCycleManager lcm = connection.getRegistryService().getBusinessLifeCycleManager();
			RegistryObject consumes = bqm.getRegistryObject(ASSOC_TYPE_KEY_CONSUMES);
			if (!(consumes instanceof Concept)) {
				return Status.failure("Association type Consumes is not defined in the registry");
			}
			Concept consumesType = (Concept) consumes;

			Collection<RegistryObject> consumers = new ArrayList<RegistryObject>();
			for (String id : ids(userAndGroupIds, consumerApplicationIds)) {
				RegistryObject consumer = bqm.getRegistryObject(id);
				if (consumer == null) {
					return Status.failure("Consumer " + id + " of request " + requestId + " does not exist");
				}
				consumers.add(consumer);
			}

			Collection<String> present = new ArrayList<String>();
			for (Object o : asset.getAssociations()) {
				Association a = (Association) o;
				if (a.getAssociationType() != null && ASSOC_TYPE_KEY_CONSUMES.equals(a.getAssociationType().getKey().getId())
						&& a.getTargetObject() != null) {
					present.add(a.getTargetObject().getKey().getId());
				}
			}
			boolean changed = false;
			for (RegistryObject consumer : consumers) {
				String id = consumer.getKey().getId();
				if (present.contains(id)) {
					continue;
				}
				Association a = lcm.createAssociation(consumer, consumesType);
				if (consumesType.getName() != null && consumesType.getName().getValue() != null) {
					a.setName(lcm.createInternationalString(consumesType.getName().getValue()));
				}
				asset.addAssociation(a);
				present.add(id);
				changed = true;
			}
			if (changed) {
				BulkResponse br = lcm.saveObjects(Collections.singletonList(asset));
				if (br != null && br.getExceptions() != null && !br.getExceptions().isEmpty()) {
					Object first = br.getExceptions().iterator().next();
					logger.error("Consumer registration " + requestId + " failed: " + first);
					return Status.failure("Saving the consumers failed: " + first);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Consumer registration " + requestId + ": " + consumers.size() + " consumer(s) of " + asset.getKey().getId());
			}
			return Status.success();
		} catch (JAXRException e) {
			logger.error("Consumer registration " + requestId + " failed", e);
			return Status.failure(e.getMessage());
		}
	}

	/** The keys in the ';'-separated lists. */
	private static Collection<String> ids(String... lists) {
		Collection<String> ids = new ArrayList<String>();
		for (String list : lists) {
			if (list == null) {
				continue;
			}
			for (String id : list.split(";")) {
				String trimmed = id.trim();
				if (!trimmed.isEmpty() && !ids.contains(trimmed)) {
					ids.add(trimmed);
				}
			}
		}
		return ids;
	}

	static final class Status implements IPolicyStatus {

		private final boolean success;

		private Status(boolean success) {
			this.success = success;
		}

		static Status success() {
			return new Status(true);
		}

		static Status failure(String message) {
			logger.error("Consumer registration failed: " + message);
			return new Status(false);
		}

		public boolean isSuccess() {
			return success;
		}

		public boolean isFailure() {
			return !success;
		}

		public boolean isInProgress() {
			return false;
		}
	}
}
