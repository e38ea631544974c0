/*
 * Keeps the connection settings and SSL settings for a JAXR connection factory, and passes itself
 * to each new ConnectionImpl. That connection reads the settings back when it builds its real
 * connection. The SSL settings are resolved lazily in a fixed order: properties set explicitly
 * come first, then a properties file or URL named by a system property, then an empty set if
 * either standard trust or key store system property exists, and otherwise null. The context
 * object is only stored and returned.
 */
package com.synenia.jaxr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.registry.Connection;
import javax.xml.registry.FederatedConnection;
import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

public class ConnectionFactoryImpl
    extends SyneNiaConnectionFactory
{

    public static final String rcs_id = "@(#)$Id: ConnectionFactoryImpl.java,v 1.1.1.1 2009/04/24 03:59:58 builder Exp $";

    public void setProperties(Properties properties)
        throws JAXRException
    {
        // Clearing first means keys from an earlier call do not survive; the caller's Properties
        // object itself is not kept.
        properties_.clear();
        // propertyNames also walks the defaults chain of the given Properties, so inherited
        // defaults are copied in as ordinary entries.
        for (Enumeration keys = properties.propertyNames(); keys.hasMoreElements();)
        {
            String key = (String)keys.nextElement();
            String value = properties.getProperty(key);
            // getProperty returns null for a non-String value, so such entries are skipped rather
            // than stored.
            if (key != null && value != null)
                properties_.setProperty(key, value);
        }

    }

    public Properties getProperties()
        throws JAXRException
    {
        // Returns the internal instance itself, so ConnectionImpl sees any entry a caller adds to
        // it later.
        return properties_;
    }

    public Connection createConnection()
        throws JAXRException
    {
        // The returned connection has no delegate until setCredentials is called on it.
        return new ConnectionImpl(this);
    }

    public FederatedConnection createFederatedConnection(Collection connections)
        throws JAXRException
    {
        return null;
    }

    public Object getSXSContext()
    {
        return sxsContext_;
    }

    public void setSXSContext(Object sxsContext)
    {
        sxsContext_ = sxsContext;
    }

    public void setSSLProperties(Properties sslProperties)
    {
        sslProperties_ = sslProperties;
    }

    public Properties getSSLProperties()
    {
        // Both checks act only while sslProperties_ is null, so a set value or a loaded file is
        // cached and wins. A failed file load leaves null, and the load is retried on the next
        // call.
        checkSystemSSLPropertyFile();
        checkSystemSSLProperties();
        return sslProperties_;
    }

    public static Properties getSystemSSLProperties()
    {
        // A fresh factory has no SSL properties, so the result depends only on system properties:
        // the loaded file, an empty set, or null.
        ConnectionFactoryImpl connFactory = new ConnectionFactoryImpl();
        return connFactory.getSSLProperties();
    }

    // loads the SSL properties from the file or URL named by the system property
    private void checkSystemSSLPropertyFile()
    {
        if (sslProperties_ == null)
        {
            String sslFileProperty = System.getProperty("com.zallador.synenia.security.properties");
            if (sslFileProperty != null)
            {
                if (s_logger.isDebugEnabled())
                    s_logger.debug((new StringBuilder()).append("ConnectionFactoryImpl.checkSystemSSLProperties(): ").append(sslFileProperty).toString());
                InputStream is = null;
                try
                {
                    // The value is first tried as a local path and only parsed as a URL when no
                    // such file exists. A malformed URL is caught below and leaves the field null.
                    File propFile = new File(sslFileProperty);
                    if (propFile.exists())
                    {
                        is = new FileInputStream(propFile);
                    } else
                    {
                        URL url = new URL(sslFileProperty);
                        is = url.openStream();
                    }
                    Properties fileProperties = new Properties();
                    fileProperties.load(is);
                    // Assigned only after load completes, so a partly read stream is never cached.
                    sslProperties_ = fileProperties;
                }
                catch(Exception e)
                {
                    s_logger.error((new StringBuilder()).append("error loading ssl propery file").append(e).toString());
                }
                finally
                {
                    try
                    {
                        if (is != null)
                            is.close();
                    }
                    catch(IOException ie)
                    {
                        s_logger.error((new StringBuilder()).append("ignore close exception").append(ie).toString());
                    }
                }
            }
        }
    }

    private void checkSystemSSLProperties()
    {
        // Returns an empty but non-null set when either store property is set, so callers that
        // test for null still take their SSL branch.
        if (sslProperties_ == null && (System.getProperty("javax.net.ssl.trustStore") != null || System.getProperty("javax.net.ssl.keyStore") != null))
            sslProperties_ = new Properties();
    }

    private static Logger s_logger = Logger.getLogger(ConnectionFactoryImpl.class);
    private Properties properties_;
    private Properties sslProperties_;
    private Object sxsContext_;

    public ConnectionFactoryImpl()
    {
        properties_ = new Properties();
        // Null here means not yet resolved; getSSLProperties fills it on first use.
        sslProperties_ = null;
    }
}
