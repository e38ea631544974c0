package com.synenia.impactanalysis;

import java.util.Locale;

/**
 * Describes a reference type
 */
public interface ReferenceType {
    /**
     * Returns the name of this reference type in the given locale
     */
    String getName(Locale locale);
    
    /**
     * Returns the simple internal name of this Reference type.
     */
    String getInternalName();
    
    /**
     * Returns true if this is an explicit Reference e.g. an Association.
     * Returns false if it is an implicit procedural Reference.
     */
    boolean isExplicit();
}
