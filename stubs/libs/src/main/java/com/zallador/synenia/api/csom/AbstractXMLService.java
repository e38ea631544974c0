/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): an XML, REST or OData service (native or virtual). */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

/**
 * A service of one of the XML/REST/OData service types. Its resources are the targets of its
 * "has resource" relationship, its endpoints the access URIs of its service bindings.
 */
public abstract class AbstractXMLService extends CsomRegistryObject {

	/** Suffix of the names of bindings created for endpoints. */
	private static final String ENDPOINT_NAME_SUFFIX = "_native_endpoint";

	/** The resources last set here; they are saved with the service. */
	private List<Resource> resources;

	AbstractXMLService(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}

	private Service service() {
		return (Service) ro;
	}

	/** The access URIs of the service bindings, in binding order. */
	@SuppressWarnings("unchecked")
	public Collection<String> getEndPointURIs() throws CLLException {
		try {
			Collection<String> uris = new ArrayList<String>();
			Collection<ServiceBinding> bindings = service().getServiceBindings();
			if (bindings != null) {
				for (ServiceBinding b : bindings) {
					uris.add(b.getAccessURI());
				}
			}
			return uris;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/**
	 * Sets the access URIs of the service bindings in order; a binding is created for each URI
	 * beyond the existing bindings. Bindings beyond the URIs keep theirs.
	 */
	@SuppressWarnings("unchecked")
	public void setEndPointURIs(Collection<String> endpointURIs) throws CLLException {
		if (endpointURIs == null) {
			return;
		}
		try {
			BusinessLifeCycleManager lcm = CsomSupport.lcm(connection);
			List<ServiceBinding> bindings = new ArrayList<ServiceBinding>();
			Collection<ServiceBinding> existing = service().getServiceBindings();
			if (existing != null) {
				bindings.addAll(existing);
			}
			int i = 0;
			for (String uri : endpointURIs) {
				if (i < bindings.size()) {
					bindings.get(i).setAccessURI(uri);
				} else {
					ServiceBinding binding = lcm.createServiceBinding();
					String name = getName();
					binding.setName(lcm.createInternationalString((name == null ? "" : name) + (i + 1) + ENDPOINT_NAME_SUFFIX));
					binding.setAccessURI(uri);
					service().addServiceBinding(binding);
				}
				i++;
			}
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/** Sets the single endpoint of the service (the first binding's access URI). */
	public void setEndpointUri(String endpointURI) throws CLLException {
		setEndPointURIs(Collections.singletonList(endpointURI == null ? "" : endpointURI));
	}

	/** The resources of the service; changing the list changes nothing until {@link #setResources}. */
	public List<Resource> getResources() throws CLLException {
		try {
			List<Resource> result = new ArrayList<Resource>();
			for (RegistryObject target : CsomSupport.getRelated(connection, ro, typeNames(), CsomSupport.ATTR_KEY_HAS_RESOURCE)) {
				SyneNiaObject o = manager.wrap(target);
				if (o instanceof Resource) {
					result.add((Resource) o);
				}
			}
			return result;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/** The resource of the service with the key id, or null. */
	public Resource getResource(String resourceId) throws CLLException {
		if (resourceId == null) {
			return null;
		}
		for (Resource r : getResources()) {
			if (resourceId.equals(r.getId())) {
				return r;
			}
		}
		return null;
	}

	/** Replaces the resources of the service. */
	public void setResources(List<Resource> resources) throws CLLException {
		List<Resource> copy = resources == null ? new ArrayList<Resource>() : new ArrayList<Resource>(resources);
		Collection<RegistryObject> targets = new ArrayList<RegistryObject>();
		for (Resource r : copy) {
			targets.add(r.getRegistryObject());
			r.setService(this);
		}
		try {
			CsomSupport.setRelated(connection, ro, typeNames(), CsomSupport.ATTR_KEY_HAS_RESOURCE, targets);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
		this.resources = copy;
	}

	/** Saves the resources with their methods first, then the service. */
	@Override
	Collection<RegistryObject> objectsToSave() throws CLLException {
		Collection<RegistryObject> objects = new ArrayList<RegistryObject>();
		for (Resource r : (resources != null ? resources : getResources())) {
			objects.addAll(((CsomRegistryObject) r).objectsToSave());
		}
		objects.add(ro);
		return objects;
	}

	/** The registry type names whose relationship attributes apply: the service's virtual type, then Service. */
	private String[] typeNames() throws JAXRException {
		String virtualType = null;
		Collection<?> classifications = ro.getClassifications();
		if (classifications != null) {
			for (Object o : classifications) {
				Concept concept = ((Classification) o).getConcept();
				if (concept != null && ServiceUtil.SERVICE_TYPE_KEYS.contains(CsomSupport.id(concept))) {
					virtualType = concept.getValue();
					break;
				}
			}
		}
		return new String[] { virtualType, CsomSupport.TYPE_NAME_SERVICE };
	}
}
