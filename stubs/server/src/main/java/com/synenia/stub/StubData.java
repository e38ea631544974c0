/*
 * Stand-in for the registry server: where the stand-in keeps its data (registry objects, repository
 * files, users) and the check of a user's password.
 */
package com.synenia.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

public class StubData {

	/** The system property that names the data folder. */
	public static final String DATA_PROPERTY = "synenia.stub.data";

	/**
	 * The data folder of the stand-in that answers at the given URL: the folder the system property
	 * names, else one below the temporary folder derived from the URL's host and port.
	 */
	public static File dataDir(String url) {
		String dir = System.getProperty(DATA_PROPERTY);
		if (dir == null || dir.length() == 0) {
			String hostPort = "localhost_53307";
			try {
				URL u = new URL(url);
				hostPort = u.getHost() + "_" + (u.getPort() < 0 ? u.getDefaultPort() : u.getPort());
			} catch (Exception e) {
				// keep the default
			}
			dir = new File(new File(System.getProperty("java.io.tmpdir"), "synenia-stub"), hostPort).getPath();
		}
		File f = new File(dir);
		f.mkdirs();
		return f;
	}

	/** The users and their passwords, seeded on first use. */
	public static synchronized Properties users(String url) throws IOException {
		File file = new File(dataDir(url), "users.properties");
		Properties p = new Properties();
		if (!file.exists()) {
			try (InputStream in = StubData.class.getResourceAsStream("users.properties")) {
				p.load(in);
			}
			saveUsers(url, p);
		} else {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
		}
		return p;
	}

	public static synchronized void saveUsers(String url, Properties p) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(dataDir(url), "users.properties"))) {
			p.store(out, "users of the registry server stand-in");
		}
	}

	/** Whether the user exists and the password is his. */
	public static boolean checkUser(String url, String user, String password) {
		try {
			String pw = users(url).getProperty(user);
			return pw != null && pw.equals(password);
		} catch (IOException e) {
			return false;
		}
	}
}
