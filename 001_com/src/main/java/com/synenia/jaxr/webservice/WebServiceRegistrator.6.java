package com.synenia.jaxr.webservice;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.schema.AbstractSchemaObject;
import com.synenia.jaxr.schema.EventTypeSchemaClassification;
import com.synenia.jaxr.schema.EventTypeSchemaObject;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.schema.SchemaObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceRegistrator 
{
	private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
	private static final boolean logDebug = logger.isDebugEnabled();
	
	private WebServiceAbstractAnalyzer regWsdl;
	
	private JAXRAccessor jaxr;
	private String providingOrganizationName;
	private Organization providingOrganization;
	private String userVersion;
	private WebServiceWebDAVStore webdavStore;
	private AssociationSetter assocSetter;
	private SchemaClassification schemaClassification;
	private EventTypeSchemaClassification eventTypeSchemaClassification;
	
	private boolean onlyStoreXSD;
	private boolean updateMode;

	private List wsdlElementListeners;
	private IEventCallback eventCallback;
	private Collection<RegistryObject> reusedRootSchemaObjects;
	
	private String currentServiceName; 
	private Collection<Key> removeObjectList;
	private Collection<Key> removeAssocList;

	private ExternalLink extLinkWsdl; 
	private HashSet<String> removeWsdl;

	private WebServiceExternalLinkInfo importExternalLinkInfo; 

	/**
	 * Builds external links and "Uses" associations for every import reference of the analyzed
	 * WSDL. It runs only when a WebDAV store is set, no links have been recorded yet and this is
	 * not an update, so a second call does nothing.
	 */
	private void setImportExternalLinks() throws JAXRException 
	{
		if (webdavStore != null && importExternalLinkInfo.isEmpty() && !updateMode)
		{
			WebServiceWebDAVFileSet fileSet = regWsdl.getWebdavFileSet();
			if (logDebug)
			{
				logger.debug("setImportExternalLinks: start, elink: " + extLinkWsdl + " " + 
					(extLinkWsdl == null ? "" : WebDAVFolderBasics.getRelativeWebDAVName(extLinkWsdl.getExternalURI())));
				logger.debug("setImportExternalLinks: rootWsdl: " + fileSet.getRootWsdl());
			}

			ExternalLink parentEL = extLinkWsdl;
			ExternalLink childEL = null;

			WebServiceImportRefList importReferences = regWsdl.getImportRefList();
			
			WebServiceDropAssocs dropAssocs = 
				new WebServiceDropAssocs(jaxr, currentServiceName, importReferences);
			String alreadyPresentTxt = getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_ALRPRES");

			// The root WSDL link is recorded first, so later import references whose parent is the
			// root WSDL find it in the table instead of querying again or creating a duplicate.
			if (parentEL != null)
			{
				WebServiceWebDAVWSDLFile rootWsdl = fileSet.getRootWsdl();
				importExternalLinkInfo.put(parentEL.getExternalURI(), parentEL, rootWsdl);
				dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), parentEL, null));
			}
			// is import updated?
			boolean isImportUpdated = isImportUpdated(parentEL);
			if (logDebug)
			{
				logger.debug("setImportExternalLinks: parent [" + getObjectName(parentEL) +
					"], number of impRefs: " + importReferences.size() + ", impUpd: " + isImportUpdated);
			}
			
			// working with imports
			XMLSchemaUpdater schemaUpdater = new XMLSchemaUpdater(jaxr);
			
			for (Iterator<WebServiceImportRef> it = importReferences.iterator(); it.hasNext();)
			{
				WebServiceImportRef impRef = it.next();
				boolean doUsesAssoc = true;
				if (logDebug)
				{
					logger.debug("setImportExternalLinks(): next impRef: " + impRef);
				}
				String parentExtLinkName = impRef.getParentWebdavURI(); 
				WebServiceWebDAVFile childFile = impRef.getChild();
				
				// A reference is skipped only when both its ends are to be ignored. If just one
				// end is ignored, the other is still processed.
				if (impRef.getParent().isToIgnore() && childFile.isToIgnore())
					continue;
				if (impRef.isKeepOldVersion())
					doUsesAssoc = false;
				
				// setting parent external link if required
				if (onlyStoreXSD && impRef.isParentWSDL())
				{
					doUsesAssoc = false;
				}
				else
				{
					// Lookup order is the table of links made in this run, then the analyzer's or
					// registry's existing link, then a new link. Every result is put back into the
					// table, so each URI gets at most one link per run.
					parentEL = importExternalLinkInfo.get(parentExtLinkName);
					if (parentEL == null)
					{
						parentEL = getCommonExternalLink(parentExtLinkName);
					
						if (parentEL == null)
						{
							parentEL = createImportExternalLink(parentExtLinkName, childFile, dropAssocs);
						}
						else
						{
							dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), parentEL, impRef.getParent()));
							eventCallback(parentEL, alreadyPresentTxt);
							eventCallback(parentExtLinkName, impRef.getParent());
						}
						importExternalLinkInfo.put(parentExtLinkName, parentEL, impRef.getParent());
					}
				}
					
				// setting child external link if required
				String childExtLinkName = impRef.getChildWebdavURI(); 
				
				if (onlyStoreXSD && impRef.isChildWSDL())
				{
					doUsesAssoc = false;
				}
				else
				{
					childEL = importExternalLinkInfo.get(childExtLinkName);
					if (childEL == null)
					{
						childEL = getCommonExternalLink(childExtLinkName);

						if (childEL == null)
						{
							childEL = createImportExternalLink(childExtLinkName, childFile, dropAssocs);
						}
						else
						{
							// For an existing link, the schema holder is created or queued for
							// update before the node is marked as present.
							checkHolder(childEL, childFile, schemaUpdater);
							
							dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), childEL, childFile));
							eventCallback(childEL, alreadyPresentTxt);
							eventCallback(childExtLinkName, childFile);
						}
						importExternalLinkInfo.put(childExtLinkName, childEL, childFile);
					}
				}
				
				// setting usage association
				if (doUsesAssoc)
				{
					RegistryObject parentUsesObj = getObjectForUsesAssociation(parentEL, impRef.getParent());
					RegistryObject childUsesObj = getObjectForUsesAssociation(childEL, impRef.getChild());
					
					// The existing-association check keeps a re-import from adding a second "Uses"
					// association between the same two objects.
					if (!isUsesAssociationPresent(parentUsesObj, childUsesObj))
					{
						checkDifferentOrgs(parentUsesObj, childUsesObj);
						
						Association assoc = assocSetter.setUsesAssociation(parentUsesObj, childUsesObj);
						assocSetter.addAssociationTypeProperty(assoc, impRef.getReferenceName());
						addSaveObject(assoc);
					}
				}
			}			// for imports
			
			// This runs after the loop, so each queued schema is updated once even if several
			// references reach it.
			schemaUpdater.update();
			
			for (RegistryObject schema : schemaUpdater.getSchemaObjects())
			{
				addSaveObject(schema);
			}
			
			// drop obsolete associations
			if (isImportUpdated)
			{
				Collection<Key> dropAssocsKeys = dropAssocs.getDroppedAssocs();
				removeAssocList.addAll(dropAssocsKeys);
			}

			if (logDebug)
			{
				logger.debug("setImportExternalLinks: end");
			}
		}			// end if
	}

	private boolean isImportUpdated(ExternalLink parentWsdl) throws JAXRException 
	{
		boolean updated = false;
		
		int updCount = 0;
		// When only XSD files are stored, the root WSDL is always part of the file set but gets no
		// link, so one more file is needed before the count alone shows a change. For example,
		// with onlyStoreXSD and files {root WSDL, a.xsd}, updCount is 2, which is not greater than
		// 2, so removed references are checked instead.
		int minUpdCount = onlyStoreXSD ? 2 : 1;
		
		// use the whole WSDL WebDAV file set
		Set<WebServiceWebDAVFile> fileSet = regWsdl.getWebdavFileSet();		
		
		for (WebServiceWebDAVFile file : fileSet)
		{
			// new files should always be within files as well as modified ones 	 
			if (file.isReused() && !file.isReuseRequested())
				continue;
			updCount++;
		}
		
		if (logDebug)
		{
			logger.debug("isImportUpdated(): updCount = " + updCount + ", min: " + minUpdCount);
		}
		if (updCount > minUpdCount)
		{
			updated = true;
		}
		else
		{
			// If the count shows no change, the import is still updated when a reference the root
			// used before is gone now.
			RegistryObject rootObject = null;
			WebServiceWebDAVFile rootFile;
			
			if (onlyStoreXSD)
			{
				rootFile = regWsdl.getWebdavFileSet().getRootSchema();
				// "rootFile" may be null or have no WebDAV URI
				if (rootFile != null && rootFile.getWebdavURI () != null)
				{
					ExternalLink rootElink = getCommonExternalLink(rootFile.getWebdavURI());
					WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(rootElink);
					rootObject = wfo.getTopObject();
				}
			}
			else
			{
				rootFile = regWsdl.getWebdavFileSet().getRootWsdl();
				rootObject = parentWsdl;
			}
			
			updated = isReferenceRemoved(rootObject, rootFile);
		}
		if (logDebug)
		{
			logger.debug("isImportUpdated(): " + updated);
		}
		return updated;
	}

	/**
	 * Returns true if rootObject currently "Uses" something that no import reference from rootFile
	 * still points to. Keys have the form localName + "/" + namespace. Schema objects get their
	 * namespace, and plain external links get an empty one, e.g. "types.xsd/". A null rootObject
	 * counts as removed.
	 */
	private boolean isReferenceRemoved(RegistryObject rootObject, WebServiceWebDAVFile rootFile) throws JAXRException
	{
		// "rootObject" may be null, then all old references count as removed
		if (rootObject == null)
		{
			return true;
		}
		
		Collection<String> presentNN = new ArrayList<String>();
		Collection<RegistryObject> targetObjects;
		
		targetObjects = WebServiceWebDAVFileObject.getUsesObjects(rootObject);
		
		for (RegistryObject targetObject : targetObjects)
		{
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(targetObject);
			targetObject = wfo.getTopObject();
			
			if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), targetObject))
			{
				SchemaClassification sc = new SchemaClassification(jaxr);
				String localName = sc.getLocalName((RegistryEntry) targetObject);
				String namespace = sc.getNamespace((RegistryEntry) targetObject);
				presentNN.add(localName + "/" + namespace);
			}
			else if (targetObject instanceof ExternalLink)
			{
				String localName = WebServiceFileUtils.getLocalFilename(
					((ExternalLink) targetObject).getExternalURI());
				presentNN.add(localName + "/");
			}
		}
		
		if (logDebug)
		{
			for (String nn : presentNN)
			{
				logger.debug("isReferenceRemoved(): presentNN: " + nn);
			}
		}
		
		for (Iterator<WebServiceImportRef> it = regWsdl.getImportRefList().iterator(); it.hasNext();)
		{
			WebServiceImportRef impRef = it.next();

			// to find imports referencing rootfile
			if (impRef.getParent().equals(rootFile))
			{
				WebServiceWebDAVFile child = impRef.getChild();
				String localName = child.getLocalName();

				// WSDL children use an empty namespace so their key matches the "localName/" form
				// built for external links above.
				String namespace = child instanceof WebServiceWebDAVWSDLFile ? "" : child.getNamespace(); 

				// This removes only one matching entry. If a key was added twice, one copy stays
				// and the reference counts as removed.
				presentNN.remove(localName + "/" + namespace);
			}
		}
		
		// Any key left over belongs to an object that is no longer imported.
		return presentNN.size() > 0;
	}
	
	/**
	 * Differing submitting organizations only raise a warning; the association is still created.
	 * Both objects must be SyneNiaRegistryObject instances.
	 */
	private void checkDifferentOrgs(RegistryObject parentObj, RegistryObject childObj) throws JAXRException
	{
		if (parentObj != null && childObj != null)
		{
			Organization op = ((SyneNiaRegistryObject) parentObj).getSubmittingOrganization();
			Organization oc = ((SyneNiaRegistryObject) childObj).getSubmittingOrganization();
			if (logDebug)
			{
				logger.debug("Parent [" + getObjectName(parentObj) + "] owner [" + getObjectName(((SyneNiaRegistryObject) parentObj).getOwner()) + "] org [" + getObjectName(op) + "]");
				logger.debug("Child [" + getObjectName(childObj) + "] owner [" + getObjectName(((SyneNiaRegistryObject) childObj).getOwner()) + "] org [" + getObjectName(oc) + "]");
			}
			// If the parent has no submitting organization, this comparison throws
			// NullPointerException.
			if (!op.equals(oc))
			{
				eventWarning(parentObj, getMessageUtil().getLocalizedMsg("INMJU_OBJ_DIFF_ORG"));
			}
		}
	}

	/**
	 * If the file has a holder, the association goes to the holder's top object rather than to the
	 * external link itself.
	 */
	private RegistryObject getObjectForUsesAssociation(ExternalLink elink, WebServiceWebDAVFile webdavFile) throws JAXRException 
	{
		if (webdavFile.hasExtlinkHolder())
		{
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(jaxr.getQMgr(), elink, webdavFile);
			return wfo.getTopObject();
		}
		else
		{
			return elink;
		}
	}
	
	private void setServiceURI(Service jaxrService, String extLinkName, String extLinkWsdl) throws JAXRException
	{
		// With no name given, the service's own link is updated. Otherwise the first link
		// classified with that name is updated.
		if (extLinkName == null)
		{
			ExternalLink elink = getServiceEL(jaxrService);
			if (elink != null)
			{
				updateExternalLinkURI(elink, extLinkWsdl);
			}
		}
		else
		{
			setSpecObjectURI(jaxrService, extLinkName, extLinkWsdl);
		}
	}
	
	private void setSpecObjectURI(RegistryObject specObject, String extLinkName, String extLinkWsdl) throws JAXRException 
	{
		Collection<ExternalLink> extLinks = specObject.getExternalLinks();
		if (logDebug)
		{
			logger.debug("setSpecObjectURI: specLink, ext links: " + extLinks.size());
		}
		for (ExternalLink elink : extLinks)
		{
			if (!isObjectClassified(elink, extLinkName))
				continue;
			if (logDebug)
			{
				logger.debug("setSpecObjectURI: extLink found [" + getObjectName(elink) + "], update URI [" + extLinkWsdl + "]");
			}
			updateExternalLinkURI(elink, extLinkWsdl);
			// Only the first matching link is updated.
			break;
		}
	}

	private void updateExternalLinkURI(ExternalLink elink, String extLinkURI) throws JAXRException 
	{
		updateWsdlExternalLink(jaxr.getLCMgr(), elink, extLinkURI);
		addSaveObject(elink);
	}
	
	/**
	 * check whether the Uses-Association is present. 
	 */
	private boolean isUsesAssociationPresent(RegistryObject sourceObj, RegistryObject targetObj) throws JAXRException
	{
		// A match needs both the same target and the association type value "Uses". The source's
		// other associations are ignored.
		String myAssocName = "Uses";
		boolean found = false;
		RegistryObject assocTargetObj;
		
		if (logDebug)
		{
			logger.debug("isUsesAssociationPresent()");
		}
			
		Collection<Association> associationList = sourceObj.getAssociations();
		for (Association currentAssoc : associationList)
		{
			assocTargetObj = currentAssoc.getTargetObject();
			
			if (!targetObj.equals(assocTargetObj))
				continue;
			
			String assocName = currentAssoc.getAssociationType().getValue();
			if (logDebug)
			{
				logger.debug("isUsesAssociationPresent, name: " + myAssocName + ", from assoc: " + assocName);
			}
			if (assocName.equals(myAssocName))
			{
				found = true;
				break;
			}
		}
		if (logDebug)
		{
			logger.debug("isUsesAssociationPresent: " + found);
		}
		return found;
	}

	private ExternalLink createImportExternalLink(String importFilename, WebServiceWebDAVFile webdavFile, WebServiceDropAssocs dropAssocs) throws JAXRException
	{
		String repositorySubType = webdavFile.getClassificationSubType();
		String extlinkDescription = webdavFile.getExtlinkTextDescription();
		String extlinkFiletype = webdavFile.getExtlinkFileDescription();
		String localName = WebServiceFileUtils.getLocalFilename(importFilename);
		
		String extlinkName = getExternalLinkName(extlinkFiletype, localName);
		ExternalLink impEL = getExternalLinkObject(importFilename, extlinkDescription, extlinkName);
		
		Classification cl = getRepositoryTypeClassification(repositorySubType);
		if (cl != null)
		{
			impEL.addClassification(cl);
		}
		if (webdavFile instanceof WebServiceWebDAVWSDLFile)
		{
			classifiyWsdlElink(impEL);
		}

		// The link is queued for saving before its holder is created, so the holder's objects are
		// saved after the link they refer to.
		eventCallback(impEL);
		eventCallback(importFilename, getMessageUtil().getLocalizedMsg("INMJU_WSDL_LOG_SAVED"));
		addSaveObject(impEL);
		
		if (webdavFile.hasExtlinkHolder())
		{
			createExtlinkHolder(impEL, webdavFile);
		}
		// Only files that are attached are marked as present. The others are left to the
		// association dropping.
		if (webdavFile.isFileAttached())
		{
			dropAssocs.addPresentNode(new WebServiceWebDAVFileObject(jaxr.getQMgr(), impEL, webdavFile));
		}

		return impEL;
	}

	private ExternalLink createOrigExternalLink(String wsdlCopyPath) throws JAXRException
	{
		// Original WSDL
		// - uses classification "original wsdlInterface"
		// - uses classification description "original wsdlInterface"
		// - has repositorytype classification "WSDL"
		
		Classification cl = jaxr.getLCMgr().createClassification(getUseTypeScheme(), "original wsdlInterface", "original wsdlInterface");
		Collection classifications = new ArrayList();
		classifications.add(cl);
		
		cl = getRepositoryTypeClassification("WSDL");
		if (cl != null)
			classifications.add(cl);
		
		String extlinkCopyName = getWSDLExternalLinkName(wsdlCopyPath);
		String extlinkCopyDesc = getMessageUtil().getLocalizedMsg("INMJU_W3C_ORIGDESC");
		ExternalLink el = 
		   getExternalLinkObject(wsdlCopyPath, extlinkCopyDesc, extlinkCopyName );
		el.setClassifications(classifications);
		addSaveObject(el);
		eventCallback(el);
		return el;
	}

	/**
	 * Only XSD files get a holder; other file types are left unchanged. Objects that the schema
	 * creation reports as removed are queued for deletion, and the URIs of removed WebDAV links
	 * are also kept in removeWsdl.
	 */
	private void createExtlinkHolder(ExternalLink elink, WebServiceWebDAVFile webdavFile) throws JAXRException
	{
		if (webdavFile instanceof WebServiceWebDAVXSDFile)
		{
			WebServiceWebDAVXSDFile xsdFile = (WebServiceWebDAVXSDFile)webdavFile;

			boolean isEventType = xsdFile.getSchemaModifiers().isEventType();
			if (logDebug)
			{
				logger.debug("createExtlinkHolder: elink: " + JAXRBasics.getJAXRObjectName(elink) + ", xsdFile: " + xsdFile.getLocalName() + "\n  " + xsdFile.getSchemaModifiers());
			}
			
			AbstractSchemaObject schemaObject;
			
			if (isEventType)
			{
				String eventTypeSchemaRootElementName = xsdFile.getSchemaModifiers().getEventTypeSchemaRootElementName();
				if (logDebug)
				{
					logger.debug("found event type XML schema = " + xsdFile.getAbsoluteFileURI() + " registryObjectName= " + eventTypeSchemaRootElementName);
				}
				schemaObject = new EventTypeSchemaObject(jaxr, elink, webdavFile, eventTypeSchemaClassification, userVersion, eventTypeSchemaRootElementName);
			}
			else
			{
				if (logDebug)
				{
					logger.debug("found common XML schema = " + xsdFile.getAbsoluteFileURI());
				}
				schemaObject = new SchemaObject(jaxr, elink, webdavFile, schemaClassification, userVersion);
			}
			UpdateResult schemaResult = schemaObject.create();
			Collection<RegistryObject> modifiedObjects = schemaResult.getModifiedObjects();
			for (RegistryObject modifiedObject : modifiedObjects)
			{
				addSaveObject(modifiedObject);
			}
			for (RegistryObject removedObject : schemaResult.getRemoveObjects())
			{
				removeObjectList.add(removedObject.getKey());

				if (removedObject instanceof ExternalLink)
				{
					ExternalLink removedElink = (ExternalLink)removedObject;
					if (WebDAVFolderBasics.isWebDAVAddress(removedElink.getExternalURI()))
						removeWsdl.add(removedElink.getExternalURI());
				}
			}
			
			RegistryObject schemaHolder = schemaObject.getExtlinkHolder();
			eventCallback(schemaHolder);
			// The file keeps the holder as its top object, and the holder gets today's import
			// date.
			webdavFile.setTopObject(schemaHolder);
			WebServiceImportingDate impDate = new WebServiceImportingDate(jaxr, schemaHolder);
			impDate.setImportedDate();
			if (logDebug)
			{
				logger.debug("createExtlinkHolder: created obj: " + schemaHolder);
			}
		}
	}

	/**
	 * A non-reused XSD gets a new holder if its file is attached or it has none yet; otherwise its
	 * existing top object is queued for the schema updater. For a reused XSD, only the top object
	 * of the root schema is recorded.
	 */
	private void checkHolder(ExternalLink elink, WebServiceWebDAVFile webdavFile, XMLSchemaUpdater schemaUpdater) throws JAXRException 
	{
		if (webdavFile instanceof WebServiceWebDAVXSDFile)
		{
			if (!webdavFile.isReused())
			{
				WebServiceWebDAVFileObject fileObject = 
					new WebServiceWebDAVFileObject(jaxr.getQMgr(), elink, webdavFile);

				if (webdavFile.isFileAttached() || !fileObject.hasHolder())
				{
					createExtlinkHolder(elink, webdavFile);
				}
				else
				{
					RegistryObject schemaObject = fileObject.getTopObject();
			       	schemaUpdater.add(schemaObject);
				}
			}
			else			// file reused
			{
				if (((WebServiceWebDAVXSDFile) webdavFile).isRootSchema())		
				{
					WebServiceWebDAVFileObject fileObject = 
						new WebServiceWebDAVFileObject(jaxr.getQMgr(), elink, webdavFile);
					
					// remember the top object of the reused root schema
					reusedRootSchemaObjects.add(fileObject.getTopObject());
				}
			}
		}
	}

	/*
	 * Read objects from listeners
	 */
	private void getObjectsFromListener() throws JAXRException 
	{
		if (logDebug)
		{
			logger.debug("getObjectsFromListener: listener count: " + wsdlElementListeners.size());
		}
		for (Iterator iter = wsdlElementListeners.iterator(); iter.hasNext();)
		{
			IWSDLElementListener listener = (IWSDLElementListener) iter.next();
			if (logDebug)
			{
				logger.debug("getObjectsFromListener: listener: " + listener);
			}
			Collection<RegistryObject> objects = listener.getRegistryObjects(jaxr);
			if (objects != null)
			{
				for (RegistryObject regObj : objects)
				{
					// Associations are saved but get no event callback; every other object gets
					// both.
					if (!(regObj instanceof Association))
					{
						eventCallback(regObj);
					}
					addSaveObject(regObj);
				}
			}
		}
		if (logDebug)
		{
			logger.debug("getObjectsFromListener: end");
		}
	}

	/**
	 * The analyzer's known links are checked first. Only if none is found there is the registry
	 * queried by URI.
	 */
	private ExternalLink getCommonExternalLink(String externalURI) throws JAXRException 
	{
		ExternalLink elink = getElinkFromAnalyzer(externalURI);
		if (elink != null)
			return elink;
		
		return getExternalLink(jaxr.getQMgr(), externalURI);
	}
	
	/*
	 * External link already known to the analyzer's WSDL import file table, if any.
	 */ 
	private ExternalLink getElinkFromAnalyzer(String webdavURI) throws JAXRException 
	{
		if (this.regWsdl.getWsdlImportFileTable() != null)
		{
			WebServiceElinkReferences elinkRefs = this.regWsdl.getWsdlImportFileTable().getElinkReferences();
			return elinkRefs.getExternalLink(webdavURI);
		}
		return null;
	}

	/*
	 * name of the external link of a WSDL file. 
	 */
	static String getWSDLExternalLinkName(String wsdlPath) 
	{
		return getExternalLinkName("wsdl file", WebServiceFileUtils.getLocalFilename(wsdlPath));
	}

	static void updateWsdlExternalLink(BusinessLifeCycleManager lcm, ExternalLink elink, String extLinkURI) throws JAXRException 
	{
		// The name is recomputed from the new URI, so it always names the file the link points to.
		elink.setExternalURI(extLinkURI);
		String extlinkName = getWSDLExternalLinkName(extLinkURI);
		elink.setName(lcm.createInternationalString(extlinkName));
	}
	
	
	private void setOrganization() throws JAXRException 
	{
		// The organization is looked up only once. If it cannot be found, an
		// IllegalArgumentException is thrown instead of continuing without a providing
		// organization.
		if (providingOrganization == null)
		{
			providingOrganization = getOrganizationObject(getRegistryService(), providingOrganizationName);
			
			if (providingOrganization == null)
			{
				String msg = getMessageUtil().getLocalizedMsg("INMJU_WSDL_NOPARA", "organization");
				throw new IllegalArgumentException(msg);
			}
		}
	}
	
	private Organization getOrganization()
	{
		return providingOrganization;
	}

}
