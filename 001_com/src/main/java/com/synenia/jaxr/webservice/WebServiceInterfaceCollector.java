/*
 * Specializes WebServiceClassifiedObjectCollector for a service by supplying, as its
 * classification concept, the interface concept that WebServiceRegistrator looks up through the
 * inherited query manager.
 */
package com.synenia.jaxr.webservice;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;

/**
 * This class collects all interfaces that belong to a service.
 *
 **/

public class WebServiceInterfaceCollector extends WebServiceClassifiedObjectCollector {


	public WebServiceInterfaceCollector(BusinessQueryManager qMgr, Service jaxrService) throws JAXRException {

		super(qMgr, jaxrService);
	}


	public Concept getClassificationConcept() {

		return WebServiceRegistrator.getInterfaceConcept(getQMgr());
	}
}
