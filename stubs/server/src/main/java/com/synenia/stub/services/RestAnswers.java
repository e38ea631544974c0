/*
 * Stand-in for the registry server: the request and answer format of the runtime REST services
 * (SyneNia/runtime/passman/..., SyneNia/runtime/policyaction/continue) that
 * com.synenia.passman.ServiceClientUtil calls: a flat JSON object posted as text/plain with basic
 * authentication, answered by <tag success="true|false"><message>URL-encoded text</message></tag>.
 */
package com.synenia.stub.services;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.log4j.Logger;

/** Shared parts of the runtime REST handlers. */
final class RestAnswers {

	private static final Logger logger = Logger.getLogger(RestAnswers.class);

	private RestAnswers() {
	}

	/**
	 * Reads the posted JSON object after checking method and credentials. Answers the exchange itself
	 * (405, 401, or a failure answer with the given tag) and returns null when the request cannot be
	 * served.
	 */
	static Map<String, String> readRequest(HttpExchange exchange, String url, String tag) throws IOException {
		if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Allow", "POST");
			ServiceSupport.send(exchange, 405, "text/plain; charset=UTF-8", "POST only");
			return null;
		}
		if (ServiceSupport.authenticate(exchange, url) == null) {
			return null;
		}
		String body = new String(ServiceSupport.readBody(exchange), StandardCharsets.UTF_8);
		try {
			return FlatJson.parse(body);
		} catch (IllegalArgumentException e) {
			answer(exchange, tag, false, "Malformed request: " + e.getMessage());
			return null;
		}
	}

	/** The authenticated user of the exchange (readRequest has checked the credentials). */
	static String user(HttpExchange exchange) {
		String[] credentials = ServiceSupport.basicCredentials(exchange);
		return credentials == null ? null : credentials[0];
	}

	/**
	 * Sends the answer element with the success flag and the message (URL-encoded, as the client
	 * URL-decodes it). The HTTP status is 200 in both cases, since the client reads the body only for
	 * successful statuses.
	 */
	static void answer(HttpExchange exchange, String tag, boolean success, String message) throws IOException {
		if (!success) {
			logger.info(exchange.getRequestURI() + " failed: " + message);
		}
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + tag + " success=\"" + success + "\"><message>"
				+ ServiceSupport.xml(encode(message)) + "</message></" + tag + ">";
		ServiceSupport.send(exchange, 200, "text/xml; charset=UTF-8", body);
	}

	/** Form-decodes a field the client form-encoded; null stays null. */
	static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			throw new IllegalArgumentException("bad URL encoding in " + value);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
