/* Replacement for the maker's library com.zallador.cst.util.base (Log4jUtil): formatting of name/value pairs for log lines. */
package com.zallador.cst.util.base;

import java.lang.reflect.Array;

/**
 * Log helpers.
 */
public final class Log4jUtil {

	private Log4jUtil() {
	}

	/**
	 * Formats alternating names and values as "[name1=value1, name2=value2]". Arrays are written
	 * element by element, null as "null". A name without value (odd count) is written as
	 * "name=". For example, ("user", "bob", "flag", true) gives "[user=bob, flag=true]".
	 */
	public static String toString(Object... namesAndValues) {
		StringBuilder sb = new StringBuilder("[");
		if (namesAndValues != null) {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(namesAndValues[i]).append('=');
				if (i + 1 < namesAndValues.length) {
					appendValue(sb, namesAndValues[i + 1]);
				}
			}
		}
		return sb.append(']').toString();
	}

	private static void appendValue(StringBuilder sb, Object value) {
		if (value != null && value.getClass().isArray()) {
			sb.append('{');
			int n = Array.getLength(value);
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				appendValue(sb, Array.get(value, i));
			}
			sb.append('}');
		} else {
			sb.append(String.valueOf(value));
		}
	}
}
