/*
 * Migrates registry data of stored web services in pages of 100. migrateAll renames service,
 * binding and portType classifications to "WSDL type", adds a missing WSDL external link to
 * services and fills empty specification link descriptions. migrateExternalLinks and
 * migrateRemainingExternalLinks rename the "wsdlInterface" classifications on the external links
 * of services that have more than one link. Each loop queries one page through an XQuery prolog
 * and collects the changed objects in a set. It then saves them through the life cycle manager and
 * calls the optional commit callback. A JAXRException ends the run and is only logged, so pages
 * saved before it stay saved.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;

import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

public class WebServiceMigration {
    private static final Logger logger = Logger
            .getLogger(WebServiceMigration.class);

    /**
     * Name given to migrated classifications. getAllServices excludes services with any
     * classification of this name, which is how migrated services drop out of later pages.
     */
    private String NEW_CLASSIFICATION_NAME = "WSDL type";

    private JAXRAccessor jaxr;

    /**
     * May be null, as the one-argument constructor passes null. When set, it is called after every
     * saveObjects call.
     */
    private IWebServiceMigrationCallback commitCallback;

    public WebServiceMigration(SyneNiaConnection csConnection,
            IWebServiceMigrationCallback commitCallback) throws JAXRException {
        jaxr = new JAXRAccessor(csConnection);
        this.commitCallback = commitCallback;
    }

    public WebServiceMigration(SyneNiaConnection csConnection)
            throws JAXRException {
        this(csConnection, null);
    }

    /**
     * Walks all services not yet classified by name "WSDL type", page by page, until a page query
     * returns no service. For each service it adds a missing WSDL link and renames the service
     * classification. For each specification link of each binding, it sets a default description
     * when the description is empty and renames the binding or portType classification of its
     * specification object.
     */
    public void migrateAll() {
        try {
            int srvIndex = 1;
            // services are processed and saved in pages of this size
            int commitWindow = 100;
            int endIndex;
            Collection<RegistryObject> saveObjects;

            while (true) {
                // Positions are 1-based. For example, srvIndex 1 gives 1..100, and the next page
                // starts right after the services of this page that are still unmigrated.
                endIndex = srvIndex + commitWindow - 1;
                // A set, so a service or classification queued twice in one page is saved once.
                saveObjects = new HashSet<RegistryObject>();
                // services of this page that leave the filtered result once saved
                int migratedCount = 0;

                Collection<Service> services = getAllServices(srvIndex, endIndex);
                if (services.isEmpty()) {
                    logger.debug("migrateAll() finish");
                    break;
                }
                for (Service srv : services) {
                    logger
                            .debug("migrateAll() next service: "
                                    + JAXRBasics.getJAXRObjectName(srv));

                    String srvName = JAXRBasics.getJAXRObjectName(srv);
                    String orgName = JAXRBasics.getJAXRObjectName(srv
                            .getProvidingOrganization());

                    // Services of the default organization whose names start with "UDDI " are left
                    // as they are. They keep their classification, so they stay in the query
                    // result and are not subtracted from the next start position.
                    if (orgName.equals("Default Organization")
                            && srvName.startsWith("UDDI ")) {

                        continue;
                    }

                    // migrate external link
                    if (WebServiceRegistrator.getSpecObjectEL(srv, null) == null) {
                        ExternalLink wsdlElink = WebServiceRegistrator
                                .getWsdlELFromSpecObject(srv, null);
                        if (wsdlElink != null) {
                            srv.addExternalLink(wsdlElink);
                            saveObjects.add(srv);
                        }
                    }

                    // migrate classification

                    Classification updCl = checkClassificationName(srv,
                            "service", "service");
                    // Only this service-level rename is counted, because the page query filters on
                    // the service's own classification names. The binding and portType renames
                    // below do not change which services the query returns.
                    if (updCl != null) {
                        saveObjects.add(updCl);
                        migratedCount++;
                    }

                    Collection<ServiceBinding> bindings = srv
                            .getServiceBindings();

                    for (ServiceBinding binding : bindings) {
                        Collection<SpecificationLink> specLinks = binding
                                .getSpecificationLinks();

                        for (SpecificationLink specLink : specLinks) {
                            String desc = WebServiceJAXRBasics
                                    .getDescription(specLink);
                            // Only an empty description gets the fixed text.
                            // WebServiceObjectDescription stores it in the user account locale.
                            if (desc.length() == 0) {
                                WebServiceObjectDescription objectDesc = new WebServiceObjectDescription(
                                        jaxr.getLCMgr());
                                objectDesc
                                        .setDescription(
                                                "The wsdl:portType that this wsdl:port implements.",
                                                null, specLink);
                                saveObjects.add(specLink);
                            }

                            RegistryObject specObj = specLink
                                    .getSpecificationObject();

                            // A specification object that is a Concept is handled as a binding,
                            // and any other object as a portType. The renamed classification, if
                            // any, is queued, not the specification object itself.
                            if (specObj instanceof Concept) {
                                updCl = checkClassificationName(specObj,
                                        "binding", "binding");
                            } else {
                                updCl = checkClassificationName(specObj,
                                        "portType", "portType");
                            }
                            if (updCl != null) {
                                saveObjects.add(updCl);
                            }
                        }
                    }

                }
                // Example: if 30 services in page 1..100 got renamed, srvIndex becomes 71. Those
                // 30 no longer match the query after the save below, and the 70 unmigrated ones
                // now occupy positions 1..70.
                srvIndex = endIndex + 1 - migratedCount;
                if (!saveObjects.isEmpty()) {
                    logger.debug("migrateAll() save objects: "
                            + saveObjects.size());
                    // The next page query runs only after this save, so the renamed services are
                    // already gone from its result.
                    jaxr.getLCMgr().saveObjects(saveObjects);

                    if (commitCallback != null) {
                        commitCallback.commit();
                    }
                }

            }

        } catch (JAXRException e) {
            // Any JAXRException ends the whole loop. It is logged and not rethrown, so the caller
            // cannot tell a failed run from a completed one, and pages saved earlier remain.
            logger.error("ERROR: unexpected exception in migration: " + e);

        }
    }

    /**
     * Pages through services with more than one external link and applies migrateExternalLink to
     * each. The start moves by a full page each time, because the changes do not alter the link
     * count the query filters on.
     */
    public void migrateExternalLinks() {
        try {
            int srvIndex = 1;
            // services are processed and saved in pages of this size
            int commitWindow = 100;
            int endIndex;
            Collection<RegistryObject> saveObjects;

            while (true) {
                endIndex = srvIndex + commitWindow - 1;
                saveObjects = new HashSet<RegistryObject>();

                Collection<Service> services = getAllServicesWithHttpExtlink(
                        srvIndex, endIndex);
                if (services.isEmpty()) {
                    logger.debug("migrateAll() finish");
                    break;
                }
                for (Service srv : services) {
                    saveObjects.addAll(migrateExternalLink(srv));
                }

                srvIndex = endIndex + 1;
                if (!saveObjects.isEmpty()) {
                    logger.debug("migrateAll() save objects: "
                            + saveObjects.size());
                    jaxr.getLCMgr().saveObjects(saveObjects);

                    if (commitCallback != null) {
                        commitCallback.commit();
                    }
                }

            }

        } catch (JAXRException e) {
            logger.error("ERROR: unexpected exception in migration: " + e);

        }
    }

    /**
     * Swaps the roles of two WSDL links of a service. The relative link classified "copy of
     * wsdlInterface" becomes "wsdlInterface", and the absolute link classified "wsdlInterface"
     * becomes "original wsdlInterface". Returns the changed classifications plus both links for
     * saving, or an empty set when either link is missing or the relative/absolute condition
     * fails. Nothing is saved here.
     */
    public Collection<RegistryObject> migrateExternalLink(Service service)
            throws JAXRException {
        String wsdlInterface = "wsdlInterface";
        String newCopyWsdlInterface = "original wsdlInterface";
        String oldCopyWsdlInterface = "copy of wsdlInterface";

        Collection<RegistryObject> modifiedObjects = new HashSet<RegistryObject>();

        logger.debug("migrateExternalLink() service: "
                + JAXRBasics.getJAXRObjectName(service));

        ExternalLink origAddrElink = WebServiceRegistrator.getSpecObjectEL(
                service, oldCopyWsdlInterface);
        ExternalLink webdavAddrElink = WebServiceRegistrator.getSpecObjectEL(
                service, wsdlInterface);

        // Both casts require SyneNiaExternalLink instances.
        if ((origAddrElink != null) && (webdavAddrElink != null)
                && !((SyneNiaExternalLink) webdavAddrElink).isRelative()
                && ((SyneNiaExternalLink) origAddrElink).isRelative()) {

            Collection<Classification> origElinkCls = origAddrElink
                    .getClassifications();
            // Only the first matching classification on each link is changed, and both its name
            // and value are set to the new text.
            for (Classification cl : origElinkCls) {
                if (cl.getValue().equals(oldCopyWsdlInterface)) {
                    cl.setName(jaxr.getLCMgr().createInternationalString(
                            wsdlInterface));
                    cl.setValue(wsdlInterface);
                    modifiedObjects.add(cl);
                    break;
                }
            }
            Collection<Classification> webdavElinkCls = webdavAddrElink
                    .getClassifications();
            for (Classification cl : webdavElinkCls) {
                if (cl.getValue().equals(wsdlInterface)) {
                    cl.setName(jaxr.getLCMgr().createInternationalString(
                            newCopyWsdlInterface));
                    cl.setValue(newCopyWsdlInterface);
                    modifiedObjects.add(cl);
                    break;
                }
            }
            // Both links are returned even if no classification on them matched the expected
            // value.
            modifiedObjects.add(origAddrElink);
            modifiedObjects.add(webdavAddrElink);

            return modifiedObjects;

        }

        return modifiedObjects;

    }

    /**
     * Uses the same paging as migrateExternalLinks, but applies migrateRemainingExternalLink,
     * which renames the relative copy link whatever state the other link is in.
     */
    public void migrateRemainingExternalLinks() {
        try {
            int srvIndex = 1;
            // services are processed and saved in pages of this size
            int commitWindow = 100;
            int endIndex;
            Collection<RegistryObject> saveObjects;

            while (true) {
                endIndex = srvIndex + commitWindow - 1;
                saveObjects = new HashSet<RegistryObject>();

                Collection<Service> services = getAllServicesWithHttpExtlink(
                        srvIndex, endIndex);
                if (services.isEmpty()) {
                    logger.debug("migrateRemainingExternalLinks() finish");
                    break;
                }
                for (Service srv : services) {
                    saveObjects.addAll(migrateRemainingExternalLink(srv));
                }

                srvIndex = endIndex + 1;
                if (!saveObjects.isEmpty()) {
                    logger.debug("migrateRemainingExternalLinks() save objects: "
                            + saveObjects.size());
                    jaxr.getLCMgr().saveObjects(saveObjects);
                    if (commitCallback != null) {
                        commitCallback.commit();
                    }

                }

            }

        } catch (JAXRException e) {
            logger.error("ERROR: unexpected exception in migration: " + e);

        }
    }

    /**
     * Renames the first "copy of wsdlInterface" classification of a relative copy link to
     * "wsdlInterface", without checking or changing the absolute link. Returns that classification
     * and the link, or an empty set.
     */
    private Collection<RegistryObject> migrateRemainingExternalLink(
            Service service) throws JAXRException {
        String wsdlInterface = "wsdlInterface";
        String oldCopyWsdlInterface = "copy of wsdlInterface";

        Collection<RegistryObject> modifiedObjects = new HashSet<RegistryObject>();

        logger.debug("migrateRemaningExternalLink() service: "
                + JAXRBasics.getJAXRObjectName(service));

        ExternalLink origAddrElink = WebServiceRegistrator.getSpecObjectEL(
                service, oldCopyWsdlInterface);

        if ((origAddrElink != null)
                && ((SyneNiaExternalLink) origAddrElink).isRelative()) {

            Collection<Classification> origElinkCls = origAddrElink
                    .getClassifications();
            for (Classification cl : origElinkCls) {
                if (cl.getValue().equals(oldCopyWsdlInterface)) {
                    cl.setName(jaxr.getLCMgr().createInternationalString(
                            wsdlInterface));
                    cl.setValue(wsdlInterface);
                    modifiedObjects.add(cl);
                    break;
                }
            }
            modifiedObjects.add(origAddrElink);

            return modifiedObjects;

        }

        return modifiedObjects;

    }

    // internal

    private Classification checkClassificationName(RegistryObject regObj,
            String name, String value) throws JAXRException {
        // Finds the first classification whose value and name both equal the arguments, e.g. value
        // "service" and name "service". It renames only the name to "WSDL type", keeps the value
        // and returns the classification for saving. Returns null when nothing matches, including
        // when the object has no classifications.
        Collection<Classification> cls = regObj.getClassifications();

        for (Classification cl : cls) {
            String clvalue = cl.getValue();

            if (value.equals(clvalue)) {
                String clname = JAXRBasics.getJAXRObjectName(cl);
                if (clname.equals(name)) {
                    cl.setName(jaxr.getLCMgr().createInternationalString(
                            NEW_CLASSIFICATION_NAME));
                    return cl;
                }
            }

        }
        return null;
    }

    private Collection<Service> getAllServices(int start, int end)
            throws JAXRException {
        SyneNiaQueryManager qm = (SyneNiaQueryManager) jaxr.getQMgr();
        logger.debug("getAllServices(): " + start + " - " + end);

        // The XQuery keeps services without a classification named "WSDL type" and cuts 1-based
        // positions start..end inclusive. For start 101 and end 200 it yields at most 100
        // services. The window applies to the filtered sequence, which is why migrateAll shifts
        // its start back by the number of renamed services.
        String prolog = "declare function local:f(){\n"
                + "(for $ro in collection(\"SyneNia\")/cs:service\n"
                + "where not ($ro/cs:classifications/cs:classification/cs:name/cs:localString = \""
                + NEW_CLASSIFICATION_NAME + "\")\n" + "return $ro\n"
                + ")[position() >= " + start + " and position() <= " + end
                + "]};";
        String objectType = "local:f()";
        String predicate = null;
        BulkResponse br = qm.findObjects(JAXRBasics.getDefaultFindQualifier(),
                objectType, prolog, predicate);

        Collection<Service> migrateServices = JAXRBasics
                .analyseBulkResponse(br);

        if (logger.isDebugEnabled()) {
            logger.debug("Number of services: " + migrateServices.size());
        }
        return migrateServices;

    }

    private Collection<Service> getAllServicesWithHttpExtlink(int start, int end)
            throws JAXRException {
        SyneNiaQueryManager qm = (SyneNiaQueryManager) jaxr.getQMgr();
        logger.debug("getAllServicesWithHttpExtlink(): " + start + " - " + end);

        // Same window query as getAllServices, but filtered to services with more than one
        // external link instead of by classification name.
        String prolog = "declare function local:f(){\n"
                + "(for $ro in collection(\"SyneNia\")/cs:service\n"
                + "where count($ro/cs:externalLinks/cs:externalLink) > 1\n"
                + "return $ro\n" + ")[position() >= " + start
                + " and position() <= " + end + "]};";
        String objectType = "local:f()";
        String predicate = null;
        BulkResponse br = qm.findObjects(JAXRBasics.getDefaultFindQualifier(),
                objectType, prolog, predicate);

        Collection<Service> migrateServices = JAXRBasics
                .analyseBulkResponse(br);

        if (logger.isDebugEnabled()) {
            logger.debug("Number of services: " + migrateServices.size());
        }
        return migrateServices;

    }

    /**
     * When the link lacks the "wsdlInterface" external classification, adds a classification with
     * that name and value from the scheme fetched by fixed key, and returns true only then. The
     * classification is added to the link object but not saved. A null or already classified link
     * gives false.
     */
    public boolean repairAbstractServiceElink(ExternalLink elink)
            throws JAXRException {
        String classificationString = "wsdlInterface";

        if (elink != null) {
            if (!WebServiceRegistrator.isObjectExternalClassified(elink,
                    "wsdlInterface")) {
                ClassificationScheme scheme = (ClassificationScheme) jaxr
                        .getQMgr().getRegistryObject(
                                "uddi:857aea1e-680e-783d-84ac-d3355c4efe9d");
                Classification cl = jaxr.getLCMgr().createClassification(
                        scheme, "wsdlInterface", classificationString);
                elink.addClassification(cl);
                return true;
            }

        }
        return false;
    }

};
