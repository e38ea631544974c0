/* Replacement for the maker's library com.webmethods.sc.security.passman: the file store behind PasswordManager. */
package com.webmethods.sc.security.passman;

import com.webmethods.sc.WmSecureString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * A password store in one file (the keystore, e.g. defaultPassStore.dat), encrypted with a key
 * derived from the master password in a second file (e.g. mpw.dat).
 * <p>
 * The store file is a properties file: "salt" holds the key derivation salt, and each password
 * is kept under "handle." + handle as Base64 of a 12-byte IV followed by the AES-GCM cipher text.
 * A missing or empty store file is an empty store. Every call reads the file again and every
 * change writes it at once, so the file can be replaced between calls (as SyneNia does when it
 * fetches the current store from the repository) and is always up to date for an upload.
 * <p>
 * The master password is the text of its file (UTF-8, trimmed). If the file does not exist, a
 * random master password is made and written there on the first change.
 */
public class FilePasswordManager implements PasswordManager {

	private static final Logger logger = Logger.getLogger(FilePasswordManager.class);

	private static final String SALT_KEY = "salt";
	private static final String HANDLE_PREFIX = "handle.";
	private static final int ITERATIONS = 20000;
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final File storeFile;
	private final File masterPasswordFile;

	/** Key of the last salt and master password used, so the key is not derived on every call. */
	private String cachedKeyId;
	private SecretKey cachedKey;

	public FilePasswordManager(File storeFile, File masterPasswordFile) {
		this.storeFile = storeFile;
		this.masterPasswordFile = masterPasswordFile;
	}

	public File getStoreFile() {
		return storeFile;
	}

	public File getMasterPasswordFile() {
		return masterPasswordFile;
	}

	public synchronized boolean handleInUse(String handle) {
		return load().containsKey(HANDLE_PREFIX + handle);
	}

	public synchronized WmSecureString retrievePassword(String handle) {
		Properties store = load();
		String entry = store.getProperty(HANDLE_PREFIX + handle);
		if (entry == null) {
			return null;
		}
		String salt = store.getProperty(SALT_KEY);
		if (salt == null) {
			throw new IllegalStateException("password store " + storeFile + " has entries but no salt");
		}
		try {
			byte[] data = Base64.getDecoder().decode(entry);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(salt, readMasterPassword(false)),
					new GCMParameterSpec(128, data, 0, IV_LENGTH));
			cipher.updateAAD(handle.getBytes(StandardCharsets.UTF_8));
			return new WmSecureString(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalStateException("password of handle " + handle + " in " + storeFile
					+ " cannot be decrypted (other master password than " + masterPasswordFile + "?)", e);
		}
	}

	public synchronized void storePassword(String handle, WmSecureString password) {
		if (handle == null || password == null) {
			throw new IllegalArgumentException("handle and password are required");
		}
		Properties store = load();
		String salt = store.getProperty(SALT_KEY);
		if (salt == null) {
			byte[] s = new byte[16];
			RANDOM.nextBytes(s);
			salt = Base64.getEncoder().encodeToString(s);
			store.setProperty(SALT_KEY, salt);
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(salt, readMasterPassword(true)), new GCMParameterSpec(128, iv));
			cipher.updateAAD(handle.getBytes(StandardCharsets.UTF_8));
			byte[] enc = cipher.doFinal(password.toByteArray());
			byte[] data = new byte[IV_LENGTH + enc.length];
			System.arraycopy(iv, 0, data, 0, IV_LENGTH);
			System.arraycopy(enc, 0, data, IV_LENGTH, enc.length);
			store.setProperty(HANDLE_PREFIX + handle, Base64.getEncoder().encodeToString(data));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("password of handle " + handle + " cannot be encrypted", e);
		}
		save(store);
		if (logger.isDebugEnabled()) {
			logger.debug("stored password of " + handle + " in " + storeFile);
		}
	}

	public synchronized boolean removePassword(String handle) {
		Properties store = load();
		if (store.remove(HANDLE_PREFIX + handle) == null) {
			return false;
		}
		save(store);
		if (logger.isDebugEnabled()) {
			logger.debug("removed password of " + handle + " from " + storeFile);
		}
		return true;
	}

	private Properties load() {
		Properties p = new Properties();
		if (storeFile.isFile() && storeFile.length() > 0) {
			try (InputStream in = new FileInputStream(storeFile)) {
				p.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException("password store " + storeFile + " cannot be read", e);
			}
		}
		return p;
	}

	private void save(Properties store) {
		try {
			File dir = storeFile.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			File tmp = new File(dir, storeFile.getName() + ".tmp");
			try (OutputStream out = new FileOutputStream(tmp)) {
				store.store(out, "password store");
			}
			Files.move(tmp.toPath(), storeFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException("password store " + storeFile + " cannot be written", e);
		}
	}

	/**
	 * The master password. With create set, a missing master password file is made with a
	 * random password; without, a missing file is an error.
	 */
	private char[] readMasterPassword(boolean create) {
		try {
			if (!masterPasswordFile.isFile()) {
				if (!create) {
					throw new IllegalStateException("master password file " + masterPasswordFile + " not found");
				}
				byte[] b = new byte[24];
				RANDOM.nextBytes(b);
				File dir = masterPasswordFile.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
					throw new IOException("cannot create " + dir);
				}
				Files.write(masterPasswordFile.toPath(), Base64.getEncoder().encode(b));
				logger.info("new master password written to " + masterPasswordFile);
			}
			String mpw = new String(Files.readAllBytes(masterPasswordFile.toPath()), StandardCharsets.UTF_8).trim();
			if (mpw.isEmpty()) {
				throw new IllegalStateException("master password file " + masterPasswordFile + " is empty");
			}
			return mpw.toCharArray();
		} catch (IOException e) {
			throw new UncheckedIOException("master password file " + masterPasswordFile + " cannot be read", e);
		}
	}

	private SecretKey key(String salt, char[] masterPassword) throws GeneralSecurityException {
		String id = salt + '\u0000' + new String(masterPassword);
		if (!id.equals(cachedKeyId)) {
			PBEKeySpec spec = new PBEKeySpec(masterPassword, Base64.getDecoder().decode(salt), ITERATIONS, 256);
			byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			cachedKey = new SecretKeySpec(k, "AES");
			cachedKeyId = id;
		}
		return cachedKey;
	}

	public String toString() {
		return "FilePasswordManager[store=" + storeFile + ", masterPassword=" + masterPasswordFile + "]";
	}
}
