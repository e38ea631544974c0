package com.synenia.jaxr.infomodel;

import java.util.Locale;

import javax.xml.registry.JAXRException;

/**
 *
 * This is a simple class which also stores a flag whether this locale is default or
 * whether a default database field can hold later-created languages.
 *
 */
public interface SyneNiaLocale {
    /**
     * Returns the locale.
     * @return the locale
     * @throws JAXRException any unexpected error
     */
    public Locale getLocale() throws JAXRException;
    /**
     * Sets the locale.
     * @param locale the locale
     * @throws JAXRException any unexpected error
     */
    public void setLocale(Locale locale) throws JAXRException;
    /**
     * Indicates whether locale is default for this registry or not.
     * @return <CODE>true</CODE> if this locale is default for this registry and <CODE>false</CODE> otherwise.
     * @throws JAXRException any unexpected error
     */
    public boolean isDefault() throws JAXRException;
    /**
     * Sets whether this locale is default for this registry or not.
     * @param isDefault <CODE>true</CODE> if this locale is default for this registry and <CODE>false</CODE> otherwise.
     * @throws JAXRException any unexpected error
     */
    public void setDefault(boolean isDefault) throws JAXRException;

}
