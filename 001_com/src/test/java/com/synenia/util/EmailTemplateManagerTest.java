package com.synenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.testsupport.StandInServer;
import com.zallador.cst.util.security.Credentials;

/**
 * EmailTemplateManager's main against the stand-in server: upload, list, download and delete after
 * the question; with the force property a built-in template and one that a policy parameter uses
 * are refused.
 */
public class EmailTemplateManagerTest {

	/**
	 * System property that the second test sets to true; the deletions it tries must still be
	 * refused.
	 */
	private static final String FORCE = "com.zallador.synenia.force.delete";
	/** Object type PolicyParameter (Constants.OBJECT_TYPE_KEY_PolicyParameter). */
	private static final String POLICY_PARAMETER_TYPE = "uddi:2a75b387-6f7b-11dd-9440-b42f99d4f7fb";

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * Shared by both tests to check resources directly, independent of the tool's own output.
	 */
	private static RepositoryConnector rc;

	@BeforeClass
	public static void setUp() throws Exception {
		rc = RepositoryConnectorFactory.newRepositoryConnector(STANDIN.server().getWebdavRoot(),
				new Credentials("Administrator", "manage"));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Clears the property even if a test stopped before its own cleanup.
		System.clearProperty(FORCE);
	}

	/** Runs main with the answer on standard input and the connection options; returns what it printed. */
	private static String run(String answer, String... args) throws Exception {
		// Six connection options come first and the caller's arguments follow from index 6;
		// run("", "-list") gives a seven-element array.
		String[] all = new String[args.length + 6];
		System.arraycopy(new String[] { "-dburl", STANDIN.url(), "-dbuser", "Administrator", "-dbpassword",
				"manage" }, 0, all, 0, 6);
		System.arraycopy(args, 0, all, 6, args.length);
		PrintStream oldOut = System.out;
		InputStream oldIn = System.in;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// The answer becomes standard input; an empty answer means input ends at once.
		System.setIn(new ByteArrayInputStream(answer.getBytes("UTF-8")));
		try {
			EmailTemplateManager.main(all);
		} finally {
			System.setOut(oldOut);
			System.setIn(oldIn);
		}
		return out.toString("UTF-8");
	}

	private static void upload(File template) throws Exception {
		// Uploads need no answer, so the input is empty.
		String out = run("", "-t", template.getPath());
		assertTrue(out, out.contains("EmailTemplate " + template.getName() + " is been uploaded"));
	}

	@Test
	public void uploadListDownloadDelete() throws Exception {
		File template = new File(getClass().getResource("/samples/repo-template.html").toURI());
		upload(template);
		// The upload lands in the EmailTemplates folder under the file's own name.
		assertTrue(rc.resourceExists("EmailTemplates/repo-template.html"));

		String out = run("", "-list");
		assertTrue(out, out.contains("Name    : repo-template.html") && out.contains("Content : text/html"));

		File to = Files.createTempDirectory(STANDIN.dataDir().toPath(), "download").toFile();
		run("", "-download", "repo-template.html", "-tolocation", to.getPath());
		// Compares the downloaded file byte for byte with the uploaded sample.
		assertArrayEquals(Files.readAllBytes(template.toPath()),
				Files.readAllBytes(new File(to, "repo-template.html").toPath()));

		// Answering n to the question must leave the template in the repository.
		run("n\n", "-delete", "repo-template.html");
		assertTrue(rc.resourceExists("EmailTemplates/repo-template.html"));
		out = run("Y\n", "-delete", "repo-template.html");
		assertTrue(out, out.contains("Email Template 'repo-template.html' has been deleted."));
		assertFalse(rc.resourceExists("EmailTemplates/repo-template.html"));
	}

	@Test
	public void builtInAndPolicyTemplatesAreKept() throws Exception {
		// a policy parameter that names the template, as a policy action's parameter value
		JAXRAccessor jaxr = new JAXRAccessor(STANDIN.url(), "Administrator", "manage");
		BusinessLifeCycleManager lcm = jaxr.getLCMgr();
		Concept type = (Concept) jaxr.getQMgr().getRegistryObject(POLICY_PARAMETER_TYPE);
		// Creates an object whose type is the PolicyParameter concept looked up by key.
		RegistryObject parameter = ((SyneNiaLifeCycleManager) lcm).createObject(type);
		parameter.setName(lcm.createInternationalString("mail template"));
		// The ParameterValue slot names the template, which is what ties the template to a policy.
		parameter.addSlot(lcm.createSlot("ParameterValue", "repo-policy.html", null));
		lcm.saveObjects(Collections.singletonList(parameter));
		jaxr.close();

		// The sample is copied under the name the slot holds, so the uploaded template is the one
		// in use.
		File template = new File(STANDIN.dataDir(), "repo-policy.html");
		Files.copy(new File(getClass().getResource("/samples/repo-template.html").toURI()).toPath(), template.toPath());
		upload(template);
		// Stored directly through WebDAV with one byte of content, under the name of a built-in
		// template.
		rc.createResource(new ByteArrayInputStream(new byte[] { 'x' }), "text/html",
				"EmailTemplates/ChangeNotification.html", true);
		System.setProperty(FORCE, "true");
		try {
			String out = run("", "-delete", "repo-policy.html");
			assertTrue(out, out.contains("Email Template 'repo-policy.html' being used by policy(s)."));
			out = run("", "-delete", "ChangeNotification.html");
			assertTrue(out, out.contains("You can not delete the System Defined Email Template"));
		} finally {
			System.clearProperty(FORCE);
		}
		// Both refused deletions must leave the resources in place.
		assertTrue(rc.resourceExists("EmailTemplates/repo-policy.html"));
		assertTrue(rc.resourceExists("EmailTemplates/ChangeNotification.html"));
	}
}
