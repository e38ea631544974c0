package com.synenia.ia.model.communication;

import org.w3c.dom.Document;

/**
 * The <code>IAResponse</code> class is the model class for the response message
 * from the IA servlet back to the CC.
 */
public class IAResponse extends IACommObject {
    
    /**
     * The response message.
     */
    private String str;
    
    /**
     * The XML document for the response message.
     */
    private Document doc;
    
    /**
     * Set the response message.
     * 
     * @param s
     *            The response message to be set.
     */
    public void setString(String s) {
        // Kept apart from the inherited collections and from the document; it stays null until
        // set.
        str = s;
    }

    /**
     * Get the response message.
     * 
     * @return The response message.
     */
    public String getString() {
        return str;
    }

    /**
     * Set the XML document for the response message.
     * 
     * @param d
     *            The XML document to be set.
     */
    public void setDocument(Document d) {
        // Stays null until set. This reference is independent of the string set through setString.
        doc = d;
    }

    /**
     * Get the XML document for the response message.
     * 
     * @return The XML document.
     */
    public Document getDocument() {
        return doc;
    }
}
