package com.synenia.jaxr.common;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Utility class for verifying and converting webdav names (doesn't have to exist)
 *
 */
public final class WebDAVFolderBasics 
{
  private static final String[] namespaceProtocols = new String[] {"http://","https://","file:/","ftp://"};
  private static final String[] fileSystemProtocols = new String[] {"file","jar","zip"};
  
  /**
   * Remove the protocol from the folder namespace.<br>
   * Here we check against some protocols, otherwise we cannot create a folder in a namespace with ":"
   * like "c:/mydocs/folder1".
   *
   * @return The namespace for folders
   */
  public static String removeProtocol (String namespace)
  {
    // Each prefix is tested in turn and is removed only when it starts the current value.
    for (int i = 0; i < namespaceProtocols.length; i++)
    {
      if (namespace.startsWith (namespaceProtocols [i]))
        namespace = namespace.replaceFirst (namespaceProtocols [i], "");
    }
    return namespace;
  }

  /**
   * Check if protocol is supported in local file system
   * 
   * @param protocol The protocol
   * @return true if protocol is supported
   */
  public static boolean isFileSytemProtocol (String protocol)
  {
    // Exact, case-sensitive match, so "FILE" is not accepted.
    for (int i = 0; i < fileSystemProtocols.length; i++)
      if (protocol.equals (fileSystemProtocols [i]))
        return true;
    return false;
  }

  /**
       * Return the namespace for folders
       * 
       * @param namespace The URI namespace
       * @return The namespace for folders
       */
      public static String getNamespaceForFolders (String namespace)
  {
  String path = removeProtocol (namespace);
  path = verifySingleSlashes (path);
  return path;
  }

  /**
   * Get the WebDAV name relative to the WebDAV base
   */
  public static String getRelativeWebDAVName (String absoluteWebDAVName)
  {
    // If the base is missing, the whole string is returned unchanged.
    int idx = getWebDAVBaseSplitPosition (absoluteWebDAVName);
    String relativeWebDAVName;
    if (idx >= 0)
      relativeWebDAVName = absoluteWebDAVName.substring (idx);
    else
      relativeWebDAVName = absoluteWebDAVName;
    return relativeWebDAVName;
  }

  /**
   * Check if URL is a WebDAV address
   * 
   * @return The position of WebDAV address. Less than 0 invalid
   */
  public static int getWebDAVBaseSplitPosition (String fullURI)
  {
    if (fullURI == null)
      return -1;

    String baseSuffix = "/ino:dav/ino:dav";

    int splitIdx = fullURI.indexOf (baseSuffix);
    // A marker at index 0 is returned as 0 without being skipped, and isWebDAVAddress treats it as
    // not found.
    if (splitIdx > 0)
      splitIdx += baseSuffix.length ();
    return splitIdx;
  }

  /**
   * Get WebDAV path segment count for WebDAV URI.
   * @param fullURI the full WebDAV URI, e.g.:
   * http://host:port/ino:dav/ino:dav/directory1/directory2/file.xsd
   * <p>
   * counts the path segments below the WebDAV base
   * @return The number of path segments of this URI below the WebDAV base,
   * the file name included
   */
  public static int getWebDAVDirectoryCount (String fullURI)
  {
    // get local WebDAV path:
    String relativeURI = getRelativeWebDAVName (fullURI);

    // remove leading slash, split will create empty additional split string
    if (relativeURI.startsWith ("/"))
      relativeURI = relativeURI.replaceFirst ("/", "");

    // For "d1/d2/f.xsd" this returns 3. An empty relative name still returns 1.
    String[] directories = relativeURI.split ("/");
    return directories.length;
  }

  /**
   * Get normalized file name<br>
   * Every invalid character is changed to an underscore
   * 
   * @return normalized file name
   */
  public static String getNormalizedFilename (String filename)
  {
    // The file name must not be null. The output never contains these characters, so applying this
    // again changes nothing.
    return filename.replaceAll("[=?|':<>\"\\*#%]", "_");
  }

  /**
   * Check if the URI contains the WebDAV base
   */
  public static boolean isWebDAVAddress (String fullURI)
  {
    return getWebDAVBaseSplitPosition (fullURI) > 0;
  }

  /**
   * Remaove unwanted "//" in the path parameter
   *
   * @return The verified path
   */
  private static String verifySingleSlashes (String path) 
  {
    // Loops because one replaceAll pass turns "///" into "//".
    while (path.indexOf ("//") >= 0)
      path = path.replaceAll ("//", "/");
    return path;
  }

  /**
   * Returns true if the WebDAV URL is a valid WebDAV address and it is at the current WebDAV base
   * 
   * @param webdavBase The current WebDAV base
   * @param uri The WebDAV URL
   * @return true if the WebDAV URL is a valid WebDAV address and it is at the current WebDAV base
   */
  public static boolean isCurrentWebDAVAddress (String webdavBase, String uri)
  {
    // interpret WebDAV path as domain name (host name)
    String ipOfWsdl = getAddressOfURL (uri);
    // Hosts are compared by resolved IP address, so different names for the same machine match.
    String ipOfWebdav = getAddressOfURL (webdavBase);

    // check if we have correct "http://host:port/" path in it
    if (ipOfWsdl.length () > 0 && ipOfWsdl.equals (ipOfWebdav) && 
        isWebDAVAddress (uri))
      return true;
    else
      return false;
  }

  private static String getAddressOfURL (String httpPath)
  {
    try
    {
    URL url = new URL (httpPath);
    String host = url.getHost ();

    // for localhost, resolve the local host name explicitly
    if (host.equalsIgnoreCase ("localhost"))
      host = InetAddress.getLocalHost ().getHostName ();

    InetAddress inet = InetAddress.getByName (host);
    String ipAddress = inet.getHostAddress ();
    return ipAddress;
    }
    catch (UnknownHostException e)
    {
      // Lookup and URL errors are reported as "", which never matches.
      return "";
    }
    catch (MalformedURLException e)
    {
      return "";
    }
  }
}
