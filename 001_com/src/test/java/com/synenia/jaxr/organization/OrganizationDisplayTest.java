/*
 * Builds an organization Sales with one user, a group, a role and a permission, linked by
 * HasMember and RelatedTo associations, then runs OrganizationDisplay's main and matches the
 * printed report with regular expressions.
 */
package com.synenia.jaxr.organization;

import static org.junit.Assert.assertTrue;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.User;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.ObjectToolsStandIn;

/**
 * OrganizationDisplay from its main: an organization's users, its groups with their members and
 * roles, its roles and permissions (as ResourceAccessManager relates them: users and members by
 * HasMember from the user, groups, roles and permissions by RelatedTo); -allorg lists every
 * organization; an unknown name ends in the tool's message.
 */
public class OrganizationDisplayTest {

	/**
	 * Association type keys used to tie the objects together the way the display reads them.
	 */
	private static final String HAS_MEMBER = "uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff";
	private static final String RELATED_TO = "uddi:c3558cb9-574b-352b-77ca-de4390edd2e8";

	@Rule
	public ObjectToolsStandIn standIn = new ObjectToolsStandIn();

	@Test
	public void displayOrganization() throws Exception {
		BusinessLifeCycleManager lcm = standIn.jaxr().getLCMgr();
		Organization org = lcm.createOrganization("Sales");
		User user = lcm.createUser();
		user.setName(lcm.createInternationalString("jdoe"));
		// As the organization's only user, jdoe also shows up as its primary contact in the
		// report.
		org.addUser(user);
		RegistryEntry group = standIn.entry("SalesGroup", "uddi:dc3b2fbd-d9fa-11dc-a5ed-b83c2c94f25d");
		RegistryEntry role = standIn.entry("SalesRole", "uddi:c9a67cbf-dac7-11dc-b730-f5e1ee12bb38");
		RegistryEntry perm = standIn.entry("SalesPermission", "uddi:278ab162-79c2-11dd-99c6-cf9a047657af");
		// Each association runs from the member or related object to the organization or group,
		// the direction the display follows.
		standIn.associate(user, org, HAS_MEMBER);
		standIn.associate(user, group, HAS_MEMBER);
		standIn.associate(group, org, RELATED_TO);
		standIn.associate(role, org, RELATED_TO);
		standIn.associate(role, group, RELATED_TO);
		standIn.associate(perm, org, RELATED_TO);
		standIn.save(org, user, group, role, perm);

		String out = standIn.runMain(OrganizationDisplay.class, "-org", "Sales");
		assertTrue(out, out.contains("Primary contact: jdoe"));
		// (?s) lets .* cross line breaks, so each pattern checks the order of sections across the
		// whole output.
		assertTrue(out, out.matches("(?s).*Users: \\s+User \"jdoe\".*name   : jdoe.*"));
		assertTrue(out, out.matches("(?s).*Groups: \\s+Group \"SalesGroup\".*user   : jdoe\\s+Roles of the group: \\s+Role \"SalesRole\".*"));
		assertTrue(out, out.matches("(?s).*Roles: \\s+Role \"SalesRole\".*Permissions: \\s+Permission \"SalesPermission\".*"));

		// -allorg lists the Default Organization alongside the new one.
		out = standIn.runMain(OrganizationDisplay.class, "-allorg");
		assertTrue(out, out.contains("Organization \"Default Organization\"") && out.contains("Organization \"Sales\""));
		assertTrue(standIn.runMain(OrganizationDisplay.class, "-org", "Nope").contains("Nope not found"));
	}
}
