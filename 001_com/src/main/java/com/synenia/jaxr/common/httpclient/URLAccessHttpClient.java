/*
 * Fetches a URL with one HTTP GET under NT credentials and returns the response body as a stream.
 * The constructor turns a null user or password into an empty string and splits a
 * backslash-qualified user into domain and user. Each getInputStream call builds a new client,
 * registers the credentials for any scope and runs the request.
 */
package com.synenia.jaxr.common.httpclient;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class URLAccessHttpClient implements IURLAccessHttpClient {
	private static final Logger logger = Logger.getLogger(URLAccessHttpClient.class);
	/**
	 * Read once when the class loads, so a later change of log level does not turn this debug
	 * output on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

    private String url;
    private String user;
    private String password;
    private String domain;

	public URLAccessHttpClient(String url, String user, String password) {
		this.url = url;
		this.user = (user == null) ? "" : user;
		this.password = (password == null) ? "" : password;
		this.domain = "";

		// a user given as "DOMAIN\\user" is split into domain and user
		String[] domuser = this.user.split("\\\\" );
		// Example: "CORP\alice" splits into CORP and alice, setting the domain; a user with no
		// backslash stays whole and the domain stays empty.
		if (domuser.length > 1) {
			this.domain = domuser[0];
			this.user = domuser[1];
		}
	}

	public InputStream getInputStream() throws IOException {

		if (logDebug) {
			logger.debug("URLAccessHttpClient:getInputStream(): url ["
					+ url + "] user [" + user + "] domain [" + domain + "]");
		}

		HttpResponse response = null;
		HttpEntity entity = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		NTCredentials ntcreds = new NTCredentials(user, password, "", domain);
		httpClient.getCredentialsProvider().setCredentials(
	                    AuthScope.ANY, ntcreds);

		HttpGet httpget = new HttpGet(this.url);
		response = httpClient.execute(httpget);
		if (logDebug) {
			logger.debug("URLAccessHttpClient:getInputStream(): HTTP response: ("
					+ response.getStatusLine().getStatusCode()
					+ "): " + response.getStatusLine() );
		}

		// On a non-200 status the connections are shut down first; 401 returns null, and any other
		// code throws IOException carrying the status line.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			httpClient.getConnectionManager().shutdown();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED)
				return null;
			else
			throw new IOException(response.getStatusLine().toString() );
		}

		entity = response.getEntity();
		if (logDebug) {
			logger.debug("URLAccessHttpClient:getInputStream(): entity " + entity );
		}
		if (entity == null)
			return null;

		return entity.getContent();
	}

}
