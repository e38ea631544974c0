package com.synenia.jaxr.common;

import java.net.MalformedURLException;

/**
 * Storage for a file URL, a plain file and optional user credentials.
 * If the fileUri names an existing local file, it is transformed to a file URL;
 * otherwise it is used as URL, or without change if it is no valid URL.
 */
public class FileAccess {
	private String origFileUri;
	private String fileUri;
	private String user;
	private String password;
	
	/**
	 * Constructor
	 * 
	 * @param fileUri   Location of the file to import, either as 
	 * 					URI (http://...., file:/...) or plain local or net path
	 * @param user		optional user name to access to the file
	 * @param password	optional password which goes together with the user
	 */
	public FileAccess(String fileUri, String user, String password) {
		// Called before user and password are assigned. The method is final, so subclasses cannot
		// alter this step.
		setFileURI(fileUri);
		this.user = user;
		this.password = password;
	}

	/**
	 * Constructor
	 * 
	 * @param fileUri   Location of the file to import, either as 
	 * 					URL (http://...., file:/...) or plain local or network path
	 */
	public FileAccess(String fileUri) {
		this(fileUri, null, null);
	}

	/**
	 * Constructor, when storage functionality only is used
	 */
	public FileAccess() {
		// getFileURI() and getOrigFileURI() return null until setFileURI() is called.
		this(null, null, null);
	}

	/**
	 * Returns the URL 
	 * @return file URL
	 */
	public String getFileURI() {
		return fileUri;
	}
	
	/**
	 * @return orig File URI
	 */
	public String getOrigFileURI() {
		return origFileUri;
	}
	
	/**
	 * Set the file to import
	 * 
	 * @param fileUri file specification
	 */
	public final void setFileURI(String fileUri) {
		// Keeps the input exactly as given, while fileUri may be rewritten.
		origFileUri = fileUri;
		this.fileUri = fileUri;
		if (fileUri != null) {
			try {
				// An existing local path becomes a file: URL; anything else must parse as a URL.
				this.fileUri = FileUtils.getURLFromPath(fileUri).toString();
			}
			catch(MalformedURLException e) {
				// A string that is neither an existing file nor a valid URL is kept unchanged,
				// e.g. a relative path that does not exist.
				this.fileUri = fileUri; // no transformation
			}
		}
	}

	/**
	 * Returns the user name for access to the file
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Returns the password that goes together with the user name
	 */
	public String getPassword() {
		return password;
	}
	
	@Override
	public String toString() {
		// The password is left out of this text.
		return "file: [" + fileUri + "], orig: [" + origFileUri + "], user: [" + user + "]";
	}
}
