package com.synenia.jaxr;

import java.io.File;
import java.nio.file.Files;

import com.synenia.stub.StubData;
import com.synenia.stub.StubServer;

/**
 * Test support for the library jobs (L14-L18): the stand-in server in-process on a free port with
 * a temporary data folder, and connections made by JAXRAccessor as the program's callers make them.
 */
public class LibJobStandIn {

	private final String oldData;
	private final File data;
	private final StubServer server;

	public LibJobStandIn() throws Exception {
		oldData = System.getProperty(StubData.DATA_PROPERTY);
		data = Files.createTempDirectory("libjob").toFile();
		System.setProperty(StubData.DATA_PROPERTY, data.getPath());
		server = StubServer.start(0);
	}

	public String url() {
		return server.getRegistryUrl();
	}

	public File data() {
		return data;
	}

	/** A new connection of the stand-in's administrator. */
	public JAXRAccessor connect() throws Exception {
		return new JAXRAccessor(url(), "Administrator", "manage");
	}

	public void stop() {
		server.stop();
		if (oldData == null)
			System.clearProperty(StubData.DATA_PROPERTY);
		else
			System.setProperty(StubData.DATA_PROPERTY, oldData);
		delete(data);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
