package com.synenia.configuration.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.registry.infomodel.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;

/** A user's GUI profile and impact-analysis filters in the user's repository folder. */
public class GUIConfigurationTest {

	@ClassRule
	public static StandInServer standIn = new StandInServer();

	private static final String USERS = "/projects/SyneNia/Control/users/";

	private static JAXRAccessor jaxr;
	private static RepositoryConnector rc;
	private static User admin;

	@BeforeClass
	public static void setUp() throws Exception {
		jaxr = standIn.admin();
		rc = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) jaxr.getConnection());
		admin = new UserUtils(jaxr.getQMgr()).getCaller();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (jaxr != null)
			jaxr.close();
	}

	/**
	 * A null profile leaves the profile name unset; filter tests pass "ImpactAnalysisFilters/"
	 * plus the filter name.
	 */
	private static GuiConfigurationInfo info(String profile) {
		GuiConfigurationInfo info = new GuiConfigurationInfo();
		info.setUser(admin);
		info.setLocale(Locale.ENGLISH);
		info.setSysPermissionManageUsers("SysManageUsers");
		info.setOrgPermissionManageUsers("OrgManageUsers");
		if (profile != null)
			info.setProfileName(profile);
		return info;
	}

	@Test
	public void profileIsSavedAndLoaded() throws Exception {
		Credentials cred = new Credentials("Administrator", "manage");
		GUIConfiguration g = new GUIConfiguration(cred, rc, info(null));
		g.setUserStarterPage("home");
		g.setPointSeparator(true);
		g.setLastUsedImpactAnalysisFilter("Mine");
		g.saveConfiguration();
		assertEquals(USERS + "Administrator/GUIConfiguration.xml", g.getUserConfigFile());

		// A fresh instance has to read the values from the repository, so this shows the save went
		// through.
		GUIConfiguration back = new GUIConfiguration(cred, rc, info(null));
		assertEquals("home", back.getUserStarterPage());
		assertTrue(back.getPointSeparator());
		assertEquals("Mine", back.getLastUsedImpactAnalysisFilter());
	}

	/** The defaults (DefaultUser's filters) are copied, a filter is edited, listed and deleted. */
	@Test
	public void filtersAreCopiedEditedListedAndDeleted() throws Exception {
		// Seeds DefaultUser's default filter with depth 2 before any filter is requested; the
		// copied default is expected to carry that value.
		String defaults = USERS + "DefaultUser/ImpactAnalysisFilters/";
		rc.createFolder(defaults, true);
		rc.createResource(new ByteArrayInputStream(("<GUIConfiguration><ImpactAnalysisFilter><GlobalValue>"
				+ "<Value id=\"m_depthProp\">2</Value></GlobalValue></ImpactAnalysisFilter></GUIConfiguration>")
				.getBytes(StandardCharsets.UTF_8)), "text/xml", defaults + FilterConfigurations.DEFAULT_CONFIGURATION + ".xml", true);

		FilterConfiguration f = FilterConfigurations.getFilter(rc, jaxr.getConnection(),
				info("ImpactAnalysisFilters/Mine"), "Mine");
		// Integer.MAX_VALUE is used to show that an extreme depth survives saving and loading.
		f.setDepth(Integer.MAX_VALUE);
		f.setImpactAnalysisFilterObjectTypeDisplay("Service", true);
		f.saveConfiguration();

		// Compared as a set: after saving, exactly the default filter and "Mine" are listed.
		assertEquals(new HashSet<String>(Arrays.asList(FilterConfigurations.DEFAULT_CONFIGURATION, "Mine")),
				new HashSet<Object>(FilterConfigurations.getAllFilterNames(rc, Locale.ENGLISH, admin)));
		FilterConfiguration copied = FilterConfigurations.getFilter(rc, jaxr.getConnection(),
				info("ImpactAnalysisFilters/" + FilterConfigurations.DEFAULT_CONFIGURATION), FilterConfigurations.DEFAULT_CONFIGURATION);
		assertEquals(2, copied.getDepth());
		FilterConfiguration mine = FilterConfigurations.getFilter(rc, jaxr.getConnection(),
				info("ImpactAnalysisFilters/Mine"), "Mine");
		assertEquals(Integer.MAX_VALUE, mine.getDepth());
		assertTrue(mine.getImpactAnalysisFilterObjectTypeFollow("Service"));

		// Deleting "Mine" must leave the default filter in place.
		FilterConfigurations.deleteFilterConfiguration(rc, "Mine", admin);
		assertFalse(FilterConfigurations.isFilterExists("Mine", rc, Locale.ENGLISH, admin));
		assertTrue(FilterConfigurations.isFilterExists(FilterConfigurations.DEFAULT_CONFIGURATION, rc, Locale.ENGLISH, admin));
	}
}
