package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.httpclient.IURLAccessHttpClient;
import com.synenia.jaxr.common.httpclient.URLAccessHttpClientFactory;
import com.zallador.synenia.commons.constants.StringConstants;
import com.zallador.synenia.dynloaderext.DynamicSslConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import sun.net.www.protocol.https.Handler;

/**
 * access type which opens a URL connection to read byte content
 */
public class URLAccess extends FileAccess {
    // fields
    private static final Logger logger = Logger.getLogger(URLAccess.class);
    /**
     * Read once at class load.
     */
    private static final boolean logDebug = logger.isDebugEnabled();
    private static final int INITIAL_BUFSIZE = 8192;
    // code page for converting the http content and the internal buffer
    private static final String CVT_CODE_PAGE = "UTF-8";
    private URL url;
    private URL normalizedUrl;
    private URLConnection connection;
    private InputStream inputStream;
    private boolean copyHttpResource;
    // to assure later in-memory use of a blocking inputStream
    // requires keeping a byte buffer to use it multiple times
    private byte[] byteBuffer;
 	// ssl properties used for https connections, if not null
 	private Properties sslProperties = null; 
	
    // constructors
    /** construct with all local fields set */
    public URLAccess(URL url, String user, String password, Properties sslProperties) {
        super(url.toString(), user, password);
        this.url = url;
        this.sslProperties = sslProperties;
        this.connection = null;
        this.inputStream = null;
        byteBuffer = null;
        // Must run before any connection is opened; getInputStream and getContentType use
        // normalizedUrl.
        setNormalizedURL(url);
        // by default copy http content to a reusable ByteArrayInputStream
        setCopyHttpResource(true);
        if (logDebug) {
            logger.debug("URLAccess with ["+url.toString()+", user: "+user );
        }
    }
    /** construct, sslProperties=null */
    public URLAccess(URL url, String user, String password) {
        this(url, user, password, null);
    }
    /** construct with url as query element, all properties from jaxr object */
    public URLAccess(URL url, JAXRAccessor jaxr) {
    	// The JAXR connection must be a SyneNiaConnection, or the cast throws
    	// ClassCastException.
    	this(url, jaxr.getUser(), jaxr.getPassword(), getSslProperties(jaxr));
    }
	/** simple default construct with url */
    public URLAccess(URL url) {
        this(url, null, null);
    }
    // method
    private static Properties getSslProperties(JAXRAccessor jaxr) {
    	SyneNiaConnection conn = (SyneNiaConnection) jaxr.getConnection();
    	return conn.getSSLProperties();
    }
    /**
     * if url = http://..., copyHttpResource enables to copy an http-resource to
     * a ByteArrayInputStream for recurrent reading, defaults to 'true'.
     * If 'false' is set, the input stream must not get closed by calling application!
     */
    final public void setCopyHttpResource(boolean copyHttpResource) {
        // Final because the constructor calls it.
        this.copyHttpResource = copyHttpResource;
    }
    /** method to get the url the object was built with */
    public URL getURL() {
    	return url; 
    }
    /** util method: true, if protocol is a file system protocol */
    public boolean isFile() {
    	return WebDAVFolderBasics.isFileSytemProtocol(url.getProtocol());
    }
    /** 
     * get binary un-buffered input stream
     * - external getInputStream can be used for recurrent reading (streams are 
     * buffered, i.e. additionally copied to memory) that is obstructive for large files
     * - local setCopyHttpResource avoids this and provides the stream as direct 
     * http-resource, that is not recurrently readable - take care to close the stream  
     */
    public InputStream getBinaryInputStream() throws IOException {
    	// Copying stays off for every later getInputStream call on this object. A buffer filled
    	// earlier is still served from memory.
    	setCopyHttpResource(false);
    	return getInputStream();
    }
    /**
     * get input stream
     * <p>
     * For http-resources the reply is buffered and returned as ByteArrayInputStream,
     * so it can be read again from memory without repeated HTTP requests. 
     * Buffering can be disabled with setCopyHttpResource(false).
     * 
     * @throws IOException 
     */
    public InputStream getInputStream() throws IOException {
        if (logDebug) { 
            logger.debug("getInputStream: "+this);
        }
        // Once the buffer is filled, each call gets a fresh stream over it and makes no new
        // request.
        if (byteBuffer != null) {
            inputStream = getReusableInputStream();
        }
        // With no buffer, a stream kept from an earlier uncopied call is returned as it is, even
        // if already read; close() sets it to null, so the next call reconnects.
        if (inputStream == null) { // first call, make initialize
            URLConnection conn = normalizedUrl.openConnection();
            conn = verifyConnection(conn); // verify for non-default content handler 
            if (logDebug) { 
                logger.debug("getInputStream: connection opened, now do the connect()");
            }
            if (conn instanceof HttpURLConnection) {
            	TimeMeasurement tm = new TimeMeasurement("getInputStream(http)");
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                // SSL and the Authorization header must be set before connect(); request
                // properties can't be changed after connecting.
                setSsl(httpConn);
                setAuthentication(httpConn);
                httpConn.connect();
                int rsp = httpConn.getResponseCode(); // HTTP_UNAUTHORIZED=401, HTTP_FORBIDDEN=403
                tm.log();
                if (logDebug) { 
                    logger.debug("getInputStream: after connection http-rsp: "+rsp);
                }
                if (rsp == HttpURLConnection.HTTP_UNAUTHORIZED) {
                	// retry once on a fresh connection; if still unauthorized,
                	// try to get the content by the http client
                	httpConn.disconnect();
                	httpConn = (HttpURLConnection) verifyConnection(normalizedUrl.openConnection());
                	setSsl(httpConn);
                	setAuthentication(httpConn);
                	rsp = httpConn.getResponseCode();
        	        if (rsp == HttpURLConnection.HTTP_UNAUTHORIZED) {
        	            // The http client uses the original url with user and password. On success
        	            // inputStream holds its stream, which is copied with no connection
        	            // attached.
        	            if ( this.setInputStreamByHttpClient() ) {
	                        return getHttpInputStream(null, inputStream);
		                }
			        }
                } 
                // For a response code of 400 or more, HttpURLConnection.getInputStream throws
                // IOException, which reaches the caller.
                inputStream = getHttpInputStream(httpConn); // exceptionHandler in caller
            } else { // other protocol may not be covered by HttpURLConnection
                // A non-http stream is never copied; its connection is kept for close().
                conn.connect(); // exceptionHandler in caller
                inputStream = conn.getInputStream(); // exceptionHandler in caller
                this.connection = conn;
            }
        }
        if (logDebug) {
            logger.debug("getInputStream: resulting inputStream: "+inputStream);
        }
        return inputStream;
    }
    private URLConnection verifyConnection(URLConnection conn) throws IOException {
    	if (DynamicSslConnection.isOldImpl(conn)) { // reopen with the default https handler
        	URL urlWithDefaultHandler = new URL(null, normalizedUrl.toString(), new Handler());
        	conn = urlWithDefaultHandler.openConnection();        		
        }
    	return conn;
    }
    /**
     * ensure SslSocketFactory for all URLConnection cases
     */
    private void setSsl(HttpURLConnection conn) throws IOException {
        if (conn instanceof HttpsURLConnection) {
        	HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
        	// sslProperties may be null; the shorter constructors pass null.
        	DynamicSslConnection sslConnection = new DynamicSslConnection(this.sslProperties);
        	sslConnection.setSsl(httpsConn);
        }
    }
    /**
     * second try to get by httpClient
     * @return true, if base class inputStream can be set by httpClient
     */
    private boolean setInputStreamByHttpClient() throws IOException {
        if (logDebug) {
            logger.debug("setInputStreamByHttpClient start");
        }
        boolean streamPresent = false;
        // Returns false when no http client is present or it yields no stream; inputStream changes
        // only on success.
        if (URLAccessHttpClientFactory.isHttpClientPresent()) {
            IURLAccessHttpClient httpClient = URLAccessHttpClientFactory.getInstance(url.toString(), getUser(), getPassword());
            InputStream clientStream = httpClient.getInputStream();
            if (clientStream != null) {
                inputStream = clientStream;
                streamPresent = true;
            }
        }
        if (logDebug) {
            logger.debug("setInputStreamByHttpClient end: "+streamPresent);
        }
        return streamPresent;
    }
    /** get ByteArrayInputStream on the internal byte buffer, return null if not possible */
    public InputStream getReusableInputStream() {
    	ByteArrayInputStream bis = null;
        if (byteBuffer != null) {
            // Each call gives a new stream at position 0 over the same array, so readers don't
            // move each other's position.
            bis = new ByteArrayInputStream(byteBuffer, 0, byteBuffer.length);
        }
        if (logDebug) {
            logger.debug("getReusableInputStream: "+bis);
        }
        return bis;
    }
    /**
     * set the content of internal buffer to the given string buffer  
     */
	public void setURLContent(StringBuffer content) throws UnsupportedEncodingException {
		// TODO BOM
		byteBuffer = content.toString().getBytes(CVT_CODE_PAGE);
        // From here on getInputStream serves these UTF-8 bytes and does not contact the URL.
        if (logDebug) {
            logger.debug("setURLContent: byteBuffer size: "+byteBuffer.length);
            // Only the first five bytes are logged, and only when there are more than five.
            if (byteBuffer.length > 5) {
                logger.debug("byteBuffer: ["+
                		byteBuffer[0]+"] ["+byteBuffer[1]+"] ["+byteBuffer[2]+"] ["+
                		byteBuffer[3]+"] ["+byteBuffer[4]+"]");
            }
        }
	}
	// for copyHttpResource=true, initialize ByteArrayInputStream and leave HTTP connection
    private InputStream getHttpInputStream(HttpURLConnection httpConn) throws IOException {
        return getHttpInputStream(httpConn, httpConn.getInputStream());
    }
    // for copyHttpResource=true, initialize ByteArrayInputStream and leave HTTP connection
    private InputStream getHttpInputStream(HttpURLConnection httpConn, InputStream httpis) throws IOException {    	
    	// Recorded first, so that close() can disconnect an uncopied stream's connection.
    	connection = httpConn;
        if (!copyHttpResource) {
            return httpis; // original http inputstream in use
        }
        if (logDebug) {
            logger.debug("getHttpInputStream: copy: "+httpis);
        }
        // Used only as a read buffer; byteBuffer is set from the copied bytes after the copy.
        byte[] readBuffer = new byte[INITIAL_BUFSIZE];
        // collect all bytes first; they are kept as sent, whatever their encoding
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Ends when read returns -1 at the end of the stream.
        while (true) {
            int readLng = httpis.read(readBuffer, 0, readBuffer.length);
            if (readLng <= 0) {
                break;
            }
            bos.write(readBuffer, 0, readLng);
        }
        if (logDebug) {
            logger.debug("byteBuffer size: "+readBuffer.length+", effective size: "+bos.size());
        }
        // Closes the stream and disconnects httpConn; with a null connection only the stream is
        // closed.
        close(httpConn, httpis); 
        connection = null;
        byteBuffer = bos.toByteArray();
        return getReusableInputStream();
    }   
    /**
     * get contentType of current objects URL.
     * The URL connection is not connected yet.
     * @throws IOException 
     */
    public String getContentType() throws IOException {
    	// Each call opens a new connection without SSL properties or an Authorization header.
    	URLConnection conn = normalizedUrl.openConnection();
    	String contentType = conn.getContentType();
    	close(conn, null);
    	return contentType;
    }
    /**
     * display object info
     */
    @Override
    public String toString() {
        return "URL: "+url.toString()+", user: "+getUser()+"\n\t\t "+
        "inputStream: ["+inputStream+"] connection: [" +connection+ 
        "], normalizedURL: "+(url.toString().equals( normalizedUrl.toString() ) ? "-" : normalizedUrl);
    }
    /**
     * close connection or input stream
     */
    public void close() {
    	// byteBuffer is kept, so buffered content stays available after close.
    	close(connection, inputStream);
        this.inputStream = null;
        connection = null;
    }
    /**
     * close connection or input stream
     */
    private void close(URLConnection conn, InputStream is) {
        if (logDebug) {
            logger.debug("close(): "+this);
        }
        // A close failure is only logged; the disconnect below still runs.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                logger.error("input stream close failed");
            }
        }
        // Non-http connections and a null conn are not disconnected; only the stream is closed.
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.disconnect();
            if (logDebug) {
                logger.debug("http connection disconnected");
            }
        }
    }
    // set HTTP basic authentication header, if user and password are given
    private void setAuthentication(HttpURLConnection httpConn) {
        // A header is set only when both user and password are non-null.
        if (getUser() != null) {
        	String[] httpAuthHeader = getBasicAuthenticationHeader(getUser(), getPassword());
        	if (httpAuthHeader != null) {
        		httpConn.setRequestProperty(httpAuthHeader[0], httpAuthHeader[1]);
        	}
        }
    }
    // spaces and other 'exotic' chars are only allowed in a http request after encoding
    private void setNormalizedURL(URL url) {
        normalizedUrl = url; // default
        if (url.getProtocol().equals("http") || url.getProtocol().equals("https") ) {
            try {
                // toASCIIString percent-encodes non-ASCII chars as UTF-8, e.g. "ä" becomes
                // "%C3%A4". Input that the URI parser rejects is logged, and the original url is
                // kept.
                String normalizedPath = new URI( url.toString().replace(" ", "%20") ).toASCIIString();
                normalizedUrl = new URL(normalizedPath);
            } catch (Exception e) {
                logger.error("setNormalizedURL(), exception "+e);
            }
        }
    }
    /** static method to get the Authorization setting for a usr/pw user */
    public static String[] getBasicAuthenticationHeader(String user, String password) {
       	// No header without both values.
       	if (user == null || password == null) {
       		return null;
       	}
   		// base64 encoding requires plain bytes ... no String or java.io.ByteArrayOutputStream.
   		StringBuffer buf = new StringBuffer(user).append(":").append(password);
   		// TODO BOM
   		byte[] encBytes;
   		try {
   		   	// Every Java platform supports UTF-8, so the fallback branch is not reached in
   		   	// practice.
   		   	encBytes = buf.toString().getBytes("UTF-8");
   		} catch (UnsupportedEncodingException e1) {
   			logger.warn("setAuthentication: UnsupportedEncodingException-1!!!");
   			encBytes = buf.toString().getBytes(StringConstants.CHARSET_UTF8);
   		}
   		if (logDebug) {
   			logger.debug("encBytes count: "+encBytes.length);
   		}
   		// E.g. "u:p" encodes to "dTpw", which gives the header "Basic dTpw".
   		byte[] codedBytes = Base64.encodeBase64(encBytes);
   		String encodedUserPassword;
   		try {
   			encodedUserPassword = new String(codedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
      		logger.warn("setAuthentication: UnsupportedEncodingException-2!!!");
      		encodedUserPassword = new String(codedBytes, StringConstants.CHARSET_UTF8);
		}
		// Base64 output is ASCII, so the UTF-8 decoding above loses nothing.
		return new String[]{"Authorization", "Basic " + encodedUserPassword};
    }
}
