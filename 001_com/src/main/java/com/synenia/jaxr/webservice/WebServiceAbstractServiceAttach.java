/*
 * Attaches an import to an abstract service, found through the external link that holds its WSDL.
 * checkAndLink loads the link by attachId and rejects it if a higher version exists. It then finds
 * the single service that references the link. When such a service exists, the service name, the
 * local file name and the namespace are recorded, and this attachment registers itself on the WSDL
 * file. attach changes nothing. After versioning, a renamed file is pointed back at its original
 * URI, and the new version's link is rewritten to that URI.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.UpdateResult;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/** 
 * WebServiceAbstractServiceAttach represents the attachment to an abstract
 * Web service.
 * 
 *
 */
public 
class WebServiceAbstractServiceAttach extends WebServiceAbstractAttach {

	private static final Logger logger = Logger.getLogger(WebServiceAbstractServiceAttach.class);
	private final static boolean logDebug = logger.isDebugEnabled();

	/**
	 * The constructor's argument kept with its WSDL-specific type; it is the same file the base
	 * class wraps.
	 */
	private WebServiceWebDAVWSDLFile wsdlFile;
	
	/**
	 * WebServiceAbstractServiceAttach constructor.
	 * @param wsdlImportTable WsdlImportFileTable
	 * @param webdavFile WebServiceWebDAVWSDLFile
	 * @param attachId String
	 * @throws javax.xml.registry.JAXRException any registry errors
	 */
	public WebServiceAbstractServiceAttach(WsdlImportFileTable wsdlImportTable, WebServiceWebDAVWSDLFile webdavFile, String attachId
			) throws JAXRException 
		{
		super(wsdlImportTable, webdavFile, attachId);
		wsdlFile = webdavFile;
	}

	
	/**
	 * Intentionally empty; no existence check applies to abstract service attachments.
	 */
	@Override
	public void verifyNotExist() {
	}

	@Override
	public void checkAndLink() throws JAXRException {
		// The cast requires attachId to name an ExternalLink; any other object type raises
		// ClassCastException.
		ExternalLink attachObjElink = (ExternalLink)getJAXR().getQMgr().getRegistryObject(getAttachId());
		verifyVersionedObject(attachObjElink);

		// A link referenced by no service yields null, and then nothing is recorded or registered.
		Service presentService = getAndCheckService(attachObjElink);
		if(presentService != null) {
			String localName = WebServiceFileUtils.getLocalFilename(attachObjElink.getExternalURI());
			String namespace = WebServiceRegistrator.getServiceNamespace(presentService);
			// The service name, not the file name, is marked as present in the file info.
			wsdlFile.getWsdlFileinfo().setPresent(WebServiceRegistrator.getServiceName(presentService));
			setAttachLocalName(localName);
			setAttachNamespace(namespace);

			//Register attachment by attachFile.
			wsdlFile.setAttach(this);
		}
		
	}
	

	/**
	 * Returns an empty result and leaves the link unchanged.
	 */
	@Override
	public UpdateResult attach(ExternalLink attachElink) throws JAXRException {
		return new UpdateResult();
	}

	public void updateAfterVersioning() throws JAXRException{
		// Runs first so attachObject holds the new version before its external link is read below.
		super.updateAfterVersioning();
		String origLocalName = wsdlFile.getLocalName();
		// The rewrite happens only when the names differ and an original URI exists; for example,
		// a file renamed from a.wsdl to b.wsdl is pointed back at its original URI.
		if(!origLocalName.equals(getAttachLocalName())  && wsdlFile.getOrigWebdavURI() != null) {
			//RenameEntry: revector webdavURI to new name.
			wsdlFile.setWebdavURI(wsdlFile.getOrigWebdavURI());
			WebServiceWebDAVFileObject wfo = getAttachObject();
			ExternalLink newVersionEL = wfo.getExternalLink();
			if(logDebug) {
				logger.debug("updateAfterVersioning: exchange elinkURI, old: " + WebDAVFolderBasics.getRelativeWebDAVName(newVersionEL.getExternalURI()) +
						", new: " + WebDAVFolderBasics.getRelativeWebDAVName(wsdlFile.getWebdavURI()));
			}
			// Only the link object in memory is changed; the save call below stores it.
			WebServiceRegistrator.updateWsdlExternalLink(getJAXR().getLCMgr(), newVersionEL, wsdlFile.getWebdavURI());
			// The link is wrapped in a list because saveObjects takes a collection.
			ArrayList saveEL = new ArrayList();
			saveEL.add(newVersionEL);
			getJAXR().getLCMgr().saveObjects(saveEL);
		}
	}

	public WebServiceWebDAVFile getWebdavFile() {
		return wsdlFile;
	}	
	
	/**
	 * Replaces an external link with its referencing service when there is one. Any other object,
	 * or a link without a service, is returned unchanged.
	 */
	public RegistryObject getAttachTopObject(RegistryObject regObj) throws JAXRException {
		if(regObj instanceof ExternalLink) {
			Service srv = getAndCheckService((ExternalLink)regObj);
			if(srv != null) {
				regObj = srv;
			}
		}
		return regObj;
	}

	private Service getAndCheckService(ExternalLink elink) throws JAXRException {
		Service presentService = null;
		ExternalLinkReferences elinkRefs = new ExternalLinkReferences();
		Collection<Service> elinkServices = elinkRefs.getServiceReferencers(elink);
		if(!elinkServices.isEmpty()) {
			// Zero services yield null; two or more services raise IllegalArgumentException.
			if(elinkServices.size() > 1) {
				throw new IllegalArgumentException("Abstract external link associated with more than 1 service");
			}
			presentService = elinkServices.iterator().next();
		}
		return presentService;
	}
	
	/**
	 * Unlike getAndCheckService, this does not check the count. With several services it returns
	 * the first in the collection's iteration order.
	 */
	public static Service getAbstractService(ExternalLink elink) throws JAXRException {
		Service presentService = null;
		ExternalLinkReferences elinkRefs = new ExternalLinkReferences();
		Collection<Service> elinkServices = elinkRefs.getServiceReferencers(elink);
		if(!elinkServices.isEmpty()) {
			presentService = elinkServices.iterator().next();
		}
		return presentService;
	}
}
