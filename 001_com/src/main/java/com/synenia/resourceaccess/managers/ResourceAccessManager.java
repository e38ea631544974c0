package com.synenia.resourceaccess.managers;

import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.JAXRBasics;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Access to the users, groups, roles and permissions of the registry over one registry
 * connection. Create it with ResourceAccessManagerFactory and open() it before use; the user,
 * group and permission managers it hands out work on its connection.
 * <p>
 * The registry holds the resources as registry objects: users as User objects, groups, roles
 * and permissions as objects of the types Group, Role and Permission. Membership of a user in a
 * group or organization is a HasMember association from the user; a role or permission relates
 * to the user, group or role it is given to by a RelatedTo association from the role or
 * permission. An organization level permission relates to its organization and to the system
 * level permission it stands for.
 */
public class ResourceAccessManager {

	private static final Logger logger = Logger.getLogger(ResourceAccessManager.class);

	public static final String TYPE_USER = "User";
	public static final String TYPE_GROUP = "{http://namespaces.SyneNia.com/Schema}Group";
	public static final String TYPE_ROLE = "{http://namespaces.SyneNia.com/Schema}Role";
	public static final String TYPE_PERMISSION = "{http://namespaces.SyneNia.com/Schema}Permission";
	public static final String TYPE_ORGANIZATION = "Organization";

	public static final String ASSOC_RELATED_TO = "RelatedTo";
	public static final String ASSOC_HAS_MEMBER = "HasMember";

	private final Connection connection;
	private BusinessQueryManager queryManager;
	private BusinessLifeCycleManager lifeCycleManager;
	private boolean open = false;

	private UserManager userManager;
	private GroupManager groupManager;
	private PermissionManager permissionManager;

	ResourceAccessManager(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Creates a manager for the connection; ResourceAccessManagerFactory uses this.
	 */
	public static ResourceAccessManager create(Connection connection) {
		if (connection == null) {
			throw new IllegalArgumentException("connection is null");
		}
		return new ResourceAccessManager(connection);
	}

	/**
	 * Opens the manager: obtains the query and life cycle managers of the connection.
	 * @throws JAXRException if the connection is closed or offers no registry service
	 */
	public void open() throws JAXRException {
		if (connection.isClosed()) {
			throw new JAXRException("connection is closed");
		}
		RegistryService rs = connection.getRegistryService();
		queryManager = rs.getBusinessQueryManager();
		lifeCycleManager = rs.getBusinessLifeCycleManager();
		userManager = new UserManager(this);
		groupManager = new GroupManager(this);
		permissionManager = new PermissionManager(this);
		open = true;
		logger.debug("open()");
	}

	public UserManager getUserManager() {
		checkOpenUnchecked();
		return userManager;
	}

	public GroupManager getGroupManager() {
		checkOpenUnchecked();
		return groupManager;
	}

	public PermissionManager getPermissionManager() {
		checkOpenUnchecked();
		return permissionManager;
	}

	public Connection getConnection() {
		return connection;
	}

	public BusinessQueryManager getQueryManager() {
		checkOpenUnchecked();
		return queryManager;
	}

	public BusinessLifeCycleManager getLifeCycleManager() {
		checkOpenUnchecked();
		return lifeCycleManager;
	}

	/**
	 * @throws SagGeneralSecurityException if the manager is not open
	 */
	public void checkOpen() throws SagGeneralSecurityException {
		if (!open) {
			throw new SagGeneralSecurityException("resource access manager is not open");
		}
	}

	private void checkOpenUnchecked() {
		if (!open) {
			throw new IllegalStateException("resource access manager is not open");
		}
	}

	/*
	 * ---------------------------------------------------------------------
	 * registry helpers of the managers and resources
	 * ---------------------------------------------------------------------
	 */

	/**
	 * Objects of a type that are the source of an association of the given type to the target.
	 */
	@SuppressWarnings("unchecked")
	public Collection<RegistryObject> findSourceObjects(RegistryObject target, String objectType, String assocTypeName)
			throws JAXRException {
		Collection<RegistryObject> result = new ArrayList<RegistryObject>();
		if (target == null || target.getKey() == null) {
			return result;
		}
		Collection found = JAXRBasics.findSourceObjects(getQueryManager(), target, objectType, assocTypeName);
		for (Object o : found) {
			RegistryObject ro = (RegistryObject) o;
			if (!result.contains(ro)) {
				result.add(ro);
			}
		}
		return result;
	}

	/**
	 * Objects of a type that are the target of an association of the given type from the source.
	 */
	public Collection<RegistryObject> findTargetObjects(RegistryObject source, String objectType, String assocTypeName)
			throws JAXRException {
		Collection<RegistryObject> result = new ArrayList<RegistryObject>();
		if (source == null) {
			return result;
		}
		for (Iterator it = source.getAssociations().iterator(); it.hasNext();) {
			Association assoc = (Association) it.next();
			if (!isAssociationOfType(assoc, assocTypeName)) {
				continue;
			}
			RegistryObject target = assoc.getTargetObject();
			if (target != null && isOfType(target, objectType) && !result.contains(target)) {
				result.add(target);
			}
		}
		return result;
	}

	/**
	 * Whether the association has the type of this name (the value of its type concept).
	 */
	public boolean isAssociationOfType(Association assoc, String assocTypeName) throws JAXRException {
		Concept type = assoc.getAssociationType();
		if (type == null) {
			return false;
		}
		if (assocTypeName.equals(type.getValue())) {
			return true;
		}
		Concept wanted = getAssociationType(assocTypeName);
		return wanted != null && type.getKey() != null && wanted.getKey() != null
			&& wanted.getKey().getId().equals(type.getKey().getId());
	}

	/**
	 * Whether the object has the object type of this name, e.g. "User" or
	 * "{http://namespaces.SyneNia.com/Schema}Group"; the local part alone matches as well.
	 */
	public static boolean isOfType(RegistryObject ro, String objectType) throws JAXRException {
		Concept type = ro.getObjectType();
		if (type == null || type.getValue() == null) {
			return false;
		}
		String value = type.getValue();
		if (value.equals(objectType)) {
			return true;
		}
		return localPart(value).equals(localPart(objectType));
	}

	private static String localPart(String typeName) {
		int brace = typeName.lastIndexOf('}');
		return (brace >= 0) ? typeName.substring(brace + 1) : typeName;
	}

	/**
	 * The association type concept of this name, null if the registry has none.
	 */
	public Concept getAssociationType(String assocTypeName) throws JAXRException {
		return ClassificationCache.getAssocConcept(getQueryManager(), assocTypeName);
	}

	/**
	 * Creates an association of this type from source to target and adds it to the source; it
	 * is stored when the source is saved.
	 */
	public Association createAssociation(RegistryObject source, RegistryObject target, String assocTypeName)
			throws JAXRException {
		Concept type = getAssociationType(assocTypeName);
		if (type == null) {
			throw new JAXRException("unknown association type: " + assocTypeName);
		}
		Association assoc = getLifeCycleManager().createAssociation(target, type);
		source.addAssociation(assoc);
		return assoc;
	}

	/**
	 * Saves the objects; a failure reported in the response is thrown.
	 */
	public void save(Collection<? extends RegistryObject> objects) throws JAXRException {
		BulkResponse br = getLifeCycleManager().saveObjects(objects);
		JAXRBasics.analyseBulkResponse(br);
	}
}
