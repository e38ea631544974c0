/*
 * Decides which existing WebDAV resource an imported file maps to, by searching a pool of
 * WebServiceRefNode entries. getExistingResource finds the entries with the file's local name and
 * namespace, and a single match gives the relative WebDAV name of its external link. Several
 * matches go to handleAmbiguousFiles, which keeps the candidates referenced by one of the file's
 * importing parents. A candidate's referencers are the sources of "Uses" associations on its top
 * object, resolved first against the pool. When onlyInsideNodes is false they are also resolved as
 * external links or XML schema objects outside the pool. checkAmbiguity raises
 * WebServiceAmbiguityException for lists that still hold several entries, or none.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.schema.SchemaClassification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class WebServiceRefNodeList {
	private static final Logger logger = Logger.getLogger(WebServiceRefNodeList.class);
	/**
	 * Read once when the class loads, so a later change of log level does not switch debug output
	 * on or off here.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	
	private JAXRAccessor jaxr;
	/**
	 * The pool searched by getNodes and getNode. A caller's collection is stored as given, so
	 * addNodes also grows that caller's collection.
	 */
	private Collection<WebServiceRefNode> presentNodes;
	/**
	 * True by default; getReferences then skips every association source that is not in the pool.
	 */
	private boolean onlyInsideNodes;
	
	public WebServiceRefNodeList(JAXRAccessor jaxr, Collection<WebServiceRefNode> presentNodes) {
		this.jaxr = jaxr;
		// Null becomes an empty set, so lookups find nothing instead of failing.
		this.presentNodes = presentNodes == null ? new HashSet<WebServiceRefNode>() : presentNodes;
		this.onlyInsideNodes = true;
	}
	
	public WebServiceRefNodeList(JAXRAccessor jaxr) {
		this(jaxr, new HashSet<WebServiceRefNode>());
		this.jaxr = jaxr;
	}
	
	public void setOnlyInsideNodes(boolean onlyInsideNodes) {
		this.onlyInsideNodes = onlyInsideNodes;
	}
	
	public void addNodes(Collection<WebServiceRefNode> presentNodes) {
		this.presentNodes.addAll(presentNodes);
	}

	/**
	 * Returns null in three cases: no entry has the file's name and namespace,
	 * handleAmbiguousFiles gives up, or the chosen node has no external link. A null result means
	 * the file is to be created rather than overwritten.
	 */
	public String getExistingResource(WebServiceWebDAVFile webdavFile,
			WebServiceImportRefList importRefList) throws Exception {
		if (logDebug) {
			logger.debug("getExistingResource: webdavFile [" + webdavFile + "]");
		}
		
		String relativeFileName = null;
		String localName = webdavFile.getLocalName();
		String namespace = webdavFile.getNamespace();
		Collection<WebServiceRefNode> nodes = getNodes(localName, namespace);
		if (!nodes.isEmpty()) {
			WebServiceRefNode node;
			if (nodes.size() > 1) {
				node = handleAmbiguousFiles(webdavFile, nodes, importRefList);
			} else {
				node = nodes.iterator().next();
			}
			
			if (node != null) {
				// File object exists
				ExternalLink elink = node.getNode().getExternalLink();
				if (elink != null) {
					// Subfile external link exists -> file can be overwritten
					relativeFileName = WebDAVFolderBasics.getRelativeWebDAVName(elink.getExternalURI());
				}
			} // else ambiguous
		} // else file is to create
		
		if (logDebug) {
			logger.debug("getExistingResource: return relativeFileName [" + relativeFileName + "]");
		}
		
		return relativeFileName;
	}
	
	/**
	 * Lists the name and namespace of each object that uses this node's top object through a
	 * "Uses" association.
	 */
	public Collection<ReferenceInfo>	getReferencesOfNode(WebServiceRefNode node) throws JAXRException {
		RegistryObject topObj = node.getNode().getTopObject();
		Collection<Association> targetAssocs = getTargetAssocs(topObj);
		return getReferences(targetAssocs);
	}

	/**
	 * Example: candidates A and B are both "common.xsd" in one namespace, and the file's parent is
	 * "service.wsdl" in namespace X. If only A is used by service.wsdl/X, then only A is kept and
	 * returned. If neither is used, the first candidate is returned. If both are used and the
	 * file's action is overwrite or create version, the result is null; otherwise checkAmbiguity
	 * throws.
	 */
	private WebServiceRefNode handleAmbiguousFiles(
			WebServiceWebDAVFile webdavFile,
			Collection<WebServiceRefNode> ambNameNodes,
			WebServiceImportRefList importRefList) throws JAXRException {
		if (logDebug) {
			logger.debug("handleAmbiguousFiles: " + webdavFile + "\n" + importRefList);
		}
		
		Collection<WebServiceRefNode> resultNodes = new ArrayList<WebServiceRefNode>();
		Collection<ReferenceInfo> importReferences = new ArrayList<ReferenceInfo>();
		// Parents are turned into ReferenceInfo values so they can be compared with each
		// candidate's referencers through equals.
		Collection<WebServiceWebDAVFile> parents = importRefList.getParents(webdavFile);
		for (WebServiceWebDAVFile parent: parents) {
			importReferences.add(new ReferenceInfo(parent.getNameForRefNode(), parent.getNamespaceForRefNode()));
		}
		
		for (WebServiceRefNode ambNameNode: ambNameNodes) {
			Collection<ReferenceInfo> currentReferences = getReferencesOfNode(ambNameNode);
			
			if (logDebug) {
				logger.debug("handleAmbiguousFiles: node: " + ambNameNode + ", referenced: " + currentReferences.size());
			}
			
			for (ReferenceInfo importRef: importReferences) {
				if (currentReferences.contains(importRef)) {
					resultNodes.add(ambNameNode);
					// Stops at the first matching parent, so a candidate is added at most once
					// even when several parents use it.
					break;
				}
			}
			if (logDebug) {
				for (ReferenceInfo ri: importReferences) {
					logger.debug("   importReference : " + ri);
				}
				for (ReferenceInfo ri: currentReferences) {
					logger.debug("   currentReference: " + ri);
				}
			}
		}
		
		if (resultNodes.isEmpty()) {
			// Falls back to the first candidate in pool order; for the default HashSet pool that
			// order is not defined.
			resultNodes.add(ambNameNodes.iterator().next());
		}
		
		// Returning null here keeps checkAmbiguity from throwing when the file is to be
		// overwritten or versioned. For other actions, several kept candidates reach
		// checkAmbiguity and raise an exception.
		if (resultNodes.size() > 1 && isOverwriteFile(webdavFile)) {
			if (logDebug) {
				logger.debug("handleAmbiguousFiles: ambiguous: return null");
			}
			return null;
		}
		
		// resultNodes is never empty here, so only the case of more than one entry can throw.
		checkAmbiguity(resultNodes, webdavFile.getLocalName(), webdavFile.getNamespace(), true);
		return resultNodes.iterator().next();
	}

	private boolean isOverwriteFile(WebServiceWebDAVFile webdavFile) {
		WsdlImportFileTable.WsdlTableEntry entry = webdavFile.getActionEntry();
		// False when the file has no action entry.
		return entry != null && (entry.getFileAction().equals(WsdlImportFileAction.OVERWRITE) ||
								 entry.getFileAction().equals(WsdlImportFileAction.CREATE_VERSION));
	}

	/**
	 * Returns normally for exactly one entry, or for none when checkEmpty is false. When a
	 * referencer is given, its name and namespace are appended to the message.
	 */
	public void checkAmbiguity(Collection list, String name, String namespace, boolean checkEmpty, ReferenceInfo referencer) throws WebServiceAmbiguityException {
		String referenceInfo = referencer == null ? "" : ", referencer " + referencer.getLocalName() + ", namespace: " + referencer.getNamespace();
		
		if (list.size() > 1) {
			throw new WebServiceAmbiguityException("Ambiguous file detected \"" + name + "\", namespace: " + namespace + 
					", count: " + list.size() + referenceInfo);
		} else if (checkEmpty && list.isEmpty()) {
			throw new WebServiceAmbiguityException("Cannot locate file \"" + name + "\", namespace: \"" + namespace + "\"" + referenceInfo);
		}
	}
	
	public void checkAmbiguity(Collection list, String name, String namespace, boolean checkEmpty) throws WebServiceAmbiguityException {
		checkAmbiguity(list, name, namespace, checkEmpty, null);
	}
	
	/**
	 * Each source object is first matched against the pool by top object. Otherwise, when
	 * onlyInsideNodes is false, the source is wrapped to find its top object. That object must be
	 * an external link or an XML schema object, and any other kind raises
	 * IllegalArgumentException. Duplicates are kept because the result is a list.
	 */
	private Collection<ReferenceInfo> getReferences(Collection<Association> targetAssocs) throws JAXRException {
		Collection<ReferenceInfo> currentReferences = new ArrayList<ReferenceInfo>();
		for (Association assoc: targetAssocs) {
			WebServiceRefNode sourceNode = getNode(assoc.getSourceObject());
			if (sourceNode != null) {
				currentReferences.add(new ReferenceInfo(sourceNode.getName(), sourceNode.getNamespace()));
			} else if (!onlyInsideNodes) {
				WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(jaxr.getQMgr(), assoc.getSourceObject());
				RegistryObject topObj = wfo.getTopObject();
				
				ITypedRefNode nodeRef = null;
				
				if (topObj instanceof ExternalLink) { 
					nodeRef = new SubElinkRefNode(jaxr, (ExternalLink)topObj);
				} else if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), topObj)) {
					nodeRef = new SchemaRefNode(jaxr, (RegistryEntry)topObj);
				} else {
					throw new IllegalArgumentException("Unexpected object " + topObj);
				}
				
				currentReferences.add(new ReferenceInfo(nodeRef.getName(), nodeRef.getNamespace()));
			}
		}
		return currentReferences;
	}
	
	/**
	 * Collects the "Uses" associations found for the given object; getReferences treats each
	 * association's source object as a referencer. This method is protected, so subclasses can
	 * change which associations count.
	 */
	protected Collection<Association> getTargetAssocs(RegistryObject target) throws JAXRException {
		AssociationSetter assocSetter = new AssociationSetter(jaxr);
		Concept usesAssoc = assocSetter.getAssocConcept("Uses");
		ArrayList concepts = new ArrayList();
		concepts.add(usesAssoc);
		return JAXRBasics.findSourceAssociations(jaxr.getQMgr(), target, concepts);
	}
	
	/**
	 * A linear scan that returns the first entry whose node's top object equals regObj. It returns
	 * null for a null regObj or when nothing matches.
	 */
	private WebServiceRefNode getNode(RegistryObject regObj) throws JAXRException {
		if (regObj != null) {
			for (WebServiceRefNode node: presentNodes) {
				if (regObj.equals(node.getNode().getTopObject())) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive match on both fields, kept in pool order; a null localName or
	 * namespace throws NullPointerException.
	 */
	private Collection<WebServiceRefNode> getNodes(String localName, String namespace) {
		Collection<WebServiceRefNode> nodes = new ArrayList<WebServiceRefNode>();
		for (WebServiceRefNode node: presentNodes) {
			if (localName.equals(node.getName()) && namespace.equals(node.getNamespace())) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Name and namespace of a referencer that lies outside the pool.
	 */
	static public interface ITypedRefNode {
		public abstract String getName() throws JAXRException;
		public abstract String getNamespace() throws JAXRException;
	}
	
	/**
	 * Reads the name and namespace of a schema registry entry through helpers inherited from
	 * WebServiceElinkReferences.
	 */
	static public class SchemaRefNode extends WebServiceElinkReferences implements ITypedRefNode {
		private RegistryEntry schema;
		
		SchemaRefNode(JAXRAccessor jaxr, RegistryEntry schema) {
			super(jaxr, null);
			this.schema = schema;
		}
		
		public String getName() throws JAXRException {
			return getSchemaLocalName(schema);
		}
		
		public String getNamespace() throws JAXRException {
			return getSchemaNamespace(schema);
		}
	}
	
	/**
	 * Reads the name and namespace of an external link through helpers inherited from
	 * WebServiceElinkReferences.
	 */
	static public class SubElinkRefNode extends WebServiceElinkReferences implements ITypedRefNode {
		private ExternalLink subElink;
		
		SubElinkRefNode(JAXRAccessor jaxr, ExternalLink subElink) {
			super(jaxr, null);
			this.subElink = subElink;
		}
		
		public String getName() throws JAXRException {
			return getSubElinkLocalName(subElink);
		}
		
		public String getNamespace() throws JAXRException {
			return getSubElinkNamespace(subElink);
		}
	}
		
	/**
	 * Compared only by local name and namespace, which lets contains() in handleAmbiguousFiles
	 * match parents against referencers. Its hash is taken from the concatenated fields, so ("ab",
	 * "c") and ("a", "bc") share a hash while staying unequal.
	 */
	static public class ReferenceInfo {
		private String localName;
		private String namespace;
		
		public ReferenceInfo(String localName, String namespace) {
			super();
			this.localName = localName;
			this.namespace = namespace;
		}
		
		public String getLocalName() {
			return localName;
		}
		
		public String getNamespace() {
			return namespace;
		}
		
		public boolean equals(Object obj) {
			 if (!(obj instanceof ReferenceInfo)) {
				 return false;
			 }
			 
			 ReferenceInfo info = (ReferenceInfo)obj;
			 return info.getLocalName().equals(localName) &&
			 	info.getNamespace().equals(namespace);
		}
		
		public int hashCode() {
			return (localName + namespace).hashCode();
		}
		
		public String toString() {
			return "name [" + localName + "] namespace [" + namespace + "]";
		}
	}
}
