/* Stand-in for the registry server's XQuery access: the entry points the registry stand-in's connection and query manager call (XQuery connections, business queries, findObjects with query text). */
package com.synenia.stub.xquery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.xquery.XQException;

import org.apache.log4j.Logger;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.stub.registry.RegistryStore;
import com.synenia.stub.registry.StoredObject;
import com.zallador.xqj.extension.TXQConnection;

/**
 * XQuery on the stand-in's data with Saxon: collection('SyneNia') (the registry objects as the
 * user's query manager sees them), collection("ino:dav") (the repository) and
 * collection("ino:security") (users and groups).
 */
public final class StubXQuery {

	private static final Logger logger = Logger.getLogger(StubXQuery.class);

	/** Stored types that are parts of other objects and have no document of their own. */
	private static final Set<String> EMBEDDED = new HashSet<String>(Arrays.asList("Association", "Classification",
			"ExternalIdentifier", "ServiceBinding", "SpecificationLink", "Slot", "EmailAddress", "PostalAddress",
			"TelephoneNumber", "PersonName", "LocalizedString", "InternationalString"));

	private StubXQuery() {
	}

	/**
	 * The registry objects of the stand-in at the URL as the query manager answers them (so with
	 * the privileges of its user).
	 */
	public static RegistryView registryView(final String registryUrl, final BusinessQueryManager qm) {
		return new RegistryView() {
			public Collection<? extends RegistryObject> allObjects() throws JAXRException {
				List<RegistryObject> l = new ArrayList<RegistryObject>();
				for (StoredObject so : RegistryStore.forUrl(registryUrl).allObjects()) {
					if (so.key == null || EMBEDDED.contains(so.type))
						continue;
					try {
						RegistryObject ro = qm.getRegistryObject(so.key);
						if (ro != null)
							l.add(ro);
					} catch (JAXRException e) {
						logger.debug("object " + so.key + " not readable: " + e);
					}
				}
				return l;
			}

			public RegistryObject getObject(String key) throws JAXRException {
				return qm.getRegistryObject(key);
			}
		};
	}

	/** A connection over the given view of the registry. */
	public static TXQConnection newConnection(String registryUrl, String user, RegistryView registry, boolean readOnly)
			throws JAXRException {
		try {
			return TxqConnection.open(new XQueryContext(registryUrl, user, registry), readOnly);
		} catch (XQException e) {
			JAXRException j = new JAXRException("XQuery connection not opened: " + e.getMessage());
			j.initCause(e);
			throw j;
		}
	}

	/**
	 * A connection for the user of the query manager (getXQConnection: readOnly false,
	 * getXQUpdateConnection: false, getReadonlyXQConnection: true).
	 */
	public static TXQConnection newConnection(String registryUrl, String user, BusinessQueryManager qm, boolean readOnly)
			throws JAXRException {
		return newConnection(registryUrl, user, registryView(registryUrl, qm), readOnly);
	}

	/** SyneNiaQueryManager.createSyneNiaBusinessQuery(objectTypes, findQualifiers). */
	public static SyneNiaBusinessQuery newBusinessQuery(String registryUrl, String user, BusinessQueryManager qm,
			Collection<?> objectTypes, Collection<?> findQualifiers) throws JAXRException {
		RegistryView view = registryView(registryUrl, qm);
		TxqConnection c = (TxqConnection) newConnection(registryUrl, user, view, true);
		return new StubBusinessQuery(c, view, objectTypes, findQualifiers);
	}

	/** SyneNiaQueryManager.createSyneNiaBusinessQuery(typeName, findQualifiers). */
	public static SyneNiaBusinessQuery newBusinessQuery(String registryUrl, String user, BusinessQueryManager qm,
			String objectType, Collection<?> findQualifiers) throws JAXRException {
		return newBusinessQuery(registryUrl, user, qm, Collections.singletonList(objectType), findQualifiers);
	}

	/**
	 * SyneNiaQueryManager.findObjects(findQualifiers, objectType(s), queryPrologExtension,
	 * queryPredicate): the objects of the types for which the predicate (XQuery over $ro) holds.
	 *
	 * @param objectTypes a type name (String) or a Collection of them
	 */
	public static BulkResponse findObjects(String registryUrl, String user, BusinessQueryManager qm,
			Collection<?> findQualifiers, Object objectTypes, String prologExtension, String predicate) throws JAXRException {
		Collection<?> types = objectTypes instanceof Collection ? (Collection<?>) objectTypes
				: Collections.singletonList(objectTypes == null ? "*" : objectTypes);
		SyneNiaBusinessQuery q = newBusinessQuery(registryUrl, user, qm, types, findQualifiers);
		if (prologExtension != null)
			q.setPrologExtension(prologExtension);
		if (predicate != null)
			q.addPredicate(predicate);
		return q.execute();
	}
}
