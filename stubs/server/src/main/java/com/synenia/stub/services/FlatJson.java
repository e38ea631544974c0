/*
 * Stand-in for the registry server: reader for the flat JSON objects the runtime REST services
 * receive (passman storePassword/removePassword, policyaction/continue).
 */
package com.synenia.stub.services;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parses one JSON object whose values are strings, numbers, booleans or null (no nesting). */
final class FlatJson {

	private final String text;
	private int pos;

	private FlatJson(String text) {
		this.text = text;
	}

	/**
	 * The members of the object in the text, in order. Values other than strings are given as their
	 * literal text; null gives a null value.
	 *
	 * @throws IllegalArgumentException if the text is no flat JSON object
	 */
	static Map<String, String> parse(String text) {
		FlatJson p = new FlatJson(text);
		Map<String, String> result = new LinkedHashMap<String, String>();
		p.skipSpace();
		p.expect('{');
		p.skipSpace();
		if (p.peek() == '}') {
			p.pos++;
		} else {
			while (true) {
				p.skipSpace();
				String name = p.string();
				p.skipSpace();
				p.expect(':');
				p.skipSpace();
				String value = p.peek() == '"' ? p.string() : p.literal();
				result.put(name, value);
				p.skipSpace();
				char c = p.next();
				if (c == '}') {
					break;
				}
				if (c != ',') {
					throw p.error("',' or '}' expected");
				}
			}
		}
		p.skipSpace();
		if (p.pos < text.length()) {
			throw p.error("text after the object");
		}
		return result;
	}

	private char peek() {
		if (pos >= text.length()) {
			throw error("unexpected end");
		}
		return text.charAt(pos);
	}

	private char next() {
		char c = peek();
		pos++;
		return c;
	}

	private void expect(char c) {
		if (next() != c) {
			throw error("'" + c + "' expected");
		}
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = next();
			if (c == '"') {
				return b.toString();
			}
			if (c != '\\') {
				b.append(c);
				continue;
			}
			c = next();
			switch (c) {
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			case 'u':
				if (pos + 4 > text.length()) {
					throw error("bad \\u escape");
				}
				try {
					b.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw error("bad \\u escape");
				}
				pos += 4;
				break;
			default: b.append(c);
			}
		}
	}

	private String literal() {
		int start = pos;
		while (pos < text.length() && ",}".indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		String value = text.substring(start, pos);
		if (value.length() == 0) {
			throw error("value expected");
		}
		if (!value.matches("true|false|null|-?[0-9][0-9.eE+-]*")) {
			throw error("bad value " + value);
		}
		return "null".equals(value) ? null : value;
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException("bad JSON at offset " + pos + ": " + message);
	}
}
