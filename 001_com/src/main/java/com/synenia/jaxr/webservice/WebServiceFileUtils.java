package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.xml.XMLEncodingParser;
import com.zallador.util.messages.I18NString;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Collection of static utilities to get default values,
 * useful in any scenario of the Web Service interaction.
 */

public final class WebServiceFileUtils
{
    private final static Logger logger = Logger.getLogger(WebServiceFileUtils.class);
    private final static boolean logDebug = logger.isDebugEnabled();

    private static final String STREAM_CODE_PAGE = "UTF-8";


    /**
     * @return true if the path points to the root of the file system
     */
    public static boolean isAbsolutePath(String path)
    {
        return PathnameUtils.isAbsolute(path);
    }

    /**
     * @return true if the string contains a protocol prefix (also URLs)
     */
    public static boolean isProtocolPrefix(String path)
    {
        boolean protocolPrefix = true;
        try {
            URL url = new URL(path);
            if(logDebug) logger.debug("isProtocolPrefix: url: " + url.toString());
        } catch (MalformedURLException me) {
            protocolPrefix = false;
        }
        if(logDebug) logger.debug("isProtocolPrefix: " + protocolPrefix + " for [" + path + "]");
        return protocolPrefix;
    }

    /**
     * @return true if the string builds a valid http URL
     */
    public static boolean isHttp(String path)
    {
        boolean http = false;
        try {
            URL url = new URL(path);
            String urlString = url.toString();
            http = urlString.startsWith("http");
        } catch (MalformedURLException me) {
            if(logDebug) logger.debug("isHttp: exception: " + me);
        }
        if(logDebug) logger.debug("isHttp: " + http + " for [" + path + "]");
        return http;
    }

    /**
     * @return true if the string builds a valid http URL
     *         which does not point to the SyneNia webdav address
     */
    public static boolean isForeignHttp(String path)
    {
        return isHttp(path) && ! WebDAVFolderBasics.isWebDAVAddress(path);
    }

    /**
     * @return URL object for path or URL spec
     * @throws MalformedURLException
     */
    public static URL getURLFromPath(String path)
        throws MalformedURLException
    {
        return FileUtils.getURLFromAnyPath(path);
    }


    /**
     * @return URL object constructed for path name
     * @throws MalformedURLException
     */
    public static URL getAbsoluteURL(
        String parentLocation,
        String relativeLocation)
    throws MalformedURLException
    {
        URL url;
        if(isAbsolutePath(relativeLocation)) {
            url = FileUtils.getURLFromAnyPath(relativeLocation);
        }
        else {
            URL contextURL = parentLocation != null ?
                new URL(parentLocation) : null;
            url = new URL(contextURL, relativeLocation);
        }
        return url;
    }


    /**
     * Get the local filename for files.
     * ? is in fact a separator in URLs to separate the filename
     * from the parameters. Used often for schemata with specified namespace.
     * This char is not allowed for webdav files and directory
     * names and is therefore replaced by a dot:
     * fileName.xml.namespace=anyNamespace instead of fileName.xml?namespace=anyNamespace
     *
     * @param absoluteFilename URL pointing to an absolute WebService file
     * @return local file name extracted like the file is to be loaded
     */
    public static String getLocalFilename(String absoluteFilename)
    {
        // WebDAV directories may be named with a trailing /
        for(
            ;
            absoluteFilename.length() > 0 && absoluteFilename.endsWith("/");
            absoluteFilename = absoluteFilename.substring(0, absoluteFilename.length() - 1)
            );

        int posLastSlash = absoluteFilename.lastIndexOf('/');
        String localFilename;
        if(posLastSlash > 0) {
            localFilename = absoluteFilename.substring(posLastSlash + 1);
        }
        else {
            localFilename = absoluteFilename;
        }
        localFilename = localFilename.replaceAll("\\?", ".");

        return localFilename;
    }



    /**
     * Text localization.
     *
     * @param msgID - message ID from values.po file
     * @param lc    - language (language code) to localize for
     */
    public static String getLocalizedMsg(String msgID, Locale lc)
    {
        try {
            I18NString   message = new I18NString(msgID);
            String localizedMsg  = message.getMessage(lc);
            return localizedMsg;
        }
        catch (RuntimeException e) {
            return msgID;
        }
    }


    /**
     * Text localization with a parameter.
     *
     * @param msgID - message ID from values.po file
     * @param para  - parameter value
     * @param lc    - language (language code) to localize for
     */
    public static String getLocalizedMsg(String msgID, String para, Locale lc)
    {
        try {
            I18NString   message = new I18NString(msgID, new Object[]{para});
            return message.getMessage(lc);
        }
        catch (RuntimeException e) {
            // return a readable string without showing the underlying exception
            return msgID + ": " + para;
        }
    }


    /**
     * Text localization.
     *
     * @param msgID - message ID from values.po file
     */
    public static String getLocalizedMsg(String msgID)
    {
        return getLocalizedMsg(msgID, Locale.getDefault());
    }

    /**
     * Text localization with a parameter.
     *
     * @param msgID - message ID from values.po file
     * @param para  - parameter value
     */
    public static String getLocalizedMsg(String msgID, String para)
    {
        return getLocalizedMsg(msgID, para, Locale.getDefault());
    }

    /**
     * Change name in (file) path
     * @param path path
     * @param newName new name
     * @return new path
     */
     public static String changeNameInPath(String path, String newName)
    {
         return PathnameUtils.changeNameInPath(path, newName);
    }

    /**
     * Use this only to analyze the dir/object separation.
     *
     * @return true if current char is a nonwhite char in a file path
     */
    public static boolean isNonWhiteChar(char currentChar)
    {
        return PathnameUtils.isNonWhiteChar(currentChar);
    }

    public static String cutPrefixSlash(String path)
    {
        return PathnameUtils.cutPrefixSlash(path);
    }

    /**
     * Verify the slashes between the path elements.
     *
     * @param path path to verify
     * @return path with single slashes
     */
    public static String verifySingleSlashes(String path)
    {
        return PathnameUtils.verifySingleSlashes(path);
    }

    /**
     * Extract a file from an input stream to a string buffer with the
     * assumed default encoding.
     */
    public static StringBuffer getFileFromStream(InputStream stream)
        throws IOException
    {
        StringBuffer content = new StringBuffer();
        char[] cbuf = new char[4096];
        InputStreamReader ir = new InputStreamReader(stream, STREAM_CODE_PAGE);
        int len;

        while((len = ir.read(cbuf, 0, cbuf.length)) > 0) {
            content.append(cbuf, 0, len);
        }
        if(logDebug) logger.debug("getFileFromStream(): content: " + content);
        return content;
    }


    public static InputStream getStreamFromBuffer(StringBuffer content)
        throws IOException
    {
        byte[] fileBytes = content.toString().getBytes(STREAM_CODE_PAGE);
        ByteArrayInputStream bis = new ByteArrayInputStream(fileBytes);
        return bis;
    }


    /**
     * Extract a file from an input stream to a string buffer with the
     * encoding which is used for the file according to file properties.
     * The default is utf-8, but a different header encoding is accepted.
     * encoding possibilities: utf-8,iso-8859-1, utf-16, utf-16be, utf-16le
     * (http://www.iana.org/assignments/character-sets)
     *
     * Important only if the content should be interpreted by SAX or DOM
     * parsers. Stream buffer can be read only once !
     */
    public static StringBuffer getContentFromStream(InputStream stream)
        throws IOException {

        BufferedInputStream bis = new BufferedInputStream(stream);
        int size = bis.available();
        if (logDebug) logger.debug("getContentFromStream(): stream size: " + size);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(size, 32));
        byte[] readBuffer = new byte[4096];
        int readLen;
        while ((readLen = bis.read(readBuffer, 0, readBuffer.length)) != -1) {
            bos.write(readBuffer, 0, readLen);
        }
        byte[] byteBuffer = bos.toByteArray();
        int endExpected = bis.read();
        if(endExpected > 0) {
            throw new IOException("unexpected stream truncation, size: " + size);
        }

        final String charsets[] = {"UTF-8", "ISO-8859-1", "UTF-16","UTF-16BE","UTF-16LE"};
        for(int i = 0; i < charsets.length; i++) {
            // initial parse of virtual content
            StringBuffer content = getContent(byteBuffer, charsets[i]);

            XMLEncodingParser hdrPrs = new XMLEncodingParser(content);
            // for XML file formats offset and value will be found anywhere
            int off = hdrPrs.getEncodingOffset();
            if (logDebug) logger.debug("xml header offset: " + off);

            // if an encoding entry exists set it
            if (off > 0) {
                String documentCharset = hdrPrs.getEncodingValue();
                if ((documentCharset != null) && !documentCharset.equalsIgnoreCase(charsets[i])) {
                    // extract content by xml document encoding
                    StringBuffer documentContent = getContent(byteBuffer, documentCharset);
                    if (documentContent.length() > 0) {
                        content = documentContent;
                    }
                }
                return content;
            }
        }

        // default utf-8
        StringBuffer defaultContent = getContent(byteBuffer, STREAM_CODE_PAGE);
        if(logDebug) logger.debug("getContentFromStream(): return defaultContent:\n" + defaultContent);

        return defaultContent;
    }


    /**
     * Get bytes in the encoding of content
     * - used for update of only and exacty the content
     */
    public static byte[] getEncodedBytesFromBuffer(StringBuffer content)
        throws IOException
    {
        XMLEncodingParser hdrPrs = new XMLEncodingParser(content);
        String encoding = hdrPrs.getEncodingValue();
        if(encoding == null) encoding = STREAM_CODE_PAGE;
        return content.toString().getBytes(encoding);
    }

    public static InputStream getEncodedStreamFromBuffer(StringBuffer content)
        throws IOException
    {
        byte[] fileBytes = getEncodedBytesFromBuffer(content);
        ByteArrayInputStream bis = new ByteArrayInputStream(fileBytes);
        return bis;
    }


    /**
     * @return offset for encoding - -1 if not found
     */
    private static int getEncodingOffset(
        StringBuffer content
        ) {
        int off = -1;
        if (content.indexOf("<?xml") >= 0) {
            off = content.indexOf("encoding");
        }
        return off;
    }

    /**
     * @return encoding: null if not found
     */
    public static String getEncodingValue(
        StringBuffer content
        ) {
        String encoding = null;
        int off = getEncodingOffset(content);
        if(off > 0) {
            // value between the next double quotes
            int o1 = content.indexOf("\"", off) + 1;
            int o2 = content.indexOf("\"", o1);
            if (o1 > 0 && o2 > 0) {
                encoding = content.substring(o1, o2);
            }
        }
        return encoding;
    }


    private static StringBuffer getContent(byte[] byteBuffer, String charset) {
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(byteBuffer);
            InputStreamReader ir = new InputStreamReader(byteStream, charset);
            StringBuffer content = new StringBuffer();
            char[] cbuf = new char[4096];
            int len;

            while ((len = ir.read(cbuf, 0, cbuf.length)) > 0) {
                content.append(cbuf, 0, len);
            }
            if (logDebug) logger.debug("getContentFromStream(): content:\n" + content);
            return content;
        } catch (Exception e) {
            logger.error("getContent() unexpected exception: " + e);
            return new StringBuffer();
        }
    }


    /**
     * Get the targetNameSpace attribut from an xml file
     * @param fileURI
     * @return targetNamespace attribute, null if not set
     */
    public static String getXmlTargetNamespace(JAXRAccessor jaxr, String fileURI, String user, String password) {
        try {
            WebServiceImportParser parser = new WebServiceImportParser(jaxr, fileURI, user, password);
            parser.parse();
            if (logDebug) logger.debug("getXmlTargetNamespace(): " + parser.getTargetNamespace());
            return parser.getTargetNamespace();
        }
        catch (Exception e) {
            logger.warn("getXmlTargetNamespace: unexpected exception: " + e);
        }
        return null;
    }

    /**
     * Get the targetNameSpace attribut from an xml file
     * with user and password of JAXR accessor
     * @param fileURI
     * @return targetNamespace attribute, null if not set
     */
    public static String getXmlTargetNamespace(JAXRAccessor jaxr, String fileURI) {
        return getXmlTargetNamespace(jaxr, fileURI, jaxr.getUser(), jaxr.getPassword());
    }

    /**
     * Get the targetNameSpace attribut from an xml file
     * with user and password given in the parameters
     * @param fileURI
     * @return targetNamespace attribute, null if not set
     */
    public static String getXmlTargetNamespace(String fileURI, String user, String password) {
        return getXmlTargetNamespace(null, fileURI, user, password);
    }
}
