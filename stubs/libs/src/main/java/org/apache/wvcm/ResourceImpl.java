/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): a
 * resource proxy. Each do-method sends one WebDAV request to the resource's URL.
 */
package org.apache.wvcm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Location;
import javax.wvcm.PropertyNameList;
import javax.wvcm.PropertyNameList.PropertyName;
import javax.wvcm.Provider;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

import org.apache.wvcm.store.webdav.request.AclRequest;
import org.w3c.dom.Element;

public class ResourceImpl implements Resource {

	protected final ProviderImpl provider;
	protected final Location location;
	/** The properties read with this proxy. */
	protected final Map<PropertyName, Object> properties = new LinkedHashMap<PropertyName, Object>();
	private String contentTypeToWrite;

	public ResourceImpl(ProviderImpl provider, Location location) {
		this.provider = provider;
		this.location = location;
	}

	public Location location() {
		return location;
	}

	public Provider provider() {
		return provider;
	}

	/** A new proxy of the right kind (folder or not) for a location with the given properties. */
	protected ResourceImpl proxy(Location loc, boolean collection, Map<PropertyName, Object> props) {
		ResourceImpl r = collection ? new ControllableFolderImpl(provider, loc) : new ControllableResourceImpl(provider, loc);
		if (props != null)
			r.properties.putAll(props);
		return r;
	}

	protected WvcmException wrap(String what, Exception e) {
		return new WvcmException(what + " failed: " + e, location.string(), WvcmException.ReasonCode.READ_FAILED,
				new Throwable[] { e });
	}

	protected static Map<String, String> headers(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** PROPFIND with the given depth; the responses of the multistatus answer. */
	protected List<DavUtil.DavResponse> propfind(PropertyNameList names, String depth) throws WvcmException {
		PropertyName[] pn = names == null ? new PropertyName[0] : names.getPropertyNames();
		ProviderImpl.Response r = provider.execute("PROPFIND", location.string(), headers("Depth", depth),
				DavUtil.propfindBody(pn), "application/xml; charset=UTF-8", null);
		if (r.status != 207)
			throw ProviderImpl.failure("PROPFIND", location.string(), r);
		try {
			return DavUtil.parseMultistatus(provider, r.body);
		} catch (Exception e) {
			throw wrap("PROPFIND", e);
		}
	}

	public Resource doReadProperties(PropertyNameList wantedPropertyList) throws WvcmException {
		List<DavUtil.DavResponse> l = propfind(wantedPropertyList, "0");
		if (l.isEmpty())
			throw new WvcmException("no answer", location.string(), WvcmException.ReasonCode.NOT_FOUND, null);
		DavUtil.DavResponse d = l.get(0);
		return proxy(location, d.collection, d.props);
	}

	/**
	 * The wantedPropertyList argument is ignored here, so the returned proxy holds only the
	 * content type, length and last-modified date taken from the GET answer headers, whereas
	 * JSR-147 has doReadContent return a proxy carrying the properties that were asked for.
	 */
	public Resource doReadContent(PropertyNameList wantedPropertyList, OutputStream content) throws WvcmException {
		ProviderImpl.Response r = provider.execute("GET", location.string(), null, null, null, content);
		if (r.status != 200)
			throw ProviderImpl.failure("GET", location.string(), r);
		Map<PropertyName, Object> props = new HashMap<PropertyName, Object>();
		if (r.header("Content-Type") != null)
			props.put(PropertyName.CONTENT_TYPE, r.header("Content-Type"));
		if (r.header("Content-Length") != null)
			props.put(PropertyName.CONTENT_LENGTH, Long.valueOf(r.header("Content-Length")));
		if (r.header("Last-Modified") != null)
			props.put(PropertyName.LAST_MODIFIED, DavUtil.parseHttpDate(r.header("Last-Modified")));
		return proxy(location, false, props);
	}

	/** Reads the whole stream; a stream that supports mark is reset when the write fails. */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null)
			ProviderImpl.copy(in, bos);
		return bos.toByteArray();
	}

	public Resource doWriteContent(InputStream content, String contentIdentifier) throws WvcmException {
		boolean marked = false;
		if (content != null && content.markSupported()) {
			content.mark(Integer.MAX_VALUE);
			marked = true;
		}
		byte[] body;
		try {
			body = readAll(content);
		} catch (IOException e) {
			throw new WvcmException("reading the content failed: " + e, location.string(),
					WvcmException.ReasonCode.WRITE_FAILED, new Throwable[] { e });
		}
		String type = contentTypeToWrite == null ? "application/octet-stream" : contentTypeToWrite;
		Map<String, String> h = contentIdentifier == null ? null : headers("If-Match", contentIdentifier);
		ProviderImpl.Response r = provider.execute("PUT", location.string(), h, body, type, null);
		if (r.status != 200 && r.status != 201 && r.status != 204) {
			if (marked) {
				try {
					content.reset();
				} catch (IOException e) {
					// the caller's stream stays consumed
				}
			}
			throw ProviderImpl.failure("PUT", location.string(), r);
		}
		return this;
	}

	public Resource doCopy(String destination, boolean overwrite) throws WvcmException {
		Location dest = provider.location(destination);
		ProviderImpl.Response r = provider.execute("COPY", location.string(),
				headers("Destination", provider.uri(destination), "Overwrite", overwrite ? "T" : "F", "Depth", "infinity"),
				null, null, null);
		if (r.status != 201 && r.status != 204)
			throw ProviderImpl.failure("COPY", location.string(), r);
		return new ControllableResourceImpl(provider, dest);
	}

	public Resource doRebind(Location destination, boolean overwrite) throws WvcmException {
		ProviderImpl.Response r = provider.execute("MOVE", location.string(),
				headers("Destination", provider.uri(destination.string()), "Overwrite", overwrite ? "T" : "F"), null, null,
				null);
		if (r.status != 201 && r.status != 204)
			throw ProviderImpl.failure("MOVE", location.string(), r);
		return new ControllableResourceImpl(provider, destination);
	}

	public void doUnbind() throws WvcmException {
		ProviderImpl.Response r = provider.execute("DELETE", location.string(), null, null, null, null);
		if (r.status != 200 && r.status != 204)
			throw ProviderImpl.failure("DELETE", location.string(), r);
	}

	public List doReadAccessControlList(boolean includeInherited) throws WvcmException {
		ProviderImpl.Response r = provider.execute("PROPFIND", location.string(), headers("Depth", "0"),
				DavUtil.propfindBody(new PropertyName[] { PropertyName.ACL }), "application/xml; charset=UTF-8", null);
		if (r.status != 207)
			throw ProviderImpl.failure("PROPFIND", location.string(), r);
		try {
			Element root = DavUtil.parse(r.body).getDocumentElement();
			for (Element resp : DavUtil.children(root, DavUtil.DAV, "response"))
				for (Element ps : DavUtil.children(resp, DavUtil.DAV, "propstat")) {
					Element st = DavUtil.child(ps, DavUtil.DAV, "status");
					Element prop = DavUtil.child(ps, DavUtil.DAV, "prop");
					if (prop == null || (st != null && st.getTextContent().indexOf(" 200") < 0))
						continue;
					Element acl = DavUtil.child(prop, DavUtil.DAV, "acl");
					if (acl != null)
						return DavUtil.parseAcl(provider, acl, includeInherited);
				}
			return null;
		} catch (Exception e) {
			throw wrap("PROPFIND acl", e);
		}
	}

	public void doWriteAccessControlList(List acl) throws WvcmException {
		byte[] body;
		try {
			body = new AclRequest(acl).getBodyBytes();
		} catch (IOException e) {
			throw wrap("ACL", e);
		}
		ProviderImpl.Response r = provider.execute("ACL", location.string(), null, body, "application/xml; charset=UTF-8", null);
		if (r.status != 200 && r.status != 204)
			throw ProviderImpl.failure("ACL", location.string(), r);
	}

	public Object getProperty(PropertyName name) throws WvcmException {
		if (!properties.containsKey(name))
			throw new WvcmException("property not read: " + name, location.string(),
					WvcmException.ReasonCode.PROPERTY_NOT_REQUESTED, null);
		return properties.get(name);
	}

	/** The display name; the last segment of the location when it was not read. */
	public String getDisplayName() throws WvcmException {
		// Unlike the JSR-147 getters, which throw PROPERTY_NOT_REQUESTED for a property the proxy
		// did not read, this one never throws for a missing display name; only getProperty keeps
		// that check.
		Object o = properties.get(PropertyName.DISPLAY_NAME);
		if (o != null && o.toString().length() > 0)
			return o.toString();
		String s = location.string();
		while (s.endsWith("/") && s.length() > 1)
			s = s.substring(0, s.length() - 1);
		return DavUtil.decodePath(s.substring(s.lastIndexOf('/') + 1));
	}

	public String getContentType() throws WvcmException {
		if (contentTypeToWrite != null && !properties.containsKey(PropertyName.CONTENT_TYPE))
			return contentTypeToWrite;
		Object o = getProperty(PropertyName.CONTENT_TYPE);
		return o == null ? null : o.toString();
	}

	public void setContentType(String contentType) {
		this.contentTypeToWrite = contentType;
	}

	public long getContentLength() throws WvcmException {
		Object o = getProperty(PropertyName.CONTENT_LENGTH);
		return o instanceof Long ? ((Long) o).longValue() : -1;
	}

	public Date getLastModified() throws WvcmException {
		return (Date) getProperty(PropertyName.LAST_MODIFIED);
	}

	public Date getCreationDate() throws WvcmException {
		return (Date) getProperty(PropertyName.CREATION_DATE);
	}

	public String getComment() throws WvcmException {
		Object o = getProperty(PropertyName.COMMENT);
		return o == null ? null : o.toString();
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + location.string() + "]";
	}
}
