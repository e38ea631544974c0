package com.synenia.jaxr.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.synenia.jaxr.JAXRAccessor;

/**
 * The WSDL tools end to end: WebServiceRegistrator registers the sample WSDL (two services,
 * importing an XSD), WebServicePrintout and WebServiceVerifier report it, WebServiceAdministrator
 * removes it.
 */
public class WebServiceToolsTest extends WebServiceToolCase {

	@Test
	public void registratorStoresFilesAndCreatesObjects() throws Exception {
		register(SAMPLES + "orders.wsdl");

		// repositoryFiles is compared as a list, so both the WSDL and the XSD it imports must have
		// been copied into the repository, and they must come back in this order.
		assertEquals(Arrays.asList("orders.wsdl", "orders.xsd"), repositoryFiles());
		JAXRAccessor jaxr = standIn.admin();
		try {
			for (String name : new String[] { "OrderService", "OrderBackupService" }) {
				Service service = service(jaxr, name);
				// Each service must point below the WSDL project folder of the WebDAV root, which
				// is the stored copy and not the sample path it was registered from.
				assertTrue(WebServiceRegistrator.getServiceURI(service).startsWith(jaxr.getWebdavRoot() + "/projects/WSDL/"));
				Collection<ServiceBinding> bindings = service.getServiceBindings();
				assertEquals(1, bindings.size());
				// The links are copied into a list so they can be taken by position: the first
				// must refer to a Concept and the second to the interface object.
				List<SpecificationLink> links = new ArrayList<SpecificationLink>(bindings.iterator().next().getSpecificationLinks());
				assertEquals(2, links.size());
				assertTrue(links.get(0).getSpecificationObject() instanceof Concept);
				assertTrue(WebServiceRegistrator.isInterfaceObject(links.get(1).getSpecificationObject()));
			}
		} finally {
			jaxr.close();
		}
		// the stored WSDL imports the stored XSD
		assertTrue(read(repositoryFile("orders.wsdl")).contains("/orders.xsd\""));
	}

	@Test
	public void printoutShowsServicesAndTheirFiles() throws Exception {
		register(SAMPLES + "orders.wsdl");

		// -name selects one service; its printout must show the binding with its endpoint, the
		// interface behind it and the schema the service uses.
		String services = run(WebServicePrintout.class, "-name", "OrderService");
		assertTrue(services, services.contains("Service Binding: OrderPortSoap, URI: http://localhost:8080/orders"));
		assertTrue(services, services.contains("Specification Object (Interface): OrderPort"));
		assertTrue(services, services.contains("[Uses] --> XMLSchema [orders.xsd"));
		// extlink, like interface and schema further on, is a positional argument that lists every
		// object of one kind rather than one service.
		String extlinks = run(WebServicePrintout.class, "extlink");
		assertTrue(extlinks, extlinks.contains("WSDL External Link: wsdl file: orders.wsdl"));
		assertTrue(extlinks, extlinks.contains("XSD External Link: schema file: orders.xsd"));
		// -related lists the files a service depends on; the backup service shares the same XSD.
		String related = run(WebServicePrintout.class, "-related", "OrderBackupService");
		assertTrue(related, related.contains("Schema:  orders.xsd"));
	}

	@Test
	public void verifierChecksStoredWsdlAndReportsBrokenImport() throws Exception {
		register(SAMPLES + "orders.wsdl");

		// -verify resolves the stored WSDL; the arrow line shows the WSDL followed by the relative
		// path of its import.
		String checked = run(WebServiceVerifier.class, "-verify", "OrderBackupService");
		assertTrue(checked, checked.contains("/orders.wsdl  -->  ../"));
		assertTrue(checked, checked.contains("Service successfully checked"));
		// An unknown service name is reported in the printed output, not thrown.
		assertTrue(run(WebServiceVerifier.class, "-verify", "NoSuchService").contains("service not found"));

		// Overwriting the stored XSD with an unclosed tag breaks the import. main is then called
		// directly so the WSDLInvalidFileException reaches the test, whose message must name the
		// broken file.
		Files.write(repositoryFile("orders.xsd").toPath(), "<xs:schema".getBytes(StandardCharsets.UTF_8));
		try {
			WebServiceVerifier.main(args("-verify", "OrderService"));
			fail("broken import not reported");
		} catch (WSDLInvalidFileException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("orders.xsd"));
		}
	}

	@Test
	public void administratorRemovesServicesAndFiles() throws Exception {
		register(SAMPLES + "orders.wsdl");

		// Only one of the two services that share the WSDL is removed here.
		String out = run(WebServiceAdministrator.class, "-removesrv", "OrderBackupService");
		assertTrue(out, out.contains("Successful completion"));
		JAXRAccessor jaxr = standIn.admin();
		try {
			assertNull(service(jaxr, "OrderBackupService"));
			// the WSDL stays while OrderService uses it
			assertEquals(Arrays.asList("orders.wsdl", "orders.xsd"), repositoryFiles());
			// The remaining service is removed by its key together with -force; the checks below
			// show that this also removes the shared files.
			String key = service(jaxr, "OrderService").getKey().getId();
			run(WebServiceAdministrator.class, "-removesrv", key, "-force");
		} finally {
			jaxr.close();
		}
		// A new accessor is opened to read the registry after the tool's separate removal.
		jaxr = standIn.admin();
		try {
			assertNull(service(jaxr, "OrderService"));
		} finally {
			jaxr.close();
		}
		// Interface and schema objects go with the last service, and the repository folder is left
		// empty.
		assertTrue(run(WebServicePrintout.class, "interface").contains("Number of Interfaces: 0"));
		assertTrue(run(WebServicePrintout.class, "schema").contains("Number of Schemas: 0"));
		assertEquals(Collections.emptyList(), repositoryFiles());
	}

	@Test
	public void registratorReadsHttpWsdlInItsOwnEncoding() throws Exception {
		// The sample is rewritten to declare ISO-8859-1 and to give the service a name with the A,
		// O and U umlauts, then encoded as Latin-1. The name can only be found again if the
		// registrator decodes the WSDL by its declared encoding rather than as UTF-8.
		String wsdl = new String(Files.readAllBytes(new File(SAMPLES + "orders.wsdl").toPath()), StandardCharsets.UTF_8)
				.replace("UTF-8", "ISO-8859-1").replace("name=\"OrderService\"", "name=\"Bestelldienst\u00c4\u00d6\u00dc\"");
		final byte[] latin1 = wsdl.getBytes(StandardCharsets.ISO_8859_1);
		// Port 0 lets the system pick a free port. The handler serves the sample XSD for any path
		// ending in .xsd and the Latin-1 WSDL for every other path.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = exchange.getRequestURI().getPath().endsWith(".xsd")
						? Files.readAllBytes(new File(SAMPLES + "orders.xsd").toPath()) : latin1;
				// The body is fully built before the headers are sent, so its exact length can be
				// given instead of chunked transfer.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		http.start();
		try {
			register("http://localhost:" + http.getAddress().getPort() + "/orders.wsdl");
		} finally {
			// The server is stopped without delay once registration has read both documents, even
			// if register fails.
			http.stop(0);
		}
		JAXRAccessor jaxr = standIn.admin();
		try {
			assertNotNull(service(jaxr, "Bestelldienst\u00c4\u00d6\u00dc"));
		} finally {
			jaxr.close();
		}
	}

	@Test
	public void registratorWithoutWsdlEndsInUsage() throws Exception {
		try {
			WebServiceRegistrator.main(args("-o", "Default Organization"));
			fail("usage expected");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("-w <wsdlFile>"));
		}
		assertFalse(new File(standIn.dataDir(), "repository/projects/WSDL").exists());
	}
}
