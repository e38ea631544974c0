/* Stand-in for the registry server's XQuery access: the state of one XQuery connection (server, user, data views). */
package com.synenia.stub.xquery;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.synenia.stub.registry.RegistryStore;

import net.sf.saxon.om.NodeInfo;

/**
 * What one XQuery connection works on: the registry URL (which names the data folder), the
 * user, the registry objects and the repository folder. The repository's documents are built
 * once per query; those of the registry and of the security store are kept while the registry
 * store's file stays unchanged.
 */
public class XQueryContext {

	final String url;
	final String user;
	final RegistryView registry;
	private final Map<String, List<NodeInfo>> cache = new HashMap<String, List<NodeInfo>>();
	private final Map<String, String> stamps = new HashMap<String, String>();

	public XQueryContext(String url, String user, RegistryView registry) {
		this.url = url;
		this.user = user;
		this.registry = registry;
	}

	public String getUser() {
		return user;
	}

	/** Called before each query: the repository's documents are built anew for it. */
	synchronized void beginQuery() {
		cache.remove(StubCollections.DAV);
	}

	/** The state of the registry store's file: documents made from it stay valid while it is the same. */
	String stamp() {
		File f = new File(RegistryStore.forUrl(url).getDirectory(), "objects.ser");
		return f.lastModified() + ":" + f.length();
	}

	synchronized List<NodeInfo> cached(String name) {
		List<NodeInfo> docs = cache.get(name);
		if (docs != null && !StubCollections.DAV.equals(name) && !stamp().equals(stamps.get(name)))
			docs = null;
		return docs;
	}

	/** Keeps the documents built from the store in the state given (taken before they were built). */
	synchronized void cache(String name, List<NodeInfo> docs, String stamp) {
		cache.put(name, docs);
		stamps.put(name, stamp);
	}
}
