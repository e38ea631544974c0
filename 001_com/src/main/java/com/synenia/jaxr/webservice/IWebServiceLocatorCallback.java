package com.synenia.jaxr.webservice;

/**
 * Supplied by the locator's caller to settle imports missing from the registry and to adjust
 * proposed names.
 */
public interface IWebServiceLocatorCallback {
	
	/**
	 * WSDLCallbackHandlerBase.getParamsForCallback yields parameters only in IMMEDIATE mode;
	 * EXCEPTION gives null.
	 */
	public enum CallbackMode { EXCEPTION, IMMEDIATE };

	/**
	 * called after the locator process finished with all imports found.
	 * @param parameters information about an import that is not included in the registry yet.
	 * @return result information with a URI which is either taken from the registry or assigned new
	 * or with an instruction to terminate the import process.
	 */
	public WSDLCallbackResult handleFile(final WSDLCallbackParameters parameters);
	
	/**
	 * generate new project and file names if the proposed names are not ok.
	 * @param filename proposed file name
	 * @return modified file name or filename if the parameter is ok.
	 */
	public String handleName(final String filename);
	
	/**
	 * On calling back with the mode the event handling
	 * is determined. In case of EXCEPTION the process is finished with an exception and a
	 * state of the WSDL tree.
	 * In case of IMMEDIATE the process may call IWebServiceLocatorCallback.handleFile
	 * any time during the locator process.
	 * @return CallbackMode.EXCEPTION or CallbackMode.IMMEDIATE.
	 */
	public CallbackMode getMode();
}
