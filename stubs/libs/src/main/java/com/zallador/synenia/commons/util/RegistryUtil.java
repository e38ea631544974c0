/*
 * Stand-in for the registry server's library (com.zallador.synenia.commons): small collection and
 * string helpers that this program calls.
 */
package com.zallador.synenia.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class RegistryUtil {

	private RegistryUtil() {
	}

	/** A new modifiable collection that holds just the given object (empty for null). */
	public static <T> Collection<T> getAsCollection(T object) {
		Collection<T> c = new ArrayList<T>(1);
		if (object != null)
			c.add(object);
		return c;
	}

	/** The first element of the collection, or null when it is null or empty. */
	public static Object getFromCollection(Collection<?> collection) {
		if (collection == null || collection.isEmpty())
			return null;
		return collection.iterator().next();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}

	public static boolean isNotEmpty(Map<?, ?> m) {
		return !isEmpty(m);
	}

	public static boolean isNotEmpty(Object[] a) {
		return !isEmpty(a);
	}

	/** Copies the input stream to the output stream; neither is closed. */
	public static void readInputStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		out.flush();
	}
}
