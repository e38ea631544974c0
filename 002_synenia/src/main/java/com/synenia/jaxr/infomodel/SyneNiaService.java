package com.synenia.jaxr.infomodel;

import javax.xml.registry.infomodel.Service;

/**
 *
 * This is the corresponding interface to the JAXR Service.
 *
 */
public interface SyneNiaService extends SyneNiaRegistryEntry,Service {
}
