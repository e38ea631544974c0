/*
 * Caches, for each external link's key id, the registry objects linked to it, so each link's
 * linked objects are fetched once per instance and then reused. getReferencers fills and reads the
 * cache, and the service filter, the count and the binding check all build on it.
 */
package com.synenia.jaxr.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class ExternalLinkReferences 
{
    private static final Logger logger = 
        Logger.getLogger(ExternalLinkReferences.class);
    /**
     * Read once when the class loads, so changing the log level later does not turn these debug
     * messages on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    private HashMap<String,Collection<RegistryObject>> elinkRefs = 
    		new HashMap<String,Collection<RegistryObject>>();

    public Collection<RegistryObject> getReferencers(ExternalLink elink) 
		throws JAXRException 
    {
		if (logDebug) logger.debug("getReferencers(): elink [" + JAXRBasics.getJAXRObjectName(elink) + "]");
		String key = elink.getKey().getId();
		Collection<RegistryObject> referenceObjects = elinkRefs.get(key);
		
		// Only a cache miss queries the registry and times the getLinkedObjects call; entries are
		// never removed, so later changes to the link are not seen by this instance.
		if (referenceObjects == null) 
		{
		    TimeMeasurement tm = new TimeMeasurement("getLinkedObjects(Elink)");
		    referenceObjects = elink.getLinkedObjects();
		    elinkRefs.put(key, referenceObjects);
		    tm.log();
		}
		
		if (logDebug) logger.debug("getReferencers(): objects: " + referenceObjects.size());
			return referenceObjects;
    }

    public Collection<Service> getServiceReferencers(ExternalLink elink)
		throws JAXRException 
    {
		Collection<Service> services = new ArrayList<Service>();
		Collection<RegistryObject> referencers = getReferencers(elink);
		for(RegistryObject ref : referencers) 
		{
		    // Non-Service referencers are skipped; each call returns a new list.
		    if (ref instanceof Service) services.add((Service)ref);
		}
		return services;
    }
    
	public int getReferencersCount(ExternalLink elink)
		throws JAXRException 
    {
		Collection<RegistryObject> holderObjects =
			getReferencers(elink);
		return holderObjects.size();
    }
    
    public boolean isConcreteServiceReferencers(ExternalLink elink) 
    		throws JAXRException 
    {
    	Collection<Service> serivceReferencers =
    		getServiceReferencers(elink);
    	for(Service service : serivceReferencers) 
    	{
    		// Returns true as soon as one referencing service has at least one binding; returns
    		// false when none has, including when no service references the link.
    		if(service.getServiceBindings().size() > 0)
    		{
    			return true;
    		}
    	}
    	return false;
    }
}
