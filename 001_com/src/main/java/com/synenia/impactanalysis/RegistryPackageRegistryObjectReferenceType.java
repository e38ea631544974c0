/*
 * Links a registry package to the objects it contains, in both directions. findActiveReferences
 * starts from a package and makes one reference per member. findPassiveReferences starts from any
 * registry object and makes one reference per package that holds it. Each reference puts the
 * package first and the member second.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.RegistryPackage;

/**
 * Reference between a RegistryObject and RegistryPackages that contains it.
 */
public final class RegistryPackageRegistryObjectReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static RegistryPackageRegistryObjectReferenceType instance = new RegistryPackageRegistryObjectReferenceType();
	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "member";

	private RegistryPackageRegistryObjectReferenceType() {
	}

	public static RegistryPackageRegistryObjectReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Only packages have members, so other objects give an empty list.
		if (registryObject instanceof RegistryPackage) {
			RegistryPackage registryPackage = (RegistryPackage) registryObject;
			try {
				Collection registryObjects = registryPackage
						.getRegistryObjects();
				for (Iterator it = registryObjects.iterator(); it.hasNext();) {
					RegistryObject regObj = (RegistryObject) it.next();

					referenceList.add(new ImplicitReference(registryPackage,
							regObj, this));
				}
			} catch (JAXRException e) {
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

	/**
	 * Returns a list of references where target is registryObject.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		try {
			// No type check is done, because getRegistryPackages is declared on every
			// RegistryObject. An object held by two packages yields two references, one per
			// package.
			Collection registryPackages = registryObject
					.getRegistryPackages();

			for (Iterator it = registryPackages.iterator(); it.hasNext();) {
				RegistryPackage registryPackage = (RegistryPackage) it
						.next();

				referenceList.add(new ImplicitReference(registryPackage,
						registryObject, this));
			}
			return referenceList;
		} catch (JAXRException e) {
			// A registry failure aborts the lookup with an unchecked exception, discarding
			// references already added.
			throw new RuntimeException(e);
		}
	}
	
	public String getInternalName() {
		return internalName;
	}
}
