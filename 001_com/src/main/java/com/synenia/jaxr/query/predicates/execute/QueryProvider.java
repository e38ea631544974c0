package com.synenia.jaxr.query.predicates.execute;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.query.predicates.InvalidPredicateException;
import com.synenia.jaxr.query.predicates.ObjectTypePredicate;
import com.synenia.jaxr.query.predicates.Predicate;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 *	Implements converting list of predicates into business query
 *	and executes the query.
 */
public class QueryProvider {

	private static final Logger logger =
		Logger.getLogger(QueryProvider.class);

	private static final boolean logDebug = logger.isDebugEnabled();

	private JAXRAccessor jaxr;

	private Collection<Predicate> predicates;
	private Collection<String> findQualifiers;
	private Collection<String> objectTypesForSearch;
	private Collection<String> keywordSearch;
	/**
	 * Set by addPredicate and addFindQualifier and never reset, not even by clearPredicates.
	 */
	private boolean predicateAdded;
	private String keywordSearchString;

	/**
	 *	Construct a provider using JAXR Accessor passed.
	 *
	 *	@param jaxr - used JAXR Accessor
	 */
	public QueryProvider(JAXRAccessor jaxr) {
		this.jaxr = jaxr;
		predicateAdded = false;
		predicates = new ArrayList<Predicate>();
		objectTypesForSearch = new ArrayList<String>();
		// Null means no keyword collection; keywordSearchString is then used if it is set.
		keywordSearch = null;
		findQualifiers = new ArrayList<String>(SyneNiaQueryManager.NO_SORT_QUALIFIER);
	}

	/**
	 *	Construct a provider using Connection passed; underlying JAXR Accessor is derived from connection.
	 *
	 *	@param conn - SyneNia JAXR Connection
	 */
	public QueryProvider(Connection conn) {
		this(getJAXR(conn));
	}

	/**
	 *	Set collection of keywords used in free text search.
	 *
	 *	@param keywordSearch - collection of keywords
	 */
	public void setKeywordSearch(Collection<String> keywordSearch) {
		this.keywordSearch = keywordSearch;
	}

	/**
	 *	Set a string of words/expressions to be free-text searched for
	 *
	 *	@param keywordSearchString
	 */
	 public void setKeywordSearchString(String keywordSearchString) {
		this.keywordSearchString = keywordSearchString;
	 }

	/**
	 *	Returns collection of keywords used in free text search.
	 *
	 *	@return collection of keywords
	 */
	public Collection<String> getKeywordSearch() {
		return keywordSearch;
	}

	/**
	 *	Set a collection of object types values used in query.
	 *
	 *	@param objectTypesForSearch - object types values
	 */
	public void setObjectTypesForSearch(Collection<String> objectTypesForSearch) {
		// The caller's collection is kept as given, so types merged from predicates in
		// createBusinessQuery are added to it. Null becomes an empty list.
		this.objectTypesForSearch = (objectTypesForSearch != null) ?
										objectTypesForSearch : new ArrayList<String>();
	}

	/**
	 *	Returns a collection of object types specified for search.
	 *
	 *	@return the collection of object types
	 */
	public Collection<String> getObjectTypesForSearch() {
		return objectTypesForSearch;
	}

	/**
	 *	Returns list of predicates of the query.
	 *
	 *	@return collection of predicates
	 */
	public Collection<Predicate> getPredicates() {
		return predicates;
	}

	/**
	 *	Add a predicate to the query being created.
	 *
	 *	@param p - predicate to add
	 *
	 *	@throws JAXRException
	 */
	public void addPredicate(Predicate p) throws JAXRException {
		addPredicate(p, false);
	}

	/**
	 *	Add a predicate to the query being created.
	 *
	 *	@param p - predicate to add
	 *	@param includeClassifications - not used
	 *
	 *	@throws JAXRException
	 */
	public void addPredicate(Predicate p, boolean includeClassifications) throws JAXRException {
		// includeClassifications has no effect; every predicate is stored the same way.
		predicateAdded = true;
		predicates.add(p);
	}

	/**
	 *	Add a findQualifier value.
	 *
	 *	@param findQualifier
	 */
	public void addFindQualifier(String findQualifier) {
		predicateAdded = true;
		findQualifiers.add(findQualifier);
	}

	/**
	 *	Empty the list of predicates of the query.
	 */
	public void clearPredicates() {
		predicates.clear();
	}

	/**
	 *	Returns boolean status of predicate added to current query
	 */
	public boolean isPredicateAdded() {
		return predicateAdded;
	}

	private Collection<ObjectTypePredicate> getObjectTypePredicate() {
		Collection<ObjectTypePredicate> objectTypePreds = new ArrayList<ObjectTypePredicate>();
		for (Predicate p : predicates) {
			if (p instanceof ObjectTypePredicate) {
				objectTypePreds.add((ObjectTypePredicate) p);
			}
		}
		return objectTypePreds;
	}

	/**
	 * Merges the types named by ObjectTypePredicates into objectTypesForSearch without duplicates.
	 * A predicate with a concept contributes that concept's value; otherwise it contributes its
	 * list of multiple types.
	 */
	private void setObjectTypeValueFromPredicates() {
		Collection<ObjectTypePredicate> objTypePredicates = getObjectTypePredicate();
		for (ObjectTypePredicate otp : objTypePredicates) {
			Concept objectTypeConcept = otp.getObjectTypeConcept();
			if (objectTypeConcept != null) {
				try {
					String objectTypeValue = objectTypeConcept.getValue();
					if (!objectTypesForSearch.contains(objectTypeValue)) {
						objectTypesForSearch.add(objectTypeValue);
					}
				}
				catch (JAXRException je) {
					// Rethrown unchecked because this method declares no JAXRException.
					throw new RuntimeException(je);
				}
			}
			else {
				Collection<String> types = otp.getMultipleObjectTypes();
				for (String otVal : types) {
					if (!objectTypesForSearch.contains(otVal)) {
						objectTypesForSearch.add(otVal);
					}
				}
			}
		}
	}

	public void setFindQualifiers(Collection<String> findQualifiers) {
		this.findQualifiers = (findQualifiers != null) ? findQualifiers :
				new ArrayList<String> (SyneNiaQueryManager.NO_SORT_QUALIFIER);
	}

	/**
	 *	Create a business query from predicates added and search option parameters set.
	 *
	 *	@return a business query
	 *
	 *	@throws JAXRException - in case of JAXR error
	 */
	public SyneNiaBusinessQuery createBusinessQuery() throws JAXRException, InvalidPredicateException {
		SyneNiaQueryManager qm = (SyneNiaQueryManager) jaxr.getQMgr();

		/* Collect object types from predicates; search all types if none are specified */
		setObjectTypeValueFromPredicates();
		// Reached only when nothing was set and no predicate named a type; a fresh list keeps "*"
		// out of any collection the caller passed in.
		if (objectTypesForSearch.isEmpty()) {
			objectTypesForSearch = new ArrayList<String>();
			objectTypesForSearch.add("*");
		}

		/* Always set the HideObjects Find Qualifier from here */
		Collection<String> qualifiers = new ArrayList<String>(findQualifiers);
		if (!qualifiers.contains("HideObjects")) {
			qualifiers.add("HideObjects");
		}
		SyneNiaBusinessQuery bq = qm.createSyneNiaBusinessQuery(objectTypesForSearch, qualifiers);
		// A keyword collection takes precedence; the string is used only when no collection is
		// set.
		if (keywordSearch != null) {
			bq.setKeywordSearch(keywordSearch);
		}
		else if (keywordSearchString != null) {
			bq.setKeywordSearch(keywordSearchString);
		}

		if (logDebug)
			logger.debug(this);

		bq.enableEmptyPredicate();
		// Each predicate is validated before it is added, so one that fails validation stops the
		// build. Predicates without a locale get the accessor's message locale.
		for (Predicate p : predicates) {
			p.validate();
			if (p.getLocale() == null) {
				p.setLocale(jaxr.getMessageLocale());
			}
			p.addTo(bq);
		}

		checkSortInfo(bq);
		return bq;
	}

	/**
	 *	Execute query.
	 *
	 *	@return Collection of registry objects satisfying to given criterias.
	 *
	 *	@throws Exception
	 */
	public Collection<RegistryObject> execute() throws Exception {
		BulkResponse br = createBusinessQuery().execute();
		Collection<RegistryObject> result = br.getCollection();

		return result;
	}

	/**
	 * Called last in createBusinessQuery, after all predicates are added; subclasses override it
	 * to adjust the query before it is returned.
	 */
	public void checkSortInfo(SyneNiaBusinessQuery bq) {
		// does nothing by default
	}

	private static JAXRAccessor getJAXR(Connection conn) {
		try {
			return new JAXRAccessor((SyneNiaConnection) conn);
		}
		catch (JAXRException e) {
			// Rethrown unchecked because the constructor declares no JAXRException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(120);
		sb.append("--------- Query ----------");
		sb.append("\nfindQualifiers       : "+findQualifiers);
		sb.append("\nobjectTypesForSearch : "+objectTypesForSearch);
		sb.append("\npredicates :\n");
		for (Predicate p : predicates) {
			sb.append("- " + p + "\n");
		}
		return sb.toString();
	}
}
