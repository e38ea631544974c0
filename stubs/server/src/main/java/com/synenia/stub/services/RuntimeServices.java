/*
 * Stand-in for the registry server: registers the runtime services the program's clients call over
 * HTTP (the approval SOAP service of com.synenia.util.ApprovalServiceClientUtil, and the passman and
 * policy-action REST services of com.synenia.passman.ServiceClientUtil) with the stand-in's HTTP
 * server, and names their endpoints.
 */
package com.synenia.stub.services;

import com.synenia.stub.StubServer;

import java.net.URL;

/**
 * The runtime services at the registry's host and port:
 * <ul>
 * <li>{@value #APPROVAL_PATH}: the approval SOAP service</li>
 * <li>/SyneNia/runtime/passman/storePassword and /SyneNia/runtime/passman/removePassword</li>
 * <li>/SyneNia/runtime/policyaction/continue</li>
 * </ul>
 */
public class RuntimeServices {

	/** Path of the approval SOAP service. */
	public static final String APPROVAL_PATH = "/SyneNia/services/ApprovalService";

	private RuntimeServices() {
	}

	/** Adds the handlers of the runtime services to the server. */
	public static void register(StubServer server) {
		String url = server.getRegistryUrl();
		server.addHandler(APPROVAL_PATH, new ApprovalServiceHandler(url));
		PassmanStore passman = new PassmanStore(server.getRepository());
		try {
			passman.ensureStore();
		} catch (java.io.IOException e) {
			org.apache.log4j.Logger.getLogger(RuntimeServices.class).error("cannot make the password store", e);
		}
		server.addHandler(PassmanServiceHandler.PATH, new PassmanServiceHandler(url, passman));
		server.addHandler(PolicyActionServiceHandler.PATH, new PolicyActionServiceHandler(url));
	}

	/**
	 * The endpoint of the approval service for ApprovalServiceClientUtil, e.g.
	 * http://localhost:53307/SyneNia/services/ApprovalService for the registry URL
	 * http://localhost:53307/SyneNia/SyneNia.
	 */
	public static String approvalEndpoint(String registryUrl) {
		return base(registryUrl) + APPROVAL_PATH;
	}

	private static String base(String registryUrl) {
		try {
			URL u = new URL(registryUrl);
			return u.getProtocol() + "://" + u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort());
		} catch (Exception e) {
			throw new IllegalArgumentException("not a URL: " + registryUrl, e);
		}
	}
}
