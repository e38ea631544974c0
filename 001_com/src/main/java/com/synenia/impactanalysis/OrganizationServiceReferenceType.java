/*
 * Builds the implicit references that link an organization to each service it provides, in both
 * lookup directions. findActiveReferences starts from an organization and walks its services,
 * while findPassiveReferences starts from a service and climbs to its providing organization. Both
 * put the organization first and the service second in each ImplicitReference, so a pair found
 * from either end has the same orientation.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

/**
 * Reference between an organization object and the services it provides.
 */
public final class OrganizationServiceReferenceType extends
		ImplicitReferenceType {
	/**
	 * Singleton instance.
	 */
	private static OrganizationServiceReferenceType instance = new OrganizationServiceReferenceType();
	/**
	 * Name returned by getInternalName for this reference type.
	 */
	private static String internalName = "services";

	private OrganizationServiceReferenceType() {
	}

	/**
	 * The instance is created when the class is initialized and the constructor is private, so
	 * every reference built here carries the same type object.
	 */
	public static OrganizationServiceReferenceType get() {
		return instance;
	}

	/**
	 * Returns a list of references where source is registryObject.
	 */
	public Collection findActiveReferences(RegistryObject registryObject,
			FilterConfiguration filterConfiguration) {
		Collection referenceList = new ArrayList();
		// Objects that are not organizations give an empty list, not an error.
		if (registryObject instanceof Organization) {
			Organization objOrganization = (Organization) registryObject;
			try {
				Collection services = objOrganization.getServices();
				for (Iterator it = services.iterator(); it.hasNext();) {
					Service service = (Service) it.next();

					referenceList.add(new ImplicitReference(objOrganization,
							service, this));
				}
			} catch (JAXRException e) {
				// Registry failures are rethrown unchecked, so the whole lookup fails and any
				// references already collected are dropped.
				throw new RuntimeException(e);
			}
		}
		return referenceList;
	}

    /**
     * Returns a list of references where target is registryObject.
     */
    public Collection findPassiveReferences(
	    RegistryObject registryObject,
	    FilterConfiguration filterConfiguration) {
	Collection referenceList = new ArrayList();
	if (registryObject instanceof Service) {
		Service service = (Service) registryObject;
	    try {
	    	Organization providingOrganization = service
			    .getProvidingOrganization();
	    	// A service without a providing organization yields an empty list.
	    	if (providingOrganization != null) {
	    		referenceList.add(new ImplicitReference(
				    providingOrganization, service, this));
	    	}
	    } catch (JAXRException e) {
	    	throw new RuntimeException(e);
	    }
	}
	return referenceList;
    }

	public String getInternalName() {
		return internalName;
	}
}
