/*
 * Base class for WSDL tool tests, giving each test a fresh StandInServer through an instance rule.
 * One set of helpers runs a tool's main with the server port and login options prepended and
 * returns what it printed. Another looks up a service by name or reads the files the tools stored
 * under the server's data folder. Subclasses call register or run, then check results through
 * service, repositoryFiles, repositoryFile and read.
 */
package com.synenia.jaxr.webservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Service;

import org.junit.Rule;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.testsupport.StandInServer;

/**
 * Runs the WSDL tools as their users start them, against the stand-in server: in-process on a free
 * port with a temporary data folder, a new one for each test.
 */
abstract class WebServiceToolCase {

	/**
	 * Relative to the working directory, like every path built from it.
	 */
	protected static final String SAMPLES = "src/test/resources/samples/";

	@Rule
	public final StandInServer standIn = new StandInServer();

	// ---------------------------------------------------------------- helpers

	protected String[] args(String... more) {
		// Connection options come first and the tool's options follow them in one growable list.
		List<String> l = new ArrayList<String>(Arrays.asList("-p", String.valueOf(standIn.server().getPort()),
				"-user", "Administrator", "-password", "manage"));
		l.addAll(Arrays.asList(more));
		return l.toArray(new String[0]);
	}

	protected void register(String wsdl) throws Exception {
		run(WebServiceRegistrator.class, "-w", wsdl);
	}

	/** Runs a tool with the connection options and gives back what it printed. */
	protected String run(Class<?> tool, String... more) throws Exception {
		return StandInServer.mainOutput(tool, args(more));
	}

	/**
	 * Finds services by the given name pattern; more than one match fails the test and no match
	 * gives null.
	 */
	protected static Service service(JAXRAccessor jaxr, String name) throws JAXRException {
		Collection<?> found = jaxr.getQMgr().findServices(null, null, Collections.singletonList(name), null, null)
				.getCollection();
		assertTrue(found.size() <= 1);
		return found.isEmpty() ? null : (Service) found.iterator().next();
	}

	/** Names of the files stored under /projects/WSDL, sorted. */
	protected List<String> repositoryFiles() {
		List<String> names = new ArrayList<String>();
		// Walks the repository's WSDL project folder, including its subfolders.
		for (File f : files(new File(standIn.dataDir(), "repository/projects/WSDL")))
			names.add(f.getName());
		Collections.sort(names);
		return names;
	}

	protected File repositoryFile(String name) {
		for (File f : files(new File(standIn.dataDir(), "repository/projects/WSDL")))
			if (f.getName().equals(name))
				return f;
		// A missing file fails the test with its name rather than returning null.
		throw new AssertionError(name + " not stored");
	}

	private static List<File> files(File dir) {
		List<File> l = new ArrayList<File>();
		// listFiles gives null when the folder does not exist, which yields an empty list.
		File[] children = dir.listFiles();
		if (children != null)
			for (File c : children) {
				// Folders whose names start with a dot are skipped, so their files are never
				// listed.
				if (c.isDirectory() && !c.getName().startsWith("."))
					l.addAll(files(c));
				else if (c.isFile())
					l.add(c);
			}
		return l;
	}

	protected static String read(File f) throws Exception {
		// Fails early on a null file; the bytes are decoded as UTF-8.
		assertNotNull(f);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
