/*
 * Creates RepositoryConnector instances by loading a fixed implementation class through
 * DynamicJarHandler and calling one of its public constructors by reflection. Each overload first
 * settles the URL and credentials the loader needs, then passes its own arguments to the matching
 * constructor. When SSL properties are present and name a crrUrl, that URL replaces the one given
 * to the loader.
 */
package com.synenia.util;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.ConnectionFactoryImpl;
import com.zallador.synenia.dynloader.DynamicJarHandler;
import com.zallador.cst.util.security.Credentials;

import java.lang.reflect.Constructor;
import java.net.PasswordAuthentication;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Factory for obtaining a repository connector.<br>
 */
public class RepositoryConnectorFactory {

  /**
   * The loaded class must offer public constructors matching each overload's parameter list, or
   * getConstructor throws NoSuchMethodException.
   */
  private static final String REPCONN_CLASS = "com.synenia.util.RepositoryConnectorImpl";

  private static final String PROP_CRRURL = "com.zallador.synenia.security.crrUrl";

  /**
   * The loader receives the shortened or crrUrl URL, but the constructor still receives
   * repositoryUrl unchanged.
   */
  public static RepositoryConnector newRepositoryConnector(String repositoryUrl,
      Credentials credentials) throws Exception {
    // supports both full URL (containing "/ino:dav/ino:dav") and simplified URL
    String url = obtainDbUrl(repositoryUrl);
    // The loader gets the credentials as a set holding one user-id/password array.
    HashSet<String[]> creds = new HashSet<>();
    creds.add(new String[] { credentials.getQualifiedUserId(), credentials.getPassword() });
    Properties sslProperties = ConnectionFactoryImpl.getSystemSSLProperties();
    url = switchToCrrUrlIfAvailable(url, sslProperties);
    // With null SSL properties the loader overload without them is used; switchToCrrUrlIfAvailable
    // has left the URL unchanged in that case.
    Class<RepositoryConnector> clazz = (sslProperties == null)
        ? DynamicJarHandler.obtainClass(REPCONN_CLASS, "JAXR", url, creds)
        : DynamicJarHandler.obtainClass(REPCONN_CLASS, "JAXR", url, creds, sslProperties);
    Constructor<RepositoryConnector> constructor = clazz.getConstructor(new Class[] { String.class,
        Credentials.class });
    return constructor.newInstance(new Object[] { repositoryUrl, credentials });
  }

  /**
   * The jaxrCredentials set goes as is to both loader and constructor, with no SSL properties and
   * no crrUrl switch.
   */
  public static RepositoryConnector newRepositoryConnector(String repositoryUrl,
      Set<Object> jaxrCredentials) throws Exception {
    String url = obtainDbUrl(repositoryUrl);
    Class<RepositoryConnector> clazz = DynamicJarHandler.obtainClass(REPCONN_CLASS, "JAXR", url,
        jaxrCredentials);
    Constructor<RepositoryConnector> constructor = clazz.getConstructor(new Class[] {
        String.class, Set.class });
    return constructor.newInstance(new Object[] { repositoryUrl, jaxrCredentials });
  }

  /**
   * Uses the connection's own credentials and an empty base.
   */
  public static RepositoryConnector newRepositoryConnector(SyneNiaConnection connection)
      throws Exception {
    return newRepositoryConnector(connection, connection.getCredentials(), "");
  }

  /**
   * The URL comes from the connection's query manager URL, so it is not shortened by obtainDbUrl.
   */
  public static RepositoryConnector newRepositoryConnector(SyneNiaConnection connection,
      Credentials credentials) throws Exception {
    HashSet<String[]> creds = new HashSet<>();
    creds.add(new String[] { credentials.getQualifiedUserId(), credentials.getPassword() });
    String url = connection.getQueryManagerURL();
    Properties sslProperties = connection.getSSLProperties();
    url = switchToCrrUrlIfAvailable(url, sslProperties);
    Class<RepositoryConnector> clazz = DynamicJarHandler.obtainClass(REPCONN_CLASS, "JAXR", url,
        creds, sslProperties);
    Constructor<RepositoryConnector> constructor = clazz.getConstructor(new Class[] {
        SyneNiaConnection.class, Credentials.class });
    return constructor.newInstance(new Object[] { connection, credentials });
  }

  public static RepositoryConnector newRepositoryConnector(SyneNiaConnection connection,
      Credentials credentials, String base) throws Exception {
    HashSet<String[]> creds = new HashSet<>();
    creds.add(new String[] { credentials.getQualifiedUserId(), credentials.getPassword() });
    String url = connection.getQueryManagerURL();
    Properties sslProperties = connection.getSSLProperties();
    url = switchToCrrUrlIfAvailable(url, sslProperties);
    Class<RepositoryConnector> clazz = DynamicJarHandler.obtainClass(REPCONN_CLASS, "JAXR", url,
        creds, sslProperties);
    Constructor<RepositoryConnector> constructor = clazz.getConstructor(new Class[] {
        SyneNiaConnection.class, Credentials.class, String.class });
    return constructor.newInstance(new Object[] { connection, credentials, base });
  }

  /**
   * A null base becomes an empty string before delegating, so the three-argument constructor never
   * gets null.
   */
  public static RepositoryConnector newRepositoryConnector(SyneNiaConnection connection,
      Set<Object> jaxrCredentials, String base) throws Exception {
    return newRepositoryConnector(connection, getCredentials(jaxrCredentials), (base == null)
        ? ""
        : base);
  }

  /**
   * Picks the first PasswordAuthentication the set's iteration order yields and ignores all other
   * elements; if there is none, the result holds empty strings for user and password.
   */
  private static Credentials getCredentials(Set<Object> jaxrCredentials) {
    Credentials creds = new Credentials("", "");
    for (Object o : jaxrCredentials) {
      if (o instanceof PasswordAuthentication) {
        PasswordAuthentication pa = (PasswordAuthentication) o;
        creds = new Credentials(pa.getUserName(), new String(pa.getPassword()));
        break;
      }
    }
    return creds;
  }

  private static String obtainDbUrl(String url) {
    int index = url.indexOf("/ino:dav/ino:dav");
    if (index == -1) {
      return url;
    }
    return url.substring(0, index);
  }

  /**
   * The property replaces the URL only when the SSL properties exist and contain it; otherwise the
   * input comes back unchanged.
   */
  private static String switchToCrrUrlIfAvailable(String url, Properties sslProperties) {
    if (sslProperties != null && sslProperties.getProperty(PROP_CRRURL) != null) {
      url = sslProperties.getProperty(PROP_CRRURL);
    }
    return url;
  }

}
