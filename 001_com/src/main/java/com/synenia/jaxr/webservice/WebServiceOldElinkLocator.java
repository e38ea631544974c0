package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;

/**
 * collects documents for old elinks in port type or interface objects
 */
public class WebServiceOldElinkLocator extends WebServiceElinkLocator
{
	/**
	 * constructor
	 *
	 * @param jaxr JAXR accessor
	 * @param fileType element link file type
	 */
	public WebServiceOldElinkLocator(JAXRAccessor jaxr,
	                                 WebServiceWebDAVFile fileType)
	{
		super(jaxr, fileType);
	}

    /**
     * check if search only for old elink file names
     *
     * @return true if only search with old file names, otherwise false
     */
	protected boolean onlyOldSearch()
	{
		// Always true, so this locator restricts its search to old elink file names only.
		return true;
	}
}
