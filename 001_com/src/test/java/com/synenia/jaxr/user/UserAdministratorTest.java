package com.synenia.jaxr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.xml.registry.infomodel.User;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.testsupport.StandInServer;

/**
 * UserAdministrator creates a User object for a user of the security store, deactivates and deletes
 * it; UserUtils finds the caller, users by name, their organization and administrator role.
 */
public class UserAdministratorTest {

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	@Test
	public void createDeactivateDelete() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			// jdoe: a login user of the stand-in (security store) that has no User object yet
			UserAdministrator admin = new UserAdministrator(jaxr);
			assertNull(admin.create("nobody", null));
			User created = admin.create("jdoe", null);
			assertEquals("jdoe", created.getName().getValue());

			UserUtils utils = new UserUtils(jaxr.getQMgr());
			assertEquals(created.getKey().getId(), utils.getUserByName("jdoe").getKey().getId());
			assertEquals("Default Organization", utils.getUsersOrg(created).getName().getValue());
			assertFalse(utils.isSyneNiaAdmin(created));
			assertEquals("Administrator", UserUtils.getUserName(utils.getCaller()));
			assertTrue(utils.isSyneNiaAdmin(null));
			assertNull(admin.create("jdoe", null));

			assertTrue(admin.deactivate("jdoe"));
			assertFalse(admin.deactivate("jdoe"));
			assertTrue(admin.delete(utils.getUserByName("jdoe")));
			assertNull(utils.getUserByName("jdoe"));
			assertFalse(admin.delete("jdoe"));
			assertNotNull(utils.getUserByName("Administrator"));
		} finally {
			jaxr.close();
		}
	}
}
