package com.synenia.jaxr.bpel;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Gathers a BPEL process or a set of BPEL objects together with their associations, BPEL external
 * links and the WebDAV URIs behind them.
 */
public abstract class AbstractBPELProcessCollector {

	private static final Logger logger = Logger
			.getLogger(AbstractBPELProcessCollector.class);

	private static final boolean logDebug = logger.isDebugEnabled();

	// If false, only those webdav objects (URIs) are collected that are not
	// used by other BPEL processes.
	private static final boolean PERMIT_SHARED_DEFALUT = true;

	private BusinessQueryManager qMgr;

	private Collection componentObjects;

	private Collection requiredObjects;

	private Collection assocList;

	private Collection<String> webdavURIs;

	private Collection<String> sharedWebdavURIs;

	private boolean isRequired;

	/**
	 * Creates a JAXR collector that prepares the components collection. The
	 * creation may consist of expensive operations (walker through the BPEL
	 * references and attached objects).
	 * 
	 * @param jaxr
	 *            the JAXRAccessor instance
	 * @param bpelProcObj
	 *            the RegistryObject of the BPEL process
	 */
	public AbstractBPELProcessCollector(JAXRAccessor jaxr,
			RegistryObject bpelProcObj) throws JAXRException {
		// init must run before collecting, because the collect methods add to the lists it
		// creates.
		this.qMgr = jaxr.getQMgr();
		init();
		collectBPELProcessObjects(bpelProcObj);
	}

	/**
	 * Creates a JAXR collector that prepares the components collection. The
	 * creation may consist of expensive operations (walker through the BPEL
	 * references and attached objects).
	 * 
	 * @param jaxr
	 *            the JAXRAccessor instance
	 * @param bpelObjects
	 *            collection of RegistryObjects (eg found by query)
	 */
	public AbstractBPELProcessCollector(JAXRAccessor jaxr,
			Collection bpelObjects) throws JAXRException {
		// The given objects are collected as they are, without looking up partners or partner
		// links.
		this.qMgr = jaxr.getQMgr();
		init();
		collectBPELObjects(bpelObjects);
	}

	protected boolean permitSharedObjects() {
		return PERMIT_SHARED_DEFALUT;
	}

	public abstract Object getObject(RegistryObject obj) throws JAXRException;

	public abstract Object getAssocObject(Association assoc)
			throws JAXRException;

	/**
	 * Override this method if removes should be collected otherwise.
	 * 
	 * @return true if removes are collected otherwise false
	 */
	public boolean collectForRemove() {
		return false;
	}

	private void init() {
		this.componentObjects = new ArrayList();
		this.requiredObjects = new ArrayList();
		this.assocList = new ArrayList();
		this.webdavURIs = new ArrayList<String>();
		this.sharedWebdavURIs = new ArrayList<String>();
		this.isRequired = false;
	}

	/**
	 * @return the collected association objects 
	 */
	public Collection getAssocList() {
		return this.assocList;
	}

	/**
	 * Beware: This collection contains both, the 'real' component objects and
	 * the association objects in order to support the removal of the
	 * components. Clients that do not want to handle the derams and may treat
	 * deveral collections (components and associations) should use
	 * getComponentObjects().
	 * 
	 * @return the combined collection of the component objects and association
	 *         objects
	 */
	public Collection getObjectList() {
		return getComponentObjects();
	}

	/**
	 * @return the collected component objects (combined objects and assoc
	 *         objects)
	 */
	public Collection getComponentObjects() {
		// A new list on each call, component objects first, then associations; changing it does
		// not change the collector.
		Collection objects = new ArrayList();
		objects.addAll(this.componentObjects);
		objects.addAll(this.assocList);
		return objects;
	}

	/**
	 * @return the collected shared objects (reserved for extensions otherwise
	 *         an empty collection is returned)
	 */
	public Collection getSharedObjects() {
		// Always an empty collection here.
		return new ArrayList();
	}

	/**
	 * @return the collected required objects (reserved for extensions)
	 */
	public Collection getRequiredObjects() {
		return this.requiredObjects;
	}

	/**
	 * @return the collected WebDAV URIs
	 */
	public Collection<String> getWebdavURIs() {
		return this.webdavURIs;
	}

	/**
	 * @return the URIs of the collected BPEL external links that are not
	 *         collected as WebDAV URIs
	 */
	public Collection<String> getSharedWebdavURIs() {
		return this.sharedWebdavURIs;
	}

	private void collectBPELProcessObjects(RegistryObject bpelProcObj)
			throws JAXRException {
		if (logDebug) {
			logger.debug("collectBPELProcessObjects(): "
					+ JAXRBasics.getJAXRObjectName(bpelProcObj));
		}
		// The process itself comes first, then its external links, then the partners and partner
		// links that are linked to it by HasParent associations.
		componentObjects.add(getObject(bpelProcObj));
		collectExternalLinks(bpelProcObj);
		Collection<RegistryObject> partnerObjects = JAXRBasics
				.findSourceObjects(qMgr, bpelProcObj,
						BPELRegistrator.BPEL_CONCEPT_PARTNER, "HasParent");
		Collection<RegistryObject> partnerLinkObjects = JAXRBasics
				.findSourceObjects(qMgr, bpelProcObj,
						BPELRegistrator.BPEL_CONCEPT_PLINK, "HasParent");
		Collection<RegistryObject> referencingObjects = new ArrayList<RegistryObject>();
		referencingObjects.addAll(partnerObjects);
		referencingObjects.addAll(partnerLinkObjects);
		collectBPELObjects(referencingObjects);
	}

	private void collectBPELObjects(Collection<RegistryObject> objectList)
			throws JAXRException {
		if (logDebug) {
			logger.debug("collectBPELObjects: object count: "
					+ objectList.size());
		}
		for (RegistryObject bpelObj : objectList) {
			if (logDebug) {
				logger.debug("  next bpel object: "
						+ JAXRBasics.getJAXRObjectName(bpelObj));
			}
			componentObjects.add(getObject(bpelObj));
			Collection<Association> targetAssocs = JAXRBasics
					.findSourceAssociations(qMgr, bpelObj);
			if (logDebug) {
				logger.debug("  number of target assocs: " + targetAssocs);
			}
			for (Association targetAssoc : targetAssocs) {
				assocList.add(getAssocObject(targetAssoc));
			}
			collectExternalLinks(bpelObj);
			if (this.isRequired) {
				collectAttachedServices(bpelObj);
			}
		}
	}

	/**
	 * Only WebDAV addresses can be collected; when collecting for remove or when sharing is not
	 * permitted, a URI is taken only if at most one external link refers to it.
	 */
	private boolean isCollectableWebdav(ExternalLink elink)
			throws JAXRException {
		boolean doCollect = false;
		if (WebDAVFolderBasics.isWebDAVAddress(elink.getExternalURI())) {

			if (collectForRemove() || (!permitSharedObjects())) {
				// collect only if no other external link refers to it
				String relativeURI = WebDAVFolderBasics
						.getRelativeWebDAVName(elink.getExternalURI());
				Collection elinks = JAXRBasics.findExternalLinks(qMgr,
						relativeURI);
				doCollect = (elinks.size() <= 1);
			} else {
				// All dependend WebDAV are considered belonging to this BPEL
				// object
				doCollect = true;
			}
		}
		return doCollect;
	}

	private void collectExternalLinks(RegistryObject bpelObj)
			throws JAXRException {
		Collection<ExternalLink> extLinks = bpelObj.getExternalLinks();
		if (logDebug) {
			logger.debug("collectExternalLinks: ["
					+ JAXRBasics.getJAXRObjectName(bpelObj)
					+ "] number of extlinks: " + extLinks.size());
		}
		for (ExternalLink elink : extLinks) {
			// Only links classified as BPEL repository objects are collected; each one goes to
			// exactly one of the two URI lists.
			if (JAXRBasics.isInternalClassified(elink, "RepositoryObjectType",
					"BPEL")) {
				componentObjects.add(getObject(elink));
				if (isCollectableWebdav(elink)) {
					// This WebDAV object is considered belonging to the
					// current BPEL process
					webdavURIs.add(elink.getExternalURI());
				} else {
					sharedWebdavURIs.add(elink.getExternalURI());
				}
			}
		}
	}

	private void collectAttachedServices(RegistryObject bpelObj) {
		// attached services are not collected
	}

}
