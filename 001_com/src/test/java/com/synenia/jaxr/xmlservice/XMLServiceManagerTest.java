/*
 * Runs XMLServiceManager's main as a command-line tool, then reads what it created back through an
 * admin accessor and through the server's repository files. The created key is parsed from the
 * printed "XMLService created. Key=" line, so that message format is part of what is checked.
 * Errors come out of main as exceptions: a missing mandatory option as IllegalArgumentException,
 * an unknown organization as XMLServiceException.
 */
package com.synenia.jaxr.xmlservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.schema.SchemaAdministrator;
import com.synenia.jaxr.schema.SchemaImporter;
import com.synenia.testsupport.StandInServer;

/**
 * XMLServiceManager run from its main against the stand-in server (in-process, free port,
 * temporary data folder): the XML service with its resource, schemas, endpoint and WSDL 2.0.
 */
public class XMLServiceManagerTest {

	/**
	 * A Rule rather than a ClassRule, so each test gets its own server and the schema registered
	 * by one test cannot affect another.
	 */
	@Rule
	public final StandInServer standIn = new StandInServer();

	/**
	 * The sample is found on the class path and turned into a file path, which is what -s takes.
	 */
	private static String sample(String name) throws Exception {
		return new File(XMLServiceManagerTest.class.getResource("/samples/" + name).toURI()).getPath();
	}

	/** Runs main with the connection options added and returns what it printed. */
	private String run(String... options) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(options));
		args.addAll(Arrays.asList("-dbuser", "Administrator", "-dbpassword", "manage", "-dbhost", "localhost",
				"-dbport", String.valueOf(standIn.server().getPort())));
		return StandInServer.mainOutput(XMLServiceManager.class, args.toArray(new String[0]));
	}

	@Test
	public void createService() throws Exception {
		String out = run("-s", sample("schema-order.xsd"), "-n", "OrderService", "-e", "http://localhost:8080/order",
				"-m", "GET", "POST", "-desc", "Orders", "-ver", "2.0");
		// The key runs up to the first whitespace after "Key=".
		Matcher m = Pattern.compile("XMLService created. Key=(\\S+)").matcher(out);
		assertTrue(out, m.find());

		JAXRAccessor jaxr = standIn.admin();
		try {
			// The second argument names the expected object type.
			Service service = (Service) jaxr.getQMgr().getRegistryObject(m.group(1), "Service");
			assertEquals("OrderService", service.getName().getValue());
			assertEquals("Orders", service.getDescription().getValue());
			assertEquals("2.0", service.getUserVersion());
			// The first binding carries the endpoint given with -e.
			ServiceBinding endpoint = (ServiceBinding) service.getServiceBindings().iterator().next();
			assertEquals("http://localhost:8080/order", endpoint.getAccessURI());

			// the resource uses the root schema, which is registered with its import
			List<RegistryEntry> resources = ServiceHandler.getResources(service);
			assertEquals(1, resources.size());
			assertEquals("Invoke", resources.get(0).getName().getValue());
			List<RegistryObject> schemas = ResourceHandler.getSchemas(resources.get(0));
			assertEquals("schema-order.xsd", JAXRBasics.getJAXRObjectName(schemas.get(0)));
			// Passing null to getSchemaObjects is taken here to return every schema, so the count
			// of 2 covers the root schema and its import.
			assertEquals(2, new SchemaAdministrator(jaxr).getSchemaObjects(null).size());

			// the WSDL 2.0 document is stored in the repository
			ExternalLink wsdl20 = ServiceHandler.getWSDL20ExternalLink(service);
			assertNotNull(wsdl20);
			// The WebDAV URI is reduced to its relative name and read straight from the repository
			// folder as UTF-8, without going over HTTP.
			File file = standIn.server().getRepository().file(WebDAVFolderBasics.getRelativeWebDAVName(wsdl20.getExternalURI()));
			String doc = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(doc, doc.contains("address='http://localhost:8080/order'"));
			// Each method given after -m appears as its own whttp:method attribute.
			assertTrue(doc, doc.contains("whttp:method='GET'") && doc.contains("whttp:method='POST'"));
			assertTrue(doc, doc.contains("namespace='http://example.org/schema/order'"));
		} finally {
			jaxr.close();
		}
	}

	/** An endpoint address with a '$' is copied into the WSDL 2.0 document as it is. */
	@Test
	public void endpointWithDollar() throws Exception {
		// In a regex replacement string, "$1" would be read as a group reference; the check
		// requires the literal text in the address.
		String out = run("-s", sample("schema-order.xsd"), "-n", "OrderService", "-e", "http://localhost:8080/order$1",
				"-m", "GET");
		Matcher m = Pattern.compile("XMLService created. Key=(\\S+)").matcher(out);
		assertTrue(out, m.find());

		JAXRAccessor jaxr = standIn.admin();
		try {
			Service service = (Service) jaxr.getQMgr().getRegistryObject(m.group(1), "Service");
			ExternalLink wsdl20 = ServiceHandler.getWSDL20ExternalLink(service);
			File file = standIn.server().getRepository().file(WebDAVFolderBasics.getRelativeWebDAVName(wsdl20.getExternalURI()));
			String doc = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(doc, doc.contains("address='http://localhost:8080/order$1'"));
		} finally {
			jaxr.close();
		}
	}

	/** -noover: a schema registered before is reused as it is, not overwritten. */
	@Test
	public void noOverwriteKeepsRegisteredSchema() throws Exception {
		// SchemaImporter is given its connection options as -p, -user and -password, not the -db
		// options, and it registers the schema as version 1.0 first.
		SchemaImporter.main(new String[] { "-p", String.valueOf(standIn.server().getPort()), "-user", "Administrator",
				"-password", "manage", "-s", sample("schema-order.xsd"), "-v", "1.0" });
		// The 2.0 passed with -ver is the service's version; with -noover the schema's own user
		// version must stay at 1.0.
		run("-s", sample("schema-order.xsd"), "-n", "OrderService", "-e", "http://localhost:8080/order", "-m", "GET",
				"-ver", "2.0", "-noover");

		JAXRAccessor jaxr = standIn.admin();
		try {
			RegistryEntry schema = new SchemaAdministrator(jaxr).getSchemaByName("schema-order.xsd");
			assertEquals("1.0", schema.getUserVersion());
		} finally {
			jaxr.close();
		}
	}

	@Test
	public void errors() throws Exception {
		try {
			// Leaving out -m must be rejected before anything is registered, with a message that
			// starts with the fixed prefix.
			run("-s", sample("schema-order.xsd"), "-n", "OrderService", "-e", "http://localhost:8080/order");
			fail("no -m");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Error: Mandatory params missing"));
		}
		try {
			// -porg names the providing organization by name, and an unknown name produces this
			// exact message.
			run("-s", sample("schema-order.xsd"), "-n", "OrderService", "-e", "http://localhost:8080/order", "-m",
					"GET", "-porg", "No Such Org");
			fail("unknown organization");
		} catch (XMLServiceException e) {
			assertEquals("Unable to find Organization with name 'No Such Org'", e.getMessage());
		}
	}
}
