/* Stand-in for the registry server's client API (com.zallador.synenia.api.exporter): writes Swagger 2.0 / OpenAPI 3 documents of REST services. */
package com.zallador.synenia.api.exporter;

import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.csom.Category;
import com.zallador.synenia.api.csom.RESTMethod;
import com.zallador.synenia.api.csom.RESTService;
import com.zallador.synenia.api.csom.Resource;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the API document of a REST service from what the registry holds about it: name,
 * description and version, endpoints, resources with their paths, query strings and methods, and
 * the methods' content types. The JSON is pretty-printed with {@code "name" : value} pairs.
 */
public class SyneNiaExporter {

	public enum Format {
		SWAGGER_2,
		OPENAPI_3
	}

	private final Format format;

	public SyneNiaExporter(Format format) {
		this.format = format;
	}

	/** The document of the service, in this exporter's format. */
	public String generateSwaggerData(RESTService service) throws CLLException {
		if (service == null) {
			throw new CLLException("No REST service given");
		}
		Map<String, Object> doc = new LinkedHashMap<String, Object>();
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("title", nonNull(service.getName()));
		if (service.getDescription() != null && !service.getDescription().isEmpty()) {
			info.put("description", service.getDescription());
		}
		String version = service.getUserVersion();
		info.put("version", version == null || version.isEmpty() ? "1.0" : version);

		List<String> endpoints = new ArrayList<String>();
		for (String uri : service.getEndPointURIs()) {
			if (uri != null && !uri.isEmpty()) {
				endpoints.add(uri);
			}
		}

		if (format == Format.SWAGGER_2) {
			doc.put("swagger", "2.0");
			doc.put("info", info);
			if (!endpoints.isEmpty()) {
				try {
					URI uri = new URI(endpoints.get(0));
					if (uri.getHost() != null) {
						doc.put("host", uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort());
					}
					doc.put("basePath", uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath());
					List<Object> schemes = new ArrayList<Object>();
					for (String e : endpoints) {
						String scheme = new URI(e).getScheme();
						if (scheme != null && !schemes.contains(scheme)) {
							schemes.add(scheme);
						}
					}
					if (!schemes.isEmpty()) {
						doc.put("schemes", schemes);
					}
				} catch (URISyntaxException e) {
					throw new CLLException("Invalid endpoint " + endpoints.get(0), e);
				}
			}
		} else {
			doc.put("openapi", "3.0.1");
			doc.put("info", info);
			if (!endpoints.isEmpty()) {
				List<Object> servers = new ArrayList<Object>();
				for (String e : endpoints) {
					Map<String, Object> server = new LinkedHashMap<String, Object>();
					server.put("url", e);
					servers.add(server);
				}
				doc.put("servers", servers);
			}
		}
		doc.put("paths", paths(service));
		Map<String, String> imports = service.getSchemaImports();
		if (imports != null && !imports.isEmpty()) {
			doc.put("x-schema-imports", new LinkedHashMap<String, Object>(imports));
		}
		StringBuilder sb = new StringBuilder();
		write(sb, doc, 0);
		return sb.toString();
	}

	private Map<String, Object> paths(RESTService service) throws CLLException {
		Map<String, Object> paths = new LinkedHashMap<String, Object>();
		for (Resource resource : service.getResources()) {
			String path = resource.getPath();
			if (path == null || path.isEmpty()) {
				path = "/" + nonNull(resource.getName());
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) paths.get(path);
			if (item == null) {
				item = new LinkedHashMap<String, Object>();
				paths.put(path, item);
			}
			List<Object> parameters = new ArrayList<Object>();
			for (String q : resource.getQueryStrings()) {
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("name", q);
				p.put("in", "query");
				p.put("required", Boolean.FALSE);
				if (format == Format.SWAGGER_2) {
					p.put("type", "string");
				} else {
					Map<String, Object> schema = new LinkedHashMap<String, Object>();
					schema.put("type", "string");
					p.put("schema", schema);
				}
				parameters.add(p);
			}
			for (RESTMethod method : resource.getMethods()) {
				Category httpMethod = method.getHTTPMethod();
				String verb = httpMethod == null ? null : httpMethod.getValue();
				if (verb == null || verb.isEmpty()) {
					verb = method.getName();
				}
				if (verb == null || verb.isEmpty()) {
					continue;
				}
				item.put(verb.toLowerCase(), operation(method, parameters));
			}
		}
		return paths;
	}

	private Map<String, Object> operation(RESTMethod method, List<Object> parameters) throws CLLException {
		Map<String, Object> op = new LinkedHashMap<String, Object>();
		if (method.getDescription() != null && !method.getDescription().isEmpty()) {
			op.put("summary", method.getDescription());
		}
		List<Object> requestTypes = names(method.getRequestContentTypes());
		List<Object> responseTypes = names(method.getResponseContentTypes());
		Map<String, Object> ok = new LinkedHashMap<String, Object>();
		ok.put("description", "OK");
		if (format == Format.SWAGGER_2) {
			if (!requestTypes.isEmpty()) {
				op.put("consumes", requestTypes);
			}
			if (!responseTypes.isEmpty()) {
				op.put("produces", responseTypes);
			}
			if (!parameters.isEmpty()) {
				op.put("parameters", parameters);
			}
		} else {
			if (!parameters.isEmpty()) {
				op.put("parameters", parameters);
			}
			if (!requestTypes.isEmpty()) {
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("content", contentMap(requestTypes));
				op.put("requestBody", body);
			}
			if (!responseTypes.isEmpty()) {
				ok.put("content", contentMap(responseTypes));
			}
		}
		Map<String, Object> responses = new LinkedHashMap<String, Object>();
		responses.put("200", ok);
		op.put("responses", responses);
		return op;
	}

	private static Map<String, Object> contentMap(List<Object> types) {
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		for (Object t : types) {
			content.put(String.valueOf(t), new LinkedHashMap<String, Object>());
		}
		return content;
	}

	private static List<Object> names(Collection<Category> categories) throws CLLException {
		List<Object> names = new ArrayList<Object>();
		if (categories != null) {
			for (Category c : categories) {
				String name = c.getName();
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	// ---- JSON ----

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object value, int indent) {
		if (value instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) value;
			if (map.isEmpty()) {
				sb.append("{ }");
				return;
			}
			sb.append("{\n");
			int i = 0;
			for (Map.Entry<String, Object> e : map.entrySet()) {
				indent(sb, indent + 1);
				string(sb, e.getKey());
				sb.append(" : ");
				write(sb, e.getValue(), indent + 1);
				sb.append(++i < map.size() ? ",\n" : "\n");
			}
			indent(sb, indent);
			sb.append('}');
		} else if (value instanceof List) {
			List<Object> list = (List<Object>) value;
			if (list.isEmpty()) {
				sb.append("[ ]");
				return;
			}
			sb.append("[ ");
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				write(sb, list.get(i), indent);
			}
			sb.append(" ]");
		} else if (value instanceof Boolean || value instanceof Number) {
			sb.append(value);
		} else if (value == null) {
			sb.append("null");
		} else {
			string(sb, value.toString());
		}
	}

	private static void indent(StringBuilder sb, int indent) {
		for (int i = 0; i < indent; i++) {
			sb.append("  ");
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
