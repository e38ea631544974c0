/*
 * Builds WebDAV access control lists for per-user folders and avatar folders, and writes the user
 * folder list through the inherited updateACL. Both constructors get a BusinessQueryManager from
 * the registry connection. UserUtils uses it to find the user's organization, and
 * OrganizationRelatedObjects uses it to find that organization's "Manage Users" permission, whose
 * key becomes a group href. Each list grants some principals all privileges and then ends with an
 * entry that denies all privileges to everyone. isToIgnoreUser is static so other classes can skip
 * the same two fixed user keys.
 */
package com.synenia.permission;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.organization.OrganizationRelatedObjects;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.util.RepositoryConnector;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Principal;
import javax.wvcm.WvcmException;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;
import org.apache.wvcm.PrincipalImpl;
import org.apache.wvcm.PrivilegeImpl;

/**
 * <p>This class contains the ACL for the user folder for access by WebDAV </p>
 * 
 * 
 */

public class UserFolderACLWebdav extends ACLWebdav {
	private static final Logger logger = Logger.getLogger(UserFolderACLWebdav.class);
	private SyneNiaConnection connection;
	/**
	 * Built once per instance from the connection's registry service and shared by every lookup
	 * below through getQMgr.
	 */
	private BusinessQueryManager qMgr;
	
	/**
	 * The connection taken from the accessor must be a SyneNiaConnection, or this cast throws
	 * ClassCastException.
	 */
	public UserFolderACLWebdav(JAXRAccessor jaxr) throws Exception {
		super(jaxr);
		this.connection = (SyneNiaConnection) jaxr.getConnection();
		qMgr = connection.getRegistryService().getBusinessQueryManager();
	}
	
	/**
	 * Used where a connection and a repository connector already exist, as in the repair code of
	 * UserFolderACLWebdavXquery; the superclass gets the connector instead of an accessor.
	 */
	public UserFolderACLWebdav(SyneNiaConnection connection, RepositoryConnector repConn) throws Exception {
		super(repConn);
		this.connection = connection;
		qMgr = connection.getRegistryService().getBusinessQueryManager();
	}

	protected BusinessQueryManager getQMgr() {
		return qMgr;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<AccessControlElement> getGrantAllACL(String href) throws WvcmException {
		// Returns null instead of a list, so this class supplies no grant-all list.
		return null;
	}

	@SuppressWarnings("unchecked")
	public void setUserFolderACL(String relativePath, User user) throws Exception {
		// Ignored users get no change and no error. For any other user the path must contain the
		// users folder path, or IllegalArgumentException is thrown before any registry lookup.
		if (!isToIgnoreUser(user)) {
			if (relativePath.indexOf("/projects/SyneNia/Control/users/") < 0)
				throw new IllegalArgumentException("unexpected user folder " + relativePath);
			List<AccessControlElement> aceList = getUserFolderACL(relativePath, user);
			// The list is fully built before the inherited updateACL runs, so a failing registry
			// lookup throws before anything is written.
			updateACL(relativePath, aceList);
		}
	}

	/**
	 * Returns an acl for the user folder's acl
	 * 
	 * @param relativePath
	 *            Ex.:
	 *            /projects/SyneNia/Control/users/uddi:e32a8877-abb2-
	 *            b60e-315f-de4d0314c032/products
	 * @throws Exception
	 */
	public List<AccessControlElement> getUserFolderACL(String relativePath, User user) throws Exception {
		// Entries are appended in a fixed order: manage-users group, user, owner, everyone's
		// read-current-user-privilege-set, then deny-all. A user whose organization has a "Manage
		// Users" permission, who has a name and who has a different owner gets five entries. A
		// user with no organization, an empty name and no owner gets only the last two.
		List<AccessControlElement> aceList = new ArrayList<AccessControlElement>();

		UserUtils uu = new UserUtils(getQMgr());
		Organization usersOrg = uu.getUsersOrg(user);
		String manageUserHref = getManageUserHref(usersOrg);
		// Null when the user has no organization or the organization has no permission named
		// "Manage Users"; the group entry is then left out.
		if (manageUserHref != null) {
			Principal principal = new PrincipalImpl(getProvider().location(manageUserHref));
			PrivilegeImpl impl = new PrivilegeImpl(getProvider().location("all"));
			aceList.add(new AccessControlElement(principal, Collections.singletonList(impl), true));
		}

		// The user's own grant is added only when the user's registry name is non-empty; otherwise
		// a warning is logged and the folder still gets the other entries.
		if( RegistryUtil.isNotEmpty( JAXRBasics.getJAXRObjectName(user) ) )
		{
			String userHref = getUserHref(user);
			Principal userPrincipal = new PrincipalImpl(getProvider().location(userHref));
			PrivilegeImpl  impl = new PrivilegeImpl(getProvider().location("all"));
			aceList.add(new AccessControlElement(userPrincipal, Collections.singletonList(impl), true));
		}
		else
		{
			logger.warn("User with empty JAXR name is being persisted. Hence skipping set acl for such a user to his folder");
		}
		

		// The cast requires the user to be a SyneNiaRegistryObject. The owner gets a grant only
		// when set, when different from the user, and when not the fixed key that isToIgnoreUser
		// also skips.
		User owner = ((SyneNiaRegistryObject) user).getOwner();
		if (owner != null && !user.equals(owner) && !owner.getKey().getId().equals("uddi:66457a9a-e9df-98a7-0f91-b640b2356cdf")) {
			Principal ownerPrincipal = new PrincipalImpl(getProvider().location(getUserHref(owner)));
			PrivilegeImpl impl = new PrivilegeImpl(getProvider().location("all"));
			aceList.add(new AccessControlElement(ownerPrincipal, Collections.singletonList(impl), true));
		}

		// Everyone may read their own privilege set on the folder, and with the deny that follows,
		// nothing more unless granted above.
		PrivilegeImpl impl = new PrivilegeImpl(getProvider().location(
				"read-current-user-privilege-set"));
		aceList.add(new AccessControlElement(
				Principal.ALL,
				Collections.singletonList(impl), true));
		// deny everything else to everyone
		AccessControlElement.Privilege denyPriv = AccessControlElement.Privilege.ALL;
		aceList.add(new AccessControlElement(
				Principal.ALL,
				Collections.singletonList(denyPriv), false));

		return aceList;
	}
	
	
	
	/**
	 * Works like the user folder list with three differences. The user is granted all privileges
	 * without a name check, no owner entry is added, and everyone also gets read. Avatars are
	 * therefore readable by all, while the final deny still blocks every other privilege not
	 * granted earlier.
	 */
	public List<AccessControlElement> getAvatarFolderACL(User user) throws Exception {
		List<AccessControlElement> acl = new ArrayList<AccessControlElement>(); 
		Organization usersOrg = new UserUtils(getQMgr()).getUsersOrg(user);
		String manageUserHref = getManageUserHref(usersOrg);
		if (manageUserHref != null) {
			Principal principal = new PrincipalImpl(getProvider().location(manageUserHref));
			PrivilegeImpl impl = new PrivilegeImpl(getProvider().location("all"));
			acl.add(new AccessControlElement(principal, Collections.singletonList(impl), true));
		}

		Principal ownerPrincipal = new PrincipalImpl(getProvider().location(getUserHref(user)));
		List<PrivilegeImpl> privileges = Collections.singletonList(new PrivilegeImpl(getProvider().location("all")));
		acl.add(new AccessControlElement(ownerPrincipal, privileges, true));

		PrivilegeImpl readImpl = new PrivilegeImpl(getProvider().location("read"));
		acl.add(new AccessControlElement(
				Principal.ALL, Collections.singletonList(readImpl), true));

		PrivilegeImpl readCurrentUserImpl = new PrivilegeImpl(getProvider().location("read-current-user-privilege-set"));
		acl.add(new AccessControlElement(
				Principal.ALL, Collections.singletonList(readCurrentUserImpl), true));

		AccessControlElement.Privilege denyPriv = AccessControlElement.Privilege.ALL;		
		acl.add(new AccessControlElement(
				Principal.ALL, Collections.singletonList(denyPriv), false));

		return acl;
	}

	
	/**
	 * Scans the organization's permissions and returns "/ino:group/" plus the key id of the first
	 * one named exactly "Manage Users". Returns null for a null organization or when no permission
	 * matches.
	 */
	private String getManageUserHref(Organization org) throws JAXRException {
		if (org != null) {
			OrganizationRelatedObjects orgObjects = new OrganizationRelatedObjects(getQMgr(), org);
			Collection<RegistryObject> perms = orgObjects.findPermissions(false);
			for (RegistryObject perm : perms) {
				String name = JAXRBasics.getJAXRObjectName(perm);
				if (name.equals("Manage Users")) {
					return "/ino:group/" + perm.getKey().getId();
				}
			}
		}
		return null;
	}
	
	/**
	 * Compares the user's key id with two fixed keys. getUserFolderACL also checks the first of
	 * them when deciding whether to add an owner entry.
	 */
	public static boolean isToIgnoreUser(User user) throws JAXRException {
		String userKey = user.getKey().getId();
		return (userKey.equals("uddi:66457a9a-e9df-98a7-0f91-b640b2356cdf") || userKey.equals("uddi:8b1853d0-d5c2-11da-9724-d398792cda21"));
	}
}
