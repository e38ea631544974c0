/*
 * Runs ConsumerAssociationSetter's main with -app and -srv arguments and checks both its printed
 * message and what the registry then holds. A service counts as virtual when it carries the
 * classification virtualService adds. The outcome is read back two ways: consumed lists the
 * Consumes associations stored on the application, and parents lists the services held in a
 * relationship attribute of its type. Each test builds its objects through the rule and saves them
 * before the first run, since the tool looks them up by name or key.
 */
package com.synenia.jaxr.consumerapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.ObjectToolsStandIn;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;

/**
 * ConsumerAssociationSetter from its main: -set, -reassign and -remove of the Consumes link
 * between an application and virtual services named on the command line, and what its rules
 * refuse (a second set, a service that is not virtual, several services for -set).
 */
public class ConsumerAssociationSetterTest {

	@Rule
	public ObjectToolsStandIn standIn = new ObjectToolsStandIn();

	@Test
	public void setReassignRemove() throws Exception {
		RegistryEntry app = standIn.entry("OrderApp", "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		Service vs1 = virtualService("VS1");
		Service vs2 = virtualService("VS2");
		Service plain = standIn.jaxr().getLCMgr().createService("PlainSrv");
		standIn.save(app, vs1, vs2, plain);

		// Without a mode option the run sets; a second set of the same pair is refused instead of
		// adding a duplicate association.
		assertTrue(run("-app", "OrderApp", "-srv", "VS1").contains("Set function successfully completed"));
		assertEquals("[VS1]", consumed(app));
		assertTrue(run("-app", "OrderApp", "-srv", "VS1").contains("Consumes association already set"));
		// PlainSrv has no virtual-service classification, so it does not count as a valid target.
		assertTrue(run("-app", "OrderApp", "-srv", "PlainSrv").contains("No valid virtual service given"));
		assertTrue(run("-app", "OrderApp", "-srv", "VS1", "-srv", "VS2").contains("Exact one service permitted"));

		// -reassign accepts several services and leaves both VS1 and VS2 consumed.
		assertTrue(run("-reassign", "-app", "OrderApp", "-srv", "VS1", "-srv", "VS2").contains("Reassign function successfully"));
		assertEquals("[VS1, VS2]", consumed(app));
		// -remove also takes keys instead of names, for both the application and the service.
		assertTrue(run("-remove", "-app", app.getKey().getId(), "-srv", vs1.getKey().getId()).contains("Remove function successfully"));
		assertEquals("[VS2]", consumed(app));
	}

	@Test
	public void removeKeepsOtherAssociationsToTheService() throws Exception {
		RegistryEntry app = standIn.entry("OrderApp", "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		Service vs1 = virtualService("VS1");
		standIn.save(app, vs1);
		assertTrue(run("-app", "OrderApp", "-srv", "VS1").contains("Set function successfully completed"));
		RegistryObject stored = standIn.jaxr().getQMgr().getRegistryObject(app.getKey().getId());
		standIn.associate(stored, vs1, "uddi:c3558cb9-574b-352b-77ca-de4390edd2e8"); // RelatedTo
		standIn.save(stored);

		assertTrue(run("-remove", "-app", app.getKey().getId(), "-srv", vs1.getKey().getId()).contains("Remove function successfully"));
		// Only Consumes links are counted, so the empty list here and the single RelatedTo left
		// below together show that remove touched only its own association type.
		assertEquals("[]", consumed(app));
		Collection<Association> left = standIn.jaxr().getQMgr().getRegistryObject(app.getKey().getId()).getAssociations();
		assertEquals(1, left.size());
		assertEquals("RelatedTo", left.iterator().next().getAssociationType().getValue());
	}

	@Test
	public void reassignOfAnApiKeyApplicationReplacesItsServices() throws Exception {
		RegistryEntry app = standIn.entry("OrderKey", "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		// With this classification added, -set is refused with the API key message and -reassign
		// stores the services in a relationship attribute, which parents reads.
		app.addClassification(standIn.jaxr().getLCMgr().createClassification(
				standIn.concept("uddi:ae1bec2b-e3a5-11e2-9d48-a5d6853b3425")));
		standIn.save(app, virtualService("VS1"), virtualService("VS2"));

		assertTrue(run("-set", "-app", "OrderKey", "-srv", "VS1").contains("API Key / OAUTH2 token not supported"));
		assertTrue(run("-reassign", "-app", "OrderKey", "-srv", "VS1", "-srv", "VS2").contains("Reassign function successfully"));
		assertEquals("[VS1, VS2]", parents(app));
		// A second reassign with only VS2 replaces the list rather than adding to it, so VS1 drops
		// out.
		assertTrue(run("-reassign", "-app", "OrderKey", "-srv", "VS2").contains("Reassign function successfully"));
		assertEquals("[VS2]", parents(app));
	}

	/** Names of the services in the application's relationship attribute, read through its type as the tool sets it. */
	private String parents(RegistryObject app) throws Exception {
		SyneNiaQueryManager qm = (SyneNiaQueryManager) standIn.jaxr().getQMgr();
		SyneNiaRegistryObject stored = (SyneNiaRegistryObject) qm.getRegistryObject(app.getKey().getId());
		List<String> names = new ArrayList<String>();
		// The object type's description lists its relationship attributes; only the one with this
		// attribute key is read, and the name of each of its values is collected.
		for (SyneNiaRelationShipAttribute attr : qm.getTypeDescription(stored.getObjectType().getValue()).getRelationShipAttributes())
			if ("uddi:94d5c3f9-eeb6-11e2-ae4b-baecf12f5373".equals(attr.getAttributeKey()))
				for (RegistryObject ro : stored.getRelationShipValue(attr))
					names.add(ro.getName().getValue());
		// Sorted so the string compares equal whatever order the registry returns.
		java.util.Collections.sort(names);
		return names.toString();
	}

	/**
	 * Classified by the concept the tool requires of a virtual service; not saved here, so callers
	 * pass the result to save.
	 */
	private Service virtualService(String name) throws Exception {
		Service s = standIn.jaxr().getLCMgr().createService(name);
		s.addClassification(standIn.jaxr().getLCMgr().createClassification(
				standIn.concept("uddi:f903f1d2-378b-11dd-8c54-edf116ef8252")));
		return s;
	}

	private String run(String... args) throws Exception {
		return standIn.runMain(ConsumerAssociationSetter.class, args);
	}

	/** Names of the services the application consumes, as stored. */
	private String consumed(RegistryObject app) throws Exception {
		RegistryObject stored = standIn.jaxr().getQMgr().getRegistryObject(app.getKey().getId());
		List<String> names = new ArrayList<String>();
		// Only associations of type Consumes count and the target's name is taken, so two consumed
		// services read as [VS1, VS2].
		for (Association a : (Collection<Association>) stored.getAssociations())
			if ("Consumes".equals(a.getAssociationType().getValue()))
				names.add(a.getTargetObject().getName().getValue());
		java.util.Collections.sort(names);
		return names.toString();
	}
}
