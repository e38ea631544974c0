/*
 * Checks that TaxonomyUtil returns only the classification schemes that carry a particular
 * classification, using a server the class shares. The list starts empty. Of two new schemes, only
 * the one classified with a concept fetched by key is returned afterwards, and canBrowseTaxonomy
 * accepts it.
 */
package com.synenia.jaxr.taxonomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.testsupport.StandInServer;

/**
 * TaxonomyUtil lists the taxonomies classified to be shown in taxonomy browsing.
 */
public class TaxonomyUtilTest {

	@ClassRule
	public static final StandInServer standIn = new StandInServer();

	@Test
	public void browsableTaxonomies() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			SyneNiaLifeCycleManager lcm = (SyneNiaLifeCycleManager) jaxr.getLCMgr();
			SyneNiaQueryManager qm = (SyneNiaQueryManager) jaxr.getQMgr();
			// Nothing is browsable before this test saves its schemes.
			assertTrue(TaxonomyUtil.getBrowsableTaxonomies(lcm, qm).isEmpty());
			ClassificationScheme colors = ((BusinessLifeCycleManager) lcm).createClassificationScheme("Lib15 Colors", "colors");
			// Classifies the first scheme with the concept stored under this key; the second
			// scheme gets no classification.
			colors.addClassification(lcm.createClassification(
					(Concept) qm.getRegistryObject("uddi:ff2bfeb3-8fa2-11dd-8f14-e240af90e20d")));
			ClassificationScheme hidden = ((BusinessLifeCycleManager) lcm).createClassificationScheme("Lib15 Hidden", "hidden");
			// Both schemes are saved in one call before the utility is asked again.
			lcm.saveObjects(java.util.Arrays.asList(colors, hidden));
			Collection<?> browsable = TaxonomyUtil.getBrowsableTaxonomies(lcm, qm);
			assertEquals(1, browsable.size());
			// The schemes are matched by key, so the check does not depend on object identity.
			assertEquals(colors.getKey().getId(), ((ClassificationScheme) browsable.iterator().next()).getKey().getId());
			assertTrue(TaxonomyUtil.canBrowseTaxonomy((ClassificationScheme) browsable.iterator().next()));
		} finally {
			jaxr.close();
		}
	}
}
