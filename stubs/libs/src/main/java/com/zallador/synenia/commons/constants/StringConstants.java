/*
 * Stand-in for the registry server's library (com.zallador.synenia.commons): the string constants
 * that this program reads.
 */
package com.zallador.synenia.commons.constants;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StringConstants {

	/** The UTF-8 character set, as passed to String.getBytes and new String(bytes, charset). */
	public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

	private StringConstants() {
	}
}
