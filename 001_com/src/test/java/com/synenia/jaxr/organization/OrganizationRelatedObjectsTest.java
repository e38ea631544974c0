/*
 * Builds an organization with two services and checks three lookup classes through one admin
 * accessor on the class-wide server. OrganizationAssets finds objects by submitting organization,
 * optionally filtered by type and time. OrganizationRelatedObjects is tried on the default
 * organization, and on the new one after a group, a permission and a lifecycle model are related
 * to it. OrganizationSecurityObjects returns raw user or group entries as strings, or null.
 */
package com.synenia.jaxr.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.infomodel.Constants;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.testsupport.StandInServer;

/**
 * OrganizationAssets finds an organization's assets; OrganizationRelatedObjects its users, roles,
 * administrators, groups, permissions and lifecycle models; OrganizationSecurityObjects a user's entry of the security store.
 */
public class OrganizationRelatedObjectsTest {

	/**
	 * Keys of the concept classifying a lifecycle model and of the RelatedTo association type.
	 */
	private static final String LIFECYCLE_MODEL = "uddi:62410da4-ef68-11dc-a886-d365d156c97a";
	private static final String RELATED_TO = "uddi:c3558cb9-574b-352b-77ca-de4390edd2e8";

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	/**
	 * Sorted names, so the assertions do not depend on the order of query results.
	 */
	private static List<String> names(Collection<? extends RegistryObject> objects) throws Exception {
		List<String> l = new ArrayList<String>();
		for (RegistryObject ro : objects)
			l.add(ro.getName().getValue());
		Collections.sort(l);
		return l;
	}

	@Test
	public void assetsRelatedAndSecurityObjects() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			BusinessLifeCycleManager lcm = jaxr.getLCMgr();
			Organization org = lcm.createOrganization("Lib15 Traders");
			Service quotes = lcm.createService("Quotes");
			Service orders = lcm.createService("Orders");
			org.addServices(Arrays.asList(quotes, orders));
			lcm.saveObjects(Collections.singleton(org));
			// assets of the organization: objects it submits
			for (Service s : Arrays.asList(quotes, orders))
				((SyneNiaRegistryObject) s).setSubmittingOrganization(org);
			lcm.saveObjects(Arrays.asList(quotes, orders));

			OrganizationAssets assets = new OrganizationAssets(jaxr.getQMgr(), org);
			// A null type list means no type filter, so both services come back.
			assertEquals(Arrays.asList("Orders", "Quotes"), names(assets.findAssets(null)));
			assertEquals(Arrays.asList("Orders", "Quotes"), names(assets.findAssets(Arrays.asList("Service"))));
			// A timestamp one minute ahead (60000 ms) gives an empty result for services saved
			// just now.
			assertTrue(assets.findAssets(Arrays.asList("Service"), new java.sql.Timestamp(System.currentTimeMillis() + 60000)).isEmpty());

			// The default organization holds only the Administrator user and one role, as the
			// exact lists show.
			Organization defaultOrg = (Organization) jaxr.getQMgr().getRegistryObject(Constants.DEFAULT_ORGANIZATION_KEY);
			OrganizationRelatedObjects related = new OrganizationRelatedObjects(jaxr.getQMgr(), defaultOrg);
			assertEquals(Arrays.asList("Administrator"), names(related.findUsers()));
			assertEquals(Arrays.asList("Default_Organization_Organization_Administrator"), names(related.findRoles(true)));
			assertEquals(Arrays.asList("Administrator"), names(related.findOrgAdminUsers()));
			// A new organization has no users until one is added.
			assertTrue(new OrganizationRelatedObjects(jaxr.getQMgr(), org).findUsers().isEmpty());

			// a group, a permission and a lifecycle model of the new organization (RelatedTo it)
			SyneNiaLifeCycleManager clcm = (SyneNiaLifeCycleManager) lcm;
			// The group and the permission are generic objects made from their object-type
			// concepts, which are looked up by key.
			RegistryObject group = clcm.createObject((Concept) jaxr.getQMgr().getRegistryObject(Constants.OBJECT_TYPE_KEY_Group));
			group.setName(lcm.createInternationalString("Traders"));
			RegistryObject permission = clcm.createObject((Concept) jaxr.getQMgr().getRegistryObject(Constants.OBJECT_TYPE_KEY_Permission));
			permission.setName(lcm.createInternationalString("Trade"));
			ClassificationScheme lcModel = lcm.createClassificationScheme("Trading Lifecycle", "states");
			lcModel.addClassification(lcm.createClassification((Concept) jaxr.getQMgr().getRegistryObject(LIFECYCLE_MODEL)));
			Concept relatedTo = (Concept) jaxr.getQMgr().getRegistryObject(RELATED_TO);
			for (RegistryObject ro : Arrays.asList(group, permission, lcModel))
				ro.addAssociation(lcm.createAssociation(org, relatedTo));
			lcm.saveObjects(Arrays.asList(group, permission, lcModel));
			OrganizationRelatedObjects traders = new OrganizationRelatedObjects(jaxr.getQMgr(), org);
			assertEquals(Arrays.asList("Traders"), names(traders.findGroups()));
			assertEquals(Arrays.asList("Trade"), names(traders.findPermissions(false)));
			assertEquals(Arrays.asList("Trading Lifecycle"), names(traders.findLCM()));
			// Roles of the new organization stay empty, since no role was related to it.
			assertTrue(traders.findRoles(true).isEmpty());

			// Built on the raw connection rather than the query manager; its results are strings,
			// not registry objects.
			OrganizationSecurityObjects security = new OrganizationSecurityObjects(jaxr.getConnection());
			String user = security.getSecurityUserResult("Administrator");
			// The result is the raw record text, matched by its ino:userid attribute.
			assertTrue(user, user.contains("ino:userid=\"Administrator\""));
			// A name containing quotes and an or-clause matches no user, so the lookup yields
			// null.
			assertNull(security.getSecurityUserResult("nobody\" or \"1\"=\"1"));
			assertNull(security.getSecurityGroupResult("no group"));
			// Groups are looked up by the registry key of the group object, and the result carries
			// the group's display name.
			String traderGroup = security.getSecurityGroupResult(group.getKey().getId());
			assertTrue(traderGroup, traderGroup.contains("<displayName>Traders</displayName>"));
		} finally {
			jaxr.close();
		}
	}
}
