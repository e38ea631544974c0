package com.synenia.xquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.organization.OrganizationSecurityObjects;
import com.synenia.jaxr.query.predicates.NamePredicate;
import com.synenia.jaxr.query.predicates.execute.QueryProvider;
import com.synenia.jaxr.webservice.WebServiceWebDAVXquery;
import com.synenia.permission.PermissionChecker;
import com.synenia.stub.repository.RepositoryStore;
import com.synenia.testsupport.StandInServer;

/**
 * The registry stand-in's XQuery, through the program's callers: one query of each collection
 * (collection('SyneNia') through PermissionChecker, collection("ino:dav") through
 * WebServiceWebDAVXquery, collection("ino:security") through OrganizationSecurityObjects) and a
 * predicate search through QueryProvider.
 */
public class XQueryStandInTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	private static JAXRAccessor jaxr;
	private static Service alpha;
	private static Service beta;

	@BeforeClass
	public static void setUp() throws Exception {
		jaxr = STANDIN.admin();
		BusinessLifeCycleManager lcm = jaxr.getLCMgr();
		alpha = lcm.createService("XQ Alpha service");
		beta = lcm.createService("XQ Beta service");
		Collection<Service> services = new ArrayList<Service>();
		services.add(alpha);
		services.add(beta);
		lcm.saveServices(services);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (jaxr != null)
			jaxr.getConnection().close();
	}

	/** collection('SyneNia') with the permission module: the administrator has full access. */
	@Test
	public void registryCollectionAnswersThePermission() throws Exception {
		PermissionChecker pc = new PermissionChecker(jaxr);
		assertEquals(PermissionChecker.PERM_FULL, pc.getUserPermission(alpha));
		assertTrue(pc.hasFullPermission(alpha));
	}

	/** collection("ino:dav"): member count of a folder, and the update that deletes an empty one. */
	@Test
	public void davCollectionCountsAndDeletes() throws Exception {
		RepositoryStore store = RepositoryStore.forUrl(STANDIN.url());
		store.mkdir("projects", "Administrator");
		store.mkdir("projects/xqtest", "Administrator");
		store.mkdir("projects/xqtest/empty", "Administrator");
		store.mkdir("projects/xqtest/full", "Administrator");
		store.mkdir("projects/xqtest/full/inner", "Administrator");

		WebServiceWebDAVXquery dav = new WebServiceWebDAVXquery(jaxr);
		assertEquals(2, dav.getFolderMemberCount("/projects/xqtest"));
		assertEquals(-1, dav.getFolderMemberCount("/projects/no-such-folder"));
		assertFalse(dav.deleteFolderIfEmpty("/projects/xqtest/full"));
		assertTrue(store.exists("projects/xqtest/full"));
		assertTrue(dav.deleteFolderIfEmpty("/projects/xqtest/empty"));
		assertFalse(store.exists("projects/xqtest/empty"));
		assertEquals(1, dav.getFolderMemberCount("/projects/xqtest"));
	}

	/** collection("ino:security"): the user's security document. */
	@Test
	public void securityCollectionHasTheUser() throws Exception {
		OrganizationSecurityObjects sec = new OrganizationSecurityObjects(jaxr.getConnection());
		String user = sec.getSecurityUserResult("Administrator");
		assertNotNull(user);
		assertTrue(user, user.contains("ino:userid=\"Administrator\""));
		assertEquals(null, sec.getSecurityUserResult("nobody-of-that-name"));
	}

	/** A name predicate through QueryProvider finds one service and leaves out the other. */
	@Test
	public void namePredicateFindsOneServiceOnly() throws Exception {
		QueryProvider qp = new QueryProvider(jaxr);
		qp.setObjectTypesForSearch(new ArrayList<String>(Collections.singletonList("Service")));
		NamePredicate np = new NamePredicate();
		np.setName("xq alpha");
		np.setOperator("starts with");
		qp.addPredicate(np);
		Set<String> keys = new HashSet<String>();
		for (RegistryObject ro : qp.execute())
			keys.add(ro.getKey().getId());
		assertTrue(keys.toString(), keys.contains(alpha.getKey().getId()));
		assertFalse(keys.toString(), keys.contains(beta.getKey().getId()));
	}
}
