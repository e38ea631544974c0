/*
 * Checks that BPELAdministrator finds, prints and removes a process registered with
 * BPELRegistrator. The sample file's URI serves both to register and to identify the process. The
 * display output is captured from standard output. Removal reports the registry keys and the
 * repository resource it deleted, and a second removal returns false.
 */
package com.synenia.jaxr.bpel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.testsupport.StandInServer;

/**
 * BPELAdministrator checks, displays and removes a process that BPELRegistrator registered.
 */
public class BPELAdministratorTest {

	private static final String BPEL = new File("src/test/resources/samples/lib15-quote.bpel").toURI().toString();

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	@Test
	public void checkDisplayRemove() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			BPELRegistrator registrator = new BPELRegistrator(BPEL, jaxr);
			registrator.register();
			// The registrator's objects are saved before the administrator looks for the process.
			registrator.saveAndCleanup(registrator.getObjects());

			BPELAdministrator admin = new BPELAdministrator(jaxr);
			assertTrue(admin.processExists(BPEL));
			assertEquals("QuoteProcess", admin.getProcessObject(BPEL).getName().getValue());

			PrintStream old = System.out;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Output is captured around display and restored in finally, even if display throws.
			System.setOut(new PrintStream(out, true, "UTF-8"));
			try {
				admin.display();
			} finally {
				System.setOut(old);
			}
			String shown = out.toString("UTF-8");
			assertTrue(shown, shown.contains("Number of BPEL Process objects in registry: 1"));
			assertTrue(shown, shown.contains("QuoteProcess"));
			assertTrue(shown, shown.contains("[HasParent] --> BPELProcess"));

			assertTrue(admin.remove(BPEL));
			// At least three objects go with the process, and exactly one repository resource.
			assertTrue(admin.getRemovedObjectKeys().size() >= 3);
			assertEquals(1, admin.getRemovedWebDAVResources().size());
			assertFalse(admin.processExists(BPEL));
			// With the process gone, a second removal reports false.
			assertFalse(admin.remove(BPEL));
		} finally {
			jaxr.close();
		}
	}
}
