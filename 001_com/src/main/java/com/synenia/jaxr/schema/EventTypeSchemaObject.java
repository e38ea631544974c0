package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.WebServiceWebDAVFile;

import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

public class EventTypeSchemaObject extends AbstractSchemaObject {
	
  public static final String  EVENTTYPE_NAMESPACE_URI = "http://namespaces.zallador.com/EDA/Event";  
  public static final String  EVENTTYPE_PAYLOAD_ATTRIBUTE = "substitutionGroup";
  public static final String  EVENTTYPE_PAYLOAD_ATTRIBUTE_LOCALVALUE = "Payload";


  /**
   * Name of the root element of the event type schema, used as the object name.
   */
  private String eventTypeSchemaRootElementName;
  /**
   * This may be null. In that case getEventTypeSchemaClassification creates one without a cache on
   * first use.
   */
  private EventTypeSchemaClassification eventTypeSchemaClassification;


	/**
	 * For any XSD other than event type XSD, use AbstractSchemaObject .
	 * 
	 * For event type XSD, we use this object.
	 * 
	 * @param jaxr
	 * @param schemaExtlink
	 * @param webdavFile
	 * @param eventTypeSchemaClassification
	 * @param userVersion
	 * @param rootElementName
	 * @throws JAXRException
	 */
	public EventTypeSchemaObject(JAXRAccessor jaxr, ExternalLink schemaExtlink,
			                   WebServiceWebDAVFile webdavFile, EventTypeSchemaClassification eventTypeSchemaClassification, String userVersion, String rootElementName
			                   )
      throws JAXRException 
  {
		super(jaxr, schemaExtlink, webdavFile,userVersion);
		this.eventTypeSchemaClassification = eventTypeSchemaClassification;
		this.eventTypeSchemaRootElementName = rootElementName;

	}
	
  /**
   * Returns the event type schema classification class which helps in creating 
   * (almost) default classification for the schema being classified
   * 
   * @return the EventTypeSchemaClassification
   */
  private EventTypeSchemaClassification getEventTypeSchemaClassification() {
     // Lazy creation is not synchronized, so concurrent first calls can each create their own
     // instance.
     if (eventTypeSchemaClassification==null)
     {
        eventTypeSchemaClassification = new EventTypeSchemaClassification(getJAXR());
     }
     return eventTypeSchemaClassification;   	
  }


	@Override
	protected List<Classification> getClassifications(
			String localName, String namespace) throws JAXRException {
		
		// The returned list holds the schema classifications plus the event type classification
		// added by EventTypeSchemaClassification.
		List<Classification> eventTypeSchemaClassifications = getEventTypeSchemaClassification().getClassificationList(localName, namespace);
		
		
		return eventTypeSchemaClassifications;
	}


	@Override
	protected String getDescription() {
		return "XML Event Type Schema file";
	}


	@Override
	protected String getName(ExternalLink elink) throws JAXRException {
		// The name comes from the constructor argument, not from the link. If it is null and the
		// display name is empty, create sets a null name.
		return eventTypeSchemaRootElementName;
	}


	@Override
	protected Concept getTypeConcept() throws JAXRException {
		// If this returns null, create does nothing and returns an empty result.
		return getEventTypeSchemaClassification().getSchemaConcept();
	}


	@Override
	protected boolean isSchemaObject(RegistryObject obj) throws JAXRException {
		// This delegates to the static check, using this object's query manager.
		return EventTypeSchemaClassification.isXMLSchemaObject(getJAXR().getQMgr(), obj);
	}  
}
