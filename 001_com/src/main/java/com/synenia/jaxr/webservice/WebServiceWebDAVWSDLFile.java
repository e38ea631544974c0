package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * This class represents an internally edited WSDL file.
 * 
 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile
 * 
 */
public class WebServiceWebDAVWSDLFile extends WebServiceWebDAVFile {
	private static final Logger logger = Logger.getLogger(WebServiceWebDAVWSDLFile.class);
	/**
	 * Captured once when the class loads; later log-level changes are not seen.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	
	final static String EXTENSION = ".wsdl";
	final static String WSDL_EXTLINK_NAMEW = "wsdl file";
	final static String EXTLINK_REPOSITORY_WSDL = "WSDL";

	/** Marks a dummy instance that is not a real WSDL file. */
	private boolean dummyWsdl = false;
	/** The file info of the WSDL. */ 
	private WebServiceWSDLFileInfo wsdlFileinfo; 
	/** The temporary JAXR object during the processing */
	private Service jaxrService = null;  
	/** The original filename, maybe including a path. */
	private String originalFilename;
	
	/**
	 * Create instance for the processing the WSDL with a specified local or
	 * WebDAV URI, and within the given namespace.
	 * 
	 * @param origURI Original URI (local pathname or file/webdav-URI) of the
	 *            file.
	 * @param namespace The namespace of the WSDL.
	 */
	public WebServiceWebDAVWSDLFile(String origURI, String namespace) {
		super(origURI, namespace);
		// Passing null installs an empty file info, so getWsdlFileinfo() never returns null.
		setWsdlFileinfo(null);
		setOriginalFilename(null);
	}
	
	// getters/setters:
	
	public boolean isDummyWsdl() {
		return dummyWsdl;
	}
	public void setDummyWsdl() {
		this.dummyWsdl = true;
	}
	/**
	 * Final because it is called from the constructor; an override would run before subclass
	 * fields are set.
	 */
	public final void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}
	public final void setWsdlFileinfo(WebServiceWSDLFileInfo wsdlFileinfo) {
		// Substitutes an empty info for null, keeping getWsdlFileinfo() non-null.
		this.wsdlFileinfo = wsdlFileinfo != null ? wsdlFileinfo : new WebServiceWSDLFileInfo("", "");
	}
	public WebServiceWSDLFileInfo getWsdlFileinfo() {
		return wsdlFileinfo;
	}

	/**
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return "wsdl";
	}
	
	@Override
	public int getTypeID() {
		return 0;
	}
	public static Collection getExtensions() {
		return Arrays.asList(new String[] { EXTENSION });
	}
	public static String getExtension() {
		return EXTENSION;
	}
	
	// constants of the super class:
	@Override
	protected String getExtlinkFileDescription() {
		return WSDL_EXTLINK_NAMEW;
	}
	@Override
	protected String getExtlinkTextDescription() {
		return "wsdl:import reference";
	}
	@Override
	protected String getClassificationSubType() {
		return EXTLINK_REPOSITORY_WSDL;
	}
	@Override
	public String getTypeMessageId() {
		return "INMJU_IMPL_ASSOC_SERVICES";
	}
	@Override
	protected boolean hasExtlinkHolder() {
		return false;
	}
	
	/**
	 * Return the JAXR Service object for the wsdl file, created on first use.
	 * The name of the Service object is the service name of the file info.
	 */
	@Override
	public RegistryEntry getAndCreateResourceObject(BusinessLifeCycleManager lcMgr) throws JAXRException {
		// Created once per instance. Later calls return the cached Service and ignore lcMgr; its
		// initial name comes from the file info at the first call.
		if (jaxrService == null)
			jaxrService = lcMgr.createService(getWsdlFileinfo().getServiceNameForObject());
		return jaxrService; 
	}
	
	/**
	 * Get the JAXR Service object and set the name.
	 * 
	 * @param lcMgr JAXR object factory.
	 * @param serviceName The webservice name.
	 * @return The Service object for the wsdl file.
	 * @throws JAXRException
	 */
	public Service getAndCreateResourceObject(BusinessLifeCycleManager lcMgr, String serviceName) throws JAXRException {
		Service s = (Service) getAndCreateResourceObject(lcMgr);
		// Overwrites the name of the cached Service on every call, so the last serviceName given
		// wins.
		s.setName(lcMgr.createInternationalString(serviceName));
		return s;
	}

	/**
	 * Original filename.
	 * @return The original filename, or null if not set.
	 */
	@Override
	public String getOriginalFilename() {
		return originalFilename;
	}

	@Override
	public String getLocalName() {
		// A set original filename takes precedence over the name derived from the URI.
		if (originalFilename != null)
			return WebServiceFileUtils.getLocalFilename(originalFilename);
		else
			return super.getLocalName();
	}
	
	/**
	 * Existing Extlink for the WSDL, or null: first the external link of a
	 * matching service, otherwise a classified extlink of the same name in the
	 * namespace folder structure.
	 */
	@Override
	public ExternalLink getExistingElink(JAXRAccessor jaxr, List<Classification> classifications)	{
		if (logDebug)logger.debug("getExistingElink(WSDL) start: " + getLocalName());
		try {
			// First stage: the latest-version service matching the local name and namespace.
			ExternalLink serviceElink = getExternalLinkOfService(jaxr, classifications, getLocalName());
			if (serviceElink != null) {
				if (logDebug)logger.debug("getExistingElink(WSDL) elink found(1): " + JAXRBasics.getJAXRObjectName(serviceElink));
				return serviceElink;
			}
			String wsdlExtLinkName = getExtlinkName(getLocalName());
			WebServiceWebDAVFolder wf = new WebServiceWebDAVFolder(null);
			// Second stage: the namespace folder path, matched as a substring of each link URI.
			// The first link in iteration order wins.
			String folderStruct = wf.getRelativeFilename(
					WebDAVFolderBasics.getNamespaceForFolders(getNamespace()));
				// occurrences of files of the same name in the namespace hierarchy
			Collection<ExternalLink> elinks = WebServiceJAXRBasics.getClassifiedElinks(jaxr.getQMgr(), wsdlExtLinkName, classifications);
			for (ExternalLink elink : elinks)
				if (elink.getExternalURI().indexOf(folderStruct) >= 0) {
					// Follows the link chain to its top element instead of returning the match
					// itself.
					ExternalLink topElink = JAXRBasics.findMaxChainElink(jaxr.getQMgr(), elink);
					if (logDebug)logger.debug("getExistingElink(WSDL) elink found(2): " + JAXRBasics.getJAXRObjectName(topElink));
					return topElink;
				}
							
			if (logDebug)logger.debug("getExistingElink(WSDL) not found");
			return null;
		} catch (JAXRException e) {
			// A JAXRException is passed on unchecked, so it is not taken as "not found".
			if (logDebug)logger.debug("getExistingElink(WSDL) exception: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * All elinks of the highest versions of the services for the local name,
	 * or empty collection if no such services are found.
	 */
	@Override
	public Collection<ExternalLink> getExistingElinks(JAXRAccessor jaxr, List<Classification> classifications)	throws JAXRException{
		if (logDebug)logger.debug("getExistingElink(WSDL) start: " + getLocalName());
		// A set, so services sharing one max version add its link only once.
		Collection<ExternalLink> elinks = new HashSet<ExternalLink>();
		VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
		Collection<Service> services = getServices(jaxr, classifications, getLocalName());
		for (Service service : services) {
			// find max . version for the services
			Service maxVersion =
				(Service) va.getMaxVersionObject(service);
			elinks.add(WebServiceRegistrator.getServiceEL(maxVersion));
		}
		if (logDebug)logger.debug("getExistingElink(WSDL) number of elinks: " + elinks.size());
		return elinks;
	}

	/**
	 * Get all services with the given classifications, and with any versions,
	 * and then get the external link of the service with the highest version,
	 * or null if no such service exists.
	 * 
	 * @param jaxr JAXR access class.
	 * @param classifications The classifications of the parsed WSDL or schema.
	 * @param localName Original name of a wsdl file, like book.wsdl.
	 * @return  The latest version Externallink for the given parameters.
	 * @throws JAXRException
	 */
	private ExternalLink getExternalLinkOfService(JAXRAccessor jaxr,
			List<Classification> classifications, String localName) throws JAXRException {
		if (logDebug)logger.debug("getExternalLinkOfService: " + localName);
		Collection<Service> services = getServices(jaxr, classifications, localName);
		if (!services.isEmpty()) {
			// find max . version for the services
			VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
			RegistryObject maxVersion =
				va.getMaxVersionObject(services);
			if (maxVersion instanceof Service) {
				Service foundService = (Service)maxVersion;
				if (logDebug)logger.debug("getExternalLinkOfService: found service: " + JAXRBasics.getJAXRObjectName(foundService));
				return WebServiceRegistrator.getServiceEL(foundService);
			}
		}
		// no matching service
		return null;
	}

	/**
	 * Get all services with the namespace of the given classifications and
	 * the given externallink name.
	 * 
	 * @param jaxr
	 * @param classifications
	 * @param webdavName
	 * @return
	 * @throws JAXRException
	 */
	private Collection<Service> getServices(JAXRAccessor jaxr, List<Classification> classifications, String webdavName) throws JAXRException {
		if(logDebug)logger.debug("getServices: " + webdavName);
		// "" when no namespace classification is present.
		String namespace = getNamespace(classifications);
		WebServiceFindByClassification wfc = new WebServiceFindByClassification(jaxr);
		Collection<Service> services = wfc.findServicesByNamespaceAndElink(webdavName, namespace);
		if (logDebug)
			for (Service s : services)
				logger.debug("getServices(): " + JAXRBasics.getObjectInfo(s));
		return services;
	}
	
	private String getNamespace(List<Classification> classifications) throws JAXRException {
		for (Classification cl : classifications) {
			ClassificationScheme scheme = cl.getClassificationScheme();
			String schemeKey = scheme.getKey().getId();
			// Only the UDDI XML namespace scheme counts; the first such classification wins.
			if ("uddi:uddi.org:xml:namespace".equals(schemeKey))
				return cl.getValue();
		}
		return "";
	}
	
	/**
	 * Link the attach entry by an abstract service attach, and set whether a
	 * version is to be created.
	 * 
 	 * @param attachEntry The corresponding attachentry.
 	 * 
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#linkAttach(com.synenia.jaxr.webservice.WsdlImportFileTable, com.synenia.jaxr.webservice.WebServiceSchemaAttachMap.AttachEntry)
	 */
	@Override
	public void linkAttach(WsdlImportFileTable wsdlImportFileTable, WebServiceSchemaAttachMap.AttachEntry attachEntry)	throws JAXRException {
		WebServiceAbstractServiceAttach asa = new WebServiceAbstractServiceAttach(wsdlImportFileTable, this, attachEntry.getObjectID());
		asa.checkAndLink();
		asa.setCreateVersion(attachEntry.isCreateVersion());
	}
	
	@Override
	public boolean isRoot() {
		// A null parent URI gives false here, so only an empty parent URI marks the root.
		return "".equals(getAbsoluteParentURI());
	}

}
