/*
 * Describes a web service call by name and key, with XQuery strings for the input document, the
 * SOAP action and the SOAP headers. Three boolean checks report on the input fields and on
 * completeness, and toXML renders the description.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;

public interface SyneNiaExecuteWebServiceDescription {
	
	public void setName(String name);
	public String getName();
	
	public void setWebServiceName(String webServiceName);
	public String getWebServiceName();
	
	public void setWebServiceKey(String webServiceKey);
	public String getWebServiceKey();

	public void setInputDocumentXQuery(String inputDocumentXQuery);
	public String getInputDocumentXQuery();
				
	public void setSoapActionXQuery(String soapAction);
	public String getSoapActionXQuery();
	
	public void setSoapHeadersXQuery(String soapHeaders);
	public String getSoapHeadersXQuery();

	public boolean hasEmptyInputFields();
	public boolean hasValidInputFields();
	public boolean isFullySpecified();
	
	public String toXML() throws JAXRException;

}
