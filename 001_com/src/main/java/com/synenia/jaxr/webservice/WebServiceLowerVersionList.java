/*
 * Collects the registry key ids of every lower version of the objects added to it, then answers
 * whether a file object's top object is one of those lower versions. Each add makes a new
 * VersioningAdapter query, and contains only compares key id strings.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.VersioningAdapter;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class WebServiceLowerVersionList
{
	private BusinessQueryManager qMgr;
	/**
	 * Key id strings in an ArrayList: duplicates are kept, and lookups are linear.
	 */
	private Collection<String> lowerVersions;

	public WebServiceLowerVersionList(BusinessQueryManager qMgr)
	{
		this.qMgr = qMgr;

		lowerVersions = new ArrayList<String>();
	}

	public void add(WebServiceWebDAVFileObject fileObject) throws JAXRException
	{
		add(fileObject.getTopObject());
	}

	public void add(RegistryObject regObj) throws JAXRException
	{
		VersioningAdapter va = new VersioningAdapter(qMgr);
		Collection<RegistryObject> versions = va.getAllLowerVersions(regObj);
		for (RegistryObject lowerVersion : versions) {
			lowerVersions.add(lowerVersion.getKey().getId());
		}
	}

	public boolean contains(WebServiceWebDAVFileObject fileObject)
			throws JAXRException
	{
		RegistryObject regObj = fileObject.getTopObject();
		// Matches on the key id alone, so any instance with the same key counts as contained.
		String key = regObj.getKey().getId();

		return lowerVersions.contains(key);
	}
}
