/*
 * Registers the same abstract WSDL twice through WebServiceRegistrator, on a server the class
 * shares. The first run passes no service key, and the second passes the key of the service the
 * first run made. The second run must return that same service with its single external link
 * unchanged, and a namespace search must still find just one service.
 */
package com.synenia.jaxr.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Collection;

import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.testsupport.StandInServer;

/**
 * An abstract WSDL (no service element) registered again with the key of its abstract service is
 * attached to that service (WebServiceAbstractServiceAttach) instead of making a new one.
 */
public class WebServiceAbstractServiceAttachTest {

	/**
	 * Resolved from the working directory, so the test must run from the folder that holds
	 * src/test/resources.
	 */
	private static final String WSDL = new File("src/test/resources/samples/lib15-quote-abstract.wsdl").toURI().toString();

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/**
	 * Registers the WSDL for the default organization: a null attach id makes a new service and a
	 * key attaches to the existing one. Each run must report exactly one registered service, which
	 * is returned.
	 */
	private static Service register(JAXRAccessor jaxr, String attachId) throws Exception {
		WebServiceRegistrator r = new WebServiceRegistrator(WSDL, jaxr, new WsdlImportFileTable(jaxr));
		r.setOrganization("Default Organization");
		r.setAttachServiceID(attachId);
		r.register();
		Collection<Service> services = r.getRegisteredServiceObjects();
		assertEquals(1, services.size());
		return services.iterator().next();
	}

	@Test
	public void attachAbstractWsdlToItsService() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			Service abstractService = register(jaxr, null);
			assertEquals("QuoteServices", abstractService.getName().getValue());
			// The abstract WSDL gives the service no access URI.
			assertNull(WebServiceRegistrator.getAccessURI(abstractService));
			String link = ((ExternalLink) abstractService.getExternalLinks().iterator().next()).getExternalURI();

			Service attached = register(jaxr, abstractService.getKey().getId());
			assertEquals(abstractService.getKey().getId(), attached.getKey().getId());
			assertEquals(1, attached.getExternalLinks().size());
			assertEquals(link, ((ExternalLink) attached.getExternalLinks().iterator().next()).getExternalURI());
			assertEquals(1, new WebServiceFinder(jaxr.getQMgr())
					.findServicesByNamespace("QuoteServices", "http://example.com/lib15/quote").size());
		} finally {
			jaxr.close();
		}
	}
}
