/* Replacement for the maker's library com.zallador.cst.util.base (StringUtil): the emptiness checks the program calls. */
package com.zallador.cst.util.base;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null and for the empty string. A string of blanks is not empty.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The opposite of {@link #isNullOrEmpty(String)}.
	 */
	public static boolean isNonEmpty(String s) {
		return !isNullOrEmpty(s);
	}
}
