/*
 * Test of the connection to the registry server stand-in (stubs/server): the program's own
 * connection chain JAXRAccessor -> ConnectionFactoryImpl -> ConnectionImpl.setCredentials ->
 * DynamicJarHandler -> ConnectionFactoryImplEx, with objects saved, read back in a new connection,
 * found, deleted, and a refused password.
 */
package com.synenia.jaxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.testsupport.StandInServer;

public class RegistryConnectionTest {

	/** Key of the Service object type (Constants.OBJECT_TYPE_KEY_Service). */
	private static final String SERVICE_TYPE_KEY = "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c";
	/** Key of the ObjectType taxonomy (Constants.CLASSIFICATION_SCHEME_OBJECT_TYPE). */
	private static final String OBJECT_TYPE_SCHEME_KEY = "uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350";

	@Rule
	public final StandInServer standIn = new StandInServer();

	@Test
	public void saveReadFindDelete() throws Exception {
		String orgKey;
		String serviceKey;
		JAXRAccessor jaxr = new JAXRAccessor(standIn.url(), "Administrator", "manage");
		try {
			assertTrue(jaxr.getConnection() instanceof SyneNiaConnection);
			assertFalse(((SyneNiaConnection) jaxr.getConnection()).isEnterpriseEdition());
			BusinessLifeCycleManager lcm = jaxr.getLCMgr();
			Organization org = lcm.createOrganization("Test Organization");
			Service service = lcm.createService("Test Service");
			service.setDescription(lcm.createInternationalString("a service for the test"));
			service.addSlot(lcm.createSlot("color", "blue", null));
			ServiceBinding binding = lcm.createServiceBinding();
			binding.setAccessURI("http://localhost:8080/test");
			service.addServiceBinding(binding);
			Concept serviceType = jaxr.getQMgr().findConceptByPath("/" + OBJECT_TYPE_SCHEME_KEY + "/Service");
			assertNotNull(serviceType);
			assertEquals(SERVICE_TYPE_KEY, serviceType.getKey().getId());
			service.addClassification(lcm.createClassification(serviceType));
			org.addService(service);
			BulkResponse saved = lcm.saveObjects(Arrays.asList(org, service));
			assertNull(saved.getExceptions());
			orgKey = org.getKey().getId();
			serviceKey = service.getKey().getId();
		} finally {
			jaxr.close();
		}

		jaxr = new JAXRAccessor(standIn.url(), "Administrator", "manage");
		try {
			BusinessQueryManager qm = jaxr.getQMgr();
			Service service = (Service) qm.getRegistryObject(serviceKey);
			assertNotNull(service);
			assertEquals("Test Service", service.getName().getValue());
			assertEquals("a service for the test", service.getDescription().getValue());
			assertEquals(Collections.singletonList("blue"), service.getSlot("color").getValues());
			assertEquals(1, service.getServiceBindings().size());
			assertEquals("http://localhost:8080/test",
					((ServiceBinding) service.getServiceBindings().iterator().next()).getAccessURI());
			assertEquals(orgKey, service.getProvidingOrganization().getKey().getId());
			assertTrue(((SyneNiaRegistryObject) service).isClassifiedWith(SERVICE_TYPE_KEY));
			assertEquals("Administrator", ((SyneNiaRegistryObject) service).getOwner().getName().getValue());

			Collection<?> found = qm.findServices(null, null, Collections.singletonList("Test%"), null, null).getCollection();
			assertEquals(1, found.size());
			assertEquals(serviceKey, ((Service) found.iterator().next()).getKey().getId());
			found = qm.findOrganizations(null, Collections.singletonList("test organization"), null, null, null, null)
					.getCollection();
			assertEquals(1, found.size());

			BulkResponse deleted = jaxr.getLCMgr()
					.deleteObjects(Arrays.asList(service.getKey(), ((Organization) found.iterator().next()).getKey()));
			assertNull(deleted.getExceptions());
		} finally {
			jaxr.close();
		}

		jaxr = new JAXRAccessor(standIn.url(), "Administrator", "manage");
		try {
			assertNull(jaxr.getQMgr().getRegistryObject(serviceKey));
			assertNull(jaxr.getQMgr().getRegistryObject(orgKey));
			assertTrue(jaxr.getQMgr().findServices(null, null, Collections.singletonList("Test%"), null, null)
					.getCollection().isEmpty());
		} finally {
			jaxr.close();
		}
	}

	@Test
	public void wrongPasswordIsRefused() {
		try {
			new JAXRAccessor(standIn.url(), "Administrator", "not-the-password");
			fail("a wrong password was accepted");
		} catch (JAXRException e) {
			// refused
		}
	}
}
