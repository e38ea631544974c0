/*
 * Stand-in for the registry server's WebDAV repository: answers the WebDAV requests (RFC 4918:
 * GET, HEAD, PUT, DELETE, MKCOL, COPY, MOVE, PROPFIND; RFC 3744: ACL; RFC 3253:
 * VERSION-CONTROL, CHECKOUT, CHECKIN) under /SyneNia/SyneNia/ino:dav/ino:dav (and
 * /SyneNia/ino:dav/ino:dav) with basic authentication. Access control lists are stored, not
 * enforced.
 */
package com.synenia.stub.repository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.synenia.stub.StubData;

public class RepositoryHandler implements HttpHandler {

	private static final Logger logger = Logger.getLogger(RepositoryHandler.class);

	/** The URL paths the repository root is served under. */
	public static final String[] MOUNTS = { "/SyneNia/SyneNia/ino:dav/ino:dav", "/SyneNia/ino:dav/ino:dav" };

	private static final String ALLOW = "GET, HEAD, PUT, DELETE, MKCOL, COPY, MOVE, PROPFIND, ACL, VERSION-CONTROL, CHECKOUT, CHECKIN";

	private final RepositoryStore store;
	private final String authUrl;

	/**
	 * @param store the files
	 * @param authUrl the URL whose data folder holds the users (StubData.checkUser)
	 */
	public RepositoryHandler(RepositoryStore store, String authUrl) {
		this.store = store;
		this.authUrl = authUrl;
	}

	/** One request: its method, mount, decoded path below the root and the user. */
	private static final class Req {
		HttpExchange ex;
		String method;
		String mount;
		String path;
		String user;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.ex = ex;
			r.method = ex.getRequestMethod().toUpperCase();
			r.user = authenticate(ex);
			if (r.user == null)
				return;
			String full = DavXml.decodePath(ex.getRequestURI().getRawPath());
			for (String m : MOUNTS)
				if (full.equals(m) || full.startsWith(m + "/"))
					r.mount = m;
			if (r.mount == null) {
				send(ex, 404, "not in the repository: " + full);
				return;
			}
			try {
				r.path = RepositoryStore.normalize(full.substring(r.mount.length()));
			} catch (IllegalArgumentException e) {
				send(ex, 403, e.getMessage());
				return;
			}
			if (logger.isDebugEnabled())
				logger.debug(r.method + " /" + r.path + " by " + r.user);
			dispatch(r);
		} catch (Exception e) {
			logger.error("WebDAV request failed: " + ex.getRequestMethod() + " " + ex.getRequestURI(), e);
			try {
				send(ex, 500, String.valueOf(e));
			} catch (Exception e2) {
				// answer already begun
			}
		} finally {
			ex.close();
		}
	}

	private void dispatch(Req r) throws Exception {
		switch (r.method) {
		case "GET":
		case "HEAD":
			get(r);
			break;
		case "PUT":
			put(r);
			break;
		case "DELETE":
			delete(r);
			break;
		case "MKCOL":
			mkcol(r);
			break;
		case "COPY":
		case "MOVE":
			copyMove(r);
			break;
		case "PROPFIND":
			propfind(r);
			break;
		case "ACL":
			acl(r);
			break;
		case "VERSION-CONTROL":
		case "CHECKOUT":
		case "CHECKIN":
			version(r);
			break;
		// Any other method, OPTIONS and PROPPATCH among them, gets 405 in this stub, whereas RFC
		// 4918 has every WebDAV server answer OPTIONS with a DAV compliance header and support
		// PROPPATCH.
		default:
			r.ex.getResponseHeaders().set("Allow", ALLOW);
			send(r.ex, 405, "method not supported: " + r.method);
		}
	}

	// ------------------------------------------------------------------ authentication

	/** The user of a valid basic authentication; otherwise answers 401 and returns null. */
	private String authenticate(HttpExchange ex) throws IOException {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h != null && h.regionMatches(true, 0, "Basic ", 0, 6)) {
			try {
				String up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
				int i = up.indexOf(':');
				if (i > 0) {
					String user = up.substring(0, i);
					if (StubData.checkUser(authUrl, user, up.substring(i + 1)))
						return user;
				}
			} catch (IllegalArgumentException e) {
				// bad base64: refused below
			}
		}
		drain(ex);
		ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SyneNia\"");
		send(ex, 401, "authentication required");
		return null;
	}

	// ------------------------------------------------------------------ methods

	private void get(Req r) throws IOException {
		File f = store.file(r.path);
		if (!f.exists()) {
			send(r.ex, 404, "not found: /" + r.path);
			return;
		}
		boolean head = "HEAD".equals(r.method);
		if (f.isDirectory()) {
			StringBuilder sb = new StringBuilder("<html><body><h1>/").append(DavXml.esc(r.path)).append("</h1><ul>");
			for (String n : store.list(r.path)) {
				String p = join(r.path, n);
				sb.append("<li><a href=\"").append(DavXml.esc(href(r.mount, p))).append("\">").append(DavXml.esc(n))
						.append(store.isFolder(p) ? "/" : "").append("</a></li>");
			}
			sb.append("</ul></body></html>");
			send(r.ex, 200, head ? null : sb.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
			return;
		}
		String query = r.ex.getRequestURI().getRawQuery();
		if (query != null && query.startsWith("version=")) {
			// a version of a version-controlled file (the DAV:checked-in href)
			try {
				f = store.versionFile(r.path, Integer.parseInt(query.substring(8)));
			} catch (NumberFormatException e) {
				f = new File(f.getParentFile(), ".none");
			}
			if (!f.isFile()) {
				send(r.ex, 404, "no such version: " + query);
				return;
			}
		}
		r.ex.getResponseHeaders().set("Content-Type", contentType(r.path));
		r.ex.getResponseHeaders().set("Last-Modified", DavXml.httpDate(f.lastModified()));
		r.ex.getResponseHeaders().set("ETag", etag(f));
		if (head) {
			r.ex.sendResponseHeaders(200, -1);
			return;
		}
		r.ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
		if (f.length() > 0)
			try (OutputStream out = r.ex.getResponseBody()) {
				Files.copy(f.toPath(), out);
			}
	}

	private void put(Req r) throws IOException {
		if (r.path.length() == 0 || store.isFolder(r.path)) {
			drain(r.ex);
			send(r.ex, 405, "cannot PUT to a folder");
			return;
		}
		if (!store.isFolder(RepositoryStore.parent(r.path))) {
			drain(r.ex);
			send(r.ex, 409, "parent folder missing: /" + RepositoryStore.parent(r.path));
			return;
		}
		boolean exists = store.exists(r.path);
		if (exists && "*".equals(r.ex.getRequestHeaders().getFirst("If-None-Match"))) {
			drain(r.ex);
			send(r.ex, 412, "resource exists");
			return;
		}
		if (exists) {
			Properties m = store.meta(r.path);
			if ("true".equals(m.getProperty(RepositoryStore.KEY_VERSION_CONTROLLED))
					&& !"true".equals(m.getProperty(RepositoryStore.KEY_CHECKED_OUT))) {
				drain(r.ex);
				sendXml(r.ex, 409, "<D:error xmlns:D=\"DAV:\"><D:cannot-modify-version-controlled-content/></D:error>");
				return;
			}
		}
		String type = r.ex.getRequestHeaders().getFirst("Content-Type");
		try (InputStream in = r.ex.getRequestBody()) {
			store.write(r.path, in, type, r.user);
		}
		send(r.ex, exists ? 204 : 201, (byte[]) null, null);
	}

	private void delete(Req r) throws IOException {
		if (!store.exists(r.path)) {
			send(r.ex, 404, "not found: /" + r.path);
			return;
		}
		if (r.path.length() == 0) {
			send(r.ex, 403, "cannot delete the root");
			return;
		}
		store.delete(r.path);
		send(r.ex, 204, (byte[]) null, null);
	}

	private void mkcol(Req r) throws IOException {
		byte[] body = readBody(r.ex);
		if (body.length > 0) {
			send(r.ex, 415, "MKCOL with a body is not supported");
			return;
		}
		if (store.exists(r.path)) {
			r.ex.getResponseHeaders().set("Allow", ALLOW);
			send(r.ex, 405, "exists: /" + r.path);
			return;
		}
		if (!store.isFolder(RepositoryStore.parent(r.path))) {
			send(r.ex, 409, "parent folder missing: /" + RepositoryStore.parent(r.path));
			return;
		}
		store.mkdir(r.path, r.user);
		send(r.ex, 201, (byte[]) null, null);
	}

	private void copyMove(Req r) throws IOException {
		drain(r.ex);
		String dest = r.ex.getRequestHeaders().getFirst("Destination");
		if (dest == null) {
			send(r.ex, 400, "Destination missing");
			return;
		}
		String destPath;
		try {
			String p = DavXml.decodePath(URI.create(dest.trim()).getRawPath());
			String mount = null;
			for (String m : MOUNTS)
				if (p.equals(m) || p.startsWith(m + "/"))
					mount = m;
			if (mount == null) {
				send(r.ex, 502, "destination outside the repository: " + dest);
				return;
			}
			destPath = RepositoryStore.normalize(p.substring(mount.length()));
		} catch (IllegalArgumentException e) {
			send(r.ex, 400, "bad destination: " + dest);
			return;
		}
		boolean overwrite = !"F".equalsIgnoreCase(String.valueOf(r.ex.getRequestHeaders().getFirst("Overwrite")).trim());
		if (!store.exists(r.path)) {
			send(r.ex, 404, "not found: /" + r.path);
			return;
		}
		if (destPath.equals(r.path) || destPath.startsWith(r.path + "/") || destPath.length() == 0 || r.path.length() == 0) {
			send(r.ex, 403, "source and destination overlap");
			return;
		}
		if (!store.isFolder(RepositoryStore.parent(destPath))) {
			send(r.ex, 409, "destination folder missing: /" + RepositoryStore.parent(destPath));
			return;
		}
		boolean existed = store.exists(destPath);
		if (existed && !overwrite) {
			send(r.ex, 412, "destination exists: /" + destPath);
			return;
		}
		if (existed)
			store.delete(destPath);
		if ("MOVE".equals(r.method)) {
			store.move(r.path, destPath);
		} else {
			boolean deep = !"0".equals(r.ex.getRequestHeaders().getFirst("Depth"));
			store.copy(r.path, destPath, deep, r.user);
		}
		send(r.ex, existed ? 204 : 201, (byte[]) null, null);
	}

	private void propfind(Req r) throws Exception {
		byte[] body = readBody(r.ex);
		if (!store.exists(r.path)) {
			send(r.ex, 404, "not found: /" + r.path);
			return;
		}
		boolean all = true, namesOnly = false;
		List<String[]> wanted = new ArrayList<String[]>();
		if (body.length > 0) {
			Element root;
			try {
				root = DavXml.parse(body).getDocumentElement();
			} catch (Exception e) {
				send(r.ex, 400, "bad PROPFIND body: " + e.getMessage());
				return;
			}
			Element prop = DavXml.child(root, DavXml.DAV, "prop");
			if (prop != null) {
				all = false;
				for (Element p : DavXml.children(prop, null, null))
					wanted.add(new String[] { p.getNamespaceURI() == null ? "" : p.getNamespaceURI(), p.getLocalName() });
			} else if (DavXml.child(root, DavXml.DAV, "propname") != null) {
				namesOnly = true;
			}
		}
		String depth = r.ex.getRequestHeaders().getFirst("Depth");
		int d = "0".equals(depth) ? 0 : "1".equals(depth) ? 1 : Integer.MAX_VALUE;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">");
		propfindResponses(r, r.path, d, all, namesOnly, wanted, sb);
		sb.append("</D:multistatus>");
		sendXml(r.ex, 207, sb.toString());
	}

	private void propfindResponses(Req r, String path, int depth, boolean all, boolean namesOnly, List<String[]> wanted,
			StringBuilder sb) {
		Map<String, String> props = properties(r, path);
		sb.append("<D:response><D:href>").append(DavXml.esc(href(r.mount, path))).append("</D:href>");
		if (all || namesOnly) {
			sb.append("<D:propstat><D:prop>");
			for (Map.Entry<String, String> e : props.entrySet()) {
				if (e.getKey().equals("{DAV:}acl") || e.getKey().equals("{DAV:}current-user-privilege-set"))
					continue; // not part of allprop (RFC 3744)
				sb.append(namesOnly ? emptyElement(e.getKey()) : e.getValue());
			}
			sb.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>");
		} else {
			StringBuilder found = new StringBuilder(), missing = new StringBuilder();
			for (String[] w : wanted) {
				String key = "{" + w[0] + "}" + w[1];
				String v = props.get(key);
				if (v != null)
					found.append(v);
				else
					missing.append(emptyElement(key));
			}
			if (found.length() > 0)
				sb.append("<D:propstat><D:prop>").append(found).append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>");
			if (missing.length() > 0)
				sb.append("<D:propstat><D:prop>").append(missing)
						.append("</D:prop><D:status>HTTP/1.1 404 Not Found</D:status></D:propstat>");
		}
		sb.append("</D:response>");
		if (depth > 0 && store.isFolder(path))
			for (String n : store.list(path))
				propfindResponses(r, join(path, n), depth - 1, all, namesOnly, wanted, sb);
	}

	private static String emptyElement(String key) {
		String ns = key.substring(1, key.indexOf('}'));
		String name = key.substring(key.indexOf('}') + 1);
		if (DavXml.DAV.equals(ns))
			return "<D:" + name + "/>";
		return "<X:" + name + " xmlns:X=\"" + DavXml.esc(ns) + "\"/>";
	}

	/** All properties of a resource, "{namespace}name" to the XML of the property element. */
	private Map<String, String> properties(Req r, String path) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		File f = store.file(path);
		Properties meta = store.meta(path);
		boolean folder = f.isDirectory();
		String name = path.length() == 0 ? "ino:dav" : RepositoryStore.name(path);
		m.put("{DAV:}displayname", "<D:displayname>" + DavXml.esc(name) + "</D:displayname>");
		m.put("{DAV:}resourcetype", folder ? "<D:resourcetype><D:collection/></D:resourcetype>" : "<D:resourcetype/>");
		if (!folder) {
			m.put("{DAV:}getcontenttype", "<D:getcontenttype>" + DavXml.esc(contentType(path)) + "</D:getcontenttype>");
			m.put("{DAV:}getcontentlength", "<D:getcontentlength>" + f.length() + "</D:getcontentlength>");
			m.put("{DAV:}getetag", "<D:getetag>" + DavXml.esc(etag(f)) + "</D:getetag>");
		}
		m.put("{DAV:}getlastmodified", "<D:getlastmodified>" + DavXml.httpDate(f.lastModified()) + "</D:getlastmodified>");
		long created = f.lastModified();
		try {
			created = Long.parseLong(meta.getProperty(RepositoryStore.KEY_CREATED, Long.toString(created)));
		} catch (NumberFormatException e) {
			// keep the file time
		}
		m.put("{DAV:}creationdate", "<D:creationdate>" + DavXml.isoDate(created) + "</D:creationdate>");
		String owner = meta.getProperty(RepositoryStore.KEY_OWNER);
		if (owner != null)
			m.put("{DAV:}owner", "<D:owner><D:href>/ino:user/" + DavXml.esc(owner) + "</D:href></D:owner>");
		if ("true".equals(meta.getProperty(RepositoryStore.KEY_VERSION_CONTROLLED))) {
			String version = meta.getProperty(RepositoryStore.KEY_VERSION, "1");
			String vhref = DavXml.esc(href(r.mount, path) + "?version=" + version);
			if ("true".equals(meta.getProperty(RepositoryStore.KEY_CHECKED_OUT)))
				m.put("{DAV:}checked-out", "<D:checked-out><D:href>" + vhref + "</D:href></D:checked-out>");
			else
				m.put("{DAV:}checked-in", "<D:checked-in><D:href>" + vhref + "</D:href></D:checked-in>");
			m.put("{DAV:}version-name", "<D:version-name>" + DavXml.esc(version) + "</D:version-name>");
		}
		for (String k : meta.stringPropertyNames())
			if (k.startsWith(RepositoryStore.PROP_PREFIX))
				m.put(k.substring(RepositoryStore.PROP_PREFIX.length()), meta.getProperty(k));
		String acl = store.getAcl(path);
		String aclXml = "<D:acl/>";
		if (acl != null) {
			try {
				aclXml = DavXml.serialize(DavXml.parse(acl.getBytes(StandardCharsets.UTF_8)).getDocumentElement());
			} catch (Exception e) {
				logger.warn("stored ACL of /" + path + " is not XML: " + e);
			}
		}
		m.put("{DAV:}acl", aclXml);
		// Every user is reported to hold DAV:all whatever ACL is stored here, unlike a server that
		// applies its ACLs, which under RFC 3744 reports only the privileges the current user
		// actually has.
		m.put("{DAV:}current-user-privilege-set",
				"<D:current-user-privilege-set><D:privilege><D:all/></D:privilege></D:current-user-privilege-set>");
		return m;
	}

	/**
	 * The root element of the request's XML body on an existing resource; null when the answer (404,
	 * or 400 for a body that is no XML) has been sent.
	 */
	private Element xmlBody(Req r, String method) throws Exception {
		byte[] body = readBody(r.ex);
		if (!store.exists(r.path)) {
			send(r.ex, 404, "not found: /" + r.path);
			return null;
		}
		try {
			return DavXml.parse(body).getDocumentElement();
		} catch (Exception e) {
			send(r.ex, 400, "bad " + method + " body: " + e.getMessage());
			return null;
		}
	}

	private void acl(Req r) throws Exception {
		Element root = xmlBody(r, "ACL");
		if (root == null)
			return;
		if (!DavXml.DAV.equals(root.getNamespaceURI()) || !"acl".equals(root.getLocalName())) {
			send(r.ex, 400, "ACL body must be DAV:acl");
			return;
		}
		for (Element ace : DavXml.children(root, DavXml.DAV, "ace")) {
			Element principal = DavXml.child(ace, DavXml.DAV, "principal");
			boolean grant = DavXml.child(ace, DavXml.DAV, "grant") != null;
			boolean deny = DavXml.child(ace, DavXml.DAV, "deny") != null;
			if (principal == null || DavXml.children(principal, null, null).isEmpty() || grant == deny) {
				sendXml(r.ex, 403, "<D:error xmlns:D=\"DAV:\"><D:no-ace-conflict/></D:error>");
				return;
			}
		}
		store.setAcl(r.path, DavXml.serialize(root));
		send(r.ex, 200, (byte[]) null, null);
	}

	private void version(Req r) throws IOException {
		drain(r.ex);
		if (!store.exists(r.path)) {
			send(r.ex, 404, "not found: /" + r.path);
			return;
		}
		synchronized (store) {
			Properties m = store.meta(r.path);
			boolean vc = "true".equals(m.getProperty(RepositoryStore.KEY_VERSION_CONTROLLED));
			boolean out = "true".equals(m.getProperty(RepositoryStore.KEY_CHECKED_OUT));
			int version = Integer.parseInt(m.getProperty(RepositoryStore.KEY_VERSION, "1"));
			switch (r.method) {
			case "VERSION-CONTROL":
				if (!vc) {
					m.setProperty(RepositoryStore.KEY_VERSION_CONTROLLED, "true");
					m.setProperty(RepositoryStore.KEY_VERSION, "1");
					store.saveMeta(r.path, m);
					store.snapshot(r.path, 1);
				}
				send(r.ex, 200, (byte[]) null, null);
				return;
			case "CHECKOUT":
				if (!vc) {
					sendXml(r.ex, 409, "<D:error xmlns:D=\"DAV:\"><D:must-be-version-controlled/></D:error>");
					return;
				}
				if (out) {
					sendXml(r.ex, 409, "<D:error xmlns:D=\"DAV:\"><D:must-not-be-checked-out/></D:error>");
					return;
				}
				m.setProperty(RepositoryStore.KEY_CHECKED_OUT, "true");
				m.setProperty(RepositoryStore.KEY_CHECKED_OUT_BY, r.user);
				store.saveMeta(r.path, m);
				send(r.ex, 200, (byte[]) null, null);
				return;
			default: // CHECKIN
				if (!vc || !out) {
					sendXml(r.ex, 409, "<D:error xmlns:D=\"DAV:\"><D:must-be-checked-out/></D:error>");
					return;
				}
				m.setProperty(RepositoryStore.KEY_VERSION, Integer.toString(version + 1));
				store.snapshot(r.path, version + 1);
				m.remove(RepositoryStore.KEY_CHECKED_OUT);
				m.remove(RepositoryStore.KEY_CHECKED_OUT_BY);
				store.saveMeta(r.path, m);
				r.ex.getResponseHeaders().set("Location", "http://" + r.ex.getRequestHeaders().getFirst("Host")
						+ href(r.mount, r.path) + "?version=" + (version + 1));
				send(r.ex, 201, (byte[]) null, null);
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static String join(String folder, String name) {
		return folder.length() == 0 ? name : folder + "/" + name;
	}

	private String href(String mount, String path) {
		String h = mount + "/" + path;
		if (path.length() > 0 && store.isFolder(path))
			h += "/";
		return DavXml.encodePath(h);
	}

	private String contentType(String path) {
		String t = store.meta(path).getProperty(RepositoryStore.KEY_CONTENT_TYPE);
		if (t == null)
			t = URLConnection.guessContentTypeFromName(RepositoryStore.name(path));
		if (t == null) {
			String n = RepositoryStore.name(path).toLowerCase();
			t = n.endsWith(".xml") || n.endsWith(".wsdl") || n.endsWith(".xsd") || n.endsWith(".bpel") ? "text/xml"
					: "application/octet-stream";
		}
		return t;
	}

	private static String etag(File f) {
		return "\"" + Long.toHexString(f.lastModified()) + "-" + Long.toHexString(f.length()) + "\"";
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void drain(HttpExchange ex) throws IOException {
		readBody(ex);
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, (text + "\n").getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
	}

	private static void sendXml(HttpExchange ex, int status, String xml) throws IOException {
		send(ex, status, xml.getBytes(StandardCharsets.UTF_8), "application/xml; charset=UTF-8");
	}

	private static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
		if (contentType != null)
			ex.getResponseHeaders().set("Content-Type", contentType);
		boolean noBody = body == null || body.length == 0 || "HEAD".equalsIgnoreCase(ex.getRequestMethod())
				|| status == 204 || status == 304;
		ex.sendResponseHeaders(status, noBody ? -1 : body.length);
		if (!noBody)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
	}
}
