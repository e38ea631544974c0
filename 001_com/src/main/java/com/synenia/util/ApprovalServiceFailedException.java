/*
 * Carries an approval service failure whose message joins the endpoint, SOAP action, cause message
 * and returned fault body.
 */
package com.synenia.util;

public class ApprovalServiceFailedException extends Exception {
	
	private static final long serialVersionUID = 1960L;

	public ApprovalServiceFailedException(String endPoint, String soapAction, String faultStream, Exception causing) {
		super("Approval service failed at: " + endPoint + "." + soapAction + ", caused by: " + causing.getMessage() + "\n" + faultStream);
	}

}
