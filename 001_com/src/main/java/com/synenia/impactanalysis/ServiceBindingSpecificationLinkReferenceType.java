/*
 * Links a service binding to each of its specification links, in both directions.
 * findActiveReferences starts from a binding and makes one reference per specification link.
 * findPassiveReferences starts from a specification link and makes at most one reference back to
 * its binding. Both put the binding first and the specification link second, so a pair found from
 * either end has the same orientation.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

/**
 * Reference between a ServiceBinding and a SpecificationLink that is used by it
 * to point to the 0..* specificationObjects relevant to that serviceBinding.
 */
public final class ServiceBindingSpecificationLinkReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static ServiceBindingSpecificationLinkReferenceType instance = new ServiceBindingSpecificationLinkReferenceType();
	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "specificationLink";

	private ServiceBindingSpecificationLinkReferenceType() {
	}

	public static ServiceBindingSpecificationLinkReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Other object types give an empty list.
		if (registryObject instanceof ServiceBinding) {
			ServiceBinding serviceBinding = (ServiceBinding) registryObject;
			try {
				Collection specificationLinks = serviceBinding
						.getSpecificationLinks();
				for (Iterator it = specificationLinks.iterator(); it.hasNext();) {
					SpecificationLink specificationLink = (SpecificationLink) it
							.next();

					// The uncast registryObject is used as the source; it is the same object as
					// serviceBinding.
					referenceList.add(new ImplicitReference(registryObject,
							specificationLink, this));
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
		if (registryObject instanceof SpecificationLink) {
			SpecificationLink specificationLink = (SpecificationLink) registryObject;
			try {
				ServiceBinding serviceBinding = specificationLink
						.getServiceBinding();
				// A specification link not attached to a binding yields an empty list.
				if (serviceBinding != null) {
					referenceList.add(new ImplicitReference(serviceBinding,
							specificationLink, this));
				}
			} catch (JAXRException e) {
				// Registry failures become unchecked and drop the partial result.
				throw new RuntimeException(e);
			}
		}

		return referenceList;
	}

	public String getInternalName() {
		return internalName;
	}
}
