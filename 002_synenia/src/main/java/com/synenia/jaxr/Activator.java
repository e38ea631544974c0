/*
 * OSGi bundle activator whose start and stop bodies are empty, so starting or stopping the bundle
 * runs no code here.
 */
package com.synenia.jaxr;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start( BundleContext bundleContext ) throws Exception {
	}

	public void stop( BundleContext bundleContext ) throws Exception {
	}
}
