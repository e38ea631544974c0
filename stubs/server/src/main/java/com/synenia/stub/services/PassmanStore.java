/*
 * Stand-in for the registry server: its side of the password store (passman). The store is the
 * repository file /passman/defaultPassStore.dat (<data>/repository/passman/defaultPassStore.dat),
 * the file that com.synenia.passman.impl.SyneNiaPasswordManagerImpl fetches, checks out and checks
 * in through WebDAV, kept in the format of the passman library replacement
 * (com.webmethods.sc.security.passman.FilePasswordManager).
 */
package com.synenia.stub.services;

import com.synenia.stub.repository.RepositoryStore;
import com.webmethods.sc.WmSecureString;
import com.webmethods.sc.security.passman.FilePasswordManager;
import com.webmethods.sc.security.passman.PasswordManager;
import com.webmethods.sc.security.passman.PasswordManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stores and removes passwords the way SyneNiaPasswordManagerImpl does: under the handle
 * "SyneNia.password.user." followed by the lower-cased user id, encrypted with the installation's
 * master password, as a new version of the version-controlled repository file (as the client's
 * checkout, upload and checkin do).
 * <p>
 * The master password is the one of the installation's passman folder, which the clients read too
 * (SyneNiaPasswordManagerFactory): the folder named by the system property
 * com.zallador.synenia.passman.dir, configured by its scPassMan.config.xml (default file mpw.dat). If
 * the property is unset, the stand-in's own folder <data>/passman is used, made with a configuration
 * file and a random master password on first use; clients then set com.zallador.synenia.passman.dir
 * to that folder (see {@link #passmanDir()}).
 */
public class PassmanStore {

	private static final Logger logger = Logger.getLogger(PassmanStore.class);

	/** System property naming the installation's passman folder (as the clients read it). */
	public static final String PASSMAN_DIR_PROPERTY = "com.zallador.synenia.passman.dir";
	/** Prefix of the handles, as in SyneNiaPasswordManagerImpl. */
	public static final String HANDLE_PREFIX = "SyneNia.password.user.";
	/** Repository folder and path of the store. */
	public static final String FOLDER = "passman";
	public static final String PATH = FOLDER + "/" + PasswordManagerFactory.DEFAULT_STORE_FILE;
	private static final String CONTENT_TYPE = "application/octet-stream";

	private final RepositoryStore repository;

	/**
	 * A store on the given repository files. Changes lock the RepositoryStore instance, as its WebDAV
	 * handler does for version changes, so pass the server's instance (StubServer.getRepository()).
	 */
	public PassmanStore(RepositoryStore repository) {
		this.repository = repository;
	}

	/**
	 * Makes the (empty, version-controlled) store file if there is none, as an installation has it:
	 * the clients fetch it before their first change.
	 */
	public void ensureStore() throws IOException {
		synchronized (repository) {
			if (repository.exists(PATH))
				return;
			if (!repository.isFolder(FOLDER))
				repository.mkdir(FOLDER, null);
			repository.write(PATH, new java.io.ByteArrayInputStream(new byte[0]), CONTENT_TYPE, null);
			putUnderVersionControl();
		}
	}

	/** The handle of a user's password. */
	public static String handle(String userId) {
		return HANDLE_PREFIX + userId.toLowerCase();
	}

	/**
	 * The installation's passman folder: the system property's folder, else <data>/passman (made
	 * with scPassMan.config.xml naming mpw.dat, and mpw.dat with a random master password, if absent).
	 */
	public File passmanDir() {
		String dir = System.getProperty(PASSMAN_DIR_PROPERTY);
		if (dir != null && dir.trim().length() > 0) {
			return new File(dir.trim());
		}
		File own = new File(repository.getRoot().getAbsoluteFile().getParentFile(), "passman");
		synchronized (PassmanStore.class) {
			File config = new File(own, PasswordManagerFactory.CONFIG_FILE);
			if (!config.isFile()) {
				own.mkdirs();
				// The store named here is a local scratch file; the stand-in's store is the
				// repository file.
				write(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<passman>\n"
						+ "  <store file=\"" + PasswordManagerFactory.DEFAULT_STORE_FILE + "\"/>\n"
						+ "  <masterPassword file=\"" + PasswordManagerFactory.DEFAULT_MASTER_PASSWORD_FILE + "\"/>\n"
						+ "</passman>\n");
			}
			File mpw = new File(own, PasswordManagerFactory.DEFAULT_MASTER_PASSWORD_FILE);
			if (!mpw.isFile()) {
				byte[] random = new byte[24];
				new SecureRandom().nextBytes(random);
				write(mpw, Base64.getEncoder().encodeToString(random));
				logger.info("new master password of the stand-in's passman folder written to " + mpw);
			}
		}
		return own;
	}

	/** The repository file that holds the store. */
	public File storeFile() {
		return repository.file(PATH);
	}

	/** Stores the user's password (UTF-8), replacing an earlier one. */
	public void storePassword(String userId, String password, String byUser) throws IOException {
		final WmSecureString secret = new WmSecureString(password.getBytes(StandardCharsets.UTF_8));
		change(userId, byUser, m -> {
			m.storePassword(handle(userId), secret);
			return true;
		});
		logger.info(byUser + " stored the password of " + userId + " in " + storeFile());
	}

	/** Removes the user's password; answers false (and changes nothing) if none was stored. */
	public boolean removePassword(String userId, String byUser) throws IOException {
		boolean removed = change(userId, byUser, m -> m.removePassword(handle(userId)));
		logger.info(byUser + (removed ? " removed the password of " : " found no password to remove of ") + userId);
		return removed;
	}

	/** The user's stored password, or null. */
	public String retrievePassword(String userId) {
		synchronized (repository) {
			File f = storeFile();
			if (!f.isFile()) {
				return null;
			}
			WmSecureString s = new FilePasswordManager(f, masterPasswordFile()).retrievePassword(handle(userId));
			return s == null ? null : new String(s.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private interface Change {
		boolean apply(PasswordManager manager);
	}

	/**
	 * Applies the change to a scratch copy of the store and, if it changed something, writes the copy
	 * back as a new version of the repository file. Refused while a client has the file checked out,
	 * since its checkin would overwrite the change.
	 */
	private boolean change(String userId, String byUser, Change change) throws IOException {
		if (userId == null || userId.length() == 0) {
			throw new IllegalArgumentException("no user id");
		}
		File mpw = masterPasswordFile();
		synchronized (repository) {
			Properties meta = repository.exists(PATH) ? repository.meta(PATH) : new Properties();
			if ("true".equals(meta.getProperty(RepositoryStore.KEY_CHECKED_OUT))) {
				throw new IOException("the password store /" + PATH + " is checked out by "
						+ meta.getProperty(RepositoryStore.KEY_CHECKED_OUT_BY, "another user") + "; try again later");
			}
			File scratch = File.createTempFile("passStore", ".dat");
			try {
				if (storeFile().isFile()) {
					Files.copy(storeFile().toPath(), scratch.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					Files.write(scratch.toPath(), new byte[0]);
				}
				if (!change.apply(new FilePasswordManager(scratch, mpw))) {
					return false;
				}
				if (!repository.isFolder(FOLDER)) {
					repository.mkdir(FOLDER, byUser);
				}
				boolean existed = repository.exists(PATH);
				if (existed && !"true".equals(meta.getProperty(RepositoryStore.KEY_VERSION_CONTROLLED))) {
					putUnderVersionControl();
				}
				try (InputStream in = new FileInputStream(scratch)) {
					repository.write(PATH, in, CONTENT_TYPE, byUser);
				}
				Properties m = repository.meta(PATH);
				if ("true".equals(m.getProperty(RepositoryStore.KEY_VERSION_CONTROLLED))) {
					int version = Integer.parseInt(m.getProperty(RepositoryStore.KEY_VERSION, "1")) + 1;
					m.setProperty(RepositoryStore.KEY_VERSION, Integer.toString(version));
					repository.saveMeta(PATH, m);
					repository.snapshot(PATH, version);
				} else {
					putUnderVersionControl();
				}
				return true;
			} finally {
				Files.deleteIfExists(scratch.toPath());
			}
		}
	}

	/** Makes the current content of the store version 1 (as a WebDAV VERSION-CONTROL does). */
	private void putUnderVersionControl() throws IOException {
		Properties m = repository.meta(PATH);
		m.setProperty(RepositoryStore.KEY_VERSION_CONTROLLED, "true");
		m.setProperty(RepositoryStore.KEY_VERSION, "1");
		repository.saveMeta(PATH, m);
		repository.snapshot(PATH, 1);
	}

	/** The master password file named by the passman folder's configuration (default mpw.dat). */
	private File masterPasswordFile() {
		File config = new File(passmanDir(), PasswordManagerFactory.CONFIG_FILE).getAbsoluteFile();
		File masterPassword;
		if (config.isFile()) {
			String name = config.getPath();
			synchronized (PassmanStore.class) {
				FilePasswordManager configured = (FilePasswordManager) PasswordManagerFactory.createPasswordManager(name, name);
				PasswordManagerFactory.removePasswordManager(name);
				masterPassword = configured.getMasterPasswordFile();
			}
		} else {
			masterPassword = new File(config.getParentFile(), PasswordManagerFactory.DEFAULT_MASTER_PASSWORD_FILE);
		}
		if (!masterPassword.isFile()) {
			throw new IllegalStateException("master password file " + masterPassword + " not found");
		}
		return masterPassword;
	}

	private static void write(File file, String text) {
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("cannot write " + file, e);
		}
	}
}
