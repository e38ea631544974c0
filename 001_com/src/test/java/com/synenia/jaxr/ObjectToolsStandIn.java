package com.synenia.jaxr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import com.synenia.testsupport.StandInServer;

/**
 * Test support for the object tools' tests: the stand-in server with a connection as
 * Administrator, a tool's main run with the standard options and its printed output.
 */
public class ObjectToolsStandIn extends StandInServer {

	private JAXRAccessor jaxr;

	@Override
	protected void before() throws Throwable {
		super.before();
		jaxr = admin();
	}

	@Override
	protected void after() {
		jaxr.close();
		super.after();
	}

	public JAXRAccessor jaxr() {
		return jaxr;
	}

	/** A new (unsaved) registry entry of the type with the given concept key. */
	public RegistryEntry entry(String name, String typeKey) throws JAXRException {
		RegistryEntry e = (RegistryEntry) jaxr.getLCMgr().createObject("RegistryEntry");
		e.setName(jaxr.getLCMgr().createInternationalString(name));
		e.addClassification(jaxr.getLCMgr().createClassification(concept(typeKey)));
		return e;
	}

	public Concept concept(String key) throws JAXRException {
		return (Concept) jaxr.getQMgr().getRegistryObject(key);
	}

	/** Adds an (unsaved) association of the type with the given concept key from source to target. */
	public void associate(RegistryObject source, RegistryObject target, String typeKey) throws JAXRException {
		source.addAssociation(jaxr.getLCMgr().createAssociation(target, concept(typeKey)));
	}

	public void save(RegistryObject... objects) throws JAXRException {
		jaxr.getLCMgr().saveObjects(Arrays.asList(objects));
	}

	/**
	 * Runs the tool's main with -p port -user Administrator -password manage; what it printed. The
	 * test's connection is opened anew afterwards, so it reads what the tool stored.
	 */
	public String runMain(Class<?> tool, String... args) throws Exception {
		List<String> all = new ArrayList<String>(Arrays.asList(args));
		all.addAll(Arrays.asList("-p", String.valueOf(server().getPort()), "-user", "Administrator", "-password", "manage"));
		String s;
		try {
			s = mainOutput(tool, all.toArray(new String[0]));
		} finally {
			jaxr.close();
			jaxr = admin();
		}
		System.out.print(s);
		return s;
	}
}
