/*
 * Exercises password storage from two sides that share one passman folder. The folder is made in
 * installationPassmanFolder and published through a system property. storeRetrieveRemove builds a
 * client manager from the same config and master password and round-trips a password, which lands
 * in the server's repository store. serverServicesAndPolicyHelpers stores and removes through the
 * server's passman service and reads each change back through PolicyUtil's cached manager. Sleeps
 * keep the store's timestamp ahead of that cache. The same test also continues a policy action and
 * checks that the three policy-scope filters split the object types without overlap.
 */
package com.synenia.passman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.policy.PolicyUtil;
import com.synenia.stub.services.PolicyActions;
import com.synenia.testsupport.StandInServer;
import com.zallador.cst.util.security.Credentials;

/**
 * Passwords stored, read and removed through the password manager of
 * SyneNiaPasswordManagerFactory (the store is the repository's passman file) and through the
 * server's passman service (ServiceClientUtil), a policy action continued, and the policy-scope
 * helpers of PolicyUtil. Client and stand-in share the installation's passman folder.
 */
public class PasswordManagerTest {

	/**
	 * System property that points client and server at the shared passman folder.
	 */
	private static final String PASSMAN_DIR = "com.zallador.synenia.passman.dir";
	/**
	 * Config naming the store file and the master-password file; the same text is written to the
	 * folder and streamed to the client factory.
	 */
	private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<passman>\n"
			+ "  <store file=\"defaultPassStore.dat\"/>\n  <masterPassword file=\"mpw.dat\"/>\n</passman>\n";

	private static File passmanDir;
	/**
	 * The tmpdir value from before the class, put back in restore.
	 */
	private static String oldTmp;

	@BeforeClass
	public static void installationPassmanFolder() throws Exception {
		// A fresh folder per run, holding the config and the master-password file the config
		// names.
		passmanDir = Files.createTempDirectory("passman").toFile();
		Files.write(new File(passmanDir, "scPassMan.config.xml").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(passmanDir, "mpw.dat").toPath(), "test-master-password".getBytes(StandardCharsets.UTF_8));
		// Published only after both files exist, so whatever reads the property finds them
		// complete.
		System.setProperty(PASSMAN_DIR, passmanDir.getPath());
		// PolicyUtil keeps its copy of the passman files below java.io.tmpdir
		oldTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", Files.createTempDirectory("passman-tmp").toFile().getPath());
	}

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * Undoes both property changes so later test classes see the original settings.
	 */
	@AfterClass
	public static void restore() {
		System.clearProperty(PASSMAN_DIR);
		System.setProperty("java.io.tmpdir", oldTmp);
	}

	@Test
	public void storeRetrieveRemove() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			// The manager takes the config and master password as streams, a separate client work
			// folder and the admin connection.
			SyneNiaPasswordManager pm = SyneNiaPasswordManagerFactory.getPasswordManager(
					new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)),
					new ByteArrayInputStream(Files.readAllBytes(new File(passmanDir, "mpw.dat").toPath())),
					Files.createTempDirectory("passman-client").toFile().getPath(), (SyneNiaConnection) jaxr.getConnection());
			// The administrator's credentials authorise the store and remove calls.
			Credentials admin = new Credentials("Administrator", "manage");
			assertFalse(pm.isPasswordPresent("jdoe"));
			pm.storePassword(admin, "jdoe", "geheim ß");
			// Stored as "jdoe" and read as "JDoe": the lookup ignores the case of the user name,
			// and the non-ASCII password survives the round trip.
			assertEquals("geheim ß", pm.retrievePassword("JDoe"));
			// The client's store ends up in the server's data folder under repository/passman, not
			// in the client work folder.
			assertTrue(STANDIN.dataDir().toPath().resolve("repository/passman/defaultPassStore.dat").toFile().length() > 0);
			pm.removePassword(admin, "jdoe");
			assertFalse(pm.isPasswordPresent("jdoe"));
		} finally {
			jaxr.close();
		}
	}

	@Test
	public void serverServicesAndPolicyHelpers() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			SyneNiaConnection con = (SyneNiaConnection) jaxr.getConnection();
			// User name and password come from the open connection, so the service calls below
			// authenticate as the administrator.
			String user = PolicyUtil.getLoggedInUserName(con);
			String password = PolicyUtil.getLoggedInUserPassword(con);
			assertEquals("Administrator", user);
			// The service endpoint is derived from the query manager URL.
			String endPoint = PolicyUtil.getTomcatURL(con.getQueryManagerURL());

			// the factory keeps one manager per registry URL and renews it only when the store's
			// last-modified time (whole seconds) is later than the manager's making
			Thread.sleep(1100);
			assertTrue(ServiceClientUtil.storePassword(user, password, "jsmith", "pw-2", endPoint));
			// A new manager is fetched for each read, so it reflects the store as the service left
			// it.
			assertEquals("pw-2", PolicyUtil.getCSPassmanManager(con).retrievePassword("jsmith"));
			Thread.sleep(1100);
			assertTrue(ServiceClientUtil.removePassword(user, password, "jsmith", endPoint));
			assertNull(PolicyUtil.getCSPassmanManager(con).retrievePassword("jsmith"));
			try {
				// A wrong password must make the call throw, and the store must stay without
				// jsmith.
				ServiceClientUtil.storePassword(user, "wrong", "jsmith", "pw-3", endPoint);
				fail("a wrong password was accepted");
			} catch (Exception expected) {
				assertNull(PolicyUtil.getCSPassmanManager(con).retrievePassword("jsmith"));
			}

			// The recorded message must come back unchanged, so the ampersand survives any
			// escaping on the way.
			assertTrue(ServiceClientUtil.continuePolicyAction(user, password, "jdoe", "uddi:policy-1", "uddi:action-1",
					"SUCCESS", "session-1", "approved & done", endPoint, false, "APPROVED", user, "2026-01-01T00:00:00Z"));
			List<Properties> continued = PolicyActions.list(STANDIN.url(), "uddi:policy-1", "uddi:action-1");
			assertEquals(1, continued.size());
			assertEquals("approved & done", continued.get(0).getProperty("message"));

			ClassificationScheme objectTypes = (ClassificationScheme) jaxr.getQMgr()
					.getRegistryObject("uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350");
			// Asset types and the other object types are disjoint, and together they make up all
			// object types; the size check relies on no overlap.
			List<Concept> assetTypes = PolicyUtil.filterAssetTypeForPolicyScope(objectTypes.getChildrenConcepts());
			List<Concept> others = PolicyUtil.filterObjectTypesWithoutAssetTypeForPolicyScope(objectTypes.getChildrenConcepts());
			List<Concept> all = PolicyUtil.filterObjectTypesForPolicyScope(objectTypes.getChildrenConcepts());
			assertTrue(names(assetTypes).contains("Service"));
			assertTrue(names(others).contains("Organization"));
			assertFalse(names(others).contains("Service"));
			assertEquals(assetTypes.size() + others.size(), all.size());
		} finally {
			jaxr.close();
		}
	}

	/**
	 * Collects each concept's name value so the membership checks can compare names.
	 */
	private static List<String> names(List<Concept> concepts) throws Exception {
		List<String> l = new java.util.ArrayList<String>();
		for (Concept c : concepts)
			l.add(c.getName().getValue());
		return l;
	}
}
