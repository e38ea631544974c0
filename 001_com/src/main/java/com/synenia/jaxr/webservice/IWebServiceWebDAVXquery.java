/*
 * Counts folder members and deletes resources or folders, each reporting success as boolean.
 */
package com.synenia.jaxr.webservice;

public interface IWebServiceWebDAVXquery {
	int getFolderMemberCount(final String folder);
	
	boolean deleteResource(final String fileName);
	
	boolean deleteFolder(final String folder);
	
	boolean deleteFolderIfEmpty(final String folder);
}
