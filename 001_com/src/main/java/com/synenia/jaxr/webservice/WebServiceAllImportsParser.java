/*
 * Parses a WSDL file with SAX callbacks and records the location and namespace of each import
 * statement. When a schema element opens, its targetNamespace is held. The next import without its
 * own namespace uses that held value, and it is then cleared. Imports without any location
 * attribute are skipped. Results accumulate in importInfos in document order.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * WebServiceAllImportsParser collects schema import location and import 
 * namespace information.
 */
public class WebServiceAllImportsParser extends WebServiceWSDLParser {
	
	/**
	 * Filled only by handleImport and never cleared, so parsing twice with one instance adds the
	 * imports again.
	 */
	private Collection<WebServiceImportStatementInfo> importInfos = new ArrayList<WebServiceImportStatementInfo>();   

	/**
	 * Held between a schema element and the next import; null when no schema namespace is pending.
	 */
	private String schemaTargetNamespace;
	
	/**
	 * WebServiceAllImportsParser constructor.
	 * @param jaxr JAXRAccessor the JAXR accessor
	 * @param filePath fully qualifies file path of WSDL
	 * @param userName String user login for WebDAV
	 * @param password String the password for WebDAV
	 */
	public WebServiceAllImportsParser(JAXRAccessor jaxr, String filePath, String userName, String password) {
		super(jaxr, filePath, userName, password);
		setSchemaTargetNamespace(null);
	}

	public WebServiceAllImportsParser(String filePath, String userName, String password) {
		this(null, filePath, userName, password);
	}
	
	public Collection<WebServiceImportStatementInfo> getImportInfos() {
		return importInfos;
	}
	
	/**
	 * Builds a new list on each call, one entry per recorded import, keeping duplicates.
	 */
	public Collection<String> getImportPathes() {
		Collection<String> pathes = new ArrayList<String>();
		for(WebServiceImportStatementInfo info : importInfos) {
			pathes.add(info.getImportLocation());
		}
		return pathes;
	}
		
	protected void handleImport(Attributes atts) {
		String namespaceAttribute = null;
		String locationAttribute = null;
		for(int i = 0; i < atts.getLength(); i++) {
			String attValue = atts.getValue(i);
			// A null value is skipped before its name is read, so it can set neither field.
			if(attValue == null) {
				continue; //ignore attribute
			}
			String attName = atts.getQName(i);
			// If several attributes match, the last one in attribute order wins.
			if(attName.equalsIgnoreCase("namespace")) {
				namespaceAttribute = attValue; 
			}
			if(isAnyLocation(attName)) {
				locationAttribute = WebServiceWebDAVLocationUpdate.convertImportLocation(attValue);
			}				
		}
		if(namespaceAttribute == null) {
			// Example: an import without a namespace, after a schema with targetNamespace "urn:s",
			// gets "urn:s". Without a pending schema value, it falls back to the document's target
			// namespace.
			namespaceAttribute = schemaTargetNamespace != null ? schemaTargetNamespace : getTargetNamespace();
		}

		// A namespace alone is not recorded; a location is required.
		if(locationAttribute != null) {
			WebServiceImportStatementInfo info = new WebServiceImportStatementInfo(locationAttribute, namespaceAttribute, getImportType());
			info.setTargetNamespace(getTargetNamespace());
			importInfos.add(info);
		}
		// Cleared after every import, so only the first import after a schema element uses that
		// schema's namespace.
		setSchemaTargetNamespace(null);
	}

	public final void setSchemaTargetNamespace(String schemaTargetNamespace) {
		this.schemaTargetNamespace = schemaTargetNamespace;
	}

	/**
	 * Limits the foreign-element callback to elements named schema, in any letter case.
	 */
	protected boolean toHandleForeignElementName( String normalizedName) {
		return "schema".equalsIgnoreCase(normalizedName);
	}
	
	/**
	 * A targetNamespace attribute overwrites any pending value; a schema without one leaves the
	 * previous value in place.
	 */
	protected void handleNormalizedForeignElement( String elementName, Attributes atts) {
		for(int i = 0; i < atts.getLength(); i++) {
			String attValue = atts.getValue(i);
			String attName = atts.getQName(i);
			if("targetNamespace".equalsIgnoreCase(attName)) {
				setSchemaTargetNamespace(attValue);
			}
		}

	}
}
