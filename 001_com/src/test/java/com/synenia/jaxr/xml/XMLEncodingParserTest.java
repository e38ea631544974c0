/*
 * Checks that XMLEncodingParser reads the encoding only from an XML declaration, allowing a byte
 * order mark, single quotes and spaces around '='; without one it gives null and -1.
 */
package com.synenia.jaxr.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLEncodingParserTest {

	@Test
	public void findsTheDeclaredEncoding() {
		XMLEncodingParser p = new XMLEncodingParser(new StringBuffer("\uFEFF<?xml version='1.0' encoding = 'ISO-8859-1' ?>\n<a/>"));
		assertEquals("ISO-8859-1", p.getEncodingValue());
		// The offset is positive because the byte order mark and the start of the declaration come
		// before the value.
		assertTrue(p.getEncodingOffset() > 0);
	}

	@Test
	public void noDeclarationOrNoEncodingGivesNull() {
		// An encoding attribute on an ordinary element is ignored.
		XMLEncodingParser noDecl = new XMLEncodingParser(new StringBuffer("<a encoding=\"UTF-16\"/>"));
		assertNull(noDecl.getEncodingValue());
		assertEquals(-1, noDecl.getEncodingOffset());
		XMLEncodingParser noEnc = new XMLEncodingParser(new StringBuffer("<?xml version=\"1.0\"?><a encoding=\"UTF-16\"/>"));
		assertNull(noEnc.getEncodingValue());
		assertEquals(-1, noEnc.getEncodingOffset());
	}
}
