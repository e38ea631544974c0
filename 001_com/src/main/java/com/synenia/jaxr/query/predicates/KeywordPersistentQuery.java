/*
 * Keeps a list of keywords as a persistent query and moves it to and from a small UTF-8 XML
 * document: a keywords root with one keyword element per entry. initializeFrom appends each
 * child's text to the current list rather than replacing it, and it closes the input stream. save
 * writes an XML declaration and the list, but leaves the output stream open for the caller.
 */
package com.synenia.jaxr.query.predicates;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.Connection;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Persistent query holding a list of keywords.
 */
public class KeywordPersistentQuery extends PersistentQuery {

    static final String TAG_KEYWORDS = "keywords";
    private static final String TAG_KEYWORD = "keyword";

    /**
     * The setter stores the caller's collection itself and the getter returns it, so later changes
     * on either side are shared.
     */
    private Collection<String> keywords = new ArrayList<String>();

    public QueryType getType() {
        return QueryType.KEYWORD;
    }
    /* (non-Javadoc)
     * @see com.synenia.jaxr.query.predicates.PersistentQuery#initializeFrom(java.io.InputStream, javax.xml.registry.Connection, com.synenia.jaxr.query.predicates.PredicateFactory)
     */
    public void initializeFrom(
        InputStream xmlStream,
        Connection connection,
        PredicateFactory factory) throws Exception {
        
	SAXBuilder builder = new SAXBuilder();
	// Turning off external general and parameter entities keeps the parser from loading outside
	// content named in the document.
	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            Document document = builder.build(xmlStream);
            Element root = document.getRootElement();
            // Every child of the root counts, whatever its tag, and its text is taken untrimmed.
            List<Element> children = root.getChildren();
            for (Element element : children) {
                String keyword = element.getText();
                addKeyword(keyword);
            }
        } finally {
            // The stream is closed whether or not the parse succeeds.
            xmlStream.close();
        }
    }
    
    /* (non-Javadoc)
     * @see com.synenia.jaxr.query.predicates.PersistentQuery#save(java.io.OutputStream)
     */
    public void save(OutputStream outputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<" + TAG_KEYWORDS + ">\n");
        for (String keyword : keywords) {
            sb.append("<" + TAG_KEYWORD + ">");
            sb.append(escapeXml(keyword));
            sb.append("</" + TAG_KEYWORD + ">\n");
        }
        sb.append("</" + TAG_KEYWORDS + ">\n");
        outputStream.write("<?xml version='1.0' encoding='UTF-8'?>\n".getBytes("UTF-8"));
        outputStream.write(sb.toString().getBytes("UTF-8"));
    }

    private static String escapeXml(String text) {
        // & is replaced first; otherwise the & in the &lt; and &gt; added later would be escaped
        // again. For example, "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    public void setKeywords(Collection<String> keywords) {
        this.keywords = keywords;
    }

    public void setKeywords(String keywords) {
        // Splits on runs of whitespace: "red  green blue" gives three keywords, but a leading
        // space gives an empty first keyword.
        String[] keywordsArray = keywords.split("\\s+");
        setKeywords(new ArrayList<String>(Arrays.asList(keywordsArray)));
    }
    
    public Collection<String> getKeywords() {
        return keywords;
    }
    
}
