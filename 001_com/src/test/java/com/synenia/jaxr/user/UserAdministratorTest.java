package com.synenia.jaxr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.xml.registry.infomodel.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.LibJobStandIn;

/**
 * L17: UserAdministrator creates a User object for a user of the security store, deactivates and deletes
 * it; UserUtils finds the caller, users by name, their organization and administrator role.
 */
public class UserAdministratorTest {

	private static LibJobStandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new LibJobStandIn();
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	@Test
	public void createDeactivateDelete() throws Exception {
		JAXRAccessor jaxr = standIn.connect();
		try {
			// a login user of the stand-in that has no User object yet
			Files.write(new File(standIn.data(), "users.properties").toPath(), "jdoe=secret\n".getBytes("UTF-8"),
					StandardOpenOption.APPEND);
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
