package com.synenia.testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.rules.ExternalResource;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.stub.StubData;
import com.synenia.stub.StubServer;

/**
 * The registry/repository stand-in for a test class (use as a @ClassRule): a temporary data folder,
 * the server on a free port, a second user "jdoe" (password "pw"); all removed afterwards. Use it
 * as a @Rule for a new stand-in for each test.
 */
public class StandInServer extends ExternalResource {

	private String oldData;
	private File data;
	private StubServer server;

	@Override
	protected void before() throws Throwable {
		oldData = System.getProperty(StubData.DATA_PROPERTY);
		data = Files.createTempDirectory("standin-test").toFile();
		System.setProperty(StubData.DATA_PROPERTY, data.getPath());
		server = StubServer.start(0);
		Properties users = StubData.users(url());
		users.setProperty("jdoe", "pw");
		StubData.saveUsers(url(), users);
	}

	@Override
	protected void after() {
		try {
			if (server != null)
				server.stop();
		} catch (Exception e) {
			// stopped anyway
		}
		if (oldData == null)
			System.clearProperty(StubData.DATA_PROPERTY);
		else
			System.setProperty(StubData.DATA_PROPERTY, oldData);
		delete(data);
	}

	private static void delete(File f) {
		File[] ch = f.listFiles();
		if (ch != null)
			for (File c : ch)
				delete(c);
		f.delete();
	}

	public String url() {
		return server.getRegistryUrl();
	}

	public StubServer server() {
		return server;
	}

	public File dataDir() {
		return data;
	}

	/** A connection of the administrator. */
	public JAXRAccessor admin() throws Exception {
		return new JAXRAccessor(url(), "Administrator", "manage");
	}

	/** A connection of the user jdoe, who has no rights beyond his own objects. */
	public JAXRAccessor jdoe() throws Exception {
		return new JAXRAccessor(url(), "jdoe", "pw");
	}

	/**
	 * Runs the tool's main with exactly the given arguments and gives back what it printed. What
	 * main throws comes out as it is thrown.
	 */
	public static String mainOutput(Class<?> tool, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			tool.getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw e;
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}
}
