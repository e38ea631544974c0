/*
 * Finds the links between parent and child organizations as implicit references, each one leading
 * from parent to child.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

public final class OrganizationOrganizationReferenceType extends
        ImplicitReferenceType {
    /**
     * One shared instance created eagerly; the private constructor leaves get() as the only way to
     * obtain it.
     */
    private static OrganizationOrganizationReferenceType instance = new OrganizationOrganizationReferenceType();

    private static String internalName = "childOrganization";

    private OrganizationOrganizationReferenceType() {
    }

    public static OrganizationOrganizationReferenceType get() {
        return instance;
    }

    /**
     * Active references lead from registryObject to each of its child organizations; an object
     * that is not an Organization yields an empty list.
     */
    public Collection findActiveReferences(RegistryObject registryObject,
            FilterConfiguration filterConfiguration) {
        Collection referenceList = new ArrayList();

        if (registryObject instanceof Organization) {
            Organization objOrganization = (Organization) registryObject;

            try {
                Collection childOrganizations =
                  objOrganization.getChildOrganizations();
                Iterator it = childOrganizations.iterator();

                while (it.hasNext()) {
                    Organization childOrganization =
                        (Organization) it.next();
                    // The same type instance is passed to each reference, so all of them report
                    // this type.
                    referenceList
                            .add(new ImplicitReference(objOrganization,
                                    childOrganization, this));
                }
            } catch (JAXRException e) {
                // A registry failure discards any references already built and is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }

        return referenceList;
    }

    /**
     * The passive reference leads from the parent to registryObject, so the object is its target;
     * no parent, or an object that is not an Organization, gives an empty list.
     */
    public Collection findPassiveReferences(RegistryObject registryObject,
            FilterConfiguration filterConfiguration) {
        Collection referenceList = new ArrayList();

        if (registryObject instanceof Organization) {
            Organization organization = (Organization) registryObject;

            try {
                Organization parentOrganization = organization.getParentOrganization();

                if (parentOrganization != null) {
                    referenceList.add(new ImplicitReference(
                            parentOrganization, organization, this));
                }
            } catch (JAXRException e) {
                throw new RuntimeException(e);
            }
        }

        return referenceList;
    }

    /**
     * This name feeds the display-name key in ImplicitReferenceType and the implicit visibility
     * check that ImpactGraph makes for these references.
     */
    public String getInternalName() {
        return internalName;
    }

}
