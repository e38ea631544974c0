/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom.type): looks up the object types that the object manager can create. */
package com.zallador.synenia.api.csom.type;

import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.session.SyneNiaSession;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Looks up object types by name or key. Known are the REST resource type, the "REST Method" type
 * and the XML/REST/OData service types (native and virtual); a service type also matches the
 * value or name of its virtual type concept in the registry.
 */
public class SyneNiaObjectTypeManager {

	/** Key to default name of the known types. */
	private static final Map<String, String> TYPES = new LinkedHashMap<String, String>();

	static {
		TYPES.put("uddi:7eb01967-5e3e-11e3-b7c4-927bd5383497", "{http://namespaces.SyneNia.com/Schema}RESTResource");
		TYPES.put("uddi:5b517bdb-5e59-11e3-b5ab-87b9a9ac8881", "REST Method");
		TYPES.put("uddi:54907c75-1bad-11df-9255-da71f3be2ece", "XMLService");
		TYPES.put("uddi:3eb6eb55-1bad-11df-9255-974a9cdeaacf", "VirtualXMLService");
		TYPES.put("uddi:4bfe8ff6-5748-11df-8f93-e10301966579", "REST service");
		TYPES.put("uddi:23df1bc6-5748-11df-8f93-97814ee36e05", "Virtual REST service");
		TYPES.put("uddi:996f3d47-f328-11e4-80ed-a99250974dda", "OData service");
		TYPES.put("uddi:b4924319-5866-11e5-97c6-9af033c02a50", "Virtual OData service");
	}

	private final SyneNiaSession session;

	public SyneNiaObjectTypeManager(SyneNiaSession session) {
		this.session = session;
	}

	public SyneNiaObjectType getType(String nameOrKey) throws CLLException {
		if (nameOrKey == null) {
			throw new CLLException("No type name given");
		}
		for (Map.Entry<String, String> e : TYPES.entrySet()) {
			if (e.getKey().equals(nameOrKey) || e.getValue().equalsIgnoreCase(nameOrKey)) {
				return new SyneNiaObjectType(e.getValue(), e.getKey());
			}
		}
		// the registry's own name or value of the type concept
		for (String key : TYPES.keySet()) {
			try {
				RegistryObject ro = session.getConnection().getRegistryService().getBusinessQueryManager().getRegistryObject(key);
				if (ro instanceof Concept) {
					Concept c = (Concept) ro;
					String name = c.getName() == null ? null : c.getName().getValue();
					if (nameOrKey.equals(c.getValue()) || nameOrKey.equals(name)) {
						return new SyneNiaObjectType(nameOrKey, key);
					}
				}
			} catch (JAXRException e) {
				// type concept not in the registry
			}
		}
		throw new CLLException("Unknown object type: " + nameOrKey);
	}
}
