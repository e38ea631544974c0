/* Stand-in for the registry server's XQuery access: the WebDAV repository's resources and their properties as collection("ino:dav"), and the changes the program's update statements make to them. */
package com.synenia.stub.xquery;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.synenia.stub.repository.RepositoryStore;

/**
 * One document per repository resource (folders included, the root too), for example
 * <pre>
 * &lt;ino:dav ino:path="/projects/a/b.wsdl" ino:parent="/projects/a"&gt;
 *   &lt;ino:properties&gt;&lt;D:href&gt;/SyneNia/SyneNia/ino:dav/ino:dav/projects/a/b.wsdl&lt;/D:href&gt;
 *   &lt;D:displayname/&gt; &lt;D:resourcetype/&gt; &lt;D:getcontentlength/&gt; &lt;D:getcontenttype/&gt;
 *   &lt;D:getlastmodified/&gt; &lt;D:memberCount/&gt; (folders) &lt;D:acl/&gt; (when the resource has one)
 *   (dead properties)&lt;/ino:properties&gt;
 * &lt;/ino:dav&gt;
 * </pre>
 * over the repository stand-in's files ({@link RepositoryStore}).
 */
public class DavXml {

	private static final Logger logger = Logger.getLogger(DavXml.class);

	/** The href prefix of every resource. */
	public static final String HREF_ROOT = "/SyneNia/SyneNia/ino:dav/ino:dav";

	/**
	 * The repository-relative path ("/projects/a") of a path as queries write it: with or
	 * without "/SyneNia/SyneNia", "/ino:dav/ino:dav" and a trailing slash.
	 */
	public static String relative(String path) {
		String p = path == null ? "" : path.trim();
		int i = p.indexOf("ino:dav/ino:dav");
		if (i >= 0)
			p = p.substring(i + "ino:dav/ino:dav".length());
		while (p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		if (!p.isEmpty() && !p.startsWith("/"))
			p = "/" + p;
		return p;
	}

	static RepositoryStore store(XQueryContext ctx) {
		return RepositoryStore.forUrl(ctx.url);
	}

	public static List<String> documents(XQueryContext ctx) {
		List<String> docs = new ArrayList<String>();
		RepositoryStore store = store(ctx);
		if (store.getRoot().isDirectory())
			walk(store, "", docs);
		return docs;
	}

	private static void walk(RepositoryStore store, String rel, List<String> docs) {
		docs.add(document(store, rel));
		if (store.isFolder(rel))
			for (String n : store.list(rel))
				walk(store, rel + "/" + n, docs);
	}

	private static String document(RepositoryStore store, String rel) {
		File f = store.file(rel);
		String parent = rel.isEmpty() ? "" : rel.substring(0, rel.lastIndexOf('/'));
		StringBuilder b = new StringBuilder(512);
		b.append("<ino:dav xmlns:ino=\"").append(Ns.INO).append("\" ino:path=\"").append(Ns.esc(rel))
				.append("\" ino:parent=\"").append(Ns.esc(parent)).append("\"><ino:properties>");
		b.append("<D:href xmlns:D=\"DAV:\">").append(Ns.esc(HREF_ROOT + rel)).append("</D:href>");
		b.append("<D:displayname xmlns:D=\"DAV:\">").append(Ns.esc(f.getName())).append("</D:displayname>");
		b.append("<D:getlastmodified xmlns:D=\"DAV:\">").append(Instant.ofEpochMilli(f.lastModified())).append("</D:getlastmodified>");
		if (f.isDirectory()) {
			b.append("<D:resourcetype xmlns:D=\"DAV:\"><D:collection/></D:resourcetype><D:memberCount xmlns:D=\"DAV:\">")
					.append(store.list(rel).size()).append("</D:memberCount>");
		} else {
			b.append("<D:resourcetype xmlns:D=\"DAV:\"/><D:getcontentlength xmlns:D=\"DAV:\">").append(f.length())
					.append("</D:getcontentlength>");
		}
		Properties meta = store.meta(rel);
		String ct = meta.getProperty(RepositoryStore.KEY_CONTENT_TYPE);
		if (ct != null)
			b.append("<D:getcontenttype xmlns:D=\"DAV:\">").append(Ns.esc(ct)).append("</D:getcontenttype>");
		for (String k : meta.stringPropertyNames())
			if (k.startsWith(RepositoryStore.PROP_PREFIX))
				b.append(withoutDeclaration(meta.getProperty(k)));
		String acl = store.getAcl(rel);
		if (acl != null && !acl.trim().isEmpty())
			b.append(withoutDeclaration(acl));
		b.append("</ino:properties></ino:dav>");
		return b.toString();
	}

	private static String withoutDeclaration(String xml) {
		String s = xml.trim();
		int off = s.indexOf("<?xml");
		if (off >= 0)
			s = s.substring(s.indexOf("?>", off) + 2).trim();
		return s;
	}

	/** Sets a resource's ACL (the text of a D:acl element). False when the resource does not exist. */
	public static boolean writeAcl(XQueryContext ctx, String path, String aclXml) throws IOException {
		RepositoryStore store = store(ctx);
		String rel = RepositoryStore.normalize(relative(path));
		if (!store.exists(rel))
			return false;
		store.setAcl(rel, withoutDeclaration(aclXml));
		return true;
	}

	/** Deletes a resource (a folder with all it holds) and its sidecars. False when it does not exist. */
	public static boolean delete(XQueryContext ctx, String path) throws IOException {
		RepositoryStore store = store(ctx);
		String rel = RepositoryStore.normalize(relative(path));
		if (rel.isEmpty() || !store.exists(rel))
			return false;
		store.delete(rel);
		logger.debug("deleted " + rel);
		return !store.exists(rel);
	}
}
