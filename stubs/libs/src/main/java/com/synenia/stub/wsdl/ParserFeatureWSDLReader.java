/* Replacement for the WSDL reader of the maker's wsdl4j build: besides the wsdl4j features ("javax.wsdl.*") it takes
 * XML parser features (URIs such as http://apache.org/xml/features/nonvalidating/load-external-dtd) and parses the
 * WSDL document it is given with them. Documents that wsdl4j itself loads for imports are parsed as wsdl4j does. */
package com.synenia.stub.wsdl;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.ibm.wsdl.xml.WSDLReaderImpl;

/**
 * wsdl4j reader that also takes XML parser features.
 */
public class ParserFeatureWSDLReader extends WSDLReaderImpl {
	private static final Logger logger = Logger.getLogger(ParserFeatureWSDLReader.class);

	/** Parser features set on this reader, by feature URI. */
	private final Map<String, Boolean> parserFeatures = new LinkedHashMap<String, Boolean>();

	/** wsdl4j features go to wsdl4j; any other name is taken as an XML parser feature. */
	@Override
	public void setFeature(String name, boolean value) throws IllegalArgumentException {
		if (name != null && name.startsWith("javax.wsdl."))
			super.setFeature(name, value);
		else if (name == null)
			throw new IllegalArgumentException("Feature name must not be null.");
		else
			parserFeatures.put(name, value);
	}

	@Override
	public boolean getFeature(String name) throws IllegalArgumentException {
		if (name != null && parserFeatures.containsKey(name))
			return parserFeatures.get(name);
		return super.getFeature(name);
	}

	/** Parses the document with the parser features set on this reader, then reads the WSDL from it. */
	@Override
	public Definition readWSDL(String documentBaseURI, InputSource inputSource) throws WSDLException {
		String location = inputSource.getSystemId() != null ? inputSource.getSystemId() : "- WSDL Document -";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			for (Map.Entry<String, Boolean> feature : parserFeatures.entrySet()) {
				try {
					factory.setFeature(feature.getKey(), feature.getValue());
				} catch (ParserConfigurationException e) {
					logger.warn("XML parser does not support feature " + feature.getKey() + ": " + e.getMessage());
				}
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputSource);
			return readWSDL(documentBaseURI, doc);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new WSDLException(WSDLException.PARSER_ERROR, "Problem parsing '" + location + "'.", e);
		}
	}
}
