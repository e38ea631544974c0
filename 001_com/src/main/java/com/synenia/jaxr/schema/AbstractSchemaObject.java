package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.assettype.AssetTypeManager;
import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.webservice.WebServiceObjectDescription;
import com.synenia.jaxr.webservice.WebServiceWebDAVFile;
import com.synenia.jaxr.webservice.WebServiceWebDAVFileObject;
import com.synenia.jaxr.webservice.WebServiceWebDAVXSDFile;

import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Abstract subclass of WebServiceWebDAVFileObject
 * for handling schemas.
 */
public abstract class AbstractSchemaObject extends WebServiceWebDAVFileObject {
    private static final Logger logger = Logger.getLogger(AbstractSchemaObject.class);
    /**
     * Read once at class load. Raising the log level later does not enable the debug output in
     * this class.
     */
    private static final boolean logDebug = logger.isDebugEnabled();
    private JAXRAccessor jaxr;
    private String userVersion;

	/**
	 * All classes derived from this one must implement this
	 * to return the type Concept of the schema.
	 */

    protected abstract Concept getTypeConcept() throws JAXRException;

    /**
     * All classes derived from this must implement the method below
     * to return a description string.
     */
    protected abstract String getDescription();

    /**
     * All classes derived from this must implement the method below
     * to return the name string.
     */
    protected abstract String getName(ExternalLink elink) throws JAXRException;
    
    protected abstract boolean isSchemaObject(RegistryObject obj) throws JAXRException;

    /**
     * All concrete classes derived from this must implement getClassifications()
     * so that the classifications list is returned.
     */
    protected abstract List<Classification> getClassifications(String localName, String namespace) throws JAXRException;
    
	/**
	 * Constructor for AbstractSchemaObject.
	 * @param jaxr			access stub to JAXR
	 * @param schemaExtlink	the link to the schema object's documentation on the server
	 * @param webdavFile	local file for creating attached file
	 * @param userVersion 	user version to set on the schema object, or null
	 * @throws JAXRException 
	 */
	public AbstractSchemaObject(JAXRAccessor jaxr, 	ExternalLink schemaExtlink,
			                    WebServiceWebDAVFile webdavFile, String userVersion
			                   ) throws JAXRException {
		// jaxr must be non-null. Its query manager is read before the field is assigned.
		super(jaxr.getQMgr(),schemaExtlink,webdavFile);
		this.jaxr = jaxr;
		this.userVersion = userVersion;
	}
	
	/**
	 * Constructor for AbstractSchemaObject.
	 * @param jaxr			access stub to JAXR
	 * @param schemaExtlink	the link to the schema object's documentation on the server
	 * @param webdavFile	local file for creating attached file
	 * @throws JAXRException 
	 */
	public AbstractSchemaObject(JAXRAccessor jaxr, 	ExternalLink schemaExtlink, 
			                    WebServiceWebDAVFile webdavFile) throws JAXRException {
    this(jaxr, schemaExtlink, webdavFile, null);
	}

	/**
	 *  Returns the jaxr object for this concrete Schema object. 
	 *	@return	jaxr	object
	 */
	public JAXRAccessor getJAXR() {
		return this.jaxr;
	}

	public UpdateResult create() throws JAXRException {
		UpdateResult result = new UpdateResult();
		Concept schemaConcept = this.getTypeConcept();
		if (logDebug) {
			logger.debug("create: schema concept: "+schemaConcept);
		}
        // Without a type concept nothing is created, and an empty result is returned.
        if(schemaConcept != null) {
			BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
            ExternalLink elink = this.getExternalLink();
            // Without an external link there is nothing to attach the schema to, so the empty
            // result is returned.
            if(elink == null)
                return result;

            //Attach a file or create a new file if not attach
            WebServiceWebDAVXSDFile xsdFile = (WebServiceWebDAVXSDFile) this.getWebdavFile();
            RegistryEntry schemaObj;
            // If an attach handler exists, the existing schema object it returns is reused, along
            // with its result. Otherwise a new resource object is created and gets its name,
            // description and classifications here.
            if(xsdFile.getAttach() != null) {
                result = xsdFile.getAttach().attach(elink);
                schemaObj = result.getAttachedSchemaObj();
            } else {
            	schemaObj = xsdFile.getAndCreateResourceObject(lcMgr);

                String localName = this.getName(elink);
                String displayName =  xsdFile.getSchemaModifiers().getDisplayName();
                // An empty display name falls back to the local name from getName. A null display
                // name throws here.
                if(displayName.length() == 0)
                {
                    displayName = localName;
                }
               // put the name in the international string
		        InternationalString readableName = lcMgr.createInternationalString(displayName);
		        // set the name for the RegistryObject
		        schemaObj.setName(readableName);
		        // Create an object description with the text from "getDescription()"
		        WebServiceObjectDescription objectDesc = new WebServiceObjectDescription(lcMgr);
				objectDesc.setDescription(this.getDescription(),null,schemaObj);
                // Now add the classifications for the schemaObj object.
                if(logDebug)
                    logger.debug("create: new XML schema object created: name: "+localName+", obj: "+schemaObj);
                List<Classification> schemaClassifications = getClassifications(localName, xsdFile.getNamespace());
                schemaObj.addClassifications(schemaClassifications);
            }

            // Applied on both the attach and the create path, so the user version overrides any on
            // an attached object.
            if(userVersion != null)
             {
               schemaObj.setUserVersion(userVersion);
             }

            // Add the external link to the schemaObject
            schemaObj.addExternalLink(elink);
            // Runs after the link is added, so the holder sees the schema object with its link.
            this.setElinkHolder(schemaObj);
            // Now update the file attribute for the type definition of the EXTLINK
            AssetTypeManager atm = new AssetTypeManager(jaxr.getConnection());
            atm.setFileAttribute(elink, schemaConcept, "Schema-File");
	    	// Both objects are recorded so the caller can save the schema object and its link
	    	// together.
	    	result.addModifiedObject(schemaObj);
	    	result.addModifiedObject(elink);
        }
       return result;
	}
	
	/**
	 * This uses the static check in SchemaClassification, not this class's isSchemaObject.
	 */
	protected boolean isSchemaElinkObject(ExternalLink elink) throws JAXRException {
	  return SchemaClassification.isSchema(elink);
	}	
}
