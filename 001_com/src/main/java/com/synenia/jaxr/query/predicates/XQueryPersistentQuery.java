package com.synenia.jaxr.query.predicates;

import com.zallador.synenia.commons.constants.StringConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.registry.Connection;

/**
 * The representation of a "XQuery-based" persistent query.
 * <p>
 * 
 * Each <code>XQueryPersistentQuery</code> instance represents a saved query in the form of
 * raw XQuery string. The class provides means for reading and writing such queries.
 * 
 */
public class XQueryPersistentQuery extends PersistentQuery
{

    // the XML tags used for a query in the stored XML structure
    /** @exclude */
    static final String TAG_XQUERY = "xquery";
    
    /** XQuery string of this query. */
    private String      xquery     = null;

    public QueryType getType()
    {
        return QueryType.XQUERY;
    }

    /**
     * Reads the whole stream as UTF-8 and keeps only the text between the first <xquery> tag and
     * the first </xquery> tag. Closes the stream after reading.
     */
    public void initializeFrom(InputStream xmlStream, Connection connection, PredicateFactory factory) throws Exception
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n = -1; (n = xmlStream.read(b)) != -1;)
            {
                out.write(b, 0, n);
            }
            String xqueryString = new String(out.toByteArray(), StringConstants.CHARSET_UTF8);
            String beginTag = "<" + TAG_XQUERY + ">";
            xqueryString = xqueryString.substring(xqueryString.indexOf(beginTag) + beginTag.length(), xqueryString.indexOf("</" + TAG_XQUERY + ">"));
            // Entity references in the stored text are turned back into plain characters.
            xquery = escapeXmlForText(xqueryString);
        }
        finally
        {
            xmlStream.close();
        }
    }

    /**
     * Writes the XQuery text as stored, without entity escaping. Does not close the stream; the
     * caller owns it.
     */
    public void save(OutputStream outputStream) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<" + TAG_XQUERY + ">\n");
        sb.append(xquery);
        sb.append("</" + TAG_XQUERY + ">\n");
        outputStream.write("<?xml version='1.0' encoding='UTF-8'?>\n".getBytes("UTF-8"));
        outputStream.write(sb.toString().getBytes("UTF-8"));
    }

    /**
     * Returns the XQuery string of this query.
     * 
     * @return the XQuery string.
     */
    public String getXquery()
    {
        return xquery;
    }

    /**
     * Sets the XQuery string for this query.
     * 
     * @param xquery
     *            the XQuery string to set.
     */
    public void setXquery(String xquery)
    {
        this.xquery = xquery;
    }

    // -------------------------------------------------------------
    // PRIVATE
    // -------------------------------------------------------------
    /**
     * Replaces XML character entities with their corresponding characters.
     * 
     * @param text
     *            a String to manipulate.
     */
    private static String escapeXmlForText(String text)
    {
        text = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        text = text.replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;","&");
        return text;
    }   
}
