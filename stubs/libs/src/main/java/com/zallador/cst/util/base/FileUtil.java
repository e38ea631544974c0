/* Replacement for the maker's library com.zallador.cst.util.base (FileUtil): joining of path and URL parts. */
package com.zallador.cst.util.base;

/**
 * File and path helpers.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Joins two parts of a path or URL with exactly one separator between them.
	 * A separator ('/' or '\') at the end of the first part or at the start of the second is
	 * not doubled; the separator added is '/'. A null or empty part gives the other part unchanged
	 * (null if both are null). For example, ("/projects/WSDL", "a/b.wsdl") and
	 * ("/projects/WSDL/", "/a/b.wsdl") both give "/projects/WSDL/a/b.wsdl".
	 */
	public static String combinePaths(String first, String second) {
		if (first == null || first.length() == 0) {
			return second;
		}
		if (second == null || second.length() == 0) {
			return first;
		}
		boolean firstEnds = isSeparator(first.charAt(first.length() - 1));
		boolean secondStarts = isSeparator(second.charAt(0));
		if (firstEnds && secondStarts) {
			return first + second.substring(1);
		}
		if (firstEnds || secondStarts) {
			return first + second;
		}
		return first + '/' + second;
	}

	private static boolean isSeparator(char c) {
		return c == '/' || c == '\\';
	}
}
