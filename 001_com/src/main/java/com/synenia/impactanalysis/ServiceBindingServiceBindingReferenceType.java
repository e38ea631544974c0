/*
 * Builds the implicit reference from a service binding to the binding it targets. Only the active
 * direction is populated: findActiveReferences returns at most one reference, and
 * findPassiveReferences returns an empty list for every input, so a binding is never found as a
 * target through this type.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.ServiceBinding;

/**
 * Reference between a ServiceBinding and the serviceBinding targeted by it.
 */
public final class ServiceBindingServiceBindingReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static ServiceBindingServiceBindingReferenceType instance = new ServiceBindingServiceBindingReferenceType();

	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "targetBinding";

	private ServiceBindingServiceBindingReferenceType() {
	}

	public static ServiceBindingServiceBindingReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Objects that are not bindings give an empty list.
		if (registryObject instanceof ServiceBinding) {
			ServiceBinding serviceBinding = (ServiceBinding) registryObject;
			try {
				ServiceBinding targetBinding = serviceBinding
						.getTargetBinding();
				// A binding with no target yields an empty list rather than a reference to null.
				if (targetBinding != null) {
					referenceList.add(new ImplicitReference(serviceBinding,
							targetBinding, this));
				}
			} catch (JAXRException e) {
				// JAXRException is rethrown unchecked, so callers see a RuntimeException.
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

		return referenceList;
	}

	public String getInternalName() {
		return internalName;
	}
}
