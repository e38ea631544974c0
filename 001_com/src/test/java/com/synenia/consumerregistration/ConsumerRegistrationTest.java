/*
 * Checks consumer registration against a registry server that the StandInServer rule starts once
 * for the class. The first test has the requesting user file two consumer requests for a service
 * the administrator creates. A second ConsumerRequestManager on the administrator's connection
 * then lists, acknowledges, processes and denies those requests. Each status check re-reads the
 * request from the registry. The second test drives ConsumerRegistrationUtil directly, adds and
 * removes a consumer, and reads both the asset's consumers and the consumer's assets.
 */
package com.synenia.consumerregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.User;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;

/**
 * Consumer registration: jdoe asks to consume the administrator's service; the administrator
 * acknowledges, processes (the policy engine grants it) or denies.
 */
public class ConsumerRegistrationTest {

	/**
	 * As a class rule, both tests run against the same server instance rather than one each.
	 */
	@ClassRule
	public static StandInServer standIn = new StandInServer();

	private static String status(ConsumerRequestManager crm, JAXRAccessor jaxr, RegistryEntry r) throws Exception {
		// The request is fetched again by key through the accessor's query manager, so the status
		// comes from what was stored and not from the passed-in object. The status concept's key
		// id is returned so it can be compared with the KEY_REQUEST_STATUS constants.
		return crm.getStatus((RegistryEntry) jaxr.getQMgr().getRegistryObject(r.getKey().getId())).getKey().getId();
	}

	@Test
	public void requestsAreCreatedListedProcessedAndDenied() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		// Two connections as two different users: the administrator owns the service and acts as
		// approver, and the other connection files the requests.
		JAXRAccessor jd = standIn.jdoe();
		try {
			Service billing = jaxr.getLCMgr().createService("Billing");
			jaxr.getLCMgr().saveObjects(Collections.singletonList(billing));
			// The caller of each connection is resolved through that connection's own query
			// manager, giving the consumer and the acknowledging user.
			User jdoe = new UserUtils(jd.getQMgr()).getCaller();
			User admin = new UserUtils(jaxr.getQMgr()).getCaller();

			ConsumerRequestManager mine = new ConsumerRequestManager(jd.getConnection().getRegistryService());
			assertEquals(ConsumerRequestManager.REQUEST_STATUS_NEW, mine.getDefaultStatus());
			// The asset is looked up through the requester's query manager, so the request is
			// built from the requester's view of the service.
			RegistryObject asset = jd.getQMgr().getRegistryObject(billing.getKey().getId());
			RegistryEntry first = mine.createConsumerRequest(asset, Collections.singletonList(jdoe));
			mine.saveConsumerRequest(first);
			RegistryEntry second = mine.createConsumerRequest(asset, Collections.singletonList(jdoe));
			// A second request for the same asset and consumer is stored as well: both counts
			// below expect 2, not 1.
			mine.saveConsumerRequest(second);
			assertEquals(2, mine.getMyRegistrationRequests().size());
			assertEquals(2, mine.getNumberOfUnAcknowlegedRequests());

			ConsumerRequestManager owner = new ConsumerRequestManager(jaxr.getConnection().getRegistryService());
			// The owner side finds both requests three ways: all of its pending ones, those for
			// this asset, and those of this requester.
			assertEquals(2, owner.getMyPendingRegistrations().size());
			assertEquals(2, owner.getPendingRegistrations(billing).size());
			assertEquals(2, owner.getRequests(jdoe).size());
			// Owner operations receive the request as re-read through the administrator's
			// connection, not the requester's instance.
			RegistryEntry r = (RegistryEntry) jaxr.getQMgr().getRegistryObject(first.getKey().getId());
			assertEquals(billing.getKey().getId(), owner.getAsset(r).getKey().getId());
			assertEquals(jdoe.getKey().getId(), owner.getRequester(r).getKey().getId());
			assertEquals(1, owner.getConsumers(r).size());
			// Acknowledgement is tracked per user: false for the administrator before
			// acknowledgeRequest and true after it.
			assertFalse(owner.isRequestAcknowledged(r, admin));
			owner.acknowledgeRequest(r, admin);
			assertTrue(owner.isRequestAcknowledged(r, admin));

			owner.processRequest(r);
			assertEquals(ConsumerRequestManager.KEY_REQUEST_STATUS_APPROVED, status(owner, jaxr, r));
			// Once the request is approved, the requester consumes exactly one asset.
			Collection<?> consumed = owner.getAssetsIConsume(jdoe.getKey().getId());
			assertEquals(1, consumed.size());
			RegistryEntry r2 = (RegistryEntry) jaxr.getQMgr().getRegistryObject(second.getKey().getId());
			owner.denyRequest(r2);
			assertEquals(ConsumerRequestManager.KEY_REQUEST_STATUS_REJECTED, status(owner, jaxr, r2));
			// a denied request is processed no more
			owner.processRequest((RegistryEntry) jaxr.getQMgr().getRegistryObject(second.getKey().getId()));
			assertEquals(ConsumerRequestManager.KEY_REQUEST_STATUS_REJECTED, status(owner, jaxr, r2));
			// One request is approved and one rejected, so none is left pending for the owner.
			assertTrue(owner.getMyPendingRegistrations().isEmpty());
			// pending requests are the New ones of the asset asked for
			Service shipping = jaxr.getLCMgr().createService("Shipping");
			jaxr.getLCMgr().saveObjects(Collections.singletonList(shipping));
			RegistryEntry third = mine.createConsumerRequest(jd.getQMgr().getRegistryObject(shipping.getKey().getId()), Collections.singletonList(jdoe));
			mine.saveConsumerRequest(third);
			// Only the new request on the second service is pending for it. The first service has
			// none left, so pending lists are filtered by asset as well as by status.
			Collection<?> pending = owner.getPendingRegistrations(shipping);
			assertEquals(1, pending.size());
			assertEquals(third.getKey().getId(), ((RegistryObject) pending.iterator().next()).getKey().getId());
			assertTrue(owner.getPendingRegistrations(billing).isEmpty());
		} finally {
			// The connections are closed in finally, so a failed assertion does not leave them
			// open.
			jd.close();
			jaxr.close();
		}
	}

	@Test
	public void consumersAreRegisteredAndRemoved() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			standIn.jdoe().close();
			Service s = jaxr.getLCMgr().createService("Consumed");
			jaxr.getLCMgr().saveObjects(Collections.singletonList(s));
			User jdoe = new UserUtils(jaxr.getQMgr()).getUserByName("jdoe");
			ConsumerRegistrationUtil util = new ConsumerRegistrationUtil(jaxr.getConnection().getRegistryService());
			util.registerAsConsumer(s, Collections.singletonList(jdoe));
			// Registering the same consumer a second time does not add a second entry; the count
			// below is 1.
			util.registerAsConsumer(s, Collections.singletonList(jdoe)); // once only
			// The util's changes to the service are saved before consumers are read back by key.
			jaxr.getLCMgr().saveObjects(Collections.singletonList(s));
			Collection<?> consumers = util.getConsumers(s.getKey().getId());
			assertEquals(1, consumers.size());
			assertEquals(jdoe.getKey().getId(), ((RegistryObject) consumers.iterator().next()).getKey().getId());
			// the consumer's side: the assets it is registered to
			Collection<?> consumed = util.getAssetsIConsume(jdoe.getKey().getId());
			assertEquals(1, consumed.size());
			assertEquals(s.getKey().getId(), ((RegistryObject) consumed.iterator().next()).getKey().getId());

			util.removeConsumers(s, Collections.singletonList(jdoe));
			// Removal, like registration, is saved on the service before the empty consumer list
			// is checked.
			jaxr.getLCMgr().saveObjects(Collections.singletonList(s));
			assertTrue(util.getConsumers(s.getKey().getId()).isEmpty());
		} finally {
			jaxr.close();
		}
	}
}
