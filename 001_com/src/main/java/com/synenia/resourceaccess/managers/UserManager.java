package com.synenia.resourceaccess.managers;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.Constants;
import com.synenia.resourceaccess.resources.SyneNiaUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQResultSequence;

import org.apache.log4j.Logger;

/**
 * User administration of a ResourceAccessManager. Registered users are the User objects of the
 * registry. Unregistered users are the users of the security store (the ino:user entries of the
 * ino:security collection, read through the connection's XQuery access) that have no User
 * object yet. A user id is compared without its "INTERNAL\" domain prefix, so "jdoe" and
 * "INTERNAL\jdoe" are the same user.
 */
public class UserManager {

	private static final Logger logger = Logger.getLogger(UserManager.class);

	private static final String INTERNAL_PREFIX = "INTERNAL\\";

	private static final String SECURITY_USERS_QUERY =
		"declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";\n" +
		"for $i in collection(\"ino:security\")/ino:user\n" +
		"return string($i/@ino:userid)";

	private final ResourceAccessManager ram;

	UserManager(ResourceAccessManager ram) {
		this.ram = ram;
	}

	/**
	 * @return all users that have a User object in the registry
	 */
	public Collection<SyneNiaUser> getRegisteredUsers() throws JAXRException {
		Collection<SyneNiaUser> users = new ArrayList<SyneNiaUser>();
		RegistryObject userType = ram.getQueryManager().getRegistryObject(Constants.OBJECT_TYPE_KEY_User);
		if (!(userType instanceof Concept)) {
			throw new JAXRException("object type User not found: " + Constants.OBJECT_TYPE_KEY_User);
		}
		for (Object o : JAXRBasics.findClassifiedObjects(ram.getQueryManager(), null, (Concept) userType)) {
			if (o instanceof User) {
				users.add(new SyneNiaUser(ram, (User) o));
			}
		}
		return users;
	}

	/**
	 * Returns the users of the security store that have no User object in the registry.
	 * @param namePattern pattern of the user ids to return, with % for any characters and _ for
	 *        one; null for all
	 * @throws JAXRException if the security store cannot be read
	 */
	public Collection<SyneNiaUser> getUnregisteredUsers(String namePattern) throws JAXRException {
		Set<String> registered = new HashSet<String>();
		for (SyneNiaUser user : getRegisteredUsers()) {
			if (user.getId() != null) {
				registered.add(stripDomain(user.getId()));
			}
		}
		Pattern pattern = (namePattern == null) ? null : toRegex(namePattern);
		Collection<SyneNiaUser> users = new ArrayList<SyneNiaUser>();
		for (String userId : readSecurityUserIds()) {
			if (registered.contains(stripDomain(userId))) {
				continue;
			}
			if (pattern != null && !pattern.matcher(userId).matches()
					&& !pattern.matcher(stripDomain(userId)).matches()) {
				continue;
			}
			users.add(new SyneNiaUser(ram, userId));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getUnregisteredUsers(" + namePattern + "): " + users);
		}
		return users;
	}

	/**
	 * @return the registered user of the User object
	 */
	public SyneNiaUser getUser(User user) throws JAXRException {
		if (user == null) {
			throw new JAXRException("no user given");
		}
		return new SyneNiaUser(ram, user);
	}

	/**
	 * Creates a new User object, not yet saved and without user id; addAssociation links it to
	 * the user of the security store it is made for.
	 */
	public SyneNiaUser createUser() throws JAXRException {
		return new SyneNiaUser(ram, ram.getLifeCycleManager().createUser());
	}

	/**
	 * Links a new User object (from createUser) to the security store user it is made for: the
	 * User object takes the user id as name, and the source user is from now on represented by
	 * that User object, so changes to it and its save() go to the new registry user.
	 */
	public void addAssociation(SyneNiaUser registryUser, SyneNiaUser sourceUser) throws JAXRException {
		if (registryUser == null || registryUser.getUser() == null) {
			throw new JAXRException("no registry user to link");
		}
		if (sourceUser == null || sourceUser.getId() == null) {
			throw new JAXRException("no source user to link");
		}
		sourceUser.attachRegistryUser(registryUser.getUser());
		registryUser.attachRegistryUser(registryUser.getUser());
		if (logger.isDebugEnabled()) {
			logger.debug("addAssociation(): new registry user for " + sourceUser.getId());
		}
	}

	/**
	 * Deletes the User object of the user; the user stays in the security store.
	 */
	public void deleteUser(SyneNiaUser user) throws JAXRException {
		if (user == null || user.getUser() == null || user.getUser().getKey() == null) {
			throw new JAXRException("user is not registered: " + user);
		}
		Collection<Key> keys = new ArrayList<Key>();
		keys.add(user.getUser().getKey());
		JAXRBasics.analyseBulkResponse(ram.getLifeCycleManager().deleteObjects(keys));
		logger.info("deleteUser(): " + user.getId());
	}

	/**
	 * The user ids of the security store, in store order.
	 */
	private Collection<String> readSecurityUserIds() throws JAXRException {
		if (!(ram.getConnection() instanceof SyneNiaConnection)) {
			throw new JAXRException("the security store needs a SyneNia connection");
		}
		XQConnection xqc = ((SyneNiaConnection) ram.getConnection()).getReadonlyXQConnection();
		Set<String> ids = new LinkedHashSet<String>();
		XQExpression expr = null;
		try {
			expr = xqc.createExpression();
			XQResultSequence rs = expr.executeQuery(SECURITY_USERS_QUERY);
			while (rs.next()) {
				String id = rs.getAtomicValue();
				if (id != null && id.length() > 0) {
					ids.add(id);
				}
			}
		} catch (XQException e) {
			throw new JAXRException("cannot read the users of the security store", e);
		} finally {
			if (expr != null) {
				try {
					expr.close();
				} catch (XQException e) {
					logger.debug("readSecurityUserIds(): close: " + e);
				}
			}
		}
		return ids;
	}

	private static String stripDomain(String userId) {
		return userId.startsWith(INTERNAL_PREFIX) ? userId.substring(INTERNAL_PREFIX.length()) : userId;
	}

	/**
	 * JAXR name pattern (% any characters, _ one character) as regular expression.
	 */
	private static Pattern toRegex(String namePattern) {
		StringBuilder sb = new StringBuilder();
		for (char c : namePattern.toCharArray()) {
			if (c == '%') {
				sb.append(".*");
			} else if (c == '_') {
				sb.append('.');
			} else {
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
	}
}
