package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

import org.xml.sax.InputSource;

/**
 * Class used for updating WSDL during (re)publishing.
 *
 */
public class WebServiceWSDLUpdate {
	/**
	 * Locator used for loading the WSDL.
	 */
	private WebServiceWSDLLocator wsdlLocator;
	
	/**
	 * The constructor.
	 * @param wsdlBuffer The buffer with the WSDL for update.
	*/
	public WebServiceWSDLUpdate(StringBuffer wsdlBuffer) {
		// The locator ignores imports and includes, so only the passed buffer is parsed.
		wsdlLocator = new IgnoreImportBufferLocator(wsdlBuffer);
	}
	
	/**
	 * Read WSDL into the Definition object, and return the WSDL where all ports
	 * and extensibility elements of the services are removed.
	 * @return The WSDL without ports.
	 * @throws WSDLException If reading or writting of the WSDL fails.
	 */
	public StringBuffer getWsdlWithoutPorts() throws WSDLException, IOException {
		WSDLFactory wf = WSDLFactory.newInstance ();

		// get a WSDL reader instance
		WSDLReader reader = wf.newWSDLReader();
		// switch off the import processing mode
		reader.setFeature("javax.wsdl.importDocuments", false);
		//Disable loading of external DTDs and entities.
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); 
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false); 
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); 
		
		//Read the WSDL into Definition object.
		Definition definition = reader.readWSDL(wsdlLocator);
		
		//Remove ports from all services in the definition.
		Set<Map.Entry<QName, Service>> serviceEntrySet = definition.getServices().entrySet();
		// Only each service's ports and extensions change, never the services map itself, so
		// iterating its entry set stays valid.
		for (Map.Entry<QName, Service> serviceEntry : serviceEntrySet) {
			Service wsdlService = serviceEntry.getValue();
			removeAllPorts(wsdlService);
		}
		
		//Now prepare the buffer with the WSDL, without ports.
		ByteArrayOutputStream bufferOutStream = new ByteArrayOutputStream();
		WSDLWriter wsdlWriter = wf.newWSDLWriter();
		// Writing produces a new buffer. The buffer held by the locator is not changed.
		wsdlWriter.writeWSDL(definition, bufferOutStream);
		InputStream bufferInStream = new ByteArrayInputStream(bufferOutStream.toByteArray());
		StringBuffer result = WebServiceFileUtils.getContentFromStream(bufferInStream);
		
		return result;
	}
		
	/**
	 * Write to the WebDAV the WSDL, without ports.
	 * @param jAXR The accessor for the WebDAV access.
	 * @param wsdlAbsoluteWebDAVURI The absolute WebDAV URI for the WSDL.
	 * @throws Exception In case of any error.
	 */
	public void writeWSDLWithoutPorts(JAXRAccessor jAXR,
					String wsdlAbsoluteWebDAVURI) throws Exception {
		// The WSDL is parsed again from the buffer on every call.
		StringBuffer wsdlWithoutPortsBuffer = getWsdlWithoutPorts();
		writeWsdlToWebdav(jAXR, wsdlAbsoluteWebDAVURI, wsdlWithoutPortsBuffer);		
	}
	
	
	/**
	 * Upload WSDL with additional records to the WebDAV.
	 * @param jaxr jaxr The JAXRAccessor.
	 * @param wsdlAbsoluteWebDAVURI	The absolute WebDAV URI for the WSDL.
	 * @param wsdlBuffer The WSDL with additional records.
	 * @throws Exception In case of any error.
	 */
	public void writeWsdlToWebdav(JAXRAccessor jaxr, String wsdlAbsoluteWebDAVURI,
						StringBuffer wsdlBuffer) throws Exception {
		FileAccess webdavFileAccess = new FileAccess (wsdlAbsoluteWebDAVURI,
				               								jaxr.getUser(), jaxr.getPassword());
		
		IWebServiceStreamHandler wsdlStreamHandler = new StringBufferStreamHandler(wsdlBuffer);
		
		WebServiceWebDAVStore webDavStore = new WebServiceWebDAVStore(jaxr, jaxr.getWebdavRoot(), webdavFileAccess, null);
		// The store receives the path relative to the WebDAV root, derived from the absolute URI.
		webDavStore.storeToWebDAV(wsdlStreamHandler, WebDAVFolderBasics.getRelativeWebDAVName(wsdlAbsoluteWebDAVURI), false);
		webDavStore.cleanup();		
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	//////////////////// Reading and writing WSDL /////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * WSDLLocator for the passed WSDL, where import and include
	 * are not read, but ignored.
	 */
	private static class IgnoreImportBufferLocator extends WebServiceWSDLBufferLocator {
		/**
		 * The constructor. It calls the super constructor with empty strings
		 * for the other parameters.
		 * @param wsdlBuffer The buffer with the WSDL document.
		 */
		public IgnoreImportBufferLocator(StringBuffer wsdlBuffer) {
			// Only the buffer matters here. Imports never use the other locations, because
			// getImportInputSource ignores them.
			super(wsdlBuffer, "", "", "");
		}
		
		/**
		 * Return empty InputSource instead of the imported WSDL or XSD.
		 * @param parentLocation The URI of the parent location.
		 * @param importLocation The URI of the import relative against the parent.
		 * @return The InputSource for the imported resource. 
		 */
		@Override
		public InputSource getImportInputSource(String parentLocation, String importLocation) {
			// Every import or include resolves to an empty document, so nothing outside the buffer
			// is read.
			ByteArrayInputStream bufStream = new ByteArrayInputStream(new byte[0]);
			
			InputSource inputSource = new InputSource(bufStream);
			
			return inputSource;
		}
	}
	
	/**
	 * Implementation of IWebServiceStreamHandler, that reads from the
	 * StringBuffer.
	 */
	private static class StringBufferStreamHandler implements IWebServiceStreamHandler {
		/**
		 * The WSDL or XSD document.
		 */
		private StringBuffer content;
		
		/**
		 * The constructor.
		 * @param content The WSDL or XSD document.
		 */
		public StringBufferStreamHandler(StringBuffer content) {
			// Keeps a reference, not a copy. Changes made to the buffer later show up in streams
			// opened afterwards.
			this.content = content;
		}
		
		/**
		 * @see com.synenia.jaxr.webservice.IWebServiceStreamHandler#getInputStream()
		 */
		@Override
		public InputStream getInputStream() throws IOException {
			return WebServiceFileUtils.getStreamFromBuffer(content);
		}
	}
	
	/**
	 * Remove all ports and extensibility elements from a service.
	 * @param wsdlService The service.
	 */
	private void removeAllPorts(Service wsdlService) {
		//The map of ports is the internal structure of the service,
		//so we copy all names of ports into new list before removing them.
		Map<String, Port> ports = wsdlService.getPorts();
		
		//Remove also extensibility elements from the service. All of them
		//are expected to be unrecognized elements. The list is copied, because
		//removing changes the internal list of the service.
		List<ExtensibilityElement> extensibilityElements =
				new ArrayList<ExtensibilityElement>(wsdlService.getExtensibilityElements());
		Iterator<ExtensibilityElement> extensiblityElementsIter = extensibilityElements.iterator();
		while (extensiblityElementsIter.hasNext()) {
			// Every service extension must be an UnknownExtensibilityElement. Any other type
			// throws ClassCastException and stops the removal partway.
			UnknownExtensibilityElement extElement = (UnknownExtensibilityElement)
																extensiblityElementsIter.next();
			wsdlService.removeExtensibilityElement(extElement);
		}
		
		if (RegistryUtil.isNotEmpty(ports)) {
			ArrayList<String> portNames = new ArrayList<String>(ports.size());
			Set<Map.Entry<String, Port>> portEntrySet = ports.entrySet();
			for (Map.Entry<String, Port> portEntry : portEntrySet) {
				portNames.add(portEntry.getKey());
			}
			
			//Remove all ports of the service.
			for (String portName : portNames) {
				// Names were collected first because removing a port changes the map being
				// iterated.
				wsdlService.removePort(portName);
			}
		}
	}
}
