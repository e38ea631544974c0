/*
 * Stand-in for the registry server's library (com.zallador.synenia.dynloaderext): loads a class
 * from a jar that is stored in the server's repository (WebDAV) as a file, e.g. the ".dat" of a
 * computed attribute's or profile's template (an archive whose lib folder holds the jars). The class name is given, or read from a property
 * file inside the jar.
 */
package com.zallador.synenia.dynloaderext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

import com.zallador.synenia.dynloaderext.DynamicSslConnection;

public class DynamicJarHandlerExt {

	private static final Logger logger = Logger.getLogger(DynamicJarHandlerExt.class);

	private DynamicJarHandlerExt() {
	}

	public static Class<?> obtainClass(String className, String url, String path, String fileName, Set<?> credentials,
			List<String> propertyFiles, String propertyKey, ClassLoader parent, Properties sslProperties)
			throws Exception {
		return obtainClass(className, url, path, fileName, credentials, propertyFiles, propertyKey, parent, false,
				sslProperties);
	}

	public static Class<?> obtainClass(String className, String url, String path, String fileName, Set<?> credentials,
			List<String> propertyFiles, String propertyKey, ClassLoader parent, boolean reload) throws Exception {
		return obtainClass(className, url, path, fileName, credentials, propertyFiles, propertyKey, parent, reload,
				null);
	}

	/**
	 * Downloads url + path/fileName (the repository path below the registry URL), then loads the
	 * class from it with a loader whose parent is the given one. A null className is looked up
	 * under propertyKey in the first of propertyFiles found in the jar.
	 */
	public static Class<?> obtainClass(String className, String url, String path, String fileName, Set<?> credentials,
			List<String> propertyFiles, String propertyKey, ClassLoader parent, boolean reload,
			Properties sslProperties) throws Exception {
		URL base = new URL(url);
		// the path is relative to the database the url names (its first path segment, e.g. /SyneNia)
		String db = base.getPath().replaceAll("^(/[^/]+).*$", "$1");
		URL jarUrl = new URL(base.getProtocol(), base.getHost(), base.getPort(),
				db + (path.startsWith("/") ? "" : "/") + path + "/" + fileName);
		File jar = File.createTempFile("dynjar", ".jar");
		jar.deleteOnExit();
		HttpURLConnection conn = (HttpURLConnection) jarUrl.openConnection();
		if (conn instanceof HttpsURLConnection && sslProperties != null)
			new DynamicSslConnection(sslProperties).setSsl((HttpsURLConnection) conn);
		String auth = basicAuth(credentials);
		if (auth != null)
			conn.setRequestProperty("Authorization", auth);
		if (conn.getResponseCode() / 100 != 2)
			throw new IOException("cannot load " + jarUrl + ": HTTP " + conn.getResponseCode());
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(jar)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
		// an archive (a computed profile's template) brings its classes as jars in its lib folder
		List<URL> urls = new java.util.ArrayList<URL>();
		urls.add(jar.toURI().toURL());
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(jar)) {
			for (java.util.zip.ZipEntry e : java.util.Collections.list(zip.entries()))
				if (e.getName().matches("lib/[^/]+\\.jar")) {
					File lib = File.createTempFile("dynjar", ".jar");
					lib.deleteOnExit();
					try (InputStream in = zip.getInputStream(e)) {
						java.nio.file.Files.copy(in, lib.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					}
					urls.add(lib.toURI().toURL());
				}
		}
		URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]),
				parent != null ? parent : DynamicJarHandlerExt.class.getClassLoader());
		if (className == null && propertyFiles != null) {
			for (String pf : propertyFiles) {
				try (InputStream in = loader.getResourceAsStream(pf)) {
					if (in != null) {
						Properties p = new Properties();
						p.load(in);
						className = p.getProperty(propertyKey);
						if (className != null)
							break;
					}
				}
			}
		}
		if (className == null)
			throw new ClassNotFoundException("no class named by " + propertyKey + " in " + jarUrl);
		logger.debug("loading " + className + " from " + jarUrl);
		return Class.forName(className.trim(), true, loader);
	}

	/** Basic authorization header from a PasswordAuthentication or a {user, password} array. */
	static String basicAuth(Set<?> credentials) {
		if (credentials == null)
			return null;
		for (Object o : credentials) {
			String user = null, pw = null;
			if (o instanceof PasswordAuthentication) {
				user = ((PasswordAuthentication) o).getUserName();
				pw = new String(((PasswordAuthentication) o).getPassword());
			} else if (o instanceof String[] && ((String[]) o).length >= 2) {
				user = ((String[]) o)[0];
				pw = ((String[]) o)[1];
			}
			if (user != null)
				return "Basic " + Base64.getEncoder()
						.encodeToString((user + ":" + (pw == null ? "" : pw)).getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}
}
