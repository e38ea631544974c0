/*
 * Exercises the saved-query store against a StandInServer that both tests share through a class
 * rule, so objects and queries saved in one test stay on the server for the other. Each test
 * connects as one user and builds queries from predicates made by a PredicateFactory or from
 * keywords. It saves them through a PersistentQueries bound to that connection's caller. The first
 * test then reads them back by name through QueryExecutor and runs one query file. The second
 * checks that a value holding '&' survives a save and a read unchanged. Each connection is closed
 * in a finally block.
 */
package com.synenia.jaxr.query.predicates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.registry.infomodel.RegistryObject;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.query.predicates.PersistentQuery.QueryType;
import com.synenia.jaxr.query.predicates.execute.QueryExecutor;
import com.synenia.jaxr.query.predicates.execute.QueryFileExecutor;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnectorFactory;

/**
 * A user's queries saved, refused when they exist, listed, renamed, read, run and deleted
 * (PersistentQueries, QueryExecutor); a query file run (QueryFileExecutor).
 */
public class PersistentQueriesTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * Builds a predicate from the factory's "Name" type and sets its comparison operator and
	 * compared value; the cast expects the factory to return a NamePredicate for that type.
	 */
	private static NamePredicate name(PredicateFactory pf, String operator, String value) throws Exception {
		NamePredicate p = (NamePredicate) pf.newPredicate("Name");
		p.setOperator(operator);
		p.setName(value);
		return p;
	}

	/**
	 * Binds the store to the connection's repository connector and to the calling user, so every
	 * query saved through it belongs to that user; the connection must be a SyneNiaConnection for
	 * the cast to pass.
	 */
	private static PersistentQueries queries(JAXRAccessor jaxr, PredicateFactory pf) throws Exception {
		return new PersistentQueries(
				RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) jaxr.getConnection()),
				jaxr.getConnection(), pf, new UserUtils(jaxr.getQMgr()).getCaller());
	}

	/**
	 * Object names are sorted so a result compares equal to an expected list whatever order the
	 * registry returns them in.
	 */
	private static List<String> names(Collection<RegistryObject> objects) throws Exception {
		List<String> l = new ArrayList<String>();
		for (RegistryObject o : objects)
			l.add(o.getName().getValue());
		Collections.sort(l);
		return l;
	}

	@Test
	public void saveListRenameRunDelete() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			// Two services are saved so that each query below has exactly one match and one
			// service it must leave out.
			jaxr.getLCMgr().saveObjects(Arrays.asList(jaxr.getLCMgr().createService("Order Service"),
					jaxr.getLCMgr().createService("Billing Service")));
			PredicateFactory pf = new PredicateFactory(Locale.ENGLISH);
			ObjectTypePredicate services = (ObjectTypePredicate) pf.newPredicate("ObjectType");
			// Limits hits to registry objects of type Service, looked up by the concept's value.
			services.setObjectTypeConceptByValue("Service", jaxr.getQMgr());
			PersistentQueries queries = queries(jaxr, pf);
			PredicatePersistentQuery orders = new PredicatePersistentQuery();
			orders.setName("orders");
			orders.addPredicate(name(pf, "starts with", "Order"));
			orders.addPredicate(services);
			queries.saveQuery(orders, QueryType.PREDICATE);
			KeywordPersistentQuery billing = new KeywordPersistentQuery();
			billing.setName("billing");
			billing.addKeyword("Billing");
			queries.saveQuery(billing, QueryType.KEYWORD);
			try {
				// Saving again under a name already taken must throw QueryExistsException rather
				// than replace the stored query.
				queries.saveQuery(orders, QueryType.PREDICATE);
				fail("an existing query was overwritten");
			} catch (PersistentQueries.QueryExistsException expected) {
				// kept
			}
			// After the rename the predicate list holds only the new name; the keyword query
			// "billing" is kept under its own type and is not listed here.
			queries.renameQuery("orders", "my orders", QueryType.PREDICATE);
			assertEquals(Collections.singletonList("my orders"), queries.getAllQueryNames(QueryType.PREDICATE));
			// Both predicates, name and object type, come back from storage under the new name.
			assertEquals(2, ((PredicatePersistentQuery) queries.getQuery("my orders", QueryType.PREDICATE)).getPredicates().size());

			QueryExecutor executor = new QueryExecutor(jaxr);
			// QueryExecutor lists saved queries of both types by name; containsAll leaves room for
			// other entries.
			assertTrue(executor.getQueries().containsAll(Arrays.asList("my orders", "billing")));
			// Here execute takes only a name: "my orders" keeps services whose names start with
			// "Order", so "Billing Service" is left out.
			assertEquals(Collections.singletonList("Order Service"), names(executor.execute("my orders")));
			assertEquals(Collections.singletonList("Billing Service"), names(executor.execute("billing")));

			queries.deleteQuery("my orders", QueryType.PREDICATE);
			assertFalse(queries.queryExists("my orders", QueryType.PREDICATE));

			// Going through toURI turns the classpath URL into a file path with any percent
			// escapes decoded.
			File file = new File(getClass().getResource("/samples/queries/order-services.xml").toURI());
			assertEquals(Collections.singletonList("Order Service"), names(new QueryFileExecutor(jaxr, file.getPath()).execute()));
		} finally {
			jaxr.close();
		}
	}

	/** A value with '&' is saved and read back (by jdoe, whose queries are apart from the others). */
	@Test
	public void saveAndReadValueWithAmpersand() throws Exception {
		JAXRAccessor jaxr = STANDIN.jdoe();
		try {
			PredicateFactory pf = new PredicateFactory(Locale.ENGLISH);
			PersistentQueries queries = queries(jaxr, pf);
			PredicatePersistentQuery rd = new PredicatePersistentQuery();
			rd.setName("r and d");
			// The '&' in this predicate value, and below in the keyword, must come back unchanged,
			// together with the operator.
			rd.addPredicate(name(pf, "starts with", "R&D"));
			queries.saveQuery(rd, QueryType.PREDICATE);
			KeywordPersistentQuery keywords = new KeywordPersistentQuery();
			keywords.setName("r and d");
			keywords.addKeyword("R&D");
			queries.saveQuery(keywords, QueryType.KEYWORD);

			// Both queries have the same name; the QueryType argument selects which one is read.
			List<Predicate> predicates = ((PredicatePersistentQuery) queries.getQuery("r and d", QueryType.PREDICATE)).getPredicates();
			assertEquals(1, predicates.size());
			assertEquals("starts with", ((NamePredicate) predicates.get(0)).getOperator());
			assertEquals("R&D", ((NamePredicate) predicates.get(0)).getName());
			// The keyword list prints as "[R&D]", so there is exactly one keyword and it is
			// unaltered.
			assertEquals("[R&D]", ((KeywordPersistentQuery) queries.getQuery("r and d", QueryType.KEYWORD)).getKeywords().toString());
		} finally {
			jaxr.close();
		}
	}
}
