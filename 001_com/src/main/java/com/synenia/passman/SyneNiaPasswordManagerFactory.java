package com.synenia.passman;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.passman.impl.SyneNiaPasswordManagerImpl;
import com.synenia.passman.impl.SSLRepositoryConnector;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.wvcm.PropertyNameList;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

import org.apache.log4j.Logger;

/**
 * Factory this Factory is used to return Password manager for accessing the harvest configuration data, which needs to access a permission store directly.
 */
public class SyneNiaPasswordManagerFactory {

	/** Debug logger. */
	private static final Logger s_logger = Logger
			.getLogger(SyneNiaPasswordManagerFactory.class);
	/** Password managers indexed by Directory. */
	private static final Map<String, SyneNiaPasswordManager> passmanMap = new HashMap<String, SyneNiaPasswordManager>(
			29);
	/** Password manager wrapper indexed by RepositoryURL. */
	private static final Map<String, PassmanWalletWrapper> passmanMgrMap = new HashMap<String, PassmanWalletWrapper>(
			29);

	/** Passman root directory. */
	public static final String PASSMAN_ROOT_DIR = "/passman/";

	/** Passman uri URL Prefix. */
	public static final String READ_WRITE_URL_PREFIX = "/SyneNia/SyneNia/ino:dav/ino:dav/passman/";

	/** Passman uri keystore file path. */
	public static final String PASSMAN_KEYSTORE_FILE = "defaultPassStore.dat";

	/**
	 * Returns the <code>SyneNiaPasswordManager</code> instance for storing and retrieving passwords from the backend keystore. The implementation instance
	 * is cached. So the initilization is done only once per factory instance. This is the preferred password manager factory method, insted of
	 * <code>getPasswordManager(String harvestDir, String repositoryURL)</code>. The password manager is configured as follows:
	 * <ol>
	 * <li>Locate the passman installation directory by reading the System property <i>com.zallador.synenia.passman.dir</i>.</li>
	 * <li>Read the passman configuration file <i>"scPassMan.config.xml"</i> from the passman directory, which will be used to locate the passman keystore
	 * file and instantiate the password management back-end driver.</li>
	 * <li>Read <i>"mpw.dat"</i> from the passman directory, where the master password resides.</li>
	 * </ol>
	 * 
	 * @param connection
	 *            The <code>SyneNiaConnection</code> object to connect to the SyneNia registry.
	 * @return <code>SyneNiaPasswordManager</code> instance.
	 */
	public static synchronized SyneNiaPasswordManager getPasswordManager(
			SyneNiaConnection connection) {
		// Returns null instead of throwing when either file is missing or the manager cannot be
		// built, so callers must check. If the passman.dir property is unset, concatenation yields
		// paths starting with "null/", which normally ends in the FileNotFoundException branch.
		FileInputStream passmanMPWContent = null, passmanConfigContent = null;
		ByteArrayInputStream configStream = null, passwordStream = null;
		SyneNiaPasswordManager passwordManager = null;

		try {
			String passmanDir = System
					.getProperty("com.zallador.synenia.passman.dir");

			String passmanConfigPath = passmanDir + "/scPassMan.config.xml";
			passmanConfigContent = new FileInputStream(passmanConfigPath);
			// Each file is copied fully into memory, so the file handles can be closed in finally
			// whatever the manager does with its streams.
			configStream = new ByteArrayInputStream(
					readInputStream(passmanConfigContent));

			String passmanMPWPath = passmanDir + "/mpw.dat";
			passmanMPWContent = new FileInputStream(passmanMPWPath);
			passwordStream = new ByteArrayInputStream(
					readInputStream(passmanMPWContent));

			String tempDir = System.getProperty("java.io.tmpdir");
			String repositoryURL = connection.getQueryManagerURL();
			// Uses the SSL overload. When the connection has no SSL properties, the keystore check
			// falls back to a plain URL connector.
			passwordManager = getPasswordManager(configStream, passwordStream,
					tempDir, repositoryURL, connection.getSSLProperties());
		} catch (final FileNotFoundException e) {
			s_logger.error(e.getMessage(), e);
		} catch (final SyneNiaPasswordManagerException e) {
			s_logger.error(e.getMessage(), e);
		} finally {
			// Each close has its own try, so one failing close does not skip the remaining
			// streams.
			try {
				if (passmanConfigContent != null)
					passmanConfigContent.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (configStream != null)
					configStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (passwordStream != null)
					passwordStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (passmanMPWContent != null)
					passmanMPWContent.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return passwordManager;
	}

	/**
	 * Returns the <code>SyneNiaPasswordManager</code> instance for storing and retrieving passwords from the backend keystore. The implementation instance
	 * is cached. So the initilization is done only once per factory instance.
	 * 
	 * @param configFile
	 *            Input stream for the password manager configuration file.
	 * @param mpwFile
	 *            Input stream for the master password file.
	 * @param tempDirPath
	 *            Scratch directory for temporary storage.
	 * @param repositoryURL
	 *            Repository URL to fetch the keystore.
	 * @return <code>SyneNiaPasswordManager</code> instance.
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	public static final synchronized SyneNiaPasswordManager getPasswordManager(
			final InputStream configFile, final InputStream mpwFile,
			final String tempDirPath, final String repositoryURL)
			throws SyneNiaPasswordManagerException {
		// Cache is keyed by repository URL and shared by all three stream-based overloads. An
		// instance built by one overload can therefore be returned by another for the same URL.
		// configFile and mpwFile are read only when a new instance is created; on a cache hit they
		// are left untouched and stay owned by the caller.
		boolean create = false;
		SyneNiaPasswordManager passwordManager = null;
		PassmanWalletWrapper passmanwarpper = passmanMgrMap.get(repositoryURL);
		if (passmanwarpper == null) {
			create = true;
		} else {
			// Every cache hit reads the keystore's last-modified property from the repository. A
			// failure there is thrown, not answered with the cached instance.
			if (hasPwdWalletModified(passmanwarpper.getModifiedDate(),
					null, repositoryURL, null)) {
				create = true;
			} else {
				passwordManager = passmanwarpper.getPasswordManager();
			}
		}

		if (create) {
			// The timestamp is taken before construction starts. A keystore change made while the
			// manager is being built therefore has a later last-modified time and triggers a
			// rebuild on the next call.
			Date modifieddate = new Date();
			passwordManager = new SyneNiaPasswordManagerImpl(configFile,
					mpwFile, tempDirPath, repositoryURL);

			// Replaces any earlier entry for this URL. The replaced instance is simply dropped
			// from the map.
			passmanMgrMap.put(repositoryURL, new PassmanWalletWrapper(
					passwordManager, modifieddate));
		}
		return passwordManager;
	}

	/**
	 * Returns the <code>SyneNiaPasswordManager</code> instance for storing and retrieving passwords from the backend keystore. The implementation instance
	 * is cached. So the initilization is done only once per factory instance.
	 * 
	 * @param configFile
	 *            Input stream for the password manager configuration file.
	 * @param mpwFile
	 *            Input stream for the master password file.
	 * @param tempDirPath
	 *            Scratch directory for temporary storage.
	 * @param repositoryURL
	 *            Repository URL to fetch the keystore.
	 * @param sslProperties
	 *            SSL properties.
	 * @return <code>SyneNiaPasswordManager</code> instance.
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	public static final synchronized SyneNiaPasswordManager getPasswordManager(
			final InputStream configFile, final InputStream mpwFile,
			final String tempDirPath, final String repositoryURL,
			final Properties sslProperties)
			throws SyneNiaPasswordManagerException {
		boolean create = false;
		SyneNiaPasswordManager passwordManager = null;
		PassmanWalletWrapper passmanwarpper = passmanMgrMap.get(repositoryURL);
		if (passmanwarpper == null) {
			create = true;
		} else {
			if (hasPwdWalletModified(passmanwarpper.getModifiedDate(),
					null, repositoryURL, sslProperties)) {
				create = true;
			} else {
				passwordManager = passmanwarpper.getPasswordManager();
			}
		}

		if (create) {
			Date modifieddate = new Date();
			passwordManager = new SyneNiaPasswordManagerImpl(configFile,
					mpwFile, tempDirPath, repositoryURL, sslProperties);
			passmanMgrMap.put(repositoryURL, new PassmanWalletWrapper(
					passwordManager, modifieddate));
		}
		return passwordManager;
	}

	/**
	 * Returns the <code>SyneNiaPasswordManager</code> instance for storing and retrieving passwords from the backend keystore. The implementation instance
	 * is cached. So the initilization is done only once per factory instance.
	 * 
	 * @param configFile
	 *            Input stream for the password manager configuration file.
	 * @param mpwFile
	 *            Input stream for the master password file.
	 * @param tempDirPath
	 *            Scratch directory for temporary storage.
	 * @param connection
	 *            The <code>SyneNiaConnection</code> object to connect to the SyneNia registry.
	 * @return <code>SyneNiaPasswordManager</code> instance.
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	public static final synchronized SyneNiaPasswordManager getPasswordManager(
			final InputStream configFile, final InputStream mpwFile,
			final String tempDirPath, SyneNiaConnection connection)
			throws SyneNiaPasswordManagerException {
		boolean create = false;
		SyneNiaPasswordManager passwordManager = null;

		// The query manager URL of the connection is the cache key, so it must match the URL other
		// overloads use for the same repository.
		String repositoryURL = connection.getQueryManagerURL();
		PassmanWalletWrapper passmanwarpper = passmanMgrMap.get(repositoryURL);
		if (passmanwarpper == null) {
			create = true;
		} else {
			if (hasPwdWalletModified(passmanwarpper.getModifiedDate(),
					connection, repositoryURL, null)) {
				create = true;
			} else {
				passwordManager = passmanwarpper.getPasswordManager();
			}
		}

		if (create) {
			Date modifieddate = new Date();
			passwordManager = new SyneNiaPasswordManagerImpl(configFile,
					mpwFile, tempDirPath, connection);
			passmanMgrMap.put(repositoryURL, new PassmanWalletWrapper(
					passwordManager, modifieddate));
		}
		return passwordManager;
	}

	/**
	 * Check if the <code>Modified Date</code> of the backend keystore.
	 * 
	 * @param mdate
	 *            Modified date of the backend keystore.
	 * @param connection
	 *            The <code>SyneNiaConnection</code> object to connect to the SyneNia registry.
	 * @param repositoryURL
	 *            Repository URL.
	 * @param sslProperties
	 *            SSL properties.
	 * @return True if the backend keystore has modified.
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	private static boolean hasPwdWalletModified(final Date mdate,
			final SyneNiaConnection connection, final String repositoryURL,
			final Properties sslProperties)
			throws SyneNiaPasswordManagerException {
		// diff stays 0 when mdate is null, so a missing date never forces a rebuild.
		long diff = 0;
		try {
			Credentials credentials = new Credentials(
					SyneNiaPassmanCredentials.getSyneNiaPassmanUser(),
					SyneNiaPassmanCredentials.getSyneNiaPassmanPassword());

			// Construct the RepositoryConnector using passman configurations
			RepositoryConnector repCon = getRepositoryConnector(credentials,
					connection, repositoryURL, sslProperties);

			// Only the LAST_MODIFIED property of the keystore file is fetched, resolved against
			// the connector's passman location.
			Resource resource = repCon
					.getProvider()
					.contextLocation(
							SyneNiaPasswordManagerFactory.PASSMAN_KEYSTORE_FILE)
					.resource()
					.doReadProperties(
							new PropertyNameList(
									new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.LAST_MODIFIED }));

			if (mdate != null) {
				// Strictly later only. Example: wrapper created at 10:00:00.000 and keystore
				// modified at 10:00:05.000 gives diff 5000, so the manager is rebuilt. Equal times
				// give 0 and keep the cached instance.
				diff = resource.getLastModified().getTime() - mdate.getTime();
			}
		} catch (final WvcmException e) {
			s_logger.error("Error executing hasPwdWalletModified() ", e);
			// Connector failures arrive already wrapped and pass through unchanged; only
			// WvcmException is wrapped here.
			throw new SyneNiaPasswordManagerException(e);
		}
		return (diff > 0);
	}

	/**
	 * Returns <code>RepositoryConnector</code> object.
	 * 
	 * @param credentials
	 *            <code>Credentials</code> instance that are needed to access the SyneNia Data Warehouse.
	 * @param connection
	 *            The <code>SyneNiaConnection</code> object to connect to the SyneNia registry.
	 * @param repoURL
	 *            Repository URL.
	 * @param sslProperties
	 *            SSL properties.
	 * @return <code>RepositoryConnector</code> instance
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	private static RepositoryConnector getRepositoryConnector(
			final Credentials credentials,
			final SyneNiaConnection connection, String repoURL,
			final Properties sslProperties)
			throws SyneNiaPasswordManagerException {

		try {

			URL repositoryURL = new URL(repoURL);
			String passmanurl = new URL(repositoryURL.getProtocol(),
					repositoryURL.getHost(), repositoryURL.getPort(),
					SyneNiaPasswordManagerFactory.READ_WRITE_URL_PREFIX)
					.toString();
			// Precedence is connection first, then SSL properties, then a plain URL connector.
			if (connection != null) {
				return RepositoryConnectorFactory.newRepositoryConnector(
						connection, credentials,
						SyneNiaPasswordManagerFactory.PASSMAN_ROOT_DIR);
			} else if (sslProperties != null) {
				return new SSLRepositoryConnector(passmanurl, credentials,
						sslProperties);
			} else {
				return RepositoryConnectorFactory.newRepositoryConnector(
						passmanurl, credentials);
			}
		} catch (Exception e) {
			s_logger.error("getRepositoryConnector() failed with: ", e);
			throw new SyneNiaPasswordManagerException(e);
		}
	}

	/**
	 * Returns the <code>SyneNiaPasswordManager</code> instance for storing and retrieving passwords from the backend keystore. The implementation instance
	 * is cached per directory, so the initilization is done only once per directory.
	 * 
	 * @param harvestDir
	 *            Base directory for the harvest configuration data.
	 * @param repositoryURL
	 *            Repository URL to fetch the keystore.
	 * @return <code>SyneNiaPasswordManager</code> instance.
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	public static final synchronized SyneNiaPasswordManager getPasswordManager(
			String harvestDir, final String repositoryURL)
			throws SyneNiaPasswordManagerException {

		// Normalizes the trailing slash so "dir" and "dir/" share one cache entry. A null
		// harvestDir throws NullPointerException.
		if (!harvestDir.endsWith("/")) {
			harvestDir = harvestDir.concat("/");
		}

		// This cache is separate from the URL-keyed one and keyed by directory only. A later call
		// with the same directory but another repositoryURL gets the first instance.
		SyneNiaPasswordManager passwordManager = passmanMap.get(harvestDir);
		if (passwordManager == null) {
			/* Initialize the password manager */
			passwordManager = new SyneNiaPasswordManagerImpl(harvestDir,
					repositoryURL);
			passmanMap.put(harvestDir, passwordManager);

		}
		return passwordManager;
	}

	/**
	 * Returns a <code>Byte array</code> from the input.
	 * 
	 * @param inStream
	 * @return byte buffer
	 * @throws SyneNiaPasswordManagerException
	 *             on any error.
	 */
	private static byte[] readInputStream(final InputStream inStream)
			throws SyneNiaPasswordManagerException {
		// A null stream gives a null array, not an exception.
		if (inStream == null) {
			return null;
		}
		try {
			byte[] bytes = null;
			// The buffer is sized from available(), which for the FileInputStreams passed here
			// reports the bytes left in the file. One read call is made.
			bytes = new byte[inStream.available()];
			inStream.read(bytes);

			return bytes;
		} catch (final IOException ioe) {
			s_logger.error(ioe.getMessage(), ioe);
			throw new SyneNiaPasswordManagerException(
					"Error while passman configurations", ioe);
		}
	}

	// =======================================================================
	// Support classes
	// =======================================================================

	/**
	 * This class wraps the PasswordManager and date when the instance is created.
	 */
	private static final class PassmanWalletWrapper {
		/** Modification date. */
		private Date modifiedDate = null;
		/** password manager reference. */
		private SyneNiaPasswordManager pwdMgr = null;

		/**
		 * Creates a new password manager wrapper object.
		 * 
		 * @param pwdMgr
		 *            Password manager reference.
		 * @param modifiedDate
		 *            Last modified date.
		 */
		private PassmanWalletWrapper(SyneNiaPasswordManager pwdMgr,
				Date modifiedDate) {
			// Holds the time the manager was created, not the keystore's own modification time.
			this.pwdMgr = pwdMgr;
			this.modifiedDate = modifiedDate;
		}

		/**
		 * Returns the last modified date of the keystore.
		 * 
		 * @return the Date.
		 */
		private Date getModifiedDate() {
			return modifiedDate;
		}

		/**
		 * Returns the password manager reference.
		 * 
		 * @return the password manager.
		 */
		private SyneNiaPasswordManager getPasswordManager() {
			return pwdMgr;
		}
	}
}
