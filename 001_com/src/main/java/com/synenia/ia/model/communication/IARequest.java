/*
 * Builds a request by reading a DOM document section by section into the inherited collections.
 * Each section is found by tag name and only its first match is used. Every child node of that
 * element becomes one entry, either keyed by its node name or appended in document order.
 */
package com.synenia.ia.model.communication;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>IARequest</code> class is the model class for the request message
 * between the IA servlet and CI.
 */

public class IARequest extends IACommObject {

	/**
	 * The document must contain a systemdata element. Every child under objecttype,
	 * associationtype and implicitreferencetype must have child nodes of its own, and whitespace
	 * text between elements counts as a child too. Otherwise a null is dereferenced and the
	 * constructor throws NullPointerException.
	 */
	public IARequest(Document doc) {
		super();
		NodeList nl = null;
		Node node, childNode;

		// Object types
		nl = doc.getElementsByTagName("objecttype");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				childNode = nl.item(i);
				// Example: the child <X><a>1</a><b>2</b></X> maps X to {"1","2"}; with a single
				// inner child, both slots get the same text.
				String[] ca = new String[2];
				ca[0] = childNode.getFirstChild().getTextContent();
				ca[1] = childNode.getLastChild().getTextContent();
				// A repeated child name overwrites the earlier entry in the map.
				objectTypes.put(childNode.getNodeName(), ca);
			}
		}

		// Association types
		nl = doc.getElementsByTagName("associationtype");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				childNode = nl.item(i);
				assocTypes.put(childNode.getNodeName(), childNode
						.getFirstChild().getTextContent());
			}
		}

		// Implicit reference types
		nl = doc.getElementsByTagName("implicitreferencetype");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				childNode = nl.item(i);
				implicitRefTypes.put(childNode.getNodeName(), childNode
						.getFirstChild().getTextContent());
			}
		}

		// Misc
		nl = doc.getElementsByTagName("misc");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				childNode = nl.item(i);
				// Unlike the association maps, misc and systemdata store the child's whole text
				// content, which joins the text of all its descendants.
				misc.put(childNode.getNodeName(), childNode.getTextContent());
			}
		}

		// Filters
		nl = doc.getElementsByTagName("filters");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				childNode = nl.item(i);
				filters.add(childNode.getTextContent());
			}
		}

		// I18N Messages
		nl = doc.getElementsByTagName("i18nmessages");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			nl = node.getChildNodes();
			for (int i = 0; i < nl.getLength(); ++i) {
				childNode = nl.item(i);
				// Only the child's node name is kept; any text inside it is ignored.
				i18nMessages.add(childNode.getNodeName());
			}
		}

		// Filter
		nl = doc.getElementsByTagName("filter");
		if (nl.getLength() != 0) {
			node = nl.item(0);
			setFilter(node.getTextContent());
		}

		// System data
		nl = doc.getElementsByTagName("systemdata");
		node = nl.item(0);
		nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); ++i) {
			childNode = nl.item(i);
			systemData.put(childNode.getNodeName(), childNode.getTextContent());
		}
	}

}
