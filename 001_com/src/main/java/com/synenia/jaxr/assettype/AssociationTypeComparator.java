package com.synenia.jaxr.assettype;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;

import java.util.Comparator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;

/**
 * Shared comparator that orders Concepts by name, ignoring case. Both names must be
 * SyneNiaInternationalString, or the cast throws.
 */
public final class AssociationTypeComparator implements Comparator {

    private AssociationTypeComparator() { /* no-op */ }

    public static AssociationTypeComparator getInstance() {
        return ASSOCIATION_TYPE_COMPARATOR;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     * 
     * @param obj1 ObjectType
     * @param obj2 ObjectType
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     */
    public int compare(Object obj1, Object obj2) {
         try {
            String assoTypeName1=((SyneNiaInternationalString)((Concept)obj1).getName()).getLocalStringValue(null);
            String assoTypeName2=((SyneNiaInternationalString)((Concept)obj2).getName()).getLocalStringValue(null);
            return assoTypeName1.compareToIgnoreCase(assoTypeName2);
         } catch (JAXRException e) {
            // On a lookup failure the trace is printed and -1 is returned, so obj1 sorts first.
            e.printStackTrace();
         }
        return -1;
    
    }
    
    private static final AssociationTypeComparator ASSOCIATION_TYPE_COMPARATOR =
        new AssociationTypeComparator();
}
