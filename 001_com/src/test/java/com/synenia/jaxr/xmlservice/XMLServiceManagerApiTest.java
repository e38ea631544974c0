package com.synenia.jaxr.xmlservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.xml.registry.Connection;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.infomodel.Constants;
import com.synenia.testsupport.StandInServer;

/**
 * XMLServiceManager imports an XML, a REST and an OData service, adds, modifies and deletes
 * resources, sets the endpoint, virtualizes and saves; WSDL20Generator's document is the stored one;
 * RestServiceHandler, DeployServiceHandler and EdmxDocumentHandler do their parts.
 */
public class XMLServiceManagerApiTest {

	/**
	 * A file URI, since the schema info takes a URL rather than a path.
	 */
	private static final String XSD = new File("src/test/resources/samples/lib15-quote.xsd").toURI().toString();

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/**
	 * Builds a resource that accepts GET and POST with text/xml, has no query strings, has schema
	 * overwrite on and uses the quote XSD as its only schema.
	 */
	static XMLResourceInfo resource(String name) {
		XMLResourceInfo resource = new XMLResourceInfo();
		resource.setResourceName(name);
		resource.setHttpMethods(new HashSet<HttpMethods>(Arrays.asList(HttpMethods.GET, HttpMethods.POST)));
		resource.setContentTypes(new HashSet<String>(Collections.singleton("text/xml")));
		resource.setQueryStrings(new HashSet<String>());
		resource.setOverwriteSchemas(true);
		XMLSchemaInfo schema = new XMLSchemaInfo();
		schema.setSchemaUrl(XSD);
		resource.setSchemaInfos(new ArrayList<XMLSchemaInfo>(Collections.singletonList(schema)));
		return resource;
	}

	/**
	 * The same organization both submits and provides the service. The one endpoint is built from
	 * the service name, and the service has a single resource named Invoke.
	 */
	static XMLServiceInfo service(String name, VirtualType type, Organization org) {
		XMLServiceInfo info = new XMLServiceInfo();
		info.setName(name);
		info.setDescription("quotes");
		info.setVersion("1.0");
		info.setSubmittingOrganization(org);
		info.setProvidingOrganization(org);
		info.setEndpointURIs(Collections.singletonList("http://localhost:8080/" + name));
		info.setVirtualType(type);
		info.setResourceInfo(resource("Invoke"));
		return info;
	}

	/**
	 * Fetches a document over HTTP Basic authentication made from the accessor's credentials and
	 * decodes it as UTF-8.
	 */
	private static String read(JAXRAccessor jaxr, String uri) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((jaxr.getUser() + ":" + jaxr.getPassword()).getBytes("UTF-8")));
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/**
	 * Maps resources to their names in list order, so tests can compare the order.
	 */
	private static List<String> names(List<RegistryEntry> resources) throws Exception {
		List<String> l = new ArrayList<String>();
		for (RegistryEntry r : resources)
			l.add(r.getName().getValue());
		return l;
	}

	@Test
	public void xmlRestAndODataServices() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			Connection con = jaxr.getConnection();
			// The default organization is looked up by its constant key.
			Organization org = (Organization) jaxr.getQMgr().getRegistryObject(Constants.DEFAULT_ORGANIZATION_KEY);
			XMLServiceManager manager = new XMLServiceManager(con);

			// doImport builds the service and saveService stores it; the resource list then holds
			// only Invoke.
			Service xml = manager.doImport(service("QuoteXml", VirtualType.XML_SERVICE, org));
			manager.saveService(xml);
			assertEquals(Arrays.asList("Invoke"), names(ServiceHandler.getResources(xml)));
			RegistryEntry second = manager.addResource(xml, resource("Second"));
			// Modifying replaces the resource with a new object under a new key, so "Second" is
			// gone and "Third" follows Invoke.
			RegistryEntry third = manager.modifyResource(xml, second.getKey().getId(), resource("Third"));
			assertFalse(third.getKey().getId().equals(second.getKey().getId()));
			assertEquals(Arrays.asList("Invoke", "Third"), names(ServiceHandler.getResources(xml)));
			// Deleting "Third" leaves only Invoke, and the new endpoint is set before the second
			// save so that it is stored.
			manager.deleteResource(xml, third.getKey().getId());
			manager.setEndpointURI(xml, "http://localhost:9090/quote");
			manager.saveService(xml);

			// The service is re-read from the registry, so these checks see what was saved, not
			// the local object.
			Service stored = (Service) jaxr.getQMgr().getRegistryObject(xml.getKey().getId());
			assertEquals(Arrays.asList("Invoke"), names(ServiceHandler.getResources(stored)));
			assertEquals("http://localhost:9090/quote", ServiceHandler.getNativeEndpointURI(stored));
			WSDL20Generator generator = new WSDL20Generator(con);
			// The regenerated document is written to WebDAV and read back through the service's
			// WSDL 2.0 link. It must carry the new endpoint and one location per resource;
			// generateWSDL20 returns the same content directly.
			generator.regenerateAndUpdateWSDL20ToWebDAV(stored);
			String wsdl20 = read(jaxr, ServiceHandler.getWSDL20ExternalLink(stored).getExternalURI());
			assertTrue(wsdl20, wsdl20.contains("address='http://localhost:9090/quote'"));
			assertTrue(wsdl20.contains("whttp:location='Invoke'"));
			assertTrue(generator.generateWSDL20(stored, "").contains("address='http://localhost:9090/quote'"));

			// The virtual copy gets a new name, version and organization. After saving it keeps
			// the resource and has its own WSDL 2.0 link, but it is not deployed and deployment is
			// not suppressed.
			Service virtual = manager.virtualize(stored, "QuoteXmlVirtual", "virtual", "1.0", org.getKey().getId());
			manager.saveService(virtual);
			virtual = (Service) jaxr.getQMgr().getRegistryObject(virtual.getKey().getId());
			assertTrue(XMLServiceUtil.isVirtualXMLService(virtual));
			assertEquals(Arrays.asList("Invoke"), names(ServiceHandler.getResources(virtual)));
			assertNotNull(ServiceHandler.getWSDL20ExternalLink(virtual));
			DeployServiceHandler deploy = new DeployServiceHandler((SyneNiaConnection) con);
			assertFalse(deploy.isDeployedToAPIGateway(virtual));
			assertEquals(DeployServiceHandler.SuppressInfo.NO, deploy.getSuppressDeploymentPermission());

			Service rest = manager.doImport(service("QuoteRest", VirtualType.REST_SERVICE, org));
			manager.saveService(rest);
			// The Swagger document has a path for each resource, and its host is taken from the
			// endpoint's host and port.
			String swagger = new RestServiceHandler((SyneNiaConnection) con).getSwaggerDocument(
					(Service) jaxr.getQMgr().getRegistryObject(rest.getKey().getId()));
			assertTrue(swagger, swagger.contains("\"/Invoke\""));
			assertTrue(swagger, swagger.contains("\"host\" : \"localhost:8080\""));

			Service odata = manager.doImport(service("QuoteOData", VirtualType.ODATA_SERVICE, org));
			// The OData service is saved through the life cycle manager instead of saveService,
			// and afterwards it has no WSDL 2.0 link.
			jaxr.getLCMgr().saveObjects(Collections.singleton(odata));
			odata = (Service) jaxr.getQMgr().getRegistryObject(odata.getKey().getId());
			assertTrue(XMLServiceUtil.isODataService(odata));
			assertNull(ServiceHandler.getWSDL20ExternalLink(odata));

			// Two entity sets: Orders written with an end tag over several lines, Items as an
			// empty element.
			String edmx = "<edmx:Edmx xmlns:edmx=\"http://docs.oasis-open.org/odata/ns/edmx\">\n<Schema>\n"
					+ "<EntityContainer Name=\"C\">\n<EntitySet Name=\"Orders\" EntityType=\"x.Order\">\n</EntitySet>\n"
					+ "<EntitySet Name=\"Items\" EntityType=\"x.Item\"/>\n</EntityContainer>\n</Schema>\n</edmx:Edmx>";
			// Given the path /Orders, the handler must return the document with the Orders
			// EntitySet element and its following newline cut out, leaving Items unchanged.
			assertEquals(edmx.replace("<EntitySet Name=\"Orders\" EntityType=\"x.Order\">\n</EntitySet>\n", ""),
					new EdmxDocumentHandler(edmx).getEdmxWithActiveResources(Arrays.asList("/Orders")));
		} finally {
			jaxr.close();
		}
	}
}
