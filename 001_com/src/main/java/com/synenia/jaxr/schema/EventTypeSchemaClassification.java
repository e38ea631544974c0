package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.ClassificationCache;

import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;

/**
 * helper class that finds, and creates classifications used with JAXR. 
 * The classification below is added on top of the ones from SchemaClassification,
 * indicating that the schema is an EventType Schema.
 */
public class EventTypeSchemaClassification extends SchemaClassification {

    public EventTypeSchemaClassification(JAXRAccessor jaxr) {
        super(jaxr);
    }

    public EventTypeSchemaClassification(JAXRAccessor jaxr, ClassificationCache cache) {
        super(jaxr, cache);
    }
    
    @Override
    @SuppressWarnings("unchecked")
	public List getClassificationList(String localName, String nameSpace) throws JAXRException {
          // The list returned by the superclass must be mutable, because one more classification
          // is appended to it.
          List classificationList =   super.getClassificationList(localName, nameSpace);
          // The concept is looked up by its fixed key on every call, not cached.
          Concept eventTypeConcept = (Concept) getJAXR().getQMgr().getRegistryObject("uddi:dfc5c967-9f29-11df-b939-b60147d6045b");
          Classification eventTypeclassification = getJAXR().getLCMgr().createClassification(eventTypeConcept);
          classificationList.add(eventTypeclassification);
          return classificationList;
    }



}
