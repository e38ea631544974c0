/*
 * Runs ObjectReferenceDisplay's main against objects each test builds and saves through the rule,
 * then checks the captured printed text of each run, one run per option set.
 */
package com.synenia.jaxr.common;

import static org.junit.Assert.assertTrue;

import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.Service;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.ObjectToolsStandIn;

/**
 * ObjectReferenceDisplay from its main: an object's associations, classifications and, with
 * -showperm -showowner -showtargets, its permission, owner and the objects pointing at it; an
 * unknown key ends in the tool's message.
 */
public class ObjectReferenceDisplayTest {

	@Rule
	public ObjectToolsStandIn standIn = new ObjectToolsStandIn();

	@Test
	public void displayWithPermOwnerTargets() throws Exception {
		RegistryEntry app = standIn.entry("OrderApp", "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		Service srv = standIn.jaxr().getLCMgr().createService("OrderService");
		standIn.associate(app, srv, "uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d");
		standIn.save(srv, app);

		// With -showowner the headline carries the name, version, key, owner user and
		// organization; the outgoing Consumes association and the classification by the internal
		// scheme follow it.
		String out = standIn.runMain(ObjectReferenceDisplay.class, "-showowner", app.getKey().getId());
		assertTrue(out, out.contains("OrderApp (V 1.0) (" + app.getKey().getId() + ") [owner: Administrator, org: Default Organization]"));
		assertTrue(out, out.contains("[Consumes] --> Service [OrderService"));
		assertTrue(out, out.contains("[internal]: Concept \"ConsumerApplication\""));

		// On the service, -showtargets lists the application that reaches it as an incoming
		// Consumes link, printed with the source's type and name, while -showperm adds the
		// permission line.
		out = standIn.runMain(ObjectReferenceDisplay.class, "-showperm", "-showtargets", srv.getKey().getId());
		assertTrue(out, out.contains("Permission: FULL"));
		assertTrue(out, out.contains("<--- [Consumes] ConsumerApplication [OrderApp"));

		out = standIn.runMain(ObjectReferenceDisplay.class, "uddi:no-such-object");
		assertTrue(out, out.contains("Object \"uddi:no-such-object\" not present or not accessible"));
	}
}
