/*
 * Checks that XMLProperties keeps keys, which are element paths from the root joined by "/",
 * through saveProperties and the stream constructor. The cases are escaped characters, empty
 * values, missing keys, path segments that carry an attribute, and repeated elements.
 */
package com.synenia.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class XMLPropertiesTest {

	/**
	 * Writes to memory and parses the bytes back, so every assertion on its result is about what
	 * survives serialization.
	 */
	private static XMLProperties saveAndRead(XMLProperties props) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.saveProperties(out);
		return new XMLProperties(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void keysReadBackAfterSave() throws Exception {
		XMLProperties props = new XMLProperties("<?xml version='1.0' encoding='UTF-8'?> <GUIConfiguration>  </GUIConfiguration>");
		// A root element with only whitespace inside yields no keys.
		assertTrue(!props.keyIterator().hasNext());
		props.setProperty("/GUIConfiguration/Language", "en");
		// "<" and "&" must be escaped on write and come back unchanged.
		props.setProperty("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/m_depthProp", "3 < 4 & more");
		props.setProperty("/GUIConfiguration/ImpactAnalysisFilter/id", "f1");
		props.setProperty("/GUIConfiguration/Empty", "");

		XMLProperties read = saveAndRead(props);
		assertEquals("en", read.getProperty("/GUIConfiguration/Language"));
		assertEquals("3 < 4 & more", read.getProperty("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/m_depthProp"));
		assertEquals("f1", read.getProperty("/GUIConfiguration/ImpactAnalysisFilter/id"));
		assertEquals("", read.getProperty("/GUIConfiguration/Empty"));
		// The root itself is not a key: it has child elements but no value of its own.
		assertEquals(0, read.getPropertyCount("/GUIConfiguration"));
		assertNull(read.getProperty("/GUIConfiguration/Missing"));
	}

	@Test
	public void segmentWithAttributeIsWrittenAsElementWithAttribute() throws Exception {
		XMLProperties props = new XMLProperties();
		// The "/" inside the quoted attribute value must not split the path; the segment is
		// written as a Type element that carries the id attribute.
		props.setProperty("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/Type id=\"a.b/c\"/Follow", "true");
		props.setProperty("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/Type id=\"a.b/c\"/Display", "false");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.saveProperties(out);
		String xml = out.toString("UTF-8");
		assertTrue(xml, xml.contains("<Type id=\"a.b/c\">"));
		assertTrue(xml, xml.contains("</Type>"));

		XMLProperties read = saveAndRead(props);
		// After reading back, the key holds only the element name, without its attribute.
		assertEquals("true", read.getProperty("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/Type/Follow"));
		assertEquals("false", read.getProperty("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/Type/Display"));
	}

	@Test
	public void repeatedElementsAreOneKeyWithSeveralValues() throws Exception {
		// The two b elements become one key with two values, indexed 0 and 1.
		XMLProperties props = new XMLProperties("<r><a><b>1</b><b>2</b></a></r>");
		assertEquals(2, props.getPropertyCount("/r/a/b"));
		assertEquals("2", props.getProperty("/r/a/b", 1));

		XMLProperties read = saveAndRead(props);
		assertEquals(2, read.getPropertyCount("/r/a/b"));
		assertEquals("1", read.getProperty("/r/a/b", 0));

		// setProperty replaces every value of the key, so the count drops from 2 to 1.
		props.setProperty("/r/a/b", "x");
		assertEquals(1, props.getPropertyCount("/r/a/b"));
		assertTrue(props.replaceProperty("/r/a/b", "y"));
		assertEquals("y", props.getProperty("/r/a/b"));
		// replaceProperty returns false for a key that does not exist and does not create it.
		assertTrue(!props.replaceProperty("/r/a/c", "z"));
		assertEquals(0, props.getPropertyCount("/r/a/c"));
	}
}
