/*
 * Splits the operations of one registry service into its own operations and the base services it
 * inherits from. init loads the service by key and gathers its operations with
 * WebServiceOperationCollector. For each operation not marked for deletion, it looks up the
 * operation's parent objects of one fixed object type and their parent services. Results go into
 * the operations and baseServices lists, which the getters return as copies. If no Service exists
 * for the key, both lists stay empty.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.commons.lang.ArrayUtils;

public final class ServiceInheritanceStructure
{
	private SyneNiaQueryManager qMgr = null;

	private String uUID = "";

	/**
	 * Filled only during init; baseServices avoids duplicates by comparing keys in
	 * updateBaseServices.
	 */
	Collection<RegistryObject> operations = new ArrayList<RegistryObject>();
	Collection<RegistryObject> baseServices = new ArrayList<RegistryObject>();

    public static ServiceInheritanceStructure getServiceInheritanceStructureObject(final JAXRAccessor jAXR, final String uuid) throws JAXRException
    {
        return new ServiceInheritanceStructure(jAXR, uuid);
    }

    public static ServiceInheritanceStructure getServiceInheritanceStructureObject(final SyneNiaQueryManager bQM, final String uuid) throws JAXRException
    {
        return new ServiceInheritanceStructure(bQM, uuid);
    }

    private ServiceInheritanceStructure(final SyneNiaQueryManager bQM, final String uuid) throws JAXRException
    {
        init(bQM, uuid);
    }

    private void init(final SyneNiaQueryManager bQM, final String uuid) throws JAXRException
    {
        uUID = uuid;

        qMgr =  bQM;

        Service service = (Service) qMgr.getRegistryObject(uuid, "Service");

    	if(service != null)
        {
		WebServiceOperationCollector serviceOperationCollector = new WebServiceOperationCollector(qMgr, service);

		Collection<RegistryObject> operationsList = serviceOperationCollector.getObjectList();

		for(RegistryObject op : operationsList)
		{
			// Operations carrying a markedForDeletion slot are skipped entirely.
			if(op.getSlot("markedForDeletion") != null)
				continue;
			Collection<RegistryObject> interfaceObjs = getHasParentAssociationsType(op, "uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917");

			// Null means no parent object of the operation has a parent service whose key differs
			// from this service's key.
			RegistryObject regObj = canContinue(interfaceObjs,uuid);

			if(regObj == null)
			{
				// The contains check adds each operation at most once, even when several of its
				// parent objects are referenced from a service binding.
				for(RegistryObject interfaceObject : interfaceObjs)
					if(!operations.contains(op))
		                updateServiceStructure(op, interfaceObject);
			}
			else
			{
				// A found service with this service's key adds the operation; any other found
				// service is recorded as a base service instead.
				if(regObj.getKey().getId().equals(uUID))
					operations.add(op);
				else
					updateBaseServices(regObj);
			}
		}
        }
    }

    private ServiceInheritanceStructure(final JAXRAccessor jAXR,final String uuid) throws JAXRException
    {
		init((SyneNiaQueryManager) jAXR.getQMgr(), uuid);
	}

	private void updateServiceStructure(final RegistryObject operation, final RegistryObject interfaceObject) throws JAXRException
    {
		String key = interfaceObject.getKey().getId();
		// Queries Services whose binding specification link points at the object's key; any hit
		// marks the operation as belonging to this service.
		final SyneNiaBusinessQuery cSBQ = qMgr.createSyneNiaBusinessQuery("Service", SyneNiaQueryManager.NO_SORT_QUALIFIER);
		cSBQ.addComparison("cs:serviceBindings/cs:serviceBinding/cs:specificationLinks/cs:specificationLink/cs:specificationObject", key);
		final BulkResponse executionResponse = cSBQ.execute();
		final Collection<Service> services = executionResponse.getCollection();
        if(RegistryUtil.isNotEmpty(services))
            operations.add(operation);
    }

	/**
	 * For each object only the first parent service is considered. A later object that yields
	 * another service overwrites an earlier one, so the last match wins. Example: objects I1 with
	 * parent S (this service) and I2 with parent T give T.
	 */
	private RegistryObject canContinue(Collection<RegistryObject> interfaceObjs, String serviceId) throws JAXRException
	{
		RegistryObject service = null;
		for(RegistryObject interfaceObj: interfaceObjs)
		{
			Collection<RegistryObject> serviceROs = getHasParentAssociationsType(interfaceObj, "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c");
			if(!RegistryUtil.isEmpty(serviceROs))
    		{
				Iterator<RegistryObject> iter = serviceROs.iterator();
    			RegistryObject srv = iter.next();

    			String id = srv.getKey().getId();

    			if(!id.equals(serviceId))
    				service = srv;
    	 	}
		}

		return service;
	}

	public Collection<RegistryObject> getBaseServices()
	{
		Collection<RegistryObject> services = new ArrayList<RegistryObject>();
		services.addAll(baseServices);
		return services;
	}

	public String[] getBaseServicesKeys() throws JAXRException
    {
		// Grows by one element per base service, so with no base services the result is an empty
		// array, not null.
		String[] baseServiceKeys = new String[0];
		for(RegistryObject service : baseServices)
            baseServiceKeys = (String[])ArrayUtils.add(baseServiceKeys, service.getKey().getId());

	    return baseServiceKeys;
	}

	public Collection<RegistryObject> getOperations()
	{
		Collection<RegistryObject> ops = new ArrayList<RegistryObject>();
		ops.addAll(operations);

		return ops;
	}

	/**
	 * Returns the targets of hasParent-type associations whose source is rO, keeping only targets
	 * whose object type key equals objectTypeKey.
	 */
	private Collection<RegistryObject> getHasParentAssociationsType(final RegistryObject rO, final String objectTypeKey) throws JAXRException
	{
		final Concept hasParent = getAssociationType("uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
		BulkResponse associationBulkResponse = null;
		associationBulkResponse = qMgr.findAssociations(new ArrayList(), rO.getKey().getId(), null, RegistryUtil.getAsCollection(hasParent));
		final Collection<Association> associations = associationBulkResponse.getCollection();
        final Collection<RegistryObject> associationsOfType = new ArrayList<RegistryObject>();
		for (Association association : associations)
		{
			RegistryObject associatedObject = association.getTargetObject();
			String key = associatedObject.getObjectType().getKey().getId();
			if (key.equals(objectTypeKey))
				associationsOfType.add(associatedObject);
		}
		return associationsOfType;
	}

	private Concept getAssociationType(final String associationTypeKey) throws JAXRException
	{
		return ((Concept)qMgr.getRegistryObject(associationTypeKey,"Concept"));
	}

	public String getServiceKey()
	{
		return uUID;
	}

	private void updateBaseServices(final RegistryObject baseService) throws JAXRException
	{
		boolean isAlreadyAdded = false;
		for(RegistryObject service : baseServices)
		{
			// Keys are compared rather than object identity, so the same service fetched twice is
			// still added once.
			isAlreadyAdded = service.getKey().getId().equals(baseService.getKey().getId());
			if(isAlreadyAdded)
				break;
		}

		if(!isAlreadyAdded)
			baseServices.add(baseService);
	}
}
