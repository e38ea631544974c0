/*
 * Drives the QueryExecutor command line in-process, as a user would start it. The test first saves
 * two services under one organization and three queries of different types for the calling user
 * through PersistentQueries. It closes that connection and then runs main several times. Each run
 * passes the server port and login options ahead of the tool's own options and captures what main
 * prints. The printed listing and each query's result lines are compared with lines built from the
 * keys the services got when saved.
 */
package com.synenia.jaxr.query.predicates.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.query.predicates.KeywordPersistentQuery;
import com.synenia.jaxr.query.predicates.NamePredicate;
import com.synenia.jaxr.query.predicates.ObjectTypePredicate;
import com.synenia.jaxr.query.predicates.PersistentQueries;
import com.synenia.jaxr.query.predicates.PersistentQuery.QueryType;
import com.synenia.jaxr.query.predicates.PredicateFactory;
import com.synenia.jaxr.query.predicates.PredicatePersistentQuery;
import com.synenia.jaxr.query.predicates.XQueryPersistentQuery;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnectorFactory;

/**
 * QueryExecutor's main against the stand-in server: a predicate query, a keyword query and an
 * XQuery query saved for the user through PersistentQueries are listed and each prints the
 * services it finds.
 */
public class QueryExecutorTest {

	/** Object type Service (Constants.OBJECT_TYPE_KEY_Service). */
	private static final String SERVICE_TYPE = "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c";

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	private static String run(String... options) throws Exception {
		// The port is read from the server URL, because the tool is given -p and a port number
		// rather than a URL.
		String port = String.valueOf(new java.net.URL(STANDIN.url()).getPort());
		// Six connection options come first and the caller's options after them; for example
		// run("-list") gives seven entries with "-list" last.
		String[] args = new String[options.length + 6];
		System.arraycopy(new String[] { "-p", port, "-user", "Administrator", "-password", "manage" }, 0, args, 0, 6);
		System.arraycopy(options, 0, args, 6, options.length);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer with autoflush on, so everything main prints
		// ends up in the buffer.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			QueryExecutor.main(args);
		} finally {
			// Put back in the finally block, so a failing main does not leave later output
			// captured.
			System.setOut(old);
		}
		// Line separators become "\n" so the expected strings hold on any platform.
		return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	@Test
	public void listAndRunSavedQueries() throws Exception {
		JAXRAccessor jaxr = new JAXRAccessor(STANDIN.url(), "Administrator", "manage");
		BusinessLifeCycleManager lcm = jaxr.getLCMgr();
		Organization org = lcm.createOrganization("Acme");
		Service billing = lcm.createService("Billing Service");
		Service shipping = lcm.createService("Shipping Service");
		org.addServices(Arrays.asList(billing, shipping));
		lcm.saveObjects(Arrays.asList(org, billing, shipping));
		// Each expected result line embeds the service's key as read after saveObjects.
		String billingLine = "- object: Service \"Billing Service\" (" + billing.getKey().getId() + ")";
		String shippingLine = "- object: Service \"Shipping Service\" (" + shipping.getKey().getId() + ")";

		// the queries saved for the user as the search pages save them
		PersistentQueries queries = new PersistentQueries(
				RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) jaxr.getConnection()),
				jaxr.getConnection(), new PredicateFactory(jaxr.getMessageLocale()),
				new UserUtils(jaxr.getQMgr()).getCaller());
		PredicatePersistentQuery byName = new PredicatePersistentQuery();
		byName.setName("billing-services");
		ObjectTypePredicate type = new ObjectTypePredicate();
		// Here the type concept is set by its key rather than looked up by value.
		type.setObjectTypeConceptByKey(SERVICE_TYPE, jaxr.getQMgr());
		byName.addPredicate(type);
		NamePredicate name = new NamePredicate();
		// Lowercase "billing" has to match "Billing Service" for the result checked below, so the
		// name comparison ignores case.
		name.setName("billing");
		name.setOperator("starts with");
		byName.addPredicate(name);
		queries.saveQuery(byName, QueryType.PREDICATE);
		KeywordPersistentQuery keywords = new KeywordPersistentQuery();
		keywords.setName("shipping-words");
		keywords.setKeywords("Shipping");
		queries.saveQuery(keywords, QueryType.KEYWORD);
		XQueryPersistentQuery xquery = new XQueryPersistentQuery();
		xquery.setName("all-services");
		// The query, kept with its CDATA markers, returns each service whose localString name ends
		// in " Service", so both saved services match.
		xquery.setXquery("<![CDATA[declare namespace cs=\"http://namespaces.SyneNia.com/Schema/jaxr\" "
				+ "for $s in collection('SyneNia')/cs:service where ends-with($s/cs:name/cs:localString, ' Service') return $s]]>");
		queries.saveQuery(xquery, QueryType.XQUERY);
		// Closed before the runs, because each QueryExecutor.main call logs in on its own from the
		// command-line options.
		jaxr.close();

		// The listing shows the user, the count of queries and their names in the order they were
		// saved.
		assertEquals("Saved queries of user [Administrator] (3)\n  billing-services\n  shipping-words\n  all-services\n",
				run("-list"));
		assertEquals("Result of query: billing-services\n" + billingLine + "\n", run("-query", "billing-services"));
		assertEquals("Result of query: shipping-words\n" + shippingLine + "\n", run("-query", "shipping-words"));
		// Only containment is checked for this query because the order of the two result lines is
		// not fixed.
		String all = run("-query", "all-services");
		assertTrue(all, all.startsWith("Result of query: all-services\n") && all.contains(billingLine)
				&& all.contains(shippingLine));
	}
}
