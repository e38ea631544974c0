/*
 * Stand-in for the registry server's WebDAV repository: where the repository keeps its files and
 * their properties. Content lives in <data>/repository/<path>. Sidecar files (names starting with
 * '.', never resources): the access control list of a resource in <folder>/.<name>.acl (the text
 * of a DAV:acl element; the XQuery stand-in reads and writes the same file), the other properties
 * (content type, owner, version state, dead properties) in <folder>/.davmeta/<name>.props, those
 * of a folder in <folder>/.davmeta/.props.
 */
package com.synenia.stub.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import com.synenia.stub.StubData;

/**
 * The files and properties of the WebDAV repository. Paths are decoded, relative to the repository
 * root, '/'-separated; "" is the root. Other parts of the stand-in (e.g. the XQuery functions that
 * read and write DAV properties) may use this class directly.
 */
public class RepositoryStore {

	/** The name of the sidecar folder of the other properties. */
	public static final String META_DIR = ".davmeta";

	/** Key prefix of dead properties in the sidecar: "prop:{namespace}name" = the property element's XML. */
	public static final String PROP_PREFIX = "prop:";

	public static final String KEY_CONTENT_TYPE = "contenttype";
	public static final String KEY_CREATED = "created";
	public static final String KEY_OWNER = "owner";
	public static final String KEY_VERSION_CONTROLLED = "vc";
	public static final String KEY_CHECKED_OUT = "checkedout";
	public static final String KEY_CHECKED_OUT_BY = "checkedoutby";
	public static final String KEY_VERSION = "version";

	private final File root;

	public RepositoryStore(File root) {
		this.root = root;
		root.mkdirs();
	}

	/** The store of the stand-in answering at the given URL: <data>/repository. */
	public static RepositoryStore forUrl(String url) {
		return new RepositoryStore(new File(StubData.dataDir(url), "repository"));
	}

	public File getRoot() {
		return root;
	}

	/**
	 * Normalizes a path: no leading/trailing or double slashes. Throws IllegalArgumentException for
	 * segments starting with '.' (".", "..", and the sidecar files).
	 */
	public static String normalize(String path) {
		if (path == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String seg : path.split("/")) {
			if (seg.length() == 0)
				continue;
			if (seg.startsWith("."))
				throw new IllegalArgumentException("invalid path segment: " + seg);
			if (sb.length() > 0)
				sb.append('/');
			sb.append(seg);
		}
		return sb.toString();
	}

	public static String parent(String path) {
		path = normalize(path);
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : path.substring(0, i);
	}

	public static String name(String path) {
		path = normalize(path);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public File file(String path) {
		path = normalize(path);
		return path.length() == 0 ? root : new File(root, path.replace('/', File.separatorChar));
	}

	private File metaFile(String path) {
		path = normalize(path);
		if (path.length() == 0)
			return new File(new File(root, META_DIR), ".props");
		File f = file(path);
		if (f.isDirectory())
			return new File(new File(f, META_DIR), ".props");
		return new File(new File(f.getParentFile(), META_DIR), f.getName() + ".props");
	}

	public boolean exists(String path) {
		return file(path).exists();
	}

	public boolean isFolder(String path) {
		return file(path).isDirectory();
	}

	/** The names of the members of a folder, sorted; empty for a file or a missing folder. */
	public List<String> list(String path) {
		String[] names = file(path).list();
		if (names == null)
			return Collections.emptyList();
		List<String> l = new ArrayList<String>();
		for (String n : names)
			if (!n.startsWith("."))
				l.add(n);
		Collections.sort(l);
		return l;
	}

	/** The sidecar properties of a resource (empty when none are stored). */
	public synchronized Properties meta(String path) {
		Properties p = new Properties();
		File f = metaFile(path);
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.loadFromXML(in);
			} catch (IOException e) {
				// unreadable sidecar: treat as empty
			}
		}
		return p;
	}

	public synchronized void saveMeta(String path, Properties p) throws IOException {
		File f = metaFile(path);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			p.storeToXML(out, "WebDAV properties", "UTF-8");
		}
	}

	/** A dead property as XML (the property element), or null; DAV:acl comes from the ACL sidecar. */
	public String getProperty(String path, String namespace, String name) {
		if ("DAV:".equals(namespace) && "acl".equals(name))
			return getAcl(path);
		return meta(path).getProperty(PROP_PREFIX + "{" + namespace + "}" + name);
	}

	/** Stores a dead property given as the XML of the property element; null removes it. */
	public synchronized void setProperty(String path, String namespace, String name, String xml) throws IOException {
		if ("DAV:".equals(namespace) && "acl".equals(name)) {
			setAcl(path, xml);
			return;
		}
		Properties p = meta(path);
		String key = PROP_PREFIX + "{" + namespace + "}" + name;
		if (xml == null)
			p.remove(key);
		else
			p.setProperty(key, xml);
		saveMeta(path, p);
	}

	/** The sidecar file with the access control list of a resource: <folder>/.<name>.acl. */
	public File aclFile(String path) {
		File f = file(path);
		return new File(f.getParentFile(), "." + f.getName() + ".acl");
	}

	/** The stored access control list (the text of a DAV:acl element), or null. */
	public synchronized String getAcl(String path) {
		File a = aclFile(path);
		if (!a.isFile())
			return null;
		try {
			String s = new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8).trim();
			if (s.startsWith("<?xml"))
				s = s.substring(s.indexOf("?>") + 2).trim();
			return s.length() == 0 ? null : s;
		} catch (IOException e) {
			return null;
		}
	}

	/** Stores the access control list (the text of a DAV:acl element); null removes it. */
	public synchronized void setAcl(String path, String aclXml) throws IOException {
		File a = aclFile(path);
		if (aclXml == null)
			Files.deleteIfExists(a.toPath());
		else
			Files.write(a.toPath(), aclXml.trim().getBytes(StandardCharsets.UTF_8));
	}

	/** Writes a file's content; records content type, and creation time and owner when new. */
	public synchronized void write(String path, InputStream content, String contentType, String user) throws IOException {
		File f = file(path);
		boolean isNew = !f.exists();
		File tmp = new File(f.getParentFile(), META_DIR + File.separator + f.getName() + ".upload");
		tmp.getParentFile().mkdirs();
		Files.copy(content, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Properties p = meta(path);
		if (isNew) {
			p.setProperty(KEY_CREATED, Long.toString(System.currentTimeMillis()));
			if (user != null)
				p.setProperty(KEY_OWNER, user);
		}
		if (contentType != null)
			p.setProperty(KEY_CONTENT_TYPE, contentType);
		saveMeta(path, p);
	}

	/** The sidecar file that keeps version n of a version-controlled file. */
	public File versionFile(String path, int n) {
		File f = file(path);
		return new File(new File(f.getParentFile(), META_DIR), f.getName() + ".v" + n);
	}

	/** Keeps the current content of a file as version n. */
	public synchronized void snapshot(String path, int n) throws IOException {
		File f = file(path);
		if (!f.isFile())
			return;
		File v = versionFile(path, n);
		v.getParentFile().mkdirs();
		Files.copy(f.toPath(), v.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Creates a folder whose parent exists. */
	public synchronized void mkdir(String path, String user) throws IOException {
		File f = file(path);
		if (!f.mkdir())
			throw new IOException("cannot create " + path);
		Properties p = new Properties();
		p.setProperty(KEY_CREATED, Long.toString(System.currentTimeMillis()));
		if (user != null)
			p.setProperty(KEY_OWNER, user);
		saveMeta(path, p);
	}

	/** Deletes a file or a folder with everything in it, and the sidecar properties. */
	public synchronized void delete(String path) throws IOException {
		File f = file(path);
		File meta = metaFile(path);
		Files.deleteIfExists(aclFile(path).toPath());
		if (f.isDirectory())
			deleteTree(f);
		else
			Files.deleteIfExists(f.toPath());
		if (!f.isDirectory()) {
			Files.deleteIfExists(meta.toPath());
			File[] versions = new File(f.getParentFile(), META_DIR).listFiles((d, n) -> n.startsWith(f.getName() + ".v"));
			if (versions != null)
				for (File v : versions)
					if (v.getName().substring(f.getName().length() + 2).matches("[0-9]+"))
						Files.deleteIfExists(v.toPath());
		}
	}

	private static void deleteTree(File f) throws IOException {
		File[] kids = f.listFiles();
		if (kids != null)
			for (File k : kids)
				deleteTree(k);
		Files.deleteIfExists(f.toPath());
	}

	/**
	 * Copies a file or folder (with members when deep) to a target whose parent exists and that does
	 * not exist. Content type and dead properties are copied; version state, owner and the access
	 * control list are not.
	 */
	public synchronized void copy(String src, String dst, boolean deep, String user) throws IOException {
		File s = file(src);
		Properties sp = meta(src);
		Properties dp = new Properties();
		for (String k : sp.stringPropertyNames())
			if (k.startsWith(PROP_PREFIX) || k.equals(KEY_CONTENT_TYPE))
				dp.setProperty(k, sp.getProperty(k));
		dp.setProperty(KEY_CREATED, Long.toString(System.currentTimeMillis()));
		if (user != null)
			dp.setProperty(KEY_OWNER, user);
		if (s.isDirectory()) {
			file(dst).mkdir();
			saveMeta(dst, dp);
			if (deep)
				for (String n : list(src))
					copy(src + "/" + n, dst + "/" + n, true, user);
		} else {
			Files.copy(s.toPath(), file(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
			saveMeta(dst, dp);
		}
	}

	/** Moves a file or folder, with all its properties, to a target whose parent exists and that does not exist. */
	public synchronized void move(String src, String dst) throws IOException {
		File s = file(src);
		Properties sp = meta(src);
		File sm = metaFile(src);
		File acl = aclFile(src);
		Files.move(s.toPath(), file(dst).toPath());
		if (acl.isFile())
			Files.move(acl.toPath(), aclFile(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (!s.isDirectory() && !file(dst).isDirectory()) {
			Files.deleteIfExists(sm.toPath());
			saveMeta(dst, sp);
		}
	}

	public String toString() {
		return "RepositoryStore[" + root + "] " + Arrays.toString(root.list());
	}
}
