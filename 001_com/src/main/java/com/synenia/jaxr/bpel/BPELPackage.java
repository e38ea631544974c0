package com.synenia.jaxr.bpel;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.RegistryPackage;

import org.apache.log4j.Logger;

/**
 * Provide access to the RegistryPackage.
 */
public class BPELPackage {

	// get the logger
	private static final Logger logger = Logger.getLogger(BPELPackage.class);
	/**
	 * Read once at class load, so later log level changes are not seen here.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	// package classification
	private static final String PACKAGE_TAXONOMY = "UseType";

	/**
	 * Name and value are the same string. isClassified relies on this because it passes the value
	 * for both.
	 */
	private static final String PACKAGE_CLASS_NAME = "BpelProject";
	public static final String PACKAGE_CLASS_VALUE = "BpelProject";

	// the package name
	private String packageName;

	// local members
	private JAXRAccessor jaxr;

	/**
     * Constructor
     *
     * @param jaxr JAXRAccessor
     * @param packageName package name
     */
    public BPELPackage(JAXRAccessor jaxr, String packageName) {
		this.jaxr = jaxr;
		this.packageName = packageName;
	}

	/**
     * Creates a new package
     * @return a new registry package containing the BPEL files
     * @throws JAXRException
     */
    public RegistryPackage createPackage() throws JAXRException {
		BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
		BusinessQueryManager qMgr = jaxr.getQMgr();

		//Check for registry package
		if (logDebug) {
			logger.debug("create package: " + packageName);
		}
		// The package and its classification exist only on the client until the caller saves them.
		RegistryPackage pkg = lcMgr.createRegistryPackage(packageName);
		// create the classification in the registry
		Classification cl = lcMgr.createClassification(JAXRBasics.getNamedScheme(qMgr, PACKAGE_TAXONOMY), PACKAGE_CLASS_NAME, PACKAGE_CLASS_VALUE);
		pkg.addClassification(cl);
		return pkg;
	}

	/**
     * Finds the BPEL package with the given package name and classification.
     * @return The assoicated RegistryPackage if any.
     */
    public RegistryPackage findPackage() throws JAXRException {
		if (logDebug) {
			logger.debug("findPackage: " + packageName);
		}

		BusinessQueryManager qMgr = jaxr.getQMgr();

		// exactNameMatch keeps out packages whose names only contain packageName.
		ArrayList findQualifiers = new ArrayList();
		findQualifiers.add("exactNameMatch");

		ArrayList namePatterns = new ArrayList();
		namePatterns.add(this.packageName);

		BulkResponse br = qMgr.findRegistryPackages(findQualifiers, namePatterns, null, null);

		Collection packageList = JAXRBasics.analyseBulkResponse(br);
		Iterator iter = packageList.iterator();
		while (iter.hasNext()) {
			final RegistryPackage pkg = (RegistryPackage)iter.next();
			// Returns the first package with this name that also carries the BpelProject
			// classification. Packages with the same name but without it are skipped. Returns null
			// when none match.
			if (isClassified(pkg)) {
				return pkg;
			}
		}

		if (logDebug) {
			logger.debug("findPackage: not found with name and classification");
		}

		return null;
	}

	/**
     * Check whether the RegistryPackage is classified with the class external to the PACKAGE_TAXONOMY
     * with the same value PACKAGE_VALUE.
      * @param pkg package
     * @return true if valid
     * @throws JAXRException
     */
    public boolean isClassified(RegistryPackage pkg) throws JAXRException  {
		// PACKAGE_CLASS_VALUE is passed as both name and value. This only works while it equals
		// PACKAGE_CLASS_NAME.
		return JAXRBasics.isExternalClassified(pkg, PACKAGE_TAXONOMY, PACKAGE_CLASS_VALUE,
								PACKAGE_CLASS_VALUE);
	}
}
