/*
 * Checks impact analysis on a chain built once in setUp: B has an association of the USES type
 * targeting A, C has one targeting B, and A carries an external link. The tests query which
 * objects use an object, directly or along the chain, and which links and objects match a URI
 * exactly or by prefix. They also cover a WSDL service registered by the command-line registrator,
 * and references and an impact graph seen through a filter that shows only USES associations. The
 * accessor and the analysis instance are static and shared by all tests, and closed once in
 * tearDown.
 */
package com.synenia.impactanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.configuration.gui.FilterConfiguration;
import com.synenia.configuration.gui.FilterConfigurations;
import com.synenia.configuration.gui.GuiConfigurationInfo;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnectorFactory;

/**
 * Impact analysis through ImpactAnalysisFactory: C uses B uses A (Uses associations), A has an
 * external link.
 */
public class ImpactAnalysisTest {

	@ClassRule
	public static StandInServer standIn = new StandInServer();

	/**
	 * Key of the concept used as the association type for both links of the chain.
	 */
	private static final String USES = "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87";
	private static final String SERVICE_TYPE = "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c";
	/**
	 * URI of A's external link; the tests below query it exactly and by its directory prefix.
	 */
	private static final String LINK = "http://localhost/docs/a.wsdl";

	private static JAXRAccessor jaxr;
	private static Service a, b, c;
	private static ImpactAnalysisInterface ia;

	@BeforeClass
	public static void setUp() throws Exception {
		jaxr = standIn.admin();
		BusinessLifeCycleManager lcm = jaxr.getLCMgr();
		a = lcm.createService("IA A");
		b = lcm.createService("IA B");
		c = lcm.createService("IA C");
		lcm.saveObjects(Arrays.asList(a, b, c));
		Concept uses = (Concept) jaxr.getQMgr().getRegistryObject(USES);
		// The association is created with A as target and added to B, so B is the source: B uses
		// A.
		Association ba = lcm.createAssociation(a, uses);
		b.addAssociation(ba);
		Association cb = lcm.createAssociation(b, uses);
		c.addAssociation(cb);
		ExternalLink el = lcm.createExternalLink(LINK, "wsdl of A");
		// Turning off URI validation keeps the save from depending on the link being reachable.
		el.setValidateURI(false);
		a.addExternalLink(el);
		// The associations are saved together with the services they join.
		lcm.saveObjects(Arrays.asList(a, b, c, ba, cb));
		ia = ImpactAnalysisFactory.newImpactAnalysisInstance(jaxr.getConnection());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Both fields are checked for null because setUp may fail before assigning them.
		if (ia != null)
			ia.close();
		if (jaxr != null)
			jaxr.close();
	}

	/**
	 * Registry objects are turned into key ids and anything else into its string, so results can
	 * be compared as sets without regard to order or object identity.
	 */
	private static HashSet<String> keys(Collection<?> c) throws Exception {
		HashSet<String> s = new HashSet<String>();
		for (Object o : c)
			s.add(o instanceof RegistryObject ? ((RegistryObject) o).getKey().getId() : o.toString());
		return s;
	}

	private static HashSet<String> keys(RegistryObject... ros) throws Exception {
		return keys(Arrays.asList(ros));
	}

	@Test
	public void objectsUsingObjectsAndLinks() throws Exception {
		assertEquals(keys(b), keys(ia.findObjectsUsingObject(a.getKey().getId())));
		// With the flag true the search follows the chain: C uses B which uses A, giving {B, C}.
		assertEquals(keys(b, c), keys(ia.findObjectsUsingObject(a, true)));
		assertTrue(ia.findObjectsUsingObject(c).isEmpty());
		ExternalLink el = (ExternalLink) a.getExternalLinks().iterator().next();
		assertEquals(keys(el), keys(ia.findLinksWithUri(LINK)));
		assertEquals(keys(el), keys(ia.findLinksStartingWithUri("http://localhost/docs")));
		// findLinksWithUri matches whole URIs only, so the prefix alone finds nothing, while
		// findObjectsUsingLink below accepts it.
		assertTrue(ia.findLinksWithUri("http://localhost/docs").isEmpty());
		assertEquals(keys(a), keys(ia.findObjectsUsingLink("http://localhost/docs")));
		// the link object: looked up by its URI
		assertEquals(keys(a), keys(ia.findObjectsUsingLink(el)));
	}

	/** The WSDL link of a registered service, which the registry keeps relative to the repository. */
	@Test
	public void objectsUsingTheLinkOfARegisteredWsdl() throws Exception {
		// Runs the registrator's main against this server's port to register the sample WSDL, then
		// finds the resulting service by name.
		StandInServer.mainOutput(WebServiceRegistrator.class, "-p", String.valueOf(standIn.server().getPort()),
				"-user", "Administrator", "-password", "manage", "-w", "src/test/resources/samples/orders.wsdl");
		Service s = (Service) jaxr.getQMgr().findServices(null, null, Collections.singletonList("OrderService"), null, null)
				.getCollection().iterator().next();
		ExternalLink el = WebServiceRegistrator.getServiceEL(s);
		// Containment rather than equality, since other objects may share the service's link.
		assertTrue(keys(ia.findObjectsUsingLink(el)).contains(s.getKey().getId()));
	}

	/** References of a filter that shows Uses associations, and the impact graph around A and B. */
	@Test
	public void referencesUnderFilterAndImpactGraph() throws Exception {
		GuiConfigurationInfo info = new GuiConfigurationInfo();
		info.setUser(new UserUtils(jaxr.getQMgr()).getCaller());
		info.setLocale(Locale.ENGLISH);
		info.setProfileName("ImpactAnalysisFilters/UsesOnly");
		FilterConfiguration f = FilterConfigurations.getFilter(
				RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) jaxr.getConnection()),
				jaxr.getConnection(), info, "UsesOnly");
		// The filter takes the keys with their colon removed.
		f.setForwardExplicitReferenceTypeVisibilty(USES.replace(":", ""), true);
		f.setImpactAnalysisFilterObjectTypeDisplay(SERVICE_TYPE.replace(":", ""), true);
		f.initFilterConfiguration();
		// After initialisation exactly one association type is visible, the one enabled above.
		assertEquals(1, f.getVisibleAssociationReferenceTypes().size());

		// B's active references are its outgoing ones: the single USES association, whose target
		// is A.
		Collection<?> active = ia.findActiveReferences(b, f, null);
		assertEquals(1, active.size());
		AssociationReference ref = (AssociationReference) active.iterator().next();
		assertEquals(keys(a), keys(ref.getTargetObject()));
		assertEquals(1, ia.findPassiveReferences(a, f, Boolean.FALSE).size());
		// Nothing uses C, so it has no passive references.
		assertTrue(ia.findPassiveReferences(c, f, null).isEmpty());

		ImpactGraph graph = ia.createImpactGraph(b, f);
		// Around B the graph holds one forward reference (to A) and one backward reference (from
		// C).
		assertEquals(1, graph.getForwardReferences(b).size());
		assertEquals(1, graph.getBackwardReferences(b).size());
		assertTrue(graph.contains(a) && graph.contains(c));
	}
}
