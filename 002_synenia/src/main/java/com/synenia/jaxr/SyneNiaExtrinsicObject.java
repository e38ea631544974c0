package com.synenia.jaxr;

import com.synenia.jaxr.infomodel.SyneNiaRegistryEntry;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.ExtrinsicObject;

/**
 * Combines the SyneNia registry-entry view with the standard JAXR ExtrinsicObject type.
 */
public interface SyneNiaExtrinsicObject extends SyneNiaRegistryEntry, ExtrinsicObject {

	public ExternalLink getExternalLink() throws JAXRException;
}
