/*
 * Finds implicit references between specification links and the registry objects they point to.
 * findActiveReferences goes from a SpecificationLink to its specification object.
 * findPassiveReferences goes the other way, from a Concept to every SpecificationLink that names
 * it. It finds those links by asking the registry for service bindings that use the concept. One
 * shared instance is handed out by get(), and JAXR failures surface as RuntimeException.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

public final class SpecificationLinkRegistryObjectReferenceType
    extends ImplicitReferenceType
{

    /**
     * Private so that callers go through get() and share the single instance.
     */
    private SpecificationLinkRegistryObjectReferenceType()
    {
    }

    public static SpecificationLinkRegistryObjectReferenceType get()
    {
        return instance;
    }

    public Collection findActiveReferences(RegistryObject target, FilterConfiguration filterConf)
    {
        Collection referenceList = new ArrayList();
        // Targets that are not a SpecificationLink give an empty list.
        if(target instanceof SpecificationLink)
        {
            SpecificationLink specificationLink = (SpecificationLink)target;
            try
            {
                RegistryObject specificationObject = specificationLink.getSpecificationObject();
                // A link with no specification object adds nothing, so the list holds zero or one
                // reference.
                if(specificationObject != null)
                    referenceList.add(new ImplicitReference(specificationLink, specificationObject, this));
            }
            catch(JAXRException e)
            {
                // Wraps the checked JAXR failure, so callers see an unchecked RuntimeException
                // instead of a partial list.
                throw new RuntimeException(e);
            }
        }
        return referenceList;
    }

    public Collection findPassiveReferences(RegistryObject target, FilterConfiguration filterConf)
    {
        Collection referenceList = new ArrayList();
        // Only Concept targets are searched; any other target gives an empty list.
        if(target instanceof Concept)
        {
            Collection specificationLinks = getSpecificationLinks(target);
            for(Iterator iter = specificationLinks.iterator(); iter.hasNext();)
            {
                SpecificationLink specificationLink = (SpecificationLink)iter.next();
                // Each reference runs from the link to the concept, the same direction as in
                // findActiveReferences.
                referenceList.add(new ImplicitReference(specificationLink, target, this));
            }

        }
        return referenceList;
    }

    public String getInternalName()
    {
        return internalName;
    }

    /**
     * Finds the service bindings that list this concept among their specifications, then collects
     * their matching links. The target must be a SyneNiaRegistryObject, because
     * getRegistryService casts it.
     */
    private Collection getSpecificationLinks(RegistryObject specificationObject)
    {
        ArrayList specificationLinks = new ArrayList();
        if(specificationObject instanceof Concept)
            try
            {
                BusinessQueryManager bqm = getRegistryService(specificationObject).getBusinessQueryManager();
                Collection specifications = new ArrayList();
                specifications.add(specificationObject);
                // The specifications collection is the only search criterion here; the key,
                // qualifier and classification arguments are null.
                BulkResponse br = bqm.findServiceBindings(null, null, null, specifications);
                Collection serviceBindings = br.getCollection();
                Iterator sbIt = serviceBindings.iterator();
                // With the break below, this loop runs once per returned service binding and ends
                // when the iterator is exhausted.
                do
                {
                    if(!sbIt.hasNext())
                        break;
                    ServiceBinding sb = (ServiceBinding)sbIt.next();
                    Iterator slIt = sb.getSpecificationLinks().iterator();
                    while(slIt.hasNext()) 
                    {
                        SpecificationLink sl = (SpecificationLink)slIt.next();
                        RegistryObject so = sl.getSpecificationObject();
                        // A binding may also link to other specifications, so only links whose
                        // object equals this concept are kept; the null check skips links that
                        // have none.
                        if(so != null && so.equals(specificationObject))
                            specificationLinks.add(sl);
                    }
                } while(true);
            }
            catch(JAXRException e)
            {
                throw new RuntimeException(e);
            }
        return specificationLinks;
    }

    private static RegistryService getRegistryService(RegistryObject target)
    {
        // Throws ClassCastException for registry objects that are not SyneNiaRegistryObject.
        return ((SyneNiaRegistryObject)target).getRegistryService();
    }

    /**
     * Created when the class loads, so get() never returns null.
     */
    private static SpecificationLinkRegistryObjectReferenceType instance = new SpecificationLinkRegistryObjectReferenceType();
    /**
     * The value getInternalName returns for this reference type.
     */
    private static String internalName = "specificationObject";

}
