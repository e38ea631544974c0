/*
 * Propagates a taxonomy's instance-level permission to its categories. As administrator, the test
 * builds a taxonomy with one category and grants a second user UPDATE on the taxonomy through an
 * instance-level permission entry. It then calls PropagateACLs. The call returns the objects it
 * changed, and the test saves them together with the taxonomy. Last, it reads the second user's
 * permission on both objects through that user's own connection.
 */
package com.synenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.InstanceLevelPermissionEntry;
import com.synenia.jaxr.security.InstanceLevelPermissionSet;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.security.SyneNiaPrincipal;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.permission.PermissionChecker;
import com.synenia.testsupport.StandInServer;

/** A taxonomy's instance-level permission propagated to its categories. */
public class PropagateACLsTest {

	@ClassRule
	public static StandInServer standIn = new StandInServer();

	@Test
	public void taxonomyPermissionReachesItsCategories() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			// Opens and closes a session as the second user before that user is looked up by name
			// below.
			standIn.jdoe().close();
			BusinessLifeCycleManager lcm = jaxr.getLCMgr();
			ClassificationScheme colors = lcm.createClassificationScheme("Colors", "colours");
			Concept red = lcm.createConcept(colors, "Red", "red");
			// The category is added as a child and both objects are saved in one call.
			colors.addChildConcept(red);
			lcm.saveObjects(Arrays.asList(colors, red));

			// jdoe may update the taxonomy
			InstanceLevelPermissionSet set = ((SyneNiaRegistryObject) colors).getInstanceLevelPermissionSet();
			InstanceLevelPermissionEntry entry = (InstanceLevelPermissionEntry) lcm
					.createObject(SyneNiaLifeCycleManager.INSTANCE_LEVEL_PERMISSION_ENTRY);
			SyneNiaPrincipal jdoe = (SyneNiaPrincipal) lcm.createObject(SyneNiaLifeCycleManager.SYNENIA_PRINCIPAL);
			// The principal is referred to by an href made from the user's key id.
			jdoe.setHref("/ino:user/" + new UserUtils(jaxr.getQMgr()).getUserByName("jdoe").getKey().getId());
			entry.setPrincipal(jdoe);
			InstanceLevelPrivilege update = (InstanceLevelPrivilege) lcm.createObject(SyneNiaLifeCycleManager.PRIVILEGE);
			update.setPrivilege(InstanceLevelPrivilege.PrivilegeValue.UPDATE);
			entry.setPrivilege(update);
			set.add(entry);
			((SyneNiaRegistryObject) colors).setInstanceLevelPermissionSet(set);

			PropagateACLResponse resp = PropagateACLs.propagateRegistryObjectACLs(colors, jaxr.getQMgr(), jaxr, true);
			// Exactly one object comes back, the single category Red, and none is skipped.
			assertEquals(1, resp.getPropagatedACLObjects().size());
			assertTrue(resp.getSkippedObjects().isEmpty());
			// The propagated objects are saved by the caller; the taxonomy is added so its own
			// entry is stored as well.
			List<RegistryObject> save = new ArrayList<RegistryObject>(resp.getPropagatedACLObjects());
			save.add(colors);
			lcm.saveObjects(save);

			JAXRAccessor jd = standIn.jdoe();
			try {
				// A checker on the second user's connection reports that user's permission, which
				// must be UPDATE on both objects.
				PermissionChecker pc = new PermissionChecker(jd);
				assertEquals(PermissionChecker.PERM_UPDATE, pc.getUserPermission(colors.getKey().getId()));
				assertEquals(PermissionChecker.PERM_UPDATE, pc.getUserPermission(red.getKey().getId()));
			} finally {
				jd.close();
			}
		} finally {
			jaxr.close();
		}
	}
}
