/*
 * Holds a name and namespace together with the registry file object they describe, all set once in
 * the constructor. WebServiceRefNodeList searches these entries by name, by namespace and by the
 * file object's top object.
 */
package com.synenia.jaxr.webservice;

public class WebServiceRefNode {
	private String name;
	private String namespace;
	private WebServiceWebDAVFileObject node;
	
	public WebServiceRefNode(String name, String namespace, WebServiceWebDAVFileObject node) {
		super();
		this.name = name;
		this.namespace = namespace;
		this.node = node;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNamespace() {
		return namespace;
	}

	public WebServiceWebDAVFileObject getNode() {
		return node;
	}
	
	/**
	 * Two entries match only when name and namespace are equal and the other entry's node has a
	 * non-null external link equal to this node's. A null external link on the other node makes
	 * the result false.
	 */
	public boolean equals(Object obj) {
		 if (!(obj instanceof WebServiceRefNode)) {
			 return false;
		 }
		 
		 WebServiceRefNode node = (WebServiceRefNode)obj;
		 return node.getName().equals(name) &&
		 	node.getNamespace().equals(namespace) &&
		 	node.getNode().getExternalLink() != null &&
		 	node.getNode().getExternalLink().equals(this.node.getExternalLink()); 
	}
	
	/**
	 * Hashes the concatenation of name, namespace and the node's string form.
	 */
	public int hashCode() {
		return (name + namespace + node.toString()).hashCode();
	}
	
	public String toString() {
		return "[" + name + " - " + namespace + "] node: " + node;
	}
}
