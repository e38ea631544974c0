/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): an XML or OData service, or a virtual one. */
package com.zallador.synenia.api.csom;

import javax.xml.registry.infomodel.RegistryObject;

class XMLServiceImpl extends AbstractXMLService {

	XMLServiceImpl(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}
}
