package com.synenia.jaxr.common;

import com.synenia.jaxr.webservice.WebServiceFileUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

public final class FileUtils {
	private static final Logger logger = Logger.getLogger(FileUtils.class);
	private static final boolean logDebug = logger.isDebugEnabled();

	/**
	 * Copies the content of a file given as file path or URL to a temporary file and returns the
	 * temporary file path.
	 *
	 * @param fileURI   path to the file	(may be even an http link)
	 * @return temporary path
	 * @throws IOException
	 */
	public static String copyToTempfile(String fileURI) throws IOException
	{
		String namePart = fileURI;
		int queryOffset = namePart.indexOf('?');
		if (queryOffset >= 0) namePart = namePart.substring(0, queryOffset);
		int nameOffset = Math.max(namePart.lastIndexOf('/'), namePart.lastIndexOf('\\'));
		int extensionOffset = namePart.lastIndexOf('.');
		// With no dot in the file name, or only a leading dot such as ".profile", ".xxx" is used.
		String extension = extensionOffset > nameOffset + 1 ? namePart.substring(extensionOffset) : ".xxx";

		return copyToTempfile(fileURI, extension);
	}	
	
	/**
	 * Copies the content of a file given as file path or URL to a temporary file and returns the
	 * temporary file path.
	 * @param fileURI   path to the file	(may be even an http link)
	 * @param extension file extension (including leading '.')
	 * @return temporary path
	 * @throws IOException
	 */
	public static String copyToTempfile(String fileURI, String extension) throws IOException {
		
		// Throws MalformedURLException, an IOException, when the path is neither an existing file
		// nor a valid URL.
		URL inpURL = getURLFromPath(fileURI);

		// open input
		URLAccess ua = new URLAccess(inpURL);
		InputStream inputStream = ua.getInputStream();

		// The stream opened here is closed by the copy method.
		return copyToTempfile(inputStream, extension);
	}
	
	/**
	 * Copies the content of an inputStream to a temporary file and returns the
	 * temporary file path.
	 * @param inputStream   inputStream to copy
	 * @param extension file extension (including leading '.')
	 * @return temporary path
	 * @throws IOException
	 */
	public static String copyToTempfile(InputStream inputStream, String extension) throws IOException 
	{
		// Used as the prefix if SHA1PRNG is unavailable.
		String randomFileNum = "tempfileCopy";
		try {
			SecureRandom prnumGen = SecureRandom.getInstance("SHA1PRNG");
			int randomNum = prnumGen.nextInt();
			// Flips negative values so the prefix has no minus sign, e.g. -42 becomes "42".
			randomNum = (randomNum > 0)?randomNum : randomNum * -1;
			randomFileNum = Integer.toString(randomNum);
		}
		catch(NoSuchAlgorithmException NSAException) {
			String msg = NSAException.getMessage();
			if (logDebug) logger.debug("FileUtils: " + msg);
		}

		// create a temp file and open outputStream
		File tmpFile;
		DataOutputStream outStream;
		try {
			tmpFile = File.createTempFile(randomFileNum,extension);
			// The file is removed when the JVM exits normally, so callers must finish with the path
			// before then.
			tmpFile.deleteOnExit();
			outStream = new DataOutputStream(new FileOutputStream(tmpFile));
		}
		catch (IOException e) {
			inputStream.close();
			throw e;
		}

		// copy document
		BufferedInputStream inStream = new BufferedInputStream(inputStream);

		byte[] buffer = new byte[200];
		try
		{
			int lng;
			// read() returns -1 at end of stream. It returns 0 only for an empty buffer, which
			// cannot happen with this 200-byte buffer.
			while ((lng = inStream.read(buffer)) > 0)
			{
				outStream.write(buffer, 0, lng);
			}
		}
		finally
		{
			// Also closes the stream passed in by the caller.
			inStream.close();
			outStream.close();
		}

		return tmpFile.getAbsolutePath();
	}

	/**
	 * Copies the content of a StringBuffer to a temporary file and returns the
	 * temporary file path.
	 * @param content   StringBuffer to be copied
	 * @param extension file extension (including leading '.')
	 * @return temporary path
	 * @throws IOException
	 */
	public static String copyToTempfile(StringBuffer content, String extension) throws IOException {
		InputStream is = WebServiceFileUtils.getStreamFromBuffer(content);
		return copyToTempfile(is, extension);
	}


	/**
	 * Tries to interpret a given path (resp. url) as either local system path or network URL.
	 * @param fileURI 	a local or netzwork path from which the URL is created.
	 * @return URL representing the given path.
	 */
	public static URL getURLFromPath(String fileURI) throws MalformedURLException
	{
		if (logDebug) logger.debug("getURLFromPath: path: " + fileURI);
		
		URL url;
		
		File inpFile = new File(fileURI);
		// An existing local file takes precedence over reading the string as a URL.
		if (inpFile.exists())
		{
			url = inpFile.toURI().toURL();
		}
		else
		{
			url = new URL(fileURI);
		}
		
		if (logDebug) logger.debug("getURLFromPath: url: " + url);

		return url;
	}

	/**
	 * tries first to generate a URL for the path and if that fails tries to create a FILE prefixed URL.
	 * @param path 	path to use for creating the URL
	 * @return respective path prefixed by eithe HTTP or FILE
	 * @throws MalformedURLException
	 */
	public static URL getURLFromAnyPath(String path) throws MalformedURLException {
		URL url;
		try {
			// The opposite order to getURLFromPath: the string is tried as a URL first. The
			// fallback builds a file: URL even if no such file exists.
			url = new URL(path);
		}
		catch (MalformedURLException me) {
			// try to get as local file URL
			File f = new File(path);
			url = f.toURI().toURL();
		}
		if (logDebug) logger.debug("getURLFromAnyPath: "+url.toString()+" for ["+path+"]");
		return url;
	} 
}
