/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): view of a REST method object. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

class RESTMethodImpl extends CsomRegistryObject implements RESTMethod {

	/** The categories of the HTTP methods taxonomy. */
	private static final List<String> HTTP_METHOD_KEYS = Arrays.asList(
			"uddi:d4be7ec4-5fea-11e3-9727-95f534d89580", "uddi:d4bfde54-5fea-11e3-9727-93b8fe282ce7",
			"uddi:d4c02c74-5fea-11e3-9727-9694a6293db9", "uddi:d4bde284-5fea-11e3-9727-a8c960f45453",
			"uddi:d4bef3f4-5fea-11e3-9727-aa707043d335", "uddi:d4bf9034-5fea-11e3-9727-a2b9e608e3a2",
			"uddi:d4bf6924-5fea-11e3-9727-b558a1612be1", "uddi:d4bd6d54-5fea-11e3-9727-c2c988238ee7",
			"uddi:d4c05384-5fea-11e3-9727-99339eb15bb1");

	RESTMethodImpl(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}

	public Category getHTTPMethod() throws CLLException {
		try {
			Classification cl = httpMethodClassification();
			return cl == null ? null : (Category) manager.wrap(cl.getConcept());
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setHTTPMethod(Category httpMethod) throws CLLException {
		try {
			Classification cl;
			while ((cl = httpMethodClassification()) != null) {
				ro.removeClassification(cl);
			}
			if (httpMethod != null) {
				ro.addClassification(CsomSupport.lcm(connection).createClassification((Concept) httpMethod.getRegistryObject()));
			}
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	private Classification httpMethodClassification() throws JAXRException {
		Collection<?> classifications = ro.getClassifications();
		if (classifications != null) {
			for (Object o : classifications) {
				Classification cl = (Classification) o;
				Concept concept = cl.getConcept();
				if (concept == null) {
					continue;
				}
				if (HTTP_METHOD_KEYS.contains(CsomSupport.id(concept))) {
					return cl;
				}
				ClassificationScheme scheme = concept.getClassificationScheme();
				if (scheme != null && CsomSupport.SCHEME_KEY_HTTP_METHODS.equals(CsomSupport.id(scheme))) {
					return cl;
				}
			}
		}
		return null;
	}

	public Collection<Category> getRequestContentTypes() throws CLLException {
		return categories(CsomSupport.SLOT_REQUEST_CONTENT_TYPES);
	}

	public void setRequestContentTypes(Collection<Category> contentTypes) throws CLLException {
		setCategories(CsomSupport.SLOT_REQUEST_CONTENT_TYPES, contentTypes);
	}

	public Collection<Category> getResponseContentTypes() throws CLLException {
		return categories(CsomSupport.SLOT_RESPONSE_CONTENT_TYPES);
	}

	public void setResponseContentTypes(Collection<Category> contentTypes) throws CLLException {
		setCategories(CsomSupport.SLOT_RESPONSE_CONTENT_TYPES, contentTypes);
	}

	private Collection<Category> categories(String slotName) throws CLLException {
		try {
			Collection<Category> result = new ArrayList<Category>();
			for (String key : CsomSupport.slotValues(ro, slotName)) {
				SyneNiaObject o = manager.getObject(key);
				if (o instanceof Category) {
					result.add((Category) o);
				}
			}
			return result;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	private void setCategories(String slotName, Collection<Category> categories) throws CLLException {
		try {
			Collection<String> keys = new ArrayList<String>();
			if (categories != null) {
				for (Category c : categories) {
					if (c != null) {
						keys.add(c.getId());
					}
				}
			}
			CsomSupport.setSlot(connection, ro, slotName, keys);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}
}
