/*
 * Checks AuditTrailHandler with small XML strings. The handler is built for a list of keys and fed
 * audits in any order, then keeps per key the audit with the earliest and the latest timestamp.
 * The static helpers remove from a document's audit trail every audit not in a given list, and
 * pull concept and external-link keys out of a document.
 */
package com.synenia.jaxr.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * AuditTrailHandler keeps, per key, the first and the last audit of a trail and reduces the trail
 * of an object document to them.
 */
public class AuditTrailHandlerTest {

	/**
	 * Builds one audit element with a timestamp and a registryObject element per key.
	 */
	private static String audit(String time, String... keys) {
		StringBuilder b = new StringBuilder("<auditableEvent><timeStamp>" + time + "</timeStamp>");
		for (String k : keys)
			b.append("<registryObject>").append(k).append("</registryObject>");
		return b.append("</auditableEvent>").toString();
	}

	@Test
	public void reduceTrailToFirstAndLastAudit() {
		String a1 = audit("2020-01-01T10:00:00", "uddi:a");
		String a2 = audit("2020-01-02T10:00:00", "uddi:a", "uddi:b");
		String a3 = audit("2020-01-03T10:00:00", "uddi:a");
		String other = audit("2020-01-04T10:00:00", "uddi:x");
		AuditTrailHandler handler = new AuditTrailHandler(Arrays.asList("uddi:a", "uddi:b"));
		assertTrue(handler.isAudit(a1));
		// An element name with a namespace prefix is still recognised as an audit, while other
		// elements and non-XML text are not.
		assertTrue(handler.isAudit("<cs:auditableEvent><cs:timeStamp>2020-01-01T10:00:00</cs:timeStamp></cs:auditableEvent>"));
		assertFalse(handler.isAudit("<service><key>uddi:a</key></service>"));
		assertFalse(handler.isAudit("not xml"));
		// The audits arrive out of timestamp order, mixed with an audit on an untracked key and a
		// non-audit element. The expected set shows that selection follows the timestamps and that
		// the extra inputs are dropped.
		for (String a : Arrays.asList(a2, a3, a1, other, "<cs:service/>"))
			handler.putAudit(a);
		// a: first a1, last a3; b: only a2
		assertEquals(new HashSet<String>(Arrays.asList(a1, a2, a3)), handler.getAudits());

		String doc = "<service><key>uddi:a</key><auditTrail>" + a1 + a2 + a3 + other + "</auditTrail></service>";
		String reduced = AuditTrailHandler.reduceAuditTrail(doc, Arrays.asList(a1, a3));
		// Audits not in the list are cut from the trail and the rest of the document stays as it
		// was.
		assertEquals("<service><key>uddi:a</key><auditTrail>" + a1 + a3 + "</auditTrail></service>", reduced);
		// A document without a trail comes back unchanged.
		assertEquals("<cs:service/>", AuditTrailHandler.reduceAuditTrail("<cs:service/>", Arrays.asList(a1)));
	}

	@Test
	public void indentedAuditIsKept() {
		String a1 = "<auditableEvent>\n  <timeStamp>\n    2020-01-01T10:00:00\n  </timeStamp>\n"
				+ "  <registryObject>\n    uddi:a\n  </registryObject>\n</auditableEvent>";
		String a2 = audit("2020-01-02T10:00:00", "uddi:a");
		AuditTrailHandler handler = new AuditTrailHandler(Arrays.asList("uddi:a"));
		handler.putAudit(a1);
		handler.putAudit(a2);
		// Whitespace and line breaks around the timestamp and key still let the indented audit be
		// read and kept as first for its key.
		assertEquals(new HashSet<String>(Arrays.asList(a1, a2)), handler.getAudits());
	}

	@Test
	public void conceptAndExternalLinkKeys() {
		// The second external link has an empty key; the expected list skips it.
		String doc = "<cs:classification><concept><key>uddi:c1</key></concept></cs:classification>"
				+ "<externalLinks><externalLink><name>n</name><key>uddi:e1</key></externalLink>"
				+ "<externalLink><key></key></externalLink><externalLink><uri>u</uri><key>uddi:e2</key></externalLink>"
				+ "</externalLinks>";
		assertEquals("uddi:c1", AuditTrailHandler.getConceptKey(doc));
		assertEquals(Arrays.asList("uddi:e1", "uddi:e2"), AuditTrailHandler.getElinkKeys(doc));
		// A concept key outside a classification element yields an empty string.
		assertEquals("", AuditTrailHandler.getConceptKey("<concept><key>uddi:c1</key></concept>"));
	}
}
