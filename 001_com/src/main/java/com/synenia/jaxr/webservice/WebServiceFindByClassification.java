package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceFindByClassification extends WebServiceNameClassification {

    private final static Logger logger = Logger.getLogger(WebServiceFindByClassification.class);
    private final static boolean logDebug = logger.isDebugEnabled();

    public WebServiceFindByClassification(JAXRAccessor jaxr) {
        super(jaxr);
    }

    /**
     * Find services by namespace classification.
     * Lower versions are filtered out.
     *
     * @param nameSpace namespace used in the SyneNia wizard as classification
     * @return collection of service objects, all may be deleted or not in the
     *         last save version of another user
     */
    public Collection<Service> findServicesByNamespace(String serviceName, String nameSpace)
        throws JAXRException
    {
        String objectType = "Service";
        List classifications = getClassificationList(serviceName, nameSpace);

        Collection <Service> serviceObjects =
            JAXRBasics.findClassifiedObjectsAllMatched(
                getJAXR().getQMgr(), objectType, classifications);

        WebServiceFinder wf = new WebServiceFinder(getJAXR().getQMgr());
        return (Collection<Service>) wf.filterLowerVersions(serviceObjects);
    }

    /**
     * Filter service entries which correspond to the class version and
     * webdav name
     *
     * @param namespace namespace in the services searched in the SyneNia
     * @param webdavName name of the WSDL file used for the service publication
     */
    public Collection<Service> findServicesByNamespaceAndElink(String webdavName, String namespace)
    throws JAXRException {
        if(logDebug) logger.debug("findServicesByNamespaceAndElink(): webdavName ["+webdavName+"] namespace ["+namespace);

        if (namespace == null || namespace.length() == 0) {
            return new ArrayList<Service>();
        }

        // version and uuid independent namespace search
        // result objects may contain any in the query specified namespaces, but deleted
        //
        String objectType = "Service";
        List classifications = getClassificationList(null, namespace);

        Collection <Service> serviceObjects =
            JAXRBasics.findClassifiedObjectsAllMatched(
                getJAXR().getQMgr(), objectType, classifications);

        // filter the services with correct elinks by name in webdav
        Collection<Service> selectedServiceObjects = new ArrayList<Service>();
        for(Service srv: serviceObjects) {
            String serviceWebdav = WebServiceRegistrator.getServiceURI(srv);
            if(serviceWebdav != null && serviceWebdav.endsWith("/" + webdavName)) {
                selectedServiceObjects.add(srv);
                if(logDebug) logger.debug("findServicesByNamespaceAndElink(): selected: " + JAXRBasics.getObjectInfo(srv));
            }
        }
        // filter out lower versions
        WebServiceFinder wf = new WebServiceFinder(getJAXR().getQMgr());
        return (Collection<Service>) wf.filterLowerVersions(selectedServiceObjects);
    }
}
