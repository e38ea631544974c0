package com.synenia.jaxr.assettype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.testsupport.StandInServer;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.security.Credentials;
import com.zallador.synenia.jaxr.assettype.WebUIProfile;

/**
 * An asset type with attributes, an association type, flags, a profile and a computed profile
 * (template from an uploaded archive) is saved, read back, its profile template class loaded, an
 * asset of it given profile permissions, and the type deleted with its profiles.
 */
public class AssetTypeManagerTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	private static final String TYPE = "{urn:samples}Invoice";

	@Test
	public void assetTypeProfilesAndPermissions() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector(jaxr.getWebdavRoot(),
				new Credentials("Administrator", "manage"));
		try {
			AssetTypeManager atm = new AssetTypeManager(jaxr.getConnection());
			ProfileManager pm = new ProfileManager(jaxr.getConnection());
			SyneNiaTypeDescription type = atm.createAssetType("Invoice", "invoices", "Invoice", "urn:samples");
			atm.addAttribute(type, atm.createAttribute("Total", "the amount", "xs:double"));
			atm.addAttribute(type, atm.createAttribute("Note", "a note", AssetTypeManager.DATA_TYPE_MULTILINE_STRING));
			Concept billedTo = atm.createAssociationType("Billed to", "billed to", "billed by");
			assertEquals("billed by", atm.getReverseLabel(billedTo));
			atm.setEnableInAssetSearch(type, true);
			atm.setAsTopLevel(type, true);
			RegistryEntry details = pm.createProfile("Invoice Details", type);
			pm.addAttribute(details, "Total");
			atm.addProfile(type, details);
			Concept java = jaxr.getQMgr()
					.findConceptByPath("/" + ProfileManager.CLASSIFICATION_SCHEME_POLICY_ACTION_EXECUTION_TYPE + "/Java");
			File archive = new File(getClass().getResource("/samples/computed-profile/order-profile.zip").toURI());
			atm.addProfile(type, pm.createComputedProfile("Invoice View", type, java.getKey().getId(), archive.getPath(),
					archive.getName()));
			atm.saveAssetType(type, Locale.ENGLISH, rc);
		} finally {
			jaxr.close();
		}

		jaxr = STANDIN.admin();
		try {
			AssetTypeManager atm = new AssetTypeManager(jaxr.getConnection());
			ProfileManager pm = new ProfileManager(jaxr.getConnection());
			SyneNiaTypeDescription type = atm.getAssetType(TYPE);
			assertNotNull(type);
			assertEquals(1, atm.getAssetTypes("Invoice").size());
			List<String> all = new ArrayList<String>();
			for (SyneNiaTypeDescription t : atm.getAssetTypes())
				all.add(t.getName());
			assertTrue(all.contains(TYPE));
			List<String> names = new ArrayList<String>();
			for (Object a : atm.getAttributes(type))
				names.add(((SyneNiaAttribute) a).getName());
			assertEquals(2, names.size());
			assertTrue(names.contains("Total"));
			assertTrue(atm.isEnabledForSearch(type));
			assertTrue(atm.isTopLevel(type));
			RegistryEntry details = null, view = null;
			for (RegistryEntry p : atm.getProfiles(type))
				if (pm.isComputedProfile(p))
					view = p;
				else
					details = p;
			assertEquals(Collections.singletonList("Total"), new ArrayList<String>(pm.getAttributesNames(details)));
			Class<?> renderer = pm.loadProfileTemplateClass(view, STANDIN.url());
			assertTrue(WebUIProfile.class.isAssignableFrom(renderer));

			// an asset of the type: its owner may modify every profile, a group may read one
			SyneNiaLifeCycleManager lcm = (SyneNiaLifeCycleManager) jaxr.getLCMgr();
			RegistryEntry asset = (RegistryEntry) lcm.createObject(type.getConcept());
			asset.setName(lcm.createInternationalString("INV-1"));
			lcm.saveObjects(Collections.singletonList(asset));
			ProfilePermissionManager ppm = new ProfilePermissionManager(jaxr.getConnection());
			ppm.addOwnerProfilePermissions(asset);
			Map<Integer, Character> read = new HashMap<Integer, Character>();
			read.put(pm.getSequenceNumber(details), 'R');
			ppm.setProfilePermissions(asset, "uddi:accounting-group", read);
			lcm.saveObjects(Collections.singletonList(asset));
			String owner = ((SyneNiaRegistryObject) asset).getOwner().getKey().getId();
			JAXRAccessor again = STANDIN.admin();
			try {
				asset = (RegistryEntry) again.getQMgr().getRegistryObject(asset.getKey().getId());
			} finally {
				again.close();
			}
			assertEquals('M', ppm.getProfilePermission(asset, owner, view.getKey().getId()));
			assertEquals('R', ppm.getProfilePermission(asset, "uddi:accounting-group", details.getKey().getId()));
			assertEquals('\u0000', ppm.getProfilePermission(asset, "uddi:accounting-group", view.getKey().getId()));

			// a type with assets is kept; without them it goes with its profiles
			try {
				atm.deleteAssetType(type, Locale.ENGLISH, rc);
				fail("a type with an asset was deleted");
			} catch (Exception expected) {
				assertNotNull(atm.getAssetType(TYPE));
			}
			lcm.deleteObjects(Collections.singletonList(asset.getKey()));
			atm.deleteAssetType(type, Locale.ENGLISH, rc);
			assertNull(atm.getAssetType(TYPE));
			assertNull(jaxr.getQMgr().getRegistryObject(details.getKey().getId()));
			assertNull(jaxr.getQMgr().getRegistryObject(view.getKey().getId()));
		} finally {
			jaxr.close();
		}
	}
}
