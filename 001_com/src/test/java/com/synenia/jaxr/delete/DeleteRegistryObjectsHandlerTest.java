/*
 * Registers sample WSDL, XSD and BPEL files through the importers of ImporterFactory, adds an
 * organization and a service classified under a metrics reference scheme, then hands all five to
 * DeleteRegistryObjectsHandler in one call. importFile repeats a caller's steps (create, register,
 * collect the objects, save and clean up), and ofType picks one imported object by its object-type
 * value. All work runs on one admin accessor from the class-wide server, closed in finally.
 */
package com.synenia.jaxr.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.importers.Importer;
import com.synenia.jaxr.importers.ImporterFactory;
import com.synenia.jaxr.importers.ImporterObjects;
import com.synenia.jaxr.importers.ImporterType;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.testsupport.StandInServer;

/**
 * ImporterFactory's importers register a WSDL, an XSD and a BPEL file; DeleteRegistryObjectsHandler
 * deletes the service, the schema, the BPEL process and a plain organization through the adapter each gets.
 */
public class DeleteRegistryObjectsHandlerTest {

	/**
	 * A relative path, so it resolves against the working directory, which must hold src.
	 */
	private static final String SAMPLES = "src/test/resources/samples/";

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/** Registers the file through the importer the factory gives for the type, as a caller does. */
	static Collection<RegistryObject> importFile(JAXRAccessor jaxr, String file, ImporterType type) throws Exception {
		Importer importer = ImporterFactory.newInstance(jaxr, new FileAccess(new File(SAMPLES + file).toURI().toString()), type);
		// Only importers that are WebServiceRegistrator instances get the owning organization set
		// before register.
		if (importer instanceof WebServiceRegistrator)
			((WebServiceRegistrator) importer).setOrganization("Default Organization");
		importer.register();
		ImporterObjects objects = importer.getImporterObjects();
		// The collected objects are saved and cleaned up before the caller reads them back from
		// the container.
		importer.saveAndCleanup(objects);
		return objects.getObjectContainer().getImportObjects();
	}

	static RegistryObject ofType(Collection<RegistryObject> objects, String typeName) throws Exception {
		for (RegistryObject ro : objects)
			if (ro.getObjectType() != null && typeName.equals(ro.getObjectType().getValue()))
				return ro;
		return null;
	}

	@Test
	public void importAndDeleteEachKind() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			Collection<RegistryObject> wsdl = importFile(jaxr, "lib15-quote.wsdl", ImporterType.WSDL);
			Collection<RegistryObject> xsd = importFile(jaxr, "lib15-quote.xsd", ImporterType.XSD);
			Collection<RegistryObject> bpel = importFile(jaxr, "lib15-quote.bpel", ImporterType.BPEL);

			Service service = (Service) ofType(wsdl, "Service");
			// Schema and BPEL types are compared as qualified names with the namespace in braces.
			RegistryObject schema = ofType(xsd, "{http://namespaces.SyneNia.com/Schema}XMLSchema");
			RegistryObject process = ofType(bpel, "{http://namespaces.SyneNia.com/Schema}BPELProcess");
			assertEquals("QuoteService", service.getName().getValue());
			assertEquals("lib15-quote.xsd", schema.getName().getValue());
			assertEquals("QuoteProcess", process.getName().getValue());
			Organization org = jaxr.getLCMgr().createOrganization("Lib15 Organization");
			jaxr.getLCMgr().saveObjects(Collections.singleton(org));
			// a service without associations, whose metrics tModel a classification under the metrics
			// reference scheme names
			ClassificationScheme metricsRef = (ClassificationScheme) jaxr.getQMgr()
					.getRegistryObject("uddi:synenia.com:management:metrics:reference");
			ClassificationScheme metrics = jaxr.getLCMgr().createClassificationScheme("Metered Service Metrics", "");
			jaxr.getLCMgr().saveObjects(Collections.singleton(metrics));
			String metricsKey = metrics.getKey().getId();
			Service metered = jaxr.getLCMgr().createService("Lib15 Metered Service");
			// The classification's value is the key of the metrics scheme, which is why that
			// scheme is expected to be gone once the service is deleted.
			metered.addClassification(jaxr.getLCMgr().createClassification(metricsRef, "metrics", metricsKey));
			jaxr.getLCMgr().saveObjects(Collections.singleton(metered));

			List<String> keys = new ArrayList<String>();
			for (RegistryObject ro : Arrays.asList(service, schema, process, org, metered))
				keys.add(ro.getKey().getId());
			// Each object is fetched again by key, so the handler gets stored objects, not the
			// local ones the importers and life-cycle manager built.
			List<RegistryObject> toDelete = new ArrayList<RegistryObject>();
			for (String key : keys)
				toDelete.add(jaxr.getQMgr().getRegistryObject(key));

			// the adapters leave the caller's accessor open for the next object and the caller
			Collection<RegistryObject> deleted = new DeleteRegistryObjectsHandler(jaxr, Locale.ENGLISH)
					.deleteObjects(toDelete);
			// One entry per object handed in: the handler reports each of the five as deleted.
			assertEquals(5, deleted.size());
			for (String key : keys)
				assertNull(key, jaxr.getQMgr().getRegistryObject(key));
			// The metrics scheme named by the service's classification is deleted along with the
			// service.
			assertNull(jaxr.getQMgr().getRegistryObject(metricsKey));
			// A search by name finds no QuoteService left either.
			assertTrue(jaxr.getQMgr().findServices(null, null, Collections.singletonList("QuoteService"), null, null)
					.getCollection().isEmpty());
		} finally {
			jaxr.close();
		}
	}
}
