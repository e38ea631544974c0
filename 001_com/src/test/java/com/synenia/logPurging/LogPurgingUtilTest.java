/*
 * Checks LogPurgingUtil against the registry server that the StandInServer rule starts once for
 * the class. The util resolves a log unit's key from its name, reads the setting concepts
 * classified on a unit, and lists the event types the event log unit blocks. The test first sees a
 * fresh registry with no settings and four blocked types. It then uses classify to add
 * classifications, and checks that only settings of the unit's own taxonomy come back and that
 * classified event types drop out of the blocked list.
 */
package com.synenia.logPurging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.testsupport.StandInServer;

/**
 * LogPurgingUtil reads the settings classified on the log units and the event types the event log
 * unit blocks.
 */
public class LogPurgingUtilTest {

	/**
	 * One server and data folder are shared by every test of the class, so classifications saved
	 * here remain for any later test in it.
	 */
	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/**
	 * Adds one classification per concept key to the object with unitKey, then saves the object
	 * once; every key must name a Concept, or the cast fails.
	 */
	private static void classify(JAXRAccessor jaxr, String unitKey, String... conceptKeys) throws Exception {
		BusinessLifeCycleManager lcm = jaxr.getLCMgr();
		RegistryObject unit = jaxr.getQMgr().getRegistryObject(unitKey);
		for (String k : conceptKeys)
			unit.addClassification(lcm.createClassification((Concept) jaxr.getQMgr().getRegistryObject(k)));
		// The classifications added above live only on the local object until this save sends it
		// to the registry.
		lcm.saveObjects(Collections.singleton(unit));
	}

	@Test
	public void settingsAndBlockedEventTypes() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			// The cast requires the admin connection's query manager to be the SyneNia
			// implementation.
			LogPurgingUtil util = new LogPurgingUtil((SyneNiaQueryManager) jaxr.getQMgr());
			String audit = util.getLogUnitId(LogPurgingConstants.NAME_AUDIT_LOG_UNIT);
			assertEquals(LogPurgingConstants.KEY_TYPE_AUDIT_LOG_UNIT, audit);
			// A name that is not a log unit's name gives null rather than a near match.
			assertNull(util.getLogUnitId("audit log"));
			assertTrue(util.getCurrentLogSettings(audit).isEmpty());
			// Nothing is classified on a fresh registry, so all four event types count as blocked.
			assertEquals(4, util.getBlockedEventTypes().size());

			// a setting of another unit's taxonomy does not count for the audit log
			classify(jaxr, audit, LogPurgingConstants.KEY_AUDIT_LOG_SETTING_ENABLE_AUDIT,
					LogPurgingConstants.KEY_POLICY_LOG_SETTING_LOG_FAILURE_ONLY);
			assertEquals(Arrays.asList(LogPurgingConstants.KEY_AUDIT_LOG_SETTING_ENABLE_AUDIT),
					util.getCurrentLogSettings(audit));

			// Classifying the event log unit with two event types takes them out of the blocked
			// list, leaving two of the four; the set compares below ignore order.
			classify(jaxr, LogPurgingConstants.KEY_TYPE_EVENT_LOG_UNIT, LogPurgingConstants.KEY_RUNTIME_TRANSACTION_EVENT,
					LogPurgingConstants.KEY_RUNTIME_MONITORING_EVENT);
			assertEquals(new HashSet<String>(Arrays.asList(LogPurgingConstants.KEY_RUNTIME_TRANSACTION_EVENT,
					LogPurgingConstants.KEY_RUNTIME_MONITORING_EVENT)),
					new HashSet<String>(util.getCurrentLogSettings(LogPurgingConstants.KEY_TYPE_EVENT_LOG_UNIT)));
			// policy violation and lifecycle event types stay blocked
			assertEquals(new HashSet<String>(Arrays.asList("uddi:5a7db17b-a108-11dd-9c38-92b510177673",
					"uddi:e478d54b-a107-11dd-9c38-d5e2ac7a3376")), new HashSet<String>(util.getBlockedEventTypes()));
		} finally {
			jaxr.close();
		}
	}
}
