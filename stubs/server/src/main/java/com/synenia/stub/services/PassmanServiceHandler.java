/*
 * Stand-in for the registry server: the runtime services SyneNia/runtime/passman/storePassword and
 * SyneNia/runtime/passman/removePassword that com.synenia.passman.ServiceClientUtil calls. They
 * change the password store in the repository (see PassmanStore).
 */
package com.synenia.stub.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * storePassword takes the JSON fields username and password, removePassword the field username (both
 * form-encoded by the client); both answer a passmanResponse element.
 */
public class PassmanServiceHandler implements HttpHandler {

	private static final Logger logger = Logger.getLogger(PassmanServiceHandler.class);

	static final String PATH = "/SyneNia/runtime/passman/";
	private static final String TAG = "passmanResponse";

	private final String url;
	private final PassmanStore store;

	/**
	 * @param url the registry URL of the stand-in (its users)
	 * @param store the password store in the stand-in's repository
	 */
	public PassmanServiceHandler(String url, PassmanStore store) {
		this.url = url;
		this.store = store;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String operation = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
			if (operation.endsWith("/")) {
				operation = operation.substring(0, operation.length() - 1);
			}
			if (!"storePassword".equals(operation) && !"removePassword".equals(operation)) {
				ServiceSupport.send(exchange, 404, "text/plain; charset=UTF-8", "No service at " + path);
				return;
			}
			Map<String, String> request = RestAnswers.readRequest(exchange, url, TAG);
			if (request == null) {
				return;
			}
			String username;
			String password;
			try {
				username = RestAnswers.decode(request.get("username"));
				password = RestAnswers.decode(request.get("password"));
			} catch (IllegalArgumentException e) {
				RestAnswers.answer(exchange, TAG, false, e.getMessage());
				return;
			}
			if (ServiceSupport.isEmpty(username)) {
				RestAnswers.answer(exchange, TAG, false, "The field username is required");
				return;
			}
			if ("storePassword".equals(operation)) {
				if (password == null) {
					RestAnswers.answer(exchange, TAG, false, "The field password is required");
					return;
				}
				store.storePassword(username, password, RestAnswers.user(exchange));
				RestAnswers.answer(exchange, TAG, true, "Password of " + username + " stored");
			} else {
				boolean removed = store.removePassword(username, RestAnswers.user(exchange));
				RestAnswers.answer(exchange, TAG, true, removed ? "Password of " + username + " removed"
						: "No password stored for " + username);
			}
		} catch (Exception e) {
			logger.error("passman service failed", e);
			RestAnswers.answer(exchange, TAG, false, "Password store failure: " + e.getMessage());
		}
	}
}
