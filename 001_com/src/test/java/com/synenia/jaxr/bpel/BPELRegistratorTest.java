/*
 * Runs BPELRegistrator's main twice on a sample process with two partner links and two partners.
 * Before the runs, the test registers by hand what a WSDL import would give: a partner link type,
 * a role using a port type, and a service bound to that port type. After the runs there must be
 * one object each for the process, partner links and partners, with the expected associations. The
 * project package must hold the process and the service, and the file must be in the repository.
 * The rule gives each test its own server, and runMain reopens the connection so queries read what
 * the tool stored.
 */
package com.synenia.jaxr.bpel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.junit.Rule;
import org.junit.Test;

import com.synenia.jaxr.ObjectToolsStandIn;
import com.synenia.jaxr.common.JAXRBasics;

/**
 * BPELRegistrator from its main with the sample BPEL process (two partner links, two partners):
 * the process, partner links and partners in the project package, the partner links' uses of the
 * partner link type and role the WSDL import registered, the service of the role's port type
 * (myRole: the service uses the partner link) pulled into the package, the file in the repository;
 * a second run updates instead of duplicating.
 */
public class BPELRegistratorTest {

	/**
	 * Namespace shared by the process, the partner link type and the role, so the registrator can
	 * match them.
	 */
	private static final String NS = "http://example.com/bpel/order";
	private static final String USES = "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87";

	/**
	 * As a per-test rule, the server is set up and torn down around each test method.
	 */
	@Rule
	public ObjectToolsStandIn standIn = new ObjectToolsStandIn();

	@Test
	public void registerTwice() throws Exception {
		// what the WSDL import registers: partner link type, role using the port type, its service
		BusinessLifeCycleManager lcm = standIn.jaxr().getLCMgr();
		BPELPartnerLinkType plt = new BPELPartnerLinkType("OrderPLT", NS);
		RegistryObject pltObj = bpelObject(plt);
		BPELRole role = new BPELRole("OrderProvider", NS);
		RegistryObject roleObj = bpelObject(role);
		// The port type entry is classified by the concept with this key.
		RegistryEntry portType = standIn.entry("OrderPT", "uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917");
		Classification wsdlType = lcm.createClassification(standIn.concept("uddi:ab7df2f9-4fec-fea7-d0f9-7f86e6b69abc"));
		wsdlType.setName(lcm.createInternationalString("WSDL type"));
		portType.addClassification(wsdlType);
		standIn.associate(roleObj, pltObj, "uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816");
		// The role uses the port type; this is the link the registrator follows from a partner
		// link's role to a service.
		standIn.associate(roleObj, portType, USES);
		Service service = lcm.createService("OrderService");
		ServiceBinding binding = lcm.createServiceBinding();
		binding.setAccessURI("http://localhost:8080/order");
		SpecificationLink spec = lcm.createSpecificationLink();
		// The service's binding names the port type as its specification object, which ties the
		// service to the role's port type.
		spec.setSpecificationObject(portType);
		binding.addSpecificationLink(spec);
		service.addServiceBinding(binding);
		standIn.save(pltObj, portType, roleObj, service);

		String bpel = new File(getClass().getResource("/samples/bpel-order.bpel").toURI()).getPath();
		// The second run must update rather than add objects; single() below fails if any lookup
		// finds more than one.
		for (int run = 0; run < 2; run++) {
			String out = standIn.runMain(BPELRegistrator.class, "-file", bpel, "-project", "OrderProject");
			assertTrue(out, out.contains("BPEL objects registered successfully"));
		}

		RegistryObject process = single(new BPELProcess("OrderProcess", NS));
		RegistryObject customer = single(new BPELPartnerLink("customer", NS, "OrderProcess"));
		RegistryObject shipping = single(new BPELPartnerLink("shipping", NS, "OrderProcess"));
		RegistryObject carrier = single(new BPELPartner("Carrier", NS, "OrderProcess", "shipping"));
		single(new BPELPartner("Customer", NS, "OrderProcess", "customer"));
		// The associations, sorted, show the customer partner link under its partner and the
		// process and using both the link type and the role.
		assertEquals("[HasParent Customer, HasParent OrderProcess, Uses OrderPLT, Uses OrderProvider]", links(customer));
		assertEquals("[HasParent Carrier, HasParent OrderProcess]", links(shipping));
		assertEquals("[HasParent OrderProcess]", links(carrier));
		// The service is re-read after the runs; it now uses the customer partner link, the one
		// whose role is bound to its port type.
		assertEquals("[Uses customer]", links(standIn.jaxr().getQMgr().getRegistryObject(service.getKey().getId())));

		BusinessQueryManager qm = standIn.jaxr().getQMgr();
		Collection<RegistryPackage> pkgs = JAXRBasics.analyseBulkResponse(qm.findRegistryPackages(null,
				java.util.Collections.singletonList("OrderProject"), null, null));
		assertEquals(1, pkgs.size());
		List<String> members = new ArrayList<String>();
		for (Object m : pkgs.iterator().next().getRegistryObjects())
			members.add(((RegistryObject) m).getKey().getId());
		// The project package holds the process and also the service pulled in through the role.
		assertTrue(members.contains(process.getKey().getId()) && members.contains(service.getKey().getId()));

		String link = ((javax.xml.registry.infomodel.ExternalLink) process.getExternalLinks().iterator().next()).getExternalURI();
		// The process's link points at the file stored under the repository path built from the
		// namespace.
		assertTrue(link, link.endsWith("/ino:dav/ino:dav/projects/BPEL/example.com/bpel/order/bpel-order.bpel"));
		assertTrue(new File(standIn.dataDir(), "repository/projects/BPEL/example.com/bpel/order/bpel-order.bpel").isFile());
	}

	/**
	 * Creates the object and classifies it by type and namespace, without saving it.
	 */
	private RegistryObject bpelObject(AbstractBPELObject o) throws Exception {
		BusinessLifeCycleManager lcm = standIn.jaxr().getLCMgr();
		RegistryObject ro = o.createObject(lcm);
		o.classifyObject(lcm, ro);
		o.classifyNamespace(lcm, ro);
		return ro;
	}

	/** The one registered object of the BPEL object's type, name and namespace. */
	private RegistryObject single(AbstractBPELObject o) throws Exception {
		BusinessQueryManager qm = standIn.jaxr().getQMgr();
		// Looks objects up by name and by the type concept the registrator uses for this kind of
		// BPEL object; the name is the failure message.
		Collection<?> found = JAXRBasics.findClassifiedObjects(qm, o.getName(), BPELRegistrator.getTypeConcept(qm, o));
		assertEquals(o.getName(), 1, found.size());
		return (RegistryObject) found.iterator().next();
	}

	/** "type target" of the object's associations, sorted. */
	private static String links(RegistryObject ro) throws Exception {
		List<String> l = new ArrayList<String>();
		// Each association is written as its type's value and the target's name, and the list is
		// sorted so the comparison does not depend on order.
		for (Association a : (Collection<Association>) ro.getAssociations())
			l.add(a.getAssociationType().getValue() + " " + a.getTargetObject().getName().getValue());
		java.util.Collections.sort(l);
		return l.toString();
	}
}
