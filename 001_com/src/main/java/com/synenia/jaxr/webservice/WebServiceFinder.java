package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Looks up services through the supplied query manager, filters them by the optional name,
 * organization, WSDL URI, access URI and namespace, and then drops earlier versions of versioned
 * entries.
 */
public class WebServiceFinder {
    private static final Logger logger = Logger.getLogger(WebServiceFinder.class);

    /**
     * Read once when the class loads, so changing the log level at runtime does not switch these
     * debug messages on or off.
     */
    private static final boolean logDebug = WebServiceFinder.logger.isDebugEnabled();

    private BusinessQueryManager qMgr;

    public WebServiceFinder(BusinessQueryManager qMgr) {
        this.qMgr = qMgr;
    }

    /**
     * Search for Services with all parameters. 
     * 
     * @param orgKey   Organization key to search 
     * @param serviceName Name of the service to search
     * @param wsdlURI  URI of the WSDL location
     * @param accessURI URI of the access location
     * @param nameSpace Namespace of the Service
     * @return List of all found services with the supplied attributes
     */
    public Collection<Service> findServices(Key orgKey, String serviceName, String wsdlURI, String accessURI,
            String nameSpace) throws JAXRException {

        // Both stay null when serviceName is null, so the registry query carries no name condition
        // at all.
        ArrayList findQualifiers = null;
        ArrayList namePatterns = null;
        Collection<Service> serviceList = new ArrayList<Service>();

        if (logDebug) 
            logger.debug("findServices: orgKey: " + orgKey + ", service: " + serviceName + ", wsdlURI: "
                    + wsdlURI + ", accessURI: " + accessURI + ", nameSpace: " + nameSpace);
        
        if (serviceName != null) {
            namePatterns = new ArrayList<String>();
            namePatterns.add(serviceName);

            // Makes the registry compare the name exactly instead of treating it as a pattern.
            findQualifiers = new ArrayList<String>();
            findQualifiers.add("exactNameMatch");
        }

        // orgKey is passed on unchanged; the overloads without an organization rely on passing
        // null here.
        BulkResponse br = qMgr.findServices(orgKey, findQualifiers, namePatterns, null, null);
        Collection<Service> services = JAXRBasics.analyseBulkResponse(br);
        if (logDebug)
            logger.debug("findService: services found: " + services.size());

        // Each non-null criterion adds one required item, and a service is kept only if every
        // required item matched. With wsdlURI and nameSpace given but only the WSDL URI matching,
        // matchItems is 2 and matchCount is 1, so the service is dropped. With all three criteria
        // null, both counters stay 0 and every service is kept.
        for (Service jaxrService : services) {
            int matchItems = 0;
            int matchCount = 0;

            if (wsdlURI != null) {
                String currentURI = WebServiceRegistrator.getServiceURI(jaxrService);
                matchItems++;
                // A service with no stored URI never matches a given one. The comparison is exact
                // and case-sensitive.
                if (currentURI != null && currentURI.equals(wsdlURI))
                    matchCount++;
            }
            if (accessURI != null) {
                String currentURI = WebServiceRegistrator.getAccessURI(jaxrService);
                matchItems++;
                if (currentURI != null && currentURI.equals(accessURI))
                    matchCount++;
            }
            if (nameSpace != null) {
                String serviceNameSpace = WebServiceRegistrator.getServiceNamespace(jaxrService);
                matchItems++;
                if (serviceNameSpace != null && serviceNameSpace.equals(nameSpace))
                    matchCount++;
            }
            if (matchItems == matchCount)
                serviceList.add(jaxrService);
        }

        if (logDebug)
            logger.debug("findServices: services matched: " + serviceList.size());

        // Older versions are removed only after the criteria filter, so only matching services
        // take part in the version check.
        return (Collection<Service>) filterLowerVersions(serviceList);

    }

    /**
     * Filters a list of objects by removing all entries that are previous versions of a newer version object.
     *
     * @param objectList the objects to filter
     * @return the list without the older versions
     * @throws JAXRException
     */
    public Collection<? extends RegistryEntry> filterLowerVersions(Collection<? extends RegistryEntry> objectList)
            throws JAXRException
    {
        // Works in two passes. The first collects the newest version of each versioned entry and
        // copies the input in its original order. The second removes every predecessor of those
        // newest versions. The newest version is not added unless it was already in the input.
        Collection<RegistryEntry> maxVersionServiceList = new ArrayList<RegistryEntry>();
        Collection<RegistryEntry> resultList = new ArrayList<RegistryEntry>();
        VersioningAdapter va = new VersioningAdapter(qMgr);
        for (RegistryEntry obj : objectList) {
            if (va.isNewVersionObject(obj)) {
                RegistryEntry maxVersionObject = (RegistryEntry) va.getMaxVersionObject(obj);
                maxVersionServiceList.add(maxVersionObject);

            }
            resultList.add(obj);
        }
        for (RegistryEntry s : maxVersionServiceList) {
            RegistryObject ro = s;
            // Follows the previous-version chain until it ends. The starting object is never
            // removed, and predecessors that are not in the list are simply not found.
            while ((ro = va.getPrevious(ro)) != null) {
                resultList.remove(ro);
            }
        }
        return resultList;
    }

    /**
     * Find single Service by all parameters without wildcard support.
     * 
     * @param orgKey Organization Key
     * @param serviceName Name of the Service
     * @param wsdlURI WSDL URI
     * @param accessURI Access URI
     * @param nameSpace Namespace of the Service
     * @return the first matching Service or null if not found
     * @throws JAXRException
     */
    public Service findService(Key orgKey, String serviceName, String wsdlURI, String accessURI, String nameSpace)
            throws JAXRException {

        Collection<Service> c = findServices(orgKey, serviceName, wsdlURI, accessURI, nameSpace);
        // "First" follows the order of the registry response, as kept by the filters. No match
        // gives null rather than an exception.
        return (c.isEmpty() ? null : c.iterator().next());

    }

    /**
     * Find Services by Name, Namespace.
     * 
     * @param serviceName Name of the Service
     * @param nameSpace Namespace of the Service
     * @return Collection of type {@link Service}
     * @throws JAXRException
     */
    public Collection<Service> findServicesByNamespace(String serviceName, String nameSpace) throws JAXRException {

        return findServices(null, serviceName, null, null, nameSpace);

    }

    /**
     * Finds all {@link Service}s with a given ServiceName in Namespace present in an {@link Organization}.
     * 
     * @param org Organization to search the Services in.
     * @param serviceName service name.
     * @param nameSpace Namespace of the service.
     * @return the list of {@link Service}s found.
     * @throws JAXRException
     */
    public Collection<Service> findServicesByNamespace(Organization org, String serviceName, String nameSpace)
            throws JAXRException {

        // org is dereferenced, so null throws a NullPointerException. Use the two-argument
        // overload to search all organizations.
        return findServices(org.getKey(), serviceName, null, null, nameSpace);

    }

    /**
     * Find single Service by Servicename and Namespace.
     * 
     * @param serviceName Name of the Service
     * @param nameSpace Namespace of the Service
     * @return First Service object matching serviceName, NameSpace or null if not found
     * @throws JAXRException
     */
    public Service findServiceByNamespace(String serviceName, String nameSpace) throws JAXRException {

        return findService(null, serviceName, null, null, nameSpace);

    }

    /**
     * Finds all services that are registered for the services declared in the given WSDL.
     * 
     * @param org1 the organization the services must belong to, null for all organizations
     * @param wsdlPath The WSDL document
     * @param userName The user name
     * @param password The password
     * @param withElink if true, returns only services which have a WSDL document link
     * @return the collection of matching {@link Service}s, empty if none found
     * @throws Exception
     */
    public Collection<Service> findServicesByWsdl(Organization org1, String wsdlPath, String userName, String password,
            boolean withElink)
        throws Exception 
    {
        if (logDebug)
            logger.debug("findServicesByWsdl(): wsdl: " + wsdlPath + ", user: " + userName + ", org: " + org1);
        // The cast requires the query manager's registry service to be a
        // SyneNiaRegistryService, otherwise a ClassCastException is thrown. A new accessor is
        // built on every call.
        JAXRAccessor jaxr = getJAXRAccessorFromQmgr();
        WebServiceFindByClassification wfc = new WebServiceFindByClassification(jaxr);
        Collection<Service> presentServices = new ArrayList<Service>();
        WebServiceWSDLParser wsdlParser = new WebServiceWSDLParser(jaxr, wsdlPath, userName, password);

        // Parsing runs first so that the service names and the target namespace come from this
        // WSDL.
        wsdlParser.parse();
        Collection<String> serviceNames = wsdlParser.getServiceNames();
        String namespace = wsdlParser.getTargetNamespace();
        // Every service name is looked up in the single target namespace of the WSDL. This lookup
        // does not go through filterLowerVersions, so older versions are not removed here.
        for (String serviceName : serviceNames) {
            Collection<Service> services = wfc.findServicesByNamespace(serviceName, namespace);
            for (Service service : services) {
                // With withElink set, only services that have a WSDL URI are kept.
                if (withElink && WebServiceRegistrator.getServiceURI(service) == null)
                    continue; // check for an entry link with this service.
                // The organization filter is applied after the lookup. A null org1 keeps services
                // of every organization.
                if (org1 != null && !service.getProvidingOrganization().equals(org1))
                    continue;
                presentServices.add(service);
            }
        }

        if (logDebug)
            logger.debug("findServicesByWsdl(): number of services: " + presentServices.size());

        return presentServices;

    }
    
    /**
     * Returns all services for the given WSDL, irrespective of the organization.
     * 
     * @param wsdlPath the WSDL.
     * @param userName the user name.
     * @param password the password.
     * @param withElink if true, returns only services which have elinks (wsdl document links).
     * @return a collection of {@link Service}
     * @throws Exception if something goes wrong.
     */
    public Collection<Service> findServicesByWsdl(String wsdlPath, String userName, String password, boolean withElink)
    throws Exception 
    {
        return findServicesByWsdl(null, wsdlPath, userName, password, withElink);
    }
    
    /**
     * Returns all services for the given WSDL in the given organization.
     * 
     * <p>If a <code>null</code> value is passed for the organization, all services are returned.
     * 
     * @param wsdlPath the WSDL.
     * @param userName the user name. 
     * @param password the password.
     * @return a collection of {@link Service}
     * @throws Exception if something goes wrong.
     */
    public Collection<Service> findServicesByWsdl(Organization org, String wsdlPath, String userName, String password)
    throws Exception 
    {
        return findServicesByWsdl(org, wsdlPath, userName, password, false);
    }
    
    /**
     * Returns all services for the given WSDL, irrespective of the organization.
     * 
     * <p>WSDL files without attached documents are returned too.</p> 
     * 
     * @param wsdlPath the WSDL.
     * @param userName the user name.
     * @param password the password.
     * @return a collection of {@link Service}
     * @throws Exception if something goes wrong.
     */
    public Collection<Service> findServicesByWsdl(String wsdlPath, String userName, String password)
    throws Exception 
    {
        return findServicesByWsdl(wsdlPath, userName, password, false);
    }

    /**
     * Returns true only when serviceId resolves to a Service that has a WSDL URI. Other object
     * types, and a null lookup result, give false.
     */
    public boolean isFileAttached(String serviceId) throws JAXRException {
        if (logDebug) 
            logger.debug("isFileAttached(): " + serviceId);
        
        boolean isAttached = false;
        RegistryObject regObj = qMgr.getRegistryObject(serviceId);
        if (regObj instanceof Service)
            isAttached = WebServiceRegistrator.getServiceURI((Service) regObj) != null; 
        if (logDebug)
            logger.debug("isFileAttached() result: " + isAttached);
        return isAttached;
    }

    private JAXRAccessor getJAXRAccessorFromQmgr() throws JAXRException {
        SyneNiaRegistryService crs = (SyneNiaRegistryService) qMgr.getRegistryService();
        return new JAXRAccessor(crs.getConnection());
    }
}
