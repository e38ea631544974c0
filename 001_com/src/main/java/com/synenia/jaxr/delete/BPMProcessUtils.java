/*
 * Deletes the pool, step and swim-lane objects linked to one process, using a single lifecycle
 * call. deleteProcessChildren takes the query and lifecycle managers from the connection's
 * registry service and gets the children from getChildElementsofProcess. It then gathers their
 * keys and deletes them. The child query has two parts: a prolog that declares an XQuery function,
 * which walks association records pointing at the process, and a predicate that keeps objects
 * whose key is in that function's result. Steps and pools are reached directly; swim lanes are
 * reached through their pool.
 */
package com.synenia.jaxr.delete;

import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;

public class BPMProcessUtils {

	/**
	 * Finds all the children of the given process and deletes them.
	 * 
	 * @param processID
	 *            the process id whose children have to be deleted
	 * @param connection
	 *            connection to the registry
	 * @throws JAXRException
	 */
	public static void deleteProcessChildren(String processID,
			Connection connection) throws JAXRException {
		// Both casts in this method need the registry service to return this library's own manager
		// types, or a ClassCastException is thrown.
		SyneNiaQueryManager cqm = (SyneNiaQueryManager) connection
				.getRegistryService().getBusinessQueryManager();
		Collection<RegistryObject> processchildren = BPMProcessUtils
				.getChildElementsofProcess(processID, cqm);

		Collection<Key> objectsToDelete = new ArrayList<Key>();
		RegistryObject ro = null;
		for (Iterator iterator = processchildren.iterator(); iterator.hasNext();) {
			ro = (RegistryObject) iterator.next();
			objectsToDelete.add(ro.getKey());
		}
		// A process with no children makes no lifecycle call at all.
		if (!objectsToDelete.isEmpty()) {
			SyneNiaLifeCycleManager lcm = (SyneNiaLifeCycleManager) connection
					.getRegistryService().getBusinessLifeCycleManager();
			lcm.deleteObjects(objectsToDelete);
		}
	}

	private static Collection<RegistryObject> getChildElementsofProcess(
			String processID, SyneNiaQueryManager cqm) throws JAXRException {
		String queryProlog = getQueryPrologExtension();
		String queryPredicate = getQueryPredicate(processID);
		Collection<String> objectTypes = new ArrayList<String>();
		objectTypes.add("{http://namespaces.zallador.com/webMethods/metadata}BPMPool");
		objectTypes.add("{http://namespaces.zallador.com/webMethods/metadata}BPMStep");
		objectTypes.add("{http://namespaces.zallador.com/webMethods/metadata}BPMSwimLane");
		// The object-type list limits the search to the three child kinds, and the predicate can
		// call local:getDependentObjects only because the prolog is passed with it.
		BulkResponse br = cqm.findObjects(JAXRBasics.getDefaultFindQualifier(),
				objectTypes, queryProlog, queryPredicate);
		return br.getCollection();
	}

	private static String getQueryPrologExtension() {
		// 1100 is only a starting capacity, and the builder grows if the text is longer.
		StringBuilder queryProlog = new StringBuilder(1100);
		queryProlog
				.append("declare namespace cs=\"http://namespaces.SyneNia.com/Schema/jaxr\";\n");
		queryProlog
				.append("declare function local:getDependentObjects($procId as xs:string)\n");
		queryProlog.append("{\n");
		// First sequence: sources of step-type association records of the given association type
		// whose target is the process.
		queryProlog.append("(for $oi in collection(\"SyneNia\")/cs:objectInfo\n");
		queryProlog
				.append("where $oi/@doctype =\"{http://namespaces.zallador.com/webMethods/metadata}BPMStep\"\n");
		queryProlog
				.append("and $oi/@objecttype = \"{http://namespaces.SyneNia.com/Schema/jaxr}association\"\n");
		queryProlog
				.append("and $oi/cs:associationType = \"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816\"\n");
		queryProlog.append("and $oi/cs:targetObject = $procId\n");
		queryProlog.append("return $oi/cs:sourceObject\n");
		// The comma joins the two for-expressions into one sequence, so the function returns
		// steps, pools and lanes together.
		queryProlog.append(',');
		queryProlog.append("for $oi in collection(\"SyneNia\")/cs:objectInfo\n");
		queryProlog
				.append("where $oi/@doctype = \"{http://namespaces.zallador.com/webMethods/metadata}BPMPool\"\n");
		queryProlog
				.append("and $oi/@objecttype = \"{http://namespaces.SyneNia.com/Schema/jaxr}association\"\n");
		queryProlog
				.append("and $oi/cs:associationType = \"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816\"\n");
		queryProlog.append("and $oi/cs:targetObject = $procId\n");
		queryProlog.append("return\n");
		// For each pool, this returns the pool itself followed by the sources of swim-lane
		// associations whose target is that pool.
		queryProlog
				.append("($oi/cs:sourceObject,for $swloi in collection(\"SyneNia\")/cs:objectInfo\n");
		queryProlog
				.append("where $swloi/@doctype =\"{http://namespaces.zallador.com/webMethods/metadata}BPMSwimLane\"\n");
		queryProlog
				.append("and $swloi/cs:associationType = \"uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816\"\n");
		queryProlog.append("and $swloi/cs:targetObject = $oi/cs:sourceObject\n");
		queryProlog.append("return $swloi/cs:sourceObject)\n");
		queryProlog.append(")\n");
		queryProlog.append("};\n");
		return queryProlog.toString();
	}

	private static String getQueryPredicate(String processID)
			throws JAXRException {
		StringBuilder queryPredicate = new StringBuilder(71);
		// data() turns the returned elements into their values so they can be compared with each
		// candidate's key. For example, the process id a"b becomes getDependentObjects("a""b").
		queryPredicate.append("$ro/cs:key = data(local:getDependentObjects(\""
				+ escapeStringLiteral(processID) + "\"))");
		return queryPredicate.toString();
	}

	// escapes a value for use inside a double-quoted XQuery string literal
	private static String escapeStringLiteral(String value) {
		// A null id is returned unchanged, and the string concatenation in getQueryPredicate then
		// writes it as the text null.
		if (value == null) {
			return null;
		}
		// Inside a double-quoted XQuery literal, a quote is written as two quotes and & starts an
		// entity reference. For example, a"b&c becomes a""b&amp;c.
		return value.replace("&", "&amp;").replace("\"", "\"\"");
	}
}
