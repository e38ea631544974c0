/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): the
 * provider. It sends the WebDAV requests (RFC 4918, RFC 3744 ACL, RFC 3253 versioning) with Apache
 * httpclient and basic authentication.
 */
package org.apache.wvcm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wvcm.Location;
import javax.wvcm.Provider;
import javax.wvcm.ProviderFactory;
import javax.wvcm.WvcmException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.log4j.Logger;

/**
 * The WebDAV provider. Settings (the map given to {@link ProviderFactory#createProvider}):
 * "scheme" (http or https), "host", "port", "context" (the path that
 * {@link #contextLocation(String)} is relative to). "tlsProperties" and
 * "TokenAuthenticationHeader" are accepted; https uses the JVM's default trust settings.
 */
public class ProviderImpl implements Provider {

	private static final Logger logger = Logger.getLogger(ProviderImpl.class);

	private final ProviderFactory.Callback callback;
	private final String scheme;
	private final String host;
	private final int port;
	private final String context;
	private final CloseableHttpClient client;

	public ProviderImpl(ProviderFactory.Callback callback, Map h) {
		this.callback = callback;
		Object s = h == null ? null : h.get("scheme");
		this.scheme = s == null ? "http" : s.toString();
		Object ho = h == null ? null : h.get("host");
		this.host = ho == null ? "localhost" : ho.toString();
		Object p = h == null ? null : h.get("port");
		this.port = p == null || p.toString().length() == 0 ? ("https".equals(scheme) ? 443 : 80) : Integer.parseInt(p.toString());
		Object c = h == null ? null : h.get("context");
		this.context = normalizeContext(c == null ? "/" : c.toString());
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
		cm.setDefaultMaxPerRoute(8);
		RequestConfig rc = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(300000)
				.setRedirectsEnabled(false).build();
		this.client = HttpClients.custom().setConnectionManager(cm).setDefaultRequestConfig(rc)
				.useSystemProperties().build();
	}

	private static String normalizeContext(String c) {
		c = DavUtil.decodePath(c);
		if (!c.startsWith("/"))
			c = "/" + c;
		while (c.length() > 1 && c.endsWith("/"))
			c = c.substring(0, c.length() - 1);
		return c;
	}

	public Location location(String string) {
		return new LocationImpl(this, string);
	}

	public Location contextLocation(String relativePath) {
		String rel = relativePath == null ? "" : relativePath;
		while (rel.startsWith("/"))
			rel = rel.substring(1);
		return location(("/".equals(context) ? "" : context) + "/" + rel);
	}

	/** The context path (decoded, no trailing slash). */
	public String getContext() {
		return context;
	}

	/** "scheme://host:port" of the server. */
	public String getServerUrl() {
		return scheme + "://" + host + ":" + port;
	}

	/**
	 * The request URI of a location: a full URL as given, a path starting with "/" on this
	 * provider's server, any other name relative to the context path. Paths are percent-encoded.
	 */
	String uri(String location) {
		String s = location == null ? "" : location;
		int schemeEnd = s.indexOf("://");
		if (s.startsWith("http://") || s.startsWith("https://")) {
			int pathStart = s.indexOf('/', schemeEnd + 3);
			if (pathStart < 0)
				return s + "/";
			return s.substring(0, pathStart) + DavUtil.encodePath(DavUtil.cleanPath(DavUtil.decodePath(s.substring(pathStart))));
		}
		if (!s.startsWith("/"))
			s = ("/".equals(context) ? "" : context) + "/" + s;
		return getServerUrl() + DavUtil.encodePath(DavUtil.cleanPath(s));
	}

	/** The decoded server path of a location, e.g. "/SyneNia/SyneNia/ino:dav/ino:dav/x". */
	String path(String location) {
		String u = uri(location);
		int pathStart = u.indexOf('/', u.indexOf("://") + 3);
		return DavUtil.decodePath(u.substring(pathStart));
	}

	/** The answer to a request. */
	static final class Response {
		int status;
		String reason;
		Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body;

		String header(String name) {
			for (Map.Entry<String, String> e : headers.entrySet())
				if (e.getKey().equalsIgnoreCase(name))
					return e.getValue();
			return null;
		}

		String bodyText() {
			return body == null ? "" : new String(body, StandardCharsets.UTF_8);
		}
	}

	/** A request with any method name. */
	private static final class DavMethod extends HttpEntityEnclosingRequestBase {
		private final String method;

		DavMethod(String method, String uri) {
			this.method = method;
			setURI(java.net.URI.create(uri));
		}

		public String getMethod() {
			return method;
		}
	}

	/**
	 * Sends a request with basic authentication. A 2xx answer body goes to {@code sink} when given,
	 * else into the response. A 401 asks the callback once more (retry count 1) and tries again
	 * when it gives other credentials.
	 */
	Response execute(String method, String location, Map<String, String> headers, byte[] body, String contentType,
			OutputStream sink) throws WvcmException {
		String uri = uri(location);
		ProviderFactory.Callback.Authentication auth = callback == null ? null : callback.getAuthentication(null, Integer.valueOf(0));
		for (int retry = 0;; retry++) {
			DavMethod req = new DavMethod(method, uri);
			if (headers != null)
				for (Map.Entry<String, String> e : headers.entrySet())
					req.setHeader(e.getKey(), e.getValue());
			if (auth != null && auth.loginName() != null) {
				String up = auth.loginName() + ":" + (auth.password() == null ? "" : auth.password());
				req.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(up.getBytes(StandardCharsets.UTF_8)));
			}
			if (body != null) {
				ByteArrayEntity ent = new ByteArrayEntity(body);
				if (contentType != null)
					ent.setContentType(contentType);
				req.setEntity(ent);
			}
			if (logger.isDebugEnabled())
				logger.debug(method + " " + uri);
			try (CloseableHttpResponse rsp = client.execute(req)) {
				Response r = new Response();
				r.status = rsp.getStatusLine().getStatusCode();
				r.reason = rsp.getStatusLine().getReasonPhrase();
				for (Header h : rsp.getAllHeaders())
					r.headers.put(h.getName(), h.getValue());
				if (r.status == 401 && retry == 0 && callback != null) {
					consume(rsp);
					ProviderFactory.Callback.Authentication again = callback.getAuthentication(realm(rsp), Integer.valueOf(1));
					if (again != null && !same(again, auth)) {
						auth = again;
						continue;
					}
					return r;
				}
				if (rsp.getEntity() != null) {
					try (InputStream in = rsp.getEntity().getContent()) {
						if (sink != null && r.status >= 200 && r.status < 300) {
							copy(in, sink);
						} else {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							copy(in, bos);
							r.body = bos.toByteArray();
						}
					}
				}
				if (logger.isDebugEnabled())
					logger.debug(method + " " + uri + " -> " + r.status);
				return r;
			} catch (IOException e) {
				boolean read = "GET".equals(method) || "PROPFIND".equals(method) || "HEAD".equals(method);
				throw new WvcmException(method + " " + uri + " failed: " + e, location,
						read ? WvcmException.ReasonCode.READ_FAILED : WvcmException.ReasonCode.WRITE_FAILED, new Throwable[] { e });
			}
		}
	}

	private static boolean same(ProviderFactory.Callback.Authentication a, ProviderFactory.Callback.Authentication b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		return String.valueOf(a.loginName()).equals(String.valueOf(b.loginName()))
				&& String.valueOf(a.password()).equals(String.valueOf(b.password()));
	}

	private static String realm(HttpResponse rsp) {
		Header h = rsp.getFirstHeader("WWW-Authenticate");
		if (h == null)
			return null;
		String v = h.getValue();
		int i = v.indexOf("realm=\"");
		if (i < 0)
			return null;
		int j = v.indexOf('"', i + 7);
		return j < 0 ? v.substring(i + 7) : v.substring(i + 7, j);
	}

	private static void consume(HttpResponse rsp) throws IOException {
		if (rsp.getEntity() != null)
			try (InputStream in = rsp.getEntity().getContent()) {
				copy(in, new ByteArrayOutputStream());
			}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}

	/** Turns a failed answer into a WvcmException with the matching reason code. */
	static WvcmException failure(String method, String location, Response r) {
		WvcmException.ReasonCode code;
		switch (r.status) {
		case 401:
			code = WvcmException.ReasonCode.UNAUTHORIZED;
			break;
		case 403:
		case 423:
			code = WvcmException.ReasonCode.FORBIDDEN;
			break;
		case 404:
			code = WvcmException.ReasonCode.NOT_FOUND;
			break;
		case 405:
		case 501:
			code = WvcmException.ReasonCode.METHOD_NOT_SUPPORTED;
			break;
		case 409:
			code = WvcmException.ReasonCode.CONFLICT;
			break;
		case 412:
			code = WvcmException.ReasonCode.CANNOT_OVERWRITE;
			break;
		default:
			boolean read = "GET".equals(method) || "PROPFIND".equals(method) || "HEAD".equals(method);
			code = read ? WvcmException.ReasonCode.READ_FAILED : WvcmException.ReasonCode.WRITE_FAILED;
		}
		return new WvcmException(method + " failed: " + r.status + " " + (r.reason == null ? "" : r.reason), location, code, null);
	}

	public String toString() {
		return "ProviderImpl[" + getServerUrl() + context + "]";
	}
}
