/* Replacement for the maker's library com.zallador.cst.util.base (XmlUtil): escaping of text put into XQuery string literals. */
package com.zallador.cst.util.base;

/**
 * XML helpers.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * Escapes a value so that it can be placed inside an XQuery string literal, delimited by
	 * either quote character, or inside element content. The characters &amp; &lt; &gt; " and '
	 * become the predefined entity references, which XQuery resolves inside string literals.
	 * For example, <code>a"b&amp;c</code> becomes <code>a&amp;quot;b&amp;amp;c</code>.
	 * A null value gives null.
	 */
	public static String escapeXQueryContent(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
