/*
 * Checks ApprovalServiceClientUtil against the server's approval SOAP service. Three services are
 * saved, and a pending approval request is made for each directly in the server's store, the
 * second as an auto approval by the administrator. The client then lists, looks up by object and
 * tells auto from plain requests. Each request then meets a different end: the first is approved,
 * the second rejected and the third reverted. The test checks the stored status and comment of
 * each, expects the pending list to be empty, and expects that a request no longer pending cannot
 * be approved.
 */
package com.synenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.stub.services.ApprovalRequests;
import com.synenia.stub.services.RuntimeServices;
import com.synenia.testsupport.StandInServer;

/**
 * Pending approvals of registry objects are listed, found per object, approved, rejected and
 * reverted through the server's approval SOAP service. The pending requests are made as the
 * server's policies make them (ApprovalRequests of the stand-in).
 */
public class ApprovalServiceClientUtilTest {

	/**
	 * One server for the class, so requests made here stay in its store.
	 */
	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	private static final String USER = "Administrator";
	private static final String PASSWORD = "manage";

	@Test
	public void listApproveRejectRevert() throws Exception {
		String url = STANDIN.url();
		String[] keys = new String[3];
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			// Each service is saved on its own so its key can be read right after the save.
			for (int i = 0; i < keys.length; i++) {
				Service s = jaxr.getLCMgr().createService("Approved Service " + i);
				jaxr.getLCMgr().saveObjects(Collections.singletonList(s));
				keys[i] = s.getKey().getId();
			}
		} finally {
			jaxr.close();
		}
		String first = ApprovalRequests.createPendingApproval(url, keys[0]);
		// The second request is of the auto type and made by the administrator, which
		// isAutoApproval tells apart below.
		String second = ApprovalRequests.createPendingApproval(url, keys[1], ApprovalRequests.TYPE_AUTO, null, USER, null, null);
		String third = ApprovalRequests.createPendingApproval(url, keys[2]);
		// The approval endpoint is derived from the registry URL.
		String endPoint = RuntimeServices.approvalEndpoint(url);

		Collection<String> pending = ApprovalServiceClientUtil.getPendingApprovals(USER, PASSWORD, endPoint, null);
		// containsAll rather than equals, so other pending requests on the server would not fail
		// the check.
		assertTrue(pending.containsAll(Arrays.asList(first, second, third)));
		assertEquals(second, ApprovalServiceClientUtil.getPendingApprovalIdForObject(USER, PASSWORD, endPoint, keys[1], null));
		assertTrue(ApprovalServiceClientUtil.isAutoApproval(USER, PASSWORD, endPoint, second, null));
		assertFalse(ApprovalServiceClientUtil.isAutoApproval(USER, PASSWORD, endPoint, first, null));

		// The comment contains angle brackets and must come back unchanged from the store.
		ApprovalServiceClientUtil.approve(USER, PASSWORD, endPoint, Collections.singletonList(first), "fine <ok>");
		ApprovalServiceClientUtil.reject(USER, PASSWORD, endPoint, Collections.singletonList(second), "no", null);
		// Revert takes the object's key, not the request id returned when the request was made.
		ApprovalServiceClientUtil.revert(USER, PASSWORD, endPoint, keys[2]);
		assertEquals(ApprovalRequests.STATUS_APPROVED, ApprovalRequests.get(url, first).getProperty(ApprovalRequests.STATUS));
		assertEquals("fine <ok>", ApprovalRequests.get(url, first).getProperty(ApprovalRequests.COMMENT));
		assertEquals(ApprovalRequests.STATUS_REJECTED, ApprovalRequests.get(url, second).getProperty(ApprovalRequests.STATUS));
		assertEquals(ApprovalRequests.STATUS_REVERTED, ApprovalRequests.get(url, third).getProperty(ApprovalRequests.STATUS));
		// With all three requests settled, none is pending.
		assertTrue(ApprovalServiceClientUtil.getPendingApprovals(USER, PASSWORD, endPoint, null).isEmpty());

		// a request no longer pending cannot be approved
		try {
			ApprovalServiceClientUtil.approve(USER, PASSWORD, endPoint, Collections.singletonList(second), "late");
			fail("a rejected request was approved");
		} catch (Exception expected) {
			// The failed approval leaves the rejected status as it was.
			assertEquals(ApprovalRequests.STATUS_REJECTED, ApprovalRequests.get(url, second).getProperty(ApprovalRequests.STATUS));
		}
	}
}
