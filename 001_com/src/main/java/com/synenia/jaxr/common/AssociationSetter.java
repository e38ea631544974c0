/*
 * Creates and checks associations between registry objects and sets typed relationship and
 * classification attributes on them. Query and life cycle managers come either from a JAXRAccessor
 * or directly from the caller. Named association concepts are looked up through
 * ClassificationCache, and setAssociation builds the association and attaches it to the source
 * object. Nothing here saves the objects, so changes take effect only when the caller saves the
 * source object. The attribute setters look up the source object's type description and assume the
 * query manager is a SyneNiaQueryManager and the object a SyneNiaRegistryObject.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaClassificationAttribute;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

public class AssociationSetter {

    private static final Logger logger = Logger
            .getLogger(AssociationSetter.class);
    private static final boolean logDebug = logger.isDebugEnabled();

    /**
     * Names matched against the association type concept's value both when looking up concepts and
     * in associationExists.
     */
    public static final String ASSOC_USES = "Uses";
    
    public static final String ASSOC_HASPARENT = "HasParent";
    public static final String ASSOC_IMPLEMENTS = "Implements";
    public static final String ASSOC_SUPERSEDES = "Supersedes";

    private JAXRAccessor jaxr;
    private BusinessQueryManager qMgr;
    private BusinessLifeCycleManager lcMgr;

    public AssociationSetter(JAXRAccessor jaxr) {
        this.jaxr = jaxr;
        this.qMgr = jaxr.getQMgr();
        this.lcMgr = jaxr.getLCMgr();
    }

    /**
     * With this constructor there is no accessor, so getJAXR returns null.
     */
    public AssociationSetter(BusinessQueryManager qMgr,
            BusinessLifeCycleManager lcMgr) {
        this.jaxr = null;
        this.qMgr = qMgr;
        this.lcMgr = lcMgr;
    }

    protected Association setAssociation(RegistryObject sourceObject,
            RegistryObject targetObject, Concept associationConcept)
            throws JAXRException {

        // The association points at the target and is attached to the source, so direction runs
        // source to target; it exists only on the in-memory source until saved.
        Association assoc = lcMgr.createAssociation(targetObject,
                associationConcept);
        sourceObject.addAssociation(assoc);
        if (logDebug) {
            logger.debug("setAssociation: set assoc ["
                    + JAXRBasics.getJAXRObjectName(associationConcept)
                    + "] source: ["
                    + JAXRBasics.getJAXRVersionedObjectName(sourceObject)
                    + "] target: ["
                    + JAXRBasics.getJAXRVersionedObjectName(targetObject) + "]");
        }
        return assoc;
    }

    public Association setAssociationByConcept(RegistryObject sourceObject,
            RegistryObject targetObject, String associationKeyName)
            throws JAXRException {
        // The key must identify a Concept; any other object type makes the cast fail with
        // ClassCastException.
        Concept associationConcept = (Concept) qMgr
                .getRegistryObject(associationKeyName);

        return setAssociation(sourceObject, targetObject, associationConcept);
    }
    
    /**
     * @return the jaxr
     */
    public JAXRAccessor getJAXR() {
        return jaxr;
    }

    /**
     * @return the qMgr
     */
    public BusinessQueryManager getQMgr() {
        return qMgr;
    }

    public Concept getAssocConcept(String conceptName) throws JAXRException {
        // Concepts are looked up by name through ClassificationCache rather than queried each
        // time.
        Concept assocConcept = ClassificationCache.getAssocConcept(qMgr,
                conceptName);
        return assocConcept;
    }
    
    public Association setAssociationByConcept(RegistryObject sourceObj, RegistryObject targetObj,
            Concept assocConcept) throws JAXRException {
        return setAssociation(sourceObj, targetObj, assocConcept);
    }
    
    public Association setUsesAssociation(RegistryObject sourceObj, RegistryObject targetObj)
                throws JAXRException {
        return setAssociation(sourceObj, targetObj, getAssocConcept(ASSOC_USES));
    }

    public Association setHasParentAssociation(RegistryObject childObj, RegistryObject parentObj)
                throws JAXRException {
        return setAssociation(childObj, parentObj, getAssocConcept(ASSOC_HASPARENT));
    }
    
    public Association setImplmentsAssociation(RegistryObject sourceObj, RegistryObject targetObj)
                throws JAXRException {
        return setAssociation(sourceObj, targetObj, getAssocConcept(ASSOC_IMPLEMENTS));
    }
    
    /**
     * The successor is the source and the predecessor the target, matching
     * isSupersedesAssociation.
     */
    public Association setSupersedesAssociation(RegistryObject successor,RegistryObject predecessor)
            throws JAXRException {
        return setAssociation(successor, predecessor, getAssocConcept(ASSOC_SUPERSEDES));
    }
    
    public void addAssociationTypeProperty(Association assoc, String value) throws JAXRException{
        // Stores the value in a slot named "type" on the association with no slot type; the
        // association still has to be saved with its source.
        String slotName = "type";
        Slot slot = lcMgr.createSlot(slotName, value, null);
        assoc.addSlot(slot);
    }
    
    /**
     * The returned concepts keep the order of the given names.
     */
    public List<Concept> getAssociationConceptList(List<String> assocConceptNames)
            throws JAXRException {
        List<Concept> assocConcepts = new ArrayList<Concept>();
        for (String conceptName : assocConceptNames) {
            assocConcepts.add(getAssocConcept(conceptName));
        }
        return assocConcepts;
    }

    public boolean associationExists(String associationName, RegistryObject sourceObj, RegistryObject targetObj)
            throws JAXRException {
        boolean found = false;
        if(logDebug) logger.debug("associationExists(): "+associationName);
        // Only associations held by the source object are examined, so an association stored only
        // on the target side is not found.
        Collection<Association> associationList = sourceObj.getAssociations();

        for (Association currentAssoc : associationList) {
            RegistryObject assocTargetObj = currentAssoc
                    .getTargetObject();
            // Associations to other targets are skipped by equals before the type name is read.
            if (!targetObj.equals(assocTargetObj)) {
                continue;
            }
            // Compares the association type concept's value, e.g. "Uses", with the given name; the
            // first match ends the loop.
            String curAssocName = currentAssoc.getAssociationType()
                    .getValue();
            if (logDebug) {
                logger.debug("  associationExists, name: " + curAssocName);
            }
            if (curAssocName.equals(associationName)) {
                found = true;
                break;
            }
        }
        if (logDebug) {
            logger.debug("associationExists(): return: " + found);
        }
        return found;
    }
    
    public boolean isUsesAssociation(RegistryObject sourceObj, RegistryObject targetObj)
            throws JAXRException {
        return associationExists(ASSOC_USES, sourceObj, targetObj);
    }
    
    public boolean isHasParentAssociation(RegistryObject childObj, RegistryObject parentObj)
            throws JAXRException {
        return associationExists(ASSOC_HASPARENT, childObj, parentObj);
    }
    
    public boolean isImplementsAssociation(RegistryObject sourceObj, RegistryObject targetObj)
            throws JAXRException {
        return associationExists(ASSOC_IMPLEMENTS, sourceObj, targetObj);
    }

    public boolean isSupersedesAssociation(RegistryObject successor,RegistryObject predecessor)
            throws JAXRException {
        return associationExists(ASSOC_SUPERSEDES, successor, predecessor);
    }

    public boolean setRelationshipAttribute(RegistryObject sourceObj, RegistryObject targetObj, String attributeName) throws JAXRException{
        SyneNiaQueryManager cqm = (SyneNiaQueryManager)getQMgr();
        // The type description is chosen from the source object's type value, and its relationship
        // attributes are searched by name.
        SyneNiaTypeDescription td = cqm.getTypeDescription(sourceObj.getObjectType().getValue());
        for(SyneNiaRelationShipAttribute relAttr: td.getRelationShipAttributes()){
            String name = relAttr.getName();
            if (name != null && name.equals(attributeName)) {
                ArrayList<RegistryObject> targets = new ArrayList<RegistryObject>();
                // A null target gives an empty list, which is how resetRelationshipAttribute
                // clears the value.
                if(targetObj != null){
                    targets.add(targetObj);
                }
                SyneNiaRegistryObject cro = (SyneNiaRegistryObject) sourceObj;
                cro.setRelationShipValue(relAttr, targets);
                // Only the first attribute with a matching name is set; false means the type
                // defines no attribute with that name.
                return true;
            }
        }
        return false;
    }
    
    public boolean setRelationshipAttributeByKey(RegistryObject sourceObj, RegistryObject targetObj, String attributeKey) throws JAXRException{
        return setRelationshipAttributeByKey(sourceObj, RegistryUtil.getAsCollection(targetObj), attributeKey);
    }
    
    public boolean setRelationshipAttributeByKey(RegistryObject sourceObj, Collection<? extends RegistryObject> targetObjs, String attributeKey) throws JAXRException{
        SyneNiaQueryManager cqm = (SyneNiaQueryManager)getQMgr();
        SyneNiaTypeDescription td = cqm.getTypeDescription(sourceObj.getObjectType().getValue());
        for(SyneNiaRelationShipAttribute relAttr: td.getRelationShipAttributes()){
            
            // Matches on the attribute key instead of the name, and passes the collection through
            // as given, including null.
            if (attributeKey != null && attributeKey.equals(relAttr.getAttributeKey())) {
                SyneNiaRegistryObject cro = (SyneNiaRegistryObject) sourceObj;
                cro.setRelationShipValue(relAttr, (Collection<RegistryObject>) targetObjs);
                return true;
            }
        }
        return false;
    }
    
    public void resetRelationshipAttribute(RegistryObject sourceObj, String attributeName) throws JAXRException{
        setRelationshipAttribute(sourceObj, null, attributeName);
    }
    
    public void resetRelationshipAttributeByKey(RegistryObject sourceObj, String attributeKey) throws JAXRException{
        // Unlike resetRelationshipAttribute, which passes an empty list, this passes a null
        // collection to setRelationShipValue.
        Collection resetTargets = null;
        setRelationshipAttributeByKey(sourceObj, resetTargets, attributeKey);
    }
    
    public boolean setClassificationAttribute(RegistryObject sourceObj, Concept classifingConcept, String attributeName) throws JAXRException{
        if(logDebug) logger.debug("setClassificationAttribute(): "+sourceObj+", concept: "+classifingConcept+", attributeName: "+attributeName);
        SyneNiaQueryManager cqm = (SyneNiaQueryManager)getQMgr();
        SyneNiaTypeDescription td = cqm.getTypeDescription(sourceObj.getObjectType().getValue());
        // Same lookup as setRelationshipAttribute but over classification attributes; a null
        // concept gives an empty value list.
        for(SyneNiaClassificationAttribute clAttr: td.getClassificationAttributes()){
            String name = clAttr.getName();
            if (name != null && name.equals(attributeName)) {
                ArrayList<Object> values = new ArrayList<Object>();
                if(classifingConcept != null){
                    values.add(classifingConcept);
                }
                SyneNiaRegistryObject cro = (SyneNiaRegistryObject) sourceObj;
                cro.setClassificationValue(clAttr, values);
                return true;
            }
        }
        return false;
    }
    
}
