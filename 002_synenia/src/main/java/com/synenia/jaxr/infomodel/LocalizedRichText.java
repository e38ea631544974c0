package com.synenia.jaxr.infomodel;

import java.util.Locale;

import javax.xml.registry.JAXRException;

/**
 *
 * This is a localized rich text with a locale.
 *
 */
public interface LocalizedRichText {

    /**
     * Pairs one locale with one RichText. Both can be changed after creation.
     */
    public Locale getLocale() throws JAXRException;
    public RichText getValue() throws JAXRException;
    public void setLocale(Locale locale) throws JAXRException;
    public void setValue(RichText value) throws JAXRException;
}
