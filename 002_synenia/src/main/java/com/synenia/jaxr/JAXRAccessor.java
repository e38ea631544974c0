/*
 * Groups a JAXR connection with its registry service, business life-cycle manager and query
 * manager, plus the URL and login used. It either wraps a connection passed in by the caller,
 * which it never closes, or builds its own. To build one, it points JAXR at ConnectionFactoryImpl
 * through a system property, sets the query-manager URL and optional browser flag and SSL
 * properties, then sets one username and password credential. connectionCreated records ownership,
 * so close only closes connections built here. A failure during setup runs closeJAXR and is
 * rethrown as a JAXRException.
 */
package com.synenia.jaxr;

import java.net.PasswordAuthentication;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;

import org.apache.log4j.Logger;

public class JAXRAccessor
{
	private static final Logger logger = Logger.getLogger(JAXRAccessor.class);

	private  static final boolean logDebug = logger.isDebugEnabled();
	
	// the JAXR connection and its service and managers
	private Connection jaxrConnection;
	/**
	 * True only for a connection built by this accessor; closeJAXR acts only when it is set.
	 */
	private boolean connectionCreated;
	private RegistryService jaxrRegistryService;
	private BusinessLifeCycleManager jaxrLcMgr;
	private BusinessQueryManager jaxrBqMgr;
	
	//login data
	private String dbURL;
	private String user;
	private String password;

	public static final String DEFAULT_DBURL = "http://localhost:53307/SyneNia/SyneNia";
	
	/**
	 * Every public constructor funnels into this one.
	 */
	private JAXRAccessor( String _dbURL, String _user, String _password, Connection _connection, boolean browserMode, Properties sslProperties) throws JAXRException 
	{
	    if (logDebug) {
		logger.debug("JAXRAccessor: connection="+_connection);
		logger.debug("JAXRAccessor: dbURL ["+_dbURL+"] user ["+_user+"]");
	    }
	    dbURL = _dbURL;
	    user = _user;
	    password = _password;
	    try {
		if (_connection != null) {
		    // A borrowed connection is never closed here, and its service and managers stay set
		    // after close().
		    connectionCreated=false;
		    jaxrConnection = _connection;
		}
		else {
		    // This is a JVM-wide setting, so it also affects later ConnectionFactory.newInstance
		    // calls elsewhere in the process. The cast on the next line relies on it.
		    System.setProperty ("javax.xml.registry.ConnectionFactoryClass", "com.synenia.jaxr.ConnectionFactoryImpl");
		    ConnectionFactoryImpl connFactory = (ConnectionFactoryImpl) ConnectionFactory.newInstance ();
		    Properties p = new Properties();
		    // A null URL makes setProperty throw NullPointerException, which is caught below and
		    // rethrown as JAXRException.
		    p.setProperty("javax.xml.registry.queryManagerURL", _dbURL);
		    if (browserMode)
			p.setProperty("com.synenia.jaxr.BrowserBehaviour", "yes");
		    connFactory.setProperties (p);
		    if (sslProperties != null) {
			connFactory.setSSLProperties(sslProperties);
		    }
		    jaxrConnection = connFactory.createConnection ();
		    HashSet<PasswordAuthentication> credentials = new HashSet<PasswordAuthentication>(1);
		    // A null password throws NullPointerException here, which is wrapped the same way.
		    credentials.add(new PasswordAuthentication(_user, _password.toCharArray()));
		    // On ConnectionImpl this call creates the delegate, and getRegistryService would throw
		    // IllegalStateException without it.
		    jaxrConnection.setCredentials(credentials);
		    connectionCreated=true;
		}
		jaxrRegistryService = jaxrConnection.getRegistryService();
		jaxrLcMgr = jaxrRegistryService.getBusinessLifeCycleManager();
		jaxrBqMgr = jaxrRegistryService.getBusinessQueryManager();
	    }
	    catch(Exception e)
	    {
		closeJAXR();
		throw new JAXRException(e);
	    }	    
	}	
	/**
	 * use this constructor with a command line tool, where the password
	 * can be read from the command line
	 */
	public JAXRAccessor( String _dbURL, String _user, String _password, boolean browserMode, Properties sslProperties) throws JAXRException
	{
	    this(_dbURL, _user, _password, null, browserMode, sslProperties);	    
	}

	/**
	 * use this constructor with a command line tool, where the password
	 * can be read from the command line and no other properties needed for SSL
	 */
	public JAXRAccessor( String _dbURL, String _user, String _password, boolean browserMode) throws JAXRException
	{
	    this(_dbURL, _user, _password, null, browserMode, null);
	}

	/**
	 * use this constructor with a command line tool, where the password
	 * can be read from the command line
	 */
	public JAXRAccessor( String _dbURL, String _user, String _password, Connection connection) throws JAXRException
	{
	    this(_dbURL, _user, _password, connection, false, null);
	}
	/**
	 * use this constructor to create a JAXRAccessor instance from an existing SyneNiaConnection instance
	 */
	public JAXRAccessor( SyneNiaConnection csConnection) throws JAXRException
	{
	    // The connection is non-null, so the null URL and login are never used to build anything;
	    // they are filled in from the connection below.
	    this(null, null, null, csConnection, false, null);
	    dbURL = csConnection.getQueryManagerURL();
	    Iterator<Object> iterCredentials = csConnection.getCredentials().iterator();
	    // Only the first credential the Set's iterator returns is examined. If it is not a
	    // PasswordAuthentication, user and password stay null.
	    if (iterCredentials.hasNext()) {
		Object obj = iterCredentials.next();
		if (obj instanceof PasswordAuthentication) {
		    
		    PasswordAuthentication pw = (PasswordAuthentication)obj;
		    user     = pw.getUserName();
		    password = new String(pw.getPassword());
		}
	    }
	    if (logDebug)
		logger.debug("JAXRAccessor (CSConnection): dbURL ["+dbURL+"] user ["+user+"]");
		
	}
	public JAXRAccessor( String _dbURL, String _user, String _password) throws JAXRException
	{
	    this(_dbURL, _user, _password, null, false, null);
	}
	/**
	 * use this constructor instead of the other constructor,
	 * if sslProperties contains a local keyStore/keyStorePassword
	 */
	public JAXRAccessor (String _dbURL, String _user, String _password, Properties sslProperties) throws JAXRException {
	    this(_dbURL, _user, _password, null, false, sslProperties);
	}
	public void close() {
	    closeJAXR();
	}
	private void closeJAXR() {
	    if (logDebug)
		logger.debug("JAXRAccessor: close(), connection ["+jaxrConnection+"]");
	    // For a borrowed connection nothing is closed or cleared.
	    if (connectionCreated) {
		if (jaxrConnection != null) {
		    try {
			jaxrConnection.close();
		    } catch (JAXRException je) {
			logger.error("JAXRAccessor: exception at close()");
		    }
		    // After this the getters return null and a second close does nothing.
		    connectionCreated=false;
		    jaxrConnection = null;
		    jaxrRegistryService = null;
		    jaxrLcMgr = null;
		    jaxrBqMgr = null;
		}
	    }
	}
	
	public RegistryService getRegSrv() {
	    return jaxrRegistryService;
	}
	public Connection getConnection() {
	    return jaxrConnection;
	}
	public BusinessLifeCycleManager getLCMgr() {
	    return jaxrLcMgr;
	}
	public BusinessQueryManager getQMgr() {
	    return jaxrBqMgr;
	}
	public String getDbURL() {
		return dbURL;
	}
	public String getUser() {
            return user;
       	}
	public String getPassword() {
	    return password;
        }
	public String getWebdavRoot() {
	    // Example: a dbURL of U gives U/ino:dav/ino:dav, and a null dbURL gives the text
	    // null/ino:dav/ino:dav.
	    return getDbURL()+"/ino:dav/ino:dav";
	}
	public Locale getMessageLocale() {
	    // Throws ClassCastException if the connection is not a SyneNiaConnection.
	    return ((SyneNiaConnection)jaxrConnection).getErrorMessageLocale();
	}
}
