package com.synenia.jaxr.webservice;

import java.io.InputStream;
import java.util.Collection;

/**
 * This interface is used to store the WSDL file from synenia and
 * delete the stored file when the short transaction is backed out by storing documents
 * on disc if the WebDAvLocator specifies 'transaction mode'. If not in transaction mode,
 * WebDAV handling is left to the client, in which case the client must implement as needed.
 *
 */
public interface IWebServiceWebDAVLocator {
	/**
	 * createFolder anchors folders starting with this suffix at the server root.
	 */
	public static final String WEBDAV_BASE_SUFFIX = "/ino:dav/ino:dav";

    void setWebDAVBase(final String Base);

	void setWebDAVFileType(final String webDAVFileType);

	void setUser(final String user);

	void setPassword(final String password);

	/**
	 * In transaction mode documents are stored on disc so that backoutFiles can delete them.
	 * Otherwise the client handles WebDAV itself.
	 */
	void setTransactionMode(final boolean transactionMode);

	/**
	 * Called from the apis to store the WSDL file or document in local disc.
     * @param fileName The name of the indexed file
     *
     * @param inputStream The source inputStream for the File to store onto the local disc
	 * @throws Exception
	 */
	void store(final InputStream inputStream, final String fileName) throws Exception;

   	/**
   	 * Same as the stream variant, but the content comes from the handler's getInputStream.
   	 */
   	void store(final IWebServiceStreamHandler streamHandler, final String fileName) throws Exception;

	/**
	 * Checks if the document exist by invoking the webDAV server.
	 * @param fileName Check if a file or folder exists.
	 * @return true if the resource exists, false otherwise
	 * @throws Exception if something goes wrong
	 */
	boolean exists(final String fileName) throws Exception;

	/**
	 * Folder can be a single folder or a hierarchy of folders. Folders already existing are
	 * silently regarded as created. Folders starting with the webDAVBaseSuffix are anchored at server root.
     * 
	 * @param folder The folder to create.
	 * @throws Exception if creation of folder did not succeed.
	 */
	void createFolder(final String folder[]) throws Exception;

	/**
	 * Used to remove incomplete import files in the database
	 * after an exception occurs during import.
     * 
	 * The procedure is atomic: either the file is removed or
	 * an exception is thrown. If the file does not exist an exception is thrown.
	 * If the file cant be removed an exception is thrown.
	 * 
	 * @param fileName
	 * @throws Exception if, e.g. file is being used by the server and cant be deleted.
	 */
	void remove(final String fileName) throws Exception;

    /**
	 * Folders already existing are silently regarded as deleted.
	 * @param fileName The name of the file to delete
	 * @throws Exception if something goes wrong
	 */
	void removeFolder(final String fileName) throws Exception;

	/**
	 * Remove only empty folders.
	 * @param fileName path of folder to delete
	 * @return true if folder could be removed
	 * @throws Exception if, e.g. folder is not empty
	 */
	boolean removeFolderIfEmpty(final String fileName) throws Exception;

	/**
	 * Variant that works through an IWebServiceWebDAVXquery.
	 */
	void remove(final String fileName, final IWebServiceWebDAVXquery xquery) throws Exception;

	/**
	 * Unlike the one-argument form, this declares no exception, so callers get only the boolean.
	 */
	boolean removeFolderIfEmpty(final String fileName, final IWebServiceWebDAVXquery xquery);


	/**
	 * Get all contained folders and the folder itself.
	 * @param baseFolder
	 * @return collection of all contained folders.
	 */
	public Collection<String> getAllFoldersOfFolder(final String baseFolder);

	/**
	 * This routine is used by the server to perform the cleanup
	 * of the created documents. When the server does not have confidence
	 * on certain documents it calls this method to mark such documents
	 * for deletion.
	 * 
	 */
	void cleanup();

	/**
	 * This routine deletes all files recently created.
	 */
	void backoutFiles();
}
