package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;

/**
 *
 * This is the corresponding interface to the JAXR ExternalLink.
 *
 */
public interface SyneNiaExternalLink extends SyneNiaRegistryObject, ExternalLink {
    /**
     * Returns <CODE>true</CODE> if the external URI is relative.
     * @return <CODE>true</CODE> if the external URI is relative.
     * @throws JAXRException any unexpected error
     */
    public boolean isRelative() throws JAXRException;
    /**
     * Returns the relative URI of this link, or null if the link is absolute.
     * @return the relative URI of this link, or null if the link is absolute.
     * @throws JAXRException any unexpected error
     */
    public String getRelativeURI() throws JAXRException;
    /**
     * Returns an external URI for this link.
     * @param baseURI the base URI
     * @return an external URI for the link
     * @throws JAXRException any unexpected error
     */
    public String getExternalURI(String baseURI) throws JAXRException;
    /**
     * Returns the raw external URI (relative or absolute)
     * for the link.
     * @return the raw external URI (relative or absolute) for
     * the link.
     */
    public String getRawExternalURI();
}
