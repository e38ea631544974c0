/*
 * Stand-in for the registry server: the connection that the stand-in's provider hands out. Setting
 * credentials checks the user and password against the stand-in's users (StubData.checkUser) and
 * opens the session; a wrong pair is refused with a JAXRException. Licence answers are all
 * negative (no enterprise or ActiveSOA edition, no additional features).
 */
package com.synenia.stub.registry;

import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Organization;
import javax.xml.xquery.XQConnection;

import org.apache.log4j.Logger;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.stub.StubData;

/**
 * Gives out the registry service and its life cycle and query managers only after setCredentials
 * has accepted a user. Until then, getRegistryService, the XQuery connections and
 * getSubmittingOrganization fail the check.
 */
public class StubConnection implements SyneNiaConnection {

	private static final Logger logger = Logger.getLogger(StubConnection.class);

	private final String url;
	private final Properties sslProperties;
	private Set<Object> credentials;
	private RegistrySession session;
	private Object service;
	private boolean closed;
	private boolean synchronous = true;
	private Organization submittingOrganization;

	public StubConnection(String url, Properties sslProperties) {
		this.url = url;
		this.sslProperties = sslProperties;
	}

	public RegistrySession getSession() {
		return session;
	}

	private void check() throws JAXRException {
		if (closed)
			throw new JAXRException("connection closed");
		// Without credentials, this stub offers no registry service at all. JAXR, by contrast,
		// lets a connection run queries without credentials and needs them only for changes.
		if (session == null)
			throw new IllegalStateException("no credentials set");
	}

	@SuppressWarnings("unchecked")
	public void setCredentials(Set creds) throws JAXRException {
		String user = null;
		String password = null;
		if (creds != null)
			for (Object o : creds) {
				if (o instanceof PasswordAuthentication) {
					user = ((PasswordAuthentication) o).getUserName();
					password = new String(((PasswordAuthentication) o).getPassword());
					break;
				}
				if (o instanceof String[] && ((String[]) o).length >= 2) {
					user = ((String[]) o)[0];
					password = ((String[]) o)[1];
					break;
				}
			}
		if (user == null)
			throw new JAXRException("no user credentials given");
		if (!StubData.checkUser(url, user, password)) {
			logger.info("login refused for user " + user);
			throw new JAXRException("Invalid user or password: user " + user + " cannot log in to " + url);
		}
		credentials = new HashSet<Object>(creds);
		session = new RegistrySession(url, user);
		service = Delegator.proxy(new StubRegistryService(session, this), SyneNiaRegistryService.class);
		session.serviceProxy = service;
		session.lcmProxy = Delegator.proxy(new StubLifeCycleManager(session), BusinessLifeCycleManager.class,
				SyneNiaLifeCycleManager.class);
		session.bqmProxy = Delegator.proxy(new StubQueryManager(session), BusinessQueryManager.class,
				SyneNiaQueryManager.class);
	}

	public Set getCredentials() throws JAXRException {
		return credentials == null ? new HashSet<Object>() : credentials;
	}

	public RegistryService getRegistryService() throws JAXRException {
		check();
		return (RegistryService) service;
	}

	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean s) {
		synchronous = s;
	}

	public boolean isEnterpriseEdition() {
		return false;
	}

	public boolean isActiveSoaEdition() {
		return false;
	}

	public String getEdition() {
		return "Community";
	}

	public ArrayList<String> getAdditionalFeatures() {
		return new ArrayList<String>();
	}

	public boolean isAdditionalFeatureLicensed(String feature) {
		return false;
	}

	public Locale getErrorMessageLocale() {
		return Locale.getDefault();
	}

	public String getQueryManagerURL() {
		return url;
	}

	public void lock(Collection keys, Collection unlocked) {
		// one writer at a time is assured by the store's file lock
	}

	public void commit() {
		// every save is stored at once
	}

	public void rollback() {
		if (session != null)
			session.cache.clear();
	}

	public XQConnection getReadonlyXQConnection() throws JAXRException {
		return xq("getReadonlyXQConnection");
	}

	public XQConnection getXQConnection() throws JAXRException {
		return xq("getXQConnection");
	}

	public XQConnection getXQUpdateConnection() throws JAXRException {
		return xq("getXQUpdateConnection");
	}

	/** An XQuery connection over the stand-in's data for this connection's user. */
	private XQConnection xq(String method) throws JAXRException {
		check();
		return com.synenia.stub.xquery.StubXQuery.newConnection(url, session.userId, (BusinessQueryManager) session.bqmProxy,
				"getReadonlyXQConnection".equals(method));
	}

	public Collection getUserRoles() {
		Collection<String> r = new ArrayList<String>();
		if (session != null && session.isAdmin())
			r.add("SyneNia Administrator");
		return r;
	}

	public Collection getAllRoles() {
		Collection<String> r = new ArrayList<String>();
		r.add("SyneNia Administrator");
		return r;
	}

	public Organization getSubmittingOrganization() throws JAXRException {
		check();
		if (submittingOrganization == null)
			submittingOrganization = (Organization) session.resolve(session.defaultOrganizationKey());
		return submittingOrganization;
	}

	public void setSubmittingOrganization(Organization o) {
		submittingOrganization = o;
	}

	public Properties getSSLProperties() {
		return sslProperties;
	}

	public boolean isRemoteSyneNia() {
		return false;
	}
}
