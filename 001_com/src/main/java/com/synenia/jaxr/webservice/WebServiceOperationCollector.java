package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;

/**
 * collects the operation objects
 */
public class WebServiceOperationCollector extends WebServiceClassifiedObjectCollector
{
	/**
	 * constructor
	 *
	 * @param qMgr query manager
	 * @param jaxrService service
	 * @throws JAXRException exception creating the query
	 */
	public WebServiceOperationCollector(BusinessQueryManager qMgr, Service jaxrService)
		throws JAXRException
	{
		super(qMgr, jaxrService);
	}

	/**
	 * gets the operation type concept
	 *
	 * @return operation type concept
	 */
	public Concept getClassificationConcept()
	{
		// Operations are the objects classified with this concept. If the concept cannot be
		// resolved, this returns null.
		return WebServiceOperation.getOperationConcept(getQMgr());
	}
}
