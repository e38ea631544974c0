/*
 * Holds what was read from one import statement: its location, namespace and kind, plus a target
 * namespace that starts empty. updateImportLocation lets the location be replaced after parsing.
 * setTargetNamespace stores null as the empty string, so getTargetNamespace never returns null.
 */
package com.synenia.jaxr.webservice;

/**
 * This class manages parsed information from an "import" statement for JAXR retrieval
 *
 **/

public class WebServiceImportStatementInfo {


    private String importLocation;
	private String importNamespace;
	private int importType;
	private String targetNamespace;


	public WebServiceImportStatementInfo(String importLocation, String importNamespace, int importType) {

		this.importLocation = importLocation;
		this.importNamespace = importNamespace;
		this.importType = importType;
		setTargetNamespace("");
	}


	public String getImportLocation() {
		return importLocation;
	}


	public String getImportNamespace() {
		return importNamespace;
	}


	public int getImportType() {
		return importType;
	}


	public String getTargetNamespace() {
		return targetNamespace;
	}


	public void updateImportLocation(String importLocation) {
		this.importLocation = importLocation;
	}

	public final void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = (targetNamespace == null) ? "" : targetNamespace;
	}


	public String toString() {

		return "location [" + importLocation + "] namespace [" + importNamespace + "]"
				+ " targetNamespace [" + targetNamespace + "]";
	}

}
