package com.synenia.jaxr.xml;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.URLAccessFactory;
import com.synenia.jaxr.webservice.WebServiceFileUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Compares the XML content of a file with the content of another file, e.g. a local WSDL with
 * the copy already stored in the repository. Both are compared as XML: prefixes, namespace
 * declarations, attribute order, comments, processing instructions and white space between
 * elements do not count; element names (namespace and local name), attributes and trimmed text
 * do. Content that is no well-formed XML is compared as text. After a comparison that found a
 * difference, getDifferenceInfo() tells where.
 */
public class XMLFileCompare {

	private static final Logger logger = Logger.getLogger(XMLFileCompare.class);

	private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

	private JAXRAccessor jaxr;
	private FileAccess fileAccess;
	private String differenceInfo = "";

	private XMLFileCompare(JAXRAccessor jaxr, FileAccess fileAccess) {
		this.jaxr = jaxr;
		this.fileAccess = fileAccess;
	}

	/**
	 * @param jaxr registry access; WebDAV addresses are read with its credentials (may be null)
	 * @param fileAccess the file to compare, with the credentials for non-WebDAV addresses
	 */
	public static XMLFileCompare getInstance(JAXRAccessor jaxr, FileAccess fileAccess) {
		return new XMLFileCompare(jaxr, fileAccess);
	}

	/**
	 * Compares the file of this instance with the file at otherURL.
	 * @return true if both have equal XML content
	 * @throws IOException if one of the files cannot be read
	 */
	public boolean equals(String otherURL) throws IOException {
		differenceInfo = "";
		String content = readContent(fileAccess.getFileURI());
		String otherContent = readContent(otherURL);

		Document doc = parse(content);
		Document otherDoc = parse(otherContent);
		if (doc == null || otherDoc == null) {
			// at least one side is no XML: compare the text
			if (content.trim().equals(otherContent.trim())) {
				return true;
			}
			differenceInfo = (doc == null ? fileAccess.getFileURI() : otherURL) + ": not well-formed XML, text differs";
			return false;
		}
		List<String> path = new ArrayList<String>();
		boolean equal = compareElements(doc.getDocumentElement(), otherDoc.getDocumentElement(), path);
		if (logger.isDebugEnabled()) {
			logger.debug("equals(): " + fileAccess.getFileURI() + " / " + otherURL + ": " + equal
				+ (equal ? "" : " (" + differenceInfo + ")"));
		}
		return equal;
	}

	/**
	 * @return where and how the files of the last comparison differ, "" if they did not
	 */
	public String getDifferenceInfo() {
		return differenceInfo;
	}

	private String readContent(String uri) throws IOException {
		URLAccess ua = URLAccessFactory.getURLAccess(jaxr, new URL(uri), fileAccess.getUser(), fileAccess.getPassword());
		try {
			return WebServiceFileUtils.getContentFromStream(ua.getInputStream()).toString();
		} finally {
			ua.close();
		}
	}

	private static Document parse(String content) {
		try {
			return new XMLDomBuilder().withNamespaceAware(true).build()
				.parse(new InputSource(new StringReader(stripXmlDeclaration(content))));
		} catch (SAXException e) {
			logger.debug("parse(): no XML: " + e);
			return null;
		} catch (Exception e) {
			logger.warn("parse(): " + e);
			return null;
		}
	}

	/**
	 * The content is already decoded, so an encoding named in the declaration must not be
	 * applied again by the parser.
	 */
	private static String stripXmlDeclaration(String content) {
		String s = content;
		if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
			s = s.substring(1);
		}
		String trimmed = s.trim();
		if (trimmed.startsWith("<?xml")) {
			int end = trimmed.indexOf("?>");
			if (end > 0) {
				return trimmed.substring(end + 2);
			}
		}
		return s;
	}

	private boolean compareElements(Element e1, Element e2, List<String> path) {
		path.add(e1.getNodeName());
		try {
			if (!equalStrings(e1.getNamespaceURI(), e2.getNamespaceURI())
				|| !equalStrings(localName(e1), localName(e2))) {
				return difference(path, "element {" + e1.getNamespaceURI() + "}" + localName(e1)
					+ " differs from {" + e2.getNamespaceURI() + "}" + localName(e2));
			}
			if (!compareAttributes(e1, e2, path)) {
				return false;
			}
			List<Node> children1 = significantChildren(e1);
			List<Node> children2 = significantChildren(e2);
			int n = Math.min(children1.size(), children2.size());
			for (int i = 0; i < n; i++) {
				Node c1 = children1.get(i);
				Node c2 = children2.get(i);
				if (c1.getNodeType() == Node.ELEMENT_NODE && c2.getNodeType() == Node.ELEMENT_NODE) {
					if (!compareElements((Element) c1, (Element) c2, path)) {
						return false;
					}
				} else if (c1.getNodeType() == Node.ELEMENT_NODE || c2.getNodeType() == Node.ELEMENT_NODE) {
					return difference(path, "element and text differ at child " + (i + 1));
				} else if (!c1.getNodeValue().trim().equals(c2.getNodeValue().trim())) {
					return difference(path, "text '" + c1.getNodeValue().trim() + "' differs from '"
						+ c2.getNodeValue().trim() + "'");
				}
			}
			if (children1.size() != children2.size()) {
				return difference(path, "number of child nodes differs: " + children1.size() + " / " + children2.size());
			}
			return true;
		} finally {
			path.remove(path.size() - 1);
		}
	}

	private boolean compareAttributes(Element e1, Element e2, List<String> path) {
		List<Attr> attrs1 = significantAttributes(e1);
		List<Attr> attrs2 = significantAttributes(e2);
		for (Attr a1 : attrs1) {
			Attr a2 = e2.getAttributeNodeNS(a1.getNamespaceURI(), localName(a1));
			if (a2 == null) {
				return difference(path, "attribute " + a1.getName() + " missing");
			}
			if (!a1.getValue().equals(a2.getValue())) {
				return difference(path, "attribute " + a1.getName() + ": '" + a1.getValue() + "' differs from '"
					+ a2.getValue() + "'");
			}
		}
		if (attrs1.size() != attrs2.size()) {
			return difference(path, "number of attributes differs: " + attrs1.size() + " / " + attrs2.size());
		}
		return true;
	}

	private static List<Attr> significantAttributes(Element e) {
		List<Attr> attrs = new ArrayList<Attr>();
		NamedNodeMap map = e.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Attr a = (Attr) map.item(i);
			if (!XMLNS_URI.equals(a.getNamespaceURI())) {
				attrs.add(a);
			}
		}
		return attrs;
	}

	/**
	 * Elements and non-blank text (CDATA counts as text); adjacent text nodes are joined.
	 */
	private static List<Node> significantChildren(Element e) {
		List<Node> nodes = new ArrayList<Node>();
		NodeList children = e.getChildNodes();
		StringBuilder text = null;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				if (text == null) {
					text = new StringBuilder();
				}
				text.append(child.getNodeValue());
			} else if (type == Node.ELEMENT_NODE) {
				addText(nodes, e, text);
				text = null;
				nodes.add(child);
			}
		}
		addText(nodes, e, text);
		return nodes;
	}

	private static void addText(List<Node> nodes, Element e, StringBuilder text) {
		if (text != null && text.toString().trim().length() > 0) {
			nodes.add(e.getOwnerDocument().createTextNode(text.toString()));
		}
	}

	private static String localName(Node n) {
		return (n.getLocalName() != null) ? n.getLocalName() : n.getNodeName();
	}

	private boolean difference(List<String> path, String info) {
		StringBuilder sb = new StringBuilder();
		for (String p : path) {
			sb.append('/').append(p);
		}
		differenceInfo = sb + ": " + info;
		return false;
	}

	private static boolean equalStrings(String s1, String s2) {
		return (s1 == null) ? s2 == null : s1.equals(s2);
	}
}
