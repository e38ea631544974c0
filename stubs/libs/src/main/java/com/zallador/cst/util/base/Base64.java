/* Replacement for the maker's library com.zallador.cst.util.base (Base64): Base64 encoding of text. */
package com.zallador.cst.util.base;

import java.nio.charset.StandardCharsets;

/**
 * Base64 helpers.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * Encodes the UTF-8 bytes of a string in Base64 (standard alphabet, with padding). With
	 * lineBreaks set, the result is broken into lines of 76 characters (MIME style, CRLF);
	 * without, it is one line. For example, ("a:b", false) gives "YTpi". A null string gives null.
	 */
	public static String encodeString(String s, boolean lineBreaks) {
		if (s == null) {
			return null;
		}
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		return lineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(bytes)
				: java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
