/*
 * Registers the orders WSDL repeatedly through the command-line tools and checks the registry and
 * the stored files afterwards; each test gets a fresh server from WebServiceToolCase. A second
 * registration must keep service keys and bindings without doubling them. After -createversion,
 * registering must update the new version. A WSDL with a broken port must fail and leave
 * everything as it was.
 */
package com.synenia.jaxr.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.registry.JAXRException;

import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;

/**
 * The rules WebServiceRegistrator rests on: a WSDL registered again updates the services it
 * registered before (after -createversion, their new versions), and an import that fails half-way is backed out.
 */
public class WebServiceRegistrationRulesTest extends WebServiceToolCase {

	@Test
	public void registeringAgainUpdatesThePresentServices() throws Exception {
		register(SAMPLES + "orders.wsdl");
		String first;
		JAXRAccessor jaxr = standIn.admin();
		try {
			// Key from the first registration, compared after the second.
			first = service(jaxr, "OrderService").getKey().getId();
		} finally {
			jaxr.close();
		}
		register(SAMPLES + "orders.wsdl");

		jaxr = standIn.admin();
		try {
			assertEquals(first, service(jaxr, "OrderService").getKey().getId());
			// Still one binding, so the second run did not add a copy.
			assertEquals(1, service(jaxr, "OrderBackupService").getServiceBindings().size());
		} finally {
			jaxr.close();
		}
		// Only the WSDL and the schema it uses are stored; no second copies appear.
		assertEquals(Arrays.asList("orders.wsdl", "orders.xsd"), repositoryFiles());
	}

	@Test
	public void registeringAfterANewVersionUpdatesTheNewVersion() throws Exception {
		register(SAMPLES + "orders.wsdl");
		// -createversion makes new versions of the registered services, and the register that
		// follows must update those.
		run(WebServiceRegistrator.class, "-w", SAMPLES + "orders.wsdl", "-createversion");
		register(SAMPLES + "orders.wsdl");

		String printed = run(WebServicePrintout.class, "-short", "-name", "OrderService");
		// Two services, one per version, show that the last register made no third.
		assertTrue(printed, printed.contains("Number of services: 2"));
		assertTrue(printed, printed.contains("OrderService (V 1.0)") && printed.contains("OrderService (V 2.0)"));
	}

	@Test
	public void failedUpdateIsBackedOut() throws Exception {
		register(SAMPLES + "orders.wsdl");
		String stored = read(repositoryFile("orders.wsdl"));
		// the same WSDL, but the second service's port names a binding that does not exist
		File dir = new File(standIn.dataDir(), "broken");
		dir.mkdirs();
		String wsdl = read(new File(SAMPLES + "orders.wsdl"));
		// lastIndexOf picks only the last binding attribute, so earlier ports stay valid; 30 is
		// the length of binding="tns:OrderSoapBinding", so the cut ends just after its closing
		// quote.
		int last = wsdl.lastIndexOf("binding=\"tns:OrderSoapBinding\"");
		wsdl = wsdl.substring(0, last) + "binding=\"tns:Missing\"" + wsdl.substring(last + 30);
		Files.write(new File(dir, "orders.wsdl").toPath(), wsdl.getBytes(StandardCharsets.UTF_8));
		// The schema is copied beside the broken WSDL so that the binding is the only fault.
		Files.copy(new File(SAMPLES + "orders.xsd").toPath(), new File(dir, "orders.xsd").toPath());

		try {
			register(new File(dir, "orders.wsdl").getPath());
			fail("missing binding not reported");
		} catch (JAXRException e) {
			// The error names the port whose binding is missing.
			assertTrue(e.getMessage(), e.getMessage().contains("OrderBackupPortSoap"));
		}
		// The stored WSDL text is unchanged, showing the partial update was undone.
		assertEquals(stored, read(repositoryFile("orders.wsdl")));
		JAXRAccessor jaxr = standIn.admin();
		try {
			assertEquals(1, service(jaxr, "OrderBackupService").getServiceBindings().size());
		} finally {
			jaxr.close();
		}
	}
}
