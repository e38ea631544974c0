/*
 * Prints a text report of web-service registry content reached through a JAXR accessor: services
 * with their bindings, specification links and external links, and also schemas, interfaces,
 * operations, WSDL/XSD links, taxonomies, organizations or the schemas related to one object.
 * `main` parses the command line into one display type and a set of flags, configures an instance,
 * and calls the matching public display method. The flags live in instance fields that every
 * display method reads, so they must be set before any display call. Each display method queries
 * the business query manager, then walks the results and hands each object to shared private
 * helpers and inherited ones, which print indented lines through `display`. Some paths also fetch
 * WebDAV content over the network and print it inline.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaExtrinsicObject;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.ObjectReferenceDisplay;
import com.synenia.jaxr.common.URLWebDAVAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.organization.OrganizationDisplay;
import com.synenia.jaxr.schema.SchemaAdministrator;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.schema.SchemaCollector;
import com.synenia.jaxr.schema.SchemaObjectsCollector;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.SpecificationLink;

public class WebServicePrintout extends ObjectReferenceDisplay {

	/**
	 * Name filter shared by the display modes; it is passed to registry queries or matched against
	 * names, depending on the mode.
	 */
	private String                  objectName;
	/**
	 * Key or name of the object whose related objects are listed; when set, `displayServices`
	 * prints the related view instead of the service list.
	 */
	private String                  relatedId;
	/**
	 * One-line-per-entry mode; it excludes key display and target associations, and each setter
	 * that turns one of them on switches the other off.
	 */
	private boolean                 shortDisplay;
	/**
	 * When false, services that `isInternalService` accepts are left out of the service list.
	 */
	private boolean                 showInternService;
	/**
	 * When false, `displayTargetAssociations` shows only the interface sources of a service and
	 * nothing for other objects.
	 */
	private boolean                 showTargetAssociations;
	/**
	 * When true, WebDAV resources behind external links are read and their content is printed.
	 */
	private boolean                 webdav;

	/**
	 * constructor with specific jaxr engine
	 */
	public WebServicePrintout(JAXRAccessor jaxr) {
      // The setter calls below depend on order, because some setters clear other flags; starting
      // with every flag false leaves a consistent state either way.
      super(jaxr);
	  setObjectName(null);
	  setShortDisplay(false);
	  setShowKey(false);
	  setShowTargetAssociations(false);
	  setShowDetailConcept(false);
	  setInternService(false);
	  setShowOwner(false);
	  setRelatedId(null);
      setWebdav(false);
	}

    /**
     * default constructor, without a specific JAXR engine
     */
	public WebServicePrintout() {
		this(null);
	}

	public void setDbURL(String dbURL) {
		// not used
	}

	public final void setUser(String user) {
	}
	
	public final void setPassword(String password) {
	}

	public final void setObjectName(String objectName) {
	  this.objectName = objectName;
	}

	public final void setRelatedId(String relatedId) {
	  this.relatedId = relatedId;
	}

	/**
	 * Turning short display on also clears the key flag and target associations, because the
	 * one-line output has no room for either. Turning it off leaves them unchanged.
	 */
	public final void setShortDisplay(boolean shortDisplay) {
	  this.shortDisplay = shortDisplay;
	  if (shortDisplay) {
	  	setShowKey(false);
	  	showTargetAssociations  = false;
	  }
	}

	public final void setWebdav(boolean webdav) {
	  this.webdav = webdav;
	}

	/**
	 * activating the key display turns off the short display
	 */
	public final void setShowKey(boolean showKey) {
	  // The key flag itself is stored in the base class; only the interaction with short display
	  // is handled here.
	  super.setShowKey(showKey);
	  if (showKey) {
	  	shortDisplay = false;
	  }
	}

	public final void setInternService(boolean showInternService) {
	  this.showInternService = showInternService;
	}

	/**
	 * Exclusive with short display, the same way `setShowKey` is: enabling target associations
	 * clears it.
	 */
	public final void setShowTargetAssociations(boolean showTargetAssociations) {
	  this.showTargetAssociations = showTargetAssociations;
	  if (showTargetAssociations) {
		shortDisplay = false;
	  }
	}

	private RegistryService getRegistryService() throws JAXRException {
		return getJAXR().getRegSrv();
	}
	
    /**
     * Lists services per organization: headers, target associations, descriptions, packages,
     * classifications, external links and associations, then each binding with its specification
     * links. The output nests by indentation, with three spaces for a binding, six for a link
     * header and nine for link details.
     */
    public void displayServices(String organizationName) throws JAXRException {
        BusinessQueryManager qMgr = getRegistryService().getBusinessQueryManager();
        // A related id takes precedence: the organization argument is ignored and only the related
        // view is printed.
        if (relatedId != null) {
        	displayRelated();
        	return;
        }
		// A null organization becomes the JAXR name wildcard, so the query matches every
		// organization.
		if (organizationName == null) {
			organizationName = "%";  // All organizations
		}
		
		ArrayList namePatterns = new ArrayList();
		namePatterns.add(organizationName);

		// Only the name pattern restricts the organization query; all other criteria are left
		// null.
		BulkResponse br = qMgr.findOrganizations(null, namePatterns, null, null, null, null);
        Collection<Organization> orgs = JAXRBasics.analyseBulkResponse(br);

        display("Number of organizations: " + orgs.size());
        for (Organization org : orgs) {
        	// A null name list makes `findServices` ignore names, so every service of the
        	// organization is returned unless a name filter was set.
        	ArrayList serviceNames = null;
        	if (objectName != null) {
        		serviceNames = new ArrayList();
        		serviceNames.add(objectName);
        	}
        	br = qMgr.findServices(org.getKey(), null, serviceNames, null, null);
            Collection<Service> services = JAXRBasics.analyseBulkResponse(br);
            // Organizations without matching services print nothing more than their share of the
            // overall count.
            if (!services.isEmpty()) {
                String secondLine = "Number of services: " + services.size();
                displayObjHeader("Organization", secondLine, org);
    
                for (Service jaxrService : services) {
    			    String prefix = "";
                    // Internal services are skipped before any header is printed, unless the
                    // internal-services flag is set.
                    if (!showInternService && isInternalService(jaxrService)) {
                    	continue;
                    }
    			    // In short display the header call prints a single line and returns true, so
    			    // the detail output for this service is skipped.
    			    if (displayObjHeader("Service", jaxrService)) {
    			    	continue;
    			    }
    			    displayTargetAssociations(jaxrService, prefix);
    			    display("Organization: [" + getObjectName(jaxrService.getProvidingOrganization()) + "]");
    			    displayDescription(jaxrService, prefix);
    			
    			    displayRegistryPackages(jaxrService, prefix);
    			    displayClassifications(jaxrService, prefix, true);
    			    displayExternalLinks(jaxrService, prefix, 0); 
    			
    			    displayAssociations(jaxrService, prefix);
    			    
    			    // `prefix` is reassigned inside the loops below and is not reset before
    			    // `displayRepository` runs after them.
    			    Collection bindings = jaxrService.getServiceBindings();
    			    display(prefix + "Number of ServiceBindings: " + bindings.size());
    			    Iterator iterBind = bindings.iterator();
    			    while (iterBind.hasNext()) {
    				    ServiceBinding sBinding =(ServiceBinding) iterBind.next();
    				    // Binding lines are indented three spaces under the service.
    				    prefix = "   ";
    				    display(prefix + "Service Binding: " + getObjectName(sBinding) + ", URI: " + sBinding.getAccessURI());
    				    displayDescription(sBinding, prefix);
    				    displayClassifications(sBinding, prefix, false);
    				
    				    Collection specLinks = sBinding.getSpecificationLinks();
    				    int linkCnt = 0;
    				    Iterator iterLink = specLinks.iterator();
    				    while (iterLink.hasNext()) {
    				 	    SpecificationLink specLink = (SpecificationLink)iterLink.next();
    					    // Link headers are indented six spaces; the link's own details then
    					    // get three more spaces, nine in total.
    					    prefix = "      ";
    					    linkCnt++;				
    					    display(prefix + "Specification Link " + linkCnt + " [" + getObjectName(specLink) + "] :" );
    					    prefix = prefix + "   ";
    					    displayDescription(specLink, prefix);
    					    display(prefix + "Usage description: [" + specLink.getUsageDescription().getValue() + "]");

    					    Collection parameters = specLink.getUsageParameters();
    					    Iterator iterPara = parameters.iterator();
    					    while (iterPara.hasNext()) {
    				 	        String paraString = (String)iterPara.next();
    					        display(prefix + "Parameter: " + paraString);    					        
    					    }
    					    // A link with no specification object prints a "(null)" line in place
    					    // of the object details.
    					    RegistryObject specObject = specLink.getSpecificationObject();
    					    if (specObject == null) {
    						    display(prefix + "Specification Object (null)");
    					    }
    					    else {
    						    // Anything that is not a Concept is labelled an interface here;
    						    // `isInterfaceObject` below decides separately whether operations
    						    // get listed.
    						    String typeTxt = specObject instanceof Concept ? "Concept" : "Interface"; 
    						    display(prefix + "Specification Object (" + typeTxt + "): " + getObjectName(specObject));
    						    displayTargetAssociations(specObject, prefix);
    						    displayDescription(specObject, prefix);
    						    displayClassifications(specObject, prefix, false);
    	                        displayAssociations(specObject, prefix); 
    						    // display the operation objects of the interface
    						    if (WebServiceRegistrator.isInterfaceObject(specObject)) {
                                    // The operations listed come from the enclosing service, not
                                    // from the specification object.
                                    displayOperations(jaxrService, prefix);
    						    }            	
    						    displayExternalLinks(specObject, prefix, 0); 
    					    }
    				    }
    			    }
                    // Runs once per service, after every binding has been printed, and prints
                    // output only when the WebDAV flag is set.
                    displayRepository(jaxrService, prefix);
    		    }
            }
        }
    }
	
    private void displayRepository(Service jaxrService, String prefix) throws JAXRException {
   	    // WebDAV content is fetched only when the flag is set. The base WSDL is fetched first,
   	    // then the link of each association target that is a SyneNiaExtrinsicObject.
   	    if (webdav) {
   	    	displayRepository(WebServiceRegistrator.getServiceEL(jaxrService), "Base WSDL");
   	    	Collection<Association> assocs = jaxrService.getAssociations();
   	    	for (Association assoc : assocs) {
   	    		if (assoc.getTargetObject() instanceof SyneNiaExtrinsicObject) {
   	    			SyneNiaExtrinsicObject extrinsic = (SyneNiaExtrinsicObject)assoc.getTargetObject();
   	    			ExternalLink elink = extrinsic.getExternalLink();
    	    	    String extrinsicName = JAXRBasics.getJAXRObjectName(extrinsic);
    	    	    displayRepository(elink, extrinsicName);
   	    		}
   	    	}
   	    }
    }
    
    /**
     * Reads the resource at the link's URI through a WebDAV accessor and prints it under the given
     * name, with blank lines before and after. A null link or a null URI prints nothing.
     */
    private void displayRepository(ExternalLink elink, String name) throws JAXRException {
        if (elink != null) {
        	String webdavResource = elink.getExternalURI();
        	if (webdavResource != null) {
        		try {
            	    URLWebDAVAccess ua = new URLWebDAVAccess(new URL(webdavResource), getJAXR());
            	    StringBuffer content = WebServiceFileUtils.getContentFromStream(ua.getInputStream());
            	    display("\n" + name + ":");
            	    display(content.toString());
            	    display("\n");
        	    }
        	    catch (IOException e) {
        	    	throw new JAXRException(e);
        	    }
        	}
        }
    }

    /**
     * A service counts as internal only when both its submitting organization and its owner have
     * fixed keys; either key differing makes it external.
     */
    private boolean isInternalService(Service service) throws JAXRException {
    	Organization org = service.getSubmittingOrganization();
    	// The organization test comes first, so the owner is looked up only for services submitted
    	// by that organization.
    	if (!org.getKey().getId().equals("uddi:207ff1cc-25c5-544c-415c-5d98ea91060c")) {
    		return false;
    	}
    	// Assumes every service the query returns is the package's own registry-object type that
    	// exposes an owner.
    	String userId = ((SyneNiaRegistryObject)service).getOwner().getKey().getId();
    	return userId.equals("uddi:66457a9a-e9df-98a7-0f91-b640b2356cdf");
    }
    
    /**
     * Resolves `relatedId` first as a registry key. If that finds nothing, it is matched as a
     * service name, and if no service matches, as a schema name. Each hit prints its related
     * objects, followed by blank lines.
     */
    public void displayRelated() throws JAXRException {
        BusinessQueryManager qMgr = getRegistryService().getBusinessQueryManager();
        // A key lookup is tried first; a miss returns null and sends the search down the name
        // branch below.
        RegistryObject regObj = qMgr.getRegistryObject(relatedId);
        boolean found = false;

        // Name lookups use the default find qualifiers; the schema search runs only when no
        // service name matches.
        if (regObj == null) {
     	    Collection findQualifiers = JAXRBasics.getDefaultFindQualifier();
        	Collection<String> namePatterns = new ArrayList();
        	namePatterns.add(relatedId);
     	    // Service names are matched with the default qualifiers from the shared helper, so how
     	    // exact the match is depends on those qualifiers.
     	    BulkResponse br = qMgr.findServices(null, findQualifiers, namePatterns, null, null);
            Collection<Service> services = JAXRBasics.analyseBulkResponse(br);
            if (!services.isEmpty()) {
        	    for (Service service : services) {
            	    displayRelatedService(service);
                    System.out.println("\n\n");
                    found = true;
        	    }
            }
            else {
            	SchemaAdministrator sa = new SchemaAdministrator(getJAXR());
            	Collection<RegistryEntry> schemas = sa.getSchemaObjects(relatedId);
            	for (RegistryEntry schema : schemas) {
                    displayRelatedSchema(schema);
                    System.out.println("\n\n");
                    found = true;
            	}
            }
        } 	

        // An object found by key is printed here as a service, or as a schema when it is
        // classified as an XML schema; other object types set no flag.
        if (regObj instanceof Service) {
            Service service = (Service)regObj;
            displayRelatedService(service);
            found = true;
        }
        else if (SchemaClassification.isXMLSchemaObject(qMgr, regObj)) {
            RegistryEntry firstSchema = (RegistryEntry)regObj;
        	displayRelatedSchema(firstSchema);
            found = true;
        }

        // The message is printed only when no branch above printed anything.
        if (!found) {
        	System.out.println("there is not service/schema with id/name: " + relatedId);
        }
    }
    
    /**
     * Prints the service as a header, then every sub-WSDL link and schema that the collector
     * gathers starting from it.
     */
    private void displayRelatedService(Service service) throws JAXRException {
    	// The collector receives the accessor's query manager and the service, and provides both
    	// result lists used below.
    	WebServiceAllSchemaCollector coll = new WebServiceAllSchemaCollector(getJAXR().getQMgr(), service);
    	Collection<RegistryObject> schemas = coll.getObjectList();
    	Collection<ExternalLink> subElinks = coll.getSubWsdlElinks();
    	System.out.println("Service: " + getRelInfo(service));
    	System.out.println("---------------------------------------------");
    	for (ExternalLink subElink : subElinks) {
    		display("SubWsdl: " + getRelInfo(subElink));
    	}
    	for (RegistryObject schema : schemas) {
    		display("Schema:  " + getRelInfo(schema));
    	}
    }

    private void displayRelatedSchema(RegistryEntry firstSchema) throws JAXRException {
    	// Collects the schemas reachable from the starting schema.
    	SchemaCollector coll = new SchemaObjectsCollector(getJAXR().getQMgr(), firstSchema);
    	Collection<RegistryEntry> schemas = coll.getSchemaObjects();
    	// The starting schema is removed from the collected set so that it appears only as the
    	// header and not again in the list.
    	schemas.remove(firstSchema);
    	System.out.println("Schema:  " + getRelInfo(firstSchema));
    	System.out.println("---------------------------------------------");
    	for (RegistryObject schema : schemas) {
    		display("Schema:  " + getRelInfo(schema));
    	}
    }

    /**
     * Builds "name  version", with " (key)" appended when key display is on; for example "Order
     * 2" becomes "Order  2 (id)".
     */
    private String getRelInfo(RegistryObject regObj) throws JAXRException {
    	StringBuffer sb = new StringBuffer();
    	sb.append(JAXRBasics.getJAXRObjectName(regObj));
    	sb.append("  ");
    	sb.append(JAXRBasics.getObjectVersion(regObj));
    	if (isShowKey()) {
    		sb.append(" (");
    		sb.append(regObj.getKey().getId());
    		sb.append(')');
    	}
    	return sb.toString();
    }
    
    /**
     * Lists every object classified with the XML schema object-type concept, filtered by
     * `objectName` through the query helper.
     */
    public void displaySchemas() throws JAXRException {
    	RegistryService rs = getRegistryService();
        BusinessQueryManager qMgr = rs.getBusinessQueryManager();

        // The concept is looked up by its qualified object-type name; when it is missing, the
        // schema classification is not installed and nothing else can be listed.
        Concept schemaConcept = JAXRBasics.getConceptOfObjectType(qMgr, "{http://namespaces.SyneNia.com/Schema}XMLSchema");
         
        if (schemaConcept == null) {
            display("--- NO XML SCHEMA CLASSIFICATION INSTALLED ---");
            return;
        }
        
    	Collection<RegistryObject> schemas = JAXRBasics.findClassifiedObjects(getJAXR().getQMgr(), objectName, schemaConcept);

        display("Number of Schemas: " + schemas.size());
        for (RegistryObject schemaHolder : schemas) {
            String prefix = "";
            if (displayObjHeader("Schema", schemaHolder)) {
            	continue;
            }
   
            // Target associations of a schema are indented three spaces more than its other
            // details.
            displayTargetAssociations(schemaHolder, prefix + "   ");
            
            displayAssociations(schemaHolder, prefix);
            displayClassifications(schemaHolder, prefix, true);
            displayExternalLinks(schemaHolder, prefix, 0); 
        }            	
    }
    
    /**
     * Lists interface objects. The name filter is applied here in code, not in the query, which
     * always passes a null name.
     */
    public void displayInterfaces() throws JAXRException {
    	RegistryService rs = getRegistryService();
        BusinessQueryManager qMgr = rs.getBusinessQueryManager();
        
        Concept interfaceConcept = JAXRBasics.getConceptOfObjectType(qMgr, "{http://namespaces.SyneNia.com/Schema}Interface");

        if (interfaceConcept == null) {
            display("--- NO INTERFACE CLASSIFICATION INSTALLED ---");
            return;
        }
         
    	Collection<RegistryObject> interfaces = JAXRBasics.findClassifiedObjects(getJAXR().getQMgr(), null, interfaceConcept);

        display("Number of Interfaces: " + interfaces.size());
        for (RegistryObject interfaceObject : interfaces) {
            String prefix = "";
            String interfaceName = JAXRBasics.getJAXRObjectName(interfaceObject);
            // Names starting with "UDDI_" or "WSRP_" are always skipped, and with a name filter
            // only prefix matches are kept: with filter "Ord", "OrderIF" is shown and "MyOrder" is
            // not.
            if (interfaceName.startsWith("UDDI_") || interfaceName.startsWith("WSRP_") ||
                (objectName != null && !interfaceName.startsWith(objectName))) {
            	continue;
            }
            if (displayObjHeader("Interface", interfaceObject)) {
            	continue;
            }
            displayTargetAssociations(interfaceObject, prefix);
            // Prints true or false, depending on whether the registrator treats this interface as
            // a specification object.
            display("Specification object: " + WebServiceRegistrator.isSpecificationObject(qMgr, interfaceObject));
            displayAssociations(interfaceObject, prefix);
            displayClassifications(interfaceObject, prefix, true);
            displayExternalLinks(interfaceObject, prefix, 0); 
        }            	
    }

    /**
     * Lists operation objects classified with the operation concept, with the name filter passed
     * to the query helper.
     */
    public void displayOperations() throws JAXRException {
    	RegistryService rs = getRegistryService();
        BusinessQueryManager qMgr = rs.getBusinessQueryManager();
        
        Concept operationConcept = JAXRBasics.getConceptOfObjectType(qMgr, "{http://namespaces.SyneNia.com/Schema}Operation");

        if (operationConcept == null) {
            display("--- NO OPERATION CLASSIFICATION INSTALLED ---");
            return;
        }
         
    	Collection<RegistryObject> operations = JAXRBasics.findClassifiedObjects(getJAXR().getQMgr(), objectName, operationConcept);

        display("Number of Operations: " + operations.size());
        for (RegistryObject operationObject : operations) {
            String prefix = "";
            if (displayObjHeader("Operation", operationObject)) {
            	continue;
            }
            // All details of an operation are indented three spaces under its header.
            displayClassifications(operationObject, prefix + "   ", true);
            displayAssociations(operationObject, prefix + "   ");
            displayTargetAssociations(operationObject, prefix + "   ");
        }            	
    }

    /**
     * display WSDL / XSD external links
     *  
     * @throws JAXRException
     */
    public void displayExtlinks() throws JAXRException {
    	// Lists WSDL and XSD external links classified under the schema repository scheme; each
    	// type is handled on its own, and a missing concept skips only that type.
    	RegistryService rs = getRegistryService();
        BusinessQueryManager qMgr = rs.getBusinessQueryManager();
        BusinessLifeCycleManager lcMgr = rs.getBusinessLifeCycleManager();
         
        String schemeName = WebServiceRegistrator.getSchemaRepositorySchemeName(); 
        // Order sets the output: every WSDL link is printed before any XSD link.
        String[] elinkTypes = { "WSDL", "XSD" };
        for (int i = 0; i < elinkTypes.length; i++) {
            String elinkType = elinkTypes[i];
        	Concept repositoryConcept = JAXRBasics.getConceptOfType(qMgr, schemeName, elinkType);         

            if (repositoryConcept == null) {
                display("--- NO REPOSITORY CLASSIFICATION " + elinkType + " AVAILABLE ---");
                continue;
            }
             
        	ArrayList classifications = new ArrayList();
        	// The classification built here serves only as a query criterion.
        	Classification cl = lcMgr.createClassification(repositoryConcept);
        	classifications.add(cl);
        	Collection<RegistryObject> elinks = JAXRBasics.findClassifiedObjects(qMgr, classifications);
        
        	for (Iterator iter = elinks.iterator(); iter.hasNext(); ) {
        		RegistryObject regObj = (RegistryObject)iter.next();
        		// Results of other object types are ignored.
        		if (regObj instanceof ExternalLink) {
        			ExternalLink elink = (ExternalLink)regObj;
        			String uri = elink.getExternalURI();

                    String name = JAXRBasics.getJAXRObjectName(elink);
                    String prefix = "   ";
                    // Links with an empty name are skipped.
                    if (name.equals("")) {
        	    			continue;
                    }
                    // Unlike the interface filter, this is a substring match: filter "Ord" keeps
                    // both "OrderLink" and "MyOrder".
                    if (objectName != null && name.indexOf(objectName) < 0) {
                    	continue;
                    }
                    // Only links whose URI contains "/projects/WSDL" are kept, for both the WSDL
                    // and the XSD type.
                    if (uri.indexOf("/projects/WSDL") < 0) {
                    	continue;
                    }
                    // The header names the link type, for example "WSDL External Link".
                    if (displayObjHeader(elinkType + " External Link", elink)) {
                    	continue;
                    }
                    
                    displayTargetAssociations(elink, prefix);
                    displayExternalLinkShort(elink, prefix);
                    // The two boolean arguments select a variant of the inherited association
                    // display.
                    displayAssociations(elink, prefix, true, false);
        		}							
        	}
        }
    }

    /**
     * Prints either just the object's name, in short display, or a framed header. The return value
     * tells the caller whether to skip the details that follow.
     */
    private boolean displayObjHeader(String hdr, RegistryObject regObj) throws JAXRException {
    	if (shortDisplay) {
    		display(getObjectName(regObj));
    	}
    	else {
    	    displayObjHeader(hdr, null, regObj);
    	}
    	return shortDisplay;
    }
    
    /**
     * Frames the header with dash lines as long as its first line: "Service: Foo" is 12
     * characters, so each rule has 12 dashes. The optional second line sits inside the frame.
     */
    private void displayObjHeader(String hdr, String secondLine, RegistryObject regObj) throws JAXRException {
    	String firstLine = hdr + ": " + getObjectName(regObj);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < firstLine.length(); i++)
            sb.append('-');
        
        display("\n");
        display(sb.toString());
        display(firstLine);
        if (secondLine != null) {
            display(secondLine);
        }
        display(sb.toString());
    }

    /**
     * With target associations on, prints the inherited target view, plus the referencers of
     * external links other than one fixed link. With them off, only services get output: the
     * interface objects tied to the service by "HasParent" associations.
     */
    public void displayTargetAssociations(RegistryObject regObj, String prefix) throws JAXRException {
        if (showTargetAssociations) {
        	super.displayTargetAssociations(regObj, prefix);
        	// objects referencing the external link, except for this one link
        	if (regObj instanceof ExternalLink
        	        && !regObj.getKey().getId().equals("uddi:7d7340ea-22e3-11df-ab4b-cd4f07edc740")) {
        		// The referencer list is built by a new helper on every call.
        		ExternalLinkReferences elinkRefs = new ExternalLinkReferences();
        		Collection<RegistryObject> referencers = elinkRefs.getReferencers((ExternalLink) regObj);
        		for (RegistryObject ref : referencers) {
        			display(prefix + "     <--- [linked] " + getObjectName(ref));
        		}
        	}
		} else if (regObj instanceof Service) {
		    // Only sources of the interface object type, linked with the "HasParent" association
		    // type, are collected.
		    String objectType = "{http://namespaces.SyneNia.com/Schema}Interface";
		    String assocType = "HasParent";
			Collection<RegistryObject> sources = JAXRBasics.findSourceObjects(getJAXR().getQMgr(), regObj, objectType, assocType);
			for (RegistryObject sourceObject : sources) {
				displayServiceSources(sourceObject, prefix, "HasParent");
			}
		}
    }
    
    /**
     * Prints one line per slot, with its values joined by spaces; values "a" and "b" give "a b "
     * with a trailing space. A null object prints nothing.
     */
    private void displaySlots(RegistryObject regObj, String prefix) throws JAXRException {
        if (regObj != null) {
            Collection<Slot> slots = regObj.getSlots();
    
            for (Slot slot : slots) {
            	StringBuffer sb = new StringBuffer();
            	Collection<String> vals = slot.getValues();
            	for (String x : vals) {
            	    sb.append(x);
            	    sb.append(' ');
            	}
            	display(prefix + "Slot [" + slot.getName() + "] : " + sb);
            }
        }
    }
    
	/**
	 * Descriptions print only when non-empty, so objects without one add no line.
	 */
	private void displayDescription(RegistryObject regObj, String prefix)
			throws JAXRException {
		String description = WebServiceJAXRBasics.getDescription(regObj);
		if (description.length() > 0) {
			display(prefix + "Description: [" + description + "]");
		}
	}

	/**
	 * Lists the operations collected for the service, each with its description indented three
	 * more spaces and then its target associations.
	 */
	private void displayOperations(Service jaxrService, String prefix) throws JAXRException {
		WebServiceOperationCollector woc = new WebServiceOperationCollector(getJAXR().getQMgr(), jaxrService);
		Collection<RegistryObject> operations = woc.getObjectList();
		for (RegistryObject operationObj : operations) {
			display(prefix + "Operation: " + getObjectName(operationObj));
			displayDescription(operationObj, prefix + "   ");
			displayTargetAssociations(operationObj, prefix);
		}
    }
	
	/**
	 * Prints every external link of the object, with details and any WebDAV content indented three
	 * spaces under each; `recursionLevel` is not read.
	 */
	private void displayExternalLinks(RegistryObject regObj, String prefix, int recursionLevel) throws JAXRException {
	    Collection<ExternalLink> cElink = regObj.getExternalLinks();
	    for (ExternalLink elink : cElink) {
	        displayExternalLink(elink, prefix);
		    // Details are printed only for non-null entries, after the inherited one-line link
		    // display.
		    if (elink != null) {
    		    displayDescription(elink, prefix + "   ");
    		    displayTargetAssociations(elink, prefix + "   ");
    		    displayClassifications(elink, prefix + "   ", false);
    		    displayAssociations(elink, prefix + "   ", true, false);
    		    displaySlots(elink, prefix + "   ");
                // Content is fetched only for URIs that the WebDAV helper recognizes as WebDAV
                // addresses, and only when the flag is set.
                if (webdav && WebDAVFolderBasics.isWebDAVAddress(elink.getExternalURI())) {
             	    displayRepository(elink, JAXRBasics.getJAXRObjectName(elink));
                }
		    }
	    }
	}

	/**
	 * Prints one line per package that contains the object.
	 */
	private void displayRegistryPackages(RegistryObject regObj, String prefix) throws JAXRException {
	    Collection<RegistryPackage> cPackage = regObj.getRegistryPackages();
	    for (RegistryPackage pkg : cPackage) {
	        display(prefix + "Package: [" + getObjectName(pkg) + "]");
	    }
	}

    /**
     * Prints each classification scheme matching the name filter, or all schemes, followed by its
     * concepts down to `depth` levels; depth 0 prints only the schemes.
     */
    public void displayTaxonomies(int depth) throws JAXRException {
        RegistryService rs = getRegistryService();
        BusinessQueryManager qMgr = rs.getBusinessQueryManager();

        BulkResponse br;
        ArrayList np = new ArrayList();
    
        // An empty filter is treated like no filter and becomes the wildcard.
        if (objectName != null && objectName.length() != 0) {
            np.add(objectName);
        }
        else {
            np.add("%");
        }
    
        br = qMgr.findClassificationSchemes(null, np, null, null);
        Collection<ClassificationScheme> schemes = JAXRBasics.analyseBulkResponse(br);

        // Counting starts at 0, so with depth 2 the top concepts and their children are printed,
        // but not grandchildren.
        int curDepth = 0;
        for (ClassificationScheme scheme : schemes) {
            display("- " + getTaxName(scheme));
            Collection<Concept> concepts = scheme.getChildrenConcepts();
            dispConcept(concepts, depth, curDepth, "  ");
        }
    }

    /**
     * Recursively prints concepts, indenting two more spaces per level, and stops once `curDepth`
     * reaches `depth`.
     */
    private void dispConcept(Collection<Concept> concepts, int depth, int curDepth, String prefix) throws JAXRException {
        if (curDepth < depth) {
        	for (Concept c : concepts) {
        		display(prefix + "- " + getTaxName(c));
        		Collection<Concept> conceptConcepts = c.getChildrenConcepts();
        		dispConcept(conceptConcepts, depth, curDepth + 1, prefix + "  ");
        	}
        }
    }
 
    /**
     * Returns the name, the classification values as " options: (a, b)" and, with key display on,
     * the owner's name.
     */
    private String getTaxName(RegistryObject regObj) throws JAXRException {
        StringBuffer optionBuf = new StringBuffer("");
        Collection<Classification> cls = regObj.getClassifications();
        if (!cls.isEmpty()) {
            optionBuf = new StringBuffer(" options: (");
        	for (Classification cl : cls) {
        		optionBuf.append(cl.getValue());
        		optionBuf.append(", ");
        	}
        	// Removes the trailing ", " left by the loop: " options: (a, b, " becomes " options:
        	// (a, b" before the closing parenthesis is added.
        	int l = optionBuf.length();
        	optionBuf = optionBuf.delete(l-2, l);
        	optionBuf.append(')');
        }
        
        String userInfo = "";
        // The owner is printed only when keys are shown. This assumes the object is a
        // SyneNiaRegistryObject.
        if(isShowKey())
        {
     	   String user = JAXRBasics.getJAXRObjectName(((SyneNiaRegistryObject)regObj).getOwner());
     	   userInfo = ", user: " + user;
        }
        // Fields are joined with single spaces, so an object without classifications or owner info
        // gets trailing blanks.
        return getObjectName(regObj) + " " + optionBuf.toString() + " " + userInfo;
    }

    /**
     * Command-line entry: shared connection options are parsed first, then type keywords and
     * flags, then one display method runs and the accessor is closed.
     */
    public static void main(String args[]) throws JAXRException {
        String organizationName = null;
        String objectName = null;
        String relatedID = null;
        int depth = 0;
        boolean showKeys = false;
        boolean showTargetAssociations = false;
        boolean shortDisplay = false;
        boolean showOwner = false;
        boolean detailConcept = false;
        boolean internService = false;
        boolean webdav = false;

        // Internal codes used only to pick the branch in the switch below.
        final int DISP_TYPE_SERVICE = 0x01;
        final int DISP_TYPE_SCHEMA = 0x02;
        final int DISP_TYPE_INTERFACE = 0x03;
        final int DISP_TYPE_OPERATION = 0x04;
        final int DISP_TYPE_EXTLINK = 0x05;
        final int DISP_TYPE_TAXONOMY = 0x06;
		final int DISP_TYPE_ORGANIZATION = 0x07;

        // Without a type keyword the service list is shown; when several keywords are given, the
        // last one wins.
        int type = DISP_TYPE_SERVICE;
        
        // Connection options are consumed by the parameter helper; only the remaining arguments
        // are parsed below.
        CommandLineParameters cmdLine = new CommandLineParameters(args);
        args = cmdLine.getRemainArgs();
        if (args == null)
            invalidUsage();

        int paramCnt = args.length;
        int paramIdx = 0;

        // Every branch consumes one or two arguments or throws through `invalidUsage`, so the loop
        // always ends.
        while ( paramCnt > 0 )
            if ( args[paramIdx].equals("service") ) {
                type = DISP_TYPE_SERVICE;
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("schema") ) {
                type = DISP_TYPE_SCHEMA;
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("interface") ) {
                type = DISP_TYPE_INTERFACE;
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("operation") ) {
                type = DISP_TYPE_OPERATION;
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("extlink") ) {
                type = DISP_TYPE_EXTLINK;
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("taxonomies") ) {
                type = DISP_TYPE_TAXONOMY;
                paramCnt--;
                paramIdx++;
	        }
			else if ( args[paramIdx].equals("organization") ) {
				type = DISP_TYPE_ORGANIZATION;
				paramCnt--;
				paramIdx++;
			}
            else if ( args[paramIdx].equals("-org") ) {
                paramCnt--;    	    
                // An option missing its value throws through `invalidUsage` before the array index
                // can pass the end.
                if ( paramCnt > 0 )
                    paramIdx++;
                else
                    invalidUsage();
                organizationName = args[paramIdx];
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("-related") ) {
                paramCnt--;    	    
                if ( paramCnt > 0 )
                    paramIdx++;
                else
                    invalidUsage();
                relatedID = args[paramIdx];
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-depth")) {
                paramCnt--;    	    
                if ( paramCnt > 0 )
                    paramIdx++;
                else
                    invalidUsage();
                String d = args[paramIdx];
                // A depth that is not numeric raises `NumberFormatException` here.
                depth = Integer.parseInt(d);
                paramCnt--;
                paramIdx++;
            }
            else if ( args[paramIdx].equals("-name") ) {
                paramCnt--;    	    
                if ( paramCnt > 0 )
                    paramIdx++;
                else
                    invalidUsage();
                objectName = args[paramIdx];
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-short")) {
            	shortDisplay = true;
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-showkeys")) {
            	showKeys = true;
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-showowner")) {
            	showOwner = true;
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-detailconcept")) {
            	detailConcept = true;
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-internalservices")) {
            	internService = true;
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-targets")) {
                showTargetAssociations = true;
                paramCnt--;
                paramIdx++;
            }
            else if (args[paramIdx].equals("-webdav")) {
                webdav = true;
                paramCnt--;
                paramIdx++;
            }
            else
                invalidUsage();


        String dbURL = cmdLine.getDbURL();

        JAXRAccessor jaxr = new JAXRBrowserModeAccessor(dbURL, cmdLine.getUser(), cmdLine.getPassword());
        WebServicePrintout wsp = new WebServicePrintout(jaxr);
        wsp.setObjectName(objectName);
        // Order matters: short display is applied after keys and targets, so "-short" wins. With
        // "-showkeys -short", `setShowKey(true)` clears short display, and then
        // `setShortDisplay(true)` sets it again and turns keys off.
        wsp.setShowKey(showKeys);
        wsp.setShowTargetAssociations(showTargetAssociations);
        wsp.setShortDisplay(shortDisplay);
        wsp.setShowDetailConcept(detailConcept);
        wsp.setInternService(internService);
        wsp.setShowOwner(showOwner);
        wsp.setRelatedId(relatedID);
        wsp.setWebdav(webdav);

        switch (type) {
    		case DISP_TYPE_SERVICE:
    		    dispHeader(dbURL, "Display JAXR services of organization: " + (organizationName == null ? "all" : organizationName));
    		    wsp.displayServices(organizationName);
    		    break;
    		case DISP_TYPE_SCHEMA:
    		    dispHeader(dbURL, "Display XML Schema entries");
    		    wsp.displaySchemas();
    		    break;
    		case DISP_TYPE_INTERFACE:
    		    dispHeader(dbURL, "Display Interface objects");
    		    wsp.displayInterfaces();
    		    break;
    		case DISP_TYPE_OPERATION:
    		    dispHeader(dbURL, "Display Operation objects");
    		    wsp.displayOperations();
    		    break;
    		case DISP_TYPE_EXTLINK:
    		    dispHeader(dbURL, "Display External Link objects");
    		    wsp.displayExtlinks();
    		    break;
    		case DISP_TYPE_TAXONOMY:
    		    dispHeader(dbURL, "Display Taxonomy objects");
    		    wsp.displayTaxonomies(depth);
    		    break;
    		case DISP_TYPE_ORGANIZATION:
				try {
					// The organization view is handled by its own display class; a null
					// organization becomes the wildcard, and any exception it throws is wrapped as
					// a JAXR exception.
					OrganizationDisplay od = new OrganizationDisplay(jaxr, (organizationName == null ? "%" : organizationName));
					od.setWithKey(showKeys);
					od.display();
				} catch (Exception e) {
				    throw new JAXRException(e);
				}
				break;
    		default:
    		    System.out.println("Error: Unexpected type");
		}
        // Reached only when the chosen display returns normally.
        jaxr.close();
    }
    
    /**
     * Prints a banner, framed by rules on standard output, with the chosen view and the database
     * URL.
     */
    private static void dispHeader(String dbURL, String specificLine) {
        System.out.println("\n-------------------------------------------------------------------------------");
        System.out.println(specificLine);
    	System.out.println("SyneNia: " + dbURL);  
        System.out.println("-------------------------------------------------------------------------------\n");
    }

    /**
     * Always throws, so callers never continue after it; the message lists the types, the options
     * and the shared connection usage.
     */
    private static void invalidUsage() {
        throw new  IllegalArgumentException(
        		  "usage: " + "WebServicePrintout [type] [options]\n" 
        		+ "type:            service (default) | schema | interface | operation | extlink | taxonomies | organization\n"
        		+ "options:\n"
        		+ "-org <org>           organization\n"
        		+ "-name <name>         print the object(s) starting with name\n" 
        		+ "-depth <depth>       display depth for taxonomies\n"
        		+ "-internalservices    display also the internal services\n"
        		+ "-short               short display, one line per entry\n"
        		+ "-related <id/name>   display the related objects/schemas\n"
        		+ "-showkeys            flag to activate object key display\n"
        		+ "-showowner           display owner and org with each top object\n"
        		+ "-detailconcept       display Concept objects in detail, with further classifications and assocs\n"
 				+ "-targets             flag to activate display of objects with target associations\n"
        		+ "-webdav              display additionally the webdav resources (wsdl)\n"
        		+ CommandLineParameters.getUsage());
    }
    
}
