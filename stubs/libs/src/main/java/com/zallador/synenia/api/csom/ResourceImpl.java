/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): view of a REST resource object. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

class ResourceImpl extends CsomRegistryObject implements Resource {

	private static final String[] TYPE_NAMES = { CsomSupport.TYPE_NAME_RESOURCE };

	private AbstractXMLService service;
	/** The methods last set here; they are saved with the resource. */
	private Collection<RESTMethod> methods;

	ResourceImpl(SyneNiaObjectManager manager, RegistryObject ro) {
		super(manager, ro);
	}

	public String getPath() throws CLLException {
		try {
			return CsomSupport.slotValue(ro, CsomSupport.SLOT_PATH);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setPath(String path) throws CLLException {
		try {
			CsomSupport.setSlot(connection, ro, CsomSupport.SLOT_PATH,
					path == null ? null : Collections.singletonList(path));
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public String getNameSpace() throws CLLException {
		try {
			Classification cl = CsomSupport.schemeClassification(ro, CsomSupport.SCHEME_KEY_NAMESPACE);
			return cl == null ? null : cl.getValue();
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setNameSpace(String namespace) throws CLLException {
		try {
			CsomSupport.setSchemeClassification(connection, ro, CsomSupport.SCHEME_KEY_NAMESPACE,
					"wsdl20 operation namespace", namespace);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/**
	 * The service set here, else the saved service whose association targets this resource.
	 */
	public AbstractXMLService getService() throws CLLException {
		if (service != null) {
			return service;
		}
		try {
			String id = CsomSupport.id(ro);
			if (id == null) {
				return null;
			}
			BulkResponse br = CsomSupport.bqm(connection).findAssociations(null, null, id, null);
			Collection<?> associations = br == null ? null : br.getCollection();
			if (associations != null) {
				for (Object o : associations) {
					RegistryObject source = ((Association) o).getSourceObject();
					if (source instanceof Service) {
						SyneNiaObject wrapped = manager.wrap(source);
						if (wrapped instanceof AbstractXMLService
								&& ((AbstractXMLService) wrapped).getResource(id) != null) {
							return (AbstractXMLService) wrapped;
						}
					}
				}
			}
			return null;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setService(AbstractXMLService service) throws CLLException {
		this.service = service;
	}

	public Collection<RESTMethod> getMethods() throws CLLException {
		try {
			Collection<RESTMethod> result = new ArrayList<RESTMethod>();
			for (RegistryObject target : CsomSupport.getRelated(connection, ro, TYPE_NAMES, CsomSupport.ATTR_KEY_HAS_METHOD)) {
				SyneNiaObject o = manager.wrap(target);
				if (o instanceof RESTMethod) {
					result.add((RESTMethod) o);
				}
			}
			return result;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setMethods(Collection<RESTMethod> methods) throws CLLException {
		Collection<RESTMethod> copy = methods == null ? new ArrayList<RESTMethod>() : new ArrayList<RESTMethod>(methods);
		Collection<RegistryObject> targets = new ArrayList<RegistryObject>();
		for (RESTMethod m : copy) {
			targets.add(m.getRegistryObject());
		}
		try {
			CsomSupport.setRelated(connection, ro, TYPE_NAMES, CsomSupport.ATTR_KEY_HAS_METHOD, targets);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
		this.methods = copy;
	}

	public Collection<String> getQueryStrings() throws CLLException {
		try {
			return CsomSupport.slotValues(ro, CsomSupport.SLOT_QUERY_STRINGS);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	public void setQueryStrings(Collection<String> queryStrings) throws CLLException {
		try {
			CsomSupport.setSlot(connection, ro, CsomSupport.SLOT_QUERY_STRINGS, queryStrings);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/** The methods are saved before the resource, so that its relationship targets exist. */
	@Override
	Collection<RegistryObject> objectsToSave() throws CLLException {
		Collection<RegistryObject> objects = new ArrayList<RegistryObject>();
		for (RESTMethod m : (methods != null ? methods : getMethods())) {
			objects.add(m.getRegistryObject());
		}
		objects.add(ro);
		return objects;
	}
}
