package com.synenia.util;

import com.zallador.cst.util.base.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;

import org.apache.log4j.Logger;

/**
 * Extracts zip archives either into a local folder or into a WebDAV repository under a per-profile
 * folder.
 */
public class ZipUtility {
	private static final Logger logger = Logger.getLogger(ZipUtility.class);
	
	// Mime type lookup table based on file extension
	private static final HashMap<String, String> EXTENSION_MIME_TYPE_MAP = new HashMap<String, String>();
	 
	static {
		//Create an extension set and it's associated mimetypes
		EXTENSION_MIME_TYPE_MAP.put("html", "text/html");
		EXTENSION_MIME_TYPE_MAP.put("htm", "text/html");
		EXTENSION_MIME_TYPE_MAP.put("css", "text/css");
		EXTENSION_MIME_TYPE_MAP.put("js", "application/javascript");
		EXTENSION_MIME_TYPE_MAP.put("png", "image/png");
		EXTENSION_MIME_TYPE_MAP.put("gif", "image/gif");
		EXTENSION_MIME_TYPE_MAP.put("ief", "image/ief");
		EXTENSION_MIME_TYPE_MAP.put("tiff", "image/tiff");
		EXTENSION_MIME_TYPE_MAP.put("tif", "image/tiff");
		EXTENSION_MIME_TYPE_MAP.put("rgb", "image/x-rgb");
		EXTENSION_MIME_TYPE_MAP.put("xbm", "image/x-xbitmap");
		EXTENSION_MIME_TYPE_MAP.put("xpm", "image/x-xpixmap");
		EXTENSION_MIME_TYPE_MAP.put("xwd", "image/x-xwindowdump");
		EXTENSION_MIME_TYPE_MAP.put("txt", "text/plain");
		EXTENSION_MIME_TYPE_MAP.put("rtx", "text/richtext");
		EXTENSION_MIME_TYPE_MAP.put("tsv", "text/tab-separated-values");
		EXTENSION_MIME_TYPE_MAP.put("etx", "text/x-setext");
		EXTENSION_MIME_TYPE_MAP.put("jpeg", "image/jpg");
		EXTENSION_MIME_TYPE_MAP.put("jpg", "image/jpg");
		EXTENSION_MIME_TYPE_MAP.put("jpe", "image/jpg");
		EXTENSION_MIME_TYPE_MAP.put("bmp", "image/bmp");
		// This is the fallback read by getMimeType for unknown extensions. Keys are lowercase and
		// matched case-sensitively.
		EXTENSION_MIME_TYPE_MAP.put("default", "application/octet-stream");
	}
	
	/**
	 * Unzips a zip file into the specified folder
	 * 
	 * @throws ZipException
	 * @throws IOException
	 */
	public void unzip(String strZipFile, String extractTo) throws ZipException, IOException {
		//Get the zip file content
		ZipFile zipFile = null;
		try {
			File fSourceZip = new File(strZipFile);
			zipFile = new ZipFile(fSourceZip);
			//Get the zip file content
			Enumeration<?> e = zipFile.entries();
			//Iterate through the objects in the zip file
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				File destinationFilePath = new File(extractTo, entry.getName());
				// Skip entries that would resolve outside the target folder
				if (!destinationFilePath.getCanonicalPath().startsWith(new File(extractTo).getCanonicalPath() + File.separator)) {
					continue;
				}
				//Create all non exists folders
				//else you will hit FileNotFoundException for compressed folder
				boolean isCreated = destinationFilePath.getParentFile().mkdirs() || destinationFilePath.getParentFile().isDirectory();
				// Directory entries write no data here; only their parent folders are created.
				if (isCreated && !entry.isDirectory()) {
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					FileOutputStream fos = null;
					try {
						bis = new BufferedInputStream(zipFile.getInputStream(entry));
						int b;
						byte[] buffer  = new byte[1024];
						fos = new FileOutputStream(destinationFilePath);
						bos = new BufferedOutputStream(fos, 1024);
						//read the entry from zip file and extract it to the source location 
						while ((b = bis.read(buffer, 0, 1024)) != -1) {
							bos.write(buffer, 0, b);
						}
						bos.flush();
						bos.close();
						bis.close();
					} finally {
						if (bis != null) {
							try {
								bis.close();
							} catch (IOException ex) {
								logger.error("Failed to close the inputstream", ex);
							}
						}
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException ex) {
								logger.error("Failed to close the outputstream", ex);
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException ex) {
								logger.error("Failed to close the outputstream", ex);
							}
						}
					}
				}
			}
		} finally {
			if (zipFile != null) {
				//close the zip file
				try {
					zipFile.close();
				} catch (Exception e) {
					logger.error("Failed to close the outputstream", e);
				}
			}
		}
	}
	
	/**
	 * Extracts a zip file into WebDAV
	 * 
	 * @throws Exception
	 */
	public String extract(RepositoryConnector repositoryConnector, String profileId, String baseWebDavFolder, DataHandler handler) throws Exception {
		String folderRootPath = null;
		String strZipFilePath = null;
		ZipFile zipFile = null;
		File fSourceZip  = null;
		try {
			strZipFilePath = writeToTemp(profileId, handler);
			fSourceZip = new File(strZipFilePath);
			zipFile = new ZipFile(fSourceZip);
			//Get the zip file content
			Enumeration<?> e = zipFile.entries();
			// Colons become underscores, so profile id "a:b" gives the folder name "a_b".
			// writeToTemp derives its temp folder the same way.
			String key = profileId.replaceAll(":", "_");
			folderRootPath = FileUtil.combinePaths(baseWebDavFolder, key);
			repositoryConnector.createFolder(folderRootPath, true);
			//Iterate through the objects in the zip file
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				// Skip entries that would resolve outside the profile folder
				if (!isWithinFolder(entry.getName())) {
					continue;
				}
				// Entry names are relative, so each one keeps its subfolder path under the profile
				// root.
				String davPath = FileUtil.combinePaths(folderRootPath, entry.getName());
				if (entry.isDirectory())
					repositoryConnector.createFolder(davPath, true);
				// If this is a file and not a folder add it to the WebDav repository
				else {
					BufferedInputStream bis = null;
					try {
						bis = new BufferedInputStream(zipFile.getInputStream(entry));
						// Determine the Mime Type
						String contentType = getMimeType(entry.getName());
						//Add the file to webdav
						repositoryConnector.createResource(bis, contentType, davPath, true);
					} finally {
						if (bis != null) {
							try {
								bis.close();
							} catch (IOException ex) {
								logger.error("Failed to close the outputstream", ex);
							}
						}
					}
				}
			}
		} finally {
			// The zip is closed before the temp file is deleted. If deletion fails it is scheduled
			// for JVM exit, and the folder holding it is kept.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					logger.error("Failed to close the outputstream", e);
				}
			}
			/** Remove the temporary file */
			if (fSourceZip != null && !fSourceZip.delete())
				fSourceZip.deleteOnExit();
		}
		return folderRootPath;
	}
	
	/**
	 * Writes the specified attachment to temp and returns the path to it
	 * 
	 * @throws Exception
	 */
	public String writeToTemp(String profileId, DataHandler handler) throws Exception {
		String tmpDir = new File(System.getProperty("java.io.tmpdir")).getPath();
		String key = profileId.replaceAll(":", "_");
		String tmpZipFolderPath = FileUtil.combinePaths(tmpDir, key);
		File tmpZipFileFolder = new File(tmpZipFolderPath);
		// mkdir returns false when the folder already exists; that is only logged and not treated
		// as an error.
		boolean isCreated = tmpZipFileFolder.mkdir();
		logger.debug("Folder created in the given path :" + tmpZipFolderPath + "Creatd :" + isCreated);
		String zipFile = null;
		// A random UUID name keeps repeated uploads for the same profile from overwriting each
		// other.
		zipFile = FileUtil.combinePaths(tmpZipFileFolder.getAbsolutePath(), UUID.randomUUID().toString() + ".zip");
		File serverFile = new File(zipFile);
		ZipOutputStream out = null;
		ZipInputStream in = null;

		try {
			// Create the output stream
			out = new ZipOutputStream(new FileOutputStream(serverFile));
			// Read the attachment as a zip stream
			in = new ZipInputStream(handler.getInputStream());
			ZipEntry entry;
			// Get the zip file content
			while ((entry = in.getNextEntry()) != null) {
				// Open the entry to the output stream
				out.putNextEntry(entry);
				// Entries are copied one by one into a new archive. read returns -1 at the end of
				// each entry, which moves the loop on to the next entry.
				byte[] buf = new byte[1024];
				int len;
				// Transfer bytes from the ZIP file to the output file
				while ((len = in.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error("Failed to close the outputstream");
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("Failed to close the inputstream");
				}
			}
		}
		return zipFile;
	}
	
	/**
	 * Checks that a zip entry name does not step out of the folder it is extracted to
	 */
	private static boolean isWithinFolder(String entryName) {
		// Both / and \ separate segments, so "a\..\b" is rejected as well as "a/../b".
		for (String segment : entryName.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Utility to get the mimetype for a file based on it's extension
	 */
	public String getMimeType(String fileName) {
		// Without a dot, lastIndexOf gives -1 and the whole name is taken as the extension.
		// Because the lookup is case-sensitive, "photo.PNG" falls back to
		// application/octet-stream.
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
		String mimeType = EXTENSION_MIME_TYPE_MAP.get(extension);
		if (mimeType == null)
			mimeType = EXTENSION_MIME_TYPE_MAP.get("default");
		return mimeType;
	}
}
