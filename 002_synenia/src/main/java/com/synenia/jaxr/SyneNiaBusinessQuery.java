/*
 * Declares a query builder obtained from SyneNiaQueryManager.createSyneNiaBusinessQuery, given
 * either object types or a query name plus find qualifiers. Callers add keyword searches,
 * comparisons, classifications, starts-with and contains filters, ordering and raw predicates.
 * They then either run it with execute, which returns a BulkResponse, or read the query text with
 * getQueryString. The prolog extension and the query body prefix each have a set and an add form,
 * so existing text can be replaced or extended.
 */
package com.synenia.jaxr;

import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;

public interface SyneNiaBusinessQuery {

	/**
	 * Constant indicating that the lazy qualifier for cached objects should be used.
	 */
	public String FIND_QUALIFIER_OBJECT_CACHE_LAZY = "objectCacheLazy";

	/**
	 * Constant indicating that the eager qualifier for cached objects should be used.
	 */
	public String FIND_QUALIFIER_OBJECT_CACHE_EAGER = "objectCacheEager";

	/**
	 * Name of the top level object in the query.
	 */
	public final String CONTEXT_OBJECT = "$ro";

	/**
	 * Takes a collection of keywords; the String overload below takes a single keyword.
	 */
	public void setKeywordSearch(Collection keywords) throws JAXRException;

	public void setKeywordSearch(String keyword) throws JAXRException;

	public void includeClassifiedObjects(Collection<String> schemaKeys);

	public void excludeClassifiedObjects(Collection<String> schemaKeys);

	public String getPrologExtension();

	public void setPrologExtension(String prologExtensionString);

	public void addPrologExtension(String prologExtensionString);

	public String getQueryBodyPrefix();

	public void setQueryBodyPrefix(String queryBodyPrefix);

	public void addQueryBodyPrefix(String queryBodyPrefix);

	public void setUseLogicalOperatorOR(boolean useLogicalOperatorOR);

	public void translatePatterns(String objectName, Collection patterns) throws JAXRException;

	public QName getDoctypeQName(String doctype);

	public void addComparison(String objectReference, String comparisonString);

	/**
	 * Unlike the String form above, the Boolean and List forms of addComparison declare
	 * JAXRException.
	 */
	public void addComparison(String objectReference, Boolean comparisonString) throws JAXRException;

	public void addComparison(String objectReference, List<String> comparisonString) throws JAXRException;

	public void addComparisonCaseInsensitive(String objectReference, String comparisonString);

	public void addClassifications(Collection<Classification> classifications) throws JAXRException;

	public void addStartsWith(String objectReference, String filter);

	public void addStartsWithCaseInsensitive(String objectReference, String filter);

	public void addContains(String objectReference, String containsString);

	public void addKeywordSearch(String xpath, String keyword) throws JAXRException;

	/**
	 * Relevance ordering takes the keywords themselves, while addOrderBy below orders by an XPath
	 * expression.
	 */
	public void addOrderByRelevance(Collection keywords, boolean orderDescending);

	public void addOrderBy(String xpath, boolean orderDescending);

	public void addPredicate(String predicate);

	public void enableEmptyPredicate();

	public BulkResponse execute() throws JAXRException;

	/**
	 * Returns the query as text, while execute runs it and returns a BulkResponse.
	 */
	public String getQueryString() throws JAXRException;

	public String getPrefixForNamespaceUri(String uri, boolean id);

}
