package com.synenia.jaxr.webservice;

/**
 * Pairs an ontology classification (name, concept, key) with the query it depends on, plus whether
 * the ontology value stays on the Web service object when that query is undeployed.
 */
public class WebServiceOntologySetter
{
	private String ontologyName;
	private String ontologyConceptName;
	private String ontologyKeyName;

	private String queryName;
	private String queryConceptName;
	private String queryKeyName;
	private boolean permitQueryUndeployed;

	/**
	 * Constructor
	 *
	 * @param ontologyName the ontology name
	 * @param ontologyConceptName the concept name of the classification in the ontology
	 * @param ontologyKeyName value in the ontology
	 * @param queryyName the unique query SRQA
	 * @param queryConceptName formal concept name
	 * @param queryKeyName formal ontology key name
	 * @param permitQueryUndeployed true if the ontology value is permitted when the query
	 *                       is undeployed, otherwise false
	 */
	public WebServiceOntologySetter(String ontologyName,
									String ontologyConceptName,
									String ontologyKeyName,
									String queryyName,
									String queryConceptName,
									String queryKeyName,
									boolean permitQueryUndeployed)
	{
		this.ontologyName = ontologyName;
		this.ontologyConceptName = ontologyConceptName;
		this.ontologyKeyName = ontologyKeyName;
		this.queryName = queryyName;
		this.queryConceptName = queryConceptName;
		this.queryKeyName = queryKeyName;
		// Routed through the setter, which is final, so a subclass cannot override a method that
		// runs before construction has finished.
		setPermitQueryUndeployed(permitQueryUndeployed);
	}

	/**
	 * Constructor, permitQueryUndeployed is true
	 *
	 * @param ontologyName the ontology name
	 * @param ontologyConceptName the concept name of the classification in the ontology
	 * @param ontologyKeyName value in the ontology
	 * @param queryyName the unique query SRQA
	 * @param queryConceptName formal concept name
	 * @param queryKeyName formal ontology key name
	 */
	public WebServiceOntologySetter(String ontologyName,
									String ontologyConceptName,
									String ontologyKeyName,
									String queryyName,
									String queryConceptName,
									String queryKeyName)
	{
		// Defaults permitQueryUndeployed to true, so the ontology value is kept when the query is
		// undeployed.
		this(ontologyName, ontologyConceptName, ontologyKeyName, queryyName, queryConceptName, queryKeyName, true);
	}

	/**
	 * returns the ontology name
	 *
	 * @return the ontology name
	 */
	public String getOntologyName()
	{
		return ontologyName;
	}

	/**
	 * returns the ontology concept name
	 *
	 * @return the ontology concept name
	 */
	public String getOntologyConceptName()
	{
		return ontologyConceptName;
	}

	/**
	 * returns the ontology ontologyKeyName
	 *
	 * @return the ontology ontologyKeyName
	 */
	public String getOntologyKeyName()
	{
		return ontologyKeyName;
	}

	/**
	 * returns the ontology queryName
	 *
	 * @return query name
	 */
	public String getQueryName()
	{
		return queryName;
	}

	/**
	 * returns the query concept name
	 *
	 * @return the query concept name
	 */
	public String getQueryConceptName()
	{
		return queryConceptName;
	}

	/**
	 * returns the query ontology ontologyKeyName
	 *
	 * @return the ontology queryKeyName
	 */
	public String getQueryKeyName()
	{
		return queryKeyName;
	}

	/**
	 * returns if the query value is permitted when the query is undeployed. If false (e.g.
	 * no activation of a domain), the ontology value is removed from the Web service object
	 *
	 * @return true if the query value is permitted if it is undeployed, otherwise false
	 */
	public boolean getPermitQueryUndeployed()
	{
		return permitQueryUndeployed;
	}

	/**
	 * sets the permitQueryUndeployed
	 * @param permitQueryUndeployed true if query is permitted if it is undeployed, otherwise false
	 */
	public final void setPermitQueryUndeployed(boolean permitQueryUndeployed)
	{
		this.permitQueryUndeployed = permitQueryUndeployed;
	}
}
