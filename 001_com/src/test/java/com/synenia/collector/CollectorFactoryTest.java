package com.synenia.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.importers.Importer;
import com.synenia.jaxr.importers.ImporterFactory;
import com.synenia.jaxr.importers.ImporterObjects;
import com.synenia.jaxr.importers.ImporterType;
import com.synenia.jaxr.infomodel.Constants;
import com.synenia.jaxr.webservice.WebServiceCollectorParameters;
import com.synenia.jaxr.xmlservice.HttpMethods;
import com.synenia.jaxr.xmlservice.XMLResourceInfo;
import com.synenia.jaxr.xmlservice.XMLSchemaInfo;
import com.synenia.jaxr.xmlservice.XMLServiceInfo;
import com.synenia.jaxr.xmlservice.XMLServiceManager;
import com.synenia.jaxr.xmlservice.VirtualType;
import com.synenia.testsupport.StandInServer;

/**
 * CollectorFactory collects the objects of a schema imported by ImporterFactory, of a virtual
 * service made by XMLServiceManager and of a WS-Policy, each with the repository files it refers to.
 */
public class CollectorFactoryTest {

	/**
	 * The path is relative to the working directory, so the test has to run from the module root;
	 * the file URI feeds both the XSD importer and the schema info of the XML service.
	 */
	private static final String XSD = new File("src/test/resources/samples/lib15-quote.xsd").toURI().toString();

	/**
	 * A class rule starts one server for all tests of the class; admin() hands out an accessor
	 * logged in as the administrator.
	 */
	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/**
	 * Keeps the collection's iteration order; the schema check still compares the result as a set
	 * because that order is not asserted.
	 */
	private static List<String> names(Collection<RegistryObject> objects) throws Exception {
		List<String> l = new ArrayList<String>();
		for (RegistryObject ro : objects)
			l.add(ro.getName().getValue());
		return l;
	}

	@Test
	public void collectSchemaVirtualServiceAndPolicy() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			// Importing takes three steps: register() builds the objects, getImporterObjects()
			// collects them and saveAndCleanup() stores them; the schema is then read back by key
			// so that the collector works on the stored object.
			Importer importer = ImporterFactory.newInstance(jaxr, new FileAccess(XSD), ImporterType.XSD);
			importer.register();
			ImporterObjects imported = importer.getImporterObjects();
			importer.saveAndCleanup(imported);
			RegistryEntry schema = (RegistryEntry) jaxr.getQMgr().getRegistryObject(
					imported.getObjectContainer().getImportObjects().iterator().next().getKey().getId());

			ICollector schemaCollector = CollectorFactory.getSchemaCollector(jaxr.getQMgr(), schema,
					new WebServiceCollectorParameters());
			// Exactly two objects are expected, the schema entry and its schema file object; the
			// test fixes no order between them.
			assertEquals(new HashSet<String>(Arrays.asList("lib15-quote.xsd", "schema file: lib15-quote.xsd")),
					new HashSet<String>(names(schemaCollector.getRegistryObjects())));
			assertEquals(1, schemaCollector.getWebdavURIs().size());
			assertTrue(schemaCollector.getWebdavURIs().iterator().next().endsWith("/lib15-quote.xsd"));

			Organization org = (Organization) jaxr.getQMgr().getRegistryObject(Constants.DEFAULT_ORGANIZATION_KEY);
			XMLServiceManager manager = new XMLServiceManager(jaxr.getConnection());
			// The native service is saved before it is virtualized, and the virtual one is saved
			// before it is collected, so every collector lookup finds stored objects.
			Service nativeService = manager.doImport(xmlService("QuoteXml", org));
			manager.saveService(nativeService);
			Service virtualService = manager.virtualize(nativeService, "QuoteXmlVirtual", "virtual", "1.0",
					org.getKey().getId());
			manager.saveService(virtualService);
			ICollector vsCollector = CollectorFactory.getVirtualServiceCollector(virtualService, jaxr.getConnection());
			Collection<RegistryObject> vsObjects = vsCollector.getRegistryObjects();
			// The first collected object has to be the virtual service itself.
			assertEquals(virtualService.getKey().getId(), vsObjects.iterator().next().getKey().getId());
			assertEquals(1, vsCollector.getWebdavURIs().size());
			// The virtual service's single repository file is a WSDL 2 document whose name ends
			// with "_" plus the virtual service name.
			assertTrue(vsCollector.getWebdavURIs().iterator().next().endsWith("_QuoteXmlVirtual.wsdl2"));

			BusinessLifeCycleManager lcm = jaxr.getLCMgr();
			// The policy is created from the WSPolicy object type concept, which needs the SyneNia
			// life cycle manager's createObject.
			RegistryEntry policy = (RegistryEntry) ((SyneNiaLifeCycleManager) lcm).createObject(
					(Concept) jaxr.getQMgr().getRegistryObject(Constants.OBJECT_TYPE_KEY_WSPolicy));
			policy.setName(lcm.createInternationalString("Lib15 Policy"));
			ExternalLink doc = lcm.createExternalLink(schemaCollector.getWebdavURIs().iterator().next(), "policy document");
			policy.addExternalLink(doc);
			lcm.saveObjects(Arrays.asList(policy, doc));
			ICollector policyCollector = CollectorFactory.getWspolicyCollector(jaxr.getQMgr().getRegistryObject(policy.getKey().getId()));
			List<String> keys = new ArrayList<String>();
			for (RegistryObject ro : policyCollector.getRegistryObjects())
				keys.add(ro.getKey().getId());
			// The order is checked as a list: the policy comes first, then its external link.
			assertEquals(Arrays.asList(policy.getKey().getId(), doc.getKey().getId()), keys);
			assertEquals(schemaCollector.getWebdavURIs(), policyCollector.getWebdavURIs());
		} finally {
			jaxr.close();
		}
	}

	/**
	 * Builds a service with a single resource, "Invoke", that accepts GET and POST with text/xml
	 * and no query strings, uses the sample XSD with schemas overwritten, and has a localhost
	 * endpoint ending in the service name.
	 */
	static XMLServiceInfo xmlService(String name, Organization org) {
		XMLResourceInfo resource = new XMLResourceInfo();
		resource.setResourceName("Invoke");
		resource.setHttpMethods(new HashSet<HttpMethods>(Arrays.asList(HttpMethods.GET, HttpMethods.POST)));
		resource.setContentTypes(new HashSet<String>(Collections.singleton("text/xml")));
		resource.setQueryStrings(new HashSet<String>());
		resource.setOverwriteSchemas(true);
		XMLSchemaInfo schema = new XMLSchemaInfo();
		schema.setSchemaUrl(XSD);
		resource.setSchemaInfos(new ArrayList<XMLSchemaInfo>(Collections.singletonList(schema)));
		XMLServiceInfo info = new XMLServiceInfo();
		info.setName(name);
		info.setDescription("quotes");
		info.setVersion("1.0");
		info.setSubmittingOrganization(org);
		info.setProvidingOrganization(org);
		info.setEndpointURIs(Collections.singletonList("http://localhost:8080/" + name));
		info.setVirtualType(VirtualType.XML_SERVICE);
		info.setResourceInfo(resource);
		return info;
	}
}
