package com.synenia.jaxr.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.testsupport.StandInServer;

/**
 * A zip of a WSDL and an XSD registered by WebServiceZipRegistrator; the service found by
 * WebServiceFinder, its WSDL link and the service frozen by ExternalLinkFreezer, the schema dated by XMLSchemaUpdater,
 * the WSDL stored without ports by WebServiceWSDLUpdate and an emptied port description restored by
 * WebServiceMigration.
 */
public class WebServiceZipRegistratorTest {

	/**
	 * A path relative to the working directory, so the test must run from the module folder.
	 */
	private static final String SAMPLES = "src/test/resources/samples/";
	/**
	 * The target namespace that the service lookup must match.
	 */
	private static final String NS = "http://example.com/lib15/quote";

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/**
	 * Sends HTTP Basic authentication made from "user:password" in Base64 and decodes the body as
	 * UTF-8. An error status makes getInputStream throw, which fails the test.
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

	@Test
	public void zipRegisterFindFreezeUpdateMigrate() throws Exception {
		// The zip is written into the server's data folder, with both files under a wsdl/ entry
		// prefix, so the registrator must resolve files inside a folder of the archive.
		File zip = new File(standIn.dataDir(), "quote.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String f : new String[] { "lib15-quote.wsdl", "lib15-quote.xsd" }) {
				z.putNextEntry(new ZipEntry("wsdl/" + f));
				z.write(Files.readAllBytes(new File(SAMPLES + f).toPath()));
				z.closeEntry();
			}
		}
		JAXRAccessor jaxr = standIn.admin();
		try {
			WebServiceZipRegistrator zr = new WebServiceZipRegistrator(zip.getPath(), "Default Organization", jaxr);
			zr.register();
			assertEquals(1, zr.getRegisteredServiceObjects().size());

			WebServiceFinder finder = new WebServiceFinder(jaxr.getQMgr());
			Service service = finder.findServiceByNamespace("QuoteService", NS);
			assertNotNull(service);
			// The finder must return the same service, by key, that the registrator reported.
			assertEquals(service.getKey().getId(), zr.getRegisteredServiceObjects().iterator().next().getKey().getId());
			assertTrue(finder.isFileAttached(service.getKey().getId()));
			// A different namespace with the same name gives an empty result, so the lookup
			// matches on namespace as well as name.
			assertTrue(finder.findServicesByNamespace("QuoteService", "http://example.com/other").isEmpty());

			// The service's first external link is taken as its WSDL link.
			ExternalLink wsdlLink = (ExternalLink) service.getExternalLinks().iterator().next();
			String wsdl = read(jaxr, wsdlLink.getExternalURI());
			assertTrue(wsdl.contains("QuotePort"));

			// freeze: the WSDL copied under a folder of the link's key, with a new link to it
			ExternalLink frozen = new ExternalLinkFreezer(jaxr, jaxr.getWebdavRoot(), null).freezeExternalLink(wsdlLink);
			// Freezing a link creates a new link with its own key. Its copy sits in a folder named
			// after the old link's key, has identical content and is saved in the registry.
			assertFalse(frozen.getKey().getId().equals(wsdlLink.getKey().getId()));
			assertTrue(frozen.getExternalURI(),
					frozen.getExternalURI().contains("/projects/WSDL/" + wsdlLink.getKey().getId() + "/"));
			assertEquals(wsdl, read(jaxr, frozen.getExternalURI()));
			assertNotNull(jaxr.getQMgr().getRegistryObject(frozen.getKey().getId()));
			// freeze the service: it refers to a copy of its WSDL under a folder of its key
			new ExternalLinkFreezer(jaxr, jaxr.getWebdavRoot(), null).freezeService(service);
			// The service is read again because freezeService saved changes that the local object
			// does not show.
			service = (Service) jaxr.getQMgr().getRegistryObject(service.getKey().getId());
			assertEquals(1, service.getExternalLinks().size());
			String serviceCopy = ((ExternalLink) service.getExternalLinks().iterator().next()).getExternalURI();
			assertTrue(serviceCopy, serviceCopy.contains("/projects/WSDL/" + service.getKey().getId() + "/"));
			assertEquals(wsdl, read(jaxr, serviceCopy));

			// the schema of the zip gets its importing date
			Collection<?> schemas = ((SyneNiaQueryManager) jaxr.getQMgr()).findObjects(null,
					"{http://namespaces.SyneNia.com/Schema}XMLSchema", null, null, null, null, null).getCollection();
			// Exactly one XMLSchema object exists, the XSD from the zip, so its key can be taken
			// from the first element.
			assertEquals(1, schemas.size());
			String schemaKey = ((RegistryObject) schemas.iterator().next()).getKey().getId();
			// Objects are collected with add and written by update; afterwards the stored schema
			// must carry an importingDate slot.
			XMLSchemaUpdater updater = new XMLSchemaUpdater(jaxr);
			updater.add((RegistryObject) schemas.iterator().next());
			updater.update();
			assertNotNull(jaxr.getQMgr().getRegistryObject(schemaKey).getSlot("importingDate"));

			// the WSDL stored again without its ports
			String noPortsUri = jaxr.getWebdavRoot() + "/projects/lib15/QuoteNoPorts.wsdl";
			// The WSDL text read back is stored again without its port elements at a new URI under
			// a lib15 project folder. The service name must remain, while the port name must be
			// gone.
			new WebServiceWSDLUpdate(new StringBuffer(wsdl)).writeWSDLWithoutPorts(jaxr, noPortsUri);
			String noPorts = read(jaxr, noPortsUri);
			assertTrue(noPorts.contains("QuoteService"));
			assertFalse(noPorts.contains("QuotePort"));

			// migration of a service as older versions registered it: the WSDL type classification under
			// its old name and no description on the port's specification link
			Classification type = null;
			// The classification whose value is "service" is the type classification; if several
			// match, the last one wins.
			for (Object o : service.getClassifications())
				if ("service".equals(((Classification) o).getValue()))
					type = (Classification) o;
			// Before migration its name is "WSDL type"; renaming it to "service" and clearing the
			// link's description reproduces the old form. All three are then saved in one call.
			assertEquals("WSDL type", type.getName().getValue());
			type.setName(jaxr.getLCMgr().createInternationalString("service"));
			ServiceBinding binding = (ServiceBinding) service.getServiceBindings().iterator().next();
			SpecificationLink specLink = (SpecificationLink) binding.getSpecificationLinks().iterator().next();
			specLink.setDescription(jaxr.getLCMgr().createInternationalString(""));
			jaxr.getLCMgr().saveObjects(Arrays.asList(type, specLink, service));
			// migrateAll must bring back both the port description and the classification name,
			// which the re-read objects below confirm.
			new WebServiceMigration((SyneNiaConnection) jaxr.getConnection()).migrateAll();
			RegistryObject migrated = jaxr.getQMgr().getRegistryObject(specLink.getKey().getId());
			assertEquals("The wsdl:portType that this wsdl:port implements.", migrated.getDescription().getValue());
			Service migratedService = (Service) jaxr.getQMgr().getRegistryObject(service.getKey().getId());
			boolean renamed = false;
			// The OR-assignment keeps renamed true once any classification matches.
			for (Object o : migratedService.getClassifications())
				renamed |= "service".equals(((Classification) o).getValue())
						&& "WSDL type".equals(((Classification) o).getName().getValue());
			assertTrue(renamed);
		} finally {
			jaxr.close();
		}
	}
}
