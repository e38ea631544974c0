package com.synenia.jaxr.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;

/**
 * Creates DOM document builders that do not load external entities: neither external general
 * nor external parameter entities nor an external DTD are read, so a parsed document cannot pull
 * in local files or remote resources. Namespace awareness is off unless asked for with withNamespaceAware(true).
 * <p>
 * Usage: <code>new XMLDomBuilder().withNamespaceAware(true).build().parse(stream)</code>
 */
public class XMLDomBuilder {

	private static final Logger logger = Logger.getLogger(XMLDomBuilder.class);

	private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES =
		"http://xml.org/sax/features/external-general-entities";
	private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES =
		"http://xml.org/sax/features/external-parameter-entities";
	private static final String FEATURE_LOAD_EXTERNAL_DTD =
		"http://apache.org/xml/features/nonvalidating/load-external-dtd";

	private boolean namespaceAware = false;

	/**
	 * Whether the builders parse namespace aware (needed for getElementsByTagNameNS,
	 * getAttributeNS and getLocalName).
	 * @return this builder, for chaining
	 */
	public XMLDomBuilder withNamespaceAware(boolean namespaceAware) {
		this.namespaceAware = namespaceAware;
		return this;
	}

	/**
	 * Returns a new DocumentBuilder with external entity loading disabled.
	 * @throws ParserConfigurationException if the parser does not support switching the
	 *         external entity features off; then no builder is handed out
	 */
	public DocumentBuilder build() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(namespaceAware);
		// The features must be set on the factory before newDocumentBuilder is called.
		dbf.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
		dbf.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
		dbf.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
		dbf.setXIncludeAware(false);
		if (logger.isDebugEnabled()) {
			logger.debug("build(): namespaceAware=" + namespaceAware);
		}
		return dbf.newDocumentBuilder();
	}
}
