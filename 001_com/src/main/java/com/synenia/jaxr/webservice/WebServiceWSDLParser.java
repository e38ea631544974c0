package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * Class WebServiceWSDLParser extends WebServiceImportParser.
 *
 * Implements a parser, that returns all names of WSDL services retrieved from a
 * top-level WSDL file.
 * 
 */

public class WebServiceWSDLParser extends WebServiceImportParser {
	private static final String PARSE_ELEMENT_NAME = "service";
	private Collection<String> serviceNames = new ArrayList<String>();

	public WebServiceWSDLParser(JAXRAccessor jaxr, String wsdlPath,
			String userName, String password) {
		super(jaxr, wsdlPath, IGNORE_IMPORT_LOCATION, userName, password);
	}

	public WebServiceWSDLParser(String wsdlPath, String userName,
			String password) {
		this(null, wsdlPath, userName, password);
	}

	
	/**
	 * Returns the service names
	 */

	public Collection<String> getServiceNames() {
		return serviceNames;
	}

	/**
	 * get the elements to handle
	 */
	
	protected String getForeignElementName() {
		return PARSE_ELEMENT_NAME;
	}

	/**
	 * collects the service names
	 */

	protected void handleForeignElement(String elementName, Attributes atts) {
		for (int i = 0; i < atts.getLength(); i++) {
			String attValue = atts.getValue(i);

			if (attValue == null)
				continue;

			String attName = atts.getQName(i);

			if (attName.equalsIgnoreCase("name"))
				serviceNames.add(attValue);
		}

	}

}
