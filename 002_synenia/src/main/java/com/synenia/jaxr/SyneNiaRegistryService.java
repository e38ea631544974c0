package com.synenia.jaxr;

import com.synenia.jaxr.importexport.ImportArchiveAccessor;
import com.synenia.jaxr.infomodel.SyneNiaLocale;
import com.synenia.jaxr.util.GuiConfigurationUtil;
import com.synenia.jaxr.util.REST20Migrator;
import com.synenia.jaxr.util.REST30Migrator;

import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.User;

/**
 * SyneNia implementation for RegistryService. Adds methods to retrieve the SyneNia object cache
 * and other SyneNia specific services.
 */
public interface SyneNiaRegistryService extends RegistryService {

	/*
	 * LifeCycle Manager and Query Manager give caller information
	 */
	public User getCaller() throws JAXRException;

	/**
	 * Clears the type cache after the supplied concept was edited.
	 * @param keyToClear Key to clear
	 */
	public void clearTypeCache( String keyToClear );

	/**
	 * Call clear on this cache after an import, because imported objects may have changed.
	 */
	public SyneNiaObjectCache getObjectCache();

	/**
	 * Gives access to the commit, rollback, locking and XQuery methods of SyneNiaConnection.
	 */
	public SyneNiaConnection getConnection();

	public GuiConfigurationUtil getGUIConfigurationUtil();

	/**
	 * The migrator getters can throw JAXRException. The cache and connection getters above cannot.
	 */
	public REST20Migrator getREST20Migrator() throws JAXRException;

	public REST30Migrator getREST30Migrator() throws JAXRException;

	/**
	 * The getter and setter both declare JAXRException.
	 */
	public SyneNiaResourceAccessManager getResourceAccessManager() throws JAXRException;

	public void setResourceAccessManager( SyneNiaResourceAccessManager resourceAccessManager ) throws JAXRException;

	public SyneNiaRevisionManager getRevisionManager() throws JAXRException;

	/**
	 * Get current import archive accessor which allows to get the data of an import
	 *
	 * @return The accessor to the import archive.
	 */
	public ImportArchiveAccessor getImportArchiveAccessor();

	/**
	 * Set the accessor to provide access to the archive that will be imported in the current import operation
	 *
	 * @param archive The archive that will be imported in the current import operation
	 */
	public void setImportArchiveAccessor( ImportArchiveAccessor archive );

	/**
	 * Get the Locale in which Error Messages are returned by SyneNia. By default this
	 * is the locale set with the Connection properties or the JVM default locale.
	 * @return Locale used for Error Messages
	 */
	public Locale getErrorMessageLocale() throws JAXRException;

	/**
	 * Set the Locale in which Error Messages are returned by SyneNia.
	 * @param errorMessageLocale Locale for Error Messages
	 */
	public void setErrorMessageLocale( Locale errorMessageLocale ) throws JAXRException;

	/**
	 * The validator reports rejected text as ValidationException, separate from other
	 * JAXRException failures.
	 */
	public SyneNiaTextValidator getTextValidator() throws JAXRException;

	/**
	 * Set the restricted locales for locale aware attributes for the current user.
	 * @param restrictedLocales Locales to restrict locale aware attributes to
	 * @throws JAXRException error during probe for type name for user account type.
	 */
	public void setRestrictedLocales( Collection<SyneNiaLocale> restrictedLocales ) throws JAXRException;

	/**
	* Get the restricted locales for locale aware attributes for the current user.
	* @return Set of restricted locales for the current user.
	 * @throws JAXRException error during probe for type name for user account type.
	 */
	public Collection<SyneNiaLocale> getRestrictedLocales() throws JAXRException;

	/**
	 * Check that the given locale is valid within the restricted locales of the current user.
	 * @param locale the locale to be checked.
	 * @return true if the locale is valid.
	 * @throws JAXRException error during probe for type name for user account type.
	 */
	public boolean isValidRestrictedLocale( SyneNiaLocale locale ) throws JAXRException;

	/**
	 * Check that the given locale is valid within the restricted locales of the current user.
	 * @param locale the locale to be checked.
	 * @return true if the locale is valid.
	 * @throws JAXRException error during probe for type name for user account type.
	 */
	public boolean isValidRestrictedLocale( Locale locale ) throws JAXRException;

	/**
	 * Returns SyneNia Version the Connection is connected with.
	 * @return String displaying the SyneNia Version
	 * @throws JAXRException Error during request to Registry
	 */
	public String getServerVersion() throws JAXRException;

	/**
	 * Get account locale for the current user.
	 * @return The locale, may be <code>null</code>.
	 */
	public Locale getUserAccountLocale() throws JAXRException;

	/**
	 * Set a variable in the context of this service.
	 * This context readable by the JAXR provider api.
	 * @param name Name of variable
	 * @param value Object to store
	 */
	public void setContextVariable( Object name, Object value );

	/**
	 * Get a variable from the JAXR provider context.
	 * If the JAXR provider is a client, this is the global context of the JVM.
	 * If the JAXR provider is a server, then this is the user context of the
	 * active user.
	 *
	 * @param name Name of the variable
	 * @return value of the variable, or <code>null</code> if nothing is found
	 */
	public Object getContextVariable( Object name );

}
