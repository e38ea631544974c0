package com.synenia.jaxr.common;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * handle some path operations
 */
public final class PathnameUtils {
    /** replace the last element of a slash-separated path */
    public static String changeNameInPath(String path, String newName) {
        // Without a slash the whole path is replaced, e.g. "a/b/c.txt" with "d.xml" gives
        // "a/b/d.xml", and "c.txt" gives "d.xml".
        int posLastSlash = path.lastIndexOf('/');
        String newPath;
        if (posLastSlash >= 0) {
            newPath = path.substring(0, posLastSlash + 1) + newName; // add slash
        } else {
            newPath = newName;
        }
        return newPath;
    }
    /** true if a char is no white space (blank, tab, carriage return) */
    public static boolean isNonWhiteChar(char c) {
        return c != ' ' && c != '\t' && c != '\r';
    }
    /** cut all leading slashes (if present) */
    public static String cutPrefixSlash(String path) {
        // replaceFirst removes the first '/', which here is always the leading char; "///" ends as
        // "" and the length check stops the loop.
        while (path.length() > 0 && path.charAt(0) == '/') {
            path = path.replaceFirst("/", "");
        }
        return path;
    }
    /** remove all trailing slashes (if present) */
    public static String cutSuffixSlash(String path) {
        while (path.length() > 0 && path.endsWith("/")) {
            path = path.substring(0, path.length()-1);
        }
        return path;
    }
    /** ensure, that all slashes in a pathname are single */
    public static String verifySingleSlashes(String path) {
        // A single replaceAll pass leaves doubles behind ("a////b" gives "a//b"), so repeat until
        // no "//" is left.
        while (path.indexOf("//") >= 0) {
            path = path.replaceAll("//", "/");
        }
        return path;
    }
    /** 
     * combine a relative pathname with an absolute one. 
     * @return the computed absolute path or null
     */
    public static String combineRelative(String absPathname, String relPathname) {
        // absPathname must be non-null. Its last element counts as a file name and is dropped,
        // plus one more element per "../": "/a/b/c.xml" with "../d.xml" splits into ["", "a", "b",
        // "c.xml"], keeps 4-1-1=2 elements and gives "/a/d.xml".
        String[] parentAbs = absPathname.split("/");
        if (relPathname == null || relPathname.length() == 0) {
            return absPathname;
        }
        // The empty check above must come first, because isAbsolute reads the first char.
        if (isAbsolute(relPathname)) {
            return null;
        }
        int redCnt = 0;
        while (relPathname.startsWith("../")) {
            relPathname = relPathname.substring(3);
            redCnt++;
        }
        // Only one "./" is removed, and only after all leading "../".
        if (relPathname.startsWith("./")) {
            relPathname = relPathname.substring(2);
        }
        int absCnt = parentAbs.length;
        int takeoverCnt = absCnt - 1 - redCnt; 
        // More "../" than parent folders gives null.
        if (takeoverCnt < 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < takeoverCnt; i++) {
            sb.append(parentAbs[i]);
            sb.append('/');
        }
        sb.append(relPathname);
        return sb.toString();
    }
    /** 
     * true if a pathname is an absolute path:
     * - /x/y/abc.edx // UNIX
     * - \\server\a\abc.edx or c:\a\abc.edx // Windows
     * - file:/a/b/c.edx // URL
     */
    public static boolean isAbsolute(String pathname) {
        // pathname must be non-empty unless it is a URL, because charAt(0) is read.
        if (isURL(pathname) || pathname.charAt(0) == '/' || pathname.startsWith("\\\\")) {
            return true;
        } else {
            // File.isAbsolute depends on the platform: "c:\a" counts as absolute only on Windows.
            File f = new File(pathname); // perhaps: C:\a\b.txt
            return f.isAbsolute();
        }
    }
    // verify URL string using URL construct 
    private static boolean isURL(String pathname) {
        URL u;
        try {
            u = new URL(pathname);
        } catch (MalformedURLException e) {
            u = null;
        }
        return u != null;
    }
    /**
     * get the extension of a pathname with period separator included, 
     * as 'getExtension("xyz.abc")' returns '.abc'. Without period 
     * an empty result ("") is returned. */  
    public static String getExtension(String path) {
      // Only the last period counts: "x.tar.gz" gives ".gz".
      int i = path.lastIndexOf('.');
      return i >= 0 ? path.substring(i) : "";
    }
	/**
	 * A null argument gives false, even when both are null. Only a string containing '%' is
	 * decoded, e.g. "a%20b" equals "a b".
	 */
	public static boolean isEqualEncoded(String path1, String path2) {
		if(path1 != null && path2 != null) {
            try {
				if(path1.indexOf('%') >= 0) {
					path1 = URLDecoder.decode(path1, "UTF-8");
				}
				if(path2.indexOf('%') >= 0) {
					path2 = URLDecoder.decode(path2, "UTF-8");
				}
				return path1.equals(path2);
			} catch (UnsupportedEncodingException e) {
				return false;
			} catch (IllegalArgumentException e) {
				// A string with a '%' not followed by two hex digits is compared as it is.
				return path1.equals(path2);
			}
		}
		return false;
	}
}
