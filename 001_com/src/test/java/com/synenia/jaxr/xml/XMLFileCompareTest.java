/*
 * Checks XMLFileCompare on three small schemas written to a temporary folder. A copy that drops
 * the comment, uses a default namespace instead of the xs prefix and reorders attributes counts as
 * equal. A changed name attribute makes the files unequal, and the difference info then mentions
 * it.
 */
package com.synenia.jaxr.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synenia.jaxr.common.FileAccess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLFileCompareTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the file's URI string, the form that FileAccess and equals take here.
	 */
	private String file(String name, String content) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f.toURI().toString();
	}

	@Test
	public void formattingAndPrefixesDoNotCountButAttributesDo() throws Exception {
		String a = file("a.xsd", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:t\">\n"
				+ "  <!-- comment -->\n  <xs:element name=\"e\" type=\"xs:string\"/>\n</xs:schema>");
		String b = file("b.xsd", "<schema targetNamespace=\"urn:t\" xmlns=\"http://www.w3.org/2001/XMLSchema\"><element type=\"xs:string\" name=\"e\"></element></schema>");
		String c = file("c.xsd", "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:t\"><element name=\"f\" type=\"xs:string\"/></schema>");

		// The first file is wrapped in FileAccess; equals takes the other file's URI string.
		XMLFileCompare cmp = XMLFileCompare.getInstance(null, new FileAccess(a));
		assertTrue(cmp.getDifferenceInfo(), cmp.equals(b));
		assertFalse(cmp.equals(c));
		// After the failed comparison, the difference info must mention the name attribute.
		assertTrue(cmp.getDifferenceInfo(), cmp.getDifferenceInfo().contains("name"));
	}
}
