/*
 * OSGi bundle activator whose start and stop are both empty, so bundle lifecycle events run no
 * code here.
 */
package com.zallador.synenia.jaxr.assettype;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext bundleContext) throws Exception {

	}

	public void stop(BundleContext bundleContext) throws Exception {
	}

}
