/*
 * Stand-in for the registry server: shared pieces of the runtime service handlers (approval SOAP
 * service, passman and policy-action REST services): basic authentication against the stand-in's
 * users, reading request bodies and writing answers.
 */
package com.synenia.stub.services;

import com.synenia.stub.StubData;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.log4j.Logger;

/** Helpers used by the handlers of com.synenia.stub.services. */
final class ServiceSupport {

	private static final Logger logger = Logger.getLogger(ServiceSupport.class);

	private ServiceSupport() {
	}

	/**
	 * The user and password of a basic Authorization header, or null when there is none or it
	 * cannot be read. Both the standard and the URL-safe Base64 alphabets are accepted (the
	 * approval client encodes with the URL-safe one).
	 */
	static String[] basicCredentials(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null) {
			return null;
		}
		header = header.trim();
		if (header.length() < 6 || !header.substring(0, 6).equalsIgnoreCase("Basic ")) {
			return null;
		}
		String encoded = header.substring(6).trim().replace('-', '+').replace('_', '/');
		String decoded;
		try {
			decoded = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = decoded.indexOf(':');
		if (colon < 0) {
			return null;
		}
		return new String[] { decoded.substring(0, colon), decoded.substring(colon + 1) };
	}

	/**
	 * Checks the basic credentials of the exchange against the stand-in's users. Returns the user id,
	 * or null after answering 401 (the caller then stops).
	 */
	static String authenticate(HttpExchange exchange, String url) throws IOException {
		String[] credentials = basicCredentials(exchange);
		if (credentials != null && StubData.checkUser(url, credentials[0], credentials[1])) {
			return credentials[0];
		}
		logger.info("rejected request to " + exchange.getRequestURI() + ": "
				+ (credentials == null ? "no basic credentials" : "wrong user or password for " + credentials[0]));
		exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SyneNia\"");
		send(exchange, 401, "text/plain; charset=UTF-8", "Unauthorized");
		return null;
	}

	/** Reads the whole request body. */
	static byte[] readBody(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		}
		return out.toByteArray();
	}

	/** Sends a complete answer with the given status, content type and body and closes the exchange. */
	static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}

	/** Escapes text for element content and attribute values. A null text gives "". */
	static String xml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder b = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** Whether the text is null or holds only white space. */
	static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
