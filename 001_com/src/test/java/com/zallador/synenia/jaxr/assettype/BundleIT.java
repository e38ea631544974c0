/*
 * Installs two packaged jars into an OSGi framework and checks that each one starts and stops as a
 * bundle. The framework comes from the first FrameworkFactory that ServiceLoader finds and uses
 * fresh temporary storage. Each jar must reach ACTIVE when started and RESOLVED when stopped. The
 * jars are looked up in target folders, so the test only works after packaging.
 */
package com.zallador.synenia.jaxr.assettype;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Both jars start and stop as OSGi bundles through the Bundle-Activator their manifests name.
 * Runs after the jars are packaged.
 */
public class BundleIT {

	@Test
	public void jarsStartAndStopAsBundles() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		// The temporary storage is cleaned on the framework's first initialization.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			// Paths are relative to the working folder: the sibling module's target and this
			// module's target.
			for (File jar : new File[] { jar(new File("../002_synenia/target"), "synenia-"), jar(new File("target"), "com-") }) {
				Bundle bundle = context.installBundle(jar.toURI().toString());
				bundle.start();
				assertEquals(jar.getName(), Bundle.ACTIVE, bundle.getState());
				bundle.stop();
				assertEquals(jar.getName(), Bundle.RESOLVED, bundle.getState());
			}
		} finally {
			framework.stop();
			// Waits up to 10000 ms for the framework to stop.
			framework.waitForStop(10000);
		}
	}

	/**
	 * Takes the first file whose name starts with the prefix and ends in .jar, leaving out test
	 * jars, so com-1.0.jar is taken and com-1.0-tests.jar is not.
	 */
	private static File jar(File dir, String prefix) {
		for (File f : dir.listFiles()) {
			if (f.getName().startsWith(prefix) && f.getName().endsWith(".jar") && !f.getName().contains("tests"))
				return f;
		}
		throw new IllegalStateException("no jar " + prefix + " in " + dir);
	}
}
