/* Replacement for the maker's library com.zallador.cst.util.base (MediaType): media type of a file from its name. */
package com.zallador.cst.util.base;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media types by file name extension.
 */
public final class MediaType {

	/** Answer for a name without a known extension. */
	public static final String DEFAULT_MEDIA_TYPE = "application/octet-stream";

	private static final Map<String, String> BY_EXTENSION = new HashMap<String, String>();

	static {
		String[][] pairs = {
			{ "png", "image/png" }, { "gif", "image/gif" }, { "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" },
			{ "jpe", "image/jpeg" }, { "bmp", "image/bmp" }, { "ico", "image/x-icon" }, { "svg", "image/svg+xml" },
			{ "tif", "image/tiff" }, { "tiff", "image/tiff" }, { "xml", "text/xml" }, { "xsd", "text/xml" },
			{ "wsdl", "text/xml" }, { "bpel", "text/xml" }, { "txt", "text/plain" }, { "htm", "text/html" },
			{ "html", "text/html" }, { "css", "text/css" }, { "js", "application/javascript" },
			{ "pdf", "application/pdf" }, { "zip", "application/zip" }, { "jar", "application/java-archive" },
			{ "json", "application/json" }
		};
		for (String[] p : pairs) {
			BY_EXTENSION.put(p[0], p[1]);
		}
	}

	private MediaType() {
	}

	/**
	 * Maps a file name or path (either separator) to the media type of its extension, ignoring
	 * case; for example "C:\icons\Big.PNG" gives "image/png". A name without a known extension,
	 * or null, gives "application/octet-stream".
	 */
	public static String mapToMediaType(String fileName) {
		if (fileName == null) {
			return DEFAULT_MEDIA_TYPE;
		}
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		if (dot <= slash || dot == fileName.length() - 1) {
			return DEFAULT_MEDIA_TYPE;
		}
		String type = BY_EXTENSION.get(fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
		return type == null ? DEFAULT_MEDIA_TYPE : type;
	}
}
