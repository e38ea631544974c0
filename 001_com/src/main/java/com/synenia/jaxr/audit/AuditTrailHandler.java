/*
 * Parses an audit XML string with SAX and keeps, for each configured UDDI key, the oldest and the
 * newest audit that names that key in a registryObject element. putAudit runs the inner
 * ParseHandler to get the timeStamp and the matching keys, then saveAudit updates the min and max
 * maps. getAudits returns the distinct XML strings held in those maps. The static helpers work on
 * schema text by raw string offsets: they pull out concept and external-link keys, and
 * reduceAuditTrail rewrites the auditTrail body.
 */
package com.synenia.jaxr.audit;

import com.synenia.jaxr.util.XMLDataTypeConverter;
import com.synenia.jaxr.xml.XMLDocumentAnalyzer;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

public class AuditTrailHandler {

	private static final Logger logger = Logger
			.getLogger(AuditTrailHandler.class);

	/**
	 * Read once when the class loads, so a later change of log level does not alter these debug
	 * guards.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	/**
	 * The leading '<' lets getConceptKey and getElinkKeys find a tag start with a plain indexOf on
	 * raw text.
	 */
	private static final String XML_ELE_CONCEPT = "<concept";

	private static final String XML_ELE_EXTERNALLINKS = "<externalLinks";

	private static final String XML_ELE_EXTERNALLINK = "externalLink";

	private static final String XML_ELE_KEY = "key";

	// Start Elements

	private static final String XML_ELE_AUDITABLEEVENT = "auditableEvent";

	// Element within the Start Elements

	private static final String XML_ELE_AUDITTRAIL = "auditTrail";

	private static final String XML_ELE_TIMESTAMP = "timeStamp";

	private static final String XML_ELE_REGISTRYOBJECT = "registryObject";

	private Collection<String> uddiKeys;

	/**
	 * Holds, per key, the audit with the earliest timestamp seen so far; maxAudits holds the
	 * latest. An entry stays null until some audit matches the key.
	 */
	private Map<String, SavingAudit> minAudits;

	private Map<String, SavingAudit> maxAudits;

	public AuditTrailHandler(Collection<String> uddiKeys) {
		this.uddiKeys = uddiKeys;

		this.minAudits = new HashMap<String,SavingAudit>();
		this.maxAudits = new HashMap<String,SavingAudit>();
		// Pre-seeds every key with null, and getAudits skips these. A key given twice ends up as
		// one map entry.
		for (String uddiKey : uddiKeys) {
			minAudits.put(uddiKey, null);
			maxAudits.put(uddiKey, null);
		}

		if (logDebug) {
			logger.debug("AuditTrailHandler : " + uddiKeys);
		}
	}

	/**
	 * Parse xml document and check the root element for <audit"...
	 * 
	 * @param xmlObject
	 * @return true if the xml document is an audit document otherwise false.
	 */
	public boolean isAudit(String xmlObject) {
		try {
			// Parses the whole document only for its side effect. It returns true for any
			// auditableEvent root, even one with no timeStamp or no matching key.
			parse(xmlObject);
			return true;
		} catch (NotAuditElementException e) {
			return false;
		} catch (Exception e) {
			logger.warn("isAudit: unexpected exception: " + e);
			return false;
		}
	}

	/**
	 * Handle audit document
	 * 
	 * @param xmlObject
	 */
	public void putAudit(String xmlObject) {
		try {
			ParseHandler parseHandler = parse(xmlObject);
			// When no registryObject text equals a configured key, matchingKeys is empty and
			// neither map changes.
			saveAudit(xmlObject, parseHandler.getTimestamp(), parseHandler
					.getMatchingKeys());
		} catch (NotAuditElementException e) {
			if (logDebug) {
				logger.debug("handleAudit: NotAuditElementException");
			}
		} catch (Exception e) {
			logger.warn("handleAudit: unexpected exception: " + e);
		}
	}

	private ParseHandler parse(String xmlObject) throws Exception {
		if (logDebug) {
			logger.debug("parse: " + xmlObject);
		}
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// Turns off resolving external general and parameter entities when the parser
			// implementation offers these features.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXNotRecognizedException e) {
			// feature not available, parse anyway
		} catch (SAXNotSupportedException e) {
			// feature not available, parse anyway
		} catch (ParserConfigurationException e) {
			// feature not available, parse anyway
		}
		// UTF-8 bytes match the XML default encoding for a document that has no encoding
		// declaration.
		ByteArrayInputStream bis = new ByteArrayInputStream(xmlObject
				.getBytes("UTF-8"));
		// A new handler per parse keeps the flags, text buffer and namespace state from carrying
		// over between documents.
		ParseHandler parseHandler = new ParseHandler();
		spf.newSAXParser().parse(bis, parseHandler);
		return parseHandler;
	}
	
	public Collection<String> getAudits() {
		// One audit can be both min and max for a key, or serve several keys; the set keeps it
		// once. Iteration order is unspecified.
		Collection<String> auditObjects = new HashSet<String>(); // avoids duplicates
		Collection<SavingAudit> allSavingAudits = new ArrayList<SavingAudit>();
		allSavingAudits.addAll(minAudits.values());
		allSavingAudits.addAll(maxAudits.values());
		for (SavingAudit a : allSavingAudits) {
			if (a != null) {
				auditObjects.add(a.getXmlObject());
			}
		}
		if (logDebug) {
			logger.debug("getAudits: number of audits: " + auditObjects.size());
		}
		return auditObjects; 
	}
	
	protected void saveAudit(String xmlObject, Timestamp timestamp,
			Collection<String> matchingKeys) {

		if (logDebug) {
			logger.debug("saveAudit: timestamp: " + timestamp);
		}

		// Example for key K with audits at 10:00, 09:00 and 11:00: min ends at 09:00 and max at
		// 11:00. With equal timestamps neither isNewer nor isOlder holds, so the audit seen first
		// is kept.
		for (String matchingKey : matchingKeys) {
			// update minimum audit
			SavingAudit min = minAudits.get(matchingKey);
			if (min == null || min.isNewer(timestamp)) {
				minAudits.put(matchingKey, new SavingAudit(xmlObject,
						timestamp));
			}
			SavingAudit max = maxAudits.get(matchingKey);
			if (max == null || max.isOlder(timestamp)) {
				maxAudits.put(matchingKey, new SavingAudit(xmlObject,
						timestamp));
			}
		}
	}

	protected boolean isKeyMatch(String key) {
		// Exact, case-sensitive match on the trimmed registryObject text.
		return uddiKeys.contains(key);
	}

	/**
	 * Pairs an audit string with its timestamp. Equality and hash use only the timestamp, so two
	 * different audits with the same time are equal.
	 */
	static class SavingAudit {

		private String xmlObject;

		private Timestamp timestamp;

		public SavingAudit(String xmlObject, Timestamp timestamp) {
			this.xmlObject = xmlObject;
			this.timestamp = timestamp;
		}

		public Timestamp getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(Timestamp timestamp) {
			this.timestamp = timestamp;
		}

		public String getXmlObject() {
			return xmlObject;
		}

		public boolean isOlder(Timestamp t) {
			return timestamp.before(t);
		}

		public boolean isNewer(Timestamp t) {
			return timestamp.after(t);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof SavingAudit)) {
				return false;
			}
			SavingAudit sa = (SavingAudit) obj;
			return (sa.getTimestamp()).equals(timestamp);
		}

		@Override
		public int hashCode() {
			return timestamp.hashCode();
		}

	}

	/**
	 * Non-static so that endElement can call the outer isKeyMatch against this handler's uddiKeys.
	 */
	class ParseHandler extends DefaultHandler {

		private boolean withinAudit = false;

		private boolean withinTimestamp = false;

		private boolean withinRegistryObject = false;

		private Collection<String> matchingKeys;

		private Timestamp timestamp;

		private NamespaceSupport ns;

		/**
		 * Output array that NamespaceSupport.processName fills and reuses on every call.
		 */
		private String[] parts = new String[3];

		/**
		 * One buffer serves both timeStamp and registryObject text. It is cleared when either
		 * element starts.
		 */
		private StringBuffer text = new StringBuffer();

		public ParseHandler() {
			this.matchingKeys = new ArrayList<String>();
			this.timestamp = null;
			this.ns = new NamespaceSupport();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			String tagName = getLocalName(qName);
			if (!withinAudit) {
				// The first element must be auditableEvent, matched case-insensitively and without
				// its prefix; any other root aborts the parse.
				if (!isStartTag(tagName)) {
					throw new NotAuditElementException();
				} else {
					withinAudit = true;
				}
			} else {
				if (isTimeStamp(tagName)) {
					withinTimestamp = true;
					text.setLength(0);
				}
				if (isRegistryObject(tagName)) {
					withinRegistryObject = true;
					text.setLength(0);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String tagName = getLocalName(qName);
			if (isTimeStamp(tagName)) {
				String content = text.toString().trim();
				// If there are several timeStamp elements, the last non-empty one wins.
				if (withinTimestamp && content.length() > 0) {
					timestamp = XMLDataTypeConverter.toTimestamp(content);
				}
				withinTimestamp = false;
			}
			if (isStartTag(tagName)) {
				withinAudit = false;
			}
			if (isRegistryObject(tagName)) {
				String key = text.toString().trim();
				// Example: the text "  uddi:abc  " trims to "uddi:abc" and is added only if that
				// exact string is configured. A repeated key is added again.
				if (withinRegistryObject && isKeyMatch(key)) {
					matchingKeys.add(key);
				}
				withinRegistryObject = false;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is collected until the element ends; a trimmed registryObject text is added only
			// when it equals one of the UDDI keys exactly.
			if (withinTimestamp || withinRegistryObject) {
				// SAX may split one text node over several characters calls, so the pieces are
				// appended until endElement.
				text.append(getContent(ch, start, length));
			}
		}

		private String getContent(char[] ch, int start, int length) {
			StringBuffer sb = new StringBuffer();
			for (int i = start; i < start + length; i++) {
				sb.append(ch[i]);
			}

			return sb.toString();
		}

		private String getLocalName(String qName) {
			// No namespace context is ever declared, so a prefixed name such as "rim:timeStamp"
			// gives null and falls back to the qName. getNormalizedElement then strips the prefix
			// to "timeStamp".
			String p[] = ns.processName(qName, parts, false);
			String localName = (p != null) ? p[1] : qName;
			return localName;
		}

		private boolean isStartTag(String qName) {
			qName = getNormalizedElement(qName);
			return (qName.equalsIgnoreCase(XML_ELE_AUDITABLEEVENT)) ? true
					: false;
		}

		private boolean isTimeStamp(String qName) {
			String tagName = getNormalizedElement(qName);
			return (tagName.equalsIgnoreCase(XML_ELE_TIMESTAMP)) ? true : false;
		}

		private boolean isRegistryObject(String qName) {
			String tagName = getNormalizedElement(qName);
			return (tagName.equalsIgnoreCase(XML_ELE_REGISTRYOBJECT)) ? true
					: false;
		}

		private String getNormalizedElement(String qName) {
			int off = qName.indexOf(':');
			if (off >= 0) {
				qName = qName.substring(off + 1);
			}
			return qName;
		}

		public Collection<String> getMatchingKeys() {
			return matchingKeys;
		}

		public Timestamp getTimestamp() {
			return timestamp;
		}
	}

	/**
	 * Unchecked, so startElement can throw it through the SAX callback signature and the callers
	 * can catch it by type.
	 */
	static class NotAuditElementException extends RuntimeException {
		public NotAuditElementException() {
			super("");
		}
	}
	
	public static String getConceptKey(String xsdContent) {
		String conceptKey = "";
		int off = xsdContent.indexOf(XML_ELE_CONCEPT);
		// Only a match after the first character counts; otherwise the result is the empty string.
		if (off > 0) {
			XMLDocumentAnalyzer xa = new XMLDocumentAnalyzer(xsdContent.substring(off));
			conceptKey = xa.getTextValue(XML_ELE_KEY);
		}
		return conceptKey;
	}

	public static Collection<String> getElinkKeys(String xsdContent) {
		Collection<String> elinkKeys = new ArrayList<String>();
		int off = xsdContent.indexOf(XML_ELE_EXTERNALLINKS);
		if (off > 0) {
			String trailPart = xsdContent.substring(off + XML_ELE_EXTERNALLINKS.length());
			// Each pass cuts trailPart just past the next externalLink name and looks for a key
			// after it. The loop ends when no further externalLink is located. Only non-empty keys
			// found at an offset above zero are added.
			while (true) {
				XMLDocumentAnalyzer xa = new XMLDocumentAnalyzer(trailPart);
				int off1 = xa.locateElement(XML_ELE_EXTERNALLINK); 
				if (off1 < 0) {
					break;
				}
				trailPart = trailPart.substring(off1 + XML_ELE_EXTERNALLINK.length());
				XMLDocumentAnalyzer xaKey = new XMLDocumentAnalyzer(trailPart);
				int off2 = xaKey.locateElement(XML_ELE_KEY);
				if (off2 > 0) {
					String elinkKey = xaKey.getTextValue(XML_ELE_KEY);
					if (elinkKey.length() > 0) {
						elinkKeys.add(elinkKey);
					}
				}
			}
		}
		return elinkKeys;
	}
	
	public static String reduceAuditTrail(String xsdContent, Collection<String> audits) {
		if (logDebug) {
			logger.debug("reduceAuditTrail: audits: " + audits);
		}
		// Keeps everything up to and including the '>' of the auditTrail start tag and everything
		// from "</auditTrail" on. Between them it puts each audit that contains "<auditableEvent",
		// in the iteration order of the collection.
		int off = xsdContent.indexOf("<" + XML_ELE_AUDITTRAIL);
		if (off > 0) {
			// If no '>' follows, indexOf gives -1 and +1 makes 0, so the check below fails and the
			// input is returned unchanged.
			off = xsdContent.indexOf(">", off) + 1;
			if (off > 0) {
				int off2 = xsdContent.indexOf("</" + XML_ELE_AUDITTRAIL, off);
				if (off2 > 0) {
					StringBuffer sb = new StringBuffer(); 
					sb.append(xsdContent.substring(0, off));
					for (String audit : audits) {
						if (audit.indexOf("<" + XML_ELE_AUDITABLEEVENT) >= 0) {
							sb.append(audit);
						}
					}
					sb.append(xsdContent.substring(off2));
					if (logDebug) {
						logger.debug("reduceAuditTrail: " + sb.toString());
					}
					return sb.toString();
				}
			}
		}
		return xsdContent;
	}
	
}
