package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.PersonName;

/**
 *
 * This is the corresponding interface to the JAXR PersonName.
 *
 */
public interface SyneNiaPersonName extends PersonName {
    /**
     * Set the full name of the <code>User</code>.
     * @param fullName the full name of the <code>User</code>
     * @throws JAXRException any unexpected error
     */
    public void setFullName(InternationalString fullName)
        throws JAXRException;
}
