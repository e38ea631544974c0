/*
 * Drives NotificationManager through one user's subscriptions on two new services. Subscribing A
 * alone and then A and B together still gives two collaborations, so a repeated subscription adds
 * nothing. The test then toggles the active flag, compares the acknowledged time with the object's
 * change, and reads recent events. Finally it removes B from the notification list and
 * unsubscribes A, counting after each step. The second test expects setActive on an object the
 * user never subscribed to to throw.
 */
package com.synenia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.User;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;

/** Notification subscriptions through NotificationManager. */
public class NotificationManagerTest {

	/**
	 * One server for the class; services saved by the first test stay in the registry for the
	 * second.
	 */
	@ClassRule
	public static StandInServer standIn = new StandInServer();

	@Test
	public void subscribeAcknowledgeAndUnsubscribe() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			BusinessLifeCycleManager lcm = jaxr.getLCMgr();
			Service a = lcm.createService("Note A");
			Service b = lcm.createService("Note B");
			lcm.saveObjects(Arrays.asList(a, b));
			// The caller is the logged-in administrator, so every subscription and event below
			// belongs to that user.
			User me = new UserUtils(jaxr.getQMgr()).getCaller();
			NotificationManager nm = new NotificationManager(jaxr.getConnection());
			nm.addNotificationSubscription(me, a);
			// A is subscribed a second time here, yet the counts below stay at two.
			nm.addNotificationSubscriptions(me, Arrays.asList((SyneNiaRegistryObject) a, (SyneNiaRegistryObject) b));
			assertEquals(2, nm.getCollaborations(me).size());
			assertEquals(2, nm.getMyNotificationRegistryObjects(me).size());
			// Only the caller subscribed to A, so exactly one user comes back, with the caller's
			// key.
			Collection<RegistryObject> users = nm.getAssociatedUsers(a);
			assertEquals(1, users.size());
			assertEquals(me.getKey().getId(), users.iterator().next().getKey().getId());

			// A new subscription starts inactive.
			assertFalse(nm.getActive(me, a));
			nm.setActive(me, a, true);
			assertTrue(nm.getActive(me, a));
			// acknowledged at the epoch: the object's change is to be notified
			assertTrue(nm.isUserToBeNotified(me, a));
			// An acknowledgement a minute in the future is later than A's last change, so no
			// notification is due.
			nm.setAcknowledgedTimestamp(me, a, new Date(System.currentTimeMillis() + 60000));
			assertFalse(nm.isUserToBeNotified(me, a));

			// One event per saved service, both made by the caller.
			Collection<AuditableEvent> events = nm.getRecentAuditableEvents(me);
			assertEquals(2, events.size());
			assertEquals(me.getKey().getId(), events.iterator().next().getUser().getKey().getId());

			// B taken off the list: still subscribed, no longer notified until it changes
			nm.removeAllNotificationSubscription(me, Collections.singletonList(b.getKey().getId()));
			assertEquals(1, nm.getMyNotificationRegistryObjects(me).size());
			// The association to B survives the removal from the list, so two associated objects
			// remain while only A is on the list.
			assertEquals(2, nm.getAssociatedRegistryObjects(me).size());

			// After A is unsubscribed, only B's collaboration is left.
			nm.removeNotificationSubscription(me, a);
			assertFalse(nm.isUserNotification(me, a));
			assertEquals(1, nm.getCollaborations(me).size());
		} finally {
			jaxr.close();
		}
	}

	/**
	 * The finally block closes the connection even though setActive is expected to throw.
	 */
	@Test(expected = RuntimeException.class)
	public void activeFlagOfAnUnsubscribedObjectIsRefused() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			Service c = jaxr.getLCMgr().createService("Note C");
			jaxr.getLCMgr().saveObjects(Collections.singletonList(c));
			new NotificationManager(jaxr.getConnection()).setActive(new UserUtils(jaxr.getQMgr()).getCaller(), c, true);
		} finally {
			jaxr.close();
		}
	}
}
