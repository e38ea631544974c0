/* Replacement for the maker's library com.webmethods.sc.security.passman (PasswordManagerFactory): password managers configured by a passman configuration file. */
package com.webmethods.sc.security.passman;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Makes {@link PasswordManager}s. A manager is configured by a passman configuration file
 * (scPassMan.config.xml), which names the store file and the master password file:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;passman&gt;
 *   &lt;store file="defaultPassStore.dat"/&gt;
 *   &lt;masterPassword file="mpw.dat"/&gt;
 * &lt;/passman&gt;
 * </pre>
 * Relative names are taken relative to the folder of the configuration file. A missing element
 * (or a missing configuration file) means the default names defaultPassStore.dat and mpw.dat in
 * that folder. See {@link FilePasswordManager} for the store itself.
 */
public final class PasswordManagerFactory {

	private static final Logger logger = Logger.getLogger(PasswordManagerFactory.class);

	/** System property naming the configuration root of the shared component password manager. */
	public static final String CONFIG_ROOT_PROPERTY = "com.webmethods.sc.config.configRoot";
	/** Folder of the shared manager's files below the configuration root. */
	public static final String SHARED_PASSMAN_FOLDER = "security" + File.separator + "passman";
	public static final String CONFIG_FILE = "scPassMan.config.xml";
	public static final String DEFAULT_STORE_FILE = "defaultPassStore.dat";
	public static final String DEFAULT_MASTER_PASSWORD_FILE = "mpw.dat";

	/** Managers made by createPasswordManager, by the name of their configuration file. */
	private static final Map<String, PasswordManager> managers = new HashMap<String, PasswordManager>();
	/** Shared component managers, by the folder of their files. */
	private static final Map<String, PasswordManager> sharedManagers = new HashMap<String, PasswordManager>();

	private PasswordManagerFactory() {
	}

	/**
	 * Makes a manager from the configuration file configIn and keeps it under that name (an earlier
	 * one under the name is replaced). If configOut names another file, the configuration with
	 * the resolved (absolute) file names is written there.
	 */
	public static synchronized PasswordManager createPasswordManager(String configIn, String configOut) {
		File in = new File(configIn);
		FilePasswordManager manager = fromConfig(in);
		if (configOut != null && !new File(configOut).getAbsoluteFile().equals(in.getAbsoluteFile())) {
			writeConfig(new File(configOut), manager);
		}
		managers.put(configIn, manager);
		if (logger.isDebugEnabled()) {
			logger.debug("createPasswordManager(" + configIn + "): " + manager);
		}
		return manager;
	}

	/** Forgets the manager made for the configuration file; answers it, or null. */
	public static synchronized PasswordManager removePasswordManager(String configIn) {
		return managers.remove(configIn);
	}

	/**
	 * The manager of the shared component: its files are in security/passman below the folder
	 * named by the system property com.webmethods.sc.config.configRoot (the working folder if
	 * unset), configured by scPassMan.config.xml there if present. One manager per folder.
	 */
	public static synchronized PasswordManager getSharedComponentPasswordManager() {
		String root = System.getProperty(CONFIG_ROOT_PROPERTY, ".");
		File dir = new File(root, SHARED_PASSMAN_FOLDER).getAbsoluteFile();
		PasswordManager manager = sharedManagers.get(dir.getPath());
		if (manager == null) {
			manager = fromConfig(new File(dir, CONFIG_FILE));
			sharedManagers.put(dir.getPath(), manager);
			if (logger.isDebugEnabled()) {
				logger.debug("getSharedComponentPasswordManager(): " + manager);
			}
		}
		return manager;
	}

	private static FilePasswordManager fromConfig(File config) {
		File dir = config.getAbsoluteFile().getParentFile();
		String store = null;
		String mpw = null;
		if (config.isFile()) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = dbf.newDocumentBuilder().parse(config);
				store = fileOf(doc, "store");
				mpw = fileOf(doc, "masterPassword");
			} catch (Exception e) {
				throw new IllegalStateException("passman configuration " + config + " cannot be read", e);
			}
		} else {
			logger.debug("no passman configuration " + config + ", default file names are used");
		}
		return new FilePasswordManager(resolve(dir, store, DEFAULT_STORE_FILE),
				resolve(dir, mpw, DEFAULT_MASTER_PASSWORD_FILE));
	}

	private static String fileOf(Document doc, String element) {
		NodeList nl = doc.getElementsByTagName(element);
		if (nl.getLength() == 0) {
			return null;
		}
		Element e = (Element) nl.item(0);
		String file = e.getAttribute("file").trim();
		if (file.isEmpty()) {
			file = e.getTextContent().trim();
		}
		return file.isEmpty() ? null : file;
	}

	private static File resolve(File dir, String name, String defaultName) {
		if (name == null) {
			return new File(dir, defaultName);
		}
		File f = new File(name);
		return f.isAbsolute() ? f : new File(dir, name);
	}

	private static void writeConfig(File out, FilePasswordManager manager) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<passman>\n"
				+ "  <store file=\"" + attr(manager.getStoreFile().getAbsolutePath()) + "\"/>\n"
				+ "  <masterPassword file=\"" + attr(manager.getMasterPasswordFile().getAbsolutePath()) + "\"/>\n"
				+ "</passman>\n";
		try {
			File dir = out.getAbsoluteFile().getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			Files.write(out.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("passman configuration " + out + " cannot be written", e);
		}
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
