/* Stand-in for the registry server's XQuery access: the namespaces its queries and documents use. */
package com.synenia.stub.xquery;

/** Namespace URIs of the registry's XML views and of the functions its queries call. */
public final class Ns {
	/** Registry objects (prefix cs). */
	public static final String CS = "http://namespaces.SyneNia.com/Schema/jaxr";
	/** Asset types defined by the product (prefix ap). */
	public static final String AP = "http://namespaces.SyneNia.com/Schema";
	/** Repository and security documents (prefix ino). */
	public static final String INO = "http://namespaces.zallador.com/tamino/response2";
	/** Internal functions (prefix itf). */
	public static final String ITF = "http://namespaces.zallador.com/tamino/InternalTaminoFunction";
	/** Query functions, predeclared as tf. */
	public static final String TF = "http://namespaces.zallador.com/tamino/TaminoFunction";
	/** Repository functions, predeclared as tdf. */
	public static final String TDF = "http://namespaces.zallador.com/tamino/DavFunction";
	/** Permission functions (prefix ip). */
	public static final String IP = "http://namespaces.SyneNia.com/jaxr/security";
	/** UDDI v3 functions used by taxonomy predicates. */
	public static final String UDDI3 = "urn:uddi-org:api_v3";
	/** WebDAV properties. */
	public static final String DAV = "DAV:";
	/** Attributes only the stand-in reads (the current user's privilege). */
	public static final String STUB = "urn:synenia:stub:xquery";
	/** The functions namespace of old XQuery drafts, redeclared by some queries as fn. */
	public static final String OLD_FN = "http://www.w3.org/2002/08/xquery-functions";

	private Ns() {
	}

	/** Escapes text for element content and attribute values. */
	public static String esc(String s) {
		if (s == null)
			return "";
		StringBuilder b = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					b.append(' ');
				else
					b.append(c);
			}
		}
		return b.toString();
	}

	/** Whether the text is usable as an XML local name. */
	public static boolean isNCName(String s) {
		if (s == null || s.isEmpty())
			return false;
		if (!(Character.isLetter(s.charAt(0)) || s.charAt(0) == '_'))
			return false;
		for (int i = 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'))
				return false;
		}
		return true;
	}
}
