package com.synenia.jaxr.xml;

import org.apache.log4j.Logger;

/**
 * Finds the encoding an XML document declares in its XML declaration, e.g.
 * <code>&lt;?xml version="1.0" encoding="ISO-8859-1"?&gt;</code>. The declaration may follow a
 * byte order mark and white space; the value may be quoted with double or single quotes.
 */
public class XMLEncodingParser {

	private static final Logger logger = Logger.getLogger(XMLEncodingParser.class);

	private static final String XML_DECL_START = "<?xml";
	private static final String XML_DECL_END = "?>";
	private static final String ENCODING = "encoding";

	private int encodingOffset = -1;
	private String encodingValue = null;

	/**
	 * Parses the declaration of the given content at once.
	 * @param content the document text (already decoded)
	 */
	public XMLEncodingParser(CharSequence content) {
		if (content != null) {
			parse(content.toString());
		}
	}

	/**
	 * @return offset of the encoding pseudo attribute in the content, -1 if the content has no XML
	 *         declaration or the declaration names no encoding
	 */
	public int getEncodingOffset() {
		return encodingOffset;
	}

	/**
	 * @return the declared encoding as written (e.g. "UTF-8"), null if none is declared
	 */
	public String getEncodingValue() {
		return encodingValue;
	}

	private void parse(String text) {
		int start = 0;
		// skip a byte order mark and leading white space
		while (start < text.length()
				&& (text.charAt(start) == '\uFEFF' || Character.isWhitespace(text.charAt(start)))) {
			start++;
		}
		if (!text.startsWith(XML_DECL_START, start)) {
			return;
		}
		int declEnd = text.indexOf(XML_DECL_END, start);
		if (declEnd < 0) {
			return;
		}
		int off = text.indexOf(ENCODING, start + XML_DECL_START.length());
		if (off < 0 || off > declEnd) {
			return;
		}
		// encoding S? = S? quote value quote
		int pos = off + ENCODING.length();
		while (pos < declEnd && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (pos >= declEnd || text.charAt(pos) != '=') {
			return;
		}
		pos++;
		while (pos < declEnd && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (pos >= declEnd) {
			return;
		}
		char quote = text.charAt(pos);
		if (quote != '"' && quote != '\'') {
			return;
		}
		int valueEnd = text.indexOf(quote, pos + 1);
		if (valueEnd < 0 || valueEnd > declEnd) {
			return;
		}
		String value = text.substring(pos + 1, valueEnd).trim();
		if (value.length() == 0) {
			return;
		}
		encodingOffset = off;
		encodingValue = value;
		if (logger.isDebugEnabled()) {
			logger.debug("declared encoding: " + encodingValue + " at offset " + encodingOffset);
		}
	}
}
