/*
 * Declares a container of localized rich texts, each a LocalizedRichText that pairs a Locale with
 * a RichText. Values can be read or set either for a given locale or without one, and entries can
 * be added or removed one at a time or as a collection.
 */
package com.synenia.jaxr.infomodel;

import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;

/**
 *
 * This class adds an international layer to the rich text that contains
 * localized rich texts.
 *
 */
public interface InternationalRichText {
    public RichText getValue() throws JAXRException;
    public RichText getValue(Locale locale) throws JAXRException;
    public void setValue(RichText value) throws JAXRException;
    public void setValue(Locale locale, RichText value) throws JAXRException;
    public void addLocalizedRichText(LocalizedRichText rt) throws JAXRException;
    /**
     * These collection forms match addLocalizedRichText and removeLocalizedRichText, which take
     * single entries.
     */
    public void addLocalizedRichTexts(Collection _richtexts) throws JAXRException;
    public void removeLocalizedRichText(LocalizedRichText rt) throws JAXRException;
    public void removeLocalizedRichTexts(Collection _richtexts) throws JAXRException;
    public Collection getLocalizedRichTexts() throws JAXRException;
}
