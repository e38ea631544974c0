/*
 * Checks JarVerifierUtil on temporary folders of empty jar files whose names carry an L10N or l10n
 * marker and a language suffix. Complete sets pass. A library with fewer languages than the others
 * fails and its name is printed, and this holds even when the short copy sits in a second folder,
 * whichever folder comes first. An empty folder list passes. Standard output is captured for the
 * check and restored, and the temporary tree is deleted afterwards.
 */
package com.synenia.jarverifierutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * JarVerifierUtil checks that every localized library in the folders has as many language jars as
 * the library with the most.
 */
public class JarVerifierUtilTest {

	/**
	 * Creates the folder and an empty file for each name; only the file names matter to the check.
	 */
	private static File folder(File parent, String name, String... jars) throws Exception {
		File d = new File(parent, name);
		d.mkdirs();
		for (String j : jars)
			new File(d, j).createNewFile();
		return d;
	}

	@Test
	public void localizedJarsInFolders() throws Exception {
		File root = Files.createTempDirectory("jarverifier").toFile();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output goes to a buffer so the test can see which library was reported.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			JarVerifierUtil util = new JarVerifierUtil();
			// Both marker spellings appear, along with a jar without a marker and a text file.
			File lib = folder(root, "lib", "core-L10N_de.jar", "core-L10N_fr.jar", "core.jar", "ui-l10n_de.jar",
					"ui-l10n_fr.jar", "readme.txt");
			File ext = folder(root, "ext", "TaminoAPI4J-l10n_de.jar");
			assertTrue(util.checkLJarsPresent(Arrays.asList(lib, ext), util.genFilter()));

			File broken = folder(root, "broken", "web-L10N_de.jar");
			// The folder's only library has one language where others have two, so the check fails
			// and names it.
			assertFalse(util.checkLJarsPresent(Arrays.asList(lib, broken), util.genFilter()));
			assertTrue(out.toString("UTF-8").contains("web-L10N_de"));
			// a library in two folders is checked in each
			File patch = folder(root, "patch", "core-L10N_de.jar");
			assertFalse(util.checkLJarsPresent(Arrays.asList(lib, patch), util.genFilter()));
			// The patch folder holds core with one language, and the check fails in either folder
			// order.
			assertFalse(util.checkLJarsPresent(Arrays.asList(patch, lib), util.genFilter()));
			assertTrue(util.checkLJarsPresent(Collections.<File> emptyList(), util.genFilter()));

			// a library name with a dot, and one base that is contained in another
			File dotted = folder(root, "dotted", "com.acme-L10N_de.jar", "com.acme-L10N_fr.jar", "core-L10N_de.jar",
					"core-L10N_fr.jar", "xcore-L10N_de.jar", "xcore-L10N_fr.jar");
			// Passing shows that a dot in the name and a base contained in another base do not
			// merge or split libraries.
			assertTrue(util.checkLJarsPresent(Arrays.asList(dotted), util.genFilter()));
		} finally {
			System.setOut(old);
			// Only one level of subfolders is emptied, which is all the test creates.
			for (File d : root.listFiles()) {
				for (File f : d.listFiles())
					f.delete();
				d.delete();
			}
			root.delete();
		}
	}
}
