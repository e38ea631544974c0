package com.synenia.jaxr.webservice;

/*******************************************************************************
 * Base class for WSDL info objects
 *  
 ******************************************************************************/

public abstract class WebServiceWSDLAbstractInfo {

	private String namespace;
	private String userName;
	private boolean root;

	/*
	 * Abstract method to retrieve the name which will be used to create the
	 * classification with Concept 'Service Name'.
	 */
	public abstract String getServiceNameForClassification();

	/**
	 * Null inputs become "", so the getters never return null. A new info starts as root with no
	 * user-defined name.
	 */
	public WebServiceWSDLAbstractInfo(String namespace) {
		this.namespace = (namespace == null ? "" : namespace);
		setUserDefinedName("");
		setRoot(true);
	}

	/**
	 * Final because the constructor calls it, and a subclass override would run before the
	 * subclass is initialized.
	 */
	public final void setUserDefinedName(String userName) {
		this.userName = (userName == null ? "" : userName);
	}

	public String getServiceNamespace() {
		return namespace;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isRoot() {
		return root;
	}

	public final void setRoot(boolean root) {
		this.root = root;
	}

	public String toString() {
		return "namespace [" + getServiceNamespace() + ", userName ["
				+ getUserName() + "] root [" + root + "], ";
	}
	
}
