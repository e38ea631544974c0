/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): creates, finds, saves and deletes SyneNia objects as registry objects. */
package com.zallador.synenia.api.csom;

import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.csom.type.SyneNiaObjectType;
import com.zallador.synenia.api.session.SyneNiaSession;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Creates, finds, saves and deletes objects of the SyneNia object model. Each object is a view of
 * a JAXR registry object of the session's connection:
 * <ul>
 * <li>Concept: {@link Category}; JAXR Organization: {@link Organization}</li>
 * <li>Service of a REST service type (native or virtual): {@link RESTService}; of the other
 * XML/OData service types: {@link AbstractXMLService}</li>
 * <li>entry of type RESTResource: {@link Resource}; object of virtual type REST Method: {@link RESTMethod}</li>
 * <li>anything else: {@link SyneNiaRegistryObject}</li>
 * </ul>
 * Created objects are not in the registry until saved; until then the other sessions on the same
 * connection find them by key as well.
 */
public class SyneNiaObjectManager {

	private final SyneNiaSession session;
	private final Connection connection;

	public SyneNiaObjectManager(SyneNiaSession session) throws CLLException {
		this.session = session;
		this.connection = session.getConnection();
	}

	Connection connection() {
		return connection;
	}

	/**
	 * The object with the key id, or null if there is none.
	 */
	public SyneNiaObject getObject(String id) throws CLLException {
		try {
			RegistryObject ro = CsomSupport.find(connection, id);
			return ro == null ? null : wrap(ro);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/**
	 * Creates a new, unsaved object of the type.
	 */
	public SyneNiaObject createObject(SyneNiaObjectType type) throws CLLException {
		if (type == null) {
			throw new CLLException("No object type given");
		}
		try {
			String key = type.getKey();
			RegistryObject ro;
			if (CsomSupport.TYPE_KEY_RESOURCE.equals(key)) {
				ro = CsomSupport.createTypedEntry(connection, key);
			} else if (CsomSupport.VTYPE_KEY_REST_METHOD.equals(key)) {
				ro = CsomSupport.createTypedEntry(connection, CsomSupport.TYPE_KEY_OPERATION);
				classifyWithType(ro, key);
			} else if (ServiceUtil.SERVICE_TYPE_KEYS.contains(key)) {
				ro = (RegistryObject) CsomSupport.lcm(connection).createObject(LifeCycleManager.SERVICE);
				classifyWithType(ro, key);
			} else {
				throw new CLLException("Objects of type " + type + " cannot be created");
			}
			CsomSupport.remember(connection, ro);
			return wrap(ro, key);
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	/**
	 * The object of the type that is a view of the given registry object, which need not be
	 * saved yet.
	 */
	public SyneNiaObject getNativeRegObject(SyneNiaObjectType type, RegistryObject registryObject) throws CLLException {
		if (registryObject == null) {
			return null;
		}
		try {
			CsomSupport.remember(connection, registryObject);
			return wrap(registryObject, type == null ? null : type.getKey());
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	private void classifyWithType(RegistryObject ro, String typeKey) throws JAXRException, CLLException {
		Concept typeConcept = CsomSupport.concept(connection, typeKey);
		if (typeConcept == null) {
			throw new CLLException("Type " + typeKey + " is not defined in the registry");
		}
		CsomSupport.classify(connection, ro, typeConcept);
	}

	SyneNiaObject wrap(RegistryObject ro) throws JAXRException {
		return wrap(ro, null);
	}

	/** The view of the registry object; the type key, if given, decides the kind of view. */
	SyneNiaObject wrap(RegistryObject ro, String typeKey) throws JAXRException {
		if (typeKey != null) {
			if (CsomSupport.TYPE_KEY_RESOURCE.equals(typeKey)) {
				return new ResourceImpl(this, ro);
			}
			if (CsomSupport.VTYPE_KEY_REST_METHOD.equals(typeKey)) {
				return new RESTMethodImpl(this, ro);
			}
			if (ServiceUtil.SERVICE_TYPE_KEYS.contains(typeKey) && ro instanceof Service) {
				return isRest(typeKey) ? new RESTService(this, ro) : new XMLServiceImpl(this, ro);
			}
		}
		if (ro instanceof Concept) {
			return new CategoryImpl(this, ro);
		}
		if (ro instanceof javax.xml.registry.infomodel.Organization) {
			return new OrganizationImpl(this, ro);
		}
		if (ro instanceof Service) {
			for (String key : ServiceUtil.SERVICE_TYPE_KEYS) {
				if (CsomSupport.hasType(ro, key)) {
					return isRest(key) ? new RESTService(this, ro) : new XMLServiceImpl(this, ro);
				}
			}
		}
		if (CsomSupport.hasType(ro, CsomSupport.TYPE_KEY_RESOURCE)) {
			return new ResourceImpl(this, ro);
		}
		if (CsomSupport.hasType(ro, CsomSupport.VTYPE_KEY_REST_METHOD)) {
			return new RESTMethodImpl(this, ro);
		}
		return new CsomRegistryObject(this, ro);
	}

	private static boolean isRest(String typeKey) {
		return CsomSupport.VTYPE_KEY_REST_SERVICE.equals(typeKey) || CsomSupport.VTYPE_KEY_VIRTUAL_REST_SERVICE.equals(typeKey);
	}
}
