/*
 * Checks XMLDocumentAnalyzer's lookups of element offsets, attribute values and text values on
 * small inline documents.
 */
package com.synenia.jaxr.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLDocumentAnalyzerTest {

	@Test
	public void elementOffsetsCutOutAWholeElement() {
		String edmx = "<Schema> <EntitySet Name=\"A\"/> <EntitySet Name=\"B\"><x/></EntitySet> <EntitySets/></Schema>";
		XMLDocumentAnalyzer a = new XMLDocumentAnalyzer(edmx);
		int first = a.locateElement("EntitySet");
		assertEquals(edmx.indexOf("<EntitySet"), first);
		// Searching again from just past the first name finds the second EntitySet. Its end offset
		// is the closing '>' of the end tag, which is why one is subtracted from the end position.
		int second = a.locateElement("EntitySet", first + "EntitySet".length());
		int end = a.locateEndElement("EntitySet", second);
		assertEquals(edmx.indexOf("</EntitySet>") + "</EntitySet>".length() - 1, end);
		assertEquals("B", new XMLDocumentAnalyzer(edmx.substring(second)).getAttributeValue("EntitySet", "Name"));
		// the way EdmxDocumentHandler removes the element
		assertEquals("<Schema> <EntitySet Name=\"A\"/> <EntitySets/></Schema>",
				edmx.substring(0, second - 1) + edmx.substring(end + 1));
		// EntitySets is not taken for EntitySet, so a search starting there finds nothing and
		// returns -1.
		assertEquals(-1, a.locateElement("EntitySet", edmx.indexOf("<EntitySets")));
	}

	@Test
	public void textValuesByOccurrenceAndLocalName() {
		String group = "<ino:group xmlns:ino=\"urn:x\" ino:groupname=\"g1\"><displayName> Group &amp; Co </displayName>"
				+ "<!-- <ino:userref>no</ino:userref> --><ino:userref>u1</ino:userref><ino:userref>u2</ino:userref></ino:group>";
		XMLDocumentAnalyzer a = new XMLDocumentAnalyzer(group);
		// Text is trimmed and &amp; is decoded. Names are case-sensitive, and a miss gives an
		// empty string rather than null.
		assertEquals("Group & Co", a.getTextValue("displayName"));
		assertEquals("", a.getTextValue("displayname"));
		// Occurrences count from 1, the prefix may be left out, and the userref inside the comment
		// is skipped. Asking past the last occurrence gives "".
		assertEquals("u1", a.getTextValue("ino:userref", 1));
		assertEquals("u2", a.getTextValue("userref", 2));
		assertEquals("", a.getTextValue("ino:userref", 3));
		assertEquals("g1", a.getAttributeValue("ino:group", "ino:groupname"));
		assertEquals("ino:group", a.getFirstElement());
		// The first element skips the XML declaration and any leading comment.
		assertEquals("predicates", new XMLDocumentAnalyzer("<?xml version=\"1.0\"?><!-- c --><predicates/>").getFirstElement());
	}
}
