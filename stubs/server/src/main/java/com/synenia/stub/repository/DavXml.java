/*
 * Stand-in for the registry server's WebDAV repository: XML and path helpers of the WebDAV
 * answers (RFC 4918).
 */
package com.synenia.stub.repository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class DavXml {

	static final String DAV = "DAV:";

	private DavXml() {
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	static List<Element> children(Element e, String ns, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))
					&& (ns == null || ns.equals(n.getNamespaceURI())))
				l.add((Element) n);
		return l;
	}

	static Element child(Element e, String ns, String name) {
		List<Element> l = children(e, ns, name);
		return l.isEmpty() ? null : l.get(0);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Serializes an element self-contained: every namespace it uses is declared. */
	static String serialize(Element e) {
		StringBuilder sb = new StringBuilder();
		serialize(e, sb, new HashMap<String, String>(), new int[] { 0 });
		return sb.toString();
	}

	private static void serialize(Element e, StringBuilder sb, Map<String, String> inScope, int[] counter) {
		Map<String, String> scope = new HashMap<String, String>(inScope);
		String ns = e.getNamespaceURI();
		String qname;
		StringBuilder decl = new StringBuilder();
		if (ns == null || ns.length() == 0) {
			qname = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
			if (scope.containsKey("")) {
				decl.append(" xmlns=\"\"");
				scope.remove("");
			}
		} else {
			String prefix = scope.get(ns);
			if (prefix == null) {
				prefix = DAV.equals(ns) ? "D" : "ns" + (counter[0]++);
				scope.put(ns, prefix);
				decl.append(" xmlns:").append(prefix).append("=\"").append(esc(ns)).append('"');
			}
			qname = prefix + ":" + e.getLocalName();
		}
		sb.append('<').append(qname).append(decl);
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()))
				continue;
			String an = a.getLocalName() != null ? a.getLocalName() : a.getName();
			if (a.getNamespaceURI() != null && a.getNamespaceURI().length() > 0) {
				String p = scope.get(a.getNamespaceURI());
				if (p == null) {
					p = "ns" + (counter[0]++);
					scope.put(a.getNamespaceURI(), p);
					sb.append(" xmlns:").append(p).append("=\"").append(esc(a.getNamespaceURI())).append('"');
				}
				an = p + ":" + an;
			}
			sb.append(' ').append(an).append("=\"").append(esc(a.getValue())).append('"');
		}
		if (e.getFirstChild() == null) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				serialize((Element) n, sb, scope, counter);
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(esc(n.getNodeValue()));
		}
		sb.append("</").append(qname).append('>');
	}

	/** Percent-encodes a decoded path; '/' and the characters a path segment may hold stay. */
	static String encodePath(String path) {
		StringBuilder sb = new StringBuilder();
		for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-._~!$&'()*+,;=:@/".indexOf(c) >= 0)
				sb.append((char) c);
			else
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
		}
		return sb.toString();
	}

	/** Decodes %XX escapes as UTF-8; '+' stays. */
	static String decodePath(String s) {
		if (s == null || s.indexOf('%') < 0)
			return s;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				bos.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				bos.write(b, 0, b.length);
			}
		}
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	static String httpDate(long t) {
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(new Date(t));
	}

	static String isoDate(long t) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(new Date(t));
	}
}
