/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): a REST service (native or virtual). */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * A REST service. The schema imports are used by the exporters only and are not stored.
 */
public class RESTService extends AbstractXMLService {

	private Map<String, String> schemaImports = Collections.emptyMap();

	RESTService(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}

	/** Schema name to schema location, referenced by the generated API documents; null for none. */
	public void setSchemaImports(Map<String, String> schemaImports) throws CLLException {
		this.schemaImports = schemaImports == null ? Collections.<String, String>emptyMap()
				: new LinkedHashMap<String, String>(schemaImports);
	}

	public Map<String, String> getSchemaImports() {
		return schemaImports;
	}
}
