/*
 * Stand-in for the registry server: the registry service of a connection (served as
 * SyneNiaRegistryService through a Delegator proxy): managers, calling user, object cache, GUI
 * configuration helper, locales.
 */
package com.synenia.stub.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaObjectCache;
import com.synenia.jaxr.SyneNiaObjectCacheListener;
import com.synenia.jaxr.util.GuiConfigurationUtil;

public class StubRegistryService {

	private final RegistrySession session;
	private final SyneNiaConnection connection;

	StubRegistryService(RegistrySession session, SyneNiaConnection connection) {
		this.session = session;
		this.connection = connection;
	}

	public BusinessLifeCycleManager getBusinessLifeCycleManager() {
		return (BusinessLifeCycleManager) session.lcmProxy;
	}

	public BusinessQueryManager getBusinessQueryManager() {
		return (BusinessQueryManager) session.bqmProxy;
	}

	public User getCaller() throws JAXRException {
		return (User) session.resolve(session.userKey());
	}

	public SyneNiaConnection getConnection() {
		return connection;
	}

	public SyneNiaObjectCache getObjectCache() {
		return new SyneNiaObjectCache() {
			public Collection getAllCachedObjects() {
				return new ArrayList<Object>(session.cache.values());
			}

			public void clear() {
				session.cache.clear();
			}

			public void remove(RegistryObject o) throws JAXRException {
				session.cache.remove(o.getKey().getId());
			}

			public void addObjectCacheListener(SyneNiaObjectCacheListener l) {
			}

			public void removeObjectCacheListener(SyneNiaObjectCacheListener l) {
			}
		};
	}

	/** User names, ids and folders: the user id (the login name), folders below /projects/SyneNia/Control/users/. */
	public GuiConfigurationUtil getGUIConfigurationUtil() {
		return new GuiConfigurationUtil() {
			public String determineUserName(User user) throws JAXRException {
				RObject o = RObject.of(user);
				return o == null ? null : session.userId(o.data);
			}

			public String determineUserId(User user) throws JAXRException {
				return determineUserName(user);
			}

			public String determineUserDirectory(User user) throws JAXRException {
				return "/projects/SyneNia/Control/users/" + determineUserId(user);
			}

			public User findUserByKey(Connection c, String key) throws JAXRException {
				Object o = session.resolve(key);
				return o instanceof User ? (User) o : null;
			}
		};
	}

	public Locale getErrorMessageLocale() {
		return Locale.getDefault();
	}

	public Locale getUserAccountLocale() {
		return Locale.getDefault();
	}

	public String getServerVersion() {
		return "10.0 (stand-in)";
	}

}
