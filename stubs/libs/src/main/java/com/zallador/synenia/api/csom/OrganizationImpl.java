/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): view of an organization. */
package com.zallador.synenia.api.csom;

import javax.xml.registry.infomodel.RegistryObject;

class OrganizationImpl extends CsomRegistryObject implements Organization {

	OrganizationImpl(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}
}
