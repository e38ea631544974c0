package com.synenia.jaxr.xml;

import org.apache.log4j.Logger;

/**
 * Light-weight analyzer of XML text. It works on the text as it is, without building a tree, so
 * it also accepts fragments, e.g. a part cut out of a larger document or a serialized query
 * result. Offsets are positions in the analyzed text: the offset of an element is the position
 * of the '&lt;' of its start tag.
 * <p>
 * Element and attribute names match when they are equal as written, or when the name asked for
 * has no prefix and equals the local part of a prefixed name ("userid" matches "ino:userid").
 * Comments, CDATA sections, processing instructions and the DOCTYPE declaration are skipped.
 */
public class XMLDocumentAnalyzer {

	private static final Logger logger = Logger.getLogger(XMLDocumentAnalyzer.class);

	private final String text;

	public XMLDocumentAnalyzer(String text) {
		this.text = (text == null) ? "" : text;
	}

	/**
	 * @return the name of the first element of the text as written (with prefix), "" if there
	 *         is none
	 */
	public String getFirstElement() {
		Tag tag = nextStartTag(0);
		return (tag == null) ? "" : tag.name;
	}

	/**
	 * @return offset of the first start tag of the element, -1 if there is none
	 */
	public int locateElement(String elementName) {
		return locateElement(elementName, 0);
	}

	/**
	 * @return offset of the first start tag of the element at or after the offset fromIndex, -1
	 *         if there is none
	 */
	public int locateElement(String elementName, int fromIndex) {
		Tag tag = findStartTag(elementName, fromIndex);
		return (tag == null) ? -1 : tag.start;
	}

	/**
	 * Locates the end of the first element of this name starting at or after fromIndex: the
	 * offset of the closing '&gt;' of its end tag, or of its start tag when the element is
	 * empty (&lt;a/&gt;). Nested elements of the same name are skipped.
	 * @return the offset, -1 if the element or its end tag is not found
	 */
	public int locateEndElement(String elementName, int fromIndex) {
		Tag tag = findStartTag(elementName, fromIndex);
		if (tag == null) {
			return -1;
		}
		if (tag.empty) {
			return tag.end;
		}
		int endTagStart = findMatchingEndTag(tag);
		if (endTagStart < 0) {
			return -1;
		}
		return text.indexOf('>', endTagStart);
	}

	/**
	 * @return the trimmed text content of the first element of this name, "" if there is none
	 */
	public String getTextValue(String elementName) {
		return getTextValue(elementName, 1);
	}

	/**
	 * Returns the trimmed text content of an occurrence of an element. Text of nested elements is
	 * included, entity references are resolved and CDATA sections taken as text.
	 * @param occurrence counted from 1 in document order
	 * @return the text, "" if there is no such occurrence or it has no text
	 */
	public String getTextValue(String elementName, int occurrence) {
		if (occurrence < 1) {
			return "";
		}
		Tag tag = null;
		int from = 0;
		for (int i = 0; i < occurrence; i++) {
			tag = findStartTag(elementName, from);
			if (tag == null) {
				return "";
			}
			from = tag.end + 1;
		}
		if (tag.empty) {
			return "";
		}
		int endTagStart = findMatchingEndTag(tag);
		if (endTagStart < 0) {
			return "";
		}
		return textContent(tag.end + 1, endTagStart).trim();
	}

	/**
	 * @return the value of an attribute of the first start tag of the element, entity
	 *         references resolved; "" if the element or the attribute is not found
	 */
	public String getAttributeValue(String elementName, String attributeName) {
		Tag tag = findStartTag(elementName, 0);
		if (tag == null) {
			return "";
		}
		String value = tag.getAttribute(attributeName);
		return (value == null) ? "" : value;
	}

	/*
	 * ---------------------------------------------------------------------
	 * scanning
	 * ---------------------------------------------------------------------
	 */

	private Tag findStartTag(String elementName, int fromIndex) {
		int pos = Math.max(0, fromIndex);
		while (true) {
			Tag tag = nextStartTag(pos);
			if (tag == null) {
				return null;
			}
			if (nameMatches(tag.name, elementName)) {
				return tag;
			}
			pos = tag.end + 1;
		}
	}

	/**
	 * The next start tag at or after pos, skipping end tags, comments, CDATA, PIs and
	 * declarations.
	 */
	private Tag nextStartTag(int pos) {
		while (pos < text.length()) {
			int lt = text.indexOf('<', pos);
			if (lt < 0 || lt + 1 >= text.length()) {
				return null;
			}
			int skip = skipMarkup(lt);
			if (skip >= 0) {
				pos = skip;
				continue;
			}
			char c = text.charAt(lt + 1);
			if (c == '/') {
				pos = lt + 2;
				continue;
			}
			Tag tag = parseStartTag(lt);
			if (tag != null) {
				return tag;
			}
			pos = lt + 1;
		}
		return null;
	}

	/**
	 * For a comment, CDATA section, PI or declaration at lt, the offset after it; -1 otherwise.
	 */
	private int skipMarkup(int lt) {
		if (text.startsWith("<!--", lt)) {
			int end = text.indexOf("-->", lt + 4);
			return (end < 0) ? text.length() : end + 3;
		}
		if (text.startsWith("<![CDATA[", lt)) {
			int end = text.indexOf("]]>", lt + 9);
			return (end < 0) ? text.length() : end + 3;
		}
		if (text.startsWith("<?", lt)) {
			int end = text.indexOf("?>", lt + 2);
			return (end < 0) ? text.length() : end + 2;
		}
		if (text.startsWith("<!", lt)) {
			// DOCTYPE, possibly with an internal subset in brackets
			int depth = 0;
			for (int i = lt + 2; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '[') {
					depth++;
				} else if (c == ']') {
					depth--;
				} else if (c == '>' && depth <= 0) {
					return i + 1;
				}
			}
			return text.length();
		}
		return -1;
	}

	private Tag parseStartTag(int lt) {
		int i = lt + 1;
		int nameStart = i;
		while (i < text.length() && isNameChar(text.charAt(i))) {
			i++;
		}
		if (i == nameStart) {
			return null;
		}
		Tag tag = new Tag();
		tag.start = lt;
		tag.name = text.substring(nameStart, i);
		tag.attrStart = i;
		// find the closing '>' outside of quoted attribute values
		char quote = 0;
		for (; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '>') {
				tag.end = i;
				tag.empty = text.charAt(i - 1) == '/';
				return tag;
			}
		}
		return null;
	}

	/**
	 * @return offset of the '&lt;' of the end tag that closes the given (non empty) start tag,
	 *         -1 if not found
	 */
	private int findMatchingEndTag(Tag startTag) {
		int depth = 1;
		int pos = startTag.end + 1;
		while (pos < text.length()) {
			int lt = text.indexOf('<', pos);
			if (lt < 0 || lt + 1 >= text.length()) {
				return -1;
			}
			int skip = skipMarkup(lt);
			if (skip >= 0) {
				pos = skip;
				continue;
			}
			if (text.charAt(lt + 1) == '/') {
				int i = lt + 2;
				int nameStart = i;
				while (i < text.length() && isNameChar(text.charAt(i))) {
					i++;
				}
				String name = text.substring(nameStart, i);
				if (name.equals(startTag.name)) {
					depth--;
					if (depth == 0) {
						return lt;
					}
				}
				pos = i;
				continue;
			}
			Tag tag = parseStartTag(lt);
			if (tag == null) {
				pos = lt + 1;
				continue;
			}
			if (!tag.empty && tag.name.equals(startTag.name)) {
				depth++;
			}
			pos = tag.end + 1;
		}
		return -1;
	}

	/**
	 * Text between two offsets with markup removed, CDATA kept and entities resolved.
	 */
	private String textContent(int from, int to) {
		StringBuilder sb = new StringBuilder();
		int pos = from;
		while (pos < to) {
			int lt = text.indexOf('<', pos);
			if (lt < 0 || lt >= to) {
				sb.append(unescape(text.substring(pos, to)));
				break;
			}
			sb.append(unescape(text.substring(pos, lt)));
			if (text.startsWith("<![CDATA[", lt)) {
				int end = text.indexOf("]]>", lt + 9);
				if (end < 0 || end > to) {
					end = to;
				}
				sb.append(text, lt + 9, end);
				pos = Math.min(to, end + 3);
				continue;
			}
			int skip = skipMarkup(lt);
			if (skip >= 0) {
				pos = skip;
				continue;
			}
			int gt = text.indexOf('>', lt);
			pos = (gt < 0) ? to : gt + 1;
		}
		return sb.toString();
	}

	private static boolean nameMatches(String actual, String wanted) {
		if (wanted == null) {
			return false;
		}
		if (actual.equals(wanted)) {
			return true;
		}
		if (wanted.indexOf(':') < 0) {
			int colon = actual.indexOf(':');
			return colon >= 0 && actual.substring(colon + 1).equals(wanted);
		}
		return false;
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == ':' || c == '_' || c == '-' || c == '.';
	}

	static String unescape(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = (c == '&') ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String ref = s.substring(i + 1, semi);
			String repl = null;
			if (ref.equals("lt")) {
				repl = "<";
			} else if (ref.equals("gt")) {
				repl = ">";
			} else if (ref.equals("amp")) {
				repl = "&";
			} else if (ref.equals("quot")) {
				repl = "\"";
			} else if (ref.equals("apos")) {
				repl = "'";
			} else if (ref.startsWith("#")) {
				try {
					int cp = ref.startsWith("#x") || ref.startsWith("#X")
						? Integer.parseInt(ref.substring(2), 16)
						: Integer.parseInt(ref.substring(1));
					repl = new String(Character.toChars(cp));
				} catch (IllegalArgumentException e) {
					logger.debug("unescape(): invalid character reference &" + ref + ";");
				}
			}
			if (repl == null) {
				sb.append(c);
				i++;
			} else {
				sb.append(repl);
				i = semi + 1;
			}
		}
		return sb.toString();
	}

	/**
	 * A start tag: its offsets, its name and whether it is an empty-element tag.
	 */
	private class Tag {
		int start;
		int end;
		int attrStart;
		String name;
		boolean empty;

		/**
		 * @return the unescaped value of the attribute, null if the tag has none of that name
		 */
		String getAttribute(String attributeName) {
			int i = attrStart;
			while (i < end) {
				while (i < end && !isNameChar(text.charAt(i))) {
					i++;
				}
				int nameStart = i;
				while (i < end && isNameChar(text.charAt(i))) {
					i++;
				}
				if (i == nameStart) {
					return null;
				}
				String name = text.substring(nameStart, i);
				while (i < end && Character.isWhitespace(text.charAt(i))) {
					i++;
				}
				if (i >= end || text.charAt(i) != '=') {
					continue;
				}
				i++;
				while (i < end && Character.isWhitespace(text.charAt(i))) {
					i++;
				}
				if (i >= end) {
					return null;
				}
				char quote = text.charAt(i);
				if (quote != '"' && quote != '\'') {
					continue;
				}
				int valueEnd = text.indexOf(quote, i + 1);
				if (valueEnd < 0 || valueEnd > end) {
					return null;
				}
				if (nameMatches(name, attributeName)) {
					return unescape(text.substring(i + 1, valueEnd));
				}
				i = valueEnd + 1;
			}
			return null;
		}
	}
}
