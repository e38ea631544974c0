package com.synenia.jaxr.webservice;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * All WebDAV files of an import request.
 */
public class WebServiceWebDAVFileSet extends AbstractSet {
	private Set<WebServiceWebDAVFile> importFileSet;

	public WebServiceWebDAVFileSet() {
		importFileSet = new HashSet<WebServiceWebDAVFile>();
	}

	/**
	 * Returns true even when an equal file is already present, so callers cannot detect duplicates
	 * from the result.
	 */
	public boolean add(Object object) {
		WebServiceWebDAVFile webdavFile = (WebServiceWebDAVFile) object;
		if (!contains(webdavFile))
			importFileSet.add(webdavFile);

		return true;
	}

	/**
	 * Linear scan with equals() over all files. Any object that is not a WebServiceWebDAVFile
	 * throws ClassCastException.
	 */
	public boolean contains(Object obj) {
		WebServiceWebDAVFile webdavFile = (WebServiceWebDAVFile) obj;
		for (WebServiceWebDAVFile file : importFileSet) {
			if (webdavFile.equals(file))
				return true;
		}
		return false;
	}

	/**
	 * HashSet order is unspecified. Every "first match" lookup below can return a different file
	 * when several match.
	 */
	public Iterator<WebServiceWebDAVFile> iterator() {
		return importFileSet.iterator();
	}

	public int size() {
		return importFileSet.size();
	}

	/**
	 * Get a WebDAVFile object based on its original file URI.
	 *
	 * @param origURI
	 *          - original URI given in the WSDL/XSD import
	 * @return the matching WebDAVFile object
	 */
	public WebServiceWebDAVFile get(String origURI) {
		for (WebServiceWebDAVFile file : importFileSet) {
			if (file.getOrigURI().equals(origURI))
				return file;
		}

		return null;
	}

	public Collection<WebServiceWebDAVFile> getWithName(String localName, String namespace){
        Collection<WebServiceWebDAVFile> entries = new ArrayList<WebServiceWebDAVFile>();
		for(WebServiceWebDAVFile file: importFileSet) {
            if (file.getLocalName().equals(localName) && file.getNamespace().equals(namespace))
                entries.add(file);
        }

		return entries;
	}

	/**
	 * Retrieve WebDAVFile via absoluteURI and namespce.
	 *
	 * @param absoluteURI
	 * @param namespace
	 * @return the matching WebDAVFile object
	 */
	public WebServiceWebDAVFile get(String absoluteURI, String namespace) {
		for (WebServiceWebDAVFile file : importFileSet) {
			if (file.equalAbsoluteURI(absoluteURI) && file.getNamespace().equals(namespace))
				return file;
		}
		return null;
	}

	/**
	 * Get imported WSDL that matches the referenced stored WSDL. Matching happens
	 * through ID of attached object or via WebDAV location.
	 *
	 * @param refNode
	 *          - node for referenced WSDL from SyneNia
	 * @return the matching WSDL in the import fileset
	 */
	public WebServiceWebDAVFile getExisting(WebServiceRefNode refNode) throws JAXRException {
		RegistryObject refObj = refNode.getNode().getTopObject();
		if (refObj != null) {
			ExternalLink elink = refNode.getNode().getExternalLink();
            // A file with no existing WebDAV URL never matches by location.
            String refWebdav = (elink != null) ? elink.getExternalURI() : "";
			for (WebServiceWebDAVFile file : importFileSet) {
                WebServiceAbstractAttach att = file.getAttach();
                if (att != null) {
                    // Per file, the attach ID is checked before the location. The first file
                    // matching either rule in iteration order is returned.
                    if (refObj.getKey().getId().equals(att.getAttachId()))
                        return file;
                }
                String fileWebdav = file.getExistingWebdavURL();
                if (fileWebdav != null && fileWebdav.equals(refWebdav))
                    return file;   
			}
		}
		return null;
	}

	/**
	 * Retrieve WebDAVFile using its absolute URL.
	 *
	 * @param absoluteFileURI
	 * @return the matching WebDAVFile object
	 */
	public WebServiceWebDAVFile getWithAbsoluteURI(String absoluteFileURI) {
		for (WebServiceWebDAVFile file : importFileSet) {
			if (file.getAbsoluteFileURI().equals(absoluteFileURI))
				return file;
		}
		return null;
	}

	public WebServiceWebDAVWSDLFile getRootWsdl() {
		for (WebServiceWebDAVFile file : importFileSet) {
			if (file instanceof WebServiceWebDAVWSDLFile) {
				WebServiceWebDAVWSDLFile wsdlFile = (WebServiceWebDAVWSDLFile) file;
				// A WSDL with a null or empty parent URI counts as the root.
				if (wsdlFile.getAbsoluteParentURI() == null || wsdlFile.getAbsoluteParentURI().length() == 0)
					return wsdlFile;
			}
		}
		return null;
	}

	public WebServiceWebDAVXSDFile getRootSchema() {
	    Collection<WebServiceWebDAVXSDFile> rootSchemas = getRootSchemas();
	    if (rootSchemas.isEmpty())
	        return null;
	    return rootSchemas.iterator().next();
	}

	public Collection<WebServiceWebDAVXSDFile> getRootSchemas() {
	    Collection<WebServiceWebDAVXSDFile> rootSchemas = new ArrayList<WebServiceWebDAVXSDFile>();
	    for (WebServiceWebDAVFile file : importFileSet) {
	        if (file instanceof WebServiceWebDAVXSDFile) {
	            WebServiceWebDAVXSDFile xsdFile = (WebServiceWebDAVXSDFile) file;
	            // Several schemas can be roots. getRootSchema() returns an arbitrary one of them.
	            if (xsdFile.isRootSchema()) {
	                rootSchemas.add(xsdFile);
	            }
            }
        }
	    return rootSchemas;
	}

	/** @return true if file with given WebDAV location has been processed */
	public boolean isWebDAVWritten(String webdavURI) {
		for (WebServiceWebDAVFile file : importFileSet) {
			String uri = file.getWebdavURI();
			// Only a file that is both at this location and marked written counts.
			if (uri.equals(webdavURI) && file.isWritten() == true)
				return true;
		}
		return false;
	}

	/** @return true if any of the <wsdl:import> of <group> have changed */
	public boolean isImportUpdated(ExternalLink parentWsdl) throws JAXRException {
		boolean updated = false;

		// check if all WSDLs are reused
		int updCount = 0;
		String rootURI = null;
		for (WebServiceWebDAVFile file : importFileSet) {
			// The root normally counts as one update. More than one file that is not reused, or is
			// explicitly requested for reuse, means the imports changed.
			if (!file.isReused() || file.isReuseRequested()) {
				++updCount;
			}

			// If several files have no parent, the last one seen becomes the root.
			if (file.getAbsoluteParentURI() == null || file.getAbsoluteParentURI().equals("")) {
				rootURI = file.getOrigURI();
			}
		}

		if (updCount > 1) {
			updated = true;
		}
		else if (parentWsdl != null && rootURI != null) {
			int assocCnt = WebServiceWebDAVFileObject.getUsesAssociations(parentWsdl).size();
			int rootRefCnt = 0;
			for (WebServiceWebDAVFile file : importFileSet) {
				if (rootURI.equals(file.getAbsoluteParentURI())) {
					++rootRefCnt;
				}
			}

			// For example, 3 uses associations on the parent but 2 files imported directly by the
			// root gives true.
			updated = (assocCnt != rootRefCnt);
		}

		return updated;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("--- importFileSet: ").append(importFileSet.size()).append(" ---");
		int i = 0;
		for (WebServiceWebDAVFile file : importFileSet) {
			sb.append("\n  [").append(i++).append("]: ").append(file.toString());
		}
		return sb.toString();
	}
}
