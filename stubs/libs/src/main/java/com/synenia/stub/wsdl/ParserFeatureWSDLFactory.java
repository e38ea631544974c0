/* Replacement for the WSDL factory of the maker's wsdl4j build: its reader also takes the XML parser features
 * (load-external-dtd, external-general-entities, external-parameter-entities) that the program sets in
 * WebServiceAbstractAnalyzer.getWSDLDefinition; the plain wsdl4j reader rejects any feature it does not know.
 * Registered through META-INF/services/javax.wsdl.factory.WSDLFactory. */
package com.synenia.stub.wsdl;

import javax.wsdl.xml.WSDLReader;

import com.ibm.wsdl.factory.WSDLFactoryImpl;

/**
 * wsdl4j factory whose readers accept XML parser features (see {@link ParserFeatureWSDLReader}).
 */
public class ParserFeatureWSDLFactory extends WSDLFactoryImpl {

	/** A reader that takes parser features besides the wsdl4j features. */
	@Override
	public WSDLReader newWSDLReader() {
		return new ParserFeatureWSDLReader();
	}
}
