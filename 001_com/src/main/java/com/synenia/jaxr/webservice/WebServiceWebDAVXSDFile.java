/*
 * Describes one XML schema file that takes part in a web-service import to WebDAV, and adds
 * schema-specific behaviour to the WebDAV file base class. The attach schema ID and the original
 * filename are kept in a SchemaModifiers object. The local name, the version decision and the
 * attach handling all read through that object. Registry lookups find schema objects of one fixed
 * object type that carry all the given classifications, then take the maximum version to reach its
 * WebDAV external links. The registry entry for a new schema is created lazily on first request
 * and reused for the life of the instance.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.schema.SchemaAttach;
import com.synenia.jaxr.schema.SchemaModifiers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class WebServiceWebDAVXSDFile extends WebServiceWebDAVFile {
	private static final Logger logger = Logger.getLogger(WebServiceWebDAVXSDFile.class);
	private static final boolean logDebug = logger.isDebugEnabled();

	final static String EXTENSION          = ".xsd";
	final static String EXTENSIONS         = ".xsd,.xml";
	final static String WSDL_EXTLINK_NAMEX = "schema file";
	final static String EXTLINK_REPOSITORY_XSD = "XSD";
	
	/**
	 * Holds the attach schema ID and the original filename; setSchemaModifiers replaces both at
	 * once because their accessors read through this object.
	 */
	private SchemaModifiers schemaModifiers = new SchemaModifiers();
	
	/**
	 * Set only by setRootSchema; isRoot reports it to the base class.
	 */
	private boolean rootSchema;

	/**
	 * Cached by getAndCreateResourceObject; null until its first call.
	 */
	private RegistryEntry createdSchemaObject = null;
	/**
	 * Creates a new object instance.
	 *
	 * @param  origURI the original URI of the schema file
	 * @param  namespace the namespace
	 */
	public WebServiceWebDAVXSDFile(String origURI, String namespace) {
		super(origURI, namespace);
		rootSchema = false;
	}
	
	public SchemaModifiers getSchemaModifiers() {
		return schemaModifiers;
	}

	public void setSchemaModifiers(SchemaModifiers schemaModifiers) {
		this.schemaModifiers = schemaModifiers;
	}

	public final void setAttachSchemaID(String attachSchemaID) {
		schemaModifiers.setAttachSchemaId(attachSchemaID);
	}
	
	public String getAttachSchemaID() {
		return schemaModifiers.getAttachSchemaId();
	}
	
	public boolean isRootSchema() {
		return rootSchema;
	}

	/**
	 * One-way switch: nothing in this class sets the flag back to false after construction.
	 */
	public void setRootSchema() {
		this.rootSchema = true;
	}

	/**
	 *
	 * @see com.synenia.jaxr.webservice.WebServiceFile#isToCreateNewVersion()
	 */
	@Override
	public boolean isToCreateNewVersion() {
		// The base class decision wins. The attachment's create-version flag is consulted only
		// when the base says no and a schema is attached, so an attachment can turn versioning on
		// but never off.
		boolean toCreate = super.isToCreateNewVersion();
		if (!toCreate && isFileAttached()) {
			toCreate = getAttach().isCreateVersion();
		}
		return toCreate;
	}

	public final void setOriginalFilename(String originalFilename) {
		schemaModifiers.setOriginalFilename(originalFilename);
	}
	
	@Override
	public String getOriginalFilename() {
		return schemaModifiers.getOriginalFilename();
	}

	@Override
	public String getLocalName() {
		// Without an original filename the base class name is used unchanged.
		String localName = super.getLocalName();
		if (getOriginalFilename() != null) {
			localName = WebServiceFileUtils.getLocalFilename(getOriginalFilename());
			// Only .xsd is appended. With a local filename of order the result is order.xsd,
			// order.xsd stays as it is, and order.xml becomes order.xml.xsd even though .xml is an
			// accepted extension.
			String xsdExtension = getExtension();
			if (!localName.endsWith(xsdExtension)) {
				StringBuffer sb = new StringBuffer(localName);
				sb.append(xsdExtension);
				localName = sb.toString();
			}
		}
		return localName;
	}

	/** 
	 * @see com.synenia.jaxr.webservice.WebServiceFile#getTypeName()
	 */
	@Override
	public String getTypeName() {
		return "xsd";
	}

	/** 
	 * @see com.synenia.jaxr.webservice.WebServiceFile#getTypeID()
	 */
	@Override
	public int getTypeID() {
		return 1;
	}
	
	/**
	 * 
	 * @return the extensions accepted for schema files
	 */
	public static Collection getExtensions() {
		// Splits the constant into a fixed-size list of .xsd and .xml; the list from Arrays.asList
		// rejects add and remove.
		return Arrays.asList(EXTENSIONS.split(","));
	}
	
	/**
	 * 
	 * @return extension of xsd file
	 */
	public static String getExtension() {
		return EXTENSION;
	}

	/**
	 * @return <code>schema file</code>
	 */
	@Override
	protected String getExtlinkFileDescription() {
		return WSDL_EXTLINK_NAMEX;
	}
	
	/** 
	 * @see com.synenia.jaxr.webservice.WebServiceFile#getExtlinkTextDescription()
	 */
	@Override
	protected String getExtlinkTextDescription() {
		return "xsd:import reference";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#getClassificationSubType()
	 */
	@Override
	protected String getClassificationSubType() {
		return EXTLINK_REPOSITORY_XSD;
	}

	/**
	 * The MessageId can be used to get verbose Messages from the messages.properties file. 
	 * @return <code>INMJU_SCHEMA</code>
	 */
	@Override
	public String getTypeMessageId() {
		return("INMJU_SCHEMA");
	}

	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#hasExtlinkHolder()
	 */
	@Override
	protected boolean hasExtlinkHolder() {
		return true;
	}
	
	/**
	 * Creates the schema registry entry on the first call and returns it afterwards.
	 */
	@Override
	public RegistryEntry getAndCreateResourceObject(BusinessLifeCycleManager lcMgr) throws JAXRException {
		// The lcMgr argument is used only on the first call; later calls return the cached entry
		// whatever manager is passed.
		if (createdSchemaObject == null) {
			createdSchemaObject = (RegistryEntry) lcMgr.createObject("RegistryEntry");
		}
		return createdSchemaObject;
	}

	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#getExistingElink(com.synenia.jaxr.JAXRAccessor, java.util.List)
	 */
	@Override
	public ExternalLink getExistingElink(JAXRAccessor jaxr, List<Classification> classifications) {
		if (logDebug) {
			logger.debug("getExistingElink(XSD) start: " + getLocalName());
		}
		try
		{
			ExternalLink elink;
			String uri;

			// Matches only objects of this type that carry every classification in the list.
			String objectType = "{http://namespaces.SyneNia.com/Schema}XMLSchema";
			Collection schemaObjects = JAXRBasics.findClassifiedObjectsAllMatched(jaxr.getQMgr(), 
					objectType, classifications);
			if (!schemaObjects.isEmpty()) {
				VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
				// Only the newest version's links are searched, and the first one with a WebDAV
				// address is returned. Other links of that version, and links of older versions,
				// are ignored.
				RegistryEntry maxVersion = va.getMaxVersionObject(schemaObjects);
				Collection<ExternalLink> schemaExtLinks = maxVersion.getExternalLinks();
				for (Iterator iterator = schemaExtLinks.iterator(); iterator.hasNext();) {
					elink = (ExternalLink) iterator.next();
					uri = elink.getExternalURI();
					if (WebDAVFolderBasics.isWebDAVAddress(uri)) {
						if (logDebug) {
							logger.debug("getExistingElink(XSD) elink found: " + JAXRBasics.getJAXRObjectName(elink));
						}
						return elink;
					}
				}
			}
			if (logDebug) {
				logger.debug("getExistingElink(XSD) not found");
			}
			return null;
		}
		catch (JAXRException e) {
			logger.error("getExistingElink(XSD) exception: " + e.getMessage(), e);
			// A query failure is raised to the caller rather than reported as "no link found".
			throw new IllegalStateException("getExistingElink(XSD) failed for " + getLocalName(), e);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#getExistingElinks(com.synenia.jaxr.JAXRAccessor, java.util.List)
	 */
	@Override
	public Collection<ExternalLink> getExistingElinks(JAXRAccessor jaxr, List<Classification> classifications) throws JAXRException {
		if (logDebug) {
			logger.debug("getExistingElinks(XSD) start: " + getLocalName());
		}
		// A set, so the same link added more than once is kept once.
		Collection<ExternalLink> elinks = new HashSet<ExternalLink>();
		VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());

		String objectType = "{http://namespaces.SyneNia.com/Schema}XMLSchema";
		Collection<RegistryEntry> schemaObjects = JAXRBasics.findClassifiedObjectsAllMatched(jaxr.getQMgr(), 
				objectType, classifications);
		if (logDebug) {
			logger.debug("getExistingElinks(XSD) number of schema objects found: " + schemaObjects.size());
		}

		Collection<RegistryEntry> allSchemaObjects = new ArrayList<RegistryEntry>();
		// Copied into a modifiable list because entries are removed during the loop.
		allSchemaObjects.addAll(schemaObjects);
		// each pass handles one schema and drops all its versions, so the iterator is restarted
		for (Iterator<RegistryEntry> iter = allSchemaObjects.iterator(); iter.hasNext(); ) {
			RegistryEntry schemaObject = iter.next();
			// Whichever version of a schema is met first, its newest version supplies the link; a
			// schema whose newest version has no external link adds nothing.
			RegistryEntry maxVersion = (RegistryEntry) va.getMaxVersionObject(schemaObject);
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(jaxr.getQMgr(), maxVersion);
			ExternalLink elink = wfo.getExternalLink();
			if (elink != null) {
				elinks.add(elink);
			}
			Collection<RegistryObject> allVersions = va.getAllVersions(schemaObject);
			allSchemaObjects.removeAll(allVersions);
			// Restarting is required: removeAll changed the list, and the old iterator would throw
			// ConcurrentModificationException on its next call to next.
			iter = allSchemaObjects.iterator();
		}
		if (logDebug) {
			logger.debug("getExistingElinks(XSD) number of elinks: " + elinks.size());
		}
		return elinks;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WebServiceFile#linkAttach(com.synenia.jaxr.webservice.WsdlImportFileTable, com.synenia.jaxr.webservice.WebServiceSchemaAttachMap.AttachEntry)
	 */
	@Override
	public void linkAttach(WsdlImportFileTable wsdlImportFileTable, WebServiceSchemaAttachMap.AttachEntry attachEntry) throws JAXRException {
		// The attach target comes from the entry's object ID; checkAndLink runs first, then the
		// entry's create-version flag is copied onto the attachment.
		SchemaAttach sa = new SchemaAttach(wsdlImportFileTable, this, attachEntry.getObjectID());
		sa.checkAndLink();
		sa.setCreateVersion(attachEntry.isCreateVersion());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.WebServiceWebDAVFile#isRoot()
	 */
	@Override
	public boolean isRoot() {
		return isRootSchema();
	}
}
