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
        // A name that cannot be read (null) sorts before any readable one.
        return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(nameOf(obj1), nameOf(obj2));
    
    }
    
    private static String nameOf(Object obj) {
         try {
            return ((SyneNiaInternationalString)((Concept)obj).getName()).getLocalStringValue(null);
         } catch (JAXRException e) {
            // On a lookup failure the trace is printed and null is returned.
            e.printStackTrace();
            return null;
         }
    }

    private static final AssociationTypeComparator ASSOCIATION_TYPE_COMPARATOR =
        new AssociationTypeComparator();
}
