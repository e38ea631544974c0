/*
 * Acts as a connection that forwards nearly every call to a delegate connection, which is created
 * on the first setCredentials. To create it, createConnectionFactory loads a factory class through
 * DynamicJarHandler with the target URL, the credentials and the SSL properties. It then copies
 * the owning factory's properties, SSL settings and context into that factory and asks it for the
 * delegate. SSL properties are looked up per query-manager URL through an optional provider found
 * by reflection in the constructor, with the owning factory's own resolution as fallback. The
 * forwarding methods call checkState first, while close and isClosed treat a missing delegate as
 * closed.
 */
package com.synenia.jaxr;

import com.zallador.synenia.dynloader.DynamicJarHandler;
import com.zallador.cst.util.base.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Organization;
import javax.xml.xquery.XQConnection;

import org.apache.log4j.Logger;

public class ConnectionImpl
    implements SyneNiaConnection
{

    /**
     * Read again for properties, SSL settings and context each time a delegate is created.
     */
    private SyneNiaConnectionFactory factory_;
    /**
     * Null until the first setCredentials; after that it is never replaced.
     */
    private SyneNiaConnection connection_;
    /**
     * The provider and its two reflective methods are either all set or all null. When null, the
     * per-URL SSL lookup and store do nothing.
     */
    private Object sslPropertyProvider_;
    private Method setSSLPropertiesMethod_;
    private Method getSSLPropertiesMethod_;


    public ConnectionImpl(SyneNiaConnectionFactory factory)
    {
        factory_ = factory;
        // Done at construction so getSSLProperties can consult the provider even before
        // setCredentials.
        initializeSSLPropertyProvider();
    }

    public boolean isRemoteSyneNia()
    {
        checkState();
        return connection_.isRemoteSyneNia();
    }

    private void checkState()
    {
        // Guard used by the forwarding methods; it throws IllegalStateException before the
        // delegate exists.
        if (connection_ == null)
            throw new IllegalStateException("connection not yet initialized - setCredentials not yet invoked");
        else
            return;
    }

    public RegistryService getRegistryService()
        throws JAXRException
    {
        checkState();
        return connection_.getRegistryService();
    }

    public void close()
        throws JAXRException
    {
        // Closing before setCredentials does nothing.
        if (connection_ != null)
            connection_.close();
    }

    public boolean isClosed()
        throws JAXRException
    {
        // A connection with no delegate yet reports itself as closed.
        return connection_ == null ? true : connection_.isClosed();
    }

    public boolean isSynchronous()
        throws JAXRException
    {
        checkState();
        return connection_.isSynchronous();
    }

    public void setSynchronous(boolean sync)
        throws JAXRException
    {
        checkState();
        connection_.setSynchronous(sync);
    }

    public Set getCredentials()
        throws JAXRException
    {
        checkState();
        return connection_.getCredentials();
    }

    public void setCredentials(Set credentials)
        throws JAXRException
    {
        // The factory is built only on the first call. Later calls only pass the new credentials
        // to the existing delegate, so URL or SSL changes made afterwards are not applied.
        if (connection_ == null)
        {
            ConnectionFactory connectionFactory = createConnectionFactory(credentials);
            // The loaded factory must return an object of the delegate's interface type, or this
            // cast throws ClassCastException.
            connection_ = (SyneNiaConnection)connectionFactory.createConnection();
        }
        // The same credentials given to the class loader above are also set on the delegate.
        connection_.setCredentials(credentials);
    }

    public XQConnection getXQConnection()
        throws JAXRException
    {
        checkState();
        return connection_.getXQConnection();
    }

    public XQConnection getXQUpdateConnection()
        throws JAXRException
    {
        checkState();
        return connection_.getXQUpdateConnection();
    }

    public XQConnection getReadonlyXQConnection()
        throws JAXRException
    {
        checkState();
        return connection_.getReadonlyXQConnection();
    }

    public String getQueryManagerURL()
    {
        checkState();
        return connection_.getQueryManagerURL();
    }

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.SyneNiaConnection#isEnterpriseEdition()
	 */
	public boolean isEnterpriseEdition() throws JAXRException {
		checkState();
		return connection_.isEnterpriseEdition();
	}

	public boolean isActiveSoaEdition() throws JAXRException {
		checkState();
		return connection_.isActiveSoaEdition();
	}

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.SyneNiaConnection#getEdition()
	 */
	public String getEdition() throws JAXRException {
		checkState();
		return connection_.getEdition();
	}


	/* (non-Javadoc)
	 * @see com.synenia.jaxr.SyneNiaConnection#getAdditionalFeatures()
	 */
	public ArrayList<String> getAdditionalFeatures() throws JAXRException {
		checkState();
		return connection_.getAdditionalFeatures();
	}

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.SyneNiaConnection#isAdditionalFeatureLicensed(String)
	 */
	public boolean isAdditionalFeatureLicensed(String feature) throws JAXRException {
		checkState();
		return connection_.isAdditionalFeatureLicensed(feature);
	}

    public Locale getErrorMessageLocale()
    {
        checkState();
        return connection_.getErrorMessageLocale();
    }

    public void commit()
        throws JAXRException
    {
        checkState();
        connection_.commit();
    }

    public void rollback()
        throws JAXRException
    {
        checkState();
        connection_.rollback();
    }

    public Collection getAllRoles()
        throws JAXRException
    {
        checkState();
        return connection_.getAllRoles();
    }

    public Collection getUserRoles()
        throws JAXRException
    {
        checkState();
        return connection_.getUserRoles();
    }

    public Organization getSubmittingOrganization()
        throws JAXRException
    {
        checkState();
        return connection_.getSubmittingOrganization();
    }

    public void setSubmittingOrganization(Organization organization)
        throws JAXRException
    {
        checkState();
        connection_.setSubmittingOrganization(organization);
    }

    public void lock(Collection registryObjects, Collection lockQualifiers)
        throws JAXRException
    {
        checkState();
        connection_.lock(registryObjects, lockQualifiers);
    }

    private ConnectionFactory createConnectionFactory(Set credentials)
        throws JAXRException
    {
        String url = null;
        SyneNiaConnectionFactory connectionFactory = null;

        try
        {
            // This may be the crrUrl from the SSL properties rather than the queryManagerURL.
            url = switchToCrrUrlIfAvailable();
            Class<SyneNiaConnectionFactory> klazz = (Class<SyneNiaConnectionFactory>)DynamicJarHandler.obtainClass("com.synenia.jaxr.ConnectionFactoryImplEx", "JAXR", url, credentials, getSSLProperties());
            // newInstance needs a public no-argument constructor. Any failure in loading or
            // instantiating is wrapped in a JAXRException.
            connectionFactory = klazz.newInstance();
        }
        catch(Exception e)
        {
            throw new JAXRException(e);
        }
        // setProperties on the new factory clears its own entries and copies these, including
        // queryManagerURL.
        connectionFactory.setProperties(factory_.getProperties());
        Properties sslProperties = getSSLProperties();
        if (sslProperties != null)
        {
            connectionFactory.setSSLProperties(sslProperties);
            // Stores the SSL set in the provider under the resolved URL. Example: the set is found
            // for queryManagerURL Q, and its crrUrl is C, so it is stored under C.
            if (StringUtil.isNonEmpty(url))
                setSSLProperties(url, sslProperties);
        }
        // The context is copied only when the owning factory has one.
        if (factory_.getSXSContext() != null)
            connectionFactory.setSXSContext(factory_.getSXSContext());
        return connectionFactory;
    }

    private String switchToCrrUrlIfAvailable()
        throws JAXRException
    {
        String url = factory_.getProperties().getProperty("javax.xml.registry.queryManagerURL");
        Properties sslProperties = getSSLProperties();
        if (sslProperties != null)
        {
            // Example: if the SSL set has crrUrl C, then C replaces queryManagerURL. Otherwise the
            // URL is unchanged and may be null.
            String crrUrl = sslProperties.getProperty("com.zallador.synenia.security.crrUrl");
            if (crrUrl != null)
                url = sslProperties.getProperty("com.zallador.synenia.security.crrUrl");
        }
        return url;
    }

    /**
     * The provider's per-URL result wins. A null result, an empty URL or any lookup failure falls
     * back to the owning factory's resolution, which can itself return null.
     */
    public Properties getSSLProperties()
    {
        Properties properties = null;
        try
        {
            String url = factory_.getProperties().getProperty("javax.xml.registry.queryManagerURL");
            if (StringUtil.isNonEmpty(url))
                properties = getSSLProperties(url);
        }
        catch(JAXRException e) { }
        if (properties == null)
            return factory_.getSSLProperties();
        else
            return properties;
    }

    private Properties getSSLProperties(String url)
    {
        Properties properties = null;
        try
        {
            // Returns null when no provider was found. Reflective failures are only logged at
            // debug level and also give null.
            if (getSSLPropertiesMethod_ != null)
                properties = (Properties)getSSLPropertiesMethod_.invoke(sslPropertyProvider_, new Object[] {
                    url
                });
        }
        catch(Exception e)
        {
            if (isDebugEnabled_)
                logger_.debug("EXCEPTION", e);
        }
        return properties;
    }

    private void setSSLProperties(String url, Properties properties)
    {
        try
        {
            // Does nothing when no provider was found, and reflective failures are only logged.
            if (setSSLPropertiesMethod_ != null)
                setSSLPropertiesMethod_.invoke(sslPropertyProvider_, new Object[] {
                    url, properties
                });
        }
        catch(Exception e)
        {
            if (isDebugEnabled_)
                logger_.debug("EXCEPTION", e);
        }
    }

    private void initializeSSLPropertyProvider()
    {
        try
        {
            // The provider factory is looked up by name at runtime, so the class need not be on
            // the classpath. It needs a public no-argument constructor.
            Class factoryClass = Class.forName("com.zallador.synenia.security.auth.factory.SSLPropertyProviderFactory");
            Method getSSLPropertyProviderMethod = factoryClass.getMethod("getSSLPropertyProvider", new Class[0]);
            Object factory = factoryClass.newInstance();
            sslPropertyProvider_ = getSSLPropertyProviderMethod.invoke(factory, new Object[0]);
            if (sslPropertyProvider_ != null)
            {
                // Both signatures must match exactly, (String, Properties) and (String), or
                // getMethod throws and all three fields are reset.
                setSSLPropertiesMethod_ = sslPropertyProvider_.getClass().getMethod("setSSLProperties", new Class[] {
                    String.class, Properties.class
                });
                getSSLPropertiesMethod_ = sslPropertyProvider_.getClass().getMethod("getSSLProperties", new Class[] {
                    String.class
                });
            }
        }
        catch(Exception e)
        {
            if (isTraceEnabled_)
                logger_.trace("EXCEPTION", e);
            // Resetting all three means a half-initialised provider is never used.
            sslPropertyProvider_ = null;
            setSSLPropertiesMethod_ = null;
            getSSLPropertiesMethod_ = null;
        }
    }

    private static Set fullyQualifyUserIds(Set credentials)
    {
        try
        {
            Set modifiedCredentials = new HashSet();
            Class buiConfigClass = Class.forName("com.zallador.synenia.commons.util.BUIConfig");
            Method defaultDomainMethod = buiConfigClass.getMethod("defaultDomain", (Class[]) null);
            String defaultDomain = (String)defaultDomainMethod.invoke(buiConfigClass);
            if (defaultDomain == null)
            {
                return credentials;
            }
            Class usernameClass = Class.forName("com.zallador.synenia.commons.util.Username");
            Method fullyQualifiedMethod = usernameClass.getMethod("fullyQualified", new Class[] {
                String.class, String.class
            });
            Method normalizeMethod = usernameClass.getMethod("normalize", new Class[] {
                String.class
            });
            for (Object obj : credentials)
            {
                if (obj instanceof PasswordAuthentication)
                {
                    PasswordAuthentication oldPa = (PasswordAuthentication)obj;
                    String fqn = (String)fullyQualifiedMethod.invoke(usernameClass, new Object[] {
                        defaultDomain, oldPa.getUserName()
                    });
                    String normalized = (String)normalizeMethod.invoke(usernameClass, new Object[] {
                        fqn
                    });
                    PasswordAuthentication newPa = new PasswordAuthentication(normalized, oldPa.getPassword());
                    modifiedCredentials.add(newPa);
                    if (isDebugEnabled_)
                        logger_.debug((new StringBuilder()).append("fullyQualifyUserIds(): ").append(oldPa.getUserName()).append(" => ").append(newPa.getUserName()).toString());
                } else
                {
                    modifiedCredentials.add(obj);
                }
            }

            return modifiedCredentials;
        }
        catch(ClassNotFoundException e) { }
        catch(NoSuchMethodException e) { }
        catch(IllegalAccessException e) { }
        catch(InvocationTargetException e) { }
        catch(RuntimeException e) { }
        return credentials;
    }

    private static final String PROP_CRRURL = "com.zallador.synenia.security.crrUrl";
    private static final Logger logger_ = Logger.getLogger(ConnectionImpl.class);
    private static final boolean isTraceEnabled_;
    private static final boolean isDebugEnabled_;

    static
    {
        // Log levels are read once when the class loads, so later level changes do not affect the
        // guarded statements.
        isTraceEnabled_ = logger_.isTraceEnabled();
        isDebugEnabled_ = logger_.isDebugEnabled();
    }
}
