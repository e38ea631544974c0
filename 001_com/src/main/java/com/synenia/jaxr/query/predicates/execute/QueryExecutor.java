package com.synenia.jaxr.query.predicates.execute;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.query.predicates.KeywordPersistentQuery;
import com.synenia.jaxr.query.predicates.PersistentQueries;
import com.synenia.jaxr.query.predicates.PersistentQuery;
import com.synenia.jaxr.query.predicates.Predicate;
import com.synenia.jaxr.query.predicates.PredicateFactory;
import com.synenia.jaxr.query.predicates.PredicatePersistentQuery;
import com.synenia.jaxr.query.predicates.XQueryPersistentQuery;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import org.apache.log4j.Logger;

/**
 *	Implements execution of queries saved for use.
 */
public class QueryExecutor {

	private static final Logger logger =
		Logger.getLogger(QueryExecutor.class);

	/**
	 * Read once when the class loads; changing the log level later does not turn these debug
	 * messages on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	private JAXRAccessor jaxr;
	private User user;
	private PersistentQueries queryHandler;

	/**
	 *	Construct the instance using JAXR Accessor passed.
	 *
	 *	@param jaxr - used JAXR Accessor
	 *	@param userName - name or id of user for who query is executed;
	 *		in case it's 'null' then JAXR Accessor user is used as a default
	 */
	public QueryExecutor(JAXRAccessor jaxr, String userName) throws Exception {
		this.jaxr = jaxr;
		queryHandler = null;
		UserUtils uu = new UserUtils(jaxr.getQMgr());
		if (userName == null) {
			user = uu.getCaller();
		}
		else {
			// A value counts as an id only by its "uddi:" prefix; if the object found is not a
			// User, the value is looked up as a name below.
			if (userName.startsWith("uddi:")) {		// presumably id of the user
				RegistryObject ro = jaxr.getQMgr().getRegistryObject(userName);
				if (ro instanceof User) {
					user = (User) ro;
				}
			}
			//
			// if given name is not an id of a user or object with given id is not "User"
			// then 'userName' is handled as a username
			//
			if (user == null) {
				user = uu.getUserByName(userName);
				if (user == null) {
					throw new QueryException("user [" + userName + "] not found");
				}
			}
		}
		if (logDebug)
			logger.debug("QueryExecutor: user: " + JAXRBasics.getObjectInfo(user));
	}

	/**
	 *	Construct the instance using JAXR Accessor passed.
	 *	The caller of JAXR Accessor is used as a default user.
	 *
	 *	@param jaxr - used JAXR Accessor
	 */
	public QueryExecutor(JAXRAccessor jaxr) throws Exception {
		this(jaxr, null);
	}

	public JAXRAccessor getJAXR() {
		return jaxr;
	}

	/**
	 *	Returns an instance of the class doing actual work with queries;
	 *	in fact it is a handler of persistent queries.
	 *
	 *	@return underlying handler of saved queries
	 *
	 *	@throws Exception - throws any kind of exception occurred while getting instance of queryHandler
	 */
	protected PersistentQueries getQueryHandler() throws Exception {
		// Created on first use and reused afterwards; subclasses override this method to supply a
		// different handler.
		if (queryHandler == null) {
			RepositoryConnector repConn =
				RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) getJAXR().getConnection());
			PredicateFactory pf = new PredicateFactory(getJAXR().getMessageLocale());
			queryHandler = new PersistentQueries(repConn, getJAXR().getConnection(), pf, user);
		}
		return queryHandler;
	}

	/**
	 *	Execute query by given name.
	 *	A query should be saved for the user of the instance.
	 *
	 *	@param queryName - a name of the query to execute
	 *
	 *	@throws Exception
	 */
	public Collection<RegistryObject> execute(String queryName) throws Exception {
		if (logDebug)
			logger.debug("execute(): " + queryName);

		QueryProvider query = new QueryProvider(jaxr);
		Collection<RegistryObject> result = new HashSet<RegistryObject>();
		// Throws QueryException when the name matches no saved query of any supported type.
		PersistentQuery pq = getPersistentQuery(queryName, getQueryHandler());
		if (logDebug)
			logger.debug("execute(): persistent query: " + pq);
		if (pq instanceof PredicatePersistentQuery) {
			result = executePredicateQuery((PredicatePersistentQuery) pq, query);
		}
		else if (pq instanceof KeywordPersistentQuery) {
			result =executeKeywordQuery((KeywordPersistentQuery) pq, query);
		}
		else if (pq instanceof XQueryPersistentQuery) {
			result = executeXQueryQuery((XQueryPersistentQuery) pq, query);
		}
		else {
			throw new QueryException("Unsupported Query type");
		}

		if (logDebug)
			logger.debug("execute(): resulting objects: " + result.size());

		return result;
	}

	private Collection<RegistryObject> executePredicateQuery(PredicatePersistentQuery predicateQuery, QueryProvider query)
		throws Exception {

		List<Predicate> predicates = predicateQuery.getPredicates();
		if (logDebug)
			logger.debug("execute(): predicates: " + predicates);

		for (Predicate p : predicates) {
			query.addPredicate(p);
		}

		return query.execute();
	}

	private Collection<RegistryObject> executeKeywordQuery(KeywordPersistentQuery keywordQuery,
		QueryProvider query) throws Exception {

		// Keyword queries search only the types listed by QueryUtils, not the types a predicate
		// would name.
		query.setObjectTypesForSearch(QueryUtils.getTypesForKeywordSearch(jaxr));

		// besides copying, need to add "wildcard"
		//
		Collection<String> keywordsForQuery = new ArrayList<String>();
		Collection<String> keywords = keywordQuery.getKeywords();
		if (logDebug)
			logger.debug("execute(): keywords: " + keywords);

		// Each keyword gets a trailing "*": "order" becomes "order*". An empty keyword collection
		// yields an empty keyword list.
		for (String keyword : keywords) {
			keywordsForQuery.add(keyword + "*");
		}
		query.setKeywordSearch(keywordsForQuery);

		return query.execute();
	}

	private Collection<RegistryObject> executeXQueryQuery(XQueryPersistentQuery xqueryQuery,
		QueryProvider query) throws Exception {

		Collection<RegistryObject> result = new HashSet<RegistryObject>();
		String queryString = xqueryQuery.getXquery();
		if (logDebug)
			logger.debug("execute(): xquery: " + queryString);

		// A saved query with no XQuery text yields an empty result, not an error.
		if (queryString != null) {
			queryString = normalizeXquery(queryString);
			
			XQConnection xqConn = ((SyneNiaConnection) jaxr.getConnection()).getReadonlyXQConnection();
			XQPreparedExpression expr = xqConn.prepareExpression(queryString);
			try {
				XQResultSequence xqResultSequence = expr.executeQuery();
				try {
					while (xqResultSequence.next()) {
						XMLStreamReader xmlr = xqResultSequence.getItemAsStream();
						// Each result item contributes at most one key, the first "uddi:" value found;
						// items without one are skipped.
						String key;
						try {
							key = getKeyFromXmlStream(xmlr);
						}
						finally {
							xmlr.close();
						}
						if (key != null) {
							RegistryObject ro = jaxr.getQMgr().getRegistryObject(key);
							//
							// check if result key corresponds to an original Registry Object
							//
							if (ro != null && ro.equals(((SyneNiaRegistryObject) ro).getEnclosingObject())) {
								result.add(ro);
							}
						}
					}
				}
				finally {
					xqResultSequence.close();
				}
			}
			finally {
				expr.close();
			}
		}

		return result;
	}

	/**
	 * Scans the stream for text inside an element whose local name is "key" in any case. Returns
	 * the first such text starting with "uddi:", or null if none is found or the stream throws.
	 */
	private String getKeyFromXmlStream(XMLStreamReader xmlr) {
		boolean keyFound = false;

		try {
			while (xmlr.hasNext()) {
				// The current event is checked before next() is called, so the event the reader
				// starts on is examined too.
				switch (xmlr.getEventType()) {
					case XMLStreamConstants.START_ELEMENT:
						{
							String name = xmlr.getLocalName();
							if ("key".equalsIgnoreCase(name)) {
								keyFound = true;
							}
						}
						break;

					case XMLStreamConstants.END_ELEMENT:
						{
							String name = xmlr.getLocalName();
							if ("key".equalsIgnoreCase(name)) {
								keyFound = false;
							}
						}
						break;

					case XMLStreamConstants.CHARACTERS:
					case XMLStreamConstants.SPACE:
						if (keyFound) {
							int start = xmlr.getTextStart();
							int length = xmlr.getTextLength();
							// Text is copied out of the reader's array using its start and length,
							// since the array can hold more than this event's text.
							String key = new String(xmlr.getTextCharacters(), start, length);
							if (key.startsWith("uddi:")) {
								return key;
							}
						}
						break;
				}
				xmlr.next();
			}
		}
		catch (XMLStreamException e) {
			logger.warn("getKey(): ignore XMLStreamException: " + e);
		}
		return null;
	}

	/**
	 * Example: "<![CDATA[for $x in ... return $x]]>" becomes "for $x in ... return $x". The
	 * opening marker is removed at its first occurrence anywhere; the closing one only at the very
	 * end.
	 */
	private String normalizeXquery(String xquery) {
		//
		// the query can be wrapped into a CDATA section;
		// the wrapper is stripped so that XQuery can process it
		//
		xquery = xquery.replaceFirst("<\\!\\[CDATA\\[", "");
		if (xquery.endsWith("]]>")) {
			xquery = xquery.substring(0, xquery.length() - 3);
		}
		return xquery;
	}

	private PersistentQuery getPersistentQuery(String queryName, PersistentQueries queryHandler)
		throws QueryException {

		if (logDebug)
			logger.debug("getPersistentQuery(): " + queryName);

		// Types are tried in the order predicate, keyword, XQuery. The first lookup that succeeds
		// wins, so a name saved under several types resolves to the predicate query.
		try {
			PersistentQuery pq = queryHandler.getQuery(queryName,
				PersistentQuery.QueryType.PREDICATE);
			return pq;
		}
		catch (Exception e) {
			// Any exception from a lookup, not only a missing query, moves on to the next type;
			// the causes are logged only at debug level.
			logger.debug("PREDICATE not found: " + e);
			try {
				PersistentQuery pq = queryHandler.getQuery(queryName,
					PersistentQuery.QueryType.KEYWORD);
				return pq;
			}
			catch (Exception e1) {
				logger.debug("KEYWORD not found: " + e1);
				try {
					PersistentQuery pq = queryHandler.getQuery(queryName,
						PersistentQuery.QueryType.XQUERY);
					return pq;
				}
				catch (Exception e2) {
					logger.debug("XQUERY not found: " + e2);
					throw new QueryException("Query [" + queryName + "] not found for user " +
						JAXRBasics.getJAXRObjectName(user));
				}
			}
		}
	}

	/**
	 *	Returns list of saved queries of the user of the instance.
	 *
	 *	@return collection of queries names of the user
	 *
	 *	@throws Exception
	 */
	public Collection<String> getQueries() throws Exception {
		// Names are appended per type in the same order getPersistentQuery tries them; duplicates
		// across types are kept.
		Collection<String> allQueries = new ArrayList<String>();
		allQueries.addAll(getQueryHandler().getAllQueryNames(PersistentQuery.QueryType.PREDICATE));
		allQueries.addAll(getQueryHandler().getAllQueryNames(PersistentQuery.QueryType.KEYWORD));
		allQueries.addAll(getQueryHandler().getAllQueryNames(PersistentQuery.QueryType.XQUERY));
		return allQueries;
	}


	/* STANDALONE */
	public static void main(String[] args) throws Exception {
		// Parse the command-line parameters
		int action = 0;
		String queryName = null;

		CommandLineParameters cmdLine = new CommandLineParameters(args);
		args = cmdLine.getRemainArgs();
		if (args == null)
			invalidUsage();

		int paramCnt = args.length;
		int paramIdx = 0;
		// "-query" consumes the following argument as its name; unrecognized arguments are
		// skipped, and the last "-query" or "-list" given decides the action.
		while (paramCnt > 0) {
			if (args[paramIdx].equals("-query")) {
				// Query name should follow
				if (--paramCnt <= 0)
					invalidUsage();
				paramIdx++;
				queryName = args[paramIdx];
				action = 1;
			}
			else if (args[paramIdx].equals("-list"))
				action = 2;
			paramCnt--;
			paramIdx++;
		}
		// action: 0 means none given, 1 runs a query, 2 lists saved queries.
		if (action == 0)
			invalidUsage();

		JAXRAccessor jaxr = new JAXRBrowserModeAccessor(
									cmdLine.getDbURL(),
									cmdLine.getUser(),
									cmdLine.getPassword());
		// Queries run for the connecting user, since no user name is passed.
		QueryExecutor qe = new QueryExecutor(jaxr);

		if (action == 1) {
			Collection<RegistryObject> objects = qe.execute(queryName);
			System.out.println("Result of query: " + queryName);
			for (RegistryObject ro : objects) {
				System.out.println("- object: "+ JAXRBasics.getObjectInfo(ro));
			}
		}
		else if (action == 2) {
			Collection<String> queries = qe.getQueries();
			System.out.println("Saved queries of user [" +
				cmdLine.getUser() + "] (" + queries.size() + ")");
			for (String query : queries) {
				System.out.println("  " + query);
			}
		}
	}

	private static void invalidUsage() {
		// Thrown rather than printed, so each call ends main at this point.
		throw new IllegalArgumentException("usage: QueryExecutor [options]\n" +
											"options:\n" +
											"-query <name>        execute the saved query with given name\n" +
											"-list                display all saved queries for the user\n" +
											CommandLineParameters.getUsage());
	}
}
