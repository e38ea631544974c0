/* Stand-in for the registry server's XQuery access: collection('SyneNia'), collection("ino:dav") and collection("ino:security") for Saxon. */
package com.synenia.stub.xquery;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.CollectionFinder;
import net.sf.saxon.lib.Resource;
import net.sf.saxon.lib.ResourceCollection;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SpaceStrippingRule;
import net.sf.saxon.resource.XmlResource;
import net.sf.saxon.trans.XPathException;

/**
 * Maps the three collection names the program's queries use to documents made from the
 * stand-in's data: "SyneNia" (also the old name the association predicate writes) to the
 * registry objects and their objectInfo documents, "ino:dav" to the repository's resources,
 * "ino:security" to users and groups. Documents are built once per query.
 */
public class StubCollections implements CollectionFinder {

	private static final Logger logger = Logger.getLogger(StubCollections.class);

	public static final String REGISTRY = "registry";
	public static final String DAV = "dav";
	public static final String SECURITY = "security";

	private final XQueryContext ctx;
	private final Configuration config;

	public StubCollections(XQueryContext ctx, Configuration config) {
		this.ctx = ctx;
		this.config = config;
	}

	/** Which of the three collections a (possibly base-resolved) collection URI names, or null. */
	static String kind(String uri) {
		if (uri == null)
			return null;
		String u = uri;
		int cut = Math.max(u.lastIndexOf('/'), u.lastIndexOf(':'));
		String last = u.substring(cut + 1);
		if (u.endsWith("ino:dav") || last.equalsIgnoreCase("dav"))
			return DAV;
		if (u.endsWith("ino:security") || last.equalsIgnoreCase("security"))
			return SECURITY;
		if (last.equalsIgnoreCase("SyneNia"))
			return REGISTRY;
		return null;
	}

	@Override
	public ResourceCollection findCollection(XPathContext context, String collectionURI) throws XPathException {
		final String kind = kind(collectionURI);
		if (kind == null)
			throw new XPathException("unknown collection " + collectionURI, "FODC0002");
		final String uri = collectionURI;
		final List<NodeInfo> docs = documents(kind);
		return new ResourceCollection() {
			public String getCollectionURI() {
				return uri;
			}

			public Iterator<String> getResourceURIs(XPathContext c) {
				List<String> l = new ArrayList<String>();
				for (int i = 0; i < docs.size(); i++)
					l.add(uri + "/" + i);
				return l.iterator();
			}

			public Iterator<? extends Resource> getResources(XPathContext c) {
				List<Resource> l = new ArrayList<Resource>();
				for (NodeInfo n : docs)
					l.add(new XmlResource(config, n));
				return l.iterator();
			}

			public boolean isStable(XPathContext c) {
				return true;
			}

			public boolean stripWhitespace(SpaceStrippingRule rules) {
				return false;
			}
		};
	}

	/** The documents of a collection, built on first use in the current query. */
	List<NodeInfo> documents(String kind) throws XPathException {
		List<NodeInfo> docs = ctx.cached(kind);
		if (docs != null)
			return docs;
		String stamp = ctx.stamp();
		List<String> texts;
		if (REGISTRY.equals(kind))
			texts = registryDocuments();
		else if (DAV.equals(kind))
			texts = DavXml.documents(ctx);
		else
			texts = SecurityXml.documents(ctx);
		docs = new ArrayList<NodeInfo>(texts.size());
		for (String t : texts) {
			try {
				docs.add(config.buildDocumentTree(new StreamSource(new StringReader(t), "synenia:/doc/" + docs.size())).getRootNode());
			} catch (XPathException e) {
				logger.warn("document not built: " + e.getMessage() + ": " + t);
			}
		}
		ctx.cache(kind, docs, stamp);
		return docs;
	}

	private List<String> registryDocuments() {
		List<String> texts = new ArrayList<String>();
		if (ctx.registry == null)
			return texts;
		Collection<? extends RegistryObject> all;
		try {
			all = ctx.registry.allObjects();
		} catch (Exception e) {
			logger.warn("registry objects not readable: " + e);
			return texts;
		}
		java.util.Set<String> infos = new java.util.HashSet<String>();
		for (RegistryObject ro : all) {
			try {
				// associations are read where they are held: in their source object's document
				if (!(ro instanceof Association))
					texts.add(RegistryXml.objectDocument(ro));
				if (infos.add(String.valueOf(RegistryXml.key(ro))))
					texts.add(RegistryXml.objectInfoDocument(ro));
				Collection<?> as = ro instanceof Association ? null : ro.getAssociations();
				if (as != null) {
					for (Object a : as) {
						if (infos.add(String.valueOf(RegistryXml.key((RegistryObject) a))))
							texts.add(RegistryXml.objectInfoDocument((RegistryObject) a));
					}
				}
			} catch (Exception e) {
				logger.warn("object " + RegistryXml.key(ro) + " not shown: " + e);
			}
		}
		return texts;
	}
}
