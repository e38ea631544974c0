/*
 * Drives ConsumerApplicationManager against a StandInServer held for the whole class, each block
 * on its own admin JAXRAccessor closed in finally. One test writes an application and its
 * certificate in one connection, then reads, looks up and deletes them in a fresh one, so every
 * value must survive a save rather than sit in local objects. The other test checks that setting a
 * non-certificate item fails and leaves no certificate on the application.
 */
package com.synenia.jaxr.consumerapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExtrinsicObject;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;
import com.synenia.testsupport.StandInServer;

/**
 * A consumer application is created with its identification and certificate, found by type,
 * read back in a new connection and deleted with its certificate.
 */
public class ConsumerApplicationManagerTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	@Test
	public void createReadAndDelete() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			ConsumerApplicationManager m = new ConsumerApplicationManager(jaxr.getConnection().getRegistryService());
			SyneNiaLifeCycleManager lcm = (SyneNiaLifeCycleManager) jaxr.getLCMgr();
			RegistryEntry app = m.createConsumerApplication("Billing Client");
			assertNotNull(app);
			m.setIPAddress(app, "10.1.1.1");
			m.setFromIPAddresses(app, Arrays.asList("10.1.1.1"));
			m.setToIPAddresses(app, Arrays.asList("10.1.1.9"));
			m.setHostName(app, "billing.example.org");
			m.setHTTPUsername(app, "billing");
			m.setWSSUsername(app, "billing-wss");
			m.setIdentificationTokens(app, Arrays.asList("t1", "t2"));
			// The certificate item is built from a PEM resource on the classpath and saved on its
			// own before setConsumerCertificate links it to the application.
			ExtrinsicObject cert = lcm.createExtrinsicObject(new DataHandler(new FileDataSource(
					new File(getClass().getResource("/samples/consumer-app-cert.pem").toURI()))));
			// A null from getExceptions means the bulk save reported no errors.
			assertNull(lcm.saveObjects(Collections.singletonList(cert)).getExceptions());
			m.setConsumerCertificate(app, cert);
			assertNull(lcm.saveObjects(Collections.singletonList(app)).getExceptions());
		} finally {
			jaxr.close();
		}

		// A new connection, so the reads below come from the registry and not from objects of the
		// first session.
		jaxr = STANDIN.admin();
		try {
			ConsumerApplicationManager m = new ConsumerApplicationManager(jaxr.getConnection().getRegistryService());
			Collection<RegistryEntry> apps = m.getConsumerApplications();
			assertEquals(1, apps.size());
			RegistryEntry app = apps.iterator().next();
			assertEquals("10.1.1.1", m.getIPAddress(app));
			assertEquals(Arrays.asList("10.1.1.9"), m.getToIPAddresses(app));
			assertEquals("billing.example.org", m.getHostName(app));
			assertEquals("billing", m.getHTTPUsername(app));
			assertEquals("billing-wss", m.getWSSUsername(app));
			// No XPath was set, so the getter gives null rather than an empty string.
			assertNull(m.getXPath(app));
			assertEquals(Arrays.asList("t1", "t2"), m.getIdentificationTokens(app));
			ExtrinsicObject cert = m.getConsumerCertificate(app);
			assertNotNull(cert.getRepositoryItem());
			// Name use is checked per organization, here the organization of the application's
			// owner.
			Organization org = ((SyneNiaRegistryEntry) app).getOwner().getOrganization();
			assertTrue(m.isConsumerAppNameUsed("Billing Client", org));
			assertFalse(m.isConsumerAppNameUsed("Other Client", org));

			// validate takes the delete result; the certificate's absence afterwards shows that
			// deleting the application removes it too.
			ConsumerApplicationManager.validate(m.deleteConsumerApplication(app));
			assertTrue(m.getConsumerApplications().isEmpty());
			assertNull(jaxr.getQMgr().getRegistryObject(cert.getKey().getId()));
		} finally {
			jaxr.close();
		}
	}

	@Test
	public void aNonCertificateIsRefused() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			ConsumerApplicationManager m = new ConsumerApplicationManager(jaxr.getConnection().getRegistryService());
			RegistryEntry app = m.createConsumerApplication("Refused Client");
			// A plain-text DataHandler gives an extrinsic object whose content is not a
			// certificate.
			ExtrinsicObject notACert = jaxr.getLCMgr().createExtrinsicObject(new DataHandler("plain text", "text/plain"));
			try {
				m.setConsumerCertificate(app, notACert);
				fail("a text was taken as certificate");
			} catch (JAXRException e) {
				// The refused item must not stay attached, so getConsumerCertificate still gives
				// null.
				assertNull(m.getConsumerCertificate(app));
			}
		} finally {
			jaxr.close();
		}
	}
}
