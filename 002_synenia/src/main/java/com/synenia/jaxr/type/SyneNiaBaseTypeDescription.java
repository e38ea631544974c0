package com.synenia.jaxr.type;

import java.util.Collection;

import javax.xml.registry.JAXRException;

/**
 * Counterpart of SyneNiaVirtualTypeDescription, whose getBaseType returns this interface.
 */
public interface SyneNiaBaseTypeDescription extends SyneNiaTypeDescription {
	public Collection<SyneNiaVirtualTypeDescription> getVirtualTypes() throws JAXRException;
}
