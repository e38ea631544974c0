package com.synenia.jaxr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.xquery.XQConnection;

/**
 * JAXR Connection with SyneNia extras: edition and license checks, locking, explicit commit and
 * rollback, XQuery connections and SSL properties.
 */
public interface SyneNiaConnection extends Connection {

	/**
	 * Keeping the property name in one constant means callers and implementations read the same
	 * key.
	 */
	public final String SSL_FILE_PROPERTY = "com.zallador.synenia.security.properties";

	public boolean isEnterpriseEdition() throws JAXRException;

	public boolean isActiveSoaEdition() throws JAXRException;

	public String getEdition() throws JAXRException;

	/**
	 * The return type is the concrete ArrayList. Implementations cannot return another List type
	 * without changing this signature and every caller.
	 */
	public ArrayList<String> getAdditionalFeatures() throws JAXRException;

	public boolean isAdditionalFeatureLicensed( String featureName ) throws JAXRException;

	/**
	 * Get the Locale in which Error Messages are returned by SyneNia. By default this
	 * is the locale set with the Connection properties or the JVM default locale.
	 * @return Locale used for Error Messages
	 */
	public Locale getErrorMessageLocale();

	/**
	 * This is the URL under which the SyneNia Website can be reached by the next configured registry
	 * of the currently open SyneNia local Connection.
	 * @return The URL (base path, i.e http://localhost:53307/SyneNia/SyneNia) of the SyneNia which is configured with the local SyneNia connection
	 */
	public String getQueryManagerURL();

	/**
	 * Lock all objects in the Collection so they cannot be modified by other users of the Registry.
	 * Objects already locked aren't locked again and their Lock Owner field is not changed.
	 * The objects may be unlocked with the normal LifeCycleManager Delete methods or the commit and
	 * rollback methods.
	 *
	 * @param keysToLock RegistryObjects to be locked. A <code>Collection</code> containing <code>Key</code> objects
	 * @param unlocked RegistryObjectsRefs. A <code>Collection</code> containing <code>KeyRef</code> objects
	 * @throws JAXRException Error during request to Registry
	 */
	public void lock( Collection keysToLock, Collection unlocked ) throws JAXRException;

	/**
	 * Commits the current Registry Transaction, if open. Otherwise this method is a no-op and
	 * the open transaction remains unaltered. If an AutoCommit mode is on, i.e the per default implementation
	 * of the LifeCycleManager, every deletion on the SyneNia triggers a commit and doesn't imply transactional
	 * delete throughout several deletion.
	 *
	 * @throws JAXRException Error during request to Registry
	 */
	public void commit() throws JAXRException;

	/**
	 * Rollbacks current Registry Transactions. Restores all states and property values to the state they were inside
	 * the current transaction before being involved in an object modification.
	 *
	 * @throws JAXRException Error during request to Registry
	 */
	public void rollback() throws JAXRException;

	/**
	 * There are separate read-only, plain and update XQuery connections. Each getter may throw, so
	 * failures show up when the connection is requested.
	 */
	public XQConnection getReadonlyXQConnection() throws JAXRException;

	public XQConnection getXQConnection() throws JAXRException;

	public XQConnection getXQUpdateConnection() throws JAXRException;

	public Collection getUserRoles() throws JAXRException;

	public Collection getAllRoles() throws JAXRException;

	public Organization getSubmittingOrganization() throws JAXRException;

	public void setSubmittingOrganization( Organization organization ) throws JAXRException;

	public Properties getSSLProperties();

	/**
	 * This is a plain boolean with no JAXRException, so it can be checked without error handling.
	 */
	public boolean isRemoteSyneNia();
}
