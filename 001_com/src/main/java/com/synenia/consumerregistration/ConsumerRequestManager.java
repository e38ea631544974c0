package com.synenia.consumerregistration;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaSlotDescription;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.util.XMLDataTypeConverter;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.synenia.policy.PolicyClientFactory;
import com.zallador.synenia.policy.PolicyException;
import com.zallador.synenia.policy.PolicyManagerFactory;
import com.zallador.synenia.policy.api.IPolicyClient;
import com.zallador.synenia.policy.api.IPolicyStatus;
import com.zallador.synenia.policy.api.Policy;
import com.zallador.synenia.policy.api.PolicyActionInstance;
import com.zallador.synenia.policy.api.PolicyActionTemplate;
import com.zallador.synenia.policy.api.PolicyQueryManager;
import com.zallador.util.messages.I18NString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

/**
 * 
 * ConsumerRequestManager manages the life cycle of a consumer registration request. 
 *
 */
public class ConsumerRequestManager {

    //The consumer registration request states 

    public static final String  REQUEST_STATUS_NEW         = "New";

    public static final String  REQUEST_STATUS_IN_PROCESS  = "InProcess";

    public static final String  REQUEST_STATUS_GRANTED     = "Granted";

    public static final String  REQUEST_STATUS_DENIED      = "Denied";

    //Q name of the consumer registration request type
    private static final String OBJECT_TYPE_REQUEST_QNAME  = "{http://namespaces.SyneNia.com/Schema}ConsumerRegistrationRequest";

    private static final String ATTRIBUTE_STATUS_QNAME     = "{http://namespaces.SyneNia.com/Schema}status";
    
    private static final String ACKNOWLEDGED_TIMESTAMP_SLOT = "acknowledgedTimestamp";

    /**
     * Status classifications are identified by their concept having this scheme as parent; see
     * getStatus and removeExistingStatusClassifications.
     */
    public static final String  KEY_SCHEME_CONSUMER_REQUEST_STATUS       = "uddi:99fe18d0-6fb3-11de-83c8-b27838ba65d7"; //Consumer Registration Request Status TM

    public static final String  KEY_REQUEST_STATUS_NEW   = "uddi:9a0062c0-6fb3-11de-83c8-df633f8a7e18"; //New category value

    public static final String  KEY_REQUEST_STATUS_PENDING   = "uddi:9a0062c0-6fb3-11de-83c8-86e54038535d"; //Request pending on policy

    public static final String  KEY_REQUEST_STATUS_APPROVED   = "uddi:9a02d3c0-6fb3-11de-83c8-99288b31c566"; //Granted category value

    public static final String  KEY_REQUEST_STATUS_REJECTED    = "uddi:9a02d3c0-6fb3-11de-83c8-b68b84b3aa93"; //Denied category value


    private BusinessLifeCycleManager m_lcm = null;

    private SyneNiaQueryManager   m_bqm = null;

    public PolicyQueryManager pqm = null;


    private String                   defaultStatus = null;

    public ConsumerRequestManager(RegistryService rs) {
        try {
            // The registry service must be a SyneNiaRegistryService, or this cast throws
            // ClassCastException.
            SyneNiaRegistryService crs = (SyneNiaRegistryService)rs;
            m_lcm = rs.getBusinessLifeCycleManager();
            m_bqm = (SyneNiaQueryManager) rs.getBusinessQueryManager();
            SyneNiaTypeDescription typeRequest = m_bqm.getTypeDescription(OBJECT_TYPE_REQUEST_QNAME);
            pqm = PolicyManagerFactory.getPolicyQueryManager(crs.getConnection());
            SyneNiaSlotDescription statusAttribute = typeRequest.getSlotDescription(ATTRIBUTE_STATUS_QNAME);
            // The default status is the declared default of the status attribute on the request
            // type.
            defaultStatus = (String) statusAttribute.getDefaultValue();
        } catch (JAXRException jaxe) {
            jaxe.printStackTrace();
        } catch (PolicyException pe) {
            pe.printStackTrace();
        }


    }

    public String getDefaultStatus() {
        return defaultStatus;
    }

    /**
     * Creates a new consumer registration request for a given asset. 
     * 
     * @param asset the asset for which the request should be created.
     * @return a registry entry representing the consumer registration request. 
     * @throws JAXRException JAXR protocol exceptions. 
     */
    public RegistryEntry createConsumerRequest(RegistryObject asset, Collection consumerUserGroups) throws JAXRException {
        return createConsumerRequest(asset, consumerUserGroups, null);
    }

    /**
     * Creates a new consumer registration request for a given asset and consumers.
     * 
     * @param asset the asset for which the request should be created.
     * @return a registry entry representing the consumer registration request. 
     * @throws JAXRException JAXR protocol exceptions. 
     */
    public RegistryEntry createConsumerRequest(RegistryObject asset, Collection consumerUserGroups, Collection consumerApplications) throws JAXRException {
        RegistryEntry consumerRequest = null;
        // Returns null without creating anything when this concept cannot be found. The returned
        // entry is not saved; callers must pass it to saveConsumerRequest.
        Concept consumerRequestConcept = (Concept) m_bqm.getRegistryObject("uddi:1e6649a3-7ddc-11dd-a927-e19bf349bca6", 
                                                                           "Concept");
        if (consumerRequestConcept != null) {
            //Create the request entry, named after the asset
            SyneNiaRegistryService crs = (SyneNiaRegistryService) m_lcm.getRegistryService();
            String assetName = ((SyneNiaInternationalString) asset.getName()).getLocalStringValue(null);
            // The name is the localized request prefix followed by the asset name, and it is also
            // used as the description.
            InternationalString requestName = m_lcm.createInternationalString(new I18NString("INMJU_REQUEST_FOR_PREFIX").getMessage(crs.getConnection().getErrorMessageLocale()) + assetName);
            consumerRequest =  (RegistryEntry) m_lcm.createObject("RegistryEntry");
            consumerRequest.setName(requestName);
            consumerRequest.setDescription(requestName);
            //Classify the request with the ConsumerRegistrationRequests concept, to define that it is a consumer registration request.
            Classification profileClassification = m_lcm.createClassification(consumerRequestConcept);
            consumerRequest.addClassification(profileClassification);
            //Classify the request with New
            Concept statusConceptNew = (Concept) m_bqm.getRegistryObject(KEY_REQUEST_STATUS_NEW,  "Concept");
            Classification statusNewClassi = m_lcm.createClassification(statusConceptNew);
            consumerRequest.addClassification(statusNewClassi);
            //Associate the request to the asset with RelatedTo association type
            Concept assoTypeRelatedTo = (Concept) m_bqm.getRegistryObject("uddi:c3558cb9-574b-352b-77ca-de4390edd2e8", "Concept");
            Association assetAsso = m_lcm.createAssociation(asset, assoTypeRelatedTo);
            consumerRequest.addAssociation(assetAsso);
            //Associate the request to the caller with the acknowledged association type
            Concept ackAssoType = (Concept) m_bqm.getRegistryObject("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff", "Concept");
            User owner = ((SyneNiaRegistryService)m_lcm.getRegistryService()).getCaller();
            // This association carries no acknowledged-timestamp slot, so isRequestAcknowledged
            // reports false for this user until acknowledgeRequest is called.
            Association ackAsso = m_lcm.createAssociation(owner, ackAssoType);
            consumerRequest.addAssociation(ackAsso);
            //Add the specified user/group as the consumer
            if (consumerUserGroups != null) {
                addAsConsumers(consumerRequest, consumerUserGroups);
            }
            //Add the specified applications as the consumer
            if (consumerApplications != null) {
                addAsConsumers(consumerRequest, consumerApplications);
            }

        }
        return consumerRequest;
    }

    private void addAsConsumers(RegistryEntry consumerRequest, Collection consumers) throws JAXRException {
        Iterator consumerItr = consumers.iterator();
        //Associate the request to consumers users/groups/consumers with contains association type
        Concept assoTypeContains = (Concept) m_bqm.getRegistryObject("uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb", "Concept");
        Collection consumerAssos = new ArrayList();
        for (int i = 0, size = consumers.size(); i < size; i++) {
            RegistryObject consumer = (RegistryObject) consumerItr.next();
            Association asso = m_lcm.createAssociation(consumer, assoTypeContains);
            consumerAssos.add(asso);
        }
        consumerRequest.addAssociations(consumerAssos);
    }

    public void saveConsumerRequest(RegistryEntry consumerRequest) throws JAXRException {
        m_lcm.saveObjects(RegistryUtil.getAsCollection(consumerRequest));
    }

    public void setConsumers(RegistryEntry request, Collection consumers) throws JAXRException {

    }

    public void setConsumerApplications(RegistryEntry request, Collection applications) throws JAXRException {

    }

    /**
     * Adds consumers to the consumer registration request. 
     * 
     * @param consumers the consumers to be added.
     * @throws JAXRException JAXR protocol exceptions. 
     */

    public void addConsumers(RegistryEntry request, Collection consumers) throws JAXRException {
        // A null collection is ignored. Otherwise each element gets a Contains association on the
        // request, which is not saved here.
        if (consumers == null) {
            return;
        }
        addAsConsumers(request, consumers);
    }

    /**
     * Adds consumer applications to the consumer registration request. 
     * 
     * @param applications the consumer applications to be added.
     * @throws JAXRException JAXR protocol exceptions. 
     */

    public void addConsumerApplications(RegistryEntry request, Collection applications) throws JAXRException {
        if (applications == null) {
            return;
        }
        addAsConsumers(request, applications);
    }

    public void removeConsumers(RegistryEntry request, Collection consumers) throws JAXRException {

    }

    private void setStatus(RegistryEntry request, String statusKey) throws JAXRException {
        // Nothing changes when the request already has this status. Otherwise every status-scheme
        // classification is removed first, so getStatus, which returns the first match, sees
        // exactly one status.
        if (!((SyneNiaRegistryObject)request).isClassifiedWith(statusKey)) {
            removeExistingStatusClassifications (request);
            Concept statusConcept = (Concept) m_bqm.getRegistryObject(statusKey,  "Concept");
            Classification statusClassi = m_lcm.createClassification(statusConcept);
            request.addClassification(statusClassi);
        }
    }

    private void removeExistingStatusClassifications(RegistryEntry request) throws JAXRException {
        // Removals are collected first and applied after the loop, so the collection being
        // iterated is not changed while it is read.
        Collection classiesTobeRemoved = new ArrayList();

        Collection classifications = request.getClassifications();
        for (Iterator clsItr = classifications.iterator(); clsItr.hasNext(); ) {
            Classification classification = (Classification) clsItr.next();
            Concept concept = classification.getConcept();
            // Status classifications are recognised by their concept's parent key. Every
            // classification on the request must have a concept with a parent, or this throws.
            if (KEY_SCHEME_CONSUMER_REQUEST_STATUS.equals(concept.getParent().getKey().getId())) {
                classiesTobeRemoved.add(classification);
            }
        }
        if (RegistryUtil.isNotEmpty(classiesTobeRemoved)) {
            request.removeClassifications(classiesTobeRemoved);
        } 
    }

    /**
     * Gets the asset related to the consumer registration request.
     * 
     * @return the asset related to the request
     */
    public RegistryObject getAsset(RegistryEntry request) throws JAXRException {
        RegistryObject asset = null;
        //Get the assets
        Concept assoTypeRelatedTo = (Concept) m_bqm.getRegistryObject("uddi:c3558cb9-574b-352b-77ca-de4390edd2e8", "Concept");
        Collection assetAssociations = getAssociations(request, assoTypeRelatedTo);
        if (RegistryUtil.isNotEmpty(assetAssociations)) {
            // Only the first RelatedTo association is used. The result is null when the request
            // has none.
            Association asso = (Association) RegistryUtil.getFromCollection(assetAssociations);
            return asso.getTargetObject();
        }
        return asset;
    }


    /**
     * Gets the consumers of the request
     */
    public Collection getConsumers(RegistryEntry request) throws JAXRException {
        Collection consumerUserAndGroups = new ArrayList();
        try {
            //Get the consumer associations
            Concept assoTypeContains = (Concept) m_bqm.getRegistryObject("uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb", "Concept");
            Collection consumerAssociations = getAssociations(request, assoTypeContains);
            if (consumerAssociations != null) {
                Iterator consumerAssoItr = consumerAssociations.iterator();
                for (int i = 0, size = consumerAssociations.size(); i < size; i++) {
                    Association asso = (Association) consumerAssoItr.next();
                    RegistryObject ro = asso.getTargetObject();
                    String objectType = ro.getObjectType().getKey().getId();
                    // Users/groups and applications share the Contains association type. Only the
                    // target's object type key tells them apart; getConsumerApplications uses the
                    // complementary key.
                    if (objectType.equals("uddi:6758ba09-aa38-f064-86bf-aa78e040f316") || objectType.equals("uddi:dc3b2fbd-d9fa-11dc-a5ed-b83c2c94f25d")) {
                        consumerUserAndGroups.add(ro);
                    }
                }
            }
        }catch (NullPointerException npe) {
            StackTraceElement[] stackTrace = npe.getStackTrace();
            SyneNiaRegistryService crs = (SyneNiaRegistryService) m_lcm.getRegistryService();
            String message =   new I18NString("INMJU_NO_VIEW_PERMISSION_TO_ASSET_OWNER").getMessage(crs.getConnection().getErrorMessageLocale());
            JAXRException newNPE =  new JAXRException(message, npe);
            newNPE.setStackTrace(stackTrace);
            throw newNPE;
        }
        return consumerUserAndGroups;
    }
    /**
     * Gets the consumer applications of the request
     */
    public Collection getConsumerApplications(RegistryEntry request) throws JAXRException {
        Collection consumerApplications = new ArrayList();
        //Get the consumer associations
        Concept assoTypeContains = (Concept) m_bqm.getRegistryObject("uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb", "Concept");
        Collection consumerAssociations = getAssociations(request, assoTypeContains);
        if (consumerAssociations != null) {
            Iterator consumerAssoItr = consumerAssociations.iterator();
            for (int i = 0, size = consumerAssociations.size(); i < size; i++) {
                Association asso = (Association) consumerAssoItr.next();
                RegistryObject ro = asso.getTargetObject();
                String objectType = ro.getObjectType().getKey().getId();
                // Only targets with this object type key count as applications. Users and groups
                // held under the same association type are skipped.
                if (objectType.equals("uddi:66719c77-ec2c-11dc-ae08-fff47bb18770")) {
                    consumerApplications.add(ro);
                }
            }
        }
        return consumerApplications;
    }

    /**
     * Gets the requester.
     */
    public User getRequester(RegistryEntry request) throws JAXRException {
        return ((SyneNiaRegistryObject) request).getOwner();
    }


    private Collection getAssociations(RegistryEntry consumerRequest, Concept assoType) throws JAXRException {
        Collection requiredAssos = new ArrayList();
        Collection associations = consumerRequest.getAssociations();
        if (associations != null) {
            Iterator assoItr = associations.iterator();
            for (int i = 0, size = associations.size(); i < size; i++) {
                Association asso = (Association) assoItr.next();
                // Association types are compared by key id, not by object identity. Null entries
                // in the association collection are skipped.
                if (asso != null && asso.getAssociationType().getKey().getId().equals(assoType.getKey().getId())) {
                    requiredAssos.add(asso);
                }
            }
        }
        return requiredAssos;
    }


    /**
     * Gets the status of the registration request.
     * 
     * @return the status of the registration request
     */
    public  Concept getStatus(RegistryEntry request) throws JAXRException {
        Collection classifications = request.getClassifications();
        for (Iterator itr = classifications.iterator(); itr.hasNext(); ) {
            Classification classification = (Classification) itr.next();
            Concept concept = classification.getConcept();
            // Returns the first status-scheme concept found, or null when there is none. setStatus
            // keeps at most one status classification.
            if (KEY_SCHEME_CONSUMER_REQUEST_STATUS.equals(concept.getParent().getKey().getId())) {
                return concept;
            }
        }
        return null;
    }

    /**
     * Gets the requested date of consumer registration.
     */	
    public  Date getRequestedDate(RegistryEntry request) throws JAXRException {
        SyneNiaRegistryObject ro = (SyneNiaRegistryObject) request;
        return ro.getCreationDate();
    }

    public void removeConsumerApplications(RegistryEntry request, Collection applications) throws JAXRException {

    }

    /**
     * Get all requests across all assets.
     * 
     * @return all consumer registration requests.
     * @throws JAXRException JAXR protocol exceptions. 
     */
    public Collection getAllRequests() throws JAXRException {
        BulkResponse response = m_bqm.findObjects(SyneNiaQueryManager.NO_SORT_QUALIFIER, OBJECT_TYPE_REQUEST_QNAME, null, null);
        return response.getCollection();
    }

    /** 
     * Get all requests by the asset owner.
     * 
     * @return all consumer registration requests.
     * @throws JAXRException JAXR protocol exceptions. 
     */	
    public Collection getRequestsByAssetOwner(User assetOwner) throws JAXRException {
        Collection allRequests = getAllRequests();
        Collection requests = new ArrayList();
        if (RegistryUtil.isNotEmpty(allRequests)) {
            String ownerId = assetOwner.getKey().getId();
            Iterator requestsItr = allRequests.iterator();
            for (int i = 0, size = allRequests.size(); i < size; i++) {
                RegistryEntry request = (RegistryEntry)requestsItr.next();
                // Every request must have a RelatedTo asset, since a null from getAsset throws
                // here. This loads all requests and resolves each asset one by one.
                if (((SyneNiaRegistryObject)getAsset(request)).getOwner().getKey().getId().equals(ownerId)) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }
    /**
     * Returns the new registration requests for assets owned by the logged in user.
     * 
     * @return collection of consumer registration requests.
     */
    public Collection getMyPendingRegistrations() throws JAXRException {
        String userKey  = ((SyneNiaRegistryService)m_lcm.getRegistryService()).getCaller().getKey().getId();
        SyneNiaBusinessQuery bq = m_bqm.createSyneNiaBusinessQuery(OBJECT_TYPE_REQUEST_QNAME, SyneNiaQueryManager.NO_SORT_QUALIFIER);
        // Selects requests classified New whose RelatedTo target object is owned by the caller.
        // The caller's key is inserted directly into the query text.
        bq.addPredicate("$ro/cs:classifications/cs:classification/cs:concept=\"" +  KEY_REQUEST_STATUS_NEW +  "\" and $ro/cs:associations/cs:association[cs:associationType=\""
                + "uddi:c3558cb9-574b-352b-77ca-de4390edd2e8" + "\" and (for $oi in collection(\"SyneNia\")/cs:objectInfo where $oi/cs:owner=\"" + userKey  +  "\" and $oi/@v3Key = cs:targetObject return $oi)]");
        return bq.execute().getCollection();
    }

    /**
     * Returns the new registration requests for the given asset.
     * 
     * @param asset the asset the requests relate to
     * @return collection of consumer registration requests.
     */
    public Collection getPendingRegistrations(RegistryObject asset) throws JAXRException {
        SyneNiaQueryManager  bqm =  m_bqm;
        SyneNiaBusinessQuery bq =   bqm.createSyneNiaBusinessQuery(OBJECT_TYPE_REQUEST_QNAME, SyneNiaQueryManager.NO_SORT_QUALIFIER);
        //Getting the prefix for the SyneNia schema namespace
		String prefixForNamespaceUri = bq.getPrefixForNamespaceUri("http://namespaces.SyneNia.com/Schema", false);
		String objectTypeNamespace = prefixForNamespaceUri + ":";
        bq.setQueryBodyPrefix("let $requests := for $request in collection('SyneNia')/"+objectTypeNamespace+"ConsumerRegistrationRequest\n" +
        		"where $request/cs:associations/cs:association[cs:associationType='uddi:c3558cb9-574b-352b-77ca-de4390edd2e8' and cs:targetObject='" + asset.getKey().getId() + "']\n" + 
        		"return $request");
        // This literal is the same key as KEY_REQUEST_STATUS_NEW; keep the two in step.
        bq.addPredicate("$ro[cs:key = $requests/cs:key and cs:classifications/cs:classification/cs:concept='uddi:9a0062c0-6fb3-11de-83c8-df633f8a7e18']");
        BulkResponse response = bq.execute();
        return response.getCollection();
    }

    /**
     * Retrieves all of the requester's requests 
     * @return collection of consumer registration requests.
     * @throws JAXRException JAXR protocol exceptions. 
     */	
    public Collection getRequests(User requester) throws JAXRException{
        Collection allRequests = getAllRequests();
        Collection requests = new ArrayList();
        if (RegistryUtil.isNotEmpty(allRequests)) {
            String requesterId = requester.getKey().getId();
            Iterator requestsItr = allRequests.iterator();
            for (int i = 0, size = allRequests.size(); i < size; i++) {
                RegistryEntry request = (RegistryEntry)requestsItr.next();
                // Matches on key id, because getRequester returns the request's owner.
                if (getRequester(request).getKey().getId().equals(requesterId)) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }
    /**
     * Retrieves my consumer registration Requests
     * @return collection of consumer registration requests.
     * @throws JAXRException JAXR protocol exceptions. 
     */	
    public Collection getMyRegistrationRequests() throws JAXRException{
        SyneNiaQueryManager bqm =  m_bqm;
        String loggedInUserId = ((SyneNiaRegistryService)m_lcm.getRegistryService()).getCaller().getKey().getId();
        SyneNiaBusinessQuery bq = bqm.createSyneNiaBusinessQuery(OBJECT_TYPE_REQUEST_QNAME, SyneNiaQueryManager.NO_SORT_QUALIFIER);
        // Selects requests owned by the caller; the owner is the requester, as in getRequester.
        bq.addPredicate( "$ro/cs:owner = '" + loggedInUserId + "' ");
        BulkResponse response = bq.execute();
        return response.getCollection();
    }

    /**
     * Acknowledges the registration request. I.E the request owner will no longer see as un-acknowledged request.
     * @throws JAXRException JAXR protocol exceptions.
     */
    public void acknowledgeRequest(RegistryEntry registrationRequest) throws JAXRException {
        User owner = ((SyneNiaRegistryObject) registrationRequest).getOwner();
        Association ackAsso = getAcknowledgeAssociation(registrationRequest, owner);
        // A new association is attached to the request, so the whole request is saved. In the else
        // branch only the existing association is saved.
        if (ackAsso == null) {
            //Create a new acknowledged association
            Concept assoType = (Concept) m_bqm.getRegistryObject("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff",  "Concept");				
            ackAsso = m_lcm.createAssociation(owner, assoType);
            // The timestamp is stored as an XML dateTime string of the current time.
            Slot acknowledgeSlot = m_lcm.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(new Date()), "dateTime");            
            ackAsso.addSlot(acknowledgeSlot);
            registrationRequest.addAssociation(ackAsso);
            m_lcm.saveObjects(RegistryUtil.getAsCollection(registrationRequest));
        } else {
            //Update the timestamp with current time
            Slot acknowledgeSlot = ackAsso.getSlot(ACKNOWLEDGED_TIMESTAMP_SLOT);
            if (acknowledgeSlot == null) {
                //An exceptional case, the ack association exists but the acknowledged timestamp does not.
                acknowledgeSlot = m_lcm.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(new Date()), "dateTime");   
                ackAsso.addSlot(acknowledgeSlot);
            } else {
                //Just update the timestamp of already existing acknowledged slot
                acknowledgeSlot.setValues(RegistryUtil.getAsCollection(XMLDataTypeConverter.toXMLFormat(new Date())));
            }
            if (ackAsso != null) {
                m_lcm.saveObjects(RegistryUtil.getAsCollection(ackAsso));	
            }
        }
    }


    /**
     * Acknowledges the registration request. I.E the user will no longer see as un-acknowledged request.
     * @throws JAXRException JAXR protocol exceptions.
     */
    public void acknowledgeRequest(RegistryEntry registrationRequest, User user) throws JAXRException {
        Association ackAsso = getAcknowledgeAssociation(registrationRequest, user);
        // Same flow as the owner variant, but for an arbitrary user, so several users can each
        // hold their own acknowledged association.
        if (ackAsso == null) {
            //Create a new acknowledged association
            Concept assoType = (Concept) m_bqm.getRegistryObject("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff",  "Concept");				
            ackAsso = m_lcm.createAssociation(user, assoType);
            Slot acknowledgeSlot = m_lcm.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(new Date()), "dateTime");            
            ackAsso.addSlot(acknowledgeSlot);
            registrationRequest.addAssociation(ackAsso);
            m_lcm.saveObjects(RegistryUtil.getAsCollection(registrationRequest));
        } else {
            //Update the timestamp with current time
            Slot acknowledgeSlot = ackAsso.getSlot(ACKNOWLEDGED_TIMESTAMP_SLOT);
            if (acknowledgeSlot == null) {
                //An exceptional case, the ack association exists but the acknowledged timestamp does not.
                acknowledgeSlot = m_lcm.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(new Date()), "dateTime");   
                ackAsso.addSlot(acknowledgeSlot);
            } else {
                //Just update the timestamp of already existing acknowledged slot
                acknowledgeSlot.setValues(RegistryUtil.getAsCollection(XMLDataTypeConverter.toXMLFormat(new Date())));
            }
            if (ackAsso != null) {
                m_lcm.saveObjects(RegistryUtil.getAsCollection(ackAsso));	
            }
        }
    }

    private Association getAcknowledgeAssociation(RegistryEntry request, User user) throws JAXRException {
        Collection allAssos = request.getAssociations();
        if (RegistryUtil.isEmpty(allAssos)) {
            return null;
        }
        for (Iterator assoItr = allAssos.iterator(); assoItr.hasNext();) {
            Association association = (Association) assoItr.next();
            // Matches on association type key and target key id, and returns the first hit.
            // Returns null when the request has no associations or none targets the user.
            if (("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff".equals(association.getAssociationType().getKey().getId())) && user.getKey().getId().equals(association.getTargetObject().getKey().getId())) {
                return association;
            }
        }
        return null;
    }

    public boolean isRequestAcknowledged(RegistryEntry registrationRequest) throws JAXRException {
        User owner = ((SyneNiaRegistryObject)registrationRequest).getOwner();
        Association ackAsso = getAcknowledgeAssociation(registrationRequest, owner);
        if (ackAsso == null) {
            return false;
        }
        // An acknowledged association without the timestamp slot counts as not acknowledged. The
        // association made by createConsumerRequest has no slot, so it stays unacknowledged until
        // acknowledgeRequest adds one.
        Slot acknowledgeSlot = ackAsso.getSlot(ACKNOWLEDGED_TIMESTAMP_SLOT);
        if (acknowledgeSlot != null) {
            // The request counts as acknowledged when it was last modified no later than the
            // acknowledged association. For example, request modified at 1000 ms and association
            // at 1200 ms gives true; a later change to the request at 1500 ms gives false until
            // the association is saved again. The comparison uses the association's modification
            // date, not the slot's timestamp value.
            return ((SyneNiaRegistryObject)registrationRequest).getLastModificationDate().getTime() <= ((SyneNiaRegistryObject)ackAsso).getLastModificationDate().getTime();
        }
        return false;
    }


    /**
     * Checks if the specified user has acknowledged the registration request. 
     * The request counts as acknowledged if it was not modified after the user's acknowledgement.
     * @throws JAXRException JAXR protocol exceptions.
     */

    public boolean isRequestAcknowledged(RegistryEntry registrationRequest, User user) throws JAXRException {
        Association ackAsso = getAcknowledgeAssociation(registrationRequest, user);
        if (ackAsso == null) {
            return false;
        }
        Slot acknowledgeSlot = ackAsso.getSlot(ACKNOWLEDGED_TIMESTAMP_SLOT);
        if (acknowledgeSlot != null) {
            // Same rule as the owner variant: acknowledged only while the request's last
            // modification is at or before the association's last modification.
            return ((SyneNiaRegistryObject)registrationRequest).getLastModificationDate().getTime() <= ((SyneNiaRegistryObject)ackAsso).getLastModificationDate().getTime();
        }
        return false;
    }

    /**
     * Gets the number of the logged in user's registration requests that are not yet acknowledged by their owner.
     * @return int number of un-acknowledged requests
     */
    public int getNumberOfUnAcknowlegedRequests() throws JAXRException {		
        Collection  allMyRequests = getMyRegistrationRequests();
        int unAcknowledgedRequests = 0;
        for (Iterator assoItr = allMyRequests.iterator(); assoItr.hasNext();) {
            RegistryEntry request = (RegistryEntry) assoItr.next();
            // Every request here is owned by the caller, so this counts requests the caller has
            // not acknowledged.
            if (!isRequestAcknowledged(request)) {
                unAcknowledgedRequests++;
            }
        }
        return unAcknowledgedRequests;	
    }

    /**
     * Returns the number of the logged in user's registration requests not acknowledged by the given user.
     * @return int number of un-acknowledged requests
     */
    public int getNumberOfUnAcknowlegedRequests(User user) throws JAXRException {
        Collection allMyRequests = getMyRegistrationRequests();
        int unAcknowledgedRequests = 0;
        for (Iterator assoItr = allMyRequests.iterator(); assoItr.hasNext();) {
            RegistryEntry request = (RegistryEntry) assoItr.next();
            // Counts the caller's own requests that the given user has not acknowledged.
            if (!isRequestAcknowledged(request, user)) {
                unAcknowledgedRequests++;
            }
        }
        return unAcknowledgedRequests;
    }

    /**
     * Returns the number of new registration requests for the logged in user's assets not acknowledged by the given user.
     * @return int number of un-acknowledged requests
     */
    public int getNumberOfUnAcknowlegedPending (User user) throws JAXRException {
        Collection allMyRequests = getMyPendingRegistrations();
        int unAcknowledgedRequests = 0;
        for (Iterator assoItr = allMyRequests.iterator(); assoItr.hasNext();) {
            RegistryEntry request = (RegistryEntry) assoItr.next();
            // Counts New requests for the caller's assets that the given user has not
            // acknowledged.
            if (!isRequestAcknowledged(request, user)) {
                unAcknowledgedRequests++;
            }
        }
        return unAcknowledgedRequests;
    }



    /**
     * Executes the registration request in the underlying system. The request has to be in New state for the execution.
     * 
     * @param request the request that has to be executed.
     */
    public void processRequest(RegistryEntry request) throws JAXRException, PolicyException {
        // The request must carry a status classification. getStatus returns null when it has none,
        // and the dereference here then throws. Only a New request is executed; any other status
        // makes this a no-op.
        if ((KEY_REQUEST_STATUS_NEW).equals(getStatus(request).getKey().getId())) {
            String requestId = request.getKey().getId();
            RegistryObject asset = getAsset(request);
            List usersAndGroups = (List)getConsumers(request);
            String userAndGroupIds = getIdsAsString(usersAndGroups);

            List consumerApplications = (List)getConsumerApplications(request);
            String consumerApplicationIds = getIdsAsString(consumerApplications);

            SyneNiaRegistryService regSer = (SyneNiaRegistryService) m_lcm.getRegistryService();
            IPolicyClient policyClient = PolicyClientFactory.getPolicyClient(regSer.getConnection());
            IPolicyStatus status = policyClient.executeConsumerRegistration(asset, requestId, userAndGroupIds, consumerApplicationIds);
            //Get the registry object afresh
            request = (RegistryEntry)m_bqm.getRegistryObject(requestId);
            // Checks run in order: in progress, then success, then failure. A status matching none
            // of them still saves the request with its status unchanged.
            if (status.isInProgress()) {
                setStatus(request, ConsumerRequestManager.KEY_REQUEST_STATUS_PENDING);
            } else if (status.isSuccess()) {
                setStatus(request, KEY_REQUEST_STATUS_APPROVED);
            } else if (status.isFailure()) {
                setStatus(request, KEY_REQUEST_STATUS_REJECTED);
            }
            this.m_lcm.saveObjects(RegistryUtil.getAsCollection(request));
        }

    }


    private String getIdsAsString(Collection registryObjects) throws JAXRException {
        // Returns null for a null collection and an empty string for an empty one.
        if (registryObjects == null) {
            return null;
        }
        StringBuffer idBuff = new StringBuffer();
        Iterator roItr = registryObjects.iterator();
        for (int i = 0, size = registryObjects.size(); i < size; i++) {
            RegistryObject ro = (RegistryObject)roItr.next();
            idBuff.append( ro.getKey().getId());
            if (i < size) {
                idBuff.append(";");
            }
        }
        return idBuff.toString();
    }

    /**
     * Denies the registration request.
     * 
     * @param request the request that has to be denied.
     * 
     */
    public void denyRequest(RegistryEntry request) throws JAXRException {
        // Only a New request can be denied; any other status leaves it untouched. The request is
        // saved at once, unlike setStatus alone.
        if ((KEY_REQUEST_STATUS_NEW).equals(getStatus(request).getKey().getId())) {
            setStatus(request, ConsumerRequestManager.KEY_REQUEST_STATUS_REJECTED);
            this.saveConsumerRequest(request);			
        }
    }

    public void updateRequestStatus(String requestId, String status) throws JAXRException {


    }

    /**
     * Returns a collection of assets that the provided consumer consumes, found through Consumes associations.
     * 
     * @param consumerId the consumer
     */
    public Collection getAssetsIConsume(String consumerId) throws JAXRException {
        Collection assets = new ArrayList();
        //Get the consumer associations
        Concept assoTypeConsumes = (Concept) m_bqm.getRegistryObject("uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d", "Concept");
        // Consumes associations are looked up with the consumer as target object, and their source
        // objects are returned as the assets.
        BulkResponse assoResp = m_bqm.findAssociations(null, null, consumerId, RegistryUtil.getAsCollection(assoTypeConsumes));
        Collection associations = assoResp.getCollection();
        if (RegistryUtil.isNotEmpty(associations)) {
            for (Iterator consumerAssos = associations.iterator(); consumerAssos.hasNext();) {
                Association association = (Association) consumerAssos.next();
                assets.add(association.getSourceObject());
            }
        }
        return assets;
    }
	
	/**
	 * Checks if consumer registration policy exists for a given asset
	 * @param asset
	 * @return boolean
	 */
	
	public boolean isConsumerRegistrationPolicyExists (RegistryObject asset)
                throws JAXRException, PolicyException {
		Concept consumerRegnEventType = (Concept) m_bqm
		        .getRegistryObject(
		                "uddi:1b8ca378-7509-11dd-b203-c1fc0ab6cbb1",  
		                "Concept");
		
		Collection<Policy> policies = pqm.findPolicies( asset, consumerRegnEventType);
		
		boolean isConsumerRegistrationPolicyExists = false;
		// True when any policy for the asset and this event type has an action whose template key
		// matches. The break leaves only the inner loop; the result stays true.
		for(Policy policy: policies){
			List<PolicyActionInstance> actionInstances = policy.getActionInstances();
			for(PolicyActionInstance actionInstance: actionInstances){
				PolicyActionTemplate actionTemplate = actionInstance.getActionTemplate();
				
				if("uddi:90457cd4-f70d-11dc-a221-80173bccb9bb".equals(
				        actionTemplate.getKey().getId())){
					isConsumerRegistrationPolicyExists = true;
					break;
				}				
			}
		}	
		
		return isConsumerRegistrationPolicyExists;
	}

}
