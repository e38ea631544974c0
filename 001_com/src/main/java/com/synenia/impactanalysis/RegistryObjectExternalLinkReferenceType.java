/*
 * Links a registry object to its external links, in both directions. findActiveReferences accepts
 * any registry object and makes one reference per external link it holds. findPassiveReferences
 * starts from an external link and makes one reference per object returned by getLinkedObjects.
 * Both put the registry object first and the external link second.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Reference between a RegistryObject and ExternalLinks that point to it.
 */
public final class RegistryObjectExternalLinkReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static RegistryObjectExternalLinkReferenceType instance = new RegistryObjectExternalLinkReferenceType();
	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "externalLink";

	private RegistryObjectExternalLinkReferenceType() {
	}

	public static RegistryObjectExternalLinkReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is objectA.
	 */
	public Collection findActiveReferences(RegistryObject objectA,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		try {
			// No type check is needed here, since getExternalLinks is declared on every
			// RegistryObject; an object with no links gives an empty list.
			Collection externalLinks = objectA.getExternalLinks();
			for (Iterator it = externalLinks.iterator(); it.hasNext();) {
				ExternalLink externalLink = (ExternalLink) it.next();

				referenceList.add(new ImplicitReference(objectA, externalLink,
						this));
			}
			return referenceList;
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a list of references where target is objectA.
	 */
	public Collection findPassiveReferences(RegistryObject objectA,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Only an external link can be a target; other objects give an empty list.
		if (objectA instanceof ExternalLink) {
			ExternalLink externalLink = (ExternalLink) objectA;
			try {
				Collection linkedRegistryObjects = externalLink
						.getLinkedObjects();

				for (Iterator it = linkedRegistryObjects.iterator(); it
						.hasNext();) {
					// Example: a link attached to two objects yields two references, each pairing
					// one of those objects with the same link.
					RegistryObject regObject = (RegistryObject) it.next();

					referenceList.add(new ImplicitReference(regObject,
							externalLink, this));

				}
			} catch (JAXRException e) {
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

	/**
	 * 
	 * @see com.synenia.impactanalysis.ReferenceType#getInternalName()
	 */
	public String getInternalName() {
		return internalName;
	}
}
