/*
 * Keeps per-user passwords in a webMethods password manager whose keystore file
 * "defaultPassStore.dat" lives in a repository passman folder. Each constructor first downloads
 * the keystore into a local working folder and then builds the manager. The stream constructors
 * also write the master password file and a rewritten config XML to that folder. Reads
 * (retrievePassword, isPasswordPresent) ask only the local manager. Writes (storePassword,
 * removePassword) check the keystore out, which replaces the local copy with the repository copy,
 * change it through the manager, then upload it and check it in. A user id becomes a handle by a
 * fixed prefix plus its lowercased form.
 */
package com.synenia.passman.impl;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.passman.SyneNiaPassmanCredentials;
import com.synenia.passman.SyneNiaPasswordManager;
import com.synenia.passman.SyneNiaPasswordManagerException;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.synenia.commons.constants.StringConstants;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.cst.util.security.Credentials;
import com.webmethods.sc.WmSecureString;
import com.webmethods.sc.security.passman.PasswordManager;
import com.webmethods.sc.security.passman.PasswordManagerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.wvcm.ControllableResource;
import javax.wvcm.WvcmException;
import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

public class SyneNiaPasswordManagerImpl implements SyneNiaPasswordManager {

	private static final Logger s_logger = Logger.getLogger(SyneNiaPasswordManagerImpl.class);

	private static final boolean ACCESS_FILE_PER_ADMIN_USER = false;
	/**
	 * Process-wide system property that the first constructor points at the passman home before
	 * asking the factory for the shared component manager.
	 */
	private static final String KEY_PASSMAN_DIR_PROPERTY = "com.webmethods.sc.config.configRoot";
	private static final String PASSMAN_MASTER_PASSWORD_FILE = "mpw.dat";
	private static final String PASSMAN_CONFIG_XML_FILE = "scPassMan.config.xml";
	private static final String CONTENT_TYPE_PASSMAN_FILE = "application/octet-stream";
	/**
	 * Prefix of every handle built by getPassmanHandle.
	 */
	private static final String SYNENIA_PASSMAN_PREFIX = "SyneNia.password.user.";

	/**
	 * Base repository address with a trailing slash, or null when no path was given;
	 * getPassmanRepositoryUrl uses only its protocol, host and port.
	 */
	private URL repositoryURL;
	/**
	 * Passman home; every working file goes under its "security/passman" subfolder, see
	 * getTempDirPath.
	 */
	private String tempDirPath;
	/**
	 * Non-null only through the stream constructors; when no connection is set it selects
	 * SSLRepositoryConnector.
	 */
	private Properties sslProperties;
	/**
	 * When non-null it takes priority over repositoryURL and sslProperties for repository access.
	 */
	private SyneNiaConnection connection;
	private PasswordManager passwordManager;

	/**
	 * passmanDir is stored unchanged, unlike in the stream constructor, so it must end with a
	 * separator for getTempDirPath to build a path inside it.
	 */
	protected SyneNiaPasswordManagerImpl(String passmanDir, String repositoryURL, SyneNiaConnection connection) throws SyneNiaPasswordManagerException{


		if(s_logger.isDebugEnabled()) s_logger.debug("SyneNiaPasswordManagerImpl(): " + "repositoryURI: " + repositoryURL + ", conn: " + connection);

		this.tempDirPath = passmanDir;
		this.connection = connection;
		this.sslProperties = null;

		// Must run before the copy, because the connector built while copying reads repositoryURL.
		setRepositoryURL(repositoryURL);

		// Unlike the stream variant, this path fetches only the keystore and does not create the
		// folder, so the security/passman directory must already exist.
		copyPassmanFilesFromWebDAV();

		String oldPassmanDir = System.getProperty(KEY_PASSMAN_DIR_PROPERTY);
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("Old Passman dir is " + oldPassmanDir);
		}
		// Setting the property changes it for the whole JVM; the previous value is only logged.
		System.setProperty(KEY_PASSMAN_DIR_PROPERTY, getPassmanHome());
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("intializing webmethods password manager " + getPassmanHome());
		}

		passwordManager  = PasswordManagerFactory.getSharedComponentPasswordManager();

		if (s_logger.isDebugEnabled()) {
		    s_logger.debug("SyneNiaPasswordManagerImpl(): " + "manager: " + passwordManager);
		}

	}


	public SyneNiaPasswordManagerImpl(String passmanDir, String repositoryURL) throws SyneNiaPasswordManagerException {
		this(passmanDir, repositoryURL, (SyneNiaConnection)null);
	}
	public SyneNiaPasswordManagerImpl(String passmanDir, SyneNiaConnection connection) throws SyneNiaPasswordManagerException {
		this(passmanDir, (String)null, connection);
	}

	protected SyneNiaPasswordManagerImpl(InputStream configFile, InputStream mpwFile, String tempDirPath, String repositoryURL, SyneNiaConnection connection, Properties sslProperties) throws SyneNiaPasswordManagerException{


		if(s_logger.isDebugEnabled()) s_logger.debug("SyneNiaPasswordManagerImpl(): " + "repositoryURI: " + repositoryURL + ", conn: " + connection + ", sslProperties: " + sslProperties);

		// Normalizes the trailing separator, so "/tmp/pm" becomes "/tmp/pm/" and getTempDirPath
		// then yields "/tmp/pm/security/passman/" on a system that uses "/".
		if (!tempDirPath.endsWith("/") && !tempDirPath.endsWith("\\")) {
			tempDirPath = tempDirPath.concat("/");
		}
		this.tempDirPath = tempDirPath;
		this.connection = connection;
		this.sslProperties = sslProperties;

		setRepositoryURL(repositoryURL);

		// The working files must be on disk before the manager is created below, because it is
		// built from the rewritten config path.
		copyPassmanFilesToTemp(configFile, mpwFile);

		if (s_logger.isDebugEnabled()) {
			s_logger.debug("intializing webmethods password manager " + getPassmanHome());
		}

		// Create and remove the password manager once before the final creation.
		String inFileName = getTempDirPath().concat(PASSMAN_CONFIG_XML_FILE);
		PasswordManagerFactory.createPasswordManager(inFileName, inFileName);
		PasswordManagerFactory.removePasswordManager(inFileName);

		// Create the password manager
		passwordManager = PasswordManagerFactory.createPasswordManager(inFileName, inFileName);

		if (s_logger.isDebugEnabled()) {
		    s_logger.debug("SyneNiaPasswordManagerImpl(): " + "manager: " + passwordManager);
		}

	}
	public SyneNiaPasswordManagerImpl(InputStream configFile, InputStream mpwFile, String tempDirPath, String repositoryURL) throws SyneNiaPasswordManagerException {
		this(configFile, mpwFile, tempDirPath, repositoryURL, (SyneNiaConnection)null, (Properties)null);
	}
	public SyneNiaPasswordManagerImpl(InputStream configFile, InputStream mpwFile, String tempDirPath, SyneNiaConnection connection) throws SyneNiaPasswordManagerException {
		this(configFile, mpwFile, tempDirPath, (String)null, connection,  (Properties)null);
	}
	public SyneNiaPasswordManagerImpl(InputStream configFile, InputStream mpwFile, String tempDirPath, String repositoryURL, Properties sslProperties) throws SyneNiaPasswordManagerException {
		this(configFile, mpwFile, tempDirPath, repositoryURL, (SyneNiaConnection)null, sslProperties);
	}
	private void setRepositoryURL(String repositoryPath) throws SyneNiaPasswordManagerException {
		this.repositoryURL = null;
		if(null != repositoryPath) {
			if (!repositoryPath.endsWith("/")) {
				repositoryPath = repositoryPath.concat("/");
			}
			try {
				this.repositoryURL = new URL(repositoryPath);
			} catch (MalformedURLException e) {
				throw new SyneNiaPasswordManagerException(e);
			}
		}
	}



	/**
	 * Chooses among three connectors in order: the existing connection rooted at "/passman/", then
	 * an SSL connector on the derived passman URL, then a plain connector on that URL. Any
	 * failure, including a malformed URL, is logged and wrapped.
	 */
	private RepositoryConnector getRepositoryConnector(Credentials credentials) throws SyneNiaPasswordManagerException {

		if(s_logger.isDebugEnabled()) s_logger.debug("getRepositoryConnector(): conn " + connection + ", " + "repURL: " + repositoryURL + ", sslProperties: " + sslProperties);

		RepositoryConnector con = null;
		try {
			if (null != connection)
				con = RepositoryConnectorFactory.newRepositoryConnector(connection, credentials, "/passman/");
			else if (null != sslProperties)
				con = new SSLRepositoryConnector(getPassmanRepositoryUrl(), credentials, sslProperties);
			else
				con = RepositoryConnectorFactory.newRepositoryConnector(getPassmanRepositoryUrl(), credentials);
		} catch(Exception e) {
			s_logger.error("getRepositoryConnector() failed with: ", e);
			throw new SyneNiaPasswordManagerException(e);
		}
		return con;
	}

	private String getPassmanRepositoryUrl() throws MalformedURLException	{
		String url = new URL(repositoryURL.getProtocol(), repositoryURL.getHost(), repositoryURL.getPort(), "/SyneNia/SyneNia/ino:dav/ino:dav/passman/").toString();
		return url;
	}



	/**
	 * Copies the keystore file from the repository and checks it out.
	 * A failed checkout is retried up to 10 times with a pause of 1 sec between attempts.
	 * @param repoConnector connector to the passman repository folder
	 * @throws SyneNiaPasswordManagerException
	 */
	private void checkoutKeyStore(RepositoryConnector repoConnector) throws SyneNiaPasswordManagerException{
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("copying keystore file from webDAV to " + getKeystoreFilePath());
		}
		FileOutputStream fos = null;
		try {
			File outputFile = new File(getKeystoreFilePath());
			// Opening the stream empties the local keystore file before obtainResource is handed
			// it, so local contents are replaced by what the repository supplies.
			fos = new FileOutputStream(outputFile);
			ControllableResource resource = repoConnector.obtainResource("defaultPassStore.dat", fos);
			// make sure keystore is under version control.
			resource.doControl();
			// The loop stops at the first successful checkout. A failed attempt is logged and
			// retried; the failure of the last attempt is thrown.
			for (int i=0; i<10; i++) {
				try {
					resource.doCheckout(false,  null, false, false);
					break;
				}
				catch (WvcmException e) {
					// isCheckedOut is consulted here only for the log message.
					s_logger.error("Iteration: " + i + " CheckoutKeyStore() failed (checkedOut=" + isCheckedOut(resource) + ") with:" ,e);
					// The tenth attempt (i == 9) rethrows at once without sleeping, so a total
					// failure waits about nine seconds; the outer catch then wraps the exception.
					if (i == 9) {
						throw e;
					}
					// An interrupt during the pause is swallowed and the next attempt starts
					// immediately.
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e1) {
					}
				}
			}
			if (s_logger.isDebugEnabled()) {
				s_logger.debug("copying keystore file completed from webDAV to " + getKeystoreFilePath());
			}
		}
		catch (WvcmException e) {
			s_logger.error("checkoutKeyStore() failed with:" ,e);
			throw new SyneNiaPasswordManagerException(e);
		}
		catch (FileNotFoundException e) {
			s_logger.error("checkoutKeyStore() failed with:" ,e);
			throw new SyneNiaPasswordManagerException(e);
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
					s_logger.warn("error while closing fos ", e);
				}
			}
		}
	}

	/**
	 * Reports false whenever the repository query itself throws, so the log cannot tell "not
	 * checked out" from "unknown".
	 */
	private boolean isCheckedOut(ControllableResource resource) {
		boolean checkedOut;
		try {
			checkedOut = resource.getIsCheckedOut();
		} catch (WvcmException e) {
			checkedOut = false;
		}
		return checkedOut;
	}



	/**
	 * Uploads the local keystore under "defaultPassStore.dat", then obtains the resource again
	 * into an in-memory buffer that is thrown away, using the returned resource only to call
	 * doCheckin. Unlike checkout, failures here are wrapped without being logged.
	 */
	private void checkinKeyStore(RepositoryConnector repoConnector) throws SyneNiaPasswordManagerException {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("synchronizing keystore back to webDAV");
		}
		FileInputStream fis = null;
		try {
			File keyStoreFile = new File(getKeystoreFilePath());
			fis = new FileInputStream(keyStoreFile);
			repoConnector.createResource(fis, CONTENT_TYPE_PASSMAN_FILE, "defaultPassStore.dat", true);
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			ControllableResource resource = repoConnector.obtainResource("defaultPassStore.dat", bais);
			bais.close();
			resource.doCheckin(false, false);
			if (s_logger.isDebugEnabled()) {
				s_logger.debug("synchronizing keystore file to webDAV has completed.");
			}
		}
		catch (WvcmException e) {
			throw new SyneNiaPasswordManagerException(e);
		}
		catch (IOException e) {
			throw new SyneNiaPasswordManagerException(e);
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException e) {
					s_logger.warn("error while closing fis ", e);
				}
			}
		}
	}

	/**
	 * Makes sure the working folder exists, then writes the master password file, the config XML
	 * and the keystore in that order. The first two are kept when already present, while the
	 * keystore is always downloaded again. Any exception is wrapped.
	 */
	private void copyPassmanFilesToTemp(InputStream configFile, InputStream mpwFile) throws SyneNiaPasswordManagerException {

		if (s_logger.isDebugEnabled()) {
			s_logger.debug("copying files from webDAV to " +  getPassmanHome());
		}
		File tempDir = new File(getTempDirPath());
		if (!tempDir.exists() && !tempDir.mkdirs()) {
			String unableToCreateDirectory = MessageUtil.getLocalizedMsg((Locale)null, "INMJU_DIR_CREATE_ERROR", getTempDirPath());
			throw new SyneNiaPasswordManagerException(unableToCreateDirectory);
		}

		try {
			copyMasterPasswordFile(tempDir, mpwFile);
			copyConfigXML(tempDir, configFile);
			copyKeyStoreFile();
		}
		catch (Exception e) {
			throw new SyneNiaPasswordManagerException(e);
		}
	}

	/**
	 * An existing file wins: the given stream is then closed unread.
	 */
	private void copyMasterPasswordFile(File tempDir, InputStream inStream) throws IOException {

		File outputFile = new File(tempDir, PASSMAN_MASTER_PASSWORD_FILE);
		if (!outputFile.exists()) {
			copyFile(inStream, outputFile);
		} else if (null != inStream) {
			inStream.close();
		}
	}

	/**
	 * Rewrites each line so bare file names become absolute paths in the working folder. For
	 * example, with a working folder of "/tmp/pm/security/passman/", "mpw.dat" becomes
	 * "/tmp/pm/security/passman/mpw.dat". An existing file causes an early return, but the finally
	 * block still closes the input stream.
	 */
	private void copyConfigXML(File tempDir, InputStream inStream) throws IOException {

		PrintStream ps = null;
		BufferedReader reader = null;
		try {
			File outputFile = new File(tempDir, PASSMAN_CONFIG_XML_FILE);
			if (outputFile.exists()) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(inStream, StringConstants.CHARSET_UTF8));
			// Writes UTF-8 to match the reader; println ends each line with the platform
			// separator.
			ps = new PrintStream(new FileOutputStream(outputFile), false, "UTF-8");

			for (String readLine = reader.readLine(); readLine != null; readLine = reader.readLine()) {
				// String.replace is literal and replaces every occurrence on the line.
				String replacedLine = readLine.replace("mpw.dat", getTempDirPath().concat("mpw.dat"));
				replacedLine = replacedLine.replace("defaultPassStore.dat", getTempDirPath().concat("defaultPassStore.dat"));
				ps.println(replacedLine);
			}
		}
		finally {
			try {
				if (null != inStream)
					inStream.close();
			} catch(IOException ioe) {s_logger.warn("ignore ioe (inStream)");}
			try {
				if (null != reader)
					reader.close();
			} catch(IOException ioe) {s_logger.warn("ignore ioe (reader)");}
			if (null != ps)
				ps.close();
		}

	}

	private void copyPassmanFilesFromWebDAV() throws SyneNiaPasswordManagerException {

		if (s_logger.isDebugEnabled()) {
			s_logger.debug("copying files from webDAV to " +  getPassmanHome());
		}

		try {
			copyKeyStoreFile();
		}
		catch (Exception e) {
			throw new SyneNiaPasswordManagerException(e);
		}
	}

	/**
	 * Opens the output first, so the local keystore file is emptied even if the download then
	 * fails.
	 */
	private void copyKeyStoreFile() throws SyneNiaPasswordManagerException {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("copying passman keystore to " + getKeystoreFilePath());
		}
		File outputFile = new File(getKeystoreFilePath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);

			// The download uses the fixed passman service credentials, whereas checkout and
			// check-in in storePassword and removePassword use the caller's credentials.
			Credentials credentials = getPassmanCredentials();
			RepositoryConnector repCon = getRepositoryConnector(credentials);
			repCon.obtainResource("defaultPassStore.dat", fos);
		}
		catch (WvcmException e) {
			s_logger.error("copyKeyStoreFile() failed with:" ,e);
			throw new SyneNiaPasswordManagerException(e);
		}
		catch (FileNotFoundException e) {
			s_logger.error("copyKeyStoreFile() failed with:" ,e);
			throw new SyneNiaPasswordManagerException(e);
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
					s_logger.warn("error while closing fos ", e);
				}
			}
		}
	}


	/**
	 * Builds fresh credentials on each call from the static accessors of
	 * SyneNiaPassmanCredentials.
	 */
	private Credentials getPassmanCredentials() {
		return new Credentials(
				SyneNiaPassmanCredentials.getSyneNiaPassmanUser(),
				SyneNiaPassmanCredentials.getSyneNiaPassmanPassword()
		);
	}

	private Credentials getPassmanCredentialsAdmin() {
		  Credentials credentials  =  null;
		  try {
			for (Iterator it = this.connection.getCredentials().iterator(); it.hasNext();) {
				Object o = it.next();
				if (o  instanceof Credentials) {
					credentials = (Credentials)o ;
				}
				else if (o instanceof PasswordAuthentication) {
					PasswordAuthentication po = (PasswordAuthentication)o;
				 	credentials = new Credentials (po.getUserName(), new String(po.getPassword()));
				}
			}
		} catch (JAXRException e) {
			credentials = null;
		}
		return credentials;
	}

	/**
	 * Copies the stream into the file through RegistryUtil, then closes both; a close error on the
	 * input is only logged, while one on the output propagates.
	 */
	private void copyFile(InputStream inStream, File outputFile) throws IOException  {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(outputFile);
			RegistryUtil.readInputStream(inStream, outStream);
		} finally {
			try {
				if (null != inStream)
					inStream.close();
			} catch(IOException ioe) {s_logger.debug("warn: ignore close-error" + ioe);}
			if (null  != outStream) {
				outStream.close();
			}
		}
	}


	/**
	 * Returns null when no entry exists for the user. The stored bytes are decoded as UTF-8,
	 * matching how storePassword encodes them.
	 */
	public String retrievePassword(String userId){
		String password = null;

		if (s_logger.isDebugEnabled()) {
			s_logger.debug("retrieve password for " + userId);
		}

		String passmanHandle = getPassmanHandle(userId);
		if (passwordManager.handleInUse(passmanHandle)) {
			password = new String(passwordManager.retrievePassword(passmanHandle).toByteArray(), StringConstants.CHARSET_UTF8);
		}

		return password;
	}

	private String getPassmanHandle(String userId) {
		// userId must not be null. It is lowercased, so ids that differ only in case share one
		// entry. For example, "Admin" and "admin" both map to "SyneNia.password.user.admin".
		return SYNENIA_PASSMAN_PREFIX.concat(userId.toLowerCase());
	}

	/**
	 * Storing the same password again causes no repository traffic. Otherwise the keystore is
	 * checked out, changed and checked in. Because check-in sits in finally, it runs even when
	 * storing fails. synchronized serializes storePassword and removePassword on this instance
	 * only.
	 */
	public synchronized void storePassword(Credentials credentials, String userId, String password) throws SyneNiaPasswordManagerException {

		if (s_logger.isDebugEnabled()) {
			s_logger.debug("store password for " + userId);
		}

		String passmanHandle = getPassmanHandle(userId);
		// Compares against the password held by the local manager, loaded before any later
		// repository changes.
		String currentPassword = (passwordManager.handleInUse(passmanHandle)) ? new String(passwordManager.retrievePassword(passmanHandle).toByteArray(), StringConstants.CHARSET_UTF8) : null;
		if ( (null == currentPassword) || (!currentPassword.equals(password)) ) {
			RepositoryConnector repCon = getRepositoryConnector(credentials);
			checkoutKeyStore(repCon);
			try {
				passwordManager.storePassword(passmanHandle, new WmSecureString(password.getBytes(StringConstants.CHARSET_UTF8)));
			}
			finally {
				checkinKeyStore(repCon);
			}
		}
		else {
			if (s_logger.isDebugEnabled()) {
				s_logger.debug("trying to store the same password for " + userId);
			}
		}
	}

	/**
	 * A user without an entry returns early without contacting the repository. Presence is judged
	 * by the local manager before checkout.
	 */
	public synchronized void removePassword(Credentials credentials, String userId) throws SyneNiaPasswordManagerException {

		if (s_logger.isDebugEnabled()) {
			s_logger.debug("removing password for " + userId);
		}

		if(!isPasswordPresent(userId)) {
			if (s_logger.isDebugEnabled()) {
				s_logger.debug("password not found in passman for " + userId);
			}
			return;
		}
		RepositoryConnector repCon = getRepositoryConnector(credentials);
		checkoutKeyStore(repCon);
		try	{
			passwordManager.removePassword(getPassmanHandle(userId));
		}
		finally {
			// Check-in runs even if removal throws, so the checkout started above is always
			// closed.
			checkinKeyStore(repCon);
		}
	}


	/**
	 * Answers from the local manager only, with no repository round trip.
	 */
	public boolean isPasswordPresent(String userId) {
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("isPasswordPresent for " + userId);
		}

		return passwordManager.handleInUse(getPassmanHandle(userId));
	}


	private final  String getPassmanHome() {
		return tempDirPath;
	}

	/**
	 * For a home of "/tmp/pm/" this gives "/tmp/pm/security/passman/" on a system whose separator
	 * is "/".
	 */
	private final  String getTempDirPath() {
		return getPassmanHome() + "security" + File.separator + "passman" + File.separator;
	}

	/**
	 * The local keystore that copyKeyStoreFile and checkoutKeyStore overwrite and checkinKeyStore
	 * uploads.
	 */
	private final  String getKeystoreFilePath() {
		return getTempDirPath() + "defaultPassStore.dat";
	}
}
