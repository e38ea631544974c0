package com.synenia.testsupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.stub.StubData;
import com.synenia.stub.StubServer;

/**
 * Class rule for tests of library jobs: the registry/repository stand-in server in-process on a
 * free port with a temporary data folder (set before the first connection), stopped and removed
 * after the class.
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

	public StubServer server() {
		return server;
	}

	public String url() {
		return server.getRegistryUrl();
	}

	public File dataDir() {
		return data;
	}

	/** A connection as the administrator, made by JAXRAccessor as a caller makes it. */
	public JAXRAccessor connect() throws Exception {
		return new JAXRAccessor(url(), "Administrator", "manage");
	}
}
