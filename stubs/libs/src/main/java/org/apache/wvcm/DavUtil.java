/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): path
 * encoding and the XML of WebDAV requests and answers (RFC 4918 multistatus, RFC 3744 ACL).
 */
package org.apache.wvcm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Principal;
import javax.wvcm.PropertyNameList.PropertyName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers shared by the provider's resources.
 */
public final class DavUtil {

	public static final String DAV = "DAV:";

	private DavUtil() {
	}

	/** Percent-encodes a decoded path; '/' and the characters a path segment may hold stay. */
	public static String encodePath(String path) {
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

	/** Decodes %XX escapes (UTF-8); '+' stays. Text that is not a valid escape is kept. */
	public static String decodePath(String s) {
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

	/** Collapses repeated slashes. */
	public static String cleanPath(String path) {
		while (path.indexOf("//") >= 0)
			path = path.replace("//", "/");
		return path;
	}

	// ---------------------------------------------------------------- dates

	public static Date parseHttpDate(String s) {
		if (s == null)
			return null;
		String[] formats = { "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy" };
		for (String f : formats) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(f, Locale.US);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				return df.parse(s.trim());
			} catch (ParseException e) {
				// next
			}
		}
		return null;
	}

	public static Date parseIsoDate(String s) {
		if (s == null)
			return null;
		try {
			return Date.from(java.time.OffsetDateTime.parse(s.trim()).toInstant());
		} catch (Exception e) {
			try {
				return Date.from(java.time.Instant.parse(s.trim()));
			} catch (Exception e2) {
				return parseHttpDate(s);
			}
		}
	}

	// ---------------------------------------------------------------- XML

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		return b.parse(new ByteArrayInputStream(xml));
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

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The PROPFIND body for the names; all properties when the list names ALL_ATTRIBUTES. */
	static byte[] propfindBody(PropertyName[] names) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<D:propfind xmlns:D=\"DAV:\">");
		boolean all = false;
		for (PropertyName n : names)
			if (PropertyName.ALL_ATTRIBUTES.equals(n))
				all = true;
		if (all) {
			sb.append("<D:allprop/>");
		} else {
			sb.append("<D:prop><D:resourcetype/>");
			int i = 0;
			for (PropertyName n : names) {
				if (PropertyName.RESOURCE_TYPE.equals(n))
					continue;
				if (DAV.equals(n.getNamespace()))
					sb.append("<D:").append(n.getString()).append("/>");
				else
					sb.append("<P").append(i).append(':').append(n.getString()).append(" xmlns:P").append(i).append("=\"")
							.append(escape(String.valueOf(n.getNamespace()))).append("\"/>");
				i++;
			}
			sb.append("</D:prop>");
		}
		sb.append("</D:propfind>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** One response of a multistatus answer: its href (decoded path) and the properties found. */
	static final class DavResponse {
		String href;
		boolean collection;
		Map<PropertyName, Object> props = new LinkedHashMap<PropertyName, Object>();
	}

	/** Parses a multistatus answer to PROPFIND. */
	static List<DavResponse> parseMultistatus(ProviderImpl provider, byte[] xml) throws Exception {
		List<DavResponse> result = new ArrayList<DavResponse>();
		Element root = parse(xml).getDocumentElement();
		for (Element resp : children(root, DAV, "response")) {
			DavResponse r = new DavResponse();
			Element href = child(resp, DAV, "href");
			String h = href == null ? "" : href.getTextContent().trim();
			if (h.startsWith("http://") || h.startsWith("https://")) {
				int p = h.indexOf('/', h.indexOf("://") + 3);
				h = p < 0 ? "/" : h.substring(p);
			}
			h = decodePath(h);
			if (h.length() > 1 && h.endsWith("/"))
				h = h.substring(0, h.length() - 1);
			r.href = h;
			for (Element ps : children(resp, DAV, "propstat")) {
				Element st = child(ps, DAV, "status");
				if (st != null && st.getTextContent().indexOf(" 200") < 0)
					continue;
				Element prop = child(ps, DAV, "prop");
				if (prop == null)
					continue;
				for (Element p : children(prop, null, null)) {
					String ns = p.getNamespaceURI() == null ? "" : p.getNamespaceURI();
					String name = p.getLocalName();
					PropertyName pn = new PropertyName(ns, name);
					r.props.put(pn, value(provider, ns, name, p));
					if (DAV.equals(ns) && "resourcetype".equals(name) && child(p, DAV, "collection") != null)
						r.collection = true;
				}
			}
			result.add(r);
		}
		return result;
	}

	private static Object value(ProviderImpl provider, String ns, String name, Element p) {
		if (DAV.equals(ns)) {
			if ("getcontentlength".equals(name)) {
				try {
					return Long.valueOf(p.getTextContent().trim());
				} catch (NumberFormatException e) {
					return Long.valueOf(-1);
				}
			}
			if ("getlastmodified".equals(name))
				return parseHttpDate(p.getTextContent());
			if ("creationdate".equals(name))
				return parseIsoDate(p.getTextContent());
			if ("acl".equals(name))
				return parseAcl(provider, p, true);
			if ("owner".equals(name) || "checked-in".equals(name) || "checked-out".equals(name)
					|| "version-history".equals(name)) {
				Element href = child(p, DAV, "href");
				return href != null ? href.getTextContent().trim() : p.getTextContent().trim();
			}
			if ("resourcetype".equals(name))
				return child(p, DAV, "collection") != null ? "collection" : "";
		}
		return p.getTextContent();
	}

	/** The access control elements of a DAV:acl element; inherited ones only when asked. */
	static List<AccessControlElement> parseAcl(ProviderImpl provider, Element acl, boolean includeInherited) {
		List<AccessControlElement> list = new ArrayList<AccessControlElement>();
		for (Element ace : children(acl, DAV, "ace")) {
			if (!includeInherited && child(ace, DAV, "inherited") != null)
				continue;
			Element pe = child(ace, DAV, "principal");
			Principal principal = null;
			if (pe != null) {
				Element href = child(pe, DAV, "href");
				if (href != null)
					principal = new PrincipalImpl(provider.location(decodePath(href.getTextContent().trim())));
				else if (child(pe, DAV, "all") != null)
					principal = Principal.ALL;
				else if (child(pe, DAV, "authenticated") != null)
					principal = Principal.AUTHENTICATED;
				else if (child(pe, DAV, "unauthenticated") != null)
					principal = Principal.UNAUTHENTICATED;
				else if (child(pe, DAV, "self") != null)
					principal = Principal.SELF;
			}
			if (principal == null)
				continue;
			for (String kind : new String[] { "grant", "deny" }) {
				Element g = child(ace, DAV, kind);
				if (g == null)
					continue;
				List<AccessControlElement.Privilege> privs = new ArrayList<AccessControlElement.Privilege>();
				for (Element pr : children(g, DAV, "privilege"))
					for (Element x : children(pr, null, null)) {
						String pns = x.getNamespaceURI();
						String n = DAV.equals(pns) ? x.getLocalName() : "{" + pns + "}" + x.getLocalName();
						privs.add(new PrivilegeImpl(provider.location(n)));
					}
				list.add(new AccessControlElement(principal, privs, "grant".equals(kind)));
			}
		}
		return list;
	}
}
