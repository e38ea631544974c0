/*
 * Runs searches through QueryProvider against a StandInServer shared by the class, where two
 * services are saved once before any test runs. One search combines a name predicate and an
 * object-type predicate made by PredicateFactory. Another searches by keyword over the object
 * types that QueryUtils gives for keyword search. Malformed input must fail with
 * InvalidPredicateException.
 */
package com.synenia.jaxr.query.predicates.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.query.predicates.InvalidPredicateException;
import com.synenia.jaxr.query.predicates.NamePredicate;
import com.synenia.jaxr.query.predicates.ObjectTypePredicate;
import com.synenia.jaxr.query.predicates.PredicateFactory;
import com.synenia.testsupport.StandInServer;

/**
 * Searches with predicates made by PredicateFactory and with a keyword (QueryProvider); an
 * unknown or incomplete predicate is refused. (Saved queries: PersistentQueriesTest.)
 */
public class QueryProviderTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * JUnit starts the class rule's server before this method runs, so both services exist for
	 * every test in the class.
	 */
	@BeforeClass
	public static void services() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			Service order = jaxr.getLCMgr().createService("Order Service");
			Service billing = jaxr.getLCMgr().createService("Billing Service");
			jaxr.getLCMgr().saveObjects(Arrays.asList(order, billing));
		} finally {
			jaxr.close();
		}
	}

	private static NamePredicate name(PredicateFactory pf, String operator, String value) throws Exception {
		NamePredicate p = (NamePredicate) pf.newPredicate("Name");
		p.setOperator(operator);
		p.setName(value);
		return p;
	}

	/**
	 * Sorted names make results comparable to a fixed list whatever order the registry returns
	 * them in.
	 */
	private static List<String> names(Collection<RegistryObject> objects) throws Exception {
		List<String> l = new ArrayList<String>();
		for (RegistryObject o : objects)
			l.add(o.getName().getValue());
		Collections.sort(l);
		return l;
	}

	@Test
	public void searchWithPredicatesAndKeyword() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			PredicateFactory pf = new PredicateFactory(Locale.ENGLISH);
			ObjectTypePredicate services = (ObjectTypePredicate) pf.newPredicate("ObjectType");
			services.setObjectTypeConceptByValue("Service", jaxr.getQMgr());
			QueryProvider query = new QueryProvider(jaxr);
			// Both predicates must hold: lowercase "order" finds "Order Service", so the match
			// ignores case, and the type predicate limits hits to services.
			query.addPredicate(name(pf, "starts with", "order"));
			query.addPredicate(services);
			assertEquals(Collections.singletonList("Order Service"), names(query.execute()));

			QueryProvider keyword = new QueryProvider(jaxr);
			// The keyword search is given the object types to cover before the keyword;
			// "Billing*", with its trailing wildcard, finds only "Billing Service".
			keyword.setObjectTypesForSearch(QueryUtils.getTypesForKeywordSearch(jaxr));
			keyword.setKeywordSearch(Collections.singletonList("Billing*"));
			assertEquals(Collections.singletonList("Billing Service"), names(keyword.execute()));
		} finally {
			jaxr.close();
		}
	}

	@Test
	public void invalidPredicatesAreRefused() throws Exception {
		PredicateFactory pf = new PredicateFactory(Locale.ENGLISH);
		try {
			// A type name the factory does not know throws at creation.
			pf.newPredicate("NoSuchPredicate");
			fail("an unknown predicate type was made");
		} catch (InvalidPredicateException expected) {
			// refused
		}
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			QueryProvider query = new QueryProvider(jaxr);
			// An empty name value must be refused; the try covers both addPredicate and execute,
			// so the test passes whichever one throws.
			query.addPredicate(name(pf, "starts with", ""));
			query.execute();
			fail("a name predicate without a name was run");
		} catch (InvalidPredicateException expected) {
			// refused
		} finally {
			jaxr.close();
		}
	}
}
