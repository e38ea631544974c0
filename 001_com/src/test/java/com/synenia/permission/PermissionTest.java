/*
 * Covers object permissions as the user jdoe sees them and ACLs on users' repository folders. The
 * first test follows one service from view-only access through write for everyone and back, then a
 * sub-WSDL read grant, then jdoe becoming owner. Because permissions are cached per connection,
 * each check after a change opens a new jdoe connection through jdoePermission. The second test
 * creates user folders, repairs their ACLs in two ways and checks the owner. The third expects a
 * folder outside the users folder to be refused.
 */
package com.synenia.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.User;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;

/**
 * Object permissions (PermissionChecker, EveryonePermissionSetter, ObjectPermissionUpdate,
 * ACLUpdate) seen by the user jdoe, and folder ACLs of the users' repository folders.
 */
public class PermissionTest {

	/**
	 * One server for the class; users and folders made by one test stay for the others.
	 */
	@ClassRule
	public static StandInServer standIn = new StandInServer();

	/**
	 * Root of the per-user repository folders; setUserFolderACL accepts only paths below it.
	 */
	private static final String USERS = "/projects/SyneNia/Control/users";

	/** jdoe's view of the object, in a new connection. */
	private static String jdoePermission(String key) throws Exception {
		// Opened and closed per call, so the answer reflects the permissions as they are at that
		// moment.
		JAXRAccessor jd = standIn.jdoe();
		try {
			return new PermissionChecker(jd).getUserPermission(key);
		} finally {
			jd.close();
		}
	}

	@Test
	public void objectPermissionsAreCheckedAndChanged() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		// The jdoe connection lives for the whole test and is closed in finally before the admin
		// one.
		JAXRAccessor jd = standIn.jdoe();
		try {
			Service s = jaxr.getLCMgr().createService("Perm S");
			jaxr.getLCMgr().saveObjects(Collections.singletonList(s));
			String key = s.getKey().getId();

			// jdoe may view, not change: a save of his is refused
			RegistryObject mine = jd.getQMgr().getRegistryObject(key);
			PermissionChecker pc = new PermissionChecker(jd);
			assertEquals(PermissionChecker.PERM_VIEW, pc.getUserPermission(mine));
			assertFalse(pc.hasUpdatePermission(mine));
			mine.setDescription(jd.getLCMgr().createInternationalString("changed by jdoe"));
			BulkResponse br = jd.getLCMgr().saveObjects(Collections.singletonList(mine));
			// The refused save shows up as exceptions in the BulkResponse rather than as a thrown
			// exception.
			assertNotNull(br.getExceptions());

			// write permission for everyone: jdoe may update
			EveryonePermissionSetter everyone = new EveryonePermissionSetter(jaxr);
			assertTrue(everyone.setWritePermission(key));
			// The second call reports false because the write permission is already set.
			assertFalse(everyone.setWritePermission(key));
			assertEquals(PermissionChecker.PERM_UPDATE, jdoePermission(key));
			assertTrue(everyone.resetWritePermission(key));
			assertEquals(PermissionChecker.PERM_VIEW, jdoePermission(key));

			// a sub-WSDL object is made readable for everyone
			ObjectPermissionUpdate opu = new ObjectPermissionUpdate(jaxr);
			opu.add(jaxr.getQMgr().getRegistryObject(key), ObjectPermissionUpdate.TYPE_SUBWSDL);
			// add only queues the object; update applies the queued permission changes.
			opu.update();
			RegistryObject back = jaxr.getQMgr().getRegistryObject(key);
			assertTrue(everyone.isReadPermission(back));
			assertEquals(1, opu.getGroupACEs(back).size());
			// The sub-WSDL grant adds exactly one group entry.
			assertEquals(1, new PermissionChecker(jaxr).getGroupPermissionCount(back));

			// jdoe becomes the owner: full permission
			User jdoe = new UserUtils(jaxr.getQMgr()).getUserByName("jdoe");
			// A null organisation is passed, so only the owning user changes.
			new ACLUpdate(jaxr, (SyneNiaRegistryObject) back).changeOrgAndUser(null, jdoe);
			assertEquals(PermissionChecker.PERM_FULL, jdoePermission(key));
		} finally {
			jd.close();
			jaxr.close();
		}
	}

	@Test
	public void userFolderAclsAreSetAndRepaired() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			// Opening and closing a jdoe connection first makes sure jdoe has logged in before he
			// is looked up by name.
			standIn.jdoe().close();
			User jdoe = new UserUtils(jaxr.getQMgr()).getUserByName("jdoe");
			RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) jaxr.getConnection());
			// Creates jdoe's Queries folder and the Administrator folder, neither with a user ACL
			// yet.
			rc.createFolder(USERS + "/jdoe/Queries/", true);
			rc.createFolder(USERS + "/Administrator/", true);
			UserACLWebdav acl = new UserACLWebdav(jaxr);
			assertFalse(acl.isUserACL(USERS + "/jdoe/Queries", "jdoe"));

			// The repair gives jdoe's Queries folder its user ACL.
			new QueriesFolderRepair(jaxr).repair();
			assertTrue(acl.isUserACL(USERS + "/jdoe/Queries", "jdoe"));

			new UserFolderACLWebdav(jaxr).setUserFolderACL(USERS + "/jdoe", jdoe);
			assertTrue(acl.isUserACL(USERS + "/jdoe", jdoe));
			// The folder ACL names jdoe only; the administrator gets no user entry.
			assertFalse(acl.isUserACL(USERS + "/jdoe", "Administrator"));

			// the XQuery repair gives the folder without an ACL one
			assertFalse(acl.isUserACL(USERS + "/Administrator", "Administrator"));
			new UserFolderACLWebdavXquery((SyneNiaConnection) jaxr.getConnection()).repairUserFolders();
			assertTrue(acl.isUserACL(USERS + "/Administrator", "Administrator"));
		} finally {
			jaxr.close();
		}
	}

	/**
	 * The path lies outside the users folder, so setUserFolderACL must throw.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void aFolderOutsideTheUsersFolderIsRefused() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			standIn.jdoe().close();
			User jdoe = new UserUtils(jaxr.getQMgr()).getUserByName("jdoe");
			new UserFolderACLWebdav(jaxr).setUserFolderACL("/projects/other", jdoe);
		} finally {
			jaxr.close();
		}
	}
}
