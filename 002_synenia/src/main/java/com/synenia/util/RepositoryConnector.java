package com.synenia.util;

import com.zallador.cst.util.security.Credentials;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.List;

import javax.wvcm.ControllableFolder;
import javax.wvcm.ControllableResource;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Provider;
import javax.wvcm.WvcmException;

/**
 * Access to the repository's folders and resources, together with constants for internal usage.<br>
 * 
 */
public interface RepositoryConnector {

  // ------------------------------------------------------------------------
  // Static String values used for building XQuery commands or XQuery result
  // ------------------------------------------------------------------------

  public static final String FOLDER_CONTROL_USERS = "/projects/SyneNia/Control/users/";

  /**
   * Leading and trailing slashes are part of these values, so concatenations must not add another.
   */
  public static final String FOLDER_IMPACT_ANALYSIS_FILTERS = "/ImpactAnalysisFilters/";

  public static final String FOLDER_QUERIES = "/Queries/";

  /**
   * The namespace prefix used in all queries.
   */
  public static final String INO_PREFIX = "ino";

  /**
   * the <Code>ino</Code> namespace, version attribute and resource type element.
   */
  public static final String DAV_TEXTNS = "ino:dav";

  /**
   * the <Code>ino</Code> namespace, version-history element.
   */
  public static final String DAVHISTORY_TEXTNS = "ino:davHistory";

  /**
   * Group text.
   */
  public static final String GROUP_TEXT = "group";

  /**
   * the <Code>ino</Code> namespace, user element.
   */
  public static final String USER_TEXTNS = "ino:user";

  /**
   * the <Code>ino</Code> namespace, group element.
   */
  public static final String GROUP_TEXTNS = "ino:group";

  /** privilege text - privileges supported by the repository */
  public static final String PRIVILEGE_TEXT_ALL = "all";

  /**
   * Finer privileges follow. write-content and write-properties split write, and read-acl and
   * write-acl cover the access list.
   */
  public static final String PRIVILEGE_TEXT_READ = "read";

  public static final String PRIVILEGE_TEXT_WRITE = "write";

  public static final String PRIVILEGE_TEXT_WRITECONTENT = "write-content";

  public static final String PRIVILEGE_TEXT_WRITEPROPERTIES = "write-properties";

  public static final String PRIVILEGE_TEXT_BIND = "bind";

  public static final String PRIVILEGE_TEXT_UNBIND = "unbind";

  public static final String PRIVILEGE_TEXT_UNLOCK = "unlock";

  public static final String PRIVILEGE_TEXT_SECURITY = "security";

  public static final String PRIVILEGE_TEXT_READACL = "read-acl";

  public static final String PRIVILEGE_TEXT_WRITEACL = "write-acl";

  /**
   * The full name of the privilege, not an abbreviation.
   */
  public static final String PRIVILEGE_TEXT_READUSERPRIVILEGES = "read-current-user-privilege-set";

  /** set of properties requested for enumerations, searches etc. */
  public static final PropertyNameList NO_PROPERTIES = new PropertyNameList(
      new PropertyNameList.PropertyName[] {});

  /**
   * Seven properties. FULL_PROPERTIES repeats them in the same order.
   */
  public static final PropertyNameList BASIC_PROPERTIES = new PropertyNameList(
      new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.DISPLAY_NAME,
          PropertyNameList.PropertyName.CONTENT_TYPE, PropertyNameList.PropertyName.CONTENT_LENGTH,
          PropertyNameList.PropertyName.LAST_MODIFIED, PropertyNameList.PropertyName.COMMENT,
          PropertyNameList.PropertyName.CREATION_DATE, PropertyNameList.PropertyName.OWNER });

  /**
   * Extends the basic list with version name, version history and all attributes. A name added to
   * BASIC_PROPERTIES is not picked up here automatically.
   */
  public static final PropertyNameList FULL_PROPERTIES = new PropertyNameList(
      new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.DISPLAY_NAME,
          PropertyNameList.PropertyName.CONTENT_TYPE, PropertyNameList.PropertyName.CONTENT_LENGTH,
          PropertyNameList.PropertyName.LAST_MODIFIED, PropertyNameList.PropertyName.COMMENT,
          PropertyNameList.PropertyName.CREATION_DATE, PropertyNameList.PropertyName.OWNER,
          PropertyNameList.PropertyName.VERSION_NAME,
          PropertyNameList.PropertyName.VERSION_HISTORY,
          PropertyNameList.PropertyName.ALL_ATTRIBUTES
          });

  /**
   * Gets the credentials.
   * 
   * @return the credentials
   */
  public Credentials getCredentials();

  /**
   * Gets the provider.
   * 
   * @return the provider
   */
  Provider getProvider();

  /**
   * Gets the root path.
   * 
   * @return the root path
   */
  String getRootPath();

  /**
   * Gets the relative url.
   * 
   * @param repositoryUrl the repository url
   * 
   * @return the relative url
   */
  String getRelativeUrl(String repositoryUrl);

  /**
   * Gets the relative decoded url.
   * 
   * @param url the url
   * 
   * @return the relative decoded url
   */
  public String getRelativeDecodedUrl(String url);

  /**
   * Gets the absolute url.
   * 
   * @param relativeUrl the relative url
   * 
   * @return the absolute url
   */
  String getAbsoluteUrl(String relativeUrl);

  /**
   * Gets the root folder.
   * 
   * @return the root folder
   * @throws WvcmException if the folder could not be obtained
   */
  ControllableFolder getRootFolder() throws WvcmException;

  /**
   * Gets the supporting doc library folder.
   * 
   * @return the supporting doc library folder
   * @throws WvcmException if the folder could not be obtained
   */
  ControllableFolder getSupportingDocLibraryFolder() throws WvcmException;

  /**
   * Gets the repository url.
   * 
   * @return the repository url
   */
  public String getRepositoryUrl();

  /**
   * Sets the repository url.
   * 
   * @param repositoryUrl the new repository url
   * @throws MalformedURLException
   */
  public void setRepositoryUrl(String repositoryUrl) throws MalformedURLException;

  /**
   * Gets the relative icon location.
   * 
   * @return the relative icon location
   */
  String getRelativeIconLocation();

  /**
   * Gets the schema location.
   * 
   * @return the schema location
   */
  String getSchemaLocation();

  /**
   * Gets the user config folder.
   * 
   * @return the user config folder
   */
  String getUserConfigFolder();

  /**
   * Gets the user config folder.
   * 
   * @param creds the creds
   * 
   * @return the user config folder
   */
  String getUserConfigFolder(Credentials creds);

  /**
   * Gets the relative schema location.
   * 
   * @return the relative schema location
   */
  String getRelativeSchemaLocation();

  /**
   * Store schema.
   * 
   * @param FileName the file name
   * @param XSDDataXML the XSD data XML
   * 
   * @throws WvcmException if the schema could not be stored
   */
  void storeSchema(String FileName, String XSDDataXML) throws WvcmException;

  /**
   * Creates the folder.
   * 
   * @param parentURI the parent URI
   * @param properties the properties
   * @param failIfExists the fail if exists
   * 
   * @throws WvcmException if the folder could not be created
   */
  void createFolder(String parentURI, List properties, boolean failIfExists) throws WvcmException;

  /**
   * Creates the folder.
   * 
   * @param clientPath the client path
   * @param failIfExists the fail if exists
   * 
   * @throws WvcmException if the folder could not be created
   */
  void createFolder(String clientPath, boolean failIfExists) throws WvcmException;

  /**
   * Creates the resource.
   * 
   * @param content the content
   * @param path the path
   * @param contentType the content type
   * @param properties the properties
   * @param failIfExists the fail if exists
   * 
   * @throws WvcmException if the resource could not be created
   */
  void createResource(InputStream content, String path, String contentType, List properties,
      boolean failIfExists) throws WvcmException;

  /**
   * Creates the resource.
   * 
   * @param content the content
   * @param clientPath the client path
   * @param contentType the content type
   * @param failIfExists the fail if exists
   * 
   * @throws WvcmException if the resource could not be created
   */
  void createResource(InputStream content, String clientPath, String contentType,
      boolean failIfExists) throws WvcmException;

  /**
   * Copy resource.
   * 
   * @param srcPath the src path
   * @param destPath the dest path
   * @param failIfExists the fail if exists
   * 
   * @return the controllable resource
   * 
   * @throws WvcmException if the resource could not be copied
   */
  public ControllableResource copyResource(String srcPath, String destPath, boolean failIfExists)
      throws WvcmException;

  /**
   * Rename resource.
   * 
   * @param clientPath the client path
   * @param newName the new name
   * 
   * @throws WvcmException if the resource could not be renamed
   */
  void renameResource(String clientPath, String newName) throws WvcmException;

  /**
   * Rename resource.
   * 
   * @param ClientResourceURI the client resource URI
   * @param newPath the new path
   * @param b the b
   * 
   * @throws WvcmException if the resource could not be renamed
   */
  void renameResource(String ClientResourceURI, String newPath, boolean b) throws WvcmException;

  /**
   * Gets the current version.
   * 
   * @param controllableResource the controllable resource
   * 
   * @return the current version
   */
  String getCurrentVersion(ControllableResource controllableResource);

  /**
   * Obtain resource.
   * 
   * @param clientResourcePath the client resource path
   * @param fileOutputStream the file output stream
   * 
   * @return the controllable resource
   * 
   * @throws WvcmException if the resource could not be obtained
   */
  ControllableResource obtainResource(String clientResourcePath, OutputStream fileOutputStream)
      throws WvcmException;

  /**
   * Obtain resource.
   * 
   * @param resolvedFileName the resolved file name
   * 
   * @return the input stream
   * 
   * @throws WvcmException if the resource could not be obtained
   */
  InputStream obtainResource(String resolvedFileName) throws WvcmException;

  /**
   * Obtain content type.
   * 
   * @param resolvedPath the resolved path
   * 
   * @return the string
   * 
   * @throws WvcmException if the content type could not be obtained
   */
  String obtainContentType(String resolvedPath) throws WvcmException;

  /**
   * Removes the resource.
   * 
   * @param clientPath the client path
   * 
   * @throws WvcmException if the resource could not be removed
   */
  void removeResource(String clientPath) throws WvcmException;

  /**
   * Checks if is resource exists.
   * 
   * @param resolvedObjectName the resolved object name
   * 
   * @return true, if is resource exists
   * 
   * @throws WvcmException if the check failed
   */
  boolean resourceExists(String resolvedObjectName) throws WvcmException;

  /**
   * Apply ACL
   * 
   * @param resourcePath the resource path
   * @param accessList the access list
   * 
   * @throws WvcmException if the access list could not be applied
   */
  void applyAccessList(String resourcePath, List accessList) throws WvcmException;
}
