/* Replacement for the maker's library com.zallador.cst.util.base (UrlUtil): percent-encoding of URL strings. */
package com.zallador.cst.util.base;

import java.nio.charset.StandardCharsets;

/**
 * URL helpers.
 */
public final class UrlUtil {

	private static final String HEX = "0123456789ABCDEF";

	/** Characters that may stay as they are in a URL: unreserved and reserved characters of RFC 3986. */
	private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=";

	private UrlUtil() {
	}

	/**
	 * Encodes a whole URL (or a path) so that it can be given to java.net.URL/URI: characters
	 * that are not allowed in a URL (blanks, non-ASCII characters, quotes, braces, backslashes...)
	 * are written as UTF-8 percent escapes. The scheme, separators and query characters stay
	 * as they are, and an existing escape "%XX" is kept, so encoding twice changes nothing.
	 * A '%' that does not start an escape becomes "%25". For example,
	 * "http://h:1/a b/&#xe4;.xsd" becomes "http://h:1/a%20b/%C3%A4.xsd". A null value gives null.
	 */
	public static String encode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			int len = Character.charCount(cp);
			if (cp < 0x80 && (Character.isLetterOrDigit(cp) || ALLOWED.indexOf(cp) >= 0)) {
				sb.append((char) cp);
			} else if (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append('%');
			} else {
				byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				for (byte b : bytes) {
					sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
				}
			}
			i += len;
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
}
