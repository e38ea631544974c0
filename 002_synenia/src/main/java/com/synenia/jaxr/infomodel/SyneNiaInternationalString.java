package com.synenia.jaxr.infomodel;

import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;

/**
 *
 * This is the corresponding interface to the JAXR InternationalString.
 *
 */
public interface SyneNiaInternationalString extends InternationalString {
    /**
     * Returns a localized string value for the specified locale.
     * @param locale the specified locale.
     * @return the localized string value.
     * @throws JAXRException any unexpected error
     */
    public String getLocalStringValue(Locale locale) throws JAXRException;
    /**
     * Returns <CODE>true</CODE> if InternationalString contains the specified value.
     * @param value the specified value.
     * @return <CODE>true</CODE> if InternationalString contains the value,
     *             otherwise returns <CODE>false</CODE>.
     * @throws JAXRException any unexpected error
     */
    public boolean containsValue(String value) throws JAXRException;
}
