/*
 * Holds the import file table for WSDL callback handlers. getParamsForCallback returns the table
 * as WsdlImportParameters only when it is one and its locator callback is not in EXCEPTION mode;
 * otherwise it returns null.
 */
package com.synenia.jaxr.webservice;

public class WSDLCallbackHandlerBase {
	private WsdlImportFileTable importFileTable;

        WSDLCallbackHandlerBase(final WsdlImportFileTable importFileTable) {
		this.importFileTable = importFileTable;
	}
	
	protected WsdlImportFileTable  getImportFileTable() {
		return importFileTable; 
	}
	
	protected WsdlImportParameters getParamsForCallback() {
		if (importFileTable instanceof WsdlImportParameters == false) return null;
		WsdlImportParameters p = (WsdlImportParameters)importFileTable;
		return (p.getLocatorCallback().getMode() == IWebServiceLocatorCallback.CallbackMode.EXCEPTION) ? null : p;
	}
	
}
