/*
 * Runs ReportManager's command-line main with store, exists and remove, and checks the effects
 * directly. Repository effects are checked through a WebDAV connector and registry effects through
 * fresh JAXR connections. The registry entry for the report is found by exact name within the
 * report type's concept value. Its first external link must hold the raw repository path of the
 * stored file, and its key is kept so removal of the link can be checked as well.
 */
package com.synenia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;

/**
 * ReportManager's main against the stand-in server: store keeps the report file in the repository
 * with a registry entry of the report type linking to it, exists answers from the repository, and
 * remove takes the entry, its link and the file away.
 */
public class ReportManagerTest {

	/**
	 * Key of the report object type concept.
	 */
	private static final String REPORT_TYPE = "uddi:975656b7-ff21-1966-5405-d6741f9e71d7";
	private static final String NAME = "repo-report.xml";
	/**
	 * Repository path where store is expected to put the file.
	 */
	private static final String PATH = "/projects/SyneNia/Reports/" + NAME;

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * Captures what main prints to standard output as UTF-8; the original stream is restored in
	 * finally even when main throws.
	 */
	private static String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ReportManager.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Turns the type key into the concept's value, then finds registry entries of that type whose
	 * name exactly matches NAME.
	 */
	private static Collection<?> reports(JAXRAccessor jaxr) throws Exception {
		SyneNiaQueryManager qm = (SyneNiaQueryManager) jaxr.getQMgr();
		String type = ((Concept) qm.getRegistryObject(REPORT_TYPE)).getValue();
		return qm.findObjects(Collections.singletonList("exactNameMatch"), type, Collections.singletonList(NAME), null,
				null, null, null).getCollection();
	}

	@Test
	public void storeExistsRemove() throws Exception {
		String url = STANDIN.url();
		// The sample report is a test resource read from the file system.
		String file = new File(getClass().getResource("/samples/" + NAME).toURI()).getPath();
		// Connects to the WebDAV root directly, so repository checks do not depend on the
		// registry.
		RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector(STANDIN.server().getWebdavRoot(),
				new Credentials("Administrator", "manage"));

		// Arguments for store are action, report name, local file, registry URL, user and
		// password.
		run("store", NAME, file, url, "Administrator", "manage");
		assertTrue(rc.resourceExists(PATH));
		JAXRAccessor jaxr = new JAXRAccessor(url, "Administrator", "manage");
		Collection<?> found = reports(jaxr);
		assertEquals(1, found.size());
		RegistryEntry report = (RegistryEntry) found.iterator().next();
		assertEquals(REPORT_TYPE, report.getObjectType().getKey().getId());
		ExternalLink link = (ExternalLink) report.getExternalLinks().iterator().next();
		assertEquals(PATH, ((SyneNiaExternalLink) link).getRawExternalURI());
		// The link key is kept so the check after remove can confirm the link is gone too.
		String linkKey = link.getKey().getId();
		jaxr.close();

		// The output is trimmed, so a trailing line break does not affect the compare.
		assertEquals(NAME + " exists? true", run("exists", NAME, url, "Administrator", "manage").trim());

		run("remove", NAME, url, "Administrator", "manage");
		assertFalse(rc.resourceExists(PATH));
		jaxr = new JAXRAccessor(url, "Administrator", "manage");
		assertTrue(reports(jaxr).isEmpty());
		// Remove takes away the link object as well as the entry.
		assertNull(jaxr.getQMgr().getRegistryObject(linkKey));
		jaxr.close();
		assertEquals(NAME + " exists? false", run("exists", NAME, url, "Administrator", "manage").trim());
	}
}
