/*
 * Stand-in for the registry server: the HTTP server the stand-in's services answer on. It serves
 * the WebDAV repository (com.synenia.stub.repository) under /SyneNia/SyneNia/ino:dav/ino:dav and
 * /SyneNia/ino:dav/ino:dav; more services register their own contexts with addHandler: the classes
 * named in REGISTRARS (a static register(StubServer) method, called when present) and extensions
 * found with java.util.ServiceLoader (META-INF/services/com.synenia.stub.StubServer$Extension).
 */
package com.synenia.stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.synenia.stub.repository.RepositoryHandler;
import com.synenia.stub.repository.RepositoryStore;

/**
 * The stand-in's HTTP server on localhost. Start it from the command line (argument: the port,
 * default 53307) or in-process with {@link #start(int)} (port 0: a free port) and
 * {@link #stop()}.
 */
public class StubServer {

	private static final Logger logger = Logger.getLogger(StubServer.class);

	/** The default port. */
	public static final int DEFAULT_PORT = 53307;

	/** Classes with a static register(StubServer) method that add their services on start, when present. */
	private static final String[] REGISTRARS = { "com.synenia.stub.services.RuntimeServices" };

	/** Registers more contexts on a server that is starting. */
	public interface Extension {
		void register(StubServer server) throws IOException;
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final RepositoryStore repository;
	private final List<String> contexts = new ArrayList<String>();

	private StubServer(int port) throws IOException {
		// headers and body in one write, so that a client reading an error body at once gets all of it
		if (System.getProperty("sun.net.httpserver.nodelay") == null)
			System.setProperty("sun.net.httpserver.nodelay", "true");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 50);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		repository = RepositoryStore.forUrl(getRegistryUrl());
		RepositoryHandler dav = new RepositoryHandler(repository, getRegistryUrl());
		for (String mount : RepositoryHandler.MOUNTS)
			addHandler(mount, dav);
	}

	/**
	 * Starts a server on localhost.
	 *
	 * @param port the port; 0 picks a free one (see {@link #getPort()})
	 */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		for (String name : REGISTRARS) {
			Class<?> c;
			try {
				c = Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			try {
				c.getMethod("register", StubServer.class).invoke(null, s);
			} catch (ReflectiveOperationException | LinkageError e) {
				logger.error("registering the services of " + name + " failed; the server runs without them", e);
			}
		}
		for (Extension e : ServiceLoader.load(Extension.class))
			e.register(s);
		s.server.start();
		logger.info("stand-in server on " + s.getBaseUrl() + ", data in " + StubData.dataDir(s.getRegistryUrl()));
		return s;
	}

	/** Adds a handler for all request paths that start with the prefix (the longest prefix wins). */
	public synchronized void addHandler(String pathPrefix, HttpHandler handler) {
		server.createContext(pathPrefix, handler);
		contexts.add(pathPrefix);
	}

	/** Stops the server. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		logger.info("stand-in server on " + getBaseUrl() + " stopped");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://localhost:port". */
	public String getBaseUrl() {
		return "http://localhost:" + getPort();
	}

	/** The registry URL the tools use: http://localhost:port/SyneNia/SyneNia. */
	public String getRegistryUrl() {
		return getBaseUrl() + "/SyneNia/SyneNia";
	}

	/** The WebDAV root: http://localhost:port/SyneNia/SyneNia/ino:dav/ino:dav. */
	public String getWebdavRoot() {
		return getRegistryUrl() + "/ino:dav/ino:dav";
	}

	/** The files of the WebDAV repository. */
	public RepositoryStore getRepository() {
		return repository;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StubServer s = start(port);
		System.out.println("SyneNia stand-in server listening on " + s.getRegistryUrl() + " (WebDAV: " + s.getWebdavRoot()
				+ "), data folder " + StubData.dataDir(s.getRegistryUrl()));
		Thread.currentThread().join();
	}
}
