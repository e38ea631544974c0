package com.synenia.jaxr.query.predicates.execute;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.query.predicates.PersistentFileQueries;
import com.synenia.jaxr.query.predicates.PersistentQueries;
import com.synenia.jaxr.query.predicates.PredicateFactory;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;

import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

/**
 *	Specialization of the class that executes saved queries provided
 *	on a file base (in a file as serialized queries).
 */
public class QueryFileExecutor extends QueryExecutor {

	private PersistentFileQueries queryHandler;
	private String queryFileName;

	/**
	 *	Construct the instance using JAXR Accessor passed.
	 *
	 *	@param jaxr - used JAXR Accessor
	 *	@param queryFileName - name of file with saved queries;
	 */
	public QueryFileExecutor(JAXRAccessor jaxr, String queryFileName) throws Exception {
		// The user is the accessor's caller; the file handler built below does not receive it.
		super(jaxr);
		this.queryFileName = queryFileName;
	}

	/**
	 *	Executes query saved in the current file.
	 *
	 *	@throws Exception
	 */
	public Collection<RegistryObject> execute() throws Exception {
		// An empty name goes through the normal lookup order; which saved query it selects is
		// decided by the file handler.
		return super.execute("");
	}

	/**
	 *	Overrides the method of the superclass to use file based queries.
	 *
	 *	@return underlying handler of saved queries
	 *
	 *	@throws Exception - throws any kind of exception occurred while getting instance of queryHandler
	 */
	@Override
	protected PersistentQueries getQueryHandler() throws Exception {
		// Takes the place of the superclass handler, which is never created here. Built on first
		// use from queryFileName, so that name must be set before execute or getQueries.
		if (queryHandler == null) {
			RepositoryConnector repConn = RepositoryConnectorFactory.newRepositoryConnector(
				(SyneNiaConnection) getJAXR().getConnection());
			PredicateFactory pf = new PredicateFactory(getJAXR().getMessageLocale());
			queryHandler = new PersistentFileQueries(repConn, getJAXR().getConnection(),
				pf, queryFileName);
		}
		return queryHandler;
	}
}
