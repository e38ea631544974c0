/*
 * Runs the schema command-line tools from their main methods against a StandInServer started fresh
 * for each test through an instance rule, so every test begins with no registered schemas. Each
 * run gets the server port and login options followed by the tool's own options. Afterwards the
 * tests read the registered schemas back as a sorted map from name to WebDAV URI. They check
 * through the server's repository whether each URI's file is stored. Importing a schema that
 * imports another registers both; the tests then remove one or all, reattach a new file, import
 * from a non-ASCII folder and check that bad options register nothing.
 */
package com.synenia.jaxr.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.webservice.WebServiceWebDAVFileObject;
import com.synenia.testsupport.StandInServer;

/**
 * SchemaImporter -s and SchemaAdministrator -remove / -removeall run from their mains against the
 * stand-in server (in-process, free port, temporary data folder), with an XSD that imports another.
 */
public class SchemaToolsTest {

	@Rule
	public final StandInServer standIn = new StandInServer();
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Prepends the six connection options: Arrays.copyOf makes room for the rest and arraycopy
	 * fills the tail, so two tool options give eight entries.
	 */
	private String[] args(String... options) {
		String[] common = { "-p", String.valueOf(standIn.server().getPort()), "-user", "Administrator", "-password",
				"manage" };
		String[] all = Arrays.copyOf(common, common.length + options.length);
		System.arraycopy(options, 0, all, common.length, options.length);
		return all;
	}

	/**
	 * Path of a file under /samples on the classpath, taken through its URI so percent escapes are
	 * decoded.
	 */
	static String sample(String name) throws Exception {
		return new File(SchemaToolsTest.class.getResource("/samples/" + name).toURI()).getPath();
	}

	/** Registered schemas: name to the WebDAV URI of the schema file. */
	private Map<String, String> schemas() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		try {
			SchemaAdministrator admin = new SchemaAdministrator(jaxr);
			// A TreeMap keeps the names sorted, so keySet().toString() gives a fixed string such
			// as "[schema-order.xsd, schema-types.xsd]".
			Map<String, String> m = new TreeMap<String, String>();
			for (RegistryEntry schema : admin.getSchemaObjects(null)) {
				ExternalLink elink = admin.getSchemaExternalLink(schema);
				// A schema without an external link maps to null instead of being left out of the
				// map.
				m.put(JAXRBasics.getJAXRObjectName(schema), elink == null ? null : elink.getExternalURI());
			}
			return m;
		} finally {
			jaxr.close();
		}
	}

	private boolean stored(String uri) {
		// The WebDAV URI is turned into the server-relative name before the repository is asked
		// whether the file exists.
		return standIn.server().getRepository().exists(WebDAVFolderBasics.getRelativeWebDAVName(uri));
	}

	@Test
	public void importThenRemove() throws Exception {
		// Importing schema-order.xsd also registers the schema it imports, and -v sets the user
		// version checked below.
		SchemaImporter.main(args("-s", sample("schema-order.xsd"), "-v", "1.1"));

		Map<String, String> schemas = schemas();
		assertEquals("[schema-order.xsd, schema-types.xsd]", schemas.keySet().toString());
		assertTrue(stored(schemas.get("schema-order.xsd")));
		assertTrue(stored(schemas.get("schema-types.xsd")));
		JAXRAccessor jaxr = standIn.admin();
		try {
			RegistryEntry order = new SchemaAdministrator(jaxr).getSchemaByName("schema-order.xsd");
			assertEquals("1.1", order.getUserVersion());
			// the importing schema uses the imported one
			assertEquals(1, WebServiceWebDAVFileObject.getUsesAssociations(order).size());
		} finally {
			jaxr.close();
		}

		// -remove takes the schema and its file, the imported schema stays
		SchemaAdministrator.main(args("-remove", schemas.get("schema-order.xsd")));
		// The map read before the removal still holds both URIs, so the old file locations can be
		// checked after the schema is gone.
		assertEquals("[schema-types.xsd]", schemas().keySet().toString());
		assertFalse(stored(schemas.get("schema-order.xsd")));
		assertTrue(stored(schemas.get("schema-types.xsd")));
	}

	@Test
	public void removeAllTakesImports() throws Exception {
		SchemaImporter.main(args("-s", sample("schema-order.xsd")));
		Map<String, String> schemas = schemas();

		// -removeall is given the importing schema's URI and takes the imported schema and both
		// files with it.
		SchemaAdministrator.main(args("-removeall", schemas.get("schema-order.xsd")));
		assertTrue(schemas().isEmpty());
		assertFalse(stored(schemas.get("schema-order.xsd")));
		assertFalse(stored(schemas.get("schema-types.xsd")));
	}

	/** -attach with -reuse: a new file for the registered schema, its registered import kept. */
	@Test
	public void attachWithReuseKeepsImports() throws Exception {
		SchemaImporter.main(args("-s", sample("schema-order.xsd")));
		Map<String, String> before = schemas();
		// Both files are copied into one new folder so the renamed copy finds the file it imports
		// beside it, as it does in the samples folder.
		File dir = tmp.newFolder();
		Files.copy(new File(sample("schema-types.xsd")).toPath(), new File(dir, "schema-types.xsd").toPath());
		File v2 = new File(dir, "schema-order-v2.xsd");
		Files.copy(new File(sample("schema-order.xsd")).toPath(), v2.toPath());
		JAXRAccessor jaxr = standIn.admin();
		try {
			String key = new SchemaAdministrator(jaxr).getSchemaByName("schema-order.xsd").getKey().getId();
			// -attach is given the existing schema's key; the assertions below show what -reuse
			// keeps.
			SchemaImporter.main(args("-s", v2.getPath(), "-attach", key, "-reuse"));

			Map<String, String> after = schemas();
			assertEquals("[schema-order-v2.xsd, schema-types.xsd]", after.keySet().toString());
			// The new name carries the same key, so the registered object was updated, not
			// replaced.
			assertEquals(key, new SchemaAdministrator(jaxr).getSchemaByName("schema-order-v2.xsd").getKey().getId());
			assertTrue(stored(after.get("schema-order-v2.xsd")));
			// The imported schema's URI is unchanged, so it was not stored again.
			assertEquals(before.get("schema-types.xsd"), after.get("schema-types.xsd"));
		} finally {
			jaxr.close();
		}
	}

	/** A schema in a folder with a non-ASCII name is registered. */
	@Test
	public void importFromNonAsciiFolder() throws Exception {
		File dir = tmp.newFolder("Sch\u00e9mas");
		Files.copy(new File(sample("schema-types.xsd")).toPath(), new File(dir, "schema-types.xsd").toPath());
		Files.copy(new File(sample("schema-order.xsd")).toPath(), new File(dir, "schema-order.xsd").toPath());
		SchemaImporter.main(args("-s", new File(dir, "schema-order.xsd").getPath()));

		Map<String, String> schemas = schemas();
		assertEquals("[schema-order.xsd, schema-types.xsd]", schemas.keySet().toString());
		assertTrue(stored(schemas.get("schema-order.xsd")));
	}

	@Test
	public void errors() throws Exception {
		try {
			// Without -s the importer throws IllegalArgumentException whose message starts with
			// its usage text.
			SchemaImporter.main(args("-v", "1"));
			fail("no -s");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("usage:"));
		}
		try {
			// An organization key that does not resolve is also reported as a usage error.
			SchemaImporter.main(args("-s", sample("schema-types.xsd"), "-o", "uddi:no-such-organization"));
			fail("unknown organization key");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("usage:"));
		}
		// Neither failed run leaves a schema behind on the server, which started this test with
		// none.
		assertTrue(schemas().isEmpty());
	}
}
