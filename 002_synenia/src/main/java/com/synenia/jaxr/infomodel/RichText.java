package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExtrinsicObject;

/**
 *
 * This class represents the RichText attribute
 *
 */
public interface RichText {

    /**
     * Sets the value of the RichText
     * @param _value the text value
     * @throws JAXRException any unexpected error
     */
    public void setText(String _value) throws JAXRException;
    /**
     * Gets the value of the RichText. If there is a link to the
     * ExtrinsicObject, this will get the input stream from it if
     * necessary.
     * @return the value of the RichText
     * @throws JAXRException any unexpected error
     */
    public String getText() throws JAXRException;
    /**
     * As getText notes, a RichText need not be linked to an ExtrinsicObject. When it is linked,
     * getText may read its value from this object.
     */
    public ExtrinsicObject getExtrinsicObject() throws JAXRException;

}
