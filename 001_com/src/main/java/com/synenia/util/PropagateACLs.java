/*
 * Copies pending instance-level permission changes from a source registry object onto objects tied
 * to it. Those targets are a taxonomy's child concepts, objects collected for a service, schema or
 * BPEL process, external links, associated extrinsic objects and policy-linked objects. Each path
 * reads the source's pending changes with getUpdates and applies that same list to every eligible
 * target with update, then returns the targets it changed. propagateRegistryObjectACLs chooses the
 * path from the source's Java type or object-type key. Objects the current user lacks full
 * privilege on go into a separate skipped list.
 */
package com.synenia.util;

import com.synenia.jaxr.SyneNiaExtrinsicObject;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.bpel.BPELAdministrator;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.schema.SchemaCollector;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.InstanceLevelPermissionSet;
import com.synenia.jaxr.security.InstanceLevelPermissionSetUpdate;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.webservice.WebServiceCollectorParameters;
import com.synenia.jaxr.webservice.WebServiceObjectCollectorNoGlobalElink;
import com.synenia.permission.ObjectFullPermissionCheck;
import com.zallador.synenia.policy.PolicyException;
import com.zallador.synenia.policy.PolicyManagerFactory;
import com.zallador.synenia.policy.api.Policy;
import com.zallador.synenia.policy.api.PolicyActionInstance;
import com.zallador.synenia.policy.api.PolicyActionParameter;
import com.zallador.synenia.policy.api.PolicyParameter;
import com.zallador.synenia.policy.api.PolicyQueryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

public class PropagateACLs {
    /**
     * Classification scheme key whose classification value, on a service, is taken as the key of
     * the metrics object that propagateACLToMetricsTModel updates.
     */
    private static final String METRICS_REF_TMODEL_KEY = "uddi:synenia.com:management:metrics:reference";

    /**
     * Association names tested in collectProcessingSteps: a policy association is followed only
     * when its name equals one of these strings, so each association is tried once per entry.
     */
    private static final String[] PROCESSING_STEPS = { "Entry Protocol",
            "Request Processing", "Response Processing", "Routing Protocols" };

    public PropagateACLs() {
    }

    /**
     * Convenience form that always propagates and throws away the skipped list, so callers get
     * only the updated concepts and cannot see refused ones.
     */
    public static Collection<Concept> propagateTaxonomyACLs(
            ClassificationScheme taxonomy) throws JAXRException {
        return propagateTaxonomyACLs(taxonomy, (new ArrayList()), true);
    }

    /**
     * Applies the taxonomy's pending updates to one given concept with no privilege check, and
     * returns that same concept so the call can be used inline.
     */
    public static Concept propagateTaxonomyACLs(ClassificationScheme taxonomy,
            Concept category) throws JAXRException {
        InstanceLevelPermissionSet taxILPS = ((SyneNiaRegistryObject) taxonomy)
                .getInstanceLevelPermissionSet();
        List<InstanceLevelPermissionSetUpdate> updates = taxILPS.getUpdates();

        ((SyneNiaRegistryObject) category).getInstanceLevelPermissionSet()
                .update(updates);

        return category;
    }

    /**
     * Branch order matters: a classification scheme carrying the classification tested below is
     * not handled as a taxonomy and falls through to the object-type checks; anything matching no
     * branch only has its external links updated.
     */
    public static PropagateACLResponse propagateRegistryObjectACLs(
            RegistryObject regObj, BusinessQueryManager bqm,
            JAXRAccessor jaxrAccessor, boolean canPropagateACL)
            throws JAXRException, PolicyException {
        PropagateACLResponse resp = new PropagateACLResponse();
        // This flag only decides whether a taxonomy's concepts are visited; it is not consulted
        // for services, schemas or BPEL processes.
        boolean classifiedByLCM = ((SyneNiaRegistryObject) regObj)
                .isClassifiedWith("uddi:62410da4-ef68-11dc-a886-d365d156c97a");

        // Starts empty so the final else branch can fill it in place; the other branches replace
        // it with the list they return.
        Collection propagateACLforRO = new ArrayList();
        Collection skippedObjects = new ArrayList();
        if (regObj instanceof ClassificationScheme && !classifiedByLCM)
            propagateACLforRO = propagateTaxonomyACLs(
                    (ClassificationScheme) regObj, skippedObjects,
                    canPropagateACL);
        else if (regObj instanceof Service)
            propagateACLforRO = propagateServiceACLs((Service) regObj,
                    skippedObjects, bqm, canPropagateACL);
        else if ("uddi:1e494340-e8fd-11dc-9738-fd9882af14c3".equals(regObj.getObjectType()
                .getKey().getId()))
            propagateACLforRO = propagateSchemaACLs(regObj, skippedObjects, bqm, canPropagateACL);
        else if ("uddi:fa8f3bb0-4305-11db-b6dd-927fc684ea80".equals(regObj.getObjectType()
                .getKey().getId()))
            propagateACLforRO = propagateBPELProcessACLs(regObj,
                    skippedObjects, jaxrAccessor, canPropagateACL);
        else{
        	// External links are updated and added to the same result list; skippedObjects stays
        	// empty on this path.
        	propagateACLsToExternalLinks((SyneNiaRegistryObject) regObj,
        			propagateACLforRO);
        }
        // The response carries both lists, letting callers tell updated objects from those the
        // current user could not change.
        resp.setPropagatedACLObjects(propagateACLforRO);
        resp.setSkippedObjects(skippedObjects);
        return resp;
    }

    /**
     * Process objects are collected through BPELAdministrator instead of a
     * web service collector.
     */
    public static Collection propagateBPELProcessACLs(
            RegistryObject bpelProcess, Collection skippedObjects,
            JAXRAccessor jaxrAccessor, boolean canPropagateACL)
            throws JAXRException {
        Collection<SyneNiaRegistryObject> objectsToSave = new ArrayList<SyneNiaRegistryObject>();
        InstanceLevelPermissionSet bpelProcessILPS = ((SyneNiaRegistryObject) bpelProcess)
                .getInstanceLevelPermissionSet();
        // Pending changes on the process; the same list is applied to every eligible process
        // object below.
        List<InstanceLevelPermissionSetUpdate> updates = bpelProcessILPS
                .getUpdates();

        BPELAdministrator bpelCollector = new BPELAdministrator(jaxrAccessor);
        // Related objects come from the process administrator rather than a web service collector,
        // and each element is cast to the extended registry object type in the loop.
        Collection processObjects = bpelCollector
                .getProcessObjects(bpelProcess);

        SyneNiaRegistryObject csro;
        InstanceLevelPrivilege currentUserPrivilege;
        for (Iterator iterator = processObjects.iterator(); iterator.hasNext(); ) {
            csro = (SyneNiaRegistryObject) iterator.next();
            // Events, associations and classifications are passed over without being counted as
            // skipped; only the remaining objects receive the ACL.
            if (csro instanceof AuditableEvent)
                continue;
            if (csro instanceof Association)
                continue;
            if (csro instanceof Classification)
                continue;

            currentUserPrivilege = csro.getCurrentUserPrivilege();
            // An object is updated only with full privilege and propagation allowed; without full
            // privilege it is recorded as skipped, but only when propagation was allowed, so with
            // canPropagateACL false nothing is updated or recorded.
            if (InstanceLevelPrivilege.PrivilegeValue.FULL
                    .equals(currentUserPrivilege.getPrivilege())
                    && canPropagateACL) {
                csro.getInstanceLevelPermissionSet().update(updates);
                objectsToSave.add(csro);
            } else {
                if (!canPropagateACL)
                    continue;
                skippedObjects.add(csro);
            }
        }

        return objectsToSave;
    }

    /**
     * Copies the schema's pending updates to the objects its collector returns; objects the
     * collector refused are reported through getDeniedObjects rather than by a privilege test in
     * the loop.
     */
    public static Collection propagateSchemaACLs(RegistryObject xmlSchema,
            Collection skippedObjects, BusinessQueryManager bqm,
            boolean canPropagateACL) throws JAXRException {
        Collection<SyneNiaRegistryObject> objectsToSave = new ArrayList<SyneNiaRegistryObject>();
        InstanceLevelPermissionSet schemaILPS = ((SyneNiaRegistryObject) xmlSchema)
                .getInstanceLevelPermissionSet();
        List<InstanceLevelPermissionSetUpdate> updates = schemaILPS.getUpdates();

        // Collector parameters are built with 3 plus a full-permission check; the service path
        // below sets up its collector the same way.
        WebServiceCollectorParameters collectAllParam = new WebServiceCollectorParameters(
                3);
        collectAllParam.add(new ObjectFullPermissionCheck());
        SchemaCollector schemaCollector = new SchemaCollector(bqm,
                (RegistryEntry) xmlSchema, collectAllParam);
        Collection objectList = schemaCollector.getObjectList();

        SyneNiaRegistryObject csro;
        for (Iterator iterator = objectList.iterator(); iterator.hasNext(); ) {
            csro = (SyneNiaRegistryObject) iterator.next();
            if (csro instanceof AuditableEvent)
                continue;
            if (csro instanceof Association)
                continue;
            if (csro instanceof Classification)
                continue;
            // The schema itself may be in the collected list; it is matched by key id and passed
            // over so its own permission set is not updated from itself.
            if (xmlSchema.getKey().getId().equals(csro.getKey().getId()))
                continue;
            // No per-object privilege test here, unlike the BPEL and taxonomy paths; every
            // remaining object is updated whenever propagation is allowed.
            if (canPropagateACL) {
                csro.getInstanceLevelPermissionSet().update(updates);
                objectsToSave.add(csro);
            }
        }

        // Denied objects are reported only when propagation was requested, as on the other paths
        // where disabled propagation records no skips.
        if (canPropagateACL)
            skippedObjects.addAll(schemaCollector.getDeniedObjects());

        return objectsToSave;
    }

    /**
     * Runs three stages that all add to one objectsToSave list: the collected service objects, the
     * metrics object named by the service's classification, and objects of policies reached
     * through the service's associations.
     */
    public static Collection propagateServiceACLs(Service service,
            Collection skippedObjects, BusinessQueryManager bqm,
            boolean canPropagateACL) throws JAXRException, PolicyException {
        Collection<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();
        InstanceLevelPermissionSet serviceILPS = ((SyneNiaRegistryObject) service)
                .getInstanceLevelPermissionSet();
        List<InstanceLevelPermissionSetUpdate> updates = serviceILPS
                .getUpdates();

        WebServiceCollectorParameters collectAllParam = new WebServiceCollectorParameters(
                3);
        collectAllParam.add(new ObjectFullPermissionCheck());
        WebServiceObjectCollectorNoGlobalElink wsoColl = new WebServiceObjectCollectorNoGlobalElink(
                bqm, service, collectAllParam);
        Collection objectList = wsoColl.getObjectList();

        SyneNiaRegistryObject csro;
        for (Iterator iterator = objectList.iterator(); iterator.hasNext(); ) {
            csro = (SyneNiaRegistryObject) iterator.next();
            String csroId = csro.getKey().getId();
            // Only the service being processed is excluded, by type and key id; any other service
            // in the collected list goes on to the checks below.
            if (csro instanceof Service
                    && csroId.equals(service.getKey().getId()))
                continue;
            // Bindings, specification links, events, associations and classifications are never
            // updated on this path.
            if (csro instanceof ServiceBinding)
                continue;
            if (csro instanceof SpecificationLink)
                continue;
            if (csro instanceof AuditableEvent)
                continue;
            if (csro instanceof Association)
                continue;
            if (csro instanceof Classification)
                continue;

            // An external link is updated only if it already has a non-empty ACL; a null or empty
            // ACL leaves it alone, the same rule propagateACLsToExternalLinks applies.
            if (csro instanceof ExternalLink) {
                SyneNiaACL acl = csro.getSyneNiaACL();
                if (acl == null || acl.size() <= 0)
                    continue;
            }

            // Compares the object type's value string, not its key.
            String objectTypeName = csro.getObjectType().getValue();
            boolean result = "{http://namespaces.SyneNia.com/Schema}Operation"
                    .equals(objectTypeName)
                    || "{http://namespaces.SyneNia.com/Schema}Interface".equals(objectTypeName)
                    || "Concept".equals(objectTypeName);
            // Operations, interfaces and concepts are updated even when canPropagateACL is false;
            // every other remaining object only when it is true. With false, an Operation goes
            // into objectsToSave, while an object with any other type name does not.
            result = result || canPropagateACL;
            if (result) {
                csro.getInstanceLevelPermissionSet().update(updates);
                objectsToSave.add(csro);
            }
        }

        if (canPropagateACL)
            skippedObjects.addAll(wsoColl.getDeniedObjects());
        // After the classification test, the metrics stage does not consult canPropagateACL: it
        // updates the metrics object when the user has full privilege and records it as skipped
        // otherwise.
        propagateACLToMetricsTModel((SyneNiaRegistryObject) service,
                objectsToSave, skippedObjects, bqm, canPropagateACL);
        // Policy objects receive the updates list read at the top of this method.
        propagateACLToVSRTPolicies((SyneNiaRegistryObject) service,
                objectsToSave, skippedObjects, bqm, canPropagateACL, updates);
        return objectsToSave;
    }

    /**
     * Walks every association of the service; collectVSPolicies tries each one against every
     * processing step.
     */
    private static void propagateACLToVSRTPolicies(
            SyneNiaRegistryObject service,
            Collection<RegistryObject> objectsToSave, Collection skippedObjects,
            BusinessQueryManager bqm, boolean canPropagateACL,
            List<InstanceLevelPermissionSetUpdate> updates)
            throws JAXRException, PolicyException {
        Collection<Association> associations = service.getAssociations();
        for (Association association : associations) {
            collectVSPolicies(objectsToSave, association, canPropagateACL,
                    updates);
        }
    }

    /**
     * Runs collectProcessingSteps once per entry of PROCESSING_STEPS; an association has a single
     * name, so at most one step can match it.
     */
    private static void collectVSPolicies(
            Collection<RegistryObject> objectsToSave, Association association,
            boolean canPropagateACL,
            List<InstanceLevelPermissionSetUpdate> updates)
            throws JAXRException, PolicyException {
        for (int i = 0; i < PROCESSING_STEPS.length; i++) {
            collectProcessingSteps(objectsToSave, PROCESSING_STEPS[i],
                    association, canPropagateACL, updates);
        }
    }

    private static void collectProcessingSteps(
            Collection<RegistryObject> objectsToSave, String processingStep,
            Association association, boolean canPropagateACL,
            List<InstanceLevelPermissionSetUpdate> updates)
            throws JAXRException, PolicyException {
        String associationValue = JAXRBasics.getJAXRObjectName(association);
        // The policy query manager needs a registry connection, taken from the association's own
        // registry service.
        Connection connection = ((SyneNiaRegistryService) ((SyneNiaRegistryObject) association)
                .getRegistryService()).getConnection();
        // Both the association type key and a name equal to the current step are required; an
        // association named "Routing Protocols" with another type is ignored.
        if ("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff".equals(association
                .getAssociationType().getKey().getId())
                && associationValue.equals(processingStep)) {
            PolicyQueryManager policyQm = PolicyManagerFactory
                    .getPolicyQueryManager(connection);
            RegistryObject policyObj = association.getTargetObject();
            // An association without a target object is passed over.
            if (null != policyObj) {
                // The target is cast to a registry entry to load its policy, so targets of another
                // kind would fail with ClassCastException here.
                Policy policy = policyQm
                        .getPolicy((SyneNiaRegistryEntry) policyObj);
                Collection<SyneNiaRegistryObject> jaxrObjects = policy
                        .getAllJAXRObjects();
                for (SyneNiaRegistryObject jaxrObject : jaxrObjects) {
                    InstanceLevelPrivilege currentUserPrivilege = jaxrObject
                            .getCurrentUserPrivilege();
                    // Policy objects need full privilege and canPropagateACL; an object failing
                    // either test is dropped without being recorded as skipped.
                    if (InstanceLevelPrivilege.PrivilegeValue.FULL
                            .equals(currentUserPrivilege.getPrivilege())
                            && canPropagateACL) {
                        jaxrObject.getInstanceLevelPermissionSet().update(
                                updates);
                        objectsToSave.add(jaxrObject);
                    }
                }
            }
        }
    }

    /**
     * Visits the scheme's direct child concepts, as JAXR's getChildrenConcepts returns them;
     * concepts nested deeper are not reached by this loop.
     */
    private static Collection propagateTaxonomyACLs(
            ClassificationScheme regObj, Collection skippedObjects,
            boolean canPropagateACL) throws JAXRException {
        Collection<Concept> childrenConcepts = regObj.getChildrenConcepts();
        // Sized to the child count, the most entries that can be added.
        Collection<Concept> conceptsToSave = new ArrayList<Concept>(
                childrenConcepts.size());
        InstanceLevelPermissionSet taxILPS = ((SyneNiaRegistryObject) regObj)
                .getInstanceLevelPermissionSet();
        List<InstanceLevelPermissionSetUpdate> updates = taxILPS.getUpdates();

        InstanceLevelPrivilege currentUserPrivilege;
        for (Concept concept : childrenConcepts) {
            currentUserPrivilege = ((SyneNiaRegistryObject) concept)
                    .getCurrentUserPrivilege();
            if (InstanceLevelPrivilege.PrivilegeValue.FULL
                    .equals(currentUserPrivilege.getPrivilege())
                    && canPropagateACL) {
                ((SyneNiaRegistryObject) concept)
                        .getInstanceLevelPermissionSet().update(updates);
                conceptsToSave.add(concept);
            } else {
                // With propagation disabled nothing is recorded as skipped, so a refused concept
                // cannot be told apart from an untouched one.
                if (!canPropagateACL)
                    continue;
                skippedObjects.add(concept);
            }
        }

        return conceptsToSave;
    }

    /**
     * Convenience form that always propagates and drops the skipped list.
     */
    public static Collection<RegistryObject> propagateServiceACLs(
            Service service, BusinessQueryManager bqm) throws JAXRException,
            PolicyException {
        return propagateServiceACLs(service, (new ArrayList()), bqm, true);
    }

    /**
     * Acts only for services carrying the classification tested below; each of their
     * classifications in the metrics reference scheme triggers a separate lookup and update using
     * the classification's value as the key.
     */
    private static void propagateACLToMetricsTModel(
            SyneNiaRegistryObject vsService, Collection objectsToSave,
            Collection skippedObjects, BusinessQueryManager bqm,
            boolean canPropagateACL) throws JAXRException {
        if (vsService
                .isClassifiedWith("uddi:f903f1d2-378b-11dd-8c54-edf116ef8252")) {
            Collection<Classification> clfs = vsService.getClassifications();
            for (Classification classification : clfs) {
                ClassificationScheme scheme = classification
                        .getClassificationScheme();
                // Compares the scheme's key id, so classifications in any other scheme are
                // ignored.
                if (METRICS_REF_TMODEL_KEY.equals(scheme.getKey().getId())) {
                    propagateACLToMetricsTModel(vsService, classification.getValue(),
                            objectsToSave, skippedObjects, bqm);
                }
            }
        }
    }

    private static void propagateACLToMetricsTModel(
            SyneNiaRegistryObject vsService, String tModelKey,
            Collection objectsToSave, Collection skippedObjects,
            BusinessQueryManager bqm) throws JAXRException {
        // A classification without a value leaves nothing to look up.
        if (tModelKey == null)
            return;

        // Looks up the key with the metrics object type name; a null result means nothing is
        // updated or recorded.
        SyneNiaRegistryObject metricsTModel = (SyneNiaRegistryObject) bqm
                .getRegistryObject(tModelKey, "{http://namespaces.SyneNia.com/Schema}Metrics");
        if (metricsTModel == null)
            return;

        InstanceLevelPrivilege currentUserPrivilege = metricsTModel
                .getCurrentUserPrivilege();
        // Without full privilege the metrics object is only listed as skipped; otherwise it
        // receives the service's pending updates and joins objectsToSave.
        if (!InstanceLevelPrivilege.PrivilegeValue.FULL
                .equals(currentUserPrivilege.getPrivilege()))
            skippedObjects.add(metricsTModel);
        else {
            InstanceLevelPermissionSet permSet = vsService
                    .getInstanceLevelPermissionSet();
            // Reads the service's pending updates here itself instead of receiving them as a
            // parameter.
            List<InstanceLevelPermissionSetUpdate> updates = permSet
                    .getUpdates();
            metricsTModel.getInstanceLevelPermissionSet().update(updates);
            objectsToSave.add(metricsTModel);
        }
    }

    /**
     * Convenience form that always propagates and drops the skipped list.
     */
    public static Collection<SyneNiaRegistryObject> propagateSchemaACLs(
            RegistryObject xmlSchema, BusinessQueryManager bqm)
            throws JAXRException {
        return propagateSchemaACLs(xmlSchema,
                new ArrayList(), bqm, true);
    }

    /**
     * Convenience form that always propagates and drops the skipped list.
     */
    public static Collection<SyneNiaRegistryObject> propagateBPELProcessACLs(
            RegistryObject bpelProcess, JAXRAccessor jaxrAccessor)
            throws JAXRException {
        return propagateBPELProcessACLs(
                bpelProcess, new ArrayList(), jaxrAccessor, true);
    }

    /**
     * Updates the object's external links first, then its associated extrinsic objects, and
     * returns every changed object in one list; no current-user privilege is checked on this path.
     */
    public static Collection<SyneNiaRegistryObject> propagateACLsToAssociatedObjects(
            SyneNiaRegistryObject csro) throws JAXRException,
            PolicyException {
        Collection<SyneNiaRegistryObject> modifiedObjs = new ArrayList<SyneNiaRegistryObject>();
        propagateACLsToExternalLinks(csro, modifiedObjs);
        propagateACLsToExtrinsicObjects(csro, modifiedObjs);
        return modifiedObjs;
    }

    /**
     * The classification key below marks objects whose policy File parameters are walked; each
     * such parameter triggers another pass over the same associated objects.
     */
    private static void propagateACLsToExtrinsicObjects(
            SyneNiaRegistryObject csro,
            Collection<SyneNiaRegistryObject> modifiedObjs)
            throws JAXRException, PolicyException {
        setACLsToExtrinsicObjects(csro, modifiedObjs);
        if (csro
                .isClassifiedWith("uddi:50573c17-6f6f-11dd-9440-82f677867411"))
            propagateACLsToPolicyFileParameters(csro, modifiedObjs);
    }

    /**
     * Updates each associated object carrying the classification tested below, then that object's
     * external link when the link exists and has a permission set.
     */
    private static void setACLsToExtrinsicObjects(
            SyneNiaRegistryObject csro,
            Collection<SyneNiaRegistryObject> modifiedObjs)
            throws JAXRException, PolicyException {

        // Null entries in this list are tolerated by the null test in the loop.
        Collection<SyneNiaRegistryObject> assoObjs = csro
                .getAssociatedObjects();

        InstanceLevelPermissionSet permSet = csro
                .getInstanceLevelPermissionSet();
        List<InstanceLevelPermissionSetUpdate> updates = permSet.getUpdates();
        for (SyneNiaRegistryObject assoObj : assoObjs) {
            if (assoObj != null
                    && assoObj
                            .isClassifiedWith("uddi:660c624b-d550-72b0-1534-747663517a6e")) {
                assoObj.getInstanceLevelPermissionSet().update(updates);
                modifiedObjs.add(assoObj);
                // Any associated object carrying the classification above must be a
                // SyneNiaExtrinsicObject, or this cast throws ClassCastException.
                SyneNiaExternalLink extLink = (SyneNiaExternalLink) ((SyneNiaExtrinsicObject) assoObj)
                        .getExternalLink();
                if (extLink != null) {
                    // A link without a permission set is neither updated nor added.
                    if (extLink.getInstanceLevelPermissionSet() != null) {
                        extLink.getInstanceLevelPermissionSet().update(updates);
                        ((Collection) modifiedObjs).add(extLink);
                    }
                }
            }
        }
    }

    /**
     * csro must be a SyneNiaRegistryEntry, since it is cast to one to load its policy.
     */
    public static void propagateACLsToPolicyFileParameters(
            SyneNiaRegistryObject csro,
            Collection<SyneNiaRegistryObject> modifiedObjs)
            throws JAXRException, PolicyException {
        // The policy manager is reached through the connection of csro's own registry service.
        SyneNiaRegistryService regService = (SyneNiaRegistryService) csro
                .getRegistryService();
        PolicyQueryManager polQM = PolicyManagerFactory
                .getPolicyQueryManager(regService.getConnection());
        Policy policy = polQM.getPolicy((SyneNiaRegistryEntry) csro);
        List<PolicyActionInstance> actionInstances = policy
                .getActionInstances();
        List<PolicyParameter> parameters;
        // Each action instance's parameter list goes to the overload below.
        for (PolicyActionInstance actionInstance : actionInstances) {
            parameters = actionInstance.getParameters();
            propagateACLsToPolicyFileParameters(csro, parameters, modifiedObjs);
        }
    }

    /**
     * For each parameter whose action parameter type is "File", reruns setACLsToExtrinsicObjects
     * on csro; the pass works on csro's associated objects, not on anything held by the parameter.
     */
    public static void propagateACLsToPolicyFileParameters(
            SyneNiaRegistryObject csro, List<PolicyParameter> parameters,
            Collection<SyneNiaRegistryObject> modifiedObjs)
            throws JAXRException, PolicyException {
        PolicyActionParameter actionParameter;
        for (PolicyParameter policyParameter : parameters) {
            actionParameter = policyParameter.getActionParameter();
            // The comparison is case-sensitive, and a null type never matches.
            if ("File".equals(actionParameter
                    .getType()))
                setACLsToExtrinsicObjects(csro, modifiedObjs);
        }

    }

    /**
     * Copies csro's pending updates to each of its external links that already has a non-empty
     * ACL; a null collection and null links are passed over.
     */
    private static void propagateACLsToExternalLinks(
            SyneNiaRegistryObject csro,
            Collection<SyneNiaRegistryObject> modifiedObjs)
            throws JAXRException {
        InstanceLevelPermissionSet permSet = csro
                .getInstanceLevelPermissionSet();
        List<InstanceLevelPermissionSetUpdate> updates = permSet.getUpdates();

        Collection<SyneNiaExternalLink> extLinks = csro.getExternalLinks();
        if (extLinks != null) {
            for (SyneNiaExternalLink extLink : extLinks) {
                if (extLink != null) {
                    SyneNiaACL acl = extLink.getSyneNiaACL();
                    if (acl != null && acl.size() > 0) {
                        extLink.getInstanceLevelPermissionSet()
                                .update(updates);
                        ((Collection) modifiedObjs).add(extLink);
                    }
                }
            }
        }
    }

}
