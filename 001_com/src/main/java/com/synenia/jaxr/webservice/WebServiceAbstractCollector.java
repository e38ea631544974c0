/*
 * Collects the registry objects that make up a web service into three groups: component objects it
 * owns, shared objects also used elsewhere, and required objects it needs but does not own. It
 * also records associations, WebDAV URIs and denied external links. The start can be a service, a
 * set of bindings, a WSDL or schema holder, operations, or specification objects. Every
 * constructor, directly or through another, sets params, calls init to reset all state, runs one
 * collection path and finishes with collectForeignObjects, which adds foreign external links,
 * WS-Policy objects and audit trails. Inner handler classes send imported files to the component
 * or shared lists, and spec-object collectors handle concepts and interfaces; interfaces that look
 * shared are deferred until the whole start object has been walked. Subclasses decide through
 * permitSharedObjects whether objects used elsewhere are collected as shared or denied, and may
 * override the protected hooks and getObject.
 */
package com.synenia.jaxr.webservice;

import com.synenia.collector.CollectorFactory;
import com.synenia.collector.ICollector;
import com.synenia.collector.RegistryCollectorResult;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.AuditableEvents;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.DenyResult;
import com.synenia.jaxr.common.ExternalLinkParentCollection;
import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.WSDLElementListeners;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.jaxr.wspolicy.WsPolicy;
import com.synenia.jaxr.xmlservice.XMLServiceUtil;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

/**
 * Abstract base whose constructors do all the collecting, so the overridable hooks
 * (permitSharedObjects, isCollect*, getObject) run before any subclass constructor body; a
 * subclass override must not rely on the subclass's own instance fields.
 */
public abstract class WebServiceAbstractCollector 
{
	private static final Logger logger = Logger.getLogger (WebServiceAbstractCollector.class);
	/**
	 * Read once at class load, so changing the log level at runtime does not switch the debug
	 * output on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled ();

	/**
	 * NONE skips external link handling in collectSpecObjExternalLinks,
	 * collectExternalLinksOfImports and AbstractSpecObjCollector.collect; ALL also follows every
	 * imported file in collectAllUsed and runs checkMultiRefElinks; DEFAULT follows only imports
	 * whose external link is a WSDL.
	 */
	public static final int EXTLINK_COLLECT_NONE = 1;
	public static final int EXTLINK_COLLECT_DEFAULT = 2;
	public static final int EXTLINK_COLLECT_ALL = 3;

	/**
	 * Concepts classified with this value are left out of the component list by
	 * isCollectSpecObject.
	 */
	private static final String UDDI_SUBSCRIPTION_SERVICE = "uddi-org:types:specification"; 

	/**
	 * Defaults returned by the protected hooks below; subclasses change behaviour by overriding
	 * the hooks, not these constants.
	 */
	private static final boolean DEFAULT_COLLECT_OASIS_ELINK = false;
	private static final boolean DEFAULT_COLLECT_LOWER_VERSIONS = false;
	private static final boolean DEFAULT_COLLECT_FOREIGNS = false;
	private static final boolean DEFAULT_COLLECT_AUDIT_TRAIL = false;
	private static final boolean DEFAULT_COLLECT_WITH_REFCHECK = true;
	private static final boolean DEFAULT_COLLECT_SHARED_ASSETS = true;
	private static final boolean DEFAULT_COLLECT_ADDITIONAL_SRV = false;
	private static final boolean DEFAULT_COLLECT_ABSTR_TARGETS = false;

	private BusinessQueryManager qMgr;
	private WebServiceCollectorParameters params;
	private Service rootService;
	/**
	 * Objects owned by the collected service, in the form returned by getObject; addComponent
	 * appends only values not already present, using their equals.
	 */
	private ArrayList componentObjectList;
	/**
	 * Objects also used outside the collection; addShared appends only values not already present.
	 */
	private ArrayList sharedObjectList;
	/**
	 * A set of objects that are needed but not owned: native-service objects, foreign external
	 * links, WS-Policy objects, listener results and audit events.
	 */
	private Set requiredObjectList;
	/**
	 * Associations in getAssocObject form; entries are appended without a duplicate check.
	 */
	private ArrayList assocList;
	/**
	 * Counts unprivileged accesses (external links that come back null) and records top objects
	 * refused by an object check.
	 */
	private DenyResult denyResult;
	private Collection<String> webdavComponentURIs;
	private Collection<String> webdavSharedURIs;
	private Collection<String> webdavRequiredURIs;
	/**
	 * Keyed by the link's key id (getDeniedExtlinkKey), so the same link is denied only once and
	 * can be undenied by key.
	 */
	private HashMap<String, ExternalLink> deniedExternalLinks;
	/**
	 * Null means not yet computed; getSubWsdlElinks fills it once from the root service's WSDL.
	 */
	private HashSet<ExternalLink> subWsdlElinks;
	private ArrayList additionalServices;
	private ConceptOperations conceptOperations;
	/**
	 * Maps each remembered WSDL or OASIS external link to the objects that carry it; replaced per
	 * specification object by one constructor.
	 */
	private ExternalLinkParentCollection elinkParentCollection;
	/**
	 * Import maps keyed by external link key id; addImportElinks copies their values into the
	 * component and shared lists.
	 */
	private HashMap<String, ExternalLink> importComponentElinks;
	private HashMap<String, ExternalLink> importSharedElinks;
	private List<IWSDLElementListener> wsdlElementListeners;
	private ClassificationCache classificationCache;
	private ExternalLinkReferences elinkRefs;
	/**
	 * Default handler for imported files that collectAllUsed reaches while no ancestor is shared;
	 * init sets a service handler, which writes to the shared lists.
	 */
	private ImportObjectHandler importHandler;
	private WebServiceFileReferences fileReferences;
	/**
	 * collectAllUsed skips file objects this list reports as contained; init picks the ignore
	 * variant when isCollectLowerVersions is true.
	 */
	private WebServiceLowerVersionList lowerVersionList;
	/**
	 * Interface collectors whose collection is deferred until the top-level walk has finished;
	 * collectDelayedSpecObjs runs and then clears them.
	 */
	private Collection<AbstractSpecObjCollector> delayedSpecObjsColl;
	/**
	 * True only in binding collection with checkForShared; it makes every interface collector
	 * report itself as shared.
	 */
	private boolean partialBindingColl;
	/**
	 * True when the root service has no bindings; only then are abstract targets of operations
	 * collected.
	 */
	private boolean abstractServiceCollection;

	// cs admin user status
	private static final int CS_ADMIN_UNDEF = 0;
	/**
	 * Three-state cache for the admin check so that UserUtils is queried at most once per
	 * collector.
	 */
	private static final int CS_ADMIN_NO = 1;
	private static final int CS_ADMIN_YES = 2;

	private int csAdminStatus;

	/**
	 * When false, files and links that are used by other objects are denied or removed instead of
	 * being collected as shared.
	 */
	public abstract boolean permitSharedObjects ();

	/**
	 * collect Web services jaxr objects
	 * @param qMgr
	 * @param jaxrService	registry service object
	 * @param params		web service object collector parameters
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, Service jaxrService, WebServiceCollectorParameters params)
	throws JAXRException
	{
		this.params = params;
		// init must run before collecting because it creates every list; foreign objects come last
		// because collectForeignElinks scans everything collected so far.
		init (qMgr);
		collectServiceObjects (jaxrService);
		collectForeignObjects ();
	}

	/**
	 * collect Web services jaxr objects
	 * @param qMgr
	 * @param jaxrService	registry service object
	 * @param includeExternalLinks	external link collection mode
	 * @param includeTargetAssocs	if true: collect target associations of the service
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, Service jaxrService, 
			int includeExternalLinks, boolean includeTargetAssocs)
	throws JAXRException
	{
		params = new WebServiceCollectorParameters (includeExternalLinks, includeTargetAssocs, false);
		init (qMgr);
		collectServiceObjects (jaxrService);
		collectForeignObjects ();
	}

	/**
	 * collect jaxr objects
	 * @param qMgr
	 * @param serviceBindings service binding objects
	 * @param checkForShared if true: check for queried subset of service
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, Collection<ServiceBinding> serviceBindings, boolean checkForShared)
	throws JAXRException
	{
		params = new WebServiceCollectorParameters (EXTLINK_COLLECT_NONE, false, false);
		init (qMgr);
		// Set after init, which resets the flag to false.
		partialBindingColl = checkForShared;
		// All bindings are walked before the deferred interface collectors run, so their
		// top-object check sees the external links of every binding.
		for (ServiceBinding serviceBinding : serviceBindings)
			collectServiceBindingObjects (serviceBinding);
		collectDelayedSpecObjs ();
		// Runs after the deferred collectors so that the shared list holds all interfaces and
		// operations before moving or removing them.
		checkSharedSpecObjects ();
		collectForeignObjects ();
	}

	/**
	 * collect jaxr objects
	 * @param qMgr
	 * @param serviceBinding service binding object
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, ServiceBinding serviceBinding)
	throws JAXRException
	{
		// A single binding is wrapped in a collection and collected with checkForShared set, so
		// its interfaces are treated as possibly shared.
		this (qMgr
			, RegistryUtil.getAsCollection (serviceBinding)
				, true);
	}

	/**
	 * collect Web services jaxr objects of WSDL or XML Schema
	 * @param qMgr
	 * @param extlinkHolder	RegistryObject holding wsdl or schema as external link
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, RegistryObject extlinkHolder, int includeExternalLinks)
	throws JAXRException
	{
		this (qMgr, extlinkHolder
				, new WebServiceCollectorParameters (includeExternalLinks, false, false));
	}

	/**
	 * collect Web services jaxr objects of WSDL or XML Schema
	 * @param qMgr
	 * @param extlinkHolder	RegistryObject holding wsdl or schema as external link
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, RegistryObject extlinkHolder, WebServiceCollectorParameters params)
	throws JAXRException
	{
		this.params = params;

		init (qMgr);

		// Resolves the top object and the external link of the holder.
		WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (qMgr, extlinkHolder);

		RegistryObject topObject = wfo.getTopObject ();

		// When no association of this schema type is found for the top object, the holder and its
		// imports go to the component lists through the master handler; otherwise to the shared
		// lists.
		Collection schemaReferences = WebServiceJAXRBasics.getSourceElinkAssociations (
				qMgr, topObject, "{http://namespaces.SyneNia.com/Schema}XMLSchema");

		int numberOfSourceAssocs = schemaReferences.size ();

		if (logDebug)
			logger.debug ("WebServiceAbstractCollector(): Top object assoc count: " + numberOfSourceAssocs);

		importHandler = numberOfSourceAssocs == 0
							? new MasterImportObjectHandler ()
							: new SharedImportObjectHandler ();

		// The holder's own link and WebDAV URI are stored before the walk, so the holder counts as
		// already imported when collectAllUsed meets it again.
		importHandler.addImportObject (extlinkHolder);

		// Imports are followed only in ALL mode; in other modes only the holder itself is
		// collected.
		if (params.getIncludeExternalLinks () == EXTLINK_COLLECT_ALL)
			collectAllWsdlsAndSchemas (extlinkHolder);

		// Moves the collected import links from the import maps into the component and shared
		// lists.
		addImportElinks ();
		collectForeignObjects ();
	}

	/**
	 * collect Web services jaxr objects of WSDL or XML Schema
	 * @param qMgr
	 * @param extlinkHolder	RegistryEntry holding wsdl or schema as external link
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, RegistryEntry extlinkHolder, WebServiceCollectorParameters params)
	throws JAXRException
	{
		// The cast selects the RegistryObject overload; without it the call would resolve to this
		// constructor itself.
		this (qMgr, (RegistryObject) extlinkHolder, params);
	}

	/**
	 * collect jaxr objects of operations
	 * @param qMgr
	 * @param operationObjectList	operation objects
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, Collection<RegistryObject> operationObjectList)
	throws JAXRException
	{
		this.params = new WebServiceCollectorParameters ();
		init (qMgr);
		collectOperationObjects (operationObjectList);
		collectForeignObjects ();
	}

	/**
	 * collect Web services WSDL External Links
	 * @param qMgr
	 * @param specificationObjectList RegistryObject specification objects
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, Collection<RegistryObject> specificationObjectList, int includeExternalLinks)
	throws JAXRException
	{
		this (qMgr, specificationObjectList
				, new WebServiceCollectorParameters (includeExternalLinks));
	}

	/**
	 * collect Web services WSDL External Links
	 * @param qMgr
	 * @param specificationObjectList RegistryObject specification objects
	 */
	public WebServiceAbstractCollector (BusinessQueryManager qMgr, Collection<RegistryObject> specificationObjectList, WebServiceCollectorParameters params)
	throws JAXRException
	{
		this.params = params;

		init (qMgr);

		// Accumulates the link parents of every specification object, because
		// elinkParentCollection is replaced for each one.
		ExternalLinkParentCollection saveParentCollection = new ExternalLinkParentCollection (elinkRefs);

		for (RegistryObject specificationObject : specificationObjectList)
		{
			// A fresh collection per object means the links read below belong only to this
			// specification object.
			elinkParentCollection = new ExternalLinkParentCollection (elinkRefs);
			collectSpecificationObject (specificationObject, true);
			// The first value in iteration order is taken as the object's WSDL link; with no
			// remembered link it is null and no foreign specification objects are collected for
			// it.
			ExternalLink wsdlElink = elinkParentCollection.isEmpty()
					? null
					: elinkParentCollection.values ().iterator ().next ();

			if (collectSpecObjExternalLinks (wsdlElink))
				collectExternalLinksOfImports ();

			saveParentCollection.putAll (elinkParentCollection);
		}

		// After the loop the merged parents of all objects become the current collection, as
		// getAllExternalLinks reads it.
		elinkParentCollection = saveParentCollection;

		collectForeignObjects ();
	}

	protected WebServiceCollectorParameters getParams ()
	{
		return params;
	}

	/*-----------------------------------------------------
	 * customizable methods
	 *-----------------------------------------------------*/

	protected Object getObject (RegistryObject regObj)
	throws JAXRException
	{
		return regObj;
	}

	protected Object getAssocObject (Association assoc)
	throws JAXRException
	{
		return assoc;
	}

	protected boolean isCollectOasisExtlink ()
	{
		return DEFAULT_COLLECT_OASIS_ELINK;
	}

	protected boolean isCollectLowerVersions ()
	{
		return DEFAULT_COLLECT_LOWER_VERSIONS;
	}

	protected boolean isCollectForeignObjects ()
	{
		return DEFAULT_COLLECT_FOREIGNS;
	}

	protected boolean isCollectForeignInterfaces ()
	{
		return DEFAULT_COLLECT_FOREIGNS;
	}

	protected boolean isCollectAuditTrail ()
	{
		return DEFAULT_COLLECT_AUDIT_TRAIL;
	}

	/**
	 * Only concepts classified with the specification value are rejected; such a concept is not
	 * added as a component, but its associations and operations are still collected by
	 * SpecObjConceptCollector.
	 */
	protected boolean isCollectSpecObject (RegistryObject specObject)
	throws JAXRException
	{
		if (specObject instanceof Concept)
		{
			boolean uddiConcept = JAXRBasics.isClassified (specObject, UDDI_SUBSCRIPTION_SERVICE, null);
			if (uddiConcept)
				return false;
		}

		return true;
	}

	protected boolean isReferenceCheck ()
	{
		return DEFAULT_COLLECT_WITH_REFCHECK;
	}

	protected boolean isSharedAssetsConsidered ()
	{
		return DEFAULT_COLLECT_SHARED_ASSETS;
	}

	protected boolean isCollectAdditionalServices ()
	{
		return DEFAULT_COLLECT_ADDITIONAL_SRV;
	}

	protected boolean isCollectAbstractTargets ()
	{
		return DEFAULT_COLLECT_ABSTR_TARGETS;
	}

	/*-----------------------------------------------------
	 * common methods
	 *-----------------------------------------------------*/

	private RegistryObject getRegObj (Object obj)
	throws JAXRException
	{
		if (obj instanceof Key)
			return qMgr.getRegistryObject (((Key) obj).getId ());

		return (RegistryObject) obj;
	}

	private boolean isOasisElink (ExternalLink elink)
	throws JAXRException
	{
		return WebServiceRegistrator.isPrivateOasisExternalLink (elink);
	}

	protected Collection getComponentObjects ()
	{
		return componentObjectList;
	}

	protected Collection getSharedObjects ()
	{
		return sharedObjectList;
	}

	/**
	 * Computed lazily on first call from the binding concepts gathered so far.
	 */
	protected Collection getObjectsOfConcept ()
	{
		return conceptOperations.getConceptOperations ();
	}

	protected Collection getRequiredObjects ()
	{
		return requiredObjectList;
	}

	public Collection<String> getComponentWebdavURIs ()
	{
		return webdavComponentURIs;
	}

	public Collection<String> getSharedWebdavURIs ()
	{
		return webdavSharedURIs;
	}

	public Collection<String> getRequiredWebdavURIs ()
	{
		return webdavRequiredURIs;
	}

	public Collection<RegistryObject> getDeniedObjects ()
	{
		return denyResult.getDeniedObjects ();
	}

	public int getUnprivilegedAccesses ()
	{
		return denyResult.getUnprivilegedObjects ();
	}

	public DenyResult getDenyResult ()
	{
		return denyResult;
	}

	/**
	 * Resets every field to an empty state; the lists must exist before any collection step, and
	 * isCollectLowerVersions is called here during construction.
	 */
	private void init (BusinessQueryManager qMgr)
	{
		this.qMgr = qMgr;

		rootService = null;
		componentObjectList = new ArrayList ();
		sharedObjectList = new ArrayList ();
		conceptOperations = new ConceptOperations ();
		additionalServices = new ArrayList<Service> ();
		requiredObjectList = new HashSet ();
		assocList = new ArrayList ();
		webdavComponentURIs = new HashSet<String> ();
		webdavSharedURIs = new HashSet<String> ();
		webdavRequiredURIs = new HashSet<String> ();
		deniedExternalLinks = new HashMap<String, ExternalLink> ();
		importComponentElinks = new HashMap<String, ExternalLink> ();
		importSharedElinks = new HashMap<String, ExternalLink> ();
		subWsdlElinks = null;
		delayedSpecObjsColl = new ArrayList<AbstractSpecObjCollector> ();
		// Listeners are read once here and used for every interface collected.
		wsdlElementListeners = WSDLElementListeners.getWsdlElementListeners ();
		classificationCache = new ClassificationCache (this.qMgr);
		elinkRefs = new ExternalLinkReferences ();
		elinkParentCollection = new ExternalLinkParentCollection (elinkRefs);
		csAdminStatus = CS_ADMIN_UNDEF;

		// The service handler is a shared handler; only the holder constructor replaces it with a
		// master or shared handler.
		importHandler = new ServiceImportObjectHandler ();
		fileReferences = new WebServiceFileReferences ();
		lowerVersionList = isCollectLowerVersions ()
							? new WebServiceIgnoreLowerVersionList (this.qMgr)
							: new WebServiceLowerVersionList (this.qMgr);

		denyResult = new DenyResult ();
		partialBindingColl = false;
		abstractServiceCollection = false;
	}

	private void collectServiceObjects (Service jaxrService)
	throws JAXRException
	{
		if (logDebug)
			logger.debug ("collectServiceObjects: service: " + JAXRBasics.getJAXRObjectName (jaxrService)
					+ "\nparams: " + params);

		// Set first so isRootService works for every step below.
		rootService = jaxrService;
		addComponent (getObject (jaxrService));
		// The service's own links are remembered as parents, not collected as shared.
		collectElinksOfObject (jaxrService, false);

		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings ();
		// if no bindings only an abstract service is collected
		abstractServiceCollection = bindings.isEmpty ();
		if (!abstractServiceCollection)
			for (ServiceBinding binding : bindings)
				collectServiceBindingObjects (binding);

		Collection<RegistryEntry> interfaces = WebServiceInterfaceObject.getInterfaces (getQMgr (), jaxrService);

		if (RegistryUtil.isNotEmpty (interfaces))
		{
			for (RegistryEntry abstractInterfaceObj : interfaces)
				collectSpecificationObject (abstractInterfaceObj, false);
		}

		// This link marks which remembered link is the service's own WSDL in
		// collectSpecObjExternalLinks and collectVirtServiceUnbounds.
		ExternalLink wsdlEL = WebServiceRegistrator.getServiceEL (jaxrService);
		if (collectSpecObjExternalLinks (wsdlEL))
			collectExternalLinksOfImports ();

		// Deferred collectors run after the service WSDL may have reached the component list, so
		// their spec objects can be promoted to top objects and collected as components.
		collectDelayedSpecObjs ();

		// Needs the shared and component lists filled above to decide where each abstract service
		// goes.
		collectAbstractServices ();

		collectRESTServiceObjects (jaxrService);

		// Only a virtual service with denied links gets a second chance to collect its WSDL.
		if (WebServiceRegistrator.isVirtualService (jaxrService) && !deniedExternalLinks.isEmpty ())
			collectVirtServiceUnbounds (wsdlEL);

		if (params.isIncludeTargetAssocs ())
			collectAllTargetAssocs (jaxrService);

		if (params.isIncludeNativeOfVirtual ())
		{
			Service nativeService = WebServiceRegistrator.getNativeOfVirtual (jaxrService);
			// The native service is collected when shared objects are permitted, or when at most
			// one source association points to it.
			if (nativeService != null && (permitSharedObjects ()
										|| JAXRBasics.findSourceAssociations (qMgr, nativeService, null).size () <= 1))
			{
				if (logDebug)
					logger.debug ("collectServiceObjects: collect native of virtual");

				// A clone is changed so that setting the audit trail flag does not alter this
				// collector's parameters.
				WebServiceCollectorParameters nativeParams = params.clone ();
				nativeParams.setIncludeAuditTrail (isCollectAuditTrail ());

				NativeServiceCollector nativeCollector = new NativeServiceCollector (nativeService, nativeParams);

				// The native service's objects and URIs become required, not components of this
				// service.
				requiredObjectList.addAll (nativeCollector.getObjectList ());
				webdavRequiredURIs.addAll (nativeCollector.getWebdavURIs ());

				if (logDebug)
					logger.debug ("collectServiceObjects: requiredObjectList: " + requiredObjectList.size ());
			}
		}
	}

	private void collectRESTServiceObjects (Service jaxrService) throws JAXRException
	{
		if(logDebug)
			logger.debug("collectRESTServiceObjects: "+(XMLServiceUtil.isXmlRestService(jaxrService)||XMLServiceUtil.isVirtualXmlRestService(jaxrService)));
		if(XMLServiceUtil.isXmlRestService(jaxrService)||XMLServiceUtil.isVirtualXmlRestService(jaxrService)){
			WebServiceRESTObjectsCollector restObjectCollector = new WebServiceRESTObjectsCollector(qMgr,jaxrService);
			componentObjectList.addAll(restObjectCollector.getObjects());
		}			
	}

	/**
	 * Active only for services without bindings and with the hook on; adds the Concept-sourced
	 * associations whose target is this operation.
	 */
	private void collectAbstractServiceTargets (RegistryEntry operation)
	throws JAXRException
	{
		if (abstractServiceCollection && isCollectAbstractTargets ())
		{
			Collection<Association> targetAssocs = JAXRBasics.findSourceAssociations
					(qMgr, operation, "Concept", null);

			for (Association targetAssoc : targetAssocs)
				if (targetAssoc != null
							&& targetAssoc.getTargetObject ().equals (operation))
					assocList.add (getAssocObject (targetAssoc));
		}
	}

	private void collectServiceBindingObjects (ServiceBinding binding)
	throws JAXRException
	{
		if (logDebug)
			logger.debug  ("collectServiceBindingObjects: " + JAXRBasics.getJAXRObjectName (binding));

		addComponent (getObject (binding));

		Collection<SpecificationLink> specLinks = binding.getSpecificationLinks ();
		for (SpecificationLink specLink : specLinks)
		{
			RegistryObject specObject = specLink.getSpecificationObject ();
			addComponent (getObject (specLink));
			// A specification link without a specification object is still kept as a component.
			if (specObject != null)
				collectSpecificationObject (specObject, false);
		}
	}

	/**
	 * Returns the distinct concepts used as specification objects by the binding's links; other
	 * kinds of specification object are ignored.
	 */
	public static Collection<Concept> getServiceBindingObjects (ServiceBinding binding)
	throws JAXRException
	{
		Collection<Concept> serviceBindingObjects = new HashSet<Concept> ();

		Collection<SpecificationLink> specLinks = binding.getSpecificationLinks ();
		for (SpecificationLink specLink : specLinks)
		{
			RegistryObject specObject = specLink.getSpecificationObject ();
			if (specObject instanceof Concept)
				serviceBindingObjects.add ((Concept) specObject);
		}

		return serviceBindingObjects;
	}

	/**
	 * A deferred collector is promoted to top object when its spec object's WSDL link is already a
	 * component; a top interface then collects as a component unless in partial binding mode.
	 */
	private void collectDelayedSpecObjs ()
	throws JAXRException
	{
		for (AbstractSpecObjCollector specColl : delayedSpecObjsColl)
		{
			RegistryObject specObj = specColl.getSpecObj ();
			ExternalLink specObjEl = WebServiceRegistrator.getSpecObjectEL (specObj, null);
			if (componentObjectList.contains (getObject (specObjEl)))
				specColl.setTopObject (true);

			specColl.collect ();
		}

		// Cleared so that a later call does not collect the same objects twice.
		delayedSpecObjsColl = new ArrayList<AbstractSpecObjCollector> ();
	}

	private void checkSharedSpecObjects ()
	throws JAXRException
	{
		// Interfaces are moved before operations because an operation moves only when its
		// interfaces are components, so moving interfaces first can let their operations follow.
		InterfaceSharedTransfer interfaceTransfer = new InterfaceSharedTransfer ();
		interfaceTransfer.checkTransfer ();

		OperationSharedTransfer operationTransfer = new OperationSharedTransfer ();
		operationTransfer.checkTransfer ();

		// In partial binding mode without sharing, interfaces and operations still shared after
		// the transfer are dropped entirely.
		if (partialBindingColl && !permitSharedObjects ())
		{
			interfaceTransfer.removeShared ();
			operationTransfer.removeShared ();
		}
	}

	private void collectSpecificationObject (RegistryObject specObject, boolean isTopObject)
	throws JAXRException
	{
		if (logDebug)
			logger.debug ("collectSpecificationObject: start: " + JAXRBasics.getJAXRObjectName (specObject)
					+ ", top: " + isTopObject + "obj: " + specObject);

		AbstractSpecObjCollector specColl = getSpecObjCollector (specObject, isTopObject);

		// Only non-top collectors that report themselves shared are deferred; concept collectors
		// never are.
		if (!isTopObject && specColl.isCollectShared ())
			delayedSpecObjsColl.add (specColl);
		else
			specColl.collect ();

		if (logDebug)
			logger.debug ("collectSpecificationObject: end ");
	}

	/**
	 * An entry counts as shared when a higher version of it exists; non-entries and a switched-off
	 * hook give false.
	 */
	private boolean isSharedAsset (RegistryObject regObject)
	throws JAXRException
	{
		boolean shared = false;

		if (isSharedAssetsConsidered () && regObject instanceof RegistryEntry)
		{
			VersioningAdapter va = new VersioningAdapter (qMgr);
			shared = va.getHigherVersion (regObject) != null;
		}

		return shared;
	}

	/**
	 * Only OASIS and WSDL links are handled, and OASIS links only when the hook allows them; the
	 * file object with null arguments serves only to classify links.
	 */
	private void collectElinksOfObject (RegistryObject regObj, boolean collectAsShared)
	throws JAXRException
	{
		Collection<ExternalLink> eLinks = regObj.getExternalLinks ();
		WebServiceWebDAVWSDLFile wsdlFile = new WebServiceWebDAVWSDLFile (null, null);

		if (logDebug)
			logger.debug ("collectElinksOfObject: cnt: " + eLinks.size ());

		for (ExternalLink elink : eLinks)
		{
			if (elink == null)
				continue;

			boolean oasisEL = isOasisElink (elink);
			boolean wsdlEL = wsdlFile.isExternalLink (elink);
			if (oasisEL || wsdlEL)
			{
				if (isCollectOasisExtlink () || !oasisEL)
				{
					// In shared mode a link not yet remembered is added straight to the shared
					// list and not recorded as a parent; a link already remembered gets another
					// parent instead.
					if (collectAsShared && !elinkParentCollection.exists (elink))
					{
						addShared (getObject (elink));
						continue;
					}

					if (logDebug)
						logger.debug ("  remind ExternalLink: [" + JAXRBasics.getJAXRObjectName (elink) + "]");

					elinkParentCollection.add (elink, regObj);
				}
			}
		}
	}

	/**
	 * Follows the imports of each remembered non-OASIS link, then moves the import maps into the
	 * lists; NONE mode does nothing.
	 */
	private void collectExternalLinksOfImports ()
	throws JAXRException
	{
		if (params.getIncludeExternalLinks () != EXTLINK_COLLECT_NONE)
		{
			for (ExternalLink elink : elinkParentCollection.values ())
				if (!isOasisElink (elink))
					collectAllWsdlsAndSchemas (elink);

			addImportElinks ();
		}
	}

	/**
	 * Returns true when at least one non-OASIS link was collected as component or shared; a link
	 * denied for sharing does not count.
	 */
	private boolean collectSpecObjExternalLinks (ExternalLink wsdlElink)
	throws JAXRException
	{
		boolean wsdlCollected = false;

		if (params.getIncludeExternalLinks () != EXTLINK_COLLECT_NONE)
		{
			// copy of collection to avoid concurrent modifications
			Collection<ExternalLink> eLinks = new ArrayList<ExternalLink> ();
			eLinks.addAll (elinkParentCollection.values ());

			if (logDebug)
				logger.debug ("collectSpecObjExternalLinks: elink count: " + eLinks.size ());

			for (ExternalLink elink : eLinks)
			{
				// OASIS links skip the sharing checks and go straight to the component list.
				if (isOasisElink (elink))
				{
					addComponent (getObject (elink));
					continue;
				}

				if (logDebug)
					logger.debug ("collect ExternalLink: name [" + JAXRBasics.getJAXRObjectName (elink)
							+ "] uri [" + elink.getExternalURI () + "]");

				// Compared by key id, so only the passed WSDL link gets foreign specification
				// collection, denial, a WebDAV URI and additional services.
				boolean isWebDAVEL = wsdlElink != null
						&& wsdlElink.getKey().getId().equals (elink.getKey().getId());

				if (logDebug)
					logger.debug ("collectSpecObjExternalLinks() isWebDAVEL: " + isWebDAVEL);

				if (isWebDAVEL)
					collectForeignSpecificationObjects (elink);

				boolean wsdlUsedByAnother = !elinkParentCollection.isOnlyInternallyUsed (elink);
				// Without sharing, a link used by other objects is not collected; only the WSDL
				// link is also recorded as denied.
				if (!permitSharedObjects () && wsdlUsedByAnother)
				{
					if (isWebDAVEL)
						addDeniedExtlink (elink);
				}
				else
				{
					// Handlers hold no state of their own, so a new one per link writes into the
					// same outer lists.
					ImportObjectHandler ih = wsdlUsedByAnother
														? new SharedImportObjectHandler ()
														: new MasterImportObjectHandler ();
					ih.getObjectList ().add (getObject (elink));
					wsdlCollected = true;

					if (isWebDAVEL)
					{
						// The global flag is false, so the URI is added when sharing is permitted
						// or when no other external link has the same relative URI.
						ih.addWebdavUri (elink, false);

						if (isCollectAdditionalServices ())
							collectAdditionalServices (elink);
					}
				}
			}
		}

		if (logDebug)
			logger.debug ("collectSpecObjExternalLinks: " + wsdlCollected);

		return wsdlCollected;
	}

	/**
	 * Adds every service that references the WSDL link except the root service; the references are
	 * read through a new ExternalLinkReferences.
	 */
	private void collectAdditionalServices (ExternalLink wsdlElink)
	throws JAXRException
	{
		ExternalLinkReferences eref = new ExternalLinkReferences ();
		Collection<Service> services = eref.getServiceReferencers (wsdlElink);
		for (Service service : services)
		{
			if (!isRootService (service))
			{
				additionalServices.add (getObject (service));
			}
		}
	}

	/**
	 * For every referencer of the WSDL link not yet in the component or shared list, collects it
	 * when its collector selects it: concepts always, interfaces per
	 * SpecObjInterfaceCollector.toSelect, others never.
	 */
	private void collectForeignSpecificationObjects (ExternalLink wsdlElink)
	throws JAXRException
	{
		if (logDebug)
			logger.debug ("collectForeignSpecificationObjects start: " + wsdlElink);

		Collection <RegistryObject> elinkReferencers = elinkRefs.getReferencers (wsdlElink);

		for (RegistryObject elinkReferencer : elinkReferencers)
		{
			if (!componentObjectList.contains (getObject (elinkReferencer))
					&& !sharedObjectList.contains (getObject (elinkReferencer)))
			{
				AbstractSpecObjCollector specColl = getSpecObjCollector (elinkReferencer, false);
				if (specColl.toSelect ())
					specColl.collect ();
			}
		}

		if (logDebug)
			logger.debug ("collectForeignSpecificationObjects end");
	}

	/**
	 * For a denied virtual-service WSDL, collects each referencer not yet a component; if every
	 * such referencer is collectable and not a specification object, the link is released from the
	 * denied map and becomes a component with its URI.
	 */
	private void collectVirtServiceUnbounds (ExternalLink wsdlEL)
	throws JAXRException
	{
		if (logDebug)
			logger.debug ("collectVirtServiceUnbounds: start deniedlinks: " + deniedExternalLinks.size ());

		if (deniedExternalLinks.containsValue (wsdlEL))
		{
			Collection<RegistryObject> referencers = elinkRefs.getReferencers (wsdlEL);

			boolean hasForeignObject = false;
			for (RegistryObject referencer : referencers)
			{
				if (!componentObjectList.contains (getObject (referencer)))
				{
					AbstractSpecObjCollector specColl = getSpecObjCollector (referencer, false);
					if (specColl.isCollectable () && !WebServiceRegistrator.isSpecificationObject (getQMgr (), referencer))
						specColl.collect ();
					else
						hasForeignObject = true;
				}
			}

			if (!hasForeignObject)
			{
				deniedExternalLinks.remove (getDeniedExtlinkKey (wsdlEL));
				addComponent (getObject (wsdlEL));
				new MasterImportObjectHandler ().addWebdavUri (wsdlEL, false);
			}
		}

		if (logDebug)
			logger.debug ("collectVirtServiceUnbounds: end deniedlinks: " + deniedExternalLinks.size ());
	}

	/**
	 * Recursive walk from sourceObj along one association type to imported files; onlyDenials
	 * marks a subtree under a denied file, and nodeInUse carries a shared ancestor down to
	 * descendants.
	 */
	private void collectAllUsed (RegistryObject sourceObj, boolean onlyDenials, boolean nodeInUse)
	throws JAXRException
	{
		Collection<Association> cAssoc = sourceObj.getAssociations ();

		if (logDebug)
			logger.debug ("collectAllUsed start: sourceObj: " + JAXRBasics.getJAXRObjectName (sourceObj)
					+ ", number of assocs: " + cAssoc.size ()
					+ ", onlyDenials: " + onlyDenials
					+ ", nodeInUse: " + nodeInUse);

		for (Association assoc : cAssoc)
		{
			Concept assocConcept = assoc.getAssociationType ();
			// Only associations whose type concept has this fixed key are followed.
			if ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87".equals (assocConcept.getKey ().getId ()))
			{
				RegistryObject targetObj = assoc.getTargetObject ();
				WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (qMgr, targetObj);
				ExternalLink extLink = wfo.getExternalLink ();

				boolean isSubWsdlForShared = WebServiceRegistrator.isWsdlExternalLink (extLink);

				if (logDebug)
					logger.debug ("  Uses assoc to :" + JAXRBasics.getJAXRObjectName (targetObj)
								+ ", elink: " + extLink);

				// A target is followed when its link is readable and granted, it was not visited
				// yet, and either ALL mode is on or its link is a WSDL.
				if (grantAndCheckTargetNode (wfo)
						&& !lowerVersionList.contains (wfo)
						&& (params.getIncludeExternalLinks () == EXTLINK_COLLECT_ALL
								|| isSubWsdlForShared))
				{
					String extLinkID = extLink.getKey ().getId ();
					if (onlyDenials)
					{
						// Links already imported in either map are not denied again, which also
						// keeps cycles from recursing.
						if (importComponentElinks.get (extLinkID) == null
								&& importSharedElinks.get (extLinkID) == null)
						{
							// The source count is queried only for a file not yet referenced;
							// later calls pass zero to addReference.
							int numberOfSourceAssocs = 0;
							if (!fileReferences.exists (wfo))
								numberOfSourceAssocs = WebServiceJAXRBasics.getFileSourceObjectsCount (qMgr, targetObj);
							fileReferences.addReference (wfo, numberOfSourceAssocs);

							// Recursion happens only when the link was newly denied, so each
							// denied subtree is walked once.
							if (addDeniedExtlink (extLink))
								collectAllUsed (targetObj, true, false);
						}
					}
					else
					{
						assocList.add (getAssocObject (assoc));

						int numberOfSourceAssocs;

						boolean elementUsedByAnother = false;
						if (isReferenceCheck ())
						{
							int numberOfLinkedObjects = wfo.getElinkMemberCount ();
							if (!fileReferences.exists (wfo))
								numberOfSourceAssocs = WebServiceJAXRBasics.getFileSourceObjectsCount (qMgr, targetObj);
							else
								// element is used to avoiding the re-finding of a number of source assoc by shared elinks
								numberOfSourceAssocs = fileReferences.getTargetAssocCount (wfo);

							// A file with no linked objects and one source association is not used
							// by another; two source associations, or any linked object, make it
							// shared.
							elementUsedByAnother = numberOfLinkedObjects > 0
													|| numberOfSourceAssocs > 1;

							fileReferences.addReference (wfo, numberOfSourceAssocs);
							// Recording the file here stops it being walked again through another
							// path.
							lowerVersionList.add (wfo);

							if (logDebug)
								logger.debug ("  collectAllUsed: next extLink [" + extLink.getExternalURI ()
										+ "] linked objs: " + numberOfLinkedObjects
										+ ", target objs: " + numberOfSourceAssocs
										+ ", used: " + elementUsedByAnother);
						}

						if (!permitSharedObjects () && elementUsedByAnother)
						{
							if (!permitSharedObjects () && addDeniedExtlink (extLink))
								collectAllUsed (targetObj, true, false);
						}
						else
						{
							// Already imported links are skipped, which ends cycles in the import
							// graph.
							if (importComponentElinks.get (extLinkID) == null
									&& importSharedElinks.get (extLinkID) == null)
							{
								// Once set, nodeInUse is passed to every deeper call, so
								// everything below a shared file goes to the shared lists.
								if (elementUsedByAnother)
									nodeInUse = true;

								// collect all subnodes of wsdl
								if (params.isCollectAbstract ())
									isSubWsdlForShared = false;

								// Example: under a master holder, a child with two source
								// associations sets nodeInUse, so the child and all files it
								// imports use a shared handler.
								ImportObjectHandler ih = nodeInUse || isSubWsdlForShared
										? new SharedImportObjectHandler ()
										: importHandler;

								ih.addImportObject (targetObj);
								collectAllUsed (targetObj, false, nodeInUse);
							}
						}
					}
				}
			}
		}

		if (logDebug)
			logger.debug ("collectAllUsed end");
	}

	/**
	 * A null external link counts as an unprivileged access; otherwise every object check must
	 * grant the top object, and the first refusal is recorded in denyResult. An empty check list
	 * grants.
	 */
	private boolean grantAndCheckTargetNode (WebServiceWebDAVFileObject wfo)
	throws JAXRException
	{
		if (wfo.getExternalLink () == null)
		{
			denyResult.incrementUnprivileged ();

			if (logDebug)
				logger.debug ("grantTargetNode() unprivileged access");

			return false;
		}

		Collection<IWebServiceObjectCheck> objectChecks = params.getObjectChecks ();
		for (IWebServiceObjectCheck objectCheck : objectChecks)
		{
			boolean granted = objectCheck.grant (wfo.getTopObject ());
			if (logDebug)
				logger.debug ("grantTargetNode() " + objectCheck + ": " + granted);

			if (!granted)
			{
				denyResult.add (wfo.getTopObject ());
				return false;
			}
		}

		return true;
	}

	private void collectAllWsdlsAndSchemas (RegistryObject sourceObj)
	throws JAXRException
	{
		// The start object is marked visited before the walk so an import cycle back to it is
		// skipped.
		lowerVersionList.add (sourceObj);
		collectAllUsed (sourceObj, false, false);
		checkMultiRefElinks ();
	}

	/**
	 * For sub-WSDLs not referenced by a concrete service, collects their foreign specification
	 * objects and puts each referencing service in the same list as the sub-WSDL link; a service
	 * of a link in neither list is skipped.
	 */
	private void collectAbstractServices ()
	throws JAXRException
	{
		Collection<ExternalLink> subWsdlElinks = getSubWsdlElinks ();
		for (ExternalLink subWsdlElink : subWsdlElinks)
		{
			if (logDebug)
				logger.debug ("collectAbstractServices() wsdl elink: " + subWsdlElink);

			if (!elinkRefs.isConcreteServiceReferencers (subWsdlElink))
			{
				collectForeignSpecificationObjects (subWsdlElink);

				Collection<Service> abstractServices = elinkRefs.getServiceReferencers (subWsdlElink);
				for (Service service : abstractServices)
				{
					if (sharedObjectList.contains (getObject (subWsdlElink)))
						addShared (getObject (service));
					else
					{
						if(componentObjectList.contains (getObject (subWsdlElink)))
							addComponent (getObject (service));						
					}
				}
			}
		}
	}

	/**
	 * Runs only in ALL mode: denied links are removed from the component lists, then files
	 * reported as not foreign referenced are undenied and moved from shared to component.
	 */
	private void checkMultiRefElinks () throws JAXRException
	{
		if (params.getIncludeExternalLinks () != EXTLINK_COLLECT_ALL)
			return;

		MasterImportObjectHandler masterHandler = new MasterImportObjectHandler ();
		SharedImportObjectHandler sharedHandler = new SharedImportObjectHandler ();

		// Removal comes before the transfer so that a denied file that qualifies for transfer is
		// added back as a component.
		for (ExternalLink deniedLink : deniedExternalLinks.values ())
			masterHandler.remove (deniedLink);

		// The transfer is skipped only when the default service handler is in use and sharing is
		// permitted.
		if (!(importHandler instanceof ServiceImportObjectHandler) || !permitSharedObjects ())
		{
			Collection<WebServiceWebDAVFileObject> transferFileObjects = fileReferences.getNonForeignReferenced ();

			if (logDebug)
				logger.debug ("checkMultiRefElinks: number of objects: " + transferFileObjects.size ());

			for (WebServiceWebDAVFileObject fileObject : transferFileObjects)
			{
				ExternalLink elink = fileObject.getExternalLink ();

				if (logDebug)
					logger.debug ("checkMultiRefElinks:   transfer elink: " + elink);

				if (elink != null)
				{
					deniedExternalLinks.remove (elink.getKey ().getId ());
					sharedHandler.remove (elink);
					masterHandler.addImportObject (elink);
				}
			}
		}
	}

	/**
	 * Each operation becomes a component with all its own associations plus the Implements
	 * associations coming from concept-typed sources.
	 */
	private void collectOperationObjects (Collection<RegistryObject> operationObjectList)
	throws JAXRException
	{
		if (logDebug)
			logger.debug ("collectOperationObjects: objects: " + operationObjectList.size ());

		String sourceObjectType = "{http://namespaces.SyneNia.com/Schema/jaxr}concept";

		for (RegistryObject operationObject : operationObjectList)
		{
			if (logDebug)
				logger.debug ("collectOperationObjects: " + JAXRBasics.getJAXRObjectName (operationObject));

			addComponent (getObject (operationObject));
			collectAllSourceAssocs (operationObject);
			collectAllTargetAssocs (operationObject, sourceObjectType, "Implements");			
		}
	}

	private void collectAllSourceAssocs (RegistryObject regObj)
	throws JAXRException
	{
		Collection<Association> cAssoc = regObj.getAssociations ();

		if (logDebug)
			logger.debug ("collectAllSourceAssocs: number of assocs: " + cAssoc.size ());

		for (Association assoc : cAssoc)
			assocList.add (getAssocObject (assoc));
	}

	private void collectAllTargetAssocs (RegistryObject regObj)
	throws JAXRException
	{
		collectAllTargetAssocs (regObj, null, null);
	}

	/**
	 * A null concept name means no concept filter; an unknown name throws IllegalArgumentException
	 * with a localized message; a null object type selects the concept-list query.
	 */
	private void collectAllTargetAssocs (RegistryObject regObj, String objectType, String assocConceptName)
	throws JAXRException
	{
		List<Concept> conceptList = null;

		if (assocConceptName != null)
		{
			if (logDebug)
				logger.debug ("getTargetAssocs()  " + assocConceptName);

			Concept assocConcept = classificationCache.getAssocConcept (assocConceptName);

			if (assocConcept == null)
			{
				MessageUtil mu = new MessageUtil (((SyneNiaRegistryService) qMgr.getRegistryService ()).getConnection ());
				String msg = mu.getLocalizedMsg ("INMJU_ASSOC_NOT_FOUND", assocConceptName);
				throw new IllegalArgumentException (msg);
			}

			conceptList = new ArrayList<Concept> ();
			conceptList.add (assocConcept);
		}

		Collection <Association> assocs;
		if (objectType == null)
			assocs = JAXRBasics.findSourceAssociations (qMgr, regObj, conceptList);
		else
			assocs = JAXRBasics.findSourceAssociations (qMgr, regObj, objectType, assocConceptName);

		for (Association assoc : assocs)
		{
			if (logDebug)
				logger.debug ("  collect target Association: "
					+ assoc.getAssociationType ().getValue () + ", " + assoc);

			assocList.add (getAssocObject (assoc));
		}
	}

	private void collectForeignObjects ()
	throws JAXRException
	{
		if (logDebug)
			logger.debug ("isCollectForeignObjects(): " + isCollectForeignObjects ());

		// Foreign links and policies are gathered when the hook or the parameters ask for required
		// objects.
		if (isCollectForeignObjects () || params.isCollectRequired ())
		{
			collectForeignElinks ();
			collectForeignWSPolicy ();
		}

		if (isCollectAuditTrail () || params.isIncludeAuditTrail ())
		{
			Iterator iter = componentObjectList.iterator ();
			while (iter.hasNext ())
			{
				RegistryObject regObj = (RegistryObject) iter.next ();
				Collection<AuditableEvent> objectsAuditTrail = regObj.getAuditTrail ();

				if (logDebug)
					logger.debug ("isCollectForeignObjects(): " + objectsAuditTrail.size ()
							+ " audits of object: " + regObj);

				// When requested, each object's audit trail is reduced by AuditableEvents before
				// being added.
				if (params.isMinimizeAuditables ())
				{
					AuditableEvents audit = new AuditableEvents (objectsAuditTrail);
					objectsAuditTrail = audit.minimizeAuditableEvents ();
				}

				requiredObjectList.addAll (objectsAuditTrail);
			}
		}
	}

	private void collectForeignElinks ()
	throws JAXRException
	{
		// getObjectList returns a new set, so adding to requiredObjectList inside the loop does
		// not disturb the iteration.
		Collection allObjects = getObjectList ();

		if (logDebug)
			logger.debug ("collectForeignElinks(): start");

		Iterator iter = allObjects.iterator ();
		while (iter.hasNext ())
		{
			RegistryObject regObj = getRegObj (iter.next ());
			Collection<ExternalLink> elinks = regObj.getExternalLinks ();

			for (ExternalLink elink : elinks)
			{
				// A null link counts as an unprivileged access instead of failing.
				if (elink == null)
					denyResult.incrementUnprivileged ();
				else
				{
					// do not handle local external links and import links
					if (!allObjects.contains (elink)
							&& !JAXRBasics.isPredefined (elink)
							&& !WebServiceRegistrator.isWsdlExternalLink (elink)
							&& (!isOasisElink (elink) || isCollectOasisExtlink ()))
					{
						if (logDebug)
							logger.debug ("collectForeignElinks(): collect elink: " + elink);

						// Without sharing, a link referenced by more than one object is not made
						// required.
						if (!permitSharedObjects () && elinkRefs.getReferencersCount (elink) > 1)
							continue;
	
						requiredObjectList.add (getObject (elink));
	
						// Only links with a WebDAV address contribute a required URI.
						if (WebDAVFolderBasics.isWebDAVAddress (elink.getExternalURI ()))
							webdavRequiredURIs.add (elink.getExternalURI ());
					}
				}
			}
		}

		if (logDebug)
			logger.debug ("collectForeignElinks(): end");
	}

	private void collectForeignWSPolicy ()
	throws JAXRException
	{
		Iterator iter = componentObjectList.iterator ();
		while (iter.hasNext ())
		{
			RegistryObject regObj = getRegObj (iter.next ());

			// Policies are gathered only when sharing is permitted, and only for non-virtual
			// services among the components.
			if (permitSharedObjects ()
						&& regObj instanceof Service
						&& !WebServiceRegistrator.isVirtualService ((Service) regObj))
			{
				Collection<RegistryObject> referencedObjects = regObj.getAssociatedObjects ();

				for (RegistryObject referencedObject : referencedObjects)
				{
					if (WsPolicy.isWsPolicyObject (referencedObject))
					{
						try
						{
							ICollector wsPolicyCollector = CollectorFactory.getWspolicyCollector (referencedObject);
							Collection<RegistryObject> wsPolicyObjects = wsPolicyCollector.getRegistryObjects ();

							for (RegistryObject wsPolicyObject : wsPolicyObjects)
								requiredObjectList.add (getObject (wsPolicyObject));
						}
						catch (Exception e)
						{
							// Any failure of the policy collector is rethrown as JAXRException.
							throw new JAXRException (e);
						}
					}
				}
			}
		}
	}

	/**
	 * For each listener, finds the objects linked to the interface by the listener's association
	 * and object type, then merges the listener's component, shared and required results into the
	 * matching lists.
	 */
	private void collectListenerSpecObj (RegistryObject regObj)
	throws JAXRException
	{
		for (IWSDLElementListener listener : wsdlElementListeners)
		{
			String associationName = listener.getConnectionAssociation ();

			String objectType = listener.getConnectionObjectType ();
			Collection<RegistryObject> targetObjects = getTargetObjects (regObj, objectType, associationName);

			if (logDebug)
				logger.debug ("collectListenerSpecObj: number of target objects: "
						+ targetObjects.size ());

			RegistryCollectorResult collectorResult = listener.getObjects (qMgr, targetObjects);

			// do not use collectElinksOfObject because XMLSchema objects would not be collected
			Collection<RegistryObject> foreignComponents = collectorResult.getComponentObjects ();
			for (RegistryObject collectObject : foreignComponents)
				addComponent (getObject (collectObject));

			Collection<RegistryObject> foreignShared = collectorResult.getSharedObjects ();
			for (RegistryObject collectObject : foreignShared)
				addShared (getObject (collectObject));

			Collection<RegistryObject> foreignRequired = collectorResult.getRequiredObjects ();
			for (RegistryObject collectObject : foreignRequired)
				requiredObjectList.add (getObject (collectObject));
		}
	}

	/**
	 * Returns the source object of each association found for regObj with the named association
	 * type; an unknown name throws IllegalArgumentException.
	 */
	private Collection<RegistryObject> getTargetObjects (
			RegistryObject regObj, String objectType, String assocConceptName)
	throws JAXRException
	{
		Concept assocConcept = classificationCache.getAssocConcept (assocConceptName);
		Collection<RegistryObject> targetObjects = new ArrayList<RegistryObject> ();

		if (logDebug)
			logger.debug ("getTargetObjects(): " + regObj + ", concept: " + assocConceptName);

		if (assocConcept == null)
		{
			MessageUtil mu = new MessageUtil (((SyneNiaRegistryService) qMgr.getRegistryService ()).getConnection ());
			String msg = mu.getLocalizedMsg ("INMJU_ASSOC_NOT_FOUND", assocConceptName);
			throw new IllegalArgumentException (msg);
		}

		Collection <Association> assocs;
		if (objectType == null)
		{
			List<Concept> conceptList = new ArrayList<Concept> ();
			conceptList.add (assocConcept);
			assocs = JAXRBasics.findSourceAssociations (qMgr, regObj, conceptList);
		}
		else
			assocs = JAXRBasics.findSourceAssociations (qMgr, regObj, objectType, assocConceptName);

		for (Association assoc : assocs)
		{
			RegistryObject sourceObject = assoc.getSourceObject ();
			if (logDebug)
				logger.debug ("  collect target Object with name: " + JAXRBasics.getJAXRObjectName (sourceObject));

			targetObjects.add (sourceObject);
		}

		return targetObjects;
	}

	/**
	 * Example: a global link whose URI appears on only one external link still counts as used when
	 * the current user is not an admin, so its URI is not added without sharing permission.
	 */
	private boolean isUsedByAnother (ExternalLink elink, boolean isGlobalElink)
	throws JAXRException
	{
		boolean isUsed = isElinkURIUsedByAnother (elink);

		if (!isUsed && isGlobalElink && !isSyneNiaAdminUser ())
			// unprivileged access
			isUsed = true;

		return isUsed;
	}

	private boolean isElinkURIUsedByAnother (ExternalLink elink)
	throws JAXRException
	{
		String relativeURI = WebDAVFolderBasics.getRelativeWebDAVName (elink.getExternalURI ());
		// More than one external link with the same relative WebDAV name means the file is used by
		// another.
		boolean isUsed = JAXRBasics.findExternalLinks (qMgr, relativeURI).size () > 1;

		return isUsed;
	}

	private boolean isRootService (Service srv)
	{
		// False while rootService is null, since equals(null) returns false.
		return srv.equals (rootService);
	}

	private boolean isSyneNiaAdminUser ()
	throws JAXRException
	{
		if (csAdminStatus == CS_ADMIN_UNDEF)
		{
			UserUtils userUtils = new UserUtils (qMgr);
			csAdminStatus = userUtils.isSyneNiaAdmin (null) ? CS_ADMIN_YES : CS_ADMIN_NO;
		}

		return csAdminStatus == CS_ADMIN_YES;
	}
	
	private void addShared (Object obj)
	{
		if (!sharedObjectList.contains (obj))
			sharedObjectList.add (obj);
	}

	private void addComponent (Object obj)
	{
		if (!componentObjectList.contains (obj))
			componentObjectList.add (obj);
	}

	/**
	 * Returns true only on first insertion; callers recurse only then, so a denied subtree is
	 * walked once.
	 */
	private boolean addDeniedExtlink (ExternalLink elink)	
	throws JAXRException
	{
		String key = getDeniedExtlinkKey (elink);
		boolean inserted = false;

		if (deniedExternalLinks.get (key) == null)
		{
			deniedExternalLinks.put (key, elink);
			inserted = true;
		}

		return inserted;
	}

	private String getDeniedExtlinkKey (ExternalLink elink)
	throws JAXRException
	{
		return elink.getKey ().getId ();
	}

	public BusinessQueryManager getQMgr ()
	{
		return qMgr;
	}

	public Collection getAssocList ()
	{
		return assocList;
	}

	/**
	 * A new hash set: order is lost and equal objects from different lists appear once.
	 */
	public Collection getObjectList ()
	{
		Collection objects = new HashSet ();
		objects.addAll (componentObjectList);
		objects.addAll (sharedObjectList);
		objects.addAll (requiredObjectList);
		return objects;
	}
	
	/**
	 * Keeps the order component, shared, required and drops later duplicates with linear contains
	 * checks.
	 */
	public Collection getSequencedObjectList ()
	{
		Collection objects = new ArrayList ();
		objects.addAll (componentObjectList);
		for (Object obj : sharedObjectList)
		     if (!objects.contains(obj))
			objects.add(obj);
		for (Object obj : requiredObjectList)
		     if (!objects.contains(obj))
			objects.add(obj);   
		return objects;
	}

	/**
	 * Duplicates across the three URI sets are kept in the returned list.
	 */
	public Collection<String> getWebdavURIs ()
	{
		Collection<String> allObjects = new ArrayList<String> ();
		allObjects.addAll (webdavComponentURIs);
		allObjects.addAll (webdavSharedURIs);
		allObjects.addAll (webdavRequiredURIs);
		return allObjects;
	}

	public Collection<ExternalLink> getAllExternalLinks ()
	{
		Collection<ExternalLink> elinks = new HashSet<ExternalLink> ();
		elinks.addAll (elinkParentCollection.values ());
		elinks.addAll (importComponentElinks.values ());
		elinks.addAll (importSharedElinks.values ());

		return elinks;
	}

	public Collection<ExternalLink> getSubWsdlElinks ()
	throws JAXRException
	{
		// Computed once; with no root service or no service WSDL the empty set stays cached.
		if (subWsdlElinks == null)
		{
			subWsdlElinks = new HashSet<ExternalLink> ();
			if (rootService != null)
			{
				ExternalLink rootWsdl = WebServiceRegistrator.getServiceEL (rootService);
				if (rootWsdl != null)
					collectSubWsdls (rootWsdl);
			}
		}

		return subWsdlElinks;
	}

	private void collectSubWsdls (ExternalLink wsdlElink)
	throws JAXRException
	{
		Collection<Association> elinkAssocs = wsdlElink.getAssociations ();
		for (Association assoc : elinkAssocs)
		{
			RegistryObject target = assoc.getTargetObject ();
			if (target instanceof ExternalLink
					&& assoc.getAssociationType ().getKey ().getId ().equals ("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87"))
			{
				ExternalLink subElink = (ExternalLink) target;
				if (WebServiceRegistrator.isWsdlExternalLink (subElink)
						&& !subWsdlElinks.contains (subElink))
				{
					subWsdlElinks.add (subElink);
					collectSubWsdls (subElink);
				}
			}
		}
	}

	public Collection getAdditionalServices ()
	{
		return additionalServices;
	}

	public Map<String, ExternalLink> getDeniedExternalLinks ()
	{
		return deniedExternalLinks;	
	}

	public Collection<ExternalLink> getDeniedElinks ()
	{
		return deniedExternalLinks.values ();	
	}

	private void addImportElinks ()
	throws JAXRException
	{
		if (logDebug)
		{
			logger.debug ("addImportElinks() component: " + importComponentElinks.size ()
					+ ", shared: " + importSharedElinks.size ());
			logger.debug ("  current object count: component: " + componentObjectList.size ()
					+ ", shared: " + sharedObjectList.size ());
		}

		// Component links are added before shared ones; addComponent and addShared only skip
		// values already in their own list.
		new MasterImportObjectHandler ().addElinks ();
		new SharedImportObjectHandler ().addElinks ();

		if (logDebug)
			logger.debug ("  current object count: component: " + componentObjectList.size ()
					+ ", shared: " + sharedObjectList.size ());
	}

	public String toString ()
	{
		StringBuffer sb = new StringBuffer (200);
		sb.append ("--- component objects ---\n");
		appendObjectList (sb, componentObjectList);
		sb.append ("--- shared objects ---\n");
		appendObjectList (sb, sharedObjectList);
		sb.append ("--- required objects ---\n");
		appendObjectList (sb, requiredObjectList);
		sb.append ("--- component webdav ---\n");
		for (String webdav : getComponentWebdavURIs ())
		{
			sb.append ("webdav: " + webdav);
			sb.append ('\n');
		}
		sb.append ("--- shared webdav ---\n");
		for (String webdav : getSharedWebdavURIs ())
		{
			sb.append ("webdav: " + webdav);
			sb.append ('\n');
		}
		sb.append ("--- required webdav ---\n");
		for (String webdav : getRequiredWebdavURIs ())
		{
			sb.append ("webdav: " + webdav);
			sb.append ('\n');
		}

		return sb.toString();
	}

	/**
	 * A lookup failure is written in place of that object's info so the rest still print.
	 */
	private void appendObjectList (StringBuffer sb, Collection objList)
	{
		Iterator iter = objList.iterator ();
		while (iter.hasNext ())
		{
			try
			{
				RegistryObject regObj = getRegObj (iter.next ());
				sb.append (JAXRBasics.getObjectInfo (regObj));
			}
			catch (JAXRException e)
			{
				sb.append (e.toString ());
			}

			sb.append ('\n');
		}
	}

	/**
	 * Chooses one triple of outer lists (objects, URIs, import links); instances hold no state, so
	 * new ones can be created wherever needed.
	 */
	abstract class ImportObjectHandler
	{
		abstract Collection getObjectList ();
		abstract Collection<String> getWebdavList ();
		abstract Map<String, ExternalLink> getImportElinkMap ();
		abstract void addObject (Object obj);

		/**
		 * Stores the file's link in the import map with its URI checked in global mode, then adds
		 * the link holder to the object list when it is not yet there.
		 */
		void addImportObject (RegistryObject regObj)
		throws JAXRException
		{
			// store imported elink and webdav URI
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (qMgr, regObj);
			ExternalLink elink = wfo.getExternalLink ();
			if (elink != null)
				addImportExternalLink (elink);

			// store import holder, if not already stored
			RegistryObject holderObj = wfo.getExtlinkHolder ();
			if (holderObj != null && !getObjectList ().contains (getObject (holderObj)))
				addObject (getObject (holderObj));

			if (logDebug)
				logger.debug ("addImportObjects: holder ["
						 	+ JAXRBasics.getJAXRObjectName (holderObj)
						 	+ "] elink [" + JAXRBasics.getJAXRObjectName (elink) + "]");
		}

		/**
		 * Undoes addImportObject for the file: removes the link by key id, the holder object and
		 * the URI.
		 */
		void remove (RegistryObject regObj)
		throws JAXRException
		{
			if (logDebug)
				logger.debug ("remove: list counts before remove: " + getObjectList ().size ()
						+ " " + getWebdavList ().size () + " " + getImportElinkMap ().size ());

			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject (qMgr, regObj);
			ExternalLink elink = wfo.getExternalLink ();
			getImportElinkMap().remove (elink.getKey ().getId ());

			RegistryObject holderObj = wfo.getExtlinkHolder ();
			if (holderObj != null)
				getObjectList ().remove (getObject (holderObj));

			getWebdavList ().remove (elink.getExternalURI ());

			if (logDebug)
				logger.debug ("remove: list counts after remove: " + getObjectList ().size ()
						+ " " + getWebdavList ().size () + " " + getImportElinkMap ().size ());
		}

		void addElinks ()
		throws JAXRException
		{
			for (ExternalLink impExtLink : getImportElinkMap ().values ())
				addObject (getObject (impExtLink));
		}

		/**
		 * The URI is added when sharing is permitted or the link is not used by another.
		 */
		void addWebdavUri (ExternalLink elink, boolean isGlobalElink)
		throws JAXRException
		{
			String webdavURI = elink.getExternalURI ();

			if (permitSharedObjects () || !isUsedByAnother (elink, isGlobalElink))
				getWebdavList ().add (webdavURI);
		}

		private void addImportExternalLink (ExternalLink elink)
		throws JAXRException
		{
			String extLinkID = elink.getKey ().getId ();
			getImportElinkMap ().put (extLinkID, elink);

			addWebdavUri (elink, true);
		}
	}

	/**
	 * Writes to the shared object, URI and import link collections.
	 */
	class SharedImportObjectHandler extends ImportObjectHandler
	{
		Collection getObjectList ()
		{
			return sharedObjectList;
		}

		Collection<String> getWebdavList ()
		{
			return webdavSharedURIs;
		}

		Map getImportElinkMap ()
		{
			return importSharedElinks;
		}

		void addObject (Object obj)
		{
			addShared (obj);
		}
	}

	/**
	 * Writes to the component object, URI and import link collections.
	 */
	class MasterImportObjectHandler extends ImportObjectHandler
	{
		Collection getObjectList ()
		{
			return componentObjectList;
		}

		Collection<String> getWebdavList ()
		{
			return webdavComponentURIs;
		}

		Map getImportElinkMap ()
		{
			return importComponentElinks;
		}

		void addObject (Object obj)
		{
			addComponent (obj);
		}
	}
	
	/**
	 * Behaves exactly like the master handler.
	 */
	class SchemaImportObjectHandler extends MasterImportObjectHandler
	{
	}
	
	/**
	 * Behaves like the shared handler; its own type lets checkMultiRefElinks tell the default
	 * handler apart with instanceof.
	 */
	class ServiceImportObjectHandler extends SharedImportObjectHandler
	{		
	}

	/**
	 * Collects the native service of a virtual one with the outer query manager, with audit trail
	 * off and reference check on.
	 */
	class NativeServiceCollector extends WebServiceObjectCollector
	{
		public NativeServiceCollector (Service jaxrService, WebServiceCollectorParameters params)
		throws JAXRException
		{
			super (qMgr, jaxrService, params);
		}

		@Override
		protected boolean isCollectAuditTrail ()
		{
			return false;
		}

		@Override
		protected boolean isReferenceCheck ()
		{
			return true;
		}
	}

	/**
	 * Concepts and interface objects get their own collectors; any other object gets a collector
	 * that selects and collects nothing.
	 */
	private AbstractSpecObjCollector getSpecObjCollector (RegistryObject specObject, boolean isTopObject)
	throws JAXRException
	{
		if (specObject instanceof Concept)
			return new SpecObjConceptCollector (specObject, isTopObject);

		else if (WebServiceRegistrator.isInterfaceObject (specObject))
			return new SpecObjInterfaceCollector (specObject, isTopObject);

		else
			return new UnknownSpecObjCollector (specObject);
	}

	/**
	 * Collects the operations linked to binding concepts; the result is built once on first
	 * request, so concepts added after that are not reflected.
	 */
	class ConceptOperations
	{
		private Collection<Concept> bindingConcepts;
		private Collection conceptOperations;

		ConceptOperations ()
		{
			bindingConcepts = new HashSet<Concept> ();
			conceptOperations = null;
		}

		void add (RegistryObject bindingConcept)
		{
			if (bindingConcept instanceof Concept)
				bindingConcepts.add ((Concept) bindingConcept);
		}

		Collection getConceptOperations ()
		{
			if (conceptOperations == null)
			{
				conceptOperations = new HashSet ();

				for (Concept bindingConcept : bindingConcepts)
				{
					try
					{
						collectOperations (bindingConcept);
					}
					catch (JAXRException e)
					{
						// A failing concept is logged and skipped so the other concepts still
						// contribute.
						logger.error ("getConceptOperations(): unexpected exception: " + e);
					}
				}
			}

			return conceptOperations;
		}

		private void collectOperations (Concept bindingConcept)
		throws JAXRException
		{
			Collection<RegistryObject> targets = bindingConcept.getAssociatedObjects ();
			for (RegistryObject target : targets)
			{
				if (WebServiceRegistrator.isOperationObject (target))
					conceptOperations.add (getObject (target));
			}
		}
	}

	/**
	 * Decides component or shared once per interface: forced shared by the caller, or otherwise
	 * from the version state of the first operation added.
	 */
	class OperationMode
	{
		private boolean isDetermined;
		private boolean isShared;

		OperationMode (boolean collectAsShared)
		{
			isDetermined = false;
			isShared = false;

			if (collectAsShared)
			{
				isShared = true;
				isDetermined = true;
			}
		}

		void addOperation (RegistryEntry operObj)
		throws JAXRException
		{
			if (!isDetermined)
			{
				// Example: if the first operation has a higher version, it and every later
				// operation of this interface go to the shared list.
				isShared = isSharedAsset (operObj);
				isDetermined = true;
			}

			if (isShared)
				addShared (getObject (operObj));
			else
				addComponent (getObject (operObj));
		}

		boolean isShared ()
		{
			return isShared;
		}
	}

	abstract class AbstractSpecObjCollector
	{
		private RegistryObject specObject;
		private boolean topObject;

		public abstract boolean toSelect ()
		throws JAXRException;

		protected abstract boolean doCollect ()
		throws JAXRException;

	    protected abstract boolean isCollectShared ()
	    throws JAXRException;

		public AbstractSpecObjCollector (RegistryObject specObject, boolean topObject)
		{
			this.specObject = specObject;
			this.topObject = topObject;
		}

		public RegistryObject getSpecObj ()
		{
			return specObject;
		}
		
		public boolean isTopObject ()
		{
			return topObject;
		}

		protected boolean isCollectable ()
		{
			return true;
		}

		public void setTopObject (boolean topObject)
		{
			this.topObject = topObject;
		}

		/**
		 * doCollect reports whether the object was collected as shared, which decides how its
		 * external links are recorded; NONE mode skips the links.
		 */
		public void collect ()
		throws JAXRException
		{
			if (isCollectable ())
			{
				boolean shared = doCollect ();
				if (params.getIncludeExternalLinks () != EXTLINK_COLLECT_NONE)
					collectElinksOfObject (getSpecObj (), shared);
			}
		}
	}

	/**
	 * Concepts are always selected and never deferred or collected as shared.
	 */
	class SpecObjConceptCollector extends AbstractSpecObjCollector
	{
		public SpecObjConceptCollector (RegistryObject specObject, boolean isTopObject)
		{
			super (specObject, isTopObject);
		}

		public boolean toSelect ()
		throws JAXRException
		{
			return true;
		}

		protected boolean doCollect ()
		throws JAXRException
		{
			if (isCollectSpecObject (getSpecObj ()))
				addComponent (getObject (getSpecObj ()));
			collectAllSourceAssocs (getSpecObj ());
			conceptOperations.add (getSpecObj ());
			return false;
		}

	    protected boolean isCollectShared ()
	    throws JAXRException
		{
			return false;
		}
	}

	class SpecObjInterfaceCollector extends AbstractSpecObjCollector
	{
		public SpecObjInterfaceCollector (RegistryObject specObject, boolean isTopObject)
		{
			super (specObject, isTopObject);
		}

		/**
		 * Partial binding mode forces shared; a top object is never shared; otherwise shared when
		 * its abstract service is not the root service.
		 */
		protected boolean isCollectShared ()
		throws JAXRException
		{
			if (partialBindingColl)
				return true;

			return isTopObject () ? false : isDifferentAbstract ();
		}

		protected boolean doCollect ()
		throws JAXRException
		{
			boolean collectAsShared = isCollectShared ();

			// The interface is shared when a higher version exists or when it is collected as
			// shared.
			if (!isSharedAsset (getSpecObj ()) && !collectAsShared)
				addComponent (getObject (getSpecObj ()));
			else
				// web service binding support: check for shared assets
				addShared (getObject (getSpecObj ()));

			collectSources (collectAsShared);
			collectTargets (collectAsShared);

			collectListenerSpecObj (getSpecObj ());

			return collectAsShared;
		}

		private void collectSources (boolean collectAsShared)
		throws JAXRException
		{
			// The abstract service is added to the same list as the interface, except the root
			// service, which is already a component.
			Service abstractService = getService ();
			if (abstractService != null && !isRootService (abstractService))
				if (collectAsShared)
					addShared (getObject (abstractService));
				else
					addComponent (getObject (abstractService));
		}

		private void collectTargets (boolean collecAsShared)
		throws JAXRException
		{
			RegistryEntry interfaceObj = (RegistryEntry) getSpecObj ();
			OperationMode operationMode = new OperationMode (collecAsShared);

			Collection <RegistryObject> targetObjects = JAXRBasics.findSourceObjects (qMgr, interfaceObj
					, "{http://namespaces.SyneNia.com/Schema}Operation", null);

			if (logDebug)
				logger.debug ("SpecObjInterface: collectTargets: objects: " + targetObjects.size ());

			for (RegistryObject targetObject : targetObjects)
			{
				if (logDebug)
					logger.debug ("SpecObjInterface: collectTargets: next object: "
							+ JAXRBasics.getJAXRObjectName (targetObject));

				if (targetObject instanceof RegistryEntry)
				{
					operationMode.addOperation ((RegistryEntry) targetObject);

					// only the first association to the interface is collected
					Collection<Association> assocs = targetObject.getAssociations ();
					for (Association assoc : assocs)
					{
						if (interfaceObj.equals (assoc.getTargetObject ()))
						{
							if (logDebug)
								logger.debug ("SpecObjInterface: collectTargets: collect Association: "
										+ assoc.getAssociationType ().getValue () + ", " + assoc);
	
							assocList.add (getAssocObject (assoc));
							// Outside partial binding mode, a shared operation's association is
							// also added as a component.
							if (operationMode.isShared () && !partialBindingColl)
								// component assoc for the case that interface is shared
								addComponent (getAssocObject (assoc));
							break;
						}
					}

					collectAbstractServiceTargets ((RegistryEntry) targetObject);
				}
			}
		}

		private Service getService ()
		throws JAXRException
		{
			return WebServiceRegistrator.getAbstractServiceOfInterface (getSpecObj ());
		}

		private boolean isDifferentAbstract ()
		throws JAXRException
		{
			Service srv = getService ();
			if (srv != null && !isRootService (srv))
				return true;

			return false;
		}

		/**
		 * An interface is selected when foreign interfaces are requested, when it has no
		 * specification objects, or when one of them is enclosed by the root service.
		 */
		public boolean toSelect ()
		throws JAXRException
		{
			if (isCollectForeignInterfaces ())
			{
				if (logDebug)
					logger.debug ("toSelect(): true because requested");
				return true;
			}

			boolean interfaceSelected = false;
		
			Collection<RegistryObject> specifications =
					WebServiceRegistrator.getSpecificationObjects (getQMgr (), getSpecObj ());
			if (!specifications.isEmpty ())
			{
				for (RegistryObject spec : specifications)
				{
					// Each specification object is cast to SyneNiaRegistryObject to read its
					// enclosing object.
					RegistryObject parent = ((SyneNiaRegistryObject) spec).getEnclosingObject ();
					if (parent instanceof Service)
						if (isRootService ((Service) parent))
						{
							interfaceSelected = true;
							break;	
						}
				}
			}
			else
				interfaceSelected = true;
			
		
			if (logDebug)
				logger.debug ("toSelect(): " + interfaceSelected + ", for: " + getSpecObj ());
			
			return interfaceSelected;
		}
	}

	/**
	 * Never selected or collected, so unknown specification objects add nothing.
	 */
	class UnknownSpecObjCollector extends AbstractSpecObjCollector
	{
		public UnknownSpecObjCollector (RegistryObject specObject)
		{
			super (specObject, false);
		}

		public boolean toSelect ()
		throws JAXRException
		{
			return false;
		}

		protected boolean doCollect ()
		throws JAXRException
		{
			return false;
		}

	    protected boolean isCollectShared ()
	    throws JAXRException
		{
			return false;
		}

		protected boolean isCollectable ()
		{
			return false;
		}
	}

	/**
	 * Moves shared objects of one kind to the component list when every dependent object is
	 * already a component; an object with no dependents moves too.
	 */
	abstract class SharedTransfer
	{
		abstract boolean isObject (RegistryObject regObj)
		throws JAXRException;

		abstract Collection<RegistryObject> getDependendObjects (RegistryObject regObj)
		throws JAXRException;

		protected void checkTransfer ()
		throws JAXRException
		{
			Collection exchanges = new ArrayList ();
			Iterator it = sharedObjectList.iterator ();
			while (it.hasNext ())
			{
				Object sharedObj = it.next ();
				RegistryObject regObj = getRegObj (sharedObj);

				if (logDebug)
					logger.debug ("checkTransfer(): shared: " + regObj);

				if (isObject (regObj))
				{
					boolean keepShared = false;

					Collection<RegistryObject> dependendObjects = getDependendObjects (regObj);
					for (RegistryObject depObj : dependendObjects)
					{
						if (logDebug)
							logger.debug ("checkTransfer(): depObj:" + depObj);

						// Dependents are compared in getObject form, matching how
						// componentObjectList stores them.
						Object obj = getObject (depObj);
						if (!componentObjectList.contains (obj))
							keepShared = true;
					}

					if (!keepShared)
					{
						if (logDebug)
							logger.debug ("checkTransfer(): exchange:" + regObj);

						exchanges.add (sharedObj);
					}
				}
			}

			// Moves are gathered first and applied after the loop, so the shared list is not
			// changed while it is iterated.
			sharedObjectList.removeAll (exchanges);
			componentObjectList.addAll (exchanges);
		}

		/**
		 * Removes every shared object of this kind, whatever its dependents are.
		 */
		protected void removeShared ()
		throws JAXRException
		{
			Collection removeObjects = new ArrayList ();
			Iterator it = sharedObjectList.iterator ();
			while (it.hasNext ())
			{
				Object sharedObj = it.next ();
				RegistryObject regObj = getRegObj (sharedObj);

				if (isObject (regObj))
					removeObjects.add (sharedObj);
			}

			sharedObjectList.removeAll (removeObjects);
		}
	}

	class InterfaceSharedTransfer extends SharedTransfer
	{
		boolean isObject (RegistryObject regObj)
		throws JAXRException
		{
			return WebServiceRegistrator.isInterfaceObject (regObj);
		}

		/**
		 * An interface depends on its specification objects.
		 */
		Collection<RegistryObject> getDependendObjects (RegistryObject regObj)
		throws JAXRException
		{
			return WebServiceRegistrator.getSpecificationObjects (qMgr, regObj);
		}
	}

	class OperationSharedTransfer extends SharedTransfer
	{
		boolean isObject (RegistryObject regObj)
		throws JAXRException
		{
			return WebServiceRegistrator.isOperationObject (regObj);
		}

		/**
		 * An operation depends on the interface objects it targets through associations of the
		 * fixed type below.
		 */
		Collection<RegistryObject> getDependendObjects (RegistryObject regObj)
		throws JAXRException
		{
			Collection<RegistryObject> dependendObjects = new ArrayList<RegistryObject> ();

			Collection<Association> assocs = regObj.getAssociations ();
			for (Association assoc : assocs)
			{
				RegistryObject target = assoc.getTargetObject ();
				if (isExpectedTarget (target, assoc))
					dependendObjects.add (target);
			}

			return dependendObjects;
		}

		private boolean isExpectedTarget (RegistryObject target, Association assoc)
		throws JAXRException
		{
			return target != null 
					&& WebServiceRegistrator.isInterfaceObject (target)
					&& "uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816".equals
						(assoc.getAssociationType ().getKey ().getId ()); 
		}
	}
}
