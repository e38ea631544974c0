/*
 * Stand-in for the registry server's repository connector (com.synenia.util.RepositoryConnectorImpl,
 * loaded by name by RepositoryConnectorFactory): the WebDAV repository reached through the
 * javax.wvcm client (org.apache.wvcm.ProviderImpl) with the caller's credentials.
 */
package com.synenia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.wvcm.ControllableFolder;
import javax.wvcm.ControllableResource;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Provider;
import javax.wvcm.ProviderFactory;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

import org.apache.log4j.Logger;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.cst.util.security.Credentials;

/**
 * The repository connector. Paths given to its methods are, unless said otherwise, relative to the
 * repository URL ("/projects/SyneNia/Reports/x.xml" or "EmailTemplates/x.html"); full URLs and
 * server paths below the WebDAV root ("/SyneNia/SyneNia/ino:dav/ino:dav/...") are accepted too.
 * The boolean of the create, copy and rename methods means "overwrite": false refuses an existing
 * target. Missing parent folders are created.
 */
public class RepositoryConnectorImpl implements RepositoryConnector {

	private static final Logger logger = Logger.getLogger(RepositoryConnectorImpl.class);

	/** The WebDAV root below a registry URL. */
	public static final String DAV_SUFFIX = "/ino:dav/ino:dav";

	private static final String PROVIDER_CLASS = "org.apache.wvcm.ProviderImpl";
	private static final String ICON_FOLDER = "/projects/SyneNia/Icons/";
	private static final String SCHEMA_FOLDER = "/projects/SyneNia/XMLSchemas/";
	private static final String SUPPORTING_DOC_FOLDER = "/projects/SyneNia/SupportingDocuments";

	private static final PropertyNameList EXISTS_PROPERTIES = new PropertyNameList(
			new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.DISPLAY_NAME });

	private final Credentials credentials;
	/** The repository URL, no trailing slash. */
	private String repositoryUrl;
	/** "scheme://host:port" of the repository URL. */
	private String serverUrl;
	/** The decoded path of the repository URL, e.g. "/SyneNia/SyneNia/ino:dav/ino:dav". */
	private String rootPath;
	/** The decoded path of the WebDAV root (the repository URL's path up to "/ino:dav/ino:dav"). */
	private String davRootPath;
	private Provider provider;

	/**
	 * @param repositoryUrl the WebDAV root ("http://host:port/SyneNia/SyneNia/ino:dav/ino:dav", maybe with a
	 *            folder below it), or the registry URL, to which "/ino:dav/ino:dav" is added
	 * @param credentials user and password
	 */
	public RepositoryConnectorImpl(String repositoryUrl, Credentials credentials) throws MalformedURLException {
		this.credentials = credentials;
		setRepositoryUrl(withDavSuffix(repositoryUrl));
	}

	/**
	 * @param repositoryUrl as for {@link #RepositoryConnectorImpl(String, Credentials)}
	 * @param jaxrCredentials the JAXR credentials: a PasswordAuthentication, a Credentials or a
	 *            String[] {user, password}; the first one found is used
	 */
	public RepositoryConnectorImpl(String repositoryUrl, Set jaxrCredentials) throws MalformedURLException {
		this(repositoryUrl, credentials(jaxrCredentials));
	}

	/** The repository of the connection's registry: its query manager URL plus "/ino:dav/ino:dav". */
	public RepositoryConnectorImpl(SyneNiaConnection connection, Credentials credentials) throws MalformedURLException {
		this(connection, credentials, "");
	}

	/**
	 * A folder of the connection's repository.
	 *
	 * @param base the folder below the WebDAV root, e.g. "/passman/"; "" or null for the root
	 */
	public RepositoryConnectorImpl(SyneNiaConnection connection, Credentials credentials, String base)
			throws MalformedURLException {
		this.credentials = credentials;
		String b = base == null ? "" : base.trim();
		while (b.endsWith("/"))
			b = b.substring(0, b.length() - 1);
		if (b.length() > 0 && !b.startsWith("/"))
			b = "/" + b;
		setRepositoryUrl(withDavSuffix(connection.getQueryManagerURL()) + b);
	}

	private static String withDavSuffix(String url) {
		String u = url.trim();
		while (u.endsWith("/"))
			u = u.substring(0, u.length() - 1);
		if (u.indexOf(DAV_SUFFIX) < 0 && u.indexOf("/ino%3Adav/ino%3Adav") < 0)
			u += DAV_SUFFIX;
		return u;
	}

	private static Credentials credentials(Set jaxrCredentials) {
		if (jaxrCredentials != null) {
			for (Object o : jaxrCredentials) {
				if (o instanceof Credentials)
					return (Credentials) o;
				if (o instanceof PasswordAuthentication) {
					PasswordAuthentication pa = (PasswordAuthentication) o;
					return new Credentials(pa.getUserName(), new String(pa.getPassword()));
				}
				if (o instanceof String[] && ((String[]) o).length >= 2)
					return new Credentials(((String[]) o)[0], ((String[]) o)[1]);
			}
		}
		return new Credentials("", "");
	}

	// ------------------------------------------------------------------ URLs and paths

	public Credentials getCredentials() {
		return credentials;
	}

	public Provider getProvider() {
		return provider;
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	/** Points the connector to another URL; a new provider is made for it. */
	public void setRepositoryUrl(String repositoryUrl) throws MalformedURLException {
		String u = repositoryUrl.trim();
		while (u.endsWith("/"))
			u = u.substring(0, u.length() - 1);
		URL url = new URL(u);
		this.repositoryUrl = u;
		int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
		this.serverUrl = url.getProtocol() + "://" + url.getHost() + ":" + port;
		this.rootPath = decode(url.getPath());
		int i = rootPath.indexOf(DAV_SUFFIX);
		this.davRootPath = i < 0 ? rootPath : rootPath.substring(0, i + DAV_SUFFIX.length());
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("scheme", url.getProtocol());
		h.put("host", url.getHost());
		h.put("port", Integer.toString(port));
		h.put("context", rootPath.length() == 0 ? "/" : rootPath);
		try {
			provider = ProviderFactory.createProvider(PROVIDER_CLASS, new ProviderFactory.Callback() {
				public Authentication getAuthentication(String realm, Integer retryCount) {
					return new Authentication() {
						public String loginName() {
							return credentials == null ? null : credentials.getQualifiedUserId();
						}

						public String password() {
							return credentials == null ? null : credentials.getPassword();
						}
					};
				}
			}, h);
		} catch (Exception e) {
			throw new IllegalStateException("WebDAV provider " + PROVIDER_CLASS + " not available", e);
		}
		if (logger.isDebugEnabled())
			logger.debug("repository connector for " + this.repositoryUrl);
	}

	/** The decoded path of the repository URL, e.g. "/SyneNia/SyneNia/ino:dav/ino:dav". */
	public String getRootPath() {
		return rootPath;
	}

	/**
	 * The part of a URL below the repository URL, e.g. "/projects/WSDL/a.wsdl" for
	 * "<repository URL>/projects/WSDL/a.wsdl"; a URL elsewhere is returned unchanged.
	 */
	public String getRelativeUrl(String url) {
		if (url == null)
			return null;
		if (url.equals(repositoryUrl) || url.startsWith(repositoryUrl + "/"))
			return slash(url.substring(repositoryUrl.length()));
		String d = decode(url);
		String dRepo = decode(repositoryUrl);
		if (d.equals(dRepo) || d.startsWith(dRepo + "/"))
			return slash(d.substring(dRepo.length()));
		String p = d;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			try {
				p = decode(new URL(url).getPath());
			} catch (MalformedURLException e) {
				return url;
			}
		}
		if (p.equals(rootPath) || p.startsWith(rootPath + "/"))
			return slash(p.substring(rootPath.length()));
		return url;
	}

	/** As {@link #getRelativeUrl(String)}, percent-escapes decoded. */
	public String getRelativeDecodedUrl(String url) {
		String rel = getRelativeUrl(url);
		return rel == null ? null : decode(rel);
	}

	/** The full URL of a path relative to the repository URL; full URLs are returned unchanged. */
	public String getAbsoluteUrl(String relativeUrl) {
		if (relativeUrl == null)
			return repositoryUrl;
		if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://"))
			return relativeUrl;
		if (relativeUrl.equals(davRootPath) || relativeUrl.startsWith(davRootPath + "/"))
			return serverUrl + relativeUrl;
		return repositoryUrl + slash(relativeUrl);
	}

	private static String slash(String s) {
		return s.startsWith("/") ? s : "/" + s;
	}

	private static String decode(String s) {
		if (s == null || s.indexOf('%') < 0)
			return s;
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** The provider location string of a path (see the class comment). */
	private String location(String path) {
		String p = path == null ? "" : path.replace('\\', '/');
		if (p.startsWith("http://") || p.startsWith("https://"))
			return p;
		if (p.equals(davRootPath) || p.startsWith(davRootPath + "/"))
			return p;
		while (p.startsWith("/"))
			p = p.substring(1);
		return rootPath + "/" + p;
	}

	/** The server path (decoded) of a path. */
	private String serverPath(String path) {
		String loc = location(path);
		if (loc.startsWith("http://") || loc.startsWith("https://")) {
			try {
				loc = decode(new URL(loc).getPath());
			} catch (MalformedURLException e) {
				// keep
			}
		}
		while (loc.length() > 1 && loc.endsWith("/"))
			loc = loc.substring(0, loc.length() - 1);
		return loc.replaceAll("/+", "/");
	}

	// ------------------------------------------------------------------ folders

	public ControllableFolder getRootFolder() throws WvcmException {
		return provider.location(rootPath).controllableFolder();
	}

	public ControllableFolder getSupportingDocLibraryFolder() throws WvcmException {
		return provider.location(location(SUPPORTING_DOC_FOLDER)).controllableFolder();
	}

	public String getRelativeIconLocation() {
		return ICON_FOLDER;
	}

	public String getSchemaLocation() {
		return repositoryUrl + SCHEMA_FOLDER;
	}

	public String getRelativeSchemaLocation() {
		return SCHEMA_FOLDER;
	}

	public String getUserConfigFolder() {
		return getUserConfigFolder(credentials);
	}

	public String getUserConfigFolder(Credentials creds) {
		return FOLDER_CONTROL_USERS + (creds == null ? "" : creds.getQualifiedUserId());
	}

	/** Creates the missing folders above a server path. */
	private void createParents(String serverPath) throws WvcmException {
		int i = serverPath.lastIndexOf('/');
		if (i <= davRootPath.length())
			return;
		String parent = serverPath.substring(0, i);
		if (exists(parent))
			return;
		createParents(parent);
		try {
			provider.location(parent).controllableFolder().doCreateResource();
		} catch (WvcmException e) {
			if (e.getReasonCode() != WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION)
				throw e;
		}
	}

	private boolean exists(String location) throws WvcmException {
		try {
			provider.location(location).resource().doReadProperties(EXISTS_PROPERTIES);
			return true;
		} catch (WvcmException e) {
			if (e.getReasonCode() == WvcmException.ReasonCode.NOT_FOUND)
				return false;
			throw e;
		}
	}

	/**
	 * Creates a folder and the missing folders above it, and applies the access list when given.
	 *
	 * @param folderPath the folder to create
	 * @param accessList access control elements, or null
	 * @param overwrite false: RESOURCE_ALREADY_EXISTS_AT_LOCATION when the folder exists
	 */
	public void createFolder(String folderPath, List accessList, boolean overwrite) throws WvcmException {
		String path = serverPath(folderPath);
		createParents(path);
		ControllableFolder folder = provider.location(path).controllableFolder();
		try {
			folder.doCreateResource();
		} catch (WvcmException e) {
			if (e.getReasonCode() != WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION || !overwrite)
				throw e;
		}
		if (accessList != null)
			folder.doWriteAccessControlList(accessList);
	}

	public void createFolder(String folderPath, boolean overwrite) throws WvcmException {
		createFolder(folderPath, null, overwrite);
	}

	// ------------------------------------------------------------------ resources

	/**
	 * Stores content (PUT), creating missing folders, and applies the access list when given.
	 *
	 * @param content the content
	 * @param contentType its MIME type (the second argument, as all callers pass it)
	 * @param path where to store it
	 * @param accessList access control elements, or null
	 * @param overwrite false: RESOURCE_ALREADY_EXISTS_AT_LOCATION when the resource exists (the
	 *            stream is then not read)
	 */
	public void createResource(InputStream content, String contentType, String path, List accessList, boolean overwrite)
			throws WvcmException {
		String p = serverPath(path);
		if (!overwrite && exists(p))
			throw new WvcmException("resource exists", p, WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION, null);
		createParents(p);
		ControllableResource r = provider.location(p).controllableResource();
		if (contentType != null)
			r.setContentType(contentType);
		r.doWriteContent(content, null);
		if (accessList != null)
			r.doWriteAccessControlList(accessList);
	}

	public void createResource(InputStream content, String contentType, String path, boolean overwrite)
			throws WvcmException {
		createResource(content, contentType, path, null, overwrite);
	}

	public void storeSchema(String fileName, String xsdDataXml) throws WvcmException {
		byte[] b;
		try {
			b = xsdDataXml.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		createResource(new ByteArrayInputStream(b), "text/xml", SCHEMA_FOLDER + fileName, true);
	}

	/**
	 * Copies a resource (COPY), creating missing folders above the target.
	 *
	 * @param overwrite false: CONFLICT when the target exists
	 */
	public ControllableResource copyResource(String srcPath, String destPath, boolean overwrite) throws WvcmException {
		String dest = serverPath(destPath);
		createParents(dest);
		try {
			return (ControllableResource) provider.location(location(srcPath)).resource().doCopy(dest, overwrite);
		} catch (WvcmException e) {
			if (e.getReasonCode() == WvcmException.ReasonCode.CANNOT_OVERWRITE)
				throw new WvcmException("target exists", dest, WvcmException.ReasonCode.CONFLICT, new Throwable[] { e });
			throw e;
		}
	}

	/** Renames a resource within its folder; fails when a resource with the new name exists. */
	public void renameResource(String path, String newName) throws WvcmException {
		renameResource(path, newName, false);
	}

	/**
	 * Moves a resource (MOVE).
	 *
	 * @param newPath a new name in the same folder, or a path (with '/') of the target
	 * @param overwrite false: CANNOT_OVERWRITE when the target exists
	 */
	public void renameResource(String path, String newPath, boolean overwrite) throws WvcmException {
		String src = serverPath(path);
		String dest;
		if (newPath.indexOf('/') < 0)
			dest = src.substring(0, src.lastIndexOf('/') + 1) + newPath;
		else {
			dest = serverPath(newPath);
			createParents(dest);
		}
		provider.location(src).resource().doRebind(provider.location(dest), overwrite);
	}

	/** The version name of a version-controlled resource; "" for others or when it cannot be read. */
	public String getCurrentVersion(ControllableResource controllableResource) {
		try {
			Resource r = controllableResource.doReadProperties(new PropertyNameList(
					new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.VERSION_NAME }));
			Object v = r.getProperty(PropertyNameList.PropertyName.VERSION_NAME);
			return v == null ? "" : v.toString().trim();
		} catch (WvcmException e) {
			if (logger.isDebugEnabled())
				logger.debug("no version for " + controllableResource + ": " + e);
			return "";
		}
	}

	/** Reads a resource's content (GET) into the stream, which stays open. */
	public ControllableResource obtainResource(String path, OutputStream out) throws WvcmException {
		ControllableResource r = provider.location(location(path)).controllableResource();
		Resource read = r.doReadContent(null, out);
		return read instanceof ControllableResource ? (ControllableResource) read : r;
	}

	/** A resource's content, read completely into memory. */
	public InputStream obtainResource(String path) throws WvcmException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		obtainResource(path, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	public String obtainContentType(String path) throws WvcmException {
		return provider.location(location(path)).resource().doReadProperties(new PropertyNameList(
				new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.CONTENT_TYPE })).getContentType();
	}

	/** Removes a resource or a folder with all it holds (DELETE). */
	public void removeResource(String path) throws WvcmException {
		provider.location(location(path)).resource().doUnbind();
	}

	public boolean resourceExists(String path) throws WvcmException {
		return exists(location(path));
	}

	/** Replaces the access control list of a resource (ACL). */
	public void applyAccessList(String path, List accessList) throws WvcmException {
		provider.location(location(path)).resource().doWriteAccessControlList(accessList);
	}

	public String toString() {
		return "RepositoryConnectorImpl[" + repositoryUrl + ", " + (credentials == null ? null : credentials.getQualifiedUserId()) + "]";
	}
}
