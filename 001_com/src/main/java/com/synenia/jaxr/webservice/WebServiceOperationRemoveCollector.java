package com.synenia.jaxr.webservice;

import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * determine all removed operation objects where the previous operation objects
 * are given
 */
public class WebServiceOperationRemoveCollector extends WebServiceAbstractCollector
{

	/**
	 * constructor
	 *
	 * @param qMgr business query manager
	 * @param operationList operation object list
	 * @throws JAXRException exception creating the query
	 */
	public WebServiceOperationRemoveCollector(BusinessQueryManager qMgr,
											  Collection operationList)
		throws JAXRException
	{
		super(qMgr, operationList);
	}

	/**
	 * collects the object
	 *
	 * @param regObj registry object
	 *
	 * @return object Key
	 * @throws JAXRException if exception occurs
	 */
	public Object getObject(RegistryObject regObj)
			throws JAXRException
	{
		// Returns keys rather than objects, because create collects them into a list of Keys for
		// removal.
		return regObj.getKey();
	}

	/**
	 * collects the association
	 *
	 * @param assoc association object
	 *
	 * @return association Key
	 * @throws JAXRException if exception occurs
	 */
	public Object getAssocObject(Association assoc)
			throws JAXRException
	{
		// Association keys are reloaded by id in handleRemovedAssocs to decide between concept
		// update and removal.
		return assoc.getKey();
	}

	/**
	 * adding shared objects are not permitted
	 *
	 * @return false
	 */
	public boolean permitSharedObjects()
	{
		// Returning false means shared objects are not collected for removal along with the
		// operations.
		return false;
	}
}
