/*
 * Collects the registry objects tied to a service, a single service binding or a set of bindings,
 * for removal. Each constructor passes its arguments on to WebServiceAbstractCollector. getObject
 * and getAssocObject return either the object itself or its key, depending on the collector
 * parameters. The overridden flags forbid shared objects and enable collecting foreign objects and
 * abstract targets.
 */
package com.synenia.jaxr.webservice;

import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

public class WebServiceRemoveCollector extends WebServiceAbstractCollector {
	
	public WebServiceRemoveCollector(BusinessQueryManager qMgr, Service jaxrService, WebServiceCollectorParameters params) throws JAXRException {
		super(qMgr, jaxrService, params);
	}

	public WebServiceRemoveCollector(BusinessQueryManager qMgr, Service jaxrService, int includeExternalLinks,
			boolean includeTargetAssocs) throws JAXRException {
		super(qMgr, jaxrService, includeExternalLinks, includeTargetAssocs);
	}

	public WebServiceRemoveCollector(BusinessQueryManager qMgr, Service jaxrService, boolean includeTargetAssocs) throws JAXRException {
		super(qMgr, jaxrService, 2, includeTargetAssocs);
	}

	public WebServiceRemoveCollector(BusinessQueryManager qMgr, ServiceBinding serviceBinding) throws JAXRException {
		super(qMgr, serviceBinding);
	}

	public WebServiceRemoveCollector(BusinessQueryManager qMgr,	Collection<ServiceBinding> serviceBindings) throws JAXRException {
		super(qMgr, serviceBindings, true);
	}

	/**
	 * Callers receive a RegistryObject when isObjectsInsteadKeys is set and a Key otherwise, so
	 * they must know which mode the parameters select.
	 */
	public Object getObject(RegistryObject regObj) throws JAXRException {
		if (getParams().isObjectsInsteadKeys()) {
			return regObj; 
		} else {
			return regObj.getKey();
		}
	}

	/**
	 * Follows the same object-or-key rule as getObject, applied to associations.
	 */
	public Object getAssocObject(Association assoc) throws JAXRException {
		if (getParams().isObjectsInsteadKeys()) {
			return assoc; 
		} else {
			return assoc.getKey();
		}
	}

	public boolean permitSharedObjects() {
		return false;
	}
	
	protected boolean isCollectForeignObjects() {
		return true;
	}
	
	protected boolean isCollectAbstractTargets() {
		return true;
	}
}
