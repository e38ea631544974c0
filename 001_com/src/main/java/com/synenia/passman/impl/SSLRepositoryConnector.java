/*
 * Connects to a WebDAV-style repository through a WVCM provider that is built once in the
 * constructor, then reads and writes resources by paths relative to that provider. The constructor
 * picks the repository URL. If the SSL properties hold the crrUrl key, it keeps only that URL's
 * protocol, host and port and appends a fixed path; otherwise it parses repositoryPath whole. The
 * URL's parts, a token header name and the SSL properties go to the provider together with a
 * callback. That callback answers login requests from the stored credentials. obtainResource
 * streams content out and createResource writes content and then an optional access list, both
 * through locations from provider.contextLocation.
 */
package com.synenia.passman.impl;

import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.wvcm.ControllableFolder;
import javax.wvcm.ControllableResource;
import javax.wvcm.Location;
import javax.wvcm.Provider;
import javax.wvcm.ProviderFactory;
import javax.wvcm.WvcmException;

import org.apache.log4j.Logger;

public class SSLRepositoryConnector implements RepositoryConnector {

    private static final Logger logger = Logger.getLogger(SSLRepositoryConnector.class);

    /**
     * The authentication callback reads this field each time the provider asks for a login, so the
     * constructor sets it before it creates the provider.
     */
    private Credentials credentials;

    /**
     * Resolved once in the constructor; its protocol, host, port and path become the provider's
     * connection settings.
     */
    private URL repositoryUrl;
    /**
     * Created at construction and used by both obtainResource and createResource to turn relative
     * paths into locations.
     */
    private Provider provider;

    /**
     * Throws MalformedURLException when the chosen URL cannot be parsed, for example a null or
     * relative repositoryPath when there is no crrUrl property.
     */
    public SSLRepositoryConnector(String repositoryPath,
        Credentials credentials, Properties sslProperties) throws Exception {
        
        if(logger.isDebugEnabled()) {
            logger.debug("SSLRepositoryConnector: path: " + repositoryPath + ", sslProperties: " + sslProperties);
        }

        this.credentials = credentials;

        // Example: a crrUrl with protocol https, host h and port 8443 keeps those three, and its
        // own path is replaced by the fixed path.
        if(sslProperties != null && sslProperties.containsKey("com.zallador.synenia.security.crrUrl")) {
            URL url = new URL(sslProperties.getProperty("com.zallador.synenia.security.crrUrl"));
            // A port of -1 (none written in crrUrl) is passed through unchanged, so the port
            // fallback below still applies.
            repositoryUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(),
                    "/SyneNia/SyneNia/ino:dav/ino:dav/passman/");
        } else {
            repositoryUrl = new URL(repositoryPath);
        }

        Hashtable<String, Object> hash = new Hashtable<String, Object>();
        hash.put("scheme", repositoryUrl.getProtocol());
        hash.put("host", repositoryUrl.getHost());
        // URL.getPort returns -1 when no port is written in the URL, so the provider then gets
        // the scheme's default port, or "80" when the scheme has none.
        hash.put("port", (repositoryUrl.getPort() > 0 ?
                Integer.toString(repositoryUrl.getPort()) : (repositoryUrl.getDefaultPort() > 0 ?
                Integer.toString(repositoryUrl.getDefaultPort()) : "80")));
        // The URL path becomes the provider context, under which the relative paths given to
        // contextLocation are located.
        hash.put("context", repositoryUrl.getPath());
        hash.put("TokenAuthenticationHeader", "X-INO-SSO-Token");
        // The null check is needed because Hashtable.put throws NullPointerException for a null
        // value; without SSL properties the provider gets no tlsProperties entry.
        if(sslProperties != null) {
            hash.put("tlsProperties", sslProperties);
        }

        // The provider implementation is named by a class string and loaded at runtime; the
        // callback is how it gets the login name and password.
        provider = ProviderFactory.createProvider("org.apache.wvcm.ProviderImpl", getCallback(), hash);

    }

    private ProviderFactory.Callback getCallback() {
        return new AuthenticationCallback();
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * Reads the whole content of the resource at relativePath into the caller's stream and returns
     * the resource handle; the stream is not closed here.
     */
    public ControllableResource obtainResource(String relativePath, OutputStream stream)
            throws WvcmException {

        if(logger.isDebugEnabled()) {
            logger.debug("SSLRepositoryConnector: obtain: " + relativePath);
        }

        Location location = provider.contextLocation(relativePath);
        ControllableResource resource = location.controllableResource();

        resource.doReadContent(null, stream);

        return resource;
    }

    /**
     * Buffers the full content in a byte array, so the returned stream no longer reads from the
     * connection, but the whole resource is held in memory.
     */
    public InputStream obtainResource(String relativePath) throws WvcmException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        obtainResource(relativePath, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

	/* Not implemented methods */

	public String getRootPath() {
        throw new UnsupportedOperationException();
    }

    public String getRelativeUrl(String url) {
        throw new UnsupportedOperationException();
    }

    public String getRelativeDecodedUrl(String url) {
        throw new UnsupportedOperationException();
    }

    public String getAbsoluteUrl(String url) {
        throw new UnsupportedOperationException();
    }

    public ControllableFolder getRootFolder() throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public ControllableFolder getSupportingDocLibraryFolder() throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public String getRepositoryUrl() {
        throw new UnsupportedOperationException();
    }

    public void setRepositoryUrl(String repositoryUrl) throws MalformedURLException {
        throw new UnsupportedOperationException();
    }

    public String getRelativeIconLocation() {
        throw new UnsupportedOperationException();
    }

    public String getSchemaLocation() {
        throw new UnsupportedOperationException();
    }

    public String getUserConfigFolder() {
        throw new UnsupportedOperationException();
    }

    public String getUserConfigFolder(Credentials credentials) {
        throw new UnsupportedOperationException();
    }

    public String getRelativeSchemaLocation() {
        throw new UnsupportedOperationException();
    }

    public void storeSchema(String schemaPath, String schema) throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public void createFolder(String relativePath, List accessControlList, boolean overwrite)
            throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public void createFolder(String relativePath, boolean overwrite) throws WvcmException {
        throw new UnsupportedOperationException();
    }

    /**
     * The content type is set only when one is given; the access list is written only after the
     * content write returns, so a failed write throws before any ACL change.
     */
    public void createResource(InputStream stream, String contentType, String relativePath,
            List accessControlList, boolean overwrite) throws WvcmException {
        Location location = provider.contextLocation(relativePath);
        ControllableResource resource = location.controllableResource();

        if(contentType != null) resource.setContentType(contentType);

        // If disabled overwrite and resource exists, throws an exception.
        if(!overwrite && resourceExists(relativePath)) {
            WvcmException exception = new WvcmException("", location.string(),
                WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION, null);
            throw exception;
        }

        resource.doWriteContent(stream, null);
        if(accessControlList != null) {
            resource.doWriteAccessControlList(accessControlList);
        }
    }

    /**
     * Same as the five-argument form with no access list, so only the content is written.
     */
    public void createResource(InputStream stream, String contentType, String relativePath, boolean overwrite)
            throws WvcmException {
        createResource(stream, contentType, relativePath, null, overwrite);
    }

    public ControllableResource copyResource(String sourcePath, String targetPath, boolean overwrite)
            throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public void renameResource(String relativePathSource, String newResourceName)
            throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public void renameResource(String relativePathSource, String newResourceName, boolean overwrite)
            throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public String getCurrentVersion(ControllableResource resource) {
        throw new UnsupportedOperationException();
    }

    public String obtainContentType(String relativePath) throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public void removeResource(String relativePath) throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public boolean resourceExists(String relativePath) throws WvcmException {
        throw new UnsupportedOperationException();
    }

    public void applyAccessList(String relativePath, List accessControlList) throws WvcmException {
        throw new UnsupportedOperationException();
    }

    /** Supplies the connector's credentials to the provider
     * for authentication.
     */
    private class AuthenticationCallback implements ProviderFactory.Callback {

        /**
         * A single Authentication object is shared by every request; it reads the credentials at
         * call time, so it reflects the connector's current credentials field.
         */
        private ProviderFactory.Callback.Authentication authentication =
            new ProviderFactory.Callback.Authentication() {
                public String loginName() {
                    // The login name is the qualified user id from the credentials.
                    return getCredentials().getQualifiedUserId();
                }
                public String password() {
                    return getCredentials().getPassword();
                }
            };

        /**
         * Ignores realm and retryCount and returns the same answer on every call.
         */
        public ProviderFactory.Callback.Authentication getAuthentication(String realm,
                Integer retryCount) {
            return authentication;
        }
    }
}
