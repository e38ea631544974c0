package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAccess;
import com.synenia.jaxr.common.VersioningContext;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.message.MessageUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.PortType;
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
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

public class WebServiceRegistrator
{
   private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
   /**
    * Read once when the class loads. Changing the log level later does not turn these debug
    * messages on or off.
    */
   private static final boolean logDebug = logger.isDebugEnabled();

   private WebServiceAbstractAnalyzer regWsdl;
   private JAXRAccessor jaxr;

   private Organization submittingOrganization;
   private String description;
   private String userVersion;
   private WebServiceProductSetter productConceptSetter;
   private String productConceptName;
   private Concept productConcept;

   private WebServiceOperation operationHandler;

   private ClassificationCache classificationCache;

   private boolean virtualService;
   private boolean forceNew;
   private boolean overwriteAbstractName;

   private RegistryObject usesObject;
   private RegistryObject usedObject;
   private RegistryPackage packageObject;
   private IEventCallback eventCallback;

   private boolean keepAllBindings;

   private boolean createVersion;
   private Collection<RegistryObject> newVersionObjects;

   private WebServicePortTypes processedPortTypes;

   private ExternalLink extLinkWsdl;
   private ExternalLink extLinkWsdl1;

   private Concept interfaceConcept;

   private WebServicePresentServices presentJAXRServices;

   private Map<String,RegistryObject> allPortTypesMap = new HashMap<String,RegistryObject>();


   /**
    * Returns null for a null or empty name. Otherwise the name must match exactly, and if several
    * organizations match, the first one returned by the query is used.
    */
   public static Organization getOrganizationObject(RegistryService rs, String organizationName) throws JAXRException {
      if (organizationName == null || organizationName.length() == 0)
         return null;

      BusinessQueryManager qMgr = rs.getBusinessQueryManager();
      ArrayList findQualifiers = new ArrayList();
      findQualifiers.add("exactNameMatch");
      ArrayList namePatterns = new ArrayList();
      namePatterns.add(organizationName);

      if (logDebug)
         logger.debug("getOrganizationObject: " + organizationName);

      BulkResponse br = qMgr.findOrganizations(findQualifiers,
                                               namePatterns,
                                               null,
                                               null,
                                               null,
                                               null);

      Collection ret = analyseBulkResponse(br);

      if (logDebug)
         logger.debug("getOrganizationObject: found objects: " + ret.size());

      Organization organization = null;
      // No organization with this name throws, so callers get either null (no name given) or an
      // organization, never null for a given name.
      if (ret.isEmpty()) {
         JAXRAccessor tmp = null;
         String msg = MessageUtil.getLocalizedMsg(tmp, "INMJU_WSDL_NOPARA", "organization");
         throw new IllegalArgumentException(msg);
      }

   	Iterator iter = ret.iterator();
   	organization = (Organization)iter.next();
   	return organization;
   }

   private Concept getProductConcept()
   throws JAXRException
   {
      BusinessQueryManager qMgr = jaxr.getQMgr();

      // Check for valid productConcept
      WebServiceProductSetter productSetter = productConceptSetter;
      // A preset concept must belong to the scheme with this fixed key. The check runs before any
      // replacement below, so an invalid preset throws even when a product setter would override
      // it.
      if (productConcept != null) {
         ClassificationScheme scheme = productConcept.getClassificationScheme();
         if (scheme == null || !scheme.getKey().getId().equals("uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0")) {
            throw new IllegalArgumentException(getMessageUtil().getLocalizedMsg("INMJU_WSDL_NOPARA", "invalid productConcept"));
         }
      }

      // A defined product setter always wins over a concept name. The name lookup takes the first
      // descendant of "Products" whose name matches exactly. With no match, the current
      // productConcept is kept, which may be null.
      if (!productSetter.equals(WebServiceProductSetter.PRODUCT_UNDEFINED)) {
         productConcept = WebServiceProductSetter.getProductConcept(qMgr, productSetter);
      } else if (productConceptName != null) {
         ClassificationScheme scheme = classificationCache.getScheme("Products");
         Collection<Concept> productConcepts = scheme.getDescendantConcepts();
         for (Concept c : productConcepts) {
            String conceptName = JAXRBasics.getJAXRObjectName(c);
            if (productConceptName.equals(conceptName)) {
               productConcept = c;
               break;
            }
         }
      }
      if (logDebug)
         logger.debug("getProductConcept: " + productConcept);
      return productConcept;
   }

   private Classification getInternalClassification(String schemeName, String conceptSubName)
   throws JAXRException
   {
      Classification cl = null;

      if (logDebug)
          logger.debug("getInternalClassification: scheme [" + schemeName + "] concept [" + conceptSubName + "]");

      // Yields null when the scheme or concept is not in the cache; callers must handle a null
      // classification.
      Concept concept = classificationCache.getConcept(schemeName, conceptSubName);

      if (concept != null) {
         cl = jaxr.getLCMgr().createClassification(concept);
      }
      return cl;
   }

   private Classification getWsdlTypeClassification(String conceptSubName)
   throws JAXRException
   {
      Classification cl = getInternalClassification("uddi-org:wsdl:types", conceptSubName);
      if (cl != null)
          cl.setName(jaxr.getLCMgr().createInternationalString("WSDL type"));
      return cl;
   }

   private ExternalLink getExternalLinkObject(String uri, String description, String name)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("getExternalLinkObject() for URI: " + uri);

      BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
      ExternalLink el = lcMgr.createExternalLink(uri, description);
      el.setName(lcMgr.createInternationalString(name));
      return el;
   }

   private String getElinkDescription() {
      StringBuffer sb = new StringBuffer(getMessageUtil().getLocalizedMsg("INMJU_W3C_DESC"));
      // The caller's description is appended only when non-empty. For example, a base text "W3C"
      // and description "orders" give "W3C: orders", and an empty description gives just "W3C".
      if (!description.equals("")) {
         sb.append(": ");
         sb.append(description);
      }
      return sb.toString();
   }

   private ExternalLink getWsdlExternalLinkObject(String uri, String description, String name)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("getWsdlExternalLinkObject() for URI: " + uri);

      // The prepared link is handed out at most once and then cleared, so every later call creates
      // a fresh link.
      if (extLinkWsdl1 == null)
         return getExternalLinkObject(uri, description, name);

      ExternalLink el = extLinkWsdl1;
      el.setExternalURI(uri);
      el.setDescription(jaxr.getLCMgr().createInternationalString(description));
      el.setName(jaxr.getLCMgr().createInternationalString(name));
      extLinkWsdl1 = null;
      return el;
   }

   private void initWsdlExtlink1() throws JAXRException {
   }

   private Classification getRepositoryTypeClassification(String repositorySubName)
   throws JAXRException
   {
       return getInternalClassification(getSchemaRepositorySchemeName(), repositorySubName);
   }

   private ClassificationScheme getNamedClassificationScheme(String schemeName)
   throws JAXRException
   {
      return classificationCache.getScheme(schemeName);
   }

   /**
    * Unlike getNamedClassificationScheme, a missing scheme is an error here rather than a null
    * result.
    */
   private ClassificationScheme getNamedScheme(String schemeName)
   throws JAXRException
   {
      ClassificationScheme scheme = getNamedClassificationScheme(schemeName);
      if (scheme == null) {
         String msg = getMessageUtil().getLocalizedMsg("INMJU_SCHEME_NOT_FOUND", schemeName);
         throw new IllegalArgumentException(msg);
      }
      return scheme;
   }

   private ClassificationScheme getUseTypeScheme()
   throws JAXRException
   {
      return getNamedScheme("UseType");
   }

   private Concept getInterfaceConcept()
   throws JAXRException
   {
      // Cached after the first non-null lookup. A null result is queried again on every call.
      if (interfaceConcept == null) {
	      interfaceConcept = getInterfaceConcept(jaxr.getQMgr());
      }
      return interfaceConcept;
   }

   private RegistryObject getSpecLink(ServiceBinding binding, String specLinkType)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("getSpecLink: " + specLinkType);

      // Returns the first matching spec object, so the order of the spec links decides which one
      // wins when several match. Besides an explicit classification, any Concept counts for
      // "binding namespace" and any interface object counts for "portType namespace".
      Collection specLinks = binding.getSpecificationLinks();
      Iterator iterLink = specLinks.iterator();
      while (iterLink.hasNext()) {
         SpecificationLink specLink = (SpecificationLink)iterLink.next();
         RegistryObject specObject = specLink.getSpecificationObject();
         if (specObject != null && 
             (isObjectClassified(specObject, specLinkType) || 
              (specLinkType.equals("binding namespace") && specObject instanceof Concept) ||
              (specLinkType.equals("portType namespace") && isInterfaceObject(specObject)))){
            return specObject;
         }
      }
      return null;
   }

   private String getSpecObjDescription(RegistryObject specObj) {
      String prefix = specObj instanceof Concept ? "Concept" : "Interface";
      return prefix + " object created according to WSDL handling defined in Technical Note \"Using WSDL in a UDDI Registry, Version 2.0.2\"";
   }

   private void handlePresentService(Service jaxrService,
                                     WebServiceWSDLServiceInfo wsdlInfo,
                                     boolean isConcreteService)
   throws JAXRException
   {
      if (logDebug)
         logger.debug("handlePresentService(): " + JAXRBasics.getJAXRObjectName(jaxrService)  + " (" + jaxrService.getKey().getId() + ")");

      BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

      // A virtual import may not update a concrete service that is not itself virtual; this is
      // reported with code 7.
      if (virtualService && !isVirtualService(jaxrService) && isConcreteService) {
         String message = getMessageUtil().getLocalizedMsg("INMJU_WSDL_VIRTSERVICS");
         throw new WebServiceMismatchException(message, 7);
      }

      Collection<Port> newPorts = wsdlInfo.getPorts();
      Collection<ServiceBinding> presentBindings = jaxrService.getServiceBindings();
      Collection<ServiceBinding> removeBindings = new ArrayList<ServiceBinding>();

      if (logDebug)
         logger.debug("handlePresentService: bindings: " + newPorts.size() + " " + presentBindings.size());

   // Set Name of Service -------------------------------------------------------------

      String serviceObjectName = getObjectName(jaxrService);
      setCurrentServiceName(serviceObjectName);
      if (overwriteAbstractName) {
         String overwriteServiceName = wsdlInfo.getServiceNameForClassification();
         if (overwriteServiceName.length() > 0) {
            jaxrService.setName(lcMgr.createInternationalString(overwriteServiceName));
         }
      }

   // Classify service -----------------------------------------------------------------

      classifyService(jaxrService, wsdlInfo);

   // Classify the service's WSDL external link -------------------

      classifiyWsdlElink(getServiceEL(jaxrService));


      // Stale bindings are only collected here. Removal waits until every port has been matched,
      // so presentBindings stays unchanged during the loop below.
      if (!keepAllBindings) {
         for (ServiceBinding binding : presentBindings) {
            if (!isPresentBinding(binding, newPorts))
               removeBindings.add(binding);   
         }
      }

      for (Port port : newPorts) {

         boolean bindingUpdate = false;

         ServiceBinding binding = findPresentBinding(port, presentBindings);

         // A binding found by port name is either updated in place, with its port type recorded as
         // already processed, or dropped and rebuilt. A port with no matching binding is always
         // prepared as new.
         if (binding != null) {
            if (performBindingUpdate(binding, port)) {
               Binding b = port.getBinding();
               if (b != null) {
                  PortType portType = getPortTypeFromBinding(b, port.getName());
                  RegistryObject presentPortTypeObject = getSpecLink(binding, "portType namespace");
                  processedPortTypes.add(portType, presentPortTypeObject, true);
               }
               bindingUpdate = true;
            } else
               removeBindings.add(binding);
         }
         if (!bindingUpdate)
            preparePort(lcMgr, port, jaxrService);
      }

      // Remove unassociated bindings from service ---------------------------------

      removeBindingObjects(removeBindings);


      // check portType ----------------------------------------

      updateAbstractPortTypes(jaxrService);


   // Add external links to WSDL document if none present ------------
      if (getSpecObjectEL(jaxrService, null) == null) {
         setCommonExternalLinks(jaxrService, false);
         setWsdlExternalLink(jaxrService);
      }

      WebServiceImportingDate impDate = new WebServiceImportingDate(jaxr, jaxrService);
      impDate.setImportedDate();

      if (logDebug)
         logger.debug("handlePresentService(): end");

   }

   private void handlePresentPortType(PortType portType, RegistryObject portTypeObject)
   throws JAXRException {

      String namespace = portType.getQName().getNamespaceURI();
      boolean collectAllOperations = true;
      
      if (prepareOperation(portType, portTypeObject, namespace, collectAllOperations))
         addSaveObject(portTypeObject);

      // Only the first port type seen supplies the WSDL link; later ones keep it.
      if (extLinkWsdl == null)
         extLinkWsdl = getSpecObjectEL(portTypeObject, null);
      
      setImportExternalLinks();
   }

   private boolean performBindingUpdate(ServiceBinding binding, Port port)
   throws JAXRException
   {
      BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

   // ---------------------------------------------------

      String bindingURI = binding.getAccessURI();
      Binding wsdlBinding = getBindingFromPort(port);
      PortType wsdlPortType = getPortTypeFromBinding(wsdlBinding, port.getName());
      String wsdlPortURI = getAccessURIfromWSDL(port);
      String wsdlBindingName = wsdlBinding.getQName().getLocalPart();
      String wsdlBindingNamespace = wsdlBinding.getQName().getNamespaceURI();
      String wsdlPortTypeName = wsdlPortType.getQName().getLocalPart();
      String wsdlPortTypeNamespace = wsdlPortType.getQName().getNamespaceURI();

      if (logDebug)
          logger.debug("performBindingUpdate: URI [" + wsdlPortURI + " " + bindingURI +  "] binding [" + wsdlBindingName + " " + wsdlBindingNamespace + "] portType [" + wsdlPortTypeName + " " + wsdlPortTypeNamespace + "]");

// check for old or new WSDL handling layout
//
// If it is the old layout the binding is not updated here; it is removed and
// the port is prepared anew by the caller

      Concept interfaceConcept =  getInterfaceConcept();
      // A Concept as the port type spec object marks the older layout. When an interface concept
      // exists, returning false makes the caller remove this binding and prepare the port again
      // instead of converting it here.
      RegistryObject specPObject = getSpecLink(binding, "portType namespace");       
      if (specPObject instanceof Concept) {
         if (interfaceConcept != null) {
            if (logDebug)
                logger.debug("performBindingUpdate: Convert from old to new PortType layout");
            return false;
         }
      }

   // Set URI with the wsdlObject      ---------------------------------------------
      if (!bindingURI.equals(wsdlPortURI)) {
         binding.setAccessURI(wsdlPortURI);
         addSaveObject(binding);
      }


// Look for spec link for bindingConcept --------------------------------------

      RegistryObject specBObject = getSpecLink(binding, "binding namespace");
      if (specBObject != null) {
         String specObjectName = getObjectName(specBObject);
         Classification nsClassif = JAXRBasics.getTypedClassification(specBObject,
                                                                      "binding namespace", 
                                                                      null);

         if (logDebug)
             logger.debug("performBindingUpdate: bConcept: " + specObjectName);

         // if name changed set new value
         if (!specObjectName.equals(wsdlBindingName)) {
            specBObject.setName(lcMgr.createInternationalString(wsdlBindingName));
            addSaveObject(specBObject);
         }
         if (nsClassif != null) {
            if (!wsdlBindingNamespace.equals(nsClassif.getValue())) {
               nsClassif.setName(lcMgr.createInternationalString(wsdlBindingNamespace));
               addSaveObject(nsClassif);
            }
         }
      }

// Look for spec link for portTypeConcept ---------------------------------------

      if (specPObject != null) {
         String specObjectName = getObjectName(specPObject);
         Classification nsClassif = JAXRBasics.getTypedClassification(specPObject, "portType namespace", null);

         if (logDebug)
             logger.debug("performBindingUpdate: ptConcept: " + specObjectName);

         if (!specObjectName.equals(wsdlPortTypeName)) {
            specPObject.setName(lcMgr.createInternationalString(wsdlPortTypeName));
            addSaveObject(specPObject);
         }
         if (nsClassif != null) {
            if (!wsdlPortTypeNamespace.equals(nsClassif.getValue())) {
               nsClassif.setName(lcMgr.createInternationalString(wsdlPortTypeNamespace));
               addSaveObject(nsClassif);
            }
         }

         String portTypeQName = wsdlPortType.getQName().toString();
         // Operations are prepared once per port type QName. For two ports sharing "{urn:a}PT",
         // the second reuses the object stored for the first and skips prepareOperation.
         if (allPortTypesMap.get(portTypeQName) == null ) {
            prepareOperation(wsdlPortType, specPObject, wsdlPortTypeNamespace, false);
            allPortTypesMap.put(portTypeQName, specPObject);
         }

         if (specBObject != null) {
            operationHandler.linkBindings(wsdlBinding, specBObject);
         }
         addObjectToListener(specPObject);
      }

      return true;
   }

   private ServiceBinding findPresentBinding(Port port, Collection<ServiceBinding> bindings) {
      for(ServiceBinding binding : bindings ) {
         if (isEqualBindingName(binding, port)) {
            return binding;
         }
      }
      return null;
   }

   private boolean isPresentBinding(ServiceBinding binding, Collection<Port> ports) {
      if (logDebug)
         logger.debug("isPresentBinding: binding: " + getObjectName(binding) + ", ports: " +  ports.size());
      for(Port port : ports ) {
         if (isEqualBindingName(binding, port)) {
            return true;
         }
      }
      return false;
   }

   /**
    * A binding belongs to a port only when its registry name equals the port name exactly.
    */
   private boolean isEqualBindingName(ServiceBinding binding, Port port ) {
      String portName = port.getName();
      String bindingName = getObjectName(binding);
      return (bindingName.equals(portName));
   }

   private void checkCreateVersion(WebServiceWSDLAbstractInfo wsdlInfo,
                                   Service presentService)
   throws JAXRException
   {
      if (createVersion) {
         String serviceName = wsdlInfo.getServiceNameForClassification();
         if (logDebug)
             logger.debug("checkCreateVersion(): for service: " + serviceName);

         // With forceNew no present service is looked up, so no version is created for a service
         // not passed in.
         if (presentService == null)
            presentService = forceNew ? null : presentJAXRServices.getPresentService(serviceName);

         WebServiceWebDAVFile rootWsdl = regWsdl.getWebdavFileSet().getRootWsdl();

         // A version is created at most once per root WSDL; the flag set below stops repeated
         // versioning on later services from the same import.
         if (presentService != null && ! rootWsdl.isVersionCreated()) {
            if (logDebug)
                logger.debug("checkCreateVersion() create new version for: " + presentService);

            // The old WSDL link must be read before versioning, because afterwards getServiceEL
            // returns the new version's link used to remap the references.
            ExternalLink oldWsdl = getServiceEL(presentService);
            // The present-services entry is swapped to the new version so later lookups by name
            // find it.
            presentJAXRServices.remove(presentService);
            presentService = createServiceVersion(presentService);
            presentJAXRServices.add(serviceName, presentService);

            String newVersionTxt = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NEW_VERSION");
            eventCallback(presentService, newVersionTxt);
            rootWsdl.setVersionCreated(true);
            // correct elink map
            if (regWsdl.getWsdlImportFileTable() != null) {
               WebServiceElinkReferences elinkRefs = regWsdl.getWsdlImportFileTable().getElinkReferences();
               elinkRefs.replace(oldWsdl, getServiceEL(presentService));
            }
            if (logDebug)
                logger.debug("checkCreateVersion() new service: " + presentService + ", elink: " + getServiceEL(presentService));
         }
         if (logDebug)
            logger.debug("checkCreateVersion(): end");
      }
   }

   private Service createServiceVersion(Service service)
   throws JAXRException
   {
      VersioningAccess va = new VersioningAccess(jaxr);
      VersioningContext vContext = new VersioningContext(userVersion, submittingOrganization);
      va.createServiceVersion(service, vContext);
      // If versioning created nothing, the original service is returned unchanged. Otherwise only
      // the first created version is used and recorded.
      if (!vContext.getCreatedNewVersions().isEmpty()) {
         service = (Service)vContext.getCreatedNewVersions().iterator().next();
         newVersionObjects.add(service);
      }
      return service;
   }

   private boolean checkDescriptionChange(Service presentService,
                                          Service newService)
   throws JAXRException
   {
      Collection is1 = newService.getDescription().getLocalizedStrings();
      Collection is2 = presentService.getDescription().getLocalizedStrings();        
      boolean changed = false;

      if (logDebug)
          logger.debug("checkDescriptionChange: " + is1.size() + " " + is2.size());

      // Localized strings are compared pairwise in iteration order. The same values in a different
      // order, or a different count, count as a change.
      if (is1.size() == is2.size()) {
         Iterator i1 = is1.iterator();
         Iterator i2 = is2.iterator();
         while (i1.hasNext()) {
            LocalizedString l1 = (LocalizedString)i1.next();
            LocalizedString l2 = (LocalizedString)i2.next();
            if (!l1.getValue().equals(l2.getValue())) {
               changed = true;
               break;
            }
         }
      }
      else
         changed = true;

      return changed;
   }

   private void updateDescription(Service presentService,  Service newService)
   throws JAXRException
   {
      String desc = getDescription(newService);
      setDescription(desc, presentService);
   }

   private boolean checkLinkChange(Service presentService)
   throws JAXRException
   {
      // Must run first: it sets packageObject, usedObject and usesObject, which are checked below.
      determinePackageObject();    // set objects

      if (logDebug)
          logger.debug("checkLinkChange: usedObj: " + usedObject + ", usesObj: " + usesObject + ", package: " + packageObject);

      if (packageObject != null) {
         Collection<RegistryPackage> packageObjects = presentService.getRegistryPackages();

         if (logDebug)
             logger.debug("checkLinkChange: number of found packages: " + packageObjects.size());

         // A link that already exists is cleared from its field, so the link calls at the end only
         // add missing links. If the target package is not among the present ones, the service is
         // removed from every package it is in now.
         if (packageObjects.contains(packageObject))
            setPackageObject(null);
         else {
            for (RegistryPackage pkg : packageObjects) {
               pkg.removeRegistryObject(presentService);
            }
         }
      }

      if (usedObject != null) {
         Collection<Association> sourceAssocs = JAXRBasics.findSourceAssociations(jaxr.getQMgr(), presentService);
         Collection<RegistryObject> sourceObjects = getObjectsFromAssociation(sourceAssocs);

         if (logDebug)
             logger.debug("checkLinkChange: number of found source objs: " + sourceObjects.size());

         if (sourceObjects.contains(usedObject))
            setUsedObject(null);
      }

      if (usesObject != null) {
         Collection<RegistryObject> targetObjects = presentService.getAssociatedObjects();
         if (targetObjects.contains(usesObject))
            setUsesObject(null);
      }

      // The package link is applied before the uses link, and only the uses result is returned.
      linkPackageObject(presentService);
      return linkUsesObject(presentService);
   }

}
