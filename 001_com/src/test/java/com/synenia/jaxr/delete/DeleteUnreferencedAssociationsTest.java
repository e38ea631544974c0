/*
 * Runs DeleteUnreferencedAssociations' main with -key on an application carrying two USES
 * associations, one of whose targets is deleted directly beforehand, then checks the message, the
 * surviving association and the output of a second run.
 */
package com.synenia.jaxr.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.ObjectToolsStandIn;

/**
 * DeleteUnreferencedAssociations from its main: of an object's associations, the one whose
 * target was deleted is removed and the other kept.
 */
public class DeleteUnreferencedAssociationsTest {

	/**
	 * One association type key for both links, so only whether the target still exists tells them
	 * apart.
	 */
	private static final String USES = "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87";

	@Rule
	public ObjectToolsStandIn standIn = new ObjectToolsStandIn();

	@Test
	public void removesOnlyAssociationToDeletedTarget() throws Exception {
		RegistryEntry app = standIn.entry("OrderApp", "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		Service gone = standIn.jaxr().getLCMgr().createService("GoneService");
		Service kept = standIn.jaxr().getLCMgr().createService("KeptService");
		standIn.associate(app, gone, USES);
		standIn.associate(app, kept, USES);
		standIn.save(gone, kept, app);
		// Deleting the service by key leaves the application's association to it in place; that
		// dangling link is what the tool has to find.
		standIn.jaxr().getLCMgr().deleteObjects(Collections.singletonList(gone.getKey()));

		String out = standIn.runMain(DeleteUnreferencedAssociations.class, "-key", app.getKey().getId());
		assertTrue(out, out.contains("Unreferenced association(s) removed"));
		Collection<Association> assocs = standIn.jaxr().getQMgr().getRegistryObject(app.getKey().getId()).getAssociations();
		assertEquals(1, assocs.size());
		RegistryObject target = assocs.iterator().next().getTargetObject();
		assertEquals("KeptService", target.getName().getValue());

		// A second run finds nothing left to remove and reports that no change was needed, so
		// repeating it changes nothing.
		out = standIn.runMain(DeleteUnreferencedAssociations.class, "-key", app.getKey().getId());
		assertTrue(out, out.contains("no modification necessary"));
	}
}
