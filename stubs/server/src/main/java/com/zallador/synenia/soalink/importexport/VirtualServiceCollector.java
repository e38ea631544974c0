/* Stand-in for the registry server's import/export (com.zallador.synenia.soalink.importexport): the collector of a virtual
 * service's objects for export. 001 collector/CollectorFactory loads it by name and needs it to implement
 * com.synenia.collector.ICollector (an 001_com interface, not visible to this module: see the note below). */
package com.zallador.synenia.soalink.importexport;

import java.util.Arrays;
import java.util.Collection;

import javax.xml.registry.Connection;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Collects a virtual service with all its components and the repository files they refer to (see
 * the asset management collector, which does the work).
 * <p>
 * Note: CollectorFactory accepts the class only if it declares com.synenia.collector.ICollector
 * directly; that interface is in 001_com, which this module cannot compile against. The methods
 * are those of ICollector, so declaring the interface is all that is missing.
 */
public class VirtualServiceCollector implements com.synenia.collector.ICollector {

	private final com.zallador.synenia.assetmanagement.impl.VirtualServiceCollector collector;

	public VirtualServiceCollector(Service virtualService, Connection connection) {
		this.collector = new com.zallador.synenia.assetmanagement.impl.VirtualServiceCollector(connection,
				virtualService, Arrays.asList(com.zallador.synenia.assetmanagement.impl.VirtualServiceCollector.QUALIFIER_COMPOSITION_COMPONENTS));
	}

	public Collection<RegistryObject> getRegistryObjects() throws Exception {
		return collector.getComponentRegistryObjects();
	}

	/** The WebDAV URIs found by the last {@link #getRegistryObjects()}. */
	public Collection<String> getWebdavURIs() {
		return collector.getWebdavURIs();
	}
}
