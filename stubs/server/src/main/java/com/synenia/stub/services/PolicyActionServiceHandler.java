/*
 * Stand-in for the registry server: the runtime service SyneNia/runtime/policyaction/continue that
 * com.synenia.passman.ServiceClientUtil.continuePolicyAction calls. It records the continuation of
 * a pending policy action in the data folder (see PolicyActions).
 */
package com.synenia.stub.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Takes the JSON fields executeAsUser and message (form-encoded by the client), policyId, actionId,
 * status, sessionId, useSameConnection, approvalStatus, approvalFlowCompleterId and
 * approvalFlowCompletionTimestamp; answers a PolicyActionResponse element.
 */
public class PolicyActionServiceHandler implements HttpHandler {

	private static final Logger logger = Logger.getLogger(PolicyActionServiceHandler.class);

	static final String PATH = "/SyneNia/runtime/policyaction/continue";
	private static final String TAG = "PolicyActionResponse";

	private final String url;

	/** @param url the registry URL of the stand-in (its data folder and users) */
	public PolicyActionServiceHandler(String url) {
		this.url = url;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (!PATH.equals(path) && !(PATH + "/").equals(path)) {
				ServiceSupport.send(exchange, 404, "text/plain; charset=UTF-8", "No service at " + path);
				return;
			}
			Map<String, String> request = RestAnswers.readRequest(exchange, url, TAG);
			if (request == null) {
				return;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			try {
				fields.put("executeAsUser", RestAnswers.decode(request.get("executeAsUser")));
				fields.put("message", RestAnswers.decode(request.get("message")));
			} catch (IllegalArgumentException e) {
				RestAnswers.answer(exchange, TAG, false, e.getMessage());
				return;
			}
			for (String name : new String[] { "policyId", "actionId", "status", "sessionId", "useSameConnection",
					"approvalStatus", "approvalFlowCompleterId", "approvalFlowCompletionTimestamp" }) {
				fields.put(name, given(request.get(name)));
			}
			String error = check(fields);
			if (error != null) {
				RestAnswers.answer(exchange, TAG, false, error);
				return;
			}
			String id = PolicyActions.record(url, fields, RestAnswers.user(exchange));
			RestAnswers.answer(exchange, TAG, true, "Policy action " + fields.get("actionId") + " of policy "
					+ fields.get("policyId") + " continued (" + id + ")");
		} catch (Exception e) {
			logger.error("policyaction/continue failed", e);
			RestAnswers.answer(exchange, TAG, false, "Policy action cannot be continued: " + e);
		}
	}

	/** The reason the continuation is refused, or null. */
	private static String check(Map<String, String> f) {
		for (String required : new String[] { "executeAsUser", "policyId", "actionId", "status" }) {
			if (ServiceSupport.isEmpty(f.get(required))) {
				return "The field " + required + " is required";
			}
		}
		String useSame = f.get("useSameConnection");
		if (useSame != null && !"true".equalsIgnoreCase(useSame) && !"false".equalsIgnoreCase(useSame)) {
			return "useSameConnection must be true or false, not " + useSame;
		}
		String approvalStatus = f.get("approvalStatus");
		if (approvalStatus != null && !"APPROVED".equalsIgnoreCase(approvalStatus) && !"REJECTED".equalsIgnoreCase(approvalStatus)) {
			return "approvalStatus must be APPROVED or REJECTED, not " + approvalStatus;
		}
		return null;
	}

	/**
	 * The value, or null when it is empty or the text "null" (the client writes a null string field
	 * as the text null).
	 */
	private static String given(String value) {
		if (value == null || value.trim().length() == 0 || "null".equals(value.trim())) {
			return null;
		}
		return value.trim();
	}
}
