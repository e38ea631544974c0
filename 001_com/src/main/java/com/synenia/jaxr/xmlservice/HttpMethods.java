package com.synenia.jaxr.xmlservice;

/**
 * The HTTP methods a REST resource of an XML service supports. The string value of each
 * constant equals its name, which is also the value of the matching HTTP method category in the
 * registry, so valueOf() turns such a category value back into the constant.
 */
public enum HttpMethods {

	GET("GET"),
	POST("POST"),
	PUT("PUT"),
	DELETE("DELETE");

	private final String stringValue;

	private HttpMethods(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * @return the method name as it is sent in an HTTP request, e.g. "GET"
	 */
	public String getStringValue() {
		return stringValue;
	}
}
