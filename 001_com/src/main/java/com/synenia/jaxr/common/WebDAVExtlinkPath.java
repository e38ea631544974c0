package com.synenia.jaxr.common;

import com.synenia.jaxr.webservice.WebServiceFileUtils;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Object to set the path and external link ID in the correct WebDAV operation
 * 
 */
public class WebDAVExtlinkPath
{

  /**
	 * Logger object
	 */
	private final static Logger logger = Logger.getLogger (WebDAVExtlinkPath.class);
	/**
	 * Read once when the class loads, so changing the log level later does not turn these debug
	 * messages on or off.
	 */
	private final static boolean logDebug = logger.isDebugEnabled ();
  private final static String PATH_DELIM = "/";

  /**
   * The one and only key prefix.
   */
  private static final String KEY_PREFIX = "uddi";
  /**
   * External link ID (unmodified, like normally shown in URL)
   */
  private String elinkID;

  /**
   * Relative path
   */
  private String relativeWebdavPath;

	/**
	 * Constructor for the WebDAV access object for external links
	 * 
	 * @param elink
	 *          External link object
	 */
	public WebDAVExtlinkPath (ExternalLink elink) throws Exception
	{
	  if (logDebug)
	    logger.debug ("WebDAVExtlinkPath: " + elink);

		// The external URI must contain the WebDAV base marker, or the constructor throws. A
		// marker at position 0 is accepted here.
		String uri = elink.getExternalURI ();
		int i = uri.indexOf ("/ino:dav/ino:dav");
		if (i < 0)
		  throw new Exception ("invalid webdav URL [" + uri + "]");

		// The key is normalized the same way as WebDAV file names, so it can be found in paths
		// built from it.
		this.elinkID = getNormalizedKey (elink.getKey ().getId ());
		this.relativeWebdavPath = uri.substring (i
        + "/ino:dav/ino:dav".length ());
    if (logDebug)
      logger.debug ("WebDAVExtlinkPath: relative path: " + this.relativeWebdavPath);
	}

	/**
	 * Takes the path as given, with no check for the WebDAV base.
	 */
	public WebDAVExtlinkPath (String relativeWebdavPath, String objectId)
  {
	  if (logDebug)
	    logger.debug ("WebDAVExtlinkPath: " + relativeWebdavPath + " - " + objectId);
      
    this.elinkID = getNormalizedKey(objectId);
    this.relativeWebdavPath = relativeWebdavPath;
    if (logDebug)
      logger.debug ("WebDAVExtlinkPath: relative path: " + this.relativeWebdavPath);
  }

  /**
   * Get the external link ID
   * 
   * @return The external link ID
   */
	public String getElinkID ()
	{
		return elinkID;
	}

  protected String getKeyForPath ()
  {
    return getElinkID ();
  }

  /**
   * Uses getKeyForPath, so subclasses can choose which key is looked for. Normalizing twice gives
   * the same result, because "_" is never replaced.
   */
  private String getNormalizedKey ()
  {
    String key = getKeyForPath ();
    return getNormalizedKey (key);
  }
  
  /**
   * Standard relative path of the external link without base path of WebDAV server, but with
   * everything else<br>
   * Example: /synenia/uddi_b6bcec9e-96f1-147d-bf4f-837865eb0041_Country.xsd
   * 
   * WebDAV base path cn be retrieved by WebServiceWebDAV object
   * 
   * @return The relative path
   */
	public String getRelativeWebdavPath() 
	{
		return relativeWebdavPath;
	}

  /**
   * Checks if a path key is inside the properties
   * 
   * @return true if property is found
   */
  public boolean isKeyInside ()
  {
    // A key at index 0 does not count. Relative paths normally start with the delimiter.
    return relativeWebdavPath.indexOf (getNormalizedKey ()) > 0;
  }

  public boolean isAnyKeyInside ()
  {
    return getAnyKey () != null;
  }
  
  public String getAnyKey ()
  {
    return getAnyKey (relativeWebdavPath);
  }

  protected String getAnyKey (String path)
  {
    // Splitting drops trailing empty strings, so "/a/" gives ["", "a"].
    String [] splitPath = path.split (PATH_DELIM);
    if (splitPath.length >= 2)
    {
      // Only the folder that directly holds the file is checked. For example, "/a/uddi_1-2/f.xsd"
      // yields "uddi_1-2", which splits into ["uddi", "1", "2"].
      String possibleKey = splitPath [splitPath.length - 2];
      String [] splitKey = possibleKey.split ("[_-]");
      if (splitKey.length >= 3 && splitKey [0].startsWith (KEY_PREFIX))
      {
        return possibleKey;
      }
    }
    return null;
  }
  
  /**
   * Checks if this external link corresponds to a registry object passed as parameter
   * @param regObj the registry object
   * @return true if this external link belongs to the registry object passed as parameter
   * @throws JAXRException
   */
  public boolean isKeyInside (RegistryObject regObj) throws JAXRException
  {
    String key = getNormalizedKey (regObj.getKey ().getId ());
    return relativeWebdavPath.indexOf (key) > 0;
  }
  
  /**
   * Path without key, new key inserted. Return null if no replacement is necessary<br>
   * It calcuates the correct new path including folders. If the key is already inside, 
   * nothing is done (null is returned) and nothing needs to be done.
   * 
   * @return the path with external link ID
   */
  public String getPathWithID ()
  {
    if (isKeyInside ())
      return null;
    
    // If there is no delimiter, i is -1 and the folder is empty. "/a/f.xsd" becomes "/a/" + key +
    // "/f.xsd".
    int i = relativeWebdavPath.lastIndexOf (PATH_DELIM);

    String folder = relativeWebdavPath.substring (0, i + 1);
    
    StringBuffer sb = new StringBuffer (folder);
    sb.append (getNormalizedKey ());
    sb.append (PATH_DELIM);
    String localName = WebServiceFileUtils.getLocalFilename (relativeWebdavPath);
    sb.append (localName);
    
    if (logDebug)
      logger.debug ("WebDAVExtlinkPath: getPathWithID: returned path: " + sb.toString ());
    
    return sb.toString ();
  }
  
  /**
   * Path without key, old key removed. Return null if no replacement is necessary
   * 
   * @return the path without the external link ID
   */
  public String getPathWithoutID ()
  {
    // Only the first occurrence is used. Everything from the key onward is replaced by the file
    // name, so "/a/KEY/f.xsd" becomes "/a/f.xsd".
    int i = relativeWebdavPath.indexOf (getNormalizedKey ());
    if (i < 0)
      return null;

    String folder = relativeWebdavPath.substring (0, i);
    
    StringBuffer sb = new StringBuffer (folder);
    String localName = WebServiceFileUtils.getLocalFilename (relativeWebdavPath);
    sb.append (localName);
    
    if (logDebug)
      logger.debug ("WebDAVExtlinkPath: getPathWithoutID: returned path: " + sb.toString ());
    
    return sb.toString ();
  }
  
  public String getPathWithoutAnyID ()
  {
    String path = relativeWebdavPath;
    String key;
    // Each pass removes one key folder that directly holds the file, until that parent is no
    // longer a key. "/a/uddi_1_2/f.xsd" becomes "/a/f.xsd".
    while ((key = getAnyKey (path)) != null)
    {
      path = path.replaceFirst (key + PATH_DELIM, "");
    }
    
    return path;
  }
  
  /**
   * removes all old ID's. If old ID is not inside, nothing happens
   * 
   * @param oldElinkID Old ID not valid anymore, to be removed from path
   */
	public void removeOldID (String oldElinkID)
	{
	  oldElinkID = getNormalizedKey(oldElinkID);
	  // The key is used as a regular expression, and every occurrence followed by the delimiter is
	  // removed.
	  relativeWebdavPath = relativeWebdavPath.replaceAll (oldElinkID + PATH_DELIM, "");
    if (logDebug)
      logger.debug ("WebDAVExtlinkPath: removeOldID: " + this);
	}
	
  public void removeAllIDs ()
  {
      relativeWebdavPath = getPathWithoutAnyID ();
  }
  
	/**
	 * Get normalized key from key<br>
	 * Same code also used for real WebDAV files, so let's call same function
	 * 
	 * @return normalized file name
	 */
	public static String getNormalizedKey (String key)
	{
	  // Delegates so that link keys and real WebDAV file names get identical character
	  // substitution.
	  return WebDAVFolderBasics.getNormalizedFilename (key);
	}

  /**
   * Print members
   * 
   * @return Dump of members
   */
	@Override
	public String toString ()
	{
		return
				"WebDAVExtlinkPath: " +
				"relativePath [" + this.relativeWebdavPath + "] " + 
				"key [" + this.elinkID + "]";
	}

}
