package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * This class does the updating of all locations to the corrected pathnames, and
 * stores the updated wsdl/schema content to WebDAV.
 */
public abstract class WebServiceWebDAVLocationUpdate {
	/**
	 * Class comment: reads one WSDL or schema file, rewrites its import locations and stores the
	 * result under getAbsoluteWebdavPath(). The buffer is only scanned for the markers; it is not
	 * parsed as XML.
	 */
	private static final Logger logger = Logger.getLogger(WebServiceWebDAVLocationUpdate.class);
	/**
	 * Captured once when the class loads, so later changes to the log level do not switch these
	 * debug lines on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	// the import locations to detect (and correct)
	private static final String[] LOCATION_REFERENCES = new String[] {"location", "schemaLocation"};
	
	private IWebServiceWebDAVLocator locator;
	private Collection<String> createdFiles;

	/**
	 * Returns the absolute pathname of this wsdl resp. schema file.
	 * 
	 * This implementation has to be made by descendent classes.
	 * 
	 * @return Absolute pathname
	 */
	protected abstract String getAbsoluteWebdavPath();

	/**
	 * Get the input stream for the content0.xsd, or wsdl.
	 * 
	 * @return The input stream up to the content.
	 * @throws IOException Any IO problem.
	 */
	protected abstract InputStream getInputStream() throws IOException; 
	
	/**
	 * Return the new pathname (relative absolute in webdav) of the source
	 * string.
	 * 
	 * When e.g. the linkName "../../a/b/inc1.xsd" has been transferred to WebDAV
	 * as a\b\inc1.xsd and this file has been detected as the next
	 * wsdl/xsd import location, then a relative import location from a root wsdl
	 * must be changed into the absolute location in WebDAV or vice versa...
	 * 
	 * @param linkFileName The name (also relative) of the source location.
	 * @return The new location, or null if the location is to be kept.
	 */
	protected abstract String getNewLocationPath(String linkFileName);

	/**
	 * Creates an instance that stores files by the given locator.
	 * 
	 * @param locator The locator used to store files to WebDAV.
	 */
	public WebServiceWebDAVLocationUpdate(IWebServiceWebDAVLocator locator) {
		this.locator = locator;
		// One list per instance. It grows with every handler-based store and is never cleared.
		createdFiles = new ArrayList<String>(); 
	}
	
	/**
	 * All files that have been transferred to WebDAV by a stream handler.
	 * 
	 * @return The collection of the absolute webdav paths created.
	 */
	public Collection<String> getCreatedFiles() {
		return createdFiles;
	}
		
	/**
	 * Update all "location" resp. "schemaLocation" fields in the wsdl and
	 * schemas part files, and store the content to the webdav.
	 * 
	 * For a wsdl, the wsdl will be stored as the getAbsoluteWebdavPath() file.
	 * 
	 * @return Always true.
	 * @throws Exception 
	 */
	protected boolean updateLocations() throws Exception {
		boolean replaced = false;
		InputStream inStream = getInputStream();
		StringBuffer content = WebServiceFileUtils.getContentFromStream(inStream);
		handleImportPaths(content);
		String[] locationPatterns = getLocationPatterns();
		// loop over all specific patterns (i.e. "location" and "schemaLocation")
		for (int iPattern = 0; iPattern < locationPatterns.length; iPattern++) {
			String locationPattern = locationPatterns[iPattern];
			// loop over all occurrences of locationPattern in the content of the
			// file
			int startPos = 0;
			int patternPos;
			while ((patternPos = content.indexOf(locationPattern, startPos)) >= 0) {
				// The match is case-sensitive, so "location" never matches inside "schemaLocation"
				// (capital L). It can still match inside other words; the '=' and quote checks
				// below filter most of these.
				patternPos += locationPattern.length();
				// check: this must be followed by '=' (with optional whitespace)
				patternPos = posToNonwhite(patternPos, content);
				if (patternPos < 0)
					break; // end of file
				if (content.charAt(patternPos) != '=') {
					// patternPos is already past the marker, so the scan always moves forward.
					startPos = patternPos;
					continue;
				}
				int pos1 = patternPos + 1;
				// now find '"' (beginning of location string), with optional
				// whitespace:
				pos1 = posToNonwhite(pos1, content);
				if (pos1 < 0)
					break; // end of file
				// Only double-quoted values are rewritten. Single-quoted values are left as they
				// are.
				if (content.charAt(pos1) != '"') {
					startPos = pos1;
					continue;
				}
				pos1++; // now we are at the beginning of the location string
				// find the end of the string (pos2)
				int pos2 = content.indexOf("\"", pos1);
				if (logDebug)logger.debug("surrounders found, pos1: " + pos1 + ", pos2: " + pos2);
				// pos1 cannot be negative here. pos2 < 0 means the value has no closing quote, so
				// the scan for this marker stops.
				if (pos1 < 0 || pos2 < 0)
					break;
				String linkFileName = content.substring(pos1, pos2);
				// The backslash conversion keeps the length, so linkFileName.length() still equals
				// the span pos1..pos2 used below.
				linkFileName = convertImportLocation(linkFileName);
				if (logDebug)logger.debug("linkFileName: [" + linkFileName + "]");
				// get the new pathname
				String newLinkFile = getNewLocationPath(linkFileName);
				if (newLinkFile != null) {
					content.replace(pos1, pos2, newLinkFile);
					// Moves pos2 back onto the closing quote after the length change. For example,
					// "a/b.xsd" (7 chars) replaced by "ns/a/b.xsd" (10 chars) moves pos2 by +3.
					pos2 += newLinkFile.length() - linkFileName.length();
					replaced = true;
				}
				// Scanning resumes after the closing quote, so the inserted text is never scanned
				// again.
				startPos = pos2+1;
			}
		}
		if (logDebug)logger.debug("after scan loop, replaced: " + replaced);
		if (logDebug)logger.debug("CONTENT AFTER UPDATE: [" + content.toString() + "]");
		
		putNewContent(content);
		// Failures surface as exceptions; there is no false result.
		return true;
	}
	
	/**
	 * Can be overridden by descendents: they can change import locations in the
	 * buffer before the locations are updated.
	 * 
	 * Default version does nothing.
	 * 
	 * @param content The content0.xsd or wsdl to check and (in the modified form)
	 *            return.
	 * @throws Exception 
	 */
	protected void handleImportPaths(StringBuffer content) throws Exception {
		// nothing
	}
	
	/**
	 * Returns the first non-white index at or after patternPos, or -1 when only whitespace
	 * remains.
	 */
	private int posToNonwhite(int patternPos, StringBuffer content) {
		for (; patternPos < content.length(); patternPos++) {
			if (PathnameUtils.isNonWhiteChar(content.charAt(patternPos))) {
				return patternPos;
			}
		}
		return -1;
	}
	
	protected void putNewContent(StringBuffer content) throws Exception {
		String absoluteWebdavPath = getAbsoluteWebdavPath();
		if (logDebug)logger.debug("updateLocations: store to wsdl file: [" + absoluteWebdavPath + "]");			
		// The handler overload is used, so this path is recorded in getCreatedFiles().
		storeToWebDAV(new InputStreamHandler(content), absoluteWebdavPath);
	}

	/**
	 * Store an input stream to a WebDAV absolute path name.
	 * 
	 * @param is Input stream to store.
	 * @param absoluteWebdavPath The absolute WebDAV pathname of the file.
	 * @throws Exception
	 */
	protected void storeToWebDAV(InputStream is, String absoluteWebdavPath) throws Exception {
		String relativeWebDAVPath = WebDAVFolderBasics.getRelativeWebDAVName(absoluteWebdavPath);
		// Unlike the handler overload, this overload does not add the path to createdFiles.
		locator.store(is, relativeWebDAVPath);
	}
	
	protected void storeToWebDAV(IWebServiceStreamHandler streamHandler, String absoluteWebdavPath) throws Exception {
		String relativeWebDAVPath = WebDAVFolderBasics.getRelativeWebDAVName(absoluteWebdavPath);
		locator.store(streamHandler, relativeWebDAVPath);
		// Added only after store returns, so a failed store is not listed.
		createdFiles.add(absoluteWebdavPath);
	}
	
	/**
	 * This is the list of the import location markers (e.g. "location",
	 * "schemaLocation") -- the method getNewLocationPath() detects the
	 * name of the import itself.
	 * 
	 * @return The list of markers, see LOCATION_REFERENCES.
	 */
	protected String[] getLocationPatterns() {
		return getLocationPatternArray();
	}
	
	public static String[] getLocationPatternArray() {
		// A copy is returned, so callers cannot change the shared array.
		return LOCATION_REFERENCES.clone();
	}
	
	public static boolean isLocationPattern(String locationPattern) {
		String[] locationPatterns = getLocationPatternArray();
		for (int i = 0; i < locationPatterns.length; i++)
			if (locationPatterns[i].equals(locationPattern))
				return true;
		return false;
	}

	public static String convertImportLocation(String importLocation) {
		// backslashes are turned into forward slashes
		importLocation = importLocation.replaceAll("\\\\", "/");
		return importLocation;
	}

	/**
	 * This always contains the buffer to write to the InputStream.
	 */
	static class InputStreamHandler implements IWebServiceStreamHandler { 
		private StringBuffer content;
		@Override
		public InputStream getInputStream() throws IOException {
			return WebServiceFileUtils.getEncodedStreamFromBuffer(content);
		}
		public InputStreamHandler(StringBuffer content) {
			// The buffer is held by reference, so later edits to it are visible when the stream is
			// taken.
			this.content = content;
		}
	}
}
