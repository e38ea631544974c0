/*
 * Links a service to each of its service bindings, in both directions. findActiveReferences starts
 * from a service and makes one reference per binding. findPassiveReferences starts from a binding
 * and makes at most one reference to the service that owns it. Each reference puts the service
 * first and the binding second.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

/**
 * Reference between a Service and the serviceBindings it has.
 */
public final class ServiceServiceBindingReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static ServiceServiceBindingReferenceType instance = new ServiceServiceBindingReferenceType();

	/**
	 * Name returned by getInternalName.
	 */
	private static String internalName = "serviceBinding";

	private ServiceServiceBindingReferenceType() {
	}

	public static ServiceServiceBindingReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Only services have bindings here; other objects give an empty list. Example: a service
		// with two bindings yields two references that share the same source.
		if (registryObject instanceof Service) {
			Service objService = (Service) registryObject;
			try {
				Collection serviceBindings = objService.getServiceBindings();
				for (Iterator it = serviceBindings.iterator(); it.hasNext();) {
					ServiceBinding serviceBinding = (ServiceBinding) it.next();

					referenceList.add(new ImplicitReference(objService,
							serviceBinding, this));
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
		if (registryObject instanceof ServiceBinding) {
			ServiceBinding objServiceBinding = (ServiceBinding) registryObject;
			try {
				Service service = objServiceBinding.getService();
				// A binding whose getService returns null yields an empty list.
				if (service != null) {
					referenceList.add(new ImplicitReference(service,
							objServiceBinding, this));
				}
			} catch (JAXRException e) {
				// JAXRException is wrapped in RuntimeException, so the caller's lookup fails as a
				// whole.
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

	public String getInternalName() {
		return internalName;
	}
}
